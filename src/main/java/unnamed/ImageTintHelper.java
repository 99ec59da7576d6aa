/*
 * Static pass-throughs to ImageView's image tint list and tint mode getters and setters. These
 * ImageView methods exist from Android API level 21, so callers must run on that level or above.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public abstract class ImageTintHelper {
    public static ColorStateList getTintList(ImageView imageVw) {
        return imageVw.getImageTintList();
    }

    public static PorterDuff.Mode getTintMode(ImageView imageVw) {
        return imageVw.getImageTintMode();
    }

    public static void setTintList(ImageView imageVw, ColorStateList tint) {
        imageVw.setImageTintList(tint);
    }

    public static void setTintMode(ImageView imageVw, PorterDuff.Mode mode) {
        imageVw.setImageTintMode(mode);
    }
}
