package unnamed;

/**
 * A place in the article lists saved before the list switches to a user's channel: the current
 * feed, stream, its url and title, and the search key. ReaderSession.recentList keeps them newest
 * first; going back pops the first one and makes it current again.
 */
public final class NavigationState {
    public String feedId;
    public String articleId;
    public String title;
    public String url;
    public String searchKey;
}
