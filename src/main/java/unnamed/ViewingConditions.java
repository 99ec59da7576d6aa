/*
 * Builds one shared instance k, once, when the class loads, from whitePoint, a 3×3 matrix and a
 * luminance value all read from gs. The constructor only stores its ten values and checks none of
 * them.
 */
package unnamed;

/** A set of viewing conditions. */
public final class ViewingConditions {
  /**
   * Built in the static initializer below; every value in it derives from gs.c, gs.a and gs.S().
   */
  public static final ViewingConditions k;

  static {
    float[] whitePoint = gs.c;
    // 200/π · gs.S() / 100 simplifies to 2·gs.S()/π.
    float adaptingLuminance = (float) (200.0 / Math.PI * gs.S() / 100.0);
    float[][] XYZ_TO_LMS = gs.a;

    float r, g, b, F, c;
    float[] whiteLms = new float[3];

    // Each whiteLms entry is the dot product of whitePoint with one row of XYZ_TO_LMS.
    r = whitePoint[0] * XYZ_TO_LMS[0][0];
    g = whitePoint[1] * XYZ_TO_LMS[0][1];
    b = whitePoint[2] * XYZ_TO_LMS[0][2];
    whiteLms[0] = r + g + b;
    r = whitePoint[0] * XYZ_TO_LMS[1][0];
    g = whitePoint[1] * XYZ_TO_LMS[1][1];
    b = whitePoint[2] * XYZ_TO_LMS[1][2];
    whiteLms[1] = r + g + b;
    r = whitePoint[0] * XYZ_TO_LMS[2][0];
    g = whitePoint[1] * XYZ_TO_LMS[2][1];
    b = whitePoint[2] * XYZ_TO_LMS[2][2];
    whiteLms[2] = r + g + b;

    // c = 1 − exp((−L − 42)/92)/3.6; with L = 0 the exponential is about 0.634, giving c ≈ 0.824,
    // and the trailing factor 1.0 leaves it unchanged.
    c = (1.0f - (1.0f/3.6f) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f)) * 1.0f;
    // Clamped to the range 0–1.
    c = c > 1.0d ? 1.0f : c < 0.0d ? 0.0f : c;
    float chromaticInduction = 0.69f;
    // Each factor blends 100/whiteLms[i] with 1 by c: c = 1 gives 100/whiteLms[i] and c = 0 gives
    // 1.
    float[] rgbFactors = {
            c * (100.0f / whiteLms[0]) + 1.0f - c,
            c * (100.0f / whiteLms[1]) + 1.0f - c,
            c * (100.0f / whiteLms[2]) + 1.0f - c};

    // With k = 1/(5L + 1), F = k⁴·L + 0.1·(1 − k⁴)²·∛(5L); L = 0 gives k = 1 and F = 0.
    float kFactor = 1.0f / (5.0f * adaptingLuminance + 1.0f);
    float kQuad = kFactor * kFactor * kFactor * kFactor;
    F = kQuad * adaptingLuminance + 0.1f * (1.0f - kQuad) * (1.0f - kQuad) * (float) Math.cbrt(5.0 * adaptingLuminance);

    // nPow is gs.S() over whitePoint[1], and nBb = 0.725 / nPow^0.2; that same value is passed
    // twice to the constructor.
    float nPow = gs.S() / whitePoint[1];
    float nBb = 0.725f / (float) Math.pow(nPow, 0.2d);
    float ncBb = nBb;
    // Each channel gives p = (F · factor · whiteLms / 100)^0.42, mapped to 400·p/(p + 27.13).
    float fPow = (float) Math.pow(F * rgbFactors[0] * whiteLms[0] / 100.0, 0.42);
    float fPow42 = (float) Math.pow(F * rgbFactors[1] * whiteLms[1] / 100.0, 0.42);
    float fPow43 = (float) Math.pow(F * rgbFactors[2] * whiteLms[2] / 100.0, 0.42);
    float rgbAFactor0 = 400.0f * fPow / (fPow + 27.13f);
    float rgbAFactor1 = 400.0f * fPow42 / (fPow42 + 27.13f);
    float rgbAFactor2 = 400.0f * fPow43 / (fPow43 + 27.13f);
    // The three responses are weighted 2 : 1 : 0.05 and the sum is scaled by nBb.
    float achromaticResponse0 = (2.0f * rgbAFactor0 + rgbAFactor1 + 0.05f * rgbAFactor2) * nBb;
    // The argument order does not follow the field letters: f gets nPow, a the weighted response,
    // b and c nBb, d 0.69, e 1, g the factor array, h F, i F^0.25 and j √nPow + 1.48.
    k = new ViewingConditions(nPow, achromaticResponse0, ncBb, ncBb, chromaticInduction, 1.0f, rgbFactors, F,
            (float) Math.pow(F, 0.25d), (float) Math.sqrt(nPow) + 1.48f);
  }

  public final float f;
  public final float a;
  public final float b;
  public final float c;
  public final float d;
  public final float e;
  public final float[] g;
  public final float h;
  public final float i;
  public final float j;

  /**
   * Stores the array reference g as given, without copying it.
   */
  public ViewingConditions(float f, float a, float b, float c,
                    float d, float e, float[] g, float h,
                    float i, float j) {
    this.f = f;
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
  }
}
