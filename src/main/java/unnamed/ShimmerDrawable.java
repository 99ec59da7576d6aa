/*
 * Draws a gradient sweep over its bounds. updateShader builds a linear or radial gradient from
 * ShimmerConfig, sized either by fixed pixels or as a share of the bounds. draw rotates that
 * shader about the center by the tilt angle and shifts it along an axis chosen by direction and
 * scaled by progress. onBoundsChange caches the bounds, rebuilds the shader and may start the
 * animator.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class ShimmerDrawable extends Drawable {
    public final Paint paint = new Paint();
    public ValueAnimator animator;
    public final IndexedListener animatorListener = new IndexedListener(4, this);
    public ShimmerConfig gradientSpec;
    public final Rect cachedBounds = new Rect();
    public final Matrix shaderMatrix = new Matrix();
    /**
     * Any value of 0 or more pins the sweep position. The default of -1 means progress comes from
     * the animator.
     */
    public float fixedProgress = -1.0F;

    public ShimmerDrawable() {
        paint.setAntiAlias(true);
    }

    @Override
    public final void draw(Canvas canvas) {
        ShimmerConfig fadeSpec = gradientSpec;
        // Nothing is drawn until both a config and a shader exist. A shader needs non-zero bounds
        // and a config.
        if (fadeSpec == null || paint.getShader() == null) {
            return;
        }

        float tanAngle = (float) Math.tan(Math.toRadians(fadeSpec.tiltDegrees));
        Rect bounds = cachedBounds;
        float height = bounds.height();
        // The travel needed to cover the tilted band. For 100×50 bounds at 20° (tan ≈ 0.364), the
        // vertical span is 100×0.364+50 = 86.4 and the horizontal span below is 0.364×50+100 =
        // 118.2.
        float shadowWidth = bounds.width() * tanAngle + height;
        float width = bounds.width();
        float heightOffset = tanAngle * bounds.height() + width;

        float progress = fixedProgress;
        if (progress < 0.0F) {
            ValueAnimator anim = animator;
            // With no animator, progress is 0.
            progress = (anim != null) ? (Float) anim.getAnimatedValue() : 0.0F;
        }

        float translationX = 0.0F;
        float translationY = 0.0F;

        // Directions 1 and 3 move along Y, and 2 moves along X. Direction 0 and any unknown value
        // also move along X, with the signs reversed from direction 2.
        switch (gradientSpec.direction) {
            case 1:
                translationY = ErrorLogger.interpolate(shadowWidth, -shadowWidth, progress, -shadowWidth);
                break;
            case 2:
                translationX = ErrorLogger.interpolate(-heightOffset, heightOffset, progress, heightOffset);
                break;
            case 3:
                translationY = ErrorLogger.interpolate(-shadowWidth, shadowWidth, progress, shadowWidth);
                break;
            case 0:
            default:
                float value = heightOffset;
                translationX = ErrorLogger.interpolate(value, -value, progress, -value);
                break;
        }

        Matrix localMatrix = shaderMatrix;
        localMatrix.reset();
        // preTranslate places the shift before the rotation, so the sweep moves along the tilted
        // axis.
        localMatrix.setRotate(gradientSpec.tiltDegrees, cachedBounds.width() / 2.0F, cachedBounds.height() / 2.0F);
        localMatrix.preTranslate(translationX, translationY);
        paint.getShader().setLocalMatrix(localMatrix);
        canvas.drawRect(cachedBounds, paint);
    }

    /**
     * Alpha and color filters are ignored, so the paint stays as it is.
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        ShimmerConfig spec = gradientSpec;
        // -3 is PixelFormat.TRANSLUCENT, returned when the config uses transparency or alpha.
        // Otherwise -1 is PixelFormat.OPAQUE.
        return (spec != null && (spec.hasTransparency || spec.usesAlpha)) ? -3 : -1;
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        cachedBounds.set(rect);
        updateShader();
        startAnimationIfReady();
    }

    public final void updateShader() {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();

        // With zero-size bounds or no config, the previous shader is left in place.
        if (width == 0 || height == 0 || gradientSpec == null) {
            return;
        }

        int gradientWidth = gradientSpec.fixedWidth;
        // A fixed size of 0 or less falls back to a ratio. For example, widthRatio 0.5 on 200 px
        // gives 100.
        if (gradientWidth <= 0) {
            gradientWidth = Math.round(gradientSpec.widthRatio * width);
        }
        int gradientHeight = gradientSpec.fixedHeight;
        if (gradientHeight <= 0) {
            gradientHeight = Math.round(gradientSpec.heightRatio * height);
        }

        Shader shader = null;
        if (gradientSpec.shape == 1) {
            float centerX = gradientWidth / 2.0F;
            float centerY = gradientHeight / 2.0F;
            // The radius is the larger side divided by √2; 100×60 gives about 70.7.
            float radius = (float) (Math.max(gradientWidth, gradientHeight) / Math.sqrt(2.0));
            shader = new RadialGradient(
                centerX, centerY, radius,
                gradientSpec.colors, gradientSpec.positions, Shader.TileMode.CLAMP
            );
        } else {
            // Vertical directions run the gradient down the Y axis; all others run along X.
            boolean isVertical = gradientSpec.direction == 1 || gradientSpec.direction == 3;
            float endX = isVertical ? 0.0F : gradientWidth;
            float endY = isVertical ? gradientHeight : 0.0F;
            shader = new LinearGradient(0.0F, 0.0F, endX, endY,
                gradientSpec.colors, gradientSpec.positions, Shader.TileMode.CLAMP);
        }

        paint.setShader(shader);
    }

    public final void startAnimationIfReady() {
        // The animator starts only if it exists and is not already running, the config sets
        // autoStart, and a callback is attached.
        if (animator == null || animator.isStarted()) {
            return;
        }
        if (gradientSpec == null) {
            return;
        }
        if (!gradientSpec.autoStart) {
            return;
        }
        if (getCallback() == null) {
            return;
        }
        animator.start();
    }
}
