/*
 * Hosts the rule screens in one fragment frame. On creation it applies the saved language and
 * theme to the window and toolbar and loads labels into the shared app state. When started without
 * extras, it shows a rule list. The back key, whether from the hardware or from the toolbar's up
 * arrow, swaps an info or log fragment back to a new rule list and otherwise finishes the
 * activity. Scroll-to-top requests are forwarded to whichever fragment currently fills the frame.
 */
package com.obroto.inoreader.rules;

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
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import unnamed.ActivityInsetsListener;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import unnamed.Callback;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import unnamed.LocaleWrapper;
import unnamed.LogFragment;
import unnamed.RuleInfoFragment;
import unnamed.RulesFragment;
import unnamed.ThemeColors;
import unnamed.TouchDispatcher;

public class RulesActivity extends AppCompatActivity implements Callback
{
  public static final int INITIAL_VALUE = 0;
  public Toolbar toolbar;
  /**
   * Set to this instance at the start of onCreate and handed to loadLabels; it is null before
   * onCreate runs.
   */
  public RulesActivity activity;
  public int index = -1;

  @Override
  public final void attachBaseContext(Context base)
  {
    // An empty language setting keeps the system locale. Otherwise the base context is wrapped
    // before the superclass sees it, so resources resolve in the chosen language.
    if(InoReaderApp.settings.language.length()>0)
    {
      base = LocaleWrapper.wrap(base, InoReaderApp.settings.language);
    }
    super.attachBaseContext(base);
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    // No items are inflated, so the options menu is empty.
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home:
        // Sends the toolbar up arrow through the same back handling as the hardware key; the null
        // event is never read in the back branch.
        onKeyUp(KeyEvent.KEYCODE_BACK, null);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }


  @Override
  public final boolean onPrepareOptionsMenu(Menu menu)
  {
    return true;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Copies the current configuration and overwrites its locale before any layout is inflated, so
    // strings loaded below follow the setting's locale.
    Configuration configuration = new Configuration(getResources().getConfiguration());
    configuration.locale = InoReaderApp.settings.getLocale();
    getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

    activity = this;

    // The theme must be set before super.onCreate and setContentView to take effect; tablets get a
    // dialog-style full-screen theme.
    if (InoReaderApp.isTablet) {
      setTheme(R.style.full_screen_dialog_activity);
    }
    else {
      setTheme(R.style.AppThemeNoActionBar);
    }

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_rules);

    Window window = getWindow();

    // Below Android 15 the bars are coloured directly. The status bar takes the theme's divider
    // colour, the light-status-bar flag is cleared and the theme's own flags are ORed back in, and
    // the navigation bar is black.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
    int newUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
    newUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    newUiVisibility |= ThemeColors.systemUiFlags[ThemeColors.currentTheme].intValue();
    getWindow().getDecorView().setSystemUiVisibility(newUiVisibility);
    window.setNavigationBarColor(Color.BLACK);
    }
    else {
      // From Android 15 on, content is laid out behind both bars, which take the primary colour.
      // Theme 0 also gets dark icons on both bars, and the content view handles window insets
      // through ActivityInsetsListener.
      window.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
      window.setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
      int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
      if(ThemeColors.currentTheme == 0) {
        uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
      }
      getWindow().getDecorView().setSystemUiVisibility(uiFlags);

      final View rootView = findViewById(android.R.id.content);
      rootView.setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 21));
    }

    // Painting the decor view in the primary colour fills any area the layout leaves uncovered
    // with the same colour as the bars.
    window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

    toolbar = findViewById(R.id.toolbar);
    toolbar.setOnTouchListener(new TouchDispatcher(16, this));
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    // The action bar background matches the window colour and has zero elevation, so no shadow
    // separates it from the content.
    Drawable d = new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]);
    actionBar.setBackgroundDrawable(d);
    actionBar.setElevation(0);
    actionBar.setDisplayHomeAsUpEnabled(true);

    try
    {
      Drawable icon = getResources().getDrawable(R.drawable.selectable_background_exo_dark);
      // mutate() keeps the tint from leaking into other users of the same drawable. Any failure
      // leaves the default up arrow in place.
      icon.mutate().setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
      actionBar.setHomeAsUpIndicator(icon);
    }
    catch(Exception ex) {}

    // The span covers the whole title, so it is drawn in the theme's link colour rather than the
    // toolbar's default text colour.
    SpannableString title = new SpannableString(getString(R.string.menu_item_rules));
    title.setSpan(new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme]), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    actionBar.setTitle(title);

    // Labels are loaded into the shared app state before any fragment is added.
    InoReaderApp.appState.loadLabels(activity);
    Bundle bundle = getIntent().getExtras();
    // When extras are present, no fragment is added here; only a start without extras puts a rule
    // list in the frame.
    if(bundle != null)
    {
      bundle.getString("RULE");
    }
    else
    {
      RulesFragment newFragment = new RulesFragment();
      // pendingReload is set only on this first list; the lists built in onKeyUp leave it at its
      // default.
      newFragment.pendingReload = true;

      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.fragment_frame, newFragment);
      // commitAllowingStateLoss lets the transaction go through even after the activity's state
      // has been saved; the change is then not kept if that state is restored.
      fragmentTransaction.commitAllowingStateLoss();
    }
  }

  @Override
  public final void scrollToTop()
  {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    // Only a fragment that implements Callback receives the request; anything else in the frame
    // ignores it.
    if(fragment instanceof Callback) {
      ((Callback) fragment).scrollToTop();
    }
  }


  @Override
  public final void onThemeChanged()
  {
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Home starts the launcher's home screen in a new task and consumes the key; every other key
    // goes to the superclass.
    if (keyCode == KeyEvent.KEYCODE_HOME)
    {
      Intent i = new Intent(Intent.ACTION_MAIN);
      i.addCategory(Intent.CATEGORY_HOME);
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(i);
      return true;
    }
    else
      return super.onKeyDown(keyCode, event);
  }

  @Override
  public final boolean onKeyUp(int keyCode, KeyEvent keyEvent)
  {
    // Back: the info and log fragments return to a fresh rule list, each with its own
    // animation; any other fragment closes the screen. Back is always consumed.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_frame);

      if(fragment instanceof RuleInfoFragment)
      {
        RulesFragment rulesFragment = new RulesFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragment_frame, rulesFragment);
        fragmentTransaction.commitAllowingStateLoss();
      }
      else if(fragment instanceof LogFragment)
      {
        RulesFragment rulesFragment = new RulesFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.internal_browser_show, R.anim.internal_browser_hide);
        fragmentTransaction.replace(R.id.fragment_frame, rulesFragment);
        fragmentTransaction.commitAllowingStateLoss();
      }
      else
      {
        finish();
        // Called right after finish, so leaving the screen uses the same animation pair as leaving
        // the log view.
        overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
      }
      return true;
    }
    else
      return super.onKeyUp(keyCode, keyEvent);
  }
}
