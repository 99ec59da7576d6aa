package com.obroto.inoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obroto.inoreader.inotypes.InoFeedArticle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReaderServer;
import unnamed.ArticleParser;
import unnamed.InoReaderApiClient;
import unnamed.QueueState;

/** A stream answer parsed into articles and kept in the local database; a failed answer, also after an earlier answer on the same client. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private ReaderServer server;

    @Before
    public void startServer() throws Exception {
        server = ServerSetup.start();
        Accounts.signIn(server, "data@example.com", "secret1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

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

        InoReaderApp.database.replaceintoArticle(first);
        InoFeedArticle stored = InoReaderApp.database.getArticle(first.id);
        assertEquals(first.title, stored.title);
        assertEquals(first.canonical, stored.canonical);
    }

    @Test
    public void unansweredRequestStopsTheLoad() {
        server.setReachable(false);
        QueueState result = readingList();
        assertFalse(result.running);
        assertTrue(result.queue.isEmpty());
    }

    @Test
    public void unansweredRequestAfterAnAnswerGivesNoAnswer() {
        InoReaderApiClient client = new InoReaderApiClient();
        String url = InoReaderApp.apiBaseUrl + "stream/contents/user/-/state/com.google/reading-list?n=5";
        assertNotNull(client.getJson(url));
        server.setReachable(false);
        assertNull(client.getJson(url));
    }
}
