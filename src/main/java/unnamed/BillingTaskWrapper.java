/*
 * A final BillingBase subclass that only passes its play_billing delegate to the superclass
 * constructor.
 */
package unnamed;

public final class BillingTaskWrapper extends BillingBase {
   public BillingTaskWrapper(com.google.android.gms.internal.play_billing.i delegate) {
      super(delegate);
   }
}
