/*
 * Hosts a screen that swaps one frame, users_frame, between a user list and an articles list,
 * driven by shared navigation state in InoReaderApp.appState. onCreate first styles the system
 * bars, window background and toolbar from the ThemeColors entries for the current theme. It then
 * places a UserListFragment when the launching intent carries a USER_ID extra, or otherwise an
 * ArticlesFragment whose arguments are copied from the current feed, article, title and URL. Back,
 * from either the key or the toolbar's up arrow, pops the newest entry of appState.recentList and
 * makes it the current stream. It then either finishes or flips the frame to the other fragment
 * type. A restored instance sets InoReaderApp.recreateMainP and finishes instead of rebuilding.
 */
package com.obroto.inoreader.activities;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import unnamed.ActivityInsetsListener;
import unnamed.ArticlesFragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import unnamed.Callback;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import unnamed.LocaleWrapper;
import unnamed.NavigationState;
import unnamed.ThemeColors;
import unnamed.TouchDispatcher;
import unnamed.UserListFragment;

/**
 * Implements Callback so that a scroll-to-top request reaching the activity can be forwarded to
 * the fragment in the frame; onThemeChanged does nothing here.
 */
public class UsersActivity extends AppCompatActivity implements Callback {
    public static final int DEFAULT_MODE = 0;
    /**
     * Assigned only on a fresh start in onCreate, so it stays null on an instance that was
     * restored and finished at once.
     */
    public Toolbar toolbar;

    @Override
    public final void attachBaseContext(Context base) {
        // A language setting of length zero leaves the base context unwrapped, so the system
        // locale applies.
        if (InoReaderApp.settings.language.length() > 0)
            super.attachBaseContext(LocaleWrapper.wrap(base, InoReaderApp.settings.language));
        else
            super.attachBaseContext(base);
    }

    @Override
    public final void scrollToTop() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Whatever fragment currently fills the frame is asked; if the frame is empty or holds a
        // fragment that is not a Callback, the request is silently dropped.
        Fragment baseFragment = fragmentManager.findFragmentById(R.id.users_frame);

        if (baseFragment instanceof Callback)
            ((Callback) baseFragment).scrollToTop();
    }

    @Override
    public final void onThemeChanged() {}

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The locale from settings is pushed into the resources before super.onCreate and
        // setContentView, so strings and layouts inflated below use it.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();

        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_users);

        // Restoring skips every step of the else branch, so no bar styling, toolbar or fragment is
        // set up on this path.
        if (savedInstanceState != null) {

            InoReaderApp.recreateMainP = true;
            finish();
        }
        else {

            Window win = getWindow();
            // Below Android 15 the status bar takes the theme's divider colour and the navigation
            // bar is opaque black; SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is cleared first so that only
            // the theme's own systemUiFlags entry decides whether status icons are dark.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                win.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);

                int flags = getWindow().getDecorView().getSystemUiVisibility();
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                getWindow().getDecorView().setSystemUiVisibility(flags | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
                win.setNavigationBarColor(0xFF000000);
            }
            else {
                // From Android 15 on, both bars take the primary colour and the layout extends
                // behind them; the insets from the system are then handled by the
                // ActivityInsetsListener attached to the content view.
                int flags = 0;

                getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
                getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

                // Theme 0 draws dark icons on light system bars
                if (ThemeColors.currentTheme == 0)
                    flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                else {
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                }

                getWindow().getDecorView().setSystemUiVisibility(flags);

                findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 28));
            }
            // Runs on every version, so any window area that no view covers matches the toolbar's
            // primary colour.
            win.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

            toolbar = (Toolbar) findViewById(R.id.toolbar);

            // The TouchDispatcher is given this activity, which as a Callback exposes scrollToTop.
            toolbar.setOnTouchListener(new TouchDispatcher(24, this));

            setSupportActionBar(toolbar);

            // Cannot be null here because setSupportActionBar was just given the toolbar.
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
            try {
                // mutate() gives this drawable its own state, so the tint does not spread to other
                // uses of the same resource; if loading or tinting throws, the default up
                // indicator stays.
                Drawable backIcon = getResources().getDrawable(R.drawable.ic_arrow_back_24dp);
                backIcon.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
                actionBar.setHomeAsUpIndicator(backIcon);
            } catch (Exception ignored) {}

            // The span covers the whole title, from 0 to its length, so the entire text shows in
            // the theme's secondary colour.
            SpannableString s = new SpannableString(getResources().getString(R.string.menu_item_edit_subscriptions));
            s.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            actionBar.setTitle(s);

            Bundle args = getIntent().getExtras();

            // Only the presence of a non-null USER_ID string decides the choice; its value is not
            // read here, and missing extras fall through to the articles list.
            if (args != null && args.getString("USER_ID") != null) {

                UserListFragment frag = new UserListFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.users_frame, frag);
                transaction.commitAllowingStateLoss();
            } else {

                // The arguments mirror appState at this moment under folder_id, item_id,
                // item_title and item_url, and a null appState field is passed on as null.
                Fragment frag = new ArticlesFragment();

                Bundle arguments = new Bundle();

                arguments.putString("folder_id", InoReaderApp.appState.currentFeedId);
                arguments.putString("item_id", InoReaderApp.appState.currentArticleId);
                arguments.putString("item_title", InoReaderApp.appState.currentStreamTitle);
                arguments.putString("item_url", InoReaderApp.appState.currentStreamUrl);

                frag.setArguments(arguments);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.users_frame, frag);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * No items are inflated; returning true still lets the empty menu be displayed.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Home starts the launcher in a new task and consumes the key, leaving this activity in
        // place.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back is handled on key up. With recentList [A, B], A is popped and restored and, since B
        // remains, the frame flips type. With [A], A is restored, the per-stream state is reset
        // and the activity finishes. With an empty list it just finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (InoReaderApp.appState.recentList.size() == 0)
                finish();
            else {
                // Entry 0 is treated as the newest; removing it before copying its five fields
                // makes them the current feed, article, title, URL and search key.
                NavigationState navigationState = (NavigationState) InoReaderApp.appState.recentList.get(0);
                InoReaderApp.appState.recentList.remove(0);

                InoReaderApp.appState.currentFeedId = navigationState.feedId;
                InoReaderApp.appState.currentArticleId = navigationState.articleId;
                InoReaderApp.appState.currentStreamTitle = navigationState.title;
                InoReaderApp.appState.currentStreamUrl = navigationState.url;
                InoReaderApp.appState.lastSearchKey = navigationState.searchKey;

                // When the popped entry was the last one, selection, paging, scroll, article list,
                // tags and search and summary flags are cleared before finishing, so later screens
                // do not inherit this stream's position.
                if (InoReaderApp.appState.recentList.size() == 0) {
                    InoReaderApp.appState.selectedIndex = -1;
                    InoReaderApp.appState.streamContinuation = "";
                    InoReaderApp.appState.lastItemLink = "";
                    InoReaderApp.appState.articleScrollY = 0;
                    InoReaderApp.appState.articleList.clear();

                    InoReaderApp.appState.draftTags = "";
                    InoReaderApp.appState.isPremium = false;
                    InoReaderApp.appState.searchQuery = "";
                    InoReaderApp.appState.searchApplied = false;
                    InoReaderApp.appState.isSummarized = false;

                    finish();
                } else {
                    Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.users_frame);

                    // Going back from a user list applies the same reset and then opens the
                    // articles list for the stream just restored. The arguments are read after the
                    // current* fields were overwritten, so they describe the popped entry.
                    if (currentFragment instanceof UserListFragment) {

                        InoReaderApp.appState.selectedIndex = -1;
                        InoReaderApp.appState.streamContinuation = "";
                        InoReaderApp.appState.lastItemLink = "";
                        InoReaderApp.appState.articleScrollY = 0;
                        InoReaderApp.appState.articleList.clear();

                        InoReaderApp.appState.draftTags = "";
                        InoReaderApp.appState.isPremium = false;
                        InoReaderApp.appState.searchQuery = "";
                        InoReaderApp.appState.searchApplied = false;
                        InoReaderApp.appState.isSummarized = false;

                        Fragment frag = new ArticlesFragment();

                        Bundle arguments = new Bundle();

                        arguments.putString("folder_id", InoReaderApp.appState.currentFeedId);
                        arguments.putString("item_id", InoReaderApp.appState.currentArticleId);
                        arguments.putString("item_title", InoReaderApp.appState.currentStreamTitle);
                        arguments.putString("item_url", InoReaderApp.appState.currentStreamUrl);

                        frag.setArguments(arguments);

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // slide_in_left with slide_out_right animates the swap as a move
                        // backwards; both branches use this pair.
                        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                        transaction.replace(R.id.users_frame, frag);
                        transaction.commitAllowingStateLoss();
                    } else if (currentFragment instanceof ArticlesFragment) {

                        UserListFragment frag = new UserListFragment();

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                        transaction.replace(R.id.users_frame, frag);
                        transaction.commitAllowingStateLoss();
                    }
                }
            }

            // Every back path returns true, so the default handler never also finishes the
            // activity.
            return true;
        } else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Every item except the toolbar's up arrow goes to the default handling.
        if (id != android.R.id.home) {

            return super.onOptionsItemSelected(item);
        } else {

            KeyEvent fakeEvent = null;

            // The back branch of onKeyUp reads only keyCode and never the event, so passing null
            // routes the up arrow through the same pop logic safely.
            onKeyUp(KeyEvent.KEYCODE_BACK, fakeEvent);

            return true;
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {

        // Returns true without changing any item.
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Reporting happens on every resume while the setting is on; the cast relies on the
        // application object being an InoReaderApp.
        if (InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp application = (InoReaderApp) getApplication();
            application.trackScreenView("Edit Subscriptions Screen");
        }
    }
}
