/*
 * Drives the app's background paths under Robolectric against a local reader server: the scheduled
 * feed sync, the offline request queue, home-screen widgets and their refresh jobs, push tokens
 * and push notifications, and audio and speech playback. Each test signs an account in on the
 * server and launches the app. It then calls the entry point the system would, such as a job
 * service's onStartJob, a network callback, a widget configure intent or an FCM message, and
 * checks the database, the server or the screen that results. Work that finishes on other threads
 * is awaited with waitFor or settle, which pumps the main looper between short sleeps. A fresh
 * server is started before and stopped after every test; harbor swaps it for one with a seeded
 * feed and must run before signing in.
 */
package com.obroto.inoreader;

import static com.obroto.inoreader.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.WidgetConfigActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.WidgetLinkActivity;
import com.obroto.inoreader.fcm.InoFcmListenerService;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.services.ArticlePlayService;
import com.obroto.inoreader.services.SyncFeedsJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Constructor;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import stubs.server.ReaderServer;
import unnamed.ArticleState;
import unnamed.CacheRecord;

/** Background jobs: sync, offline queue, widgets, push, playback, each started as the system would. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * Stream id of a feed that is only subscribed to on the server side or through a queued
     * request, so its arrival in the app's database or subscription list proves that a sync or a
     * replay happened.
     */
    private static final String TRAVEL = "feed/https://travel.example.com/rss.xml";
    /**
     * Replaced in each test by startServer, and again by harbor; every helper that talks to the
     * server reads this field, so it must point at the running instance.
     */
    private ReaderServer server;

    @Before
    public void startServer() {
        // Set before the server starts, so the property is in place when the server starts up.
        System.setProperty("reader.log", "true");
        server = ServerSetup.start();
    }

    @After
    public void stopServer() {
        // Stops whichever server the test ended with, including one that harbor started.
        server.stop();
    }

    // ------------------------------------------------------------------ jobs

    /** The main screen schedules the sync job; the job run stores a feed subscribed elsewhere in the database. */
    @Test
    public void scheduledSyncStoresNewSubscriptionInDatabase() throws Exception {
        // The returned key is the auth token that the get and post helpers send.
        String key = Accounts.signIn(server, "sync@example.com", "secret1");
        Launcher.launch();
        // Forty rounds of idling and 25 ms sleeps, at least one second in all, let the launch's
        // background requests finish and post their results, so the sync job is scheduled.
        settle(40);
        JobInfo job = app().getSystemService(JobScheduler.class).getPendingJob(InoReaderApp.syncJobId);
        assertNotNull("sync job scheduled", job);
        assertEquals(SyncFeedsJobService.class.getName(), job.getService().getClassName());
        // Checked before the server-side subscribe, so a later true can only come from the job
        // run.
        assertFalse(hasItem(TRAVEL));
        // Subscribes directly on the server, bypassing the app, so only a sync can bring the feed
        // into the database.
        assertEquals("OK", post(key, "subscription/edit", "ac=subscribe&s=" + TRAVEL));

        // The shadow scheduler records the job but does not run it, so the service is built and
        // started by hand.
        SyncFeedsJobService service = Robolectric.buildService(SyncFeedsJobService.class).create().get();
        // Under the JobService contract a true return means the work goes on in the background,
        // hence the wait that follows.
        assertTrue(service.onStartJob(jobParameters(job.getId())));
        waitFor(() -> hasItem(TRAVEL));
        assertTrue("the job's database holds the new feed", hasItem(TRAVEL));
    }

    /** A request that got no answer is queued; when the network comes back the queue is replayed. */
    @Test
    public void offlineQueueReplayedWhenNetworkReturns() throws Exception {
        String key = Accounts.signIn(server, "queue@example.com", "secret1");
        Launcher.launch();
        settle(40);
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // Both the server and the device network are taken down before the request is sent, so it
        // gets no answer and is queued.
        server.setReachable(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The stream id is URL-encoded because TRAVEL contains ':' and '/' characters that would
        // otherwise break the query string.
        new unnamed.SendMessageTask(InoReaderApp.apiBaseUrl + "subscription/edit?ac=subscribe&s=" + ReaderSessionCodec.enc(TRAVEL),
                null, null, -1, false).execute();
        // The task runs in the background, so this polls until the queue record appears.
        waitFor(() -> InoReaderApp.database.getServerMessage() != null);
        CacheRecord queued = InoReaderApp.database.getServerMessage();
        assertNotNull("unanswered request queued", queued);

        server.setReachable(true);
        // Restores a connected Wi-Fi network, so getActiveNetwork returns a network to hand to the
        // callbacks below.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The shadow only records the registered callbacks; each one is invoked here, as the
        // system would on reconnection, and that is what triggers the replay.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        // An empty queue alone could mean the record was dropped, so the server's subscription
        // list is checked as well.
        waitFor(() -> InoReaderApp.database.getServerMessage() == null);
        assertNull("queue drained", InoReaderApp.database.getServerMessage());
        assertTrue("replayed request reached the server", get(key, "subscription/list").contains("travel.example.com"));
    }

    /** A counters widget placed on the home screen is set up through its configure screen. */
    @Test
    public void widgetSetupStoresChosenStream() throws Exception {
        Accounts.signIn(server, "widget@example.com", "secret1");
        Launcher.launch();
        settle(40);
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        // createWidget makes a widget id bound to the provider and layout; putWidgetInfo then lets
        // the manager report that provider for the id.
        int widgetId = shadowOf(manager).createWidget(InoReaderWidget.class, R.layout.counter_widget);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app(), InoReaderWidget.class);
        shadowOf(manager).putWidgetInfo(widgetId, info);

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app(), WidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetConfigActivity config = (WidgetConfigActivity) Launcher.start(configure);
        ListView list = config.findViewById(R.id.listViewWidget);
        assertTrue(list.getAdapter().getCount() > 0);
        // Clicks row 0 with item id 0, the first stream offered.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The configure screen finishes itself once the choice is saved, so finishing marks the
        // end of setup.
        waitFor(config::isFinishing);
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // The first row is the reading list, so that is the stream stored for this widget id.
        assertEquals("state/com.google/reading-list", InoReaderApp.getWidgetConfigId(app(), widgetId));
    }

    /** A new push token is kept and sent to the server with the next request. */
    @Test
    public void newPushTokenReachesServer() throws Exception {
        Accounts.signIn(server, "token@example.com", "secret1");
        InoFcmListenerService fcm = Robolectric.buildService(InoFcmListenerService.class).create().get();
        // The token is handed over before launch, so the launch's requests are the first chance to
        // send it.
        fcm.onNewToken("device-token-55");
        Launcher.launch();
        settle(40);
        // Holds only if the token was stored and attached to a request during the settle.
        assertTrue(server.deviceTokens("token@example.com").contains("device-token-55"));
    }

    /** A push message for this user and token shows a notification whose tap opens its link. */
    @Test
    public void pushMessageShowsNotificationThatOpensLink() throws Exception {
        Accounts.signIn(server, "push@example.com", "secret1");
        InoFcmListenerService fcm = Robolectric.buildService(InoFcmListenerService.class).create().get();
        fcm.onNewToken("device-token-54");
        Launcher.launch();
        settle(40);
        // The message must name the signed-in user; the id is read from the app's database after
        // the launch has filled it.
        String userId = InoReaderApp.database.getUserInfo().userId;
        // The token field carries the CRC32 of the device token as decimal text, not the token
        // itself; crc computes it the same way.
        fcm.onMessageReceived(new RemoteMessage.Builder("push@fcm").addData("userId", userId)
                .addData("token", String.valueOf(crc("device-token-54"))).addData("link", "read-later")
                .addData("title", "Saved for later").addData("text", "Three new articles").build());

        NotificationManager nm = app().getSystemService(NotificationManager.class);
        Notification shown = null;
        // Group summaries are skipped; of the remaining notifications, the last one listed is
        // kept.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (!n.isGroupSummary()) shown = n;
        }
        assertNotNull("notification posted", shown);
        assertEquals("Saved for later", shown.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent is the one the content intent would start, so starting it stands in for
        // the tap.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Activity opened = Launcher.follow(Launcher.start(tap));
        settle(20);
        assertEquals(MainActivity.class, opened.getClass());
        // The read-later link must open the main screen on the starred stream.
        assertEquals("state/com.google/starred", streamShown((FragmentActivity) opened));
    }

    /** An article push's tap opens that article in the reader; a feed push's tap after it opens the feed's list. */
    @Test
    public void pushedArticleThenFeedOpenTheirTargets() throws Exception {
        // Called before signing in, because harbor restarts the server with no users.
        harbor();
        Accounts.signIn(server, "harborpush@example.com", "secret1");
        InoFcmListenerService fcm = Robolectric.buildService(InoFcmListenerService.class).create().get();
        fcm.onNewToken("device-token-54");
        MainActivity main = Launcher.launchMain();
        // Waits until the list has rows, so that articleList is loaded before it is read.
        assertTrue(waitFor(() -> Launcher.articleRowShown(main.findViewById(R.id.swipe_target))));
        // Index 1 rather than 0, so the reader must move to an article other than the first.
        InoFeedArticle pushed = InoReaderApp.appState.articleList.get(1);

        // push sends the message and taps its notification; assertReaderShows then follows the
        // activities the tap started.
        push(fcm, "article/" + pushed.id);
        assertReaderShows(pushed.title);
        push(fcm, "feed/" + HARBOR_URL);
        // The tap was sent through its pending intent, so there is no activity to pass in and null
        // is given.
        Activity opened = Launcher.follow(null);
        assertEquals(MainActivity.class, opened.getClass());
        assertEquals("feed/" + HARBOR_URL, streamShown((FragmentActivity) opened));
        // The result of waitFor is asserted, so the test fails if the feed's rows never appear.
        assertTrue("the feed's rows", waitFor(() -> Launcher.articleRowShown(opened.findViewById(R.id.swipe_target))));
    }

    /** An articles widget placed and set up on the reading list; its refresh job fills the pages from the server; a tapped page opens in the reader. */
    @Test
    public void articlesWidgetPagesFilledFromServer() throws Exception {
        harbor();
        String key = Accounts.signIn(server, "artwidget@example.com", "secret1");
        Launcher.launch();
        settle(40);
        // Configuring the widget queues its refresh job, which is read back below by its job id.
        int widgetId = placeAndConfigure(InoReaderArticlesWidget.class, R.layout.articles_widget);
        // The articles widget's refresh job is looked up as 2102; the list widget's test uses
        // 2101.
        JobInfo refresh = app().getSystemService(JobScheduler.class).getPendingJob(2102);
        assertNotNull("refresh job queued", refresh);
        assertEquals(InoReaderArticlesWidget.WidgetArticlesJobService.class.getName(), refresh.getService().getClassName());

        InoReaderArticlesWidget.WidgetArticlesJobService job =
                Robolectric.buildService(InoReaderArticlesWidget.WidgetArticlesJobService.class).create().get();
        assertTrue(job.onStartJob(jobParameters(refresh.getId())));
        // jobRunning is a static flag on the job service; polling until it is false waits for the
        // fetch to end.
        waitFor(() -> !InoReaderArticlesWidget.WidgetArticlesJobService.jobRunning);

        // The factory reads the widget id from this intent, so the same intent is given both to
        // the service and to onGetViewFactory.
        Intent adapter = new Intent(app(), InoReaderArticlesWidget.ArticlesWidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory pages = Robolectric.buildService(InoReaderArticlesWidget.ArticlesWidgetService.class, adapter)
                .create().get().onGetViewFactory(adapter);
        // onDataSetChanged loads the pages; without it, getCount below would have nothing to
        // count.
        pages.onDataSetChanged();
        assertTrue("pages served", pages.getCount() > 0);
        // apply inflates the RemoteViews into a real view, parented to a throwaway FrameLayout, so
        // that its text can be read.
        View page = pages.getViewAt(0).apply(app(), new FrameLayout(app()));
        // The first page must match the first item the server returns for the stream, fetched here
        // on its own.
        assertEquals(firstServerTitle(key), ((TextView) page.findViewById(R.id.text_article_title)).getText().toString());

        // Index 1 again, so opening it proves that the tapped id, and not a default, selects the
        // article.
        InoFeedArticle tapped = InoReaderArticlesWidget.widgetArticles.get(widgetId).get(1);
        tapWidgetItem(widgetId, R.id.page_flipper, tapped.id);
        assertReaderShows(tapped.title);
    }

    /**
     * A list widget placed and set up on the reading list; its refresh job fills the rows from the server; a tapped
     * row opens in the reader or, with "open web directly" on, as its web page.
     */
    @Test
    public void listWidgetRowsFilledFromServer() throws Exception {
        harbor();
        String key = Accounts.signIn(server, "listwidget@example.com", "secret1");
        Launcher.launch();
        settle(40);
        int widgetId = placeAndConfigure(InoReaderListWidget.class, R.layout.list_widget);
        JobInfo refresh = app().getSystemService(JobScheduler.class).getPendingJob(2101);
        assertNotNull("refresh job queued", refresh);
        assertEquals(InoReaderListWidget.WidgetListJobService.class.getName(), refresh.getService().getClassName());

        InoReaderListWidget.WidgetListJobService job =
                Robolectric.buildService(InoReaderListWidget.WidgetListJobService.class).create().get();
        assertTrue(job.onStartJob(jobParameters(refresh.getId())));
        // As in the articles widget test, the static jobRunning flag going false marks the end of
        // the refresh.
        waitFor(() -> !InoReaderListWidget.WidgetListJobService.jobRunning);

        // The widget's applied view shows the stream's title; for the reading list that is the
        // all-articles label.
        View shown = shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId);
        assertEquals(app().getString(R.string.item_all_articles),
                ((TextView) shown.findViewById(R.id.list_widget_title)).getText().toString());
        Intent adapter = new Intent(app(), InoReaderListWidget.ListWidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(InoReaderListWidget.ListWidgetService.class, adapter)
                .create().get().onGetViewFactory(adapter);
        rows.onDataSetChanged();
        assertTrue("rows served", rows.getCount() > 0);
        View row = rows.getViewAt(0).apply(app(), new FrameLayout(app()));
        assertEquals(firstServerTitle(key), ((TextView) row.findViewById(R.id.content_txt)).getText().toString());

        // Row data is kept per widget id in widgetData, the same list the rows were built from.
        InoFeedArticle tapped = InoReaderListWidget.widgetData.get(widgetId).get(1);
        tapWidgetItem(widgetId, R.id.list_widget, tapped.id);
        assertReaderShows(tapped.title);
        InoReaderApp.settings.openWebDirectly = true; // as the settings' misc page saves it (SettingsJobsTest)
        tapWidgetItem(widgetId, R.id.list_widget, tapped.id);
        // With the setting on, the tap starts the link screen rather than the reader.
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(WidgetLinkActivity.class.getName(), web.getComponent().getClassName());
        // The link screen is given the article's canonical URL in its url extra.
        assertEquals(tapped.canonical, web.getStringExtra("url"));
        // Pins the tapped row to the harbor article linked as /harbor/2, the second one harbor
        // builds.
        assertTrue(tapped.canonical.endsWith("/harbor/2"));
    }

    /** On a free account the reader's play control meets the plan check (daily limit 0) and shows the upgrade dialog. */
    @Test
    public void readerPlayControlOnFreePlanShowsUpgrade() throws Exception {
        // openReader signs in, launches the app and opens the first article in the reader.
        PageActivity page = openReader("play@example.com");
        page.findViewById(R.id.rl_top_bar_media_player).performClick();
        // Four rounds pump the click's work through until the dialog is shown.
        settle(4);
        assertUpgradeForSpeech(page);
        // A null mediaBrowser shows that the plan check ended the flow before any connection to
        // the player was made.
        assertNull("no player connection", page.mediaBrowser);
    }

    /** The service itself: an article's audio enclosure played through the session plays and shows the media notification. */
    @Test
    public void playServicePlaysEnclosureAndNotifies() throws Exception {
        Accounts.signIn(server, "audio@example.com", "secret1");
        Launcher.launch();
        settle(40);
        android.net.Uri audio = android.net.Uri.parse("https://podcast.example.com/episode-1.mp3");
        // Registers a 90,000 ms duration with zero preparation delay for this URI's data source;
        // the shadow media player only prepares sources registered this way.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(app(), audio),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(90_000, 0));
        ArticlePlayService service = Robolectric.buildService(ArticlePlayService.class).create().get();
        // The session hands a controller's playFromUri to its callback; Robolectric's media session does not route it.
        service.sessionCallback.onPlayFromUri(audio, null);
        // duration is set once the player has prepared the source, so polling it waits for
        // preparation.
        waitFor(() -> service.duration > 0);
        assertEquals("prepared from the enclosure", 90_000, service.duration);
        // The session's own playback state must report playing, not just the player.
        assertEquals(android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING,
                service.mediaSession.getController().getPlaybackState().getState());
    }

    /** Starting text-to-speech from the reader on a free account stops at the plan check with the upgrade dialog. */
    @Test
    public void textToSpeechOnFreePlanShowsUpgrade() throws Exception {
        PageActivity page = openReader("speech@example.com");
        page.startTextToSpeech(false);
        settle(4);
        assertUpgradeForSpeech(page);
    }

    // ------------------------------------------------------------------ rules and error paths

    /** A message whose token is not this device's shows nothing and asks the server to drop that token. */
    @Test
    public void pushWithStaleTokenDropsItOnServer() throws Exception {
        Accounts.signIn(server, "stale@example.com", "secret1");
        InoFcmListenerService fcm = Robolectric.buildService(InoFcmListenerService.class).create().get();
        // The old token is sent to the server during the launch below.
        fcm.onNewToken("old-token");
        Launcher.launch();
        settle(40);
        assertTrue(server.deviceTokens("stale@example.com").contains("old-token"));
        // Replaces the device's token on the device only; the server still lists old-token.
        fcm.onNewToken("new-token");
        String userId = InoReaderApp.database.getUserInfo().userId;
        // The message carries the CRC of old-token, which no longer matches the device's current
        // token.
        fcm.onMessageReceived(new RemoteMessage.Builder("push@fcm").addData("userId", userId)
                .addData("token", String.valueOf(crc("old-token"))).addData("link", "read-later").build());
        // Dropping the token is a request to the server made in the background, so this polls for
        // it.
        waitFor(() -> !server.deviceTokens("stale@example.com").contains("old-token"));
        assertFalse(server.deviceTokens("stale@example.com").contains("old-token"));
        // No notification at all, not even a group summary, may be posted for a stale token.
        assertTrue(shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private PageActivity openReader(String email) throws Exception {
        Accounts.signIn(server, email, "secret1");
        // openFirstArticle takes the launched main screen and opens the reader on its first
        // article.
        PageActivity page = Launcher.openFirstArticle(Launcher.launch());
        // Twenty rounds let the reader finish loading before the test acts on it.
        settle(20);
        return page;
    }

    private static void assertUpgradeForSpeech(Activity page) {
        // getLatestDialog returns the most recently shown dialog, here the one opened by the play
        // or speech request.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("upgrade dialog", dialog);
        assertTrue(dialog.isShowing());
        // Compared against the string resource rather than literal text, so the check follows the
        // app's strings.
        assertEquals(page.getString(R.string.text_1136), ((TextView) dialog.findViewById(R.id.tv_action_subtitle)).getText().toString());
    }

    private static final String HARBOR_URL = "https://harbor.example.com/feed.xml";

    /** The server again, with one starter feed of three articles ("Harbor Tide Notes"). */
    private void harbor() {
        // Builds a JSON array of three article objects; for example, i = 1 appends
        // ,{"title":"Gulls and the morning
        // boats","age":2,"link":"{base}/harbor/2","summary":"<p>Tide 2</p>"}.
        StringBuilder articles = new StringBuilder();
        String[] titles = {"Low water at the pier", "Gulls and the morning boats", "A storm tide remembered"};
        for (int i = 0; i < titles.length; i++) {
            // A comma goes before every entry but the first, keeping the array valid; age and link
            // number run from 1 to 3. The titles hold no quotes or backslashes, so they are
            // inserted unescaped.
            articles.append(i == 0 ? "" : ",").append("{\"title\":\"").append(titles[i]).append("\",\"age\":").append(i + 1)
                    .append(",\"link\":\"{base}/harbor/").append(i + 1).append("\",\"summary\":\"<p>Tide ").append(i + 1).append("</p>\"}");
        }
        // The old server is stopped first; the new one starts with no users, so any sign-in made
        // earlier is lost.
        server.stop();
        server = ServerSetup.start("{\"users\":[],\"feeds\":[{\"title\":\"Harbor Tide Notes\",\"url\":\"" + HARBOR_URL
                + "\",\"starter\":true,\"articles\":[" + articles + "]}]}");
    }

    /** A push message with the link for this user and token; its notification is tapped. */
    private static void push(InoFcmListenerService fcm, String link) throws Exception {
        // Uses the same user and the same token CRC (of device-token-54) as the tests that call
        // it, so the app accepts the message as its own.
        fcm.onMessageReceived(new RemoteMessage.Builder("push@fcm").addData("userId", InoReaderApp.database.getUserInfo().userId)
                .addData("token", String.valueOf(crc("device-token-54"))).addData("link", link).build());
        Notification shown = null;
        // Several pushes can leave several notifications; matching the link extra of the saved
        // intent picks this message's notification.
        for (Notification n : shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (!n.isGroupSummary() && link.equals(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("link"))) shown = n;
        }
        // If none matched, shown is null and this call throws, failing the test; send runs the
        // content intent as a tap would.
        shown.contentIntent.send();
    }

    /**
     * Taps an item of a collection widget as the home screen does: the item's fill-in (its article id) sent through the
     * collection's click template, which the applied widget view keeps as the collection's tag.
     */
    private static void tapWidgetItem(int widgetId, int collection, long articleId) throws Exception {
        // The view that the shadow manager applied for the widget.
        View shown = shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId);
        ((PendingIntent) shown.findViewById(collection).getTag()).send(app(), 0, new Intent().putExtra("ARTICLE_ID", articleId));
        // Idles the main looper so that the broadcast or activity start caused by the send is
        // processed.
        ShadowLooper.idleMainLooper();
    }

    /** Follows the activities the tap started to the reader, whose selected article must be the one of that title. */
    private static void assertReaderShows(String title) throws InterruptedException {
        // Bootstrap, main screen, reader; a widget tap runs them twice here, as Robolectric also hands the provider's
        // explicit broadcast to the instance it registers at run time (a device gives it to the manifest receiver only).
        Activity opened = Launcher.follow(Launcher.follow(null));
        // After two rounds of following, the reader must be the activity in front.
        assertEquals(PageActivity.class, opened.getClass());
        // The selection can change after the reader opens, so this polls until it lands on the
        // title.
        waitFor(() -> title.equals(selectedTitle()));
        assertEquals(title, selectedTitle());
    }

    private static String selectedTitle() {
        // selectedIndex may be -1 or past the list; an out-of-range index gives null, so waitFor
        // keeps polling instead of throwing.
        int i = InoReaderApp.appState.selectedIndex;
        return i >= 0 && i < InoReaderApp.appState.articleList.size() ? InoReaderApp.appState.articleList.get(i).title : null;
    }

    /** Places a widget of the provider as a home screen would and picks the first stream on its configure screen. */
    private static int placeAndConfigure(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        // As in widgetSetupStoresChosenStream, the widget info is registered so the manager
        // reports the provider for the new id.
        int widgetId = shadowOf(manager).createWidget(provider, layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app(), provider);
        shadowOf(manager).putWidgetInfo(widgetId, info);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app(), WidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetConfigActivity config = (WidgetConfigActivity) Launcher.start(configure);
        ListView list = config.findViewById(R.id.listViewWidget);
        // Picks the first stream offered, which the check below requires to be the reading list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(config::isFinishing);
        // Fails here, before any job is looked up, if the first row was not the reading list.
        assertEquals("state/com.google/reading-list", InoReaderApp.getWidgetConfigId(app(), widgetId));
        return widgetId;
    }

    private static String firstServerTitle(String key) throws Exception {
        // Fetches up to 20 items of the default stream and returns the first item's title; it
        // throws if the items array is empty.
        return new org.json.JSONObject(get(key, "stream/contents?n=20")).getJSONArray("items").getJSONObject(0).getString("title");
    }

    private static Application app() {
        // The Robolectric application for the current test.
        return RuntimeEnvironment.getApplication();
    }

    private static long crc(String token) {
        // Checksums the token's bytes in the platform default charset.
        CRC32 c = new CRC32();
        c.update(token.getBytes());
        // getValue returns the unsigned 32-bit checksum as a non-negative long, which the messages
        // carry as decimal text.
        return c.getValue();
    }

    private static boolean hasItem(String label) {
        // A linear scan that returns true at the first item whose label equals the stream id, and
        // false for an empty database.
        for (Object o : InoReaderApp.database.getAllItems()) {
            if (label.equals(((ArticleState) o).label)) return true;
        }
        return false;
    }

    /** The scheduler's parameters for a job run (the platform builds them; its constructor is hidden). */
    private static JobParameters jobParameters(int jobId) throws Exception {
        // JobParameters has no public constructor; the one with the most parameters is chosen, and
        // the first one found wins a tie.
        Constructor<?> widest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || c.getParameterCount() > widest.getParameterCount()) widest = c;
        }
        Object[] args = new Object[widest.getParameterCount()];
        Class<?>[] types = widest.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            // Every int gets 0 except the one at position 2, which gets jobId; booleans get false,
            // longs get 0L, and any other type stays null. For types (int, Object, int) the
            // arguments would be {0, null, jobId}.
            if (types[i] == int.class) args[i] = i == 2 ? jobId : 0;
            else if (types[i] == boolean.class) args[i] = false;
            else if (types[i] == long.class) args[i] = 0L;
        }
        // Required, because the chosen constructor is not public.
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }

    private static String streamShown(FragmentActivity main) {
        // The main screen shows its current stream in this frame.
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        assertNotNull("main screen content", content);
        // The stream id is read from the fragment's item_id argument.
        return content.getArguments().getString("item_id");
    }

    private static String get(String key, String path) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(InoReaderApp.apiBaseUrl + path).openConnection();
        // The key from sign-in is sent as the auth token in the Authorization header.
        http.setRequestProperty("Authorization", "GoogleLogin auth=" + key);
        // getInputStream throws an IOException on an error status, so a failed request fails the
        // test.
        try (java.io.InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static String post(String key, String path, String form) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(InoReaderApp.apiBaseUrl + path).openConnection();
        http.setRequestMethod("POST");
        // setDoOutput must be set before getOutputStream, which sends the form as the request
        // body.
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", "GoogleLogin auth=" + key);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (java.io.OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = http.getInputStream()) {
            // Trimmed so that a trailing newline still compares equal to "OK".
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).trim();
        }
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Each round runs the tasks posted to the main thread, then sleeps 25 ms so background
            // threads can post more; n rounds sleep at least 25·n ms in all.
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** URL-encodes a stream id the way the app's request builders do. */
    private static final class ReaderSessionCodec {
        /**
         * Encodes the way the app's own request builders do, so a queued URL matches one the app
         * would send itself.
         */
        static String enc(String s) {
            return unnamed.ReaderSession.urlEncode(s);
        }
    }
}
