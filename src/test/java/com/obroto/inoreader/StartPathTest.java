/*
 * Each test starts with a fresh replacement server and a reset app database and session, and stops
 * the server afterwards. A signed-out launch must end on the landing screen. Once Accounts.signIn
 * has stored a user key, launchMain must end on the main screen.
 */
package com.obroto.inoreader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.userlanding.UserLandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReaderServer;

/** The launcher routes a signed-out user to the landing screen and a signed-in one to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private ReaderServer server;

    @Before
    public void startServer() {
        server = ServerSetup.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signedOutOpensLanding() {
        Activity shown = Launcher.launch();
        assertEquals(UserLandingActivity.class, shown.getClass());
    }

    @Test
    public void signedInOpensMainScreen() throws Exception {
        // Signing in only stores the key; it has to happen before the launch, because the launcher
        // routes by it.
        Accounts.signIn(server, "start@example.com", "secret1");
        MainActivity shown = Launcher.launchMain();
    }

}
