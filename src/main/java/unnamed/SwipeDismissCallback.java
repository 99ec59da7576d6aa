/*
 * Drives a horizontal drag for a SwipeDismissBehavior. onViewCaptured has to run first, because it
 * records originalLeft and the dragging pointer. Clamping keeps the view within one width of
 * originalLeft on the sides that direction d allows, and the view fades as it moves away. On
 * release the view settles off screen or back, and the pointer is cleared so another drag can
 * start.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDismissCallback extends ExternalLinks {
	/**
	 * Left edge at capture; every clamp, fade and release distance is measured from it.
	 */
	public int originalLeft;
	public final SwipeDismissBehavior swipeDismissBehavior;
	public int activePointerId;

	public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
		this.swipeDismissBehavior = swipeDismissBehavior;
		activePointerId = -1;
	} // end of constructor

	@Override
	public final boolean tryCaptureView(View child, int activePointerId) {
		// A pointer id of -1 means no drag is in progress, so any pointer may capture; otherwise
		// only the pointer already dragging can capture again.
		return this.activePointerId == -1 || this.activePointerId == activePointerId
				? swipeDismissBehavior.r(child)
				: false;
	}

	@Override
	public final int clampViewPositionHorizontal(View child, int left) {
		final boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
		int min;
		int max;
		// Values 0 and 1 of d each allow one direction, and that direction flips in RTL. Example:
		// width 300, originalLeft 0, LTR and d 0 give the range 0 to 300, so a left of -50 is
		// clamped to 0.
		if (swipeDismissBehavior.d == 0) {
			if (isRtl) {
				min = originalLeft - child.getWidth();
				max = originalLeft;
			} else {
				min = originalLeft;
				max = originalLeft + child.getWidth();
			}
		} else if (swipeDismissBehavior.d == 1) {
			if (isRtl) {
				min = originalLeft;
				max = originalLeft + child.getWidth();
			} else {
				min = originalLeft - child.getWidth();
				max = originalLeft;
			}
		} else {
			// Any other direction allows swiping both ways
			min = originalLeft - child.getWidth();
			max = originalLeft + child.getWidth();
		}
		return Math.min(Math.max(min, left), max);
	}

	@Override
	public final int clampViewPositionVertical(View child, int top, int dy) {
		return child.getTop();
	}

	@Override
	public final int getViewHorizontalDragRange(View child) {
		return child.getWidth();
	}

	@Override
	public final void onViewCaptured(View capturedChild, int activePointerId) {
		this.activePointerId = activePointerId;
		originalLeft = capturedChild.getLeft();
		ViewParent parent = capturedChild.getParent();
		if (parent != null) {
			// The behavior's c flag is true only while the parent is asked to stop intercepting
			// touches, then it is cleared.
			swipeDismissBehavior.c = true;
			parent.requestDisallowInterceptTouchEvent(true);
			swipeDismissBehavior.c = false;
		}
	}

	@Override
	public final void onViewDragStateChanged(int state) {}

	@Override
	public final void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
		// Example: width 200 with e 0.1 and f 0.6 gives fade bounds 20 and 120, so a distance of
		// 70 gives fraction 0.5 and alpha 0.5.
		final float startAlphaSwipeDistance = child.getWidth() * swipeDismissBehavior.e;
		final float endAlphaSwipeDistance = child.getWidth() * swipeDismissBehavior.f;
		final float distance = Math.abs(left - originalLeft);
		if (distance <= startAlphaSwipeDistance) {
			child.setAlpha(1f);
		} else if (distance >= endAlphaSwipeDistance) {
			child.setAlpha(0f);
		} else {
			// We're in the range where we want to adjust alpha
			final float fraction = (distance - startAlphaSwipeDistance)
					/ (endAlphaSwipeDistance - startAlphaSwipeDistance);
			child.setAlpha(Math.min(Math.max(0f, 1f - fraction), 1f));
		}
	}

	@Override
	public final void onViewReleased(View child, float xvel, float yvel) {
		// Reset the active pointer ID:
		activePointerId = -1;
		final int width = child.getWidth();
		int targetLeft;
		boolean dismiss = false;

		// A fling decides by the sign of its velocity against the allowed direction. With no
		// velocity the view must have moved at least half its width, for example 150 pixels for a
		// view 300 wide.
		if (xvel != 0) {
			boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
			int currentDirection = swipeDismissBehavior.d;
			if (currentDirection == 2) {
				// Any direction may dismiss
				dismiss = true;
			} else if (currentDirection == 0) {
				// We expect a positive X velocity in non-RTL, or a negative one in RTL
				dismiss = isRtl ? xvel < 0 : xvel > 0;
			} else if (currentDirection == 1) {
				// We expect a negative X velocity in non-RTL, or a positive one in RTL
				dismiss = isRtl ? xvel > 0 : xvel < 0;
			}
		} else {
			final int distance = child.getLeft() - originalLeft;
			final int thresholdDistance = Math.round(child.getWidth() * 0.5F);
			dismiss = Math.abs(distance) >= thresholdDistance;
		}

		if (dismiss) {
			final boolean isSwipeToStart;
			// A negative velocity always sends the view left; otherwise the side it was dragged to
			// decides.
			if (xvel < 0) {
				isSwipeToStart = true;
			} else {
				isSwipeToStart = child.getLeft() < originalLeft;
			}
			targetLeft = isSwipeToStart ? originalLeft - width : originalLeft + width;
		} else {
			// Not dismissing, so snap back:
			targetLeft = originalLeft;
		}

		// The TaskRunnable gets the dismiss result and is posted for the next animation frame only
		// when q on the behavior's a returns true.
		if (swipeDismissBehavior.a.q(targetLeft, child.getTop())) {
			child.postOnAnimation(
					new TaskRunnable(swipeDismissBehavior, child, dismiss));
		}
	} // end of method onViewReleased
} // end of class SwipeDismissCallback
