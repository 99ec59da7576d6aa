/*
 * Adapts one delegate filter to three selector forms chosen by mode: ancestor search, pass-through
 * and negation. matchesNode, toString and getRank each switch on the same mode, so a new mode
 * needs a case in all three.
 */
package unnamed;

/**
 * Wraps an evaluator by mode: ancestor (0), :is (1) or :not (any other mode).
 */
public final class EvaluatorWrapper extends MatchFilter {
    public final int mode; // set at the beginning, never changed

    public EvaluatorWrapper(NodeFilterBase evaluator, int mode) {
        super(evaluator);
        this.mode = mode;
    }

    @Override
    public final boolean matchesNode(org.jsoup.nodes.a targetNode, org.jsoup.nodes.d baseNode) {
        switch (mode) {
            case 0:
                // Starts from what baseNode.B() returns and follows the c links until null,
                // returning true on the first node the delegate matches. The walk ends once it has
                // tested targetNode itself.
                if (targetNode != baseNode) {
                    org.jsoup.nodes.d ancestor = baseNode.B();
                    while (ancestor != null) {
                        if (matchesCached(targetNode, ancestor))
                            return true;
                        if (ancestor == targetNode) break;
                        ancestor = ancestor.c;
                    }
                }
                return false;
            case 1:
                return delegate.matches(targetNode, baseNode);
            default:
                return !(matchesCached(targetNode, baseNode));
        }
    }

    @Override
    public final String toString() {
        switch (mode) {
            case 0:
                return String.format("%s ", delegate);
            case 1:
                return String.format(":is(%s)", delegate);
            default:
                return String.format(":not(%s)", delegate);
        }
    }

    @Override
    public final int getRank() {
        switch (mode) {
            case 0:
                // Mode 0 scales the delegate rank, so 3 becomes 24, while the other modes add 2,
                // so 3 becomes 5.
                return delegate.getRank()*8;
            case 1:
                return delegate.getRank()+2;
            default:
                return delegate.getRank()+2;
        }
    }

}
