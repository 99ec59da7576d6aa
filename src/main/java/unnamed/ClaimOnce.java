/*
 * claim succeeds only while the value is still null: it stores the sentinel and completes the
 * future, and later calls return false.
 */
package unnamed;

public final class ClaimOnce extends AbstractFutureBase {

    public final boolean claim(Object value) {
        if (atomicHelper.casValue(this, null, nullSentinel)) {
            AbstractFutureBase.complete(this);
            return true;
        }
        return false;
    }
}
