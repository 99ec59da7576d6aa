/*
 * Mutable holder pairing a title and icon URL with a loaded Bitmap and a selection flag.
 */
package com.obroto.inoreader.inotypes;

import android.graphics.Bitmap;

public class Categories {
    public String iconUrl = "";
    public Bitmap image;
    public boolean selected;
    public String title = "";

    public Categories() {
    }
}
