package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.obroto.inoreader.listviews.HeaderGridView;

/** Holds a header view and measures it across the whole width of its grid, not one cell. */
public final class FullWidthLayout extends FrameLayout {
    public final HeaderGridView grid;

    public FullWidthLayout(HeaderGridView grid, Context context) {
        super(context);
        this.grid = grid;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
    }
}
