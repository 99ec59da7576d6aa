package unnamed;

/**
 * Animation state of one group of an AnimatedExpandableListView. While animating is set, the
 * group's children from firstChildPosition on are drawn by one CollapsibleView whose height runs
 * between 0 and the children's height; expanding tells the direction. dummyHeight is the height
 * the running animation has reached, or -1 when no height is known yet.
 */
public final class ExpandState {
    public boolean animating = false;
    public boolean expanding = false;
    public int firstChildPosition;
    public int dummyHeight = -1;
}
