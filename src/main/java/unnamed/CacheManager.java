package unnamed;

/**
 * The link a notification, widget or view intent asked the app to open (appState.cacheManager).
 */
public class CacheManager {
    public String link = "";
}
