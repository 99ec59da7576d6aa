/*
 * Robolectric tests that drive the app's start and login screens against a local stub reader
 * server, which is started before each test and stopped after it. Each test registers or signs in
 * accounts over HTTP, starts an activity through Launcher and follows the activities it starts. It
 * then checks the screen reached, its views and fields, or what the server now holds. Asynchronous
 * work is awaited by polling with waitFor or by settle, which idles the main looper for about a
 * second. Helpers at the end read JSON from the API with an account key, post forms to the server
 * root, and capture standard output so the reset test can read its code.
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
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.inoreader.activities.BootstrapActivity;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.discover.TopicFeedsActivity;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.login.ResetPwdActivity;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.userlanding.UserLandingActivity;
import com.obroto.inoreader.userlanding.UserSignInActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.ReaderServer;
import unnamed.TopicFeedsAdapter;

/** Start and login jobs, each driven from the launcher the way a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Not final because onboardingTopicFeedIsSubscribedAfterSignUp swaps in a reseeded server
     * mid-test; stopServer stops whichever instance the field holds by then.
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

    // ------------------------------------------------------------------ jobs

    /** The main screen recreated from its saved state, as after a kill, restarts through the launcher, which brings back its section. */
    @Test
    public void launchRestoresSavedSectionAfterKill() throws Exception {
        // The account is signed in before the launcher runs, so the notification is handled for a
        // signed-in user.
        Accounts.signIn(server, "restore@example.com", "secret1");
        MainActivity main = (MainActivity) Launcher.follow(Launcher.start(notification("read-later")));
        // Runs pending main-thread work so the section is in place before its state is saved.
        settle();
        android.os.Bundle saved = new android.os.Bundle();
        // Captures the bundle the system would keep before killing the process.
        main.onSaveInstanceState(saved);
        // Robolectric's setup(Bundle) creates a new MainActivity from the saved bundle with the
        // same intent, restores its state and resumes it, much as after a kill; follow then goes
        // on to whatever it starts.
        Activity shown = Launcher.follow(Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(saved).get());
        settle();
        assertEquals(MainActivity.class, shown.getClass());
        // Expects the same stream the direct "read-later" link opens in
        // notificationLinkOpensItsSection.
        assertEquals("state/com.google/starred", streamShown((MainActivity) shown));
    }

    /** A notification link opens its section on the main screen. */
    @Test
    public void notificationLinkOpensItsSection() throws Exception {
        Accounts.signIn(server, "links@example.com", "secret1");
        Activity shown = Launcher.follow(Launcher.start(notification("read-later")));
        settle();
        assertEquals(MainActivity.class, shown.getClass());
        assertEquals("state/com.google/starred", streamShown((MainActivity) shown));
    }

    /** An article link opens the reader on that article, fetched from the server. */
    @Test
    @Config(shadows = ScaledWebViewShadow.class)
    public void articleLinkOpensThatArticle() throws Exception {
        String key = Accounts.signIn(server, "article@example.com", "secret1");
        // Takes the first item of this account's stream, with the key returned by signIn as
        // credentials.
        JSONObject item = get("stream/contents?n=1", key).getJSONArray("items").getJSONObject(0);
        String id = item.getString("id");
        // The id's last path segment is read as unsigned hex and written in decimal, so a segment
        // "ff" gives the link "article/255". Parsing it as unsigned lets ids with the top bit set
        // parse instead of overflowing.
        Activity shown = Launcher.follow(Launcher.start(notification("article/" + Long.parseUnsignedLong(id.substring(id.lastIndexOf('/') + 1), 16))));
        assertEquals(PageActivity.class, shown.getClass());
        // The article is fetched in the background, so this polls until some WebView under the
        // window holds HTML containing the title.
        waitFor(() -> pageHtml(shown.getWindow().getDecorView()).contains(item.optString("title")));
        // The result of waitFor is not checked above, so this assertion is what makes a timeout
        // fail the test.
        assertTrue(pageHtml(shown.getWindow().getDecorView()).contains(item.optString("title")));
    }

    /** A notification that carries no link, tapped while offline, still opens the main screen. */
    @Test
    public void notificationWithoutLinkOpensOffline() throws Exception {
        Accounts.signIn(server, "nolink@example.com", "secret1");
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        // With a null active network, the connectivity manager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The intent carries FromNotification but no "link" extra.
        Activity shown = Launcher.follow(Launcher.start(new Intent(RuntimeEnvironment.getApplication(), BootstrapActivity.class)
                .putExtra("FromNotification", true)));
        assertEquals(MainActivity.class, shown.getClass());
    }

    /** The landing screen shows the server's topics and its sign-in button opens sign-in. */
    @Test
    public void landingShowsTopicsAndOpensSignIn() throws Exception {
        // No one is signed in, so the launcher is expected to show the landing screen.
        UserLandingActivity landing = (UserLandingActivity) Launcher.launch();
        ViewGroup topics = landing.findViewById(R.id.ll_topics);
        // Topic cards are added after the server answers, so the test waits for at least one
        // child.
        waitFor(() -> topics.getChildCount() > 0);
        assertTrue(topics.getChildCount() > 0);
        landing.findViewById(R.id.text_sign_in).performClick();
        SignInActivity signIn = (SignInActivity) Launcher.follow(landing);
        // isSignIn is true in sign-in mode and false in create-account mode, as
        // createAccountRegistersOnServer asserts.
        assertTrue(signIn.isSignIn);
    }

    /** Taps on the video and the page replay the step; Skip and Next run the server's intro steps through to the landing screen; on the next start taps on the page change nothing and its hamburger opens the drawer. */
    @Test
    public void landingIntroRunsThroughAndHamburgerOpensDrawer() throws Exception {
        UserLandingActivity landing = (UserLandingActivity) Launcher.launch();
        // introSteps is filled from the server's answer, so nothing below can run until it is set.
        assertTrue(waitFor(() -> landing.introSteps != null));
        landing.findViewById(R.id.rl_video_container).performClick();
        landing.findViewById(R.id.user_landing_rl).performClick();
        // Neither tap above advances the intro, so it is still at step 0.
        assertEquals(0, landing.currentStep);
        landing.findViewById(R.id.but_skip).performClick();
        assertEquals(1, landing.currentStep);
        // Index of the last intro step, taken from the number of steps the server sent.
        int last = landing.introSteps.length() - 1;
        ((View) landing.stepViews.get(last)).performClick();
        assertEquals(last, landing.currentStep);
        landing.findViewById(R.id.but_intro_action).performClick();
        // The action button on the last step ends the intro, which hides the intro container.
        assertTrue(waitFor(() -> landing.findViewById(R.id.ll_intro_container).getVisibility() == View.GONE));
        // A second launch comes after the intro was finished, which is the state in which the taps
        // below are checked.
        UserLandingActivity again = (UserLandingActivity) Launcher.launch();
        again.findViewById(R.id.ll_container).performClick();
        again.findViewById(R.id.user_landing_rl).performClick();
        again.findViewById(R.id.image_hamburger).performClick();
        assertEquals(View.VISIBLE, again.drawerLayout.getVisibility());
    }

    /** A first start whose intro steps have not arrived: the video's surface, ready at the first frame, plays nothing yet. */
    @Test
    public void landingVideoSurfaceBeforeStepsWaits() throws Exception {
        // With the server unreachable, the intro steps never arrive.
        server.setReachable(false);
        UserLandingActivity landing = (UserLandingActivity) Launcher.launch();
        TextureView video = landing.findViewById(R.id.video_view);
        // Calls the listener directly, with a 1x1 surface built on texture name 0, to stand for
        // the first frame being ready.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        assertNotNull(landing.mediaPlayer);
        assertEquals(View.VISIBLE, landing.introActionText.getVisibility());
    }

    /** An existing user signs in with e-mail and password and reaches the main screen with a working key. */
    @Test
    public void signInWithPasswordOpensMainScreen() throws Exception {
        // Registration goes to the server root through post, not through the API base.
        post("/accounts/register", "Email=reader@example.com&Passwd=secret1");
        UserLandingActivity landing = (UserLandingActivity) Launcher.launch();
        landing.findViewById(R.id.text_sign_in).performClick();
        SignInActivity signIn = (SignInActivity) Launcher.follow(landing);
        Activity shown = submit(signIn, "reader@example.com", "secret1");
        assertEquals(MainActivity.class, shown.getClass());
        // The key that sign-in stored in appState is checked by asking the server whose key it is.
        assertEquals("reader@example.com", userInfo(InoReaderApp.appState.userKey).getString("userEmail"));
    }

    /** A new user creates an account from the landing screen; the server then accepts the password. */
    @Test
    public void createAccountRegistersOnServer() throws Exception {
        UserLandingActivity landing = (UserLandingActivity) Launcher.launch();
        // but_account opens sign-in in create-account mode, as the next assertion checks.
        landing.findViewById(R.id.but_account).performClick();
        SignInActivity signIn = (SignInActivity) Launcher.follow(landing);
        assertFalse(signIn.isSignIn);
        Activity shown = submit(signIn, "new@example.com", "secret1");
        assertEquals(MainActivity.class, shown.getClass());
        // A ClientLogin answer containing "Auth=" is taken as proof that the new account's
        // password is accepted.
        assertTrue(post("/accounts/ClientLogin", "Email=new@example.com&Passwd=secret1").contains("Auth="));
    }

    /** The forgot-password screen asks the server for a reset; the mailed code then sets a new password. */
    @Test
    public void passwordResetSendsCode() throws Exception {
        post("/accounts/register", "Email=forgot@example.com&Passwd=secret1");
        SignInActivity signIn = openSignIn();
        signIn.forgotButton.performClick();
        ResetPwdActivity reset = (ResetPwdActivity) Launcher.follow(signIn);
        reset.userField.setText("forgot@example.com");
        // Standard output is captured while the reset runs, because the test reads the reset code
        // from it.
        String out = captureOut(() -> {
            reset.findViewById(R.id.reset_button).performClick();
            waitFor(() -> reset.instructionsView.getVisibility() == View.VISIBLE);
        });
        assertEquals(View.VISIBLE, reset.instructionsView.getVisibility());
        // The code is taken as the first run of non-space characters after the address.
        Matcher code = Pattern.compile("reset code for forgot@example.com: (\\S+)").matcher(out);
        // On failure, the message shows everything that was captured.
        assertTrue(out, code.find());
        // Trimmed so that a trailing line break in the body does not spoil the comparison.
        assertEquals("OK", post("/accounts/ResetPassword", "Email=forgot@example.com&Code=" + code.group(1) + "&Passwd=newsecret").trim());
        assertTrue(post("/accounts/ClientLogin", "Email=forgot@example.com&Passwd=newsecret").contains("Auth="));
    }

    /** A new user picks a topic on the landing screen, follows one of its feeds, creates an account and has it. */
    @Test
    public void onboardingTopicFeedIsSubscribedAfterSignUp() throws Exception {
        // A catalogue feed that new accounts do not get anyway, so only the onboarding choice can subscribe it.
        String gadgets = "https://gadgets.example.com/rss";
        // The seed is read from a path relative to the working directory, changed in memory, and
        // served by a new server.
        JSONObject seed = new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        JSONArray seedFeeds = seed.getJSONArray("feeds");
        for (int i = 0; i < seedFeeds.length(); i++) {
            if (gadgets.equals(seedFeeds.getJSONObject(i).optString("url"))) {
                // Clearing "starter" on the gadgets feed keeps new accounts from getting it at
                // sign-up.
                seedFeeds.getJSONObject(i).put("starter", false);
            }
        }
        server.stop();
        // Port 0 lets the system choose a free port, so the API base below must be read from the
        // new server.
        server = ReaderServer.start(0, seed.toString());
        InoReaderApp.apiBaseUrl = server.apiBase();
        // The app's base URL is pointed at the new server and written out before any screen
        // starts.
        InoReaderApp.writeServerAddress();

        UserLandingActivity landing = (UserLandingActivity) Launcher.launch();
        ViewGroup topics = landing.findViewById(R.id.ll_topics);
        waitFor(() -> topics.getChildCount() > 0);
        // The Technology card is found by its content description.
        topicCard(topics, "Technology").performClick();
        TopicFeedsActivity feeds = (TopicFeedsActivity) Launcher.follow(landing);
        // The feed cards load asynchronously, and feedCard lays the list out on each poll, so this
        // waits until the gadgets card exists.
        waitFor(() -> feeds.feedsAdapter.loaded && feedCard(feeds, gadgets) != null);
        TopicFeedsAdapter.FeedCardHolder card = feedCard(feeds, gadgets);
        // The URL is read before the click, while the card holder is known to show this feed.
        String feedUrl = card.feed.xmlUrl;
        card.subscribeButton.performClick();
        UserSignInActivity signUp = (UserSignInActivity) Launcher.follow(feeds);
        signUp.userInput.setText("topics@example.com");
        signUp.passwordInput.setText("secret1");
        signUp.signInButton.performClick();
        // Sign-up finishes in the background; the wait lasts until some activity has been queued
        // to start.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity shown = Launcher.follow(signUp);
        assertEquals(MainActivity.class, shown.getClass());
        // The subscription may reach the server after the main screen opens, so the test polls it.
        waitFor(() -> subscribed(InoReaderApp.appState.userKey, feedUrl));
        assertTrue(subscribed(InoReaderApp.appState.userKey, feedUrl));
    }

    /** With a second account added from the drawer, tapping the first one in the header switches back to it. */
    @Test
    public void drawerHeaderSwitchesAccount() throws Exception {
        // The first account's key is kept to compare against after switching back.
        String firstKey = Accounts.signIn(server, "first@example.com", "secret1");
        // Registered on the server only; the app learns of it through the drawer's add-account
        // flow.
        post("/accounts/register", "Email=second@example.com&Passwd=secret1");
        MainActivity main = (MainActivity) Launcher.launch();
        settle();
        NavigationDrawerFragment drawer = main.navigationDrawerFragment;
        // The add-account row is looked up from the drawer view's root view.
        drawer.getView().getRootView().findViewById(R.id.ll_add_account).performClick();
        SignInActivity signIn = (SignInActivity) Launcher.follow(main);
        // submit follows the restart after sign-in and returns the new main screen.
        main = (MainActivity) submit(signIn, "second@example.com", "secret1");
        settle();
        assertEquals("second@example.com", userInfo(InoReaderApp.appState.userKey).getString("userEmail"));
        ListView accounts = main.navigationDrawerFragment.loggedUsersList;
        // Tapping the row at position 1 is expected to switch back to the first account, as the
        // checks below show.
        accounts.performItemClick(null, 1, 1);
        settle();
        assertEquals(firstKey, InoReaderApp.appState.userKey);
        // Reloading the key from storage shows the switch was kept, and not just set in memory.
        InoReaderApp.appState.loadUserKey();
        assertEquals("first@example.com", userInfo(InoReaderApp.appState.userKey).getString("userEmail"));
    }

    // ------------------------------------------------------------------ rules and error paths

    /** Sign-in: no Google button without Play services; empty fields send nothing; a wrong password shows the code's error and keeps the user signed out. */
    @Test
    public void signInErrorPaths() throws Exception {
        post("/accounts/register", "Email=wrong@example.com&Passwd=secret1");
        SignInActivity signIn = openSignIn();
        // No Google Play services here: the code removes its Google sign-in button.
        assertEquals(View.GONE, signIn.findViewById(R.id.sign_in_google).getVisibility());
        // Both fields are still empty at this point.
        signIn.signInButton.performClick();
        assertNotNull(signIn.userField.getError());
        // No dialog means no request was answered, so nothing was sent.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        signIn.userField.setText("wrong@example.com");
        signIn.passwordField.setText("not-it");
        signIn.signInButton.performClick();
        // The server's rejection arrives asynchronously, so the test waits for the dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(signIn.getString(R.string.login_user_password), shadowOf(dialog).getMessage().toString());
        assertEquals(signIn.getString(R.string.error_incorrect_password), signIn.passwordField.getError().toString());
        // loadUserKey returning false shows that no key was stored for the failed attempt.
        assertFalse(InoReaderApp.appState.loadUserKey());
    }

    /** Create account with an address already taken shows the server's reason. */
    @Test
    public void createAccountTakenAddressShowsServerReason() throws Exception {
        post("/accounts/register", "Email=taken@example.com&Passwd=secret1");
        UserLandingActivity landing = (UserLandingActivity) Launcher.launch();
        // but_account_features also opens sign-in in create-account mode.
        landing.findViewById(R.id.but_account_features).performClick();
        SignInActivity signIn = (SignInActivity) Launcher.follow(landing);
        signIn.userField.setText("taken@example.com");
        signIn.passwordField.setText("secret1");
        signIn.signInButton.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog shows the server's reason word for word.
        assertEquals("An account with this e-mail already exists", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Password reset for an unknown address shows the server's reason and no instructions. */
    @Test
    public void passwordResetUnknownAddressShowsError() throws Exception {
        SignInActivity signIn = openSignIn();
        signIn.forgotButton.performClick();
        ResetPwdActivity reset = (ResetPwdActivity) Launcher.follow(signIn);
        reset.findViewById(R.id.reset_button).performClick();
        // An empty address is flagged on the field before any request.
        assertNotNull(reset.userField.getError());
        reset.userField.setText("nobody@example.com");
        reset.findViewById(R.id.reset_button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No account uses this e-mail address", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The instructions stay hidden when the reset is refused.
        assertEquals(View.GONE, reset.instructionsView.getVisibility());
    }

    /** Links: a folder link ("folder/<name>") opens that folder of the signed-in account. */
    @Test
    public void folderLinkOpensFolder() throws Exception {
        Accounts.signIn(server, "folder@example.com", "secret1");
        MainActivity main = (MainActivity) Launcher.launch();
        settle();
        String folder = null;
        // The folder name is taken from the account's own tag list on the server.
        JSONArray tags = get("tag/list", InoReaderApp.appState.userKey).getJSONArray("tags");
        // The loop stops at the first folder tag.
        for (int i = 0; i < tags.length() && folder == null; i++) {
            if ("folder".equals(tags.getJSONObject(i).optString("type"))) {
                String id = tags.getJSONObject(i).getString("id");
                // Skips "/label/", which is 7 characters long, so "user/1/label/News" gives
                // "News".
                folder = id.substring(id.indexOf("/label/") + 7);
            }
        }
        assertNotNull("the starter feeds give the new user a folder", folder);
        Activity shown = Launcher.follow(Launcher.start(notification("folder/" + folder)));
        settle();
        // Only the end of the stream id is checked, because the part before "/label/" belongs to
        // the user.
        assertTrue(streamShown((MainActivity) shown).endsWith("/label/" + folder));
    }

    // ------------------------------------------------------------------ helpers

    private static Intent notification(String link) {
        // Builds an intent for BootstrapActivity with FromNotification set and the link passed as
        // the "link" extra.
        return new Intent(RuntimeEnvironment.getApplication(), BootstrapActivity.class)
                .putExtra("FromNotification", true).putExtra("link", link);
    }

    /**
     * The cast holds only when launch shows the landing screen, so call this before any account is
     * signed in.
     */
    private static SignInActivity openSignIn() {
        UserLandingActivity landing = (UserLandingActivity) Launcher.launch();
        landing.findViewById(R.id.text_sign_in).performClick();
        return (SignInActivity) Launcher.follow(landing);
    }

    /** Types the credentials, presses the main button and follows the restart to where it leads. */
    private static Activity submit(SignInActivity signIn, String email, String password) throws Exception {
        signIn.userField.setText(email);
        signIn.passwordField.setText(password);
        signIn.signInButton.performClick();
        // The login answer comes back in the background; the wait lasts until some activity has
        // been queued to start.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity shown = Launcher.follow(signIn);
        // Lets the new screen finish its startup work before it is returned.
        settle();
        return shown;
    }

    /** The stream the main screen's content fragment was opened for. */
    private static String streamShown(FragmentActivity main) {
        // The fragment in the main content frame carries its stream id as the "item_id" argument.
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        assertNotNull("main screen content", content);
        return content.getArguments().getString("item_id");
    }

    /** The HTML the reader's pages were given. */
    private static String pageHtml(View v) {
        StringBuilder html = new StringBuilder();
        // Walks the view tree depth-first and collects the data of each WebView's last
        // loadDataWithBaseURL call; HTML loaded any other way is not seen.
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) html.append(shadowOf((WebView) v).getLastLoadDataWithBaseURL().data);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) html.append(pageHtml(((ViewGroup) v).getChildAt(i)));
        return html.toString();
    }

    /**
     * Returns the first child whose content description starts with the title, or fails the test
     * if there is none. String.valueOf turns a missing description into "null" instead of
     * throwing.
     */
    private static View topicCard(ViewGroup topics, String title) {
        for (int i = 0; i < topics.getChildCount(); i++) {
            if (String.valueOf(topics.getChildAt(i).getContentDescription()).startsWith(title)) {
                return topics.getChildAt(i);
            }
        }
        throw new AssertionError("no topic card " + title);
    }

    private static TopicFeedsAdapter.FeedCardHolder feedCard(TopicFeedsActivity activity, String xmlUrl) {
        RecyclerView list = activity.recyclerView;
        // The list is measured and laid out at 1080x1920 so it creates its child holders; without
        // a layout it has no children. Only cards that fit in that area can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof TopicFeedsAdapter.FeedCardHolder && ((TopicFeedsAdapter.FeedCardHolder) holder).feed != null
                    && xmlUrl.equals(((TopicFeedsAdapter.FeedCardHolder) holder).feed.xmlUrl)) {
                return (TopicFeedsAdapter.FeedCardHolder) holder;
            }
        }
        // Null tells the waitFor in the onboarding test to keep polling.
        return null;
    }

    /**
     * True when the subscription list has an entry with id "feed/" plus the URL. Any error counts
     * as false, so a poll retries instead of failing.
     */
    private boolean subscribed(String key, String feedUrl) {
        try {
            JSONArray subs = get("subscription/list", key).getJSONArray("subscriptions");
            for (int i = 0; i < subs.length(); i++) {
                if (subs.getJSONObject(i).getString("id").equals("feed/" + feedUrl)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject userInfo(String key) throws Exception {
        return get("user-info", key);
    }

    private JSONObject get(String path, String key) throws Exception {
        // Requests go to the API base with the key in a GoogleLogin Authorization header, and the
        // answer is parsed as JSON.
        HttpURLConnection http = (HttpURLConnection) new URL(server.apiBase() + path).openConnection();
        http.setRequestProperty("Authorization", "GoogleLogin auth=" + key);
        return new JSONObject(read(http));
    }

    private String post(String path, String form) throws Exception {
        // Form posts go to the server root on its port, not the API base, with the body encoded as
        // UTF-8.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(http);
    }

    private static String read(HttpURLConnection http) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Codes of 400 and above are read from the error stream, so the server's reasons come back
        // as text instead of an exception. The error stream can be null, hence the check.
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            if (in != null) {
                in.transferTo(body);
            }
        }
        return body.toString("UTF-8");
    }

    /**
     * Like Runnable, but it may throw checked exceptions, as the wait steps in the reset test do.
     */
    interface Step {
        void run() throws Exception;
    }

    private static String captureOut(Step step) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Output goes to both the old stream and the copy, so it still appears while it is
        // captured; autoflush is on.
        System.setOut(new PrintStream(new TeeStream(old, copy), true));
        try {
            step.run();
        } finally {
            // Restored in finally, so a step that throws does not leave System.out redirected.
            System.setOut(old);
        }
        return copy.toString("UTF-8");
    }

    private static final class TeeStream extends OutputStream {
        private final OutputStream a, b;

        TeeStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws java.io.IOException {
            // Only the single-byte write is overridden; OutputStream's array writes call it for
            // each byte, so both targets get the same bytes.
            a.write(c);
            b.write(c);
        }
    }

    private static void settle() throws InterruptedException {
        // 40 rounds, each idling the main looper and then sleeping 25 ms, give background threads
        // about 1000 ms to post their results. Tasks they post are run on the next round.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }
}
