/*
 * Sets four AnimatedView objects for a toggle animation according to the toggle State. applyState
 * moves all four to one shared eased value. applyStateInterpolation divides progress into segments
 * at 0.251, 0.502 and 0.75. Each segment recurses to rebuild the pose at the previous boundary and
 * then applies its own step. interpolate is the identity.
 */
package unnamed;

import com.obroto.inoreader.jellytogglebutton.EaseTypes.EaseType;
import com.obroto.inoreader.jellytogglebutton.State;

public class JellyToggleEase extends ToggleEaseBase {
    @Override
    public final float interpolate(final float n) {
        return n;
    }

    /**
     * Left to right: easing starts once n3 passes 0.251 and covers the remaining 0.749. For
     * example, n3 = 0.6255 gives (0.6255 - 0.251) / 0.749 = 0.5 before easing; the eased value is
     * scaled by n and passed through clampToRange with n.
     */
    @Override
    public final void applyState(final AnimatedView animatedView, final AnimatedView animatedView2, final AnimatedView animatedView3, final AnimatedView animatedView4, final float n, final float n2, final float n3, final State state, final EaseType easeType) {
        if (state.equals(State.LEFT_TO_RIGHT)) {
            final float clampToRange = MathUtil.clampToRange(easeType.ease((n3 - 0.251f) / 0.749f) * n, n);
            animatedView.setValue(clampToRange);
            animatedView2.setValue(clampToRange);
            animatedView3.setValue(clampToRange);
            animatedView4.setValue(clampToRange);
            return;
        }
        // Right to left mirrors this by using 1 - n3 and subtracting the result from n + n2.
        if (state.equals(State.RIGHT_TO_LEFT)) {
            final float clampToRange2 = n + n2 - MathUtil.clampToRange(easeType.ease((1.0f - n3 - 0.251f) / 0.749f) * n, n);
            animatedView.setValue(clampToRange2);
            animatedView2.setValue(clampToRange2);
            animatedView3.setValue(clampToRange2);
            animatedView4.setValue(clampToRange2);
            return;
        }
        if (state.equals(State.LEFT)) {
            animatedView.setValue(0.0f);
            animatedView2.setValue(0.0f);
            animatedView3.setValue(0.0f);
            animatedView4.setValue(0.0f);
            return;
        }
        if (state.equals(State.RIGHT)) {
            animatedView.setValue(n);
            animatedView2.setValue(n);
            animatedView3.setValue(n);
            animatedView4.setValue(n);
        }
    }

    /**
     * In the first left-to-right segment, views 1 to 3 are set to n times the segment fraction,
     * and view 4 is not touched. Example: n = 100 and n5 = 0.1255 give a fraction of 0.5, so the
     * set value is 50, and addValue receives -12.5 for view 1 and +12.5 for view 3.
     */
    @Override
    public final void applyStateInterpolation(final AnimatedView animatedView, final AnimatedView animatedView2, final AnimatedView animatedView3, final AnimatedView animatedView4, final float n, final float n2, final float n3, final float n4, final float n5, final State state) {
        if (state.equals(State.LEFT_TO_RIGHT)) {
            if (0.0f <= n5 && n5 <= 0.251f) {
                final float c = n * (n5 - 0.0f) / 0.251f;
                animatedView.setValue(c);
                animatedView2.setValue(c);
                animatedView3.setValue(c);
                animatedView.addValue((-n / 4.0f) * (n5 - 0.0f) / 0.251f);
                animatedView3.addValue((n / 4.0f) * (n5 - 0.0f) / 0.251f);
                return;
            }
            // Each later segment first recurses with n5 set to the previous boundary and then
            // steps view 4 from that boundary. The recursion ends in the first segment, so it is
            // at most three calls deep.
            if (0.251f < n5 && n5 <= 0.502f) {
                this.applyStateInterpolation(animatedView, animatedView2, animatedView3, animatedView4, n, n2, n3, n4, 0.251f, state);
                ErrorLogger.interpolateSegment(n5, 0.251f, n * 1.0f / 4.0f, 0.251f, animatedView4);
                return;
            }
            if (0.502f < n5 && n5 <= 0.75f) {
                this.applyStateInterpolation(animatedView, animatedView2, animatedView3, animatedView4, n, n2, n3, n4, 0.502f, state);
                // 0.24800003f is the float width of the segment from 0.502 to 0.75, matching the
                // width 0.251 used in the segment before it.
                ErrorLogger.interpolateSegment(n5, 0.502f, n * 1.0f / 4.0f, 0.24800003f, animatedView4);
                return;
            }
            if (0.75f < n5 && n5 <= 1.0f) {
                this.applyStateInterpolation(animatedView, animatedView2, animatedView3, animatedView4, n, n2, n3, n4, 0.75f, state);
                animatedView.addValue(ErrorLogger.interpolateCurve(n * 2.0f / 4.0f, n5 - 0.75f, 0.25f, animatedView4, n, 4.0f, n5 - 0.75f, 0.25f));
                animatedView3.addValue((-n / 4.0f) * (n5 - 0.75f) / 0.25f);
            }
        }
        else if (state.equals(State.RIGHT_TO_LEFT)) {
            // Runs the same segments on n6 = 1 - n5, with view 2 taking view 4's part and the
            // offsets negated. The recursive calls pass 1 minus the boundary (0.749, 0.49800003,
            // 0.25), because the callee flips the value again; for example, 0.749 becomes n6 =
            // 0.251.
            final float n6 = 1.0f - n5;
            if (0.0f <= n6 && n6 <= 0.251f) {
                final float n7 = -n;
                final float c2 = n7 * (n6 - 0.0f) / 0.251f;
                animatedView.setValue(c2);
                animatedView4.setValue(c2);
                animatedView3.setValue(c2);
                animatedView.addValue((n7 / 4.0f) * (n6 - 0.0f) / 0.251f);
                animatedView3.addValue((n / 4.0f) * (n6 - 0.0f) / 0.251f);
                return;
            }
            if (0.251f < n6 && n6 <= 0.502f) {
                this.applyStateInterpolation(animatedView, animatedView2, animatedView3, animatedView4, n, n2, n3, n4, 0.749f, state);
                ErrorLogger.interpolateSegment(n6, 0.251f, -n * 1.0f / 4.0f, 0.251f, animatedView2);
                return;
            }
            if (0.502f < n6 && n6 <= 0.75f) {
                this.applyStateInterpolation(animatedView, animatedView2, animatedView3, animatedView4, n, n2, n3, n4, 0.49800003f, state);
                ErrorLogger.interpolateSegment(n6, 0.502f, -n * 1.0f / 4.0f, 0.24800003f, animatedView2);
                return;
            }
            if (0.75f < n6 && n6 <= 1.0f) {
                this.applyStateInterpolation(animatedView, animatedView2, animatedView3, animatedView4, n, n2, n3, n4, 0.25f, state);
                animatedView.addValue(ErrorLogger.interpolateCurve(-n * 2.0f / 4.0f, n6 - 0.75f, 0.25f, animatedView2, n, 4.0f, n6 - 0.75f, 0.25f));
                animatedView3.addValue((-n / 4.0f) * (n6 - 0.75f) / 0.25f);
            }
        }
        else if (!state.equals(State.LEFT) && state.equals(State.RIGHT)) {
            animatedView.setValue(n);
            animatedView2.setValue(n);
            animatedView3.setValue(n);
            animatedView4.setValue(n);
        }
    }
}
