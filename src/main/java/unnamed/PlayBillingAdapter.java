/*
 * BillingBase subclass that passes the given play_billing object straight to its parent.
 */
package unnamed;

public final class PlayBillingAdapter extends BillingBase {
    public PlayBillingAdapter(com.google.android.gms.internal.play_billing.i inner) {
        super(inner);
    }
}
