/*
 * Builds the list rows for one article's annotations. Each entry in the article's annotations JSON
 * array becomes a swipeable row showing the highlighted text, the note and the age, while a
 * missing or empty array gives a single upgrade-prompt row. Every row is inflated fresh and
 * coloured from the Colors tables indexed by Colors.currentTheme. User actions go out through
 * OnAnnotationActionListener: a tap on the context-menu icon reports a position, and opening the
 * right-hand swipe view reports a delete after a short delay. Any exception while building a row
 * falls back to a loading layout.
 */
package com.obroto.inoreader.annotations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.swipelist.SimpleSwipeListener;
import com.obroto.inoreader.swipelist.SwipeLayout;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.MiscUtils;
import com.obroto.inoreader.utils.UIutils;

import org.json.JSONObject;

public class  AnnotationsAdapter extends BaseAdapter {
    private Activity activity;

    private LayoutInflater inflater=null;

    /**
     * This field may be null, and each callback checks it before use, so the adapter still works
     * without a listener.
     */
    OnAnnotationActionListener onAnnotationActionListener;
    /**
     * The adapter keeps a reference to the article and reads article.annotations on every getCount
     * and getView call, so the rows follow whatever the array holds at that moment.
     */
    private InoFeedArticle article;

    /**
     * Positions passed to both callbacks index into article.annotations. onAnnotationMore also
     * receives the tapped icon view.
     */
    public interface OnAnnotationActionListener {
        public void onAnnotationMore(View v, int position);
        public void onAnnotationDelete(int position);
    }

    public AnnotationsAdapter(Activity a, InoFeedArticle article, OnAnnotationActionListener onAnnotationActionListener) {
        activity = a;

        this.article = article;

        this.onAnnotationActionListener = onAnnotationActionListener;
        // The inflater is fetched once here and reused for every row. The activity must therefore
        // be non-null when the adapter is built.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list is never empty: a null or zero-length array counts as 1 (the upgrade row), and an
     * array of 3 annotations counts as 3.
     */
    public int getCount() {
        if (article.annotations != null && article.annotations.length()!=0)
            return article.annotations.length();
        else
            return 1;
    }

    /**
     * This returns the boxed position, not the annotation JSON, so callers must look the entry up
     * in article.annotations themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The whole build runs inside one try, so a JSON error, a bad number or a missing view
        // gives the loading row instead of a crash.
        try {
            if (article.annotations==null || article.annotations.length()==0) {
                // convertView is never reused, so every call inflates a new view and no tags or
                // listeners carry over from an earlier row.
                View vi = inflater.inflate(R.layout.annotation_item_upgrade, null);

                ImageView upgrade_icon = (ImageView) vi.findViewById(R.id.upgrade_icon);
                upgrade_icon.setImageResource(Colors.annotations_upgrade[Colors.currentTheme]);

                ((TextView) vi.findViewById(R.id.upgrade_title)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                ((TextView) vi.findViewById(R.id.upgrade_title)).setText(activity.getString(R.string.upgrade_pro));

                ((TextView) vi.findViewById(R.id.upgrade_text)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                ((TextView) vi.findViewById(R.id.upgrade_text)).setText(activity.getString(R.string.upgrade_annotations));

                return vi;
            } else {

                if (position < article.annotations.length()) {
                    JSONObject annotation = article.annotations.getJSONObject(position);

                    View vi = inflater.inflate(R.layout.annotation_item, null);

                    vi.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

                    // The position is stored on the cover view so code holding only that view can
                    // find the annotation index.
                    vi.findViewById(R.id.cover).setTag(position);
                    vi.findViewById(R.id.cover).setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

                    // A note shows only when the key exists, is not JSON null and is non-empty.
                    // Otherwise the view is GONE and the row collapses around it.
                    if (!annotation.isNull("note") && !MiscUtils.isNullOrEmpty(annotation.getString("note"))) {
                        ((TextView) vi.findViewById(R.id.annot_notes)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                        ((TextView) vi.findViewById(R.id.annot_notes)).setText(annotation.getString("note"));
                    } else {
                        ((TextView) vi.findViewById(R.id.annot_notes)).setVisibility(View.GONE);
                    }

                    if (!annotation.isNull("text") && !MiscUtils.isNullOrEmpty(annotation.getString("text")) ) {
                        BgColorTextView annot_text = (BgColorTextView) vi.findViewById(R.id.annot_text);
                        // The font is loaded from the assets again each time a row with text is
                        // built.
                        Typeface myriad = Typeface.createFromAsset(activity.getAssets(), "fonts/Merriweather-Regular.ttf");
                        annot_text.setTypeface(myriad);
                        annot_text.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                        String s = annotation.getString("text");
                        // The theme's annotation colour is handed to the custom text view through
                        // its bgColor field rather than a setter.
                        annot_text.bgColor = (Colors.ANNOTATION_COLOR[Colors.currentTheme]);
                        // This adds 3dp of extra line spacing with a multiplier of 1, so the base
                        // line height is unchanged.
                        annot_text.setLineSpacing(UIutils.dp2px(3), 1);
                        annot_text.setText(s);
                    } else {
                        ((TextView) vi.findViewById(R.id.annot_text)).setVisibility(View.GONE);
                    }

                    // added_on may arrive as a JSON string or a number. "12345" is parsed to
                    // 12345, while a non-numeric string or one outside int range throws, and the
                    // outer catch turns that into the loading row.
                    if (!annotation.isNull("added_on")) {
                        int added_on = 0;
                        // The exact class is compared, so only a real String value takes the
                        // parsing branch.
                        if (annotation.get("added_on").getClass() == String.class)
                            added_on = Integer.parseInt(annotation.getString("added_on"));
                        else
                            added_on = annotation.getInt("added_on");
                        ((TextView) vi.findViewById(R.id.annot_date)).setText(MiscUtils.getTimeDistance(added_on));
                    } else {
                        ((TextView) vi.findViewById(R.id.annot_date)).setVisibility(View.GONE);
                    }

                    ((ImageView) vi.findViewById(R.id.context_menu)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                    ((ImageView) vi.findViewById(R.id.context_menu)).setTag(position);
                    ((ImageView) vi.findViewById(R.id.context_menu)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onAnnotationActionListener != null) {
                                // The position is read from the clicked view's tag at click time
                                // instead of using the captured position.
                                onAnnotationActionListener.onAnnotationMore(v, (Integer) v.getTag());
                            }
                        }
                    });

                    vi.findViewById(R.id.ann_separator).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

                    // clearDragEdge and removeAllSwipeListener run before the setup, so the row
                    // ends with exactly one right drag edge and one listener.
                    SwipeLayout swipeLayout = (SwipeLayout) vi.findViewById(R.id.swipe);
                    swipeLayout.paralaxEffect = true;
                    swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                    swipeLayout.clearDragEdge();
                    swipeLayout.removeAllSwipeListener();
                    // The delete callback later reads this tag to know which annotation to report.
                    swipeLayout.setTag(position);
                    // bottom_wraper_2 is the view pulled out from the right edge. It holds the
                    // trash icon styled below.
                    swipeLayout.addDrag(SwipeLayout.DragEdge.Right, vi.findViewById(R.id.bottom_wraper_2));


                    ((ImageView) swipeLayout.findViewById(R.id.trash)).setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
                    ((ImageView) swipeLayout.findViewById(R.id.trash)).setImageResource(R.drawable.ic_delete_ann_SVG);
                    ((ImageView) swipeLayout.findViewById(R.id.trash)).setBackgroundColor(Colors.MAGIC_FIRE[Colors.currentTheme]);

                    swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                        @Override
                        public void onOpen(final SwipeLayout layout, String s) {
                            // s names the side that opened. Only "RightSwipeView" triggers a
                            // delete, while null and "LeftSwipeView" do nothing.
                            android.util.Log.i("INOREADER", "=== SWIPE OPENED: "+s);
                            // Every open closes the row at once, so a row never stays swiped open.
                            layout.close();

                            if (s == null) {
                            } else if (s.equals("LeftSwipeView")) {
                            } else if (s.equals("RightSwipeView")) {
                                try {
                                    // Delete after the close animation has had time to run
                                    InoReaderApp.mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The bound is checked again because the array can
                                            // shrink during the 250 ms wait. The index reported
                                            // comes from the layout's tag.
                                            if (position < article.annotations.length()) {
                                                if (onAnnotationActionListener != null) {
                                                    onAnnotationActionListener.onAnnotationDelete((Integer) layout.getTag());
                                                }
                                            }
                                        }
                                    }, 250);
                                } catch (Exception e) {

                                }
                            }
                        }

                        @Override
                        public void onStartOpen(SwipeLayout layout) {
                        }

                        @Override
                        public void onClose(SwipeLayout layout) {
                        }

                        @Override
                        public void onActionStart(SwipeLayout layout) {
                            Log.i("INOREADER", "=== SWIPE onActionStart: ");
                        }

                        @Override
                        public void onActionStop(SwipeLayout layout) {
                            Log.i("INOREADER", "=== SWIPE onActionStop: ");
                        }
                    });

                    // A freshly built row always starts in the closed position.
                    swipeLayout.close(true, false);
                    return vi;
                } else {
                    return null;
                }
            }

        } catch (Exception e) {
            // The error is only logged, and the row is replaced by the loading layout so the list
            // can still draw.
            Log.e("INOREADER", "AnnotationsAdapter getView exception: "+e.toString());
            View vi = inflater.inflate(R.layout.feed_item_loading, null);
            return vi;
        }
    }
}
