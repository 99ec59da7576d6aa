package unnamed;

/**
 * The link a notification, widget or view intent asked the app to open (appState.cacheManager):
 * the raw link and the stream path and item path parsed from it.
 */
public class CacheManager {
    public String link = "";
    public String path = "";
    public String itemPath = "";
    public String url = "";
}
