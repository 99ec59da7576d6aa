/*
 * Shows the sub-catalogs of one discovery topic, taken by index from the shared pendingItems JSON
 * array. onCreate builds a header of cards, one per sub-catalog with up to three feed icons, and
 * attaches it to a list whose adapter stays empty. If a SubTopic extra is present, TopicActivity
 * is started right away on top of this screen. applyThemeColors recolors the views and forces
 * updateTitle, which moves the topic title between the header and the toolbar depending on the
 * list's scroll offset. onThemeChanged and scrollToTop are its Callback entry points.
 */
package com.obroto.inoreader.userlanding;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.components.RoundedImageView;
import com.obroto.inoreader.listviews.InoListView;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityInsetsListener;
import unnamed.Callback;
import unnamed.ViewAnimationListener;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.ArticleImageLoader;
import androidx.appcompat.app.ActionBar;
import unnamed.BitmapCache;
import unnamed.AppUtils2;
import unnamed.ThemeColors;
import unnamed.ActionClickListener2;
import unnamed.LocaleWrapper;
import unnamed.TouchDispatcher;
import unnamed.ScrollListener;
import android.widget.ArrayAdapter;
import unnamed.CategoryFadeListener;

public class DiscoverCategoriesActivity extends AppCompatActivity implements Callback
{
	public InoListView listView;
	// The list has no rows of its own: it only carries the header of sub-catalog cards
	public ArrayAdapter<Object> categoryAdapter;
	/**
	 * Self-reference, set in onCreate before super.onCreate runs.
	 */
	public DiscoverCategoriesActivity activity;
	public Toolbar toolbar;
	/**
	 * Position of the topic inside pendingItems.
	 */
	public int topicIndex;
	public int lastVisibleItem;
	public JSONObject topic;
	public String subTopic = null;
	/**
	 * Last title pushed to the action bar, " " while the header title is visible; it starts empty
	 * so the first updateTitle always differs.
	 */
	public String currentTitle = "";
	public int scrollState = 0;
	public LinearLayout topLine;
	public LinearLayout headerView;
	public TextView titleView;
	public TextView subtitleView;
	public LinearLayout categoriesLayout;

	public static final int DEFAULT_INDEX = 0;

	@Override
	public final void attachBaseContext(Context base)// update locale by activity
	{
		// With no language setting, the base context is used unchanged.
		if(InoReaderApp.settings.language.length()>0)super.attachBaseContext(LocaleWrapper.wrap(base, InoReaderApp.settings.language));
		else super.attachBaseContext(base);
	}

	@Override public final void onCreate(Bundle savedInstanceState)
	{
		//set locale starts ====================================================
		final Resources resources = getResources();
		// A copy of the configuration gets the app locale and is pushed into the resources before
		// super.onCreate, so the layout inflates in that language.
		final Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.locale = InoReaderApp.settings.getLocale();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		//set locale ends ===================================================================

		activity = this;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_discover_categories);

		// When recreated from saved state, the app is sent back to bootstrap and onCreate returns
		// before any view field is bound.
		if (savedInstanceState != null) {
			try {
				InoReaderApp.restartToBootstrap(this);
			} catch (Exception ex) {
			}
			return;
		}

		Window window = getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			window.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
			window.setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

			// set color and icon of status bar
			int systemUIVisibility;
			// Theme 0 gets a different set of system UI flags from the other themes.
			if (ThemeColors.currentTheme == 0) {
				systemUIVisibility = 10000;
			} else {
				systemUIVisibility = 1792; // LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION | LAYOUT_FULLSCREEN
			}
			getWindow().getDecorView().setSystemUiVisibility(systemUIVisibility);

			View rootView = findViewById(android.R.id.content);
			// On these versions the bars use the primary color and window insets go through
			// ActivityInsetsListener.
			rootView.setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 2));
		} else {
			// Older versions clear the translucent flag and draw bar backgrounds so the status bar
			// color applies. The light-status bit is cleared first, so only the theme's own flags
			// decide whether it ends up set.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
			int systemUIVisibility = getWindow().getDecorView().getSystemUiVisibility();
			systemUIVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			getWindow().getDecorView().setSystemUiVisibility(systemUIVisibility | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
			window.setNavigationBarColor(Color.BLACK);
		}
		window.getDecorView().setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setOnTouchListener(new TouchDispatcher(4, this));

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.surfaceColors[ThemeColors.currentTheme]));
		actionBar.setElevation(0f);
		actionBar.setDisplayHomeAsUpEnabled(true);

		try {
			// mutate keeps the tint from affecting other users of the same drawable; if this
			// fails, the default arrow stays.
			Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
			upArrow.mutate().setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
			actionBar.setHomeAsUpIndicator(upArrow);
		} catch (Exception ex) {}

		topicIndex = getIntent().getIntExtra("TopicIndex", DEFAULT_INDEX);
		// An index past the end leaves topic null, and a negative index makes getJSONObject throw,
		// which is caught and also leaves topic null.
		if(InoReaderApp.appState.pendingItems!=null && topicIndex<InoReaderApp.appState.pendingItems.length()) try {
			topic = InoReaderApp.appState.pendingItems.getJSONObject(topicIndex);
		} catch (JSONException e) {  }

		if(topic==null) {//check if we have topics?
			finish();
			return;
		}

		subTopic = getIntent().getStringExtra("SubTopic");
		// The forward happens before the header is built, so this screen still builds itself
		// underneath and is shown on back.
		if(subTopic!=null) {
			Intent intent = new Intent(activity, TopicActivity.class);
			intent.putExtra("TopicIndex", topicIndex);
			if(subTopic!=null)intent.putExtra("SubTopic", subTopic);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			subTopic = null;
		}
		topLine = findViewById(R.id.top_line);
		topLine.setVisibility(View.INVISIBLE);

		listView = findViewById(R.id.list_categories);
		categoryAdapter = new ArrayAdapter<>(this, 0);
		listView.setAdapter(categoryAdapter);

		LayoutInflater inflater = LayoutInflater.from(activity);
		// The header is inflated without a parent, so its layout params are set by hand.
		headerView = (LinearLayout)inflater.inflate(R.layout.item_categories, null);
		LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(headerLp);
		titleView = headerView.findViewById(R.id.tv_categories_title);
		subtitleView = headerView.findViewById(R.id.tv_categories_subtitle);
		categoriesLayout = headerView.findViewById(R.id.ll_categories);
		// Clears any children from the layout before the cards are added.
		categoriesLayout.removeAllViews();

		try {
			titleView.setText(topic.getString("title"));
			JSONArray catalogs = topic.getJSONArray("sub_catalogs");

			for (int i = 0; i < catalogs.length(); i++) {
				RelativeLayout snippetView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_category, null);
				// Each card is 60dp high with 4dp margins above and below.
				RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(60f));
				snippetView.setLayoutParams(relParams);
				AppUtils2.setViewMargins(snippetView, 0, AppUtils2.dpToPx(4f), 0, AppUtils2.dpToPx(4f));

				GradientDrawable gradientDrawable = new GradientDrawable();
				gradientDrawable.setColor(ThemeColors.cardColors[ThemeColors.currentTheme]);
				gradientDrawable.setCornerRadius(AppUtils2.dpToPx(5f));
				snippetView.setBackground(gradientDrawable);

				((TextView) snippetView.findViewById(R.id.main_text)).setText(catalogs.getJSONObject(i).getString("title"));
				((TextView) snippetView.findViewById(R.id.main_text)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

				RoundedImageView[] icons = {(RoundedImageView) snippetView.findViewById(R.id.img_cat_1),
						(RoundedImageView) snippetView.findViewById(R.id.img_cat_2),
						(RoundedImageView) snippetView.findViewById(R.id.img_cat_3)};

				// isNull is also true for a missing key, in which case the icons keep their layout
				// state.
				if (!catalogs.getJSONObject(i).isNull("feeds")) {
					JSONArray feeds = catalogs.getJSONObject(i).getJSONArray("feeds");
					// Icons are filled from the last one down: 5 feeds give k = 2, 1, 0, while 2
					// feeds give k = 1, 0 and leave the third icon untouched.
					for (int k = Math.min(feeds.length(), 3) - 1; k >= 0; k--) {
						icons[k].setVisibility(View.VISIBLE);
						ArticleImageLoader navigationState = InoReaderApp.appState.imageLoader;
						String iconUrl = feeds.getJSONObject(k).getString("iconUrl");
						RoundedImageView icon = icons[k];
						icon.setColorFilter(null);
						((Map) navigationState.viewUrls).put(icon, iconUrl);
						// use the cached bitmap if present, otherwise load it in the background
						Bitmap bitmap = ((BitmapCache) navigationState.bitmapCache).get(iconUrl);
						if (bitmap != null) {
							icon.setImageBitmap(bitmap);
						} else {
							navigationState.loadImageAsync(iconUrl);
						}
					}
				}
				((ImageView) snippetView.findViewById(R.id.right_icon)).setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);

				// The tag holds the card's position in catalogs, and the click listener receives
				// that same array.
				snippetView.setTag(i);
				snippetView.setOnClickListener(new ActionClickListener2(this, 1, catalogs));
				categoriesLayout.addView(snippetView);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listView.addHeaderView(headerView);
		listView.setOnScrollListener(new ScrollListener(3, DiscoverCategoriesActivity.this));

		applyThemeColors();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		// No menu items are added, but returning true still lets the toolbar show its up button.
		return true;
	}

	@Override
   	public final boolean onPrepareOptionsMenu (Menu menu)
   	{
    	return true;
   	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
    	switch(item.getItemId())
    	{
			case android.R.id.home:{
				// Up is routed through onKeyUp with a null event, which the BACK branch never
				// reads, so up and back share the same finish and slide-right transition.
				onKeyUp(KeyEvent.KEYCODE_BACK,null);
				return true;
			}
    	}

    	return super.onOptionsItemSelected(item);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
    	// Home is handled here by launching the home screen as a new task.
    	if(keyCode==KeyEvent.KEYCODE_HOME)
    	{
    		Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
    	}
    	else return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event)
	{
    	if(keyCode==KeyEvent.KEYCODE_BACK)
    	{
			finish();
			activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
    	}
    	else return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void scrollToTop()
	{
		// Scrolls only when the list is not already at the top.
		if (AppUtils2.getListScrollOffset(listView) > 0)
			listView.smoothScrollToPosition(0);
	}

	@Override
	public final void onThemeChanged()
	{
		applyThemeColors();
	}
	
	/**
	 * The final forced updateTitle rebuilds the toolbar title span so its color follows the new
	 * theme even when the text has not changed.
	 */
	public final void applyThemeColors()
	{
	   	listView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
	   	ThemeColors.setScrollbarThumb(listView, ThemeColors.secondaryColors[ThemeColors.currentTheme]);
		categoryAdapter.notifyDataSetChanged();
		topLine.setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
		headerView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
		titleView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		subtitleView.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
		updateTitle(true);
	}

	public final void updateTitle(boolean byForce)
	{
		String newTitle;
		// Below 34dp of scroll the header title is still in view, so the toolbar title is blanked
		// to " " and the divider is hidden. For example, an offset of 10dp gives " ", while 50dp
		// gives the topic title.
		if (AppUtils2.getListScrollOffset(listView) < AppUtils2.dpToPx(34f)) {
			topLine.setVisibility(View.INVISIBLE);
			newTitle = " ";
		} else {
			newTitle = titleView.getText().toString();
			topLine.setVisibility(View.VISIBLE);
		}
		// byForce pushes the title even when it matches currentTitle.
		if (!currentTitle.equals(newTitle) || byForce) {
			currentTitle = newTitle;
			ActionBar supportActionBar = activity.getSupportActionBar();
			SpannableString spannableString = new SpannableString(newTitle);
			spannableString.setSpan(new ForegroundColorSpan(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// dpToPx converts the 16dp size into the pixel size that the span takes.
			spannableString.setSpan(new TextAppearanceSpan("sans-serif", Typeface.BOLD, AppUtils2.dpToPx(16f), null, null), 0, newTitle.length(), 0);
			Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
			int subViewCount = toolbar.getChildCount();
			View titleTextView = null;
			// Finds the toolbar's first TextView child; if none exists, the title is set below
			// without any animation.
			for (int i = 0; i < subViewCount; i++) {
				View subView = toolbar.getChildAt(i);
				if (subView instanceof TextView) {
					titleTextView = subView;
					break;
				}
			}
			if (titleTextView != null) {
				// Fades the toolbar title out and the header title in. The blank title is not set
				// here; the fade-out's listener receives the action bar.
				if (currentTitle.equals(" ")) {
					Animation A = new AlphaAnimation(1, 0);
					A.setDuration(250);
					A.setAnimationListener(new ViewAnimationListener(this, supportActionBar, 1));
					titleTextView.startAnimation(A);
					A = new AlphaAnimation(0, 1);
					A.setDuration(250);
					A.setAnimationListener(new CategoryFadeListener(this, 0));
					titleView.startAnimation(A);
				} else {
					// The title is set first so the fade-in shows the new text while the header
					// title fades out.
					supportActionBar.setTitle(spannableString);
					Animation A = new AlphaAnimation(0, 1);
					A.setDuration(250);
					titleTextView.startAnimation(A);
					A = new AlphaAnimation(1, 0);
					A.setDuration(250);
					A.setAnimationListener(new CategoryFadeListener(this, 1));
					titleView.startAnimation(A);
				}
			} else {
				supportActionBar.setTitle(spannableString);
			}
		}
	}
}
