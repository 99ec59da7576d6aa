/*
 * A checkbox that can tint its button with colors derived from the current theme. Turning the
 * option on builds a four-state tint list once, caches it and applies it, while turning it off
 * clears the tint. On attach, the tint is applied again if the option is on but no tint is set.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.obroto.inoreader.R;

public final class ThemedCheckBox extends CompatCheckBox {
    // enabled/checked combinations: on+checked, on+unchecked, off+checked, off+unchecked
    public static final int[][] STATES = {new int[]{16842910, 16842912}, new int[]{16842910, -16842912}, new int[]{-16842910, 16842912}, new int[]{-16842910, -16842912}};
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    /**
     * Each color pairs by index with a row of STATES. Enabled and checked uses the activated color
     * at factor 1.0, enabled and unchecked uses onSurface at 0.54, and both disabled states use
     * onSurface at 0.38, each blended with the surface color.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built once and nothing here resets the cache, so later theme changes don't
        // rebuild it.
        if (this.tintList == null) {
            int[] colorControlActivated = new int[4];
            int controlActivated = ToastUtil.resolveColor(this, R.attr.colorControlActivated);
            int onSurface = ToastUtil.resolveColor(this, R.attr.colorOnSurface);
            int surface = ToastUtil.resolveColor(this, R.attr.colorSurface);
            colorControlActivated[0] = ToastUtil.blendColors(1.0f, surface, controlActivated);
            colorControlActivated[1] = ToastUtil.blendColors(0.54f, surface, onSurface);
            colorControlActivated[2] = ToastUtil.blendColors(0.38f, surface, onSurface);
            colorControlActivated[3] = ToastUtil.blendColors(0.38f, surface, onSurface);
            this.tintList = new ColorStateList(STATES, colorControlActivated);
        }
        return this.tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list is applied only when no button tint exists, so a tint already set by other code
        // is kept.
        if (this.useMaterialThemeColors && ViewTintUtils.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            ViewTintUtils.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Clears the tint but keeps the cached list, so turning the option back on reuses it.
            ViewTintUtils.setButtonTintList(this, null);
        }
    }

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
