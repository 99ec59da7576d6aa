/*
 * Pooled lookup key that identifies an entry by a size and an array class; equal keys share a
 * hash, and release hands the instance back to its pool for reuse.
 */
package unnamed;

public final class CacheKey implements Poolable {
    public final KeyPool pool;
    public int size;
    public Class arrayType;

    public CacheKey(KeyPool pool) {
        this.pool = pool;
    }

    @Override
    public final void release() {
        this.pool.offer(this);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof CacheKey) {
            CacheKey cacheKey = (CacheKey) obj;
            if (this.size == cacheKey.size && this.arrayType == cacheKey.arrayType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is size * 31 plus the class hash, or 0 for a null class; e.g. size 4 with a
        // null class gives 124.
        int i = this.size * 31;
        Class cls = this.arrayType;
        return i + (cls != null ? cls.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Key{size=" + this.size + "array=" + this.arrayType + "}";
    }
}
