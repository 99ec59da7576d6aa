/*
 * Keeps an overlay view in the scene root's overlay during a transition animation and takes it out
 * when the animation ends or is cancelled. While the overlay is attached, the startView's
 * save_overlay_view tag points at it; removeOverlay clears the tag and overlayAttached together.
 * Pausing only detaches the view. Resuming re-adds it, or starts the controller if it is still
 * attached.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obroto.inoreader.R;

public final class OverlayTransitionListener extends AnimatorListenerAdapter implements SceneTransitionListener
{
    public final TransitionController controller;
    /**
     * Starts as true and is cleared by removeOverlay, so onCancelled removes the overlay at most
     * once.
     */
    public boolean overlayAttached = true;
    public final ViewGroup sceneRoot;
    public final View overlayView;
    public final View startView;
    
    public OverlayTransitionListener(final TransitionController controller, final ViewGroup sceneRoot, final View overlayView, final View startView) {
        this.controller = controller;
        this.sceneRoot = sceneRoot;
        this.overlayView = overlayView;
        this.startView = startView;
    }
    
    /**
     * The tag is cleared, the view is removed and the flag is reset together, keeping all three
     * consistent.
     */
    public final void removeOverlay() {
        this.startView.setTag(R.id.save_overlay_view, null);
        this.sceneRoot.getOverlay().remove(this.overlayView);
        this.overlayAttached = false;
    }
    
    @Override
    public final void addListener(final SceneTransition transition) {
        transition.addListener(this);
    }
    
    @Override
    public final void removeListener(final SceneTransition transition) {
        throw null;
    }
    
    @Override
    public final void start() {
    }
    
    @Override
    public final void stop() {
    }
    
    @Override
    public final void onStarted(final SceneTransition transition) {
        throw null;
    }
    
    @Override
    public final void onEnded(final SceneTransition transition) {
    }
    
    @Override
    public final void onCancelled(final SceneTransition transition) {
        if (this.overlayAttached) {
            this.removeOverlay();
        }
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.removeOverlay();
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator, final boolean isReverse) {
        // Only a forward run removes the overlay at its end; a reverse run leaves it attached.
        if (!isReverse) {
            this.removeOverlay();
        }
    }
    
    @Override
    public final void onAnimationPause(final Animator animator) {
        // Unlike removeOverlay, this keeps the tag and overlayAttached, so onAnimationResume can
        // restore the view.
        this.sceneRoot.getOverlay().remove(this.overlayView);
    }
    
    @Override
    public final void onAnimationResume(final Animator animator) {
        // A null parent means the pause detached the view, so it is put back. Otherwise the view
        // is still attached and the controller is started.
        if (this.overlayView.getParent() == null) {
            this.sceneRoot.getOverlay().add(this.overlayView);
        }
        else {
            this.controller.start();
        }
    }
    
    @Override
    public final void onAnimationStart(final Animator animator, final boolean isReverse) {
        // A reverse start undoes an earlier removeOverlay by re-attaching the view and recording
        // it in the tag again.
        if (isReverse) {
            this.startView.setTag(R.id.save_overlay_view, this.overlayView);
            this.sceneRoot.getOverlay().add(this.overlayView);
            this.overlayAttached = true;
        }
    }
}
