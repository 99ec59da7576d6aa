package unnamed;

/**
 * Node filter that routes both element and leaf-node matches to a single {@link #matchNode} predicate.
 */
public abstract class NodeFilterBase2 extends NodeFilterBase {

    @Override
    public final boolean matchesTextNode(org.jsoup.nodes.a root, ContentNode leaf) {
      return this.matchNode(leaf);
   }

    @Override
    public final boolean matchesElement(org.jsoup.nodes.a root, org.jsoup.nodes.a element) {
      return this.matchNode(element);
   }

   public abstract boolean matchNode(org.jsoup.nodes.d node);

    /**
     * Text nodes have to reach this filter, because leaf matches are routed to matchNode as well.
     */
    @Override
    public final boolean allowsTextNodes() {
      return true;
   }
}
