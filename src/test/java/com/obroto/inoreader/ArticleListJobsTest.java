/*
 * Signs a user in on the replacement server, launches the main screen and exercises the article
 * list: opening rows, mark-read actions, swipes, long-press menus, view options, search, the
 * drawer's tag list, a team stream and channel subscribers. Each test drives the app through
 * views, dialogs or listeners, then confirms the effect by querying the server directly with the
 * same auth token, mostly inside waitFor because the app's requests finish later. signedInMain or
 * an explicit Accounts.signIn must run first, since it sets token, which api and every server
 * helper send. Server unread lists come in server order, and the shown rows are compared against
 * that order.
 */
package com.obroto.inoreader;

import static com.obroto.inoreader.Launcher.waitFor;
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
import java.util.function.Predicate;

import stubs.server.ReaderServer;

/** The article list jobs, driven from the launcher against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListJobsTest {
    /**
     * A new server comes from startServer before each test; a test may replace it, and stopServer
     * stops whichever one is current.
     */
    private ReaderServer server;
    /**
     * The Auth value of the signed-in account, set by signedInMain or a test's own signIn, and
     * sent by api.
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
     * Signs in, launches the main activity and waits until the list exists and shows at least one
     * titled row, so every test starts on a filled list.
     */
    private MainActivity signedInMain() throws Exception {
        token = Accounts.signIn(server, "list@example.com", "secret1");
        MainActivity shown = Launcher.launchMain();
        waitFor(() -> shown.findViewById(R.id.swipe_target) != null
                && !shownArticleTitles(shown.findViewById(R.id.swipe_target)).isEmpty());
        return shown;
    }

    /**
     * Only children currently attached are read, in screen order; rows lacking content_txt or with
     * empty text, such as headers, are skipped, and rows off screen are not counted.
     */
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

    /** Expands the drawer group that holds the entry whose stream id ends with suffix and clicks the entry. */
    private static void openDrawerEntry(String suffix) throws InterruptedException {
        // Groups are scanned in order; a group's own label is tested before its children, so a
        // group matching the suffix wins over its children.
        com.obroto.inoreader.fragments.NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        android.widget.ExpandableListView nav = drawer.listView;
        // Both stay -1 when nothing matches; child stays -1 when the match is a group itself.
        int group = -1, child = -1;
        List<String> seen = new ArrayList<>();
        // The group < 0 test ends the outer loop after a child match, because the inner break only
        // leaves the child loop.
        for (int g = 0; g < drawer.listAdapter.getGroupCount() && group < 0; g++) {
            String top = ((unnamed.ArticleState) drawer.listAdapter.getGroup(g)).label;
            seen.add(top);
            if (top.endsWith(suffix)) {
                group = g;
                break;
            }
            for (int c = 0; c < drawer.listAdapter.getChildrenCount(g); c++) {
                String label = ((unnamed.ArticleState) drawer.listAdapter.getChild(g, c)).label;
                seen.add(label);
                if (label.endsWith(suffix)) {
                    group = g;
                    child = c;
                    break;
                }
            }
        }
        // The failure message lists every label seen, showing which entries the drawer held.
        assertTrue("no " + suffix + " entry in the drawer: " + seen, group >= 0);
        // Only a child match needs its group expanded; a collapsed group's children have no flat
        // position.
        if (child >= 0) {
            nav.expandGroup(group);
        }
        // Converts the match into a packed position and then into the flat row index; with groups
        // 0 and 1 collapsed and group 2 expanded, group 2's first child is flat 3.
        int flat = nav.getFlatListPosition(child >= 0 ? android.widget.ExpandableListView.getPackedPositionForChild(group, child)
                : android.widget.ExpandableListView.getPackedPositionForGroup(group));
        // Selecting the row and idling makes it a laid-out child, so the click below gets a real
        // view.
        nav.setSelection(flat);
        ShadowLooper.idleMainLooper();
        // getChildAt takes an index among attached rows, hence the first visible position is
        // subtracted from the flat index.
        nav.performItemClick(nav.getChildAt(flat - nav.getFirstVisiblePosition()), flat, nav.getItemIdAtPosition(flat));
    }

    /**
     * Depth-first collection of every TextView's text under view into out, used for text searches
     * and failure messages.
     */
    private static List<String> texts(android.view.View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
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

    /**
     * query is appended after n=100, such as the read-state exclusion for unread titles or &r=o
     * for oldest first; only titles are kept, in server order.
     */
    private List<String> serverTitles(String query) throws Exception {
        JSONArray items = api("stream/contents?n=100" + query).getJSONArray("items");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            titles.add(items.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    /** Waits until the server's unread titles meet the condition, and returns them. */
    private List<String> unreadOnServerOnce(Predicate<List<String>> settled) throws Exception {
        // A failed server call counts as not yet settled, so the wait keeps polling instead of
        // ending.
        waitFor(() -> {
            try {
                return settled.test(serverTitles("&xt=user/-/state/com.google/read"));
            } catch (Exception e) {
                return false;
            }
        });
        // Queries once more after the wait and returns that list, which the caller asserts on.
        return serverTitles("&xt=user/-/state/com.google/read");
    }

    // ---- stream article list, open an article ---------------------------------------

    @Test
    public void streamListShowsServerArticlesAndOpensOne() throws Exception {
        MainActivity main = signedInMain();
        ListView list = main.findViewById(R.id.swipe_target);
        List<String> shown = shownArticleTitles(list);
        List<String> unread = serverTitles("&xt=user/-/state/com.google/read");
        // Only rows on screen are checked, so containment rather than equality; the first row must
        // match the server's first unread title.
        assertTrue(shown + " in " + unread, unread.containsAll(shown));
        assertEquals(unread.get(0), shown.get(0));

        // The first data row's adapter position equals the header count; tapping it must start
        // PageActivity, seen through the application's next started activity.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- mark the stream read ---------------------------------------------------------

    @Test
    public void markAllReadButtonMarksStreamReadOnServer() throws Exception {
        MainActivity main = signedInMain();
        // The seed must leave unread articles, or clearing them proves nothing.
        assertTrue(!serverTitles("&xt=user/-/state/com.google/read").isEmpty());
        main.findViewById(R.id.btn_mark_all_read).performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The mark-all button asks for confirmation; after the positive button no unread title may
        // remain on the server.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of(), unreadOnServerOnce(List::isEmpty));
    }

    @Test
    public void markOlderThanOneDayLeavesTheLastDaysArticlesUnread() throws Exception {
        MainActivity main = signedInMain();
        // Waits until the toolbar item exists and has its long-click handler, since the long press
        // below opens the age choices.
        waitFor(() -> main.findViewById(R.id.action_mark_as_read) != null && main.findViewById(R.id.action_mark_as_read).hasOnLongClickListeners());
        List<String> lastDay = new ArrayList<>();
        JSONArray unread = api("stream/contents?n=100&xt=user/-/state/com.google/read").getJSONArray("items");
        for (int i = 0; i < unread.length(); i++) {
            // published is in seconds, so an article counts as last-day when it is newer than now
            // minus 86400 seconds.
            if (unread.getJSONObject(i).getLong("published") > System.currentTimeMillis() / 1000L - 86400) {
                lastDay.add(unread.getJSONObject(i).getString("title"));
            }
        }
        // The seed must give both recent and older unread articles, or the split is not exercised.
        assertTrue(!lastDay.isEmpty() && lastDay.size() < unread.length());
        main.findViewById(R.id.action_mark_as_read).performLongClick();
        ShadowLooper.idleMainLooper();
        ListView ages = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        ages.performItemClick(ages.getChildAt(0), 0, 0);
        // The wait only needs some titles marked; the comparison then checks that exactly the
        // last-day ones remain unread.
        assertEquals(lastDay, unreadOnServerOnce(titles -> titles.size() < unread.length()));
    }

    @Test
    public void longPressMenuMarksAboveTogglesAndMarksBelowOnServer() throws Exception {
        MainActivity main = signedInMain();
        ListView list = main.findViewById(R.id.swipe_target);
        List<String> titles = serverTitles("&xt=user/-/state/com.google/read");
        // Three actions on the same row, the third data row (header count plus 2), each checked on
        // the server before the next.
        for (int id : new int[] {R.id.mark_above_ll, R.id.toggle_read_ll, R.id.mark_below_ll}) {
            int row = list.getHeaderViewsCount() + 2;
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
            ShadowLooper.idleMainLooper();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
            // Only mark below asks for confirmation; the other two act at once.
            if (id == R.id.mark_below_ll) {
                ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // Expected unread titles after each step, with the long-pressed row at index 2 of the
            // server's unread list: mark above leaves index 2 onward, the toggle then marks index
            // 2 read leaving index 3 onward, and mark below leaves an empty sublist.
            List<String> left = titles.subList(id == R.id.mark_above_ll ? 2 : id == R.id.toggle_read_ll ? 3 : titles.size(), titles.size());
            assertEquals(left, unreadOnServerOnce(left::equals));
        }
    }

    @Test
    public void longPressMenuDeletesASavedWebPageOnServer() throws Exception {
        MainActivity main = signedInMain();
        // The newest item is tagged as a saved web page straight on the server, so the drawer's
        // saved pages entry has exactly one article.
        String id = api("stream/contents?n=1").getJSONArray("items").getJSONObject(0).getString("id");
        HttpURLConnection save = (HttpURLConnection) new URL(server.apiBase() + "edit-tag?a=user/-/state/com.google/saved-web-page&i=" + id).openConnection();
        save.setRequestMethod("POST");
        save.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
        assertEquals(200, save.getResponseCode());
        openDrawerEntry("state/com.google/saved-web-pages");
        // Waits until the app has switched its current stream to saved pages and the list shows
        // that single article.
        waitFor(() -> InoReaderApp.appState.currentArticleId.endsWith("saved-web-pages") && shownArticleTitles(main.findViewById(R.id.swipe_target)).size() == 1);
        ListView list = main.findViewById(R.id.swipe_target);
        int row = list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        ShadowLooper.idleMainLooper();
        // Deleting from the row menu asks for confirmation before anything reaches the server.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.delete_saved_ll).performClick();
        ShadowLooper.idleMainLooper();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            try {
                return api("stream/contents/user/-/state/com.google/saved-web-pages?n=10").getJSONArray("items").length() == 0;
            } catch (Exception e) {
                return false;
            }
        });
        // Saved pages are read through their own stream path rather than a query filter, and must
        // now be empty.
        assertEquals(0, api("stream/contents/user/-/state/com.google/saved-web-pages?n=10").getJSONArray("items").length());
    }

    // ---- one row: swipe to mark read and to star ------------------------------------------

    @Test
    public void rowSwipesMarkReadAndStarOnServer() throws Exception {
        MainActivity main = signedInMain();
        ListView list = main.findViewById(R.id.swipe_target);
        // Child index of the first data row: header count minus the first visible position.
        android.view.View rowView = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        String title = ((TextView) rowView.findViewById(R.id.content_txt)).getText().toString();
        com.obroto.inoreader.swipelist.SwipeLayout row = rowView.findViewById(R.id.art_item_list_swipe);
        // each swipe flips its state: read/unread on the left, starred/not on the right
        boolean unreadBefore = serverTitles("&xt=user/-/state/com.google/read").contains(title);
        // Starred titles are read with it (include) while unread ones use xt (exclude); both
        // starting states are kept because each swipe flips rather than sets.
        boolean starredBefore = serverTitles("&it=user/-/state/com.google/starred").contains(title);
        // a drag can't be simulated here: the swipe ends in the row's listeners, told which side opened
        for (String side : new String[] {"LeftSwipeView", "RightSwipeView"}) {
            // Iterates a copy of the listener list, so a listener that changes row.listeners
            // during onOpened cannot break the loop.
            for (unnamed.SwipeListener listener : new ArrayList<>(row.listeners)) {
                listener.onOpened(row, side);
            }
        }
        // Polls until both flips show on the server, left swipe for read state and right swipe for
        // star.
        waitFor(() -> {
            try {
                return serverTitles("&xt=user/-/state/com.google/read").contains(title) != unreadBefore
                        && serverTitles("&it=user/-/state/com.google/starred").contains(title) != starredBefore;
            } catch (Exception e) {
                return false;
            }
        });
        // The title is each assertion's message, naming the article when a flip is missing.
        assertEquals(title, !unreadBefore, serverTitles("&xt=user/-/state/com.google/read").contains(title));
        assertEquals(title, !starredBefore, serverTitles("&it=user/-/state/com.google/starred").contains(title));
    }

    // ---- a row's long-press menu acts on that row's article -------------------------------

    @Test
    public void longPressMenuCopiesThatRowsLink() throws Exception {
        MainActivity main = signedInMain();
        ListView list = main.findViewById(R.id.swipe_target);
        // The second data row is used, so the copied link must belong to that row rather than the
        // first.
        int row = list.getHeaderViewsCount() + 1;
        android.view.View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
        String title = ((TextView) rowView.findViewById(R.id.content_txt)).getText().toString();
        list.getOnItemLongClickListener().onItemLongClick(list, rowView, row, list.getItemIdAtPosition(row));
        ShadowLooper.idleMainLooper();
        android.view.View copyLink = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.copy_link_ll);
        // isShown needs the item and all its parents visible, so the copy entry must be offered
        // for this article.
        assertTrue(copyLink.isShown());
        copyLink.performClick();
        JSONArray items = api("stream/contents?n=100").getJSONArray("items");
        String link = null;
        // Finds the row's article on the server by title and takes its first canonical href; link
        // stays null when no title matches, which fails the comparison.
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("title").equals(title)) {
                link = items.getJSONObject(i).getJSONArray("canonical").getJSONObject(0).getString("href");
            }
        }
        // The link must be the text of the first item of the clipboard's primary clip.
        android.content.ClipboardManager clipboard = main.getSystemService(android.content.ClipboardManager.class);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---- list view options: the empty unread list offers all articles --------------------

    @Test
    public void emptyUnreadListViewAllShowsReadArticles() throws Exception {
        MainActivity main = signedInMain();
        main.findViewById(R.id.btn_mark_all_read).performClick();
        ShadowLooper.idleMainLooper();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = main.findViewById(R.id.swipe_target);
        // Waits until the server reports no unread titles before refreshing, so the refresh
        // receives an empty unread list.
        unreadOnServerOnce(List::isEmpty);
        // the user pulls the list down to refresh it
        ((unnamed.ArticlesFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame)).onRefresh();
        // An empty unread list shows a view-all prompt inside the list; clicking it shows all
        // articles.
        waitFor(() -> list.findViewById(R.id.view_all_txt) != null);
        list.findViewById(R.id.view_all_txt).performClick();
        waitFor(() -> !shownArticleTitles(list).isEmpty());
        List<String> all = serverTitles("");
        // The first row must be the server's first title across all articles, and the settings
        // filter then reads 0.
        assertEquals(all.get(0), shownArticleTitles(list).get(0));
        assertEquals(0, InoReaderApp.settings.articlesFilter);
    }

    /** Picks a toolbar item of the main screen from the menu the app builds (activity and list fragment). */
    private static void chooseMenuItem(MainActivity main, int id) {
        // The activity's own panel callbacks fill the menu and dispatch the choice, so no toolbar
        // view is needed; the idle runs any dialog the choice opens.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(main);
        main.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void viewOptionsAllArticlesOldestFirstReordersList() throws Exception {
        MainActivity main = signedInMain();
        ListView list = main.findViewById(R.id.swipe_target);
        // The view-type dialog is opened anew for each choice: first all articles, then oldest
        // first.
        chooseMenuItem(main, R.id.action_articles_view_type);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.all_txt).performClick();
        chooseMenuItem(main, R.id.action_articles_view_type);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.oldest_txt).performClick();
        List<String> oldest = serverTitles("&r=o");
        // Oldest first must differ from the default order, or the reorder would go unseen.
        assertTrue(oldest.size() > 1 && !oldest.get(0).equals(serverTitles("").get(0)));
        waitFor(() -> !shownArticleTitles(list).isEmpty() && shownArticleTitles(list).get(0).equals(oldest.get(0)));
        // The shown rows must be the leading part of the server's oldest-first list, as many as
        // fit on screen.
        assertEquals(oldest.subList(0, shownArticleTitles(list).size()), shownArticleTitles(list));
    }

    // ---- search the stream -----------------------------------------------------------------

    @Test
    public void searchShowsOnlyMatchingArticles() throws Exception {
        MainActivity main = signedInMain();
        ListView list = main.findViewById(R.id.swipe_target);
        // Picks the longest word of the first shown title; only a strictly longer word replaces
        // the current one, so ties keep the earlier word, as in "A quiet night" giving "quiet".
        String word = "";
        for (String w : shownArticleTitles(list).get(0).split("\\W+")) {
            word = w.length() > word.length() ? w : word;
        }
        List<String> unread = serverTitles("&xt=user/-/state/com.google/read");
        List<String> matching = serverTitles("&xt=user/-/state/com.google/read&sq=" + word);
        // The word must match some but not all unread articles, so the filtered list differs from
        // the full one.
        assertTrue(word + ": " + matching, !matching.isEmpty() && matching.size() < unread.size());

        chooseMenuItem(main, R.id.action_search);
        android.widget.EditText field = main.findViewById(R.id.ed_search_articles);
        assertTrue(field.isShown());
        field.setText(word);
        // Sends the keyboard search action straight to the field, running its editor action
        // listener.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // search results show as magazine rows: the title, then the summary
        java.util.function.Supplier<List<String>> shown = () -> shownArticleTitles(list).stream()
                .map(t -> t.split("\n")[0]).collect(java.util.stream.Collectors.toList());
        // The search results must equal the server's matching unread titles in the same order.
        waitFor(() -> shown.get().equals(matching));
        assertEquals(matching, shown.get());

        // back closes the search and the whole stream comes back
        main.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        // More rows than the search matched means the full stream is back.
        waitFor(() -> shownArticleTitles(list).size() > matching.size());
        assertTrue(unread.containsAll(shownArticleTitles(list)) && shownArticleTitles(list).size() > matching.size());
    }

    // ---- tag list, add a tag ------------------------------------------------------------

    @Test
    public void drawerTagListAddsTagOnServer() throws Exception {
        MainActivity main = signedInMain();
        // Selecting the tag list entry swaps the main content for the fragment cast below.
        openDrawerEntry("state/com.google/tag/list");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof unnamed.DialogContext);
        unnamed.DialogContext tags = (unnamed.DialogContext) main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        // The add button is waited for because it becomes visible only after the fragment sets it
        // so.
        waitFor(() -> tags.addButton.getVisibility() == android.view.View.VISIBLE);
        tags.addButton.performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) edit.findViewById(R.id.edit_tag_name)).setText("Recipes");
        edit.findViewById(R.id.text_save_tag).performClick();
        waitFor(() -> {
            try {
                // The reply's string form escapes the slash, so the check looks for
                // label\/Recipes.
                return api("tag/list").toString().contains("label\\/Recipes");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(api("tag/list").toString(), api("tag/list").toString().contains("label\\/Recipes"));
    }

    // ---- a tag's menu in the tag list: properties (pin), rename, delete -----------------

    private JSONObject serverTag(String name) throws Exception {
        // Returns the server tag whose id ends with /label/name, or null when none does, which the
        // delete check relies on.
        JSONArray tags = api("tag/list").getJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            if (tags.getJSONObject(i).getString("id").endsWith("/label/" + name)) {
                return tags.getJSONObject(i);
            }
        }
        return null;
    }

    /** Clicks the more button of the tag list row titled name. */
    private static void openTagMenu(unnamed.DialogContext tags, String name) throws InterruptedException {
        // Waits until the row is attached; if it never is, the assert message reports the shown
        // texts, the app's tag count, the row count and visibility.
        waitFor(() -> tagRow(tags, name) != null);
        assertNotNull(name + " not in " + texts(tags.tagList, new ArrayList<>()) + " of " + InoReaderApp.appState.tags.size() + " tags, rows "
                + tags.tagList.getChildCount() + " shown " + tags.tagList.isShown(), tagRow(tags, name));
        tagRow(tags, name).findViewById(R.id.icon_more).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only attached rows are searched, and the title must match in full.
     */
    private static android.view.View tagRow(unnamed.DialogContext tags, String name) {
        for (int i = 0; i < tags.tagList.getChildCount(); i++) {
            TextView title = tags.tagList.getChildAt(i).findViewById(R.id.text_tag_title);
            if (title != null && title.getText().toString().equals(name)) {
                return tags.tagList.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void tagMenuPinsRenamesAndDeletesOnServer() throws Exception {
        // Creates the Cooking label on the server before launch, so the app's first tag list
        // already holds it.
        token = Accounts.signIn(server, "list@example.com", "secret1");
        HttpURLConnection create = (HttpURLConnection) new URL(server.apiBase() + "edit-tag?a=user/-/label/Cooking&i=0").openConnection();
        create.setRequestMethod("POST");
        create.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
        assertEquals(200, create.getResponseCode());
        // Launches directly rather than through signedInMain and waits for drawer groups, since
        // openDrawerEntry reads them.
        MainActivity main = (MainActivity) Launcher.launch();
        waitFor(() -> MainActivity.navigationDrawerFragment != null && MainActivity.navigationDrawerFragment.listAdapter.getGroupCount() > 0);
        openDrawerEntry("state/com.google/tag/list");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof unnamed.DialogContext);
        unnamed.DialogContext tags = (unnamed.DialogContext) main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);

        openTagMenu(tags, "Cooking");
        tags.tagPropertiesView.performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sw_pin_tag) != null);
        android.view.View pin = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sw_pin_tag);
        // A single ACTION_UP touch goes to the pin switch; idling two seconds of main-looper time
        // runs any work it posted with a delay.
        pin.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitFor(() -> {
            try {
                return "1".equals(serverTag("Cooking").getString("pinned"));
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("1", serverTag("Cooking").getString("pinned"));
        // The properties dialog is dismissed so later latest-dialog lookups find the rename
        // dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        openTagMenu(tags, "Cooking");
        tags.renameTagView.performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog rename = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<android.widget.EditText> fields = new ArrayList<>();
        // The rename input is found by walking the dialog's decor view and taking the first
        // EditText.
        collectEdits(rename.getWindow().getDecorView(), fields);
        fields.get(0).setText("Baking");
        rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            try {
                return serverTag("Baking") != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertNotNull(serverTag("Baking"));

        // The row now carries the new name, so the menu is opened under Baking.
        openTagMenu(tags, "Baking");
        tags.deleteTagView.performClick();
        ShadowLooper.idleMainLooper();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete is confirmed once serverTag finds no label of that name.
        waitFor(() -> {
            try {
                return serverTag("Baking") == null;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(null, serverTag("Baking"));
    }

    /**
     * Collects EditTexts depth first, in child order, into out.
     */
    private static void collectEdits(android.view.View view, List<android.widget.EditText> out) {
        if (view instanceof android.widget.EditText) {
            out.add((android.widget.EditText) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectEdits(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    // ---- teams: the account's team under the drawer's teams head, its stream and header ---

    @Test
    public void teamUnderDrawerTeamsHeadOpensTeamStreamWithHeader() throws Exception {
        // Reads the seed file relative to the working directory and adds team 7, listing the
        // signed-in account among its members, with one article.
        JSONObject seed = new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/seed.json")), "UTF-8"));
        seed.put("teams", new JSONArray().put(new JSONObject().put("id", "7").put("name", "Night Desk")
                .put("members", new JSONArray().put("lead@example.com").put("list@example.com"))
                .put("articles", new JSONArray().put("{base}/site/orbit-notes/2"))));
        // The server from startServer is stopped and replaced by one built from the changed seed;
        // stopServer then stops the new one.
        server.stop();
        server = ServerSetup.start(seed.toString());
        MainActivity main = signedInMain();
        com.obroto.inoreader.fragments.NavigationDrawerFragment drawer = MainActivity.navigationDrawerFragment;
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < drawer.listAdapter.getGroupCount(); g++) {
            unnamed.ArticleState item = (unnamed.ArticleState) drawer.listAdapter.getGroup(g);
            // Groups of type -51 are recorded as head plus their link, others by label, so a head
            // can be found next to the ordinary entries.
            groups.add(item.type == -51 ? "head:" + item.link : item.label);
        }
        int head = groups.indexOf("head:Teams");
        // The entry right after the Teams head must be team 7's stream.
        assertTrue(groups.toString(), head >= 0 && "user/-/team/7".equals(groups.get(head + 1)));

        openDrawerEntry("user/-/team/7");
        waitFor(() -> {
            androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
            // Waits for the team stream fragment with its header built and the team's article
            // shown.
            return f instanceof unnamed.ArticlesFragment && ((unnamed.ArticlesFragment) f).teamHeader != null
                    && shownArticleTitles(main.findViewById(R.id.swipe_target)).contains("Spotting a satellite pass tonight");
        });
        unnamed.ArticlesFragment team = (unnamed.ArticlesFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        assertNotNull("no team header", team.teamHeader);
        assertEquals("Night Desk", ((TextView) team.teamHeader.findViewById(R.id.txt_header_title)).getText().toString());
        // Only the team's seeded article is listed.
        assertEquals(List.of("Spotting a satellite pass tonight"), shownArticleTitles(main.findViewById(R.id.swipe_target)));

        // the view options of the team stream: the user taps their comment notifications of the team off
        chooseMenuItem(main, R.id.action_articles_view_type);
        com.obroto.inoreader.jellytogglebutton.JellyToggleButton comments = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.notification_comments_cb);
        // The comments toggle must start visible and on before the touch below.
        assertTrue(comments.isShown() && comments.isChecked());
        comments.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        // Idles one second of main-looper time so the toggle's work can run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        String me = api("user-info").getString("userId");
        // Finds the user's own entry among the team's members on the server by the userId from
        // user-info; null when absent, which makes the wait's getBoolean throw and count as not
        // yet.
        java.util.concurrent.Callable<JSONObject> myMembership = () -> {
            JSONArray members = api("stream/contents/user%2F-%2Fteam%2F7").getJSONObject("teamInfo").getJSONArray("members");
            for (int i = 0; i < members.length(); i++) if (members.getJSONObject(i).getString("id").equals(me)) return members.getJSONObject(i);
            return null;
        };
        waitFor(() -> { try { return !myMembership.call().getBoolean("commentNotification"); } catch (Exception e) { return false; } });
        assertEquals(false, myMembership.call().getBoolean("commentNotification"));
        // Only the comment setting changes; broadcast notifications stay on.
        assertEquals(true, myMembership.call().getBoolean("broadcastNotification"));
    }

    // ---- channels & users: my channel's subscribers -------------------------------------

    @Test
    public void myChannelSubscribersRowListsFollowers() throws Exception {
        // The second account signs in first and its token is kept for acting as follower;
        // signedInMain then signs in the main account, whose key the app keeps.
        String follower = Accounts.signIn(server, "fan@example.com", "secret2");
        MainActivity main = signedInMain();
        String myId = api("user-info").getString("userId");
        // The follower subscribes to the main user's channel directly on the server.
        HttpURLConnection follow = (HttpURLConnection) new URL(server.apiBase() + "channel/subscribe?id=" + myId).openConnection();
        follow.setRequestMethod("POST");
        follow.setRequestProperty("Authorization", "GoogleLogin auth=" + follower);
        assertEquals(200, follow.getResponseCode());

        openDrawerEntry("state/com.google/broadcast");
        waitFor(() -> {
            androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
            // The wait treats the subscribers row as ready once it carries a tag.
            return f instanceof unnamed.ArticlesFragment && ((unnamed.ArticlesFragment) f).channelHeader != null
                    && ((unnamed.ArticlesFragment) f).channelHeader.findViewById(R.id.ll_user_subscribers).getTag() != null;
        });
        unnamed.ArticlesFragment channel = (unnamed.ArticlesFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        assertNotNull("no channel header", channel.channelHeader);
        channel.channelHeader.findViewById(R.id.ll_user_subscribers).performClick();
        // Clicking the subscribers row must start UsersActivity, obtained through Launcher.follow.
        Activity users = Launcher.follow(main);
        assertEquals(com.obroto.inoreader.activities.UsersActivity.class, users.getClass());
        ListView list = users.findViewById(R.id.list_users);
        // Any text in the users list containing fan identifies the follower account.
        waitFor(() -> texts(list, new ArrayList<>()).stream().anyMatch(t -> t.contains("fan")));
        assertTrue(texts(list, new ArrayList<>()).toString(), texts(list, new ArrayList<>()).stream().anyMatch(t -> t.contains("fan")));
    }
}
