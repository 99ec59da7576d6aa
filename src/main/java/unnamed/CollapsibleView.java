package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in row of an AnimatedExpandableListView: draws the real child rows of a group stacked one
 * under the other, clipped to its own height, while HeightAnimation grows or shrinks that height.
 */
public final class CollapsibleView extends View {
    public final List<View> views = new ArrayList<>();
    public Drawable divider;
    public int dividerWidth;
    public int dividerHeight;

    public CollapsibleView(Context context) {
        super(context);
    }

    public void setDivider(Drawable divider, int dividerWidth, int dividerHeight) {
        if (divider != null) {
            this.divider = divider;
            this.dividerWidth = dividerWidth;
            this.dividerHeight = dividerHeight;
            divider.setBounds(0, 0, dividerWidth, dividerHeight);
        }
    }

    /**
     * The view must already be measured; it is laid out at its measured size.
     */
    public void addFakeView(View childView) {
        childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
        views.add(childView);
    }

    public void clearViews() {
        views.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (View view : views) {
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (divider != null) {
            divider.setBounds(0, 0, dividerWidth, dividerHeight);
        }
        for (View view : views) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), view.getMeasuredHeight());
            view.draw(canvas);
            canvas.restore();
            if (divider != null) {
                divider.draw(canvas);
                canvas.translate(0, dividerHeight);
            }
            canvas.translate(0, view.getMeasuredHeight());
        }
        canvas.restore();
    }
}
