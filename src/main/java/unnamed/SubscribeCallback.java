package unnamed;

/**
 * Told the server's answer to a subscribe request (ReaderSession.loginAsync): the response body and
 * the HTTP status.
 */
public interface SubscribeCallback {
    void onSubscribeResult(String responseBody, int statusCode);
}
