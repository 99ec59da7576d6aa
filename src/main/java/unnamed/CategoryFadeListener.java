/*
 * Animation listener that fixes the alpha of the activity's title view when an animation ends:
 * fully opaque for index 0 and fully transparent for any other index. Start and repeat events do
 * nothing.
 */
package unnamed;

import android.view.animation.Animation;

import com.obroto.inoreader.userlanding.DiscoverCategoriesActivity;

public final class CategoryFadeListener implements Animation.AnimationListener {
	public final int index;
	public final DiscoverCategoriesActivity activity;

	public CategoryFadeListener(DiscoverCategoriesActivity activity, int index) {
		this.index = index;
		this.activity = activity;
	}

	private final void onRepeatFadeIn(Animation animation) {}

	private final void onRepeatFadeOut(Animation animation) {}

	private final void onStartFadeIn(Animation animation) {}

	private final void onStartFadeOut(Animation animation) {}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Setting alpha on the view itself keeps this value after the view animation's own effect
		// is gone.
		switch (this.index) {
		case 0:
			this.activity.titleView.setAlpha(1.0F);
			return;
		default:
			this.activity.titleView.setAlpha(0.0F);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
