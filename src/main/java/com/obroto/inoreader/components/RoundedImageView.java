package com.obroto.inoreader.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded (or oval) image view of com.makeramen:roundedimageview, under the name the app's
 * layouts and code use.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
