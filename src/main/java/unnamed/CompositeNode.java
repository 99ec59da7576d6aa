/*
 * Layout node that keeps its children in the first childCount slots of an array that starts with
 * length 4.
 */
package unnamed;

import java.util.ArrayList;

public abstract class CompositeNode extends LayoutNode {
    public LayoutNode[] children = new LayoutNode[4];
    public int childCount = 0;

    /**
     * Adds each child to the group's node list once, skipping any already there. Only after all
     * children are added does it resolve each child's anchor targets into the list.
     */
    public final void collectTargets(int n, NodeGroup t, ArrayList arrayList) {
        int n2;
        for (n2 = 0; n2 < this.childCount; ++n2) {
            LayoutNode child = this.children[n2];
            if (!t.nodes.contains(child)) {
                t.nodes.add(child);
            }
        }
        for (n2 = 0; n2 < this.childCount; ++n2) {
            AppUtils.resolveAnchorTarget(this.children[n2], n, arrayList, t);
        }
    }

    public void onReset() {}
}
