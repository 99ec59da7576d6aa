package unnamed;

/**
 * Told on the main thread whether a subscription started by FeedActions.subscribeToFeed went
 * through.
 */
public interface SubscribeListener {
    void onSubscribed(boolean subscribed);
}
