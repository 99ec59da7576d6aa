/*
 * A text view with AppCompat behaviour whose three constructors and onMeasure only pass through to
 * the parent, so it inflates, lays out and measures exactly as AppCompatTextView does.
 */
package com.obroto.inoreader.customViews;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

public class InoTextView extends AppCompatTextView {

    public InoTextView(Context context) {
        super(context);
    }

    public InoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
