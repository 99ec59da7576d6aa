/*
 * Robolectric tests that drive the main screen, its navigation drawer and the drawer's long-press
 * menus against a stub reader server started fresh for each test. Each test signs in, launches
 * through the manifest's launcher activity, and waits on the main looper until the drawer lists
 * the kitchen feed. It then acts through views and dialogs the way a user would and checks the
 * outcome by reading the server's API with the stored sign-in token. The tests share the server
 * and token fields with the helpers, and they read the app's static state: appState, the
 * expired-token flag and MainActivity's drawer fragment. The api helpers only get an auth value
 * after signedInMain or an explicit sign-in has stored the token.
 */
package com.obroto.inoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stubs.server.ReaderServer;
import unnamed.ArticleState;
import unnamed.ArticlesFragment;

/** The main screen, its navigation drawer and the drawer's feed/folder menu, driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * A feed stream id the tests expect the server to list under the title "Kitchen Table"; it has
     * no user/-/ prefix, so groupIndex and unreadOnServer match it whole or as the tail of a
     * longer id.
     */
    private static final String KITCHEN = "feed/https://kitchen.example.com/feed.xml";

    /**
     * Built in startServer and stopped in stopServer, so server-side changes such as unsubscribes
     * and renames never carry into the next test.
     */
    private ReaderServer server;
    /**
     * Sign-in token that api() sends in the Authorization header; it stays null in tests that
     * never assign it.
     */
    private String token;

    @Before
    public void startServer() {
        server = ServerSetup.start();
    }

    @After
    public void stopServer() {
        // If ServerSetup.start threw, server is still null, and skipping stop keeps that first
        // error from being hidden by a NullPointerException.
        if (server != null) {
            server.stop();
        }
        // the expired-key flag is static and lives for the process; each test starts as a new process would
        InoReaderApp.tokenExpired = false;
    }

    // ---------------------------------------------------------------- main screen host

    @Test
    public void signedInLaunchShowsAllArticlesFromServerAndSchedulesSync() throws Exception {
        MainActivity main = signedInMain();
        // The article list is inflated by the fragment in main_content_frame, so its view may not
        // exist right after launch; the failure text names whatever fragment is there.
        waitUntil(() -> main.findViewById(R.id.swipe_target) != null, () -> "frame " + main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame));
        ListView list = main.findViewById(R.id.swipe_target);
        // List equality checks order too: the shown titles must match the server's first twenty
        // reading-list items one for one.
        waitUntil(() -> shownTitles().equals(titlesOnServer("user/-/state/com.google/reading-list")), () -> "" + shownTitles());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof ArticlesFragment);
        // Children are only the laid-out rows, so the header count minus the first visible
        // position gives the first article row; with one header and position 0 on top, that is
        // child 1.
        View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertEquals(shownTitles().get(0), ((TextView) first.findViewById(R.id.content_txt)).getText().toString());
        assertEquals(main.getString(R.string.item_all_articles), main.getSupportActionBar().getTitle().toString());
        JobScheduler jobs = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The signed-in launch must leave exactly one job pending with the scheduler.
        assertEquals(1, jobs.getAllPendingJobs().size());
    }

    @Test
    public void backOnArticleListOpensDrawerThenLeaves() throws Exception {
        MainActivity main = signedInMain();
        // Closing without animation (false) makes the first back press start from a closed drawer.
        MainActivity.navigationDrawerFragment.drawerLayout.closeDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof ArticlesFragment,
                () -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) + " " + InoReaderApp.showItemWithId + " " + main.startItemRequested);
        // With the drawer closed, back opens it; animate lets the slide finish, so isDrawerOpen
        // reports the final state.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        animate(main);
        assertTrue(MainActivity.navigationDrawerFragment.isDrawerOpen());
        assertFalse(main.isFinishing());
        // Once the drawer is open, a second back finishes the activity instead.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void keyTheServerNoLongerKnowsSignsOutWhenTheMainScreenResumes() throws Exception {
        // The returned token is not kept, because this test reads nothing from the API.
        Accounts.signIn(server, "mainjobs@example.com", "secret123");
        // Overwrites the key from the sign-in with a fixed value and saves it, so the launch below
        // sends that key to the server.
        InoReaderApp.appState.userKey = "0123456789abcdef0123456789abcdef01234567";
        InoReaderApp.appState.saveUserKey();
        MainActivity main = (MainActivity) Launcher.launch();
        waitUntil(() -> InoReaderApp.tokenExpired);
        // A pause and resume, after the static flag is set, is what makes the screen finish and
        // clear the stored key in the assertions below.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertEquals("", InoReaderApp.appState.userKey);
        // With the key cleared, a fresh launch lands on the landing screen rather than the main
        // one.
        assertEquals("UserLandingActivity", Launcher.launch().getClass().getSimpleName());
    }

    // ---------------------------------------------------------------- navigation drawer

    @Test
    public void drawerShowsServerCountsAndOpensTheFeedTapped() throws Exception {
        MainActivity main = signedInMain();
        NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        View row = groupRow(drawer, KITCHEN);
        assertEquals("Kitchen Table", ((TextView) row.findViewById(R.id.drawer_item_title)).getText().toString());
        // The drawer's count column must show the server's unread number for the feed.
        assertEquals(String.valueOf(unreadOnServer(KITCHEN)), ((TextView) row.findViewById(R.id.drawer_item_count)).getText().toString());

        clickGroup(drawer, KITCHEN);
        // A tap on the group swaps both the action bar title and the article list to that feed.
        waitUntil(() -> "Kitchen Table".equals(String.valueOf(main.getSupportActionBar().getTitle()))
                && shownTitles().equals(titlesOnServer(KITCHEN)), () -> main.getSupportActionBar().getTitle() + " " + shownTitles());
    }

    @Test
    public void folderTapExpandsItsFeedsAndChildTapOpensTheFeed() throws Exception {
        MainActivity main = signedInMain();
        NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        // Drawer entries keep the shown title in link and the stream id in label; groupLabel maps
        // the first to the second.
        String tech = groupLabel("Tech");
        clickGroup(drawer, tech);
        int group = groupIndex(tech);
        assertTrue(drawer.listView.isGroupExpanded(group));
        // Expanding the folder must reveal exactly two feed rows.
        assertEquals(2, drawer.listAdapter.getChildrenCount(group));

        // Flat positions count expanded children, so a child's packed position must be turned into
        // a flat one before it can be clicked.
        int flat = drawer.listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        ArticleState child = (ArticleState) drawer.listAdapter.getChild(group, 0);
        drawer.listView.performItemClick(rowAt(drawer.listView, flat), flat, drawer.listView.getItemIdAtPosition(flat));
        // After the tap, the action bar shows the child's link (its title), and the list shows the
        // server's items for its label (its stream id).
        waitUntil(() -> child.link.equals(String.valueOf(main.getSupportActionBar().getTitle()))
                && shownTitles().equals(titlesOnServer(child.label)), () -> child.link + " " + main.getSupportActionBar().getTitle() + " " + shownTitles());
    }

    @Test
    public void pullToRefreshWithNoServerAnswerKeepsTheDrawerRows() throws Exception {
        MainActivity main = signedInMain();
        NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        // Row count taken before the failed refresh, to prove the failure drops no entries.
        int rows = InoReaderApp.appState.navigationItems.size();
        String count = String.valueOf(unreadOnServer(KITCHEN));
        assertEquals(count, ((TextView) groupRow(drawer, KITCHEN).findViewById(R.id.drawer_item_count)).getText().toString());
        // Requests now fail, so the refresh below gets no answer.
        server.setReachable(false);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it runs the same code a pull would.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first lets the wait below see the spinner turn off once the failed
        // refresh ends.
        drawer.swipeRefreshLayout.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(drawer.swipeRefreshLayout)).onRefresh();
        waitUntil(() -> !drawer.swipeRefreshLayout.isRefreshing() && !InoReaderApp.appState.isRefreshing);
        // Extra rounds let any late posts from the failed refresh run before the rows are checked.
        settle(10);
        assertEquals(rows, InoReaderApp.appState.navigationItems.size());
        View row = groupRow(drawer, KITCHEN);
        assertEquals("Kitchen Table", ((TextView) row.findViewById(R.id.drawer_item_title)).getText().toString());
        assertEquals(count, ((TextView) row.findViewById(R.id.drawer_item_count)).getText().toString());
        // The count must still be visible, not hidden because the refresh failed.
        assertEquals(View.VISIBLE, row.findViewById(R.id.drawer_item_count).getVisibility());
    }

    @Test
    public void drawerFooterSettingsOpensTheSettingsList() throws Exception {
        MainActivity main = signedInMain();
        MainActivity.navigationDrawerFragment.settingsLayout.performClick();
        // The settings row starts another activity; follow runs it as the system would.
        Activity next = Launcher.follow(main);
        assertEquals("SettingsListActivity", next.getClass().getSimpleName());
    }

    // ---------------------------------------------------------------- feed / folder item menu

    @Test
    public void feedMenuUnsubscribeRemovesTheFeedOnServerAndFromDrawer() throws Exception {
        MainActivity main = signedInMain();
        Dialog menu = longPressGroup(MainActivity.navigationDrawerFragment, KITCHEN);
        menu.findViewById(R.id.unsub_ll).performClick();
        pressPositive(latestAlert());
        // Both the server's list and the drawer must lose the feed.
        waitUntil(() -> !subscriptionIds().contains(KITCHEN) && groupIndex(KITCHEN) < 0, () -> subscriptionIds() + " " + groupIndex(KITCHEN));
    }

    @Test
    public void unsubscribingTheLastFeedOfAnExpandedFolderRedrawsTheDrawer() throws Exception {
        // Kept in the field because the raw edit request below and api() both need it.
        token = Accounts.signIn(server, "mainjobs@example.com", "secret123");
        // An edit request that adds the feed to the Pastimes folder; the feed id holds a URL, so
        // it is URL-encoded before going into the query.
        HttpURLConnection move = (HttpURLConnection) new URL(server.apiBase() + "subscription/edit?ac=edit&a=user/-/label/Pastimes&s="
                + java.net.URLEncoder.encode(KITCHEN, "UTF-8")).openConnection();
        move.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
        assertEquals(200, move.getResponseCode());
        // A first main screen, so the second one started below lies over it.
        Launcher.launchMain();
        // a notification tapped while the main screen is open starts a second main screen over it
        MainActivity main = (MainActivity) Launcher.follow(Launcher.start(new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.obroto.inoreader.activities.BootstrapActivity.class).putExtra("FromNotification", true).putExtra("link", "read-later")));
        // The folder only appears once the app has reloaded the subscriptions after the move.
        waitUntil(() -> InoReaderApp.appState.navigationItems.stream().anyMatch(o -> ((ArticleState) o).link.equals("Pastimes")));
        // Ten settle rounds, about 250 ms of real sleep, let the drawer finish redrawing before
        // its rows are touched.
        settle(10);
        NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        clickGroup(drawer, groupLabel("Pastimes"));
        // The folder must be expanded by the click above before its first child has a flat
        // position.
        int flat = drawer.listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupIndex(groupLabel("Pastimes")), 0));
        // The child's long press goes straight to the list's listener with the same arguments a
        // real press would carry.
        drawer.listView.getOnItemLongClickListener().onItemLongClick(drawer.listView, rowAt(drawer.listView, flat), flat, drawer.listView.getItemIdAtPosition(flat));
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.unsub_ll).performClick();
        pressPositive(latestAlert());
        // Unsubscribing the folder's feed removes the folder entry from the drawer list.
        waitUntil(() -> InoReaderApp.appState.navigationItems.stream().noneMatch(o -> ((ArticleState) o).link.equals("Pastimes")));
        animate(main);
        // After the redraw, another folder's row must still lay out with its own title, so the
        // drawer rows follow the shortened list.
        assertEquals("Science", ((TextView) groupRow(drawer, groupLabel("Science")).findViewById(R.id.drawer_item_title)).getText().toString());
    }

    @Test
    public void rootMenuMarkAllReadClearsUnreadOnServer() throws Exception {
        MainActivity main = signedInMain();
        // Nonzero beforehand, so the zero awaited below shows a real change.
        assertTrue(unreadOnServer("user/-/state/com.google/reading-list") > 0);
        Dialog menu = longPressGroup(MainActivity.navigationDrawerFragment, "state/com.google/root");
        View markAll = menu.findViewById(R.id.main_mark_all_ll);
        markAll.performClick();
        // A confirmation dialog appears only when the setting asks for one; otherwise the click
        // alone sends the request.
        if (InoReaderApp.settings.confirmMarkAllRead) {
            pressPositive(latestAlert());
        }
        waitUntil(() -> unreadOnServer("user/-/state/com.google/reading-list") == 0, () -> "" + unreadOnServer("user/-/state/com.google/reading-list"));
    }

    @Test
    public void feedMenuRenameSetsTheTitleOnServer() throws Exception {
        MainActivity main = signedInMain();
        Dialog menu = longPressGroup(MainActivity.navigationDrawerFragment, KITCHEN);
        menu.findViewById(R.id.rename_ll).performClick();
        // The rename prompt is the newest dialog; its text field is found by walking the window's
        // view tree.
        AlertDialog ask = latestAlert();
        ((EditText) findEdit(ask.getWindow().getDecorView())).setText("Home Cooking");
        pressPositive(ask);
        waitUntil(() -> "Home Cooking".equals(subscriptionTitle(KITCHEN)), () -> subscriptionTitle(KITCHEN));
    }

    @Test
    public void folderMenuRenameAndDeleteChangeTheFolderOnServer() throws Exception {
        MainActivity main = signedInMain();
        Dialog menu = longPressGroup(MainActivity.navigationDrawerFragment, groupLabel("Science"));
        menu.findViewById(R.id.main_rename_ll).performClick();
        AlertDialog ask = latestAlert();
        ((EditText) findEdit(ask.getWindow().getDecorView())).setText("Nature");
        pressPositive(ask);
        // folderNames strips each tag id down to the name after /label/, so both the new and old
        // names are checked as plain names.
        waitUntil(() -> folderNames().contains("Nature") && !folderNames().contains("Science"), () -> "" + folderNames());

        // groupLabel throws when no drawer entry has the title, so the drawer must show the
        // renamed folder before the long press.
        waitUntil(() -> InoReaderApp.appState.navigationItems.stream().anyMatch(o -> ((ArticleState) o).link.equals("Nature")));
        menu = longPressGroup(MainActivity.navigationDrawerFragment, groupLabel("Nature"));
        menu.findViewById(R.id.main_delete_ll).performClick();
        pressPositive(latestAlert());
        waitUntil(() -> !folderNames().contains("Nature"));
    }

    @Test
    public void folderRenameToAnExistingNameWarnsAndSendsNothing() throws Exception {
        MainActivity main = signedInMain();
        Dialog menu = longPressGroup(MainActivity.navigationDrawerFragment, groupLabel("Science"));
        menu.findViewById(R.id.main_rename_ll).performClick();
        AlertDialog ask = latestAlert();
        ((EditText) findEdit(ask.getWindow().getDecorView())).setText("Tech");
        pressPositive(ask);
        AlertDialog warning = latestAlert();
        // A second, distinct alert must appear while the prompt's positive button leads nowhere
        // further.
        assertTrue(warning != ask && warning.isShowing());
        // Twenty rounds, about half a second of real time, give any stray rename request time to
        // reach the server before the check.
        settle(20);
        assertTrue(folderNames().contains("Science"));
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity signedInMain() throws Exception {
        // Stores the token that api() needs for the server reads in the tests.
        token = Accounts.signIn(server, "mainjobs@example.com", "secret123");
        MainActivity shown = Launcher.launchMain();
        // The kitchen feed's group is the sign that the drawer has loaded from the server.
        waitUntil(() -> groupIndex(KITCHEN) >= 0);
        settle(10);
        return shown;
    }

    /** Lets the drawer's slide run to its end: the clock moves on and the window is drawn, as frames would. */
    private static void animate(Activity activity) {
        // The bitmap's size does not matter; drawing the window is what advances the drawer's
        // slide frame by frame.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
        // Forty steps of 30 ms move the looper clock on by 1.2 seconds.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            activity.getWindow().getDecorView().draw(new android.graphics.Canvas(bitmap));
        }
    }

    private static void settle(int rounds) throws InterruptedException {
        // Each round runs pending main-looper work and then sleeps 25 ms of real time, so
        // background threads can post their results.
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Passes an empty text, so the failure message carries only the fixed prefix.
        waitUntil(done, () -> "");
    }

    private static void waitUntil(BooleanSupplier done, java.util.function.Supplier<String> state) throws InterruptedException {
        // Launcher.waitFor polls for at most about five seconds; the supplier's text is added to
        // the assertion message.
        assertTrue("condition not reached " + state.get(), Launcher.waitFor(done));
    }

    /** The drawer group whose label ends with the given stream id (labels carry user/<id>/). */
    private static int groupIndex(String label) {
        for (int i = 0; i < InoReaderApp.appState.navigationItems.size(); i++) {
            String l = ((ArticleState) InoReaderApp.appState.navigationItems.get(i)).label;
            // Strips a leading user/-/ from the wanted id and matches any label ending in the
            // rest: user/-/label/Tech becomes label/Tech and matches user/123/label/Tech.
            if (l.equals(label) || l.endsWith("/" + label.replaceFirst("^user/-/", ""))) {
                return i;
            }
        }
        // -1 tells callers there is no such group; the waits use it as "not there yet".
        return -1;
    }

    private static String groupLabel(String title) {
        for (Object o : InoReaderApp.appState.navigationItems) {
            if (((ArticleState) o).link.equals(title)) {
                return ((ArticleState) o).label;
            }
        }
        // A missing title fails the test with the title named, rather than returning null.
        throw new AssertionError("no drawer group " + title);
    }

    /** Titles of the articles the open list shows (its footer entry, null or empty, left out). */
    private static java.util.List<String> shownTitles() {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (com.obroto.inoreader.inotypes.InoFeedArticle a : InoReaderApp.appState.articleList) {
            // Skips null entries, negative or two excluded visual codes, and empty titles, keeping
            // only real article rows.
            if (a != null && a.visual >= 0 && a.visual != 1001 && a.visual != 1002 && !a.title.isEmpty()) {
                titles.add(a.title);
            }
        }
        return titles;
    }

    private static View rowAt(ListView list, int flat) {
        // Child views exist only for rows on screen, so the flat position is offset by the first
        // visible one; a row scrolled away gives null.
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        assertNotNull("row " + flat + " not laid out", row);
        return row;
    }

    private static View groupRow(NavigationDrawerFragment drawer, String label) {
        int flat = drawer.listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupIndex(label)));
        // Scrolls the group into view, and the idle after it lays the rows out before the child is
        // read.
        drawer.listView.setSelection(flat);
        ShadowLooper.idleMainLooper();
        return rowAt(drawer.listView, flat);
    }

    private static void clickGroup(NavigationDrawerFragment drawer, String label) {
        View row = groupRow(drawer, label);
        // The flat position is read back from the view actually laid out, so the click reports the
        // position and id the list holds for it.
        int flat = drawer.listView.getPositionForView(row);
        drawer.listView.performItemClick(row, flat, drawer.listView.getItemIdAtPosition(flat));
        ShadowLooper.idleMainLooper();
    }

    /** A long press on a drawer group, as the list reports it to its long-click listener; returns the menu shown. */
    private static Dialog longPressGroup(NavigationDrawerFragment drawer, String label) {
        View row = groupRow(drawer, label);
        int flat = drawer.listView.getPositionForView(row);
        // Calling the list's long-click listener directly gives the drawer the same row, position
        // and id a real long press would.
        drawer.listView.getOnItemLongClickListener().onItemLongClick(drawer.listView, row, flat, drawer.listView.getItemIdAtPosition(flat));
        ShadowLooper.idleMainLooper();
        // The menu is whatever dialog the listener showed last.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        return menu;
    }

    private static AlertDialog latestAlert() {
        // Idling first lets a dialog posted by the previous click appear before the latest one is
        // read.
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no alert shown: " + d, d instanceof AlertDialog);
        return (AlertDialog) d;
    }

    private static void pressPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posts, such as showing a follow-up alert.
        ShadowLooper.idleMainLooper();
    }

    private static EditText findEdit(View v) {
        // Depth-first: returns the first EditText found and null when the tree holds none.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the server's state, read over its API

    private JSONObject api(String path) {
        try {
            // A GET on the stub server's API base, using the same auth header the app sends.
            HttpURLConnection http = (HttpURLConnection) new URL(server.apiBase() + path).openConnection();
            http.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                in.transferTo(out);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | org.json.JSONException e) {
            // Checked errors become unchecked, so the BooleanSupplier lambdas in the waits can
            // call these readers.
            throw new IllegalStateException(e);
        }
    }

    private JSONArray subscriptions() {
        // optJSONArray gives null when the answer has no subscriptions key.
        return api("subscription/list").optJSONArray("subscriptions");
    }

    private java.util.List<String> subscriptionIds() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        JSONArray subs = subscriptions();
        for (int i = 0; i < subs.length(); i++) {
            ids.add(subs.optJSONObject(i).optString("id"));
        }
        return ids;
    }

    private String subscriptionTitle(String id) {
        JSONArray subs = subscriptions();
        for (int i = 0; i < subs.length(); i++) {
            if (subs.optJSONObject(i).optString("id").equals(id)) {
                return subs.optJSONObject(i).optString("title");
            }
        }
        return null;
    }

    private java.util.List<String> folderNames() {
        java.util.List<String> names = new java.util.ArrayList<>();
        JSONArray tags = api("tag/list").optJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            JSONObject t = tags.optJSONObject(i);
            // Only tags typed folder count; other tags are skipped.
            if ("folder".equals(t.optString("type"))) {
                // The greedy pattern drops everything up to the last /label/, so
                // user/-/label/Science becomes Science.
                names.add(t.optString("id").replaceFirst(".*/label/", ""));
            }
        }
        return names;
    }

    private java.util.List<String> titlesOnServer(String stream) {
        try {
            // The stream id is URL-encoded into the path, and n=20 caps the answer at twenty
            // items, matching the list compared in the tests.
            JSONArray items = api("stream/contents/" + java.net.URLEncoder.encode(stream, "UTF-8") + "?n=20").getJSONArray("items");
            java.util.List<String> titles = new java.util.ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                titles.add(items.getJSONObject(i).getString("title"));
            }
            return titles;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Unread count the server reports for a stream (feed/..., user/-/label/..., reading-list). */
    private int unreadOnServer(String stream) {
        JSONArray counts = api("unread-count").optJSONArray("unreadcounts");
        // Drops a leading user/-/, so user/-/label/Tech is also matched by its tail against an id
        // such as user/123/label/Tech.
        String want = stream.replaceFirst("^user/-/", "");
        for (int i = 0; i < counts.length(); i++) {
            JSONObject c = counts.optJSONObject(i);
            if (c.optString("id").equals(stream) || c.optString("id").endsWith("/" + want)) {
                return c.optInt("count");
            }
        }
        // A stream with no entry reads as zero unread.
        return 0;
    }
}
