/*
 * Binds each entry of the user's highlighters JSON array to a list row with a colour swatch, a
 * name, a creation date, a more button and an on/off toggle. The row count and each row's data
 * come from the same shared dataManager userInfo array, indexed by position. Each clickable view
 * carries its position as a tag, and its listener passes that tag to HighlightersActivity's
 * itemClick, moreClick or highlighterStateChanged; under any other activity these clicks do
 * nothing. A new row is inflated on every call, and any exception gives a list_empty_item row
 * instead.
 */
package com.obroto.inoreader.highlighters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton.OnStateChangeListener;
import com.obroto.inoreader.jellytogglebutton.State;
import com.obroto.inoreader.utils.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import np.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

public class HighlightersAdapter extends BaseAdapter {
	private Activity activity;
    private LayoutInflater inflater = null;
    
    /**
     * The inflater is fetched once from the activity and reused for every row.
     */
    public HighlightersAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Before userInfo is loaded the count is 0, so getView is never asked for a row.
        if (InoReaderApp.dataManager.userInfo != null)
        	return InoReaderApp.dataManager.userInfo.highlighters.length();
        else
        	return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the JSON entry, so callers must index the highlighters array
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	try {
    		// Defaults for missing or null fields: an empty name, a disabled toggle, the first
    		// palette colour (color_id 1 maps to index 0) and time 0.
    		String name = "";
    		boolean enabled = false;
    		int    color_id = 1;
    		long   created_on = 0;
    		// A JSONException here keeps the fields already read, and the row still renders with
    		// defaults for the rest.
    		try {
    			JSONObject item = InoReaderApp.dataManager.userInfo.highlighters.getJSONObject(position);
    			if (item .isNull("name") == false)
    				name = item .getString("name");    			
    			// Only an integer value of exactly 1 turns the toggle on; 0, 2 or a missing value
    			// leave it off.
    			if ((item.isNull("enabled") == false) && (item.getInt("enabled") == 1) )
    				enabled = true;
                if (item .isNull("color_id") == false)
                	color_id = item .getInt("color_id");       
                if (item.isNull("created_on") == false)
                	created_on = item.getLong("created_on") * 1000;
    		} catch (JSONException e) {
    		}
    		
            View vi = inflater.inflate(R.layout.inotag_list_item, null);
            vi.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                   
            ((LinearLayout)vi).setTag(position);
            ((LinearLayout)vi).setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            Colors.setColorSelector(((LinearLayout)vi), Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            ((LinearLayout)vi).setOnClickListener(new OnClickListener()
    		{
                @Override
    	        public void onClick(View v)
    		    {  			
                    if(activity instanceof HighlightersActivity)
                    	((HighlightersActivity)activity).itemClick (((Integer)v.getTag())); 
                    		
                }
            });
            
            ((LinearLayout)vi.findViewById(NPFog.d(2080027332))).setBackgroundResource(R.drawable.shape_tags_color);
            ((GradientDrawable)((LinearLayout)vi.findViewById(NPFog.d(2080027332))).getBackground()).setColor(Colors.HIGHLIGHT_COLORS[Colors.currentTheme][color_id-1]); 
            
            ((TextView)vi.findViewById(NPFog.d(2080030401))).setText(name);
            ((TextView)vi.findViewById(NPFog.d(2080030401))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            
            Date date = new Date(created_on);            
            // Month abbreviations follow the device's default locale, and a missing created_on
            // formats as the epoch start.
            DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
            String dateFormatted = formatter.format(date);
               
            ((TextView)vi.findViewById(NPFog.d(2080030261))).setText(dateFormatted);
            ((TextView)vi.findViewById(NPFog.d(2080030261))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            
            ImageView imt = ((ImageView)vi.findViewById(NPFog.d(2080027796)));
            imt.setTag(position);
            imt.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            imt.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(activity instanceof HighlightersActivity)
                    	((HighlightersActivity)activity).moreClick(((Integer)v.getTag()));
                }
            });
            
            JellyToggleButton jtb  = ((JellyToggleButton)vi.findViewById(NPFog.d(2080028181)));
            jtb.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
            jtb.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
            jtb.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
            jtb.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
            jtb.setEnabled(true);
            // The stored state is applied before the listener below is attached, so restoring it
            // cannot reach highlighterStateChanged.
            jtb.setCheckedImmediately(enabled, false);
            jtb.setTag(position);
            // Only the row position is passed on, so the activity has to read the new on/off state
            // itself.
            jtb.setOnStateChangeListener(new OnStateChangeListener() {
            	@Override
            	public void onStateChange(float process, State state, JellyToggleButton jtb) {
            		  // only react once the toggle has fully settled on either side
            		  if (((process == 0 ) || (process == 1))&& (activity instanceof HighlightersActivity))
            			  ((HighlightersActivity)activity).highlighterStateChanged (((Integer)jtb.getTag())); 
            	}
            });
            
            

            ((LinearLayout)vi.findViewById(NPFog.d(2080027296))).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);


            return vi;
    	} catch (Exception e) {
    		// Any failure while building the row, such as a bad palette index, is logged and
    		// replaced with a blank placeholder row so the list keeps drawing.
    		Log.e("INOREADER", "RulesAdapter getView exception: " + e.toString());
    		View vir = inflater.inflate(R.layout.list_empty_item, null);
    		return vir;
    	}
    }
}
