/*
 * Quintic ease-out (t−1)^5+1 for every type value; for example, t=0.5 gives 0.96875, t=0 gives 0
 * and t=1 gives 1.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class OutQuintInterpolator implements Interpolator {

    public final int type;

    public OutQuintInterpolator(int type) {
        super();
        this.type = type;
    }

    @Override
    public final float getInterpolation(float t) {
        switch(this.type) {
            default: t--; return t*t*t*t*t + 1;
        }
    }
}
