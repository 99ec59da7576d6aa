/*
 * A smooth scroller whose behaviour is fixed by the constructor that built it. The context-only
 * constructor sets mode 1, which only changes the speed to 100 divided by densityDpi. The
 * layout-manager constructor sets mode 0, which makes both make-visible distances zero and returns
 * a null scroll vector. Every other case defers to the parent scroller.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends LinearScroller {
    /**
     * Set once per instance by the constructor; only 0 and 1 are ever assigned.
     */
    public final int mode;

    public CarouselSmoothScroller(Context context) {
        super(context);
        this.mode = 1;
    }

    @Override // unnamed.LinearScroller
    public int dxToMakeVisible(View view, int i) {
        switch (this.mode) {
            case 0:
                return 0;
            default:
                return super.dxToMakeVisible(view, i);
        }
    }

    @Override // unnamed.LinearScroller
    public int dyToMakeVisible(View view, int i) {
        switch (this.mode) {
            case 0:
                return 0;
            default:
                return super.dyToMakeVisible(view, i);
        }
    }

    @Override // unnamed.LinearScroller
    public float speedPerPixel(DisplayMetrics displayMetrics) {
        switch (this.mode) {
            case 1:
                // At 160 dpi this gives 100 / 160 = 0.625; a denser screen gives a smaller value.
                return 100.0f / displayMetrics.densityDpi;
            default:
                return super.speedPerPixel(displayMetrics);
        }
    }

    @Override // unnamed.LinearScroller
    public PointF scrollVectorForPosition(int i) {
        switch (this.mode) {
            case 0:
                return null;
            default:
                return super.scrollVectorForPosition(i);
        }
    }

    public CarouselSmoothScroller(CarouselLayoutManager carouselLayoutManager, Context context) {
        super(context);
        this.mode = 0;
    }
}
