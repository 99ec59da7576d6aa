/*
 * Single-method interface that returns an untyped Object from each get call.
 */
package unnamed;

public abstract interface Supplier2 {
    public abstract Object get();
}
