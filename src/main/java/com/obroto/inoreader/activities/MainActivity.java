/*
 * Builds the drawer-based main screen and decides what it shows. onCreate takes the first source
 * that applies: a stream and article read back from saved_state.map, the notification marker
 * "/article/", a pending start id, or else the all-articles root stream. Each choice writes the
 * current feed, item, title and url into InoReaderApp.appState, and an ArticlesFragment then gets
 * the same four values as arguments. showStartItem resolves a stream id against fixed ids, pinned
 * items, system items and the subscription list, or hands it to posted tasks. The back key, the
 * toolbar home button and dispatchKeyEvent switch fragments, toggle the drawer or page articles
 * with the volume keys, and account changes wipe local data and reset the shared session.
 */
package com.obroto.inoreader.activities;

import androidx.core.view.GravityCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.components.NavigationDrawerSwipeRefreshLayout;
import com.obroto.inoreader.customViews.ScrimInsetsFrameLayout;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoLoggedUser;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.services.SyncFeedsService;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import unnamed.AppActionTask;
import unnamed.AppBroadcastReceiver;
import unnamed.AppPreferences;
import unnamed.AppTask;
import unnamed.AppUtils2;
import unnamed.ArticlesFragment2;
import unnamed.KeyEventListener;
import unnamed.ArticlePagerAdapter2;
import unnamed.ArticleState;
import unnamed.ArticleTextUtils;
import unnamed.ArticlesFragment;
import unnamed.BackgroundTask;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import unnamed.BroadcastSender;
import unnamed.Callback;
import unnamed.CatalogFragment;
import androidx.fragment.app.FragmentTransaction;
import unnamed.DialogButtonListener;
import unnamed.DialogClickListener2;
import unnamed.DiscoverFragment;
import androidx.core.content.ContextCompat;
import unnamed.DrawerToggleRunnable;
import unnamed.DrawerToggle;
import unnamed.FeedListFragment;
import androidx.fragment.app.FragmentManager;
import unnamed.GlobalLayoutTask;
import unnamed.KeyHelpDialog;
import unnamed.LoadingFragment;
import unnamed.LocaleWrapper;
import unnamed.Logger2;
import unnamed.MainTaskRunner;
import unnamed.MultiRoleHolder;
import unnamed.OfflineItem;
import unnamed.OrientationTracker;
import unnamed.PageFragment;
import unnamed.Purchase2;
import unnamed.ReaderSession;
import unnamed.ReaderUtils;
import unnamed.NameValuePair;
import unnamed.DialogContext;
import unnamed.ThemeColors;
import unnamed.ToastUtil;
import unnamed.TouchDispatcher;

/**
 * The main screen: it hosts the navigation drawer and swaps fragments in R.id.main_content_frame
 * based on the shared session state in InoReaderApp.appState.
 */
public class MainActivity extends AppCompatActivity implements Callback {

    /**
     * Set in onCreate only after the layout exists, so an onCreate that returns early for a
     * restored instance leaves it pointing at the previous activity or null. A later full onCreate
     * overwrites it. showErrorDialog, signOut and switchUserOrSignOut use it, not this, as their
     * context.
     */
    public static MainActivity       instance;

    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    public static NavigationDrawerFragment navigationDrawerFragment;

    public Toolbar                   toolbar;

    /**
     * Cached from getSupportFragmentManager in onCreate after the saved-instance return. The
     * fragment swaps in onCreate, showStartItem, setUpNewActiveUser and onKeyUp read it, so they
     * need a full onCreate to have run first.
     */
    public FragmentManager     fragmentManager;

    /**
     * Root view below the toolbar. toggleFullScreen changes its top margin, and showStartItem
     * posts to its message queue when an id is not found.
     */
    public LinearLayout              mainView;

    /**
     * Holds the main content frame, and the global layout listener is attached to its view tree
     * observer. onConfigurationChanged treats a null value as a sign that onCreate returned before
     * building the layout.
     */
    public FrameLayout               container;

    public FrameLayout               contentFrame;

    /**
     * Starts true so the first onStart only clears it. Every later onStart asks a shown
     * ArticlesFragment to load more articles.
     */
    public boolean                   firstStart = true;

    /**
     * Language the activity was created with. onResume compares it with
     * InoReaderApp.settings.language to notice a change made while the activity was hidden.
     * setUpNewActiveUser refreshes it so that a switch of account does not count as a change.
     */
    public String                    appLanguage;

    /**
     * Stays null until onCreate registers a GlobalLayoutTask. onConfigurationChanged adds its own
     * listener only while this is still null, so at most one listener is added by these two paths.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;

    /**
     * Created near the end of onCreate, enabled in onStart and disabled in onStop. The null checks
     * cover an onCreate that returned before reaching it.
     */
    public OrientationTracker        orientationListener;
    /**
     * The value last passed to applyOrientation. It is stored even when multi-window mode skips
     * the rest of that method.
     */
    public int                       orientation;

    /**
     * Registered with the local broadcast manager for the single action
     * "com.obroto.inoreader.UPGRARDE_ACCOUNT" and unregistered in onDestroy.
     */
    public AppBroadcastReceiver      broadcastReceiver;

    public LocalBroadcastManager           localBroadcastManager;
    /**
     * Ordinal of this activity among all created in the process, taken from instanceCounter at the
     * start of onCreate. For example, the third creation gets 3.
     */
    public int                       instanceNumber;

    /**
     * Static and shared by every instance. This class only increments it, so it counts creations
     * and not live activities.
     */
    public static int                instanceCounter = 0;
    /** Nav drawer layout */
    public static DrawerLayout       drawerLayout;

    /**
     * showStartItem resets it to false once it finds a stream. Nothing in this class sets it to
     * true.
     */
    public boolean                   startItemRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The log records whether the system passed a saved bundle, which decides the early-return
        // path below.
        Logger2.debug("INOREADER", "MainActivity onCreate: " + savedInstanceState);

        // Numbered before anything else, so an onCreate that returns early for a restored instance
        // still uses up a number.
        instanceNumber = ++instanceCounter;

        // The locale from settings is forced into a copy of the current configuration before
        // super.onCreate, so that views inflated from here on use it. attachBaseContext has
        // already wrapped the base context with the same language.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        AppPreferences settings = InoReaderApp.settings;
        appLanguage = settings.language;
        configuration.locale = settings.getLocale();

        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        // super.onCreate runs after the locale update so that fragments restored by the framework
        // also see the forced locale.
        super.onCreate(savedInstanceState);

        // Registered before the saved-instance check, so even an instance that only restarts the
        // app is known to InoReaderApp.
        InoReaderApp.registerActivity(this);

        // A MainTaskRunner with code 0 runs 1200 ms later on the shared main handler. It is posted
        // before the early return, so it is queued on that path too.
        InoReaderApp.mainHandler.postDelayed(new MainTaskRunner(this, 0), 1200);

        // A non-null bundle means the system recreated this activity. The fragment restored in the
        // content frame is reattached and committed, the app is restarted, and onCreate returns
        // without setting a layout or filling any field below. Any exception on the way ends
        // onCreate the same way, silently.
        if (savedInstanceState != null) {
            // Reattach the fragment restored by the fragment manager
            try {
                FragmentManager manager = this.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                Fragment currentFragment = this.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
                fragmentTransaction.attach(currentFragment);
                fragmentTransaction.commit();
                InoReaderApp.restartApp(this);
                return;
            }
            catch (Exception ex) {
                return;
            }
        }

        // The layout must be set before any findViewById below. Otherwise every lookup returns
        // null and the casts and calls that follow fail.
        setContentView(R.layout.activity_main_decor);

        mainView = (LinearLayout) findViewById(R.id.main_view);
        container = (FrameLayout) findViewById(R.id.container);
        contentFrame = (FrameLayout) container.findViewById(R.id.main_content_frame);
        // The static instance is published only now that its views exist, so other code that reads
        // it can reach mainView and container.
        instance = this;

        // The reader session is set up once per process. Later activities skip the call.
        if (!ReaderSession.isInitialized())
            ReaderSession.initialize();

        // Hands the new activity to the shared app state before the toolbar, drawer and content
        // are built.
        InoReaderApp.appState.attachActivity(instance);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // add touch callback
        toolbar.setOnTouchListener(new TouchDispatcher(13, this));
        // The Toolbar becomes the support action bar, so getSupportActionBar below returns a bar
        // that wraps it.
        setSupportActionBar(toolbar);
        Window window = getWindow();

        // Below Android 15 (VANILLA_ICE_CREAM), the window draws its own bar backgrounds: the
        // status bar gets the theme divider color and the navigation bar black. From Android 15
        // on, these colors are not set here, and a MainTaskRunner with code 2 is posted 500 ms
        // later instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            // The light-status bit is cleared first and the theme's flags are added after, so a
            // bit left by an earlier theme does not survive. For example, theme flags without that
            // bit leave the status icons light.
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
            window.setNavigationBarColor(Color.BLACK);
        }
        else {
            InoReaderApp.mainHandler.postDelayed(new MainTaskRunner(this, 2), 500);
        }

        // The decor view background follows the surface color of the current theme. applyTheme
        // updates it again when the theme changes.
        window.getDecorView().setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        // Zero elevation removes the shadow under the toolbar, so it blends with the
        // surface-colored content.
        getSupportActionBar().setElevation(0.f);

        fragmentManager = getSupportFragmentManager();
        getTitle();

        // Set up the drawer.
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // The drawer width comes from the navigation_drawer_width dimension. It is written into
        // the existing params object, which the next layout pass reads.
        ScrimInsetsFrameLayout scrimInsetsFrameLayout = (ScrimInsetsFrameLayout) findViewById(R.id.navigation_drawer_scream_insets);
        ViewGroup.LayoutParams params = scrimInsetsFrameLayout.getLayoutParams();
        params.width = (int)getResources().getDimension(R.dimen.navigation_drawer_width);

        // Set up the drawer.
        NavigationDrawerFragment drawerFragment = navigationDrawerFragment;
        // The drawer fragment and its swipe-refresh layout get the same DrawerLayout reference.
        // The toggle built just below reads it from the fragment, so this assignment has to come
        // first.
        DrawerLayout layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerFragment.getActivity().findViewById(R.id.navigation_drawer);
        drawerFragment.drawerLayout = layout;
        NavigationDrawerSwipeRefreshLayout swipeRefreshLayout = drawerFragment.swipeRefreshLayout;
        // The swipe-refresh layout is null when the fragment has not built it yet. In that case
        // only the fragment gets the layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.drawerLayout = layout;
        }
        ContextCompat.getDrawable(layout.getContext(), 2131165464);
        // A DrawerToggle is built for the fragment and stored on it. If its indicator starts
        // enabled, its homeAsUpIndicator is put on the platform action bar, and then the flag is
        // turned off. The null check matters because getActionBar returns the platform bar, not
        // the support toolbar set above.
        DrawerToggle drawerToggle = new DrawerToggle(drawerFragment, drawerFragment.getActivity(), drawerFragment.drawerLayout);
        drawerFragment.drawerToggle = drawerToggle;
        if (drawerToggle.drawerIndicatorEnabled) {
            Drawable indicator = drawerToggle.homeAsUpIndicator;
            ActionBar actionBar = drawerToggle.activity.getActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(indicator);
                actionBar.setHomeActionContentDescription(0);
            }
            drawerToggle.drawerIndicatorEnabled = false;
        }
        // The drawer opens by itself only when the user has not yet learned it and the fragment
        // has no saved state. Later launches start with it closed.
        if (!drawerFragment.drawerLearned && !drawerFragment.hasSavedState) {
            drawerFragment.openDrawer();
        }
        // Posting to the drawer layout defers the runnable until after the layout is attached and
        // measured.
        drawerFragment.drawerLayout.post(new DrawerToggleRunnable(drawerFragment, 0));
        // The toggle becomes the drawer listener, so open and close events reach it.
        drawerFragment.drawerLayout.setDrawerListener(drawerFragment.drawerToggle);
        // The static drawerLayout refers to the same view as drawerFragment.drawerLayout.
        // applyOrientation, the full-screen methods and the settings menu item use this static
        // copy.
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

        // The receiver is registered only with the app's local broadcast manager, for the one
        // action in the filter. onDestroy unregisters it.
        broadcastReceiver = new AppBroadcastReceiver(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obroto.inoreader.UPGRARDE_ACCOUNT");

        localBroadcastManager.registerReceiver(broadcastReceiver, filter);

        Logger2.debug("INOREADER", "Item_d: " + InoReaderApp.appState.currentArticleId + " showItemWithId: " + InoReaderApp.showItemWithId);

        // A BroadcastSender built with code 5 serves only as a holder for the fields read from the
        // saved map. Its fields are used only when loadedState ends up true.
        BroadcastSender localManager = new BroadcastSender(5);

        // The flag is read and cleared at once, so a later onCreate in the same process does not
        // read the file again unless something sets it anew.
        boolean reloadSaveState = InoReaderApp.restoreSavedState;
        InoReaderApp.restoreSavedState = false;

        boolean loadedState = false;

        // saved_state.map holds a serialized Map. Each of the keys folder_id, item_id, item_title,
        // item_url and article is optional and copied only if present. Any failure, including a
        // value of the wrong type, is logged, loadedState stays false and clearSavedState is
        // called.
        if (reloadSaveState) {
            FileInputStream fileStream = null;
            try {
                fileStream = new FileInputStream(InoReaderApp.appContext.getFilesDir() + "/saved_state.map");
                ObjectInputStream objectStream = new ObjectInputStream(fileStream);
                Map map = (Map) objectStream.readObject();
                // Closing the object stream also closes the file stream it wraps. The finally
                // block closes the file stream again in case the object stream was never built,
                // and ignores any error from that.
                objectStream.close();

                if (map.containsKey("folder_id")) {
                    localManager.folderId = (String) map.get("folder_id");
                }
                if (map.containsKey("item_id")) {
                    localManager.itemId = (String) map.get("item_id");
                }
                if (map.containsKey("item_title")) {
                    localManager.itemTitle = (String) map.get("item_title");
                }
                if (map.containsKey("item_url")) {
                    localManager.itemUrl = (String) map.get("item_url");
                }
                if (map.containsKey("article")) {
                    localManager.article = (InoFeedArticle) map.get("article");
                }
                // Set only after every read and cast has succeeded, so a partial read counts as no
                // saved state.
                loadedState = true;
            }
            catch (ClassNotFoundException ex) {
                Logger2.error("INOREADER", "loadState: ClassNotFoundException " + ex.toString());
            }
            catch (Exception ex) {
                Logger2.error("INOREADER", "loadState: Exception " + ex.toString());
            }
            finally {
                if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (Exception ex) {
                    }
                }
            }

            if (!loadedState) {
                BroadcastSender.clearSavedState();
            }
        }

        // The saved state is used only when item_id is present and non-empty. A map with only a
        // folder or an article falls through to the notification, start-item and default checks
        // below.
        if (loadedState && localManager.itemId != null && localManager.itemId.length() > 0) {

            // First load state for current selected menu item
            Logger2.debug("INOREADER", "Load from saved state: " + localManager.itemId);

            // Missing folder, title or url become empty strings, so the fragment arguments below
            // never carry null for them.
            InoReaderApp.appState.currentFeedId = localManager.folderId != null ? localManager.folderId : "";
            InoReaderApp.appState.currentArticleId = localManager.itemId;
            InoReaderApp.appState.currentItemTitle = localManager.itemTitle != null ? localManager.itemTitle : "";
            InoReaderApp.appState.currentItemUrl = localManager.itemUrl != null ? localManager.itemUrl : "";

            // Paging, filter, unread and selection fields are reset, so the restored stream starts
            // from its first page and first article.
            InoReaderApp.appState.streamContinuation = "";
            InoReaderApp.appState.unreadCount = 0;
            InoReaderApp.appState.streamFilter = "";
            InoReaderApp.appState.filterApplied = false;
            InoReaderApp.appState.isFullContent = false;
            InoReaderApp.appState.selectedIndex = 0;
            // showItemWithId is cleared so that a pending id does not override the restored
            // stream. pendingStartItem, checked further down, still can.
            InoReaderApp.showItemWithId = "";

            // The drawer closes without animation so the restored content shows at once. This
            // fragment, unlike the one in showStartItem, is not guarded against a missing drawer
            // layout.
            navigationDrawerFragment.drawerLayout.closeDrawer(GravityCompat.START, false);

            // Then load the stored article or the article list

            if (localManager.article != null) {
                // The list holds only the stored article and is marked fully loaded, so it does
                // not page further. onKeyUp checks restoredState when leaving the article and then
                // clears the list so that the stream loads in full.
                InoReaderApp.appState.restoredState = localManager;
                InoReaderApp.appState.articleList.add(localManager.article);
                InoReaderApp.appState.allArticlesLoaded = true;

                InoReaderApp.reloadArticleList = true;

                // The fragment reads its stream from four string arguments copied from appState.
                // commitAllowingStateLoss does not throw if the activity's state has already been
                // saved, but the swap is then lost on a later restore.
                Fragment fragment = new ArticlesFragment();
                Bundle args = new Bundle();
                args.putString("folder_id", InoReaderApp.appState.currentFeedId);
                args.putString("item_id", InoReaderApp.appState.currentArticleId);
                args.putString("item_title", InoReaderApp.appState.currentItemTitle);
                args.putString("item_url", InoReaderApp.appState.currentItemUrl);
                fragment.setArguments(args);
                FragmentManager manager = fragmentManager;
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.replace(R.id.main_content_frame, fragment);
                fragmentTransaction.commitAllowingStateLoss();

                // The page activity opens over this screen to show the restored article, while the
                // list fragment sits underneath.
                Intent sintent = new Intent(getApplicationContext(), PageActivity.class);
                startActivity(sintent);

            } else {
                // No stored article, so the list is emptied and marked not fully loaded. The new
                // ArticlesFragment then fetches the restored stream from its start.
                Logger2.debug("INOREADER", "====== RESTORE ARTICLE LIST: " + InoReaderApp.appState.currentArticleId);
                InoReaderApp.appState.articleList.clear();
                InoReaderApp.appState.allArticlesLoaded = false;

                InoReaderApp.reloadArticleList = true;

                Fragment fragment = new ArticlesFragment();
                Bundle args = new Bundle();
                args.putString("folder_id", InoReaderApp.appState.currentFeedId);
                args.putString("item_id", InoReaderApp.appState.currentArticleId);
                args.putString("item_title", InoReaderApp.appState.currentItemTitle);
                args.putString("item_url", InoReaderApp.appState.currentItemUrl);
                fragment.setArguments(args);
                FragmentManager manager = fragmentManager;
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.replace(R.id.main_content_frame, fragment);
                fragmentTransaction.commitAllowingStateLoss();

            }
        } else

        // Load articles for notification
        if (InoReaderApp.appState.currentArticleId.equals("/article/")) {

            // currentArticleId equal to "/article/" marks a launch from a notification, so the
            // value must not be null at this point. The feed id and url set elsewhere are kept,
            // and only the title and the paging fields are reset.
            Logger2.debug("INOREADER", "Notification article: " + InoReaderApp.appState.cacheManager.link);

            InoReaderApp.showItemWithId = "";

            InoReaderApp.appState.allArticlesLoaded = false;
            InoReaderApp.appState.streamContinuation = "";
            InoReaderApp.appState.unreadCount = 0;
            InoReaderApp.appState.streamFilter = "";
            InoReaderApp.appState.filterApplied = false;
            InoReaderApp.appState.isFullContent = false;
            InoReaderApp.appState.selectedIndex = 0;
            InoReaderApp.appState.currentItemTitle = "";

            // Closed without animation, as on the restore path, so the content shows straight
            // away.
            navigationDrawerFragment.drawerLayout.closeDrawer(GravityCompat.START, false);

            Fragment fragment = new ArticlesFragment();
            Bundle args = new Bundle();
            args.putString("folder_id", InoReaderApp.appState.currentFeedId);
            args.putString("item_id", InoReaderApp.appState.currentArticleId);
            args.putString("item_title", InoReaderApp.appState.currentItemTitle);
            args.putString("item_url", InoReaderApp.appState.currentItemUrl);
            fragment.setArguments(args);
            FragmentManager manager = fragmentManager;
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.replace(R.id.main_content_frame, fragment);
            fragmentTransaction.commitAllowingStateLoss();

            // The page activity opens over the list to show the notified article.
            Intent sintent = new Intent(getApplicationContext(), PageActivity.class);
            startActivity(sintent);

        }
        else if (InoReaderApp.showItemWithId != null && !InoReaderApp.showItemWithId.isEmpty()) {

            // Any non-empty id, including the home state id, is handed to showStartItem, which
            // resolves it and clears it only when it finds a stream.
            Logger2.debug("INOREADER", "Start item: " + InoReaderApp.showItemWithId);

            if (InoReaderApp.showItemWithId.equals("state/com.google/home") ) {
                showStartItem();
            }
            else {
                // Load selected item
                showStartItem();
            }

        }
        else {

            // Default launch: the root stream with the localized all-articles title. Both feed and
            // item ids are the root id, and the url is empty.
            InoReaderApp.appState.currentFeedId = "state/com.google/root";
            InoReaderApp.appState.currentArticleId = "state/com.google/root";
            InoReaderApp.appState.currentItemTitle = getResources().getString(R.string.item_all_articles);
            InoReaderApp.appState.currentItemUrl = "";

            InoReaderApp.appState.allArticlesLoaded = false;
            InoReaderApp.appState.streamContinuation = "";
            InoReaderApp.appState.unreadCount = 0;
            InoReaderApp.appState.streamFilter = "";
            InoReaderApp.appState.filterApplied = false;
            InoReaderApp.appState.articleList.clear();
            InoReaderApp.showItemWithId = "";

            // Tells the list to reload. showStartItem and the saved-state paths set the same flag
            // before swapping in a list fragment.
            InoReaderApp.reloadArticleList = true;

                // Same fragment setup as the other launch paths. Only the values in appState
                // differ.
                Fragment fragment = new ArticlesFragment();
                Bundle args = new Bundle();
                args.putString("folder_id", InoReaderApp.appState.currentFeedId);
                args.putString("item_id", InoReaderApp.appState.currentArticleId);
                args.putString("item_title", InoReaderApp.appState.currentItemTitle);
                args.putString("item_url", InoReaderApp.appState.currentItemUrl);
                fragment.setArguments(args);
                FragmentManager manager = fragmentManager;
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.replace(R.id.main_content_frame, fragment);
                fragmentTransaction.commitAllowingStateLoss();
        }

        // A pending start item runs after whichever launch path ran above, so its stream replaces
        // the one just shown. It is copied into showItemWithId and cleared before showStartItem
        // runs, so a later onCreate does not replay it.
        if (!ArticleTextUtils.isBlank(InoReaderApp.appState.pendingStartItem)) {
            InoReaderApp.showItemWithId = InoReaderApp.appState.pendingStartItem;
            InoReaderApp.appState.pendingStartItem = "";
            showStartItem();
        }
        else if (InoReaderApp.appState.showMediaPending) {

            // The pending-media flag is cleared before a MainTaskRunner with code 3 is posted 500
            // ms later. At most one of pendingStartItem and the media task runs per onCreate.
            InoReaderApp.appState.showMediaPending = false;

            InoReaderApp.mainHandler.postDelayed(new MainTaskRunner(this, 3), 500);

        }

        // Applies the current orientation, which also resets the system bar flags to the theme's
        // flags outside multi-window mode.
        applyOrientation(InoReaderApp.getScreenOrientation(instance));

        // GlobalLayoutTask with code 0 watches layout passes of the container. Keeping the
        // reference in the field stops onConfigurationChanged from adding a second one.
        this.globalLayoutListener = new GlobalLayoutTask(this, 0);
        container.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // Below Android 7.1 (N_MR1), syncing runs as a started SyncFeedsService. From 7.1 on,
        // InoReaderApp.scheduleSyncJob is used. setUpNewActiveUser and switchUserOrSignOut follow
        // the same split.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            startService(new Intent(getApplicationContext(), SyncFeedsService.class));
        }
        else {
            InoReaderApp.scheduleSyncJob();
        }

        // Created after the onStart check that enables it has been written but before that first
        // onStart runs, so the first start does enable it.
        this.orientationListener = new OrientationTracker(this, instance);

        // A pending login id starts an async login with a progress indicator. The id is cleared
        // after the call is issued, so the login is not repeated on the next onCreate.
        if (!ArticleTextUtils.isBlank(InoReaderApp.appState.pendingLoginId)) {
            String id = InoReaderApp.appState.pendingLoginId;
            AppUtils2.showProgress(instance);
            InoReaderApp.appState.loginAsync(id, null, new MultiRoleHolder(27, this));
            InoReaderApp.appState.pendingLoginId = "";
        }

        // Only the first stored purchase is checked. Its fields are concatenated into a JSON
        // object in which token, order id, package and product are quoted strings, time and state
        // are bare numbers, and the two flags are the literals true or false.
        if (InoReaderApp.appState.purchaseCheckPending) {
            ArrayList<Purchase2> purchases = InoReaderApp.database.getPurchases();

            if (purchases.size() > 0) {
                Purchase2 purchase = purchases.get(0);
                String purchaseJson = "{\"purchaseToken\":\"" + purchase.token + "\",\"orderId\":\"" + purchase.orderId + "\"," +
                        "\"packageName\":\"" + purchase.packageName + "\",\"productId\":\"" + purchase.productId + "\",\"purchaseTime\":" + purchase.purchaseTime + "," +
                        "\"purchaseState\":" + purchase.purchaseState + ",\"autoRenewing\":" + ( purchase.autoRenewing ? "true" : "false" ) +
                        ",\"acknowledged\":" + ( purchase.acknowledged ? "true" : "false" ) + "}";
                // A one-element array handed to the BackgroundTask together with the JSON and the
                // purchase. The task runs on a new plain thread, off the main thread, after a
                // progress indicator is shown.
                final String[] result = new String[1];
                AppUtils2.showProgress(instance);
                Thread t = new Thread(new BackgroundTask(this, purchaseJson, result, purchase, 3));
                t.start();
            }
        }
    }

    /**
     * Runs before onCreate. A non-empty language from settings wraps the base context in that
     * locale, while an empty one keeps the system locale. onCreate applies the same language again
     * through the resources configuration.
     */
    @Override
    public void attachBaseContext(Context base) {
        Context context;

        if (InoReaderApp.settings.language.length() > 0) {
            context = LocaleWrapper.wrap(base, InoReaderApp.settings.language);
        } else {
            context = base;
        }
        super.attachBaseContext(context);
    }

    @Override
    public void scrollToTop() {
        // The call is forwarded only to a content fragment that implements Callback. For any other
        // fragment, or none, scrolling to the top does nothing.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        if (current instanceof Callback)
            ((Callback)current).scrollToTop();
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // An IndexOutOfBoundsException raised while dispatching a generic motion event is logged,
        // and the event is reported as handled instead of crashing the activity.
        try {
            return super.dispatchGenericMotionEvent(event);
        } catch (IndexOutOfBoundsException ex) {
            Logger2.warn("INOREADER", "dispatchGenericMotionEvent: " + ex.toString());
            return true;
        }
    }

    /**
     * Recolors the system bars, decor background and toolbar from ThemeColors.currentTheme.
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, which retints the menu icons and
     * the up arrow.
     */
    public void applyTheme() {
        Logger2.debug("INOREADER", "MainActivity setTheme");

        View decorView = getWindow().getDecorView();
        // As in onCreate, the light-status bit is cleared before the theme's flags are added, so
        // switching from a light to a dark theme removes it.
        int uiOptions = decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);

        // Below Android 15 only the navigation bar color is set, to black. From Android 15 on,
        // both bars take the surface color and the flags computed above are replaced. Theme 0 gets
        // light status and navigation bars with layout-behind flags, while any other theme gets
        // the layout flags only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setNavigationBarColor(Color.BLACK);
        } else {
            getWindow().setStatusBarColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            getWindow().setNavigationBarColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            if(ThemeColors.currentTheme == 0) uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            else uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        decorView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);


        androidx.appcompat.app.ActionBar appBar = getSupportActionBar();

        if (appBar != null) {
            // The toolbar background is reset to the surface color whenever a support action bar
            // exists.
            appBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.surfaceColors[ThemeColors.currentTheme]));
        }

        invalidateOptionsMenu();
    }

    @Override
    public void onThemeChanged() {
        // The activity's own colors are applied before the content fragment is told, so the
        // fragment sees the updated window colors.
        applyTheme();

        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        if (current instanceof Callback)
            ((Callback)current).onThemeChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called for configuration changes the activity handles itself, without being recreated.
        super.onConfigurationChanged(newConfig);

        Logger2.debug("INOREADER", "=== MainActivity onConfigurationChanged: " + newConfig.orientation + "["+container+"]");

        // A null container means onCreate returned before building the layout, and then nothing
        // here runs.
        if (container != null) {
            applyOrientation(newConfig.orientation);

            // A GlobalLayoutTask with code 1 is added only if none is registered. After a full
            // onCreate the code 0 listener already fills this field.
            if (this.globalLayoutListener == null) {
                this.globalLayoutListener = new GlobalLayoutTask(this, 1);
                container.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }

            // From Android 10 (Q) on, the theme is recomputed from the new configuration, which
            // carries the system dark-mode state, and then reapplied to the activity and the
            // drawer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ThemeColors.applyThemeWithConfig(InoReaderApp.settings.appTheme, InoReaderApp.settings.flagThemeAmoled, InoReaderApp.settings.flagThemeAuto, newConfig);
                applyTheme();
                navigationDrawerFragment.applyTheme(false);
            }
        }
    }

    @Override
    public void onStart() {
        Logger2.debug("INOREADER", "MainActivity onStart: " + this.firstStart);

        super.onStart();

        // The orientation is reapplied and the tracker enabled on every start, so the tracker runs
        // only between onStart and onStop.
        applyOrientation(InoReaderApp.getScreenOrientation(instance));

        if (this.orientationListener != null) {
            this.orientationListener.enable();
        }

        // The first start after creation only clears the flag. A later start, for example after
        // returning from another activity, asks a shown ArticlesFragment to load more articles.
        if (this.firstStart) {
            this.firstStart = false;
        } else {

            Fragment cragment = getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
            if (cragment instanceof ArticlesFragment) {
                ArticlesFragment arfragment = (ArticlesFragment)cragment;
                arfragment.loadMoreArticles();
            }

        }

        // The theme is refreshed on every start, so a theme changed elsewhere shows when the user
        // comes back.
        onThemeChanged();
    }

    @Override
    public void onStop() {
        Logger2.debug("INOREADER", "MainActivity onStop");

        super.onStop();
        if (this.orientationListener != null) {
            // Disabled on stop to match the enable in onStart.
            this.orientationListener.disable();
        }

    }

    public void showErrorDialog(String title, String error) {

        // Built on the static instance with the dialog theme for the current theme index.
        // Cancelable is false, so only the close button dismisses it, and the title argument is
        // not shown.
        AlertDialog.Builder cdlgBuilder = new AlertDialog.Builder(instance, ThemeColors.dialogThemes[ThemeColors.currentTheme]);

        cdlgBuilder.setTitle(null)
                .setMessage(error)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.about_close), new DialogButtonListener(23));

        AlertDialog dialog = cdlgBuilder.create();

        dialog.show();

    }

    /**
     * Records the orientation, shows the toolbar unless search mode is on, and outside
     * multi-window mode makes the drawer fit system windows and resets the decor flags to the
     * theme's flags only. That reset also removes flags set by the full-screen methods.
     */
    public void applyOrientation(int orientationValue) {
        // isInMultiWindowMode exists only from Android 7.0 (N). The version check short-circuits
        // before the call on older releases.
        boolean splitScreenState = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && isInMultiWindowMode();

        this.orientation = orientationValue;

        if (!InoReaderApp.appState.searchMode) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
        }

        if (!splitScreenState) {

            // The static drawerLayout is null until a full onCreate has set it, and then the
            // window handling is skipped.
            View view = drawerLayout;

            if (view != null) {

                view.setFitsSystemWindows(true);
                getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
            }
        }

    }

    /** Redraws the drawer's user header and tree (after a load was cut short). */
    public void refreshDrawer() {
        // The static drawer fragment may be missing when no full onCreate has run, and then the
        // call does nothing.
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.updateHeader();
            navigationDrawerFragment.refreshTree(false);
        }
    }

    /** Set while the loading screen shows; cleared once an article is opened from the list. */
    public boolean loading;

    /**
     * Only stores the flag. Nothing else happens when it changes.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** Opens the stream a pending action asked for (InoReaderApp.pendingAction) and clears it. */
    public void handlePendingAction() {
        // The action is moved into showItemWithId and cleared before showStartItem runs, since
        // that method reads only showItemWithId.
        InoReaderApp.showItemWithId = InoReaderApp.pendingAction;
        InoReaderApp.pendingAction = "";
        showStartItem();
    }

    /**
     * Resolves InoReaderApp.showItemWithId. Fixed ids set a stream with a localized title, a few
     * ids instead open the tag list or post a task and return, and anything else is looked up by
     * label in pinned items, system items and then the subscription list. A match resets the
     * paging fields, clears the id and swaps in an ArticlesFragment. A miss keeps the id and posts
     * a MainTaskRunner with code 1. A null or empty id does nothing.
     */
    public void showStartItem() {

        Logger2.debug("===---===", "showStartItem: " + InoReaderApp.showItemWithId);

        boolean itemFound = false;

        if (InoReaderApp.showItemWithId != null && !InoReaderApp.showItemWithId.isEmpty()) {

            // The reading list maps to the root stream and not to its own id. For example,
            // "state/com.google/reading-list" sets currentFeedId and currentArticleId to
            // "state/com.google/root".
            if (InoReaderApp.showItemWithId.equals("state/com.google/reading-list")) {

                itemFound = true;

                InoReaderApp.appState.currentFeedId = "state/com.google/root";
                InoReaderApp.appState.currentArticleId = "state/com.google/root";
                InoReaderApp.appState.currentItemTitle = getResources().getString(R.string.item_all_articles);
                InoReaderApp.appState.currentItemUrl = "";
            }
            else if (InoReaderApp.showItemWithId.equals("state/com.google/starred")) {

                InoReaderApp.appState.currentFeedId = "state/com.google/starred";
                InoReaderApp.appState.currentArticleId = "state/com.google/starred";
                InoReaderApp.appState.currentItemTitle = getResources().getString(R.string.text_read_later);
                InoReaderApp.appState.currentItemUrl = "";
                itemFound = true;

            }
            else if (InoReaderApp.showItemWithId.equals("state/com.google/annotated")) {

                InoReaderApp.appState.currentFeedId = "state/com.google/annotated";
                InoReaderApp.appState.currentArticleId = "state/com.google/annotated";
                InoReaderApp.appState.currentItemTitle = getResources().getString(R.string.item_annotated);
                InoReaderApp.appState.currentItemUrl = "";
                itemFound = true;

            }
            else if (InoReaderApp.showItemWithId.equals("state/com.google/recently-read")) {

                InoReaderApp.appState.currentFeedId = "state/com.google/recently-read";
                InoReaderApp.appState.currentArticleId = "state/com.google/recently-read";
                InoReaderApp.appState.currentItemTitle = getResources().getString(R.string.item_recently_read);
                InoReaderApp.appState.currentItemUrl = "";
                itemFound = true;

            }
            else if (InoReaderApp.showItemWithId.equals("state/com.google/saved-web-pages")) {

                InoReaderApp.appState.currentFeedId = "state/com.google/saved-web-pages";
                InoReaderApp.appState.currentArticleId = "state/com.google/saved-web-pages";
                InoReaderApp.appState.currentItemTitle = getResources().getString(R.string.item_saved_web_pages);
                InoReaderApp.appState.currentItemUrl = "";
                itemFound = true;

            }
            else if (InoReaderApp.showItemWithId.equals("state/com.google/tag/list")) {

                // The tag list opens inside the drawer. The method returns with appState untouched
                // and showItemWithId still set.
                navigationDrawerFragment.openTagList();
                return;

            }
            else if (InoReaderApp.showItemWithId.equals("state/com.google/tags")) {

                InoReaderApp.appState.currentFeedId = "state/com.google/tags";
                InoReaderApp.appState.currentArticleId = "state/com.google/tags";
                InoReaderApp.appState.currentItemTitle = getResources().getString(R.string.item_all_tagged_articles);
                InoReaderApp.appState.currentItemUrl = "";
                itemFound = true;

            }
            else if (InoReaderApp.showItemWithId.equals("state/com.google/searches")) {

                InoReaderApp.appState.currentFeedId = "state/com.google/searches";
                InoReaderApp.appState.currentArticleId = "state/com.google/searches";
                InoReaderApp.appState.currentItemTitle = getResources().getString(R.string.item_active_searches);
                InoReaderApp.appState.currentItemUrl = "";
                itemFound = true;

            }
            else if (InoReaderApp.showItemWithId.equals("user/-/state/com.google/broadcast")) {
                InoReaderApp.appState.currentFeedId = "user/-/state/com.google/broadcast";
                InoReaderApp.appState.currentArticleId = "user/-/state/com.google/broadcast";
                InoReaderApp.appState.currentItemTitle = getResources().getString(R.string.text_my_channel);
                InoReaderApp.appState.currentItemUrl = "";
                itemFound = true;
            }
            else if (InoReaderApp.showItemWithId.equals("state/com.google/rules")) {
                // Rules, highlighters, service status and contact support each post an AppTask
                // with their own code, 18 to 21. The id is cleared first so that a later call does
                // not replay it, and the fragment swap and reload flag are skipped.
                InoReaderApp.showItemWithId = "";
                InoReaderApp.mainHandler.post(new AppTask(18));
                return;
            }
            else if (InoReaderApp.showItemWithId.equals("state/com.google/highlighters")) {
                InoReaderApp.showItemWithId = "";
                InoReaderApp.mainHandler.post(new AppTask(19));
                return;
            }
            else if (InoReaderApp.showItemWithId.equals("state/com.google/service-status")) {
                InoReaderApp.showItemWithId = "";
                InoReaderApp.mainHandler.post(new AppTask(20));
                return;
            }
            else if (InoReaderApp.showItemWithId.equals("state/com.google/contact-support")) {
                InoReaderApp.showItemWithId = "";
                InoReaderApp.mainHandler.post(new AppTask(21));
                return;
            }
            else if (InoReaderApp.showItemWithId.startsWith("settings")) {
                String path = null;
                if (InoReaderApp.showItemWithId.startsWith("settings/")) {
                    path = InoReaderApp.showItemWithId.substring(InoReaderApp.showItemWithId.indexOf("/") + 1);
                }
                InoReaderApp.showItemWithId = "";
                InoReaderApp.mainHandler.post(new AppActionTask(path, 2));
                return;
            }
            else if (InoReaderApp.showItemWithId.startsWith("trending")  || InoReaderApp.showItemWithId.startsWith("discover")) {
                // Trending and discover ids keep their full text as the path and are posted with
                // code 3 after showItemWithId is cleared.
                String path = InoReaderApp.showItemWithId;
                InoReaderApp.showItemWithId = "";
                InoReaderApp.mainHandler.post(new AppActionTask(path, 3));
                return;
            }
            if( !itemFound ) {
                // Lookup order is the fixed ids above, then pinned items, then extra items, then
                // the subscription list. The first list that matches wins.
                for (Object item : InoReaderApp.appState.pinnedItems) {
                    // Every element of pinnedItems is cast to ArticleState, and a match copies its
                    // label into both ids and its link into the title.
                    ArticleState tag = (ArticleState) item;
                    if (InoReaderApp.showItemWithId.equals(tag.label)) {
                        itemFound = true;

                        InoReaderApp.appState.currentArticleId = tag.label;
                        InoReaderApp.appState.currentFeedId = tag.label;
                        InoReaderApp.appState.currentItemTitle = tag.link;
                        InoReaderApp.appState.currentItemUrl = "";
                        break;
                    }
                }
                if( !itemFound ) {
                    // Searched only when no pinned item matched. A match fills the fields the same
                    // way as a pinned item.
                    for (Object item : InoReaderApp.appState.systemItems) {
                        ArticleState tag = (ArticleState) item;
                        if (InoReaderApp.showItemWithId.equals(tag.label)) {
                            itemFound = true;

                            InoReaderApp.appState.currentArticleId = tag.label;
                            InoReaderApp.appState.currentFeedId = tag.label;
                            InoReaderApp.appState.currentItemTitle = tag.link;
                            InoReaderApp.appState.currentItemUrl = "";
                            break;
                        }
                    }
                }
            }

            if (!itemFound) {

                // The subscription list is searched last. A folder matches on its label, or on its
                // summary when the summary is not null, and the url comes from its source.
                Logger2.debug("===---===", "Main DB items size: " + InoReaderApp.appState.subscriptionList.size());

                for (ArticleState folder : InoReaderApp.appState.subscriptionList) {

                    if (InoReaderApp.showItemWithId.equals(folder.label) || (folder.summary != null && InoReaderApp.showItemWithId.equals(folder.summary))) {
                        itemFound = true;

                        // A folder loads by its own label. Any other entry loads by the id of its
                        // first category, or by its label when it has no entries. For example, a
                        // feed whose first entry id is "feed/x" gets currentFeedId "feed/x" and
                        // currentArticleId set to its label.
                        if (folder.thumbnail.equals("folder")) {
                            InoReaderApp.appState.currentFeedId = folder.label;
                        }
                        else {
                            // The thumbnail is compared with equals on the thumbnail itself, so
                            // every entry compared here needs a non-null thumbnail.
                            InoReaderApp.appState.currentFeedId = folder.entries.size() > 0 ? ((InoCategory) folder.entries.get(0)).id : folder.label;
                        }
                        InoReaderApp.appState.currentArticleId = folder.label;
                        InoReaderApp.appState.currentItemTitle = folder.link;
                        InoReaderApp.appState.currentItemUrl = folder.source;

                        break;
                    }
                }

            }

            // The flag is set whether or not a match was found.
            InoReaderApp.reloadArticleList = true;

            if (itemFound) {

                startItemRequested = false;

                // Closing the drawer is wrapped so that a missing drawer fragment or layout is
                // logged and the swap still happens.
                try {
                    navigationDrawerFragment.drawerLayout.closeDrawer(GravityCompat.START, false);
                } catch (Exception ex) {
                    Logger2.error("INOREADER", "showStartItem closeDrawer: " + ex.toString());
                }

                // Paging, filter and list state are reset, so the new stream loads from its first
                // page. The id is cleared only here, on success.
                InoReaderApp.appState.allArticlesLoaded = false;
                InoReaderApp.appState.streamContinuation = "";
                InoReaderApp.appState.unreadCount = 0;
                InoReaderApp.appState.streamFilter = "";
                InoReaderApp.appState.filterApplied = false;
                InoReaderApp.appState.articleList.clear();
                InoReaderApp.showItemWithId = "";

                Fragment fragment = new ArticlesFragment();
                Bundle args = new Bundle();
                args.putString("folder_id", InoReaderApp.appState.currentFeedId);
                args.putString("item_id", InoReaderApp.appState.currentArticleId);
                args.putString("item_title", InoReaderApp.appState.currentItemTitle);
                args.putString("item_url", InoReaderApp.appState.currentItemUrl);
                fragment.setArguments(args);
                FragmentManager manager = fragmentManager;
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.replace(R.id.main_content_frame, fragment);
                fragmentTransaction.commitAllowingStateLoss();

            }
            else {

                Logger2.debug("===---===", "showStartItem NOT FOUND: " + InoReaderApp.showItemWithId);

                // On a miss the id stays in showItemWithId, and a MainTaskRunner with code 1 goes
                // to mainView's message queue, running after work already queued there.
                mainView.post(new MainTaskRunner(this, 1));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Fragment fragment;

        // The toolbar home button toggles the drawer for the loading, discover, DialogContext and
        // article-list fragments, hiding the keyboard before it opens. For any other fragment it
        // acts as the back key.
        if (item.getItemId() == android.R.id.home) {

            fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_frame);

            if (fragment instanceof LoadingFragment || fragment instanceof DiscoverFragment || fragment instanceof DialogContext
                    || fragment instanceof ArticlesFragment) {

                if (!navigationDrawerFragment.isDrawerOpen()) {

                    hideKeyboard();

                    navigationDrawerFragment.openDrawer();

                }
                else {
                    navigationDrawerFragment.drawerLayout.closeDrawer(GravityCompat.START);
                }

            }
            else {
                // A null event is passed here. onKeyUp's back-key branch never reads the event and
                // always returns before reaching super.
                onKeyUp(KeyEvent.KEYCODE_BACK, null);
            }

            return true;
        }

        // The settings item only closes every open drawer and reports the item as handled.
        if (item.getItemId() == R.id.action_settings) {
            drawerLayout.closeDrawers();
            return true;
        }

        if (item.getItemId() == R.id.action_signout) {

            // With confirm set to true, signing out first asks the user in a dialog.
            signOut(true);

            return true;
        }
        if (item.getItemId() == R.id.action_about) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // While the drawer is open, or before the drawer fragment exists, the menu is left to the
        // default handling and nothing is tinted.
        if (navigationDrawerFragment == null || navigationDrawerFragment.isDrawerOpen()) {
            return super.onCreateOptionsMenu(menu);
        }

        androidx.appcompat.app.ActionBar appBar = getSupportActionBar();

        // Toolbar color
        appBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.surfaceColors[ThemeColors.currentTheme]));
        // With the up button on, the home item reaches onOptionsItemSelected as android.R.id.home.
        appBar.setDisplayHomeAsUpEnabled(true);// back button appearance

        try {
            @SuppressWarnings("deprecation")
            Drawable d = getResources().getDrawable(R.drawable.ic_navigation_expand_more);
            d.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            appBar.setHomeAsUpIndicator(d);
        }
        catch (Exception ex) {
        }

        // vertical menu color
        if (menu != null) {
            // Each icon already in the menu is mutated and tinted with the theme's secondary color
            // using SRC_IN, which keeps the icon's shape and replaces its color.
            for (int i = 0; i < menu.size(); ++i) {
                MenuItem item = menu.getItem(i);
                Drawable drawable = item.getIcon();
                if (drawable != null) {
                    drawable.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
                    item.setIcon(drawable);
                }
            }
        }

        // Returning true lets the menu be shown.
        return true;
    }

    /**
     * Wipes local data for the previous account, reloads settings, locale and theme for the new
     * one, resets the session to all articles, and restarts sync. Settings must be reloaded before
     * ThemeColors.apply and onThemeChanged read them.
     */
    public void setUpNewActiveUser() {

        // Local data is wiped before settings are reloaded, so nothing from the previous account
        // remains when the new account's settings and streams load.
        InoReaderApp.database.clearAll();

        SQLiteOpenHelper database = InoReaderApp.database;
        Logger2.verbose("INOREADER_DB", "DB== deleteAllArticles BEGIN");
        try {
            SQLiteDatabase writableDatabase = database.getWritableDatabase();
            writableDatabase.execSQL("PRAGMA synchronous=OFF");
            writableDatabase.delete("articles", "", null);
        } catch (Exception ex) {
            Logger2.error("INOREADER_DB", "DB deleteAllArticles exception: " + ex.toString());
        }
        Logger2.verbose("INOREADER_DB", "DB== deleteAllArticles END");

        // The starred stream is dropped and the new account's userId is stored as a parameter.
        InoReaderApp.database.deleteStream("state/com.google/starred");
        InoReaderApp.database.deleteStream("");
        InoReaderApp.database.setParamValue("userId", InoReaderApp.appState.userId);

        // An empty queue is saved and the changes are committed before the in-memory state is
        // reset.
        InoReaderApp.database.saveQueue(new Vector<>());
        InoReaderApp.database.commitChanges();

        // Progress on each offline item is reset to zero, since the stored articles were just
        // deleted.
        for (Object offlineItem : InoReaderApp.appState.offlineItems) {
            ((OfflineItem) offlineItem).progress = 0L;
        }

        Logger2.debug("INOREADER", "setUpNewActiveUser: " + InoReaderApp.appState.userId + " : " + InoReaderApp.appState.userKey);

        // When settingsLoaded is false after the reload, the fresh settings are written out at
        // once.
        InoReaderApp.settings = new AppPreferences(InoReaderApp.getSettingsPath());

        if (!InoReaderApp.settings.settingsLoaded)
            InoReaderApp.settings.saveSettings();

        // appLanguage is refreshed so that onResume does not see this change as a language switch
        // and recreate the activity.
        appLanguage = InoReaderApp.settings.language;
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.locale = InoReaderApp.settings.getLocale();

        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        InoReaderApp.appState.attachActivity(instance);
        // The theme is applied from the reloaded settings before onThemeChanged below repaints
        // with it.
        ThemeColors.applyTheme(InoReaderApp.settings.appTheme, InoReaderApp.settings.flagThemeAmoled, InoReaderApp.settings.flagThemeAuto);

        Logger2.debug("INOREADER", " =========== CLEAR 2");

        // The subscription list is cleared before the drawer is refreshed, so the drawer shows no
        // old folders.
        InoReaderApp.appState.subscriptionList.clear();

        navigationDrawerFragment.updateHeader();

        navigationDrawerFragment.refreshTree(false);

        InoReaderApp.appState.selectedIndex = 0;
        InoReaderApp.appState.articleList.clear();
        InoReaderApp.appState.itemCache.clear();
        // The session returns to the root stream. Here the url holds the root id and the title is
        // empty, unlike the default launch in onCreate.
        InoReaderApp.appState.currentFeedId = "state/com.google/root";
        InoReaderApp.appState.currentArticleId = "state/com.google/root";
        InoReaderApp.appState.currentItemTitle = "";
        InoReaderApp.appState.currentItemUrl = "state/com.google/root";

        InoReaderApp.appState.streamFilter = "";
        InoReaderApp.appState.filterApplied = false;
        InoReaderApp.appState.searchQuery = "";
        InoReaderApp.appState.searchMode = false;

        Fragment fragment;

        Logger2.debug("INOREADER", "===== ALL Articles");

        fragment = new ArticlesFragment();
        Bundle args = new Bundle();
        args.putString("folder_id", InoReaderApp.appState.currentFeedId);
        args.putString("item_id", InoReaderApp.appState.currentArticleId);
        args.putString("item_title", InoReaderApp.appState.currentItemTitle);
        args.putString("item_url", InoReaderApp.appState.currentItemUrl);
        fragment.setArguments(args);
        FragmentManager manager = fragmentManager;
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.main_content_frame, fragment);
        fragmentTransaction.commitAllowingStateLoss();

        // The replace is committed asynchronously, so onThemeChanged reaches whichever fragment is
        // attached at this moment.
        onThemeChanged();

        if (navigationDrawerFragment != null)
            navigationDrawerFragment.applyTheme(false);

        // Stop sync service and start again
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N_MR1) {
            stopService(new Intent(getApplicationContext(), SyncFeedsService.class));
            startService(new Intent(getApplicationContext(), SyncFeedsService.class));
        }
        else {
            InoReaderApp.scheduleSyncJob();
        }
    }

    public void switchUserOrSignOut() {

        // The userKey file in the app's files directory is deleted before either branch runs.
        File state = new File(instance.getFilesDir(), "userKey");

        state.delete();

        // With at least one other logged-in user, the first entry in loggedUsers becomes the
        // active account. With none, the app signs out completely and the activity finishes.
        if (InoReaderApp.appState.loggedUsers.size() > 0) {

            try {
                // The token-expired flag is cleared as its dialog is shown. The dialog and the
                // switch toast are wrapped so that a failure there does not stop the switch.
                if (InoReaderApp.tokenExpired) {
                    InoReaderApp.tokenExpired = false;
                    showErrorDialog(null, getResources().getString(R.string.login_token_expired));
                }

                String message = String.format(InoReaderApp.appContext.getResources()
                        .getString(R.string.switch_to_user), ((InoLoggedUser) InoReaderApp.appState.loggedUsers.get(0)).userName);
                ToastUtil.show(null, message,  ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);

            }
            catch (Exception ex) {

            }

            // Switch to the next logged in user
            InoReaderApp.appState.userId = ((InoLoggedUser) InoReaderApp.appState.loggedUsers.get(0)).userId;
            // Name, email, picture and key are copied from the same first entry as the user id.
            InoReaderApp.appState.userName = ((InoLoggedUser) InoReaderApp.appState.loggedUsers.get(0)).userName;
            InoReaderApp.appState.userEmail = ((InoLoggedUser) InoReaderApp.appState.loggedUsers.get(0)).userEmail;
            InoReaderApp.appState.userPictureUrl = ((InoLoggedUser) InoReaderApp.appState.loggedUsers.get(0)).userPictureUrl;
            InoReaderApp.appState.userKey = ((InoLoggedUser) InoReaderApp.appState.loggedUsers.get(0)).userKey;

            // The new user is saved before their data loads, and setUpNewActiveUser then resets
            // the local store and the UI for them.
            InoReaderApp.appState.saveUser();
            InoReaderApp.appState.loadUserData();

            setUpNewActiveUser();

        }
        else {

            // An empty key and revokeRequested are set before saveUser, so the stored user no
            // longer holds a key.
            InoReaderApp.appState.userKey = "";
            SignInActivity.revokeRequested = true;

            InoReaderApp.appState.saveUser();

            Logger2.debug("INOREADER", " =========== CLEAR 4");

            InoReaderApp.appState.subscriptionList.clear();

            // Below Android 7.1 the sync service is stopped. From 7.1 on, the sync job is
            // cancelled by its id, but only when the scheduler reports at least one pending job.
            // Errors are logged.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N_MR1) {
                Context context = getApplicationContext();
                stopService(new Intent(context, SyncFeedsService.class));
            }
            else {

                try {
                    JobScheduler scheduler = (JobScheduler) InoReaderApp.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                    List<JobInfo> list = scheduler.getAllPendingJobs();

                    if (list.size() > 0) {

                        for (JobInfo ij : list) {
                            Logger2.debug("INOREADER", "Pending jobs: " + ij.getId());
                        }

                        scheduler.cancel(InoReaderApp.syncJobId);
                    }
                }
                catch (Exception ex) {
                    Logger2.debug("INOREADER", "Wricled widget stopJobService exception: " + ex.toString());
                }
            }

            String overallPreferencesPath = InoReaderApp.getSettingsPath();
            // Settings are reloaded and written out when they were not loaded, as in
            // setUpNewActiveUser.
            InoReaderApp.settings = new AppPreferences(overallPreferencesPath);

            if (!InoReaderApp.settings.settingsLoaded)
                InoReaderApp.settings.saveSettings();

            // The stored user key is emptied and local data cleared before the reader state is
            // reset.
            InoReaderApp.database.setParamValue("user_key", "");
            InoReaderApp.database.clearAll();
            ReaderUtils.resetAll();

            instance.finish();

            // overridePendingTransition(0, 0) turns off the closing animation for this finish.
            overridePendingTransition(0, 0);
        }

    }

    public void signOut(boolean confirm) {

        // With confirm set, a themed yes/no dialog asks first, and its yes button is a
        // DialogClickListener2 with code 8 bound to this activity. An exception while building or
        // showing it is ignored, and then nothing happens.
        if (confirm) {

            try {
                new AlertDialog.Builder(instance, ThemeColors.dialogThemes[ThemeColors.currentTheme])
                        .setTitle(getResources().getString(R.string.text_confirmation))
                        .setMessage(getResources().getString(R.string.text_1094))
                        .setIcon(0)
                        .setNegativeButton(android.R.string.no, new DialogButtonListener(24))
                        .setPositiveButton(android.R.string.yes, new DialogClickListener2(8, this)).show();
            } catch (Exception ex) {

            }
        }
        else {

            // Without confirmation the switch or sign-out runs at once. onResume uses this path
            // when the token has expired.
            switchUserOrSignOut();
        }
    }

    public void toggleFullScreen() {

        Logger2.debug("INOREADER", "toggleFullScreen");

        // In multi-window mode the window is left as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            return;
        }

        // fitsSystemWindows on the drawer serves as the state: true means the screen is not
        // full-screen. Entering hides both bars with sticky immersive flags on top of the theme's
        // flags.
        if (drawerLayout.getFitsSystemWindows()) {
            drawerLayout.setFitsSystemWindows(false);

            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

            getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme] | uiOptions);

            // Pull the content up under the status bar
            ViewGroup.MarginLayoutParams params = new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The negative top margin pulls the content up by the status bar height. For example,
            // a 24 px status bar gives a margin of -24. The params are replaced with new
            // MATCH_PARENT ones rather than edited.
            params.setMargins(0, -InoReaderApp.getStatusBarHeight(this), 0, 0);
            mainView.setLayoutParams(params);
            return;
        }

        // Leaving resets the top margin to 0, when the params allow margins, and keeps only the
        // theme's flags.
        drawerLayout.setFitsSystemWindows(true);
        if (mainView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) mainView.getLayoutParams()).topMargin = 0;
            mainView.requestLayout();
        }

        getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
    }

    public void enterFullScreen() {

        Logger2.debug("INOREADER", "enterFullScreen");

        // Same multi-window guard as toggleFullScreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            return;
        }

        // Only the drawer fitting and the window flags change. mainView's margin is not touched
        // here.
        drawerLayout.setFitsSystemWindows(false);

        // Hide the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Remember that you should never show the action bar if the
        // status bar is hidden, so hide that too if necessary.
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme] | uiOptions);
    }

    /**
     * Undoes enterFullScreen by restoring the drawer fitting and the theme's flags only.
     * mainView's margin is left as is.
     */
    public void exitFullScreen() {

        Logger2.debug("INOREADER", "exitFullScreen");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            return;
        }

        drawerLayout.setFitsSystemWindows(true);

        getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme]);

    }

    public void hideKeyboard() {
        // Only the focused view's window token is used. With no focused view the keyboard is left
        // alone.
        View view = this.getCurrentFocus();

        if (view != null) {
            Logger2.debug("INOREADER", "MAin Activity hidingKeyboard===");

            // Focus is cleared before the keyboard is hidden, so the field does not take it again.
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        Logger2.debug("INOREADER", "MainActivity onPause");
        super.onPause();

    }

    @Override
    public void onResume() {
        Logger2.debug("INOREADER", "MainActivity onResume");
        super.onResume();

        // An expired token signs out without asking, which switches to another logged-in user or
        // clears the session. The activity then finishes either way, and errors from the sign-out
        // are ignored.
        if (InoReaderApp.tokenExpired) {
            try {
                signOut(false);
            } catch (Exception ex) {

            }
            finish();
            return;
        }

        try {
            // A changed language recreates the activity below Android 7.0, or when the new
            // language is non-empty. For example, a change from "" to "de" recreates, while a
            // change from "de" to "" on 7.0 or later ends the process.
            if (!appLanguage.equals(InoReaderApp.settings.language)) {
                String language = appLanguage = InoReaderApp.settings.language;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || language.length() >= 1) {
                    recreate();
                    return;
                }
                System.exit(0);
                InoReaderApp.appState.attachActivity(instance);
                navigationDrawerFragment.updateHeader();
            }

            // A user added while the activity was hidden is set up here. The flag is cleared first
            // so that a failure does not repeat the setup on the next resume.
            if (InoReaderApp.appState.newUserPending) {
                InoReaderApp.appState.newUserPending = false;
                setUpNewActiveUser();
            }

            InoReaderApp.inBackground = false;

            // Pending counter reloads go out as two local broadcasts, one to reload counters and
            // one to check for new articles, and the flag is cleared first.
            if (InoReaderApp.reloadCountersPending) {
                InoReaderApp.reloadCountersPending = false;
                Intent intent = new Intent("com.obroto.inoreader.RELOAD_COUNTERS");
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                Intent checkIntent = new Intent("com.obroto.inoreader.CHECK_NEW_ARTICLES");
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(checkIntent);
            }
        } catch (Exception ex) {
            // Any error in the language, new-user or broadcast steps is logged, and resume ends
            // there.
            Logger2.error("INOREADER", "MainActivity onResume language exception: " + ex.toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger2.debug("INOREADER", "MainActivity onSaveInstanceState");
        // The framework bundle is saved first. The app's own saved state is written or cleared
        // afterwards.
        super.onSaveInstanceState(outState);

        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_frame);

            if (fragment != null) {
                // A shown article is saved with the article at selectedIndex, but only when that
                // index is inside the list. For example, index 3 in a list of 10 saves that
                // article, while index -1 or 10 falls through to clearSavedState.
                if (fragment instanceof PageFragment) {
                    int index = InoReaderApp.appState.selectedIndex;
                    if (index >= 0 && index < InoReaderApp.appState.articleList.size()) {
                        BroadcastSender savedState = BroadcastSender.forArticle(InoReaderApp.appState.currentFeedId,
                                InoReaderApp.appState.currentArticleId, InoReaderApp.appState.currentItemTitle,
                                InoReaderApp.appState.currentItemUrl,
                                InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex));
                        if (savedState != null) {
                            savedState.saveState();
                            return;
                        }
                    }
                } else if (fragment instanceof ArticlesFragment && !"/article/".equals(InoReaderApp.appState.currentArticleId)) {
                    new BroadcastSender(InoReaderApp.appState.currentFeedId, InoReaderApp.appState.currentArticleId,
                            InoReaderApp.appState.currentItemTitle, InoReaderApp.appState.currentItemUrl, null, 5).saveState();
                    return;
                }
            }

            // Any other fragment, no fragment, or a null from forArticle clears the saved state.
            // All exceptions in this method are swallowed.
            BroadcastSender.clearSavedState();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        Logger2.debug("INOREADER", "=== MainActivity onMultiWindowModeChanged");
        // The orientation is reapplied because applyOrientation behaves differently inside and
        // outside multi-window mode.
        applyOrientation(InoReaderApp.getScreenOrientation(instance));
    }

    @Override
    public void onDestroy() {

        Logger2.debug("INOREADER", "MainActivity onDestroy");

        // Both references are nulled after unregistering, so a second call finds nothing to
        // unregister.
        if (localBroadcastManager != null && broadcastReceiver != null)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);

        broadcastReceiver = null;
        localBroadcastManager = null;

        super.onDestroy();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        Logger2.debug("INOREADER", "MinActivity onKeyUp: " + keyCode);

        Fragment fragment;

        // The back key is always consumed. Each known fragment type has its own step, and any
        // other fragment, or none, gets no action. Other keys go to the framework.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_frame);

            if (fragment instanceof LoadingFragment || fragment instanceof DiscoverFragment || fragment instanceof DialogContext) {
                Logger2.debug("INOREADER", "Exiting app ...");
                String title = InoReaderApp.appState.currentTitle;

                // From the loading, discover or DialogContext screens, the first back opens the
                // drawer and a second back, with the drawer open, marks exit and finishes.
                if (!navigationDrawerFragment.isDrawerOpen()) {
                    hideKeyboard();
                    navigationDrawerFragment.openDrawer();
                } else {
                    InoReaderApp.appExitRequested = true;
                    finish();
                }

                return true;
            }
            else if (fragment instanceof PageFragment) {

                String title = InoReaderApp.appState.currentTitle;

                // Leaving an article shows the toolbar, exits full screen, hides the page top bar
                // and resets the page position before the list slides back in.
                getSupportActionBar().show();
                exitFullScreen();
                ((PageFragment) fragment).topBar.setVisibility(View.GONE);

                InoReaderApp.appState.pagePosition = 0;
                // A non-null restoredState means the list holds only the article restored from
                // saved state. Clear it so the list for the current item loads in full.
                if (InoReaderApp.appState.restoredState != null) {
                    InoReaderApp.appState.restoredState = null;
                    InoReaderApp.appState.articleList.clear();
                    InoReaderApp.appState.streamContinuation = "";
                    InoReaderApp.appState.allArticlesLoaded = false;
                    InoReaderApp.appState.isFullContent = false;
                }

                Fragment fragmentNew = new ArticlesFragment();
                Bundle args = new Bundle();
                args.putString("folder_id", InoReaderApp.appState.currentFeedId);
                args.putString("item_id", InoReaderApp.appState.currentArticleId);
                args.putString("item_title", InoReaderApp.appState.currentItemTitle);
                args.putString("item_url", InoReaderApp.appState.currentItemUrl);
                fragmentNew.setArguments(args);
                FragmentManager manager = fragmentManager;
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.main_content_frame, fragmentNew);
                fragmentTransaction.commitAllowingStateLoss();
                return true;

            } else if (fragment instanceof ArticlesFragment2) {

                String title = InoReaderApp.appState.currentTitle;

                // The catalog is marked hidden before the next screen is chosen. The first branch
                // commits with plain commit, which throws if state was already saved, while the
                // catalog branch allows state loss.
                InoReaderApp.appState.catalogVisible = false;

                // An empty catalog query returns to the feed list, passing either the search term or
                // the catalog category under the key "". Otherwise it returns to the catalog.
                if (CatalogFragment.searchQuery.length() < 1) {
                    Fragment fragmentNew = new FeedListFragment();
                    Bundle args = new Bundle();
                    if (CatalogFragment.isListReady) {
                        args.putString("", InoReaderApp.appState.searchQuery);
                    } else
                        args.putString("", InoReaderApp.appState.draftUrl);

                    fragmentNew.setArguments(args);
                    FragmentManager manager = fragmentManager;
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                    fragmentTransaction.replace(R.id.main_content_frame, fragmentNew);
                    fragmentTransaction.commit();
                } else {
                    Fragment fragmentNew = new CatalogFragment();
                    FragmentManager manager = fragmentManager;
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                    fragmentTransaction.replace(R.id.main_content_frame, fragmentNew);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                return true;
            } else if (fragment instanceof FeedListFragment) {

                String title = InoReaderApp.appState.currentTitle;

                // The list's stored state is dropped so the next feed list starts fresh.
                FeedListFragment.listState = null;

                if (InoReaderApp.appState.searchMode) {

                    // In search mode, the stream saved before the search becomes current again as
                    // new String copies, and its list reloads.
                    InoReaderApp.appState.currentFeedId = new String(InoReaderApp.appState.savedFeedId);
                    InoReaderApp.appState.currentArticleId = new String(InoReaderApp.appState.savedItemId);
                    InoReaderApp.appState.currentItemTitle = new String(InoReaderApp.appState.savedItemTitle);
                    InoReaderApp.appState.currentItemUrl = new String(InoReaderApp.appState.savedItemUrl);
                    InoReaderApp.appState.allArticlesLoaded = false;

                    InoReaderApp.appState.isFullContent = false;

                    Fragment fragmentNew = new ArticlesFragment();
                    Bundle args = new Bundle();
                    args.putString("folder_id", InoReaderApp.appState.currentFeedId);
                    args.putString("item_id", InoReaderApp.appState.currentArticleId);
                    args.putString("item_title", InoReaderApp.appState.currentItemTitle);
                    args.putString("item_url", InoReaderApp.appState.currentItemUrl);
                    fragmentNew.setArguments(args);

                    FragmentManager manager = fragmentManager;
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                    fragmentTransaction.replace(R.id.main_content_frame, fragmentNew);
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    Fragment fragmentNew = new CatalogFragment();
                    FragmentManager manager = fragmentManager;
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                    fragmentTransaction.replace(R.id.main_content_frame, fragmentNew);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                return true;

            }
            else if (fragment instanceof CatalogFragment) {

                    // The catalog behaves like the loading screen: back opens the drawer first,
                    // then finishes the app.
                    if (!navigationDrawerFragment.isDrawerOpen()) {
                        navigationDrawerFragment.openDrawer();
                    } else {
                        InoReaderApp.appExitRequested = true;
                        finish();
                    }
                    return true;
            }
            else if (fragment instanceof ArticlesFragment) {

                ArticlesFragment catalog = (ArticlesFragment)fragment;

                // In search mode, back leaves the search, hides the error view and the keyboard,
                // and rebuilds the menu. Errors are ignored. Outside search mode, back opens the
                // drawer first and then exits.
                if (InoReaderApp.appState.searchMode) {

                    try {
                        catalog.setSearchMode(false);
                        catalog.errorLayout.setVisibility(View.GONE);
                        hideKeyboard();
                        invalidateOptionsMenu();
                    }
                    catch (Exception ex) {

                    }
                }
                else {
                    if (!navigationDrawerFragment.isDrawerOpen()) {
                        navigationDrawerFragment.openDrawer();
                    } else {
                        InoReaderApp.appExitRequested = true;
                        finish();
                    }
                }

                return true;
            }

            // Back on any other fragment, or with no fragment, is consumed and does nothing.
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // With keyboard shortcuts off, every key goes to the framework unchanged.
        if (InoReaderApp.settings.keyboardShortcuts == false) {
            return super.dispatchKeyEvent(event);
        }

        int key = event.getKeyCode();
        boolean eventAction = event.getAction() == KeyEvent.ACTION_DOWN;

        if (key == KeyEvent.KEYCODE_ESCAPE)
            Logger2.debug("INOREADER", "ESCAPE KEY");

        // H opens the help dialog on key down. Its key up, like a P without Alt, skips every inner
        // check and reaches the final return true, so it is consumed.
        if (key == KeyEvent.KEYCODE_H ) { // Show keyboard help
            Logger2.debug("INOREADER", "Help!!!");
            if( eventAction ) {
                new KeyHelpDialog().showDialog(this);
                return true;
            }
        } else if (key == KeyEvent.KEYCODE_P) { // Open Settings
            Logger2.debug("INOREADER", "Open Settings");
            if( eventAction ) {
                // Only Alt+P on key down opens settings, with the internal-browser animations.
                if (event.isAltPressed()) {
                    Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                    this.startActivity(intent);
                    overridePendingTransition(R.anim.internal_browser_show,R.anim.internal_browser_hide);
                    return true;
                }
            }
        } else {
            // Check if event should be processed

            if (navigationDrawerFragment.isDrawerOpen()) {
                // On devices that report the ARC device-management feature, back closes an open
                // drawer and is consumed. Elsewhere the drawer fragment gets the key first, and
                // keys it declines go to the framework.
                if (key == KeyEvent.KEYCODE_BACK) {
                    boolean isChromeArc = false;
                    try {
                        isChromeArc = InoReaderApp.appContext.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
                    } catch (Exception ex) {

                    }
                    if (isChromeArc) {
                        navigationDrawerFragment.drawerLayout.closeDrawer(GravityCompat.START);
                        return true;
                    }
                }
                if (!navigationDrawerFragment.handleKeyEvent(event)) {
                    return super.dispatchKeyEvent(event);
                }
            }
            else {

                Fragment fragment;

                fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_frame);

                if (fragment instanceof PageFragment) {

                    PageFragment pageFragment = (PageFragment)fragment;

                    // With volume navigation off, the key goes to the framework. Otherwise both up
                    // and down events are consumed, and only key down moves the pager.
                    if (key == KeyEvent.KEYCODE_VOLUME_UP) { // Navigate to previous article

                        try {
                            if (InoReaderApp.settings.volumeKeyNavigation == false) {
                                return super.dispatchKeyEvent(event);
                            }
                            if (eventAction) {
                                ArticlePagerAdapter2 pagerAdapter = pageFragment.pagerAdapter;
                                if (pagerAdapter != null) {

                                    // Moves back one article when not at the first. For example,
                                    // index 4 becomes 3 and, with a pager count of 10, page 3
                                    // shows with animation.
                                    if (InoReaderApp.appState.selectedIndex > 0) {

                                        InoReaderApp.appState.selectedIndex--;

                                        if (InoReaderApp.appState.selectedIndex < pagerAdapter.count) {
                                            pageFragment.contentPager.setCurrentItem(InoReaderApp.appState.selectedIndex, true);

                                            // An unread article is marked read locally and sent to
                                            // editTag. Since category_readed was just set to 1,
                                            // the pair is ("a", "user/-/state/com.google/read")
                                            // followed by ("i", article id).
                                            if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0) {

                                                InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed = 1;

                                                ArrayList<NameValuePair> states = new ArrayList<NameValuePair>();
                                                states.add(new NameValuePair(
                                                        InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0 ? "r"
                                                                : "a", "user/-/state/com.google/read"));
                                                states.add(new NameValuePair("i", Long
                                                        .toString(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id)));
                                                ReaderUtils.editTag(InoReaderApp.appState.selectedIndex, "", states);

                                            }

                                            pageFragment.updateButtonStates(InoReaderApp.appState.selectedIndex);

                                            pageFragment.pagerAdapter.notifyDataSetChanged();

                                            return true;
                                        }
                                    }

                                    return true;
                                }
                            }
                            return true;

                        } catch (ArrayIndexOutOfBoundsException ex) {
                        }
                    } else if (key == KeyEvent.KEYCODE_VOLUME_DOWN) { // Navigate To next article

                        try {
                            if (InoReaderApp.settings.volumeKeyNavigation == false) {
                                return super.dispatchKeyEvent(event);
                            }
                            if (eventAction && pageFragment.pagerAdapter != null) {

                                // Moves forward only when a later article is already in the list.
                                // At the last index the key is consumed and nothing moves.
                                if (InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size() - 1) {

                                    InoReaderApp.appState.selectedIndex++;

                                    if (InoReaderApp.appState.selectedIndex < pageFragment.pagerAdapter.count) {
                                        pageFragment.contentPager.setCurrentItem(InoReaderApp.appState.selectedIndex, true);

                                        if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0) {

                                            InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed = 1;

                                            ArrayList<NameValuePair> states = new ArrayList<NameValuePair>();
                                            states.add(new NameValuePair(
                                                    InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0 ? "r"
                                                            : "a", "user/-/state/com.google/read"));
                                            states.add(new NameValuePair("i", Long
                                                    .toString(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id)));
                                            ReaderUtils.editTag(InoReaderApp.appState.selectedIndex, "", states);
                                        }

                                        pageFragment.updateButtonStates(InoReaderApp.appState.selectedIndex);

                                        ArticlePagerAdapter2 pagerAdapter = pageFragment.pagerAdapter;
                                        if (pagerAdapter != null)
                                            pagerAdapter.notifyDataSetChanged();

                                        // When the new index is within the last three articles and
                                        // more remain, the next page is requested. For example,
                                        // with 20 articles, moving from 16 to 17 reaches 17 ≥ 20 −
                                        // 3 and loads more.
                                        if ( InoReaderApp.appState.selectedIndex >= InoReaderApp.appState.articleList.size() - 3 && InoReaderApp.appState.allArticlesLoaded == false ) {
                                            pageFragment.loadArticles();
                                            return true;
                                        }
                                    }

                                    return true;
                                }
                            }
                            return true;
                        } catch (ArrayIndexOutOfBoundsException ex) { }
                    }

                }

                // Fragments that implement KeyEventListener get the key first, and keys
                // they decline go to the framework. If volume navigation throws an index error
                // above, the key also lands here.
                if (fragment instanceof KeyEventListener) {
                    if (((KeyEventListener)fragment).handleKeyEvent(event) == false)
                        return super.dispatchKeyEvent(event);
                } else {
                    return super.dispatchKeyEvent(event);
                }

            }

        }

        // Reached after H, P, escape and keys handled by the drawer or the fragment, all of which
        // count as consumed.
        return true;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {

        Logger2.debug("INOREADER", "MinActivity onKeyMultiple: " + keyCode + "["+repeatCount+"]");

        // Only logs the key and repeat count before the default handling.
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Logger2.debug("INOREADER", "MinActivity onKeyDown: " + keyCode);

        // When the home key reaches the activity, it starts the launcher as a new task and
        // consumes the key. All other keys go to the framework.
        if (keyCode == KeyEvent.KEYCODE_HOME) {

            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
