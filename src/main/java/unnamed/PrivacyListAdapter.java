/*
 * Adapts SectionItem rows into CheckedTextView rows of a multiple-choice list, colored with the
 * current theme's surface text color. The row count comes from the list given to the constructor,
 * but each row's data is read by position from the listener's payload, so the payload needs an
 * entry for every position the adapter reports. The mode is stored, yet every value takes the same
 * path.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * Rows whose SectionItem has modifiers 0 show as italic headers without a check mark. All other rows
 * show as indented, checkable entries.
 */
public final class PrivacyListAdapter extends ArrayAdapter {
    /**
     * Read only in getView, where it is cast to ViewClickHandler for its payload list.
     */
    public final View.OnClickListener listener;
    /**
     * Any value leads to the same rendering; every switch branch runs identical code.
     */
    public final int mode;

    public PrivacyListAdapter(View.OnClickListener listener, Context context, ArrayList list, int mode) {
        super(context, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, list);
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int mode = this.mode;
        View.OnClickListener listener = this.listener;
        switch (mode) {
            case 0: {
                // Row data comes from the listener's payload, not from the adapter's own list. The
                // listener must be a ViewClickHandler whose SectionItem items line up by
                // position.
                ArrayList items = (ArrayList) ((ViewClickHandler) listener).payload;
                // Passing null instead of convertView makes the base adapter inflate a fresh row
                // each time, so a header's italic face or removed check mark never carries over
                // into a recycled entry row.
                View view = super.getView(position, (View) null, parent);

                try {
                    // A header row gets no check mark, the default family in italic, its plain
                    // name and 14 sp text; the base adapter's text is overwritten.
                    if (((SectionItem) items.get(position)).modifiers == 0) {
                        CheckedTextView textView = (CheckedTextView) view;
                        // The color index follows ThemeColors.currentTheme, read on each call, so
                        // rows built after a theme switch pick up the new color.
                        textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        textView.setCheckMarkDrawable(null);
                        textView.setTypeface(null, Typeface.ITALIC);
                        textView.setText(((SectionItem) items.get(position)).name);
                        textView.setTextSize(14.0F);
                    } else {
                        CheckedTextView textView = (CheckedTextView) view;
                        textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        StringBuilder text = new StringBuilder();
                        // Six leading spaces indent entries under their header; for example, the
                        // name Location is shown as six spaces then Location, at 16 sp.
                        text.append("      ");
                        text.append(((SectionItem) items.get(position)).name);
                        textView.setText(text.toString());
                        textView.setTextSize(16.0F);
                        // The check state mirrors the item's required flag each time the row is
                        // built.
                        textView.setChecked(((SectionItem) items.get(position)).required);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("adapterPrivacy getView exception: "), "FEEDAPP");
                }

                // Returns the view even after a failure, so a failing row still yields a row.
                return view;
            }
            case 1: {
                // Same rendering as case 0; see the notes there.
                ArrayList items = (ArrayList) ((ViewClickHandler) listener).payload;
                View view = super.getView(position, (View) null, parent);

                try {
                    if (((SectionItem) items.get(position)).modifiers == 0) {
                        CheckedTextView textView = (CheckedTextView) view;
                        textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        textView.setCheckMarkDrawable(null);
                        textView.setTypeface(null, Typeface.ITALIC);
                        textView.setText(((SectionItem) items.get(position)).name);
                        textView.setTextSize(14.0F);
                    } else {
                        CheckedTextView textView = (CheckedTextView) view;
                        textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        StringBuilder text = new StringBuilder();
                        text.append("      ");
                        text.append(((SectionItem) items.get(position)).name);
                        textView.setText(text.toString());
                        textView.setTextSize(16.0F);
                        textView.setChecked(((SectionItem) items.get(position)).required);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("adapterPrivacy getView exception: "), "FEEDAPP");
                }

                return view;
            }
            default: {
                // Same rendering again for every other mode value.
                ArrayList items = (ArrayList) ((ViewClickHandler) listener).payload;
                View view = super.getView(position, (View) null, parent);

                try {
                    if (((SectionItem) items.get(position)).modifiers == 0) {
                        CheckedTextView textView = (CheckedTextView) view;
                        textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        textView.setCheckMarkDrawable(null);
                        textView.setTypeface(null, Typeface.ITALIC);
                        textView.setText(((SectionItem) items.get(position)).name);
                        textView.setTextSize(14.0F);
                    } else {
                        CheckedTextView textView = (CheckedTextView) view;
                        textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        StringBuilder text = new StringBuilder();
                        text.append("      ");
                        text.append(((SectionItem) items.get(position)).name);
                        textView.setText(text.toString());
                        textView.setTextSize(16.0F);
                        textView.setChecked(((SectionItem) items.get(position)).required);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("adapterPrivacy getView exception: "), "FEEDAPP");
                }

                return view;
            }
        }
    }
}
