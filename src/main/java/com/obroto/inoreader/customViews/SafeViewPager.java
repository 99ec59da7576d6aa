/*
 * A ViewPager whose layout and measure passes catch IllegalStateException instead of crashing. The
 * exception is logged, and if an adapter is set, a RemoteTaskRunner is posted to this view's
 * message queue to run after the current pass. Other exception types still propagate.
 */
package com.obroto.inoreader.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import unnamed.RemoteTaskRunner;

public class SafeViewPager extends ViewPager {

    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (IllegalStateException e) {
            Log.e("SafeViewPager", "Recovered from ViewPager populate() inconsistency in onLayout", e);
            // With no adapter nothing is posted, so the error is only logged.
            if (getAdapter() != null) post(new RemoteTaskRunner(29, this));
        }
    }

    @Override
    public final void onMeasure(final int w, final int h) {
        try {
            super.onMeasure(w, h);
        } catch (IllegalStateException e) {
            Log.e("SafeViewPager", "Recovered from ViewPager populate() inconsistency in onMeasure", e);
            if (getAdapter() != null) post(new RemoteTaskRunner(29, this));
        }
    }
}
