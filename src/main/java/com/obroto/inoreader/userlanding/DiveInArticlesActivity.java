/*
 * Shows the article list for one subscription taken from the launching intent, inside a single
 * fragment container. onCreate applies the saved language and theme colours to the system bars,
 * toolbar and up arrow. It then resets shared appState stream fields and builds fragment arguments
 * from appState's current feed, article, title and url. ArticlesFragment is used when the account
 * has an email and the subscription is already subscribed; otherwise ArticlesFragment2 is used. A
 * recreated instance is not rebuilt but restarted to bootstrap. Back and toolbar home both finish
 * with a slide animation.
 */
package com.obroto.inoreader.userlanding;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;

import unnamed.ActivityInsetsListener;
import unnamed.Callback;
import unnamed.ArticlesFragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import unnamed.ThemeColors;
import unnamed.LocaleWrapper;
import unnamed.TouchDispatcher;
import unnamed.ArticlesFragment2;

/**
 * Implements Callback so scrollToTop can be forwarded to the hosted fragment; onThemeChanged does
 * nothing here.
 */
public class DiveInArticlesActivity extends AppCompatActivity implements Callback {
	public static final int DEFAULT_INDEX = 0;


	/**
	 * Read from the "subscription" intent extra only on a fresh start, so it stays null when
	 * onCreate takes the restart path.
	 */
	public CategoriesChild subscription;
	public Toolbar toolbar;

	@Override
	public final void attachBaseContext(final Context newBase) {
		Context context = newBase;
		if (InoReaderApp.settings.language.length() > 0) {
			context = LocaleWrapper.wrap(newBase, InoReaderApp.settings.language);
		}
		super.attachBaseContext(context);
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void onCreate(final Bundle savedInstanceState) {
		// The locale is pushed into resources before super.onCreate and setContentView, so the
		// layout inflates with strings for the chosen language.
		Configuration config = new Configuration(getResources().getConfiguration());
		config.locale = InoReaderApp.settings.getLocale();
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dive_in_articles);

		// A saved bundle means recreation, for which the activity restarts to bootstrap instead of
		// restoring; any exception from that is swallowed and the empty layout stays shown.
		if (savedInstanceState != null) {
			try {
				InoReaderApp.restartToBootstrap(DiveInArticlesActivity.this);
			} catch (Exception localException) {
			}
		} else {
			this.subscription = ((CategoriesChild)getIntent().getSerializableExtra("subscription"));
			int backgroundColor = ThemeColors.surfaceColors[ThemeColors.currentTheme].intValue();
			int textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue();
			// This is the same test that picks ArticlesFragment below, so the window and toolbar
			// colours match the fragment variant chosen.
			if ((InoReaderApp.appState.hasEmail()) && (this.subscription.subscribedForFeed)) {
				backgroundColor = ThemeColors.primaryColors[ThemeColors.currentTheme].intValue();
				textColor = ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue();
			}
			// Before API 35 the status bar gets the divider colour and a black navigation bar;
			// from 35 on, both bars take the primary colour and insets go to
			// ActivityInsetsListener.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme].intValue());
				int flags = getWindow().getDecorView().getSystemUiVisibility();
				// Clearing the light-status-bar bit first means a theme whose flag lacks it does
				// not inherit it from an earlier setting.
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				flags |= ThemeColors.systemUiFlags[ThemeColors.currentTheme].intValue();
				getWindow().getDecorView().setSystemUiVisibility(flags);
				getWindow().setNavigationBarColor(Color.BLACK);
			} else {
				getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme].intValue());
				getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme].intValue());
				// Layout behind the system bars; the light theme also asks for light bar icons
				int navbarFlags = ThemeColors.currentTheme == 0 ? 10000 : 1792;
				getWindow().getDecorView().setSystemUiVisibility(navbarFlags);
				findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 5));
			}
			getWindow().getDecorView().setBackgroundColor(backgroundColor);

			// Kept in a field so onDestroy can detach the touch listener and drop the reference.
			this.toolbar = ((Toolbar)findViewById(R.id.toolbar));
			this.toolbar.setOnTouchListener(new TouchDispatcher(5, this));
			setSupportActionBar((Toolbar)findViewById(R.id.toolbar));

			ActionBar actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(backgroundColor));
			actionBar.setElevation(0.0F);
			actionBar.setDisplayHomeAsUpEnabled(true);
			try {
				Drawable myIcon = getResources().getDrawable(com.obroto.inoreader.R.drawable.bar_arrow_up);
				// mutate() makes the tint apply only to this drawable instance; if loading fails,
				// the default up indicator stays.
				myIcon.mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
				actionBar.setHomeAsUpIndicator(myIcon);
			} catch (Exception e) { }

			InoReaderApp.appState.isSummarized = false;

			((RelativeLayout)findViewById(R.id.rl_dive_in_articles)).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

			InoReaderApp.appState.isSummarized = false;
			// Clears the shared continuation before the fragment is created, so it is not carried
			// over from another stream.
			InoReaderApp.appState.streamContinuation = "";
			if ((InoReaderApp.appState.hasEmail()) && (this.subscription.subscribedForFeed)) {
				Fragment fragment = new ArticlesFragment();
				Bundle args = new Bundle();
				// Both branches pass the same four keys and the subscription; only the fragment
				// class differs.
				args.putString("folder_id", InoReaderApp.appState.currentFeedId);
				args.putString("item_id", InoReaderApp.appState.currentArticleId);
				args.putString("item_title", InoReaderApp.appState.currentStreamTitle);
				args.putString("item_url", InoReaderApp.appState.currentStreamUrl);
				if (this.subscription != null)
					args.putSerializable("subscription", this.subscription);
				fragment.setArguments(args);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, fragment);
				// commitAllowingStateLoss does not throw if the activity state was already saved,
				// unlike commit.
				ft.commitAllowingStateLoss();
			} else {
				Fragment fragment = new ArticlesFragment2();
				Bundle args = new Bundle();
				args.putString("folder_id", InoReaderApp.appState.currentFeedId);
				args.putString("item_id", InoReaderApp.appState.currentArticleId);
				args.putString("item_title", InoReaderApp.appState.currentStreamTitle);
				args.putString("item_url", InoReaderApp.appState.currentStreamUrl);
				if (this.subscription != null)
					args.putSerializable("subscription", this.subscription);
				fragment.setArguments(args);

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public final boolean onPrepareOptionsMenu(final Menu menu) {
		return true;
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		return true;
	}

	@Override
	public final void onThemeChanged() {
	}

	@Override
	public final void scrollToTop() {
		// Forwards only when the fragment in content_frame implements Callback; otherwise the call
		// does nothing.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if ((fragment instanceof Callback)) {
			((Callback)fragment).scrollToTop();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (this.toolbar != null) {
			this.toolbar.setOnTouchListener(null);
			this.toolbar = null;
		}
		// Runs after super.onDestroy, so the removal must allow state loss.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (fragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// HOME opens the launcher home screen in a new task and consumes the event,
		// instead of closing this activity.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent e) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(com.obroto.inoreader.R.anim.slide_in_left, com.obroto.inoreader.R.anim.slide_out_right);
			return true;
		}
		return super.onKeyUp(keyCode, e);
	}

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up button reuses the back path; the back branch never reads the event,
            // so null is passed.
            onKeyUp(KeyEvent.KEYCODE_BACK, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
