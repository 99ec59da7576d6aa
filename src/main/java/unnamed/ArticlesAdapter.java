/*
 * Turns a Vector of feed articles into adapter rows in one of three layouts chosen by layoutMode:
 * 0 inflates item_article_list rows, 2 inflates card rows holding up to columnCount articles each,
 * and any other value inflates item_article_magazine rows. Besides real articles, the vector can
 * carry marker entries told apart by their visual field: a negative value on the last element
 * selects a footer row, 1001 and 1002 select group headers, and 1003 selects a shimmering
 * skeleton. newView reads shared static state (appState, settings, and theme colour arrays indexed
 * by currentTheme) and builds styled text through setSpannedTitleText, setSpannedAuthorText and
 * buildAnnotationText. The row count, layout mode, fade factor and card grouping are recomputed
 * only in the constructor and in notifyDataSetChanged, so getCount, getItemViewType and newView
 * follow the vector only after one of those has run.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoHighlightedSection;
import com.obroto.inoreader.shimmer.ShimmerFrameLayout;
import com.obroto.inoreader.swipelist.SwipeLayout;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

import static com.obroto.inoreader.InoReaderApp.appState;
import static com.obroto.inoreader.InoReaderApp.settings;
import static unnamed.ThemeColors.*;

/**
 * The binder field inherited from BaseListAdapter receives the ViewBinder built in the
 * constructor, and the notifyDataSetChanged override here calls the base version last, after every
 * count it depends on has been updated.
 */
public final class ArticlesAdapter extends BaseListAdapter {
    public LayoutInflater inflater = null;
    /**
     * The constructor stores the caller's Vector reference without copying it, so later changes
     * made by the caller show up here; every element is cast to InoFeedArticle, and itemCount only
     * catches up with a size change after notifyDataSetChanged.
     */
    public final Vector articles;
    public Activity activity;
    /**
     * Value returned by getCount. In list and magazine modes it equals articles.size(); in card
     * mode with several columns it counts rows, and with grouping on it is the number of entries
     * in groupedPositions.
     */
    public int itemCount = 0;
    public Fragment listener;

    /**
     * Follows appState.hasEmail() in the constructor and in each notifyDataSetChanged. When false,
     * list and magazine rows are closed and locked against swiping, cards get no long-click
     * listener, and magazine rows stop fading read articles.
     */
    public boolean swipeEnabled = true;
    /**
     * Set from the package manager's answer for the device-management system feature checked in
     * the constructor; newView copies it into isEventBar and then paints the row or card at
     * appState.selectedIndex with the selection colour or a stroked border.
     */
    public boolean isArcDevice = false;

    /**
     * Sizes come from updateTextSizes as plain numbers. TextView.setTextSize(float) reads them as
     * sp, while the setSpanned methods multiply them by display density to get pixels.
     * contentMaxLines caps the content lines of magazine rows.
     */
    public int primaryTextSize, secondaryTextSize, tertiaryTextSize, titleTextSize, contentMaxLines;
    /**
     * Character caps fixed once in the constructor: the width-based cap is used in portrait and
     * the height-based cap in any other orientation, to trim annotation and subtitle text before
     * it is styled.
     */
    public final int widthCharLimit;
    public final int heightCharLimit;
    public SwipeToLoadLayout swipeToLoadLayout;
    /**
     * The cap for the current orientation. The setSpanned methods recompute it on every call, so
     * rotating after construction switches to the other limit without rebuilding the adapter.
     */
    public int maxSmallLength;

    /**
     * isSpecialSource is set for an ArticlesFragment2. isSpecialStream turns off fading of read
     * articles.
     */
    public boolean isSpecialSource = false, isSpecialStream = false;


    /**
     * Display width in pixels, replaced in the constructor by the measured size. Card binding
     * passes it to the image loader and derives a maximum line count for text-only cards from it.
     */
    public int screenWidth = 200;
    /**
     * Written in the constructor and in notifyDataSetChanged: a search forces 1, otherwise
     * appState.syncMode is copied. Most of newView, getItemViewType, isEnabled and
     * buildAnnotationText branch on it.
     */
    public int layoutMode;
    /**
     * Number of cards per card row; newView handles 1, 2, and anything else with the three-card
     * layout. Nothing in this class changes it after the initial 1, so wider card rows depend on
     * the public field being set before notifyDataSetChanged recomputes itemCount and the groups.
     */
    public int columnCount = 1;
    public int counter = 0;
    /**
     * Maps a card row number, boxed as Integer, to an IntPair of the first article index in that
     * row and how many articles the row shows. Only notifyDataSetChanged fills it, in card mode
     * with grouping on; newView looks it up by position in the same mode.
     */
    public LinkedHashMap groupedPositions = new LinkedHashMap<>();


    /**
     * Article index whose card should trigger a one-time action, or -1 for none. When newView
     * binds the card at that index it resets the field to -1 and logs it, so the match fires once.
     */
    public int pendingActionPosition = -1;

    /**
     * The list's last scroll state (0 is idle), kept by its scroll listener.
     */
    public int lastSelectedPosition;

    /**
     * Sets string on the view with each listed substring in bold sans-serif at the view's current
     * text size. indexOf finds only the first occurrence, so a value that appears twice is bolded
     * once.
     */
    public static void highlightSubstrings(TextView text, String string, String[] substrings) {
        // The typeface is reset to normal first so that bold comes only from the spans and not
        // from a typeface set on this view earlier.
        text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);

        // Each substring is handled on its own: one that is absent yields index -1, setSpan
        // throws, and the catch leaves just that substring plain while the loop continues; a null
        // entry fails the same way.
        for (int i = 0; i < substrings.length; i++) {
            try {
                var index = string.indexOf(substrings[i]);
                // A new span object is needed for every substring, because setting a span object
                // that is already attached moves it instead of adding a second copy.
                var span = new TextAppearanceSpan("sans-serif", Typeface.BOLD, (int) text.getTextSize(), null, null);
                spannableStringBuilder.setSpan(span, index, index + substrings[i].length(), 0);
            } catch (Exception ignored) {}
        }

        text.setText(spannableStringBuilder);
    }

    /**
     * Wires the adapter to its fragment, the pull-to-load layout and the shared article vector,
     * then derives itemCount, text sizes, the stream flags, the character caps and the read fade
     * factor. It reads appState and settings directly, so both must be filled in before the
     * adapter is built.
     */
    public ArticlesAdapter(AppCompatActivity activity, Fragment fragment, SwipeToLoadLayout swipeToLoadLayout, Vector articles) {
        // The binder keeps swipe state across binds: openPosition -1 means no row is open, and
        // openLayouts collects the SwipeLayouts that notifyDataSetChanged closes on every refresh.
        ViewBinder viewBinder = new ViewBinder();
        viewBinder.openPosition = -1;
        viewBinder.openLayouts = new HashSet<>();
        viewBinder.adapter = this;
        binder = viewBinder;

        // Search results force layout mode 1 whatever the sync mode. notifyDataSetChanged applies
        // the same rule.
        layoutMode = appState.searchApplied ? 1 : appState.syncMode;

        // The inflater comes from the activity, so inflated rows take the activity's theme; every
        // row in newView is inflated with a null parent.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.listener = fragment;
        this.swipeToLoadLayout = swipeToLoadLayout;

        // Swipe actions are tied to the account having an email address; the same check is
        // repeated in notifyDataSetChanged so a sign-in after construction is picked up on the
        // next refresh.
        swipeEnabled = appState.hasEmail();

        // Any failure while querying the package manager leaves isArcDevice false, so the
        // selection highlight stays off rather than the constructor failing.
        try {
            PackageManager pm = InoReaderApp.appContext.getPackageManager();
            isArcDevice = pm.hasSystemFeature("org.chromium.arc.device_management");
        } catch (Exception e) {
            isArcDevice = false;
        }

        // The vector is kept by reference; itemCount starts as its raw size and is shrunk below
        // for multi-column cards.
        this.articles = articles;
        itemCount = articles.size();
        updateTextSizes();

        // A check on the fragment's runtime class; isSpecialSource then feeds the isSpecialStream
        // rule together with InoReaderApp.markReadEnabled.
        if (fragment instanceof ArticlesFragment2)
            isSpecialSource = true;

        // Read articles are not faded in these streams, nor in an ArticlesFragment2 when marking
        // read is off. The stream check matches by suffix of the current id.
        isSpecialStream = (appState.currentArticleId.endsWith("state/com.google/starred")
                || appState.currentArticleId.endsWith("state/com.google/trending")
                || appState.currentArticleId.endsWith("state/com.google/saved-web-pages")
                || (isSpecialSource && !InoReaderApp.markReadEnabled) );

        // cards show several articles per row, the footer item keeps its own row
        if ((layoutMode == 2) && (columnCount > 1) && (itemCount > 1)) {
            // Packs articles into rows of columnCount while a trailing footer (negative visual)
            // keeps a row of its own. With 10 entries, the last a footer, and 3 columns: (10 - 1 -
            // 1) / 3 + 1 + 1 = 4 rows, three of cards and one footer. Without a footer, 10 entries
            // give 9 / 3 + 1 = 4 rows of 3, 3, 3 and 1, since (n - 1) / c + 1 is the ceiling of n
            // / c for n of 1 or more.
            int itemsAddForFooter = (((InoFeedArticle) articles.lastElement()).visual < 0) ? 1 : 0;
            itemCount = (itemCount - 1 - itemsAddForFooter)/columnCount + 1 + itemsAddForFooter;
        }



        // The default display's size in pixels gives both screenWidth and the screen height used
        // for the landscape character cap.
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        int screenHeight = size.y;

        // A throwaway TextView at 12sp supplies the paint used to measure one lowercase i; its
        // pixel width is the unit for both character caps.
        TextView tv = new TextView(this.activity);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        Rect textBounds = new Rect();
        tv.getPaint().getTextBounds("i", 0, 1, textBounds);
        int textWidth = textBounds.width();
        // Each cap is the screen side divided by the glyph width, times 3: a 1080-pixel width and
        // a 4-pixel glyph give 270 * 3 = 810 characters. A zero width would divide by zero, so
        // both caps fall back to 1000.
        if (textWidth>0) {
            widthCharLimit = (screenWidth / textWidth) * 3;
            heightCharLimit= (screenHeight / textWidth) * 3;
        }
        else {
            widthCharLimit = 1000;
            heightCharLimit = 1000;
        }

        // Picks the cap for the orientation at construction time; setSpannedAuthorText and
        // setSpannedTitleText refresh it before each use.
        maxSmallLength = (InoReaderApp.getScreenOrientation(this.activity) == Configuration.ORIENTATION_PORTRAIT) ? widthCharLimit: heightCharLimit;
        ErrorLogger.logValue(new StringBuilder(" ===== MAX_SMALL_LENTGTH = "), maxSmallLength, "INOREADER");

        // Read rows are faded by 0.5 in theme 0 and by 0.4 in any other theme;
        // notifyDataSetChanged recomputes the same rule after a theme change.
        readFadeFactor = (currentTheme != 0) ? 0.4f : 0.5f;
    }


    /**
     * Puts listener on view in place of the one this adapter added at an earlier bind.
     */
    private static void replaceLayoutListener(View view, View.OnLayoutChangeListener listener) {
        // The listener from an earlier bind is kept as a view tag under the text_content id.
        // Removing it before adding the new one keeps a recycled view at one listener; without
        // this, every rebind would stack another listener on the same view.
        Object old = view.getTag(R.id.text_content);
        if (old instanceof View.OnLayoutChangeListener)
            view.removeOnLayoutChangeListener((View.OnLayoutChangeListener) old);
        // The tag is written before the listener is attached, so the next call always finds the
        // listener that is currently active.
        view.setTag(R.id.text_content, listener);
        view.addOnLayoutChangeListener(listener);
    }

    /**
     * Returns a new rectangular PaintDrawable whose paint shader comes from FadeGradientFactory.
     * ShapeDrawable asks its shader factory for a shader sized to the bounds whenever they change,
     * so one drawable fits any card height; card binding creates a fresh instance for every card.
     */
    public static PaintDrawable createShaderDrawable() {
        FadeGradientFactory sf = new FadeGradientFactory();
        PaintDrawable drawable = new PaintDrawable();
        drawable.setShape(new RectShape());
        drawable.setShaderFactory(sf);
        return drawable;
    }

    /**
     * Formats the age of the article at position in appState.articleList, not in this adapter's
     * vector, so card rows pass the article index rather than the row number. A position past the
     * end of that list returns an empty string.
     */
    public static String formatRelativeTime(int position) {
        String result = "";

        // Only the upper bound is checked here; callers pass row or article indices from newView,
        // which are not negative.
        if (position < appState.articleList.size()) {
            // crawlTimeMsec is turned into text and parsed as a double, then truncated to whole
            // milliseconds; text that is not numeric throws NumberFormatException, which newView's
            // catch turns into an item_empty row.
            double onlineTime = Double.parseDouble(String.valueOf(appState.articleList.get(position).crawlTimeMsec));
            long curTime = System.currentTimeMillis();
            long articleTime = (long) onlineTime;
            // Elapsed minutes truncated toward zero: 119 seconds gives 1. A crawl time in the
            // future gives a negative value.
            long timeDiffMinutes = (curTime - articleTime) / (1000*60);

            // One minute or less, including negative values, shows now, so 0m and 1m never appear.
            if (timeDiffMinutes <= 1) {
                result = "now";
            }
            else if (timeDiffMinutes < 60) {
                // From 2 to 59 minutes the count is shown with an m suffix, e.g. 45m.
                result = timeDiffMinutes +"m";
            }
            else if ((timeDiffMinutes >= 60) && (timeDiffMinutes < 60*24)) {
                // 60 to 1439 minutes become whole hours by integer division, e.g. 150 minutes
                // gives 2, passed to ViewUtils2 with the suffix h.
                result = ViewUtils2.appendLongAndSuffix(new StringBuilder(), timeDiffMinutes / 60, "h");
            }
            else if ((timeDiffMinutes >= 60*24) && (timeDiffMinutes < 60*24*7)) {
                // One to six days become whole days, e.g. 3000 minutes gives 3000 / 1440 = 2 with
                // the suffix d.
                result = ViewUtils2.appendLongAndSuffix(new StringBuilder(), timeDiffMinutes / (60 * 24), "d");
            }
            else if ((timeDiffMinutes >= 60*24*7) && (timeDiffMinutes < 60*24*7*5)) {
                // Weeks are rounded after adding 0.33, so the count moves up once the fraction
                // reaches about 0.17. Ten days is 14400 minutes: 14400 / 10080 = 1.43, plus 0.33
                // gives 1.76, rounded to 2w; eight days gives 1.14 + 0.33 = 1.47, rounded to 1w.
                var weeks = (float) timeDiffMinutes / (float) (60 * 24 * 7);
                result = (Math.round(weeks + 0.33)) +"w";
            }
            else if ((timeDiffMinutes >= 60*24*7*5)) {
                // From 35 days on, the article date is shown as month and year with
                // SimpleDateFormat MMM yyyy, using the default locale and time zone.
                Date articleDate = new Date(articleTime);
                SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy");
                result = formatter.format(articleDate);
            }
        }
        return result;
    }

    /**
     * Multiplier passed to withAlpha for read rows in list and magazine modes; set in the
     * constructor and in notifyDataSetChanged from currentTheme.
     */
    public float readFadeFactor = 0.5f;

    /** The larger side of a laid-out card, learned by CardLayoutListener; 0 until a card is measured. */
    public int cardImageMaxSize;

    /**
     * Builds the row view for position, checking in a fixed order: range, trailing footer, group
     * header outside card mode, skeleton, then the layout mode. Footers, headers and skeletons are
     * inflated anew every time, and only article rows reuse convertView. Any exception is logged
     * and replaced by the item_empty layout, so one bad article blanks its own row instead of
     * breaking the list.
     */
    @Override
    public final View newView(int position, View convertView, ViewGroup container) {

        View v;

        try {
            // A position outside 0 to itemCount - 1 returns an empty row rather than throwing,
            // since itemCount can lag behind the vector until the next notifyDataSetChanged.
            if ((position < 0) || (position >= itemCount)) {
                Logger2.error("INOREADER", "AdapterArticles getView position < 0 || position >= dataSize");
                return inflater.inflate(R.layout.item_empty, null);
            }

            String contentText = "";

            // A footer exists only as the last vector element with a negative visual, and only the
            // last row shows it; the exact negative value picks which footer layout is inflated.
            if ((position == (itemCount - 1)) && (((InoFeedArticle) articles.lastElement()).visual < 0)) {
                int lastVisual = ((InoFeedArticle) articles.lastElement()).visual;

                // -101 inflates item_article_load. Both arms of the layout-mode test set the same
                // surface colour.
                if (lastVisual == -101) {
                    v = inflater.inflate(R.layout.item_article_load, null);
                    ((TextView)v.findViewById(R.id.load)).setTextColor(surfaceTextColors[currentTheme]);
                    if (layoutMode == 2)
                        v.setBackgroundColor(surfaceColors[currentTheme]);
                    else
                        v.setBackgroundColor(surfaceColors[currentTheme]);

                    // When it is the only row and no search results are shown, the loading footer
                    // stretches to the container height and fills the empty list.
                    if ((position == 0) && (!appState.searchApplied))
                        v.setMinimumHeight(container.getHeight());

                    return v;
                }
                else if (lastVisual == -102) {

                    // -102 outside search picks an empty-state message for the current stream,
                    // tested in order by stream id suffix: starred, tags, searches, annotated,
                    // recently read, saved web pages, then the exact root stream. The first match
                    // wins, and a tags or searches stream whose subscription list already has
                    // entries falls through to the generic everything-read message.
                    if (!appState.searchApplied) {
                        v = inflater.inflate(R.layout.item_no_articles, null);

                        ImageView noItemImage = v.findViewById(R.id.no_items_iv);
                        TextView noItemTxt = v.findViewById(R.id.no_items);
                        TextView viewAllTxt = v.findViewById(R.id.view_all_txt);
                        noItemTxt.setTextColor(surfaceTextColors[currentTheme]);
                        viewAllTxt.setBackground(null);
                        viewAllTxt.setTextColor(linkColors[currentTheme]);
                        viewAllTxt.setText(this.activity.getString(R.string.item_view_all));
                        // Footer action code 0 is attached to the view-all link here; several
                        // branches below hide the link or reuse it as a button with other text.
                        viewAllTxt.setOnClickListener(new FooterClickListener(this, 0));

                        // On the only row, the footer is sized to the container height minus its
                        // vertical padding, so the message fills the empty list without making it
                        // scroll.
                        if (position == 0) {
                            if (!appState.searchApplied)
                                v.setMinimumHeight(container.getHeight() - container.getPaddingTop() - container.getPaddingBottom());
                            else
                                v.setMinimumHeight((int) (this.activity.getResources().getDisplayMetrics().density * 80.0f));
                        }

                        // Scans appState.subscriptionList for any entry whose thumbnail is tag;
                        // every element is cast to ArticleState, and the loop stops at the first
                        // hit.
                        boolean isTagsEmpty = true;
                        for (Object feedEntry : appState.subscriptionList) {
                            if (((ArticleState) feedEntry).thumbnail.equals("tag")) {
                                isTagsEmpty = false;
                                break;
                            }
                        }

                        // Same scan for an active_search thumbnail; these two flags let the tags
                        // and searches streams show their own message only when the user has none.
                        boolean isSearchesEmpty = true;
                        for (Object feedEntry : appState.subscriptionList) {
                            if (((ArticleState) feedEntry).thumbnail.equals("active_search")) {
                                isSearchesEmpty = false;
                                break;
                            }
                        }

                        if (appState.searchApplied) {
                            noItemImage.setVisibility(View.GONE);
                            noItemTxt.setVisibility(View.VISIBLE);
                            noItemTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            noItemTxt.setTextColor(mutedColors[currentTheme]);
                            noItemTxt.setTextSize(12);
                            noItemTxt.setText(this.activity.getResources().getString(R.string.item_no_articles));
                            viewAllTxt.setVisibility(View.GONE);
                        }
                        else if (appState.currentArticleId.endsWith("state/com.google/starred")) {
                            // The starred stream shows its own icon and a two-part message; the
                            // view-all link is hidden.
                            noItemImage.setVisibility(View.VISIBLE);
                            noItemImage.setImageResource(emptyStarDrawableIds[currentTheme]);
                            noItemTxt.setVisibility(View.VISIBLE);

                            String text1 = this.activity.getResources().getString(R.string.item_no_stars_1);
                            String text2 = "\n\n" + this.activity.getResources().getString(R.string.item_no_stars_2);

                            SpannableString spannableString = new SpannableString(text1 + text2);
                            var text1size = (int) noItemTxt.getTextSize();
                            // The headline keeps the view's own text size in pixels, while the
                            // explanation is 12dp converted to pixels, e.g. 33 pixels at density
                            // 2.75. The second span covers text2 including its two leading line
                            // breaks.
                            var text2Size = (int) (this.activity.getResources().getDisplayMetrics().density * 12f);

                            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, text1size, null, null), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, text2Size, null, null), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            noItemTxt.setText(spannableString);
                            viewAllTxt.setVisibility(View.GONE);
                        }
                        else if (isTagsEmpty && appState.currentArticleId.endsWith("state/com.google/tags")) {
                            // The tags branch is reached only when no tag subscriptions exist,
                            // because isTagsEmpty is part of its condition.
                            noItemImage.setVisibility(View.VISIBLE);
                            noItemImage.setImageResource(emptyTagDrawableIds[currentTheme]);
                            noItemTxt.setVisibility(View.VISIBLE);

                            String text1 = this.activity.getResources().getString(R.string.item_no_tags_1);
                            String text2 = "\n\n" + this.activity.getResources().getString(R.string.item_no_tags_2);

                            SpannableString spannableString = new SpannableString(text1 + text2);

                            var text1size = (int) noItemTxt.getTextSize();
                            var text2Size = (int) (this.activity.getResources().getDisplayMetrics().density * 12f);

                            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, text1size, null, null), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, text2Size, null, null), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            noItemTxt.setText(spannableString);
                            viewAllTxt.setVisibility(View.GONE);
                        }
                        else if (isSearchesEmpty && appState.currentArticleId.endsWith("state/com.google/searches")) {
                            // The searches branch likewise needs isSearchesEmpty; its second part
                            // joins two strings with a space before the blank-line separator is
                            // counted into text2.
                            noItemImage.setVisibility(View.VISIBLE);
                            noItemImage.setImageResource(emptySearchDrawableIds[currentTheme]);
                            noItemTxt.setVisibility(View.VISIBLE);

                            String text1 = this.activity.getResources().getString(R.string.item_no_searches_1);

                            String operator = this.activity.getResources().getString(R.string.item_no_searches_2) +" ";
                            String keyword = this.activity.getResources().getString(R.string.item_no_searches_3);
                            String text2 = "\n\n" + operator + keyword;

                            SpannableString spannableString = new SpannableString(text1 + text2);
                            var text1size = (int) noItemTxt.getTextSize();
                            var text2Size = (int) (this.activity.getResources().getDisplayMetrics().density * 12f);

                            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, text1size, null, null), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, text2Size, null, null), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            noItemTxt.setText(spannableString);
                            viewAllTxt.setVisibility(View.GONE);
                        }
                        else if (appState.currentArticleId.endsWith("state/com.google/annotated")) {
                            noItemImage.setVisibility(View.VISIBLE);
                            // The annotated stream reuses the search icon set and the same bold
                            // headline plus 12dp explanation layout.
                            noItemImage.setImageResource(searchDrawableIds[currentTheme]);
                            noItemTxt.setVisibility(View.VISIBLE);

                            String text1 = this.activity.getResources().getString(R.string.item_annotated);
                            String text2 = "\n\n" + this.activity.getResources().getString(R.string.text_highlight_essential_sections);

                            SpannableString spannableString = new SpannableString(text1 +text2);
                            var text1size = (int) noItemTxt.getTextSize();
                            var text2Size = (int) (this.activity.getResources().getDisplayMetrics().density * 12f);

                            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, text1size, null, null), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, text2Size, null, null), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            noItemTxt.setText(spannableString);

                            // Pro accounts see no button; other accounts get the link restyled as
                            // a rounded, link-coloured button whose text asks to update the plan.
                            if (appState.isProAccount())
                                viewAllTxt.setVisibility(View.GONE);
                            else {
                                viewAllTxt.setVisibility(View.VISIBLE);

                                GradientDrawable gradientDrawable = new GradientDrawable();
                                gradientDrawable.setColor(linkColors[currentTheme]);
                                gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(5));
                                viewAllTxt.setBackground(gradientDrawable);
                                viewAllTxt.setTextColor(lightTextColors[currentTheme]);
                                viewAllTxt.setText(this.activity.getString(R.string.menu_item_update_plan));
                                // The upsell is reported every time this footer view is built, not
                                // once per session from here.
                                ReviewPrompt.reportSessionUpsell("annotations upgrade");
                            }
                        }
                        else if (appState.currentArticleId.endsWith("state/com.google/recently-read")) {
                            // Recently read stream: own icon, two-part message, no link.
                            noItemImage.setVisibility(View.VISIBLE);
                            noItemImage.setImageResource(emptyRecentReadDrawableIds[currentTheme]);
                            noItemTxt.setVisibility(View.VISIBLE);

                            String text1 = this.activity.getResources().getString(R.string.item_no_recently_read_1);
                            String text2 = "\n\n" + this.activity.getResources().getString(R.string.item_no_recently_read_2);

                            SpannableString spannableString = new SpannableString(text1 + text2);
                            var text1size = (int) noItemTxt.getTextSize();
                            var text2Size = (int) (this.activity.getResources().getDisplayMetrics().density * 12f);

                            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, text1size, null, null), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, text2Size, null, null), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            noItemTxt.setText(spannableString);
                            viewAllTxt.setVisibility(View.GONE);
                        }
                        else if (appState.currentArticleId.endsWith("state/com.google/saved-web-pages")) {
                            // Saved web pages stream: own icon, two-part message, no link.
                            noItemImage.setVisibility(View.VISIBLE);
                            noItemImage.setImageResource(emptySavedWebPageDrawableIds[currentTheme]);
                            noItemTxt.setVisibility(View.VISIBLE);

                            String text1 = this.activity.getResources().getString(R.string.item_no_saved_pages_1);
                            String text2 = "\n\n" + this.activity.getResources().getString(R.string.item_no_saved_pages_2);

                            SpannableString spannableString = new SpannableString(text1 + text2);
                            var text1size = (int) noItemTxt.getTextSize();
                            var text2size = (int) (this.activity.getResources().getDisplayMetrics().density * 12f);

                            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, text1size, null, null), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, text2size, null, null), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            noItemTxt.setText(spannableString);
                            viewAllTxt.setVisibility(View.GONE);
                        }
                        else if (appState.currentArticleId.equals("state/com.google/root") && (appState.subscriptionList.size() < 1)) {
                            // Uses equals rather than endsWith, so only the exact root stream with
                            // an empty subscription list gets the discover button.
                            noItemImage.setVisibility(View.VISIBLE);
                            noItemImage.setImageResource(emptyNewsSubscriptionsDrawableIds[currentTheme]);
                            noItemTxt.setVisibility(View.VISIBLE);

                            String text1 = this.activity.getResources().getString(R.string.item_no_articles_subscriptions_1);
                            String text2 = "\n\n" + this.activity.getResources().getString(R.string.item_no_articles_subscriptions_2);

                            SpannableString spannableString = new SpannableString(text1 + text2);
                            var text1size = (int) noItemTxt.getTextSize();
                            var text2Size = (int) (this.activity.getResources().getDisplayMetrics().density * 12f);

                            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, text1size, null, null), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, text2Size, null, null), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            noItemTxt.setText(spannableString);
                            viewAllTxt.setVisibility(View.VISIBLE);

                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(linkColors[currentTheme]);
                            gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(5));
                            viewAllTxt.setBackground(gradientDrawable);
                            viewAllTxt.setTextColor(lightTextColors[currentTheme]);
                            viewAllTxt.setText(this.activity.getString(R.string.text_discover));
                        }
                        else {
                            // Fallback for every other stream. Only the headline is set here; its
                            // colour was set when the footer was first styled above.
                            noItemImage.setVisibility(View.VISIBLE);
                            noItemImage.setImageResource(emptyNewsFeedDrawableIds[currentTheme]);
                            noItemTxt.setTypeface(Typeface.defaultFromStyle (Typeface.BOLD));
                            noItemTxt.setText(this.activity.getResources().getString(R.string.item_everything_read));

                            // The view-all link appears only when an article filter is active,
                            // reusing the footer action 0 listener attached above.
                            if (settings.articlesFilter != 0)
                                viewAllTxt.setVisibility(View.VISIBLE);
                            else
                                viewAllTxt.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // For search results the empty footer shows a no-results notice with four
                        // suggestions in place of the empty-stream messages.
                        v = inflater.inflate(R.layout.item_no_search_articles, null);
                        // Rounded 5dp background for the no-results notice, in the alternate row
                        // tint.
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(altRowTintColors[currentTheme]);
                        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(5));

                        // One drawable object is shared by all four suggestion bullets; they are
                        // drawn with the same 3dp-rounded surface text colour.
                        GradientDrawable gradientDrawableDot = new GradientDrawable();
                        gradientDrawableDot.setColor(surfaceTextColors[currentTheme]);
                        gradientDrawableDot.setCornerRadius(DisplayUtils.dpToPx(3));

                        ((TextView)v.findViewById(R.id.tv_no_search_articles)).setTextColor(surfaceTextColors[currentTheme]);
                        ((TextView)v.findViewById(R.id.tv_no_search_articles)).setBackground(gradientDrawable);

                        ((TextView)v.findViewById(R.id.tv_suggestions)).setTextColor(surfaceTextColors[currentTheme]);

                        ((LinearLayout)v.findViewById(R.id.ll_suggestion_dot_1)).setBackground(gradientDrawableDot);
                        ((TextView)v.findViewById(R.id.tv_suggestion_text_1)).setTextColor(surfaceTextColors[currentTheme]);

                        ((LinearLayout)v.findViewById(R.id.ll_suggestion_dot_2)).setBackground(gradientDrawableDot);
                        ((TextView)v.findViewById(R.id.tv_suggestion_text_2)).setTextColor(surfaceTextColors[currentTheme]);

                        ((LinearLayout)v.findViewById(R.id.ll_suggestion_dot_3)).setBackground(gradientDrawableDot);
                        ((TextView)v.findViewById(R.id.tv_suggestion_text_3)).setTextColor(surfaceTextColors[currentTheme]);

                        ((LinearLayout)v.findViewById(R.id.ll_suggestion_dot_4)).setBackground(gradientDrawableDot);
                        ((TextView)v.findViewById(R.id.tv_suggestion_text_4)).setTextColor(surfaceTextColors[currentTheme]);

                        ((TextView)v.findViewById(R.id.tv_suggestions)).setText(this.activity.getResources().getString(R.string.text_our_suggestions));

                        // A null search query is shown as an empty term.
                        String searchTerm = appState.searchQuery;
                        if (searchTerm == null)
                            searchTerm = "";

                        String searchLanguage = "";
                        // A blank language code means no language filter and shows the
                        // all-languages label; any other code is looked up in
                        // appState.languageNames.
                        if (ArticleTextUtils.isBlank(appState.searchFilter.languageCode))
                            searchLanguage = this.activity.getResources().getString(R.string.text_all_languages);
                        else
                            searchLanguage = appState.languageNames.get(appState.searchFilter.languageCode);

                        String searchSource = "";
                        // Premium accounts show a fixed source name; other accounts show the title
                        // of the search filter.
                        if (appState.isPremium)
                            searchSource = "Inoreader's Database";
                        else
                            searchSource = appState.searchFilter.title;

                        // The search term, language and source are formatted into the template and
                        // then bolded where each first appears in the formatted text; an empty
                        // term bolds nothing.
                        String textString = String.format(this.activity.getResources().getString(R.string.text_sorry_there_are_no_articles), searchTerm, searchLanguage, searchSource);
                        highlightSubstrings(v.findViewById(R.id.tv_no_search_articles), textString, new String[]{searchTerm, searchLanguage, searchSource});

                        // Each suggestion template takes one sub-phrase, and that same phrase is
                        // passed back to highlightSubstrings so it is the part shown in bold.
                        String text = String.format(this.activity.getResources().getString(R.string.text_suggestion_1), this.activity.getResources().getString(R.string.text_suggestion_1_sub));
                        highlightSubstrings(v.findViewById(R.id.tv_suggestion_text_1), text, new String[]{this.activity.getResources().getString(R.string.text_suggestion_1_sub)});

                        text = String.format(this.activity.getResources().getString(R.string.text_suggestion_2), this.activity.getResources().getString(R.string.text_suggestion_2_sub));
                        highlightSubstrings(v.findViewById(R.id.tv_suggestion_text_2), text, new String[]{this.activity.getResources().getString(R.string.text_suggestion_2_sub)});

                        text = String.format(this.activity.getResources().getString(R.string.text_suggestion_3), this.activity.getResources().getString(R.string.text_suggestion_3_sub));
                        highlightSubstrings(v.findViewById(R.id.tv_suggestion_text_3), text, new String[]{this.activity.getResources().getString(R.string.text_suggestion_3_sub)});

                        text = String.format(this.activity.getResources().getString(R.string.text_suggestion_4), this.activity.getResources().getString(R.string.text_suggestion_4_sub));
                        highlightSubstrings(v.findViewById(R.id.tv_suggestion_text_4), text, new String[]{this.activity.getResources().getString(R.string.text_suggestion_4_sub)});

                        // The second suggestion row is hidden for premium accounts.
                        v.findViewById(R.id.ll_suggestion_2).setVisibility(appState.isPremium ? View.GONE: View.VISIBLE);

                    }
                    return v;
                }
                else if (lastVisual == -103) {
                    // -103 inflates the no-connection footer; as with -101, it stretches to the
                    // container height only when it is the sole row and no search is applied.
                    v = inflater.inflate(R.layout.item_no_connection, null);
                    if ((position == 0) && (!appState.searchApplied))
                        v.setMinimumHeight(container.getHeight());

                    if (layoutMode == 2)
                        v.setBackgroundColor(surfaceColors[currentTheme]);
                    else
                        v.setBackgroundColor(surfaceColors[currentTheme]);

                    ((ImageView)v.findViewById(R.id.img_no_connection)).setAlpha(0.2f);
                    // The icon is dimmed to 0.2 alpha and tinted with the surface text colour.
                    ImageView ivNoConnection = (ImageView)v.findViewById(R.id.img_no_connection);
                    ivNoConnection.setColorFilter(surfaceTextColors[currentTheme]);

                    ((TextView)v.findViewById(R.id.txt_no_connection_title)).setTextColor(surfaceTextColors[currentTheme]);

                    TextView tvTip2 = (TextView)v.findViewById(R.id.txt_no_connection_subtitle);
                    tvTip2.setTextColor(mutedColors[currentTheme]);

                    // The tip starts with a label plus colon and space; only that prefix is bolded
                    // by the span below, and the rest stays normal.
                    String tip1Text = this.activity.getResources().getString(R.string.text_1083) +": ";

                    TextView tvTip1 = (TextView)v.findViewById(R.id.txt_no_connection_tip);
                    tvTip1.setTextColor(surfaceTextColors[currentTheme]);
                    tvTip1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    // The bold span spans exactly the label and its separator, because its end is
                    // tip1Text.length() and the following text is appended after it.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tip1Text + this.activity.getResources().getString(R.string.text_1084));
                    var wt = new TextAppearanceSpan("sans-serif", Typeface.BOLD, (int) tvTip1.getTextSize(), null, null);
                    spannableStringBuilder.setSpan(wt, 0, (tip1Text).length(), 0);
                    tvTip1.setText(spannableStringBuilder);

                    TextView tvNoConnectionButton = (TextView)v.findViewById(R.id.txt_no_connection_button);
                    tvNoConnectionButton.setTextColor(linkColors[currentTheme]);
                    // The button text is underlined over its whole length and wired to footer
                    // action code 1.
                    SpannableString spannableString = new SpannableString(this.activity.getResources().getString(R.string.text_1085));
                    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                    tvNoConnectionButton.setText(spannableString);
                    tvNoConnectionButton.setOnClickListener(new FooterClickListener(this, 1));
                    return v;
                }
                else if (lastVisual == -107) {
                    // Outside search results, the older-articles footer fills the container height. The
                    // label string depends on searchApplied.
                    v = inflater.inflate(R.layout.item_download_older, null);
                    if (!appState.searchApplied)
                        v.setMinimumHeight(container.getHeight());

                    if (appState.searchApplied)
                        ((TextView)v.findViewById(R.id.txt_download_older)).setText(this.activity.getResources().getString(R.string.text_more_articles));
                    else
                        ((TextView)v.findViewById(R.id.txt_download_older)).setText(this.activity.getResources().getString(R.string.text_older_articles));

                    ((TextView)v.findViewById(R.id.txt_download_older)).setTextColor(linkColors[currentTheme]);
                    ((TextView)v.findViewById(R.id.txt_download_older)).setOnClickListener(new FooterClickListener(this, 2));

                    if (layoutMode == 2)
                        v.setBackgroundColor(surfaceColors[currentTheme]);
                    else
                        v.setBackgroundColor(surfaceColors[currentTheme]);

                    return v;
                }
                else if (lastVisual == -108) {
                    // -108 always takes the full container height, whatever its position or the
                    // search state.
                    v = inflater.inflate(R.layout.item_no_more_articles, null);
                    v.setMinimumHeight(container.getHeight());

                    ((TextView)v.findViewById(R.id.txt_no_more_articles)).setText(this.activity.getResources().getString(R.string.text_no_more_articles));
                    ((TextView)v.findViewById(R.id.txt_no_more_articles)).setTextColor(mutedColors[currentTheme]);

                    if (layoutMode == 2)
                        v.setBackgroundColor(surfaceColors[currentTheme]);
                    else
                        v.setBackgroundColor(surfaceColors[currentTheme]);

                    return v;
                }
                // A negative visual that matches none of the codes above returns null to the list.
                return null;
            }


            // From here on, position indexes the vector directly, which holds in list and magazine
            // modes; card mode works out its own indices from the row further below.
            InoFeedArticle article = (InoFeedArticle) this.articles.get(position);
            int mode = layoutMode;

            // group headers outside of the card layout
            if (mode != 2) {
                // Outside card mode, 1001 headers show origin_title with the image at hrefImageUrl
                // and 1002 headers show title with the image hidden. Both are disabled and not
                // clickable, so taps and long presses on them are ignored.
                if (article.visual == 1001) {
                    v = inflater.inflate(R.layout.item_list_art_group, null);
                    ((TextView) v.findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    ((TextView) v.findViewById(R.id.text)).setText(article.origin_title);
                    ((TextView) v.findViewById(R.id.text)).setTextColor(surfaceTextColors[currentTheme]);
                    if (layoutMode == 2)
                        v.setBackgroundColor(surfaceColors[currentTheme]);
                    else
                        v.setBackgroundColor(inputColors[currentTheme]);

                    // ArticleImageLoader loads the header image into the freshly inflated view.
                    ArticleImageLoader.loadImage(article.hrefImageUrl, (ImageView) v.findViewById(R.id.image));
                    v.setEnabled(false);
                    v.setClickable(false);
                    v.setLongClickable(false);
                    return v;
                }
                // The 1002 header inflates the same layout as 1001 but hides its image view.
                if (article.visual == 1002) {
                    v = inflater.inflate(R.layout.item_list_art_group, null);
                    ((TextView) v.findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    ((TextView) v.findViewById(R.id.text)).setText(article.title);
                    ((TextView) v.findViewById(R.id.text)).setTextColor(surfaceTextColors[currentTheme]);
                    if (layoutMode == 2)
                        v.setBackgroundColor(surfaceColors[currentTheme]);
                    else
                        v.setBackgroundColor(inputColors[currentTheme]);

                    v.findViewById(R.id.image).setVisibility(View.GONE);
                    v.setEnabled(false);
                    v.setClickable(false);
                    v.setLongClickable(false);
                    return v;
                }
            }

            // loading placeholder
            if (article.visual == 1003) {
                // One rounded placeholder drawable, in the divider colour, is shared by every
                // block of the skeleton row.
                GradientDrawable placeholder = new GradientDrawable();
                placeholder.setColor(dividerColors[currentTheme]);
                placeholder.setCornerRadius(DisplayUtils.dpToPx(5));

                // List mode uses a two-line skeleton; its shimmer is started here because the view
                // is new on every bind.
                if (layoutMode == 0) {
                    v = inflater.inflate(R.layout.item_art_skeleton_list, null);
                    v.setBackgroundColor(surfaceColors[currentTheme]);
                    v.findViewById(R.id.text_line_1).setBackground(placeholder);
                    v.findViewById(R.id.text_line_2).setBackground(placeholder);
                    v.setEnabled(false);
                    v.setClickable(false);
                    v.setLongClickable(false);
                    ((ShimmerFrameLayout) v.findViewById(R.id.shimmer_view_container)).startShimmer();
                    return v;
                }
                // Any mode other than 0 and 2 uses the magazine skeleton, with an image block and
                // three text lines.
                if (layoutMode != 2) {
                    v = inflater.inflate(R.layout.item_art_skeleton_magazine, null);
                    v.setBackgroundColor(surfaceColors[currentTheme]);
                    v.findViewById(R.id.image).setBackground(placeholder);
                    v.findViewById(R.id.text_line_1).setBackground(placeholder);
                    v.findViewById(R.id.text_line_2).setBackground(placeholder);
                    v.findViewById(R.id.text_line_3).setBackground(placeholder);
                    v.setEnabled(false);
                    v.setClickable(false);
                    v.setLongClickable(false);
                    ((ShimmerFrameLayout) v.findViewById(R.id.shimmer_view_container)).startShimmer();
                    return v;
                }
                // Card skeletons follow columnCount: one block for 1, two for 2, and three for any
                // other value.
                if (columnCount == 1) {
                    v = inflater.inflate(R.layout.item_art_skeleton_card, null);
                    v.setBackgroundColor(surfaceColors[currentTheme]);
                    v.findViewById(R.id.card_content).setBackground(placeholder);
                    v.setEnabled(false);
                    v.setClickable(false);
                    v.setLongClickable(false);
                    ((ShimmerFrameLayout) v.findViewById(R.id.shimmer_view_container)).startShimmer();
                    return v;
                }
                if (columnCount == 2) {
                    v = inflater.inflate(R.layout.item_art_skeleton_card2, null);
                    v.setBackgroundColor(surfaceColors[currentTheme]);
                    v.findViewById(R.id.card_content_1).setBackground(placeholder);
                    v.findViewById(R.id.card_content_2).setBackground(placeholder);
                    v.setEnabled(false);
                    v.setClickable(false);
                    v.setLongClickable(false);
                    ((ShimmerFrameLayout) v.findViewById(R.id.shimmer_view_container_1)).startShimmer();
                    ((ShimmerFrameLayout) v.findViewById(R.id.shimmer_view_container_2)).startShimmer();
                    return v;
                }
                v = inflater.inflate(R.layout.item_art_skeleton_card3, null);
                v.setBackgroundColor(surfaceColors[currentTheme]);
                v.findViewById(R.id.card_content_1).setBackground(placeholder);
                v.findViewById(R.id.card_content_2).setBackground(placeholder);
                v.findViewById(R.id.card_content_3).setBackground(placeholder);
                v.setEnabled(false);
                v.setClickable(false);
                v.setLongClickable(false);
                ((ShimmerFrameLayout) v.findViewById(R.id.shimmer_view_container_1)).startShimmer();
                ((ShimmerFrameLayout) v.findViewById(R.id.shimmer_view_container_2)).startShimmer();
                ((ShimmerFrameLayout) v.findViewById(R.id.shimmer_view_container_3)).startShimmer();
                return v;
            }

            // Copied from isArcDevice; when true, the row or card at appState.selectedIndex gets
            // the selection colour instead of the pressed-state background.
            boolean isEventBar = isArcDevice;

            // List mode reuses convertView when given one; getItemViewType gives list rows and
            // list-mode skeletons the same type, so a recycled view can lack the swipe frame.
            if (mode == 0) {
                if (convertView == null) {
                    v = inflater.inflate(R.layout.item_article_list, null);
                } else {
                    v = convertView;
                }

                // A recycled skeleton row has no art_item_list_swipe frame, so a fresh list row is
                // inflated instead of binding into the wrong layout.
                FrameLayout swipeFrame = (FrameLayout) v.findViewById(R.id.art_item_list_swipe);
                if (swipeFrame == null) {
                    v = inflater.inflate(R.layout.item_article_list, null);
                }

                // The selection colour is used only for the selected index on such devices; other
                // rows get a pressed-state background that fades between the stroke and surface
                // colours.
                if (isEventBar && (appState.selectedIndex == position))
                    v.findViewById(R.id.content).setBackgroundColor(selectedColors[currentTheme]);
                else
                    setPressedBackgroundWithFade(v.findViewById(R.id.content), strokeColors[currentTheme], surfaceColors[currentTheme], 0);

                // Guards against position running past the vector, which can happen when itemCount
                // was not refreshed after the vector shrank.
                if (position >= this.articles.size())
                    return inflater.inflate(R.layout.item_empty, null);

                // Binding marks the article as seen in memory, so every article bound into a row,
                // including ones only scrolled past, ends up with category_seen set to 1.
                article.category_seen = 1;
                String title = article.origin_title;

                TextView titleTextView = v.findViewById(R.id.title_txt);
                TextView separatorTextView = v.findViewById(R.id.date);
                TextView shortContentTextView = v.findViewById(R.id.content_txt);

                ImageView starImage = (ImageView) v.findViewById(R.id.image_star_lg);
                // Any running animation on the star is cleared first, because the recycled view
                // may still carry one from an earlier bind.
                starImage.clearAnimation();
                starImage.setColorFilter(yellowColors[currentTheme]);
                if (article.category_fav != 0) {
                    starImage.setVisibility(View.VISIBLE);
                    starImage.setImageResource(R.drawable.ic_star_border);
                }
                else
                    starImage.setVisibility(View.GONE);

                // The downloaded icon is shown only for articles stored in the local database.
                ImageView offlineImage = (ImageView) v.findViewById(R.id.image_offline);
                if (article.localDB) {
                    offlineImage.setVisibility(View.VISIBLE);
                    offlineImage.setImageResource(R.drawable.ic_downloaded);
                }
                else
                    offlineImage.setVisibility(View.GONE);

                ImageView magicImage = (ImageView) v.findViewById(R.id.image_magic);
                TextView magicContentTextView = v.findViewById(R.id.text_magic);
                // The popularity marker needs the setting on and a positive score; setting 1 shows
                // the icon alone, and any other non-zero setting adds the formatted count.
                if ( (settings.popularityIndicator != 0) && (article.score > 0) ) {
                    magicImage.setVisibility(View.VISIBLE);
                    magicContentTextView.setVisibility( (settings.popularityIndicator == 1)? View.GONE: View.VISIBLE);
                    magicContentTextView.setText(DisplayUtils.formatCount(article.score));
                    // The icon and its tint follow scoreIcon: gray, orange and red use the
                    // trending icon in matching colours, fire uses the fire icon, and any other
                    // value hides both views.
                    if (article.scoreIcon.equals("gray")) {
                        magicImage.setImageResource(R.drawable.ic_action_trending);
                        magicImage.setColorFilter(slateColors[currentTheme]);
                    }
                    else if (article.scoreIcon.equals("orange")) {
                        magicImage.setImageResource(R.drawable.ic_action_trending);
                        magicImage.setColorFilter(orangeColors[currentTheme]);
                    }
                    else if (article.scoreIcon.equals("red")) {
                        magicImage.setImageResource(R.drawable.ic_action_trending);
                        magicImage.setColorFilter(errorRedColors[currentTheme]);
                    }
                    else if (article.scoreIcon.equals("fire")) {
                        magicImage.setImageResource(R.drawable.ic_orange_fire);
                        magicImage.setColorFilter(errorDarkColors[currentTheme]);
                    }
                    else {
                        magicImage.setVisibility(View.GONE);
                        magicContentTextView.setVisibility(View.GONE);
                    }
                }
                else {
                    magicImage.setVisibility(View.GONE);
                    magicContentTextView.setVisibility(View.GONE);
                }

                // read articles are faded
                int textColor, grayTextColor, annotationTextColor;
                // In list mode, fading depends only on the read flag and isSpecialStream, unlike
                // magazine mode, which also needs swipeEnabled.
                if (!isSpecialStream && (article.category_readed != 0)) {
                    textColor = withAlpha(surfaceTextColors[currentTheme], readFadeFactor);
                    grayTextColor = withAlpha(mutedColors[currentTheme], readFadeFactor);
                    annotationTextColor = withAlpha(borderColors[currentTheme], readFadeFactor);
                }
                else {
                    textColor = surfaceTextColors[currentTheme];
                    grayTextColor = mutedColors[currentTheme];
                    annotationTextColor = borderColors[currentTheme];
                }

                // Typefaces are set on every bind, because the spanned text helpers and other
                // paths change them on recycled views.
                shortContentTextView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                titleTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                separatorTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

                shortContentTextView.setTextColor(textColor);
                titleTextView.setTextColor(grayTextColor);
                separatorTextView.setTextColor(grayTextColor);
                magicContentTextView.setTextColor(grayTextColor);

                titleTextView.setText(title);
                // The source title sits in the small grey line, followed by a slash and the
                // relative age from formatRelativeTime.
                separatorTextView.setText(" / " + formatRelativeTime(position));

                // Right-to-left articles align their content to the right; every other direction
                // value aligns left.
                if (article.direction.equals("rtl"))
                    shortContentTextView.setGravity(Gravity.RIGHT);
                else
                    shortContentTextView.setGravity(Gravity.LEFT);

                // Non-microblog rows show the article title in the content view; microblog rows
                // show the author, the handle and, when no annotation is present, the article
                // text.
                boolean isMicroblog = article.articleType.equals("microblog");
                String annotationText = article.textContent;
                if (!isMicroblog) {
                    // An annotation line appears above the content when buildAnnotationText
                    // returns text, and the content is then limited to three lines.
                    SpannableStringBuilder annotation = buildAnnotationText(article);
                    if (annotation != null) {
                        TextView annotationTextView = (TextView) v.findViewById(R.id.annotation_txt);
                        annotationTextView.setVisibility(View.VISIBLE);
                        annotationTextView.setTextColor(annotationTextColor);
                        annotationTextView.setText(annotation);
                        shortContentTextView.setMaxLines(3);
                    }
                    else {
                        v.findViewById(R.id.annotation_txt).setVisibility(View.GONE);
                    }

                    // Passes the title with an empty subtitle, so only the title line is built;
                    // its colour is read back from the view, which was just set to textColor.
                    setSpannedTitleText(article, shortContentTextView, article.title, "", primaryTextSize, 0, shortContentTextView.getCurrentTextColor(), 0, article.commentsCount > 0);
                }
                else {
                    // Microblog rows use the same annotation rule, but the article text is used as
                    // content only when no annotation takes its place.
                    SpannableStringBuilder annotation = buildAnnotationText(article);
                    if (annotation != null) {
                        TextView annotationTextView = (TextView) v.findViewById(R.id.annotation_txt);
                        annotationTextView.setVisibility(View.VISIBLE);
                        annotationTextView.setTextColor(annotationTextColor);
                        annotationTextView.setText(annotation);
                        shortContentTextView.setMaxLines(3);
                    }
                    else {
                        v.findViewById(R.id.annotation_txt).setVisibility(View.GONE);
                        // contentText stays empty while an annotation is shown, so
                        // setSpannedAuthorText then adds no text block under the author line.
                        contentText = annotationText;
                    }

                    // The author is the bold first part and the handle is appended as a grey
                    // handle; all three sizes are multiplied by density inside the call.
                    setSpannedAuthorText(article, shortContentTextView, article.author, article.authorHandle, contentText, primaryTextSize, secondaryTextSize, tertiaryTextSize, textColor, grayTextColor, annotationTextColor, article.commentsCount > 0);
                }

                titleTextView.setTextSize(titleTextSize);
                separatorTextView.setTextSize(titleTextSize);

                // Swipe layouts are reconfigured from scratch on every bind, since recycled rows
                // carry the edges and listeners of whatever article they showed before.
                if (this.swipeEnabled) {
                    SwipeLayout itemLayout = (SwipeLayout) v.findViewById(R.id.art_item_list_swipe);

                    itemLayout.clickToClose = true;
                    itemLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

                    // Clearing the edges and listeners first keeps a recycled row from holding a
                    // previous article's listener alongside the new one.
                    itemLayout.clearDragEdge();
                    itemLayout.removeAllSwipeListener();
                    itemLayout.setSwipeEnabled(true);

                    // The left mark-read edge needs marking enabled and canBeMarked on
                    // appState.articleList at the same position, so the two lists are expected to
                    // share indices; its icon shows a check for unread articles and an empty
                    // circle for read ones.
                    if (InoReaderApp.markReadEnabled && appState.articleList.get(position).canBeMarked) {
                        itemLayout.addDrag(SwipeLayout.DragEdge.Left, v.findViewById(R.id.left_wrapper));
                        itemLayout.leftBackgroundColor = outlineColors[currentTheme];
                        itemLayout.leftActiveColor = navColors[currentTheme];
                        itemLayout.findViewById(R.id.left_wrapper).setBackgroundColor(itemLayout.leftBackgroundColor);
                        ((ImageView) itemLayout.findViewById(R.id.read_img)).setColorFilter(lightTextColors[currentTheme]);
                        ((ImageView) itemLayout.findViewById(R.id.read_img)).setImageResource((article.category_readed == 0) ? R.drawable.ic_check_circle_outline_24dp: R.drawable.ic_circle_outline_24dp);
                    }

                    // The right star edge is always added; its icon offers starring for unstarred
                    // articles and unstarring for starred ones.
                    itemLayout.addDrag(SwipeLayout.DragEdge.Right, v.findViewById(R.id.right_wrapper));
                    itemLayout.rightBackgroundColor = outlineColors[currentTheme];
                    itemLayout.rightActiveColor = linkColors[currentTheme];
                    itemLayout.findViewById(R.id.right_wrapper).setBackgroundColor(itemLayout.rightBackgroundColor);
                    ((ImageView) itemLayout.findViewById(R.id.star_img)).setColorFilter(lightTextColors[currentTheme]);
                    ((ImageView) itemLayout.findViewById(R.id.star_img)).setImageResource((article.category_fav == 0) ? R.drawable.ic_star_outline_24dp: R.drawable.ic_remove_star_24);

                    // The listener gets the row's text and star views so it can update them in
                    // place after a swipe action.
                    itemLayout.addSwipeListener(new ArticleSwipeListener(this, article, position, shortContentTextView, titleTextView, separatorTextView, magicContentTextView, itemLayout, starImage));
                    // Closing without animation resets a recycled row that was left open.
                    itemLayout.close(false, false);
                    return v;
                }
                // With swipes off, the row is closed and locked; the null check covers layouts
                // that have no swipe frame.
                SwipeLayout itemLayout = (SwipeLayout) v.findViewById(R.id.art_item_list_swipe);
                if (itemLayout != null) {
                    itemLayout.close(false, false);
                    itemLayout.setSwipeEnabled(false);
                }
                return v;
            }
            else if (mode == 2) {
                // Per-column view handles: each array has columnCount slots, filled by the branch
                // below that matches 1, 2 or three or more columns.
                int columns = columnCount;
                LinearLayout[] gradients = new LinearLayout[columns];
                ImageView[] photos = new ImageView[columns];
                TextView[] textContents = new TextView[columns];
                LinearLayout[] avatarLayouts = new LinearLayout[columns];
                ImageView[] avatarImages = new ImageView[columns];
                TextView[] avatarTexts = new TextView[columns];
                ImageView[] stars = new ImageView[columns];
                ImageView[] readImages = new ImageView[columns];
                TextView[] annotations = new TextView[columns];
                TextView[] contents = new TextView[columns];
                TextView[] titles = new TextView[columns];
                RelativeLayout[] cardContents = new RelativeLayout[columns];
                TextView[] dates = new TextView[columns];
                ImageView[] offlineImages = new ImageView[columns];
                ImageView[] magicImages = new ImageView[columns];
                TextView[] magicTexts = new TextView[columns];
                ConstraintLayout[] frames = new ConstraintLayout[columns];
                LinearLayout[] footers = new LinearLayout[columns];
                LinearLayout[] borders = new LinearLayout[columns];

                // A one-column card row. getItemViewType gives every card row the same type
                // whatever it holds, so a recycled view may be a group header or skeleton that
                // lacks card_item; it is replaced by a fresh card layout.
                if (columns == 1) {
                    if (convertView == null)
                        v = inflater.inflate(R.layout.item_article_card, null);
                    else
                        v = convertView;

                    // The same missing-frame check as in list mode, using the single card's frame
                    // id.
                    if ((FrameLayout) v.findViewById(R.id.card_item) == null)
                        v = inflater.inflate(R.layout.item_article_card, null);

                    gradients[0] = (LinearLayout) v.findViewById(R.id.card_gradient);
                    photos[0] = (ImageView) v.findViewById(R.id.photo_preview);
                    textContents[0] = (TextView) v.findViewById(R.id.text_content);
                    avatarLayouts[0] = (LinearLayout) v.findViewById(R.id.ll_avatar);
                    avatarImages[0] = (ImageView) v.findViewById(R.id.image_avatar);
                    avatarTexts[0] = (TextView) v.findViewById(R.id.avatar_txt);
                    titles[0] = (TextView) v.findViewById(R.id.title_txt);
                    annotations[0] = (TextView) v.findViewById(R.id.annotation_txt);
                    contents[0] = (TextView) v.findViewById(R.id.content_txt);
                    stars[0] = (ImageView) v.findViewById(R.id.image_star_lg);
                    readImages[0] = (ImageView) v.findViewById(R.id.image_read_lg);
                    cardContents[0] = (RelativeLayout) v.findViewById(R.id.card_content);
                    dates[0] = (TextView) v.findViewById(R.id.date);
                    offlineImages[0] = (ImageView) v.findViewById(R.id.image_offline);
                    magicImages[0] = (ImageView) v.findViewById(R.id.image_magic);
                    magicTexts[0] = (TextView) v.findViewById(R.id.text_magic);
                    frames[0] = (ConstraintLayout) v.findViewById(R.id.frame_card);
                    footers[0] = (LinearLayout) v.findViewById(R.id.card_footer_title);
                    borders[0] = (LinearLayout) v.findViewById(R.id.card_border);
                }
                else if (columns == 2) {
                    if (convertView == null)
                        v = inflater.inflate(R.layout.item_article_card2, null);
                    else
                        v = convertView;

                    // Two-column rows check their own frame id, so a recycled one-column or header
                    // view is not reused here.
                    if ((FrameLayout) v.findViewById(R.id.card_item_2) == null)
                        v = inflater.inflate(R.layout.item_article_card2, null);

                    gradients[0] = (LinearLayout) v.findViewById(R.id.card_gradient_1);
                    photos[0] = (ImageView) v.findViewById(R.id.photo_preview_1);
                    textContents[0] = (TextView) v.findViewById(R.id.text_content_1);
                    avatarLayouts[0] = (LinearLayout) v.findViewById(R.id.ll_avatar_1);
                    avatarImages[0] = (ImageView) v.findViewById(R.id.image_avatar_1);
                    avatarTexts[0] = (TextView) v.findViewById(R.id.avatar_txt_1);
                    titles[0] = (TextView) v.findViewById(R.id.title_txt_1);
                    annotations[0] = (TextView) v.findViewById(R.id.annotation_txt_1);
                    contents[0] = (TextView) v.findViewById(R.id.content_txt_1);
                    stars[0] = (ImageView) v.findViewById(R.id.image_star_lg_1);
                    readImages[0] = (ImageView) v.findViewById(R.id.image_read_lg_1);
                    cardContents[0] = (RelativeLayout) v.findViewById(R.id.card_content_1);
                    dates[0] = (TextView) v.findViewById(R.id.date_1);
                    offlineImages[0] = (ImageView) v.findViewById(R.id.image_offline_1);
                    magicImages[0] = (ImageView) v.findViewById(R.id.image_magic_1);
                    magicTexts[0] = (TextView) v.findViewById(R.id.text_magic_1);
                    frames[0] = (ConstraintLayout) v.findViewById(R.id.frame_card_1);
                    footers[0] = (LinearLayout) v.findViewById(R.id.card_footer_title_1);
                    borders[0] = (LinearLayout) v.findViewById(R.id.card_border_1);
                    gradients[1] = (LinearLayout) v.findViewById(R.id.card_gradient_2);
                    photos[1] = (ImageView) v.findViewById(R.id.photo_preview_2);
                    textContents[1] = (TextView) v.findViewById(R.id.text_content_2);
                    avatarLayouts[1] = (LinearLayout) v.findViewById(R.id.ll_avatar_2);
                    avatarImages[1] = (ImageView) v.findViewById(R.id.image_avatar_2);
                    avatarTexts[1] = (TextView) v.findViewById(R.id.avatar_txt_2);
                    titles[1] = (TextView) v.findViewById(R.id.title_txt_2);
                    annotations[1] = (TextView) v.findViewById(R.id.annotation_txt_2);
                    contents[1] = (TextView) v.findViewById(R.id.content_txt_2);
                    stars[1] = (ImageView) v.findViewById(R.id.image_star_lg_2);
                    readImages[1] = (ImageView) v.findViewById(R.id.image_read_lg_2);
                    cardContents[1] = (RelativeLayout) v.findViewById(R.id.card_content_2);
                    dates[1] = (TextView) v.findViewById(R.id.date_2);
                    offlineImages[1] = (ImageView) v.findViewById(R.id.image_offline_2);
                    magicImages[1] = (ImageView) v.findViewById(R.id.image_magic_2);
                    magicTexts[1] = (TextView) v.findViewById(R.id.text_magic_2);
                    frames[1] = (ConstraintLayout) v.findViewById(R.id.frame_card_2);
                    footers[1] = (LinearLayout) v.findViewById(R.id.card_footer_title_2);
                    borders[1] = (LinearLayout) v.findViewById(R.id.card_border_2);
                }
                else {
                    if (convertView == null)
                        v = inflater.inflate(R.layout.item_article_card3, null);
                    else
                        v = convertView;

                    // Three-column rows check card_item_3 in the same way; this branch also serves
                    // any columnCount above 2.
                    if ((FrameLayout) v.findViewById(R.id.card_item_3) == null)
                        v = inflater.inflate(R.layout.item_article_card3, null);

                    gradients[0] = (LinearLayout) v.findViewById(R.id.card_gradient_1);
                    photos[0] = (ImageView) v.findViewById(R.id.photo_preview_1);
                    textContents[0] = (TextView) v.findViewById(R.id.text_content_1);
                    avatarLayouts[0] = (LinearLayout) v.findViewById(R.id.ll_avatar_1);
                    avatarImages[0] = (ImageView) v.findViewById(R.id.image_avatar_1);
                    avatarTexts[0] = (TextView) v.findViewById(R.id.avatar_txt_1);
                    titles[0] = (TextView) v.findViewById(R.id.title_txt_1);
                    annotations[0] = (TextView) v.findViewById(R.id.annotation_txt_1);
                    contents[0] = (TextView) v.findViewById(R.id.content_txt_1);
                    stars[0] = (ImageView) v.findViewById(R.id.image_star_lg_1);
                    readImages[0] = (ImageView) v.findViewById(R.id.image_read_lg_1);
                    cardContents[0] = (RelativeLayout) v.findViewById(R.id.card_content_1);
                    dates[0] = (TextView) v.findViewById(R.id.date_1);
                    offlineImages[0] = (ImageView) v.findViewById(R.id.image_offline_1);
                    magicImages[0] = (ImageView) v.findViewById(R.id.image_magic_1);
                    magicTexts[0] = (TextView) v.findViewById(R.id.text_magic_1);
                    frames[0] = (ConstraintLayout) v.findViewById(R.id.frame_card_1);
                    footers[0] = (LinearLayout) v.findViewById(R.id.card_footer_title_1);
                    borders[0] = (LinearLayout) v.findViewById(R.id.card_border_1);
                    gradients[1] = (LinearLayout) v.findViewById(R.id.card_gradient_2);
                    photos[1] = (ImageView) v.findViewById(R.id.photo_preview_2);
                    textContents[1] = (TextView) v.findViewById(R.id.text_content_2);
                    avatarLayouts[1] = (LinearLayout) v.findViewById(R.id.ll_avatar_2);
                    avatarImages[1] = (ImageView) v.findViewById(R.id.image_avatar_2);
                    avatarTexts[1] = (TextView) v.findViewById(R.id.avatar_txt_2);
                    titles[1] = (TextView) v.findViewById(R.id.title_txt_2);
                    annotations[1] = (TextView) v.findViewById(R.id.annotation_txt_2);
                    contents[1] = (TextView) v.findViewById(R.id.content_txt_2);
                    stars[1] = (ImageView) v.findViewById(R.id.image_star_lg_2);
                    readImages[1] = (ImageView) v.findViewById(R.id.image_read_lg_2);
                    cardContents[1] = (RelativeLayout) v.findViewById(R.id.card_content_2);
                    dates[1] = (TextView) v.findViewById(R.id.date_2);
                    offlineImages[1] = (ImageView) v.findViewById(R.id.image_offline_2);
                    magicImages[1] = (ImageView) v.findViewById(R.id.image_magic_2);
                    magicTexts[1] = (TextView) v.findViewById(R.id.text_magic_2);
                    frames[1] = (ConstraintLayout) v.findViewById(R.id.frame_card_2);
                    footers[1] = (LinearLayout) v.findViewById(R.id.card_footer_title_2);
                    borders[1] = (LinearLayout) v.findViewById(R.id.card_border_2);
                    gradients[2] = (LinearLayout) v.findViewById(R.id.card_gradient_3);
                    photos[2] = (ImageView) v.findViewById(R.id.photo_preview_3);
                    textContents[2] = (TextView) v.findViewById(R.id.text_content_3);
                    avatarLayouts[2] = (LinearLayout) v.findViewById(R.id.ll_avatar_3);
                    avatarImages[2] = (ImageView) v.findViewById(R.id.image_avatar_3);
                    avatarTexts[2] = (TextView) v.findViewById(R.id.avatar_txt_3);
                    titles[2] = (TextView) v.findViewById(R.id.title_txt_3);
                    annotations[2] = (TextView) v.findViewById(R.id.annotation_txt_3);
                    contents[2] = (TextView) v.findViewById(R.id.content_txt_3);
                    stars[2] = (ImageView) v.findViewById(R.id.image_star_lg_3);
                    readImages[2] = (ImageView) v.findViewById(R.id.image_read_lg_3);
                    cardContents[2] = (RelativeLayout) v.findViewById(R.id.card_content_3);
                    dates[2] = (TextView) v.findViewById(R.id.date_3);
                    offlineImages[2] = (ImageView) v.findViewById(R.id.image_offline_3);
                    magicImages[2] = (ImageView) v.findViewById(R.id.image_magic_3);
                    magicTexts[2] = (TextView) v.findViewById(R.id.text_magic_3);
                    frames[2] = (ConstraintLayout) v.findViewById(R.id.frame_card_3);
                    footers[2] = (LinearLayout) v.findViewById(R.id.card_footer_title_3);
                    borders[2] = (LinearLayout) v.findViewById(R.id.card_border_3);
                }

                // The row background is set before any early return, so a header returned below
                // still sits on a recycled view's colour only if it reused it; headers are
                // inflated new.
                v.setBackgroundColor(surfaceColors[currentTheme]);
                // Without grouping, row r shows articles r * columnCount onward: row 2 with 3
                // columns shows indices 6, 7 and 8.
                int firstIndex = position * columnCount;
                int count = columnCount;

                // grouped rows start at their own index and may hold fewer cards
                if (settings.articlesGroup != 0) {
                    // A missing pair means groupedPositions was not filled for this row, e.g.
                    // grouping was switched on after the last notifyDataSetChanged, and the plain
                    // indexing above stays.
                    IntPair pair = (IntPair) groupedPositions.get(position);
                    if (pair != null) {
                        InoFeedArticle groupArticle = (InoFeedArticle) this.articles.get(pair.first);
                        // A row whose first entry is a 1001 or 1002 header returns a separate
                        // header view instead of the card row; headers take a whole row in grouped
                        // card mode.
                        if (groupArticle.visual == 1001) {
                            View groupView = inflater.inflate(R.layout.item_list_art_group, null);
                            ((TextView) groupView.findViewById(R.id.text)).setText(groupArticle.origin_title);
                            ((TextView) groupView.findViewById(R.id.text)).setTextColor(surfaceTextColors[currentTheme]);
                            if (layoutMode == 2)
                                groupView.setBackgroundColor(surfaceColors[currentTheme]);
                            else
                                groupView.setBackgroundColor(inputColors[currentTheme]);

                            ArticleImageLoader.loadImage(groupArticle.hrefImageUrl, (ImageView) groupView.findViewById(R.id.image));
                            groupView.setEnabled(false);
                            groupView.setClickable(false);
                            groupView.setLongClickable(false);
                            return groupView;
                        }
                        if (groupArticle.visual == 1002) {
                            View groupView = inflater.inflate(R.layout.item_list_art_group, null);
                            ((TextView) groupView.findViewById(R.id.text)).setText(groupArticle.title);
                            ((TextView) groupView.findViewById(R.id.text)).setTextColor(surfaceTextColors[currentTheme]);
                            if (layoutMode == 2)
                                groupView.setBackgroundColor(surfaceColors[currentTheme]);
                            else
                                groupView.setBackgroundColor(inputColors[currentTheme]);

                            groupView.findViewById(R.id.image).setVisibility(View.GONE);
                            groupView.setEnabled(false);
                            groupView.setClickable(false);
                            groupView.setLongClickable(false);
                            return groupView;
                        }
                        // For a run of regular articles, the row starts at pair.first and shows
                        // only pair.second cards. The loop below hides the unused columns.
                        firstIndex = pair.first;
                        count = pair.second;
                    }
                }

                // Walks every column slot of the row; only slots that pass the check below are
                // bound to an article.
                for (int column = 0; column < columnCount; column++) {
                    int index = firstIndex + column;
                    // Slots past the vector, past this row's article count, or holding a footer
                    // marker are made INVISIBLE rather than GONE, so they keep their width and the
                    // visible cards stay the same size as in a full row.
                    if ((index >= this.articles.size()) || (((InoFeedArticle) this.articles.get(index)).visual < 0) || (column >= count)) {
                        frames[column].setVisibility(View.INVISIBLE);
                        continue;
                    }

                    // Visibility is set back to VISIBLE because a recycled row may have hidden
                    // this slot for a shorter row.
                    frames[column].setVisibility(View.VISIBLE);
                    RelativeLayout cardContent = cardContents[column];
                    ViewTreeObserver viewTreeObserver = cardContent.getViewTreeObserver();
                    // A global layout listener is registered on this card on every bind; it
                    // receives the adapter and the card content view.
                    viewTreeObserver.addOnGlobalLayoutListener(new CardLayoutListener(this, cardContent));
                    // The outline provider with argument 1 plus setClipToOutline clips the card's
                    // content, image included, to that outline.
                    cardContents[column].setOutlineProvider(new OutlineProvider(1));
                    cardContents[column].setClipToOutline(true);
                    // Card text views take their sizes as sp through setTextSize, unlike the
                    // spanned text, which multiplies by density.
                    contents[column].setTextSize(primaryTextSize);
                    textContents[column].setTextSize(tertiaryTextSize);
                    titles[column].setTextSize(titleTextSize);
                    dates[column].setTextSize(titleTextSize);
                    contents[column].setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    textContents[column].setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    titles[column].setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    dates[column].setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

                    InoFeedArticle cardArticle = (InoFeedArticle) this.articles.get(index);
                    // As in list mode, binding a card marks its article as seen.
                    cardArticle.category_seen = 1;
                    String subTitle = cardArticle.title;
                    String title = cardArticle.origin_title;

                    // A card counts as having an image only when the URL is non-empty and an
                    // earlier load did not set imageFailed.
                    boolean hasImage = !cardArticle.imageFailed && (cardArticle.cardImageUrl.length() >= 1);
                    // Non-microblog cards hide the avatar block. With an image, all text turns
                    // light over the photo and the loader receives the screen width and the text
                    // view; without one, the photo is cleared and hidden and the text is drawn at
                    // 0.8 alpha.
                    if (!cardArticle.articleType.equals("microblog")) {
                        avatarLayouts[column].setVisibility(View.GONE);
                        if (hasImage) {
                            contents[column].setVisibility(View.VISIBLE);
                            contents[column].setTextColor(lightTextColors[currentTheme]);
                            titles[column].setTextColor(lightTextColors[currentTheme]);
                            dates[column].setTextColor(lightTextColors[currentTheme]);
                            magicTexts[column].setTextColor(lightTextColors[currentTheme]);
                            photos[column].setAlpha(alphaLevels[currentTheme]);
                            textContents[column].setTextColor(lightTextColors[currentTheme]);
                            textContents[column].setBackgroundColor(surfaceColors[currentTheme]);
                            readImages[column].setColorFilter(lightTextColors[currentTheme]);
                            stars[column].setColorFilter((cardArticle.category_fav == 0) ? lightTextColors[currentTheme] : yellowColors[currentTheme]);
                            // The image loader gets the card's text view as well as the photo
                            // view, together with the screen width.
                            appState.imageLoader.displayCardImage(cardArticle, photos[column], this.screenWidth, textContents[column]);
                        }
                        else {
                            // Text-only card: the photo is cleared before hiding so a recycled
                            // card does not keep the previous image, and the separate content line
                            // is hidden in favour of textContents.
                            textContents[column].setVisibility(View.VISIBLE);
                            ArticleImageLoader.clearImage(photos[column]);
                            photos[column].setVisibility(View.GONE);
                            contents[column].setVisibility(View.GONE);
                            contents[column].setTextColor(withAlpha(surfaceTextColors[currentTheme], 0.8f));
                            titles[column].setTextColor(withAlpha(mutedColors[currentTheme], 0.8f));
                            dates[column].setTextColor(withAlpha(mutedColors[currentTheme], 0.8f));
                            magicTexts[column].setTextColor(withAlpha(mutedColors[currentTheme], 0.8f));
                            readImages[column].setColorFilter(withAlpha(surfaceTextColors[currentTheme], 0.8f));
                            stars[column].setColorFilter(withAlpha((cardArticle.category_fav == 0) ? surfaceTextColors[currentTheme] : yellowColors[currentTheme], 0.8f));
                            textContents[column].setTextColor(withAlpha(surfaceTextColors[currentTheme], 0.8f));
                            textContents[column].setBackgroundColor(surfaceColors[currentTheme]);
                            textContents[column].setMinLines(0);
                            // Caps the text to about one screen width in lines: 1080 pixels with
                            // no padding and a 54-pixel line height gives 1080 / 54 + 1 = 21
                            // lines; without a width it falls back to 10.
                            if (this.screenWidth > 0)
                                textContents[column].setMaxLines((this.screenWidth - textContents[column].getPaddingTop() - textContents[column].getPaddingBottom()) / contents[column].getLineHeight() + 1);
                            else
                                textContents[column].setMaxLines(10);

                            // The title becomes the first line and the article text is passed as
                            // an annotation starting with a line break; together with the break
                            // setSpannedAuthorText adds, a blank line separates them, and
                            // highlight ranges in the text shift by one.
                            setSpannedAuthorText(cardArticle, textContents[column], subTitle, "", "\n" + cardArticle.textContent, primaryTextSize, secondaryTextSize, tertiaryTextSize, surfaceTextColors[currentTheme], mutedColors[currentTheme], mutedColors[currentTheme], cardArticle.commentsCount > 0);
                        }
                    }
                    else {
                        // Microblog cards with an image are styled like image cards above, with
                        // the avatar block hidden.
                        if (hasImage) {
                            avatarLayouts[column].setVisibility(View.GONE);
                            contents[column].setVisibility(View.VISIBLE);
                            contents[column].setTextColor(lightTextColors[currentTheme]);
                            titles[column].setTextColor(lightTextColors[currentTheme]);
                            dates[column].setTextColor(lightTextColors[currentTheme]);
                            magicTexts[column].setTextColor(lightTextColors[currentTheme]);
                            photos[column].setAlpha(alphaLevels[currentTheme]);
                            textContents[column].setTextColor(lightTextColors[currentTheme]);
                            textContents[column].setBackgroundColor(surfaceColors[currentTheme]);
                            readImages[column].setColorFilter(lightTextColors[currentTheme]);
                            stars[column].setColorFilter((cardArticle.category_fav == 0) ? lightTextColors[currentTheme] : yellowColors[currentTheme]);
                            appState.imageLoader.displayCardImage(cardArticle, photos[column], this.screenWidth, textContents[column]);
                        }
                        else {
                            textContents[column].setVisibility(View.VISIBLE);
                            ArticleImageLoader.clearImage(photos[column]);
                            photos[column].setVisibility(View.GONE);
                            // Microblog cards without an image show the avatar block, in which the
                            // author line is built separately from the text below.
                            avatarLayouts[column].setVisibility(View.VISIBLE);
                            contents[column].setVisibility(View.GONE);
                            contents[column].setTextColor(withAlpha(surfaceTextColors[currentTheme], 0.8f));
                            titles[column].setTextColor(withAlpha(mutedColors[currentTheme], 0.8f));
                            dates[column].setTextColor(withAlpha(mutedColors[currentTheme], 0.8f));
                            magicTexts[column].setTextColor(withAlpha(mutedColors[currentTheme], 0.8f));
                            readImages[column].setColorFilter(withAlpha(surfaceTextColors[currentTheme], 0.8f));
                            stars[column].setColorFilter(withAlpha((cardArticle.category_fav == 0) ? surfaceTextColors[currentTheme] : yellowColors[currentTheme], 0.8f));
                            textContents[column].setTextColor(withAlpha(surfaceTextColors[currentTheme], 0.8f));
                            // Unlike text-only article cards, the text area gets a transparent
                            // background here so the avatar block shows through.
                            textContents[column].setBackgroundColor(0);
                            textContents[column].setMinLines(0);
                            if (this.screenWidth > 0)
                                textContents[column].setMaxLines((this.screenWidth - textContents[column].getPaddingTop() - textContents[column].getPaddingBottom()) / contents[column].getLineHeight() + 1);
                            else
                                textContents[column].setMaxLines(10);

                            // A non-empty handle is shown with an at sign in front; an empty one
                            // adds nothing.
                            String handle = cardArticle.authorHandle.isEmpty() ? "" : "@" + cardArticle.authorHandle;
                            // The author name and handle go into the avatar text view; the handle
                            // is passed as the annotation, so it appears on the line below the
                            // name.
                            setSpannedAuthorText(cardArticle, avatarTexts[column], cardArticle.author, "", handle, primaryTextSize, secondaryTextSize, tertiaryTextSize, surfaceTextColors[currentTheme], mutedColors[currentTheme], mutedColors[currentTheme], cardArticle.commentsCount > 0);
                            // Three leading line breaks leave room at the top of the text view for
                            // the avatar row.
                            textContents[column].setText("\n\n\n" + cardArticle.textContent);

                            String authorPicture = cardArticle.authorPicture;
                            // With a picture URL, the avatar loads at the shared avatar size with
                            // half that size as the last argument; without one, the view is
                            // cleared and its drawable removed so a recycled card shows no old
                            // face.
                            if ((authorPicture != null) && !authorPicture.isEmpty()) {
                                appState.imageLoader.displayImage(cardArticle.authorPicture, avatarImages[column], ActionTags.avatarSize / 2);
                            }
                            else {
                                ArticleImageLoader.clearImage(avatarImages[column]);
                                avatarImages[column].setImageDrawable(null);
                            }
                        }
                    }

                    // The listener with code 7 replaces whatever layout listener this text view
                    // got on an earlier bind.
                    replaceLayoutListener(textContents[column], new LayoutChangeListener(7));
                    titles[column].setText(title);
                    // The age is looked up by article index, not by row, since formatRelativeTime
                    // reads appState.articleList.
                    dates[column].setText(" / " + formatRelativeTime(index));
                    if (cardArticle.direction.equals("rtl"))
                        contents[column].setGravity(Gravity.RIGHT);
                    else
                        contents[column].setGravity(Gravity.LEFT);

                    // On cards, buildAnnotationText gives the original source title no link
                    // colour, and whatever is returned takes the content colour chosen above.
                    SpannableStringBuilder annotation = buildAnnotationText(cardArticle);
                    if (annotation != null) {
                        annotations[column].setVisibility(View.VISIBLE);
                        // Annotation colour follows the content text colour, so it is light over
                        // images and faded on text-only cards.
                        annotations[column].setTextColor(contents[column].getCurrentTextColor());
                        annotations[column].setText(annotation);
                        replaceLayoutListener(annotations[column], new LayoutChangeListener(7));
                    }
                    else {
                        annotations[column].setVisibility(View.GONE);
                    }

                    TextView contentTextView = contents[column];
                    // Converts the view's pixel size back to an sp-like value before
                    // setSpannedTitleText multiplies by density again: 48 pixels at 480 dpi gives
                    // 48 / 3 = 16, which becomes 48 pixels again at density 3.
                    setSpannedTitleText(cardArticle, contentTextView, subTitle, "",
                            (int) (contentTextView.getTextSize() / (InoReaderApp.appContext.getResources().getDisplayMetrics().densityDpi / 160.0f)),
                            0, contents[column].getCurrentTextColor(), 0, cardArticle.commentsCount > 0);

                    // The read toggle works only when the article can be marked and marking is
                    // enabled; its icon is chosen by the read flag.
                    if (cardArticle.canBeMarked && InoReaderApp.markReadEnabled) {
                        readImages[column].setEnabled(true);
                        readImages[column].setAlpha(1.0f);
                        if (cardArticle.category_readed != 0)
                            readImages[column].setImageResource(2131165987);
                        else
                            readImages[column].setImageResource(2131165990);
                    }
                    else {
                        // Otherwise the toggle is disabled and drawn at half alpha.
                        readImages[column].setEnabled(false);
                        readImages[column].setAlpha(0.5f);
                    }
                    // The click listener is attached either way and receives the adapter, the
                    // article and its index.
                    readImages[column].setOnClickListener(new MarkReadClickListener(this, cardArticle, index));

                    if (cardArticle.category_fav != 0)
                        stars[column].setImageResource(2131165989);
                    else
                        stars[column].setImageResource(2131165988);
                    // The star icon follows the favourite flag, and the click listener gets action
                    // code 0 with the article.
                    stars[column].setOnClickListener(new StarClickListener(this, 0, cardArticle));

                    if (cardArticle.localDB) {
                        offlineImages[column].setVisibility(View.VISIBLE);
                        offlineImages[column].setImageResource(R.drawable.ic_downloaded);
                    }
                    else
                        offlineImages[column].setVisibility(View.GONE);

                    // Same popularity rule as list rows: needs the setting on and a positive
                    // score, with setting 1 hiding the count and unknown scoreIcon values hiding
                    // both views.
                    if ((settings.popularityIndicator != 0) && (cardArticle.score > 0)) {
                        magicImages[column].setVisibility(View.VISIBLE);
                        magicTexts[column].setVisibility((settings.popularityIndicator == 1) ? View.GONE : View.VISIBLE);
                        magicTexts[column].setText(DisplayUtils.formatCount(cardArticle.score));
                        if (cardArticle.scoreIcon.equals("gray")) {
                            magicImages[column].setImageResource(R.drawable.ic_action_trending);
                            magicImages[column].setColorFilter(slateColors[currentTheme]);
                        }
                        else if (cardArticle.scoreIcon.equals("orange")) {
                            magicImages[column].setImageResource(R.drawable.ic_action_trending);
                            magicImages[column].setColorFilter(orangeColors[currentTheme]);
                        }
                        else if (cardArticle.scoreIcon.equals("red")) {
                            magicImages[column].setImageResource(R.drawable.ic_action_trending);
                            magicImages[column].setColorFilter(errorRedColors[currentTheme]);
                        }
                        else if (cardArticle.scoreIcon.equals("fire")) {
                            magicImages[column].setImageResource(R.drawable.ic_orange_fire);
                            magicImages[column].setColorFilter(errorDarkColors[currentTheme]);
                        }
                        else {
                            magicImages[column].setVisibility(View.GONE);
                            magicTexts[column].setVisibility(View.GONE);
                        }
                    }
                    else {
                        magicImages[column].setVisibility(View.GONE);
                        magicTexts[column].setVisibility(View.GONE);
                    }

                    cardContents[column].setBackgroundColor(surfaceColors[currentTheme]);
                    // On the device type checked in the constructor, the selected card gets a
                    // 1-pixel toolbar-coloured stroke, plus a task posted to run after layout with
                    // the border view and the card content.
                    if (isEventBar && (appState.selectedIndex == index)) {
                        LinearLayout border = borders[column];
                        // post defers the task until the card content has been laid out, so it can
                        // work with measured sizes.
                        cardContents[column].post(new DeferredTask(border, 6, cardContent));
                        GradientDrawable borderDrawable = new GradientDrawable();
                        borderDrawable.setStroke(1, toolbarColors[currentTheme]);
                        borders[column].setBackground(borderDrawable);
                    }
                    else {
                        cardContents[column].setBackgroundColor(surfaceColors[currentTheme]);
                        borders[column].setBackgroundColor(0);
                    }

                    // Each card gets its own shader drawable, so gradient shaders are never shared
                    // between cards of different sizes.
                    gradients[column].setBackgroundDrawable(createShaderDrawable());
                    View footer = footers[column];
                    cardContents[column].setClickable(true);
                    cardContents[column].setFocusable(false);
                    // Taps are handled by the card itself, with the article index, the container,
                    // the row position and the article, which is why isEnabled returns false for
                    // card rows.
                    cardContents[column].setOnClickListener(new ArticleClickListener(this, index, container, position, cardArticle));
                    footer.setVisibility(View.VISIBLE);
                    // Long presses are wired only when swiping is enabled.
                    if (this.swipeEnabled)
                        cardContents[column].setOnLongClickListener(new CardLongClickListener(this, index));

                    // Fires once for the pending index: the field is cleared before logging, so
                    // the next bind of the same card does nothing.
                    if (this.pendingActionPosition == index) {
                        this.pendingActionPosition = -1;
                        Logger2.info("INOREADER", "Show actions on item: " + index);
                    }
                }
                return v;
            }
            else {
                // Magazine mode reuses convertView when present; this covers every layoutMode
                // other than 0 and 2.
                if (convertView == null) {
                    v = inflater.inflate(R.layout.item_article_magazine, null);
                } else {
                    v = convertView;
                }

                // A recycled skeleton of the same view type lacks the magazine swipe frame; a
                // fresh row is inflated and the frame looked up again, because swipeFrame is used
                // below for the minimum height.
                FrameLayout swipeFrame = (FrameLayout) v.findViewById(R.id.art_item_magazine_swipe);
                if (swipeFrame == null) {
                    v = inflater.inflate(R.layout.item_article_magazine, null);
                    swipeFrame = (FrameLayout) v.findViewById(R.id.art_item_magazine_swipe);
                }

                if (isEventBar && (appState.selectedIndex == position))
                    v.findViewById(R.id.content).setBackgroundColor(selectedColors[currentTheme]);
                else
                    setPressedBackgroundWithFade(v.findViewById(R.id.content), strokeColors[currentTheme], surfaceColors[currentTheme], 0);

                // Same guard as in list mode for a position past the vector.
                if (position >= this.articles.size())
                    return inflater.inflate(R.layout.item_empty, null);

                // Binding marks the article seen, as in the other modes.
                article.category_seen = 1;
                String subTitle = article.title;
                String title = article.origin_title;

                ImageView image = v.findViewById(R.id.photo_preview);
                // The preview is cleared at once so a recycled row does not show the previous
                // article's image while the new one loads.
                ArticleImageLoader.clearImage(image);

                TextView titleTextView = v.findViewById(R.id.title_txt);

                ((LinearLayout) v.findViewById(R.id.list_divider)).setBackgroundColor(dividerColors[currentTheme]);

                TextView separatorTextView = v.findViewById(R.id.date);

                TextView shortContentTextView = v.findViewById(R.id.content_txt);
                ImageView starImage = (ImageView) v.findViewById(R.id.image_star_lg);
                starImage.clearAnimation();
                starImage.setColorFilter(yellowColors[currentTheme]);
                // The star marker is shown only for favourites and is tinted yellow either way.
                if (article.category_fav == 0)
                    starImage.setVisibility(View.GONE);
                else {
                    starImage.setVisibility(View.VISIBLE);
                    starImage.setImageResource(R.drawable.ic_star_border);
                }

                ImageView offlineImage = (ImageView) v.findViewById(R.id.image_offline);
                if (!article.localDB)
                    offlineImage.setVisibility(View.GONE);
                else {
                    offlineImage.setVisibility(View.VISIBLE);
                    offlineImage.setImageResource(R.drawable.ic_downloaded);
                }

                ImageView magicImage = (ImageView) v.findViewById(R.id.image_magic);
                TextView magicContentTextView = v.findViewById(R.id.text_magic);
                if ( (settings.popularityIndicator != 0) && (article.score > 0) ) {
                    magicImage.setVisibility(View.VISIBLE);
                    magicContentTextView.setVisibility((settings.popularityIndicator == 1)? View.GONE: View.VISIBLE);
                    magicContentTextView.setText(DisplayUtils.formatCount(article.score));
                    if (article.scoreIcon.equals("gray")) {
                        magicImage.setImageResource(R.drawable.ic_action_trending);
                        magicImage.setColorFilter(slateColors[currentTheme]);
                    }
                    else if (article.scoreIcon.equals("orange")) {
                        magicImage.setImageResource(R.drawable.ic_action_trending);
                        magicImage.setColorFilter(orangeColors[currentTheme]);
                    }
                    else if (article.scoreIcon.equals("red")) {
                        magicImage.setImageResource(R.drawable.ic_action_trending);
                        magicImage.setColorFilter(errorRedColors[currentTheme]);
                    }
                    else if (article.scoreIcon.equals("fire")) {
                        magicImage.setImageResource(R.drawable.ic_orange_fire);
                        magicImage.setColorFilter(errorDarkColors[currentTheme]);
                    }
                    else {
                        magicImage.setVisibility(View.GONE);
                        magicContentTextView.setVisibility(View.GONE);
                    }
                }
                else {
                    magicImage.setVisibility(View.GONE);
                    magicContentTextView.setVisibility(View.GONE);
                }

                // Magazine rows reset min lines to 0 and cap content lines at contentMaxLines; the
                // branches below lower that cap further.
                shortContentTextView.setTextSize(this.primaryTextSize);
                titleTextView.setTextSize(this.titleTextSize);
                separatorTextView.setTextSize(this.titleTextSize);

                // Min lines go back to 0 before the cap is set, since a recycled view may carry a
                // larger minimum.
                shortContentTextView.setMinLines(0);
                shortContentTextView.setMaxLines(this.contentMaxLines);

                shortContentTextView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                titleTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                separatorTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

                titleTextView.setText(title);
                separatorTextView.setText(" / " + formatRelativeTime(position));

                if (!article.direction.equals("rtl"))
                    shortContentTextView.setGravity(Gravity.LEFT);
                else
                    shortContentTextView.setGravity(Gravity.RIGHT);

                // read articles are faded
                int textColor, grayTextColor, annotationTextColor;
                // Magazine rows fade read articles only when swiping is enabled and the stream is
                // not special.
                if (swipeEnabled && !isSpecialStream && (article.category_readed != 0)) {
                    textColor = withAlpha(surfaceTextColors[currentTheme], readFadeFactor);
                    grayTextColor = withAlpha(mutedColors[currentTheme], readFadeFactor);
                    annotationTextColor = withAlpha(borderColors[currentTheme], readFadeFactor);
                }
                else {
                    textColor = surfaceTextColors[currentTheme];
                    grayTextColor = mutedColors[currentTheme];
                    annotationTextColor = borderColors[currentTheme];
                }

                shortContentTextView.setTextColor(textColor);
                titleTextView.setTextColor(grayTextColor);
                separatorTextView.setTextColor(grayTextColor);
                magicContentTextView.setTextColor(grayTextColor);

                if (article.articleType.equals("microblog")) {
                    // Microblog rows get a 108dp minimum on tablets and 100dp elsewhere, for both
                    // the swipe frame and the front content.
                    swipeFrame.setMinimumHeight(InoReaderApp.isTablet ? DisplayUtils.dpToPx(108) : DisplayUtils.dpToPx(100));
                    ((RelativeLayout) v.findViewById(R.id.front_content)).setMinimumHeight(InoReaderApp.isTablet ? DisplayUtils.dpToPx(108) : DisplayUtils.dpToPx(100));

                    String authorPicture = article.authorPicture;
                    if ((authorPicture != null) && !authorPicture.isEmpty()) {
                        int avatarSize = ActionTags.avatarSize;
                        // The image is resized to the avatar size only when its width differs, so
                        // an already sized recycled view skips the extra layout pass.
                        if (image.getLayoutParams().width != avatarSize) {
                            image.getLayoutParams().width = avatarSize;
                            image.getLayoutParams().height = avatarSize;
                            image.requestLayout();
                        }
                        image.setVisibility(View.VISIBLE);
                        image.setAlpha(alphaLevels[currentTheme]);

                        // The avatar loads with half the avatar size as the last argument, as in
                        // text-only microblog cards.
                        appState.imageLoader.displayImage(article.authorPicture, image, avatarSize / 2);
                    }
                    else {
                        image.setVisibility(View.GONE);
                    }

                    String annotationText = article.textContent;
                    SpannableStringBuilder annotation = buildAnnotationText(article);
                    // Without an annotation the content takes 3 lines with large fonts and 4
                    // otherwise, and the article text is used as content; with one, the limits
                    // drop to 2 and 3.
                    if (annotation == null) {
                        shortContentTextView.setMaxLines(settings.largeFonts ? 3 : 4);
                        v.findViewById(R.id.annotation_txt).setVisibility(View.GONE);
                        contentText = annotationText;
                    }
                    else {
                        TextView annotationTextView = v.findViewById(R.id.annotation_txt);
                        annotationTextView.setVisibility(View.VISIBLE);
                        annotationTextView.setTextColor(annotationTextColor);
                        annotationTextView.setText(annotation);
                        annotationTextView.setMinLines(0);
                        shortContentTextView.setMaxLines(settings.largeFonts ? 2 : 3);

                        // The annotation view's layout listener (code 7) replaces any left from an
                        // earlier bind.
                        replaceLayoutListener(annotationTextView, new LayoutChangeListener(7));
                    }

                    setSpannedAuthorText(article, shortContentTextView, article.author, article.authorHandle, contentText, primaryTextSize, secondaryTextSize, tertiaryTextSize, textColor, grayTextColor, annotationTextColor, article.commentsCount > 0);
                }
                else {
                    // Non-microblog magazine rows get a 124dp minimum height on both the swipe
                    // frame and the front content.
                    swipeFrame.setMinimumHeight(DisplayUtils.dpToPx(124));
                    ((RelativeLayout) v.findViewById(R.id.front_content)).setMinimumHeight(DisplayUtils.dpToPx(124));

                    String hrefImageUrl = article.hrefImageUrl;
                    if ((hrefImageUrl != null) && !hrefImageUrl.isEmpty()) {
                        // The preview is fixed at 88dp square, resized only when its width
                        // differs.
                        if (image.getLayoutParams().width != DisplayUtils.dpToPx(88)) {
                            image.getLayoutParams().width = DisplayUtils.dpToPx(88);
                            image.getLayoutParams().height = DisplayUtils.dpToPx(88);
                            image.requestLayout();
                        }
                        image.setVisibility(View.VISIBLE);
                        image.setAlpha(alphaLevels[currentTheme]);
                        // The outline provider with argument 0 plus clipping shapes the preview to
                        // that outline over a surface-coloured background.
                        image.setOutlineProvider(new OutlineProvider(0));
                        image.setBackgroundColor(surfaceColors[currentTheme]);
                        image.setClipToOutline(true);
                        appState.imageLoader.displayArticleImage(article, image);
                    }
                    else {
                        image.setVisibility(View.GONE);
                    }

                    String annotationText = article.textContent;
                    SpannableStringBuilder annotation = buildAnnotationText(article);
                    // Same annotation rule as microblog rows, but with layout listener code 8 for
                    // the annotation view.
                    if (annotation != null) {
                        TextView annotationTextView = v.findViewById(R.id.annotation_txt);
                        annotationTextView.setVisibility(View.VISIBLE);
                        annotationTextView.setTextColor(annotationTextColor);
                        annotationTextView.setText(annotation);
                        annotationTextView.setMinLines(0);
                        shortContentTextView.setMaxLines(settings.largeFonts ? 2 : 3);

                        replaceLayoutListener(annotationTextView, new LayoutChangeListener(8));
                    }
                    else {
                        // Without an annotation the article text becomes the subtitle under the
                        // title, trimmed to maxSmallLength inside setSpannedTitleText.
                        shortContentTextView.setMaxLines(settings.largeFonts ? 3 : 4);
                        v.findViewById(R.id.annotation_txt).setVisibility(View.GONE);
                        contentText = annotationText;
                    }

                    // The title uses the primary size and the subtitle the tertiary size, in the
                    // row's text and annotation colours.
                    setSpannedTitleText(article, shortContentTextView, subTitle, contentText, primaryTextSize, tertiaryTextSize, textColor, annotationTextColor, article.commentsCount > 0);
                }

                // Every magazine row's content view gets the layout listener with code 9,
                // replacing any earlier one.
                replaceLayoutListener(shortContentTextView, new LayoutChangeListener(9));

                // Swipe setup repeats the list-mode rules: edges and listeners cleared, left edge
                // only when marking is possible, right star edge always, then closed without
                // animation.
                if (this.swipeEnabled) {
                    SwipeLayout itemLayout = (SwipeLayout) v.findViewById(R.id.art_item_magazine_swipe);

                    itemLayout.clickToClose = true;
                    itemLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

                    itemLayout.clearDragEdge();
                    itemLayout.removeAllSwipeListener();
                    itemLayout.setSwipeEnabled(true);

                    // As in list mode, canBeMarked is read from appState.articleList at the row
                    // position, not from the vector.
                    if (InoReaderApp.markReadEnabled && appState.articleList.get(position).canBeMarked) {
                        itemLayout.addDrag(SwipeLayout.DragEdge.Left, v.findViewById(R.id.left_wrapper));
                        itemLayout.leftBackgroundColor = outlineColors[currentTheme];
                        itemLayout.leftActiveColor = navColors[currentTheme];
                        itemLayout.findViewById(R.id.left_wrapper).setBackgroundColor(itemLayout.leftBackgroundColor);
                        ((ImageView) itemLayout.findViewById(R.id.read_img)).setColorFilter(lightTextColors[currentTheme]);
                        ((ImageView) itemLayout.findViewById(R.id.read_img)).setImageResource((article.category_readed == 0) ? R.drawable.ic_check_circle_outline_24dp: R.drawable.ic_circle_outline_24dp);
                    }

                    itemLayout.addDrag(SwipeLayout.DragEdge.Right, v.findViewById(R.id.right_wrapper));
                    itemLayout.rightBackgroundColor = outlineColors[currentTheme];
                    itemLayout.rightActiveColor = linkColors[currentTheme];
                    itemLayout.findViewById(R.id.right_wrapper).setBackgroundColor(itemLayout.rightBackgroundColor);
                    ((ImageView) itemLayout.findViewById(R.id.star_img)).setColorFilter(lightTextColors[currentTheme]);
                    ((ImageView) itemLayout.findViewById(R.id.star_img)).setImageResource((article.category_fav == 0) ? R.drawable.ic_star_outline_24dp: R.drawable.ic_remove_star_24);

                    itemLayout.addSwipeListener(new ArticleSwipeListener(this, article, position, shortContentTextView, titleTextView, separatorTextView, magicContentTextView, itemLayout, starImage));
                    // Closing without animation resets a recycled magazine row that was left open.
                    itemLayout.close(false, false);
                    return v;
                }
                // With swiping off, the row is closed and locked; the null check covers layouts
                // without a swipe frame.
                SwipeLayout itemLayout = (SwipeLayout) v.findViewById(R.id.art_item_magazine_swipe);
                if (itemLayout != null) {
                    itemLayout.close(false, false);
                    itemLayout.setSwipeEnabled(false);
                }
                return v;
            }
        }
        catch (Exception ex) {
            // Any failure in binding is logged with the exception and replaced by an empty row.
            ErrorLogger.logException(ex, new StringBuilder("AdapterArticles getView exception: "), "INOREADER");
            return inflater.inflate(R.layout.item_empty, null);
        }
    }


    /**
     * Builds one styled text: the title in sans-serif-medium and textColor, a comment icon in
     * place of an added leading space, title highlights of type 1, then the subtitle in grey after
     * a space and an at sign, then a line break and the annotation trimmed to maxSmallLength with
     * type-2 highlights. Size arguments are multiplied by display density here. On any exception
     * it logs and sets the title as changed so far.
     */
    public final void setSpannedAuthorText(InoFeedArticle article, TextView text, String title, String subtitle, String annotation, int textSizePx, int secondaryTextSizePx, int tertiaryTextSizePx, int textColor, int grayTextColor, int annotationTextColor, boolean isCommented) {
        // Title is the first line, followed by the optional subtitle and the optional annotation
        try {
            // The typeface is reset to normal so weight comes only from the spans.
            text.setTypeface(Typeface.defaultFromStyle (Typeface.NORMAL));

            var commentOffset = 0;

            // The comment icon replaces an added leading space, so every title highlight range
            // shifts by one: a range of 0 to 5 becomes 1 to 6.
            if(isCommented) {
                title = " " + title;
                commentOffset = 1;
            }

            // Converts the size to pixels with density: 16 at density 2.0 gives 32 pixels.
            int scaledPx = (int) (textSizePx * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
            var wt = new TextAppearanceSpan("sans-serif-medium", Typeface.NORMAL, scaledPx, null, null);

            // append title
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
            // The size and colour spans cover the whole title, including the added space that the
            // icon later draws over.
            spannableStringBuilder.setSpan(wt, 0, title.length(), 0);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(textColor), 0, title.length(), 0);

            //append comments
            if(isCommented) {
                // The icon is a square as tall as the title's pixel text size.
                int lineHeight = wt.getTextSize();
                Drawable imageDrawable = ContextCompat.getDrawable(InoReaderApp.appContext, R.drawable.ic_baseline_insert_comment_24);
                // mutate gives this span its own drawable state, so the tint does not change other
                // uses of the same drawable.
                DrawableCompat.setTint(imageDrawable.mutate(), textColor);
                imageDrawable.setBounds(0, 0, lineHeight, lineHeight);
                spannableStringBuilder.setSpan(new ImageSpan(imageDrawable, ImageSpan.ALIGN_CENTER), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Title highlights are skipped for microblog articles, whose title argument is the
            // author name.
            if (!article.articleType.equals("microblog")) {
                if (article.highlightedSections.size() > 0) {
                    for (InoHighlightedSection item : article.highlightedSections) {
                        if (item.type.intValue() == 1) {
                            // Highlight colour numbers count from 1 into the theme's row of
                            // highlightColors. A value of 0, or one past the row, throws into the
                            // catch below and only the plain title is shown.
                            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(reactionColors[currentTheme][item.color.intValue() - 1]);
                            // A range that runs past the title also throws, so the whole text
                            // falls back to the plain title in the catch.
                            spannableStringBuilder.setSpan(backgroundColorSpan, item.range.start + commentOffset, item.range.end + commentOffset, 0);
                        }
                    }
                }
            }


            // A non-empty subtitle is shown after a space and an at sign: abc becomes " @abc", in
            // grey at the secondary size.
            if (subtitle.length() > 0) {
                subtitle = " @" + subtitle;
                // The secondary size is converted to pixels with the same density factor as the
                // title.
                int scaledSubPx = (int) (secondaryTextSizePx * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
                var wt2 = new TextAppearanceSpan("sans-serif", Typeface.NORMAL, scaledSubPx, null, null);

                SpannableStringBuilder spannableStringBuilderSub = new SpannableStringBuilder(subtitle);
                spannableStringBuilderSub.setSpan(wt2, 0, subtitle.length(), 0);
                spannableStringBuilderSub.setSpan(new ForegroundColorSpan(grayTextColor), 0, subtitle.length(), 0);
                spannableStringBuilder.append(spannableStringBuilderSub);
            }

            // The annotation starts on a new line; an annotation that itself starts with a line
            // break leaves a blank line, as card text does.
            if (annotation.length() > 0) {
                spannableStringBuilder.append(new SpannableStringBuilder("\n"));

                // The cap is refreshed for the current orientation on every call.
                maxSmallLength = (InoReaderApp.getScreenOrientation(this.activity) == Configuration.ORIENTATION_PORTRAIT) ? widthCharLimit: heightCharLimit;
                // Long annotations are cut to the cap: a 900-character text with a cap of 810
                // keeps its first 810 characters.
                var shortAnnotation = annotation.length() > maxSmallLength ? annotation.substring(0, maxSmallLength) : annotation;

                SpannableStringBuilder spannableStringBuilderAnot = new SpannableStringBuilder(shortAnnotation);
                int scaledTextPx = (int) (tertiaryTextSizePx * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
                var wt3 = new TextAppearanceSpan("sans-serif", Typeface.NORMAL, scaledTextPx, null, null);
                spannableStringBuilderAnot.setSpan(wt3, 0, shortAnnotation.length(), 0);
                spannableStringBuilderAnot.setSpan(new ForegroundColorSpan(annotationTextColor), 0, shortAnnotation.length(), 0);

                // Only type-2 highlights apply here, with the same colour lookup as title
                // highlights.
                if (article.highlightedSections.size() > 0) {

                    // a leading line break shifts the highlighted ranges by one
                    var sharpLength = shortAnnotation.startsWith("\n")? 1: 0;

                    for (InoHighlightedSection item : article.highlightedSections) {
                        // A highlight is kept only when its shifted end fits in the trimmed text,
                        // so ranges cut off by the cap are dropped instead of throwing.
                        if ((item.type.intValue() == 2) && (sharpLength + item.range.end <= shortAnnotation.length())) {
                            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(reactionColors[currentTheme][item.color.intValue() - 1]);
                            spannableStringBuilderAnot.setSpan(backgroundColorSpan, sharpLength + item.range.start, sharpLength + item.range.end, 0);
                        }
                    }
                }

                // The styled annotation is appended after the line break, keeping its own spans.
                spannableStringBuilder.append(spannableStringBuilderAnot);
            }
            text.setText(spannableStringBuilder);
        }
        catch (Exception ex) {
            // The fallback text is the title as changed so far, so it still has the leading space
            // when a comment icon was planned.
            ErrorLogger.logException(ex, new StringBuilder("SetSpannedText exception: "), "INOREADER");
            text.setText(title);
        }
    }


    /**
     * Builds the title in medium weight, with the optional subtitle on the next line in smaller
     * text. Size arguments are multiplied by density here, and exceptions are logged and leave
     * only the plain title.
     */
    public final void setSpannedTitleText(InoFeedArticle article, TextView text, String title, String subtitle, int textSizePx, int secondaryTextSizePx, int textColor, int grayTextColor, boolean isCommented) {
        // Title is the first line, the optional subtitle follows on the next line
        try {
            // The typeface is reset so only the spans decide weight and size.
            text.setTypeface(Typeface.defaultFromStyle (Typeface.NORMAL));

            // The space for the comment icon is added before the line break, so the icon stays at
            // index 0 of the first line.
            if (isCommented) {
                title = " " + title;
            }

            // With a subtitle, the title ends in a line break that the title spans also cover; the
            // subtitle then starts on the next line.
            if (subtitle.length()>0) {
                title += "\n";
            }
            // Unlike setSpannedAuthorText, the offset is set only once the icon has been placed,
            // so title highlights shift by one only when a comment icon is present.
            var commentOffset = 0;

            int scaledPx = (int) (textSizePx * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
            var wt = new TextAppearanceSpan("sans-serif-medium", Typeface.NORMAL, scaledPx, null, null);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
            // Size and colour cover the whole title, including the trailing line break when there
            // is one.
            spannableStringBuilder.setSpan(wt, 0, title.length(), 0);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(textColor    ), 0, title.length(), 0);

            if (isCommented) {
                int lineHeight = wt.getTextSize();
                Drawable imageDrawable = ContextCompat.getDrawable(InoReaderApp.appContext, R.drawable.ic_baseline_insert_comment_24);
                DrawableCompat.setTint(imageDrawable.mutate(), textColor);
                imageDrawable.setBounds(0, 0, lineHeight, lineHeight);
                // The icon replaces the added space at index 0, sized to the title's pixel text
                // size and tinted with textColor on a mutated copy.
                spannableStringBuilder.setSpan(new ImageSpan(imageDrawable, ImageSpan.ALIGN_CENTER), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                commentOffset = 1;
            }


            // Title highlights are applied here for every article type, with ranges shifted by the
            // icon offset.
            if (article.highlightedSections.size() > 0) {
                for (InoHighlightedSection item : article.highlightedSections) {
                    if (item.type.intValue() == 1) {
                        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(reactionColors[currentTheme][item.color.intValue() - 1]);
                        spannableStringBuilder.setSpan(backgroundColorSpan, item.range.start + commentOffset, item.range.end + commentOffset, 0);
                    }
                }
            }

            if (subtitle.length()>0) {

                // The cap is refreshed for the current orientation before trimming the subtitle.
                maxSmallLength = (InoReaderApp.getScreenOrientation(this.activity) == Configuration.ORIENTATION_PORTRAIT) ? widthCharLimit : heightCharLimit;
                // Subtitles longer than the cap keep only their first maxSmallLength characters.
                var shortSubtitle = subtitle.length()>maxSmallLength? subtitle.substring(0, maxSmallLength): subtitle;

                SpannableStringBuilder spannableStringBuilderSub = new SpannableStringBuilder(shortSubtitle);
                int scaledTextPx = (int) (secondaryTextSizePx * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
                var wt3 = new TextAppearanceSpan("sans-serif", Typeface.NORMAL, scaledTextPx, null, null);
                spannableStringBuilderSub.setSpan(wt3, 0, shortSubtitle.length(), 0);
                spannableStringBuilderSub.setSpan(new ForegroundColorSpan(grayTextColor), 0, shortSubtitle.length(), 0);

                if (article.highlightedSections.size() > 0) {
                    for (InoHighlightedSection item : article.highlightedSections) {
                        // Type-2 highlights are placed relative to the start of the subtitle, with
                        // no offset, and only when they end within the trimmed text.
                        if ((item.type.intValue() == 2) && (item.range.end <= shortSubtitle.length())) {
                            BackgroundColorSpan subColorSpan = new BackgroundColorSpan(reactionColors[currentTheme][item.color.intValue() - 1]);
                            spannableStringBuilderSub.setSpan(subColorSpan, item.range.start, item.range.end, 0);
                        }
                    }
                }


                spannableStringBuilder.append(spannableStringBuilderSub);
            }
            text.setText(spannableStringBuilder);
        }
        catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("SetSpannedText exception: "), "INOREADER");
            // On failure the fallback keeps any added leading space and trailing line break.
            text.setText(title);
        }
    }


    /**
     * Returns the first annotation's text, or its note when text is null or empty, behind a marker
     * character and a space, with only the marker coloured yellow. Without annotations it falls
     * back to original_origin_title, link-coloured outside card mode. It returns null when neither
     * applies, and also when the first annotation cannot be read, because the JSON exception is
     * swallowed and the fallback is used only when the annotation array is null or empty.
     */
    public final SpannableStringBuilder buildAnnotationText (InoFeedArticle article) {
        SpannableStringBuilder result = null;

        JSONArray annotationNotes = article.annotations;
        if((annotationNotes != null) && (annotationNotes.length() > 0)) {
            String annotationText = null;
            try {
                // Only the first annotation is read; text wins over note, and a value that is
                // empty or JSON null is skipped.
                if (!annotationNotes.getJSONObject(0).isNull("text") && (annotationNotes.getJSONObject(0).getString("text").length()>0)) {
                    annotationText = annotationNotes.getJSONObject(0).getString("text");
                } else if (!annotationNotes.getJSONObject(0).isNull("note") && (annotationNotes.getJSONObject(0).getString("note").length()>0)) {
                    annotationText = annotationNotes.getJSONObject(0).getString("note");
                }
            }
            catch (JSONException jex) {}
            // A first annotation with neither text nor note gives null here too, rather than the
            // source-title fallback.
            if (annotationText != null) {
                // The marker and a space are prepended, and the yellow span covers only the
                // marker.
                annotationText = "\u25CF " + annotationText;
                result = new SpannableStringBuilder(annotationText);
                result.setSpan(new ForegroundColorSpan(yellowColors[currentTheme]), 0, 1, 0);
            }
        }
        else {
            // The fallback needs a non-empty original_origin_title.
            if ((article.original_origin_title != null) && (article.original_origin_title.length() > 0)) {
                result = new SpannableStringBuilder(article.original_origin_title);
                // Outside card mode the whole fallback is drawn in the link colour; cards use the
                // colour set on their annotation view.
                if (layoutMode != 2)
                    result.setSpan(new ForegroundColorSpan(linkColors[currentTheme]), 0, (result.length()), 0);
            }
        }

        return result;
    }



    @Override
    public final int getCount() {
        // May count card rows rather than articles; see itemCount.
        return itemCount;
    }

    @Override
    public final Object getItem(int position) {
        // No item object is exposed; rows read the articles vector directly.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are positions, so they change when rows move.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Types: 0 for the footer row and for anything that cannot be classified, 1 for list
        // articles, 2 for magazine articles, 3 for headers outside card mode, and 4, 5 and 6 for
        // card rows with one, two, or three or more columns.
        if (position >= 0) {
            try {
                // An empty vector, or a position at or past itemCount, falls through to type 0.
                if ((position < itemCount) && (!articles.isEmpty())) {
                    if ((position == (itemCount - 1)) && (((InoFeedArticle) articles.lastElement()).visual < 0))
                        return 0;

                    // Every card row gets one type by column count, whatever it holds, which is
                    // why newView checks recycled card views for the card frame.
                    if (layoutMode == 2) {
                        if (columnCount >= 3)
                            return 6;
                        if (columnCount == 2)
                            return 5;

                        return 4;
                    }

                    // Skeletons and other non-header visuals share the article type of their mode,
                    // so recycled list and magazine views can come from skeletons.
                    int visual = ((InoFeedArticle) articles.get(position)).visual;
                    if ((visual != 1001) && (visual != 1002)) {
                        if (layoutMode == 0)
                            return 1;

                        return 2;
                    }
                    return 3;
                }
            }
            catch (Exception ex) {}
        }

        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        // Seven types cover the values 0 to 6 returned by getItemViewType.
        return 7;
    }

    /**
     * Sets the four text sizes and contentMaxLines from the large-fonts setting, layoutMode and
     * tablet class, each size growing by 2 per listTextStep. A phone in card mode without large
     * fonts at step 1 gets primary 18, secondary 16, tertiary 16 and title 14.
     */
    public final void updateTextSizes () {
        // every size grows by 2 per user step in text size
        if (! settings.largeFonts) {
            // Without large fonts the card and non-card tables hold the same numbers; only the
            // large-fonts tables differ by mode.
            if (layoutMode == 2) {
                if (InoReaderApp.isLargeTablet) {
                    primaryTextSize = 20 + 2 * settings.listTextStep;
                    secondaryTextSize = 18 + 2 * settings.listTextStep;
                    tertiaryTextSize = 18 + 2 * settings.listTextStep;
                    titleTextSize = 13 + 2 * settings.listTextStep;
                    contentMaxLines = 3;
                }
                else if (InoReaderApp.isTablet) {
                    primaryTextSize = 18 + 2 * settings.listTextStep;
                    secondaryTextSize = 16 + 2 * settings.listTextStep;
                    tertiaryTextSize = 16 + 2 * settings.listTextStep;
                    titleTextSize = 12 + 2 * settings.listTextStep;
                    contentMaxLines = 3;
                }
                else {
                    primaryTextSize = 16 + 2 * settings.listTextStep;
                    secondaryTextSize = 14 + 2 * settings.listTextStep;
                    tertiaryTextSize = 14 + 2 * settings.listTextStep;
                    titleTextSize = 12 + 2 * settings.listTextStep;
                    contentMaxLines = 4;
                }
            }
            else {
                if (InoReaderApp.isLargeTablet) {
                    primaryTextSize = 20 + 2 * settings.listTextStep;
                    secondaryTextSize = 18 + 2 * settings.listTextStep;
                    tertiaryTextSize = 18 + 2 * settings.listTextStep;
                    titleTextSize = 13 + 2 * settings.listTextStep;
                    contentMaxLines = 3;
                }
                else if (InoReaderApp.isTablet) {
                    primaryTextSize = 18 + 2 * settings.listTextStep;
                    secondaryTextSize = 16 + 2 * settings.listTextStep;
                    tertiaryTextSize = 16 + 2 * settings.listTextStep;
                    titleTextSize = 12 + 2 * settings.listTextStep;
                    contentMaxLines = 3;
                }
                else {
                    primaryTextSize = 16 + 2 * settings.listTextStep;
                    secondaryTextSize = 14 + 2 * settings.listTextStep;
                    tertiaryTextSize = 14 + 2 * settings.listTextStep;
                    titleTextSize = 12 + 2 * settings.listTextStep;
                    contentMaxLines = 4;
                }
            }
        }
        else {
            // With large fonts, card mode uses bigger primary sizes than list and magazine modes
            // on tablets, e.g. 24 against 22 on large tablets at step 0.
            if (layoutMode == 2) {
                if (InoReaderApp.isLargeTablet) {
                    primaryTextSize = 24 + 2 * settings.listTextStep;
                    secondaryTextSize = 20 + 2 * settings.listTextStep;
                    tertiaryTextSize = 20 + 2 * settings.listTextStep;
                    titleTextSize = 15 + 2 * settings.listTextStep;
                    contentMaxLines = 3;
                }
                else if (InoReaderApp.isTablet) {
                    primaryTextSize = 22 + 2 * settings.listTextStep;
                    secondaryTextSize = 18 + 2 * settings.listTextStep;
                    tertiaryTextSize = 18 + 2 * settings.listTextStep;
                    titleTextSize = 14 + 2 * settings.listTextStep;
                    contentMaxLines = 3;
                }
                else {
                    primaryTextSize = 18 + 2 * settings.listTextStep;
                    secondaryTextSize = 16 + 2 * settings.listTextStep;
                    tertiaryTextSize = 16 + 2 * settings.listTextStep;
                    titleTextSize = 14 + 2 * settings.listTextStep;
                    contentMaxLines = 3;
                }
            }
            else {
                if (InoReaderApp.isLargeTablet) {
                    primaryTextSize = 22 + 2 * settings.listTextStep;
                    secondaryTextSize = 20 + 2 * settings.listTextStep;
                    tertiaryTextSize = 20 + 2 * settings.listTextStep;
                    titleTextSize = 15 + 2 * settings.listTextStep;
                    contentMaxLines = 3;
                }
                else if (InoReaderApp.isTablet) {
                    primaryTextSize = 20 + 2 * settings.listTextStep;
                    secondaryTextSize = 18 + 2 * settings.listTextStep;
                    tertiaryTextSize = 18 + 2 * settings.listTextStep;
                    titleTextSize = 14 + 2 * settings.listTextStep;
                    contentMaxLines = 3;
                }
                else {
                    primaryTextSize = 18 + 2 * settings.listTextStep;
                    secondaryTextSize = 16 + 2 * settings.listTextStep;
                    tertiaryTextSize = 16 + 2 * settings.listTextStep;
                    titleTextSize = 14 + 2 * settings.listTextStep;
                    contentMaxLines = 3;
                }
            }
        }
    }   // End of updateTextSizes




    @Override
    public final boolean isEnabled(int position) {
        try {
            // Rows are disabled while full content is shown, in card mode where cards handle their
            // own taps, and for footer markers.
            if ((appState.isFullContent || (layoutMode == 2)) ||
                    (((InoFeedArticle) articles.get(position)).visual < 0))
                return false;
            else
                return true;
        }
        catch (Exception ex) {}
        // Any exception while checking, such as a position past the vector, also disables the row.
        return false;
    }



    @Override
    public final void notifyDataSetChanged() {
        // Recomputes text sizes, the layout mode and the fade factor, closes open swipes, recounts
        // rows, refreshes the stream flags and the swipe switch, rebuilds the card groups, and
        // only then lets the base adapter notify its observers.
        updateTextSizes();
        // Same rule as the constructor: an active search forces layout mode 1.
        layoutMode = appState.searchApplied ? 1 : appState.syncMode;
        readFadeFactor = (currentTheme == 0) ? 0.5f : 0.4f;

        StringBuilder logBuilder = new StringBuilder("=== ArticlesAdapter notifyDataSetChanged :[");
        ViewUtils2.appendSizeLabel(articles, logBuilder, "][");
        ViewUtils2.appendSizeLabel(appState.articleList, logBuilder, "][");
        Logger2.info("BBB", logBuilder.append(layoutMode).append("][").append(columnCount).append("]").toString());

        // Clears the open-row marker and closes every tracked swipe layout with animation, so no
        // row stays open over changed data.
        binder.openPosition = -1;
        for (SwipeLayout openLayout : binder.openLayouts) {
            openLayout.close(true, true);
        }

        // Starts from the raw vector size; card mode shrinks it below.
        itemCount = articles.size();

        // Same row packing as the constructor: with 3 columns and 7 entries ending in a footer, (7
        // - 1 - 1) / 3 + 1 + 1 = 3 rows.
        if ((layoutMode == 2) && (columnCount > 1) && (itemCount > 1)) {
            int itemsAddForFooter = (((InoFeedArticle) articles.lastElement()).visual < 0) ? 1 : 0;
            itemCount = (itemCount - 1 - itemsAddForFooter)/columnCount + 1 + itemsAddForFooter;
        }

        // Recomputed because the current stream and the marking setting may have changed since
        // construction.
        isSpecialStream = (appState.currentArticleId.endsWith("state/com.google/starred")
                    || appState.currentArticleId.endsWith("state/com.google/trending")
                    || appState.currentArticleId.endsWith("state/com.google/saved-web-pages")
                    || (isSpecialSource && !InoReaderApp.markReadEnabled) );

        // Swiping follows the account's email state at each refresh.
        swipeEnabled = appState.hasEmail();


        // The map is cleared on every refresh, so a stale grouping never outlives a change of mode
        // or setting.
        if (null != groupedPositions) {
            groupedPositions.clear();

            // each row holds either one header/footer item or up to columnCount consecutive regular articles
            if ((layoutMode == 2) && (settings.articlesGroup != 0)) {
                // Walks the vector once: i is the next unassigned article and row the next row
                // number. With 3 columns, visuals 1001, 0, 0, 0, 0, 1002, 0 give rows (0, 1), (1,
                // 3), (4, 1), (5, 1) and (6, 1), five rows in all.
                int i = 0;
                int row = 0;
                while (i < articles.size()) {
                    int visual = ((InoFeedArticle) articles.get(i)).visual;
                    int next;
                    int rowItems;
                    // Non-negative visuals other than header codes are article entries.
                    if ((visual >= 0) && (visual != 1001) && (visual != 1002)) {
                        // Article entries with a visual other than 0, such as skeletons, get no
                        // row and are skipped, as is every article when columnCount is not
                        // positive.
                        if ((columnCount <= 0) || (((InoFeedArticle) articles.get(i)).visual != 0)) {
                            i++;
                            continue;
                        }
                        next = i;
                        rowItems = 0;
                        // A run takes consecutive visual-0 articles up to columnCount, stopping
                        // early at a header, a skeleton or a footer, which then starts its own
                        // row.
                        while ((next < articles.size()) && (rowItems < columnCount) && (((InoFeedArticle) articles.get(next)).visual == 0)) {
                            next++;
                            rowItems++;
                        }
                    }
                    else {
                        // Headers and negative footer markers take a row of their own with one
                        // item.
                        next = i + 1;
                        rowItems = 1;
                    }
                    IntPair pair = new IntPair();
                    pair.first = i;
                    pair.second = rowItems;
                    // Row numbers are boxed Integer keys, matching newView's lookup with
                    // get(position).
                    groupedPositions.put(row, pair);
                    i = next;
                    row++;
                }

                // With grouping, the row count is simply the number of rows built, replacing the
                // packed count above.
                itemCount = groupedPositions.size();
            }
        }

        // The base notification runs last, so observers see the new itemCount, groups and flags
        // when they rebind.
        super.notifyDataSetChanged();

    }   // End of notifyDataSetChanged
}   // End of ArticlesAdapter
