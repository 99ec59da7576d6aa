/*
 * Shows a bottom-anchored dialog for choosing a date range and reports the range to a listener
 * when the dialog closes. show() stores the caller's start and end dates in fields, then builds
 * and themes the dialog. It wires three actions, a Last month shortcut, a start-date picker and an
 * end-date picker, and each overwrites one or both fields and then calls showValues() to redraw
 * the two date labels. The dismiss listener reads the fields at the moment of dismissal, so the
 * last choice is passed back however the dialog closes, with no separate confirm step.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CustomIntervalDialog {
    Activity mContext;
    /**
     * The working range, shared by the three actions, the labels and the dismiss callback; both
     * must be non-null, because the pickers and showValues() read them directly.
     */
    Date startDate, endDate;
    Dialog dialogCustomInterval;
    private OnCustomIntervalDismissListener onCustomIntervalDismissedListener;

    public interface OnCustomIntervalDismissListener {
        public void onCustomIntervalDismissed(Date startDate, Date endDate);
    }

    /**
     * Precondition: startDate and endDate must not be null. Calendar.setTime and
     * SimpleDateFormat.format throw on null, and showValues() runs at the end of this method.
     */
    public void show(Activity activity, Date startDate, Date endDate, OnCustomIntervalDismissListener listener) {
        this.mContext=activity;
        this.startDate=startDate;
        this.endDate=endDate;
        this.onCustomIntervalDismissedListener=listener;

        dialogCustomInterval = new Dialog(mContext, R.style.AppTheme_Dialog);
        dialogCustomInterval.getWindow().getAttributes().windowAnimations=R.style.BNSTheme;
        dialogCustomInterval.getWindow().setDimAmount(0.5f);
        dialogCustomInterval.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCustomInterval.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialogCustomInterval.setContentView(R.layout.dialog_custom_interval_new);

        dialogCustomInterval.show();

        // Cancelling a Dialog also dismisses it, so this runs for the close icon and for any
        // cancel. The listener gets the fields as they stand, which are the dates passed to show()
        // if the user picked nothing.
        dialogCustomInterval.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (onCustomIntervalDismissedListener != null)
                    onCustomIntervalDismissedListener.onCustomIntervalDismissed(CustomIntervalDialog.this.startDate, CustomIntervalDialog.this.endDate);
            }
        });

        ((LinearLayout)dialogCustomInterval.findViewById(R.id.layout_params)).setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        ((ImageView) dialogCustomInterval.findViewById(R.id.img_close)).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ((ImageView) dialogCustomInterval.findViewById(R.id.img_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogCustomInterval.dismiss();
            }
        });

        // Last month
        ((TextView) dialogCustomInterval.findViewById(R.id.text_item_title)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ((TextView) dialogCustomInterval.findViewById(R.id.text_last_month)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        ((TextView) dialogCustomInterval.findViewById(R.id.text_last_month)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today's date at 23:59:59 becomes the end. The same calendar is then moved back
                // one month and set to 00:00:00 for the start, so the range covers the last month
                // up to the end of today.
                Calendar cal=Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                CustomIntervalDialog.this.endDate=cal.getTime();
                // Calendar.add clamps the day to the target month's length. Going back from the
                // 31st into a 30-day month gives the 30th.
                cal.add(Calendar.MONTH, -1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                CustomIntervalDialog.this.startDate=cal.getTime();
                showValues();
            }
        });
        // end of last month

        // Start date
        ((LinearLayout)dialogCustomInterval.findViewById(R.id.view1)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        ((TextView) dialogCustomInterval.findViewById(R.id.text_start_title)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ((TextView) dialogCustomInterval.findViewById(R.id.text_start_date)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        ((LinearLayout)dialogCustomInterval.findViewById(R.id.view2)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        ((LinearLayout)dialogCustomInterval.findViewById(R.id.layout_date_start)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("INOREADER", "Start date click");
                Calendar cal=Calendar.getInstance(); //Get the current date
                cal.setTime(CustomIntervalDialog.this.startDate); //Set the date as the selected date
                int year=cal.get(Calendar.YEAR);
                int month=cal.get(Calendar.MONTH);
                int day=cal.get(Calendar.DAY_OF_MONTH);
                // The picker opens on the current start date. Its callback keeps only the chosen
                // day and stores it at midnight.
                DatePickerDialog dpd = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Start is stored at 00:00:00 of the chosen day, so the whole first day
                        // falls in the range.
                        c.set(Calendar.HOUR_OF_DAY, 0);
                        c.set(Calendar.MINUTE, 0);
                        c.set(Calendar.SECOND, 0);
                        CustomIntervalDialog.this.startDate=c.getTime();
                        showValues();
                    }
                }, year,
                        month,
                        day);
                // The start may not be later than the current end. Because the end sits at
                // 23:59:59, the end's own day can still be chosen.
                dpd.getDatePicker().setMaxDate(CustomIntervalDialog.this.endDate.getTime());
                dpd.show();

            }
        });

        // end of start date

        // End date
        ((TextView) dialogCustomInterval.findViewById(R.id.text_end_title)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ((TextView) dialogCustomInterval.findViewById(R.id.text_end_date)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        ((LinearLayout)dialogCustomInterval.findViewById(R.id.view3)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        ((LinearLayout)dialogCustomInterval.findViewById(R.id.layout_date_end)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("INOREADER", "End date click");
                Calendar cal=Calendar.getInstance(); //Get the current date
                cal.setTime(CustomIntervalDialog.this.endDate); //Set the date as the selected date
                int year=cal.get(Calendar.YEAR);
                int month=cal.get(Calendar.MONTH);
                int day=cal.get(Calendar.DAY_OF_MONTH);
                // The picker opens on the current end date. Its callback stores the chosen day at
                // the last second of that day.
                DatePickerDialog dpd = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // A picked end is stored at 23:59:59 of that day, as the Last month
                        // shortcut also stores.
                        c.set(Calendar.HOUR_OF_DAY, 23);
                        c.set(Calendar.MINUTE, 59);
                        c.set(Calendar.SECOND, 59);
                        CustomIntervalDialog.this.endDate=c.getTime();
                        showValues();
                    }
                }, year,
                        month,
                        day);
                // The end is limited to the range from the start's day up to now, so it can be
                // neither before the start nor in the future.
                dpd.getDatePicker().setMinDate(CustomIntervalDialog.this.startDate.getTime());
                dpd.getDatePicker().setMaxDate(new Date().getTime());
                dpd.show();

            }
        });

        // Fills both labels from the values passed in before any action has run.
        showValues();
    }

    void showValues() {
        // Uses the device's default locale: an abbreviated month, the day without padding and a
        // four-digit year. A new formatter is built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
        ((TextView) dialogCustomInterval.findViewById(R.id.text_start_date)).setText(sdf.format(startDate));
        ((TextView) dialogCustomInterval.findViewById(R.id.text_end_date)).setText(sdf.format(endDate));
    }
}
