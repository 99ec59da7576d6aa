/*
 * Combines node filters so that a node matches when at least one filter matches. The constructor
 * fills the inherited evaluators list and then calls updateEvaluators. The match loops read
 * sortedEvaluators and count, which both come from the base class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OrEvaluator extends CombiningFilter {
    public OrEvaluator(NodeFilterBase... nodeFilterBaseArr) {
        List asList = Arrays.asList(nodeFilterBaseArr);
        int i = this.count;
        ArrayList arrayList = this.evaluators;
        // When count is already above one, the arguments go in together as a single AndEvaluator.
        // Otherwise each one is added separately.
        if (i > 1) {
            arrayList.add(new AndEvaluator(asList));
        } else {
            arrayList.addAll(asList);
        }
        updateEvaluators();
    }

    // Matches when any of the combined filters matches.
    @Override // unnamed.CombiningFilter
    public final boolean matchesChild(org.jsoup.nodes.a root, ChildNode node) {
        for (int i = 0; i < this.count; i++) {
            if (((NodeFilterBase) this.sortedEvaluators.get(i)).matchesChild(root, node)) {
                return true;
            }
        }
        return false;
    }

    @Override // unnamed.CombiningFilter
    public final boolean matches(org.jsoup.nodes.a root, org.jsoup.nodes.a element) {
        // The loop stops at the first matching filter. With count at zero, nothing is tried and
        // the result is false.
        for (int i = 0; i < this.count; i++) {
            if (((NodeFilterBase) this.sortedEvaluators.get(i)).matches(root, element)) {
                return true;
            }
        }
        return false;
    }

    @Override // unnamed.CombiningFilter
    public final String toString() {
        // Prints the evaluators list rather than the sorted one, with entries separated by a comma
        // and a space.
        return TextUtil.join(", ", this.evaluators);
    }
}
