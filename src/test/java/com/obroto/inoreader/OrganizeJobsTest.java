/*
 * Exercises the rules list, rule editor, highlighters, drawer item menus and subscriptions editor
 * under Robolectric, against a ReaderServer started before each test and stopped after it.
 * signedIn stores the auth key that api sends, so any api call needs a prior sign-in; api both
 * seeds server data before the UI opens and reads back what the UI saved. The UI helpers tap real
 * views and idle the main looper so posted work runs. Results that arrive asynchronously are
 * polled with waitFor, either from the shared InoReaderApp.appState or from the server. check
 * turns checked exceptions from server reads into unchecked ones so they fit waitFor's
 * BooleanSupplier.
 */
package com.obroto.inoreader;

import static com.obroto.inoreader.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.rules.RulesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import unnamed.RulesFragment;

import stubs.server.ReaderServer;
import unnamed.ArticleState;

/** Organising subscriptions, rules, filters, highlighters and annotations. */
@RunWith(RobolectricTestRunner.class)
public class OrganizeJobsTest {
    /**
     * Holds what ServerSetup.start returned for the current test; stopServer stops that same
     * instance.
     */
    private ReaderServer server;

    @Before
    public void startServer() {
        server = ServerSetup.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Auth key from Accounts.signIn, set by signedIn or directly in highlighterRowMoreMenuShows;
     * api sends it on every request, so it is null until one of them runs.
     */
    private String key;

    /** Asks the replacement server directly (to set up data or read the result), as the signed-in user. */
    private JSONObject api(String path, String jsonBody) throws Exception {
        // The path is appended to apiBase as is, so it carries its own query string, as in
        // rules/log?ruleId=….
        HttpURLConnection http = (HttpURLConnection) new URL(server.apiBase() + path).openConnection();
        http.setRequestProperty("Authorization", "GoogleLogin auth=" + key);
        // A non-null body makes the request a POST with the body written as UTF-8; a null body
        // leaves HttpURLConnection's default GET.
        if (jsonBody != null) {
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // getInputStream throws on an error status, so a failed request surfaces as an IOException
        // rather than a JSON error object; the whole reply is buffered and parsed as one JSON
        // object.
        try (InputStream in = http.getInputStream()) {
            in.transferTo(reply);
        }
        return new JSONObject(reply.toString("UTF-8"));
    }

    /**
     * Rules of the signed-in user in the server's order; tests treat index 0 as the first row
     * shown.
     */
    private JSONArray rules() throws Exception {
        return api("rules/get", "{}").getJSONArray("rules");
    }

    /**
     * One starring rule for titles containing cache; tests vary it by replacing the name Caches or
     * by inserting fields before match_strict.
     */
    private static final String CACHE_RULE = "{\"name\":\"Caches\",\"match_strict\":\"0\",\"conditions\":[{\"match_field\":\"title\","
            + "\"match_type\":\"contains\",\"match_text\":\"cache\"}],\"actions\":[{\"type\":\"star\"}]}";

    /** A finger lifted on the view: what a tap delivers to views that act on their own touch events. */
    private static void tap(View v) {
        // The single ACTION_UP has down time, event time and coordinates all 0; idling afterwards
        // lets the view's posted work run before the caller checks.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void clickDialogButton(int which) {
        // Acts on the most recently shown AlertDialog, so the caller must open it just before;
        // which is a DialogInterface constant such as BUTTON_POSITIVE.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A pull to refresh on the rules list, as the swipe layout hands it on. */
    private static void pullToRefresh(RulesFragment list) throws Exception {
        // The listener is read by reflection from SwipeToLoadLayout's declared refreshListener
        // field and called directly, starting the refresh with no gesture; renaming the field
        // breaks this.
        java.lang.reflect.Field listener = com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout.class.getDeclaredField("refreshListener");
        listener.setAccessible(true);
        ((com.obroto.inoreader.swipetoloadlayout.OnRefreshListener) listener.get(list.swipeLayout)).onRefresh();
    }

    /**
     * Opens the type -55 entry, asserts it is RulesActivity and returns its list fragment once a
     * row is laid out, so callers must have seeded at least one rule or the wait fails.
     */
    private RulesFragment rulesScreen(Activity main) throws Exception {
        Activity rules = openDrawerEntry(main, -55);
        assertEquals(RulesActivity.class, rules.getClass());
        RulesFragment list = (RulesFragment) ((RulesActivity) rules).getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        assertTrue(waitFor(() -> list.rulesList.getChildCount() > 0));
        return list;
    }

    /**
     * The key is kept for api before the main screen launches, and the method returns only after
     * appState.account has been set.
     */
    private Activity signedIn(String email) throws Exception {
        key = Accounts.signIn(server, email, "secret1");
        MainActivity main = Launcher.launchMain();
        // the main screen has its account from the server, as before a user's first tap
        assertTrue(waitFor(() -> InoReaderApp.appState.account != null));
        return main;
    }

    /** Clicks the drawer row of the given type, as the user taps it. */
    private Activity openDrawerEntry(Activity main, int type) throws Exception {
        // Waits for the group of this type, builds its row through the adapter and clicks it at
        // the flat position converted from the packed group position.
        NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        assertTrue(waitFor(() -> indexOf(type) >= 0));
        int group = indexOf(type);
        View row = drawer.listAdapter.getGroupView(group, false, null, drawer.listView);
        drawer.listView.performItemClick(row, drawer.listView.getFlatListPosition(
                android.widget.ExpandableListView.getPackedPositionForGroup(group)), group);
        ShadowLooper.idleMainLooper();
        // Returns the activity the click started, as Launcher.follow finds it from main.
        return Launcher.follow(main);
    }

    /**
     * Linear scan of the top-level drawer items; first position whose ArticleState type matches,
     * or -1 while none does.
     */
    private static int indexOf(int type) {
        for (int i = 0; i < InoReaderApp.appState.navigationItems.size(); i++) {
            if (((ArticleState) InoReaderApp.appState.navigationItems.get(i)).type == type) return i;
        }
        return -1;
    }

    /** The rules list turns a rule off with its switch and deletes it through the row menu. */
    @Test
    public void rulesListDeactivatesAndDeletes() throws Exception {
        Activity main = signedIn("rules@example.com");
        api("rules/set", CACHE_RULE);
        RulesFragment list = rulesScreen(main);
        // Row 0 shows the rule just seeded.
        View row = list.rulesList.getChildAt(0);
        tap(row.findViewById(R.id.activate_cb));
        // Passes once the server reports rule_state "0" for the first rule, so the switch tap must
        // have reached the server.
        assertTrue(waitFor(() -> check(() -> rules().getJSONObject(0).getString("rule_state").equals("0"))));

        // The row's more icon opens the row menu, whose delete entry the fragment holds as
        // deleteView; the positive button then confirms.
        row.findViewById(R.id.icon_more).performClick();
        list.deleteView.performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> check(() -> rules().length() == 0)));
    }

    /** A rule's detail screen runs it; the row menu's log then lists the articles it matched. */
    @Test
    public void ruleDetailsRunAndLog() throws Exception {
        Activity main = signedIn("rulelog@example.com");
        api("rules/set", CACHE_RULE);
        RulesFragment list = rulesScreen(main);
        RulesActivity screen = (RulesActivity) list.getActivity();
        // Tapping the rule's content puts RuleInfoFragment into fragment_frame; idling commits
        // that transaction before it is looked up.
        list.rulesList.getChildAt(0).findViewById(R.id.rule_content).performClick();
        ShadowLooper.idleMainLooper();
        unnamed.RuleInfoFragment info = (unnamed.RuleInfoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        info.runButton.performClick();
        // Running the rule asks for confirmation first.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Polls the rule's log on the server until it holds an item; the rule id is read again
        // from rules() on each poll.
        assertTrue(waitFor(() -> check(() -> api("rules/log?ruleId=" + rules().getJSONObject(0).getString("id"), null)
                .getJSONArray("items").length() > 0)));

        // Back goes through onKeyUp with a null event; the list is then looked up again in
        // fragment_frame rather than through the old list reference.
        screen.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
        ShadowLooper.idleMainLooper();
        RulesFragment again = (RulesFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        assertTrue(waitFor(() -> again.rulesList.getChildCount() > 0));
        again.rulesList.getChildAt(0).findViewById(R.id.icon_more).performClick();
        again.logView.performClick();
        ShadowLooper.idleMainLooper();
        unnamed.LogFragment log = (unnamed.LogFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        // The log fragment fills asynchronously; its first item's title must contain cache in any
        // case, as the seeded condition requires.
        assertTrue(waitFor(() -> !log.items.isEmpty()));
        assertTrue(log.items.get(0).title.toLowerCase().contains("cache"));
    }

    /** A new highlighter made on the highlighters screen is saved on the server. */
    @Test
    public void highlighterCreated() throws Exception {
        Activity main = signedIn("marks@example.com");
        // The type -56 entry must open HighlightersActivity.
        Activity screen = openDrawerEntry(main, -56);
        assertEquals(com.obroto.inoreader.highlighters.HighlightersActivity.class, screen.getClass());
        ((com.obroto.inoreader.highlighters.HighlightersActivity) screen).topAddButton.performClick();
        Activity edit = Launcher.follow(screen);
        assertEquals(com.obroto.inoreader.highlighters.EditHighlighterActivity.class, edit.getClass());
        android.widget.EditText name = edit.findViewById(R.id.etName);
        // Each field is focused before its text is set, as typing into it would.
        name.requestFocus();
        name.setText("Caches");
        android.widget.EditText term = edit.findViewById(R.id.etTerm);
        term.requestFocus();
        term.setText("cache");
        ((com.obroto.inoreader.highlighters.EditHighlighterActivity) edit).saveButton.performClick();
        // The save is checked on the server's user-info reply, whose highlighters array must hold
        // exactly one entry.
        assertTrue(waitFor(() -> check(() -> api("user-info", null).getJSONArray("highlighters").length() == 1)));
        JSONObject saved = api("user-info", null).getJSONArray("highlighters").getJSONObject(0);
        assertEquals("Caches", saved.getString("name"));
        assertTrue(saved.getJSONArray("terms").toString().contains("cache"));
    }

    /** A listed highlighter's more button shows the Edit / Delete menu at its row. */
    @Test
    public void highlighterRowMoreMenuShows() throws Exception {
        // The two highlighters are seeded before the main screen launches, so its first load
        // already has both; key is still kept for api.
        key = Accounts.signIn(server, "tides@example.com", "secret1");
        api("highlighter/edit", "{\"name\":\"Tides\",\"terms\":[\"tide\",\"moon\"]}");
        // The second highlighter has a name and no terms.
        api("highlighter/edit", "{\"name\":\"Salt roads\"}");
        MainActivity main = Launcher.launchMain();
        assertTrue(waitFor(() -> InoReaderApp.appState.account != null));
        com.obroto.inoreader.highlighters.HighlightersActivity screen =
                (com.obroto.inoreader.highlighters.HighlightersActivity) openDrawerEntry(main, -56);
        // Waits until both rows are laid out; row 1, the second, is then used.
        assertTrue(waitFor(() -> screen.listView.getChildCount() >= 2));
        screen.listView.getChildAt(1).findViewById(R.id.icon_more).performClick();
        assertEquals(View.VISIBLE, screen.moreMenu.getVisibility());
        // The menu's tag holds the position of the row whose more button opened it, 1 here.
        assertEquals(1, screen.moreMenu.getTag());
    }

    /** The rules screen's add button opens the rule editor with a new rule for all articles. */
    @Test
    public void ruleEditorOpensForNewRule() throws Exception {
        Activity main = signedIn("editor@example.com");
        Activity screen = openDrawerEntry(main, -55);
        RulesFragment list = (RulesFragment) ((RulesActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        assertTrue(waitFor(() -> InoReaderApp.appState.lastIndex > 0));
        list.addButton.performClick();
        Activity edit = Launcher.follow(screen);
        assertEquals(com.obroto.inoreader.rules.RuleEditActivity.class, edit.getClass());
        // The editor's new rule sits in appState.editedRule with filterType all_articles.
        assertEquals("all_articles", ((unnamed.FilterRule) InoReaderApp.appState.editedRule).filterType);
    }

    /** Rules list, server error path: switching a rule that is gone from the server shows the server's message. */
    @Test
    public void switchingVanishedRuleShowsServerError() throws Exception {
        Activity main = signedIn("gone@example.com");
        api("rules/set", CACHE_RULE);
        RulesFragment list = rulesScreen(main);
        // The rule is deleted on the server only after the list shows it, so its row is still on
        // screen when its switch is tapped.
        api("rules/delete?id=" + rules().getJSONObject(0).getString("id"), null);
        tap(list.rulesList.getChildAt(0).findViewById(R.id.activate_cb));
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null));
        View shown = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        // The toast's view must be a TextView carrying the server's message word for word.
        assertEquals("No such rule", ((android.widget.TextView) shown).getText().toString());
    }

    /** Rules list, network gone: switching a rule gets no answer and shows the processing error. */
    @Test
    public void switchingRuleWithoutNetworkShowsError() throws Exception {
        Activity main = signedIn("offrule@example.com");
        api("rules/set", CACHE_RULE);
        RulesFragment list = rulesScreen(main);
        // With the server unreachable no answer comes, and the toast text differs from the
        // vanished-rule case.
        server.setReachable(false);
        tap(list.rulesList.getChildAt(0).findViewById(R.id.activate_cb));
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null));
        View shown = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        assertEquals("Processing exception", ((android.widget.TextView) shown).getText().toString());
    }

    /** Rules list, network gone: a pull to refresh that gets no answer keeps the rules shown. */
    @Test
    public void refreshingRulesWithoutNetworkKeepsThem() throws Exception {
        Activity main = signedIn("offlist@example.com");
        api("rules/set", CACHE_RULE);
        RulesFragment list = rulesScreen(main);
        // The first load left lastIndex above zero, so its later drop to 0 can only come from the
        // failed refresh.
        assertTrue(InoReaderApp.appState.lastIndex > 0);
        server.setReachable(false);
        pullToRefresh(list);
        // the failed load has come back: the limits it read are in
        assertTrue(waitFor(() -> InoReaderApp.appState.lastIndex == 0));
        // After the failure the list frame stays visible with the one seeded row.
        assertEquals(View.VISIBLE, list.listFrame.getVisibility());
        assertEquals(1, list.rulesList.getChildCount());
    }

    /** Rules list: a delete confirmed after a refresh has moved the rows deletes the rule the dialog named. */
    @Test
    public void deleteConfirmedAfterRefreshDeletesTheNamedRule() throws Exception {
        Activity main = signedIn("delmoved@example.com");
        // Seeds three rules differing only in name, in the order Caches, Feeds, Notes.
        for (String name : new String[] {"Caches", "Feeds", "Notes"}) api("rules/set", CACHE_RULE.replace("Caches", name));
        RulesFragment list = rulesScreen(main);
        assertTrue(waitFor(() -> list.rulesList.getChildCount() == 3));
        // The menu is opened on row 1, Feeds, so the pending delete dialog names Feeds.
        list.rulesList.getChildAt(1).findViewById(R.id.icon_more).performClick();
        list.deleteView.performClick();
        // meanwhile the first rule is deleted elsewhere, and a pull to refresh brings the list without it
        api("rules/delete?id=" + rules().getJSONObject(0).getString("id"), null);
        pullToRefresh(list);
        // appState.pendingFolders holding 2 entries shows the refreshed list without Caches is in,
        // so the rows have moved before the confirm.
        assertTrue(waitFor(() -> InoReaderApp.appState.pendingFolders.size() == 2));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Worked through: before the refresh row 1 is Feeds, after it row 1 is Notes; deleting by
        // position would leave Feeds, so Notes remaining requires Feeds to be the rule deleted.
        assertTrue(waitFor(() -> check(() -> rules().length() == 1)));
        assertEquals("Notes", rules().getJSONObject(0).getString("name"));
    }

    /** Rules list: a refresh that ends after the user has opened a rule still brings its rules in. */
    @Test
    public void rulesRefreshEndingAfterARuleIsOpenedUpdatesTheList() throws Exception {
        Activity main = signedIn("openrule@example.com");
        // Inserts filter_type folder and a filter_id naming the label Gone before match_strict,
        // giving a rule that filters on that label.
        api("rules/set", CACHE_RULE.replace("\"match_strict\"", "\"filter_type\":\"folder\",\"filter_id\":{\"id\":\"user/-/label/Gone\"},\"match_strict\""));
        RulesFragment list = rulesScreen(main);
        // The object shown now is kept so the later wait can detect its replacement by identity.
        Object shown = InoReaderApp.appState.pendingFolders.get(0);
        // The monitor taken below is the object in ReaderServer's declared db field, read by
        // reflection.
        java.lang.reflect.Field store = ReaderServer.class.getDeclaredField("db");
        store.setAccessible(true);
        // a slow network: the server answers the pull to refresh only once the rule's screen has come in
        synchronized (store.get(server)) {
            pullToRefresh(list);
            list.rulesList.getChildAt(0).findViewById(R.id.rule_content).performClick();
            // Opening the rule detaches the list fragment; this wait runs inside the lock, so the
            // fragment is already detached before the lock is released.
            assertTrue(waitFor(() -> !list.isAdded()));
        }
        // After the lock is released, appState.pendingFolders.get(0) must become a new object, so
        // the late refresh still updated the data after its fragment was detached.
        assertTrue(waitFor(() -> InoReaderApp.appState.pendingFolders.get(0) != shown));
        // The folder filter's title is the FOLDER_NOT_AVAILABLE string wrapped in parentheses.
        assertEquals("(" + main.getString(R.string.text_FOLDER_NOT_AVAILABLE) + ")",
                ((unnamed.FilterRule) InoReaderApp.appState.pendingFolders.get(0)).filter.title);
    }

    /** Opens the rule editor from the rules screen's add button, as a signed-in user does. */
    private com.obroto.inoreader.rules.RuleEditActivity newRuleEditor(String email) throws Exception {
        Activity main = signedIn(email);
        Activity screen = openDrawerEntry(main, -55);
        RulesFragment list = (RulesFragment) ((RulesActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        // The add button is pressed only once appState.lastIndex is positive, as the other
        // rule-editor tests also require.
        assertTrue(waitFor(() -> InoReaderApp.appState.lastIndex > 0));
        list.addButton.performClick();
        return (com.obroto.inoreader.rules.RuleEditActivity) Launcher.follow(screen);
    }

    /** Types into a field and leaves it, as a tap elsewhere on the screen does. */
    private static void type(Activity screen, android.widget.EditText field, String text, View elsewhere) {
        field.requestFocus();
        // Robolectric's activity answers getCurrentFocus() from its own record, not the window: tell it.
        org.robolectric.Shadows.shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
        elsewhere.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View lastChild(android.view.ViewGroup group) {
        // On an empty group this asks for child -1, and getChildAt answers out-of-range positions
        // with null.
        return group.getChildAt(group.getChildCount() - 1);
    }

    /** The editor's four steps (name, a condition, an action, summary), then Save. */
    private static void saveThroughWizard(com.obroto.inoreader.rules.RuleEditActivity edit, String name, String match) throws Exception {
        // The name field is the container's second child; clicking the container itself leaves it.
        type(edit, (android.widget.EditText) edit.containerLayout.getChildAt(1), name, edit.containerLayout);
        edit.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(com.obroto.inoreader.rules.RuleEditActivity.STEP_CONDITIONS, edit.currentStep);
        // On the conditions step, clicking the container's last child must produce a condition
        // row, which the wait confirms.
        lastChild(edit.containerLayout).performClick();
        assertTrue(waitFor(() -> edit.conditionsList.getChildCount() > 0));
        // Leaving goes through rootLayout here, since the field sits inside the conditions list.
        type(edit, edit.conditionsList.getChildAt(0).findViewById(R.id.et_match_text), match, edit.rootLayout);
        edit.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        // Same for the actions step: clicking the last child must add an action row.
        lastChild(edit.containerLayout).performClick();
        assertTrue(waitFor(() -> edit.actionsList.getChildCount() > 0));
        // Next moves to the summary, whose first child must show the name typed at the start.
        edit.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(name, ((android.widget.TextView) edit.containerLayout.getChildAt(0)).getText().toString());
        // This last press saves; it is not idled here, so callers wait on the server and on
        // isFinishing.
        edit.rightButton.performClick();
    }

    /** The editor's four steps (name, a condition, an action, summary) save the rule on the server. */
    @Test
    public void ruleEditorWizardSavesRule() throws Exception {
        com.obroto.inoreader.rules.RuleEditActivity edit = newRuleEditor("wizard@example.com");
        saveThroughWizard(edit, "Caches", "cache");
        assertTrue(waitFor(() -> check(() -> rules().length() == 1)));
        JSONObject saved = rules().getJSONObject(0);
        assertEquals("Caches", saved.getString("name"));
        assertEquals("cache", saved.getJSONArray("conditions").getJSONObject(0).getString("match_text"));
        // No action type was chosen in the wizard, and the first saved action is mark_read.
        assertEquals("mark_read", saved.getJSONArray("actions").getJSONObject(0).getString("type"));
        // The editor finishes once the save has gone through.
        assertTrue(waitFor(edit::isFinishing));
    }

    /** A rule made in the editor, opened over the rules list, shows in that list when the user comes back to it. */
    @Test
    public void newRuleShowsInTheRulesListOnReturn() throws Exception {
        Activity main = signedIn("listback@example.com");
        api("rules/set", CACHE_RULE);
        RulesFragment list = rulesScreen(main);
        Activity screen = list.getActivity();
        list.addButton.performClick();
        com.obroto.inoreader.rules.RuleEditActivity edit = (com.obroto.inoreader.rules.RuleEditActivity) Launcher.follow(screen);
        // the editor now covers the list, as the system pauses the screen under it
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        saveThroughWizard(edit, "Feeds", "feed");
        assertTrue(waitFor(edit::isFinishing));
        // Resuming the list screen after the editor finished must show two rows, the seeded Caches
        // and the new Feeds.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertTrue(waitFor(() -> list.rulesList.getChildCount() == 2));
    }

    /** Rule editor error path: Next with no name stays on the name step and points at the field. */
    @Test
    public void ruleWithoutNameStaysOnNameStep() throws Exception {
        com.obroto.inoreader.rules.RuleEditActivity edit = newRuleEditor("noname@example.com");
        // Next is pressed with the name field still empty.
        edit.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(com.obroto.inoreader.rules.RuleEditActivity.STEP_NAME, edit.currentStep);
        // The hint is the latest PopupWindow recorded by Robolectric's application shadow; textIn
        // reads its first text.
        android.widget.PopupWindow tip = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip != null && tip.isShowing());
        assertEquals(edit.getString(R.string.text_please_enter_rule_name), textIn(tip.getContentView()));
        // Nothing reached the server.
        assertEquals(0, rules().length());
    }

    /** A new note typed into a rule's broadcast action is saved with the action on the server. */
    @Test
    public void ruleEditorSavesEditedBroadcastNote() throws Exception {
        Activity main = signedIn("note@example.com");
        // The broadcast action's params are pipe-separated, and the last part, Old note, is the
        // note being edited.
        api("rules/set", "{\"name\":\"Caches\",\"filter_type\":\"all_articles\",\"match_strict\":\"0\",\"conditions\":[{\"match_field\":\"title\","
                + "\"match_type\":\"match\",\"match_text\":\"cache\"}],\"actions\":[{\"type\":\"broadcast\",\"params\":\"2|7|Old note\"}]}");
        RulesFragment list = rulesScreen(main);
        // The row menu's edit entry opens the editor on this existing rule.
        list.rulesList.getChildAt(0).findViewById(R.id.icon_more).performClick();
        list.editView.performClick();
        com.obroto.inoreader.rules.RuleEditActivity edit = (com.obroto.inoreader.rules.RuleEditActivity) Launcher.follow(list.getActivity());
        // Two Next presses move from the name step past the conditions step to the actions step.
        edit.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        edit.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(waitFor(() -> edit.actionsList.getChildCount() > 0));
        type(edit, edit.actionsList.getChildAt(0).findViewById(R.id.et_action_text), "New note", edit.rootLayout);
        // Next to the summary, then Save.
        edit.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        edit.rightButton.performClick();
        // Params must read 2|7|New note: only the last part changes, and the parts before it stay
        // as seeded.
        assertTrue(waitFor(() -> check(() -> rules().getJSONObject(0).getJSONArray("actions").getJSONObject(0).getString("params").equals("2|7|New note"))));
    }

    /** The first text shown in a view tree. */
    private static String textIn(View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String t = textIn(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Long-presses the drawer row of the first item whose id starts with the prefix (a group or a folder's child). */
    static ArticleState longPressDrawerItem(String prefix) throws Exception {
        // at[0] receives the group index and at[1] the child index, or -1 when the match is a
        // group.
        NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        android.widget.ExpandableListView list = drawer.listView;
        int[] at = new int[2];
        assertTrue(waitFor(() -> find(prefix, at)));
        // The packed position is built for a group or a child, depending on at[1].
        long packed = at[1] < 0 ? android.widget.ExpandableListView.getPackedPositionForGroup(at[0])
                : android.widget.ExpandableListView.getPackedPositionForChild(at[0], at[1]);
        // A child has a flat position only while its group is expanded, so the group is expanded
        // before getFlatListPosition.
        if (at[1] >= 0) list.expandGroup(at[0]);
        ShadowLooper.idleMainLooper();
        int flat = list.getFlatListPosition(packed);
        View row = at[1] < 0 ? drawer.listAdapter.getGroupView(at[0], false, null, list)
                : drawer.listAdapter.getChildView(at[0], at[1], false, null, list);
        // The long-click listener is called directly with the built row, its flat position and
        // that position's item id; the tests then read the item's menu as the latest dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, row, flat, list.getItemIdAtPosition(flat));
        ShadowLooper.idleMainLooper();
        ArticleState group = (ArticleState) InoReaderApp.appState.navigationItems.get(at[0]);
        // Returns the pressed item: the group itself, or child at[1] of the Vector that
        // feedArticleMap holds under the group's label.
        return at[1] < 0 ? group : (ArticleState) ((java.util.Vector) InoReaderApp.appState.feedArticleMap.get(group.label)).get(at[1]);
    }

    /**
     * Groups are searched first, so a group wins over any child with the same prefix; false while
     * nothing matches lets waitFor retry.
     */
    private static boolean find(String prefix, int[] at) {
        java.util.List items = InoReaderApp.appState.navigationItems;
        for (int g = 0; g < items.size(); g++) {
            ArticleState group = (ArticleState) items.get(g);
            if (group.label.startsWith(prefix)) { at[0] = g; at[1] = -1; return true; }
        }
        for (int g = 0; g < items.size(); g++) {
            Object kids = InoReaderApp.appState.feedArticleMap.get(((ArticleState) items.get(g)).label);
            // A group whose map entry is missing or not a Vector has no children to search.
            if (!(kids instanceof java.util.Vector)) continue;
            for (int c = 0; c < ((java.util.Vector) kids).size(); c++) {
                if (((ArticleState) ((java.util.Vector) kids).get(c)).label.startsWith(prefix)) { at[0] = g; at[1] = c; return true; }
            }
        }
        return false;
    }

    private static android.app.Dialog latestDialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** A feed's menu in the drawer opens its properties, which show the server's details of that feed. */
    @Test
    public void feedPropertiesShowServerDetails() throws Exception {
        Activity main = signedIn("props@example.com");
        // The first item whose label starts with feed/ is long-pressed, and view_info_ll in its
        // menu opens the properties.
        ArticleState feed = longPressDrawerItem("feed/");
        latestDialog().findViewById(R.id.view_info_ll).performClick();
        Activity info = Launcher.follow(main);
        assertEquals(com.obroto.inoreader.info.InfoActivity.class, info.getClass());
        com.obroto.inoreader.info.InfoActivity props = (com.obroto.inoreader.info.InfoActivity) info;
        assertTrue(waitFor(() -> props.contentContainer.getChildCount() > 0));
        // Expected header is the server's subscription/info title, or the feed's link when the
        // reply has none; the label is URL-encoded as it contains slashes.
        String title = api("subscription/info?s=" + java.net.URLEncoder.encode(feed.label, "UTF-8"), null).optString("title", feed.link);
        assertEquals(title, ((android.widget.TextView) props.contentContainer.findViewById(R.id.tv_head_title)).getText().toString());
    }

    /** A folder's properties show its keep-unread days, 30 where the server's answer names none. */
    @Test
    public void folderPropertiesShowKeepUnreadDays() throws Exception {
        Activity main = signedIn("keepdays@example.com");
        String[] folder = new String[1];
        // folder[0] is written for each item tested, so when anyMatch stops it holds the first
        // label containing /label/.
        assertTrue(waitFor(() -> InoReaderApp.appState.navigationItems.stream()
                .anyMatch(o -> (folder[0] = ((ArticleState) o).label).contains("/label/"))));
        longPressDrawerItem(folder[0]);
        latestDialog().findViewById(R.id.view_info_ll).performClick();
        com.obroto.inoreader.info.InfoActivity props = (com.obroto.inoreader.info.InfoActivity) Launcher.follow(main);
        assertTrue(waitFor(() -> props.contentContainer.findViewById(R.id.tv_keep_days) != null));
        // Expected text is 30, a space, then the text_days string.
        assertEquals("30 " + props.getString(R.string.text_days),
                ((android.widget.TextView) props.contentContainer.findViewById(R.id.tv_keep_days)).getText().toString());
    }

    /** A feed's menu 'filter' on a free account takes the code's plan check: the upgrade offer, no filter made. */
    @Test
    public void feedFilterOnFreePlanOffersUpgrade() throws Exception {
        signedIn("filters@example.com");
        longPressDrawerItem("feed/");
        latestDialog().findViewById(R.id.feed_filter_ll).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog offer = latestDialog();
        assertTrue(offer.isShowing());
        // The offer is recognised as the latest dialog, showing, with a button_action view.
        assertTrue(offer.findViewById(R.id.button_action) != null);
        // rules/get with type=filters must return no rules.
        assertEquals(0, api("rules/get?type=filters", "{}").getJSONArray("rules").length());
    }

    /** A feed's menu 'change folders': adding it to a second folder keeps the folder it stays in. */
    @Test
    public void feedChangeFoldersKeepsTheFolderItStaysIn() throws Exception {
        signedIn("changefolders@example.com");
        String feed = "feed/https://eng.example.com/feed.xml";
        longPressDrawerItem(feed);
        latestDialog().findViewById(R.id.assign_ll).performClick();
        ShadowLooper.idleMainLooper();
        android.widget.ListView chooser = folderChooser();
        // The feed's chooser must start with Tech checked.
        assertTrue(chooser.isItemChecked(folderRow(chooser, "Tech")));
        int science = folderRow(chooser, "Science");
        // performItemClick with a null view toggles the Science row in the multiple-choice list.
        chooser.performItemClick(null, science, chooser.getItemIdAtPosition(science));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // Reopening the chooser reads the folders back, and both must now be checked.
        longPressDrawerItem(feed);
        latestDialog().findViewById(R.id.assign_ll).performClick();
        ShadowLooper.idleMainLooper();
        chooser = folderChooser();
        assertTrue(chooser.isItemChecked(folderRow(chooser, "Science")));
        assertTrue(chooser.isItemChecked(folderRow(chooser, "Tech")));
    }

    private static android.widget.ListView folderChooser() {
        // Breadth-first walk from the latest AlertDialog's decor view, returning the first
        // ListView in CHOICE_MODE_MULTIPLE; none found fails the test.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof android.widget.ListView && ((android.widget.ListView) v).getChoiceMode() == android.widget.ListView.CHOICE_MODE_MULTIPLE) {
                return (android.widget.ListView) v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no folder chooser shown");
    }

    private static int folderRow(android.widget.ListView chooser, String folder) {
        // Matches String.valueOf of each item against the name; first match wins, and none found
        // fails the test.
        for (int i = 0; i < chooser.getCount(); i++) {
            if (folder.equals(String.valueOf(chooser.getItemAtPosition(i)))) return i;
        }
        throw new AssertionError("no folder " + folder + " in the chooser");
    }

    /**
     * The edit button on the drawer's Subscriptions header opens the subscriptions editor, which lists folders
     * and feeds with their unread counts; a folder row opens the folder's own editor, where a feed row's unsubscribe
     * button asks, then unsubscribes it on the server.
     */
    @Test
    public void subscriptionsEditorListsOpensFolderAndUnsubscribes() throws Exception {
        Activity main = signedIn("editsubs@example.com");
        NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        // The type -21 group's edit button is found inside the row that the adapter builds.
        assertTrue(waitFor(() -> indexOf(-21) >= 0));
        drawer.listAdapter.getGroupView(indexOf(-21), false, null, drawer.listView).findViewById(R.id.drawer_item_edit).performClick();
        androidx.fragment.app.FragmentActivity editor = (androidx.fragment.app.FragmentActivity) Launcher.follow(main);
        assertEquals(com.obroto.inoreader.activities.EditSubscriptionsActivity.class, editor.getClass());
        java.util.List<unnamed.SubscriptionViewHolder> rows = editorRows(editor);
        unnamed.SubscriptionViewHolder folderRow = null;
        boolean feedShown = false;
        for (unnamed.SubscriptionViewHolder row : rows) {
            ArticleState item = rowItem(row);
            // Each row shows the item's link, and its priority followed by UNREAD: priority 12
            // gives "12 UNREAD".
            assertEquals(item.link, row.text.getText().toString());
            assertEquals(item.priority + " UNREAD", row.unreadText.getText().toString());
            // thumbnail equal to folder marks a folder row; the loop keeps the last such row.
            if (item.thumbnail.equals("folder")) folderRow = row;
            feedShown |= item.label.startsWith("feed/");
        }
        assertTrue("folders and feeds listed", folderRow != null && feedShown);

        // The folder row's upLayer opens an editor whose streamId must equal that folder's label.
        folderRow.upLayer.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(rowItem(folderRow).label, ((unnamed.EditSubscriptionsFragment) editor.getSupportFragmentManager().findFragmentById(R.id.edit_subscriptions_frame)).streamId);
        rows = editorRows(editor);
        // The folder editor's first row must be a feed.
        String feedId = rowItem(rows.get(0)).label;
        assertTrue(feedId.startsWith("feed/"));
        // removeImage, then buttonLayout, then the dialog's positive button unsubscribe the feed.
        rows.get(0).removeImage.performClick();
        ShadowLooper.idleMainLooper();
        rows.get(0).buttonLayout.performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Searches the reply's JSON text for the feed id with each slash written as \/.
        assertTrue(waitFor(() -> check(() -> !api("subscription/list", null).toString().contains(feedId.replace("/", "\\/")))));
    }

    /** The subscriptions editor's rows as it shows them. */
    private static java.util.List<unnamed.SubscriptionViewHolder> editorRows(androidx.fragment.app.FragmentActivity editor) {
        androidx.recyclerview.widget.RecyclerView list = ((unnamed.EditSubscriptionsFragment) editor.getSupportFragmentManager()
                .findFragmentById(R.id.edit_subscriptions_frame)).dragListView.getRecyclerView();
        // Measured and laid out at 1000 by 4000 pixels so child views exist for the rows that fit;
        // rows below that height are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        java.util.List<unnamed.SubscriptionViewHolder> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add((unnamed.SubscriptionViewHolder) list.getChildViewHolder(list.getChildAt(i)));
        return rows;
    }

    private static ArticleState rowItem(unnamed.SubscriptionViewHolder row) {
        // The adapter item at the holder's position is a Pair whose second value is the row's
        // ArticleState.
        return (ArticleState) ((androidx.core.util.Pair) row.adapter.items.get(row.position)).second;
    }

    /**
     * Unlike BooleanSupplier, a Check may throw checked exceptions.
     */
    interface Check { boolean ok() throws Exception; }

    /**
     * Any exception is rethrown as IllegalStateException, so the lambda fits waitFor's
     * BooleanSupplier and a failed read propagates instead of returning false.
     */
    private static boolean check(Check c) {
        try { return c.ok(); } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
