/*
 * Adapts two input types to one image decoder. Mode 0 takes a ByteBuffer, and mode 1 or any other
 * value takes an InputStream. Each input becomes an ImageDecoder source that is passed, with the
 * target size and options, to the shared decode step.
 */
package unnamed;

import android.graphics.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ImageDecoderAdapter implements DataDecoder {
    public final ImageSourceDecoder decoder;
    public final int mode;

    public ImageDecoderAdapter(int i) {
        this.mode = i;
        switch (i) {
            case 1:
                this.decoder = new ImageSourceDecoder();
                return;
            default:
                this.decoder = new ImageSourceDecoder();
                return;
        }
    }

    @Override
    public final DecodedResource decode(Object obj, int i, int i2, DecodeOptions options) throws IOException {
        switch (this.mode) {
            case 0:
                return this.decoder.decodeSource(ImageDecoder.createSource((ByteBuffer) obj), i, i2, options);
            default:
                // The source is built from the result of StreamBufferUtil.readFully, not from the
                // stream itself.
                return this.decoder.decodeSource(ImageDecoder.createSource(StreamBufferUtil.readFully((InputStream) obj)), i, i2, options);
        }
    }

    @Override
    public final boolean canHandle(Object obj, DecodeOptions options) {
        switch (this.mode) {
            case 0:
                ByteBuffer byteBuffer = (ByteBuffer) obj;
                break;
            default:
                InputStream inputStream = (InputStream) obj;
                break;
        }
        // Always reports true; the casts above throw ClassCastException only when the input type
        // does not match the mode.
        return true;
    }
}
