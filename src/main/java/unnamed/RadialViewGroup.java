/*
 * A ConstraintLayout base whose background is a shape drawable with every corner at 50% of its
 * size, white by default. Recoloring changes the drawable's fill rather than replacing the
 * background. Adding or removing a child reposts updateRunnable, and subclasses build their views
 * in initViews once inflation finishes.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obroto.inoreader.R;

public abstract class RadialViewGroup extends ConstraintLayout {

    public final ShapeBackgroundDrawable shapeDrawable;

    public final ActionRunnable updateRunnable;
    public int dimension;

    public RadialViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.materialClockStyle);
        LayoutInflater.from(context).inflate(R.layout.material_radial_view_group, this);
        shapeDrawable = new ShapeBackgroundDrawable();
        // On a square view, 50% corners on all four sides give a circle.
        PercentCornerSize cornerSize = new PercentCornerSize(0.5f);
        ShapeAppearanceBuilder builder = shapeDrawable.state.shapeAppearance.toBuilder();
        builder.topLeftCorner = cornerSize;
        builder.topRightCorner = cornerSize;
        builder.bottomRightCorner = cornerSize;
        builder.bottomLeftCorner = cornerSize;
        shapeDrawable.setShapeAppearanceModel(builder.build());
        // -1 is the color int 0xFFFFFFFF, opaque white.
        shapeDrawable.setFillColor(ColorStateList.valueOf(-1));
        setBackground(shapeDrawable);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributes.radialViewGroupAttrs, R.attr.materialClockStyle, 0);
        // Reads the first attribute of the styleable array, giving 0 when it is absent.
        dimension = obtainStyledAttributes.getDimensionPixelSize(0, 0);
        updateRunnable = new ActionRunnable(13, this);
        obtainStyledAttributes.recycle();
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child.getId() == View.NO_ID) {
            // Children without an id get a generated one, since ConstraintLayout constraints refer
            // to views by id.
            child.setId(View.generateViewId());
        }
        // getHandler is null until the view is attached, so nothing is posted before then.
        Handler handler = getHandler();
        if (handler != null) {
            // Removing before posting means several child changes in one frame collapse into a
            // single queued run.
            handler.removeCallbacks(updateRunnable);
            handler.post(updateRunnable);
        }
    }

    public abstract void initViews();

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public final void onViewRemoved(View view) {
        super.onViewRemoved(view);
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
            handler.post(updateRunnable);
        }
    }

    @Override
    public final void setBackgroundColor(int color) {
        // Keeps the rounded shape drawable as the background and changes only its fill.
        shapeDrawable.setFillColor(ColorStateList.valueOf(color));
    }
}
