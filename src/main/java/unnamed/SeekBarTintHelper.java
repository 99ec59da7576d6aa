/*
 * Reads the thumb, the tick mark drawable and the tick tint list and mode from the seekBarStyle
 * attributes. It keeps the tick mark tinted to match, and draws max plus one ticks evenly from the
 * left padding to the right padding. applyTickTint changes the drawable only when a tick mark
 * exists and a tint list or mode was found, and drawTickMarks draws nothing while there is no tick
 * mark or max is at most 1.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.obroto.inoreader.R;

/**
 * Loads, tints and draws the tick marks of a seek bar.
 */
public final class SeekBarTintHelper extends DayLabelFormatter {
    public final TintedSeekBar seekBar;

    public Drawable tickMark;
    public ColorStateList tickTintList = null;
    public PorterDuff.Mode tickTintMode = null;
    public boolean hasTickTint = false;
    public boolean hasTickTintMode = false;

    public SeekBarTintHelper(TintedSeekBar seekBar) {
        super(1, seekBar);
        this.seekBar = seekBar;
    }

    @Override
    public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // The defStyleAttr argument is not used. Both the superclass and this method read from
        // R.attr.seekBarStyle.
        super.loadFromAttributes(attrs, R.attr.seekBarStyle);
        final TintedSeekBar seekBar = this.seekBar;
        final Context context = seekBar.getContext();
        final int[] attrsArray = StyleableIds.SEEK_BAR;

        final PreferenceStore attributes = PreferenceStore.obtainStyled(
                context,
                attrs,
                attrsArray,
                R.attr.seekBarStyle);

        TypedArray tArray = (TypedArray) attributes.typedArray;
        ViewAttributeHelper.saveAttributeDataForStyleable(seekBar,seekBar.getContext(),
                attrsArray,attrs,(TypedArray) attributes.typedArray,R.attr.seekBarStyle);

        final Drawable drawable = attributes.getDrawable(0);
        if (drawable != null) {
            seekBar.setThumb(drawable);
        }

        final Drawable tickDrawable = attributes.getOptionalDrawable(1);
        // Clears the old tick mark's callback so it can no longer ask the seek bar to redraw. The
        // new drawable then gets the bar as its callback.
        if (tickMark != null) {
            tickMark.setCallback(null);
        }
        tickMark = tickDrawable;

        if (tickDrawable != null) {
            tickDrawable.setCallback(seekBar);
            LayoutDirectionUtils.setLayoutDirection(tickDrawable, seekBar.getLayoutDirection());
            if (tickDrawable.isStateful()) {
                tickDrawable.setState(seekBar.getDrawableState());
            }
            // At this point the tint fields still hold values from any earlier load. The call
            // after the tint attributes are read applies the new ones.
            applyTickTint();
        }

        seekBar.invalidate();

        // Index 3 is the tint mode, parsed with -1 as the missing value and the current mode as
        // the fallback.
        if (tArray.hasValue(3)) {
            tickTintMode = TintModeUtils.parseTintMode(tArray.getInt(
                    3, -1), tickTintMode);
            hasTickTintMode = true;
        }

        if (tArray.hasValue(2)) {
            tickTintList = attributes.getColorStateList(2);
            hasTickTint = true;
        }

        // The TypedArray must not be read after recycle, which is why every tArray read comes
        // before it.
        attributes.recycle();

        applyTickTint();
    }

    public final void applyTickTint() {
        if (tickMark != null && (hasTickTint || hasTickTintMode)) {
            // mutate keeps the tint from changing other users of the same drawable.
            tickMark = tickMark.mutate();
            if (hasTickTint) {
                TintCompat.setTintList(tickMark, tickTintList);
            }
            if (hasTickTintMode) {
                TintCompat.setTintMode(tickMark, tickTintMode);
            }
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
        }
    }

    public final void drawTickMarks(Canvas canvas) {
        final Drawable tickMark = this.tickMark;
        if (tickMark != null)  {
            final int count = seekBar.getMax();
            if (count > 1) {
                final int w = tickMark.getIntrinsicWidth();
                final int h = tickMark.getIntrinsicHeight();
                // An intrinsic size of -1 (none) gives a half size of 1, which makes a 2 by 2 px
                // mark. A 9 px wide drawable gives halfW 4, which makes bounds 8 px wide.
                final int halfW = w >= 0 ? w / 2 : 1;
                final int halfH = h >= 0 ? h / 2 : 1;
                tickMark.setBounds(-halfW, -halfH, halfW, halfH);
                // Example: width 500, padding 20 on each side and max 4 gives 460 / 4 = 115. Five
                // ticks are drawn at x = 20, 135, 250, 365 and 480, on the vertical centre from
                // the int division of the height.
                final float spacing = ((float) (seekBar.getWidth() - seekBar.getPaddingLeft()
                        - seekBar.getPaddingRight())) / count;
                final int saveCount = canvas.save();
                canvas.translate((float) seekBar.getPaddingLeft(), seekBar.getHeight() / 2);
                for (int i = 0; i <= count; i++) {
                    tickMark.draw(canvas);
                    canvas.translate(spacing, 0f);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
