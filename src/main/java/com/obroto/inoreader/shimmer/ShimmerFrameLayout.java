package com.obroto.inoreader.shimmer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shimmering placeholder frame of com.facebook.shimmer, under the name the app's layouts and
 * code use.
 */
public class ShimmerFrameLayout extends com.facebook.shimmer.ShimmerFrameLayout {

    public ShimmerFrameLayout(Context context) {
        super(context);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
