package unnamed;

import com.obroto.inoreader.InoReaderApp;

/**
 * A push message carried the CRC32 of a registration token this device no longer holds: tells the
 * server to drop that token (delete-gcm-token), so it stops sending to it.
 */
public final class TokenRefreshTask implements Runnable {
    public final long token;

    public TokenRefreshTask(long token) {
        this.token = token;
    }

    @Override
    public final void run() {
        String url = InoReaderApp.apiBaseUrl + "delete-gcm-token?ino=reader&token=" + token;
        Logger2.info("BBB", "Send to server invalid token: " + url);
        String answer = InoReaderApiClient.getText(InoReaderApp.appState.userKey, url);
        Logger2.info("INOREADER", "Answer: " + answer);
    }
}
