/*
 * Weakly holds a ResourceData under a CacheKey that must not be null, registering with the given
 * queue so the reference is enqueued after collection. The cacheable flag is copied at
 * construction, so it stays available after the referent is gone.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ResourceWeakReference extends WeakReference {

    public final boolean isCacheable;
    public DecodedResource resource;
    public final CacheKey key;

    public ResourceWeakReference(CacheKey key, ResourceData resourceData, ReferenceQueue queue) {
        super(resourceData, queue);
        ArgumentChecks.checkNotNull(key, "Argument must not be null");
        this.key = key;
        this.isCacheable = resourceData.cacheable;
        // resource starts null and is the only mutable field, left for later assignment.
        this.resource = null;
    }
}
