/*
 * Supplies nothing: get calls reportFullyDrawn on the held activity and returns null.
 */
package unnamed;

public final class ReportFullyDrawnAction implements ValueSupplier {
    public final androidx.activity.a activity;
    public ReportFullyDrawnAction(androidx.activity.a a){
        this.activity =a;
    }
    @Override
    public final Object get()
    {
        activity.reportFullyDrawn();
        return null;
    }
}
