package unnamed.librarycases;

import unnamed.AssetLoader;

/**
 * Library code that R8 merged into unnamed.SearchRunnable; kept here out of the build: no app job
 * reaches it (the profile installer's event forwarding; only type 1 is constructed, by
 * SearchTextWatcher).
 */
final class SearchRunnableCases {
    Object target;
    Object argument;
    int requestId;

    // type 0
    void case0() {
                ((AssetLoader)this.target).listener.postEvent(this.requestId, this.argument);
    }
}
