/*
 * Combines a source key and a signature into one cache key. The digest, equality and hash code all
 * use both parts, so two keys match only when both parts match.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * A class to wrap disk cache keys and add additional signatures to them.
 */
public final class DataCacheKey implements Digestible {
    public final Digestible sourceKey;
    public final Digestible signature;

    public DataCacheKey(Digestible sourceKey, Digestible signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
        // Order matters here: the source key is fed first and the signature second, so swapping
        // the two parts gives a different digest.
        sourceKey.updateDigest(messageDigest);
        signature.updateDigest(messageDigest);
    }

    @Override public final boolean equals(Object obj) {
        if (!(obj instanceof DataCacheKey)) {
            return false;
        }

        DataCacheKey other = (DataCacheKey) obj;
        return sourceKey.equals(other.sourceKey)
                && signature.equals(other.signature);
    }

    @Override public final int hashCode() {
        int result = sourceKey.hashCode();
        // Standard 31-multiplier combination. For example, hashes 7 and 3 give 31 * 7 + 3 = 220.
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "DataCacheKey{" + "sourceKey=" + sourceKey + ", signature=" + signature + '}';
    }
}
