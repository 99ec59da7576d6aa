/*
 * Turns a source object into a DecodeResult by the type chosen at construction: a File, a Bitmap,
 * or a Drawable.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

public final class ResourceLoaderFactory implements ResourceLoader {
    public final int type;

    public ResourceLoaderFactory(int type) {
        this.type = type;
    }

    @Override
    public DecodeResult load(Object source, int width, int height, DecodeOptions options) {
        switch (type) {
            case 0:
                File file = (File) source;
                return new ResourceWrapper(file);
            case 1:
                Bitmap bitmap = (Bitmap) source;
                return new ResourceWrapper(3, bitmap);
            default:
                Drawable drawable = (Drawable) source;
                // Only the Drawable case checks for null and returns null. Since handles always
                // answers true, a source of the wrong class throws ClassCastException.
                return drawable != null ? new DrawableResource(drawable, 1):null;

        }
    }

    @Override
    public boolean handles(Object data, DecodeOptions options) {
        return true;
    }
}
