/*
 * A one-method interface for any object that can hand out its lifecycle.
 */
package unnamed;

public interface LifecycleHolder {
    androidx.lifecycle.a getLifecycle();
}
