/*
 * Animation set that keeps a parent view group's transition on a child alive until the wrapped
 * animation has played out, then ends that transition. Construction posts the set to the parent.
 * Each getTransformation call records that a frame happened, and run keeps reposting itself while
 * frames are still being drawn.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

public final class RemoveAfterAnimationSet extends AnimationSet implements Runnable {
    //region Fields

    public final View child;
    public final ViewGroup parent;

    public boolean needsCheck = true;
    public boolean ended;
    public boolean finished;

    //endregion Fields



    public RemoveAfterAnimationSet(Animation animation, ViewGroup parent, View child) {
        // Passing false lets the added animation keep its own interpolator instead of the set's.
        super(false);

        this.parent = parent;
        this.child = child;

        addAnimation(animation);

        parent.post(this);

    }



    @Override
    public boolean getTransformation(long currentTime, Transformation t) {
        needsCheck = true;
        if (ended) {
            // After the end, frames keep being requested until run has called endViewTransition.
            return !finished;
        }
        if (!super.getTransformation(currentTime, t)) {
            ended = true;
            ViewTransitions.onAnimationDone(parent, this);
        }
        return true;
    }



    @Override
    public boolean getTransformation(long currentTime, Transformation t, float scale) {
        needsCheck = true;
        if (ended) {
            return !finished;
        }
        if (!super.getTransformation(currentTime, t, scale)) {
            ended = true;
            ViewTransitions.onAnimationDone(parent, this);
        }
        return true;
    }



    @Override
    public void run() {
        // The transition ends once the animation is over, or when no frame was drawn since the
        // last post. Otherwise the flag is reset and the check repeats on the next post.
        if (ended || !needsCheck) {
            parent.endViewTransition(child);
            finished = true;
        } else {
            needsCheck = false;
            parent.post(this);
        }
    }

}
