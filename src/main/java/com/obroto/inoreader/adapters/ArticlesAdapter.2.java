/*
 * Builds every row view for the article list, picking one of several layouts per position: a
 * status row when the last article carries a negative visual code, a group header, a shimmering
 * placeholder, a compact or an extended list row, or a row of one to three cards. Rendering reads
 * and writes shared state in InoReaderApp.dataManager, reads InoReaderApp.settings, and takes all
 * colours from the Colors arrays indexed by Colors.currentTheme. Swipe, click and long-click
 * handlers installed on each row flip an article's read or starred flag, send the change through
 * MessageToServer.SendEditTagToServer and adjust the unread and starred counters. Any exception
 * while building a row is logged and replaced by an error layout.
 */
package com.obroto.inoreader.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.dialogs.IRMessageBox;
import com.obroto.inoreader.fragments.ArtPop;
import com.obroto.inoreader.fragments.ArticlesFragment;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.Constants;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoOfflineItem;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.shimmer.ShimmerFrameLayout;
import com.obroto.inoreader.swipelist.BaseSwipeAdapter;
import com.obroto.inoreader.swipelist.SimpleSwipeListener;
import com.obroto.inoreader.swipelist.SwipeLayout;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.MiscUtils;
import com.obroto.inoreader.utils.UIutils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import np.NPFog;

/**
 * List adapter built on BaseSwipeAdapter; generateView returns a finished row for a position, and
 * the public fields below are layout settings that must be set before the list asks for rows.
 */
public class ArticlesAdapter extends BaseSwipeAdapter
{

    /**
     * Articles backing the list, one per position in list modes; in card mode a row spans several
     * entries. The last element may be a marker whose negative visual code selects a status row.
     */
    private final Vector<InoFeedArticle> data;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Row count checked by generateView; it is kept apart from data.size(), which is why the row
     * builders check data.size() again before indexing.
     */
    int dataSize;
    /**
     * Line cap for article titles; the branches lower it to 2, 3 or 4 when an annotation or a
     * summary also has to fit.
     */
    public int maxLines;
    /**
     * Scroll state read by the card click handler: a value of 1 swallows exactly one click and
     * resets the field to 0, so a tap that ends a fling does not open an article.
     */
    public int listScrollState;
    /**
     * Text sizes in sp for title, author nick, body text and the origin/date line, passed to
     * setTextSize and to the span helpers.
     */
    public int titleSize;
    public int nickSize;
    public int contentSize;
    /**
     * Layout mode: 0 gives compact rows, 2 gives card rows, and any other value gives extended
     * rows with an image or avatar.
     */
    public int viewType;
    public int dateSize;
    /**
     * Cards per card row; 1 and 2 pick their own layouts and any other value picks the three-card
     * layout, so the arrays sized from it must not exceed three views' worth of slots.
     */
    public int cardsPerRow;
    /**
     * Card index whose actions were requested; when that card is rendered the field is reset to -1
     * and the request is only logged.
     */
    public int showActionsIdx;
    /**
     * Alpha multiplier applied to text colours of read articles unless boldTexts is set, so read
     * rows fade while unread rows keep full colour.
     */
    float readAlpha;
    /**
     * Card-mode grouping table keyed by row position; each PositionPair gives the first data index
     * of the row and how many cards it holds, letting a group end before a row is full.
     */
    LinkedHashMap<Integer, PositionPair> mapCards;

    /**
     * Host fragment; handlers check whether it is an ArticlesFragment or an ArtPop to decide how
     * to reload, page in older articles or open an article.
     */
    private Fragment fragment;
    /**
     * When false, rows get no swipe actions and cards get no long-click menu; in extended rows it
     * also turns off read dimming.
     */
    boolean isLogged;
    /**
     * When set, the article at dataManager.article_idx gets the selection colour in list rows or a
     * border in card mode.
     */
    boolean isChrome;
    /**
     * When set, read articles keep full-strength text colours instead of the readAlpha dimmed
     * ones.
     */
    boolean boldTexts;

    /**
     * Pull-to-refresh container; swipe listeners disable it while a row is being dragged so the
     * two gestures do not fight, and may be null.
     */
    private SwipeToLoadLayout refresh;

    /**
     * Largest side in pixels of a measured card, learned from a global layout listener; 0 until
     * the first card has been laid out, which switches text cards to a fixed 10-line cap.
     */
    int cardImageMaxSize;

    /**
     * Offset and count of the data slice shown by one card row when grouping is on; for offset 7
     * and count 2 the row shows data[7] and data[8] and hides its third slot.
     */
    public class PositionPair {
        public int offset;
        public int count;

        PositionPair(final int offset, final int count) {
            this.offset = offset;
            this.count = count;
        }
    }

    /**
     * Returns the row for a position by checking, in order: range, trailing status row, group
     * header, placeholder, then the regular layout for viewType. Recycled views are reused only
     * for regular rows; every other kind is inflated fresh with a null parent.
     */
    @Override
    public View generateView(int position, View convertView, ViewGroup parent)
    {
        // Layout inflated by the catch block; the out-of-range path swaps in a different id before
        // inflating.
        int errorLayout = 2131427516;
        // One try wraps the whole method so a failure in any branch yields an error row rather
        // than crashing the list.
        try
        {
            // Positions outside 0..dataSize-1 skip every builder and fall to the error layout at
            // the end.
            if (position >= 0 && position < dataSize)
            {
                // Summary text for the row; it stays empty unless a branch finds no annotation and
                // copies the article text in, which keeps compact classic rows to the title alone.
                String summary = "";

                // A trailing marker is recognised only on the last position and only by a negative
                // visual value; the value then chooses which status row replaces it.
                if (position == dataSize - 1 && data.lastElement().visual < 0)
                {
                    // special row at the end of the list
                    InoFeedArticle last = data.lastElement();

                    // Code -101 shows a themed single-text status row.
                    if (last.visual == -101)
                    {
                        // Inflated without a parent so it never reuses convertView; status rows
                        // are rebuilt on each call.
                        View rv = inflater.inflate(2131427503, null);
                        ((TextView) rv.findViewById(NPFog.d(2080027597))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
                        if (viewType == 2) {
                            rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        } else
                            rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        // As the only row outside search mode it is stretched to the list height
                        // so the message fills the screen.
                        if (position == 0 && !InoReaderApp.dataManager.modeSearch)
                            rv.setMinimumHeight(parent.getHeight());

                        return rv;
                    }
                    else if (last.visual == -102)
                    {
                        // The search flag is read once to choose between the empty-list layout and
                        // the search-result help layout.
                        boolean modeSearch = InoReaderApp.dataManager.modeSearch;
                        // Code -102 outside search: an empty-list screen whose image, text and
                        // button depend on which stream is open.
                        if (!modeSearch)
                        {
                            // empty list view
                            View rv = inflater.inflate(2131427554, null);
                            // The image, message and button are restyled in each branch below, so
                            // their defaults here matter only for branches that leave them
                            // untouched.
                            ImageView emptyImage = (ImageView) rv.findViewById(NPFog.d(2080026735));
                            TextView emptyText = (TextView) rv.findViewById(NPFog.d(2080026728));
                            TextView emptyButton = (TextView) rv.findViewById(NPFog.d(2080029735));
                            emptyText.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
                            // The button starts as a plain coloured link; only the annotated and
                            // root branches give it a filled rounded background.
                            emptyButton.setBackground(null);
                            emptyButton.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme].intValue());
                            // Default label; the fallback branch shows the button with this text,
                            // and the click handler treats any label other than its two special
                            // ones as a request to clear the filter.
                            emptyButton.setText(activity.getString(NPFog.d(2078521214)));
                            // The button's behaviour is picked from its current label, so the
                            // branches below set both the label and the action at once.
                            emptyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    TextView button = (TextView) view;
                                    // The label set by the empty-subscriptions branch opens the
                                    // topics screen, but only when the host is MainActivity.
                                    if (button.getText().equals(activity.getString(NPFog.d(2078519816)))
                                            && activity instanceof MainActivity) {
                                        ((MainActivity) activity).showTopics();
                                        return;
                                    }
                                    // The label set by the annotated branch opens UpgradeActivity
                                    // unless the user is already a professional user; a pro user
                                    // with that label falls through to the reload below.
                                    if (button.getText().equals(activity.getString(NPFog.d(2078521262)))
                                            && !InoReaderApp.dataManager.isProfessionalUser()) {
                                        Intent intent = new Intent(activity, UpgradeActivity.class);
                                        activity.startActivity(intent);
                                        return;
                                    }
                                    // Any other label clears the article filter and reloads the
                                    // stream from the start.
                                    InoReaderApp.settings.SetArticlesFilter(0);
                                    if (fragment instanceof ArticlesFragment) {
                                        // Paging state is reset before GetArticles(true) so the
                                        // reload fetches from the first page instead of continuing
                                        // after the last loaded batch.
                                        InoReaderApp.dataManager.mDone = false;
                                        InoReaderApp.dataManager.continuation = "";
                                        InoReaderApp.dataManager.art_req_nt = "";
                                        InoReaderApp.dataManager.dbOfset = 0;
                                        ((ArticlesFragment) fragment).GetArticles(true);
                                    } else {
                                        // Without an ArticlesFragment to call, the reload is
                                        // requested by a local broadcast that the receiving screen
                                        // must be registered for.
                                        Intent intent = new Intent("com.obroto.inoreader.RELOAD_ARTICLES");
                                        LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                                    }
                                    InoReaderApp.dataManager.refreshArts = false;
                                }
                            });
                            // As the first row the empty view is stretched to the list height
                            // minus vertical padding; the 80dp search height becomes 160 px at a
                            // density of 2.0.
                            if (position == 0) {
                                if (!InoReaderApp.dataManager.modeSearch) {
                                    rv.setMinimumHeight(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom());
                                } else {
                                    rv.setMinimumHeight((int) (activity.getResources().getDisplayMetrics().density * 80.0F));
                                }
                            }

                            // Both scans stop at the first match and look at every downloaded
                            // item's type, so an empty mDownloadedItems leaves both flags false.
                            boolean hasTags = false;
                            for (InoTagSubscription item : InoReaderApp.dataManager.mDownloadedItems) {
                                if (item.type.equals("tag")) {
                                    hasTags = true;
                                    break;
                                }
                            }
                            boolean hasSearches = false;
                            for (InoTagSubscription item : InoReaderApp.dataManager.mDownloadedItems) {
                                if (item.type.equals("active_search")) {
                                    hasSearches = true;
                                    break;
                                }
                            }

                            // Branches are tried in order and the first match returns, so an
                            // earlier test wins when several could apply; for instance a starred
                            // stream never reaches the tags or root checks.
                            if (InoReaderApp.dataManager.modeSearch) {
                                emptyImage.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                emptyText.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue());
                                emptyText.setTextSize(12.0F);
                                emptyText.setText(activity.getResources().getString(NPFog.d(2078521174)));
                                emptyButton.setVisibility(View.GONE);
                                return rv;
                            }
                            // Starred stream: a bold headline followed by a smaller hint on its
                            // own paragraph, with no button.
                            if (InoReaderApp.dataManager.item_id.endsWith("state/com.google/starred")) {
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyImage.setImageResource(Colors.empty_star[Colors.currentTheme]);
                                emptyText.setVisibility(View.VISIBLE);
                                String headline = activity.getResources().getString(NPFog.d(2078521186));
                                String hint = "\n\n" + activity.getResources().getString(NPFog.d(2078521185));
                                // Both spans index into the joined string; for a 10-character
                                // headline and a hint of 2 newlines plus 20 characters, bold
                                // covers 0 to 10 and normal covers 10 to 32.
                                Spannable spannable = new SpannableString(headline + hint);
                                // The headline keeps the view's own pixel size, while the hint is
                                // 12 times the display density, for example 36 px at density 3.0;
                                // TextAppearanceSpan takes pixels.
                                int headSize = (int) emptyText.getTextSize();
                                int hintSize = (int) (activity.getResources().getDisplayMetrics().density * 12.0F);
                                spannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, headSize, null, null), 0, headline.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, hintSize, null, null), headline.length(), headline.length() + hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                emptyText.setText(spannable);
                                emptyButton.setVisibility(View.GONE);
                                return rv;
                            }
                            // Tags stream with no downloaded tag: same two-part message with the
                            // tag image.
                            if (!hasTags && InoReaderApp.dataManager.item_id.endsWith("state/com.google/tags")) {
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyImage.setImageResource(Colors.empty_tag[Colors.currentTheme]);
                                emptyText.setVisibility(View.VISIBLE);
                                String headline = activity.getResources().getString(NPFog.d(2078521184));
                                String hint = "\n\n" + activity.getResources().getString(NPFog.d(2078521191));
                                Spannable spannable = new SpannableString(headline + hint);
                                int headSize = (int) emptyText.getTextSize();
                                int hintSize = (int) (activity.getResources().getDisplayMetrics().density * 12.0F);
                                spannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, headSize, null, null), 0, headline.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, hintSize, null, null), headline.length(), headline.length() + hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                emptyText.setText(spannable);
                                emptyButton.setVisibility(View.GONE);
                                return rv;
                            }
                            // Saved-searches stream with no active search; the hint joins two
                            // strings with a space.
                            if (!hasSearches && InoReaderApp.dataManager.item_id.endsWith("state/com.google/searches")) {
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyImage.setImageResource(Colors.empty_search[Colors.currentTheme]);
                                emptyText.setVisibility(View.VISIBLE);
                                String headline = activity.getResources().getString(NPFog.d(2078521197));
                                String hint = "\n\n" + activity.getResources().getString(NPFog.d(2078521196)) + " "
                                        + activity.getResources().getString(NPFog.d(2078521187));
                                Spannable spannable = new SpannableString(headline + hint);
                                int headSize = (int) emptyText.getTextSize();
                                int hintSize = (int) (activity.getResources().getDisplayMetrics().density * 12.0F);
                                spannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, headSize, null, null), 0, headline.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, hintSize, null, null), headline.length(), headline.length() + hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                emptyText.setText(spannable);
                                emptyButton.setVisibility(View.GONE);
                                return rv;
                            }
                            // Annotations stream: professional users get only the message, others
                            // also get a filled button whose label the click handler maps to
                            // UpgradeActivity.
                            if (InoReaderApp.dataManager.item_id.endsWith("state/com.google/annotated")) {
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyImage.setImageResource(Colors.annotations_upgrade[Colors.currentTheme]);
                                emptyText.setVisibility(View.VISIBLE);
                                String headline = activity.getResources().getString(NPFog.d(2078521182));
                                String hint = "\n\n" + activity.getResources().getString(NPFog.d(2078520004));
                                Spannable spannable = new SpannableString(headline + hint);
                                int headSize = (int) emptyText.getTextSize();
                                int hintSize = (int) (activity.getResources().getDisplayMetrics().density * 12.0F);
                                spannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, headSize, null, null), 0, headline.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, hintSize, null, null), headline.length(), headline.length() + hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                emptyText.setText(spannable);
                                if (InoReaderApp.dataManager.isProfessionalUser()) {
                                    emptyButton.setVisibility(View.GONE);
                                    return rv;
                                }
                                emptyButton.setVisibility(View.VISIBLE);
                                // Rounded 5dp fill in the active colour turns the link-style
                                // button into a solid button with button-text colouring.
                                GradientDrawable buttonDrawable = new GradientDrawable();
                                buttonDrawable.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme].intValue());
                                buttonDrawable.setCornerRadius(UIutils.dp2px(5.0F));
                                emptyButton.setBackground(buttonDrawable);
                                emptyButton.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                                emptyButton.setText(activity.getString(NPFog.d(2078521262)));
                                return rv;
                            }
                            // Recently-read stream: message only.
                            if (InoReaderApp.dataManager.item_id.endsWith("state/com.google/recently-read")) {
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyImage.setImageResource(Colors.empty_recent_read[Colors.currentTheme]);
                                emptyText.setVisibility(View.VISIBLE);
                                String headline = activity.getResources().getString(NPFog.d(2078521193));
                                String hint = "\n\n" + activity.getResources().getString(NPFog.d(2078521192));
                                Spannable spannable = new SpannableString(headline + hint);
                                int headSize = (int) emptyText.getTextSize();
                                int hintSize = (int) (activity.getResources().getDisplayMetrics().density * 12.0F);
                                spannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, headSize, null, null), 0, headline.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, hintSize, null, null), headline.length(), headline.length() + hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                emptyText.setText(spannable);
                                emptyButton.setVisibility(View.GONE);
                                return rv;
                            }
                            // Saved-web-pages stream: message only.
                            if (InoReaderApp.dataManager.item_id.endsWith("state/com.google/saved-web-pages")) {
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyImage.setImageResource(Colors.empty_saved_web_page[Colors.currentTheme]);
                                emptyText.setVisibility(View.VISIBLE);
                                String headline = activity.getResources().getString(NPFog.d(2078521199));
                                String hint = "\n\n" + activity.getResources().getString(NPFog.d(2078521198));
                                Spannable spannable = new SpannableString(headline + hint);
                                int headSize = (int) emptyText.getTextSize();
                                int hintSize = (int) (activity.getResources().getDisplayMetrics().density * 12.0F);
                                spannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, headSize, null, null), 0, headline.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, hintSize, null, null), headline.length(), headline.length() + hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                emptyText.setText(spannable);
                                emptyButton.setVisibility(View.GONE);
                                return rv;
                            }
                            // Catalog section: a bold single-line message with the news-feed image
                            // and no button.
                            if (InoReaderApp.dataManager.catalogSection) {
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyImage.setImageResource(Colors.empty_news_feed[Colors.currentTheme]);
                                emptyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                emptyText.setText(activity.getResources().getString(NPFog.d(2078521174)));
                                emptyButton.setVisibility(View.GONE);
                                return rv;
                            }
                            // Root stream with nothing downloaded: the message plus a solid button
                            // whose label the click handler maps to showTopics.
                            if (InoReaderApp.dataManager.item_id.equals("state/com.google/root")
                                    && InoReaderApp.dataManager.mDownloadedItems.size() < 1) {
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyImage.setImageResource(Colors.empty_news_subscriptions[Colors.currentTheme]);
                                emptyText.setVisibility(View.VISIBLE);
                                String headline = activity.getResources().getString(NPFog.d(2078521173));
                                String hint = "\n\n" + activity.getResources().getString(NPFog.d(2078521172));
                                Spannable spannable = new SpannableString(headline + hint);
                                int headSize = (int) emptyText.getTextSize();
                                int hintSize = (int) (activity.getResources().getDisplayMetrics().density * 12.0F);
                                spannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, headSize, null, null), 0, headline.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, hintSize, null, null), headline.length(), headline.length() + hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                emptyText.setText(spannable);
                                emptyButton.setVisibility(View.VISIBLE);
                                GradientDrawable buttonDrawable = new GradientDrawable();
                                buttonDrawable.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme].intValue());
                                buttonDrawable.setCornerRadius(UIutils.dp2px(5.0F));
                                emptyButton.setBackground(buttonDrawable);
                                emptyButton.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                                emptyButton.setText(activity.getString(NPFog.d(2078519816)));
                                return rv;
                            }
                            // Fallback for any other stream: a bold message, with the button shown
                            // only when a filter is active so that tapping it clears the filter
                            // and reloads.
                            emptyImage.setVisibility(View.VISIBLE);
                            emptyImage.setImageResource(Colors.empty_news_feed[Colors.currentTheme]);
                            emptyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            emptyText.setText(activity.getResources().getString(NPFog.d(2078521181)));
                            if (InoReaderApp.settings.GetArticlesFilter() == 0) {
                                emptyButton.setVisibility(View.GONE);
                                return rv;
                            }
                            emptyButton.setVisibility(View.VISIBLE);
                            return rv;
                        }

                        // search without results: show the searched sources and suggestions
                        View rv = inflater.inflate(2131427559, null);
                        // Search without results: one rounded 5dp background for the query box and
                        // one 3dp drawable reused by all four bullet views.
                        GradientDrawable editDrawable = new GradientDrawable();
                        editDrawable.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme].intValue());
                        editDrawable.setCornerRadius(UIutils.dp2px(5.0F));
                        GradientDrawable bulletDrawable = new GradientDrawable();
                        bulletDrawable.setColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
                        bulletDrawable.setCornerRadius(UIutils.dp2px(3.0F));
                        ((TextView) rv.findViewById(NPFog.d(2080030688))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
                        ((TextView) rv.findViewById(NPFog.d(2080030688))).setBackground(editDrawable);
                        ((TextView) rv.findViewById(NPFog.d(2080030653))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
                        ((LinearLayout) rv.findViewById(NPFog.d(2080027405))).setBackground(bulletDrawable);
                        ((TextView) rv.findViewById(NPFog.d(2080030649))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
                        ((LinearLayout) rv.findViewById(NPFog.d(2080027404))).setBackground(bulletDrawable);
                        ((TextView) rv.findViewById(NPFog.d(2080030648))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
                        ((LinearLayout) rv.findViewById(NPFog.d(2080027395))).setBackground(bulletDrawable);
                        ((TextView) rv.findViewById(NPFog.d(2080030655))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
                        ((LinearLayout) rv.findViewById(NPFog.d(2080027394))).setBackground(bulletDrawable);
                        ((TextView) rv.findViewById(NPFog.d(2080030654))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
                        ((TextView) rv.findViewById(NPFog.d(2080030653))).setText(activity.getResources().getString(NPFog.d(2078519971)));

                        // A missing search term becomes an empty string so the format call below
                        // does not print the word null.
                        String searchTerm;
                        if (InoReaderApp.dataManager.search_term == null) {
                            searchTerm = "";
                        } else {
                            searchTerm = InoReaderApp.dataManager.search_term;
                        }
                        String language;
                        // An empty language filter shows a generic label; otherwise the language
                        // code is looked up in the supported-languages map.
                        if (MiscUtils.isNullOrEmpty(InoReaderApp.dataManager.searchFilter.sl)) {
                            language = activity.getResources().getString(NPFog.d(2078520741));
                        } else {
                            language = InoReaderApp.dataManager.dictSupportedLanguages.get(InoReaderApp.dataManager.searchFilter.sl);
                        }
                        String source;
                        // Global searches name a fixed source; scoped ones name the title from the
                        // search filter.
                        if (InoReaderApp.dataManager.search_global) {
                            source = "Inoreader's Database";
                        } else {
                            source = InoReaderApp.dataManager.searchFilter.resultsInTitle;
                        }
                        // SetSuggestionText receives both the formatted sentence and the values
                        // substituted into it.
                        SetSuggestionText((TextView) rv.findViewById(NPFog.d(2080030688)),
                                String.format(activity.getResources().getString(NPFog.d(2078520068)), searchTerm, language, source),
                                new String[]{searchTerm, language, source});

                        // Each of the four suggestions formats one resource string into another
                        // and hands both to SetSuggestionText in the same way.
                        String suggestion1 = activity.getResources().getString(NPFog.d(2078520085));
                        TextView suggestionView1 = (TextView) rv.findViewById(NPFog.d(2080030649));
                        String suggestionFormat1 = activity.getResources().getString(NPFog.d(2078520086));
                        SetSuggestionText(suggestionView1, String.format(suggestionFormat1, suggestion1), new String[]{suggestion1});

                        String suggestion2 = activity.getResources().getString(NPFog.d(2078520107));
                        TextView suggestionView2 = (TextView) rv.findViewById(NPFog.d(2080030648));
                        String suggestionFormat2 = activity.getResources().getString(NPFog.d(2078520084));
                        SetSuggestionText(suggestionView2, String.format(suggestionFormat2, suggestion2), new String[]{suggestion2});

                        String suggestion3 = activity.getResources().getString(NPFog.d(2078520105));
                        TextView suggestionView3 = (TextView) rv.findViewById(NPFog.d(2080030655));
                        String suggestionFormat3 = activity.getResources().getString(NPFog.d(2078520106));
                        SetSuggestionText(suggestionView3, String.format(suggestionFormat3, suggestion3), new String[]{suggestion3});

                        String suggestion4 = activity.getResources().getString(NPFog.d(2078520111));
                        TextView suggestionView4 = (TextView) rv.findViewById(NPFog.d(2080030654));
                        String suggestionFormat4 = activity.getResources().getString(NPFog.d(2078520104));
                        SetSuggestionText(suggestionView4, String.format(suggestionFormat4, suggestion4), new String[]{suggestion4});

                        // The block under this id shows only for searches that are not global.
                        rv.findViewById(NPFog.d(2080027400)).setVisibility(!InoReaderApp.dataManager.search_global ? View.VISIBLE : View.GONE);
                        return rv;
                    }
                    else if (last.visual == -103)
                    {
                        // Code -103: an informational row with a dimmed icon, a bold-prefixed
                        // message and an underlined link that opens a message box.
                        View rv = inflater.inflate(2131427556, null);
                        // Stretched to the list height only when it is the first row and not in
                        // search mode.
                        if (position == 0 && !InoReaderApp.dataManager.modeSearch)
                            rv.setMinimumHeight(parent.getHeight());

                        if (viewType == 2) {
                            rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        } else
                            rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

                        ((ImageView) rv.findViewById(NPFog.d(2080027964))).setAlpha(0.2f);
                        ((ImageView) rv.findViewById(NPFog.d(2080027964))).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());

                        ((TextView) rv.findViewById(NPFog.d(2080029818))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
                        ((TextView) rv.findViewById(NPFog.d(2080029796))).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue());

                        // The prefix ends with a colon and a space; the span makes exactly that
                        // prefix bold, so for a six-letter word the first 8 characters are bold.
                        String younger = activity.getString(NPFog.d(2078520788)) + ": ";
                        TextView infoText = (TextView) rv.findViewById(NPFog.d(2080029819));
                        infoText.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
                        infoText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        SpannableStringBuilder ssb = new SpannableStringBuilder(younger + activity.getString(NPFog.d(2078520811)));
                        // The bold span keeps the view's current pixel size so only the weight
                        // changes.
                        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan("sans-serif", Typeface.BOLD, (int) infoText.getTextSize(), null, null);
                        ssb.setSpan(textAppearanceSpan, 0, younger.length(), 0);
                        infoText.setText(ssb);

                        TextView oldButton = (TextView) rv.findViewById(NPFog.d(2080029797));
                        oldButton.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme].intValue());
                        // The underline covers the whole label so it reads as a link.
                        SpannableString spanString = new SpannableString(activity.getString(NPFog.d(2078520810)));
                        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                        oldButton.setText(spanString);
                        // Tapping shows an IRMessageBox whose body formats one string with a plan
                        // name and appends another, with a null last argument.
                        oldButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                (new IRMessageBox()).show(activity, Colors.imageOfflinePro[Colors.currentTheme],
                                        activity.getString(NPFog.d(2078520809)),
                                        String.format(activity.getString(NPFog.d(2078520808)), "Inoreader Pro") + " " + activity.getString(NPFog.d(2078520815)),
                                        activity.getString(NPFog.d(2078520814)),
                                        null);
                            }
                        });

                        return rv;
                    }
                    else if (last.visual == -107)
                    {
                        // load older articles button
                        View rv = inflater.inflate(2131427514, null);
                        // Code -107: a button row for loading older articles, stretched to the
                        // list height unless searching; its label depends on search mode.
                        if (!InoReaderApp.dataManager.modeSearch)
                            rv.setMinimumHeight(parent.getHeight());

                        if (InoReaderApp.dataManager.modeSearch)
                            ((TextView) rv.findViewById(NPFog.d(2080029781))).setText(activity.getResources().getString(NPFog.d(2078519947)));
                        else
                            ((TextView) rv.findViewById(NPFog.d(2080029781))).setText(activity.getResources().getString(NPFog.d(2078519982)));

                        ((TextView) rv.findViewById(NPFog.d(2080029781))).setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme].intValue());
                        ((TextView) rv.findViewById(NPFog.d(2080029781))).setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Only an ArticlesFragment can page in older articles; in any
                                // other host the tap does nothing.
                                if (fragment instanceof ArticlesFragment)
                                    ((ArticlesFragment) fragment).DownloadOlderArticles();
                            }
                        });
                        if (viewType == 2) {
                            rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        } else
                            rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        return rv;
                    }
                    else if (last.visual == -108)
                    {
                        // empty list regardless of filter type
                        View rv = inflater.inflate(2131427558, null);
                        // Code -108: a secondary-coloured message stretched to the list height in
                        // every mode.
                        rv.setMinimumHeight(parent.getHeight());

                        ((TextView) rv.findViewById(NPFog.d(2080029817))).setText(activity.getResources().getString(NPFog.d(2078519956)));
                        ((TextView) rv.findViewById(NPFog.d(2080029817))).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue());
                        if (viewType == 2) {
                            rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        } else
                            rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        return rv;
                    } else {
                        // Any other negative code on the last element yields null.
                        return null;
                    }
                }

                // Non-negative visual codes select placeholders, group headers or regular
                // articles.
                InoFeedArticle art = data.get(position);

                // section headers (not in cards mode)
                if (viewType != 2) {
                    // Visual 1001 is a group header showing the origin title and an icon loaded
                    // from hrefImageUrl; card mode handles headers through mapCards instead.
                    if (art.visual == 1001) {
                        View rv = inflater.inflate(2131427531, null);
                        ((TextView) rv.findViewById(2131232762)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                        ((TextView) rv.findViewById(2131232762)).setText(art.origin_title);
                        ((TextView) rv.findViewById(2131232762)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());

                        if (viewType == 2) {
                            rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        } else
                            rv.setBackgroundColor(Colors.SUBSECTION_BACKGROUND_COLOR[Colors.currentTheme]);

                        InoReaderApp.dataManager.imageLoader.DisplayUrl(art.hrefImageUrl, (ImageView) rv.findViewById(2131231470));
                        // Headers are disabled and not clickable so taps and long presses on them
                        // do nothing.
                        rv.setEnabled(false);
                        rv.setClickable(false);
                        rv.setLongClickable(false);
                        return rv;
                    } else if (art.visual == 1002) {
                        // Visual 1002 is a header showing the article title with the icon hidden.
                        View rv = inflater.inflate(2131427531, null);
                        ((TextView) rv.findViewById(2131232762)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                        ((TextView) rv.findViewById(2131232762)).setText(art.title);
                        ((TextView) rv.findViewById(2131232762)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());

                        if (viewType == 2) {
                            rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        } else
                            rv.setBackgroundColor(Colors.SUBSECTION_BACKGROUND_COLOR[Colors.currentTheme]);
                        rv.findViewById(2131231470).setVisibility(View.GONE);
                        rv.setEnabled(false);
                        rv.setClickable(false);
                        rv.setLongClickable(false);
                        return rv;
                    }
                }

                // placeholders while fetching
                if (art.visual == 1003) {
                    // Visual 1003 is a loading placeholder; one rounded separator-coloured
                    // drawable fills every bar of the skeleton layout.
                    GradientDrawable draw = new GradientDrawable();
                    draw.setColor(Colors.SEPARATOR_COLOR[Colors.currentTheme].intValue());
                    draw.setCornerRadius(UIutils.dp2px(5.0F));

                    // Compact placeholder: two bars and one shimmer.
                    if (viewType == 0) {
                        View rv = inflater.inflate(2131427496, null);
                        rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        rv.findViewById(NPFog.d(2080030233)).setBackground(draw);
                        rv.findViewById(NPFog.d(2080030232)).setBackground(draw);
                        rv.setEnabled(false);
                        rv.setClickable(false);
                        rv.setLongClickable(false);
                        ((ShimmerFrameLayout) rv.findViewById(NPFog.d(2080026928))).startShimmer();
                        return rv;
                    }
                    // Extended placeholder: an image block and three bars.
                    if (viewType != 2) {
                        View rv = inflater.inflate(2131427497, null);
                        rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        rv.findViewById(2131231470).setBackground(draw);
                        rv.findViewById(NPFog.d(2080030233)).setBackground(draw);
                        rv.findViewById(NPFog.d(2080030232)).setBackground(draw);
                        rv.findViewById(NPFog.d(2080030239)).setBackground(draw);
                        rv.setEnabled(false);
                        rv.setClickable(false);
                        rv.setLongClickable(false);
                        ((ShimmerFrameLayout) rv.findViewById(NPFog.d(2080026928))).startShimmer();
                        return rv;
                    }
                    // Card placeholders match cardsPerRow; values other than 1 and 2 get the
                    // three-card skeleton with one shimmer per card.
                    if (cardsPerRow == 1) {
                        View rv = inflater.inflate(2131427493, null);
                        rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        rv.findViewById(NPFog.d(2080028532)).setBackground(draw);
                        rv.setEnabled(false);
                        rv.setClickable(false);
                        rv.setLongClickable(false);
                        ((ShimmerFrameLayout) rv.findViewById(NPFog.d(2080026928))).startShimmer();
                        return rv;
                    }
                    if (cardsPerRow == 2) {
                        View rv = inflater.inflate(2131427494, null);
                        rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        rv.findViewById(NPFog.d(2080028427)).setBackground(draw);
                        rv.findViewById(NPFog.d(2080028426)).setBackground(draw);
                        rv.setEnabled(false);
                        rv.setClickable(false);
                        rv.setLongClickable(false);
                        ((ShimmerFrameLayout) rv.findViewById(NPFog.d(2080026935))).startShimmer();
                        ((ShimmerFrameLayout) rv.findViewById(NPFog.d(2080026934))).startShimmer();
                        return rv;
                    }
                    View rv = inflater.inflate(2131427495, null);
                    rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                    rv.findViewById(NPFog.d(2080028427)).setBackground(draw);
                    rv.findViewById(NPFog.d(2080028426)).setBackground(draw);
                    rv.findViewById(NPFog.d(2080028425)).setBackground(draw);
                    rv.setEnabled(false);
                    rv.setClickable(false);
                    rv.setLongClickable(false);
                    ((ShimmerFrameLayout) rv.findViewById(NPFog.d(2080026935))).startShimmer();
                    ((ShimmerFrameLayout) rv.findViewById(NPFog.d(2080026934))).startShimmer();
                    ((ShimmerFrameLayout) rv.findViewById(NPFog.d(2080026933))).startShimmer();
                    return rv;
                }

                // REGULAR CONTENTS
                if (viewType == 0)
                {
                    // compact list row
                    View rowView;
                    // Compact article row; convertView is reused when given.
                    if (convertView == null)
                        rowView = inflater.inflate(2131427502, null);
                    else
                        rowView = convertView;

                    // A recycled view from another layout lacks this container, for example a
                    // header, so a fresh row is inflated to keep the lookups below from returning
                    // null.
                    int swipeId = NPFog.d(2080028376);
                    if ((FrameLayout) rowView.findViewById(swipeId) == null) {
                        rowView = inflater.inflate(2131427502, null);
                        FrameLayout container = (FrameLayout) rowView.findViewById(swipeId);
                    }

                    // With isChrome set, the article open elsewhere gets the select colour; other
                    // rows get a pressed-state selector over the background colour.
                    if (isChrome && InoReaderApp.dataManager.article_idx == position) {
                        rowView.findViewById(2131231122).setBackgroundColor(Colors.CONTENT_SELECT_COLOR[Colors.currentTheme]);
                    } else {
                        Colors.setColorSelector(rowView.findViewById(2131231122),
                                Colors.SELECTOR_COLOR[Colors.currentTheme].intValue(),
                                Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme].intValue(), 0);
                    }

                    // Guards the gap between dataSize and the real vector size by returning the
                    // error layout.
                    if (position >= data.size())
                        return inflater.inflate(2131427516, null);

                    final InoFeedArticle article = data.get(position);
                    // Rendering a row marks its article as seen.
                    article.category_seen = 1;
                    String origin_title = article.origin_title;

                    final TextView origin_view = (TextView) rowView.findViewById(NPFog.d(2080030452));
                    final TextView text_date = (TextView) rowView.findViewById(NPFog.d(2080028658));
                    final TextView text_title = (TextView) rowView.findViewById(NPFog.d(2080028630));
                    final ImageView image_star = (ImageView) rowView.findViewById(NPFog.d(2080028030));
                    // Clears any star animation left on a recycled row before its visibility is
                    // set.
                    image_star.clearAnimation();
                    image_star.setColorFilter(Colors.INOSTAR_COLOR[Colors.currentTheme].intValue());
                    if (article.category_fav != 0) {
                        image_star.setVisibility(View.VISIBLE);
                        image_star.setImageResource(2131166201);
                    } else
                        image_star.setVisibility(View.GONE);

                    ImageView localDB = (ImageView) rowView.findViewById(NPFog.d(2080028008));
                    if (article.localDB) {
                        localDB.setVisibility(View.VISIBLE);
                        localDB.setImageResource(2131166151);
                    } else
                        localDB.setVisibility(View.GONE);

                    ImageView image_score = (ImageView) rowView.findViewById(NPFog.d(2080027986));
                    final TextView text_score = (TextView) rowView.findViewById(NPFog.d(2080030237));
                    // Popularity setting 0 hides the score, 1 shows only the icon and any other
                    // value also shows the abbreviated number; an unknown scoreIcon hides both.
                    if (InoReaderApp.settings.GetPopularityIndicator() != 0 && article.score > 0) {
                        image_score.setVisibility(View.VISIBLE);
                        text_score.setVisibility(InoReaderApp.settings.GetPopularityIndicator() == 1 ? View.GONE : View.VISIBLE);
                        text_score.setText(UIutils.getIntAbbreviated(article.score));

                        if (article.scoreIcon.equals("gray")) {
                            image_score.setImageResource(2131165977);
                            image_score.setColorFilter(Colors.MAGIC_GREY[Colors.currentTheme].intValue());
                        } else if (article.scoreIcon.equals("orange")) {
                            image_score.setImageResource(2131165977);
                            image_score.setColorFilter(Colors.MAGIC_ORANGE[Colors.currentTheme].intValue());
                        } else if (article.scoreIcon.equals("red")) {
                            image_score.setImageResource(2131165977);
                            image_score.setColorFilter(Colors.MAGIC_RED[Colors.currentTheme].intValue());
                        } else if (article.scoreIcon.equals("fire")) {
                            image_score.setImageResource(2131165544);
                            image_score.setColorFilter(Colors.MAGIC_FIRE[Colors.currentTheme].intValue());
                        } else {
                            image_score.setVisibility(View.GONE);
                            text_score.setVisibility(View.GONE);
                        }
                    } else {
                        image_score.setVisibility(View.GONE);
                        text_score.setVisibility(View.GONE);
                    }

                    int colorMainTxt;
                    int colorMinorTxt;
                    int colorContentTxt;
                    // Read articles are dimmed by readAlpha unless boldTexts is set; the same
                    // three colours are reused for title, meta line and annotation.
                    if (!boldTexts && article.category_readed != 0) {
                        colorMainTxt = Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme], readAlpha);
                        colorMinorTxt = Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme], readAlpha);
                        colorContentTxt = Colors.withAlpha(Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme], readAlpha);
                    } else {
                        colorMainTxt = Colors.CONTENT_MAIN_TEXT[Colors.currentTheme];
                        colorMinorTxt = Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme];
                        colorContentTxt = Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme];
                    }

                    text_title.setMaxLines(maxLines);
                    text_title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    origin_view.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    text_date.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    text_title.setTextColor(colorMainTxt);
                    origin_view.setTextColor(colorMinorTxt);
                    text_date.setTextColor(colorMinorTxt);
                    text_score.setTextColor(colorMinorTxt);
                    origin_view.setText(origin_title);
                    // The date is shown after a slash separator, next to the origin title.
                    text_date.setText(" / " + getTime(position));

                    // Right-to-left articles align their title to the right.
                    if (article.direction.equals("rtl")) {
                        text_title.setGravity(Gravity.RIGHT);
                    } else {
                        text_title.setGravity(Gravity.LEFT);
                    }

                    // Classic articles: an annotation, when present, is shown under a 3-line
                    // title, and the title is drawn with no summary.
                    if (!article.articleType.equals("microblog")) {
                        // if annotations are supported display them
                        SpannableStringBuilder stringBuilder = annotationString(article);
                        if (stringBuilder != null) {
                            TextView annotation = (TextView) rowView.findViewById(NPFog.d(2080028366));
                            annotation.setVisibility(View.VISIBLE);
                            annotation.setTextColor(colorContentTxt);
                            annotation.setText(stringBuilder);
                            text_title.setMaxLines(3);
                        } else {
                            rowView.findViewById(NPFog.d(2080028366)).setVisibility(View.GONE);
                        }
                        // The title colour is read back from the view so the dimming chosen above
                        // carries into the spans.
                        SetSpannedText(article, text_title, article.title, "", 0, 0, titleSize, 0,
                                text_title.getCurrentTextColor(), 0, article.commentsCount > 0);
                    } else {
                        // Microblog posts: the post text is used as the summary only when there is
                        // no annotation.
                        String articleText = article.textContent;
                        SpannableStringBuilder stringBuilder = annotationString(article);
                        if (stringBuilder != null) {
                            TextView annotation = (TextView) rowView.findViewById(NPFog.d(2080028366));
                            annotation.setVisibility(View.VISIBLE);
                            annotation.setTextColor(colorContentTxt);
                            annotation.setText(stringBuilder);
                            text_title.setMaxLines(3);
                        } else {
                            rowView.findViewById(NPFog.d(2080028366)).setVisibility(View.GONE);
                            summary = articleText;
                        }
                        // SetBlogText gets author, handle and summary with the three colours and
                        // the three text sizes.
                        SetBlogText(article, text_title, article.author, article.authorHandle, summary, 0, 0, 0,
                                titleSize, nickSize, contentSize, colorMainTxt, colorMinorTxt, colorContentTxt,
                                article.commentsCount > 0);
                    }
                    origin_view.setTextSize(dateSize);
                    text_date.setTextSize(dateSize);

                    // SWIPE ACTIONS
                    if (isLogged) {
                        // Swipe setup runs on each bind because a recycled row still holds the
                        // previous article's drag edges and listeners; clearing them stops old
                        // closures acting on the wrong article.
                        final SwipeLayout swipeLayout = (SwipeLayout) rowView.findViewById(NPFog.d(2080028376));
                        swipeLayout.paralaxEffect = true;
                        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                        swipeLayout.clearDragEdge();
                        swipeLayout.removeAllSwipeListener();
                        swipeLayout.setSwipeEnabled(true);

                        // The left read/unread action is added only for subscribed users and when
                        // the article at this position in mListInoArticles can be marked.
                        if (InoReaderApp.isSubscribed && InoReaderApp.dataManager.mListInoArticles.get(position).canBeMarked) {
                            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, rowView.findViewById(NPFog.d(2080028062)));
                            swipeLayout.leftPassiveColor = Colors.TABLE_MORE_BUTTON_COLOR[Colors.currentTheme];
                            swipeLayout.leftActiveColor = Colors.TABLE_MORE_ACTIVE_COLOR[Colors.currentTheme];
                            swipeLayout.findViewById(NPFog.d(2080028062)).setBackgroundColor(swipeLayout.leftPassiveColor);
                            ((ImageView) swipeLayout.findViewById(NPFog.d(2080026865))).setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                            ((ImageView) swipeLayout.findViewById(NPFog.d(2080026865))).setImageResource(article.category_readed == 0 ? 2131165564 : 2131165575);
                        }

                        // The right star action is always added for logged-in users; its icon
                        // follows the starred state.
                        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, rowView.findViewById(NPFog.d(2080026792)));
                        swipeLayout.rightPassiveColor = Colors.TABLE_MORE_BUTTON_COLOR[Colors.currentTheme];
                        swipeLayout.rightActiveColor = Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme];
                        swipeLayout.findViewById(NPFog.d(2080026792)).setBackgroundColor(swipeLayout.rightPassiveColor);
                        ((ImageView) swipeLayout.findViewById(NPFog.d(2080027092))).setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                        ((ImageView) swipeLayout.findViewById(NPFog.d(2080027092))).setImageResource(article.category_fav == 0 ? 2131166168 : 2131166170);

                        // Final copies let the anonymous listener update these views after the
                        // swipe.
                        final TextView text = text_title;
                        final TextView titleTwo = origin_view;
                        final TextView date = text_date;
                        final TextView text_magic = text_score;

                        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                            @Override
                            public void onActionStart(SwipeLayout layout) {
                                Log.i("INOREADER", "=== SWIPE onActionStart: ");
                                if (refresh != null && !refresh.isRefreshing()) {
                                    refresh.setEnabled(false);
                                }
                            }

                            @Override
                            public void onActionStop(SwipeLayout layout) {
                                // Re-enables pull-to-refresh under the same condition when the
                                // drag ends.
                                Log.i("INOREADER", "=== SWIPE onActionStop: ");
                                if (refresh != null && !refresh.isRefreshing()) {
                                    refresh.setEnabled(true);
                                }
                            }

                            @Override
                            public void onClose(SwipeLayout layout) {
                            }

                            @Override
                            public void onOpen(SwipeLayout layout, String mOpenSide) {

                                android.util.Log.i("INOREADER", "=== SWIPE OPENED: " + mOpenSide);

                                // The row is closed before the action runs, so an opened side acts
                                // as a one-shot trigger instead of staying open.
                                layout.close();
                                if (mOpenSide != null) {

                                    if (mOpenSide.equals("LeftSwipeView")) {

                                        try
                                        {
                                            List<NameValuePair> nameValuePairs;

                                            // Read/unread is allowed only when the data manager
                                            // permits it for this article; otherwise a toast
                                            // explains why and nothing is sent.
                                            if (InoReaderApp.dataManager.isArtReadUnreadEnabled(article))
                                            {
                                                // MARK / UNMARK AS READ
                                                if (article.visual >= 0) {
                                                    article.category_readed = (article.category_readed == 0 ? 1 : 0);
                                                    nameValuePairs = new ArrayList<>();
                                                    // The new state decides the verb: "a" adds and "r"
                                                    // removes the read state tag, with the article id in
                                                    // an "i" pair.
                                                    nameValuePairs.add(new NameValuePair((article.category_readed != 0 ? "a" : "r"), "user/-/state/com.google/read"));
                                                    nameValuePairs.add(new NameValuePair("i", Long.toString(article.id)));
                                                } else {
                                                    return;
                                                }

                                            } else {
                                                // compare the article time with the time 30 days ago (in microseconds)
                                                double currentTime = (System.currentTimeMillis() / 1000.0 - 2.592E06) * 1E06;
                                                double articleTime = InoReaderApp.dataManager.mListInoArticles.get(position).timestampUsec;
                                                // Articles at or before the cut-off get one message
                                                // and newer ones another; both show as a 3-second
                                                // red toast.
                                                if (currentTime >= articleTime)
                                                {
                                                    InoToast.show(activity, activity.getResources().getString(NPFog.d(2078520864)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                                                    return;
                                                }
                                                InoToast.show(activity, activity.getResources().getString(NPFog.d(2078520865)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                                                return;
                                            }

                                            // The message passed along is chosen by the new read
                                            // state.
                                            MessageToServer.SendEditTagToServer(nameValuePairs, (article.category_readed == 0 ? activity.getResources().getString(NPFog.d(2078520841)) : activity.getResources().getString(NPFog.d(2078520842))), position);

                                            // Counters move with the new state: a newly read
                                            // article decrements, a newly unread one increments
                                            // and is flagged as marked unread.
                                            if (article.category_readed == 1) {
                                                article.markedAsUnread = false;
                                                InoReaderApp.dataManager.decrementUnreadCounters(position);
                                            }
                                            else {
                                                article.markedAsUnread = true;
                                                InoReaderApp.dataManager.incrementUnreadCounters(position);
                                            }

                                            // Colours are recomputed so the row fades or brightens
                                            // at once without waiting for a rebind.
                                            int mainColor;
                                            int minorColor;
                                            int contentColor;
                                            if (!boldTexts && article.category_readed != 0) {
                                                mainColor = Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme], readAlpha);
                                                minorColor = Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme], readAlpha);
                                                contentColor = Colors.withAlpha(Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme], readAlpha);
                                            } else {
                                                mainColor = Colors.CONTENT_MAIN_TEXT[Colors.currentTheme];
                                                minorColor = Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme];
                                                contentColor = Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme];
                                            }
                                            text.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                                            titleTwo.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                                            date.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                                            text.setTextColor(mainColor);
                                            titleTwo.setTextColor(minorColor);
                                            date.setTextColor(minorColor);
                                            text_magic.setTextColor(minorColor);
                                            // Classic titles are reset to plain text, dropping
                                            // spans from the earlier bind; microblog posts are
                                            // redrawn with their full text.
                                            if (!article.articleType.equals("microblog")) {
                                                text.setText(article.title);
                                                text.setTextSize(titleSize);
                                            } else {
                                                SetBlogText(article, text, article.author, article.authorHandle,
                                                        article.textContent, 0, 0, 0, titleSize, nickSize, contentSize,
                                                        mainColor, minorColor, contentColor, article.commentsCount > 0);
                                            }

                                            ((ImageView) swipeLayout.findViewById(NPFog.d(2080026865))).setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                                            ((ImageView) swipeLayout.findViewById(NPFog.d(2080026865))).setImageResource(article.category_readed == 0 ? 2131165564 : 2131165575);

                                        } catch (Exception e) {

                                        }
                                    }
                                    else if (mOpenSide.equals("RightSwipeView")) {
                                        try {
                                            // The starred flag is flipped first so the tag verb,
                                            // counter change and icon all read the new state.
                                            article.category_fav = (article.category_fav == 0 ? 1 : 0);

                                            List<NameValuePair> nameValuePairs = new ArrayList<>();
                                            nameValuePairs.add(new NameValuePair((article.category_fav != 0 ? "a" : "r"), "user/-/state/com.google/starred"));
                                            nameValuePairs.add(new NameValuePair("i", Long.toString(article.id)));

                                            MessageToServer.SendEditTagToServer(nameValuePairs, "", position);

                                            // The starred total moves by +1 for a newly starred
                                            // article and -1 for an unstarred one.
                                            InoReaderApp.dataManager.incDecStarred(article.category_fav == 0 ? -1 : 1);

                                            ((ImageView) swipeLayout.findViewById(NPFog.d(2080027092))).setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                                            ((ImageView) swipeLayout.findViewById(NPFog.d(2080027092))).setImageResource(article.category_fav == 0 ? 2131166168 : 2131166170);

                                            // Starring shows the star and scales it from 0 to 1
                                            // around its centre with an overshoot, after a 250 ms
                                            // delay over 300 ms.
                                            if (article.category_fav != 0) {
                                                image_star.setVisibility(View.VISIBLE);
                                                image_star.setImageResource(2131166201);

                                                Animation a = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                                a.setDuration(300);
                                                a.setStartOffset(250);
                                                a.setInterpolator(new OvershootInterpolator(3.0f));
                                                image_star.startAnimation(a);
                                                // Returning here keeps the shrink animation and its
                                                // end listener for the unstar case only.
                                                return;
                                            }
                                            // Unstarring shrinks the star from 1 to 0 with an
                                            // anticipate curve; the listener hides it once the
                                            // shrink has finished.
                                            Animation a = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                            a.setDuration(300);
                                            a.setStartOffset(250);
                                            a.setInterpolator(new AnticipateInterpolator(3.0f));
                                            image_star.startAnimation(a);

                                            a.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation)
                                                {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation)
                                                {
                                                    image_star.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation)
                                                {
                                                }
                                            });

                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }

                            @Override
                            public void onStartOpen(SwipeLayout layout)
                            {
                            }
                        });

                        // Closing without animation resets a recycled row that was left open.
                        swipeLayout.close(true, false);
                        return rowView;
                    }

                    // Without login the swipe container is closed and swiping is turned off.
                    SwipeLayout swipeLayout = (SwipeLayout) rowView.findViewById(2131230867);
                    if (swipeLayout != null) {
                        swipeLayout.close(true, false);
                        swipeLayout.setSwipeEnabled(false);
                    }
                    return rowView;
                }
                else if (viewType != 2)
                {
                    // extended list row
                    View rowView;
                    // Extended article row, with the same convertView reuse and container check as
                    // the compact row.
                    if (convertView == null)
                        rowView = inflater.inflate(2131427504, null);
                    else
                        rowView = convertView;

                    int swipeId = NPFog.d(2080028383);
                    FrameLayout itemContainer = (FrameLayout) rowView.findViewById(swipeId);
                    if (itemContainer == null) {
                        rowView = inflater.inflate(2131427504, null);
                        itemContainer = (FrameLayout) rowView.findViewById(swipeId);
                    }

                    if (isChrome && InoReaderApp.dataManager.article_idx == position) {
                        rowView.findViewById(2131231122).setBackgroundColor(Colors.CONTENT_SELECT_COLOR[Colors.currentTheme]);
                    } else {
                        Colors.setColorSelector(rowView.findViewById(2131231122),
                                Colors.SELECTOR_COLOR[Colors.currentTheme].intValue(),
                                Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme].intValue(), 0);
                    }

                    if (position >= data.size())
                        return inflater.inflate(2131427516, null);

                    final InoFeedArticle article = data.get(position);
                    article.category_seen = 1;
                    String title = article.title;
                    String origin_title = article.origin_title;

                    ImageView image_avatar = (ImageView) rowView.findViewById(NPFog.d(2080026681));
                    // Cancelling pending loads stops a load started for the view's previous
                    // article from landing on this one.
                    InoReaderApp.dataManager.imageLoader.cancelPendingLoads(image_avatar);
                    final TextView origin_view = (TextView) rowView.findViewById(NPFog.d(2080030452));
                    ((LinearLayout) rowView.findViewById(NPFog.d(2080027204))).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
                    final TextView text_date = (TextView) rowView.findViewById(NPFog.d(2080028658));
                    final TextView text_title = (TextView) rowView.findViewById(NPFog.d(2080028630));
                    final ImageView image_star = (ImageView) rowView.findViewById(NPFog.d(2080028030));
                    image_star.clearAnimation();
                    image_star.setColorFilter(Colors.INOSTAR_COLOR[Colors.currentTheme].intValue());
                    if (article.category_fav != 0) {
                        image_star.setVisibility(View.VISIBLE);
                        image_star.setImageResource(2131166201);
                    } else
                        image_star.setVisibility(View.GONE);

                    ImageView localDB = (ImageView) rowView.findViewById(NPFog.d(2080028008));
                    if (article.localDB) {
                        localDB.setVisibility(View.VISIBLE);
                        localDB.setImageResource(2131166151);
                    } else
                        localDB.setVisibility(View.GONE);

                    ImageView image_score = (ImageView) rowView.findViewById(NPFog.d(2080027986));
                    final TextView text_score = (TextView) rowView.findViewById(NPFog.d(2080030237));

                    if (InoReaderApp.settings.GetPopularityIndicator() != 0 && article.score > 0) {
                        image_score.setVisibility(View.VISIBLE);
                        text_score.setVisibility(InoReaderApp.settings.GetPopularityIndicator() == 1 ? View.GONE : View.VISIBLE);
                        text_score.setText(UIutils.getIntAbbreviated(article.score));

                        if (article.scoreIcon.equals("gray")) {
                            image_score.setImageResource(2131165977);
                            image_score.setColorFilter(Colors.MAGIC_GREY[Colors.currentTheme].intValue());
                        } else if (article.scoreIcon.equals("orange")) {
                            image_score.setImageResource(2131165977);
                            image_score.setColorFilter(Colors.MAGIC_ORANGE[Colors.currentTheme].intValue());
                        } else if (article.scoreIcon.equals("red")) {
                            image_score.setImageResource(2131165977);
                            image_score.setColorFilter(Colors.MAGIC_RED[Colors.currentTheme].intValue());
                        } else if (article.scoreIcon.equals("fire")) {
                            image_score.setImageResource(2131165544);
                            image_score.setColorFilter(Colors.MAGIC_FIRE[Colors.currentTheme].intValue());
                        } else {
                            image_score.setVisibility(View.GONE);
                            text_score.setVisibility(View.GONE);
                        }
                    } else {
                        image_score.setVisibility(View.GONE);
                        text_score.setVisibility(View.GONE);
                    }

                    text_title.setTextSize(titleSize);
                    origin_view.setTextSize(dateSize);
                    text_date.setTextSize(dateSize);
                    // Min lines are reset because recycled rows may carry a line count set by the
                    // layout listeners below.
                    text_title.setMinLines(0);
                    text_title.setMaxLines(maxLines);
                    text_title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    origin_view.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    text_date.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    origin_view.setText(origin_title);
                    text_date.setText(" / " + getTime(position));

                    if (article.direction.equals("rtl")) {
                        text_title.setGravity(Gravity.RIGHT);
                    } else {
                        text_title.setGravity(Gravity.LEFT);
                    }

                    int colorMainTxt;
                    int colorMinorTxt;
                    int colorContentTxt;
                    // Unlike compact rows, dimming here also requires a logged-in user.
                    if (isLogged && !boldTexts && article.category_readed != 0) {
                        colorMainTxt = Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme], readAlpha);
                        colorMinorTxt = Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme], readAlpha);
                        colorContentTxt = Colors.withAlpha(Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme], readAlpha);
                    } else {
                        colorMainTxt = Colors.CONTENT_MAIN_TEXT[Colors.currentTheme];
                        colorMinorTxt = Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme];
                        colorContentTxt = Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme];
                    }

                    text_title.setTextColor(colorMainTxt);
                    origin_view.setTextColor(colorMinorTxt);
                    text_date.setTextColor(colorMinorTxt);
                    text_score.setTextColor(colorMinorTxt);

                    // Classic article: the container and content block get a 124dp minimum height
                    // so the 88dp image fits with margins.
                    if (!article.articleType.equals("microblog")) {
                        // Classic article
                        itemContainer.setMinimumHeight(UIutils.dp2px(124.0F));
                        ((RelativeLayout) rowView.findViewById(NPFog.d(2080027868))).setMinimumHeight(UIutils.dp2px(124.0F));

                        if (article.hrefImageUrl != null && !article.hrefImageUrl.isEmpty()) {
                            // Layout params are changed only when the width differs, since a
                            // microblog bind may have shrunk the view to the avatar size.
                            if (image_avatar.getLayoutParams().width != UIutils.dp2px(88.0F)) {
                                image_avatar.getLayoutParams().width = UIutils.dp2px(88.0F);
                                image_avatar.getLayoutParams().height = UIutils.dp2px(88.0F);
                                image_avatar.requestLayout();
                            }
                            image_avatar.setVisibility(View.VISIBLE);
                            image_avatar.setAlpha(Colors.picture_opacity[Colors.currentTheme].floatValue());
                            // The outline clips the image to an 88dp square with 5dp rounded
                            // corners.
                            ViewOutlineProvider vop = new ViewOutlineProvider()
                            {
                                @Override
                                public void getOutline(View view, Outline outline)
                                {
                                    outline.setRoundRect(0, 0, UIutils.dp2px(88.0F), UIutils.dp2px(88.0F), UIutils.dp2px(5.0F));
                                }
                            };
                            image_avatar.setOutlineProvider(vop);
                            image_avatar.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                            image_avatar.setClipToOutline(true);

                            // Without an image URL the image view is hidden instead of showing a
                            // stale bitmap.
                            InoReaderApp.dataManager.imageLoader.DisplayArticleImage(article, image_avatar);
                        } else {
                            image_avatar.setVisibility(View.GONE);
                        }
                        String articleText = article.textContent;

                        // if annotations are supported display them
                        SpannableStringBuilder stringBuilder = annotationString(article);
                        // With an annotation the title is capped at 2 lines for large fonts and 3
                        // otherwise, and the annotation gets the remaining height.
                        if (stringBuilder != null) {
                            TextView annotation = (TextView) rowView.findViewById(NPFog.d(2080028366));
                            annotation.setVisibility(View.VISIBLE);
                            annotation.setTextColor(colorContentTxt);
                            annotation.setText(stringBuilder);
                            annotation.setMinLines(0);

                            text_title.setMaxLines(InoReaderApp.settings.GetLargeFonts() ? 2 : 3);

                            // After the first layout the listener removes itself and fits the
                            // annotation to whole lines: 100 px of height at 30 px per line gives
                            // 3 lines, ellipsized at the end.
                            annotation.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
                            {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                           int oldLeft, int oldTop, int oldRight, int oldBottom)
                                {
                                    TextView tv = (TextView) v;
                                    tv.removeOnLayoutChangeListener(this);
                                    float txtHeight = tv.getLineHeight();
                                    int nLines = (int) (tv.getHeight() / txtHeight);

                                    if (tv.getLineCount() != nLines) {
                                        tv.setLines(nLines);
                                        tv.setEllipsize(TextUtils.TruncateAt.END);
                                        // Setting the same text again forces a re-layout with the
                                        // new line count and ellipsis.
                                        tv.setText(tv.getText());
                                    }
                                }
                            });
                        } else {
                            // Without an annotation the title may use 4 lines, or 3 with large
                            // fonts, and the article text becomes the summary.
                            text_title.setMaxLines(!InoReaderApp.settings.GetLargeFonts() ? 4 : 3);
                            rowView.findViewById(NPFog.d(2080028366)).setVisibility(View.GONE);
                            summary = articleText;
                        }

                        // The title and the summary are drawn together into the title view in
                        // their two colours.
                        SetSpannedText(article, text_title, title, summary, 0, 0, titleSize, contentSize,
                                colorMainTxt, colorContentTxt, article.commentsCount > 0);

                    } else {
                        // Blog post
                        itemContainer.setMinimumHeight(InoReaderApp.isTablet ? UIutils.dp2px(108.0F) : UIutils.dp2px(100.0F));
                        ((RelativeLayout) rowView.findViewById(NPFog.d(2080027868))).setMinimumHeight(InoReaderApp.isTablet ? UIutils.dp2px(108.0F) : UIutils.dp2px(100.0F));

                        // Microblog avatar: resized to the blogger image size when needed and
                        // loaded with a radius of half that size, which rounds it into a circle.
                        if (article.authorPicture != null && !article.authorPicture.isEmpty()) {
                            if (image_avatar.getLayoutParams().width != Constants.BLOGGER_IMAGE_SIZE) {
                                image_avatar.getLayoutParams().width = Constants.BLOGGER_IMAGE_SIZE;
                                image_avatar.getLayoutParams().height = Constants.BLOGGER_IMAGE_SIZE;
                                image_avatar.requestLayout();
                            }
                            image_avatar.setVisibility(View.VISIBLE);
                            image_avatar.setAlpha(Colors.picture_opacity[Colors.currentTheme].floatValue());
                            InoReaderApp.dataManager.imageLoader.DisplayRoundedUrl(article.authorPicture, image_avatar, Constants.BLOGGER_IMAGE_SIZE / 2);

                        } else {
                            image_avatar.setVisibility(View.GONE);
                        }
                        String articleText = article.textContent;

                        // if annotations are supported display them
                        SpannableStringBuilder stringBuilder = annotationString(article);
                        if (stringBuilder != null) {
                            TextView annotation = (TextView) rowView.findViewById(NPFog.d(2080028366));
                            annotation.setVisibility(View.VISIBLE);
                            annotation.setTextColor(colorContentTxt);
                            annotation.setText(stringBuilder);
                            annotation.setMinLines(0);

                            text_title.setMaxLines(InoReaderApp.settings.GetLargeFonts() ? 2 : 3);

                            // Same fit-to-height pass for the annotation as in the classic branch.
                            annotation.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
                            {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                           int oldLeft, int oldTop, int oldRight, int oldBottom)
                                {
                                    TextView tv = (TextView) v;
                                    tv.removeOnLayoutChangeListener(this);
                                    float txtHeight = tv.getLineHeight();
                                    int nLines = (int) (tv.getHeight() / txtHeight);

                                    if (tv.getLineCount() != nLines) {
                                        tv.setLines(nLines);
                                        tv.setEllipsize(TextUtils.TruncateAt.END);
                                        tv.setText(tv.getText());
                                    }
                                }
                            });

                        } else {
                            // Without an annotation the title line cap and summary follow the same
                            // rule as classic rows.
                            text_title.setMaxLines(!InoReaderApp.settings.GetLargeFonts() ? 4 : 3);
                            rowView.findViewById(NPFog.d(2080028366)).setVisibility(View.GONE);
                            summary = articleText;
                        }

                        SetBlogText(article, text_title, article.author, article.authorHandle, summary, 0, 0, 0,
                                titleSize, nickSize, contentSize, colorMainTxt, colorMinorTxt, colorContentTxt,
                                article.commentsCount > 0);
                    }

                    // After layout, if the title is at least as tall as its parent it drops one
                    // line and ends in an ellipsis; a cap of 4 becomes 3 lines.
                    text_title.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
                    {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom)
                        {
                            TextView tv = (TextView) v;
                            tv.removeOnLayoutChangeListener(this);
                            if (tv.getHeight() >= ((View) tv.getParent()).getHeight())
                            {
                                // Replace one line with ellipsis
                                tv.setLines(tv.getMaxLines() - 1);
                                tv.setEllipsize(TextUtils.TruncateAt.END);
                                tv.setText(tv.getText());
                            }
                        }
                    });

                    // SWIPE ACTIONS
                    if (isLogged) {
                        // Same swipe reset and setup as the compact row, using the extended row's
                        // container id.
                        SwipeLayout swipeLayout = (SwipeLayout) rowView.findViewById(NPFog.d(2080028383));
                        swipeLayout.paralaxEffect = true;
                        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                        swipeLayout.clearDragEdge();
                        swipeLayout.removeAllSwipeListener();
                        swipeLayout.setSwipeEnabled(true);

                        if (InoReaderApp.isSubscribed && InoReaderApp.dataManager.mListInoArticles.get(position).canBeMarked) {
                            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, rowView.findViewById(NPFog.d(2080028062)));
                            swipeLayout.leftPassiveColor = Colors.TABLE_MORE_BUTTON_COLOR[Colors.currentTheme];
                            swipeLayout.leftActiveColor = Colors.TABLE_MORE_ACTIVE_COLOR[Colors.currentTheme];
                            swipeLayout.findViewById(NPFog.d(2080028062)).setBackgroundColor(swipeLayout.leftPassiveColor);
                            ((ImageView) swipeLayout.findViewById(NPFog.d(2080026865))).setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                            ((ImageView) swipeLayout.findViewById(NPFog.d(2080026865))).setImageResource(article.category_readed == 0 ? 2131165564 : 2131165575);
                        }

                        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, rowView.findViewById(NPFog.d(2080026792)));
                        swipeLayout.rightPassiveColor = Colors.TABLE_MORE_BUTTON_COLOR[Colors.currentTheme];
                        swipeLayout.rightActiveColor = Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme];
                        swipeLayout.findViewById(NPFog.d(2080026792)).setBackgroundColor(swipeLayout.rightPassiveColor);
                        ((ImageView) swipeLayout.findViewById(NPFog.d(2080027092))).setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                        ((ImageView) swipeLayout.findViewById(NPFog.d(2080027092))).setImageResource(article.category_fav == 0 ? 2131166168 : 2131166170);

                        final TextView text = text_title;
                        final TextView titleTwo = origin_view;
                        final TextView date = text_date;
                        final TextView text_magic = text_score;

                        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                            @Override
                            public void onActionStart(SwipeLayout layout) {
                                Log.i("INOREADER", "=== SWIPE onActionStart: ");
                                if (refresh != null && !refresh.isRefreshing()) {
                                    refresh.setEnabled(false);
                                }
                            }

                            @Override
                            public void onActionStop(SwipeLayout layout) {
                                Log.i("INOREADER", "=== SWIPE onActionStop: ");
                                if (refresh != null && !refresh.isRefreshing()) {
                                    refresh.setEnabled(true);
                                }
                            }

                            @Override
                            public void onClose(SwipeLayout layout) {
                            }

                            @Override
                            public void onOpen(SwipeLayout layout, String mOpenSide) {

                                android.util.Log.i("INOREADER", "=== SWIPE OPENED: " + mOpenSide);

                                // As in the compact row, the opened side is closed and then acted
                                // on once.
                                layout.close();
                                if (mOpenSide != null) {

                                    if (mOpenSide.equals("LeftSwipeView")) {

                                        try
                                        {
                                            List<NameValuePair> nameValuePairs;

                                            if (InoReaderApp.dataManager.isArtReadUnreadEnabled(article))
                                            {
                                                // MARK / UNMARK AS READ
                                                if (article.visual >= 0) {
                                                    article.category_readed = (article.category_readed == 0 ? 1 : 0);
                                                    nameValuePairs = new ArrayList<>();
                                                    nameValuePairs.add(new NameValuePair((article.category_readed != 0 ? "a" : "r"), "user/-/state/com.google/read"));
                                                    nameValuePairs.add(new NameValuePair("i", Long.toString(article.id)));
                                                } else {
                                                    return;
                                                }

                                            } else {
                                                // compare the article time with the time 30 days ago (in microseconds)
                                                double currentTime = (System.currentTimeMillis() / 1000.0 - 2.592E06) * 1E06;
                                                // The 30-day cut-off works as in the compact row:
                                                // the article time is compared in microseconds.
                                                double articleTime = InoReaderApp.dataManager.mListInoArticles.get(position).timestampUsec;
                                                if (currentTime >= articleTime)
                                                {
                                                    InoToast.show(activity, activity.getResources().getString(NPFog.d(2078520864)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                                                    return;
                                                }
                                                InoToast.show(activity, activity.getResources().getString(NPFog.d(2078520865)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                                                return;
                                            }

                                            MessageToServer.SendEditTagToServer(nameValuePairs, (article.category_readed == 0 ? activity.getResources().getString(NPFog.d(2078520841)) : activity.getResources().getString(NPFog.d(2078520842))), position);

                                            // Decrement or increment count, dependent on this state
                                            if (article.category_readed == 1) {
                                                article.markedAsUnread = false;
                                                InoReaderApp.dataManager.decrementUnreadCounters(position);
                                            }
                                            else {
                                                article.markedAsUnread = true;
                                                InoReaderApp.dataManager.incrementUnreadCounters(position);
                                            }

                                            // A newly unread article returns to full theme
                                            // colours; a newly read one takes readAlpha versions
                                            // of them.
                                            if (article.category_readed == 0) {
                                                text.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
                                                titleTwo.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue());
                                                date.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue());
                                                text_magic.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue());

                                            } else {
                                                text.setTextColor(Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue(), readAlpha).intValue());
                                                titleTwo.setTextColor(Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue(), readAlpha).intValue());
                                                date.setTextColor(Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue(), readAlpha).intValue());
                                                text_magic.setTextColor(Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue(), readAlpha).intValue());

                                            }

                                            ((ImageView) layout.findViewById(NPFog.d(2080026865))).setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                                            ((ImageView) layout.findViewById(NPFog.d(2080026865))).setImageResource(article.category_readed == 0 ? 2131165564 : 2131165575);

                                            // Sizes and line limits are reapplied because the
                                            // redraw below rebuilds the title from scratch.
                                            text.setTextSize(titleSize);
                                            titleTwo.setTextSize(dateSize);
                                            date.setTextSize(dateSize);

                                            text.setMinLines(0);
                                            text.setMaxLines(maxLines);

                                            boolean isTab = InoReaderApp.isTablet;
                                            int mainColor;
                                            int minorColor;
                                            int contentColor;
                                            // The tablet and phone branches compute the same
                                            // colours and then redraw with the full text content
                                            // as the summary.
                                            if (isTab)
                                            {
                                                if (!boldTexts && article.category_readed != 0)
                                                {
                                                    mainColor = Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme], readAlpha);
                                                    minorColor = Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme], readAlpha);
                                                    contentColor = Colors.withAlpha(Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme], readAlpha);
                                                } else {
                                                    mainColor = Colors.CONTENT_MAIN_TEXT[Colors.currentTheme];
                                                    minorColor = Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme];
                                                    contentColor = Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme];
                                                }

                                                if (article.articleType.equals("microblog"))
                                                    SetBlogText(
                                                            article,
                                                            text,
                                                            article.author, article.authorHandle,
                                                            article.textContent,
                                                            0,
                                                            0,
                                                            0,
                                                            titleSize, nickSize, contentSize,
                                                            mainColor,
                                                            minorColor,
                                                            contentColor,
                                                            article.commentsCount > 0
                                                    );
                                                else
                                                    SetSpannedText(
                                                            article, text,
                                                            article.title,
                                                            article.textContent,
                                                            0,
                                                            0,
                                                            titleSize, contentSize,
                                                            mainColor,
                                                            contentColor,
                                                            article.commentsCount > 0
                                                    );

                                            } else {
                                                if (!boldTexts && article.category_readed != 0)
                                                {
                                                    mainColor = Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme], readAlpha);
                                                    minorColor = Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme], readAlpha);
                                                    contentColor = Colors.withAlpha(Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme], readAlpha);
                                                } else {
                                                    mainColor = Colors.CONTENT_MAIN_TEXT[Colors.currentTheme];
                                                    minorColor = Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme];
                                                    contentColor = Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme];
                                                }

                                                if (article.articleType.equals("microblog"))
                                                    SetBlogText(
                                                            article,
                                                            text,
                                                            article.author, article.authorHandle,
                                                            article.textContent,
                                                            0,
                                                            0,
                                                            0,
                                                            titleSize, nickSize, contentSize,
                                                            mainColor,
                                                            minorColor,
                                                            contentColor,
                                                            article.commentsCount > 0
                                                    );
                                                else
                                                    SetSpannedText(
                                                            article, text,
                                                            article.title,
                                                            article.textContent,
                                                            0,
                                                            0,
                                                            titleSize, contentSize,
                                                            mainColor,
                                                            contentColor,
                                                            article.commentsCount > 0
                                                    );
                                            }

                                        } catch (Exception e) {

                                        }
                                    }
                                    else if (mOpenSide.equals("RightSwipeView")) {
                                        try {
                                            // The starred flag is flipped before building the
                                            // request, as in the compact row.
                                            article.category_fav = (article.category_fav == 0 ? 1 : 0);

                                            List<NameValuePair> nameValuePairs = new ArrayList<>();

                                            nameValuePairs.add(new NameValuePair((article.category_fav != 0 ? "a" : "r"), "user/-/state/com.google/starred"));
                                            nameValuePairs.add(new NameValuePair("i", Long.toString(article.id)));

                                            MessageToServer.SendEditTagToServer(nameValuePairs, "", position);

                                            // Decrement or increment count, dependent on this state
                                            InoReaderApp.dataManager.incDecStarred(article.category_fav == 0 ? -1 : 1);

                                            ((ImageView) layout.findViewById(NPFog.d(2080027092))).setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                                            ((ImageView) layout.findViewById(NPFog.d(2080027092))).setImageResource(article.category_fav == 0 ? 2131166168 : 2131166170);

                                            if (article.category_fav != 0) {
                                                image_star.setVisibility(View.VISIBLE);
                                                image_star.setImageResource(2131166201);

                                                Animation a = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                                a.setDuration(300);
                                                a.setStartOffset(250);
                                                a.setInterpolator(new OvershootInterpolator(3.0f));
                                                image_star.startAnimation(a);
                                            } else {
                                                // The star is made invisible before the shrink runs,
                                                // and the end listener then sets it to gone.
                                                image_star.setVisibility(View.INVISIBLE);
                                                Animation a = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                                a.setDuration(300);
                                                a.setStartOffset(250);
                                                a.setInterpolator(new AnticipateInterpolator(3.0f));
                                                image_star.startAnimation(a);

                                                a.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation)
                                                    {
                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation)
                                                    {
                                                        image_star.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation)
                                                    {
                                                    }
                                                });
                                            }

                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }

                            @Override
                            public void onStartOpen(SwipeLayout layout)
                            {
                            }
                        });

                        swipeLayout.close(true, false);
                        return rowView;
                    }

                    // Without login the extended row's swipe is closed and disabled by its direct
                    // id.
                    SwipeLayout swipeLayout = (SwipeLayout) rowView.findViewById(2131230868);
                    if (swipeLayout != null) {
                        swipeLayout.close(true, false);
                        swipeLayout.setSwipeEnabled(false);
                    }
                    return rowView;
                }

                // CARDS
                View rowView;
                // Card row: parallel arrays hold each slot's views so the loop below fills slots
                // by index.
                int cardsCount = cardsPerRow;
                LinearLayout[] containers = new LinearLayout[cardsCount];
                ImageView[] images = new ImageView[cardsCount];
                TextView[] titles = new TextView[cardsCount];
                LinearLayout[] metas = new LinearLayout[cardsCount];
                ImageView[] icons = new ImageView[cardsCount];
                TextView[] nicks = new TextView[cardsCount];
                ImageView[] magics = new ImageView[cardsCount];
                ImageView[] marks = new ImageView[cardsCount];
                TextView[] snippets = new TextView[cardsCount];
                TextView[] headlines = new TextView[cardsCount];
                TextView[] origins = new TextView[cardsCount];
                RelativeLayout[] roots = new RelativeLayout[cardsCount];
                TextView[] dates = new TextView[cardsCount];
                ImageView[] localDBs = new ImageView[cardsCount];
                ImageView[] images_score = new ImageView[cardsCount];
                TextView[] texts_score = new TextView[cardsCount];
                ConstraintLayout[] frames = new ConstraintLayout[cardsCount];
                LinearLayout[] slots = new LinearLayout[cardsCount];
                LinearLayout[] highlights = new LinearLayout[cardsCount];
                // One-card layout, reusing convertView only when it has this layout's container.
                if (cardsCount == 1) {

                    if (convertView == null)
                        rowView = inflater.inflate(2131427499, null);
                    else
                        rowView = convertView;

                    if ((FrameLayout) rowView.findViewById(NPFog.d(2080028443)) == null) {
                        rowView = inflater.inflate(2131427499, null);
                        FrameLayout container = (FrameLayout) rowView.findViewById(NPFog.d(2080028443));
                    }

                    // Only index 0 is filled for a single card.
                    int j = 0;
                    containers[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028416));
                    images[j] = (ImageView) rowView.findViewById(NPFog.d(2080026681));
                    titles[j] = (TextView) rowView.findViewById(NPFog.d(2080030290));
                    metas[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080027191));
                    icons[j] = (ImageView) rowView.findViewById(NPFog.d(2080027837));
                    nicks[j] = (TextView) rowView.findViewById(NPFog.d(2080028397));
                    origins[j] = (TextView) rowView.findViewById(NPFog.d(2080030452));
                    snippets[j] = (TextView) rowView.findViewById(NPFog.d(2080028366));
                    headlines[j] = (TextView) rowView.findViewById(NPFog.d(2080028630));
                    magics[j] = (ImageView) rowView.findViewById(NPFog.d(2080028030));
                    marks[j] = (ImageView) rowView.findViewById(NPFog.d(2080028003));
                    roots[j] = (RelativeLayout) rowView.findViewById(NPFog.d(2080028532));
                    dates[j] = (TextView) rowView.findViewById(NPFog.d(2080028658));
                    localDBs[j] = (ImageView) rowView.findViewById(NPFog.d(2080028008));
                    images_score[j] = (ImageView) rowView.findViewById(NPFog.d(2080027986));
                    texts_score[j] = (TextView) rowView.findViewById(NPFog.d(2080030237));
                    frames[j] = (ConstraintLayout) rowView.findViewById(NPFog.d(2080027846));
                    slots[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028428));
                    highlights[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028529));

                }
                else if (cardsCount == 2) {
                    // Two-card layout; each slot's views have their own ids.
                    if (convertView == null)
                        rowView = inflater.inflate(2131427500, null);
                    else
                        rowView = convertView;

                    if ((FrameLayout) rowView.findViewById(NPFog.d(2080028442)) == null) {
                        rowView = inflater.inflate(2131427500, null);
                        FrameLayout container = (FrameLayout) rowView.findViewById(NPFog.d(2080028442));
                    }

                    int j = 0;

                    containers[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028423));
                    images[j] = (ImageView) rowView.findViewById(NPFog.d(2080026680));
                    titles[j] = (TextView) rowView.findViewById(NPFog.d(2080030289));
                    metas[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080027190));
                    icons[j] = (ImageView) rowView.findViewById(NPFog.d(2080027836));
                    nicks[j] = (TextView) rowView.findViewById(NPFog.d(2080028396));
                    origins[j] = (TextView) rowView.findViewById(NPFog.d(2080030347));
                    snippets[j] = (TextView) rowView.findViewById(NPFog.d(2080028365));
                    headlines[j] = (TextView) rowView.findViewById(NPFog.d(2080028629));
                    magics[j] = (ImageView) rowView.findViewById(NPFog.d(2080028029));
                    marks[j] = (ImageView) rowView.findViewById(NPFog.d(2080028002));
                    roots[j] = (RelativeLayout) rowView.findViewById(NPFog.d(2080028427));
                    dates[j] = (TextView) rowView.findViewById(NPFog.d(2080028657));
                    localDBs[j] = (ImageView) rowView.findViewById(NPFog.d(2080028015));
                    images_score[j] = (ImageView) rowView.findViewById(NPFog.d(2080027985));
                    texts_score[j] = (TextView) rowView.findViewById(NPFog.d(2080030236));
                    frames[j] = (ConstraintLayout) rowView.findViewById(NPFog.d(2080027845));
                    slots[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028419));
                    highlights[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028528));

                    // Moves to the second slot's ids.
                    j++;

                    containers[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028422));
                    images[j] = (ImageView) rowView.findViewById(NPFog.d(2080026685));
                    titles[j] = (TextView) rowView.findViewById(NPFog.d(2080030288));
                    metas[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080027189));
                    icons[j] = (ImageView) rowView.findViewById(NPFog.d(2080027827));
                    nicks[j] = (TextView) rowView.findViewById(NPFog.d(2080028387));
                    origins[j] = (TextView) rowView.findViewById(NPFog.d(2080030344));
                    snippets[j] = (TextView) rowView.findViewById(NPFog.d(2080028364));
                    headlines[j] = (TextView) rowView.findViewById(NPFog.d(2080028650));
                    magics[j] = (ImageView) rowView.findViewById(NPFog.d(2080028028));
                    marks[j] = (ImageView) rowView.findViewById(NPFog.d(2080028001));
                    roots[j] = (RelativeLayout) rowView.findViewById(NPFog.d(2080028426));
                    dates[j] = (TextView) rowView.findViewById(NPFog.d(2080028662));
                    localDBs[j] = (ImageView) rowView.findViewById(NPFog.d(2080028014));
                    images_score[j] = (ImageView) rowView.findViewById(NPFog.d(2080027984));
                    texts_score[j] = (TextView) rowView.findViewById(NPFog.d(2080030227));
                    frames[j] = (ConstraintLayout) rowView.findViewById(NPFog.d(2080027844));
                    slots[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028418));
                    highlights[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028535));

                }
                else
                {
                    // Layout for three cards per row; its first two slots look up the same ids as
                    // the two-card layout.
                    if (convertView == null)
                        rowView = inflater.inflate(2131427501, null);
                    else
                        rowView = convertView;

                    if ((FrameLayout) rowView.findViewById(NPFog.d(2080028441)) == null) {
                        rowView = inflater.inflate(2131427501, null);
                        FrameLayout container = (FrameLayout) rowView.findViewById(NPFog.d(2080028441));
                    }

                    int j = 0;
                    containers[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028423));
                    images[j] = (ImageView) rowView.findViewById(NPFog.d(2080026680));
                    titles[j] = (TextView) rowView.findViewById(NPFog.d(2080030289));
                    metas[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080027190));
                    icons[j] = (ImageView) rowView.findViewById(NPFog.d(2080027836));
                    nicks[j] = (TextView) rowView.findViewById(NPFog.d(2080028396));
                    origins[j] = (TextView) rowView.findViewById(NPFog.d(2080030347));
                    snippets[j] = (TextView) rowView.findViewById(NPFog.d(2080028365));
                    headlines[j] = (TextView) rowView.findViewById(NPFog.d(2080028629));
                    magics[j] = (ImageView) rowView.findViewById(NPFog.d(2080028029));
                    marks[j] = (ImageView) rowView.findViewById(NPFog.d(2080028002));
                    roots[j] = (RelativeLayout) rowView.findViewById(NPFog.d(2080028427));
                    dates[j] = (TextView) rowView.findViewById(NPFog.d(2080028657));
                    localDBs[j] = (ImageView) rowView.findViewById(NPFog.d(2080028015));
                    images_score[j] = (ImageView) rowView.findViewById(NPFog.d(2080027985));
                    texts_score[j] = (TextView) rowView.findViewById(NPFog.d(2080030236));
                    frames[j] = (ConstraintLayout) rowView.findViewById(NPFog.d(2080027845));
                    slots[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028419));
                    highlights[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028528));

                    j++;

                    containers[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028422));
                    images[j] = (ImageView) rowView.findViewById(NPFog.d(2080026685));
                    titles[j] = (TextView) rowView.findViewById(NPFog.d(2080030288));
                    metas[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080027189));
                    icons[j] = (ImageView) rowView.findViewById(NPFog.d(2080027827));
                    nicks[j] = (TextView) rowView.findViewById(NPFog.d(2080028387));
                    origins[j] = (TextView) rowView.findViewById(NPFog.d(2080030344));
                    snippets[j] = (TextView) rowView.findViewById(NPFog.d(2080028364));
                    headlines[j] = (TextView) rowView.findViewById(NPFog.d(2080028650));
                    magics[j] = (ImageView) rowView.findViewById(NPFog.d(2080028028));
                    marks[j] = (ImageView) rowView.findViewById(NPFog.d(2080028001));
                    roots[j] = (RelativeLayout) rowView.findViewById(NPFog.d(2080028426));
                    dates[j] = (TextView) rowView.findViewById(NPFog.d(2080028662));
                    localDBs[j] = (ImageView) rowView.findViewById(NPFog.d(2080028014));
                    images_score[j] = (ImageView) rowView.findViewById(NPFog.d(2080027984));
                    texts_score[j] = (TextView) rowView.findViewById(NPFog.d(2080030227));
                    frames[j] = (ConstraintLayout) rowView.findViewById(NPFog.d(2080027844));
                    slots[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028418));
                    highlights[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028535));

                    // Moves to the third slot's ids.
                    j++;

                    containers[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028421));
                    images[j] = (ImageView) rowView.findViewById(NPFog.d(2080026674));
                    titles[j] = (TextView) rowView.findViewById(NPFog.d(2080030295));
                    metas[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080027188));
                    icons[j] = (ImageView) rowView.findViewById(NPFog.d(2080027826));
                    nicks[j] = (TextView) rowView.findViewById(NPFog.d(2080028386));
                    origins[j] = (TextView) rowView.findViewById(NPFog.d(2080030349));
                    snippets[j] = (TextView) rowView.findViewById(NPFog.d(2080028355));
                    headlines[j] = (TextView) rowView.findViewById(NPFog.d(2080028655));
                    magics[j] = (ImageView) rowView.findViewById(NPFog.d(2080028019));
                    marks[j] = (ImageView) rowView.findViewById(NPFog.d(2080028000));
                    roots[j] = (RelativeLayout) rowView.findViewById(NPFog.d(2080028425));
                    dates[j] = (TextView) rowView.findViewById(NPFog.d(2080028555));
                    localDBs[j] = (ImageView) rowView.findViewById(NPFog.d(2080028013));
                    images_score[j] = (ImageView) rowView.findViewById(NPFog.d(2080027991));
                    texts_score[j] = (TextView) rowView.findViewById(NPFog.d(2080030226));
                    frames[j] = (ConstraintLayout) rowView.findViewById(NPFog.d(2080027867));
                    slots[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028417));
                    highlights[j] = (LinearLayout) rowView.findViewById(NPFog.d(2080028534));

                }

                // The row background sits behind the card gaps.
                rowView.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

                // Without grouping, row r starts at r times cardsPerRow; with 3 cards per row,
                // position 4 shows data[12], data[13] and data[14].
                int count = cardsPerRow;
                int startIdx = position * count;
                // With grouping on, mapCards decides what the row shows; a missing entry falls
                // back to the plain offset above.
                if (InoReaderApp.settings.GetArticlesGroup() != 0) {
                    PositionPair posPair = mapCards.get(position);
                    if (posPair != null) {
                        InoFeedArticle artTest = data.get(posPair.offset);
                        // A group whose first entry is a 1001 marker is drawn as a header with
                        // origin title and icon instead of cards.
                        if (artTest.visual == 1001) {
                            View rv = inflater.inflate(2131427531, null);
                            TextView titleHeader = ((TextView) rv.findViewById(NPFog.d(2080027057)));
                            titleHeader.setText(artTest.origin_title);
                            titleHeader.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());

                            if (viewType == 2) {
                                rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                            } else
                                rv.setBackgroundColor(Colors.SUBSECTION_BACKGROUND_COLOR[Colors.currentTheme]);

                            InoReaderApp.dataManager.imageLoader.DisplayUrl(artTest.hrefImageUrl, (ImageView) rv.findViewById(NPFog.d(2080027813)));
                            rv.setEnabled(false);
                            rv.setClickable(false);
                            rv.setLongClickable(false);
                            return rv;
                        } else if (artTest.visual == 1002)
                        {
                            // A 1002 marker gives a title-only header with the icon hidden.
                            View rv = inflater.inflate(2131427531, null);
                            TextView titleHeader = ((TextView) rv.findViewById(NPFog.d(2080027057)));
                            titleHeader.setText(artTest.title);
                            titleHeader.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());

                            if (viewType == 2) {
                                rv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                            } else
                                rv.setBackgroundColor(Colors.SUBSECTION_BACKGROUND_COLOR[Colors.currentTheme]);
                            rv.findViewById(NPFog.d(2080027813)).setVisibility(View.GONE);
                            rv.setEnabled(false);
                            rv.setClickable(false);
                            rv.setLongClickable(false);
                            return rv;
                        }

                        // A grouped row shows only its slice, so a row at offset 7 with count 2
                        // shows two cards and hides the third.
                        startIdx = posPair.offset;
                        count = posPair.count;
                    }
                }

                // Runs over every slot so leftover slots from a recycled row are hidden too.
                for (int i = 0; i < this.cardsPerRow; ++i) {

                    final int idx = startIdx + i;

                    // hide the rest of the cards
                    if (idx >= data.size() || data.get(idx).visual < 0 || i >= count) {
                        frames[i].setVisibility(View.INVISIBLE);
                        continue;
                    }

                    frames[i].setVisibility(View.VISIBLE);
                    final View cardBase = roots[i];
                    // Records the card size once after layout; the larger side goes into
                    // cardImageMaxSize for later loads and line counts, and zero sizes are
                    // ignored.
                    cardBase.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            cardBase.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (cardBase.getMeasuredWidth() > 0 && cardBase.getMeasuredHeight() > 0) {
                                cardImageMaxSize = Math.max(cardBase.getMeasuredWidth(), cardBase.getMeasuredHeight());
                            }
                        }
                    });
                    // Clips the card to 5dp rounded corners once it has a size; a zero-size view
                    // gets no outline.
                    ViewOutlineProvider vop = new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            if (view.getWidth() != 0 && view.getHeight() != 0) {
                                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UIutils.dp2px(5.0F));
                            }
                        }
                    };
                    roots[i].setOutlineProvider(vop);
                    roots[i].setClipToOutline(true);

                    // The headline uses the title size and the body text the content size.
                    headlines[i].setTextSize(titleSize);
                    titles[i].setTextSize(contentSize);
                    origins[i].setTextSize(dateSize);
                    dates[i].setTextSize(dateSize);

                    headlines[i].setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    titles[i].setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    origins[i].setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    dates[i].setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

                    final InoFeedArticle cardArt = data.get(idx);
                    // Rendering a card marks its article as seen.
                    cardArt.category_seen = 1;
                    String headline = cardArt.title;
                    String origin_title = cardArt.origin_title;

                    if (!cardArt.articleType.equals("microblog")) {
                        metas[i].setVisibility(View.GONE);
                        // Classic card with a usable image: text goes over the picture in the
                        // button-text colour, and the star tint switches to the star colour when
                        // starred.
                        if (!cardArt.imageFailed && cardArt.cardImageUrl.length() >= 1) {
                            headlines[i].setVisibility(View.VISIBLE);
                            headlines[i].setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                            origins[i].setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                            dates[i].setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                            texts_score[i].setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                            images[i].setAlpha(Colors.picture_opacity[Colors.currentTheme].floatValue());
                            titles[i].setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                            titles[i].setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                            marks[i].setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                            magics[i].setColorFilter((cardArt.category_fav == 0 ? Colors.BUTTON_TEXT_COLOR[Colors.currentTheme] : Colors.INOSTAR_COLOR[Colors.currentTheme]).intValue());

                            // The loader gets the cached card size and the text view, so it can
                            // size the image and adjust that view.
                            InoReaderApp.dataManager.imageLoader.DisplayArticleCard(cardArt, images[i], cardImageMaxSize, titles[i]);
                        } else {
                            // no image: show the text on the card
                            titles[i].setVisibility(View.VISIBLE);
                            // No image or a failed one: pending loads are cancelled and the card
                            // shows text only, at 80% alpha of the theme colours.
                            InoReaderApp.dataManager.imageLoader.cancelPendingLoads(images[i]);
                            images[i].setVisibility(View.GONE);
                            headlines[i].setVisibility(View.GONE);
                            headlines[i].setTextColor(Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue(), 0.8f).intValue());
                            origins[i].setTextColor(Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue(), 0.8f).intValue());
                            dates[i].setTextColor(Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue(), 0.8f).intValue());
                            texts_score[i].setTextColor(Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue(), 0.8f).intValue());
                            marks[i].setColorFilter(Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue(), 0.8f).intValue());
                            magics[i].setColorFilter(Colors.withAlpha((cardArt.category_fav == 0 ? Colors.CONTENT_MAIN_TEXT[Colors.currentTheme] : Colors.INOSTAR_COLOR[Colors.currentTheme]).intValue(), 0.8f).intValue());

                            titles[i].setTextColor(Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue(), 0.8f).intValue());
                            titles[i].setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                            titles[i].setMinLines(0);
                            // The line cap fits the body into the card size: 600 px minus 20 px
                            // padding top and bottom at a 40 px line height gives 14, so the cap
                            // is 15; before any card is measured the cap is 10.
                            if (cardImageMaxSize > 0) {
                                int nLines = (cardImageMaxSize - titles[i].getPaddingTop() - titles[i].getPaddingBottom()) / headlines[i].getLineHeight();
                                titles[i].setMaxLines(nLines + 1);
                            }
                            else {
                                titles[i].setMaxLines(10);
                            }
                            // The title goes in SetBlogText's author slot and the text, after a
                            // newline, in its summary slot, so the card reads as a title over body
                            // text.
                            SetBlogText(cardArt, titles[i], cardArt.title, "", "\n" + cardArt.textContent, 0, 0, 0, titleSize, nickSize, contentSize,
                                    Colors.CONTENT_MAIN_TEXT[Colors.currentTheme], Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme], Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme], cardArt.commentsCount > 0
                            );
                        }
                    } else {
                        // Microblog card with an image is styled like a classic image card, with
                        // the meta block hidden.
                        if (!cardArt.imageFailed && cardArt.cardImageUrl.length() >= 1) {
                            metas[i].setVisibility(View.GONE);
                            headlines[i].setVisibility(View.VISIBLE);
                            headlines[i].setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                            origins[i].setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                            dates[i].setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                            texts_score[i].setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                            images[i].setAlpha(Colors.picture_opacity[Colors.currentTheme].floatValue());
                            titles[i].setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                            titles[i].setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                            marks[i].setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme].intValue());
                            magics[i].setColorFilter((cardArt.category_fav == 0 ? Colors.BUTTON_TEXT_COLOR[Colors.currentTheme] : Colors.INOSTAR_COLOR[Colors.currentTheme]).intValue());

                            InoReaderApp.dataManager.imageLoader.DisplayArticleCard(cardArt, images[i], cardImageMaxSize, titles[i]);
                        } else {
                            // Microblog card without an image shows the meta block with a rounded
                            // avatar, the author and an @handle when one exists.
                            titles[i].setVisibility(View.VISIBLE);
                            InoReaderApp.dataManager.imageLoader.cancelPendingLoads(images[i]);
                            images[i].setVisibility(View.GONE);
                            metas[i].setVisibility(View.VISIBLE);
                            headlines[i].setVisibility(View.GONE);
                            headlines[i].setTextColor(Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue(), 0.8f).intValue());
                            origins[i].setTextColor(Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue(), 0.8f).intValue());
                            dates[i].setTextColor(Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue(), 0.8f).intValue());
                            texts_score[i].setTextColor(Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue(), 0.8f).intValue());
                            marks[i].setColorFilter(Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue(), 0.8f).intValue());
                            magics[i].setColorFilter(Colors.withAlpha((cardArt.category_fav == 0 ? Colors.CONTENT_MAIN_TEXT[Colors.currentTheme] : Colors.INOSTAR_COLOR[Colors.currentTheme]).intValue(), 0.8f).intValue());

                            titles[i].setTextColor(Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue(), 0.8f).intValue());
                            titles[i].setBackgroundColor(Color.TRANSPARENT);
                            titles[i].setMinLines(0);
                            if (cardImageMaxSize > 0) {
                                int nLines = (cardImageMaxSize - titles[i].getPaddingTop() - titles[i].getPaddingBottom()) / headlines[i].getLineHeight();
                                titles[i].setMaxLines(nLines + 1);
                            }
                            else {
                                titles[i].setMaxLines(10);
                            }
                            SetBlogText(cardArt, nicks[i], cardArt.author, "", cardArt.authorHandle.isEmpty() ? "" : "@" + cardArt.authorHandle, 0, 0, 0, titleSize, nickSize, contentSize,
                                    Colors.CONTENT_MAIN_TEXT[Colors.currentTheme], Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme], Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme], cardArt.commentsCount > 0
                            );
                            // Three leading newlines push the post text below the meta block that
                            // overlaps the body view.
                            titles[i].setText("\n\n\n" + cardArt.textContent);
                            // Without an author picture, pending loads are cancelled and the icon
                            // cleared so a recycled card does not show an old avatar.
                            if (cardArt.authorPicture != null && !cardArt.authorPicture.isEmpty()) {
                                InoReaderApp.dataManager.imageLoader.DisplayRoundedUrl(cardArt.authorPicture, icons[i], Constants.BLOGGER_IMAGE_SIZE / 2);
                            } else {
                                InoReaderApp.dataManager.imageLoader.cancelPendingLoads(icons[i]);
                                icons[i].setImageDrawable(null);
                            }
                        }
                    }

                    // After layout the body is fitted to whole lines inside its padding and
                    // ellipsized when the count differs, then the text is set again to apply it.
                    titles[i].addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom)
                        {
                            TextView tv = (TextView) v;
                            tv.removeOnLayoutChangeListener(this);
                            float txtHeight = tv.getLineHeight();
                            int nLines = (int) ((tv.getHeight() - tv.getPaddingTop() - tv.getPaddingBottom()) / txtHeight);

                            if (tv.getLineCount() != nLines) {
                                tv.setLines(nLines);
                                tv.setEllipsize(TextUtils.TruncateAt.END);
                                tv.setText(tv.getText());
                            }
                        }
                    });

                    // Origin and date go on the card's meta line; the date is looked up by data
                    // index, not by row.
                    origins[i].setText(origin_title);
                    dates[i].setText(" / " + getTime(idx));

                    if (cardArt.direction.equals("rtl")) {
                        headlines[i].setGravity(Gravity.RIGHT);
                    } else {
                        headlines[i].setGravity(Gravity.LEFT);
                    }

                    // if annotations are supported display them
                    SpannableStringBuilder stringBuilder = annotationString(cardArt);
                    // An annotation shows as a snippet in the headline's current colour, fitted to
                    // whole lines after layout like the list rows.
                    if (stringBuilder != null) {
                        snippets[i].setVisibility(View.VISIBLE);
                        snippets[i].setMinLines(0);
                        snippets[i].setTextColor(headlines[i].getCurrentTextColor());
                        snippets[i].setText(stringBuilder);

                        snippets[i].addOnLayoutChangeListener(new View.OnLayoutChangeListener()
                        {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                       int oldLeft, int oldTop, int oldRight, int oldBottom)
                            {
                                TextView tv = (TextView) v;
                                tv.removeOnLayoutChangeListener(this);
                                float txtHeight = tv.getLineHeight();
                                int nLines = (int) (tv.getHeight() / txtHeight);

                                if (tv.getLineCount() != nLines) {
                                    tv.setLines(nLines);
                                    tv.setEllipsize(TextUtils.TruncateAt.END);
                                    tv.setText(tv.getText());
                                }
                            }
                        });

                    } else {
                        snippets[i].setVisibility(View.GONE);
                    }

                    // The headline size is read back from the view in pixels and converted to dp
                    // for SetSpannedText.
                    SetSpannedText(cardArt, headlines[i], headline, "", 0, 0, UIutils.PxToDp(headlines[i].getTextSize()), 0,
                            headlines[i].getCurrentTextColor(), 0, cardArt.commentsCount > 0
                    );

                    // Read toggling is enabled only for subscribed users on markable articles;
                    // otherwise the icon is half transparent and disabled so it takes no taps.
                    if (cardArt.canBeMarked && InoReaderApp.isSubscribed) {
                        marks[i].setEnabled(true);
                        marks[i].setAlpha(1.0f);
                        if (cardArt.category_readed != 0)
                            marks[i].setImageResource(2131165987);
                        else
                            marks[i].setImageResource(2131165990);
                    } else {
                        marks[i].setEnabled(false);
                        marks[i].setAlpha(0.5f);
                    }

                    // Mark as read-unread
                    marks[i].setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            try
                            {
                                // Each tap is reported through trackEvent before the state change.
                                InoReaderApp.trackEvent(InoReaderApp.appContext, InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.context_menu, "Mark as read (Articles Fragment)", 1L);

                                // Marker entries are skipped; the new read state picks the "a" or
                                // "r" verb as in the swipe handlers.
                                if (cardArt.visual >= 0) {

                                    cardArt.category_readed = (cardArt.category_readed == 0 ? 1 : 0);
                                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                                    nameValuePairs.add(new NameValuePair((cardArt.category_readed != 0 ? "a" : "r"), "user/-/state/com.google/read"));
                                    nameValuePairs.add(new NameValuePair("i", Long.toString(cardArt.id)));

                                    // The position sent with the request is
                                    // dataManager.article_idx rather than this card's index.
                                    MessageToServer.SendEditTagToServer(nameValuePairs, (cardArt.category_readed == 0 ? activity.getResources().getString(NPFog.d(2078520841)) : activity.getResources().getString(NPFog.d(2078520842))), InoReaderApp.dataManager.article_idx);

                                    // Counters are adjusted from mListInoArticles at the card's
                                    // index, which assumes that list and data line up.
                                    if (InoReaderApp.dataManager.mListInoArticles.get(idx).category_readed == 1) {
                                        InoReaderApp.dataManager.mListInoArticles.get(idx).markedAsUnread = false;
                                        InoReaderApp.dataManager.decrementUnreadCounters(idx);
                                    }
                                    else {
                                        InoReaderApp.dataManager.mListInoArticles.get(idx).markedAsUnread = true;
                                        InoReaderApp.dataManager.incrementUnreadCounters(idx);
                                    }
                                    // Redrawing the whole list refreshes this card's icon and
                                    // colours.
                                    notifyDataSetChanged();
                                }

                            }
                            catch (Exception e)
                            {

                            }
                        }
                    });

                    // Star / fav
                    if (cardArt.category_fav != 0)
                        magics[i].setImageResource(2131165989);
                    else
                        magics[i].setImageResource(2131165988);

                    magics[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            try {
                                // Starring flips the flag, sends the tag change, adjusts the
                                // starred total and redraws the list.
                                cardArt.category_fav = (cardArt.category_fav == 0 ? 1 : 0);

                                List<NameValuePair> nameValuePairs = new ArrayList<>();
                                nameValuePairs.add(new NameValuePair((cardArt.category_fav != 0 ? "a" : "r"), "user/-/state/com.google/starred"));
                                nameValuePairs.add(new NameValuePair("i", Long.toString(cardArt.id)));

                                MessageToServer.SendEditTagToServer(nameValuePairs, "", InoReaderApp.dataManager.article_idx);

                                InoReaderApp.dataManager.incDecStarred(cardArt.category_fav == 0 ? -1 : 1);
                                notifyDataSetChanged();

                                // When the starred stream has an offline item and the card was
                                // just starred, the article is downloaded on a new thread with two
                                // options read from bits 8 and 4 of the item's flags.
                                final InoOfflineItem item = InoReaderApp.dataManager.getOfflineItem("state/com.google/starred");
                                if (item != null && cardArt.category_fav != 0)
                                {
                                    // download the starred article for offline reading
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean articleDownloaded = InoReaderApp.dataManager.DownloadOfflineArticle(cardArt, (item.flags & 8) != 0, (item.flags & 4) != 0);
                                            if (articleDownloaded) {
                                                // A successful download posts a redraw to the main
                                                // handler, since views may only be changed on the
                                                // main thread.
                                                InoReaderApp.mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        notifyDataSetChanged();
                                                    }
                                                });
                                            }
                                        }
                                    }).start();
                                }

                            }
                            catch (Exception e)
                            {

                            }
                        }
                    });

                    // A local-copy icon shows for articles marked localDB.
                    if (cardArt.localDB) {
                        localDBs[i].setVisibility(View.VISIBLE);
                        localDBs[i].setImageResource(2131166151);
                    } else {
                        localDBs[i].setVisibility(View.GONE);
                    }

                    // Popularity icon and count follow the same setting and scoreIcon values as
                    // the list rows.
                    if (InoReaderApp.settings.GetPopularityIndicator() != 0 && cardArt.score > 0) {
                        images_score[i].setVisibility(View.VISIBLE);
                        texts_score[i].setVisibility(InoReaderApp.settings.GetPopularityIndicator() == 1 ? View.GONE : View.VISIBLE);
                        texts_score[i].setText(UIutils.getIntAbbreviated(cardArt.score));

                        if (cardArt.scoreIcon.equals("gray")) {
                            images_score[i].setImageResource(2131165977);
                            images_score[i].setColorFilter(Colors.MAGIC_GREY[Colors.currentTheme].intValue());
                        } else if (cardArt.scoreIcon.equals("orange")) {
                            images_score[i].setImageResource(2131165977);
                            images_score[i].setColorFilter(Colors.MAGIC_ORANGE[Colors.currentTheme].intValue());
                        } else if (cardArt.scoreIcon.equals("red")) {
                            images_score[i].setImageResource(2131165977);
                            images_score[i].setColorFilter(Colors.MAGIC_RED[Colors.currentTheme].intValue());
                        } else if (cardArt.scoreIcon.equals("fire")) {
                            images_score[i].setImageResource(2131165544);
                            images_score[i].setColorFilter(Colors.MAGIC_FIRE[Colors.currentTheme].intValue());
                        } else {
                            images_score[i].setVisibility(View.GONE);
                            texts_score[i].setVisibility(View.GONE);
                        }
                    } else {
                        images_score[i].setVisibility(View.GONE);
                        texts_score[i].setVisibility(View.GONE);
                    }

                    roots[i].setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                    // The open article gets a 1-pixel border; its size is set in a posted runnable
                    // so it runs after layout, once the card's width and height are known.
                    if (isChrome && InoReaderApp.dataManager.article_idx == idx) {

                        // highlight the currently opened article
                        final LinearLayout cb = highlights[i];
                        roots[i].post(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.LayoutParams params = cb.getLayoutParams();
                                params.width = cardBase.getWidth();
                                params.height = cardBase.getHeight();
                                cb.setLayoutParams(params);
                            }
                        });
                        GradientDrawable borderDrawable = new GradientDrawable();
                        borderDrawable.setStroke(1, Colors.TOPTAB_BACKGROUND_COLOR[Colors.currentTheme].intValue());
                        highlights[i].setBackground(borderDrawable);
                    } else {
                        // Other cards get a transparent highlight so a recycled card loses an old
                        // border.
                        roots[i].setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        highlights[i].setBackgroundColor(Color.TRANSPARENT);
                    }

                    // keep it for top shadow of card
                    PaintDrawable maximum = getGradient();
                    // The gradient on the container provides the card's top shadow.
                    containers[i].setBackgroundDrawable(maximum);

                    LinearLayout slot = slots[i];
                    roots[i].setClickable(true);
                    roots[i].setFocusable(false);
                    // Tapping a card first swallows one tap when listScrollState is 1, then
                    // records the chosen index and the row's top offset so the list can be
                    // restored later.
                    roots[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("INOREADER", "Show article: " + idx + "[" + listScrollState + "]");
                            if (listScrollState == 1) {
                                listScrollState = 0;
                                return;
                            }
                            InoReaderApp.dataManager.mArticlesLoading = false;
                            InoReaderApp.dataManager.article_idx = idx;
                            // The row's child index is its position minus the first visible
                            // position; position 10 with 7 first visible reads child 3, and a
                            // missing child stores 0.
                            int firstVisiblePosition = ((ListView) parent).getFirstVisiblePosition();
                            View childAt = ((ListView) parent).getChildAt(position - firstVisiblePosition);
                            InoReaderApp.dataManager.articlesScrollY = childAt != null ? childAt.getTop() : 0;
                            if (fragment instanceof ArticlesFragment) {
                                MainActivity.mNavigationDrawerFragment.setDrawerState(false);
                                // In an ArticlesFragment the drawer is closed and, unless articles
                                // open straight on the web, PageActivity is started with a custom
                                // transition.
                                if (!InoReaderApp.settings.GetOpenWebDirectly()) {
                                    Intent intent = new Intent(activity.getApplicationContext(), PageActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(2130772049, 2130772051);
                                    return;
                                }
                                // Opening on the web needs a network; without one a red toast is
                                // shown and nothing else happens.
                                if (!InoReaderApp.isNetworkConnected()) {
                                    InoToast.show(activity, activity.getResources().getString(NPFog.d(2078520888)),
                                            Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
                                            Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                                    return;
                                }
                                try {
                                    // An unread article is marked read before opening:
                                    // category_readed is set to 1 first, so the pair uses the "a"
                                    // verb, and the unread counters drop by one.
                                    if (cardArt.category_readed == 0) {
                                        cardArt.category_readed = 1;
                                        List<NameValuePair> nameValuePairs = new ArrayList<>();
                                        nameValuePairs.add(new NameValuePair(cardArt.category_readed == 0 ? "r" : "a", "user/-/state/com.google/read"));
                                        nameValuePairs.add(new NameValuePair("i", Long.toString(cardArt.id)));
                                        MessageToServer.SendEditTagToServer(nameValuePairs, null, idx);
                                        InoReaderApp.dataManager.decrementUnreadCounters(idx);
                                    }
                                    // Browser setting 2 opens the canonical link with a VIEW
                                    // intent, 1 uses custom tabs when a client is connected, and
                                    // anything else opens WebViewActivity with the link as an
                                    // extra.
                                    if (InoReaderApp.settings.GetUsedBrowser() == 2) {
                                        try {
                                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(cardArt.canonical)));
                                            activity.overridePendingTransition(2130772019, 2130772018);
                                        } catch (Exception e) {
                                            Log.e("INOREADER", "shouldOverrideUrlLoading EXCEPTION: " + e.toString());
                                        }
                                    } else if (InoReaderApp.settings.GetUsedBrowser() == 1 && InoReaderApp.mCustomTabsClient != null) {
                                        InoReaderApp.dataManager.showCustomChromeTabs(cardArt.canonical, activity);
                                    } else {
                                        Intent intent = new Intent(activity.getApplicationContext(), WebViewActivity.class);
                                        intent.putExtra("link", cardArt.canonical);
                                        activity.startActivity(intent);
                                        activity.overridePendingTransition(2130772019, 2130772018);
                                    }
                                } catch (Exception e) {
                                }
                            } else if (fragment instanceof ArtPop) {
                                // In an ArtPop host every tap opens PageActivity for the recorded
                                // index.
                                Intent intent = new Intent(activity.getApplicationContext(), PageActivity.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(2130772049, 2130772051);
                            }
                        }
                    });
                    // The slot is made visible for every card that gets content.
                    slot.setVisibility(View.VISIBLE);

                    if (isLogged) {
                        // Logged-in users can long-press a card; in an ArticlesFragment this opens
                        // the item menu for its data index, and the press is consumed in any host.
                        roots[i].setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                Log.i("INOREADER", "Show actions: " + idx);
                                if (fragment instanceof ArticlesFragment) {
                                    ((ArticlesFragment) fragment).openArtItemMenu(idx);
                                }
                                return true;
                            }
                        });
                    }

                    // A pending request for this card's actions is consumed and only logged.
                    if (showActionsIdx == idx) {
                        showActionsIdx = -1;
                        Log.i("INOREADER", "Show actions on item: " + idx);
                    }
                }

                // The row is returned once every slot has been filled or hidden.
                return rowView;
            }

            // Positions outside the range are logged and get a separate error layout in place of
            // the default one.
            Log.e("INOREADER", "AdapterArticles getView position < 0 || position >= dataSize");
            errorLayout = NPFog.d(2079962871);
            return inflater.inflate(errorLayout, null);
        } catch (Exception e) {
            // Any exception while building a row is logged with its message and replaced by the
            // layout held in errorLayout.
            Log.e("INOREADER", "AdapterArticles getView exception: " + e.toString());
            return this.inflater.inflate(errorLayout, null);
        }
    }

}
