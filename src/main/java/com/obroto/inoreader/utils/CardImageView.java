/*
 * Image view for XML layouts, extending AppCompatImageView without changing its behaviour.
 */
package com.obroto.inoreader.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CardImageView extends AppCompatImageView {
    public CardImageView(Context context, AttributeSet attrs) {
        // Zero means no default style attribute is applied.
        super(context, attrs, 0);
    }
}
