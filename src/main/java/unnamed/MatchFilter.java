package unnamed;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Filter that wraps another filter and caches match results per root node on each thread.
 */
public abstract class MatchFilter extends o20 {
    public final o20 delegate;
    public boolean delegateFlag;

    /**
     * Keyed by identity, so equal but distinct roots never share results. Each thread sees only
     * its own map.
     */
    public final ThreadLocal<IdentityHashMap<org.jsoup.nodes.a, Map<org.jsoup.nodes.d, Boolean>>> visitedCache = ThreadLocal.withInitial(IdentityHashMap::new);

    @Override
    public final boolean b(final org.jsoup.nodes.a root, final nh0 textNode) {
        return matchesNode(root, textNode);
    }

    /**
     * Clears this thread's cache and resets the delegate.
     */
    @Override
    public void e() {
        visitedCache.get().clear(); // clear the current thread's visited cache
        // Other threads keep their cached entries until they call e() themselves.
        delegate.e();
    }

    /**
     * This element or node in the subject tree matches the filter.
     * @param root the root element
     * @param node the element or node to check
     */
    public abstract boolean matchesNode(final org.jsoup.nodes.a root, final org.jsoup.nodes.d node);

    public MatchFilter(o20 filter) {
        this.delegate = filter;
        // Read once here, so later changes in the delegate are not reflected by f().
        this.delegateFlag = filter.f();
    }

    @Override
    public boolean c(final org.jsoup.nodes.a root, final org.jsoup.nodes.a element) {
        return matchesNode(root, element);
    }

    @Override
    public final boolean f() {
        return this.delegateFlag;
    }

    /**
     * Matches the node, caching the result per root on the current thread.
     * @return whether the node matches
     */
    public final boolean matchesCached(final org.jsoup.nodes.a root, final org.jsoup.nodes.d node) {
        final Map<org.jsoup.nodes.a, Map<org.jsoup.nodes.d, Boolean>> rootCache = visitedCache.get();
        j00 mapFunction = p80.a;
        final Map<org.jsoup.nodes.d, Boolean> nodes = (Map<org.jsoup.nodes.d, Boolean>) qd0.e(rootCache, root); // get or create the root's map
        // Each (root, node) pair is computed at most once per thread until e() clears the cache.
        return nodes.computeIfAbsent(node, new ElementMapper(this, root));
    }
}
