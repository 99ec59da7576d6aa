/*
 * Paints a filled rectangle in backgroundColor behind every laid-out line, then lets the TextView
 * draw its text on top, so each band is only as wide as its own line.
 */
package com.obroto.inoreader.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that paints a coloured band behind each line of its text, the way a highlighted
 * passage looks in the article.
 */
public class BgColorTextView extends TextView {

    /**
     * Zero, the default, turns the bands off; any other value is used as the paint's ARGB colour.
     */
    public int backgroundColor;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BgColorTextView(Context context) {
        super(context);
    }

    public BgColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null && backgroundColor != 0) {
            paint.setColor(backgroundColor);
            int left = getTotalPaddingLeft();
            int top = getTotalPaddingTop();
            for (int i = 0; i < layout.getLineCount(); i++) {
                // Line bounds from the layout leave out padding, so the total padding offsets move
                // each band into view coordinates.
                canvas.drawRect(left + layout.getLineLeft(i), top + layout.getLineTop(i),
                        left + layout.getLineRight(i), top + layout.getLineBottom(i), paint);
            }
        }
        super.onDraw(canvas);
    }
}
