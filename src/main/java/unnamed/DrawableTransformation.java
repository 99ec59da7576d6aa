/*
 * Applies a bitmap transformation to a drawable resource. It draws the drawable into a bitmap from
 * Glide's bitmap pool, runs the wrapped transformation on that bitmap, and wraps the result back
 * as a drawable resource. equals, hashCode and the digest depend only on the wrapped
 * transformation, so isRequired does not change the cache key.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.security.MessageDigest;

public final class DrawableTransformation implements ResourceTransformation {

    public final ResourceTransformation transform;
    /**
     * When true, a drawable that cannot be converted to a bitmap fails with
     * IllegalArgumentException; when false, the original resource is returned unchanged.
     */
    public final boolean isRequired;

    public DrawableTransformation(
        ResourceTransformation transform, boolean isRequired) {
            super();
        this.transform = transform;
        this.isRequired = isRequired;
    }

    @Override
    public final WrappedResource transform(
            Context context, WrappedResource resource, int outWidth, int outHeight) {
        BitmapPool bitmapPool = com.bumptech.glide.a.a(context).c;
        Drawable drawable = (Drawable)resource.get();

        BitmapResource bitmapResource = ToastUtil.drawableToBitmap(
                bitmapPool, drawable, outWidth, outHeight);

        if (bitmapResource != null) {
            WrappedResource transformed = transform.transform(
                    context, bitmapResource, outWidth, outHeight);

            // A different resource coming back means the transformation produced a new bitmap,
            // which is wrapped as a drawable. The same resource coming back means nothing changed,
            // so the intermediate bitmap is recycled and the original drawable resource is
            // returned.
            if (!transformed.equals(bitmapResource)) {
                return new BitmapResource(context.getResources(), transformed);
            } else {
                transformed.recycle();
                return resource;
            }
        } else if (!isRequired) {
            return resource;
        } else {
            SwitchingHelper.throwIllegalArgumentConcat(drawable, " to a Bitmap", "Unable to convert ");
        }
        return null;
    }

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
        transform.updateDigest(messageDigest);
    }

    @Override
    public final boolean equals(Object that) {
        if (that instanceof DrawableTransformation) {
            DrawableTransformation other = (DrawableTransformation) that;
            return transform.equals(other.transform);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return transform.hashCode();
    }
}
