/*
 * Binder stub for callbacks from the in-app review service. It holds the calling client, a
 * completion source for the outcome, and a logger tagged OnRequestInstallCallback.
 */
package unnamed;

public final class InAppReviewCallbackStub extends BinderStub {

    public final ReviewServiceClient callback;
    public final CacheManager logger;
    public final CompletionSource listener;

    public InAppReviewCallbackStub(ReviewServiceClient callback, CompletionSource listener) {
        super(3);
        CacheManager logger = new CacheManager("OnRequestInstallCallback", 3);

        this.callback = callback;
        // Registers this object as the local implementation of the callback interface descriptor,
        // so a same-process lookup for that descriptor returns it directly.
        this.attachInterface(this, "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
        this.logger = logger;
        this.listener = listener;
    }
}
