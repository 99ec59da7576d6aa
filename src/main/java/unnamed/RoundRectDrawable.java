/*
 * Drawable constant state that pairs a shape appearance with a RectF and produces
 * CutoutShapeDrawable instances bound to itself. The copy constructor shares the same RectF
 * reference.
 */
package unnamed;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class RoundRectDrawable extends ShapeDrawableState {
    public final RectF rect;

    @Override
    public final Drawable newDrawable() {
        CutoutShapeDrawable roundedBitmapDrawable = new CutoutShapeDrawable(this);
        // The new drawable is bound to this state so later newDrawable calls and state copies stay
        // linked.
        roundedBitmapDrawable.drawableState = this;
        // Invalidates so the drawable redraws using the bound state.
        roundedBitmapDrawable.invalidateSelf();
        return roundedBitmapDrawable;
    }

    public RoundRectDrawable(ShapeAppearance shapeAppearance, RectF rectF) {
        super(shapeAppearance);
        this.rect = rectF;
    }

    public RoundRectDrawable(RoundRectDrawable other) {
        super(other);
        // Only the reference is copied, so changes to the rectangle show in both states.
        this.rect = other.rect;
    }
}
