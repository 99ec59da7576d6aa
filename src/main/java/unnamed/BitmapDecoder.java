/*
 * Turns two kinds of source into BitmapResource objects through the ResourceDecoder interface, and
 * the constructor that ran fixes the mode. The no-arg constructor sets mode 0, which decodes an
 * ImageDecoder.Source at the requested size and wraps the result with a LoadMoreListener built
 * with 27. The pool constructor sets mode 1, which takes the bitmap a ResultUtils source already
 * holds and wraps it through BitmapResource.obtain with that pool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import java.io.IOException;

public final class BitmapDecoder implements ResourceDecoder {
    public final int index;
    public final BitmapPool handler;

    public BitmapDecoder() {
        this.index = 0;
        this.handler = new LoadMoreListener(27);
    }

    @Override
    public final Resource decode(Object source, int width, int height, EncodeSource options) throws IOException {
        // Mode 0 casts the source to ImageDecoder.Source and any other mode casts it to
        // ResultUtils, so a source of the other type throws ClassCastException.
        switch (this.index) {
            case 0:
                return decodeSource((ImageDecoder.Source) source, width, height, options);
            default:
                {
                    Bitmap bitmap = ((ResultUtils) source).getBitmap();
                    return BitmapResource.obtain(this.handler, bitmap);
                }
        }
    }

    @Override
    public final boolean check(Object source, EncodeSource options) {
        switch (this.index) {
            case 0:
                // Only mode 0 runs a check on the source, and the method returns true whichever
                // branch runs.
                Checks.verify(source);
                break;
            default:
                {
                    ResultUtils bitmapSource = (ResultUtils) source;
                    break;
                }
        }
        return true;
    }

    public BitmapResource decodeSource(ImageDecoder.Source decodeSource, int width, int height, EncodeSource options) throws IOException {
        // DecodeSizeListener gets the requested width, height and options, and the verbose log
        // then compares the decoded size with that request.
        Bitmap bitmap = ImageDecoder.decodeBitmap(decodeSource, new DecodeSizeListener(width, height, options));
        if (Log.isLoggable("BitmapImageDecoder", Log.VERBOSE)) {
            Log.v("BitmapImageDecoder",
                    "Decoded [" + bitmap.getWidth() + "x" + bitmap.getHeight() + "] for [" + width + "x" + height + "]");
        }
        // The cast to LoadMoreListener holds for the handler the no-arg constructor creates, and
        // that mode 0 is the one decode sends here.
        return new BitmapResource((LoadMoreListener) this.handler, bitmap);
    }

    public BitmapDecoder(BitmapPool pool) {
        this.index = 1;
        this.handler = pool;
    }
} // end of class BitmapDecoder
