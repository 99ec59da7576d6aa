/*
 * Seek bar built with the seekBarStyle theme attribute that hands tick-mark loading and drawing to
 * a SeekBarTintHelper, after running a theme check on the context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.obroto.inoreader.R;

public final class TintedSeekBar extends SeekBar {
    //region Fields

    public final SeekBarTintHelper tintHelper;

    //endregion Fields



    public TintedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.seekBarStyle);

        ThemeUtils.checkAppCompatTheme(this, getContext());



        this.tintHelper = new SeekBarTintHelper(this);
        tintHelper.loadFromAttributes(attrs, R.attr.seekBarStyle);
    }



    //region View Methods

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();

        SeekBarTintHelper tintHelper = this.tintHelper;
        View view = tintHelper.view;
        Drawable tickMark = tintHelper.tickMark;
        // Drawable.setState returns true only when the new state changes the drawable's look, so
        // the view is invalidated only then.
        if (tickMark != null && tickMark.isStateful() && tickMark.setState(view.getDrawableState())) {
            view.invalidateDrawable(tickMark);
        }

    }



    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        Drawable tickMark = tintHelper.tickMark;
        if (tickMark != null) {
            // Lets the tick mark skip any state-change animation, as the superclass does for its
            // own drawables.
            tickMark.jumpToCurrentState();
        }

    }



    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Tick marks are drawn after the superclass, so they appear on top of the bar.
        tintHelper.drawTickMarks(canvas);
    }

    //endregion View Methods
}
