/*
 * Shows the home screen's feed cards in a ListView, laying out one or two cards per row, each with
 * up to two article previews. The caller's Vector of InoHomeItem drives everything. A negative
 * visual value on its last element swaps the final row for a status card, and getCount reports
 * rows rather than items. Clicks on a card's header, footer or article slot write the selection,
 * scroll position and reset search state into the shared InoReaderApp.dataManager, then open
 * ArticlesFragment or PageActivity. Font sizes and preview-length limits are worked out at
 * construction, and font sizes and the row count are recomputed in notifyDataSetChanged.
 */
package com.obroto.inoreader.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.components.SpanStringLineHeight;
import com.obroto.inoreader.fragments.ArticlesFragment;
import com.obroto.inoreader.fragments.CatalogFragment;
import com.obroto.inoreader.fragments.HomeFragment;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoHomeItem;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import np.NPFog;

/**
 * BaseAdapter whose positions are rows, not items: with itemsPerRow of 2, row p shows items 2p and
 * 2p+1.
 */
public class HomeAdapter extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private FragmentActivity activity = null;
    private Fragment fragment = null;
    /**
     * Held by reference, so changes the caller makes to this Vector show up on the next
     * notifyDataSetChanged, which re-reads its size.
     */
    private final Vector<InoHomeItem> data;
    /**
     * Window size in pixels, read once in the constructor and used by initMaxLegth to size the
     * content preview limits.
     */
    int displayHeight, displayWidth;
    /**
     * Character caps for preview content, about three lines of the narrowest glyph across the
     * screen; set by initMaxLegth.
     */
    int MAX_SMALL_LENTGTH_PORTRAIT;
    int MAX_SMALL_LENTGTH_LANSCAPE;
    /**
     * Whichever of the two caps matches the current orientation, picked again in SetSpannedText on
     * each call.
     */
    int MAX_SMALL_LENTGTH;

    /**
     * Number of list rows, not items. It equals data.size() for one column and is packed by
     * itemsPerRow otherwise, with any trailing status item kept on a row of its own.
     */
    int dataSize = 0;
    /**
     * Public, so other code sets it. getView reads it on every call, but dataSize only follows a
     * change after notifyDataSetChanged, so both should change together. The layouts and arrays in
     * getView hold at most two columns.
     */
    public int itemsPerRow = 1;

    /**
     * Order matters here: dataSize and the font sizes are set first, then the display size,
     * because initMaxLegth divides the display size and would get zero limits if it ran earlier.
     */
    public HomeAdapter(FragmentActivity activity, Fragment fragment, Vector<InoHomeItem> data)
    {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.fragment = fragment;
        this.data = data;
        dataSize = data.size();
        initFontSizes();
        if (itemsPerRow > 1 && dataSize > 1) {
            int lastcardModifier = data.lastElement().visual < 0 ? 1 : 0;
            // Packs the items into rows and keeps a trailing status item apart. With 5 items, the
            // last at visual -101 and 2 per row: (5-1-1)/2+1+1 = 3 rows, two rows of cards plus
            // the status row. With 5 real items: (5-0-1)/2+1 = 3 rows, the last holding one card.
            dataSize = (dataSize - lastcardModifier - 1) / itemsPerRow + 1 + lastcardModifier;
        }
        // getSize gives the usable window size in pixels for the orientation current at this
        // moment.
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        Point pt = new Point();
        display.getSize(pt);
        displayWidth = pt.x;
        displayHeight = pt.y;
        initMaxLegth();
    }

    /**
     * SPAN_PARAGRAPH spans must start and end on paragraph boundaries or SpannableStringBuilder
     * throws. This widens start back to just after the previous newline and end forward to just
     * after the next newline, or to the buffer ends. Example: in "ab\ncd" with start 4 and end 4,
     * start moves to 3 and end to 5.
     */
    private static void addParagraphSpan(Spannable buffer, Object what, int start, int end) {
        int len = buffer.length();

        // Start needs no move at 0, at the buffer end, or when the character before it is already
        // a newline.
        if (start != 0 && start != len && buffer.charAt(start - 1) != '\n') {
            for (; start > 0; start--) {
                if (buffer.charAt(start - 1) == '\n') {
                    break;
                }
            }
        }

        // The end scan stops when the character just before end is a newline, so end lands one
        // past it; otherwise it stops at len.
        if (end != 0 && end != len && buffer.charAt(end - 1) != '\n') {
            for (; end < len; end++) {
                if (buffer.charAt(end - 1) == '\n') {
                    break;
                }
            }
        }
        buffer.setSpan(what, start, end, Spannable.SPAN_PARAGRAPH);
    }



    /**
     * Builds one styled text from a title and optional content, each with its own line height,
     * size and colour, and puts it into tw. The parameters named titleFontSize and contentFontSize
     * reach TextAppearanceSpan as its style argument, so callers pass Typeface constants such as
     * BOLD there. Sizes are scaled by display density into pixels.
     */
    void SetSpannedText(
            TextView tw,
            String titleText,
            String contentText,
            int titleFontSize,
            int contentFontSize,
            int titleSize,
            int contentSuze,
            int titleColor,
            int contentColor)
    {
        // Any exception is swallowed, so on failure the view keeps its earlier text and only the
        // typeface reset has happened. An empty titleText gives an end index of -1, which fails in
        // addParagraphSpan in just this way.
        try {
            // Resets the typeface before styling, since recycled views may carry a bold typeface
            // from an earlier bind.
            Typeface font1 = Typeface.defaultFromStyle(Typeface.NORMAL);
            tw.setTypeface(font1);

            SpannableStringBuilder title = new SpannableStringBuilder(titleText);
            // Line height is the title size plus 2. The end index length-1 is widened by
            // addParagraphSpan to a paragraph boundary.
            addParagraphSpan(title, new SpanStringLineHeight(titleSize + 2), 0, titleText.length() - 1);
            // The span sets the size in pixels, titleSize times density, so an 18 title on a
            // density-2 screen is drawn 36 px high.
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, titleFontSize, (int) (titleSize * InoReaderApp.appContext.getResources().getDisplayMetrics().density), null, null);
            title.setSpan(textAppearanceSpan, 0, titleText.length(), 0);
            ForegroundColorSpan foreColor = new ForegroundColorSpan(titleColor);
            title.setSpan(foreColor, 0, titleText.length(), 0);

            // getView passes an empty content string, so home cards only take the title-only path.
            // A non-empty content string goes on a new line after the title.
            if (contentText.length() > 0) {
                SpannableStringBuilder titleNL = new SpannableStringBuilder("\n");
                title.append(titleNL);

                // Re-reads orientation on each call because the limit chosen in initMaxLegth may
                // be stale after a rotation.
                if (InoReaderApp.getScreenOrientation(activity) == 1)
                    MAX_SMALL_LENTGTH = MAX_SMALL_LENTGTH_PORTRAIT;
                else
                    MAX_SMALL_LENTGTH = MAX_SMALL_LENTGTH_LANSCAPE;

                String contBuf = contentText;
                int contLen = contentText.length();
                // Content longer than the orientation's cap is cut to exactly that many
                // characters, and contLen tracks the shortened length so the spans below stay in
                // range.
                if (contentText.length() > MAX_SMALL_LENTGTH) {
                    contBuf = contentText.substring(0, MAX_SMALL_LENTGTH);
                    contLen = MAX_SMALL_LENTGTH;
                }

                SpannableStringBuilder content = new SpannableStringBuilder(contBuf);
                // Content gets line height size plus 3, one more than the title's plus 2.
                addParagraphSpan(content, new SpanStringLineHeight(contentSuze + 3), 0, contLen);
                textAppearanceSpan = new TextAppearanceSpan(null, contentFontSize, (int) (contentSuze * InoReaderApp.appContext.getResources().getDisplayMetrics().density), null, null);
                content.setSpan(textAppearanceSpan, 0, contLen, 0);
                foreColor = new ForegroundColorSpan(contentColor);
                content.setSpan(foreColor, 0, contLen, 0);

                // Appending carries the content's spans across, so title and content keep separate
                // styles in the one TextView.
                title.append(content);
            }

            tw.setText(title);
        }
        catch (Exception ex)  {
        }
    }


    /**
     * Row count from dataSize, which can be smaller than data.size() when two cards share a row.
     */
    @Override
    public int getCount() {
        return dataSize;
    }

    /**
     * Returns the position itself, not the InoHomeItem; getView reads items straight from data and
     * dataManager.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row stays enabled, though clicks are handled by the header, footer and article views
     * set up in getView, not by the list row.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }

    /**
     * Text sizes in sp, as TextView.setTextSize takes them, and the title line limit, all filled
     * by initFontSizes.
     */
    public int dateSize;
    public int titleSize;
    public int contentSuze;
    public int maxLines;

    /**
     * Picks sizes from two settings, large fonts and tablet, giving four combinations. Each step
     * up adds 2 to title and content size. Only the phone-with-normal-fonts case allows 4 title
     * lines instead of 3. Called again from notifyDataSetChanged, so a changed font setting takes
     * effect on refresh.
     */
    void initFontSizes() {
        if (InoReaderApp.settings.GetLargeFonts()) {
            if (InoReaderApp.isTablet) {
                titleSize = 20;
                contentSuze = 18;
                dateSize = 14;
                maxLines = 3;
            }
            else {
                titleSize = 18;
                contentSuze = 16;
                dateSize = 14;
                maxLines = 3;
            }
        }
        else {
            if (InoReaderApp.isTablet) {
                titleSize = 18;
                contentSuze = 16;
                dateSize = 12;
                maxLines = 3;
            }
            else {
                titleSize = 16;
                contentSuze = 14;
                dateSize = 12;
                maxLines = 4;
            }
        }
    }

    /**
     * Estimates how many characters fit in about three lines by measuring the glyph "i" at 12 sp.
     * Example: a 1080 px wide display and a 5 px wide "i" give (1080/5)*3 = 648 characters for
     * portrait. Landscape uses displayHeight as its width.
     */
    void initMaxLegth() {
        TextView tmpText = new TextView(activity);
        tmpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        Rect bounds = new Rect();
        // getTextBounds gives the tight ink box of the glyph, so textWidth is the width of its
        // drawn pixels, not its advance.
        tmpText.getPaint().getTextBounds("i", 0, 1, bounds);
        int textHeight = bounds.height();
        int textWidth = bounds.width();
        // A zero width would divide by zero, so both caps fall back to 1000 characters.
        if (textWidth > 0) {
            MAX_SMALL_LENTGTH_PORTRAIT = (displayWidth / textWidth) * 3;
            MAX_SMALL_LENTGTH_LANSCAPE = (displayHeight / textWidth) * 3;
        }
        else {
            MAX_SMALL_LENTGTH_PORTRAIT = 1000;
            MAX_SMALL_LENTGTH_LANSCAPE = 1000;
        }

        // Same orientation choice as in SetSpannedText, done here so the logged value matches the
        // current orientation.
        if (InoReaderApp.getScreenOrientation(activity) == 1)
            MAX_SMALL_LENTGTH = MAX_SMALL_LENTGTH_PORTRAIT;
        else
            MAX_SMALL_LENTGTH = MAX_SMALL_LENTGTH_LANSCAPE;

        Log.i("INOREADER", " ===== MAX_SMALL_LENTGTH = " + MAX_SMALL_LENTGTH);
    }


    /**
     * Builds one row. When this is the last row and the last item's visual is negative, it shows a
     * status card picked by that value. Otherwise it binds one or two feed cards, each with up to
     * two article slots, and attaches the click handlers. Any exception gives a plain
     * no_article_text view instead of the row.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent)
    {
        View vi = convertView;
        try {
            // Copied into a final local so the click handlers and loops use the column count this
            // bind started with.
            final int ipr = itemsPerRow;
            // Only the final row can be a status card, and only when the last data item carries a
            // negative visual; the card shows that item's state, not a feed.
            if (position == dataSize - 1 && data.lastElement().visual < 0) {
                final InoHomeItem item = data.lastElement();
                // Status cards are inflated fresh each time and ignore convertView. The four
                // handled values are -101, -106, -105 and -103; any other negative value makes
                // getView return null.
                if (item.visual == -101) {
                    vi = inflater.inflate(R.layout.loading_home_article, null);
                    ((TextView) vi.findViewById(R.id.loading_article_text)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                    // The loading card fills the list height only when it is the sole row and
                    // search mode is off; below existing cards it keeps its natural height.
                    if (position == 0 && !InoReaderApp.dataManager.modeSearch)
                        vi.setMinimumHeight(parent.getHeight());
                    vi.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                }
                else if (item.visual == -106) {
                    // -106 fills the list height with the welcome layout and its texts, recoloured
                    // for the current theme.
                    vi = inflater.inflate(R.layout.welcome_home_article, null);
                    // The minimum height is the ListView's current height, so the card takes the
                    // whole visible area.
                    vi.setMinimumHeight(parent.getHeight());
                    vi.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                    ((TextView) vi.findViewById(R.id.welcome_text1)).setText(activity.getResources().getString(R.string.home_title_start_mes1) + " Inoreader!");
                    ((TextView) vi.findViewById(R.id.welcome_text1)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                    ((TextView) vi.findViewById(R.id.welcome_text2)).setText(activity.getResources().getString(R.string.home_title_start_mes2));
                    ((TextView) vi.findViewById(R.id.welcome_text2)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                    ((TextView) vi.findViewById(R.id.welcome_text3)).setText(activity.getResources().getString(R.string.home_title_start_mes3));
                    ((TextView) vi.findViewById(R.id.welcome_text3)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                    ((TextView) vi.findViewById(R.id.welcome_text4)).setText(activity.getResources().getString(R.string.home_title_start_mes4).toUpperCase());
                    ((TextView) vi.findViewById(R.id.welcome_text4)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                    ((ImageView) vi.findViewById(R.id.welcome_image1)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

                    // Round add-feed button. Its tint, oval outline and fill colour come from the
                    // current theme.
                    ImageButton addFeedButton = (ImageButton) vi.findViewById(R.id.addFeedButton);
                    addFeedButton.setImageResource(R.drawable.panel_add_feed);
                    addFeedButton.setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
                    // A 56 dp circle outline, so elevation shadow and clipping follow a round
                    // shape instead of the view's rectangle.
                    addFeedButton.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            int diameter = (int) (56 * activity.getResources().getDisplayMetrics().density);
                            outline.setOval(0, 0, diameter, diameter);
                        }
                    });
                    addFeedButton.setBackgroundColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                    // The circle drawable replaces the colour set on the line above. Its fill is
                    // then set through GradientDrawable, which works only while that drawable is a
                    // GradientDrawable, or the cast throws.
                    addFeedButton.setBackgroundResource(R.drawable.circle);
                    GradientDrawable sd = (GradientDrawable) addFeedButton.getBackground();
                    sd.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                    // Opens the catalog: closes the drawer, marks the catalog section, clears
                    // CatalogFragment's static saved state so it starts fresh, then swaps it into
                    // content_frame.
                    addFeedButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("INOREADER", "Add subscriptions on click");
                            MainActivity.mNavigationDrawerFragment.setDrawerState(false);
                            InoReaderApp.dataManager.catalogSection = true;
                            // These statics outlive fragment instances, so without clearing them
                            // the new CatalogFragment would restore an old scroll state and search
                            // text.
                            CatalogFragment.stateGrid = null;
                            CatalogFragment.stateList = null;
                            CatalogFragment.searchText = "";
                            CatalogFragment.catalog_created = false;
                            Fragment catFr = new CatalogFragment();
                            FragmentTransaction fragmentManager = activity.getSupportFragmentManager()
                                .beginTransaction();
                            fragmentManager.setCustomAnimations(R.anim.open_to_right_fade_in, R.anim.open_to_right_fade_out);
                            // commitAllowingStateLoss lets the swap go through even if the
                            // activity has already saved its state.
                            fragmentManager.replace(R.id.content_frame, catFr).commitAllowingStateLoss();
                        }
                    });
                }
                else if (item.visual == -105) {
                    // -105 fills the list height with a layout given by raw resource id. Its three
                    // texts, looked up by ids computed at run time, get the empty-home strings,
                    // and its add-feed button works as in the welcome card.
                    vi = inflater.inflate(2131427646, null);
                    vi.setMinimumHeight(parent.getHeight());
                    vi.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                    ((TextView) vi.findViewById(NPFog.d(2089482561))).setText(activity.getResources().getString(R.string.home_title_empty_mes1));
                    ((TextView) vi.findViewById(NPFog.d(2089482561))).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                    ((TextView) vi.findViewById(NPFog.d(2089482679))).setText(activity.getResources().getString(R.string.home_title_empty_mes2));
                    ((TextView) vi.findViewById(NPFog.d(2089482679))).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                    ((TextView) vi.findViewById(NPFog.d(2089482596))).setText(activity.getResources().getString(R.string.home_title_empty_mes3).toUpperCase());
                    ((TextView) vi.findViewById(NPFog.d(2089482596))).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                    ((ImageView) vi.findViewById(R.id.welcome_image1)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

                    ImageButton addFeedButton = (ImageButton) vi.findViewById(R.id.addFeedButton);
                    addFeedButton.setImageResource(R.drawable.panel_add_feed);
                    addFeedButton.setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
                    addFeedButton.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            int diameter = (int) (56 * activity.getResources().getDisplayMetrics().density);
                            outline.setOval(0, 0, diameter, diameter);
                        }
                    });
                    addFeedButton.setBackgroundColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                    addFeedButton.setBackgroundResource(R.drawable.circle);
                    GradientDrawable sd = (GradientDrawable) addFeedButton.getBackground();
                    sd.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                    addFeedButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("INOREADER", "Add subscriptions on click");
                            MainActivity.mNavigationDrawerFragment.setDrawerState(false);
                            InoReaderApp.dataManager.catalogSection = true;
                            CatalogFragment.stateGrid = null;
                            CatalogFragment.stateList = null;
                            CatalogFragment.searchText = "";
                            CatalogFragment.catalog_created = false;
                            Fragment catFr = new CatalogFragment();
                            FragmentTransaction fragmentManager = activity.getSupportFragmentManager()
                                .beginTransaction();
                            fragmentManager.setCustomAnimations(R.anim.open_to_right_fade_in, R.anim.open_to_right_fade_out);
                            fragmentManager.replace(R.id.content_frame, catFr).commitAllowingStateLoss();
                        }
                    });
                }
                else if (item.visual == -103) {
                    // -103 fills the list height with the load_home_article layout: a tinted image
                    // and two text lines, with no button.
                    vi = inflater.inflate(R.layout.load_home_article, null);
                    vi.setMinimumHeight(parent.getHeight());
                    vi.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                    ((ImageView) vi.findViewById(R.id.load_image1)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                    ((TextView) vi.findViewById(R.id.load_text1)).setText(activity.getResources().getString(R.string.home_title_load_mes1));
                    ((TextView) vi.findViewById(R.id.load_text1)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                    ((TextView) vi.findViewById(R.id.load_text2)).setText(activity.getResources().getString(R.string.home_title_load_mes2));
                    ((TextView) vi.findViewById(R.id.load_text2)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                }
                else
                    return null;
            }
            else {
                // Index [k] is the card column (0 or 1) and [k][j] is article slot j of that card.
                // Only column 0 is filled in one-card mode.
                LinearLayout[] articlesLayout = new LinearLayout[2];
                LinearLayout[] root = new LinearLayout[2];
                RelativeLayout[] cardHeader = new RelativeLayout[2];
                RelativeLayout[] cardFooter = new RelativeLayout[2];
                TextView[] feedTitle = new TextView[2];
                TextView[] categoryTitle = new TextView[2];
                TextView[] feedUnreadCnt = new TextView[2];
                View[][] view = new View[2][2];
                ImageView[][] imageView = new ImageView[2][2];
                TextView[][] originTitles = new TextView[2][2];
                LinearLayout[][] separatorLine = new LinearLayout[2][2];
                TextView[][] pubDates = new TextView[2][2];
                TextView[][] articleTitles = new TextView[2][2];

                // Layout and view ids depend on the column count; each branch fills the arrays
                // from its own layout.
                if (itemsPerRow == 1) {
                    // Reuses convertView when given. If that view is a status card, the card's
                    // main id is missing and the next check inflates a fresh layout.
                    if (convertView == null)
                        vi = inflater.inflate(R.layout.home_feed_one_card, null);

                    articlesLayout[0] = (LinearLayout) vi.findViewById(R.id.home_feed_one_card_main);
                    // A recycled view from the other layout, or from a status card, has no
                    // home_feed_one_card_main, so it is replaced instead of bound.
                    if (articlesLayout[0] == null) {
                        vi = inflater.inflate(R.layout.home_feed_one_card, null);
                        articlesLayout[0] = (LinearLayout) vi.findViewById(R.id.home_feed_one_card_main);
                    }
                    // In one-card mode the root whose visibility is toggled is the card's main
                    // layout itself.
                    root[0] = articlesLayout[0];

                    cardHeader[0] = ((RelativeLayout) vi.findViewById(R.id.home_feed_one_card_header));
                    cardFooter[0] = ((RelativeLayout) vi.findViewById(R.id.home_feed_one_card_footer));

                    feedTitle[0] = ((TextView) vi.findViewById(R.id.home_feed_one_card_title));
                    categoryTitle[0] = ((TextView) vi.findViewById(R.id.home_feed_one_card_category));
                    feedUnreadCnt[0] = ((TextView) vi.findViewById(R.id.home_feed_one_card_unread_count));

                    view[0][0] = vi.findViewById(R.id.home_feed_one_card_view1);
                    imageView[0][0] = (ImageView) vi.findViewById(R.id.home_feed_one_card_image1);
                    originTitles[0][0] = (TextView) vi.findViewById(R.id.home_feed_one_card_origin_title1);
                    separatorLine[0][0] = (LinearLayout) vi.findViewById(R.id.home_feed_one_card_separator_line1);
                    pubDates[0][0] = (TextView) vi.findViewById(R.id.home_feed_one_card_data1);
                    articleTitles[0][0] = (TextView) vi.findViewById(R.id.home_feed_one_card_title1);
                    view[0][1] = vi.findViewById(R.id.home_feed_one_card_view2);
                    imageView[0][1] = (ImageView) vi.findViewById(R.id.home_feed_one_card_image2);
                    originTitles[0][1] = (TextView) vi.findViewById(R.id.home_feed_one_card_origin_title2);
                    separatorLine[0][1] = (LinearLayout) vi.findViewById(R.id.home_feed_one_card_separator_line2);
                    pubDates[0][1] = (TextView) vi.findViewById(R.id.home_feed_one_card_data2);
                    articleTitles[0][1] = (TextView) vi.findViewById(R.id.home_feed_one_card_title2);
                }
                else {
                    // Two-card branch, same reuse rule, with separate ids for columns 1 and 2 and
                    // slots 11, 12, 21 and 22.
                    if (convertView == null)
                        vi = inflater.inflate(R.layout.home_feed_two_card, null);

                    // A recycled one-card or status view lacks home_feed_two_card_main1 and is
                    // replaced here, before any column-2 lookup.
                    articlesLayout[0] = (LinearLayout) vi.findViewById(R.id.home_feed_two_card_main1);
                    if (articlesLayout[0] == null) {
                        vi = inflater.inflate(R.layout.home_feed_two_card, null);
                        articlesLayout[0] = (LinearLayout) vi.findViewById(R.id.home_feed_two_card_main1);
                    }

                    // articlesLayout and root point to the same two column layouts; one gets the
                    // card background and the other the visibility toggle.
                    articlesLayout[1] = (LinearLayout) vi.findViewById(R.id.home_feed_two_card_main2);

                    root[0] = (LinearLayout) vi.findViewById(R.id.home_feed_two_card_main1);
                    cardHeader[0] = ((RelativeLayout) vi.findViewById(R.id.home_feed_two_card_header1));
                    cardFooter[0] = ((RelativeLayout) vi.findViewById(R.id.home_feed_two_card_footer1));

                    feedTitle[0] = ((TextView) vi.findViewById(R.id.home_feed_two_card_title1));
                    categoryTitle[0] = ((TextView) vi.findViewById(R.id.home_feed_two_card_category1));
                    feedUnreadCnt[0] = ((TextView) vi.findViewById(R.id.home_feed_two_card_unread_count1));

                    view[0][0] = vi.findViewById(R.id.home_feed_two_card_view11);
                    imageView[0][0] = (ImageView) vi.findViewById(R.id.home_feed_two_card_image11);
                    originTitles[0][0] = (TextView) vi.findViewById(R.id.home_feed_two_card_origin_title11);
                    separatorLine[0][0] = (LinearLayout) vi.findViewById(R.id.home_feed_two_card_separator_line11);
                    pubDates[0][0] = (TextView) vi.findViewById(R.id.home_feed_two_card_data11);
                    articleTitles[0][0] = (TextView) vi.findViewById(R.id.home_feed_two_card_title11);
                    view[0][1] = vi.findViewById(R.id.home_feed_two_card_view12);
                    imageView[0][1] = (ImageView) vi.findViewById(R.id.home_feed_two_card_image12);
                    originTitles[0][1] = (TextView) vi.findViewById(R.id.home_feed_two_card_origin_title12);
                    separatorLine[0][1] = (LinearLayout) vi.findViewById(R.id.home_feed_two_card_separator_line12);
                    pubDates[0][1] = (TextView) vi.findViewById(R.id.home_feed_two_card_data12);
                    articleTitles[0][1] = (TextView) vi.findViewById(R.id.home_feed_two_card_title12);

                    root[1] = (LinearLayout) vi.findViewById(R.id.home_feed_two_card_main2);
                    cardHeader[1] = ((RelativeLayout) vi.findViewById(R.id.home_feed_two_card_header2));
                    cardFooter[1] = ((RelativeLayout) vi.findViewById(R.id.home_feed_two_card_footer2));

                    feedTitle[1] = ((TextView) vi.findViewById(R.id.home_feed_two_card_title2));
                    categoryTitle[1] = ((TextView) vi.findViewById(R.id.home_feed_two_card_category2));
                    feedUnreadCnt[1] = ((TextView) vi.findViewById(R.id.home_feed_two_card_unread_count2));

                    view[1][0] = vi.findViewById(R.id.home_feed_two_card_view21);
                    imageView[1][0] = (ImageView) vi.findViewById(R.id.home_feed_two_card_image21);
                    originTitles[1][0] = (TextView) vi.findViewById(R.id.home_feed_two_card_origin_title21);
                    separatorLine[1][0] = (LinearLayout) vi.findViewById(R.id.home_feed_two_card_separator_line21);
                    pubDates[1][0] = (TextView) vi.findViewById(R.id.home_feed_two_card_data21);
                    articleTitles[1][0] = (TextView) vi.findViewById(R.id.home_feed_two_card_title21);
                    view[1][1] = vi.findViewById(R.id.home_feed_two_card_view22);
                    imageView[1][1] = (ImageView) vi.findViewById(R.id.home_feed_two_card_image22);
                    originTitles[1][1] = (TextView) vi.findViewById(R.id.home_feed_two_card_origin_title22);
                    separatorLine[1][1] = (LinearLayout) vi.findViewById(R.id.home_feed_two_card_separator_line22);
                    pubDates[1][1] = (TextView) vi.findViewById(R.id.home_feed_two_card_data22);
                    articleTitles[1][1] = (TextView) vi.findViewById(R.id.home_feed_two_card_title22);
                }

                // Row background is themed on every bind because recycled views may come from an
                // earlier theme.
                vi.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

                // Largest article count among this row's cards. After the loop it decides whether
                // empty slots collapse in two-column mode.
                int maxListSize = 0;
                for (int k = 0; k < ipr; k++) {
                    // Maps row and column to an item index: row 3 with 2 per row binds items 6 and
                    // 7.
                    int idx = position * ipr + k;
                    // A column past the end of data, or one landing on a status item, is hidden as
                    // INVISIBLE so the other column keeps its width.
                    if (idx < data.size() && data.get(idx).visual >= 0) {
                        root[k].setVisibility(View.VISIBLE);

                        final int pos = idx;
                        // The card's item is read from dataManager.mHomeItems at the same index
                        // checked against data, so the two lists must line up index for index.
                        final InoHomeItem item = InoReaderApp.dataManager.mHomeItems.get(pos);

                        // Theme 2 uses a ripple drawable resource for the card; other themes use a
                        // flat colour.
                        if (Colors.currentTheme == 2)
                            articlesLayout[k].setBackgroundResource(R.drawable.red_card_ripple);
                        else
                            articlesLayout[k].setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

                        // The header opens the card's own feed, whatever its category.
                        final RelativeLayout header = cardHeader[k];
                        header.setBackground(Colors.getAdaptiveRippleDrawable(
                            Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme],
                            Colors.RIPPLE_COLOR[Colors.currentTheme]));
                        header.setClickable(true);
                        header.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i("INOREADER", "GO TO FEED:" + item.feed.title);
                                // The state updates and the fragment swap run 75 ms after the
                                // click, posted on the header's own queue.
                                header.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Saves the card index and the row's pixel offset so the
                                        // home list can be put back where it was. getChildAt is
                                        // relative to the first visible row, and an off-screen row
                                        // gives null and an offset of 0.
                                        InoReaderApp.dataManager.home_idx = pos;
                                        ListView lv = (ListView) parent;
                                        int feItemIdx = lv.getFirstVisiblePosition();
                                        View feViewx = lv.getChildAt(position - feItemIdx);
                                        InoReaderApp.dataManager.homeScrollY = (feViewx == null) ? 0 : feViewx.getTop();
                                        // The feed id serves as both folder and item id, so the
                                        // articles screen opens on the single feed.
                                        InoReaderApp.dataManager.folder_id = item.feed.id;
                                        InoReaderApp.dataManager.item_id = item.feed.id;
                                        InoReaderApp.dataManager.item_title = item.feed.title;
                                        // The URL is the feed id without its first five
                                        // characters.
                                        InoReaderApp.dataManager.item_url = item.feed.id.substring(5);
                                        // article_idx -1, an empty continuation and a cleared
                                        // article list make the articles screen load from scratch.
                                        // The search flags are reset so it does not open in search
                                        // mode.
                                        InoReaderApp.dataManager.article_idx = -1;
                                        InoReaderApp.dataManager.continuation = "";
                                        InoReaderApp.dataManager.mListInoArticles.clear();
                                        InoReaderApp.dataManager.search_query = "";
                                        InoReaderApp.dataManager.search_global = false;
                                        InoReaderApp.dataManager.modeSearch = false;
                                        // Must run after folder_id and item_id are set, since it
                                        // looks them up to mark the selected entry.
                                        setCurrentSubscriptionIdx();
                                        InoReaderApp.dataManager.backArtToHome = true;
                                        // The same four values go both into dataManager and into
                                        // the fragment's arguments bundle.
                                        Fragment fragment = new ArticlesFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("folder_id", InoReaderApp.dataManager.folder_id);
                                        bundle.putString("item_id", InoReaderApp.dataManager.item_id);
                                        bundle.putString("item_title", InoReaderApp.dataManager.item_title);
                                        bundle.putString("item_url", InoReaderApp.dataManager.item_url);
                                        fragment.setArguments(bundle);
                                        FragmentTransaction fragmentManager = activity.getSupportFragmentManager()
                                            .beginTransaction();
                                        fragmentManager.setCustomAnimations(R.anim.open_to_right_fade_in, R.anim.open_to_right_fade_out);
                                        fragmentManager.replace(R.id.content_frame, fragment).commit();
                                    }
                                }, 75);
                            }
                        });

                        final RelativeLayout footer = cardFooter[k];
                        footer.setBackground(Colors.getAdaptiveRippleDrawable(
                            Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme],
                            Colors.RIPPLE_COLOR[Colors.currentTheme]));
                        footer.setClickable(true);
                        footer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i("INOREADER", "GO TO FEED OR FOLDER:" + item.feed.title);
                                footer.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        InoReaderApp.dataManager.home_idx = pos;
                                        ListView lv = (ListView) parent;
                                        int feItemIdx = lv.getFirstVisiblePosition();
                                        View feViewx = lv.getChildAt(position - feItemIdx);
                                        InoReaderApp.dataManager.homeScrollY = (feViewx == null) ? 0 : feViewx.getTop();
                                        // The footer opens the item's first category when it has
                                        // any, with an empty URL; otherwise it falls back to the
                                        // feed, as the header does.
                                        if (item.inoCategories.size() > 0) {
                                            InoReaderApp.dataManager.folder_id = item.inoCategories.get(0).id;
                                            InoReaderApp.dataManager.item_id = item.inoCategories.get(0).id;
                                            InoReaderApp.dataManager.item_title = item.inoCategories.get(0).label;
                                            InoReaderApp.dataManager.item_url = "";
                                        }
                                        else {
                                            InoReaderApp.dataManager.folder_id = item.feed.id;
                                            InoReaderApp.dataManager.item_id = item.feed.id;
                                            InoReaderApp.dataManager.item_title = item.feed.title;
                                            InoReaderApp.dataManager.item_url = item.feed.id.substring(5);
                                        }
                                        InoReaderApp.dataManager.article_idx = -1;
                                        InoReaderApp.dataManager.continuation = "";
                                        InoReaderApp.dataManager.mListInoArticles.clear();
                                        InoReaderApp.dataManager.search_query = "";
                                        InoReaderApp.dataManager.search_global = false;
                                        InoReaderApp.dataManager.modeSearch = false;
                                        // As in the header handler, selection is resolved only
                                        // after folder_id and item_id hold the chosen target.
                                        setCurrentSubscriptionIdx();
                                        InoReaderApp.dataManager.backArtToHome = true;
                                        Fragment fragment = new ArticlesFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("folder_id", InoReaderApp.dataManager.folder_id);
                                        bundle.putString("item_id", InoReaderApp.dataManager.item_id);
                                        bundle.putString("item_title", InoReaderApp.dataManager.item_title);
                                        bundle.putString("item_url", InoReaderApp.dataManager.item_url);
                                        fragment.setArguments(bundle);
                                        FragmentTransaction fragmentManager = activity.getSupportFragmentManager()
                                            .beginTransaction();
                                        fragmentManager.setCustomAnimations(R.anim.open_to_right_fade_in, R.anim.open_to_right_fade_out);
                                        fragmentManager.replace(R.id.content_frame, fragment).commit();
                                    }
                                }, 75);
                            }

                        });

                        feedTitle[k].setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                        feedTitle[k].setText(item.feed.title);

                        // The unread badge shows only for positive counts. Counts at or above
                        // max_unread_count show that cap followed by "+", so a count equal to the
                        // cap also gets the plus.
                        if (item.feed.unread_cnt > 0) {
                            feedUnreadCnt[k].setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                            feedUnreadCnt[k].setBackgroundResource(R.drawable.rounded);
                            // The rounded background is set first, so the cast then fetches that
                            // GradientDrawable and tints it with the subsection colour.
                            GradientDrawable sd0 = (GradientDrawable) feedUnreadCnt[k].getBackground();
                            sd0.setColor(Colors.SUBSECTION_BACKGROUND_COLOR[Colors.currentTheme]);
                            String unreadTxt = (item.feed.unread_cnt >= InoReaderApp.max_unread_count) ?
                                Integer.toString(InoReaderApp.max_unread_count) + "+" : Integer.toString(item.feed.unread_cnt);
                            feedUnreadCnt[k].setText(unreadTxt);
                            feedUnreadCnt[k].setVisibility(View.VISIBLE);
                        } else {
                            // Text is cleared as well as hidden so a recycled badge carries
                            // nothing over.
                            feedUnreadCnt[k].setText("");
                            feedUnreadCnt[k].setVisibility(View.GONE);
                        }

                        categoryTitle[k].setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                        // The footer label names the first category, or the feed title when there
                        // is none, after the home_all_cards_all string.
                        String catName = item.feed.title;
                        if (item.inoCategories.size() > 0)
                            catName = item.inoCategories.get(0).label;
                        categoryTitle[k].setText(activity.getResources().getString(R.string.home_all_cards_all) + " " + catName);

                        // Counted from inoArticles before the slot loop, so maxListSize sees every
                        // card in the row.
                        if (maxListSize < item.inoArticles.size())
                            maxListSize = item.inoArticles.size();

                        // Each card has two article slots. Slots beyond the item's article count
                        // are hidden, and the rest are bound from inoArticles in order.
                        for (int j = 0; j < 2; j++) {
                            if (j >= item.inoArticles.size()) {
                                // In two columns a missing slot stays INVISIBLE so it still takes
                                // space and the neighbouring card keeps its height; one column
                                // removes it with GONE.
                                view[k][j].setVisibility(ipr > 1 ? View.INVISIBLE : View.GONE);
                            }
                            else {
                                view[k][j].setVisibility(View.VISIBLE);
                                InoFeedArticle art = item.inoArticles.get(j);

                                final String title = art.title;
                                final String origin_title = art.origin_title;

                                imageView[k][j].setVisibility(View.VISIBLE);
                                // Image opacity comes from the theme's picture_opacity entry,
                                // applied before the loader fills the image.
                                imageView[k][j].setAlpha(Colors.picture_opacity[Colors.currentTheme]);
                                // The image is loaded through the shared image loader, which gets
                                // both the article and the target view.
                                InoReaderApp.dataManager.imageLoader.DisplayArticleImage(art, imageView[k][j]);

                                view[k][j].setBackground(Colors.getAdaptiveRippleDrawable(
                                    Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme],
                                    Colors.RIPPLE_COLOR[Colors.currentTheme]));
                                separatorLine[k][j].setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

                                // category_readed 0 is drawn bold in the main text colour; any
                                // other value is drawn normal in the secondary colour.
                                if (art.category_readed == 0) {
                                    articleTitles[k][j].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    articleTitles[k][j].setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                                    originTitles[k][j].setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                                    pubDates[k][j].setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                                }
                                else {
                                    articleTitles[k][j].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                    articleTitles[k][j].setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                                    originTitles[k][j].setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                                    pubDates[k][j].setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                                }

                                // On tablets the source line gets a negative bottom margin,
                                // pulling the next view up by 9 dp with large fonts or 4 dp
                                // otherwise. The params are set on every bind, so recycled views
                                // get the current value.
                                if (InoReaderApp.isTablet) { // in case of large fonts
                                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) originTitles[k][j].getLayoutParams();
                                    if (InoReaderApp.settings.GetLargeFonts())
                                        params.bottomMargin = UIutils.ToPx(-9);
                                    else
                                        params.bottomMargin = UIutils.ToPx(-4);
                                    originTitles[k][j].setLayoutParams(params);
                                }

                                originTitles[k][j].setText(origin_title);
                                // The date shows as a relative age from getTime, based on the
                                // article's crawl time in milliseconds.
                                pubDates[k][j].setText(getTime(item.inoArticles.get(j).crawlTimeMsec));

                                // Right-to-left articles align their title right; any other
                                // direction value aligns left.
                                if (art.direction.equals("rtl"))
                                    articleTitles[k][j].setGravity(Gravity.RIGHT);
                                else
                                    articleTitles[k][j].setGravity(Gravity.LEFT);

                                // Size and line limit come from initFontSizes. Body size sets the
                                // TextView default, and the spans in SetSpannedText override it
                                // for the title text.
                                articleTitles[k][j].setTextSize(titleSize);
                                articleTitles[k][j].setMaxLines(maxLines);
                                originTitles[k][j].setTextSize(dateSize);
                                pubDates[k][j].setTextSize(dateSize);

                                // A second style set for the spanned text: bold with primary as
                                // the extra colour when unread, normal and secondary otherwise.
                                int fontType;
                                int mainColor;
                                int additColor;
                                if (art.category_readed == 0) {
                                    fontType = Typeface.BOLD;
                                    mainColor = Colors.CONTENT_MAIN_TEXT[Colors.currentTheme];
                                    additColor = Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme];
                                } else {
                                    fontType = Typeface.NORMAL;
                                    mainColor = Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme];
                                    additColor = Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme];
                                }

                                // Six trailing newlines give every title at least seven lines,
                                // more than maxLines (3 or 4) allows, so each title view is filled
                                // to maxLines lines whatever the title length. No content is
                                // passed, so only the title is built.
                                SetSpannedText(articleTitles[k][j],
                                               title + "\n\n\n\n\n\n",
                                               "",
                                               fontType,
                                               Typeface.NORMAL,
                                               titleSize,
                                               contentSuze,
                                               mainColor,
                                               additColor);

                                // Final copies so the delayed click runnable binds this card, this
                                // slot and this row, not whatever a recycled view shows later.
                                final InoHomeItem item_ = item;
                                final View art_vi = view[k][j];
                                final int artIdx = j;
                                art_vi.setClickable(true);
                                art_vi.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Log.i("INOREADER", "Artcile clicked: " + pos + ":" + artIdx + "]");

                                        // As with the header, the work is posted 75 ms after the
                                        // click on the slot view's queue.
                                        art_vi.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Saves card index and scroll offset the same way as
                                                // the header handler.
                                                InoReaderApp.dataManager.home_idx = pos;
                                                ListView lv = (ListView) parent;
                                                int feItemIdx = lv.getFirstVisiblePosition();
                                                View feViewx = lv.getChildAt(position - feItemIdx);
                                                InoReaderApp.dataManager.homeScrollY = (feViewx == null) ? 0 : feViewx.getTop();

                                                // The article list is cleared below and holds only
                                                // the clicked article, so index 0 points at it.
                                                // mDone and mArticlesLoading are set as for a
                                                // finished load.
                                                InoReaderApp.dataManager.article_idx = 0;
                                                InoReaderApp.dataManager.mDone = true;
                                                InoReaderApp.dataManager.mArticlesLoading = false;
                                                InoReaderApp.dataManager.backToHome = true;

                                                InoReaderApp.dataManager.search_query = "";
                                                InoReaderApp.dataManager.search_global = false;
                                                InoReaderApp.dataManager.modeSearch = false;

                                                InoReaderApp.dataManager.mListInoArticles.clear();
                                                InoReaderApp.dataManager.mListInoArticles.add(item_.inoArticles.get(artIdx));
                                                // Opening an unread article lowers the feed's unread
                                                // count by one, never below 0. The article's own
                                                // read flag is left as it is here.
                                                if (item_.inoArticles.get(artIdx).category_readed == 0)
                                                    item_.feed.unread_cnt = (item_.feed.unread_cnt > 0) ? item_.feed.unread_cnt - 1 : 0;

                                                // The page screen is started with the application
                                                // context and uses the same transition as the
                                                // fragment swaps.
                                                Intent iPage = new Intent(activity.getApplicationContext(), PageActivity.class);
                                                activity.startActivity(iPage);
                                                activity.overridePendingTransition(R.anim.open_to_right_fade_in, R.anim.open_to_right_fade_out);
                                            }
                                        }, 75);
                                    }
                                });
                            }
                        }

                        // Tablet card titles scale with the text-size setting: a setting of 0 adds
                        // 2, giving 16 for the feed title and 12 for the category.
                        if (InoReaderApp.isTablet) {
                            int statusFontInc = (InoReaderApp.settings.GetTextSize() + 1) * 2;
                            feedTitle[k].setTextSize(14 + statusFontInc);
                            categoryTitle[k].setTextSize(10 + statusFontInc);

                        }
                    }
                    else {
                        // Column past the data end or on a status item: the root is hidden but
                        // keeps its space.
                        root[k].setVisibility(View.INVISIBLE);
                    }
                }

                // When no card in the row has a second article, the spare slots turn from
                // INVISIBLE to GONE so the row does not keep blank space. With two columns of one
                // article each, slot 1 collapses in both.
                if (ipr > 1 && maxListSize < 2) {
                    for (int k = 0; k < ipr; k++) {
                        for (int j = maxListSize; j < 2; j++) {
                            view[k][j].setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Falls back to a plain text layout so one failed bind does not crash the list. The
            // error is logged with the exception text.
            Log.e("INOREADER", "HomeAdapter getView exception: " + e.toString());
            vi = inflater.inflate(R.layout.no_article_text, null);
        }

        return vi;
    }

    /**
     * Formats how long ago a millisecond timestamp was: now, minutes, hours, days, rounded weeks,
     * or month and year past 35 days. Times in the future give a negative delta and show "now".
     */
    String getTime(double time) {
        // Converting to a string and back yields the same double.
        double crawlTimeMsec = Double.parseDouble(String.valueOf(time));
        // Despite the name this stays in milliseconds, matching System.currentTimeMillis and the
        // Date constructor below.
        long crawlTimeSec = (long)crawlTimeMsec;
        long cur_t = (long) System.currentTimeMillis();
        // Age in whole minutes, truncated, so 119 seconds is 1 minute and shows "now".
        long delta_t = (cur_t - crawlTimeSec) / (1000 * 60);
        if (delta_t < 2)
            return "now";
        // Integer division floors each unit: 150 minutes shows "2h" and 2879 minutes shows "1d".
        if (delta_t < 60)
            return delta_t + "m";
        else if (delta_t >= 60 && delta_t < 1440)
            return delta_t / 60 + "h";
        else if (delta_t >= 1440 && delta_t < 10080)
            return delta_t / 1440 + "d";
        else if (delta_t >= 10080 && delta_t < 50400) {
            // Weeks are rounded after adding 0.33, so 1.17 weeks or more round up. Example: 13000
            // minutes is 1.29 weeks, plus 0.33 gives 1.62, shown as "2w"; 10080 minutes gives
            // 1.33, shown as "1w". The highest value here shows "5w".
            double deltaFl = (float)delta_t / (float)10080 + 0.33;
            long deltaRound = Math.round(deltaFl);
            return deltaRound + "w";
        }
        else if (delta_t >= 50400) {
            // From 50400 minutes, 35 days, on, shows the short month and year in the default
            // locale.
            Date date = new Date(crawlTimeSec);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
            return sdf.format(date);
        }
        return "";
    }

    /**
     * Before the list redraws, this recomputes the row count and font sizes from the current data
     * and settings, and sets the home fragment's add button.
     */
    @Override
    public void notifyDataSetChanged() {
        Log.i("BBB", "=== HomeAdapter notifyDataSetChanged ===");

        if (fragment instanceof HomeFragment) {
            // The add button hides when there is no data or the first item is a status item, which
            // is the case for the status-only list.
            int butAddVisibility = (data.size() < 1 || data.get(0).visual < 0) ? View.GONE : View.VISIBLE;
            ((HomeFragment) fragment).butAdd.setVisibility(butAddVisibility);
        }

        // Same row packing as in the constructor; it must finish before super so the ListView
        // reads the new count.
        dataSize = data.size();
        initFontSizes();
        if (itemsPerRow > 1 && dataSize > 1) {
            int lastcardModifier = data.lastElement().visual < 0 ? 1 : 0;
            dataSize = (dataSize - lastcardModifier - 1) / itemsPerRow + 1 + lastcardModifier;
        }
        // Only now are observers told, so getCount already returns the updated dataSize.
        super.notifyDataSetChanged();
    }

    /**
     * Finds dataManager's folder_id and item_id in the navigation lists and stores the match as
     * main and sub indexes on selectedItem. A top-level id match gives sub -1; a child match needs
     * both its parent id to equal folder_id and its own id to equal item_id. No match gives main
     * -1.
     */
    void setCurrentSubscriptionIdx() {
        // Without usable ids the selection falls back to main 0 with no sub item.
        if (InoReaderApp.dataManager.folder_id == null ||
            InoReaderApp.dataManager.item_id == null ||
            InoReaderApp.dataManager.item_id.isEmpty()) {

            Log.i("INOREADER", "Can't find active item!");
            InoReaderApp.dataManager.selectedItem.main_idx = 0;
            InoReaderApp.dataManager.selectedItem.sub_idx = -1;
            return;
        }

        // sIdx stays -1 unless a child match is found inside the loop.
        int mIdx;
        int sIdx = -1;
        // The label lets a child match leave both loops at once; a plain break would only end the
        // inner loop.
        main_loop:
        for (mIdx = 0; mIdx < InoReaderApp.dataManager.mMainInoItems.size(); mIdx++) {
            // A top-level match stops the search with mIdx at that entry and no sub index.
            if (InoReaderApp.dataManager.mMainInoItems.get(mIdx).id.equals(InoReaderApp.dataManager.item_id))
                break;

            // The main entry's id is the key into mSubInoItems; entries without children are
            // skipped.
            if (InoReaderApp.dataManager.mSubInoItems.get(InoReaderApp.dataManager.mMainInoItems.get(mIdx).id) != null) {
                for (int j = 0; j < InoReaderApp.dataManager.mSubInoItems.get(InoReaderApp.dataManager.mMainInoItems.get(mIdx).id).size(); j++) {
                    // The parent must equal folder_id as well, so the same item id under another
                    // folder is not taken.
                    if (InoReaderApp.dataManager.mMainInoItems.get(mIdx).id.equals(InoReaderApp.dataManager.folder_id) &&
                        InoReaderApp.dataManager.mSubInoItems.get(InoReaderApp.dataManager.mMainInoItems.get(mIdx).id).get(j).id.equals(InoReaderApp.dataManager.item_id)) {
                        sIdx = j;
                        break main_loop;
                    }
                }
            }
        }

        // nothing matched: no main item is selected
        if (mIdx >= InoReaderApp.dataManager.mMainInoItems.size())
            mIdx = -1;

        Log.i("INOREADER", "Active item:[" + mIdx + "][" + sIdx + "]");
        // Written even when nothing matched, so an earlier selection is replaced by main -1 and
        // sub -1.
        InoReaderApp.dataManager.selectedItem.main_idx = mIdx;
        InoReaderApp.dataManager.selectedItem.sub_idx = sIdx;
    }
}
