/*
 * Reacts to the end or cancellation of a swipe layout's animation. On cancel it puts the top view
 * back at x 0, hides the hidden view and tells each listener the action stopped. On end it runs a
 * short decelerating animation of the offset from startOffset down to 0.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import com.obroto.inoreader.swipelist.SwipeLayout;

import java.util.ArrayList;

public final class SwipeAnimationListener implements Animator.AnimatorListener {
    public final SwipeLayout swipeLayout;
    public final int startOffset;
    public final View hiddenView;
    public final View topView;

    public SwipeAnimationListener(SwipeLayout swipeLayout, int startOffset, View hiddenView, View topView, SwipeLayout layout) {
        this.swipeLayout = swipeLayout;
        this.startOffset = startOffset;
        this.hiddenView = hiddenView;
        this.topView = topView;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.topView.setX(0.0F);
        // 4 is View.INVISIBLE, so the view keeps its layout space.
        this.hiddenView.setVisibility(4);
        ArrayList listeners = this.swipeLayout.listeners;
        // The size is read once, so listeners added during the loop are not called.
        int size = listeners.size();
        int i = 0;
        while (i < size) {
            Object listener = listeners.get(i);
            i++;
            ((SwipeListener) listener).onActionStop();
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Animates the offset back from startOffset to 0
        ValueAnimator offsetAnimator = ValueAnimator.ofInt(this.startOffset, 0);
        // The return runs over 100 ms, and the two listeners attached next are both given this
        // object.
        offsetAnimator.setDuration(100L);
        offsetAnimator.addUpdateListener(new AnimationUpdateListener(5, this));
        offsetAnimator.addListener(new AnimEndListener(2, this));
        // animating is cleared while the follow-up animation is set up, before it starts. The
        // parent, when there is one, is told not to intercept touch events.
        this.swipeLayout.animating = false;
        ViewParent parent = this.swipeLayout.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }

        AnimatorSet set = new AnimatorSet();
        set.play(offsetAnimator);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
