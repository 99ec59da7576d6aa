/*
 * Hosts a ReorderFragment in reorder_frame and lets the user walk back up through its levels.
 * onCreate applies the saved locale. A restored instance is then handed to
 * InoReaderApp.restartToBootstrap. Otherwise onCreate themes the system bars and action bar from
 * ThemeColors.currentTheme and installs the first fragment. The back key and the action bar's up
 * arrow share one path in onKeyUp: a fragment whose categoryId is empty closes the screen, and any
 * other fragment is replaced by a new one opened on that categoryId.
 */
package com.obroto.inoreader.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.Locale;

import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.ReorderFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import unnamed.ThemeColors;
import unnamed.LocaleWrapper;

public class ReorderActivity extends AppCompatActivity {

	public static final int DEFAULT_ID = 0;

	@Override
	public final void attachBaseContext(Context base) {
		// When the language setting is empty the base context passes through unchanged; otherwise
		// LocaleWrapper wraps it so resources resolve in the chosen language.
		super.attachBaseContext(InoReaderApp.settings.language.length() > 0 ? LocaleWrapper.wrap(base, InoReaderApp.settings.language) : base);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Copies the current configuration, sets the locale from settings and pushes it into
		// Resources before super.onCreate, so every string and layout loaded below uses that
		// locale.
		Configuration config = new Configuration(getResources().getConfiguration());
		Locale temp = InoReaderApp.settings.getLocale();
		config.locale = temp;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());

		super.onCreate(savedInstanceState);						   

		setContentView(R.layout.activity_reorder);

		// activity recreated from a saved state
		if(savedInstanceState != null) {
			// A restored instance is not rebuilt; it only calls restartToBootstrap. Any exception
			// from that call is dropped, which leaves just the bare layout.
			try {
				InoReaderApp.restartToBootstrap(this);
			} catch(Exception e) {}
		} 
		else {						
			// system bar colors and flags
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
				// Before VANILLA_ICE_CREAM the status bar is painted in the theme's divider color
				// and the navigation bar is black. The light-status-bar bit is cleared first, so
				// only the theme's own systemUiFlags decide icon contrast.
				getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
				int systemUiVis = getWindow().getDecorView().getSystemUiVisibility();
				systemUiVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				getWindow().getDecorView().setSystemUiVisibility(systemUiVis | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
				getWindow().setNavigationBarColor(Color.BLACK);
			} else {				
				// From VANILLA_ICE_CREAM on, both bars take the surface color and the layout is
				// drawn edge to edge under them.
				getWindow().setStatusBarColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
				getWindow().setNavigationBarColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

				// set system bar icons (dark/light)
				int sbFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				// Theme 0 adds the light status and navigation bar flags, which switch the bar
				// icons to dark; every other theme keeps light icons.
				if(ThemeColors.currentTheme == 0) {
					sbFlags = sbFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
				} 
				else {
					sbFlags = sbFlags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				}
				getWindow().getDecorView().setSystemUiVisibility(sbFlags);
				
				// make sure the layout will be refreshed at the bottom	
				findViewById(android.R.id.content).setOnApplyWindowInsetsListener((v, insets) -> { 
					// The listener is installed only in the VANILLA_ICE_CREAM branch, so both
					// version checks inside always take the inset path. Content padding is
					// cleared, reorder_frame is padded by the bottom system inset so the list ends
					// above the navigation bar, and then the insets are consumed.
					v.setPadding(0, 0, 0, 0);  
					findViewById(R.id.reorder_frame).setPadding(0, 0, 0, Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM ? 0 : insets.getSystemWindowInsetBottom());		
					return Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM ? insets : insets.consumeSystemWindowInsets();
				});
			}					
			getWindow().getDecorView().setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

			ActionBar actionBar = getSupportActionBar();
			// The action bar blends into the window: it gets the surface background and no
			// elevation shadow.
			actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.surfaceColors[ThemeColors.currentTheme]));
			actionBar.setElevation(0);
			actionBar.setDisplayHomeAsUpEnabled(true);
			try {
				// mutate() gives this drawable its own state, so the link-color tint does not
				// spread to other users of the same resource. If loading or tinting throws, the
				// default up indicator stays.
				Drawable upArrow = getResources().getDrawable(2131165595);
				upArrow.mutate().setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
				actionBar.setHomeAsUpIndicator(upArrow);		
			}
			catch(Exception e) {}	
			SpannableString s = new SpannableString(getResources().getString(R.string.menu_item_edit_subscriptions));
			// The span covers the whole title, so the title is drawn in the theme's link color.
			s.setSpan(new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme]), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			actionBar.setTitle(s); 

			// The first fragment starts with no selectedStreamId. commitAllowingStateLoss lets the
			// transaction run even after the state has been saved.
			final ReorderFragment firstFragment = new ReorderFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.reorder_frame, firstFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();		
		
		// The screen view is reported only when analytics is switched on in settings.
		if(InoReaderApp.settings.enableGoogleAnalytics) {
			((InoReaderApp)getApplication()).trackScreenView("Reorder Subscriptions Screen");
		}		
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items keeps the options menu enabled but empty; taps on the up
		// arrow still reach onOptionsItemSelected.
		return true;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {		
		switch(keyCode)
		{
			// The home key opens the home screen in a new task and consumes the event.
			case KeyEvent.KEYCODE_HOME: {		
				Intent i = new Intent(android.content.Intent.ACTION_MAIN);
				i.addCategory(android.content.Intent.CATEGORY_HOME);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK: {					
				// Only a ReorderFragment in reorder_frame is handled. With any other content, or
				// none, the back key is still consumed and nothing happens.
				Fragment upFrg = getSupportFragmentManager().findFragmentById(R.id.reorder_frame);
				if(upFrg instanceof ReorderFragment) {
					ReorderFragment frg = (ReorderFragment)upFrg;					
					// A non-null empty categoryId marks the top level, so back leaves the screen.
					// A null categoryId does not finish; it is passed on below as
					// selectedStreamId.
					if( (frg.categoryId != null) && frg.categoryId.isEmpty()) {
						finish();					
						return true;
					}					

					// Going up replaces the current fragment with a fresh one whose
					// selectedStreamId is the old categoryId. The new fragment slides in from the
					// left while the old one slides out to the right.
					ReorderFragment firstFragment = new ReorderFragment();
					firstFragment.selectedStreamId = frg.categoryId;

					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					//set custom animations
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
					fragmentTransaction.replace(R.id.reorder_frame, firstFragment);				
					fragmentTransaction.commit();			
				}	
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:{
				// The up arrow reuses the back path. Passing a null event is fine because the back
				// branch never reads it.
				onKeyUp(KeyEvent.KEYCODE_BACK, null);
				return true;
			}
			default:{
				return super.onOptionsItemSelected(item);
			}
		}
	}
}
