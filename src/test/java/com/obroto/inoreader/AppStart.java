package com.obroto.inoreader;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ReaderServer;

/**
 * The start command (see README): boots the launcher activity from the manifest against the replacement server
 * and leaves what the screen shows in target/start (view-tree.txt, screen.png). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        ReaderServer server = ServerSetup.start();
        try {
            Activity shown = Launcher.launch();
            Launcher.dump(shown);
            System.out.println("Started: " + shown.getClass().getName() + " (target/start/view-tree.txt, screen.png)");
        } finally {
            server.stop();
        }
    }
}
