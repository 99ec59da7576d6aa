package unnamed;

/**
 * Compares a child's start and end edges against an anchor's left and right edges, using a packed
 * bit mask.
 */
public final class RectAnchorRule {
    public int flags;        // the flags expressing the rule
    public int anchorLeft;   // start edge of the anchor
    public int anchorRight;  // end edge of the anchor
    public int childStart;   // start edge of the child
    public int childEnd;     // end edge of the child

    // Each enabled 3-bit group accepts a comparison result: 1 = greater, 2 = equal, 4 = less.
    public final boolean matchesFlags() {
        if ((this.flags & 7) != 0 && (this.flags & (this.childStart > this.anchorLeft ? 1 : this.childStart == this.anchorLeft ? 2 : 4)) == 0) {
            return false;
        }
        if ((this.flags & 112) != 0 && (this.flags & ((this.childStart > this.anchorRight ? 1 : this.childStart == this.anchorRight ? 2 : 4) << 4)) == 0) {
            return false;
        }
        if ((this.flags & 1792) != 0 && (this.flags & ((this.childEnd > this.anchorLeft ? 1 : this.childEnd == this.anchorLeft ? 2 : 4) << 8)) == 0) {
            return false;
        }
        if ((this.flags & 28672) == 0 || (this.flags & ((this.childEnd > this.anchorRight ? 1 : this.childEnd == this.anchorRight ? 2 : 4) << 12)) != 0) {
            return true;
        }
        return false;
    }
}
