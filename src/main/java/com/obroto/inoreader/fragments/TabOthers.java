/*
 * Builds the "other settings" screen: a list of rows whose labels, check boxes and dialogs read
 * app-wide settings from InoReaderApp.settings and colors from the Colors theme arrays.
 * onCreateView applies the chosen locale, inflates the layout, styles every row, fills each
 * two-line label through SetSpannedText and wires a click listener to each row. Most rows only
 * flip their check box. The browser and preload rows open dialogs that write the setting back and
 * then refresh their labels. The socials row updates DataManager.userInfo, sends the value to the
 * server and writes it to the local database on a background thread. onResume redraws the preload
 * label and can log a screen view.
 */
package com.obroto.inoreader.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.components.InputFilterMinMax;
import com.obroto.inoreader.DataManager;
import unnamed.InoReaderDatabase;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.Boast;

import java.util.ArrayList;
import java.util.List;

/**
 * A support-library Fragment. Every view it touches is looked up through rootView after
 * onCreateView has run.
 */
public class TabOthers extends Fragment {
	
	/**
	 * Set in onCreateView and read later by listeners, disableSocials and onResume. Those methods
	 * fail with a null pointer if they run before the view is inflated.
	 */
	View rootView;
	Context context;
	/**
	 * Display density used to turn the dp text sizes below into pixels.
	 */
	private float screenDensity;
	/**
	 * Pixel text sizes for a label's first and second lines. With density 1.5 they come out as 24
	 * and 21, because the cast truncates.
	 */
	private int th_big, th_small;
	LinearLayout llVolumeKeys, llMarkConf, llBrowser, llScrollTracking, llOpenWebDirectly, llPreloadNum, llSource, llSocials;
	LinearLayout llDisableImg;
	LinearLayout llExpandImg;
	LinearLayout llStarCount;
	TextView about, source, version, dbVersion;
	TextView verNum, dbNum;
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
		// The locale override has to happen before any getString call or inflate, or those strings
		// would come from the device locale rather than the one stored in settings.
		context = getActivity();
		this.screenDensity = getActivity().getResources().getDisplayMetrics().density;
		Configuration config = new Configuration(getResources().getConfiguration());
		config.locale = InoReaderApp.settings.getLocale();
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		
		th_big = (int)(16 * screenDensity);
		th_small = (int)(14 * screenDensity);
		

        // Uses attachToRoot false because the fragment host attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_others, container, false);
        // Each Colors array is indexed by Colors.currentTheme, so every color on this screen
        // follows the active theme.
        rootView.setBackgroundColor(Colors.background_color[Colors.currentTheme]);
        about = (TextView)rootView.findViewById(R.id.tvAbout);
        source = (TextView)rootView.findViewById(R.id.tvSource);
        version = (TextView)rootView.findViewById(R.id.tvVersion);
        verNum = (TextView)rootView.findViewById(R.id.versionNum);
        dbVersion = (TextView)rootView.findViewById(R.id.tvDBVersion);
        dbNum = (TextView)rootView.findViewById(R.id.dbVersion);
        
        about.setTextColor(Colors.text_read[Colors.currentTheme]);
        about.setText(getResources().getString(R.string.about_title));
        source.setTextColor(Colors.text_unread[Colors.currentTheme]);
        source.setText(getResources().getString(R.string.source_title));
        version.setTextColor(Colors.text_unread[Colors.currentTheme]);
        verNum.setTextColor(Colors.text_unread[Colors.currentTheme]);
        dbVersion.setTextColor(Colors.text_unread[Colors.currentTheme]);
        version.setText(getResources().getString(R.string.about_version));
        dbVersion.setText(getResources().getString(R.string.db_version));
        dbNum.setTextColor(Colors.text_unread[Colors.currentTheme]);
        try {
	        // Looks up this app's own package. versionName plus the code in parentheses gives text
	        // such as "3.1(45)". If the lookup throws, neither verNum nor dbNum gets text, because
	        // dbNum is also set inside the try.
	        PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
	        String versionName = pInfo.versionName + "(" + pInfo.versionCode + ")";	        
	        verNum.setText(versionName);
	        dbNum.setText("21");
        } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
        }
        dbNum.setTextColor(Colors.text_unread[Colors.currentTheme]);
        ((ImageView)rootView.findViewById(R.id.preload_arrow)).setImageResource(R.drawable.alert_arrow_right);
        ((ImageView)rootView.findViewById(R.id.preload_arrow)).setColorFilter(Colors.icon_color[Colors.currentTheme]);
        rootView.findViewById(R.id.otherLine10).setBackgroundColor(Colors.lines[Colors.currentTheme]);
		  
		llSource = (LinearLayout)rootView.findViewById(R.id.llSource);
		llSocials = (LinearLayout)rootView.findViewById(R.id.llSocials);
		llBrowser = (LinearLayout)rootView.findViewById(R.id.llBrowser);
		llDisableImg = (LinearLayout)rootView.findViewById(R.id.llLoadImages);
		llExpandImg = (LinearLayout)rootView.findViewById(R.id.llExpandImages);
		// On tablets, or when isKindleFire reports true, the expand-images row is removed from the
		// layout entirely. Its listener is still attached but cannot be clicked.
		if (InoReaderApp.isTablet || InoReaderApp.isKindleFire())
			llExpandImg.setVisibility(View.GONE);
		llVolumeKeys = (LinearLayout)rootView.findViewById(R.id.llVolume);
		llMarkConf = (LinearLayout)rootView.findViewById(R.id.llConfirm);
		llScrollTracking = (LinearLayout)rootView.findViewById(R.id.llScrollTracking);
		llOpenWebDirectly = (LinearLayout)rootView.findViewById(R.id.llOpenWebDirectly);
		llPreloadNum = (LinearLayout)rootView.findViewById(R.id.llPreload);
		llStarCount = (LinearLayout)rootView.findViewById(R.id.llStarCount);
		// setColor picks the background setter that fits the API level. Each row gets its drawable
		// from its own getDrawable call.
		setColor(llSource, getResources().getDrawable(Colors.icon_press[Colors.currentTheme]));
		setColor(llBrowser, getResources().getDrawable(Colors.icon_press[Colors.currentTheme]));
		setColor(llDisableImg, getResources().getDrawable(Colors.icon_press[Colors.currentTheme]));
		setColor(llExpandImg, getResources().getDrawable(Colors.icon_press[Colors.currentTheme]));
		setColor(llVolumeKeys, getResources().getDrawable(Colors.icon_press[Colors.currentTheme]));
		setColor(llMarkConf, getResources().getDrawable(Colors.icon_press[Colors.currentTheme]));
		setColor(llScrollTracking, getResources().getDrawable(Colors.icon_press[Colors.currentTheme]));
		setColor(llOpenWebDirectly, getResources().getDrawable(Colors.icon_press[Colors.currentTheme]));
		setColor(llPreloadNum, getResources().getDrawable(Colors.icon_press[Colors.currentTheme]));
		setColor(llSocials, getResources().getDrawable(Colors.icon_press[Colors.currentTheme]));
		setColor(llStarCount, getResources().getDrawable(Colors.icon_press[Colors.currentTheme]));
		
		// Each label is a title plus a newline and a smaller subtitle, so it renders as two lines
		// styled by SetSpannedText.
		SetSpannedText((TextView)rootView.findViewById(R.id.tvScrollTracking), getResources().getString(R.string.settings_scroll_tracking_1), "\n" + getResources().getString(R.string.settings_scroll_tracking_2));
		SetSpannedText((TextView)rootView.findViewById(R.id.tvOpenWebDirectly), getResources().getString(R.string.settings_open_web_directly_1), "\n" + getResources().getString(R.string.settings_open_web_directly_2));
		SetSpannedText((TextView)rootView.findViewById(R.id.tvConfirmAllRead), getResources().getString(R.string.settings_confirm_mark_1), "\n" + getResources().getString(R.string.settings_confirm_mark_2));
		SetSpannedText((TextView)rootView.findViewById(R.id.tvUseVolumeKey), getResources().getString(R.string.settings_volume_key_1), "\n" + getResources().getString(R.string.settings_volume_key_2));
		// The subtitle here is the current preload count. onResume rebuilds this label so it
		// reflects a value changed in the preload dialog.
		SetSpannedText((TextView)rootView.findViewById(R.id.tvPreloadCount), getResources().getString(R.string.settings_preloaded_1), "\n" + InoReaderApp.settings.GetNumberOfArticlesToPreload());
		
		// The subtitle is the current browser's display name. The browser dialog's OK button
		// rebuilds it after saving.
		SetSpannedText((TextView)rootView.findViewById(R.id.tvUseBrowser), getResources().getString(R.string.txt_browser), "\n" + getBrowserName());
		
		SetSpannedText((TextView)rootView.findViewById(R.id.tvLoadImages), getResources().getString(R.string.settings_load_images), "\n" + getResources().getString(R.string.settings_load_images_2));
		SetSpannedText((TextView)rootView.findViewById(R.id.tvExpandImages), getResources().getString(R.string.settings_expand_images), "\n" + getResources().getString(R.string.settings_expand_images_2));
		SetSpannedText((TextView)rootView.findViewById(R.id.tvSocials), getResources().getString(R.string.settings_socials_1), "\n" + getResources().getString(R.string.settings_socials_2));
		SetSpannedText((TextView)rootView.findViewById(R.id.tvStarCount), getResources().getString(R.string.settings_star_count), "\n" + getResources().getString(R.string.settings_star_count_2));
		
		((CheckBox)rootView.findViewById(R.id.cbScrollTracking)).setChecked(InoReaderApp.settings.GetMarkOnScroll());
		((CheckBox)rootView.findViewById(R.id.cbOpenWebDirectly)).setChecked(InoReaderApp.settings.GetOpenWebDirectly());
		((CheckBox)rootView.findViewById(R.id.cbConfirmAllRead)).setChecked(InoReaderApp.settings.GetConfirmMarkAllRead());
		((CheckBox)rootView.findViewById(R.id.cbUseVolumeKey)).setChecked(InoReaderApp.settings.GetVolumeKeyNavigation());
		((CheckBox)rootView.findViewById(R.id.cbLoadImages)).setChecked(InoReaderApp.settings.isDisableLoadingImages());
		((CheckBox)rootView.findViewById(R.id.cbExpandImages)).setChecked(InoReaderApp.settings.isExpandImages());
		((CheckBox)rootView.findViewById(R.id.cbStarCount)).setChecked(InoReaderApp.settings.isStarCountHidden());
		
		// The box is set only when userInfo exists and its value is non-empty. It is checked only
		// when the value parses to 0. This runs before the cbSocials change listener is attached,
		// so setting it here sends nothing to the server.
		if (DataManager.userInfo != null && !DataManager.userInfo.disableSocial.equals("")) {
			((CheckBox)rootView.findViewById(R.id.cbSocials)).setChecked(Integer.valueOf(DataManager.userInfo.disableSocial) == 0);
		}
		
		((ImageView)rootView.findViewById(R.id.alert_arrow1)).setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
		((ImageView)rootView.findViewById(R.id.alert_arrow2)).setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
		((ImageView)rootView.findViewById(R.id.alert_arrow1)).setColorFilter(Colors.text_read[Colors.currentTheme]);
		((ImageView)rootView.findViewById(R.id.alert_arrow2)).setColorFilter(Colors.text_read[Colors.currentTheme]);

		// Tapping anywhere on the row toggles the box.
		llDisableImg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (((CheckBox)rootView.findViewById(R.id.cbLoadImages)).isChecked()) {
					((CheckBox)rootView.findViewById(R.id.cbLoadImages)).setChecked(false);
				} else {
					((CheckBox)rootView.findViewById(R.id.cbLoadImages)).setChecked(true);
				}
			}});
		
		llExpandImg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (((CheckBox)rootView.findViewById(R.id.cbExpandImages)).isChecked()) {
					((CheckBox)rootView.findViewById(R.id.cbExpandImages)).setChecked(false);
				} else {
					((CheckBox)rootView.findViewById(R.id.cbExpandImages)).setChecked(true);
				}
			}});
		
		// Opens a list dialog of library titles. Choosing one opens its link inside
		// WebViewActivity.
		llSource.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The order of these six entries must match the switch cases below, because the
				// chosen index selects the link.
				final CharSequence[] items =
					{ 	
						getResources().getString(R.string.lib_swipe_listview), 
						getResources().getString(R.string.lib_pull_to_refresh_listview), 
						getResources().getString(R.string.lib_pull_to_refresh_webview), 
						getResources().getString(R.string.lib_video_webview), 
						getResources().getString(R.string.lib_rounded_image_view), 
						getResources().getString(R.string.lib_picasso)					
					};

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
				builder.setTitle(getResources().getString(R.string.source_title));
				builder.setItems(items, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// The index is always 0 to 5 with six items. Any other index would pass an
						// empty link.
						String link_url = "";
						switch (item) {
						case 0: // SwipeToListView
							link_url = "https://github.com/47deg/android-swipelistview";
							break;
						case 1: // PullToRefreshListView
							link_url = "https://github.com/shontauro/android-pulltorefresh-and-loadmore";
							break;
						case 2: // PullToRefreshWebView
							link_url = "https://github.com/chrisbanes/Android-PullToRefresh";
							break;
						case 3: // VideoWebView
							link_url = "https://github.com/akhgupta/WebviewVideo";
							break;
						case 4: // RoundImageView
							link_url = " https://github.com/vinc3m1/RoundedImageView";
							break;
						case 5: // Picasso
							link_url = " https://github.com/square/picasso";
							break;
						}
						// The link travels to WebViewActivity under the "link" extra.
						Intent i = new Intent(getActivity(), WebViewActivity.class);
						i.putExtra("link", link_url);
						getActivity().startActivity(i);
						// Called right after startActivity so the custom enter and exit animations
						// replace the default transition.
						getActivity().overridePendingTransition( R.anim.internal_browser_show, R.anim.internal_browser_hide);
					}
				});
				
				AlertDialog alert = builder.create();
			    alert.show();
				

			}});
		
		llBrowser.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog shows a radio group with three browser choices. The setting uses
				// codes 0, 1 and 2.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]); 
   		     	builder.setTitle(getString(R.string.txt_browser));
   		     	
   		     	LayoutInflater inflater = getActivity().getLayoutInflater();
	            View view = inflater.inflate(R.layout.use_browser_view, null);
	            view.findViewById(R.id.line1).setBackgroundColor(Colors.lines[Colors.currentTheme]);
	            view.findViewById(R.id.line2).setBackgroundColor(Colors.lines[Colors.currentTheme]);
	            
	            final RadioButton rbInternal = (RadioButton)view.findViewById(R.id.br_internal);
	            final RadioButton rbChromeTabs = (RadioButton)view.findViewById(R.id.br_chrometabs);
	            final RadioButton rbExternal = (RadioButton)view.findViewById(R.id.br_external);
	            final RadioGroup browsers_group = (RadioGroup)view.findViewById(R.id.browsers_group);
	            
	            rbInternal.setTextColor(Colors.text_unread[Colors.currentTheme]);
	            rbChromeTabs.setTextColor(Colors.text_unread[Colors.currentTheme]);
	            rbExternal.setTextColor(Colors.text_unread[Colors.currentTheme]);
	            
	            // Chrome tabs are only offered when a custom tabs client is available
	            if(InoReaderApp.mClient == null) {
	            	// The separator line above the radio is hidden with it, so no stray divider is
	            	// left.
	            	rbChromeTabs.setVisibility(View.GONE);
	            	view.findViewById(R.id.line2).setVisibility(View.GONE);
	            }

	            // The stored code chooses the preselected radio. Any code other than 1 or 2 shows
	            // internal as checked.
	            builder.setView(view);
	            
	            // 0 = internal, 1 = chrome tabs, 2 = external
	            switch (InoReaderApp.settings.GetUsedBrowser()) {
	            case 1:
		            rbChromeTabs.setChecked(true);
	            	break;
	            case 2:
		            rbExternal.setChecked(true);
	            	break;
	            default:
		            rbInternal.setChecked(true);
	            	break;
	            }
	             
   		     	// Add the buttons
	            builder.setCancelable(false)
   		     	       .setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
   		     	           // The dialog is not cancelable, so it closes only through OK or Cancel.
   		     	           // OK maps the checked radio back to a code: 1 for tabs, 2 for external,
   		     	           // and 0 otherwise. It then rebuilds the browser label.
   		     	           public void onClick(DialogInterface dialog, int which) {
   		     	        	   
   		     	        	   if (rbChromeTabs.isChecked())
              		        		InoReaderApp.settings.SetUsedBrowser(1);
              		        	else if (rbExternal.isChecked())
              		        		InoReaderApp.settings.SetUsedBrowser(2);
              		        	else 
              		        		InoReaderApp.settings.SetUsedBrowser(0);
   		     	
              		        	SetSpannedText((TextView)rootView.findViewById(R.id.tvUseBrowser), getResources().getString(R.string.txt_browser), "\n" + getBrowserName());
              		        	browsers_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									
									@Override
									public void onCheckedChanged(RadioGroup group, int checkedId) {
									}
								});	
              		        	// Calling onResume here redraws the preload label and, when
              		        	// analytics is enabled, logs another screen view.
              		        	onResume();
              		        	
	     		        	  }
	
	     		           })
	     		       .setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
	     		           // Cancel does nothing, so the stored browser code is left unchanged.
	     		           public void onClick(DialogInterface dialog, int which) {
	     		        	
	     		           }
	   		       });
	   		       
		     		AlertDialog d = builder.create();	
		     		d.show();
			}});

		llStarCount.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckBox)rootView.findViewById(R.id.cbStarCount)).setChecked(!((CheckBox)rootView.findViewById(R.id.cbStarCount)).isChecked());				
			}});
		
		// Tapping the row goes through disableSocials rather than toggling the box directly.
		llSocials.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				disableSocials();				
			}});
		
		((CheckBox)rootView.findViewById(R.id.cbSocials)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			// Nothing is stored while DataManager.userInfo is null. A checked box stores "0" and an
			// unchecked box stores "1". The value goes to the server first and is then written to
			// the local database.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (DataManager.userInfo == null)
					return;
				DataManager.userInfo.disableSocial = isChecked ? "0" : "1";				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new NameValuePair("disableSocial", DataManager.userInfo.disableSocial));
				MessageToServer.SendEnableSocials(params);
				
		  		// The database write runs on a new thread, off the UI thread. The thread reads
		  		// userInfo.disableSocial when it runs, not when it was created.
		  		Runnable r = new Runnable() 
		  		{
		  			public void run() 
		  			{
		  				InoReaderDatabase db = InoReaderApp.database;
		  				db.disableSocial(DataManager.userInfo.disableSocial);
		  			}
		  		};
		  		Thread thread = new Thread(r);
		  		thread.start();
				
			}
		});
		
		llVolumeKeys.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckBox)rootView.findViewById(R.id.cbUseVolumeKey)).setChecked(!((CheckBox)rootView.findViewById(R.id.cbUseVolumeKey)).isChecked());				
			}});
		
		llMarkConf.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckBox)rootView.findViewById(R.id.cbConfirmAllRead)).setChecked(!((CheckBox)rootView.findViewById(R.id.cbConfirmAllRead)).isChecked());				
			}});
		
		llScrollTracking.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckBox)rootView.findViewById(R.id.cbScrollTracking)).setChecked(!((CheckBox)rootView.findViewById(R.id.cbScrollTracking)).isChecked());
			}});
		
		llOpenWebDirectly.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckBox)rootView.findViewById(R.id.cbOpenWebDirectly)).setChecked(!((CheckBox)rootView.findViewById(R.id.cbOpenWebDirectly)).isChecked());				
			}});
		
		// Opens a dialog with a number field for how many articles to preload.
		llPreloadNum.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
				alert.setTitle(getString(R.string.settings_preloaded_1));
				alert.setMessage(getString(R.string.settings_preloaded_2));
				
				final EditText input = new EditText(getActivity());
				// TYPE_CLASS_NUMBER limits the keyboard to digits. The filter is built with the
				// bounds "1" and "100".
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				// The field is prefilled with the stored count, so pressing OK without editing
				// keeps it, apart from the raise to 2 described below.
				input.setText("" + InoReaderApp.settings.GetNumberOfArticlesToPreload());
				input.setFilters(new InputFilter[]{ new InputFilterMinMax("1", "100") });
				alert.setView(input);
				
				alert.setPositiveButton(getResources().getString(R.string.button_OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();
						// The stored value is used as the default, with 1 raised to 2. Empty input
						// keeps that default. Any value below 2 is saved as 2, which the toast then
						// reports. For example, a stored 1 with empty input saves 2; typing "1"
						// saves 2; typing "40" saves 40.
						int val = InoReaderApp.settings.GetNumberOfArticlesToPreload();
						if (val == 1)
							val = 2;
						if (value.length() > 0)
							val = Integer.parseInt(value);
						// at least two articles are preloaded
						if (val < 2)
							val = 2;
						// After saving, a toast reports the value. onResume then rebuilds the
						// preload label with the new count.
						InoReaderApp.settings.SetNumberOfArticlesToPreload(val);
						Boast.makeText(getActivity(), getString(R.string.settings_preloaded_3) + ": " + (val < 2 ? "2" : val), 0).show();
						onResume();
					}
				});
				
				// Cancel leaves the stored count unchanged.
				alert.setNegativeButton(getResources().getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				
				alert.show();
			}});
	
        return rootView;
	}
	
	/**
	 * Flips cbSocials, then mirrors the new state into userInfo: "0" when checked, "1" otherwise.
	 * It then sends the value to the server and stores it locally on a background thread. This
	 * requires rootView to be non-null; while DataManager.userInfo is null only the box flips.
	 */
	public void disableSocials() {
		((CheckBox)rootView.findViewById(R.id.cbSocials)).setChecked(!((CheckBox)rootView.findViewById(R.id.cbSocials)).isChecked());
		// Returning here leaves the box flipped but writes nothing, either locally or to the
		// server.
		if (DataManager.userInfo == null)
			return;
		DataManager.userInfo.disableSocial = ((CheckBox)rootView.findViewById(R.id.cbSocials)).isChecked() ? "0" : "1";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("disableSocial", DataManager.userInfo.disableSocial));
		MessageToServer.SendEnableSocials(params);
		
		// Same pattern as the check box listener: the server call comes first, then the database
		// update runs on its own thread.
		Runnable r = new Runnable() {
			public void run() {
				InoReaderDatabase db = InoReaderApp.database;
				db.disableSocial(DataManager.userInfo.disableSocial);
			}
		};
		Thread thread = new Thread(r);
		thread.start();
	}
	
	/**
	 * setBackground exists only from API 16 on, so older devices use the deprecated
	 * setBackgroundDrawable. The method is static, so it needs no fragment instance.
	 */
	@SuppressWarnings("deprecation")
	public static void setColor(View view, Drawable draw) {
		if(Build.VERSION.SDK_INT < 16)
			view.setBackgroundDrawable(draw);
		else
			view.setBackground(draw);
	}
	
	
	@Override
    public void onPause() {      
        super.onPause();
    }
 
    /**
     * This runs after onCreateView in the fragment lifecycle, so rootView is set. It is also
     * called directly from the dialogs above to refresh the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        SetSpannedText((TextView)rootView.findViewById(R.id.tvPreloadCount), getResources().getString(R.string.settings_preloaded_1), "\n" + InoReaderApp.settings.GetNumberOfArticlesToPreload());
        
		// Tracking happens only when the analytics setting is on. The view is logged under the
		// fixed name "Settings Others Screen".
		if (InoReaderApp.settings.GetEnableGoogleAnalytics()) {
	 		((InoReaderApp) getActivity().getApplication()).trackView(context, "Settings Others Screen");
	 	}
    }
	
    /**
     * Styles a two-part label. For big "Abcde" (5 characters) and small "\nxyz" (4 characters),
     * the size th_big covers positions 0 to 5 and th_small covers 5 to 9. The first part gets the
     * unread color and the second the read color. When small is empty, only the size span is
     * applied, so the text keeps the TextView's own color.
     */
    void SetSpannedText(TextView v, String big, String small) 
	{
		SpannableString spanString = new SpannableString(big + small);

		spanString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, th_big, null, null), 0, big.length(), 0);
		if(small.length() > 0) {
			spanString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, th_small, null, null), big.length(), big.length() + small.length(), 0);
			spanString.setSpan(new ForegroundColorSpan(Colors.text_unread[Colors.currentTheme]), 0, big.length(), 0);
			spanString.setSpan(new ForegroundColorSpan(Colors.text_read[Colors.currentTheme]), big.length(), big.length() + small.length(), 0);
		}	
		v.setText(spanString);
	}	
    
	/**
	 * Maps the stored browser code to a label using the same codes as the browser dialog: 1 for
	 * tabs, 2 for external, and anything else for internal. The label for code 1 is a literal
	 * rather than a resource, so it reads the same in every locale.
	 */
	String getBrowserName() {
		String s;
		switch (InoReaderApp.settings.GetUsedBrowser()) {
        case 1:
        	s = "Chrome tab";
        	break;
        case 2:
    	   s = getResources().getString(R.string.txt_external);
        	break;
        default:
        	s = getResources().getString(R.string.txt_internal);
        	break;
        }
		
		return s;
	}
}
