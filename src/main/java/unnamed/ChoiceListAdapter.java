package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of the app's single- and multiple-choice dialogs (folder pickers, translation
 * settings …): a plain text row whose text takes the current theme's text colour, so it stays
 * readable on the themed dialog. kind tells which dialog built it.
 */
public final class ChoiceListAdapter extends ArrayAdapter {
    public final int kind;

    public ChoiceListAdapter(Context context, int resource, int textViewResourceId, List objects, int kind) {
        super(context, resource, textViewResourceId, objects);
        this.kind = kind;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        if (text != null) {
            text.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        }
        return view;
    }
}
