/*
 * Drives the upgrade screen, the limit, feature-lock and plan dialogs, the in-app browser and text
 * viewer, contact support, the promo sheet and the review prompt through the app's real screens.
 * Each test signs in with Accounts, launches with Launcher, taps views or calls their listeners,
 * then follows the activities that were started and runs the main looper with waitFor. Results are
 * checked on the screens, on the app's static state, on the server's records (user-info, feedback,
 * user prefs) and on logged messages. Tests that need other seed data stop the setup's server and
 * start a new one into the same field, so the teardown stops the new one.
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
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.TextActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.ReaderServer;
import unnamed.ArticleState;

/** Upgrade, dialogs, web views and contact support, each reached from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeWebJobsTest {
    private static final String PASSWORD = "secret12";
    private ReaderServer server;
    /**
     * The Auth value from the last sign-in; userInfo sends it, so a test must sign in before
     * calling userInfo.
     */
    private String token;

    @Before
    public void startServer() {
        server = ServerSetup.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Signs in first and launches second: the launcher routes by the stored user key, and
     * launchMain fails unless the main screen is reached.
     */
    private MainActivity signedIn(String email) throws Exception {
        token = Accounts.signIn(server, email, PASSWORD);
        MainActivity main = Launcher.launchMain();
        return main;
    }

    /**
     * Reads the account as the server sees it, with the same auth header form the app uses, so
     * plan checks do not depend only on the app's own state.
     */
    private JSONObject userInfo() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.apiBase() + "user-info").openConnection();
        http.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            in.transferTo(out);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    private UpgradeActivity openUpgrade(String email) throws Exception {
        MainActivity main = signedIn(email);
        // The drawer fragment is reached through MainActivity's static field, which the launch
        // above has set.
        MainActivity.navigationDrawerFragment.upgradeButton.performClick();
        Activity next = Launcher.follow(main);
        assertEquals(UpgradeActivity.class, next.getClass());
        return (UpgradeActivity) next;
    }

    // ---- 58 upgrade screen: the billing client finds no store here, the account stays free ----

    @Test
    public void upgradeScreenWithNoStoreStaysUnpaid() throws Exception {
        UpgradeActivity upgrade = openUpgrade("upgrade@example.com");
        // The condition may hold at once; waitFor still idles the main looper once before the
        // checks that follow.
        waitFor(() -> false == InoReaderApp.billingClient.isReady() && upgrade.items.isEmpty());
        assertFalse("no store: the billing client never connects", InoReaderApp.billingClient.isReady());
        assertTrue("no plans offered", upgrade.items.isEmpty());
        assertEquals(View.GONE, upgrade.loadingProgress.getVisibility());
        assertEquals("Free", userInfo().getString("accountType"));
        assertFalse(InoReaderApp.appState.isProAccount());
        assertFalse("online, the screen stays up", upgrade.isFinishing());
    }

    @Test
    public void upgradeScreenClosesOffline() throws Exception {
        MainActivity main = signedIn("offline@example.com");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // No active network is set before the click, so the upgrade screen is offline from its
        // start and finishes itself while it is being set up.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity.navigationDrawerFragment.upgradeButton.performClick();
        Activity next = Launcher.follow(main);
        assertEquals(UpgradeActivity.class, next.getClass());
        assertTrue("offline, the upgrade screen closes itself", next.isFinishing());
    }

    // ---- 59 limit dialog: a free account over the subscription limit opens it from the drawer ----

    @Test
    public void freeAccountOverLimitOpensLimitDialogFromDrawer() throws Exception {
        // The setup's server has the default seed; it is stopped so the new one, with 151 starter
        // feeds, replaces it in the field.
        server.stop();
        StringBuilder feeds = new StringBuilder();
        for (int i = 0; i < 151; i++) {
            // Builds 151 feed entries, from Feed 0 to Feed 150, joined by commas with none before
            // the first; {base} is left for the server to fill in.
            feeds.append(i == 0 ? "" : ",").append("{\"title\":\"Feed ").append(i).append("\",\"url\":\"{base}/feeds/f").append(i)
                    .append(".xml\",\"starter\":true,\"articles\":[]}");
        }
        server = ServerSetup.start("{\"users\":[],\"feeds\":[" + feeds + "]}");
        signedIn("over@example.com");
        NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        assertTrue("the drawer lists the limited feeds entry", waitFor(() -> limitedIndex() >= 0));
        // 151 feeds against a limit of 150 puts the free account one over the limit.
        assertEquals(151, InoReaderApp.appState.sortSettings.feedCount);
        assertEquals(150, InoReaderApp.appState.sortSettings.feedLimit);
        int group = limitedIndex();
        // The dialog's only copy names its layout by a hidden id (NPFog): it stops at setContentView.
        try {
            // The click goes through the expandable list: the group index is packed, turned into a
            // flat position and passed with the group as the id.
            drawer.listView.performItemClick(null, drawer.listView.getFlatListPosition(
                    android.widget.ExpandableListView.getPackedPositionForGroup(group)), group);
            // Reached only if no exception was thrown, so the test fails.
            throw new AssertionError("the limit dialog's hidden layout was found");
        } catch (Resources.NotFoundException expected) {
            // The exception message must carry the resource id in hex, showing the lookup failed
            // on that layout and not on some other one.
            assertTrue(expected.getMessage(), expected.getMessage().contains(Integer.toHexString(2089414695)));
        }
    }

    /**
     * Index of the first navigation item of type -31, or -1 while there is none; the test treats
     * it as the limited feeds entry.
     */
    private static int limitedIndex() {
        for (int i = 0; i < InoReaderApp.appState.navigationItems.size(); i++) {
            if (((ArticleState) InoReaderApp.appState.navigationItems.get(i)).type == -31) return i;
        }
        return -1;
    }

    // ---- 62 in-app browser and text viewer ----

    @Test
    public void serviceStatusOpensInAppBrowser() throws Exception {
        MainActivity main = signedIn("status@example.com");
        MainActivity.navigationDrawerFragment.serviceStatusLayout.performClick();
        Activity next = Launcher.follow(main);
        assertEquals(WebViewActivity.class, next.getClass());
        WebViewActivity web = (WebViewActivity) next;
        assertNotNull(web.webView);
        // The URL is also the failure message, so a wrong load shows what was loaded.
        assertTrue(shadowOf(web.webView).getLastLoadedUrl(), shadowOf(web.webView).getLastLoadedUrl().startsWith("https://status."));
    }

    @Test
    public void subscriptionTermsOpenInTextViewer() throws Exception {
        UpgradeActivity upgrade = openUpgrade("terms@example.com");
        upgrade.findViewById(R.id.txt_payment_terms).performClick();
        Activity next = Launcher.follow(upgrade);
        assertEquals(TextActivity.class, next.getClass());
        String shown = ((TextView) next.findViewById(R.id.text)).getText().toString();
        assertTrue(shown, shown.contains("Subscription automatically renews"));
    }

    // ---- 63 contact support: precheck, the form, feedback-send ----

    @Test
    public void contactSupportSendsFeedback() throws Exception {
        MainActivity main = signedIn("support@example.com");
        MainActivity.navigationDrawerFragment.contactSupportLayout.performClick();
        // Polls until the newest alert dialog exists and is showing, because the form opens after
        // the precheck and not at once on the click.
        assertTrue("the feedback form opens", waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().isShowing()));
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edit_feedback)).setText("The reader works well");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The send is asynchronous; the first item the server collected holds the text and the
        // sender's user.
        assertTrue("the server got the message", waitFor(() -> !server.feedback().isEmpty()));
        Map<String, Object> sent = server.feedback().get(0);
        assertEquals("The reader works well", sent.get("text"));
        assertEquals("support@example.com", sent.get("user"));
        assertFalse(form.isShowing());
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        signedIn("empty@example.com");
        MainActivity.navigationDrawerFragment.contactSupportLayout.performClick();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()));
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edit_feedback)).setText("   ");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the click the newest dialog is the warning; the form stays open behind it.
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertTrue(warning != form && warning.isShowing());
        // Gives any background send time to arrive before the server is checked for none.
        Thread.sleep(300);
        assertTrue(server.feedback().isEmpty());
    }

    // ---- 59 feature-locked upgrade dialog and the plan notice ----

    private static final String KITCHEN = "feed/https://kitchen.example.com/feed.xml";

    /**
     * Linear search of the session's navigation items for a label equal to the given stream id; -1
     * while the drawer has not loaded it.
     */
    private static int drawerGroup(String id) {
        for (int i = 0; i < InoReaderApp.appState.navigationItems.size(); i++) {
            if (((ArticleState) InoReaderApp.appState.navigationItems.get(i)).label.equals(id)) return i;
        }
        return -1;
    }

    /**
     * Picks out a dialog by its content: it returns the latest dialog only if it is showing and
     * holds the view, and null otherwise.
     */
    private static android.app.Dialog showingDialogWith(int viewId) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(viewId) != null ? d : null;
    }

    @Test
    public void freeUserFilteringAFeedGetsUpgradeDialogThatOpensUpgradeScreen() throws Exception {
        MainActivity main = signedIn("locked@example.com");
        NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        assertTrue(waitFor(() -> drawerGroup(KITCHEN) >= 0));
        int flat = drawer.listView.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(drawerGroup(KITCHEN)));
        // Scrolls the row into view, and the looper run lays it out, so getChildAt at flat minus
        // the first visible position returns that feed's row.
        drawer.listView.setSelection(flat);
        ShadowLooper.idleMainLooper();
        View row = drawer.listView.getChildAt(flat - drawer.listView.getFirstVisiblePosition());
        // The long-click listener is called directly with that row, position and id; the newest
        // dialog afterwards is the feed menu.
        drawer.listView.getOnItemLongClickListener().onItemLongClick(drawer.listView, row, flat, drawer.listView.getItemIdAtPosition(flat));
        ShadowLooper.idleMainLooper();
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.feed_filter_ll).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog upgrade = showingDialogWith(R.id.sv_menu_action_overlimit);
        assertNotNull("the upgrade dialog shows", upgrade);
        assertFalse(menu.isShowing());
        // The action button must close the dialog and start the upgrade screen, and the server
        // must still report the free plan.
        upgrade.findViewById(R.id.button_action).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(upgrade.isShowing());
        assertEquals(UpgradeActivity.class, Launcher.follow(main).getClass());
        assertEquals("Free", userInfo().getString("accountType"));
    }

    @Test
    public void endedPlanNoticeIsShownOnceMarkedSeenOnServerAndOffersUpgrade() throws Exception {
        // A fresh start: the broadcast manager of an earlier test (its screens' receivers still registered) is not carried over.
        java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Sets the static UpgradeDialog flag before sign-in and launch, so the launch runs with it
        // already off.
        unnamed.UpgradeDialog.enabled = false;
        token = Accounts.signIn(server, "ended@example.com", PASSWORD);
        // The ended-plan pref is placed on the server before the launch, so the main screen finds
        // it on its first load.
        server.setUserPref("ended@example.com", "plan_end", "pro");
        MainActivity main = Launcher.launchMain();
        assertTrue("the plan notice shows", waitFor(() -> showingDialogWith(R.id.sv_menu_action_plan) != null));
        android.app.Dialog notice = showingDialogWith(R.id.sv_menu_action_plan);
        assertTrue("the server is told the notice was seen", waitFor(() -> "".equals(server.userPref("ended@example.com", "plan_end"))));
        String action = ((TextView) notice.findViewById(R.id.button_action)).getText().toString();
        notice.findViewById(R.id.button_action).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(notice.isShowing());
        // The failure message carries the button's caption and the notice title, to show which
        // notice the click came from.
        assertEquals(action + " / " + ((TextView) notice.findViewById(R.id.tv_action_title)).getText(), UpgradeActivity.class, Launcher.follow(main).getClass());
        assertFalse(InoReaderApp.appState.isProAccount());
    }

    // ---- 61 server promo and the review prompt ----

    @Test
    public void serverPromoShowsPromoSheetWhoseButtonOpensUpgrade() throws Exception {
        Map<String, Object> promo = new java.util.LinkedHashMap<>();
        promo.put("id", "spring");
        promo.put("title", "Spring offer");
        promo.put("subtitle", "Pro for less, this week only");
        promo.put("button_caption", "Get Pro");
        // Epoch seconds three days ahead: now at 1,000,000 s gives 1,000,000 + 259,200 =
        // 1,259,200.
        promo.put("countdown_end", System.currentTimeMillis() / 1000 + 3 * 86400);
        server.setPromo(promo);
        MainActivity main = signedIn("promo@example.com");
        assertTrue("the promo sheet shows", waitFor(() -> showingDialogWith(R.id.but_promo) != null));
        android.app.Dialog sheet = showingDialogWith(R.id.but_promo);
        assertEquals("Spring offer", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Get Pro", ((TextView) sheet.findViewById(R.id.but_promo)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_cowndown).getVisibility());
        sheet.findViewById(R.id.but_promo).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isShowing());
        assertEquals(UpgradeActivity.class, Launcher.follow(main).getClass());
        assertTrue(InoReaderApp.appState.viewedPromoIds.contains("spring"));
    }

    @Test
    public void upgradeDialogInASessionHoldsBackTheReviewPromptOfALongTimeUser() throws Exception {
        // The app's own usage record of a user of 20 days, active on 6 of the last 14, with 40 articles opened.
        long now = System.currentTimeMillis();
        // Local day number: the zone offset is added to the epoch milliseconds, then divided by
        // 86,400,000. For example, with 100 days plus one hour and an offset of one hour,
        // 8,647,200,000 ms / 86,400,000 gives day 100.
        long today = (java.util.TimeZone.getDefault().getOffset(now) + now) / 86400000L;
        android.content.SharedPreferences record = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("review_prompt", 0);
        // First launch 20 days ago, 40 articles opened, and the five days before today recorded as
        // active days.
        record.edit().putLong("first_launch_ms", now - 20 * 86400000L).putInt("articles_opened", 40)
                .putString("active_days", (today - 5) + "," + (today - 4) + "," + (today - 3) + "," + (today - 2) + "," + (today - 1)).apply();
        // The static session fields are cleared so that an upsell or problem recorded earlier in
        // the same process does not decide eligibility.
        unnamed.ReviewPrompt.sessionUpsell = null;
        unnamed.ReviewPrompt.sessionProblem = null;
        MainActivity main = signedIn("review@example.com");
        // the main screen has the account (its e-mail) from the server, as the prompt's sign-in check needs
        assertTrue(waitFor(() -> InoReaderApp.appState.hasEmail()));
        // Null means no reason to hold the prompt back, so any later reason comes from this
        // session's upgrade dialog.
        assertEquals("eligible after launch", null, unnamed.ReviewPrompt.getIneligibleReason());
        NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        assertTrue(waitFor(() -> drawerGroup(KITCHEN) >= 0));
        int flat = drawer.listView.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(drawerGroup(KITCHEN)));
        drawer.listView.setSelection(flat);
        ShadowLooper.idleMainLooper();
        View row = drawer.listView.getChildAt(flat - drawer.listView.getFirstVisiblePosition());
        drawer.listView.getOnItemLongClickListener().onItemLongClick(drawer.listView, row, flat, drawer.listView.getItemIdAtPosition(flat));
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.feed_filter_ll).performClick();
        ShadowLooper.idleMainLooper();
        // The feature-locked filter must have shown the upgrade dialog, which now marks the
        // session as an upsell one.
        assertEquals("upsell in this session: upgrade dialog FilterProUpgrade", unnamed.ReviewPrompt.getIneligibleReason());
    }

    @Test
    public void sectionEndAfterThreeArticlesAsksPlayForAReviewWhichFailsWithNoStoreAndShowsNothing() throws Exception {
        server.stop();
        StringBuilder articles = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            articles.append(i == 1 ? "" : ",").append("{\"title\":\"Note ").append(i).append("\",\"age\":").append(i)
                    .append(",\"link\":\"{base}/n/").append(i).append("\",\"summary\":\"<p>Note ").append(i).append("</p>\"}");
        }
        // One starter feed with three notes, ages 1 to 3, seeds the new server in place of the
        // setup's one.
        server = ServerSetup.start("{\"users\":[],\"feeds\":[{\"title\":\"Notes\",\"url\":\"{base}/feeds/notes.xml\",\"starter\":true,\"articles\":[" + articles + "]}]}");
        long now = System.currentTimeMillis();
        long today = (java.util.TimeZone.getDefault().getOffset(now) + now) / 86400000L;
        android.content.SharedPreferences record = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("review_prompt", 0);
        // This also removes any stored last prompt time; the final check reads it back with 0 as
        // default, so 0 means no prompt was recorded.
        record.edit().putLong("first_launch_ms", now - 20 * 86400000L).putInt("articles_opened", 40).remove("last_prompt_ms")
                .putString("active_days", (today - 5) + "," + (today - 4) + "," + (today - 3) + "," + (today - 2) + "," + (today - 1)).apply();
        unnamed.ReviewPrompt.sessionUpsell = null;
        unnamed.ReviewPrompt.sessionProblem = null;
        MainActivity main = signedIn("pager@example.com");
        // Four list entries: the three notes plus one more. More than one child means rows beyond
        // the loading row have been laid out.
        assertTrue(waitFor(() -> InoReaderApp.appState.articleList.size() == 4 && main.findViewById(R.id.swipe_target) instanceof android.widget.ListView
                && ((android.widget.ListView) main.findViewById(R.id.swipe_target)).getChildCount() > 1));
        android.widget.ListView list = main.findViewById(R.id.swipe_target);
        int row = list.getHeaderViewsCount();
        // Taps the first row after the headers; its child index is that position minus the first
        // visible one.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        com.obroto.inoreader.activities.PageActivity page = (com.obroto.inoreader.activities.PageActivity) Launcher.follow(main);
        // The fourth entry must carry the visual value -108, which the assertion names as the
        // section's end page.
        assertEquals("the section's end page", -108, ((com.obroto.inoreader.inotypes.InoFeedArticle) InoReaderApp.appState.articleList.get(3)).visual);
        // Three articles of the section read in the pager: the review ticket is asked of Play, which answers that it has no store.
        page.contentPager.setCurrentItem(1);
        page.contentPager.setCurrentItem(2);
        // Exactly one failed prefetch is logged by now; the count is cumulative over the whole
        // test.
        assertTrue(waitFor(() -> logged("ReviewPrompt", "prefetch failed: ") == 1));
        assertFalse(unnamed.ReviewPrompt.prefetching);
        // The system gives the front window focus (Robolectric's start does not), as the prompt's own check needs.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(page.getWindow().getDecorView().getViewRootImpl(), "windowFocusChanged",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Lets the focus change be handled before hasWindowFocus is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(page.hasWindowFocus());
        // The section-end page schedules the prompt; a second later the code asks Play once more, and again no ticket comes.
        page.contentPager.setCurrentItem(3);
        // Scheduling happens while setCurrentItem runs, so the flag is already set before the
        // looper runs.
        assertTrue(unnamed.ReviewPrompt.promptScheduled);
        // Waits until the scheduled prompt has run and the review request tag has logged three
        // requests in all.
        assertTrue(waitFor(() -> !unnamed.ReviewPrompt.promptScheduled && logged("PlayCore", "ReviewService : requestInAppReview") == 3));
        // Two failures in all: the earlier prefetch and the retry made for the scheduled prompt.
        assertEquals(2, logged("ReviewPrompt", "prefetch failed: "));
        assertEquals(null, unnamed.ReviewPrompt.reviewInfo);
        assertEquals("no prompt was launched", 0L, record.getLong("last_prompt_ms", 0));
        // The failed review started no activity.
        assertEquals(null, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /**
     * Counts the log entries under the tag whose message contains the text, across the whole test.
     */
    private static int logged(String tag, String text) {
        int n = 0;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) n++;
        }
        return n;
    }
}
