/*
 * Shows a single content frame, R.id.add_content_frame, that starts on DiveInCatalogFragment and
 * is switched between fragments with the back key. onCreate applies the saved locale and themes
 * the system bars, action bar, back arrow and title from the ThemeColors arrays, indexed by
 * ThemeColors.currentTheme. It then commits the catalog fragment. Each back press in onKeyUp moves
 * one step back: from ArticlesFragment2 to DiveInSubscriptionsFragment, from there to
 * DiveInCatalogFragment, and from the catalog out of the activity. The toolbar up button uses the
 * same path through onOptionsItemSelected. onResume closes the screen once the shared
 * InoReaderApp.appState reports an email.
 */
package com.obroto.inoreader.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import unnamed.ActivityInsetsListener;
import unnamed.ArticlesFragment2;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import unnamed.DiveInCatalogFragment;
import unnamed.DiveInSubscriptionsFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import unnamed.LocaleWrapper;
import unnamed.ThemeColors;

/**
 * Activity hosting the catalog and subscriptions fragments.
 */
public class DiscoveryActivity extends AppCompatActivity {

    public static final int DEFAULT_MODE = 0;

    public android.app.Dialog dialog;
    /** The app fragment manager. */
    public FragmentManager fragmentManager;

    /** Override to attach locale context. */
    @Override
    public final void attachBaseContext(final Context base) {
        // An empty language setting keeps the system locale. Any other value wraps the base
        // context with LocaleWrapper before the activity reads a single resource, so strings and
        // layouts resolve in that language.
        super.attachBaseContext(InoReaderApp.settings.language.length() > 0 ? LocaleWrapper.wrap(base, InoReaderApp.settings.language) : base);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // The locale is also written into the resource configuration before super.onCreate, so the
        // layout inflated below and the strings read later use InoReaderApp.settings.getLocale().
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // Passing null instead of savedInstanceState stops the framework from restoring old
        // fragments itself. A recreated instance is handled just below instead.
        super.onCreate(null);
        setContentView(R.layout.activity_discovery);
        // A non-null bundle means the activity was recreated by the system. Instead of rebuilding
        // the screen, the app goes back through InoReaderApp.restartToBootstrap, and any exception
        // from that call is ignored. The return skips every assignment below, so fragmentManager
        // and dialog stay null for this object.
        if (savedInstanceState != null) {
            try{InoReaderApp.restartToBootstrap(this);}catch(Exception e){}
            return;
        }
        dialog = new android.app.Dialog(this, android.R.style.Theme_Black);
        View d = LayoutInflater.from(this).inflate(R.layout.remove_border, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog background is R.color.transparent by default. It switches to
        // R.color.dark_transparent when settings.appTheme is 1 or when appState.currentArticleId
        // equals "/article/".
        if( (InoReaderApp.settings.appTheme != 1) && !InoReaderApp.appState.currentArticleId.equals("/article/") )
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        else
            dialog.getWindow().setBackgroundDrawableResource(R.color.dark_transparent);
        dialog.setContentView(d);
        Window w = getWindow();
        // Below Android 15 both bars are colored directly: the status bar in the theme divider
        // color and the navigation bar in opaque black. From Android 15 on, both bars take the
        // primary color, and an ActivityInsetsListener on the content view handles the window
        // insets.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM ) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            // The light-status-bar bit is cleared first, so it is set only if the theme's
            // systemUiFlags entry sets it again.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
            w.setNavigationBarColor(0xFF000000);
        } else {
            w.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            w.setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            // Theme 0 gets light status and navigation bar styling, with the layout drawn behind
            // both bars. Every other theme uses the fixed flag value instead.
            int flags = (ThemeColors.currentTheme == 0)
                    ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : 0x700;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 4));
        }
        // The decor view gets the same primary color as the action bar below, so the area around
        // the content matches the bar.
        w.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));
        // An elevation of zero removes the shadow under the action bar.
        ab.setElevation(0.0f);
        ab.setDisplayHomeAsUpEnabled(true);
        // mutate() gives this activity its own drawable state, so tinting the arrow with the link
        // color does not change the shared resource used elsewhere. If loading or tinting fails,
        // the default up indicator stays.
        try {
            Drawable back = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
            back.mutate().setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            ab.setHomeAsUpIndicator(back);
        } catch(Exception e) {}
        // The span runs from 0 to the full length, so every character of the catalog title takes
        // the link color. The inclusive flags also cover text inserted at either end.
        SpannableString s = new SpannableString(getResources().getString(R.string.feed_catalog));
        s.setSpan(new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme]), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ab.setTitle(s);
        // Stored in a field because onKeyUp and onSaveInstanceState begin their transactions on
        // it.
        fragmentManager = getSupportFragmentManager();
        Fragment frag = new DiveInCatalogFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.add_content_frame, frag);
        // commitAllowingStateLoss lets the commit go through even after state has been saved. The
        // cost is that the change may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        // The loop dereferences each item's icon, so every item in menu_discovery needs one. Each
        // icon is mutated before tinting so the color applies only to this menu's copy.
        getMenuInflater().inflate(R.menu.menu_discovery, menu);
        for( int i = 0; i < menu.size(); i++ ) {
            MenuItem mi = menu.getItem(i);
            Drawable icon = mi.getIcon();
            icon.mutate().setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            mi.setIcon(icon);
        }
        return true;
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The home key is consumed here: the launcher is started as a new task, and the event is
        // not passed on to the framework.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent startHomescreen = new Intent(Intent.ACTION_MAIN);
            startHomescreen.addCategory(Intent.CATEGORY_HOME);
            startHomescreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startHomescreen);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps out of the fragment currently shown.
            Fragment frag = getSupportFragmentManager()
                    .findFragmentById(R.id.add_content_frame);
            // Leaving the articles list sets appState.isRead to false. It then builds a new
            // subscriptions fragment with appState.draftUrl in its argument bundle. The left-in,
            // right-out slide makes the switch look like moving back.
            if (frag instanceof ArticlesFragment2) {
                final String phoneEventTitle = InoReaderApp.appState.phoneEventTitle;

                InoReaderApp.appState.isRead = false;


                Fragment newFrag = new DiveInSubscriptionsFragment();
                Bundle args = new Bundle();
                args.putString("", InoReaderApp.appState.draftUrl);
                newFrag.setArguments(args);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                transaction.replace(R.id.add_content_frame, newFrag);
                // This branch uses a plain commit. The other two transactions in this file use
                // commitAllowingStateLoss.
                transaction.commit();
                return true;
            }

            // Switch into Catalog mode when returning from Subscriptions.
            if (frag instanceof DiveInSubscriptionsFragment) {
                final String phoneEventTitle = InoReaderApp.appState.phoneEventTitle;
                // The static savedListState is set to null while the subscriptions fragment is
                // replaced, so a later instance does not find the value this one left.
                DiveInSubscriptionsFragment.savedListState = null;
                Fragment newFrag = new DiveInCatalogFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                transaction.replace(R.id.add_content_frame, newFrag);
                transaction.commitAllowingStateLoss();
                return true;
            }

            // Leaving the catalog closes the activity.
            if (frag instanceof DiveInCatalogFragment) {
                final String phoneEventTitle = InoReaderApp.appState.phoneEventTitle;
                finish();
                // The slide animation is applied to the closing activity only when appState has no
                // email. Otherwise the default transition plays.
                if( !InoReaderApp.appState.hasEmail() )
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
            }
        }
        // Any other key falls through to the default handling. So does back when the frame is
        // empty, because instanceof is false for null, or when the frame holds a fragment type not
        // listed above.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow goes through the same back logic. Passing a null event is fine
            // because the back branch never reads it.
            case android.R.id.home:
                onKeyUp(KeyEvent.KEYCODE_BACK, null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        InoReaderApp.unusedFlagL = false;

        // Once appState has an email, the screen closes at once without animation, so a resume
        // after that point never shows it again.
        if( InoReaderApp.appState.hasEmail() ) {
            finish();
            overridePendingTransition(0, 0);
        }

        boolean analyticsEnabled = InoReaderApp.settings.enableGoogleAnalytics;
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.commitAllowingStateLoss();
    }

}
