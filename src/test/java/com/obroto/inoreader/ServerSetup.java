package com.obroto.inoreader;

import stubs.server.ReaderServer;

/** Starts the replacement server on a free localhost port and points the app's server address setting at it. */
final class ServerSetup {
    private ServerSetup() {
    }

    static ReaderServer start() {
        ReaderServer server = ReaderServer.start(0);
        InoReaderApp.apiBaseUrl = server.apiBase();
        InoReaderApp.writeServerAddress();
        return server;
    }
}
