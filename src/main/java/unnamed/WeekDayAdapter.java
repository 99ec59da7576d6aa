/*
 * List adapter for a calendar header row of weekday names, starting from a configurable first day.
 * Position i maps to DAY_OF_WEEK value firstDayOfWeek + i, wrapped back into 1..daysInWeek.
 * getView sets the shared calendar to that day to produce the localized short label and a spoken
 * description.
 */
package unnamed;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obroto.inoreader.R;

import java.util.Calendar;
import java.util.Locale;

public final class WeekDayAdapter extends BaseAdapter {
    public static final int dayNameStyle;
    public final Calendar calendar;
    public final int daysInWeek;
    public final int firstDayOfWeek;

    static {
        // Calendar style 4 (NARROW_FORMAT) gives narrow day names on API 26 and later. Earlier
        // versions use 1 (SHORT).
        dayNameStyle = Build.VERSION.SDK_INT >= 26 ? 4 : 1;
    }

    public WeekDayAdapter(int i) {
        this.firstDayOfWeek = i;
        Calendar c = CalendarUtils.newCalendar(null);
        this.calendar = c;
        // Field 7 is Calendar.DAY_OF_WEEK, so this holds the largest day number, which also serves
        // as the item count.
        this.daysInWeek = c.getMaximum(7);
    }

    public WeekDayAdapter() {
        Calendar c = CalendarUtils.newCalendar(null);
        this.calendar = c;
        this.daysInWeek = c.getMaximum(7);
        this.firstDayOfWeek = c.getFirstDayOfWeek();
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.daysInWeek;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        int i2 = this.daysInWeek;
        if (i >= i2) {
            return null;
        }
        // Wraps past the week's end. With firstDayOfWeek 2 (Monday) and position 6, the sum 8
        // exceeds 7, so the result is 1 (Sunday).
        int i3 = this.firstDayOfWeek + i;
        return i3 > i2 ? Integer.valueOf(i3 - i2) : Integer.valueOf(i3);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) view;
        if (view == null) {
            // A new header cell is inflated only when no recycled view is supplied.
            textView = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mtrl_calendar_day_of_week, viewGroup, false);
        }
        int i2 = this.firstDayOfWeek + i;
        int i3 = this.daysInWeek;
        if (i2 > i3) {
            i2 -= i3;
        }
        Calendar calendar = this.calendar;
        // Mutates the adapter's single calendar, so each call must set the day before reading
        // names.
        calendar.set(7, i2);
        Locale locale = textView.getResources().getConfiguration().locale;
        textView.setText(calendar.getDisplayName(7, dayNameStyle, locale));
        String string = viewGroup.getContext().getString(R.string.mtrl_picker_day_of_week_column_header);
        // The description uses the full name (style 2, LONG) in the default locale, while the
        // visible label uses the view's configuration locale.
        String displayName = calendar.getDisplayName(7, 2, Locale.getDefault());
        textView.setContentDescription(String.format(string, displayName));
        return textView;
    }
}
