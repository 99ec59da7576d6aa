/*
 * Comparison bodies for several orderings. Each casts both arguments to one item type and returns
 * a negative, zero or positive int, following the Comparator rule. Several compare by subtracting
 * an int field. The scroll-state and value-holder cases settle order through a chain of
 * tie-breaks.
 */
package unnamed.librarycases;

import android.view.View;
import com.google.android.gms.common.api.Scope;
import com.obroto.inoreader.inotypes.InoCategory;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.WeakHashMap;

import unnamed.*;

// Library code that R8 merged into unnamed.MultiComparator; kept here out of the build: no app job reaches it
final class MultiComparatorCases {

    void case2() {
            case 2:
                // obj is subtracted from obj2, which reverses the usual order. With ranks 5 and 3,
                // the result is 3 - 5 = -2, so the higher rank sorts first.
                return ((RankedItem) obj2).getRank() - ((RankedItem) obj).getRank();
    }

    void case6() {
            case 6:
                ScrollState scrollState = (ScrollState) obj;
                ScrollState scrollState2 = (ScrollState) obj2;
                // States with a RecyclerView come before those without one. Among the rest,
                // dragging states come first, then the larger initialPosition, then the smaller
                // lastPosition.
                if ((scrollState.recyclerView == null) != (scrollState2.recyclerView == null)) {
                    if (scrollState.recyclerView == null) {
                        return 1;
                    }
                } else if (scrollState.isDragging == scrollState2.isDragging) {
                    int i4 = scrollState2.initialPosition - scrollState.initialPosition;
                    if (i4 != 0) {
                        return i4;
                    }
                    int i5 = scrollState.lastPosition - scrollState2.lastPosition;
                    if (i5 != 0) {
                        return i5;
                    }
                    return 0;
                } else if (!scrollState.isDragging) {
                    return 1;
                }
                return -1;
    }

    void case13() {
            case 13:
                return ((PositionItem) obj).position - ((PositionItem) obj2).position;
    }

    void case18() {
            case 18:
                return ((OffsetItem) obj).offset - ((OffsetItem) obj2).offset;
    }

    void case19() {
            case 19:
                ItemLayoutParams itemLayoutParams = (ItemLayoutParams) ((View) obj).getLayoutParams();
                ItemLayoutParams itemLayoutParams2 = (ItemLayoutParams) ((View) obj2).getLayoutParams();
                boolean z2 = itemLayoutParams.pinned;
                // Unpinned views come before pinned ones, and views with the same pinned flag sort
                // by ascending position.
                if (z2 != itemLayoutParams2.pinned) {
                    return z2 ? 1 : -1;
                }
                return itemLayoutParams.position - itemLayoutParams2.position;
    }

    void case21() {
            case 21:
                Comparable comparable = ((ValueHolder) obj).value;
                Comparable comparable2 = ((ValueHolder) obj2).value;
                // Equal references, including two nulls, give 0. A single null sorts first, and
                // all other pairs use compareTo.
                if (comparable == comparable2) {
                    return 0;
                }
                if (comparable == null) {
                    return -1;
                }
                if (comparable2 == null) {
                    return 1;
                }
                return comparable.compareTo(comparable2);
    }
}
