/*
 * Glide downsampling strategy selected by mode: scaleFactor compares the ratios k/i and l/j, and
 * sampleSizeRounding chooses QUALITY or MEMORY rounding. Mode 1, shared as SAMPLE_FIT, DEFAULT and
 * KEY's default, takes the larger ratio; mode 2 takes the smaller; mode 0 takes mode 2's factor
 * capped at 1; mode 3 and unknown modes give 1 and QUALITY.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy$SampleSizeRounding;

public final class SampleSizeStrategy {

  public static final SampleSizeStrategy SAMPLE_CENTER;
  public static final SampleSizeStrategy SAMPLE_NONE;

  public final DownsampleStrategy$SampleSizeRounding sampleSizeRounding(int i, int j, int k, int l) {
    int what = mode;
    DownsampleStrategy$SampleSizeRounding back = DownsampleStrategy$SampleSizeRounding.QUALITY;
    switch (what) {
      default:
        return back;
      case 0:
        if (scaleFactor(i, j, k, l) != Float.valueOf(1f)) {
          back = SAMPLE_CENTER.sampleSizeRounding(i, j, k, l);
        }
        return back;

      // Falls through into case 1's return, so with SAMPLING_ENABLED true mode 2 answers QUALITY.
      case 2:
        if (!SAMPLING_ENABLED) {
          back = DownsampleStrategy$SampleSizeRounding.MEMORY;
        }

      case 1:
        return back;
    }
  }

  public final float scaleFactor(int i, int j, int k, int l) {
    float f = 1f;
    switch (mode) {
      default:
        return 1f;

      case 0:
        // A mode 2 factor of 2.0 comes back as 1.0, while 0.25 passes through unchanged.
        return Math.min(1f, SAMPLE_CENTER.scaleFactor(i, j, k, l));

      case 2:
        if (SAMPLING_ENABLED) {
          // For i=4000, j=3000 and k=l=1000 this gives min(0.25, 0.333) = 0.25.
          f = Math.min((float)k / (float)i, (float)l / (float)j);
        } else {
          int max = Math.max(j / l, i / k);
          if (max != 0) {
            f = 1f / Integer.highestOneBit(max);
          }
        }
        return f;

      case 1:
        // The same numbers give max(0.25, 0.333) = 0.333.
        return Math.max((float)k / (float)i, (float)l / (float)j);
    }
  }

  public static final boolean SAMPLING_ENABLED;
  public static final SampleSizeStrategy SAMPLE_FIT;
  public static final SampleSizeStrategy SAMPLE_AT_LEAST;
  public static final SampleSizeStrategy DEFAULT;
  public static final ConfigOption KEY;
  public final int mode;

  static {
    SAMPLE_CENTER = new SampleSizeStrategy(2);
    SAMPLE_NONE = new SampleSizeStrategy(0);
    SAMPLE_FIT = new SampleSizeStrategy(1);
    SAMPLE_AT_LEAST = new SampleSizeStrategy(3);
    DEFAULT = SAMPLE_FIT;
    KEY = ConfigOption.create(DEFAULT, "com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy");
    SAMPLING_ENABLED = true;
  }

  public SampleSizeStrategy(int mode) {
    this.mode = mode;
  }

}
