/*
 * Drives slide animations of a SinglePageActivity's bars from an integer animated value, read as a
 * fraction by dividing it by 100. Kind 0 moves the top bar to y 0, and kind 1 moves it above the
 * top. Any other kind slides and fades the button bar. Each kind clears its bar's tag only when
 * the value reaches exactly 100.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewParent;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.SinglePageActivity;

public final class SlideAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final SinglePageActivity activity;
    public final int kind;
    public final float startValue;

    public SlideAnimatorUpdater(SinglePageActivity activity, float startValue, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.startValue = startValue;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        float footerHeight;
        if (this.kind == 0) {
            Integer val = (Integer) animation.getAnimatedValue();
            float prop = val.intValue() / 100.0f;
            // y moves from startValue at 0 to 0 at 100; with startValue -120, value 50 gives -60.
            this.activity.topBar.setY(this.startValue - (this.startValue * prop));
            if (val.intValue() == 100) {
                this.activity.topBar.setTag(null);
                return;
            }
            return;
        }
        if (this.kind != 1) {
            Integer val2 = (Integer) animation.getAnimatedValue();
            float prop2 = val2.intValue() / 100.0f;
            ViewParent parent = this.activity.buttonBar.getParent();
            float ph = ((View) parent).getHeight();
            // The bar rises from the parent's bottom edge by startValue times the fraction while
            // alpha follows the fraction; at 100 its height is recorded as appState.footerHeight.
            this.activity.buttonBar.setY(ph - (this.startValue * prop2));
            this.activity.buttonBar.setAlpha(prop2);
            if (val2.intValue() == 100) {
                this.activity.buttonBar.setTag(null);
                InoReaderApp.appState.footerHeight = this.activity.buttonBar.getHeight();
                return;
            }
            return;
        }
        if (this.kind == 1) {
            Integer val3 = (Integer) animation.getAnimatedValue();
            float prop3 = val3.intValue() / 100.0f;
            SinglePageActivity singlePageActivity = this.activity;
            float height = singlePageActivity.topBar.getHeight();
            float y = this.startValue;
            // y runs from startValue to minus the bar height; startValue 0, height 80 and value 50
            // give -40.
            singlePageActivity.topBar.setY(y - (prop3 * (height + y)));
            if (val3.intValue() == 100) {
                this.activity.topBar.setTag(null);
            }
        }
    }
}
