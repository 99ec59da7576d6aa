/*
 * Lazily computes and caches the delegate's result with double-checked locking. Once the result is
 * stored, the volatile delegate field is replaced by the COMPUTED sentinel, and later calls return
 * the cached value without locking.
 */
package unnamed;

public final class MemoizingSupplier implements Supplier {

    public volatile Supplier delegate;

    public Object value;

    @Override
    public Object get() {
        Supplier smd = this.delegate;
        SupplierSentinel computed = SupplierSentinel.COMPUTED;
        if (smd != computed) {
            synchronized (this) {
                if (this.delegate != computed) {
                    Object t = this.delegate.get();
                    // value is written before the volatile delegate write, so any thread that sees
                    // COMPUTED also sees the stored value.
                    this.value = t;
                    this.delegate = computed;
                    return t;
                }
            }
        }
        return value;
    }

    @Override
    public String toString() {
        Supplier suppl = delegate;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Suppliers.memoize(");

        Object object = (suppl == SupplierSentinel.COMPUTED)
                ? ("<supplier that returned " + value + ">")
                : suppl;

        stringBuilder.append(object);
        stringBuilder.append(")");

        return stringBuilder.toString();
    }
}
