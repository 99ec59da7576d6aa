/*
 * Wraps a decoded resource and answers size, class, value and recycling by kind: 0 is an
 * AnimatedImageDrawable, 1 a byte array, 2 any object, and other values a Bitmap. The byte[] and
 * Object constructors set kinds 1 and 2 and run Preconditions.checkNotNull on the argument; the
 * two-argument constructor takes kind and value as given, with no check.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

public final class ResourceWrapper implements DecodedResource {

    public final Object value;
    public final int kind;

    public ResourceWrapper(byte[] bytes) {
        this.kind = 1;
        Preconditions.checkNotNull(bytes, "Argument must not be null");
        this.value = bytes;
    }

    public ResourceWrapper(Object obj) {
        this.kind = 2;
        Preconditions.checkNotNull(obj, "Argument must not be null");
        this.value = obj;
    }

    public ResourceWrapper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final int getSize() {
        switch (kind) {
            case 0:
                    // Estimated as width × height × bytes per ARGB_8888 pixel × 2; at 4 bytes per
                    // pixel, a 100×50 drawable counts as 40,000.
                    int intrinsicWidth = ((AnimatedImageDrawable) value).getIntrinsicWidth() * ((AnimatedImageDrawable) value).getIntrinsicHeight();
                    return ImageUtils.bytesPerPixel(Bitmap.Config.ARGB_8888) * intrinsicWidth * 2;
            case 1:
                    return ((byte[])value).length;
            case 2:
                    // Kind 2 always reports a size of 1, whatever it holds.
                    return 1;
            default:
                    return ImageUtils.bitmapByteSize((Bitmap)value);
        }
    }

    @Override
    public final Class getResourceClass() {
        switch (kind) {
            case 0:
                    return Drawable.class;
            case 1:
                    return byte[].class;
            case 2:
                    // Kind 2 reports the runtime class of the wrapped value rather than a fixed
                    // class.
                    return value.getClass();
            default:
                    return Bitmap.class;
        }
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                    return (AnimatedImageDrawable) value;
            case 1:
                    return (byte[]) value;
            case 2:
                    return value;
            default:
                    return (Bitmap) value;
        }
    }

    @Override
    public final void recycle() {
        // Only kind 0 releases anything: its animation is stopped and its callbacks are cleared;
        // every other kind returns without doing anything.
        switch (kind) {
            case 0:
                    ((AnimatedImageDrawable) value).stop();
                    ((AnimatedImageDrawable) value).clearAnimationCallbacks();
                    return;
            default:
                    return;
         }
    }

}
