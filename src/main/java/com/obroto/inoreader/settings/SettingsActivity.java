/*
 * Shows a four-tab settings screen and saves the choices when OK is pressed. When the bootstrap
 * flag is set, it applies the saved theme and locale before the layout is inflated. It then links
 * a TabHost to a ViewPager so that each one follows the other. The OK handler copies checkbox and
 * radio states from the pager fragments into InoReaderApp.settings and marks DataManager for
 * refresh. It also starts or stops SyncFeedsService when the sync option has changed, using small
 * private text files for the last sync start time and the syncing state. A LocalActivityManager
 * receives this activity's lifecycle calls because the tab contents are launched as activities.
 */
package com.obroto.inoreader.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.SyncFeedsService;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.TabNullActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class SettingsActivity extends FragmentActivity {

	/**
	 * Latest instance, kept so the static recreateActivity can reach it; onDestroy clears it only
	 * if it still points to the instance being destroyed.
	 */
	static Activity activity;
	/**
	 * Set in onDestroy from getChangingConfigurations while the bootstrap flag is set; nothing in
	 * this class reads it.
	 */
	public static int oldConfigInt = 0;

	/**
	 * syncFeeds is the sync option as it was at creation, compared on OK to decide whether to
	 * start or stop the service; darkTheme and homogeneousBg are compared in onResume to detect a
	 * theme change.
	 */
	private boolean syncFeeds, darkTheme, homogeneousBg;

	/**
	 * When true on a non-tablet, OK resets it and ends the whole process instead of just
	 * finishing.
	 */
	public static boolean changeTheme = false;
	private TabsSettingsAdapter mAdapter;
	private ViewPager viewPager;
	private String[] tabs;

	/**
	 * Tab contents are Intents, so TabHost.setup needs this manager; it gets dispatchCreate,
	 * Pause, Resume and Destroy from the matching callbacks below.
	 */
	LocalActivityManager mlam = new LocalActivityManager(this, false);

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Theme and locale must be set before super.onCreate and setContentView so that the
		// inflated views and the tab strings use them; if the flag is off, the theme fields stay
		// false.
		if (BootstrapActivity.bootstrap_running) {
			
			darkTheme = InoReaderApp.settings.GetThemeDark();
			homogeneousBg = InoReaderApp.settings.GetHomogeneousBg();

			// Holo themes need API 11, so older devices fall back to the plain NoTitleBar themes.
			if (Build.VERSION.SDK_INT < 11)
				setTheme(darkTheme ? android.R.style.Theme_NoTitleBar
						: android.R.style.Theme_Light_NoTitleBar);
			else
				setTheme(darkTheme ? android.R.style.Theme_Holo_NoActionBar
						: android.R.style.Theme_Holo_Light_NoActionBar);

			// Works on a copy of the current configuration, changing only its locale, then pushes
			// it into the resources so later getString calls return text in the chosen language.
			Configuration c = new Configuration(getResources()
					.getConfiguration());
			c.locale = InoReaderApp.settings.getLocale();
			getResources().updateConfiguration(c,
					getResources().getDisplayMetrics());
		
		
		}

		activity = this;
		syncFeeds = InoReaderApp.settings.GetSynchronizeFeeds();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabbed_settings);

		// Without a running bootstrap the screen closes at once; the no-animation overrides around
		// finish keep it from flashing.
		if (!BootstrapActivity.bootstrap_running) {
			overridePendingTransition(0, 0);
			finish();
			overridePendingTransition(0, 0);

		} else {
		
			getWindow().getDecorView().setBackgroundColor(InoReaderApp.bars);
			findViewById(R.id.setLine1).setBackgroundColor(InoReaderApp.lines);
			findViewById(R.id.setLine2).setBackgroundColor(InoReaderApp.lines);

			// The array order fixes the page indices (0 interface, 1 offline, 2 storage, 3 others)
			// that the OK handler relies on when it asks for fragments 0, 1 and 3.
			tabs = new String[] { getResources().getString(R.string.tab_interface),
					getResources().getString(R.string.tab_offline), getResources().getString(R.string.tab_storage), getResources().getString(R.string.tab_others) };

			viewPager = (ViewPager) findViewById(R.id.pager);
			mAdapter = new TabsSettingsAdapter(
					getSupportFragmentManager());
			viewPager.setAdapter(mAdapter);

			tabHost = (TabHost) findViewById(R.id.TabbedSettings);
			// Background choice: dark with homogeneous background uses black_press, dark alone
			// uses dark_press, and any light theme uses white_press; the OK and cancel buttons
			// below use the same rule.
			setColor(tabHost,
					InoReaderApp.settings.GetThemeDark() ?
							(InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable(R.drawable.black_press) :
								getResources().getDrawable(R.drawable.dark_press)) : getResources().getDrawable(R.drawable.white_press));

			// ///////////////////////////Setting up
			// Tabs////////////////////////////////
			ArrayList<TabHost.TabSpec> op = new ArrayList<TabHost.TabSpec>();

			// Each tab's tag is its localized name.
			for (String tab_name : tabs) {
				op.add(tabHost.newTabSpec(tab_name));
			}

			try {
				// dispatchCreate must run before setup(mlam) so the manager can host the tab
				// activities.
				mlam.dispatchCreate(savedInstanceState);
				tabHost.setup(mlam);

				// The fixed count of 4 matches the length of tabs.
				for (int i = 0; i < 4; i++) {
					op.get(i).setIndicator(tabs[i].toUpperCase());
					// Every tab hosts the same TabNullActivity, so the tabs act only as
					// indicators; the real settings views come from the pager fragments.
					op.get(i).setContent(
							new Intent().setClass(this, TabNullActivity.class));

					tabHost.addTab(op.get(i));


				}
				
				// In portrait, padding is removed and titles are forced onto one line so that four
				// labels fit across the strip.
				for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
					View tabView = tabHost.getTabWidget().getChildTabViewAt(i);
					TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
	
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						tabView.setPadding(0, 0, 0, 0);
						tv.setSingleLine();
					}
					
					// Titles use icon_color, except in a light theme without a homogeneous
					// background, where they switch to dark_icons; the buttons below follow the
					// same rule.
					tv.setTextColor(InoReaderApp.icon_color);
					if(!InoReaderApp.settings.GetThemeDark() && !InoReaderApp.settings.GetHomogeneousBg())
						tv.setTextColor(InoReaderApp.dark_icons);
					
				}

			} catch (Exception e) {
				// Any failure during tab setup is only logged, and the change listeners below are
				// still attached.
				Log.e("INOREADER_WIDGETCFG", "Exception: " + e.toString());
			}

			// The two listeners keep the tab and the page in step: a tab tap moves the pager, and
			// a swipe selects the tab.
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String id) {
					viewPager.setCurrentItem(tabHost.getCurrentTab());
				}

			});

			viewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrollStateChanged(int state) {
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageSelected(int position) {
							tabHost.setCurrentTab(position);
						}
					});

			setColor(findViewById(R.id.okBut),
					InoReaderApp.settings.GetThemeDark() ?
							(InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable(R.drawable.black_press) :
								getResources().getDrawable(R.drawable.dark_press)) : getResources().getDrawable(R.drawable.white_press));
			setColor(findViewById(R.id.canc),
					InoReaderApp.settings.GetThemeDark() ?
							(InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable(R.drawable.black_press) :
								getResources().getDrawable(R.drawable.dark_press)) : getResources().getDrawable(R.drawable.white_press));

			((TextView) findViewById(R.id.okBut)).setTextColor(InoReaderApp.icon_color);
			((TextView) findViewById(R.id.canc)).setTextColor(InoReaderApp.icon_color);
			
			if(!InoReaderApp.settings.GetThemeDark() && !InoReaderApp.settings.GetHomogeneousBg()) {
				((TextView) findViewById(R.id.okBut)).setTextColor(InoReaderApp.dark_icons);
				((TextView) findViewById(R.id.canc)).setTextColor(InoReaderApp.dark_icons);
			}

			((TextView) findViewById(R.id.okBut))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// getRegisteredFragment can return null for a page that has not been
							// created; each null check then skips that group, so its settings stay
							// as they were. The storage page (index 2) is not read here.
							Fragment intFrag = mAdapter
									.getRegisteredFragment(0);
							Fragment offFrag = mAdapter
									.getRegisteredFragment(1);
							Fragment otherFrag = mAdapter
									.getRegisteredFragment(3);

							// ////////////////////////Interface/////////////////////////////

							if (intFrag != null) {
								InoReaderApp.settings
										.SetShowRefreshButton(((CheckBox) intFrag
												.getView().findViewById(
														R.id.cbShowRefreshButton))
												.isChecked());
								InoReaderApp.settings
										.SetShowMarkAboveButton(((CheckBox) intFrag
												.getView().findViewById(
														R.id.cbShowMarkAboveButton))
												.isChecked());
								InoReaderApp.settings
										.SetShowLinkButton(((CheckBox) intFrag
												.getView().findViewById(
														R.id.cbShowLinkButton))
												.isChecked());

							}
							// ///////////////////////////Other/////////////////////////////////

							if (otherFrag != null) {
								InoReaderApp.settings
										.SetEnableGoogleAnalytics(((CheckBox) otherFrag
												.getView().findViewById(
														R.id.cbEnableGoogleAnalytics))
												.isChecked());
								InoReaderApp.settings
										.SetHardwareAcceleration(((CheckBox) otherFrag
												.getView().findViewById(
														R.id.cbHardwareAcceleration))
												.isChecked());
								InoReaderApp.settings
										.SetConfirmOnExit(((CheckBox) otherFrag
												.getView().findViewById(
														R.id.cbConformOnExit))
												.isChecked());

								InoReaderApp.settings
										.SetDisableHttpCompression(((CheckBox) otherFrag
												.getView().findViewById(
														R.id.cbHttpCompression))
												.isChecked());

								InoReaderApp.settings
										.SetVolumeKeyNavigation(((CheckBox) otherFrag
												.getView().findViewById(
														R.id.cbUseVolumeKey))
												.isChecked());
								InoReaderApp.settings
										.SetConfirmMarkAllRead(((CheckBox) otherFrag
												.getView().findViewById(
														R.id.cbConfirmAllRead))
												.isChecked());
								InoReaderApp.settings
										.SetIfBrowser(((CheckBox) otherFrag
												.getView().findViewById(
														R.id.cbUseBrowser))
												.isChecked());
								InoReaderApp.settings
										.setDisableLoadingImages(((CheckBox) otherFrag
												.getView().findViewById(
														R.id.cbLoadImages))
												.isChecked());
							}

							// ///////////////////////////Offline/////////////////////////////////

							if (offFrag != null) {
								InoReaderApp.settings
										.SetSynchronizeFeeds(((CheckBox) offFrag
												.getView().findViewById(
														R.id.cbsyncFeeds))
												.isChecked());
								// Both radio states are stored separately, as independent flags.
								InoReaderApp.settings
										.SetSynchronizeMoreFeeds(((RadioButton) offFrag
												.getView().findViewById(
														R.id.rbsyncMost))
												.isChecked());
								InoReaderApp.settings
										.SetSynchronizeAllFeeds(((RadioButton) offFrag
												.getView().findViewById(
														R.id.rbsyncAll))
												.isChecked());
								InoReaderApp.settings
										.SetShowNotify(((CheckBox) offFrag
												.getView().findViewById(
														R.id.cbNotify))
												.isChecked());
								InoReaderApp.settings
										.SetWifi(((CheckBox) offFrag.getView()
												.findViewById(R.id.cbWifi))
												.isChecked());
							}

							// Marks data for refresh and settings as changed for code elsewhere
							// that reads these DataManager flags.
							DataManager.doRefresh = true;
							DataManager.mSettingsChanged = true;

							long starttime = 0;
							// Content of two characters or fewer, including an empty or newly
							// created file, leaves starttime at 0, so the one-hour check below
							// passes.
							if (readFromFile("starttime.txt").length() > 2)
								starttime = Long
										.parseLong(readFromFile("starttime.txt"));

							if (!(syncFeeds == InoReaderApp.settings
									.GetSynchronizeFeeds())) {

								if (InoReaderApp.settings
										.GetSynchronizeFeeds()) {

									// 3600000 ms is one hour; the service starts only if more than
									// an hour has passed since the stored start time, and always
									// when starttime is 0.
									if (System.currentTimeMillis() - starttime > 3600000) {
										SyncFeedsService.startService = true;
										startService(new Intent(
												getApplicationContext(),
												SyncFeedsService.class));
									}

								} else {
									// parseBoolean is true only for "true" (any case), so an empty
									// or missing syncing.txt counts as not syncing and the service
									// is stopped.
									if (!Boolean.parseBoolean(readFromFile("syncing.txt"))) { 
										SyncFeedsService.startService = false;
										stopService(new Intent(
												getApplicationContext(),
												SyncFeedsService.class));
									}
								}

							}

							// Tablets and unchanged themes just close the screen; otherwise the
							// flag is reset and System.exit ends the process.
							if(BootstrapActivity.isTablet || !changeTheme)
								finish();
							else {
								changeTheme = false;
								System.exit(0);
							}
						}
					});

			findViewById(R.id.canc).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							finish();
						}
					});

		}

	}

	/**
	 * Overwrites the named file in the app's private storage using BootstrapActivity.context;
	 * close runs in finally even if write throws, and any IOException is only logged.
	 */
	public static void writeToFile(String data, String filename) {
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					BootstrapActivity.context.openFileOutput(filename,
							Context.MODE_PRIVATE));
			try {
				outputStreamWriter.write(data);
			} finally {
				outputStreamWriter.close();
			}
		} catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
		}
	}

	@SuppressWarnings("deprecation")
	public static void setColor(View view, Drawable draw)
	{
	// setBackground exists only from API 16, so older versions use the deprecated
	// setBackgroundDrawable.
	if(android.os.Build.VERSION.SDK_INT < 16) {

		view.setBackgroundDrawable(draw);
	}
	else
	{
		 view.setBackground(draw);
	}
	}
	
	/**
	 * Joins all lines without separators, so a file holding "123\n" returns "123". A missing or
	 * unreadable file is replaced by an empty one and "" is returned, which callers treat as no
	 * value.
	 */
	public static String readFromFile(String filename) {

		String ret = "";
		try {
			InputStream inputStream = BootstrapActivity.context
					.openFileInput(filename);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);

				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
			writeToFile("", filename);
		} catch (IOException e) {
			writeToFile("", filename);
		}

		return ret;
	}

	// override the following functions and send them to LocalActivityManager
	// instance
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Forwards destroy to the tab activity manager, telling it whether this activity is
		// finishing.
		mlam.dispatchDestroy(isFinishing());

		// Clears the static reference only if a newer instance has not already replaced it.
		if (activity == this)
			activity = null;

		if(BootstrapActivity.bootstrap_running)
			oldConfigInt = getChangingConfigurations();

	}

	@Override
	public void onPause() {
		super.onPause();
		mlam.dispatchPause(isFinishing());
		// Paired with onResume, which sets it back, so currentActivity refers to this screen only
		// while it is in the foreground.
		InoReaderApp.currentActivity = null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume() {
		super.onResume();
		mlam.dispatchResume();
		InoReaderApp.currentActivity = this;

		// A global request to clear the activity stack closes this screen quietly on resume.
		if(InoReaderApp.clearActivityStack) { 
			overridePendingTransition(0, 0);
			finish();
			overridePendingTransition(0, 0);
		} else if (darkTheme != InoReaderApp.settings.GetThemeDark() || homogeneousBg != InoReaderApp.settings.GetHomogeneousBg()) {
			// The theme or background option changed since creation, for example after returning
			// from another screen, so the snapshot is updated and the screen is rebuilt with the
			// new theme.
			darkTheme = InoReaderApp.settings.GetThemeDark();
			homogeneousBg = InoReaderApp.settings.GetHomogeneousBg();

			recreateActivity();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static void recreateActivity() {

		// recreate needs API 11; older devices instead finish and restart the same intent with
		// animations turned off.
		if (Build.VERSION.SDK_INT >= 11) {
			activity.recreate();

		} else {
			Intent intent = activity.getIntent();
			activity.overridePendingTransition(0, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.finish();

			activity.overridePendingTransition(0, 0);
			activity.startActivity(intent);

		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		 
	}

	/**
	 * Assigned in onCreate and read by both change listeners.
	 */
	TabHost tabHost;
}
