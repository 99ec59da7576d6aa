/*
 * A single ModelLoader whose mode picks one of three decode paths, with loader and resources read
 * as different types in each mode. Mode 0 wraps another loader's result in a BitmapResource. Mode
 * 1 loads android.resource Uris as drawables and converts them through a bitmap pool. Any other
 * mode decodes an InputStream through a ResourceDecoderGroup, and handles follows the same split.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

public final class MultiTypeDecoder implements ModelLoader {
    public final int mode;
    public final Object loader;
    public final Object resources;

    @Override
    public final WrappedResource load(Object t, int i, int i1, EncodeSource options) throws IOException {
        switch (mode) {
            case 0: {
                // The delegate may return null, which passes straight through instead of being
                // wrapped.
                WrappedResource loaded = ((ModelLoader) loader).load(t, i, i1, options);
                Resources res = (Resources) resources;
                return loaded != null ? new BitmapResource(res, loaded) : null;
            }
            case 1: {
                BitmapResource result = null;
                WrappedResource loaded = ((UriLoader) loader).load((Uri) t, options);
                if (loaded != null) {
                    Drawable drawable = (Drawable) ((DrawableResource) loaded).get();
                    result = ToastUtil.createResource((BitmapPool) resources, drawable, i, i1);
                }
                return result;

            }
            default: {
                InputStream is = (InputStream) t;
                com.bumptech.glide.load.resource.bitmap.a bufferedStream;
                boolean shouldRelease;

                // A stream already of Glide's buffered type is reused and left open. Otherwise a
                // new buffered wrapper backed by the array pool is made, and the finally block
                // calls e() on it afterwards.
                if (is instanceof com.bumptech.glide.load.resource.bitmap.a) {
                    bufferedStream = (com.bumptech.glide.load.resource.bitmap.a) is;
                    shouldRelease = false;
                } else {
                    bufferedStream = new com.bumptech.glide.load.resource.bitmap.a(is, (ArrayPool) this.resources);
                    shouldRelease = true;
                }

                ArrayDeque deque = StreamBuffer.pool;
                StreamBuffer streamBuffer;

                // The shared StreamBuffer pool is a plain ArrayDeque, so poll must hold its lock;
                // an empty pool yields null and a new buffer is made.
                synchronized (deque) {
                    streamBuffer = (StreamBuffer) deque.poll();
                }

                if (streamBuffer == null) {
                    streamBuffer = new StreamBuffer();
                }

                streamBuffer.stream = bufferedStream;

                BufferCallback callback = new BufferCallback(streamBuffer);
                JsObject js = new JsObject(bufferedStream, 5, streamBuffer);

                try {
                    ResourceDecoderGroup group = (ResourceDecoderGroup) this.loader;
                    return group.decode(
                            new EventBuilder(callback, group.diskCache, group.memoryCache),
                            i,
                            i1,
                            options,
                            js
                    );
                } finally {
                    // Runs whether decode returns or throws, so release and the wrapper's e()
                    // happen on every exit.
                    streamBuffer.release();
                    if (shouldRelease) {
                        bufferedStream.e();
                    }
                }
            }


        }
    }

    @Override
    public final boolean handles(Object object, EncodeSource options) {
        switch (mode) {
            case 0:
                return ((ModelLoader) loader).handles(object, options);
            case 1:
                // Only Uris with the android.resource scheme are accepted.
                return "android.resource".equals(((Uri) object).getScheme());
            default:
                // Any InputStream is accepted; another object type throws ClassCastException at
                // this cast.
                InputStream is = (InputStream) object;
                return true;

        }
    }


    public MultiTypeDecoder(Object p1, int p2, Object p3) {
        this.mode = p2;
        this.loader = p1;
        this.resources = p3;
    }

    /**
     * Equivalent to mode 0 through the general constructor, with the arguments in the other order.
     */
    public MultiTypeDecoder(Resources res, ModelLoader loader) {
        mode = 0;
        this.resources = res;
        this.loader = loader;
    }


}
