/*
 * Holds one fetch outcome: a read range, the fetched items, an overlay holder and a string. All
 * are set once in the constructor, and the item list is kept as passed, without a copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FetchResult {
    public static final int NO_FLAGS = 0;
    public final LongRange readRange;
    public final List items;
    public final ValueHolder2 overlayHolder;
    public final String requestNewerFromExcluded;

    static {
        Collections.unmodifiableList(new ArrayList());
    }

    public FetchResult(LongRange longRange, List items, ValueHolder2 configHolder, String str) {
        this.readRange = longRange;
        this.items = items;
        this.overlayHolder = configHolder;
        this.requestNewerFromExcluded = str;
    }
}
