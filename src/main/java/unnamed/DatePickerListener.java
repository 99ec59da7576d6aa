/*
 * Takes a date picked in a date picker dialog and stores it, set to midnight local time, in the
 * date range held by the listener. Mode 0 sets the start date and any other mode sets the end
 * date; either way the range is then refreshed. The listener passed in must be a
 * DialogClickListener4.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    public final int mode;
    public final View.OnClickListener listener;

    public DatePickerListener(View.OnClickListener listener, int mode)
    {
        super();
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        switch(this.mode) {
            case 0: {
                Calendar calendar = Calendar.getInstance();
                // MONTH is zero-based, as the picker supplies it. MILLISECOND keeps its value from
                // the current time.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Hour, minute and second are zeroed, so the stored Date marks the start of the
                // picked day in the default time zone.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // The cast throws ClassCastException if the listener is any other OnClickListener
                // type.
                BroadcastSender dateRange = ((DialogClickListener4)listener).dateRange;
                dateRange.startDate = calendar.getTime();
                // refreshDates runs after the new start date is assigned, so it sees the updated
                // value.
                dateRange.refreshDates();
                break;
            }

            // Every mode other than 0 lands here. The steps are the same as in case 0 except that
            // the end date is set.
            default: {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                BroadcastSender dateRange = ((DialogClickListener4)listener).dateRange;
                dateRange.endDate = calendar.getTime();
                dateRange.refreshDates();
            }
        }

    }
}
