/*
 * Builds the rows of a subscriptions list. Each entry in items is either a loading row or a feed
 * row. A feed row shows image, title, description, subscriber count and a subscribe icon, followed
 * by a strip of article cards. The cards come from articlesByFeed, keyed by the feed URL; when no
 * articles are stored, skeletonCount grey placeholder cards are shown instead. Theme colors are
 * read per view from ThemeColors at the current theme index. Article ages are formatted by
 * formatAge, and any binding error replaces the row with a no-articles view.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.components.RoundedImageView;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.userlanding.TopicActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public final class SubscriptionsAdapter extends BaseAdapter {
    public TopicActivity topicActivity;
    /**
     * Holds CategoriesChild entries, and an entry whose visual is -101 is rendered as a loading
     * row.
     */
    public Vector items;
    public int skeletonCount;
    /**
     * Maps "feed/" plus a feed's xmlUrl to that feed's Vector of InoFeedArticle.
     */
    public HashMap articlesByFeed;
    public LayoutInflater inflater;
    /**
     * These view fields are reassigned on every getView, so they point at the most recently built
     * row.
     */
    public ImageView popPlusIcon;
    public LinearLayout feedLayout,articlesLayout;
    public RoundedImageView feedImage;
    public TextView feedTitle,feedSubtitle,subscribersText;
    public TopicHolder host;
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as an Integer, not the entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (((CategoriesChild) items.get(position)).visual == -101) {
                View loadView = inflater.inflate(R.layout.item_article_load, null);
                ((TextView) loadView.findViewById(R.id.load)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                // On the first row the loader takes the parent's full height, so a list holding
                // only the loader fills the screen; on other rows it keeps its natural height.
                if (position == 0) {


                    loadView.setMinimumHeight(parent.getHeight());


                    return loadView;
                } else {
                    return loadView;
                }
            } else {


                // A fresh row is inflated on every call, so the article strip starts empty before
                // cards are appended with addView.
                convertView = inflater.inflate(R.layout.item_subscription, null);

                    popPlusIcon = (ImageView) convertView.findViewById(R.id.pop_plus);

                    feedImage = (RoundedImageView) convertView.findViewById(R.id.feed_img);


                    feedTitle = (TextView) convertView.findViewById(R.id.feed_title);

                    feedSubtitle = (TextView) convertView.findViewById(R.id.feed_subtitle);
                    subscribersText = (TextView) convertView.findViewById(R.id.item_subs);
                feedLayout = (LinearLayout) convertView.findViewById(R.id.ll_feed);
                // The row position is stored as the tag; one listener class is used with mode 0
                // for the row and mode 1 for the plus icon.
                feedLayout.setTag(position);
                feedLayout.setOnClickListener(new CategoryClickListener(this,0));
                    InoReaderApp.appState.imageLoader.displayCategoryImage(((CategoriesChild) items.get(position)), feedImage);

                feedTitle.setText(((CategoriesChild) items.get(position)).title);

                feedTitle.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                // An empty description hides the subtitle entirely instead of leaving a blank
                // line.
                feedSubtitle.setVisibility(((CategoriesChild) items.get(position)).description.length() > 0 ? View.VISIBLE : View.GONE);




                feedSubtitle.setText(((CategoriesChild) items.get(position)).description);
                feedSubtitle.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                subscribersText.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                // Only the literal is upper-cased, so the text reads as the formatted count
                // followed by " SUBSCRIBERS".
                subscribersText.setText(AppUtils2.formatCount(((CategoriesChild) items.get(position)).subscribers) + " subscribers".toUpperCase());
                 // Subscribed feeds get the selected icon tinted with the theme link color;
                 // unsubscribed feeds get the unselected icon, with no tint set here.
                 if (((CategoriesChild) items.get(position)).subscribedForFeed) {
                    popPlusIcon.setImageResource(R.drawable.inopage_plus_selected);


                    popPlusIcon.setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme]);


                } else {
                    popPlusIcon.setImageResource(R.drawable.inopage_plus_unselected);
                }
                    popPlusIcon.setTag(position);
                    popPlusIcon.setOnClickListener(new CategoryClickListener(this,1));

                articlesLayout = (LinearLayout) convertView.findViewById(R.id.ll_articles);
                final Vector<InoFeedArticle> articles;

                articles = (Vector<InoFeedArticle>) articlesByFeed.get("feed/" + ((CategoriesChild) items.get(position)).xmlUrl);


                // A missing or empty article list falls through to the skeleton placeholders.
                if (articles != null && articles.size() > 0) {


                    for (int i = 0; i < articles.size(); i++) {
                        final InoFeedArticle ifa = articles.get(i);
                        final View itemView = inflater.inflate(R.layout.item_article, null);


                            // The 20dp margin is on the start side only.
                            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                         AppUtils2.setViewMargins(itemView,AppUtils2.dpToPx(20.0F), 0, 0, 0);
                            // The tag is the article's index within this feed, while the listener
                            // receives the row position and mode 3.
                            itemView.setTag(i);

                            itemView.setOnClickListener(new ClickListener(this, position, itemView, 3));

                            LinearLayout v = (LinearLayout) itemView.findViewById(R.id.image_wrapper);
                            v.setBackgroundColor(ThemeColors.chipColors[ThemeColors.currentTheme]);
                            v.setOutlineProvider(new OutlineProvider(18));
                            v.setClipToOutline(true);
                            TextView titleView = (TextView) itemView.findViewById(R.id.title_article);

                            TextView timeView = (TextView) itemView.findViewById(R.id.time_article);
                            // Cards whose id is not positive keep only the wrapper styling, with
                            // image, title and time left as inflated.
                            if (ifa.id > 0) {


                                ImageView imageView = (ImageView) itemView.findViewById(R.id.image_article);
                                // The image is requested at 190dp converted to pixels.
                                InoReaderApp.appState.imageLoader.displayImage(ifa.hrefImageUrl, imageView,AppUtils2.dpToPx(190.0F));

                                titleView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                                titleView.setText(ifa.title);
                                timeView.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                                timeView.setText(formatAge(ifa.crawlTimeMsec));
                            }

                            articlesLayout.addView(itemView);
                        }
                } else {
                    // No articles yet: show skeleton placeholders
                    for (int i = 0; i < this.skeletonCount; i++) {
                        final View itemView = inflater.inflate(R.layout.item_article, null);


                       itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                      AppUtils2.setViewMargins(itemView,AppUtils2.dpToPx(20.0F), 0, 0, 0);
                            LinearLayout v = (LinearLayout) itemView.findViewById(R.id.image_wrapper);
                            v.setBackgroundColor(ThemeColors.chipColors[ThemeColors.currentTheme]);
                            v.setOutlineProvider(new OutlineProvider(19));
                            v.setClipToOutline(true);
                            itemView.findViewById(R.id.title_article).setVisibility(View.GONE);
                            itemView.findViewById(R.id.time_article).setVisibility(View.GONE);
                            // One rounded 6dp drawable is shared as the background of all three
                            // placeholder text bars in this card.
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(ThemeColors.chipColors[ThemeColors.currentTheme]);
                            gd.setCornerRadius(AppUtils2.dpToPx(6.0F));
                            itemView.findViewById(R.id.text_sceleton_1).setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.text_sceleton_1).setBackground(gd);
                            itemView.findViewById(R.id.text_sceleton_2).setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.text_sceleton_2).setBackground(gd);
                            itemView.findViewById(R.id.text_sceleton_3).setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.text_sceleton_3).setBackground(gd);


                            articlesLayout.addView(itemView);

                    }


                }


                return convertView;
            }
        } catch(Exception e) {
            ErrorLogger.logException(e, new StringBuilder("SubscriptionsAdapter getView exception: "), "INOREADER");
            // Any exception while binding is logged, and the row becomes a no-articles view at the
            // parent's full height.
            convertView = inflater.inflate(R.layout.item_no_articles, null);
            convertView.setMinimumHeight(parent.getHeight());


            return convertView;
        }
    }
    public static String formatAge(double epochTimeMillis) {
        // Passing the value through String.valueOf and parseDouble returns the same double; the
        // cast then truncates fractional milliseconds.
        double epochTimeMillisDouble = Double.parseDouble(String.valueOf(epochTimeMillis));
        long epochTimeMillisLong = (long)epochTimeMillisDouble;

        // Get the current epoch time in milliseconds
        long currentTimeMillis= (long)(double)System.currentTimeMillis();

        // Calculate the time difference in milliseconds
        long diffTimeMillis = currentTimeMillis - epochTimeMillisLong;

        // Calculate the time units
        long minutes = diffTimeMillis / (60 * 1000);

        // Times less than 2 minutes old, and future times giving negative minutes, show as "now".
        if (minutes < 2) {
            return "now";
        } else if (minutes < 60) {
            return minutes + "m";
        } else if (minutes >= 60 && minutes < 60*24) {
            // Hours are truncated, so 119 minutes gives 1.
            return ViewUtils2.appendLongAndSuffix(new StringBuilder(), minutes / 60, "h");
        } else if (minutes >= 60*24 && minutes < 60*24*7) {
            // Days are truncated, so 4320 minutes (3 days) gives 3.
            return ViewUtils2.appendLongAndSuffix(new StringBuilder(), minutes / (60*24), "d");
        } else if (minutes >= 60*24*7 && minutes < 60*24*7*5) {
            // Weeks are biased up by 0.33 before rounding: 10 days is 14400/10080 = 1.43, plus
            // 0.33 gives 1.76, which rounds to "2w".
            return Math.round(minutes / (float)(60*24*7) + 0.33) + "w";
        } else if (minutes >= 60*24*7*5) {
            // From 5 weeks on, the month and year are shown, using the default locale and time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
            Date d = new Date(epochTimeMillisLong);
            return sdf.format(d);
        }

        return "";
    }
}
