package unnamed;

import android.util.SparseArray;

public final class TrieNode {

    public final SparseArray<TrieNode> children;
    public SegmentSequence value;

    public TrieNode(int initialChildArraySize) {
        children = new SparseArray<>(initialChildArraySize);
    }

    /**
     * Inserts the given predicate by either expanding an existing node or adding a new node if the
     * corresponding node of the predicate does not already exist.
     */
    public final void insert(final SegmentSequence predicate, final int index, final int length) {
        // Depth advances one segment per call and stops when index equals length, so segments
        // index through length inclusive are used. insert(p, 0, 2) walks three levels. Reinserting
        // the same path overwrites value.
        int segment = predicate.segmentAt(index);
        TrieNode child = children.get(segment);
        if (child == null) {
            // No child for this segment yet, so create one.
            child = new TrieNode(1);
            children.put(predicate.segmentAt(index), child);
        }
        if (length > index) {
            // Keep expanding the trie.
            child.insert(predicate, index + 1, length);
        } else {
            // This is the complete predicate. Hence this node is a leaf and should contain the predicate.
            child.value = predicate;
        }
    }
}
