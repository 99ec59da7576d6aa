/*
 * CoordinatorLayout behavior that lays a child out through the parent, then records the child's
 * resulting top and left in a helper object bound to that view. It then shifts the view back by
 * the difference between its current and recorded positions.
 */
package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.WeakHashMap;

public abstract class ViewOffsetBehavior extends CoordinatorBehavior {
    public BitmapLruCache offsetHelper;

    // Lays out the child, records its position and resets its top and left offsets.
    @Override // unnamed.CoordinatorBehavior
    public boolean layoutChild(CoordinatorLayout coordinatorLayout, View view, int i) {
        onLayoutChild(coordinatorLayout, view, i);
        // The helper is created once, for the first view laid out, and keeps that view in data.
        // Later calls reuse it even if a different view is passed.
        if (this.offsetHelper == null) {
            this.offsetHelper = new BitmapLruCache(view);
        }
        BitmapLruCache bitmapLruCache = this.offsetHelper;
        View view2 = (View) bitmapLruCache.data;
        bitmapLruCache.maxSize = view2.getTop();
        bitmapLruCache.size = view2.getLeft();
        BitmapLruCache bitmapLruCache2 = this.offsetHelper;
        View view3 = (View) bitmapLruCache2.data;
        // The position was just recorded, so the shift is zero. For example, with top 120 stored
        // in maxSize, the shift is 0 - (120 - 120) = 0.
        int top = 0 - (view3.getTop() - bitmapLruCache2.maxSize);
        WeakHashMap weakHashMap = ViewCompat.propertyAnimatorMap;
        view3.offsetTopAndBottom(top);
        view3.offsetLeftAndRight(0 - (view3.getLeft() - bitmapLruCache2.size));
        return true;
    }

    /**
     * Subclasses can override this method. The default passes the view and i to
     * coordinatorLayout.p.
     */
    public void onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int i) {
        coordinatorLayout.p(view, i);
    }
}
