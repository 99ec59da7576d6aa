/*
 * Shows and edits the offline sync settings: whether feeds sync, whether a fixed number of
 * articles (1 to 1000) or all feeds are synced, notifications, Wi-Fi only sync, and a button that
 * starts a sync at once. onCreateView optionally applies theme and locale, inflates the layout,
 * then initLayouts binds the views and loads their state from InoReaderApp.settings, and the click
 * listeners write each change straight back to settings. onPause stops polling and saves the
 * checkbox and radio states again. onResume starts a one-second timer that reads the shared
 * "syncing.txt" flag and enables or disables the controls while a sync runs. The public static
 * syncFeeds and syncRadioGroup are reassigned each time the view is built.
 */
package com.obroto.inoreader.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.SyncFeedsService;
import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.phone.MainActivity;
import com.obroto.inoreader.tablet.TabletActivity;

import java.util.Timer;
import java.util.TimerTask;

public class TabOffline extends Fragment
{
	/**
	 * Inflated layout; every findViewById lookup in this class goes through it, so it must be set
	 * before initLayouts or any lifecycle method runs.
	 */
	View				rootView;
	private float		screenDensity;
	/**
	 * Title and subtitle text sizes in pixels for SetSpannedText, derived from screenDensity in
	 * onCreateView.
	 */
	private int			th_big;
	private int			th_small;

	/**
	 * The two radio buttons pick between syncing a set number of articles and syncing all feeds;
	 * their clicks update the article count row.
	 */
	RadioButton         llFrequent;
	RadioButton         llAllFeeds;
	LinearLayout		llNumberArt;
	LinearLayout		llNotify;
	LinearLayout		llSyncFeeds;
	LinearLayout		llSyncWifi;
	Button				forceSync;
	public static LinearLayout syncFeeds;
	public static RadioGroup syncRadioGroup;
	/**
	 * Polls the sync flag file while the fragment is resumed; cancelled in onPause and before each
	 * reschedule so at most one timer from this fragment runs at a time.
	 */
	private Timer		autoSync;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// Density, theme and locale are only applied while bootstrap is running; th_big and
		// th_small are computed only here, and SetSpannedText uses them.
		if( BootstrapActivity.bootstrap_running )
		{
			if( BootstrapActivity.isTablet )
				screenDensity = TabletActivity.context.getResources().getDisplayMetrics().density;
			else
				screenDensity = MainActivity.context.getResources().getDisplayMetrics().density;
		
			// Holo themes exist from Honeycomb on, so older devices get the classic no-title
			// themes; dark or light follows the user setting.
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
				getActivity().setTheme( InoReaderApp.settings.GetThemeDark() ? android.R.style.Theme_NoTitleBar : android.R.style.Theme_Light_NoTitleBar );
			else
				getActivity().setTheme( InoReaderApp.settings.GetThemeDark() ? android.R.style.Theme_Holo_NoActionBar : android.R.style.Theme_Holo_Light_NoActionBar );

			// A copy of the current configuration is changed so the chosen locale takes effect for
			// the getString calls below without editing the live object directly.
			Configuration c = new Configuration( getResources().getConfiguration() );

			// Example: on a density of 1.5, th_big is 30 px and th_small is 21 px; the cast
			// truncates any fraction.
			th_big = (int) ( 20*screenDensity );
			th_small = (int) ( 14*screenDensity );
	
			c.locale = InoReaderApp.settings.getLocale();
			
			getResources().updateConfiguration( c, getResources().getDisplayMetrics() );
		}

		rootView = inflater.inflate( R.layout.fragment_offline, container, false );
		rootView.setBackgroundColor( InoReaderApp.background_color );

		// Must run before the listeners below, because it assigns forceSync, llNumberArt, the
		// radio buttons and the other views they are attached to.
		initLayouts();

		forceSync.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				// Marks a sync as running in the shared flag file before starting the service, so
				// the next poll in onResume's timer disables this button and shows the running
				// label.
				SettingsActivity.writeToFile( "true", "syncing.txt" );
				getActivity().startService(new Intent(getActivity().getApplicationContext(),
						SyncFeedsService.class));
			}
		});

		// Opens a number dialog for the article count, prefilled with the stored value.
		llNumberArt.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				AlertDialog.Builder alert = new AlertDialog.Builder( getActivity());
				alert.setTitle(getString(R.string.settings_sync_articles1));
				alert.setMessage(getString(R.string.settings_sync_articles2));
				final EditText input = new EditText( getActivity());
				input.setInputType( InputType.TYPE_CLASS_NUMBER );
				input.setText("" + InoReaderApp.settings.GetNumberOfArticlesToBeSynced());
				TextWatcher mTextWatcher = new TextWatcher()
				{
					public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3)
					{

					}

					public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
					{

					}

					public void afterTextChanged(Editable s)
					{
						try
						{
							int val = Integer.parseInt(s.toString());
							// Keeps the typed number in 1..1000: "1500" becomes "1000" and "0"
							// becomes "1". The replace fires afterTextChanged again, but the new
							// text is in range, so it stops after one more pass. Empty text fails
							// parsing and is left as is.
							if (val > 1000)
								input.getText().replace(0, input.getText().length(),
										"1000", 0, 4);
							else
								if (val < 1)
									input.getText().replace(0, input.getText().length(),
											"1", 0, 1);
						} catch (NumberFormatException e)
						{

						}
					}
				};

				input.addTextChangedListener(mTextWatcher);
				alert.setView( input );
				alert.setPositiveButton(getResources().getString(R.string.button_OK), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						String value = input.getText().toString();
						// Starts from the stored count so an empty or unparsable entry keeps the
						// old value instead of saving zero.
						int val = InoReaderApp.settings.GetNumberOfArticlesToBeSynced();
						if (value.length() > 0)
						{
							try
							{
								val = Integer.parseInt(value);
							} catch (NumberFormatException e)
							{

							}
						}
						// Values below 1 are not stored; the toast still reports val.
						if (val >= 1)
						{
							InoReaderApp.settings.SetNumberOfArticlesToBeSynced(
									val);
						}
						Boast.makeText(getActivity(), getString(R.string.settings_sync_articles2) + ": " + val, 0).show();
						// Calls onResume directly to redraw the article count label and row state;
						// this also cancels and restarts the polling timer.
						onResume();
					}
				});

				alert.setNegativeButton(getResources().getString(R.string.button_Cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{

					}
				});
				alert.show();
			}
		});

		llFrequent.setOnClickListener(new View.OnClickListener()
		{
			@SuppressWarnings( "deprecation" )
			@Override
			public void onClick(View v)
			{
				// The subtitle shows the stored count, such as "\n100", while the fixed-count
				// option is chosen.
				SetSpannedText((TextView)rootView.findViewById(R.id.tvSyncArticles),
						getResources().getString( R.string.settings_sync_articles1 ),
						"\n" + InoReaderApp.settings.GetNumberOfArticlesToBeSynced() );

				LinearLayout syncNumber = (LinearLayout)rootView.findViewById( R.id.llNumberSync );
				for( int i = 0; i < syncNumber.getChildCount(); i++ )
				{
					View view = syncNumber.getChildAt( i );
					view.setEnabled( true );
				}

				syncNumber.setEnabled( true );
				// The two mode flags are written as opposites so settings never hold both modes at
				// once from this click.
				InoReaderApp.settings.SetSynchronizeMoreFeeds( true );
				InoReaderApp.settings.SetSynchronizeAllFeeds( false );
				((ImageView)rootView.findViewById( R.id.offline_arrow )).setImageResource( R.drawable.alert_arrow_right );
			}
		});

		llAllFeeds.setOnClickListener(new View.OnClickListener()
		{
			@SuppressWarnings( "deprecation" )
			@Override
			public void onClick(View v)
			{
				// In all-feeds mode the subtitle shows the settings_sync_articles3 text instead of
				// a number, and the count row below is disabled.
				SetSpannedText((TextView)rootView.findViewById(R.id.tvSyncArticles),
						getResources().getString( R.string.settings_sync_articles1 ),
						"\n" + getResources().getString( R.string.settings_sync_articles3 ) );

				LinearLayout syncNumber = (LinearLayout)rootView.findViewById( R.id.llNumberSync );
				for( int i = 0; i < syncNumber.getChildCount(); i++ )
				{
					View view = syncNumber.getChildAt( i );
					view.setEnabled( false );
				}

				syncNumber.setEnabled( false );
				InoReaderApp.settings.SetSynchronizeMoreFeeds( false );
				InoReaderApp.settings.SetSynchronizeAllFeeds( true );
				((ImageView)rootView.findViewById( R.id.offline_arrow )).setImageResource( R.drawable.alert_arrow_right );
			}
		});

		llNotify.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Tapping the row toggles the checkbox and writes the new state to settings in the
				// same step, so both stay in step.
				if( ((CheckBox)rootView.findViewById( R.id.cbNotify )).isChecked() )
				{
					((CheckBox)rootView.findViewById( R.id.cbNotify )).setChecked( false );
					InoReaderApp.settings.SetShowNotify( false );
				}
				else
				{
					((CheckBox)rootView.findViewById( R.id.cbNotify )).setChecked( true );
					InoReaderApp.settings.SetShowNotify( true );
				}
			}
		});
		
		llSyncWifi.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if( ((CheckBox)rootView.findViewById( R.id.cbWifi )).isChecked() )
				{
					((CheckBox)rootView.findViewById( R.id.cbWifi )).setChecked( false );
					InoReaderApp.settings.SetWifi( false );
				}
				else
				{
					((CheckBox)rootView.findViewById( R.id.cbWifi )).setChecked( true );
					InoReaderApp.settings.SetWifi( true );
				}
			}
		});
		
		// Uses the static syncFeeds view, which initLayouts assigned to the llSync row of this
		// layout.
		syncFeeds.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if( ((CheckBox)rootView.findViewById( R.id.cbsyncFeeds )).isChecked() )
				{
					((CheckBox)rootView.findViewById( R.id.cbsyncFeeds )).setChecked( false );
					InoReaderApp.settings.SetSynchronizeFeeds( false );
				}
				else
				{
					((CheckBox)rootView.findViewById( R.id.cbsyncFeeds )).setChecked( true );
					InoReaderApp.settings.SetSynchronizeFeeds( true );
				}
			}
		});

		return rootView;
	}

	private void initLayouts()
	{
		// syncFeeds and llSyncFeeds both point to the llSync view; the static copies let the timer
		// and other code reach the row and radio group.
		syncFeeds = (LinearLayout)rootView.findViewById( R.id.llSync );
		syncRadioGroup = (RadioGroup)rootView.findViewById( R.id.syncGroup );
		((ImageView)rootView.findViewById( R.id.offline_arrow )).setImageResource( R.drawable.alert_arrow_right );
		((ImageView)rootView.findViewById( R.id.offline_arrow )).setColorFilter( InoReaderApp.icon_color );

		rootView.findViewById( R.id.line1 ).setBackgroundColor( InoReaderApp.lines );
		rootView.findViewById( R.id.line2 ).setBackgroundColor( InoReaderApp.lines );
		rootView.findViewById( R.id.line3 ).setBackgroundColor( InoReaderApp.lines );
		rootView.findViewById( R.id.line4 ).setBackgroundColor( InoReaderApp.lines );
		rootView.findViewById( R.id.line5 ).setBackgroundColor( InoReaderApp.lines );
		llSyncFeeds = (LinearLayout)rootView.findViewById( R.id.llSync );
		llFrequent = (RadioButton)rootView.findViewById( R.id.rbsyncMost );
		llAllFeeds = (RadioButton)rootView.findViewById( R.id.rbsyncAll );
		llNumberArt = (LinearLayout)rootView.findViewById( R.id.llNumberSync );
		llNotify = (LinearLayout)rootView.findViewById( R.id.llNotify );
		llSyncWifi = (LinearLayout)rootView.findViewById( R.id.llWifi );
		forceSync = (Button)rootView.findViewById( R.id.force_sync );

		// setBackground was added in Jelly Bean, so older devices use the deprecated
		// setBackgroundDrawable. Both branches pick the same drawables: dark plus homogeneous
		// background gives black_press, dark alone gives dark_press, and light gives white_press.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
		{
			// Each view gets its own getDrawable result rather than one shared drawable object.
			llSyncFeeds.setBackgroundDrawable( InoReaderApp.settings.GetThemeDark() ? ( InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable( R.drawable.black_press ) : getResources().getDrawable( R.drawable.dark_press ) ) : getResources().getDrawable( R.drawable.white_press ) );
			llFrequent.setBackgroundDrawable( InoReaderApp.settings.GetThemeDark() ? ( InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable( R.drawable.black_press ) : getResources().getDrawable( R.drawable.dark_press ) ) : getResources().getDrawable( R.drawable.white_press ) );
			llAllFeeds.setBackgroundDrawable( InoReaderApp.settings.GetThemeDark() ? ( InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable( R.drawable.black_press ) : getResources().getDrawable( R.drawable.dark_press ) ) : getResources().getDrawable( R.drawable.white_press ) );
			llNumberArt.setBackgroundDrawable( InoReaderApp.settings.GetThemeDark() ? ( InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable( R.drawable.black_press ) : getResources().getDrawable( R.drawable.dark_press ) ) : getResources().getDrawable( R.drawable.white_press ) );
			llNotify.setBackgroundDrawable( InoReaderApp.settings.GetThemeDark() ? ( InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable( R.drawable.black_press ) : getResources().getDrawable( R.drawable.dark_press ) ) : getResources().getDrawable( R.drawable.white_press ) );
			llSyncWifi.setBackgroundDrawable( InoReaderApp.settings.GetThemeDark() ? ( InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable( R.drawable.black_press ) : getResources().getDrawable( R.drawable.dark_press ) ) : getResources().getDrawable( R.drawable.white_press ) );
			// The button uses a resource ID, so one call works on all API levels with the same
			// dark, black or white choice.
			forceSync.setBackgroundResource( InoReaderApp.settings.GetThemeDark() ? ( InoReaderApp.settings.GetHomogeneousBg() ? R.drawable.black_button : R.drawable.dark_button ) : R.drawable.white_button );
		}
		else
		{
			llSyncFeeds.setBackground( InoReaderApp.settings.GetThemeDark() ? ( InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable( R.drawable.black_press ) : getResources().getDrawable( R.drawable.dark_press ) ) : getResources().getDrawable( R.drawable.white_press ) );
			llFrequent.setBackground( InoReaderApp.settings.GetThemeDark() ? ( InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable( R.drawable.black_press ) : getResources().getDrawable( R.drawable.dark_press ) ) : getResources().getDrawable( R.drawable.white_press ) );
			llAllFeeds.setBackground( InoReaderApp.settings.GetThemeDark() ? ( InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable( R.drawable.black_press ) : getResources().getDrawable( R.drawable.dark_press ) ) : getResources().getDrawable( R.drawable.white_press ) );
			llNumberArt.setBackground( InoReaderApp.settings.GetThemeDark() ? ( InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable( R.drawable.black_press ) : getResources().getDrawable( R.drawable.dark_press ) ) : getResources().getDrawable( R.drawable.white_press ) );
			llNotify.setBackground( InoReaderApp.settings.GetThemeDark() ? ( InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable( R.drawable.black_press ) : getResources().getDrawable( R.drawable.dark_press ) ) : getResources().getDrawable( R.drawable.white_press ) );
			llSyncWifi.setBackground( InoReaderApp.settings.GetThemeDark() ? ( InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable( R.drawable.black_press ) : getResources().getDrawable( R.drawable.dark_press ) ) : getResources().getDrawable( R.drawable.white_press ) );
			forceSync.setBackgroundResource( InoReaderApp.settings.GetThemeDark() ? ( InoReaderApp.settings.GetHomogeneousBg() ? R.drawable.black_button : R.drawable.dark_button ) : R.drawable.white_button );
		}

        // Each label is a title plus a "\n" subtitle, styled by SetSpannedText.
        SetSpannedText((TextView)rootView.findViewById( R.id.tvSyncFeeds ),
				getResources().getString( R.string.settings_sync_feeds_1 ),
				"\n" + getResources().getString( R.string.settings_sync_feeds_2 ) );
		// The subtitle shows the stored article count in fixed-count mode and the
		// settings_sync_articles3 text in all-feeds mode.
		SetSpannedText((TextView)rootView.findViewById( R.id.tvSyncArticles ),
				getResources().getString( R.string.settings_sync_articles1 ),
				"\n" + (InoReaderApp.settings.GetSynchronizeMoreFeeds() ? InoReaderApp.settings.GetNumberOfArticlesToBeSynced(): getResources().getString( R.string.settings_sync_articles3 )));
		SetSpannedText((TextView)rootView.findViewById( R.id.tvNotify ),
				getResources().getString( R.string.settings_notifications_1 ),
				"\n" + getResources().getString( R.string.settings_notifications_2 ) );
		
		SetSpannedText((TextView)rootView.findViewById( R.id.settings_wifi ),
				getResources().getString( R.string.settings_wifi ),
				"\n" + getResources().getString( R.string.settings_wifi_sync ) );

        ((CheckBox)rootView.findViewById( R.id.cbsyncFeeds )).setChecked( InoReaderApp.settings.GetSynchronizeFeeds() );

		((CheckBox)rootView.findViewById( R.id.cbWifi )).setChecked( InoReaderApp.settings.GetWifi() );
		((CheckBox)rootView.findViewById( R.id.cbNotify )).setChecked( InoReaderApp.settings.GetShowNotify() );
		((RadioButton)rootView.findViewById( R.id.rbsyncMost )).setChecked( InoReaderApp.settings.GetSynchronizeMoreFeeds() );
		((RadioButton)rootView.findViewById( R.id.rbsyncAll )).setChecked( InoReaderApp.settings.GetSynchronizeAllFeeds() );

		// Radio buttons and the sync button take the app's unread text color so they match the
		// styled titles.
		llFrequent.setTextColor( InoReaderApp.text_unread );
		llAllFeeds.setTextColor( InoReaderApp.text_unread );
		forceSync.setTextColor( InoReaderApp.text_unread );
	}

	/**
	 * Static helper that sets a view background with the API-level split used in initLayouts.
	 */
	@SuppressWarnings( "deprecation" )
	public static void setColor(View view, Drawable draw )
	{
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
			view.setBackgroundDrawable( draw );
		else
			view.setBackground( draw );
    }

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops polling first, so no timer tick touches the views after the fragment pauses.
		if( autoSync != null )
			autoSync.cancel();

        // Saves the current control states as settings, covering any change that did not come
        // through a row click listener.
        InoReaderApp.settings.SetSynchronizeFeeds( ((CheckBox)rootView.findViewById( R.id.cbsyncFeeds )).isChecked() );
		InoReaderApp.settings.SetSynchronizeMoreFeeds( ((RadioButton)rootView.findViewById( R.id.rbsyncMost )).isChecked() );
		InoReaderApp.settings.SetSynchronizeAllFeeds( ((RadioButton)rootView.findViewById( R.id.rbsyncAll )).isChecked() );
		InoReaderApp.settings.SetShowNotify( ((CheckBox)rootView.findViewById( R.id.cbNotify )).isChecked() );
		InoReaderApp.settings.SetWifi( ((CheckBox)rootView.findViewById( R.id.cbWifi )).isChecked() );
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume()
	{
		super.onResume();

		((RadioButton)rootView.findViewById( R.id.rbsyncMost )).setText( getResources().getString( R.string.sync_most ) );
		((RadioButton)rootView.findViewById( R.id.rbsyncAll )).setText( getResources().getString( R.string.sync_all ) );

		// The button stays disabled until the first timer tick reads the flag file and decides its
		// state.
		rootView.findViewById( R.id.force_sync ).setEnabled( false );
		// Poll the sync state file every second and update the controls accordingly
		if( autoSync != null )
			autoSync.cancel();
		// A new Timer is created after the old one is cancelled, since a cancelled Timer cannot
		// schedule again. The task runs at once and then every 1000 ms.
		autoSync = new Timer();
		autoSync.schedule( new TimerTask()
		{
			@Override
			public void run()
			{
				// TimerTask runs on the timer's own thread, so view changes are posted to the UI
				// thread. The fragment may detach in between, so getActivity is checked again
				// inside the Runnable.
				final Activity activity = getActivity();
				if( activity != null )
				{
					activity.runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							if( getActivity() != null ) {
								// Contents of two characters or fewer are ignored, so nothing
								// changes until the file holds a real value such as "true" (4) or
								// "false" (5). Boolean.parseBoolean treats any text other than
								// "true", in any case, as not syncing.
								if (SettingsActivity.readFromFile("syncing.txt").length() > 2) {
									if (!Boolean.parseBoolean(SettingsActivity.readFromFile("syncing.txt"))) {
										// No sync running: the sync row, the radio group and each
										// child of the row are enabled, and the button shows the
										// normal sync label.
										syncFeeds.setEnabled(true);
										syncRadioGroup.setEnabled(true);
										for (int i = 0; i < syncFeeds.getChildCount(); i++) {
											View view = syncFeeds.getChildAt(i);
											view.setEnabled(true);
										}
										rootView.findViewById(R.id.force_sync).setEnabled(true);
										((Button) rootView.findViewById(R.id.force_sync))
												.setText(getResources()
														.getString(R.string.settings_button_sync));
										// When feed syncing is off in settings, the service is
										// stopped once the flag shows that the sync is finished.
										if (!InoReaderApp.settings.GetSynchronizeFeeds()) {
											getActivity().stopService(new Intent(getActivity().getApplicationContext(),
													SyncFeedsService.class));
										}
									} else {
										// Sync running: the button is disabled with the running
										// label, and the feed sync row is locked only while feed
										// syncing is off in settings.
										rootView.findViewById(R.id.force_sync).setEnabled(false);
										((Button) rootView.findViewById(R.id.force_sync))
												.setText(getResources()
														.getString(R.string.settings_button_sync2));

										if( !InoReaderApp.settings.GetSynchronizeFeeds() )
										{
											syncFeeds.setEnabled(false);
											for (int i = 0; i < syncFeeds.getChildCount(); i++) {
												View view = syncFeeds.getChildAt(i);
												view.setEnabled(false);
											}
										}
									}
								}
							}
						}
					});
				}
			}
		}, 0, 1000);


		// Redraws the article count label from settings, which covers the return from the count
		// dialog.
		SetSpannedText((TextView)rootView.findViewById( R.id.tvSyncArticles ),
				getResources().getString( R.string.settings_sync_articles1 ),
				"\n" + (InoReaderApp.settings.GetSynchronizeMoreFeeds() ? InoReaderApp.settings.GetNumberOfArticlesToBeSynced(): getResources().getString( R.string.settings_sync_articles3 )));

		// Fixed-count mode enables the count row and tints the arrow with the icon color.
		// All-feeds mode disables the row and tints it with the read-text color, so the arrow
		// looks inactive.
		if(InoReaderApp.settings.GetSynchronizeMoreFeeds() )
		{
			LinearLayout syncNumber = (LinearLayout)rootView.findViewById( R.id.llNumberSync );
			for( int i = 0; i < syncNumber.getChildCount(); i++ )
			{
				View view = syncNumber.getChildAt( i );
				view.setEnabled( true );
			}
			syncNumber.setEnabled( true );
			((ImageView)rootView.findViewById( R.id.offline_arrow )).setColorFilter( InoReaderApp.icon_color );
		}
		else
		{
			LinearLayout syncNumber = (LinearLayout)rootView.findViewById( R.id.llNumberSync );
			for( int i = 0; i < syncNumber.getChildCount(); i++ )
			{
				View view = syncNumber.getChildAt( i );
				view.setEnabled( false );
			}
			syncNumber.setEnabled( false );
			((ImageView)rootView.findViewById( R.id.offline_arrow )).setColorFilter( InoReaderApp.text_read );
		}
	}

	/**
	 * Builds one styled label: s1 gets th_big and the unread color, s2 gets th_small and the read
	 * color. Example: s1 "Sync" (4 chars) and s2 "\n100" (4 chars) give a big span over 0..4 and a
	 * small span over 4..8.
	 */
	void SetSpannedText( TextView v, String s1, String s2 )
	{
		SpannableString spanString = new SpannableString(s1 + s2);
		// Only the size is set here (style 0, no family or colors), so other text attributes come
		// from the TextView.
		spanString.setSpan(new TextAppearanceSpan(null, 0, th_big, null, null), 0, s1.length(), 0);
		// Both color spans, including the title's, are applied only when s2 is not empty. Every
		// caller here passes s2 starting with "\n", so the branch always runs for them.
		if (s2.length() > 0)
		{
			spanString.setSpan(new TextAppearanceSpan(null, 0, th_small, null, null), s1.length(),
					s1.length() + s2.length(), 0);
			// Title color depends on the theme: dark with homogeneous background gives black, dark
			// alone gives dark, light with homogeneous background gives light, and otherwise aqua,
			// using the unread variants.
			spanString.setSpan(new ForegroundColorSpan(InoReaderApp.settings.GetThemeDark() ?
							(InoReaderApp.settings.GetHomogeneousBg() ?
									getActivity().getResources().getColor(R.color.black_unread_text) :
									getActivity().getResources().getColor(R.color.dark_unread_text)) :
							(InoReaderApp.settings.GetHomogeneousBg() ?
									getActivity().getResources().getColor(R.color.light_unread_text) :
									getActivity().getResources().getColor(R.color.aqua_unread_text))),
					0, s1.length(), 0);
			// The subtitle uses the matching read-text variant, so it is styled apart from the
			// title.
			spanString.setSpan(new ForegroundColorSpan(InoReaderApp.settings.GetThemeDark() ?
							(InoReaderApp.settings.GetHomogeneousBg() ?
									getActivity().getResources().getColor(R.color.black_read_text) :
									getActivity().getResources().getColor(R.color.dark_read_text)) :
							(InoReaderApp.settings.GetHomogeneousBg() ?
									getActivity().getResources().getColor(R.color.light_read_text) :
									getActivity().getResources().getColor(R.color.aqua_read_text))),
					s1.length(), s1.length() + s2.length(), 0);
		}
		v.setText(spanString);
	}
}
