/*
 * A LinearLayout whose height is capped on every measure pass: it converts maxHeightDp to pixels
 * and replaces the parent's height spec with an AT_MOST spec of that size. The width spec passes
 * through unchanged.
 */
package com.obroto.inoreader.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

/**
 * LinearLayout capped at maxHeightDp.
 */
public class MaxHeightLinearLayout extends LinearLayout {

    public int maxHeightDp;

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaxHeightLinearLayout, 0, 0);
        try {
            // Index 0 is the first entry of R.styleable.MaxHeightLinearLayout. If the attribute is missing, the
            // value is 0.
            maxHeightDp = a.getInteger(0, 0);
        } finally {
            // The TypedArray must be recycled even if reading fails, hence the finally block.
            a.recycle();
        }
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        float xdpi = InoReaderApp.appContext.getResources().getDisplayMetrics().xdpi;
        // The conversion scales by xdpi rather than density. With xdpi 320 and maxHeightDp 200,
        // 320 / 160 * 200 gives 400 px. A maxHeightDp of 0 gives an AT_MOST 0 spec, so the layout
        // measures to zero height.
        int maxPx = Math.round(xdpi / DisplayMetrics.DENSITY_DEFAULT * maxHeightDp);
        int cappedSpec = MeasureSpec.makeMeasureSpec(maxPx, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, cappedSpec);
    }

    public void setMaxHeightDp(int maxHeightDp) {
        this.maxHeightDp = maxHeightDp;
        // invalidate only redraws the view; the new cap takes effect on the next measure pass.
        invalidate();
    }
}
