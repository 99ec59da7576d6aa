/*
 * Shows the account's highlighters in a list, with two add buttons and an edit/delete pop-up menu,
 * all colored from the current theme entry in ThemeColors. onCreate applies the locale, theme and
 * system-bar colors, wires the views, and attaches an adapter that has this activity as its
 * source. It then calls updateEmptyState, which needs emptyView, topAddButton, listFrame and
 * adapter to be set first, and it runs again on every onResume. Listeners built with numeric codes
 * and this activity call back into it, and the reload receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.obroto.inoreader.highlighters;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.listviews.InoListView;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.swipetoloadlayout.layouts.SwipeRefreshHeaderView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityInsetsListener;
import unnamed.AnimatorEndListener;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.BillingConfig;
import unnamed.BroadcastHandler;
import unnamed.Callback;
import unnamed.HighlightTouchListener;
import unnamed.HighlightersClickListener;
import unnamed.ItemListAdapter2;
import unnamed.LocaleWrapper;
import unnamed.OutlineProvider;
import unnamed.ThemeColors;
import unnamed.ViewUtils2;

public class HighlightersActivity extends AppCompatActivity implements Callback {

	public static final int DEFAULT_FLAGS = 0;

	/**
	 * Only intents carrying this action reach reloadReceiver, and because they go through
	 * LocalBroadcastManager they stay inside the app process.
	 */
	private static final String ACTION_RELOAD_HIGHLIGHTERS = "com.obroto.inoreader.RELOAD_HIGHLIGHTERS";

	/**
	 * Set to this in onCreate; openNewHighlighter uses it as the Intent context and for the
	 * transition, so it must not run before onCreate.
	 */
	public HighlightersActivity activity;
	public Toolbar toolbar;
	public ImageButton topAddButton;
	public ImageButton bottomAddButton;
	public FrameLayout listFrame;
	public ScrollView emptyView;
	public SwipeToLoadLayout swipeToLoadLayout;
	public InoListView listView;
	public ItemListAdapter2 adapter;
	public LinearLayout moreMenu;
	public TextView editText;
	public TextView deleteText;
	public BroadcastHandler reloadReceiver;
	public LocalBroadcastManager localBroadcastManager;

	@Override
	public final void attachBaseContext(Context newBase) {
		// An empty language setting keeps the system locale; only a non-empty code wraps the base
		// context.
		if (InoReaderApp.settings.language.length() > 0)
			newBase = LocaleWrapper.wrap(newBase, InoReaderApp.settings.language);
		super.attachBaseContext(newBase);
	}

	@Override
	public final void scrollToTop() { listView.smoothScrollToPosition(0); }

	@Override
	public final void onThemeChanged() { }

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The pop-up menu fades out on any configuration change, such as a rotation.
		hideMoreMenu();
	}

	@Override
	public final void onCreate(Bundle savedInstance) {
		// The resources are copied with the app's locale before super.onCreate, so strings loaded
		// afterwards use that language, matching the wrap done in attachBaseContext.
		Configuration overrideConfiguration = new Configuration(getResources().getConfiguration());
		overrideConfiguration.locale = InoReaderApp.settings.getLocale();
		getResources().updateConfiguration(overrideConfiguration, getResources().getDisplayMetrics());
		activity = this;
		// The theme has to be set before super.onCreate and setContentView to take effect; tablets
		// get the dialog-style theme.
		if(InoReaderApp.isTablet) setTheme(R.style.full_screen_dialog_activity);
		else setTheme(R.style.AppThemeNoActionBar);
		super.onCreate(savedInstance);

		setContentView(R.layout.activity_highlighters);
		Window window = getWindow();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
			// The light-status-bar bit is cleared before the theme's flags are ORed in, so a theme
			// whose systemUiFlags entry is 0 doesn't keep dark icons left over from an earlier
			// state.
			int flags = getWindow().getDecorView().getSystemUiVisibility();
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			getWindow().getDecorView().setSystemUiVisibility(flags | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
			window.setNavigationBarColor(0xFF000000);
		} else {
			// API 35+: paint the status and navigation bars with the primary color
			// and set the layout and icon brightness flags via systemUiVisibility.
			getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
			getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
			// Theme index 0 asks for dark icons on both bars; every other theme sets only the
			// layout flags, which let content draw under the bars.
			int vis = ThemeColors.currentTheme == 0
					? (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
					: (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			getWindow().getDecorView().setSystemUiVisibility(vis);
			// Installed only in this branch, where the layout flags above let the content extend
			// under the system bars.
			findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 10));
		}

		window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setOnTouchListener(new HighlightTouchListener(this, 0));
		setSupportActionBar(toolbar);
		{
			ActionBar appBar = getSupportActionBar();
			appBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));
			appBar.setElevation(0f);
			appBar.setDisplayHomeAsUpEnabled(true);
			// If loading or tinting the arrow fails, the exception is swallowed and the default up
			// indicator stays.
			try {
				Drawable up = getResources().getDrawable(R.drawable.ic_arrow_back_24dp);
				up.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
				appBar.setHomeAsUpIndicator(up);
			} catch (Exception e) {}
			SpannableString s = new SpannableString(getString(R.string.text_highlighters));
			// The span covers the whole title, from 0 to its length, so every character takes the
			// secondary color.
			s.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			appBar.setTitle(s);
		}

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.highlighters_rl);
		rl.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

		LinearLayout llTopLine = (LinearLayout) findViewById(R.id.ll_top_line);
		llTopLine.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

		topAddButton = (ImageButton) findViewById(R.id.but_add_new);
		// updateEmptyState, called at the end of onCreate and in onResume, sets this visibility
		// again from the highlighter count.
		topAddButton.setVisibility(InoReaderApp.isNetworkConnected() ? View.VISIBLE : View.GONE);
		topAddButton.setColorFilter(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
		if(InoReaderApp.isTablet) {
			// 2 dp is converted to pixels; for example, density 3.0 gives an elevation of 6 px.
			topAddButton.setElevation((int) (getResources().getDisplayMetrics().density * 2.0f));
		}
		topAddButton.setImageResource(R.drawable.ic_plus_24dp);
		topAddButton.setContentDescription("Add");

		OutlineProvider outlineProvider = new OutlineProvider(8);
		topAddButton.setOutlineProvider(outlineProvider);

		topAddButton.setBackgroundColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
		// border_circle must inflate to a GradientDrawable, because the next line casts it in
		// order to fill the circle with the link color.
		topAddButton.setBackgroundResource(R.drawable.border_circle);
		((GradientDrawable)topAddButton.getBackground()).setColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
		// Codes 0, 1 and 2 passed to HighlightersClickListener tell apart the top button, the
		// bottom button and the menu entries.
		topAddButton.setOnClickListener(new HighlightersClickListener(this, 0));

		emptyView = (ScrollView) findViewById(R.id.empty_highlighters);
		emptyView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
		ImageView imgEmpty = emptyView.findViewById(R.id.img_empty_highlighters);
		imgEmpty.setImageResource(ThemeColors.highlightersEmptyDrawableIds[ThemeColors.currentTheme]);
		((TextView) emptyView.findViewById(R.id.tv_empty_highlighters_title)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		((TextView) emptyView.findViewById(R.id.tv_empty_highlighters_title)).setText(getString(R.string.text_highlighters));
		((TextView) emptyView.findViewById(R.id.tv_empty_highlighters_subtitle)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		((TextView) emptyView.findViewById(R.id.tv_empty_highlighters_subtitle)).setText(getString(R.string.text_spot_importants));

		bottomAddButton = (ImageButton) findViewById(R.id.button_add_new);
		bottomAddButton.setColorFilter(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
		if(InoReaderApp.isTablet) {
			bottomAddButton.setElevation((int) (getResources().getDisplayMetrics().density * 2.0f));
		}
		bottomAddButton.setImageResource(R.drawable.ic_plus_24dp);
		bottomAddButton.setContentDescription("Add");

		OutlineProvider outlineProvider2 = new OutlineProvider(9);
		bottomAddButton.setOutlineProvider(outlineProvider2);

		bottomAddButton.setBackgroundColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
		bottomAddButton.setBackgroundResource(R.drawable.border_circle);
		((GradientDrawable)bottomAddButton.getBackground()).setColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
		bottomAddButton.setOnClickListener(new HighlightersClickListener(this, 1));

		listFrame = (FrameLayout) findViewById(R.id.frame_list_highlighters);

		listView = (InoListView) findViewById(R.id.swipe_target);
		listView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
		// Single choice mode lets the list keep one highlighted row.
		listView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
		ThemeColors.setScrollbarThumb(listView, ThemeColors.mutedColors[ThemeColors.currentTheme]);

		// Before the adapter is attached to the list, it is given this activity as its source and
		// the system layout inflater.
		ItemListAdapter2 listAdapter = new ItemListAdapter2(0);
		listAdapter.inflater = null;
		listAdapter.source = this;
		listAdapter.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = listAdapter;
		listView.setAdapter(listAdapter);

		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.content_list);
		((SwipeRefreshHeaderView)swipeToLoadLayout.headerView).pullLabel = getString(R.string.pull_to_refresh_pull_label);
		((SwipeRefreshHeaderView)swipeToLoadLayout.headerView).releaseLabel = getString(R.string.pull_to_refresh_pull_label);
		((SwipeRefreshHeaderView)swipeToLoadLayout.headerView).refreshingLabel = getString(R.string.pull_to_refresh_refreshing_label);
		((SwipeRefreshHeaderView)swipeToLoadLayout.headerView).completeLabel = "";
		// Both pull gestures start disabled, even though the header labels and refresh listener
		// are set above.
		swipeToLoadLayout.setRefreshEnabled(false);
		swipeToLoadLayout.setOnRefreshListener(new BillingConfig(20));
		swipeToLoadLayout.setLoadMoreEnabled(false);

		listView.setOnTouchListener(new HighlightTouchListener(this, 1));

		moreMenu = (LinearLayout) findViewById(R.id.menu_more);
		// The menu starts hidden; hideMoreMenu animates only while it is visible.
		moreMenu.setVisibility(View.GONE);

		editText = (TextView) findViewById(R.id.tv_edit);
		deleteText = (TextView) findViewById(R.id.tv_delete);

		GradientDrawable moreMenuBackground = new GradientDrawable();
		// The value returned by the helper is used as the corner radius of the menu's rounded
		// background, and setClipToOutline then clips the child rows to those corners.
		moreMenuBackground.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.surfaceColors[ThemeColors.currentTheme], moreMenuBackground, 3.0f));
		moreMenu.setBackground(moreMenuBackground);
		moreMenu.setClipToOutline(true);

		editText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		deleteText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		editText.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
		deleteText.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
		// Pressed rows fade between the scrim and surface colors with the duration argument of 70.
		ThemeColors.setPressedBackgroundWithFade(editText, ThemeColors.scrimColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme], 70);
		ThemeColors.setPressedBackgroundWithFade(deleteText, ThemeColors.scrimColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme], 70);
		HighlightersClickListener menuClickListener = new HighlightersClickListener(this, 2);
		editText.setOnClickListener(menuClickListener);
		// Edit and delete share a single listener instance.
		deleteText.setOnClickListener(menuClickListener);

		// This first empty-state pass runs only after every view it touches and the adapter exist.
		updateEmptyState();

		// The receiver and manager are kept in fields so that onDestroy can unregister the same
		// instance.
		reloadReceiver = new BroadcastHandler(7, this);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_RELOAD_HIGHLIGHTERS);
		localBroadcastManager.registerReceiver(reloadReceiver, intentFilter);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Repeats the action-bar styling from onCreate and also tints any menu item icons;
		// returning true lets the menu be shown.
		super.onCreateOptionsMenu(menu);
		ActionBar appBar = getSupportActionBar();
		appBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));
		appBar.setDisplayHomeAsUpEnabled(true);
		try {
			Drawable up = getResources().getDrawable(R.drawable.ic_arrow_back_24dp);
			up.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
			appBar.setHomeAsUpIndicator(up);
		} catch (Exception e) {}
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			Drawable icon = item.getIcon();
			if (icon != null) {
				// mutate() keeps the tint from spreading to other users of the same icon drawable.
				icon.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
				item.setIcon(icon);
			}
		}
		SpannableString s = new SpannableString(getResources().getString(R.string.text_highlighters));
		s.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		appBar.setTitle(s);
		return true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		updateEmptyState();
	}

	@Override
	public final void onDestroy() {
		// The null checks, together with clearing both fields, make a repeated call skip
		// unregistering.
		if (localBroadcastManager != null && reloadReceiver != null)
			localBroadcastManager.unregisterReceiver(reloadReceiver);
		reloadReceiver = null;
		localBroadcastManager = null;
		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// HOME launches the launcher in a new task and consumes the event instead of passing it
		// on.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent in = new Intent(Intent.ACTION_MAIN);
			in.addCategory(Intent.CATEGORY_HOME);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key up: the activity finishes with the same transition pair that is
		// used when the editor opens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.internal_browser_show,R.anim.internal_browser_hide);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) { return true; }

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// The up arrow reuses the back path; passing a null event is fine because the BACK
			// branch never reads it.
			onKeyUp(KeyEvent.KEYCODE_BACK, null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a blank template (id 0, enabled 1, color_id 1, one empty, case-insensitive term) and
	 * hands it as a JSON string extra named highlighter to EditHighlighterActivity. If any put
	 * throws, the exception is swallowed and nothing is launched.
	 */
	public final void openNewHighlighter() {
		try {
			JSONObject highlighter = new JSONObject();
			highlighter.put("id", 0);
			highlighter.put("enabled", 1);
			highlighter.put("color_id", 1);
			JSONArray terms = new JSONArray();
			JSONObject term = new JSONObject();
			term.put("term", "");
			term.put("case_sensitive", 0);
			terms.put(term);
			highlighter.put("terms", terms);
			Intent newHighlighter = new Intent(activity, EditHighlighterActivity.class);
			newHighlighter.putExtra("highlighter", highlighter.toString());
			startActivity(newHighlighter);
			activity.overridePendingTransition(R.anim.internal_browser_show,R.anim.internal_browser_hide);
		} catch (JSONException e) { /* ignore */ }
	}

	public final void hideMoreMenu() {
		// Fades out over 150 ms, and the end listener is notified when the animation finishes.
		if (moreMenu.getVisibility() == View.VISIBLE)
			moreMenu.animate().alpha(0f).setDuration(150).setListener(new AnimatorEndListener(7, this));
	}

	public final void updateEmptyState() {
		// For example, with 0 highlighters the empty view is shown and the top add button and list
		// frame are hidden; the bottom button isn't touched here.
		if (InoReaderApp.appState.account.highlighters.length() > 0) {
			emptyView.setVisibility(View.GONE);
			topAddButton.setVisibility(View.VISIBLE);
			listFrame.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			topAddButton.setVisibility(View.GONE);
			listFrame.setVisibility(View.GONE);
		}
		// Called in both branches so the list redraws from current data even when no visibility
		// changes.
		adapter.notifyDataSetChanged();
	}
}
