/*
 * Recolours the list's scrollbar thumb lazily at draw time, only on API 29 and later where
 * setVerticalScrollbarThumbDrawable exists.
 */
package com.obroto.inoreader.listviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The app's list view. A non-zero scrollBarColor paints the vertical scrollbar thumb in that
 * colour, with round ends.
 */
public class InoListView extends ListView {

    public int scrollBarColor;
    /**
     * The colour last turned into a thumb drawable; starts at 0, so leaving scrollBarColor at 0
     * builds no drawable.
     */
    private int appliedColor;

    public InoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // Rebuilding only on a change keeps draw from allocating a drawable every frame.
        if (scrollBarColor != appliedColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            float density = getResources().getDisplayMetrics().density;
            GradientDrawable thumb = new GradientDrawable();
            thumb.setColor(scrollBarColor);
            thumb.setCornerRadius(8 * density);
            // Example: at density 2 the thumb is 8 px wide with a 16 px corner radius; -1 leaves
            // the height unset.
            thumb.setSize((int) (4 * density), -1);
            setVerticalScrollbarThumbDrawable(thumb);
            appliedColor = scrollBarColor;
        }
        super.draw(canvas);
    }
}
