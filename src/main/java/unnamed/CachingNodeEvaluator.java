package unnamed;

import java.util.IdentityHashMap;
import java.util.Map;

public abstract class CachingNodeEvaluator extends NodeFilter {

    /**
     * Each thread has its own cache, and reset casts it to IdentityHashMap. The supplier must
     * therefore yield that type, and nodes are matched by reference rather than equals.
     */
    public final ThreadLocal cache = ThreadLocal.withInitial(new ObjectSupplier(6));
    public final NodeFilter delegate;
    public boolean delegateFlag;

    public CachingNodeEvaluator(NodeFilter delegate) {
        this.delegate = delegate;
        // The flag is read once at construction, so later changes in the delegate are not seen
        // here.
        this.delegateFlag = delegate.getFlag();
    }

    @Override
    public final boolean matchesContent(org.jsoup.nodes.a root, ContentNode node) {
        return evaluate(root, node);
    }

    @Override
    public boolean matches(org.jsoup.nodes.a root, org.jsoup.nodes.a node) {
        return evaluate(root, node);
    }


    public abstract boolean evaluate(org.jsoup.nodes.a root, org.jsoup.nodes.d node);

    @Override
    public void reset() {
        ((IdentityHashMap) cache.get()).clear(); // Clear thread-local cache
        // Only the calling thread's cache is cleared. Other threads keep their entries.
        delegate.reset();
    }

    @Override
    public final boolean getFlag() {
        return delegateFlag;
    }

    /**
     * Evaluates the node through a per-thread cache kept separately for each root node.
     * @param root  The root node.
     * @param node  The node to be evaluated.
     * @return      The cached evaluation result for the node.
     */
    public final boolean evaluateCached(org.jsoup.nodes.a root, org.jsoup.nodes.d node) {
        Map localCache = (Map) cache.get(); // Get ThreadLocal cache
        // The shared function is read but not used here
        MapFunction function = MapFunctions.DEFAULT;
        // Results are keyed first by root, then by node. CacheLoader runs only on a miss.
        return (Boolean) ((Map) MapUtils.getInnerMap(localCache, root)).computeIfAbsent(node, new CacheLoader(this, root));
    }
}
