package com.obroto.inoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.ReaderServer;

/** Issue 9: the article reading jobs, each driven from the launcher against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScaledWebViewShadow.class)
public class ReadingJobsTest {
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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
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

    /** Signed in, launcher → article list → first row → the reader pager, its first page's HTML loaded. */
    private PageActivity openFirstArticle() throws Exception {
        token = Accounts.signIn(server, "reader@example.com", "secret12");
        Activity main = Launcher.launch();
        assertEquals(MainActivity.class, main.getClass());
        waitFor(() -> main.findViewById(R.id.swipe_target) instanceof ListView && ((ListView) main.findViewById(R.id.swipe_target)).getChildCount() > 0);
        ListView list = main.findViewById(R.id.swipe_target);
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        Activity page = Launcher.follow(main);
        assertEquals(PageActivity.class, page.getClass());
        waitFor(() -> !loadedPages(page).isEmpty());
        return (PageActivity) page;
    }

    private static List<String> loadedPages(Activity activity) {
        List<String> html = new ArrayList<>();
        for (WebView w : webViews(activity.getWindow().getDecorView())) {
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(w).getLastLoadDataWithBaseURL();
            if (data != null) html.add(data.data);
        }
        return html;
    }

    private static List<WebView> webViews(View v) {
        List<WebView> out = new ArrayList<>();
        if (v instanceof WebView) out.add((WebView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(webViews(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private JSONObject firstUnread() throws Exception {
        JSONArray items = api("stream/contents?n=100&xt=user/-/state/com.google/read").getJSONArray("items");
        return items.getJSONObject(0);
    }

    private JSONObject serverItem(String title) throws Exception {
        JSONArray items = api("stream/contents?n=100").getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("title").equals(title)) return items.getJSONObject(i);
        }
        throw new AssertionError("no " + title + " on the server");
    }

    private static boolean isRead(JSONObject item) throws Exception {
        JSONArray categories = item.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getString(i).endsWith("/state/com.google/read")) return true;
        }
        return false;
    }

    // ---- job 17: reader pager ----------------------------------------------------------------

    @Test
    public void pagerOpensTheClickedArticleReadAndSwipesToTheNextOne() throws Exception {
        PageActivity page = openFirstArticle();
        String firstTitle = InoReaderApp.appState.articleList.get(0).title;
        String secondTitle = InoReaderApp.appState.articleList.get(1).title;
        waitFor(() -> { try { return isRead(serverItem(firstTitle)); } catch (Exception e) { return false; } });
        assertTrue(isRead(serverItem(firstTitle)));
        assertFalse(isRead(serverItem(secondTitle)));

        page.contentPager.setCurrentItem(1);
        waitFor(() -> { try { return isRead(serverItem(secondTitle)); } catch (Exception e) { return false; } });
        assertEquals(1, InoReaderApp.appState.selectedIndex);
        assertTrue(isRead(serverItem(secondTitle)));
    }

    // ---- job 18: content view ------------------------------------------------------------------

    @Test
    public void contentViewRendersTheServerArticleWithTheJsBridge() throws Exception {
        PageActivity page = openFirstArticle();
        JSONObject item = serverItem(InoReaderApp.appState.articleList.get(0).title);
        String html = loadedPages(page).get(0);
        assertTrue(html.contains(item.getString("title")));
        assertTrue(html.contains(item.getJSONObject("summary").getString("content")));
        WebView shown = webViews(page.getWindow().getDecorView()).get(0);
        assertNotNull(shadowOf(shown).getJavascriptInterface("JSAction"));
    }

    // ---- job 22: summarize (free account: the plan check answers with the upgrade prompt) ------

    @Test
    public void summarizeOnAFreeAccountOffersTheUpgradeAndSendsNothing() throws Exception {
        PageActivity page = openFirstArticle();
        page.findViewById(R.id.btn_summarize).performClick();
        ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(page.getString(R.string.menu_item_update_plan), ((TextView) shown.findViewById(R.id.button_action)).getText().toString());
        assertEquals(0, serverItem(InoReaderApp.appState.articleList.get(0).title).getJSONArray("summaries").length());
    }
}
