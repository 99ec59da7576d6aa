/*
 * Holds one AtomicReference, starting at null, that callers share and update atomically.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicRefHolder {

    public final AtomicReference ref = new AtomicReference<>(null);
}
