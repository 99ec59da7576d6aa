/*
 * Shows a rule's log as a flat list in which entries with parent_id 0 are top-level logged
 * articles, and entries with any other value are duplicates drawn beneath them as grouped cards.
 * The caller supplies the Vector, and its order matters: each duplicate row checks the entries on
 * either side to decide whether to show the group heading and whether to drop its bottom padding.
 * An empty Vector still produces one row, a full-height empty-state message. getTime turns each
 * entry's date, in seconds, into the short relative age shown by both kinds of row.
 */
package com.obroto.inoreader.info;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoRuleLog;
import com.obroto.inoreader.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import np.NPFog;

public class DuplicateLogAdapter extends BaseAdapter {
	Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference, so each duplicate must follow its parent in this Vector for the grouping
     * in getView to work.
     */
    private Vector<InoRuleLog> data;
    
    public DuplicateLogAdapter(Activity activity, Vector<InoRuleLog> data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Reporting 1 for an empty log makes room for the single empty-state row built in getView.
        if (data.size() == 0)
        	return 1;
        else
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
    
    String getTime(int position) 
    {
    	// An out-of-range position, such as the empty-state row, gets no time text.
    	if (position >= data.size())
    		return "";
    	
    	// date is in seconds, so multiplying by 1000L gives milliseconds. A date in the future
    	// gives a negative difference, which falls into "now".
    	double milliseconds = ((data.get(position)).date*1000L);
    	long currentTime = (long) System.currentTimeMillis();
    	long itemTime= (long) milliseconds;

    	long difference = (currentTime - itemTime);

    	// Buckets by whole minutes: under 2 shows "now", under an hour minutes, under a day hours,
    	// under a week days, under 35 days weeks, and beyond that month and year. For example, 90
    	// minutes gives 90/60 = 1, shown as "1h".
    	long dateMinutes = difference/60000;
    	if (dateMinutes < 2)
    		return ("now");
    	else if (dateMinutes < 60)
    		return (Long.toString(dateMinutes) + "m");
    	else if (dateMinutes >= 60 && dateMinutes < 24 * 60)
    		return (Long.toString(dateMinutes/60) + "h");
    	else if (dateMinutes >= 24*60 && dateMinutes < 7*24*60)
    		return (Long.toString(dateMinutes/(24*60)) + "d");
    	else if (dateMinutes >= 7*24*60 && dateMinutes < 35*24*60)
    		return (Long.toString(Math.round((float)dateMinutes/(7*24*60) + 0.33)) + "w");
    	else if (dateMinutes >= 35*24*60) {
	    	
	    	Date date = new Date(itemTime);
	    	SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
			String dateTextFormatted = sdf.format(date);
	    	
	    	return dateTextFormatted;
    	} else 
    		return	"";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	try {
    		if (data.size() == 0) { // empty log
   	            View vcd = inflater.inflate(R.layout.rule_content_empty, null);	 
   	            // The minimum height is taken from the parent so the empty message fills the list
   	            // area.
   	            vcd.setMinimumHeight(parent.getHeight());
   	            ((TextView)vcd.findViewById(NPFog.d(2080028625))).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
   	            ((TextView)vcd.findViewById(NPFog.d(2080028625))).setText(activity.getString(NPFog.d(2078519959)));
   	            return vcd;
    		}
    		InoRuleLog ril = data.get(position);
     		       		
    		// parent_id 0 marks a main logged article with an image; any other value is a
    		// duplicate card.
    		if  (ril.parent_id == 0) {
    			View vcd = inflater.inflate(R.layout.log_content_item, null);			
    			vcd.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
    			  					 			
    			// The shared image loader fills the thumbnail from this log entry.
    			InoReaderApp.dataManager.imageLoader.DisplayLogImage(ril, ((ImageView)vcd.findViewById(NPFog.d(2080027947))));
    			
    			((TextView)vcd.findViewById(NPFog.d(2080030250))).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
    			
    			
    			((TextView)vcd.findViewById(NPFog.d(2080030250))).setText(activity.getString(NPFog.d(2078519980)).toUpperCase());
    				
    			((TextView)vcd.findViewById(R.id.title)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);;
    			((TextView)vcd.findViewById(R.id.title)).setText(ril.title);
    			
    			((TextView)vcd.findViewById(R.id.source)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);;
    			((TextView)vcd.findViewById(R.id.source)).setText(ril.feed_title);
    			
    			((TextView)vcd.findViewById(R.id.time)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
    			((TextView)vcd.findViewById(R.id.time)).setText(" / " + getTime(position));
    			
    			
    			((LinearLayout)vcd.findViewById(NPFog.d(2080028086))).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
    		   	return vcd;
    		} else {    				
    			View vi = inflater.inflate(R.layout.log_content_duplicate_item, null);
    			vi.setBackgroundColor(Colors.RULE_CONTENT_BG[Colors.currentTheme]);
    		
    			vi.findViewById(NPFog.d(2080027344)).setBackgroundColor(Colors.CARD_DIM_COLOR[Colors.currentTheme]);
    			
    				// When the next entry is also a duplicate, bottom padding is removed so
    				// consecutive duplicates join into one card; the last duplicate of a group
    				// keeps its padding.
    				if (position < data.size()-1) { // not last
    					if (data.get (position+1).parent_id != 0) // next item is in the same group
    						vi.setPadding(0, 0, 0, 0);
    				}

            		
    				// The heading shows only on the first duplicate after its parent, where the
    				// previous entry has parent_id 0. Later duplicates, and a duplicate at
    				// position 0, hide it.
    				if (position > 0) { // not first					
    					if (data.get (position-1).parent_id == 0) { // first in group
    			    		((TextView)vi.findViewById(R.id.title_duplicate)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
    				    	((TextView)vi.findViewById(R.id.title_duplicate)).setText(activity.getString(NPFog.d(2078519856)).toUpperCase());
    			    	}
    					else  					
    			    		((TextView)vi.findViewById(R.id.title_duplicate)).setVisibility(View.GONE);			    		
    				} else
    		    		((TextView)vi.findViewById(R.id.title_duplicate)).setVisibility(View.GONE);

					((TextView)vi.findViewById(R.id.title)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);;
					((TextView)vi.findViewById(R.id.title)).setText(ril.title);
					
					((TextView)vi.findViewById(R.id.source)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);;
					((TextView)vi.findViewById(R.id.source)).setText(ril.feed_title);
					
					((TextView)vi.findViewById(R.id.time)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
					((TextView)vi.findViewById(R.id.time)).setText(" / " + getTime(position));						
					
    		   	return vi;
    		}
	     		
    	} catch (Exception e) {
    		// A failure on a malformed entry is logged and replaced by a blank placeholder row
    		// instead of breaking the list.
    		Log.e("INOREADER", "RuleLogAdapter getView exception: " + e.toString());
    		View vir = inflater.inflate(R.layout.list_empty_item, null);
    		return vir;
    	}
    }
}
