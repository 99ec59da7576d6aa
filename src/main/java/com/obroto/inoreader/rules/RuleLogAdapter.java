/*
 * Adapts a vector of rule log entries for a list view: one row per entry, showing how long ago it
 * happened, its title and its matched percentage. The vector is held by reference, so getCount
 * reflects its current size. The inflater comes from the fragment's context, which must be
 * available when the adapter is constructed. Each row is inflated fresh and filled from the entry
 * at that position. Any exception while filling a row falls back to a plain list_row layout, so
 * the list still gets a view.
 */
package com.obroto.inoreader.rules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoRuleLog;
import com.obroto.inoreader.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import np.NPFog;

public class RuleLogAdapter extends BaseAdapter {
    private Fragment fragment;
    private Vector<InoRuleLog> data;
    private LayoutInflater inflater = null;

    public RuleLogAdapter(Fragment fragment, Vector<InoRuleLog> d) {
        this.fragment = fragment;
        data = d;
        inflater = (LayoutInflater) fragment.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Turns the entry's date, given in seconds, into a short age. Under 2 minutes shows "now";
     * after that whole minutes, hours or days are shown, so 90 minutes gives "1h". From 7 to under
     * 35 days the age is shown in weeks, rounded after adding 0.33: 10 days (1.43 weeks) gives
     * "2w", while 8 days (1.14 weeks) gives "1w". Anything older shows the month and year.
     * Positions past the end return an empty string.
     */
    String getTime(int position) {
        long minutes, hours, days, weeks;
        String str_time = "";

        if( position >= data.size())
            return str_time;

        // Multiplying the seconds by 1000 gives epoch milliseconds, which can be compared with
        // currentTimeMillis.
        double time = data.get( position).date * 1000L;
        long currentTime = (long) System.currentTimeMillis();

        minutes = (currentTime - (long) time) / 60000;

        if (minutes < 2)
            str_time = "now";
        else {
            if (minutes < 60) {
                str_time = "" + minutes + "m";
            }
            else if (minutes >= 60 && minutes < 24 * 60) {
                hours = minutes / 60;
                str_time = "" + hours + "h";
            }
            else if (minutes >= 24 * 60 && minutes < 7 * 24 * 60) {
                days = minutes / (24 * 60);
                str_time = "" + days + "d";
            }
            else if (minutes >= 7 * 24 * 60 && minutes < 35 * 24 * 60) {
                float val = (float) minutes / (7 * 24 * 60f);
                weeks = Math.round(val + 0.33);
                str_time = "" + weeks + "w";
            }
            else if (minutes >= 35 * 24 * 60) {
                Date date = new Date((long) time);
                str_time = new SimpleDateFormat("MMM yyyy").format( date);
            }
        }
        return str_time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi=convertView;

        try {
            InoRuleLog rule_log = data.get(position);
            vi = inflater.inflate(R.layout.rule_log_list_item, null);
            vi.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

            TextView date = (TextView) vi.findViewById(NPFog.d(2089482575));
            date.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            date.setText(getTime(position));

            TextView title = (TextView) vi.findViewById(NPFog.d(2089482569));
            title.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            title.setText(data.get(position).title);

            TextView percent = (TextView) vi.findViewById(NPFog.d(2089482574));
            percent.setTextColor( Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            // The percentage is rounded to a whole number; for example, 66.7 shows as 67%.
            percent.setText(String.format( "%.0f%%", data.get(position).matchedPercent));

            LinearLayout container = (LinearLayout) vi.findViewById(NPFog.d(2089480920));
            container.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        }
        catch(Exception e){
            Log.e("INOREADER", "RuleLogAdapter getView exception: "+e.toString());
            vi = inflater.inflate(R.layout.list_row, null);
        }

        return vi;
    }
}
