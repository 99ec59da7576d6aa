/*
 * Feeds a list with one row per subscription entry: either an empty-state row or a feed card with
 * icon, title, description, subscriber count, a plus/subscribed button and a row of article cards.
 * Article cards come from dictArticles under "feed/" plus the entry's xmlUrl; a feed without
 * articles gets emptyArticlesCount skeleton placeholders instead. Clicks on the feed header and on
 * an article write selection state into the shared InoReaderApp.dataManager and then start the
 * next activity. Taps on the plus button go to the OnImagePlusListener with the row position, and
 * any exception while building a row is logged and replaced by a fallback row.
 */
package com.obroto.inoreader.userlanding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.components.RoundedImageView;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Each getView call inflates a fresh layout; convertView is never reused, so no row state carries
 * over between positions.
 */
public class SubscriptionsAdapter extends BaseAdapter {
    /**
     * Backing list whose size is the row count; click handlers re-check stored positions against
     * it at click time, so a stale position after the list shrinks does nothing.
     */
    private Vector<CategoriesChild> data;
    private LayoutInflater inflater = null;
    private Activity activity;
    private float                  screenDensity;
    private OnImagePlusListener    listener;
    /**
     * Articles keyed by stream id; feed rows look up "feed/" + xmlUrl, and the article click
     * handler also looks up article.origin_id.
     */
    private HashMap<String, Vector<InoFeedArticle>> dictArticles;
    /**
     * Number of skeleton cards drawn for a feed with no articles; zero or a negative value draws
     * none.
     */
    private int                    emptyArticlesCount;

    /**
     * Views of the row most recently built, reassigned on every getView call; listeners read their
     * row from view tags and captured locals, not from these fields.
     */
    ImageView                      imgPlus;
    RoundedImageView               image;
    TextView                       text;
    TextView                       info;
    TextView                       subscribs;
    LinearLayout                   llArticles;
    LinearLayout                   llFeed;

    public SubscriptionsAdapter(Activity activity,
                                Vector<CategoriesChild> d,
                                HashMap<String, Vector<InoFeedArticle>> dictArticles,
                                int emptyArticlesCount,
                                OnImagePlusListener listener) {
        this.activity = activity;
        this.screenDensity = activity.getResources().getDisplayMetrics().density;
        this.data = d;
        this.dictArticles = dictArticles;
        this.emptyArticlesCount = emptyArticlesCount;
        this.listener = listener;
        this.inflater =
          (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the entry; callers that need the CategoriesChild
        // must index data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Formats an epoch-millisecond timestamp as an age relative to now: under 2 minutes "now",
     * then minutes, hours, days, weeks, and from 5 weeks on the month and year. For example, 10
     * days is 14400 minutes, in the week band: 14400/10080 ≈ 1.43, plus 0.33 rounds to 2, giving
     * "2w".
     */
    String getTime(double ts) {
        double millis = Double.parseDouble(String.valueOf(ts));

        long now = (long) System.currentTimeMillis();                   // now
        long prev_ts = (long) millis;
        // Integer division truncates, so 119 seconds is 1 minute and still returns "now"; a
        // timestamp in the future gives a negative difference, which also returns "now".
        long diffMinutes = (now - prev_ts) / (60 * 1000);

        if( diffMinutes < 2 ) {
            return "now";
        } else if( diffMinutes < 60 ) {
            return "" + diffMinutes + "m";
        } else if( diffMinutes >= 60 && diffMinutes < (24 * 60) ) {
            long progress = diffMinutes / 60;
            return "" + progress + "h";
        } else if( diffMinutes >= (24 * 60) && diffMinutes < (7 * 24 * 60) ) {
            long progress =  diffMinutes / (24 * 60);
            return "" + progress + "d";
        } else if( diffMinutes >= (7 * 24 * 60) && diffMinutes < (5 * 7 * 24 * 60) ) {
            float progress =  diffMinutes / (7 * 24 * 60.0f);              // weeks
            // Adding 0.33 moves the round-up point from half a week to about 0.17 of a week: 8
            // days is 1.14 weeks, 1.47 after the shift, so "1w"; 9 days is 1.29, 1.62 after the
            // shift, so "2w".
            long progress2 = Math.round(progress + 0.33);
            return "" + progress2 + "w";
        } else if( diffMinutes >= (5 * 7 * 24 * 60) ) {
            Date prev_date = new Date(prev_ts);
            // Month name and year use the default locale and time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy");
            return simpleDateFormat.format(prev_date);
        }

        return "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = null;
        // The whole row build sits in one try, so any failure, such as a missing view id or a null
        // description, yields the fallback row instead of an exception out of getView.
        try {
            // empty-state row
            if (this.data.get(position).visual == -101) {
                // Entries whose visual is -101 get the empty-state layout instead of a feed card.
                vi = this.inflater.inflate(R.layout.item_empty_subscriptions, null);
                TextView tvText = (TextView) vi.findViewById(R.id.subsEmptyText);
                tvText.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                // Only when it is the first row is it stretched to the parent's height, so the
                // message fills an otherwise empty list.
                if (position == 0) {
                    vi.setMinimumHeight(parent.getHeight());
                }
                return vi;
            } else {
                vi = this.inflater.inflate(R.layout.item_discover, null);

                imgPlus = (ImageView) vi.findViewById(R.id.ivDiscoverPlus);

                image = (RoundedImageView) vi.findViewById(R.id.ivSubscriptionIcon);
                text = (TextView) vi.findViewById(R.id.tvSubscriptionName);
                info = (TextView) vi.findViewById(R.id.tvSubscriptionsInfo);
                subscribs = (TextView) vi.findViewById(R.id.tvSubscribers);

                llFeed = vi.findViewById(R.id.llFeed);
                // The position is kept as a tag and read back at click time, then checked against
                // data.size() before use.
                llFeed.setTag(position);
                llFeed.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        if( pos < data.size() ) {
                            // Selection state is written before the activity starts: the feed's
                            // stream id is "feed/" + xmlUrl, article_idx is -1, continuation is
                            // empty and the article list is cleared.
                            InoReaderApp.dataManager.item_title = data.get(pos).title;
                            InoReaderApp.dataManager.item_id = "feed/"+data.get(pos).xmlUrl;
                            InoReaderApp.dataManager.item_url = data.get(pos).xmlUrl;
                            InoReaderApp.dataManager.article_idx = -1;
                            InoReaderApp.dataManager.continuation = "";
                            InoReaderApp.dataManager.mDone = true;
                            InoReaderApp.dataManager.mListInoArticles.clear();
                            Intent intent = new Intent(activity, DiveInArticlesActivity.class);
                            intent.putExtra("subscription", data.get(pos));
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                } );

                // The feed icon goes through the shared image loader into the rounded icon view.
                InoReaderApp.dataManager.imageLoader.DisplayCategoriesChild(data.get(position), image);
                text.setText(data.get(position).title);
                text.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                // An empty description hides the info line; a null description throws here and
                // sends the row to the catch block.
                info.setVisibility(data.get(position).description.length() > 0 ? View.VISIBLE : View.GONE);
                info.setText(data.get(position).description);
                info.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                if (InoReaderApp.isTablet) {
                } else {
                }

                subscribs.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                // toUpperCase applies only to the literal suffix, so the abbreviated count keeps
                // whatever case getIntAbbreviated returns.
                subscribs.setText(UIutils.getIntAbbreviated(data.get(position).subscribers) + " subscribers".toUpperCase());

                // Subscribed feeds get the tinted subscribed icon; the plus branch sets no color
                // filter.
                if (data.get(position).subscribedForFeed) {
                    imgPlus.setImageResource(R.drawable.ic_subscribed);
                    imgPlus.setColorFilter(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                } else {
                    imgPlus.setImageResource(R.drawable.ic_btn_plus);
                }
                // The listener receives the position from the tag; the adapter never changes
                // subscribedForFeed itself, so the icon changes only when the row is rebuilt.
                imgPlus.setTag(position);
                imgPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemImagePlusClick((int) v.getTag());
                        }
                    }
                });

                llArticles = (LinearLayout) vi.findViewById(R.id.llArticles);

                // Same "feed/" + xmlUrl id as used for item_id above; a missing or empty entry
                // falls through to the skeleton branch.
                Vector<InoFeedArticle> ar = dictArticles.get("feed/" + data.get(position).xmlUrl);
                if (ar != null && ar.size() > 0) {
                    for (int i = 0; i < ar.size(); i++) {
                        InoFeedArticle article = ar.get(i);
                        View view = inflater.inflate(R.layout.item_my_subscribtion, null);
                        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        UIutils.setMargins(view, UIutils.dp2px(20), 0, 0, 0);

                        // The article index is tagged on the card; the click handler reads it from
                        // the captured view and fetches the list again by position, so it acts on
                        // the data current at click time.
                        view.setTag(i);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Vector<InoFeedArticle> ar = position < data.size() ? dictArticles.get("feed/" + data.get(position).xmlUrl) : null;
                                int index = (int) view.getTag();
                                if (ar != null && index < ar.size()) {
                                    InoFeedArticle article = ar.get(index);
                                    InoReaderApp.dataManager.item_id = "-1-1-1-1-";
                                    InoReaderApp.dataManager.article_idx = index;
                                    InoReaderApp.dataManager.mListInoArticles.clear();
                                    // The list stored under the article's origin_id replaces
                                    // mListInoArticles, and article_idx holds the tapped card's
                                    // index.
                                    InoReaderApp.dataManager.mListInoArticles.addAll(dictArticles.get(article.origin_id));
                                    InoReaderApp.dataManager.mDone = true;

                                    Intent intent = new Intent(activity, PageActivity.class);
                                    // The subscription extra is added only while the position is
                                    // still inside data.
                                    if (position < data.size()) {
                                        intent.putExtra("subscription", data.get(position));
                                    }
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                }
                            }
                        });

                        LinearLayout llMyBlogPost = view.findViewById(R.id.llMyBlogPost);
                        llMyBlogPost.setBackgroundColor(Colors.SCELETON_COLOR[Colors.currentTheme]);

                        // Clips the card to a rectangle with 3dp corners; the outline is rebuilt
                        // from the view's current width and height, so it follows layout changes.
                        llMyBlogPost.setOutlineProvider(new ViewOutlineProvider() {
                            @Override
                            public void getOutline(View view, Outline outline) {
                                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                        UIutils.dp2px(3));
                            }
                        });

                        llMyBlogPost.setClipToOutline(true);

                        TextView tvMyBlogPostTitle = view.findViewById(R.id.tvMyBlogPostTitle);
                        TextView tvMyBlogPostTime = view.findViewById(R.id.tvMyBlogPostTime);

                        // Title, time and header image are filled only for articles with a
                        // positive id; other cards keep the inflated layout on the skeleton
                        // background.
                        if (article.id > 0) {
                            ImageView ivHeader = view.findViewById(R.id.ivMyBlogPostHeader);
                            InoReaderApp.dataManager.imageLoader.DisplayUrlAnimated(article.hrefImageUrl, ivHeader, UIutils.dp2px(190));
                            tvMyBlogPostTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                            tvMyBlogPostTitle.setText(article.title);

                            tvMyBlogPostTime.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                            // crawlTimeMsec is passed as epoch milliseconds, which getTime turns
                            // into a short age label.
                            tvMyBlogPostTime.setText(getTime(article.crawlTimeMsec));
                        }

                        llArticles.addView(view);
                    }
                } else {
                    // skeleton placeholders
                    for (int i = 0; i < emptyArticlesCount; i++) {
                        // Each placeholder hides title and time and shows the three blocks v3, v4
                        // and v5 on a skeleton background instead.
                        View view = inflater.inflate(R.layout.item_my_subscribtion, null);
                        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        UIutils.setMargins(view, UIutils.dp2px(20), 0, 0, 0);

                        LinearLayout llMyBlogPost = view.findViewById(R.id.llMyBlogPost);
                        llMyBlogPost.setBackgroundColor(Colors.SCELETON_COLOR[Colors.currentTheme]);

                        llMyBlogPost.setOutlineProvider(new ViewOutlineProvider() {
                            @Override
                            public void getOutline(View view, Outline outline) {
                                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                        UIutils.dp2px(3));
                            }
                        });

                        llMyBlogPost.setClipToOutline(true);

                        view.findViewById(R.id.tvMyBlogPostTitle).setVisibility(View.GONE);
                        view.findViewById(R.id.tvMyBlogPostTime).setVisibility(View.GONE);

                        // One drawable instance with 6dp corners serves as the background for all
                        // three blocks of this card.
                        GradientDrawable blurDrawable = new GradientDrawable();
                        blurDrawable.setColor(Colors.SCELETON_COLOR[Colors.currentTheme]);
                        blurDrawable.setCornerRadius(UIutils.dp2px(6));

                        view.findViewById(R.id.v5).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.v5).setBackground(blurDrawable);

                        view.findViewById(R.id.v4).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.v4).setBackground(blurDrawable);

                        view.findViewById(R.id.v3).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.v3).setBackground(blurDrawable);

                        llArticles.addView(view);
                    }
                }
            }
        } catch( Exception e ) {
            // The failure is logged and a full-height wall layout replaces whatever part of the
            // row was already built.
            Log.e("INOREADER", "SubscriptionsAdapter getView exception: " + e.toString() );
            vi = this.inflater.inflate(R.layout.item_wall_empty, null);
            vi.setMinimumHeight(parent.getHeight());
        }
        return vi;
    }

    /**
     * Callback for taps on a row's plus/subscribed button; the position it receives indexes data.
     */
    public interface OnImagePlusListener {
        void onItemImagePlusClick(int position);
    }
}
