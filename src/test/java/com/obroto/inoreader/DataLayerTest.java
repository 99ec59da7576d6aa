/*
 * Each test starts a ReaderServer stub, signs in to it and stops it afterwards, so the app's API
 * base points at a live, signed-in server. Stream loads go through
 * ArticleParser.loadArticlesFromList, which returns a QueueState; the tests read its running flag
 * and its queue of parsed articles. Articles are written into InoReaderApp.database and then read
 * back or listed by tag. Other tests make the server unreachable, or call endpoints whose replies
 * carry no JSON or no body, to see what the loader and InoReaderApiClient return.
 */
package com.obroto.inoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ReaderServer;
import unnamed.ArticleParser;
import unnamed.InoReaderApiClient;
import unnamed.QueueState;
import unnamed.ReaderSession;

/** A stream answer parsed into articles and kept in the local database; a tag's list after a tagged feed is unsubscribed; a failed answer, also after an earlier answer on the same client; answers without JSON or without a body. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * A new stub is made for each test; the reachability tests switch it off in the middle of a
     * test.
     */
    private ReaderServer server;

    @Before
    public void startServer() throws Exception {
        // Each test begins on a fresh server with an account already signed in, so the stream
        // requests below are expected to succeed.
        server = ServerSetup.start();
        Accounts.signIn(server, "data@example.com", "secret1");
    }

    @After
    public void stopServer() {
        // JUnit runs this even when a test fails, so no server is left running when the next test
        // starts.
        server.stop();
    }

    /**
     * Asks for five items (n=5) of the reading list; running true with a non-empty queue means the
     * load went through, and running false with an empty queue means it failed.
     */
    private QueueState readingList() {
        return ArticleParser.loadArticlesFromList(InoReaderApp.scaledDensitySize,
                InoReaderApp.apiBaseUrl + "stream/contents/user/-/state/com.google/reading-list?n=5", null);
    }

    @Test
    public void streamAnswerIsParsedAndStoredInDatabase() {
        QueueState result = readingList();
        assertTrue(result.running);
        assertFalse(result.queue.isEmpty());
        InoFeedArticle first = (InoFeedArticle) result.queue.get(0);
        assertFalse(first.title.isEmpty());

        // The parsed article is written and then read back by its id, so the checks compare what
        // went into the database with what came out.
        InoReaderApp.database.replaceintoArticle(first);
        InoFeedArticle stored = InoReaderApp.database.getArticle(first.id);
        assertEquals(first.title, stored.title);
        assertEquals(first.canonical, stored.canonical);
    }

    @Test
    public void tagListOfAllArticlesSkipsTagLinksOfAnUnsubscribedFeed() {
        List<?> queue = readingList().queue;
        InoFeedArticle gone = (InoFeedArticle) queue.get(0);
        // kept ends up as the last article in the queue whose origin_id differs from that of the
        // first article, so the test needs the five items to come from at least two feeds.
        InoFeedArticle kept = null;
        for (Object o : queue) {
            if (!((InoFeedArticle) o).origin_id.equals(gone.origin_id)) {
                kept = (InoFeedArticle) o;
            }
        }
        String tag = "user/1/label/Keep";
        for (InoFeedArticle article : new InoFeedArticle[]{gone, kept}) {
            // Both articles get the same label, so without the unsubscribe the tag's list would
            // hold two rows.
            article.inoCategories.add(new InoCategory(tag, "Keep"));
            InoReaderApp.database.replaceintoArticle(article);
        }
        // The unsubscribe happens after both tagged articles are stored; the tag listing must then
        // leave out the article of the removed feed.
        InoReaderApp.database.unsubscribe(gone.origin_id);
        InoReaderApp.settings.setArticlesFilter(0, false);

        ArrayList<?> listed = InoReaderApp.database.getArticlesWithParentId(tag, 50, 0, null, 0L, 0L);
        // Exactly one row is expected: kept, which still carries its Keep category.
        assertEquals(1, listed.size());
        InoFeedArticle shown = (InoFeedArticle) listed.get(0);
        assertEquals(kept.id, shown.id);
        assertTrue(shown.inoCategories.stream().anyMatch(c -> c.label.equals("Keep")));
    }

    @Test
    public void unansweredRequestStopsTheLoad() {
        server.setReachable(false);
        // With the server unreachable the load returns a stopped, empty QueueState rather than
        // throwing.
        QueueState result = readingList();
        assertFalse(result.running);
        assertTrue(result.queue.isEmpty());
    }

    @Test
    public void unansweredRequestAfterAnAnswerGivesNoAnswer() {
        InoReaderApiClient client = new InoReaderApiClient();
        String url = InoReaderApp.apiBaseUrl + "stream/contents/user/-/state/com.google/reading-list?n=5";
        // The same client instance first gets a JSON answer and then null, so an earlier success
        // is not handed back after a failed request.
        assertNotNull(client.getJson(url));
        server.setReachable(false);
        assertNull(client.getJson(url));
    }

    @Test
    public void answersWithoutJsonOrWithoutABodyGiveNoAnswerInsteadOfThrowing() {
        String ping = InoReaderApp.apiBaseUrl + "push-notification-ping";
        // postJsonWithStatus writes the HTTP status into code[0][0]; here the ping answers 200
        // even though nothing in the reply can be parsed as JSON.
        int[][] code = {new int[1]};
        assertNull(new InoReaderApiClient().postJsonBody(ping, null));
        assertNull(new InoReaderApiClient().postJsonWithStatus(ping, null, code));
        assertEquals(200, code[0][0]);

        // The image proxy sends the client on to an https address with an empty 302 reply, which is not followed.
        String image = ReaderSession.buildImageUrl("https://images.example/a.png", 100);
        // getWithStatus and postFormWithStatus return the body as a string and put the status in
        // status[0]; for the empty 302 the body is the empty string.
        int[] status = new int[1];
        assertEquals("", InoReaderApiClient.getWithStatus(InoReaderApp.appState.userKey, image, status));
        assertEquals(302, status[0]);
        // Cleared so the second check shows that postFormWithStatus wrote its own 302 and did not
        // just leave the earlier value in place.
        status[0] = 0;
        assertEquals("", InoReaderApiClient.postFormWithStatus(InoReaderApp.appState.userKey, image, null, status));
        assertEquals(302, status[0]);
    }
}
