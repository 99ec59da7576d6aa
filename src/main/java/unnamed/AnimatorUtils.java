/*
 * Builds an ObjectAnimator that drives a typed property along a Path, passing ofObject no
 * TypeConverter.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.util.Property;

public abstract class AnimatorUtils {

    public static <T, V> ObjectAnimator createPathAnimator(T viewTarget, Property<T, V> viewProperty, Path path) {
        return ObjectAnimator.ofObject(viewTarget, viewProperty, null, path);
    }

}
