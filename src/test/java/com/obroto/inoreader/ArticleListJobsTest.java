package com.obroto.inoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.ReaderServer;

/** Issue 8: the article list jobs, driven from the launcher against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListJobsTest {
    private ReaderServer server;
    private String token;

    @Before
    public void startServer() {
        server = ServerSetup.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity signedInMain() throws Exception {
        token = Accounts.signIn(server, "list@example.com", "secret1");
        Activity shown = Launcher.launch();
        assertEquals(MainActivity.class, shown.getClass());
        waitFor(() -> shown.findViewById(R.id.swipe_target) != null
                && !shownArticleTitles(shown.findViewById(R.id.swipe_target)).isEmpty());
        return (MainActivity) shown;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    private static List<String> shownArticleTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.content_txt);
            if (title != null && title.getText().length() > 0) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** A call to the server as the signed-in user (checks server state, not the app's). */
    private JSONObject api(String path) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.apiBase() + path).openConnection();
        http.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            in.transferTo(body);
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    private List<String> serverTitles(String query) throws Exception {
        JSONArray items = api("stream/contents?n=100" + query).getJSONArray("items");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            titles.add(items.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    // ---- job 11: stream article list, open an article ---------------------------------------

    @Test
    public void streamListShowsServerArticlesAndOpensOne() throws Exception {
        MainActivity main = signedInMain();
        ListView list = main.findViewById(R.id.swipe_target);
        List<String> shown = shownArticleTitles(list);
        List<String> unread = serverTitles("&xt=user/-/state/com.google/read");
        assertTrue(shown + " in " + unread, unread.containsAll(shown));
        assertEquals(unread.get(0), shown.get(0));

        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- job 12: mark the stream read ---------------------------------------------------------

    @Test
    public void markAllReadButtonMarksStreamReadOnServer() throws Exception {
        MainActivity main = signedInMain();
        assertTrue(!serverTitles("&xt=user/-/state/com.google/read").isEmpty());
        main.findViewById(R.id.btn_mark_all_read).performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            try {
                return serverTitles("&xt=user/-/state/com.google/read").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(List.of(), serverTitles("&xt=user/-/state/com.google/read"));
    }

    // ---- job 13: list view options: the empty unread list offers all articles --------------------

    @Test
    public void emptyUnreadListViewAllShowsReadArticles() throws Exception {
        MainActivity main = signedInMain();
        main.findViewById(R.id.btn_mark_all_read).performClick();
        ShadowLooper.idleMainLooper();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = main.findViewById(R.id.swipe_target);
        waitFor(() -> {
            try {
                return serverTitles("&xt=user/-/state/com.google/read").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        // the user pulls the list down to refresh it
        ((unnamed.ArticlesFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame)).onRefresh();
        waitFor(() -> list.findViewById(R.id.view_all_txt) != null);
        list.findViewById(R.id.view_all_txt).performClick();
        waitFor(() -> !shownArticleTitles(list).isEmpty());
        List<String> all = serverTitles("");
        assertEquals(all.get(0), shownArticleTitles(list).get(0));
        assertEquals(0, InoReaderApp.settings.articlesFilter);
    }

    // ---- job 15: tag list, add a tag ------------------------------------------------------------

    @Test
    public void drawerTagListAddsTagOnServer() throws Exception {
        MainActivity main = signedInMain();
        com.obroto.inoreader.fragments.NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        android.widget.ExpandableListView nav = drawer.listView;
        int group = -1, child = -1;
        for (int g = 0; g < drawer.listAdapter.getGroupCount() && group < 0; g++) {
            for (int c = 0; c < drawer.listAdapter.getChildrenCount(g); c++) {
                if (((unnamed.ArticleState) drawer.listAdapter.getChild(g, c)).label.endsWith("state/com.google/tag/list")) {
                    group = g;
                    child = c;
                    break;
                }
            }
        }
        assertTrue("no tag list entry in the drawer", group >= 0);
        nav.expandGroup(group);
        int flat = nav.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(group, child));
        nav.setSelection(flat);
        ShadowLooper.idleMainLooper();
        nav.performItemClick(nav.getChildAt(flat - nav.getFirstVisiblePosition()), flat, nav.getItemIdAtPosition(flat));
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof unnamed.DialogContext);
        unnamed.DialogContext tags = (unnamed.DialogContext) main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        waitFor(() -> tags.addButton.getVisibility() == android.view.View.VISIBLE);
        tags.addButton.performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) edit.findViewById(R.id.edit_tag_name)).setText("Recipes");
        edit.findViewById(R.id.text_save_tag).performClick();
        waitFor(() -> {
            try {
                return api("tag/list").toString().contains("label\\/Recipes");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(api("tag/list").toString(), api("tag/list").toString().contains("label\\/Recipes"));
    }
}
