/*
 * Robolectric tests for the paid-plan features. Each test signs in on the stub server and moves
 * the account to Pro there, then drives the app's screens and checks the result by querying the
 * server directly. A fresh ReaderServer is started before each test and stopped after it.
 * signedInPro stores the sign-in key in a field that api sends as its auth header, so it must run
 * before any api call. Server-side effects are polled with waitFor; the lambdas turn a failing
 * request into false, which means "not yet".
 */
package com.obroto.inoreader;

import static com.obroto.inoreader.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.rules.FilterEditActivity;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.server.ReaderServer;

/** The paid-plan paths of the jobs, on an account the server holds on the Pro plan (set by the test alone). */
@RunWith(RobolectricTestRunner.class)
public class ProJobsTest {
    /**
     * Replaced before every test, so no server state carries over between tests.
     */
    private ReaderServer server;
    /**
     * The auth token from Accounts.signIn; it is null until signedInPro runs.
     */
    private String key;

    @Before
    public void startServer() {
        server = ServerSetup.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signed in on a Pro account, launched from the launcher; the main screen has the plan from user-info. */
    private MainActivity signedInPro(String email) throws Exception {
        // The plan is changed on the server after sign-in, so the app only learns it when it
        // fetches user-info after launch.
        key = Accounts.signIn(server, email, "secret12");
        Accounts.setPlan(server, email, "Pro");
        MainActivity main = Launcher.launchMain();
        // Fails the test if the app state never reports a Pro account before waitFor gives up.
        assertTrue(waitFor(() -> InoReaderApp.appState.isProAccount()));
        return main;
    }

    /**
     * Sends a POST with the body when jsonBody is non-null, otherwise a plain GET. It reads the
     * whole reply and parses it as one JSON object. An error status makes getInputStream throw,
     * and the polling lambdas treat that as false.
     */
    private JSONObject api(String path, String jsonBody) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.apiBase() + path).openConnection();
        http.setRequestProperty("Authorization", "GoogleLogin auth=" + key);
        if (jsonBody != null) {
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            in.transferTo(reply);
        }
        // The reply is decoded as UTF-8 to match the encoding of the request body.
        return new JSONObject(reply.toString("UTF-8"));
    }

    private static boolean started() {
        // peekNextStartedActivity leaves the queued start in place, so Launcher.follow can still
        // consume it after this check.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** A feed's menu 'filter' opens the 3-step editor; a word in the condition and three Nexts make the filter. */
    @Test
    public void feedFilterMadeInTheEditorIsStoredOnServer() throws Exception {
        MainActivity main = signedInPro("filter@example.com");
        // A long press on the drawer entry matched by "feed/" brings up the menu dialog that the
        // next line reads.
        OrganizeJobsTest.longPressDrawerItem("feed/");
        ShadowDialog.getLatestDialog().findViewById(R.id.feed_filter_ll).performClick();
        // Waiting for an activity start, not a dialog, is how the test tells that the filter fetch
        // succeeded.
        assertTrue("the filters are fetched, then the editor starts", waitFor(ProJobsTest::started));
        Activity next = Launcher.follow(main);
        assertEquals(FilterEditActivity.class, next.getClass());
        FilterEditActivity edit = (FilterEditActivity) next;
        // The rule's name field is the first EditText in a depth-first walk of the editor's
        // container.
        EditText name = firstEditText(edit.containerLayout);
        name.requestFocus();
        // Robolectric's activity answers getCurrentFocus() from its own record, not the window: tell it.
        shadowOf(edit).setCurrentFocus(name);
        name.setText("No caches");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        edit.rightButton.performClick();
        // Runs the step change posted to the main looper, so currentStep is up to date before it
        // is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, edit.currentStep);
        // The conditions list has no child rows until it is measured and laid out, so
        // getChildAt(0) would return null without these two calls.
        edit.conditionsList.measure(1000, 2000);
        edit.conditionsList.layout(0, 0, 1000, 2000);
        EditText word = edit.conditionsList.getChildAt(0).findViewById(R.id.et_match_text);
        word.requestFocus();
        shadowOf(edit).setCurrentFocus(word);
        word.setText("cache");
        word.onEditorAction(EditorInfo.IME_ACTION_DONE);
        edit.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, edit.currentStep);
        // A Next on the last step (index 2) saves the filter; nothing is checked locally after it,
        // only on the server.
        edit.rightButton.performClick();
        // rules/get is sent as a POST with an empty JSON object. The wait ends once exactly one
        // filter rule exists.
        assertTrue(waitFor(() -> { try { return api("rules/get?type=filters", "{}").getJSONArray("rules").length() == 1; }
                catch (Exception e) { return false; } }));
        JSONObject made = api("rules/get?type=filters", "{}").getJSONArray("rules").getJSONObject(0);
        // The stored rule's JSON must contain the condition word typed in step 1.
        assertTrue(made.toString(), made.toString().contains("cache"));
    }

    /** With the server out of reach, a Pro user's 'filter' tap says the filters could not load (no upgrade offer, no editor). */
    @Test
    public void feedFilterWithServerUnreachableSaysFiltersCannotLoad() throws Exception {
        signedInPro("filteroff@example.com");
        OrganizeJobsTest.longPressDrawerItem("feed/");
        Dialog menu = ShadowDialog.getLatestDialog();
        // The server goes offline only after the menu is shown, so sign-in and the menu itself
        // still worked.
        server.setReachable(false);
        menu.findViewById(R.id.feed_filter_ll).performClick();
        // Any dialog other than the menu counts; its kind is checked on the next lines.
        assertTrue("a dialog follows the failed fetch", waitFor(() -> ShadowDialog.getLatestDialog() != menu));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue("an alert, not the upgrade offer: " + shown.getClass().getName(), shown instanceof android.app.AlertDialog);
        assertEquals("Cannot load filters!", shadowOf((android.app.AlertDialog) shown).getTitle().toString());
        // No activity start is queued, so the editor was never opened.
        assertTrue(!started());
    }

    /** Discover's newsletter card on a Pro account: a name and an address make the newsletter feed on the server. */
    @Test
    public void newsletterAddressIsCreatedOnServer() throws Exception {
        MainActivity main = signedInPro("letters@example.com");
        assertTrue(waitFor(() -> InoReaderApp.appState.navigationItems.size() > 4));
        unnamed.DiscoverFragment discover = DiscoverJobsTest.openDiscover(main);
        View card = null;
        // The card is the parent of the TextView whose text equals the newsletter label. If no
        // view matches, card stays null and the click below throws.
        for (View v : DiscoverJobsTest.descendants(discover.headerView)) {
            if (v instanceof TextView && main.getString(R.string.discover_source_newsletter).contentEquals(((TextView) v).getText())) {
                card = (View) v.getParent();
            }
        }
        card.performClick();
        ShadowLooper.idleMainLooper();
        // The newsletter form is the dialog that the fragment keeps in its progressDialog field.
        Dialog form = discover.progressDialog;
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.et_newsletter_name)).setText("Kitchen letters");
        ((EditText) form.findViewById(R.id.et_email_address)).setText("kitchen-letters");
        form.findViewById(R.id.but_save_newsletter).performClick();
        // subscription/list is fetched with GET. Success means the saved name appears anywhere in
        // the reply.
        assertTrue("the server holds the newsletter feed", waitFor(() -> { try {
            return api("subscription/list", null).toString().contains("Kitchen letters"); } catch (Exception e) { return false; } }));
        assertTrue(waitFor(() -> !form.isShowing()));
    }

    /**
     * Depth-first, pre-order search. It returns the view itself when it is an EditText, otherwise
     * the first match among its descendants in child order, or null.
     */
    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The summarize button on a Pro account offers the prompts; one prompt's summary is shown. */
    @Test
    @org.robolectric.annotation.Config(shadows = ScaledWebViewShadow.class)
    public void summaryOfAnArticleIsMadeOnServerAndShown() throws Exception {
        PageActivity page = openFirstArticle(signedInPro("summary@example.com"));
        page.findViewById(R.id.btn_summarize).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The summarize sheet lists one row per prompt the account has. The first row is clicked.
        android.view.ViewGroup prompts = sheet.findViewById(R.id.ll_prompts);
        assertTrue("the account's prompts are offered", prompts.getChildCount() > 0);
        prompts.getChildAt(0).performClick();
        // The selected article's title is used to find the same item among the server's stream
        // contents.
        String title = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).title;
        assertTrue(waitFor(() -> { try { return summaries(title).length() == 1; } catch (Exception e) { return false; } }));
        String made = summaries(title).getJSONObject(0).getString("summary");
        // The summary text stored on the server must show up in the HTML the page loads next.
        assertTrue("the page shows the summary", waitFor(() -> shownHtml(page).contains(made)));
        assertTrue(shownHtml(page).contains("Short summary"));
        // Choosing a prompt closes the sheet.
        assertTrue(!sheet.isShowing());
    }

    /** A Pro account: text selected in the reader and highlighted is kept as an annotation on the server. */
    @Test
    @org.robolectric.annotation.Config(shadows = ScaledWebViewShadow.class)
    public void highlightedTextIsStoredOnServer() throws Exception {
        PageActivity page = openFirstArticle(signedInPro("highlight@example.com"));
        String title = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).title;
        // The shadow of the selected page's web view, whose last evaluated script and callback the
        // steps below read.
        org.robolectric.shadows.ShadowWebView web = shadowOf(page.pageViews.get(InoReaderApp.appState.selectedIndex).webView);
        // The callback does nothing; the mode's menu is what the test fires on.
        android.view.ActionMode mode = page.getWindow().getDecorView().startActionMode(new android.view.ActionMode.Callback() {
            public boolean onCreateActionMode(android.view.ActionMode m, android.view.Menu menu) { return true; }
            public boolean onPrepareActionMode(android.view.ActionMode m, android.view.Menu menu) { return false; }
            public boolean onActionItemClicked(android.view.ActionMode m, android.view.MenuItem item) { return false; }
            public void onDestroyActionMode(android.view.ActionMode m) { }
        });
        // The page's selection script answers with the selected range (the host's web view runs no script), for the
        // menu and again for the highlight.
        String selection = "{\"start\":12,\"end\":24,\"text\":\"three shards\"}";
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(selection);
        // Fires the menu item with numeric id 22122. That must make the page evaluate
        // get_selection_offset(...), which is asserted next, and the same range is then fed to
        // that script's callback.
        mode.getMenu().performIdentifierAction(22122, 0);
        assertTrue(web.getLastEvaluatedJavascript().startsWith("get_selection_offset("));
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(selection);
        assertTrue(waitFor(() -> { try { return annotations(title).length() == 1; } catch (Exception e) { return false; } }));
        JSONObject kept = annotations(title).getJSONObject(0);
        assertEquals("three shards", kept.getString("text"));
        // 12 is the start offset from the selection JSON above, so the stored range comes from the
        // script's answer.
        assertEquals(12, kept.getInt("start"));
        // After saving, the page shows its annotated marker.
        assertTrue(waitFor(() -> page.annotatedDot.getVisibility() == View.VISIBLE));
    }

    /**
     * Reads up to 100 items with annotations included and returns the annotations of the first
     * item with this title. It throws an AssertionError when no item has the title.
     */
    private JSONArray annotations(String title) throws Exception {
        JSONArray items = api("stream/contents?n=100&annotations=1", null).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("title").equals(title)) return items.getJSONObject(i).getJSONArray("annotations");
        }
        throw new AssertionError("no " + title);
    }

    /** The main screen's first article row opens the reader pager, its page loaded. */
    private static PageActivity openFirstArticle(MainActivity main) throws Exception {
        PageActivity page = Launcher.openFirstArticle(main);
        // The page counts as loaded once any web view in its window has loaded HTML.
        assertTrue(waitFor(() -> !shownHtml(page).isEmpty()));
        return page;
    }

    /** The HTML the page's web views last loaded. */
    private static String shownHtml(Activity activity) {
        StringBuilder html = new StringBuilder();
        collectHtml(activity.getWindow().getDecorView(), html);
        return html.toString();
    }

    /**
     * Appends the data of each web view's last loadDataWithBaseURL call, in tree order. A web view
     * that loaded nothing that way adds nothing.
     */
    private static void collectHtml(View v, StringBuilder out) {
        if (v instanceof android.webkit.WebView) {
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = shadowOf((android.webkit.WebView) v).getLastLoadDataWithBaseURL();
            if (data != null) out.append(data.data);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectHtml(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Like annotations but without the annotations flag; it returns the item's summaries array.
     */
    private JSONArray summaries(String title) throws Exception {
        JSONArray items = api("stream/contents?n=100", null).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("title").equals(title)) return items.getJSONObject(i).getJSONArray("summaries");
        }
        throw new AssertionError("no " + title);
    }
}
