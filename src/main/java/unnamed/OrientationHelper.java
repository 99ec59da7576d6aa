/*
 * Abstract measurement helper whose subclasses report the start, end, size and padding of child
 * views along one axis and shift children by an offset. createOrientationHelper returns an
 * AxisOrientationHelper for orientation 0 or 1 and reports any other value through
 * FirebaseComponentFactory.fail.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public abstract class OrientationHelper {
    private static final int INVALID_SIZE = Integer.MIN_VALUE;
    public final Object layoutManager;
    /**
     * Starts as Integer.MIN_VALUE with the LayoutManagerState constructor but as 0 with the
     * LayoutOwner one.
     */
    public int lastMeasured;
    /**
     * Holds a Rect or a LayoutOwnerState depending on the constructor, so subclasses must cast to
     * match.
     */
    public final Object tmpRect;

    public OrientationHelper(LayoutManagerState layoutManagerState) {
        this.lastMeasured = INVALID_SIZE;
        this.tmpRect = new Rect();
        this.layoutManager = layoutManagerState;
    }

    public static OrientationHelper createOrientationHelper(LayoutManagerState layoutManagerState, int orientation) {
        if (orientation == 0) {
            return new AxisOrientationHelper(layoutManagerState, 0);
        }
        if (orientation == 1) {
            return new AxisOrientationHelper(layoutManagerState, 1);
        }
        FirebaseComponentFactory.fail("invalid orientation");
        // Reached only if fail returns normally, in which case callers get null.
        return null;
    }

    public abstract int getDecoratedEnd(View view);

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getDecoratedMeasurementInOther(View view);

    public abstract int getDecoratedStart(View view);

    public abstract int getEndAfterPadding();

    public abstract int getEndPadding();

    public abstract int getModeSize();

    public abstract int getStartAfterPadding();

    public abstract int getStartPadding();

    public abstract int getTotalSpace();

    public abstract int getTotalSpaceChange();

    public abstract int getViewEnd(View view);

    public abstract int getViewStart(View view);

    public abstract void offsetChildren(int amount);

    public OrientationHelper(LayoutOwner owner) {
        this.lastMeasured = 0;
        this.tmpRect = new LayoutOwnerState();
        this.layoutManager = owner;
    }
}
