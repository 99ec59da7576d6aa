/*
 * Describes the files behind one cache key. Each of the cache's valueCount slots has a clean file
 * and a dirty ".tmp" file in the cache directory, and a length. The entry also carries a readable
 * flag and the editor currently writing it, if any.
 */
package unnamed;

import java.io.File;

public final class DiskCacheEntry {
    public final FileCache cache;
    public final String key;
    public final long[] lengths;
    public final File[] cleanFiles;
    public final File[] dirtyFiles;
    public boolean readable;
    public CacheEditor currentEditor;

    public DiskCacheEntry(FileCache cache, String key) {
        this.cache = cache;
        this.key = key;
        int valueCount = cache.valueCount;
        File dir = cache.directory;
        lengths = new long[valueCount];
        cleanFiles = new File[valueCount];
        dirtyFiles = new File[valueCount];
        StringBuilder name = new StringBuilder(key).append('.');
        // truncateTo marks the end of "key.", so each loop pass can reset the builder; for key
        // "abc", slot 0 gives "abc.0" and "abc.0.tmp".
        int truncateTo = name.length();
        for (int i = 0; i < valueCount; ++i) {
            name.append(i);
            cleanFiles[i] = new File(dir, name.toString());
            name.append(".tmp");
            dirtyFiles[i] = new File(dir, name.toString());
            name.setLength(truncateTo);
        }
    }

    /**
     * Lists the lengths with a leading space before each one, e.g. {12, 0} gives " 12 0"; with
     * zero slots the result is an empty string.
     */
    public final String lengthsString() {
        StringBuilder result = new StringBuilder();
        long[] allLengths = this.lengths;
        for (long length : allLengths) {
            result.append(' ').append(length);
        }
        return result.toString();
    }
}
