/*
 * Decodes GIF data from an InputStream by reading the whole stream into memory. The bytes are then
 * wrapped in a ByteBuffer and handed to GifBufferDecoder with the same size and options. handles
 * accepts a stream only if animation is not disabled in the options and the header parsers report
 * the GIF type.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class GifStreamDecoder implements DataDecoder {
    public final ArrayList parsers;
    public final ArrayPool byteArrayPool;
    public final GifBufferDecoder gifDecoder;

    public GifStreamDecoder(ArrayList parsers, GifBufferDecoder gifDecoder, ArrayPool byteArrayPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public final WrappedResource decode(Object obj, int width, int height, EncodeSource options) {
        InputStream inputStream = (InputStream) obj;
        // The buffer starts at 16384 bytes and is read in chunks of the same size, so a small GIF
        // fits without the buffer growing.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        byte[] data = null;
        try {
            byte[] buffer = new byte[16384];
            while (true) {
                // read returns -1 only at end of stream; each positive count is appended as it
                // arrives.
                int read = inputStream.read(buffer);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    byteArrayOutputStream.flush();
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    data = byteArray;
                    break;
                }
            }
        } catch (IOException e) {
            // Level 5 is Log.WARN. data stays null, so any bytes read before the failure are
            // discarded.
            if (Log.isLoggable("StreamGifDecoder", 5)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
        }
        // A failed read returns null, not a partial resource.
        if (data == null) {
            return null;
        }
        return this.gifDecoder.decode(ByteBuffer.wrap(data), width, height, options);
    }

    @Override
    public final boolean handles(Object obj, EncodeSource options) {
        InputStream inputStream = (InputStream) obj;
        // The option is tested first, so the stream header is not parsed when animation is
        // disabled.
        if (((Boolean) options.get(GifOptions.disableAnimation)).booleanValue() || UiHelper.getImageType(this.parsers, inputStream, this.byteArrayPool) != ImageHeaderParser$ImageType.GIF) {
            return false;
        }
        return true;
    }
}
