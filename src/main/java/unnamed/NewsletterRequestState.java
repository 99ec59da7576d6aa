package unnamed;

/**
 * Result of a newsletter creation request, handed to the main thread (ActionRunnable case 1):
 * the fragment that asked, the newsletter name, the response in results[0] and the HTTP status in
 * statusCodes[0].
 */
public final class NewsletterRequestState {
    public final Object fragment;
    public final String email;
    public final Object results;
    public final Object statusCodes;

    public NewsletterRequestState(DiscoverFragment fragment, String email, String[] results, int[] statusCodes) {
        this.fragment = fragment;
        this.email = email;
        this.results = results;
        this.statusCodes = statusCodes;
    }
}
