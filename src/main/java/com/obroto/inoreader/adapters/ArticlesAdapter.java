/*
 * Turns each article of a shared vector into one styled text for a TextView. The constructor reads
 * app-wide state from InoReaderApp (view mode, login, subscription, current stream id) and the
 * screen size, and counts card rows instead of articles when several cards share a row.
 * SetBlogText and SetSpannedText build the title, an optional nickname and a clipped summary as
 * separate builders with their own font and color spans, then overlay highlighted ranges: type 1
 * ranges on the title and type 2 ranges on the summary. free clears the card map and drops the
 * screen references.
 */
package com.obroto.inoreader.adapters;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.fragments.ArtPop;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoHighlightedSection;
import com.obroto.inoreader.swipelist.BaseSwipeAdapter;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.utils.Log;
import java.util.LinkedHashMap;
import java.util.Vector;

import np.NPFog;

import org.json.JSONException;

/**
 * Adapter for the article list. Builds the styled spans for article titles, nicknames and content.
 */
public class ArticlesAdapter extends BaseSwipeAdapter {


    private final static int VT_SPECIAL = 0;

    private final static int VT_CARD_1 = NPFog.d(83015247);
    private final static int VT_CARD_2 = NPFog.d(83015246);
    private final static int VT_CARD_3 = NPFog.d(83015245);

    private final static int VT_LIST = NPFog.d(83015242);
    private final static int VT_GROUP = NPFog.d(83015240);
    private final static int VT_MAGAZINE = NPFog.d(83015241);

    /**
     * Inside SetBlogText and SetSpannedText, parameters with the same names hide these fields, so
     * those methods use the sizes passed in.
     */
    public int contentSize, titleSize, nickSize, dateSize;

    /**
     * Forced to 1 in search mode. The value 2 turns on card-row counting in the constructor and
     * stops annotationString from coloring the origin title.
     */
    public int viewType;
    public int maxLines;

    int displayWidth;
    int displayHeight;

    /**
     * Set once in the constructor from the vector's size, so later changes to the vector do not
     * update it. In multi-card view it holds the row count instead.
     */
    int dataSize = 0;
    public int showActionsIdx = -1;

    /**
     * Replaced in the constructor by the display width in pixels.
     */
    int cardImageMaxSize = 200;


    private LayoutInflater inflater = null;
    private Activity activity;
    private Fragment fragment;
    private SwipeToLoadLayout refresh;
    boolean isLogged = true;
    boolean isChrome = false;
    boolean isArtPop = false;
    boolean boldTexts = false;

    /**
     * Stored as the same Vector the caller passed, not a copy.
     */
    private final Vector<InoFeedArticle> data;


    /**
     * Holds an offset and a count, stored as values of mapCards.
     */
    public class PositionPair {
        public int offset;
        public int count;

        PositionPair(int offset, int count) {
            this.offset = offset;
            this.count = count;
        }
    }

    public int cardsPerRow = 1;
    public int listScrollState = 0;

    /**
     * The constructor sets this to 0.5 for theme 0 and to 0.4 for any other theme.
     */
    float readAlpha = 0.5f;

    /**
     * A LinkedHashMap, so iteration follows insertion order. free clears it and sets it to null.
     */
    LinkedHashMap<Integer, PositionPair> mapCards = new LinkedHashMap<>();

    String newTag = "";


    /**
     * Recomputed at every SetBlogText or SetSpannedText call that has a summary, from the portrait
     * or landscape value matching the current orientation.
     */
    int MAX_SMALL_LENTGTH;
    int MAX_SMALL_LENTGTH_PORTRAIT;
    int MAX_SMALL_LENTGTH_LANSCAPE;


    /**
     * Captures the view mode, login state, ChromeOS flag and data size up front. Later changes to
     * those globals do not reach an adapter that already exists.
     */
    public ArticlesAdapter(Activity activity, Fragment fragment, SwipeToLoadLayout refresh, Vector<InoFeedArticle> iter) {
        viewType = InoReaderApp.dataManager.modeSearch ? 1 : InoReaderApp.dataManager.viewType;

        // "layout_inflater" is the system service name that getSystemService maps to a
        // LayoutInflater.
        inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        this.activity = activity;
        this.fragment = fragment;
        this.refresh = refresh;
        isLogged = InoReaderApp.dataManager.isLogged();
        isChrome = InoReaderApp.isChromeOS();
        this.data = iter;

        dataSize = iter.size();

        initFontSizes();

        isArtPop = (fragment instanceof ArtPop);
        // Must come after isArtPop is set. Texts are bold in starred, trending and saved-web-pages
        // streams, and in an ArtPop fragment when the user is not subscribed.
        boldTexts = InoReaderApp.dataManager.item_id.endsWith("state/com.google/starred")
                || InoReaderApp.dataManager.item_id.endsWith("state/com.google/trending")
                || InoReaderApp.dataManager.item_id.endsWith("state/com.google/saved-web-pages")
                || (isArtPop && !InoReaderApp.isSubscribed);

        // In card view with several cards per row, rows are counted instead of articles
        if (viewType == 2 && cardsPerRow > 1 && dataSize > 1) {
            // The first article counts as one entry. The rest, minus a trailing article whose
            // visual is negative, are divided by cardsPerRow with integer division, and that
            // trailing article adds one entry back. With 7 articles and 3 per row: 1 + (7-1)/3 =
            // 3. With a negative last visual: 1 + (7-1-1)/3 + 1 = 3.
            dataSize = 1 + (dataSize - 1 - ((data.lastElement().visual < 0) ? 1 : 0)) / cardsPerRow + ((data.lastElement().visual < 0) ? 1 : 0);
        }

        // Display.getSize reports the size in pixels. Width and height swap when the device
        // rotates, so these values follow the orientation at construction time.
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);


        cardImageMaxSize = size.x;
        displayWidth = size.x;
        displayHeight = size.y;


        initMaxLegth();

        readAlpha = (Colors.currentTheme == 0) ? 0.5f : 0.4f;
    }

    /**
     * Widens [fromIndex, toIndex) outward to whole lines. The start moves back to just after the
     * previous '\n', and the end moves forward to just after the next '\n' or to the text's end.
     * In "ab\ncd\nef" with from = to = 4, the span becomes [3,6), which covers "cd\n". An index of
     * 0 or the full length, or one already after a '\n', is left as it is.
     */
    private void addParagraphSpan(Spannable spannable, Object obj, int fromIndex, int toIndex) {
        int index1 = fromIndex;
        int index2 = toIndex;
        int len = spannable.length();
        if (!(fromIndex == 0 || fromIndex == len || spannable.charAt(fromIndex - 1) == '\n')) {
            while (--index1 > 0 && spannable.charAt(index1 - 1) != '\n') ;
        }
        if (!(toIndex == 0 || toIndex == len || spannable.charAt(toIndex - 1) == '\n')) {
            while (++index2 < len && spannable.charAt(index2 - 1) != '\n') ;
        }
        spannable.setSpan(obj, index1, index2, Spannable.SPAN_POINT_MARK_MASK);
    }

    /**
     * Returns a square drawable, size by size pixels, tinted with color. mutate() gives the
     * wrapped drawable its own state, so the tint does not reach other users of the same resource.
     * The bounds must be set for an ImageSpan to draw it.
     */
    private Drawable getTintedDrawable(int resID, int color, int size) {
        Drawable unwrappedDrawable = ContextCompat.getDrawable(InoReaderApp.appContext, resID);
        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
        DrawableCompat.setTint(wrappedDrawable.mutate(), color);
        wrappedDrawable.setBounds(0, 0, size, size);
        return wrappedDrawable;
    }


    /**
     * Builds the text as [" " + title][" @" + nickname]["\n" + clipped summary]. On any exception,
     * including a null string or a highlight range outside the title, it logs and returns before
     * setText, so the view keeps its old text.
     */
    void SetBlogText(InoFeedArticle article, TextView txtView, String title, String nickname, String summarytxt,
                     int titleStyle, int nicknameStyle, int contentStyle, int titleSize, int nicknameSize, int contentSize,
                     int titleColor, int nicknameColor, int contentColor, boolean favICon) {
        try {
            txtView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            int start = 0;
            // The added leading space is later replaced by the icon. Title highlight ranges are
            // shifted by start = 1 to allow for it.
            if (favICon) {
                start = 1;
                title = " " + title;
            }

            // Sizes are in dp and are scaled by screen density into pixels. For example, 16 dp at
            // density 2.0 gives 32 px.
            int ts = (int) (titleSize * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
            TextAppearanceSpan tas = new TextAppearanceSpan("sans-serif-medium", titleStyle, ts, null, null);
            SpannableStringBuilder ssb = new SpannableStringBuilder(title);
            ssb.setSpan(tas, 0, title.length(), 0);
            ssb.setSpan(new ForegroundColorSpan(titleColor), 0, title.length(), 0);

            if (favICon) {
                // getTextSize() returns the title's pixel size, so the icon is as tall as the
                // title text.
                ssb.setSpan(new ImageSpan(getTintedDrawable(R.drawable.rssblue, titleColor, tas.getTextSize()), ImageSpan.ALIGN_CENTER), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Microblog articles skip title highlights. Ranges here are not checked against the
            // title's length.
            if (!article.articleType.equals("microblog") && article.highlightedSections.size() > 0) {
                for (InoHighlightedSection hsec : article.highlightedSections) {
                    if (hsec.type == 1) {
                        // Highlight color numbers start at 1, hence the - 1 index into the theme's
                        // palette.
                        ssb.setSpan(new BackgroundColorSpan(Colors.HIGHLIGHT_COLORS[Colors.currentTheme][hsec.color - 1]), hsec.range.start + start, hsec.range.end + start, 0);
                    }
                }
            }

            if (nickname.length() > 0) {
                // The title variable is reused to hold the nickname text, with a leading " @".
                title = " @" + nickname;
                SpannableStringBuilder nickSsb = new SpannableStringBuilder(title);
                nickSsb.setSpan(new TextAppearanceSpan("sans-serif", nicknameStyle, (int) (nicknameSize * InoReaderApp.appContext.getResources().getDisplayMetrics().density), null, null), 0, title.length(), 0);
                nickSsb.setSpan(new ForegroundColorSpan(nicknameColor), 0, title.length(), 0);
                ssb.append(nickSsb);
            }

            if (summarytxt.length() > 0) {
                ssb.append(new SpannableStringBuilder("\n"));

                MAX_SMALL_LENTGTH = (InoReaderApp.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) ? MAX_SMALL_LENTGTH_PORTRAIT : MAX_SMALL_LENTGTH_LANSCAPE;

                // Keeps only the first MAX_SMALL_LENTGTH characters. A 500-character summary with
                // a limit of 300 keeps characters 0 to 299.
                if (summarytxt.length() > MAX_SMALL_LENTGTH) {
                    title = summarytxt.substring(0, MAX_SMALL_LENTGTH);
                } else {
                    title = summarytxt;
                }

                SpannableStringBuilder contentSsb = new SpannableStringBuilder(title);
                contentSsb.setSpan(new TextAppearanceSpan("sans-serif", contentStyle, (int) (contentSize * InoReaderApp.appContext.getResources().getDisplayMetrics().density), null, null), 0, title.length(), 0);
                contentSsb.setSpan(new ForegroundColorSpan(contentColor), 0, title.length(), 0);

                start = 0;
                // Content highlights are shifted by one when the clipped summary begins with a
                // newline.
                if (title.startsWith("\n")) {
                    start = 1;
                }

                if (article.highlightedSections.size() > 0) {
                    for (InoHighlightedSection hsec : article.highlightedSections) {
                        // Only ranges that end inside the clipped summary are applied. Ranges in
                        // the cut-off part are dropped rather than letting setSpan throw.
                        if (hsec.type == 2 && hsec.range.end + start <= title.length()) {
                            contentSsb.setSpan(new BackgroundColorSpan(Colors.HIGHLIGHT_COLORS[Colors.currentTheme][hsec.color - 1]), hsec.range.start + start, hsec.range.end + start, 0);
                        }
                    }
                }

                ssb.append(contentSsb);

            }

            txtView.setText(ssb);

            return;
        } catch (Exception e) {
            Log.e("INOREADER", "SetSpannedText exception: " + e.toString());
            return;
        }
    }

    /**
     * Same layout as SetBlogText but without a nickname. The line break is added to the end of the
     * title, so it takes the title's font and color spans. Exceptions are logged and the view
     * keeps its old text.
     */
    void SetSpannedText(InoFeedArticle article, TextView txtView, String title, String summarytxt,
                        int titleStyle, int contentStyle, int titleSize, int contentSize,
                        int titleColor, int contentColor, boolean favICon) {
        try {
            txtView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            if (favICon) {
                title = " " + title;
            }

            if (summarytxt.length() > 0) {
                title = title + "\n";
            }

            int ts = (int) (titleSize * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
            TextAppearanceSpan tas = new TextAppearanceSpan("sans-serif-medium", titleStyle, ts, null, null);
            SpannableStringBuilder svRingtone = new SpannableStringBuilder(title);
            svRingtone.setSpan(tas, 0, title.length(), 0);
            svRingtone.setSpan(new ForegroundColorSpan(titleColor), 0, title.length(), 0);

            int start = 0;
            if (favICon) {
                start = 1;
                // The icon span here is inclusive at both ends, while SetBlogText uses exclusive.
                svRingtone.setSpan(new ImageSpan(getTintedDrawable(R.drawable.rssblue, titleColor, tas.getTextSize()), ImageSpan.ALIGN_CENTER), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            if (article.highlightedSections.size() > 0) {
                for (InoHighlightedSection hsec : article.highlightedSections) {
                    if (hsec.type == 1) {
                        svRingtone.setSpan(new BackgroundColorSpan(Colors.HIGHLIGHT_COLORS[Colors.currentTheme][hsec.color - 1]), hsec.range.start + start, hsec.range.end + start, 0);
                    }
                }
            }

            if (summarytxt.length() > 0) {

                MAX_SMALL_LENTGTH = (InoReaderApp.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) ? MAX_SMALL_LENTGTH_PORTRAIT : MAX_SMALL_LENTGTH_LANSCAPE;

                if (summarytxt.length() > MAX_SMALL_LENTGTH) {
                    // From here, start holds the clipped summary's length. The font and color
                    // spans below cover [0, start). For example, a 120-character summary under a
                    // limit of 300 gives start = 120.
                    start = MAX_SMALL_LENTGTH;
                    title = summarytxt.substring(0, MAX_SMALL_LENTGTH);
                } else {
                    start = summarytxt.length();
                    title = summarytxt;
                }

                SpannableStringBuilder contentSsb = new SpannableStringBuilder(title);
                contentSsb.setSpan(new TextAppearanceSpan("sans-serif", contentStyle, (int) (contentSize * InoReaderApp.appContext.getResources().getDisplayMetrics().density), null, null), 0, start, 0);
                contentSsb.setSpan(new ForegroundColorSpan(contentColor), 0, start, 0);


                if (article.highlightedSections.size() > 0) {
                    for (InoHighlightedSection hsec : article.highlightedSections) {
                        // Content ranges are used unshifted, and only those that end within the
                        // clipped length are applied.
                        if (hsec.type == 2 && hsec.range.end <= start) {
                            contentSsb.setSpan(new BackgroundColorSpan(Colors.HIGHLIGHT_COLORS[Colors.currentTheme][hsec.color - 1]), hsec.range.start, hsec.range.end, 0);
                        }
                    }
                }

                svRingtone.append(contentSsb);

            }

            txtView.setText(svRingtone);

            return;
        } catch (Exception e) {
            Log.e("INOREADER", "SetSpannedText exception: " + e.toString());
            return;
        }
    }

    /**
     * Bolds the first occurrence of each string, at the view's current pixel text size. A string
     * that is not found gives from = -1, so setSpan throws. The catch inside the loop skips only
     * that string, and the remaining strings are still applied.
     */
    void SetSuggestionText(TextView txtView, String originalStr, String[] highlitedStrArr) {
        txtView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        SpannableStringBuilder ssb = new SpannableStringBuilder(originalStr);

        for (int i = 0; i < highlitedStrArr.length; i++) {
            try {
                int len = highlitedStrArr[i].length();
                int from = originalStr.indexOf(highlitedStrArr[i]);
                int to = from + len;

                TextAppearanceSpan ss = new TextAppearanceSpan("sans-serif",
                        Typeface.BOLD, (int) (txtView.getTextSize()), null, null);

                ssb.setSpan(ss, from, to, 0);
            } catch (Exception e) {

            }
        }

        txtView.setText(ssb);
    }

    /**
     * With annotations present, returns the first annotation's text, or its note if the text is
     * null or empty, after a bullet colored in the star color. It does not fall back to the origin
     * title in that case and returns null if neither field has content or the JSON cannot be read.
     * With no annotations, it returns the original origin title, colored unless in card view, or
     * null if that title is empty.
     */
    SpannableStringBuilder annotationString(InoFeedArticle article) {
        String txt = null;
        if (article.annotations != null && article.annotations.length() > 0) {
            try {
                if (!article.annotations.getJSONObject(0).isNull("text") && article.annotations.getJSONObject(0).getString("text").length() > 0) {
                    txt = article.annotations.getJSONObject(0).getString("text");
                } else if (!article.annotations.getJSONObject(0).isNull("note") && article.annotations.getJSONObject(0).getString("note").length() > 0) {
                    txt = article.annotations.getJSONObject(0).getString("note");
                }
                if (txt != null) {
                    String s = "● " + txt;
                    SpannableStringBuilder ss = new SpannableStringBuilder(s);
                    ss.setSpan(new ForegroundColorSpan(Colors.INOSTAR_COLOR[Colors.currentTheme]), 0, 1, 0);
                    return ss;
                }
            } catch (JSONException e) {

            }
        } else if (article.original_origin_title != null && article.original_origin_title.length() > 0) {
            String s = article.original_origin_title;
            SpannableStringBuilder ss = new SpannableStringBuilder(s);
            if (viewType != 2) {
                ss.setSpan(new ForegroundColorSpan(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]), 0, s.length(), 0);
            }
            return ss;
        }
        return null;
    }

    /**
     * Meant as the final call. Afterwards mapCards is null, and any use of it throws a
     * NullPointerException.
     */
    public void free() {
        mapCards.clear();
        mapCards = null;
        activity = null;
        fragment = null;
        refresh = null;
    }

}
