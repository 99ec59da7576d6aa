package unnamed;

import android.view.animation.Animation;

import androidx.appcompat.app.ActionBar;

/**
 * DiscoverFragment's toolbar title fade-out: when it ends the action bar takes the fragment's
 * current toolbar title (a blank " " while the header title shows). kind 2 is the only use.
 */
public final class TitleAnimationListener implements Animation.AnimationListener {
    public final DiscoverFragment fragment;
    public final ActionBar actionBar;
    public final int kind;

    public TitleAnimationListener(DiscoverFragment fragment, ActionBar actionBar, int kind) {
        this.fragment = fragment;
        this.actionBar = actionBar;
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        actionBar.setTitle(fragment.lastToolbarTitle);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
