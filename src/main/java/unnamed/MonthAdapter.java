/*
 * Lays out one month as a grid of day cells for a calendar view. Positions before the first day's
 * weekday offset, and after the last day, are blank; the rest map to day numbers and to
 * millisecond timestamps. getFirstDayOffset drives getItem, getLastDayPosition and getView, and
 * getItemId groups positions into week rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obroto.inoreader.R;

import java.util.Calendar;

public final class MonthAdapter extends BaseAdapter {
    /**
     * Calendar field 4 is WEEK_OF_MONTH, so this is the most week rows any month can span, 6 for
     * the Gregorian calendar.
     */
    public static final int MAX_WEEKS = CalendarUtils.getCalendar(null).getMaximum(4);
    public static final int ITEM_COUNT;
    public final CalendarConstraints calendarConstraints;
    public DayLabelFormatter dayDecorator;
    public final MonthModel month;

    static {
        // Fields 5 and 7 are DAY_OF_MONTH and DAY_OF_WEEK, so with a Gregorian calendar this is 31
        // + 7 - 1 = 37 cells, enough for a 31-day month that starts in the last weekday column.
        ITEM_COUNT = (CalendarUtils.getCalendar(null).getMaximum(5) + CalendarUtils.getCalendar(null).getMaximum(7) - 1);
    }

    public MonthAdapter(MonthModel month, CalendarConstraints calendarConstraints) {
        super();
        this.month = month;
        this.calendarConstraints = calendarConstraints;
        throw new NullPointerException();
    }

    public final int getFirstDayOffset() {
        int firstDayOfWeek = this.calendarConstraints.firstDayOfWeek;
        int dayOfWeek = this.month.firstOfMonth.get(7);
        // A firstDayOfWeek of zero or less in the constraints means the calendar's own week start
        // is used.
        int weekStart = firstDayOfWeek > 0 ? firstDayOfWeek : this.month.firstOfMonth.getFirstDayOfWeek();
        int offset = dayOfWeek - weekStart;
        // A negative difference wraps by one week: a month starting on Sunday (1) with weeks
        // starting on Monday (2) gives 1 - 2 + 7 = 6.
        return offset >= 0 ? offset : (dayOfWeek - weekStart + this.month.daysInWeek);
    }

    @Override
    public final Long getItem(int position) {
        Long item;
        if ((position < this.getFirstDayOffset()) || (position > this.getLastDayPosition())) {
            item = null;
        } else {
            // Maps a position to a 1-based day: with an offset of 3, position 3 is day 1 and
            // position 5 is day 3.
            int day = (position - this.getFirstDayOffset() + 1);
            Calendar calendar = CalendarUtils.copyOf(this.month.firstOfMonth);
            calendar.set(5, day);
            item = Long.valueOf(calendar.getTimeInMillis());
        }
        return item;
    }

    public final int getLastDayPosition() {
        return this.getFirstDayOffset() + this.month.daysInMonth - 1;
    }

    @Override
    public final int getCount() {
        return MonthAdapter.ITEM_COUNT;
    }

    @Override
    public final long getItemId(int position) {
        // Every position in the same week row shares an id; with a 7-day week, positions 7 to 13
        // all get id 1.
        return (position / this.month.daysInWeek);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (this.dayDecorator == null) {
            this.dayDecorator = new DayLabelFormatter(context, 7);
        }
        TextView dayView = (TextView) convertView;
        if (dayView == null) {
            dayView = ((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.mtrl_calendar_day, parent, false));
        }
        int dayIndex = (position - this.getFirstDayOffset());
        // Cells outside the month are hidden (8 is View.GONE) and disabled. A recycled convertView
        // may have been a day cell, so both states must be reset here.
        if ((dayIndex < 0) || (dayIndex >= this.month.daysInMonth)) {
            dayView.setVisibility(8);
            dayView.setEnabled(false);
        } else {
            dayIndex++;
            dayView.setTag(this.month);
            // The day number is formatted with the resource configuration's locale, so its digits
            // follow that locale.
            dayView.setText(String.format(dayView.getResources().getConfiguration().locale, "%d", new Object[] {Integer.valueOf(dayIndex)}));
            dayView.setVisibility(0);
            dayView.setEnabled(true);
        }
        if (this.getItem(position) != null && dayView != null) {
            dayView.getContext();
            CalendarUtils.today().getTimeInMillis();
            throw new NullPointerException();
        }
        return dayView;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
}
