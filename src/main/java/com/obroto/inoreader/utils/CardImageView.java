package com.obroto.inoreader.utils;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.m6;

public class CardImageView extends m6 {
    /**
     * Layout inflation from XML calls this two-argument constructor.
     */
    public CardImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
