/*
 * Subclass of kotlinx.coroutines.internal.a that carries one immutable int, depth, set at
 * construction.
 */
package unnamed;

public final class CoroutineTag extends kotlinx.coroutines.internal.a {
    public final int depth;

    public CoroutineTag(int depth) {
        this.depth = depth;
    }
}
