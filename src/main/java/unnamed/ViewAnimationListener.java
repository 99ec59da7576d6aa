/*
 * Sets an ActionBar title when an Animation ends, reading the title from a target object whose
 * type is chosen by kind. The start and repeat callbacks do nothing.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;
import android.view.animation.Animation;

import com.obroto.inoreader.userlanding.DiscoverCategoriesActivity;

public final class ViewAnimationListener implements Animation.AnimationListener {
    public final int kind;
    public final Object target;
    public final ActionBar host;

    /**
     * target is kept as an Object and is cast only in onAnimationEnd, so a wrong kind and target
     * pairing fails only when the animation ends.
     */
    public ViewAnimationListener(Object target, ActionBar host, int kind) {
        this.kind = kind;
        this.target = target;
        this.host = host;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // kind fixes the target's type: 0 ArticlesFragment, 1 DiscoverCategoriesActivity, 2
        // DiscoverFragment, any other DialogContext. A mismatched target throws
        // ClassCastException.
        switch (kind) {
            case 0:
                // The title field is read when the animation ends, not at construction, so a title
                // changed during the animation is the one shown.
                host.setTitle(((ArticlesFragment) target).collapsedTitleText);
                return;
            case 1:
                host.setTitle(((DiscoverCategoriesActivity) target).currentTitle);
                return;
            case 2:
                host.setTitle(((DiscoverFragment) target).lastToolbarTitle);
                return;
            default:
                host.setTitle(((DialogContext) target).currentTitle);
                return;
        }
    }

    /**
     * Only the end of the animation changes the title.
     */
    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    private void onArticlesAnimationStart(Animation animation) {
    }

    private void onArticlesAnimationRepeat(Animation animation) {
    }

    private void onTagListAnimationStart(Animation animation) {
    }

    private void onTagListAnimationRepeat(Animation animation) {
    }

    private void onCategoriesAnimationStart(Animation animation) {
    }

    private void onCategoriesAnimationRepeat(Animation animation) {
    }

    private void onDiscoverAnimationStart(Animation animation) {
    }

    private void onDiscoverAnimationRepeat(Animation animation) {
    }
}
