/*
 * Converts between packed ARGB colors and CAM16 appearance values, and holds the result as an
 * immutable set of six floats. a runs the forward model on an sRGB color under the shared
 * ViewingConditions.k. b builds the same kind of object straight from lightness, chroma and hue,
 * with no RGB input. c runs the inverse model back to ARGB under whatever viewing conditions it is
 * given. The linearization step and the fixed matrices come from CamMath and the per-condition
 * factors come from ViewingConditions fields, so a and c use the same constants only when c is
 * passed ViewingConditions.k.
 */
package unnamed;

import android.graphics.Color;

/**
 * CAM16 appearance values of a color.
 */
public final class CamColor {
    // hue in degrees, in the range [0, 360)
    public final float a;
    // CAM16 chroma
    public final float b;
    // CAM16 lightness J
    public final float c;
    // CAM16-UCS J*
    public final float d;
    // CAM16-UCS a*
    public final float e;
    // CAM16-UCS b*
    public final float f;

    /**
     * Return CAM16 parameters derived from the provided sRGB color {@code argb}
     * in the standard viewing conditions.
     */
    public static CamColor a(int argb) {
        ViewingConditions viewingConditions = ViewingConditions.k;

        // Each 0–255 channel is linearized through CamMath before any matrix is applied, because
        // the sRGB-to-XYZ matrix works on linear light.
        float red = CamMath.srgbChannelToLinear(Color.red(argb));
        float green = CamMath.srgbChannelToLinear(Color.green(argb));
        float blue = CamMath.srgbChannelToLinear(Color.blue(argb));

        // Two 3x3 matrix products in a row: linear RGB to XYZ, then XYZ to the cone-like responses
        // rC, gC and bC that the later steps adapt.
        float x = CamMath.SRGB_TO_XYZ[0][0] * red + CamMath.SRGB_TO_XYZ[0][1] * green + CamMath.SRGB_TO_XYZ[0][2] * blue;
        float y = CamMath.SRGB_TO_XYZ[1][0] * red + CamMath.SRGB_TO_XYZ[1][1] * green + CamMath.SRGB_TO_XYZ[1][2] * blue;
        float z = CamMath.SRGB_TO_XYZ[2][0] * red + CamMath.SRGB_TO_XYZ[2][1] * green + CamMath.SRGB_TO_XYZ[2][2] * blue;
        float rC = CamMath.XYZ_TO_LMS[0][0] * x + CamMath.XYZ_TO_LMS[0][1] * y + CamMath.XYZ_TO_LMS[0][2] * z;
        float gC = CamMath.XYZ_TO_LMS[1][0] * x + CamMath.XYZ_TO_LMS[1][1] * y + CamMath.XYZ_TO_LMS[1][2] * z;
        float bC = CamMath.XYZ_TO_LMS[2][0] * x + CamMath.XYZ_TO_LMS[2][1] * y + CamMath.XYZ_TO_LMS[2][2] * z;

        // Discount illuminant.
        float rD = viewingConditions.g[0] * rC;
        float gD = viewingConditions.g[1] * gC;
        float bD = viewingConditions.g[2] * bC;

        // Chromatic adaptation.
        float rAF = (float) Math.pow(Math.abs(rD) * viewingConditions.h / 100.0, 0.42);
        float gAF = (float) Math.pow(Math.abs(gD) * viewingConditions.h / 100.0, 0.42);
        float bAF = (float) Math.pow(Math.abs(bD) * viewingConditions.h / 100.0, 0.42);
        // The compression 400·F/(F+27.13) saturates toward 400 as F grows. signum restores the
        // sign that Math.abs removed, so a negative response stays negative. Example: F = 27.13
        // gives 400·27.13/54.26 = 200.
        float rA = Math.signum(rD) * 400.0f * rAF / (rAF + 27.13f);
        float gA = Math.signum(gD) * 400.0f * gAF / (gAF + 27.13f);
        float bA = Math.signum(bD) * 400.0f * bAF / (bAF + 27.13f);

        // redness-greenness
        float a = (float) (gA * -12.0 + rA * 11.0 + bA) / 11.0f;
        // yellowness-blueness
        float b = (float) (rA + gA - bA * 2.0) / 9.0f;

        // auxiliary components
        float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
        // u and p2 are reused below: p2 feeds the achromatic response and u sits in the
        // denominator of t.
        float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;

        // hue
        float atan2 = (float) Math.atan2(b, a);
        // atan2 returns radians in [-π, π], so the degrees fall in [-180, 180] before the wrap.
        // For example, -90 becomes 270, which keeps hue in [0, 360).
        float atanDegrees = atan2 * 180.0f / 3.1415927f;
        float hue =
                atanDegrees < 0
                        ? atanDegrees + 360.0f
                        : atanDegrees >= 360 ? atanDegrees - 360.0f : atanDegrees;
        // Radians are kept for splitting M* into a* and b* at the end.
        float hueRadians = hue * 3.1415927f / 180.0f;

        // achromatic response to color
        float ac = p2 * viewingConditions.b;

        // CAM16 lightness
        float j =
                100.0f
                        * (float)
                        Math.pow(ac / viewingConditions.a, viewingConditions.d * viewingConditions.j);
        Math.sqrt(j / 100.0f);

        // CAM16 chroma
        float huePrime = (hue < 20.14) ? hue + 360 : hue;
        float eHue = 0.25f * (float) (Math.cos(huePrime * 3.141592653589793 / 180.0 + 2.0) + 3.8);
        float p1 =
                eHue
                        * 3846.1538f
                        * viewingConditions.e
                        * viewingConditions.c;
        // t grows with the opponent magnitude sqrt(a²+b²) and shrinks as u grows. A gray with a =
        // b = 0 gives t = 0, then alpha = 0 and chroma 0.
        float t = p1 * (float) Math.sqrt(a * a + b * b) / (u + 0.305f);
        float alpha =
                (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.f), 0.73) * (float) Math.pow(t, 0.9);
        float c = alpha * (float) Math.sqrt(j / 100.0);
        Math.sqrt(alpha * viewingConditions.d / (viewingConditions.a + 4.0f));

        // CAM16-UCS components
        float jstar = (1.7f * j) / (1.0f + 0.007f * j);
        // M* is a logarithm of colorfulness, which is chroma times field i of the conditions.
        // Chroma 0 gives M* = log(1) = 0, and therefore a* = b* = 0.
        float mstar = (float) Math.log(viewingConditions.i * c * 0.0228f + 1.0f) * 43.85965f;
        float astar = mstar * (float) Math.cos(hueRadians);
        float bstar = mstar * (float) Math.sin(hueRadians);

        // The argument order matches the constructor: hue, chroma, J, J*, a*, b*.
        return new CamColor(hue, c, j, jstar, astar, bstar);
    }

    /**
     * CAM16 color from CAM16 lightness J, CAM16 chroma and CAM16 hue,
     * in the standard viewing conditions.
     */
    public static CamColor b(float j, float chroma, float hue) {
        ViewingConditions viewingConditions = ViewingConditions.k;
        float surround = viewingConditions.d;
        double jRatio = j / 100.0;
        Math.sqrt(jRatio);
        float awPlusFour = viewingConditions.a + 4.0f;

        // Colorfulness is chroma times field i of the shared conditions, the same product a uses
        // before its UCS step. For equal J, chroma and hue, this method yields the same J*, a* and
        // b* as a.
        float m = chroma * viewingConditions.i;
        Math.sqrt(chroma / (float) Math.sqrt(jRatio) * surround / awPlusFour);

        // CAM16-UCS components
        float mstar = (float) Math.log(m * 0.0228 + 1.0) * 43.85965f;
        // hue is taken in degrees and is not wrapped. A value outside [0, 360) is stored as given,
        // while cos and sin still give the matching a* and b*.
        double hueRadians = 3.1415927f * hue / 180.0f;
        float astar = mstar * (float) Math.cos(hueRadians);
        float bstar = mstar * (float) Math.sin(hueRadians);

        return new CamColor(hue, chroma, j, 1.7f * j / (0.007f * j + 1.0f), astar, bstar);
    }

    /**
     * Return ARGB representation of color, assuming the color was viewed in
     * the given viewing conditions.
     */
    public final int c(ViewingConditions viewingConditions) {
        // Zero chroma or zero J forces alpha to 0, which avoids dividing by sqrt(0) when J is 0.
        // Chroma 0 then leads to t = 0, gamma = 0 and a neutral color.
        float alpha =
                (this.b == 0.0 || this.c == 0.0) ? 0.0f : this.b / (float) Math.sqrt(this.c / 100.0);

        // Inverts alpha = k·t^0.9 from a: it divides by the same k and raises the result to 1/0.9
        // ≈ 1.111.
        float t =
                (float)
                        Math.pow(
                                alpha / Math.pow(1.64 - Math.pow(0.29, viewingConditions.f), 0.73),
                                1.1111111111111112);
        float hRad = this.a * 3.1415927f / 180.0f;

        float eHue = 0.25f * (float) (Math.cos(hRad + 2.0) + 3.8);
        // Recovers the achromatic response by inverting the power that a applies to get J, using
        // the exponent 1/(d·j) from the conditions' fields.
        float ac =
                viewingConditions.a
                        * (float)
                        Math.pow(this.c / 100.0, 1.0 / viewingConditions.d / viewingConditions.j);
        float p1 =
                eHue * 3846.1538f * viewingConditions.e * viewingConditions.c;
        float p2 = (ac / viewingConditions.b);

        float hSin = (float) Math.sin(hRad);
        float hCos = (float) Math.cos(hRad);

        // gamma is the opponent magnitude solved from t, p1 and p2. a and b split it by hue, and
        // the three linear combinations below turn p2, a and b back into compressed channel
        // responses.
        float gamma = 23.0f * (p2 + 0.305f) * t / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
        float a = gamma * hCos;
        float b = gamma * hSin;
        float rA = (460.0f * p2 + 451.0f * a + 288.0f * b) / 1403.0f;
        float gA = (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f;
        float bA = (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f;

        // Inverts the 400·F/(F+27.13) compression: F = 27.13|x|/(400−|x|), raised to 1/0.42 ≈
        // 2.381. When |x| exceeds 400 the quotient is negative, and Math.max turns it into 0 so
        // pow never gets a negative base.
        float rCBase = (float) Math.max(0, (27.13 * Math.abs(rA)) / (400.0 - Math.abs(rA)));
        float rC = Math.signum(rA) * (100.0f / viewingConditions.h) * (float) Math.pow(rCBase, 2.380952380952381);
        float gCBase = (float) Math.max(0, (27.13 * Math.abs(gA)) / (400.0 - Math.abs(gA)));
        float gC = Math.signum(gA) * (100.0f / viewingConditions.h) * (float) Math.pow(gCBase, 2.380952380952381);
        float bCBase = (float) Math.max(0, (27.13 * Math.abs(bA)) / (400.0 - Math.abs(bA)));
        float bC = Math.signum(bA) * (100.0f / viewingConditions.h) * (float) Math.pow(bCBase, 2.380952380952381);
        // Dividing by g undoes the per-channel multiplication from a's illuminant step.
        float rF = rC / viewingConditions.g[0];
        float gF = gC / viewingConditions.g[1];
        float bF = bC / viewingConditions.g[2];

        float x = CamMath.LMS_TO_XYZ[0][0] * rF + CamMath.LMS_TO_XYZ[0][1] * gF + CamMath.LMS_TO_XYZ[0][2] * bF;
        float y = CamMath.LMS_TO_XYZ[1][0] * rF + CamMath.LMS_TO_XYZ[1][1] * gF + CamMath.LMS_TO_XYZ[1][2] * bF;
        float z = CamMath.LMS_TO_XYZ[2][0] * rF + CamMath.LMS_TO_XYZ[2][1] * gF + CamMath.LMS_TO_XYZ[2][2] * bF;

        return ColorConversions.xyzToArgb(x, y, z);
    }

    public CamColor(
            float hue,
            float chroma,
            float j,
            float jstar,
            float astar,
            float bstar) {
        this.a = hue;
        this.b = chroma;
        this.c = j;
        this.d = jstar;
        this.e = astar;
        this.f = bstar;
    }
}
