/*
 * Decodes bitmaps with the platform ImageDecoder, from a ByteBuffer when sourceKind is 0 and from
 * an InputStream for any other kind. decode forwards to sourceDecodeBitmap, which wraps the input
 * in an ImageDecoder source. It then hands that source, the target size and the options to the
 * shared BitmapDecoder.
 */
package unnamed;

import android.graphics.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BitmapSourceDecoder
        implements ResourceDecoder {
    public final BitmapDecoder decoder;

    /**
     * Set at construction and read on every call: 0 selects ByteBuffer input, and every other
     * value selects InputStream input.
     */
    public final int sourceKind;


    public BitmapSourceDecoder(int sourceType) {
        this.sourceKind = sourceType;

        // Both branches create a plain BitmapDecoder, so the type changes only how the input is
        // read.
        switch (sourceType) {
            default: {
                this.decoder = new BitmapDecoder();
                break;
            }
            case 1:
                this.decoder = new BitmapDecoder();
                break;
        }
    }

    @Override
    public final boolean handles(Object o, EncodeSource encodeSource) {
        // The cast throws ClassCastException when the object does not match sourceKind; any object
        // that passes the cast yields true.
        switch (this.sourceKind) {
                default: {
                        InputStream inputStream = (InputStream) o;
                        break;
                }
                case 0: {
                        ByteBuffer byteBuffer = (ByteBuffer) o;
                        break;
                }
        }
        return true;
    }

    private final WrappedResource sourceDecodeBitmap(Object object, int width, int height, EncodeSource encodeSource) throws IOException {
        ByteBuffer byteBuffer;

        switch (this.sourceKind) {
                default: {
                        // Stream input first goes through FileBuffers.readStream, and
                        // ImageDecoder.createSource then wraps the result.
                        return this.decoder.decodeSource(

                                       ImageDecoder.createSource(
                                                FileBuffers.readStream((InputStream) object)),  width, height, encodeSource);
                }
                case 0: {
                        byteBuffer = (ByteBuffer) object;


                        return this.decoder.decodeSource(
                                       ImageDecoder.createSource(byteBuffer),
                                        width, height, encodeSource);
                }
        }
    }

    @Override
    public final WrappedResource decode(Object inputStream, int width, int height, EncodeSource options) throws IOException {
        return sourceDecodeBitmap(inputStream, width, height, options);
    }
}
