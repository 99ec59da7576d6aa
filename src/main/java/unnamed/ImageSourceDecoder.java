/*
 * Decodes images into pooled bitmap holders in one of two modes, fixed by the constructor. Kind 0
 * decodes an ImageDecoder.Source with the platform ImageDecoder, sized through a
 * DecodeSizeListener, into a BitmapHolder backed by a new MultiHandler(27) pool. Kind 1 takes an
 * AnimationState2 and wraps its current bitmap with the supplied pool through BitmapHolder.obtain.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import java.io.IOException;

public final class ImageSourceDecoder implements ResourceDecoder {
    public final int kind;
    public final BitmapStore pool;

    public ImageSourceDecoder() {
        this.kind = 0;
        this.pool = new MultiHandler(27);
    }

    public ImageSourceDecoder(BitmapStore bitmapPool) {
        this.kind = 1;
        this.pool = bitmapPool;
    }

    @Override
    public boolean canHandle(Object source, Options options) {
        if (this.kind == 0) {
            SourceChecks.check(source);
            return true;
        }
        // In kind 1, a source that is not an AnimationState2 makes this cast throw
        // ClassCastException rather than return false.
        AnimationState2 gifFrameReader = (AnimationState2) source;
        return true;
    }

    @Override
    public DecodedResource decode(Object animationState, int width, int height, Options options) throws IOException {
        if (this.kind == 0) {
            return decodeSource(
                    (ImageDecoder.Source) animationState, width, height, options);
        } else {
            Bitmap bitmap = ((AnimationState2) animationState).getBitmap();
            return BitmapHolder.obtain(this.pool, bitmap);
        }
    }

    public BitmapHolder decodeSource(ImageDecoder.Source source, int width, int height, Options options) throws IOException {
        Bitmap bitmap = ImageDecoder.decodeBitmap(source, new DecodeSizeListener(width, height, options));
        // Level 2 is Log.VERBOSE, so the decoded size is logged next to the requested size only
        // when that tag allows verbose output.
        if (Log.isLoggable("BitmapImageDecoder", 2)) {
            Log.v("BitmapImageDecoder", "Decoded [" + bitmap.getWidth() + "x" + bitmap.getHeight() + "] for [" + width + "x" + height + "]");
        }
        // The cast relies on the pool being a MultiHandler, as the no-argument constructor makes
        // it.
        return new BitmapHolder((MultiHandler) this.pool, bitmap);
    }
}
