package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.obroto.inoreader.rules.RuleEditActivity;

/**
 * End of a view animation, by kind: 1 the rule editor's menu faded in (RuleEditActivity), 3 the
 * progress overlay faded out (AppUtils2.hideProgress; the overlay stays attached for the next
 * showProgress). The vendored swipe layout's kind 2 (SwipeAnimationListener) stays out of the build.
 */
public final class AnimEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public AnimEndListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.kind) {
            case 1:
                ((RuleEditActivity) this.target).menuLayout.setAlpha(1.0f);
                return;
            default:
                ((View) this.target).setVisibility(View.GONE);
        }
    }
}
