/*
 * Builds a vertical linear gradient with nine stops, sized to the drawable's height each time the
 * ShapeDrawable asks for a resize.
 */
package unnamed;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public final class FadeGradientFactory extends ShapeDrawable.ShaderFactory {
    @Override
    public final Shader resize(int width, int height) {
        int color0;
        int color1;
        int color2;
        int color3;
        int color4;
        int color5;
        int color6;
        int color7;
        int color8;

        // Only the last argument changes across the stops: 0.5 at the top, falling to 0.12 between
        // stops 0.28 and 0.43, then rising to 0.80 at the bottom.
        color0 = ThemeColors.rgba(16, 14, 26, 0.5f);
        color1 = ThemeColors.rgba(16, 14, 26, 0.31f);
        color2 = ThemeColors.rgba(16, 14, 26, 0.23f);
        color3 = ThemeColors.rgba(16, 14, 26, 0.15f);
        color4 = ThemeColors.rgba(16, 14, 26, 0.12f);
        color5 = ThemeColors.rgba(16, 14, 26, 0.12f);
        color6 = ThemeColors.rgba(16, 14, 26, 0.23f);
        color7 = ThemeColors.rgba(16, 14, 26, 0.60f);
        color8 = ThemeColors.rgba(16, 14, 26, 0.80f);

        // With a non-zero theme only the two top stops change, to 0.9 and 0.5 with all three
        // leading arguments zero; the other seven stay as set above.
        if (ThemeColors.currentTheme != 0) {
            int baseColor100 = 0x0;
            color0 = ThemeColors.rgba(baseColor100, 0, 0, 0.9f);
            color1 = ThemeColors.rgba(baseColor100, 0, 0, 0.5f);
        }
        // Colors and positions pair by index, so both arrays must keep nine entries. x stays 0, so
        // the fade runs from top to bottom.
        return new LinearGradient(0.0f, 0.0f, 0.0f, height, new int[]{color0, color1, color2, color3, color4, color5, color6, color7, color8}, new float[]{0.0f, 0.06f, 0.13f, 0.21f, 0.28f, 0.43f, 0.59f, 0.83f, 1.0f}, Shader.TileMode.REPEAT);
    }
}
