package com.obroto.inoreader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubs.server.ReaderServer;

/** Test helper: an account on the replacement server, signed in the way the app's sign-in stores it. */
final class Accounts {
    private Accounts() {
    }

    /** Registers e-mail/password on the server and stores its Auth value as the user key, as SignInTask does. */
    static String signIn(ReaderServer server, String email, String password) throws IOException {
        String body = "Email=" + URLEncoder.encode(email, "UTF-8") + "&Passwd=" + URLEncoder.encode(password, "UTF-8");
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/accounts/register").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            in.transferTo(reply);
        }
        for (String line : reply.toString("UTF-8").split("\n")) {
            if (line.startsWith("Auth=")) {
                InoReaderApp.appState.userKey = line.substring(5);
                InoReaderApp.appState.saveUserKey();
                return InoReaderApp.appState.userKey;
            }
        }
        throw new IOException("no Auth in " + reply);
    }

    /**
     * Puts the account on the given paid plan in the server's own store, as the server's plan handling would after a
     * purchase (tests only: the app learns the plan from user-info as usual, and its plan checks stay in force).
     */
    static void setPlan(ReaderServer server, String email, String plan) throws ReflectiveOperationException {
        java.lang.reflect.Field db = ReaderServer.class.getDeclaredField("db");
        db.setAccessible(true);
        Object store = db.get(server);
        java.lang.reflect.Method find = store.getClass().getDeclaredMethod("findUser", String.class);
        find.setAccessible(true);
        Object user = find.invoke(store, email);
        java.lang.reflect.Field type = user.getClass().getDeclaredField("accountType");
        type.setAccessible(true);
        synchronized (store) {
            type.set(user, plan);
        }
    }
}
