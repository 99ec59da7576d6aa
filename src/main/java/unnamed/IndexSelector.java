/*
 * Filters nodes by comparing what N() returns with a fixed index, using equality, greater-than or
 * less-than by mode, and prints the matching selector text.
 */
package unnamed;

/**
 * Matches elements whose index is equal to, greater than or less than a given index.
 */
public final class IndexSelector extends NodeFilterBase {
    public final int mode;
    public final int index;

    public IndexSelector(int index, int mode) {
        super();
        this.mode = mode;
        this.index = index;
    }

    @Override
    public boolean matchesElement(org.jsoup.nodes.a root, org.jsoup.nodes.a element) {
        switch (mode) {
            case 0:
                return element.N() == index;
            case 1:
                return element.N() > index;
            default:
                // Any mode other than 0 or 1 is the less-than case, and it also rejects the root
                // itself, so :lt never matches the root.
                return element != root && element.N() < index;
        }
    }

    @Override
    public String toString() {
        switch (mode) {
            case 0:
                return String.format(":eq(%d)", index);
            case 1:
                return String.format(":gt(%d)", index);
            default:
                return String.format(":lt(%d)", index);
        }
    }
}
