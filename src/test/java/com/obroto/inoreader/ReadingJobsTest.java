/*
 * Robolectric tests for reading articles. Each test starts a fresh stub server, signs in a fixed
 * user, opens the app from the launcher into an article, and acts through views, key events,
 * web-view hooks and dialogs. Each result is checked both in the app's state and in the server's
 * copy, read through api and post. The token from the first sign-in is kept in a field that
 * openFirstArticle reuses, so tests that need server data before the app opens sign in themselves
 * first. Most waitFor results are ignored; the assertion that follows repeats the condition, so a
 * timeout shows up as a failed assertion.
 */
package com.obroto.inoreader;

import static com.obroto.inoreader.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebViewClient;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.activities.ViewImageActivity;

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

/** The article reading jobs, each driven from the launcher against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScaledWebViewShadow.class, DeviceGles10Shadow.class})
public class ReadingJobsTest {
    // Started before each test and stopped after it.
    private ReaderServer server;
    // Null until a sign-in. JUnit makes a new instance for each test, so every test starts without
    // a token.
    private String token;

    @Before
    public void startServer() {
        server = ServerSetup.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A call to the server as the signed-in user (checks server state, not the app's). */
    private JSONObject api(String path) throws Exception {
        // Always a GET. An error status makes getInputStream throw.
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
        // Signs in only when the test has not already done so, so a test that seeded the server
        // first keeps that session.
        if (token == null) token = Accounts.signIn(server, "reader@example.com", "secret12");
        PageActivity page = Launcher.openFirstArticle(Launcher.launchMain());
        // The wait result is not asserted; callers index loadedPages themselves.
        waitFor(() -> !loadedPages(page).isEmpty());
        return page;
    }

    // Holds one string per web view that has a loadDataWithBaseURL record, in tree order, so index
    // 0 is the first page that loaded HTML.
    private static List<String> loadedPages(Activity activity) {
        List<String> html = new ArrayList<>();
        for (WebView w : webViews(activity.getWindow().getDecorView())) {
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(w).getLastLoadDataWithBaseURL();
            if (data != null) html.add(data.data);
        }
        return html;
    }

    // Depth-first, pre-order. It also collects web views nested inside other web views' groups.
    private static List<WebView> webViews(View v) {
        List<WebView> out = new ArrayList<>();
        if (v instanceof WebView) out.add((WebView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(webViews(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private JSONObject firstUnread() throws Exception {
        // xt excludes items in the read state, so index 0 is the first unread item. An empty list
        // makes getJSONObject throw.
        JSONArray items = api("stream/contents?n=100&xt=user/-/state/com.google/read").getJSONArray("items");
        return items.getJSONObject(0);
    }

    // Searches only the first 100 items and returns the first one with this title. It throws an
    // AssertionError when none matches.
    private JSONObject serverItem(String title) throws Exception {
        JSONArray items = api("stream/contents?n=100").getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("title").equals(title)) return items.getJSONObject(i);
        }
        throw new AssertionError("no " + title + " on the server");
    }

    // Matches by id instead of by title, so it still finds an item after its title has changed on
    // the server.
    private JSONObject serverItemById(String id) throws Exception {
        JSONArray items = api("stream/contents?n=100").getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) return items.getJSONObject(i);
        }
        throw new AssertionError("no " + id + " on the server");
    }

    // An item counts as read when any of its categories ends with the read-state suffix.
    private static boolean isRead(JSONObject item) throws Exception {
        JSONArray categories = item.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getString(i).endsWith("/state/com.google/read")) return true;
        }
        return false;
    }

    // ---- reader pager ----------------------------------------------------------------

    @Test
    public void pagerOpensTheClickedArticleReadAndSwipesToTheNextOne() throws Exception {
        PageActivity page = openFirstArticle();
        String firstTitle = InoReaderApp.appState.articleList.get(0).title;
        String secondTitle = InoReaderApp.appState.articleList.get(1).title;
        // Opening the first article marks it read on the server, while its neighbour stays unread
        // until the pager reaches it.
        waitFor(() -> { try { return isRead(serverItem(firstTitle)); } catch (Exception e) { return false; } });
        assertTrue(isRead(serverItem(firstTitle)));
        assertFalse(isRead(serverItem(secondTitle)));

        // Moves the pager to index 1, which should select the second article and mark it read.
        page.contentPager.setCurrentItem(1);
        waitFor(() -> { try { return isRead(serverItem(secondTitle)); } catch (Exception e) { return false; } });
        assertEquals(1, InoReaderApp.appState.selectedIndex);
        assertTrue(isRead(serverItem(secondTitle)));
    }

    // ---- content view ------------------------------------------------------------------

    @Test
    public void contentViewRendersTheServerArticleWithTheJsBridge() throws Exception {
        PageActivity page = openFirstArticle();
        JSONObject item = serverItem(InoReaderApp.appState.articleList.get(0).title);
        // Page 0's HTML must carry both the server's title and the summary content.
        String html = loadedPages(page).get(0);
        assertTrue(html.contains(item.getString("title")));
        assertTrue(html.contains(item.getJSONObject("summary").getString("content")));
        WebView shown = webViews(page.getWindow().getDecorView()).get(0);
        // The page's script calls go through the interface registered under the name JSAction.
        assertNotNull(shadowOf(shown).getJavascriptInterface("JSAction"));
    }

    // ---- summarize (free account: the plan check answers with the upgrade prompt) ------

    @Test
    public void summarizeOnAFreeAccountOffersTheUpgradeAndSendsNothing() throws Exception {
        PageActivity page = openFirstArticle();
        page.findViewById(R.id.btn_summarize).performClick();
        ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The upgrade dialog is recognised by its action button's text, not by the dialog's class.
        assertEquals(page.getString(R.string.menu_item_update_plan), ((TextView) shown.findViewById(R.id.button_action)).getText().toString());
        // The server's summaries array for the article stays empty.
        assertEquals(0, serverItem(InoReaderApp.appState.articleList.get(0).title).getJSONArray("summaries").length());
    }

    // ---- share (share button → share menu: copy link, system chooser) -------------------

    @Test
    public void shareMenuCopiesTheLinkAndOpensTheChooser() throws Exception {
        PageActivity page = openFirstArticle();
        // The expected link is the href of the item's first canonical entry.
        String link = serverItem(InoReaderApp.appState.articleList.get(0).title).getJSONArray("canonical").getJSONObject(0).getString("href");
        page.findViewById(R.id.btn_share).performClick();
        ShadowLooper.idleMainLooper();
        View copyLink = ShadowDialog.getLatestDialog().findViewById(R.id.copy_link_ll);
        assertTrue(copyLink.isShown());
        copyLink.performClick();
        ClipboardManager clipboard = page.getSystemService(ClipboardManager.class);
        // The copy-link row puts the link in the primary clip's first item.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The share button is pressed again because the first menu was used up by the copy.
        page.findViewById(R.id.btn_share).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_options_ll).performClick();
        // getNextStartedActivity consumes the queued start.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }

    // ---- full content (W shortcut → mobilize on the server, then back) -------------------

    private static void key(Activity activity, int code) {
        // Sends the down and up events, then idles the main looper so that whatever the key posted
        // has run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fullContentToggleMobilizesOnTheServerAndUndoes() throws Exception {
        PageActivity page = openFirstArticle();
        String title = InoReaderApp.appState.articleList.get(0).title;
        String feedText = serverItem(title).getJSONObject("summary").getString("content");
        // W turns full content on. The server marks the item as mobilized, and the page reloads
        // with text containing "Original article".
        key(page, KeyEvent.KEYCODE_W);
        waitFor(() -> { try { return serverItem(title).getInt("mobilized") == 1 && loadedPages(page).get(0).contains("Original article"); } catch (Exception e) { return false; } });
        assertEquals(1, serverItem(title).getInt("mobilized"));
        assertTrue(loadedPages(page).get(0).contains("Original article"));

        // A free account reads in the legacy mode (isVersionsDisabled): the feed text comes back locally.
        key(page, KeyEvent.KEYCODE_W);
        // Waits until the page has reloaded without the mobilized text.
        waitFor(() -> !loadedPages(page).isEmpty() && !loadedPages(page).get(0).contains("Original article"));
        assertFalse(loadedPages(page).get(0).contains("Original article"));
        assertTrue(loadedPages(page).get(0).contains(InoReaderApp.appState.articleList.get(0).title));
        assertTrue(loadedPages(page).get(0).contains(feedText));
    }

    // ---- translate (the page's translate link → translate route) --------------------------

    @Test
    public void translateLinkTranslatesTheArticleOnTheServer() throws Exception {
        PageActivity page = openFirstArticle();
        JSONObject original = serverItem(InoReaderApp.appState.articleList.get(0).title);
        String id = original.getString("id");
        WebView shown = webViews(page.getWindow().getDecorView()).get(0);
        WebViewClient client = shadowOf(shown).getWebViewClient();
        // A true return means the app handled this URL itself instead of letting the web view load
        // it.
        assertTrue(client.shouldOverrideUrlLoading(shown, "http://ino_translate/article"));
        waitFor(() -> { try { return serverItemById(id).getInt("translated") == 1; } catch (Exception e) { return false; } });
        assertEquals(1, serverItemById(id).getInt("translated"));
        // The translated page is recognised by a translated class in its HTML.
        waitFor(() -> loadedPages(page).get(0).contains("class=\"translated\""));
        assertTrue(loadedPages(page).get(0).contains("class=\"translated\""));

        // "see original": the untranslated title and feed text come back.
        assertTrue(client.shouldOverrideUrlLoading(shown, "http://ino_translate/article"));
        waitFor(() -> !loadedPages(page).get(0).contains("class=\"translated\""));
        // The app's list entry has its server title back.
        assertEquals(original.getString("title"), InoReaderApp.appState.articleList.get(0).title);
        assertTrue(loadedPages(page).get(0).contains(original.getJSONObject("summary").getString("content")));
    }

    // ---- image viewer (long-press an image → menu → view image → the viewer shows it) --------

    /** A small PNG stored on the server as the user's picture (a served image); returns its address. */
    private String servedImage() throws Exception {
        // A 40 by 30 RGB image is encoded as PNG in memory; only its shape matters for the check
        // at the end.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        // cut is the delimiter line "--cut", so the boundary declared in the header is "cut" after
        // dropping the two dashes. The body then closes with "--cut--".
        String site = "http://127.0.0.1:" + server.port(), cut = "--cut";
        HttpURLConnection http = (HttpURLConnection) new URL(site + "/api/user_upload_profile_picture").openConnection();
        http.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + cut.substring(2));
        http.setDoOutput(true);
        try (java.io.OutputStream out = http.getOutputStream()) {
            // The part headers are plain ASCII, written as ISO-8859-1 bytes around the raw PNG
            // bytes.
            out.write((cut + "\r\nContent-Disposition: form-data; name=\"profile_picture\"; filename=\"p.png\"\r\n\r\n").getBytes("ISO-8859-1"));
            out.write(png.toByteArray());
            out.write(("\r\n" + cut + "--\r\n").getBytes("ISO-8859-1"));
        }
        // Requesting the status code also completes the upload, before the image address is built.
        assertEquals(200, http.getResponseCode());
        // The viewer's address is built from the user's id in user-info.
        return site + "/api/profile_picture/" + api("user-info").getString("userId");
    }

    @Test
    public void longPressOnAnImageOpensTheImageViewer() throws Exception {
        PageActivity page = openFirstArticle();
        WebView shown = webViews(page.getWindow().getDecorView()).get(0);
        String image = servedImage();
        // The web view reports an image under the touch, so the long press is handled as a press
        // on that image.
        shadowOf(shown).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        long t = android.os.SystemClock.uptimeMillis();
        shown.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A down event with no up, followed by idling past the long-press timeout plus 100 ms,
        // lets the long-press callback fire.
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.rl_view_image).performClick();
        // Idles another 300 ms before following the activity the menu started.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The cast fails if the started activity is not the image viewer.
        ViewImageActivity viewer = (ViewImageActivity) Launcher.follow(page);
        assertEquals(image, viewer.getIntent().getStringExtra("article_url"));
        // The viewer either sets up photoAttacher or finishes, so this wait ends on whichever
        // comes first.
        waitFor(() -> viewer.photoAttacher != null || viewer.isFinishing());
        assertFalse(viewer.isFinishing());
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) viewer.imageView.getDrawable()).getBitmap();
        // 40/30 is about 1.333. Any bitmap with that width-to-height ratio passes within 0.02, so
        // a 400 by 300 scaled copy counts as the served image.
        assertEquals(40 / 30f, bitmap.getWidth() / (float) bitmap.getHeight(), 0.02f); // the served image, fitted to the view
    }

    // ---- comments, reading (a comment on the server shows in the discussion) -------------

    @Test
    public void discussionListsTheCommentsOnTheServer() throws Exception {
        // The comment is seeded before the app opens. Signing in here first makes openFirstArticle
        // reuse this token.
        token = Accounts.signIn(server, "reader@example.com", "secret12");
        JSONObject item = firstUnread();
        api("comments/add?i=" + java.net.URLEncoder.encode(item.getString("id"), "UTF-8") + "&comment=First%20reply");
        PageActivity page = openFirstArticle();
        // The first unread item on the server must be the first row of the app's list, or the
        // comment would be on a different article.
        assertEquals(item.getString("title"), InoReaderApp.appState.articleList.get(0).title);
        String html = loadedPages(page).get(0); // the page's comment block: the count, the comment, its Reply button
        // The block shows the count as "1 " followed by the comments label, together with the
        // comment text.
        assertTrue(html.contains("1 " + page.getString(R.string.social_comments_count)) && html.contains("First reply"));
        assertTrue(html.contains("JSAction.commentDialog(") && html.contains(page.getString(R.string.social_reply_button)));
        assertTrue(shows(openDiscussion(page), "First reply"));
    }

    /** The page's "Add a comment" (JSAction.commentDialog(0,0)) posts; the page's comment block then shows it. */
    @Test
    public void commentWrittenInThePageShowsInThePage() throws Exception {
        PageActivity page = openFirstArticle();
        WebView shown = webViews(page.getWindow().getDecorView()).get(0);
        ((unnamed.ArticleJsBridge) shadowOf(shown).getJavascriptInterface("JSAction")).commentDialog(0, 0);
        ShadowLooper.idleMainLooper();
        Dialog composer = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) composer.findViewById(R.id.broad_comment)).setText("Nice read");
        composer.findViewById(R.id.broadc_button).performClick();
        // String.valueOf turns a missing last URL into "null", so the check does not throw while
        // the post is still pending.
        assertTrue(waitFor(() -> String.valueOf(shadowOf(shown).getLastLoadedUrl()).startsWith("javascript:updateComments(")
                && shadowOf(shown).getLastLoadedUrl().contains("Nice read")));
    }

    /** The reader's "more" sheet → discussion: the comments screen of the shown article. */
    private static CommentsActivity openDiscussion(PageActivity page) {
        // Opens the more sheet, then its discussion row, and follows the activity that row
        // started.
        page.findViewById(R.id.btn_more).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_discussion).performClick();
        Activity comments = Launcher.follow(page);
        assertEquals(CommentsActivity.class, comments.getClass());
        return (CommentsActivity) comments;
    }

    // Checks every displayed comment and casts each one to InoArticleComment. It is true when any
    // body equals the text exactly.
    private static boolean shows(CommentsActivity comments, String body) {
        boolean shown = false;
        for (Object c : comments.displayedComments) {
            shown |= body.equals(((com.obroto.inoreader.inotypes.InoArticleComment) c).commentBody);
        }
        return shown;
    }

    // ---- comments, posting (the comment bar's composer → comments/add → the list reloads) -

    @Test
    public void writtenCommentIsPostedAndShownWithoutAPull() throws Exception {
        PageActivity page = openFirstArticle();
        // The id is read before posting so the server's comment list can be fetched for this
        // article afterwards.
        String id = serverItem(InoReaderApp.appState.articleList.get(0).title).getString("id");
        CommentsActivity comments = openDiscussion(page);
        comments.findViewById(R.id.comment_hint_txt).performClick();
        ShadowLooper.idleMainLooper();
        Dialog composer = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) composer.findViewById(R.id.writecomment_et)).setText("Nice read");
        composer.findViewById(R.id.writecomment_send).performClick();
        // The new comment appears in the list without a pull to refresh.
        waitFor(() -> shows(comments, "Nice read"));
        assertTrue(shows(comments, "Nice read"));
        JSONArray onServer = api("comments/get?i=" + java.net.URLEncoder.encode(id, "UTF-8")).getJSONArray("comments");
        // Index 0 is checked because this article had no comments before the post.
        assertEquals("Nice read", onServer.getJSONObject(0).getString("commentBody"));
        // Sending closes the composer.
        assertFalse(composer.isShowing());
    }

    // ---- one article by id (rule log row → SinglePageActivity → stream/contents/article/<id>)

    private JSONObject post(String path, String json) throws Exception {
        // Always a POST with a UTF-8 JSON body, parsed the same way as api.
        HttpURLConnection http = (HttpURLConnection) new URL(server.apiBase() + path).openConnection();
        http.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (java.io.OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            in.transferTo(body);
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    @Test
    public void ruleLogRowOpensItsArticleAlone() throws Exception {
        token = Accounts.signIn(server, "single@example.com", "secret12");
        // The second article, so that it is not the first of the main screen's list.
        JSONObject second = api("stream/contents?n=2").getJSONArray("items").getJSONObject(1);
        // The stream given to openRuleLog, so that this feed is the listing open in the app when
        // its unread count is read.
        String feed = "feed/https://kitchen.example.com/feed.xml";
        unnamed.LogFragment log = openRuleLog(second, "star", feed);
        // Read after openRuleLog has opened the feed in the app, so this is the count before the
        // article is opened.
        int unread = InoReaderApp.appState.getUnreadCount(feed);
        com.obroto.inoreader.rules.RulesActivity rules = (com.obroto.inoreader.rules.RulesActivity) log.getActivity();
        // The first data row comes right after the header views. Using the same number as child
        // index and as position assumes the list is scrolled to the top.
        int row = log.logList.getHeaderViewsCount();
        // The comment is posted with the first log entry's timestamp value as its item id, before
        // the row is opened. The discussion at the end checks for it.
        api("comments/add?i=" + log.items.get(0).timestamp + "&comment=On%20the%20rule");
        log.logList.performItemClick(log.logList.getChildAt(row), row, log.logList.getItemIdAtPosition(row));
        Activity single = Launcher.follow(rules);
        assertEquals(SinglePageActivity.class, single.getClass());
        String title = log.items.get(0).title;
        waitFor(() -> !loadedPages(single).isEmpty());
        assertEquals(title, InoReaderApp.appState.currentArticle.title);
        assertTrue(loadedPages(single).get(0).contains(title));
        assertEquals(second.getString("title"), title);
        // With a star action the article was still unread, so opening it alone must mark it read
        // on the server.
        waitFor(() -> { try { return isRead(serverItemById(second.getString("id"))); } catch (Exception e) { return false; } });
        assertTrue(isRead(serverItemById(second.getString("id"))));
        // The app's unread count for the listed feed drops by one as well.
        assertEquals("the listed feed has one unread fewer", unread - 1, InoReaderApp.appState.getUnreadCount(feed));

        // The single article's more sheet → Discussion lists the article's comment.
        single.findViewById(R.id.btn_more).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_discussion).performClick();
        assertTrue(shows((CommentsActivity) Launcher.follow(single), "On the rule"));
    }

    /** An article the rule marked read, opened alone from the log while a feed is listed: the feed's unread count stays as it was. */
    @Test
    public void readArticleOpenedAloneLeavesTheUnreadCount() throws Exception {
        token = Accounts.signIn(server, "single@example.com", "secret12");
        JSONObject second = api("stream/contents?n=2").getJSONArray("items").getJSONObject(1);
        String feed = "feed/https://kitchen.example.com/feed.xml";
        // A mark_read rule makes the article read before the app opens it. Opening it must then
        // leave the feed's count unchanged.
        unnamed.LogFragment log = openRuleLog(second, "mark_read", feed);
        int unread = InoReaderApp.appState.getUnreadCount(feed);
        int row = log.logList.getHeaderViewsCount();
        log.logList.performItemClick(log.logList.getChildAt(row), row, log.logList.getItemIdAtPosition(row));
        Activity single = Launcher.follow(log.getActivity());
        waitFor(() -> !loadedPages(single).isEmpty());
        assertEquals(second.getString("title"), InoReaderApp.appState.currentArticle.title);
        // Checks that the feed still has unread items, so an unchanged count is a real result.
        assertTrue(unread > 0);
        assertEquals(unread, InoReaderApp.appState.getUnreadCount(feed));
    }

    /** A rule matching the article's title with the given action, run on the server; launcher → drawer (the stream, when given, then rules) → the rule's log. */
    private unnamed.LogFragment openRuleLog(JSONObject article, String action, String stream) throws Exception {
        // JSONObject.quote escapes the title, so any quotes in it keep the rule JSON valid. The
        // rule has one "contains" condition on the title and one action.
        post("rules/set", "{\"name\":\"Mine\",\"match_strict\":\"0\",\"conditions\":[{\"match_field\":\"title\","
                + "\"match_type\":\"contains\",\"match_text\":" + JSONObject.quote(article.getString("title")) + "}],\"actions\":[{\"type\":\"" + action + "\"}]}");
        // The first rule returned is taken as the one just set, which holds because the user had
        // none.
        String ruleId = post("rules/get", "{}").getJSONArray("rules").getJSONObject(0).getString("id");
        // Runs the rule on the server now, so its action and its log entries exist before the app
        // starts.
        api("rules/run?id=" + ruleId);

        Activity main = Launcher.launch();
        com.obroto.inoreader.fragments.NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        if (stream != null) {
            // Waits for the stream's drawer group, clicks its group view, and waits until the app
            // reports that stream as current.
            waitFor(() -> drawerGroup(stream) >= 0);
            int shown = drawerGroup(stream);
            drawer.listView.performItemClick(drawer.listAdapter.getGroupView(shown, false, null, drawer.listView),
                    drawer.listView.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(shown)), shown);
            waitFor(() -> stream.equals(InoReaderApp.appState.currentArticleId));
        }
        // Then finds the group whose type is -55 and clicks it; following the start must lead to
        // RulesActivity.
        waitFor(() -> drawerGroup(-55) >= 0);
        int group = drawerGroup(-55);
        drawer.listView.performItemClick(drawer.listAdapter.getGroupView(group, false, null, drawer.listView),
                drawer.listView.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(group)), group);
        ShadowLooper.idleMainLooper();
        com.obroto.inoreader.rules.RulesActivity rules = (com.obroto.inoreader.rules.RulesActivity) Launcher.follow(main);
        // The fragment frame holds the rules list first. After the log entry is clicked, the same
        // frame holds the log fragment.
        unnamed.RulesFragment list = (unnamed.RulesFragment) rules.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        waitFor(() -> list.rulesList.getChildCount() > 0);
        // The first rule's more icon reveals the log entry that is clicked next.
        list.rulesList.getChildAt(0).findViewById(R.id.icon_more).performClick();
        list.logView.performClick();
        ShadowLooper.idleMainLooper();
        unnamed.LogFragment log = (unnamed.LogFragment) rules.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        waitFor(() -> log.logList.getChildCount() > 0);
        return log;
    }

    // Returns the index of the first navigation item with this label, or -1 when none matches.
    private static int drawerGroup(String label) {
        for (int i = 0; i < InoReaderApp.appState.navigationItems.size(); i++) {
            if (((unnamed.ArticleState) InoReaderApp.appState.navigationItems.get(i)).label.equals(label)) return i;
        }
        return -1;
    }

    // The same search as above, by the item's type instead of its label.
    private static int drawerGroup(int type) {
        for (int i = 0; i < InoReaderApp.appState.navigationItems.size(); i++) {
            if (((unnamed.ArticleState) InoReaderApp.appState.navigationItems.get(i)).type == type) return i;
        }
        return -1;
    }
}
