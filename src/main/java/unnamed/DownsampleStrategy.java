/*
 * Picks a scale factor and a sample-size rounding for fitting a source size to a requested size,
 * with strategyType choosing the rule. Type 0 defers to b (type 2) but caps the scale at 1, so it
 * shrinks and never enlarges. Type 1 (d, also DEFAULT) scales to cover both requested sides. Type
 * 2 fits inside them because h is set true. Type 3 (NONE) and any unknown type keep scale 1 and
 * QUALITY rounding.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy$SampleSizeRounding;

public final class DownsampleStrategy {
    public static final DownsampleStrategy b = new DownsampleStrategy(2);
    public static final DownsampleStrategy c = new DownsampleStrategy(0);
    public static final DownsampleStrategy d = new DownsampleStrategy(1);
    public static final DownsampleStrategy NONE = new DownsampleStrategy(3);
    public static final DownsampleStrategy DEFAULT = DownsampleStrategy.d;
    public static final mu0 KEY = mu0.a(DownsampleStrategy.DEFAULT, "com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy");
    public static final boolean h;
    // Selects which scaling rule this instance applies
    public final int strategyType;

    static {
        h = true;
    }

    public DownsampleStrategy(int strategyType) {
        this.strategyType = strategyType;
    }

    public final DownsampleStrategy$SampleSizeRounding getRounding(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
        DownsampleStrategy$SampleSizeRounding rounding = DownsampleStrategy$SampleSizeRounding.QUALITY;
        switch (this.strategyType) {
            case 0:
                // Type 0 takes b's rounding only when the scale actually changes; at exactly 1.0
                // it keeps QUALITY.
                return getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight) != 1.0F ? b.getRounding(sourceWidth, sourceHeight, requestedWidth, requestedHeight) : rounding;
            case 1:
                break;
            case 2:
                if (h) {
                    break;
                }
                rounding = DownsampleStrategy$SampleSizeRounding.MEMORY;
                break;
            default:
                return rounding;
        }
        return rounding;
    }

    public final float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
        float f10 = 1.0F;
        switch (this.strategyType) {
            case 0:
                // Source 200x100 with request 400x400 gives b's min(2.0, 4.0) = 2.0, which the cap
                // turns into 1.0.
                return Math.min(1.0F, b.getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight));
            case 1:
                // The larger ratio makes the result cover both sides: 200x100 into 100x100 gives
                // max(0.5, 1.0) = 1.0.
                return Math.max(((float)requestedWidth) / sourceWidth, ((float)requestedHeight) / sourceHeight);
            case 2:
                if (h) {
                    // The smaller ratio makes the result fit inside both sides: 200x100 into
                    // 100x100 gives min(0.5, 1.0) = 0.5.
                    f10 = Math.min(((float)requestedWidth) / sourceWidth, ((float)requestedHeight) / sourceHeight);
                } else {
                    // Integer ratios are rounded down to a power of two, so 1000x1000 into 300x300
                    // gives v = 3, highestOneBit 2, and scale 0.5; v is 0 when the source is
                    // smaller, and the scale stays 1.
                    int v = Math.max(sourceHeight / requestedHeight, sourceWidth / requestedWidth);
                    if (v != 0) {
                        f10 = 1.0F / Integer.highestOneBit(v);
                    }
                }
                return f10;
            default:
                return 1.0F;
        }
    }
}
