/*
 * Forwards refresh and load-more callbacks from a SwipeToLoadLayout to its target view, but only
 * when the target implements the matching interface and the layout's state allows it. Show and
 * hide calls pass through only in state 0, and they also toggle the target's visibility. State
 * changes pass only when the state is above 0, and dismiss passes only when StringUtils.isActive
 * accepts the state. onReset is forwarded in every state. The layout's startable is started on
 * hide and stopped on forwardReset in state 3.
 */
package unnamed;

import android.view.View;

import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;

public final class LayoutTargetDelegate implements ToggleCallbacks, LoadMoreListener2 {
    public final SwipeToLoadLayout layout;

    public LayoutTargetDelegate(SwipeToLoadLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onShow() {
        final SwipeToLoadLayout layout = this.layout;
        final View target = layout.target;
        if (target instanceof ToggleCallbacks) {
            if (layout.state == 0) {
                ((ToggleCallbacks) target).onShow();
                // The target is hidden after it has handled onShow; onHide reverses this order,
                // making it visible before forwarding.
                layout.target.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHide() {
        final SwipeToLoadLayout layout = this.layout;
        final View target = layout.target;
        if (target instanceof ToggleCallbacks) {
            if (layout.state == 0) {
                target.setVisibility(View.VISIBLE);
                ((ToggleCallbacks) layout.target).onHide();

            }
        }
        // The startable is started on every hide, whatever the state or the target type.
        final Startable startable = layout.startable;
        if (startable != null) {
            startable.start();
        }
    }

    @Override
    public void onReset() {
        final SwipeToLoadLayout layout = this.layout;
        final View target = layout.target;
        if (target instanceof ToggleCallbacks) {
            ((ToggleCallbacks) target).onReset();
        }
    }

    @Override
    public void onStateChanged(final int oldState, final boolean manual, final boolean caused) {
        final SwipeToLoadLayout layout = this.layout;
        final View target = layout.target;
        if (target instanceof ToggleCallbacks) {
            if (layout.state > 0) {
                // Visibility is restored before forwarding, because onShow may have left the
                // target GONE.
                if (target.getVisibility() != View.VISIBLE) {
                    layout.target.setVisibility(View.VISIBLE);
                }

                ((ToggleCallbacks) layout.target).onStateChanged(oldState, manual, caused);

            }
        }
    }

    @Override
    public void onDismiss() {
        final SwipeToLoadLayout layout = this.layout;
        final View target = layout.target;
        if (target instanceof ToggleCallbacks) {
            if (StringUtils.isActive(layout.state)) {
                ((ToggleCallbacks) layout.target).onDismiss();
            }
        }
    }

    @Override
    public void forwardReset() {
        final SwipeToLoadLayout layout = this.layout;
        final View target = layout.target;
        if (target != null) {
            // Only state 3 forwards the reset and stops the startable; in every other state
            // neither happens.
            if (layout.state == 3) {

                if (target instanceof LoadMoreListener2) {

                    ((LoadMoreListener2) target).forwardReset();

                }

                final Startable startable = layout.startable;
                if (startable != null) {
                    startable.stop();
                }

            }
        }
    }
}
