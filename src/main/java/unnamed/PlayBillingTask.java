/*
 * Passes its source object straight to BillingTaskBase and adds nothing else.
 */
package unnamed;

public final class PlayBillingTask extends BillingTaskBase {
   public PlayBillingTask(com.google.android.gms.internal.play_billing.i source) {
      super(source);
   }
}
