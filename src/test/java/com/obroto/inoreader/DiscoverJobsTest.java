/*
 * Each test starts a ReaderServer stub, signs in, launches the app through Launcher and drives its
 * screens. It clicks views, follows the activities those clicks start with Launcher.follow, and
 * polls with waitFor until the asynchronous loads arrive. Results are checked on screen and on the
 * server: subscription/list is read over a plain HttpURLConnection using the token saved at
 * sign-in. The helpers build on each other. searchFor calls signedIn and openDiscover, and
 * changeFoldersOfSubscribedFeed calls searchFor. Only signedIn sets token, so api, subscriptionIds
 * and foldersOf work only after signedIn has run.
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
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.inoreader.activities.ActionShareActivity;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.ReaderServer;
import unnamed.ArticleState;
import unnamed.DiscoverFragment;
import unnamed.DiscoverRepository;
import unnamed.TopicItemView;
import com.obroto.inoreader.discover.MoreTopicsActivity;
import com.obroto.inoreader.discover.TopicFeedsActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.userlanding.DiveInArticlesActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import static org.junit.Assert.assertNull;

/** Discover, search and subscribe jobs, each driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {
    /**
     * The feed URL the tests expect to find in search results; the server lists a subscription to
     * it under the id feed/ followed by this URL.
     */
    private static final String TRAVEL = "https://travel.example.com/rss.xml";
    private ReaderServer server;
    /**
     * Filled in by signedIn and sent by api in a GoogleLogin auth header.
     */
    private String token;

    @Before
    public void startServer() {
        // No sign-in happens here; each test signs in through signedIn, or through a helper that
        // calls it.
        server = ServerSetup.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity signedIn() throws Exception {
        token = Accounts.signIn(server, "discover@example.com", "secret12");
        MainActivity main = (MainActivity) Launcher.launch();
        // The launch returns before the drawer is filled; more than four navigation items is taken
        // as a sign that the rows the tests click are there.
        waitFor(() -> InoReaderApp.appState.navigationItems.size() > 4);
        return main;
    }

    /** The user taps the drawer's Discover row. */
    static DiscoverFragment openDiscover(MainActivity main) throws Exception {
        // group keeps the last index whose label ends in the discover stream and stays -1 when no
        // label matches, which fails the assert below.
        int group = -1;
        for (int i = 0; i < InoReaderApp.appState.navigationItems.size(); i++) {
            if (((ArticleState) InoReaderApp.appState.navigationItems.get(i)).label.endsWith("state/com.google/discover")) group = i;
        }
        assertTrue("drawer has a Discover row", group >= 0);
        ExpandableListView list = MainActivity.navigationDrawerFragment.listView;
        // performItemClick takes a flat list position, so the group index is first turned into a
        // packed position and then into a flat one.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        // The fragment is swapped in asynchronously, so the content frame is read only after the
        // wait.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof DiscoverFragment);
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        assertTrue("discover shown, got " + f, f instanceof DiscoverFragment);
        return (DiscoverFragment) f;
    }

    private JSONObject api(String path) throws Exception {
        // Asks the server directly with the sign-in token, not through the app's client, so checks
        // see the server's state. getInputStream throws when the server answers with an error
        // status.
        HttpURLConnection http = (HttpURLConnection) new URL(server.apiBase() + path).openConnection();
        http.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            in.transferTo(out);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    private List<String> subscriptionIds() throws Exception {
        JSONArray subs = api("subscription/list").getJSONArray("subscriptions");
        List<String> ids = new ArrayList<>();
        // Each id has the form feed/<url>, which is why callers look for "feed/" + TRAVEL.
        for (int i = 0; i < subs.length(); i++) ids.add(subs.getJSONObject(i).getString("id"));
        return ids;
    }

    @Test
    public void discoverHomeShowsTrendingAndTopics() throws Exception {
        DiscoverFragment discover = openDiscover(signedIn());
        // The result of waitFor is not checked here; the assertion after it is what fails if
        // trending articles never arrive.
        waitFor(() -> !discover.articles.isEmpty());
        assertFalse("trending articles shown", discover.articles.isEmpty());
        assertTrue(discover.articlesContainer.getChildCount() > 0);
    }

    /** From Discover, the search field: the user types a query and presses the keyboard's search key. */
    private DiscoverSearchActivity searchFor(String query) throws Exception {
        MainActivity main = signedIn();
        // Tapping the search area starts a new activity, and Launcher.follow returns it.
        openDiscover(main).searchLayout.performClick();
        Activity next = Launcher.follow(main);
        assertEquals(DiscoverSearchActivity.class, next.getClass());
        DiscoverSearchActivity search = (DiscoverSearchActivity) next;
        search.searchEdit.setText(query);
        // The editor action IME_ACTION_SEARCH is what submits the query; the helper returns once
        // results has at least one entry.
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.results.size() > 0);
        return search;
    }

    /**
     * Builds a fresh row view from the adapter for the first result whose xmlUrl matches, so
     * clicks on it reach the listeners the adapter sets. The test fails when no result matches.
     */
    private static View resultRow(DiscoverSearchActivity search, String xmlUrl) {
        for (int i = 0; i < search.results.size(); i++) {
            if (xmlUrl.equals(((CategoriesChild) search.results.get(i)).xmlUrl)) {
                return search.resultsAdapter.getView(i, null, search.resultsList);
            }
        }
        throw new AssertionError("no result row for " + xmlUrl);
    }

    @Test
    public void discoverSearchSubscribesFromResults() throws Exception {
        DiscoverSearchActivity search = searchFor("slow travel");
        // img_add is the row's add control; subscribed then polls the server until the
        // subscription appears.
        resultRow(search, TRAVEL).findViewById(R.id.img_add).performClick();
        waitFor(() -> subscribed(TRAVEL));
        assertTrue(subscriptionIds().contains("feed/" + TRAVEL));
    }

    @Test
    public void previewFeedShowsItsArticles() throws Exception {
        DiscoverSearchActivity search = searchFor("travel");
        // A click on the row itself, not on img_add, opens a preview activity instead of
        // subscribing.
        resultRow(search, TRAVEL).performClick();
        Activity preview = Launcher.follow(search);
        assertEquals(DiveInArticlesActivity.class, preview.getClass());
        waitFor(() -> !InoReaderApp.appState.articleList.isEmpty());
        assertFalse("the feed's articles are listed", InoReaderApp.appState.articleList.isEmpty());
        // The server is asked directly, so a subscription made as a side effect of previewing
        // would show up here.
        assertFalse("previewing does not subscribe", subscriptionIds().contains("feed/" + TRAVEL));
    }

    /** Back from a feed's preview and preview it again: its articles are listed anew, and Subscribe subscribes to it. */
    @Test
    public void previewAgainListsAndSubscribes() throws Exception {
        DiscoverSearchActivity search = searchFor("travel");
        resultRow(search, TRAVEL).performClick();
        Activity first = Launcher.follow(search);
        assertTrue(waitFor(() -> !InoReaderApp.appState.articleList.isEmpty()));
        // Back ends the first preview, so the second click on the same row must start a new one.
        first.onBackPressed();
        resultRow(search, TRAVEL).performClick();
        DiveInArticlesActivity preview = (DiveInArticlesActivity) Launcher.follow(search);
        assertTrue("the feed's articles are listed again", waitFor(() -> !InoReaderApp.appState.articleList.isEmpty()));
        ((unnamed.ArticlesFragment2) preview.getSupportFragmentManager().findFragmentById(R.id.content_frame)).subscribeButton.performClick();
        assertTrue(waitFor(() -> subscribed(TRAVEL)));
    }

    @Test
    public void topicsOpenTheirFeeds() throws Exception {
        MainActivity main = signedIn();
        DiscoverFragment discover = openDiscover(main);
        // The more-topics header is clicked only once the repository reports that it has
        // collections.
        waitFor(() -> DiscoverRepository.getInstance().hasCollections());
        discover.headerView.findViewById(R.id.ll_more_topics_header).performClick();
        Activity more = Launcher.follow(main);
        assertEquals(MoreTopicsActivity.class, more.getClass());
        MoreTopicsActivity topics = (MoreTopicsActivity) more;
        waitFor(() -> !topics.topics.isEmpty());
        assertFalse("topics listed", topics.topics.isEmpty());
        // RecyclerView creates child views only when it is laid out, so it is measured and laid
        // out at a fixed size by hand before its children are searched.
        topics.recyclerView.measure(1000, 2000);
        topics.recyclerView.layout(0, 0, 1000, 2000);
        View topic = null;
        // Takes the first child that is a TopicItemView and skips rows of any other kind.
        for (int i = 0; i < topics.recyclerView.getChildCount() && topic == null; i++) {
            if (topics.recyclerView.getChildAt(i) instanceof TopicItemView) topic = topics.recyclerView.getChildAt(i);
        }
        assertNotNull(topic);
        ((TopicItemView) topic).row.performClick();
        Activity feeds = Launcher.follow(topics);
        assertEquals(TopicFeedsActivity.class, feeds.getClass());
        TopicFeedsActivity topicFeeds = (TopicFeedsActivity) feeds;
        waitFor(() -> topicFeeds.feedsAdapter.feeds.size() > 0);
        assertFalse("the topic's feeds are listed", topicFeeds.feedsAdapter.feeds.isEmpty());
    }

    /** The user opens search while topics and trending articles still load, and comes back once they have come: both show. */
    @Test
    public void loadsThatArriveWhileSearchIsOpenShowOnReturn() throws Exception {
        MainActivity main = signedIn();
        DiscoverRepository repo = DiscoverRepository.getInstance();
        // a fresh start: nothing loaded or cached yet
        repo.exploreList.clear();
        repo.otherList.clear();
        repo.fetching = false;
        DiscoverFragment.cachedArticles.clear();
        // the loader's threads are busy, so the replies come only after search is open
        java.util.concurrent.ThreadPoolExecutor loader = (java.util.concurrent.ThreadPoolExecutor) DiscoverRepository.executor;
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        // One blocking task for each thread the pool may have fills the executor, so the Discover
        // loads started below wait in its queue until busy is counted down.
        // DiscoverRepository.executor must be a ThreadPoolExecutor for the cast above to work.
        for (int i = 0; i < loader.getMaximumPoolSize(); i++) {
            loader.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        DiscoverFragment discover;
        DiscoverSearchActivity search;
        // The finally releases the blocking tasks even if opening Discover or search throws, so
        // the pool threads don't stay stuck after the test.
        try {
            discover = openDiscover(main);
            discover.searchLayout.performClick();
            search = (DiscoverSearchActivity) Launcher.follow(main);
            // main is paused by hand, as it would be behind search, so the loads finish while
            // Discover is not in front.
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        } finally {
            busy.countDown();
        }
        // Waits until no thread is running and nothing is queued, meaning the blocking tasks and
        // every queued load have finished.
        assertTrue(waitFor(() -> loader.getActiveCount() == 0 && loader.getQueue().isEmpty()));
        search.finish();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Idling the main looper runs the work posted on resume before the topics' visibility and
        // the number of article views are read.
        ShadowLooper.idleMainLooper();
        assertEquals("topics shown", View.VISIBLE, discover.exploreSection.topicsSection.getVisibility());
        assertTrue("trending articles shown", discover.articlesContainer.getChildCount() > 0);
    }

    @Test
    public void newsletterCardIsProOnlyOnFreePlan() throws Exception {
        DiscoverFragment discover = openDiscover(signedIn());
        View card = null;
        for (View v : descendants(discover.headerView)) {
            // The card is the parent of the TextView whose text equals the
            // discover_source_newsletter string; when several match, the last one wins.
            if (v instanceof TextView && getString(R.string.discover_source_newsletter).contentEquals(((TextView) v).getText())) {
                card = (View) v.getParent();
            }
        }
        assertNotNull(card);
        assertFalse("a free account can't open the newsletter dialog", card.isEnabled());
        // The card is clicked anyway, and no progress dialog may appear.
        card.performClick();
        assertNull(discover.progressDialog);
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns root and every view below it, depth-first, each view before its children and
     * children in index order.
     */
    static List<View> descendants(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(descendants(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /**
     * Any failure while reading the list counts as not subscribed, so waitFor keeps polling
     * instead of throwing.
     */
    private boolean subscribed(String url) {
        try {
            return subscriptionIds().contains("feed/" + url);
        } catch (Exception e) {
            return false;
        }
    }

    /** The drawer group whose stream id (user/<id>/… or feed/…) ends like the given one. */
    private static int drawerGroup(String streamId) {
        for (int i = 0; i < InoReaderApp.appState.navigationItems.size(); i++) {
            String l = ((ArticleState) InoReaderApp.appState.navigationItems.get(i)).label;
            // The first match wins, and -1 means no group matches.
            if (l.equals(streamId) || l.endsWith("/" + streamId)) return i;
        }
        return -1;
    }

    /** Subscribes to TRAVEL from search results, then long-presses its new drawer row and taps "Change folders". */
    private AlertDialog changeFoldersOfSubscribedFeed() throws Exception {
        DiscoverSearchActivity search = searchFor("travel");
        resultRow(search, TRAVEL).findViewById(R.id.img_add).performClick();
        // The drawer row appears only once the new subscription is among the navigation items.
        waitFor(() -> drawerGroup("feed/" + TRAVEL) >= 0);
        ExpandableListView list = MainActivity.navigationDrawerFragment.listView;
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(drawerGroup("feed/" + TRAVEL)));
        assertTrue("the new feed is in the drawer", flat >= 0);
        // setSelection scrolls the row into view and idling the looper lays it out, so the row has
        // a child view to long-press.
        list.setSelection(flat);
        ShadowLooper.idleMainLooper();
        // ListView children are counted from the first visible position, not from the adapter
        // position.
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        // The long-click listener is called directly with the row's view, position and id, as a
        // real long-press would pass them; assign_ll in the dialog it opens then brings up the
        // folder chooser.
        list.getOnItemLongClickListener().onItemLongClick(list, row, flat, list.getItemIdAtPosition(flat));
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.assign_ll).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types a name into the "New folder" dialog the folder chooser's neutral button opens, and presses OK. */
    private static void newFolder(AlertDialog chooser, String name) {
        chooser.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        for (View v : descendants(ask.getWindow().getDecorView())) {
            // Every EditText in the ask dialog gets the name, whichever one is the input field.
            if (v instanceof android.widget.EditText) ((TextView) v).setText(name);
        }
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private List<String> foldersOf(String feedId) throws Exception {
        // Collects the label of each category of the subscription with the given id, so the list
        // is empty when the feed is not subscribed.
        JSONArray subs = api("subscription/list").getJSONArray("subscriptions");
        List<String> folders = new ArrayList<>();
        for (int i = 0; i < subs.length(); i++) {
            if (!subs.getJSONObject(i).getString("id").equals(feedId)) continue;
            JSONArray cats = subs.getJSONObject(i).getJSONArray("categories");
            for (int j = 0; j < cats.length(); j++) folders.add(cats.getJSONObject(j).getString("label"));
        }
        return folders;
    }

    @Test
    public void subscribedFeedIsPutInANewFolder() throws Exception {
        AlertDialog chooser = changeFoldersOfSubscribedFeed();
        newFolder(chooser, "Trips");
        // The chooser's positive button is pressed only after the new folder exists, so the choice
        // that is saved includes Trips.
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            try {
                return foldersOf("feed/" + TRAVEL).contains("Trips");
            } catch (Exception e) {
                return false;
            }
        });
        // The equality requires Trips to be the feed's only folder on the server, not just one of
        // them.
        assertEquals(List.of("Trips"), foldersOf("feed/" + TRAVEL));
    }

    @Test
    public void newFolderWithATakenNameIsRefused() throws Exception {
        AlertDialog chooser = changeFoldersOfSubscribedFeed();
        android.widget.ListView rows = null;
        for (View v : descendants(chooser.getWindow().getDecorView())) {
            // rows is the last ListView found in the chooser; its count before and after shows
            // whether a folder row was added.
            if (v instanceof android.widget.ListView) rows = (android.widget.ListView) v;
        }
        int folders = rows.getCount();
        // The test expects Tech to already be a folder on the stub account, so the newest dialog
        // must be the error titled with error_new_folder.
        newFolder(chooser, "Tech");
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(getString(R.string.error_new_folder), shadowOf(error).getTitle().toString());
        assertEquals("no second Tech row", folders, rows.getCount());
    }

    /** While the user types, the feeds that match are suggested under the field, each row with room for its words. */
    @Test
    public void typedQuerySuggestsMatchingFeeds() throws Exception {
        MainActivity main = signedIn();
        openDiscover(main).searchLayout.performClick();
        DiscoverSearchActivity search = (DiscoverSearchActivity) Launcher.follow(main);
        // Only the text is set, with no search action: the suggestions come from typing alone.
        search.searchEdit.setText("travel");
        RecyclerView suggestions = search.findViewById(R.id.rv_search_suggest);
        assertTrue("suggestions shown", waitFor(() -> suggestions.getChildCount() > 1));
        // The child at index 1 is checked, so at least two children must be shown; a width above
        // zero for its first child shows that it was laid out with space.
        ViewGroup row = (ViewGroup) suggestions.getChildAt(1);
        assertTrue("suggestion row has room", row.getChildAt(0).getWidth() > 0);
    }

    @Test
    public void searchShorterThanTwoLettersKeepsTheResults() throws Exception {
        DiscoverSearchActivity search = searchFor("travel");
        int shown = search.results.size();
        search.searchEdit.setText("t");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The one-letter query must be ignored. The wait is expected to run out with the count
        // unchanged, after which TRAVEL's row must still be found.
        waitFor(() -> search.results.size() != shown);
        assertEquals(shown, search.results.size());
        resultRow(search, TRAVEL);
    }

    @Test
    public void sharedLinkIsSubscribed() throws Exception {
        signedIn();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setClassName(RuntimeEnvironment.getApplication(), ActionShareActivity.class.getName())
                .putExtra(Intent.EXTRA_TEXT, TRAVEL);
        // An ACTION_SEND intent carrying the feed URL as its text is built and taken through
        // setup; the activity shows a list dialog straight away.
        ActionShareActivity share = Robolectric.buildActivity(ActionShareActivity.class, send).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The item at position 1 is the one that subscribes, after which the activity finishes.
        dialog.getListView().performItemClick(null, 1, 1);
        waitFor(() -> share.isFinishing());
        // Checked on the server as feed/ followed by the shared URL, the same string that TRAVEL
        // gives.
        assertTrue(subscriptionIds().contains("feed/https://travel.example.com/rss.xml"));
    }
}
