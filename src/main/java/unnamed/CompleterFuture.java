/*
 * Future whose pending description shows the tag of the completer held by the wrapped SafeFuture.
 * Once that reference has been cleared, it shows a warning instead.
 */
package unnamed;

public final class CompleterFuture extends BaseFuture {
    public final SafeFuture completer;

    public CompleterFuture(SafeFuture safeFuture) {
        this.completer = safeFuture;
    }

    @Override
    public final String pendingToString() {
        com.google.android.gms.internal.play_billing.e0 completerObject = (com.google.android.gms.internal.play_billing.e0) this.completer.completerReference.get();
        // A null here means the reference no longer holds the completer.
        if (completerObject == null) {
            return "Completer object has been garbage collected, future will fail soon";
        }
        return ErrorLogger.concat("tag=[", String.valueOf(completerObject.a), "]");
    }
}
