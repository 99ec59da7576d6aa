/*
 * Single-method source of a CopiedMap, returned by getSnapshot.
 */
package unnamed;

public interface SnapshotProvider {
    CopiedMap getSnapshot();
}
