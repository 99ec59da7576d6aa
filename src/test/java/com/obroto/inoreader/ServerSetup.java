package com.obroto.inoreader;

import stubs.server.ReaderServer;

/** Starts the replacement server on a free localhost port and points the app's server address setting at it. */
final class ServerSetup {
    private ServerSetup() {
    }

    static ReaderServer start() {
        return start(null);
    }

    /** As start(), with the given seed data (null: the project's seed.json). */
    static ReaderServer start(String seedJson) {
        // Each test stands for a fresh start of the app: the database singleton a previous test opened (on that
        // test's files) is not carried over, so no user key or data of another test is signed in here.
        unnamed.InoReaderDatabase.instance = null;
        InoReaderApp.database = unnamed.InoReaderDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        InoReaderApp.appState = new unnamed.ReaderSession();
        ReaderServer server = ReaderServer.start(0, seedJson);
        InoReaderApp.apiBaseUrl = server.apiBase();
        InoReaderApp.writeServerAddress();
        return server;
    }
}
