/*
 * Binder stub that registers itself as the local implementation of the billing override service
 * callback interface and keeps the supplied callback object.
 */
package unnamed;

public final class BillingOverrideCallbackStub extends BinderStub {

    public final com.google.android.gms.internal.play_billing.e0 callback;

    public BillingOverrideCallbackStub(final com.google.android.gms.internal.play_billing.e0 callback) {
        super(2);
        this.attachInterface(this, "com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideServiceCallback");
        this.callback = callback;
    }
}
