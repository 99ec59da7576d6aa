/*
 * Builds the offline settings screen: a slider for the download interval in minutes, a
 * notification toggle and a force-sync button, all themed from the shared Colors tables and read
 * from and written to InoReaderApp.settings. onCreateView applies the app locale and computes text
 * sizes, inflates the layout, and then initLayouts finds and styles the views before the click
 * listeners are attached. Force sync writes "1" into syncing.txt and starts SyncFeedsService.
 * While the fragment is resumed, a Timer reads that file every second and switches the button
 * between enabled and disabled. onPause cancels the timer, so no ticks run while the fragment is
 * paused.
 */
package com.obroto.inoreader.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.services.SyncFeedsService;
import com.obroto.inoreader.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TabOffline extends Fragment
{
	TextView tvSyncInterval;
	TextView tvSyncIntervalValue;
	ImageView ivSyncInterval;
	SeekBar sbSyncInterval;
	RelativeLayout rlSyncInterval;
	/**
	 * Created in onResume and cancelled and cleared in onPause, so each resume starts a fresh
	 * polling timer and a pause ends it.
	 */
	private Timer autoSync;
	Button forceSync;
	LinearLayout llNotify;
	View rootView;
    Context context;
    private float screenDensity;
    /**
     * th_big and th_small are the text sizes in pixels used by SetSpannedText, from 16 and 14 dp;
     * for example, a density of 2.0 gives 32 and 28.
     */
    private int th_big;
    private int th_small;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        context = getActivity();

        screenDensity = getActivity().getResources().getDisplayMetrics().density;

        Configuration c = new Configuration(getResources().getConfiguration());
        // These must be set before initLayouts runs, because it calls SetSpannedText with these
        // sizes.
        th_big = (int)(16 * screenDensity);
        th_small = (int)(14 * screenDensity);

        // The copied configuration gets the app's chosen locale and is applied before inflating,
        // so strings resolved by the layout and in initLayouts come out in that language.
        c.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(c, getResources().getDisplayMetrics());

		rootView = inflater.inflate(R.layout.fragment_offline, container, false);
		rootView.setBackgroundColor(Colors.background_color[Colors.currentTheme]);

		// Assigns forceSync and llNotify, so it has to run before their listeners are attached
		// below.
		initLayouts();
		
		forceSync.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Log.i("INOREADER","Force syncing ...");
				SettingsActivity main = (SettingsActivity) getActivity();
				// Marks a sync as running; the polling timer in onResume keeps the button disabled
				// while the file holds a number of 1 or more.
				SettingsActivity.writeToFile("1","syncing.txt");
				Intent intent = new Intent(getActivity().getApplicationContext(), SyncFeedsService.class);
				getActivity().startService(intent);
			}
		});

		llNotify.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg)
			{
				// Flips the checkbox and saves the new state, so a tap anywhere on the row acts as
				// the toggle.
				if(((CheckBox)rootView.findViewById(R.id.cbNotify)).isChecked())
				{
					((CheckBox) rootView.findViewById(R.id.cbNotify)).setChecked(false);
					InoReaderApp.settings.SetShowNotify(false);
				}
				else
				{
					((CheckBox) rootView.findViewById(R.id.cbNotify)).setChecked(true);
					InoReaderApp.settings.SetShowNotify(true);
				}
			}
		});
		
		
		return rootView;
	}

	private void initLayouts()
	{
		rlSyncInterval =(RelativeLayout) rootView.findViewById(R.id.rl_sync_interval);
		TabOffline.setColor(rlSyncInterval,getResources().getDrawable(Colors.icon_press[Colors.currentTheme]));

		tvSyncInterval = (TextView) rootView.findViewById(R.id.txt_sync_interval);
		tvSyncInterval.setText(getResources().getString(R.string.text_download_interval) + " (" + getResources().getString(R.string.text_minutes) + ")");
		tvSyncInterval.setTextColor(Colors.text_unread[Colors.currentTheme]);

		tvSyncIntervalValue = (TextView) rootView.findViewById(R.id.txt_sync_interval_value);
		tvSyncIntervalValue.setTextColor(Colors.text_unread[Colors.currentTheme]);

		ivSyncInterval = (ImageView) rootView.findViewById(R.id.image_sync_interval);
		ivSyncInterval.setImageResource(R.drawable.ic_history_black_24dp);
		ivSyncInterval.setColorFilter(Colors.text_read[Colors.currentTheme]);


		sbSyncInterval = (SeekBar) rootView.findViewById(R.id.sb_sync_interval);
		// With the +5 offset the slider covers 5 to 60 minutes; a stored interval of 15 puts the
		// thumb at progress 10.
		sbSyncInterval.setMax(55);
		sbSyncInterval.setProgress(InoReaderApp.settings.GetSyncInterval() - 5);
		sbSyncInterval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			 @Override
			 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			 {
			 // Uses the same +5 offset as the setProgress call, the initial label and the stored
			 // value in onStopTrackingTouch. Change all four together.
			 tvSyncIntervalValue.setText(String.format("%d", progress+5));
			 }
			 @Override
			 public void onStartTrackingTouch(SeekBar seek)
			 {
		
			 }
			 @Override
			 public void onStopTrackingTouch(SeekBar seek)
			 {
				 // The interval is saved only when the drag ends, not on every progress change.
				 InoReaderApp.settings.SetSyncInterval(seek.getProgress()+5);
			 }
		});

		// Sets the initial label here, because onProgressChanged has not fired yet.
		tvSyncIntervalValue.setText(String.format("%d", sbSyncInterval.getProgress()+5));
		
		/*
		 * notifications
		 */
		llNotify = (LinearLayout) rootView.findViewById(R.id.llNotify);
		TabOffline.setColor(llNotify,getResources().getDrawable(Colors.icon_press[Colors.currentTheme]));

		forceSync = (Button) rootView.findViewById(R.id.force_sync);
		forceSync.setBackgroundResource(Colors.theme_button[Colors.currentTheme]);
		// Builds a two-line label: the first string in the large size, and the second, after a
		// line break, in the smaller size and the read-text colour.
		SetSpannedText((TextView)rootView.findViewById(R.id.tvNotify), getResources().getString(R.string.settings_notifications_1),"\n" + getResources().getString(R.string.settings_notifications_2));
		((CheckBox) rootView.findViewById(R.id.cbNotify)).setChecked(InoReaderApp.settings.GetShowNotify());

		forceSync.setTextColor(Colors.text_unread[Colors.currentTheme]);
		TextView tvOfflineSettings = (TextView) rootView.findViewById(R.id.txt_offline_settings);
		// offline_settings_1 is a format string that receives the menu item label, and
		// offline_settings_2 is appended after a space.
		tvOfflineSettings.setText(String.format(getResources().getString(R.string.offline_settings_1),getResources().getString(R.string.menu_item_make_offline))+" "+getResources().getString(R.string.offline_settings_2));
		tvOfflineSettings.setTextColor(Colors.text_read[Colors.currentTheme]);

	}
	
	/**
	 * setBackground exists only from Jelly Bean (API 16), so older versions use
	 * setBackgroundDrawable instead.
	 */
	public static void setColor(View view, Drawable draw)
	{
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
	    	view.setBackgroundDrawable(draw);
	    else
	    	view.setBackground(draw);
	}

	@Override 
	public void onPause()
	{
		super.onPause();
		if (autoSync != null)
		{
			autoSync.cancel();
			autoSync = null;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The button starts disabled; the first timer tick runs at once (delay 0) and sets the
		// real state.
		rootView.findViewById(R.id.force_sync).setEnabled(false);			
		autoSync = new Timer();
		// Poll the sync state file every second to update the button
		autoSync.schedule(new TimerTask(){
		@Override public void run()
		{ 

			// The timer runs on its own thread, so UI changes go through runOnUiThread, and the
			// getActivity checks skip a tick once the fragment is detached.
			if (getActivity() != null)
			getActivity().runOnUiThread(new Runnable(){
				@Override public void run(){
					if (getActivity() != null)
					if (SettingsActivity.readFromFile("syncing.txt").length() > 0)
					{
						// Stays -1 when the content is not a number, which the branch below treats
						// as idle and so enables the button.
						int result = -1;
						try
						{
							result = Integer.parseInt(SettingsActivity.readFromFile("syncing.txt"));
						}
						catch (Exception e)
						{
							Log.e("INOREADER",	"Integer.parseInt exception: " + e.toString());
						}
						 // A value of 0 or below, or an unparsable one, means no sync is running;
						 // for example, "1" keeps the button disabled with the
						 // settings_button_sync2 text.
						 if (result < 1)
						 {
							rootView.findViewById(R.id.force_sync).setEnabled(true);					
							((Button) rootView.findViewById(R.id.force_sync)).setText(getResources().getString(R.string.settings_button_sync));
						 }
						 else
						 {
							 rootView.findViewById(R.id.force_sync).setEnabled(false);					
							 ((Button) rootView.findViewById(R.id.force_sync)).setText(getResources().getString(R.string.settings_button_sync2));
						 }
					}
					else
					{
						rootView.findViewById(R.id.force_sync).setEnabled(true);					
						((Button) rootView.findViewById(R.id.force_sync)).setText(getResources().getString(R.string.settings_button_sync));
					}
				}
			});
		}
		}, 0, 1000);
		
		// Records a screen view only when analytics is enabled in settings.
		if (InoReaderApp.settings.GetEnableGoogleAnalytics())
		{
		    InoReaderApp application = (InoReaderApp)getActivity().getApplication();
		    application.trackView(context,"Settings Offline Screen");	
		}
	}

    /**
     * Builds one SpannableString from text_big followed by text_small. text_big gets size th_big;
     * when text_small is non-empty, it gets size th_small, and the two parts get separate colours:
     * the unread colour for the big part and the read colour for the small part. With an empty
     * text_small, no colour span is set at all.
     */
    void SetSpannedText(TextView v, String text_big, String text_small)
    {
        SpannableString spanString = new SpannableString(text_big + text_small);
        TextAppearanceSpan textAppearanceSpanBig = new TextAppearanceSpan(null, Typeface.NORMAL, th_big, null , null);
        spanString.setSpan(textAppearanceSpanBig, 0, text_big.length(), 0);
        if (text_small.length() > 0)
        {
            TextAppearanceSpan textAppearanceSpanSmall = new TextAppearanceSpan(null, Typeface.NORMAL, th_small, null , null);
            spanString.setSpan(textAppearanceSpanSmall, text_big.length(), text_big.length() + text_small.length(), 0);
            ForegroundColorSpan span1 = new ForegroundColorSpan(Colors.text_unread[Colors.currentTheme]);
            spanString.setSpan(span1, 0, text_big.length(), 0);
            ForegroundColorSpan span2 = new ForegroundColorSpan(Colors.text_read[Colors.currentTheme]);
            spanString.setSpan(span2, text_big.length(), text_big.length() + text_small.length(), 0);
        }

        v.setText(spanString);
    }
}
