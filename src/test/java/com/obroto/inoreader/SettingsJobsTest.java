/*
 * Drives the settings screens the way a user reaches them and checks each result where it lands:
 * in the settings file the app writes, on the local ReaderServer through its user-info call, or in
 * the app's database of offline items. Every test gets a new server before it and stops it after,
 * and signs in with its own email so no account is shared. The helpers chain: signedIn() signs in
 * and launches the main screen, openSettingsList() clicks the drawer's settings row, and openTab()
 * clicks one list row and waits for that pager page. signedIn() stores the token that userInfo()
 * needs, so it must run before any server read.
 */
package com.obroto.inoreader;

import static com.obroto.inoreader.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.obroto.inoreader.activities.AdvancedSettingsActivity;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.OfflineSettingsActivity;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.SettingsListActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.ReaderServer;
import unnamed.AboutFragment;
import unnamed.ArticleState;
import unnamed.OfflineItem;
import unnamed.MiscSettingsFragment;
import unnamed.NotificationsFragment;
import unnamed.ProFragment;
import unnamed.ProfileFragment;
import unnamed.SettingsInterfaceFragment;
import unnamed.ViewDragCallback;

/** Settings jobs, each reached from the launcher the way a user gets there. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private static final String PASSWORD = "secret12";
    private ReaderServer server;
    /**
     * Auth token from the last signedIn() call; tests that read the server through userInfo() must
     * sign in first.
     */
    private String token;

    /**
     * ServerSetup also resets the database singleton and the session, so no earlier test's user or
     * data is present.
     */
    @Before
    public void startServer() {
        server = ServerSetup.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity signedIn(String email) throws Exception {
        // The returned token is kept for userInfo(); the main screen is launched only afterwards,
        // so it launches with that account.
        token = Accounts.signIn(server, email, PASSWORD);
        MainActivity main = Launcher.launchMain();
        return main;
    }

    /** Signed in, launched, drawer footer "Settings" clicked: the settings list. */
    private SettingsListActivity openSettingsList(String email) throws Exception {
        MainActivity main = signedIn(email);
        // The drawer fragment is read from MainActivity's static field, so the main screen must
        // have created its drawer first.
        MainActivity.navigationDrawerFragment.settingsLayout.performClick();
        return (SettingsListActivity) Launcher.follow(main);
    }

    /** From the list, the row of the given tab (0 profile … 5 about). */
    private SettingsActivity openTab(String email, int tab) throws Exception {
        SettingsListActivity list = openSettingsList(email);
        // Row index equals tab index: 0 profile, 1 interface, 2 notifications, 3 misc, 4 pro, 5
        // about, going by the page types the tests cast to.
        list.container.getChildAt(tab).performClick();
        SettingsActivity settings = (SettingsActivity) Launcher.follow(list);
        // The pager builds its pages after the activity starts, so this waits until the tab's
        // fragment exists and has a view before callers use its fields.
        assertTrue(waitFor(() -> settings.pagerAdapter.fragments.get(tab) != null
                && settings.pagerAdapter.fragments.get(tab).getView() != null));
        return settings;
    }

    @SuppressWarnings("unchecked")
    private static <T> T page(SettingsActivity settings, int tab) {
        return (T) settings.pagerAdapter.fragments.get(tab);
    }

    private static void pressBack(Activity activity) {
        // Only a key-up is sent, through onKeyUp, so the activity's own back-key handling decides
        // whether to save and finish.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A finger tap on the view (down and up inside it). */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // (0, 0) is the view's own top-left corner, so both events fall inside it; the one-second
        // idle lets work posted by the click run.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The value the settings file holds for key (as the app wrote it). */
    private static String saved(String key) throws Exception {
        // Reads the file anew on each call; the first line starting with key= wins, and null means
        // the key is absent. For show_updated, the line show_updated=true gives true.
        for (String line : Files.readAllLines(new File(InoReaderApp.settings.settingsPath).toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith(key + "=")) return line.substring(key.length() + 1);
        }
        return null;
    }

    private JSONObject userInfo(String auth) throws Exception {
        // Asks the server itself, so assertions see what was stored there rather than what the app
        // shows.
        HttpURLConnection http = (HttpURLConnection) new URL(server.apiBase() + "user-info").openConnection();
        http.setRequestProperty("Authorization", "GoogleLogin auth=" + auth);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getInputStream throws on an error status, which reaches the caller; the whole body is
        // read before it is parsed as UTF-8 JSON.
        try (InputStream in = http.getInputStream()) {
            in.transferTo(out);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    private static AlertDialog latestDialog() {
        // The last alert dialog Robolectric recorded, or null if none.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    // ---- 42 settings host and list, saved on leave; the server address ----

    @Test
    public void settingsListOpensTabAndSavesOnLeave() throws Exception {
        SettingsActivity settings = openTab("host@example.com", 1);
        assertEquals("Interface", settings.titleView.getText().toString());
        SettingsInterfaceFragment page = page(settings, 1);
        // Read before the click, so the expected saved value is its opposite whatever the starting
        // state.
        boolean before = InoReaderApp.settings.showUpdated;
        page.rlShowUpdated.performClick();
        pressBack(settings);
        // Leaving is what saves: the back key must finish the activity, and only then is the file
        // read.
        assertTrue(settings.isFinishing());
        assertEquals(String.valueOf(!before), saved("show_updated"));
    }

    @Test
    public void advancedSettingsSavesValidServerAddressOnly() throws Exception {
        signedIn("adv@example.com");
        // No screen of the app opens it: started as the system would from the manifest.
        AdvancedSettingsActivity adv = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        // The field starts with the address ServerSetup wrote, the local server's API base.
        assertEquals(server.apiBase(), adv.urlEditText.getText().toString());
        adv.urlEditText.setText("not an address");
        // Leaving with text that is not an address keeps the earlier value in the file.
        pressBack(adv);
        assertEquals(server.apiBase(), saved("server_address"));

        AdvancedSettingsActivity again = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        // A well-formed address is both written to the file and made the app's current API base.
        again.urlEditText.setText("http://127.0.0.1:1/reader/api/0/");
        pressBack(again);
        assertEquals("http://127.0.0.1:1/reader/api/0/", saved("server_address"));
        assertEquals("http://127.0.0.1:1/reader/api/0/", InoReaderApp.apiBaseUrl);
    }

    @Test
    public void analyticsSwitchFromSettingsReachesTheClientAtStart() throws Exception {
        // A plain launch, with no sign-in, is enough for the settings to load.
        Launcher.launch();
        // The settings as loaded hand their analytics switch to the analytics client, which binds it.
        assertNotNull(ViewDragCallback.analytics);
    }

    /** A settings file an older version left (theme 2, same build): the start keeps its later settings and turns AMOLED on. */
    @Test
    public void legacyThemeAtStartKeepsLaterSettings() throws Exception {
        // Starts from the settings file the app has already written in this run and rewrites three
        // of its lines.
        File file = new File(InoReaderApp.getSettingsPath());
        StringBuilder text = new StringBuilder();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            // The build number is set to the installed one, so the file reads as the same build
            // and only the theme value is old.
            if (line.startsWith("build_num=")) line = "build_num=" + InoReaderApp.settings.installedVersionCode;
            if (line.startsWith("app_theme=")) line = "app_theme=2";
            // A later setting given the value 1, which the load must keep both in memory and in
            // the file.
            if (line.startsWith("articles_sort_order=")) line = "articles_sort_order=1";
            text.append(line).append('\n');
        }
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        // As the app's start loads it.
        InoReaderApp.settings = new unnamed.AppPreferences(file.getPath());
        assertEquals(1, InoReaderApp.settings.articlesSortOrder);
        assertTrue(InoReaderApp.settings.flagThemeAmoled);
        assertEquals("1", saved("articles_sort_order"));
    }

    // ---- 43 profile & account ----

    @Test
    public void profileSaveChangesNameOnServer() throws Exception {
        SettingsActivity settings = openTab("prof@example.com", 0);
        ProfileFragment page = page(settings, 0);
        page.nameInput.setText("Prof Renamed");
        page.saveChangesButton.performClick();
        // The loading overlay going GONE marks the save's round trip as done; only then is the
        // server asked for the name.
        assertTrue(waitFor(() -> page.loadingLayout.getVisibility() == View.GONE));
        assertEquals("Prof Renamed", userInfo(token).getString("name"));
    }

    @Test
    public void profileWrongCurrentPasswordShowsServerError() throws Exception {
        SettingsActivity settings = openTab("wrongpw@example.com", 0);
        ProfileFragment page = page(settings, 0);
        // The new password is typed twice and matches, so only the current password can be
        // refused, and that refusal comes from the server.
        page.currentPasswordInput.setText("not-the-password");
        page.newPasswordInput.setText("newsecret");
        page.newPasswordAgainInput.setText("newsecret");
        page.saveChangesButton.performClick();
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()));
        assertEquals("The current password is wrong", shadowOf(latestDialog()).getMessage().toString());
        // The form keeps what was typed after the error, so the user can retry without typing the
        // new password again.
        assertEquals("newsecret", page.newPasswordInput.getText().toString());
    }

    @Test
    public void profileShortNewPasswordStopsBeforeServer() throws Exception {
        SettingsActivity settings = openTab("shortpw@example.com", 0);
        ProfileFragment page = page(settings, 0);
        // A name change rides along: if the short password stops the save, the server must still
        // hold the old name.
        page.nameInput.setText("Not Sent");
        page.newPasswordInput.setText("abc12");
        page.saveChangesButton.performClick();
        // One idle is enough because the length check shows its dialog on the device; no server
        // reply is waited for.
        ShadowLooper.idleMainLooper();
        assertTrue(latestDialog().isShowing());
        assertFalse("Not Sent".equals(userInfo(token).getString("name")));
    }

    // ---- 44 interface & reading preferences ----

    @Test
    public void interfaceFontChoiceIsSaved() throws Exception {
        SettingsActivity settings = openTab("font@example.com", 1);
        SettingsInterfaceFragment page = page(settings, 1);
        page.llFontFace.performClick();
        AlertDialog dialog = latestDialog();
        ListView choices = (ListView) shadowOf(dialog).getView();
        // Position 1 is picked and confirmed; the saved key must be the one at index 1 of
        // fontFaceKeys, so the list order and that array must stay aligned.
        choices.performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(InoReaderApp.settings.fontFaceKeys[1], saved("font_face"));
    }

    @Test
    public void miscToggleIsSavedOnLeave() throws Exception {
        SettingsActivity settings = openTab("misc@example.com", 3);
        MiscSettingsFragment page = page(settings, 3);
        boolean before = InoReaderApp.settings.volumeKeyNavigation;
        // The volume-key row flips the setting, which reaches the file only when the settings
        // screen is left.
        page.volumeLayout.performClick();
        pressBack(settings);
        assertEquals(String.valueOf(!before), saved("volume_key_navigation"));
    }

    // ---- 45 notification preferences ----

    @Test
    public void notificationSwitchIsSavedOnServer() throws Exception {
        SettingsActivity settings = openTab("notif@example.com", 2);
        NotificationsFragment page = page(settings, 2);
        // Tips start on for a new account; the tap turns them off.
        assertTrue(page.tipsSwitch.isChecked());
        tap(page.tipsSwitch);
        // The switch saves to the server asynchronously, so userInfo is polled until the tips flag
        // reads 0; a failed request while polling counts as not yet.
        assertTrue(waitFor(() -> {
            try {
                return "0".equals(userInfo(token).getString("mobile_notifications_tips"));
            } catch (Exception e) {
                return false;
            }
        }));
    }

    // ---- 46 pro features & usage ----

    @Test
    public void proPageShowsUsageAndFreeUserIsSentToUpgrade() throws Exception {
        SettingsActivity settings = openTab("pro@example.com", 4);
        ProFragment page = page(settings, 4);
        View features = page.getView().findViewById(R.id.llListFeatures);
        // Waits until the features list has rows, so the page has loaded before its visibility is
        // judged.
        assertTrue(waitFor(() -> ((android.view.ViewGroup) features).getChildCount() > 0));
        // For this free account the pro features block is hidden, and the upgrade button starts
        // UpgradeActivity, read from the next started intent.
        assertEquals(View.GONE, page.getView().findViewById(R.id.llProFeatures).getVisibility());
        page.upgradeButton.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- 47 about & storage ----

    @Test
    public void aboutClearCacheEmptiesCache() throws Exception {
        SettingsActivity settings = openTab("about@example.com", 5);
        AboutFragment page = page(settings, 5);
        // Name then code in brackets: version name 2.1 and code 42 would give 2.1(42).
        assertEquals(BuildConfig.VERSION_NAME + "(" + BuildConfig.VERSION_CODE + ")", page.versionNumText.getText().toString());
        File junk = new File(settings.getCacheDir(), "junk.bin");
        // A 4096-byte file in the cache directory gives clearing something to remove.
        Files.write(junk.toPath(), new byte[4096]);
        // Waits for the size text, so the page has finished its own loading before the clear.
        assertTrue(waitFor(() -> page.tvDBSize.getText().length() > 0));
        page.btnClearCache.performClick();
        // The file's removal is polled, since clearing may finish after the click returns.
        assertTrue(waitFor(() -> !junk.exists()));
    }

    // ---- 48 offline sync settings ----

    @Test
    public void offlineSyncIntervalIsSaved() throws Exception {
        SettingsActivity settings = openTab("offline@example.com", 3);
        MiscSettingsFragment page = page(settings, 3);
        page.offlineLayout.performClick();
        AlertDialog dialog = latestDialog();
        SeekBar interval = (SeekBar) dialog.findViewById(R.id.sb_sync_interval);
        assertNotNull(interval);
        // The saved value is not the raw progress: progress 45 is stored as 60.
        interval.setProgress(45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("60", saved("sync_interval"));
    }

    // ---- 48 per-feed offline settings: drawer long press, the feed menu, OfflineSettingsActivity ----

    private static final String KITCHEN = "feed/https://kitchen.example.com/feed.xml";

    /** Signed in, the drawer's feed row long-pressed, the menu's offline row tapped: the feed's offline settings. */
    private OfflineSettingsActivity openFeedOfflineSettings(String email) throws Exception {
        MainActivity main = signedIn(email);
        NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        // The feed must appear among the session's navigation items before its drawer row can be
        // found.
        assertTrue(waitFor(() -> drawerGroup(KITCHEN) >= 0));
        // drawerGroup's index serves as the group position; its packed form converts to the flat
        // position that selection and item ids use.
        int flat = drawer.listView.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(drawerGroup(KITCHEN)));
        // Selecting scrolls the row into view so that, after an idle for layout, it is a laid-out
        // child.
        drawer.listView.setSelection(flat);
        ShadowLooper.idleMainLooper();
        // Flat position minus first visible position: flat 7 with first visible 5 gives child 2.
        View row = drawer.listView.getChildAt(flat - drawer.listView.getFirstVisiblePosition());
        // The long-click listener is called directly with the row, its flat position and its id,
        // as the list itself would call it.
        drawer.listView.getOnItemLongClickListener().onItemLongClick(drawer.listView, row, flat, drawer.listView.getItemIdAtPosition(flat));
        ShadowLooper.idleMainLooper();
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.main_offline_ll).performClick();
        return (OfflineSettingsActivity) Launcher.follow(main);
    }

    private static int drawerGroup(String id) {
        // Linear search by label; -1 while the feed is absent keeps waitFor polling.
        for (int i = 0; i < InoReaderApp.appState.navigationItems.size(); i++) {
            if (((ArticleState) InoReaderApp.appState.navigationItems.get(i)).label.equals(id)) return i;
        }
        return -1;
    }

    /** The feed's row in the app's database table of offline items, or null. */
    private static OfflineItem storedOffline(String id) {
        // Reads the database rather than the session, so a row not yet written shows as null.
        for (Object o : InoReaderApp.database.getOfflineItems()) {
            if (((OfflineItem) o).id.equals(id)) return (OfflineItem) o;
        }
        return null;
    }

    @Test
    public void feedOfflineSettingsStoreImagesAndDepth() throws Exception {
        OfflineSettingsActivity offline = openFeedOfflineSettings("offfeed@example.com");
        // Image download starts off for this feed; the tap turns it on.
        assertFalse(offline.downloadImagesSwitch.isChecked());
        tap(offline.downloadImagesSwitch);
        offline.maximumArticlesSeekBar.setProgress(250);
        // The value label follows the seek bar at once.
        assertEquals("250", offline.maximumArticlesValue.getText().toString());
        pressBack(offline);
        assertTrue(offline.isFinishing());
        assertTrue(waitFor(() -> storedOffline(KITCHEN) != null));
        // The stored row must have the value-4 bit set for image download; the session's copy must
        // hold exactly 4, so no other bit is set there.
        assertEquals(4, storedOffline(KITCHEN).flags & 4);
        assertEquals(250, storedOffline(KITCHEN).maxArticles);
        OfflineItem kept = InoReaderApp.appState.getOfflineItem(KITCHEN);
        assertEquals(250, kept.maxArticles);
        assertEquals(4, kept.flags);
    }

    @Test
    public void feedOfflineSettingsWithoutNetworkAskForUpgradeAndStoreNothing() throws Exception {
        OfflineSettingsActivity offline = openFeedOfflineSettings("offnet@example.com");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) offline.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, leaving asks the professional-feature question instead of
        // storing.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(offline.downloadImagesSwitch);
        pressBack(offline);
        AlertDialog ask = latestDialog();
        assertTrue(ask.isShowing());
        assertEquals(offline.getString(R.string.offline_feature_professional), shadowOf(ask).getMessage().toString());
        // The question keeps the activity open.
        assertFalse(offline.isFinishing());
        // 200 ms of real time gives any background write the chance to land before the database is
        // checked for no row.
        Thread.sleep(200);
        assertEquals(null, storedOffline(KITCHEN));
    }
}
