/*
 * Billing message builder whose flushPending calls ensureMutable and then passes the held message,
 * cast to the play_billing u type, to u.q.
 */
package unnamed;

public final class FlushableTask extends BillingBase {
    
    public FlushableTask(com.google.android.gms.internal.play_billing.i defaultInstance) {
        super(defaultInstance);
    }
    
    public final void flushPending() {
        ensureMutable();
        com.google.android.gms.internal.play_billing.u.q((com.google.android.gms.internal.play_billing.u) this.message);
    }
}
