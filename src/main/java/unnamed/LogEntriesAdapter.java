/*
 * Binds each StatsHolder in the shared vector to one row: the relative time built from count
 * (seconds), the title, and score as a whole-number percent. The adapter reads the vector on every
 * call, so whatever its owner puts there shows after notifyDataSetChanged.
 */
package unnamed;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obroto.inoreader.R;

import java.util.Locale;
import java.util.Vector;

/**
 * Rows of a rule's match log (LogFragment): when the article matched, its title and how well it
 * matched.
 */
public final class LogEntriesAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    /**
     * The vector passed in, held by reference; the adapter never changes it.
     */
    public final Vector<StatsHolder> items;

    public LogEntriesAdapter(LayoutInflater inflater, Vector<StatsHolder> items) {
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every view below is set again, so nothing from the
        // previous entry stays.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_rule_log, parent, false);
        StatsHolder entry = items.get(position);
        // Colours are read from the current theme on each bind, so a theme change shows once rows
        // rebind.
        int textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
        TextView date = view.findViewById(R.id.text_date);
        date.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        // count is in seconds; the long multiply gives milliseconds without int overflow, e.g. 90
        // becomes 90000.
        date.setText(DateUtils.getRelativeTimeSpanString(entry.count * 1000L));
        TextView title = view.findViewById(R.id.text_title);
        title.setTextColor(textColor);
        title.setText(entry.title);
        TextView percent = view.findViewById(R.id.text_percent);
        percent.setTextColor(textColor);
        // %.0f rounds to a whole number, e.g. a score of 87.6 shows as "88%"; Locale.US fixes the
        // digits.
        percent.setText(String.format(Locale.US, "%.0f%%", entry.score));
        return view;
    }
}
