/*
 * Groups child transitions and passes settings and lifecycle calls on to them. Duration,
 * interpolator, path motion, propagation and sorting go to every current child. Bits in
 * changeFlags record which of the last four were set, so addTransition can apply them to children
 * added later. start either starts all children at once or starts only the first after linking the
 * children in order, and one shared SetListener is attached to every child.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public final class TransitionSet extends BaseTransition {
    public ArrayList children = new ArrayList();
    public boolean playTogether;
    public boolean childrenStarted;
    /**
     * Bits: 1 interpolator, 2 sorting, 4 path motion, 8 propagation; after setInterpolator and
     * setPropagation the value is 9.
     */
    public int changeFlags;
    /**
     * Set to the number of children each time start runs with a non-empty set.
     */
    public int transitionCount;
    private PropagationCallback propagationCallback;

    @Override
    public final void setDuration(long duration) {
        this.duration = duration;
        // A negative duration is stored on the set but is not passed to the children.
        if (duration >= 0L && this.children != null) {
            int size = this.children.size();

            for(int i = 0; i < size; ++i) {
                ((BaseTransition) this.children.get(i)).setDuration(duration);
            }
        }

    }

    @Override
    public final void setPropagation(PropagationCallback callback) {
        this.changeFlags |= 8;
        this.propagationCallback = callback;
        int size = this.children.size();

        for(int i = 0; i < size; ++i) {
            ((BaseTransition) this.children.get(i)).setPropagation(callback);
        }

    }

    @Override
    public final void setInterpolator(TimeInterpolator interpolator) {
        this.changeFlags |= 1;
        if (this.children != null) {
            int size = this.children.size();

            for(int i = 0; i < size; ++i) {
                ((BaseTransition)this.children.get(i)).setInterpolator(interpolator);
            }
        }

        // The set's own interpolator is stored last; addTransition reads it whenever bit 1 is set.
        this.interpolator = interpolator;
    }

    @Override
    public final void setPathMotion(MotionPath motionPath) {
        super.setPathMotion(motionPath);
        this.changeFlags |= 4;
        if (this.children != null) {
            for(int i = 0; i < this.children.size(); ++i) {
                ((BaseTransition)this.children.get(i)).setPathMotion(motionPath);
            }
        }

    }

    @Override
    public final void setSortedChildren() {
        this.changeFlags |= 2;
        int size = this.children.size();

        for(int i = 0; i < size; ++i) {
            ((BaseTransition)this.children.get(i)).setSortedChildren();
        }

    }

    /**
     * Only the set's own delay is stored; createAnimators later adds it to the children's delays.
     */
    @Override
    public final void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    @Override
    public final String toStringWithIndent(String indent) {
        String result = super.toStringWithIndent(indent);

        // Each child is printed on a new line with two more spaces of indent, so nested sets
        // indent further at each level.
        for(int i = 0; i < this.children.size(); ++i) {
            result = TextBuilders.builderOf(result, "\n")
                    .append(((BaseTransition)this.children.get(i)).toStringWithIndent(indent.concat("  ")))
                    .toString();
        }

        return result;
    }

    /**
     * Makes this set the child's parent and applies settings already made: the duration if it is
     * zero or more, and each setting whose bit is on in changeFlags.
     */
    public final void addTransition(BaseTransition transition) {
        this.children.add(transition);
        transition.parent = this;
        long duration = this.duration;
        if (duration >= 0L) {
            transition.setDuration(duration);
        }

        if ((this.changeFlags & 1) != 0) {
            transition.setInterpolator(this.interpolator);
        }

        if ((this.changeFlags & 2) != 0) {
            transition.setSortedChildren();
        }

        if ((this.changeFlags & 4) != 0) {
            transition.setPathMotion(this.pathMotion);
        }

        if ((this.changeFlags & 8) != 0) {
            // Propagation is passed on as the callback stored by setPropagation.
            transition.setPropagation(this.propagationCallback);
        }

    }

    @Override
    public final void cancel() {
        super.cancel();
        int size = this.children.size();

        for(int i = 0; i < size; ++i) {
            ((BaseTransition)this.children.get(i)).cancel();
        }

    }

    @Override
    public final void captureStartValues(TransitionValueSet values) {
        View view = values.view;
        // Start values are captured only when the view is a target of both this set and the child;
        // each child that captures them is added to targetedTransitions.
        if (this.isValidTarget(view)) {
            ArrayList list = this.children;
            int size = list.size();

            for(int i = 0; i < size; ++i) {
                BaseTransition child = (BaseTransition)list.get(i);
                if (child.isValidTarget(view)) {
                    child.captureStartValues(values);
                    values.targetedTransitions.add(child);
                }
            }
        }

    }

    @Override
    public final void pause(TransitionValueSet values) {
        int size = this.children.size();

        for(int i = 0; i < size; ++i) {
            ((BaseTransition)this.children.get(i)).pause(values);
        }

    }

    @Override
    public final void captureEndValues(TransitionValueSet values) {
        View view = values.view;
        // End values are filtered the same way as start values.
        if (this.isValidTarget(view)) {
            ArrayList list = this.children;
            int size = list.size();

            for(int i = 0; i < size; ++i) {
                BaseTransition child = (BaseTransition)list.get(i);
                if (child.isValidTarget(view)) {
                    child.captureEndValues(values);
                    values.targetedTransitions.add(child);
                }
            }
        }

    }

    @Override
    public final BaseTransition clone() {
        // The copy gets a new children list holding a clone of each child, with the copy as
        // parent, so the copy and the original never share the list.
        TransitionSet copy = (TransitionSet)super.clone();
        copy.children = new ArrayList();
        int size = this.children.size();

        for(int i = 0; i < size; ++i) {
            BaseTransition child = ((BaseTransition)this.children.get(i)).clone();
            copy.children.add(child);
            child.parent = copy;
        }

        return copy;
    }

    @Override
    public final void createAnimators(ViewGroup sceneRoot, AccountSettings startValues, AccountSettings endValues, ArrayList startValuesList, ArrayList endValuesList) {
        long startDelay = this.startDelay;
        int size = this.children.size();

        for(int i = 0; i < size; ++i) {
            BaseTransition child = (BaseTransition)this.children.get(i);
            // The set's delay goes to every child when playTogether is true, otherwise only to the
            // first child. Example: set delay 100 and child delay 50 give 150, while a child delay
            // of 0 or less becomes 100.
            if (startDelay > 0L && (this.playTogether || i == 0)) {
                long childStartDelay = child.startDelay;
                if (childStartDelay > 0L) {
                    child.setStartDelay(childStartDelay + startDelay);
                } else {
                    child.setStartDelay(startDelay);
                }
            }

            child.createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        }

    }

    @Override
    public final void initialize(FrameLayout layout) {
        super.initialize(layout);
        int size = this.children.size();

        for(int i = 0; i < size; ++i) {
            ((BaseTransition)this.children.get(i)).initialize(layout);
        }

    }

    @Override
    public final BaseTransition addListener(TransitionListener listener) {
        super.addListener(listener);
        return this;
    }

    @Override
    public final void addTarget(View view) {
        super.addTarget(view);
        int size = this.children.size();

        for(int i = 0; i < size; ++i) {
            ((BaseTransition)this.children.get(i)).addTarget(view);
        }

    }

    @Override
    public final void start() {
        // With no children the set reports start and then end at once, so its listeners still see
        // a complete run.
        if (this.children.isEmpty()) {
            this.notifyStart();
            this.notifyEnd();
        } else {
            // One SetListener owned by this set is attached to every child before any child
            // starts.
            SetListener listener = new SetListener();
            listener.owner = this;
            ArrayList list = this.children;
            int size = list.size();

            for(int i = 0; i < size; ++i) {
                ((BaseTransition)list.get(i)).attachListener(listener);
            }

            this.transitionCount = this.children.size();
            // With playTogether true every child starts here. Otherwise each child except the last
            // gets a SetListener holding the child after it, and only the first child is started:
            // with children A, B and C, A's listener holds B and B's holds C.
            if (this.playTogether) {
                ArrayList all = this.children;
                int count = all.size();

                for(int i = 0; i < count; ++i) {
                    ((BaseTransition)all.get(i)).start();
                }
            } else {
                // chain the children so each one starts after the previous one
                for(int i = 1; i < this.children.size(); ++i) {
                    BaseTransition previous = (BaseTransition) this.children.get(i - 1);
                    BaseTransition next = (BaseTransition) this.children.get(i);
                    previous.attachListener(new SetListener(next));
                }

                BaseTransition first = (BaseTransition)this.children.get(0);
                if (first != null) {
                    first.start();
                    return;
                }
            }

        }
    }
}
