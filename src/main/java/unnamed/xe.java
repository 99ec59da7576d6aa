/*
 * Wraps either a Bitmap with its we, when kind is 0, or Resources with another WrappedResource,
 * when kind is 1, and answers every WrappedResource call by switching on kind. Kind 0 returns the
 * bitmap itself, sizes it with PoolFactory.getBitmapSize and passes it to recycleBitmap on
 * recycle. Kind 1 forwards sizing, recycling and initialization to the inner resource and exposes
 * its bitmap as a BitmapDrawable.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class xe implements WrappedResource, kd0 {
    public final int kind;
    public final Object payload;
    public final Object delegate;

    /**
     * Returns a new instance wrapping the given bitmap, or null if the bitmap is null.
     *
     * @param bitmapPool The pool the bitmap is returned to on recycle.
     * @param bitmap     The Bitmap to wrap.
     */
    public static xe create(we bitmapPool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            return new xe(bitmapPool, bitmap);
        }
    }

    /**
     * Each argument goes through FloatProperty.checkNotNull with its own message before it is
     * stored. create avoids calling this with a null bitmap by returning null instead.
     */
    public xe(we bitmapPool, Bitmap bitmap) {
        kind = 0;
        FloatProperty.checkNotNull(bitmap, "Bitmap must not be null");
        this.payload = bitmap;
        FloatProperty.checkNotNull(bitmapPool, "BitmapPool must not be null");
        this.delegate = bitmapPool;
    }

    public xe(Resources resources, WrappedResource resource) {
        kind = 1;
        FloatProperty.checkNotNull(resources, "Argument must not be null");
        this.payload = resources;
        FloatProperty.checkNotNull(resource, "Argument must not be null");
        this.delegate = resource;
    }

    @Override
    public final void initialize() {
        switch (kind) {
            case 0:
                ((Bitmap) payload).prepareToDraw();
                break;
            default:
                WrappedResource resource = (WrappedResource) this.delegate;
                // The inner resource is initialized only if it also implements kd0; otherwise
                // nothing happens.
                if (resource instanceof kd0) {
                    ((kd0) resource).initialize();
                }
                break;
        }
    }

    @Override
    public final int getSize() {
        switch (kind) {
            case 0:
                return PoolFactory.getBitmapSize((Bitmap) payload);
            default:
                return ((WrappedResource) this.delegate).getSize();
        }
    }

    @Override
    public final Class getResourceClass() {
        switch (kind) {
            case 0:
                return Bitmap.class;
            default:
                return BitmapDrawable.class;
        }
    }

    @Override
    public final void recycle() {
        switch (kind) {
            case 0:
                ((we) this.delegate).recycleBitmap((Bitmap) payload);
                break;
            default:
                ((WrappedResource) this.delegate).recycle();
                break;
        }
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return (Bitmap) payload;
            default:
                // A new BitmapDrawable is built on every call, and the inner resource's get must
                // return a Bitmap, or the cast fails.
                return new BitmapDrawable((Resources) payload, ((Bitmap) ((WrappedResource) this.delegate).get()));
        }
    }
}
