/*
 * Animation listener tied to a DiscoverCategoriesActivity, where an int chosen at construction
 * selects how each callback behaves.
 */
package unnamed;

import android.view.animation.Animation;

import com.obroto.inoreader.userlanding.DiscoverCategoriesActivity;

public final class CategoriesAnimationListener implements Animation.AnimationListener {
    public final int type;
    public final DiscoverCategoriesActivity activity;

    /**
     * The int is stored as type; onAnimationEnd switches on it, while the start and repeat
     * callbacks read it without acting on it.
     */
    public CategoriesAnimationListener(DiscoverCategoriesActivity discoverCategoriesActivity, int i) {
        this.type = i;
        this.activity = discoverCategoriesActivity;
    }

    private final void hideAnimation(Animation animation) {
    }

    private final void showAnimation(Animation animation) {
    }

    private final void slideInAnimation(Animation animation) {
    }

    private final void slideOutAnimation(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        switch (this.type) {
            case 0:
                throw null;
            default:
                throw null;
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
        int i = this.type;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
        int i = this.type;
    }
}
