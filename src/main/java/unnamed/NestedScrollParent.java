/*
 * Declares the callbacks a parent view implements to join nested scrolling: starting, accepting,
 * pre-scroll, post-scroll and stop, each tagged with an input type.
 */
package unnamed;

import android.view.View;

public interface NestedScrollParent{
	void onNestedScrollAccepted(View child, View target, int nestedScrollAxes, int type);
	void onStopNestedScroll(View target, int type);
	void onNestedPreScroll(View target, int dx, int dy,  int[] consumed, int type);
	void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);
	boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type);
}
