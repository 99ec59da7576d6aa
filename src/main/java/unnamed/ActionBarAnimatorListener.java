/*
 * Finishes an action bar show or hide animation by updating the shared controller; the phase given
 * at construction picks the work. Phase 0 resets the content translation, hides the container,
 * clears the running animation, delivers any deferred action-mode destroy and requests insets
 * again. Any other phase only clears the running animation and asks the container for a new
 * layout.
 */
package unnamed;

import android.view.View;

public final class ActionBarAnimatorListener extends BaseSubscriber {

    public final int phase;
    public final ItemWrapper controller;

    public ActionBarAnimatorListener(ItemWrapper controller, int action)
    {
        super();
        this.phase = action;
        this.controller = controller;
    }

    @Override
    public void onLoad()
    {
        switch(this.phase) {
            case 0: {
                // Both translations go back to 0 only when content animations are on and a content
                // view exists; otherwise the views keep whatever offset the animation left.
                if(this.controller.contentAnimationsEnabled) {
                    View contentView = this.controller.contentView;
                    if(contentView != null) {
                        contentView.setTranslationY(0.0f);
                        this.controller.containerView.setTranslationY(0.0f);
                    }
                }

                // 8 is View.GONE, so the hidden container no longer takes layout space.
                this.controller.containerView.setVisibility(8);
                this.controller.containerView.setTransitioning(false);
                this.controller.currentShowAnim = null;
                // The deferred mode and callback are cleared after the call, so the destroy is
                // delivered once; a later animation end finds the callback null and skips it.
                ChoreographerHolder target = this.controller.deferredModeDestroyCallback;
                if(target != null) {
                    target.onDestroyActionMode(this.controller.deferredDestroyActionMode);
                    this.controller.deferredDestroyActionMode = null;
                    this.controller.deferredModeDestroyCallback = null;
                }

                if(this.controller.overlayLayout != null) {
                    InsetsCompat.requestApplyInsets(this.controller.overlayLayout);
                }
                break;
            }

            default: {
                this.controller.currentShowAnim = null;
                this.controller.containerView.requestLayout();
            }

        }
    }
}
