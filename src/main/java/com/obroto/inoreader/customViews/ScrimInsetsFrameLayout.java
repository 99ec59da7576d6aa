package com.obroto.inoreader.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The navigation drawer's frame. MainActivity sizes it through its layout params; the drawer
 * content draws below the status bar on its own.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {
    public ScrimInsetsFrameLayout(Context context) {
        super(context);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
