/*
 * Base for filters that test a jsoup node against a root node. Subclasses must supply
 * matchesElement and may override the rank, the text-node handling and reset. By default the rank
 * is 5 and text nodes are rejected.
 */
package unnamed;

public abstract class NodeFilterBase {
   public int getRank() {
      return 5;
   }

   public abstract boolean matchesElement(org.jsoup.nodes.a root, org.jsoup.nodes.a element);

   public boolean matchesTextNode(org.jsoup.nodes.a root, ContentNode node) {
      return false;
   }

   public boolean allowsTextNodes() {
      return false;
   }

   public void reset() {
   }

   // Non-element nodes are only checked when allowsTextNodes() returns true.
   public final boolean matches(org.jsoup.nodes.a root, org.jsoup.nodes.d node) {
      if (node instanceof org.jsoup.nodes.a) {
         return this.matchesElement(root, (org.jsoup.nodes.a)node);
      } else {
         // Any node that is neither an element nor a ContentNode yields false.
         return node instanceof ContentNode && this.allowsTextNodes() ? this.matchesTextNode(root, (ContentNode)node) : false;
      }
   }
}
