/*
 * Signs a user in, opens the first article in the reader from the launcher, and works its
 * annotations panel, note dialog and text-selection highlight against a replacement server started
 * fresh for each test. Each outcome is checked both in the app's own objects (the article's
 * annotations array, the annotated dot, the offline database copy) and by a direct authorised read
 * of the server's stream contents. Results are awaited with waitFor polls, and ShadowLooper idles
 * run queued main-thread work so dialogs and list rows exist before they are clicked.
 * openFirstArticle must run before any server check because it sets the token those checks send.
 */
package com.obroto.inoreader;

import static com.obroto.inoreader.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stubs.server.ReaderServer;

/** Annotations and notes in the reader, driven from the launcher against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScaledWebViewShadow.class)
public class AnnotationJobsTest {
    /**
     * A new server comes from startServer before each test and stopServer stops it after, so no
     * test sees another's accounts or notes.
     */
    private ReaderServer server;
    /**
     * The Auth value returned by Accounts.signIn in openFirstArticle; api sends it, so every
     * server check must come after openFirstArticle.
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

    // ---- the reader's annotations panel: add a note, the server keeps it, edit it, delete it -------

    @Test
    public void noteAddedFromTheAnnotationsPanelIsStoredEditedAndDeletedOnTheServer() throws Exception {
        // Entry 0 of the app's article list is taken as the article the reader opened; its title
        // keys every server lookup below.
        PageActivity page = openFirstArticle();
        InoFeedArticle article = (InoFeedArticle) InoReaderApp.appState.articleList.get(0);
        Dialog panel = openAnnotationsPanel(page);
        ListView list = panel.findViewById(R.id.list_annotations);
        // A fresh article has no note, yet the adapter reports one row, whose item text must be
        // the notes placeholder string.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(page.getString(R.string.text_notes_annotations),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_txt)).getText().toString());

        Dialog note = openNoteDialog(panel);
        ((EditText) note.findViewById(R.id.edit_note)).setText("Worth a second read");
        note.findViewById(R.id.text_save).performClick();
        // Polls until the server and the in-memory article each hold exactly one annotation, since
        // the save completes later than the click.
        waitFor(() -> annotationsOnServer(article.title).length() == 1 && article.annotations.length() == 1);
        JSONObject stored = annotationsOnServer(article.title).getJSONObject(0);
        assertEquals("Worth a second read", stored.getString("note"));
        // The reader's annotated dot turns visible once the article has a note; the end of the
        // test checks it goes back to INVISIBLE after the delete.
        assertEquals(View.VISIBLE, page.annotatedDot.getVisibility());
        // A row built anew from the adapter shows the saved text, so the adapter now reads the
        // stored annotation.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Worth a second read", ((TextView) row.findViewById(R.id.text_note)).getText().toString());

        // The row's more button opens its Edit/Delete menu; Edit changes the note on the server.
        ShadowLooper.idleMainLooper();
        // The idle lets the list lay out its children, so getChildAt(0) is a real row; its more
        // button must reveal the menu_more strip.
        list.getChildAt(0).findViewById(R.id.image_more).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.menu_more).getVisibility());
        panel.findViewById(R.id.tv_annotation_edit).performClick();
        ShadowLooper.idleMainLooper();
        // The edit dialog is the latest one shown and must open prefilled with the note's current
        // text.
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText noteInput = edit.findViewById(R.id.edit_note);
        assertEquals("Worth a second read", noteInput.getText().toString());
        noteInput.setText("Read twice");
        edit.findViewById(R.id.text_save).performClick();
        // Polls until both the server copy and the app's copy carry the edited text.
        waitFor(() -> "Read twice".equals(annotationsOnServer(article.title).optJSONObject(0).optString("note"))
                && "Read twice".equals(article.annotations.optJSONObject(0).optString("note")));
        // The id is unchanged, so the edit updated the stored annotation in place rather than
        // adding a new one.
        assertEquals(stored.getLong("id"), annotationsOnServer(article.title).getJSONObject(0).getLong("id"));
        assertEquals("Read twice", article.annotations.getJSONObject(0).getString("note"));

        // Delete removes it on the server and from the list.
        ShadowLooper.idleMainLooper();
        // The row is fetched afresh after idling rather than reusing the earlier view;
        // assertNotNull makes a missing row fail here instead of with a NullPointerException.
        View shownRow = list.getChildAt(0);
        assertNotNull(shownRow);
        shownRow.findViewById(R.id.image_more).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.menu_more).getVisibility());
        panel.findViewById(R.id.tv_annotation_delete).performClick();
        // No confirmation step comes between the delete click and the wait: both counts must reach
        // zero.
        waitFor(() -> annotationsOnServer(article.title).length() == 0 && article.annotations.length() == 0);
        assertEquals(0, annotationsOnServer(article.title).length());
        assertEquals(0, article.annotations.length());
        assertEquals(View.INVISIBLE, page.annotatedDot.getVisibility());
    }

    /** A note deleted on an article kept for offline reading leaves the stored copy too, so it doesn't come back. */
    @Test
    public void noteDeletedOnAnOfflineArticleLeavesItsStoredCopy() throws Exception {
        PageActivity page = openFirstArticle();
        InoFeedArticle article = (InoFeedArticle) InoReaderApp.appState.articleList.get(0);
        article.flags |= 1; // kept for offline reading: its notes are written to the database
        Dialog panel = openAnnotationsPanel(page);
        Dialog note = openNoteDialog(panel);
        ((EditText) note.findViewById(R.id.edit_note)).setText("Worth a second read");
        note.findViewById(R.id.text_save).performClick();
        waitFor(() -> annotationsOnServer(article.title).length() == 1 && article.annotations.length() == 1);
        // The app's database copy of the article holds the note as well, which is the copy the
        // delete below must clear.
        assertEquals(1, InoReaderApp.database.getArticle(article.id).annotations.length());

        ShadowLooper.idleMainLooper();
        ((ListView) panel.findViewById(R.id.list_annotations)).getChildAt(0).findViewById(R.id.image_more).performClick();
        panel.findViewById(R.id.tv_annotation_delete).performClick();
        waitFor(() -> annotationsOnServer(article.title).length() == 0 && article.annotations.length() == 0);
        // After the delete the database copy is empty too, not only the server and in-memory
        // lists.
        assertEquals(0, InoReaderApp.database.getArticle(article.id).annotations.length());
    }

    // ---- highlighting selected text (free plan: the plan check answers with the upgrade) --

    @Test
    public void highlightingOnAFreeAccountOffersTheUpgradeAndStoresNothing() throws Exception {
        PageActivity page = openFirstArticle();
        InoFeedArticle article = (InoFeedArticle) InoReaderApp.appState.articleList.get(0);
        // The web view of the page selected in the pager; its shadow records the scripts the app
        // evaluates.
        WebView web = page.pageViews.get(InoReaderApp.appState.selectedIndex).webView;
        // Starting an action mode on the decor view triggers the app's selection handling; this
        // callback adds no items, so the item found later by id comes from the app.
        ActionMode mode = page.getWindow().getDecorView().startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode m, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode m, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode m) { }
        });
        assertNotNull(mode);
        // The page's selection script answers with the selected range (the host's web view runs no script).
        ShadowWebView shadow = shadowOf(web);
        // The last script evaluated must be the app's selection-offset request, so the callback
        // answered next belongs to it.
        assertTrue(shadow.getLastEvaluatedJavascript().startsWith("get_selection_offset("));
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"start\":12,\"end\":24,\"text\":\"three shards\"}");
        MenuItem highlight = mode.getMenu().findItem(22122);
        assertEquals("Highlight", highlight.getTitle().toString());

        // On a free account the Highlight action must show the plan-upgrade dialog, clear the page
        // selection by script and send nothing to the server, as the three assertions below check.
        mode.getMenu().performIdentifierAction(22122, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(page.getString(R.string.menu_item_update_plan),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.button_action)).getText().toString());
        assertEquals("window.getSelection().removeAllRanges();", shadow.getLastEvaluatedJavascript());
        assertEquals(0, annotationsOnServer(article.title).length());
    }

    // ---- the rules and error paths the note rests on ---------------------------------------------

    /** A blank note can't be saved; with no answer from the server the save shows the code's error and stores nothing. */
    @Test
    public void blankNoteCannotBeSavedAndNoServerAnswerShowsServerError() throws Exception {
        PageActivity page = openFirstArticle();
        InoFeedArticle article = (InoFeedArticle) InoReaderApp.appState.articleList.get(0);
        Dialog note = openNoteDialog(openAnnotationsPanel(page));
        EditText input = note.findViewById(R.id.edit_note);
        input.setText("   ");
        // A whitespace-only note leaves save disabled; it enables once the text has non-blank
        // content.
        assertFalse(note.findViewById(R.id.text_save).isEnabled());
        input.setText("Check the numbers");
        assertTrue(note.findViewById(R.id.text_save).isEnabled());

        // With the server unreachable the save fails: the app's toast must read Server error and
        // the article keeps no annotation.
        server.setReachable(false);
        note.findViewById(R.id.text_save).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Server error", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(0, article.annotations.length());
        // Reachability comes back before the server check, since annotationsOnServer needs an
        // answering server.
        server.setReachable(true);
        assertEquals(0, annotationsOnServer(article.title).length());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** The reader's top-bar annotate button opens the annotations panel. */
    private static Dialog openAnnotationsPanel(PageActivity page) {
        // The idle runs the work the click queued, so the panel is the latest dialog by the time
        // it is read.
        page.findViewById(R.id.rl_top_bar_annotate).performClick();
        ShadowLooper.idleMainLooper();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        assertNotNull(panel.findViewById(R.id.list_annotations));
        return panel;
    }

    /** The panel's add-note button opens the bottom note dialog. */
    private static Dialog openNoteDialog(Dialog panel) {
        panel.findViewById(R.id.but_add_note).performClick();
        ShadowLooper.idleMainLooper();
        Dialog note = ShadowDialog.getLatestDialog();
        // The note dialog must be a new dialog, not the panel again, or the add-note click opened
        // nothing.
        assertNotSame(panel, note);
        assertNotNull(note.findViewById(R.id.edit_note));
        return note;
    }

    /** The annotations the server holds for the item (checks server state, not the app's). */
    private JSONArray annotationsOnServer(String title) {
        try {
            // n=100 with annotations=1 returns items with their annotation arrays; the item is
            // matched by exact title, so the first matching title wins.
            JSONArray items = api("stream/contents?n=100&annotations=1").getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getString("title").equals(title)) return items.getJSONObject(i).getJSONArray("annotations");
            }
        } catch (Exception e) {
            // Network and JSON failures become AssertionError, so callers, waitFor lambdas
            // included, need no checked-exception handling.
            throw new AssertionError(e);
        }
        // An article absent from the first 100 items fails the test rather than reading as zero
        // annotations.
        throw new AssertionError("no " + title + " on the server");
    }

    private JSONObject api(String path) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.apiBase() + path).openConnection();
        // Sends the sign-in token in the GoogleLogin header; before openFirstArticle has run,
        // token is null and the header carries auth=null.
        http.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            in.transferTo(body);
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /** Signed in, launcher → article list → first row → the reader pager, its first page loaded. */
    private PageActivity openFirstArticle() throws Exception {
        // Signing in stores the user key in the app state before the launcher starts, so the app
        // opens as this account.
        token = Accounts.signIn(server, "notes@example.com", "secret12");
        PageActivity page = Launcher.openFirstArticle(Launcher.launchMain());
        // Polls until some web view in the window has been given HTML through loadDataWithBaseURL.
        waitFor(() -> pageLoaded(page.getWindow().getDecorView()));
        return page;
    }

    /**
     * Depth-first search of the view tree that stops at the first web view whose shadow has a
     * recorded loadDataWithBaseURL call.
     */
    private static boolean pageLoaded(View v) {
        if (v instanceof WebView) return shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (pageLoaded(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }
}
