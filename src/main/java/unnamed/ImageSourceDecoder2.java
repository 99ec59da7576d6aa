/*
 * Decodes animated WebP images, and animated AVIF images on API 31 and later, through the platform
 * ImageDecoder. Kind 0 takes a ByteBuffer input, and kind 1 or any other value takes an
 * InputStream. handles sniffs the header using the holder's parsers to report whether the input is
 * one of these formats. decode builds an ImageDecoder source from the input and passes it, with
 * the requested size and options, to SharedHolder.decodeAnimatedImage.
 */
package unnamed;

import android.graphics.ImageDecoder;
import android.os.Build;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class ImageSourceDecoder2 implements DataDecoder {
    public final int kind;
    public final SharedHolder decoder;

    public ImageSourceDecoder2( SharedHolder decoder, int mode) {
        this.kind = mode;
        this.decoder =decoder;
    }

    @Override
    public final DecodedResource decode( Object input, int width,  int height,  DecodeOptions options) throws IOException {
        switch (this.kind){
            case 0:
                ByteBuffer byteBuffer =(ByteBuffer)input;
                return SharedHolder.decodeAnimatedImage(ImageDecoder.createSource(byteBuffer), width, height, options);
            case 1:
                InputStream inputStream= (InputStream)input;
                // The stream is first converted through ByteBufferReader.fromStream before the
                // source is built.
                return SharedHolder.decodeAnimatedImage(ImageDecoder.createSource(ByteBufferReader.fromStream(inputStream)), width, height, options);
        }
        // Any kind other than 0 or 1 is decoded the same way as kind 1.
        return SharedHolder.decodeAnimatedImage(ImageDecoder.createSource(ByteBufferReader.fromStream((InputStream)input)), width, height, options);

    }

    @Override
    public final boolean handles( Object input,  DecodeOptions options) {
        switch (this.kind){
            case 0:
                ByteBuffer buffer = (ByteBuffer)input;
                ImageHeaderParser.ImageType type = ImageHeaderParsers.getTypeFromBuffer((ArrayList) decoder.headerParsers, buffer);
                // Only ANIMATED_AVIF is gated on SDK 31: on SDK 30 an animated AVIF reports false,
                // while ANIMATED_WEBP is accepted on any version.
                if(type == ImageHeaderParser.ImageType.ANIMATED_WEBP || (Build.VERSION.SDK_INT >= 31 && type == ImageHeaderParser.ImageType.ANIMATED_AVIF)) {
                    return true;
                }

                // Non-matching buffer types leave the switch and reach the shared false return.
                break;
            default:
                InputStream inputStream = (InputStream)input;
                // Sniffing a stream also needs the holder's bytePool, which the buffer path does
                // not use.
                ImageHeaderParser.ImageType type1 = ImageHeaderParsers.getTypeFromStream((ArrayList) decoder.headerParsers, inputStream, (BytePool) decoder.bytePool);
                if(type1 == ImageHeaderParser.ImageType.ANIMATED_WEBP || (Build.VERSION.SDK_INT >= 31 && type1 == ImageHeaderParser.ImageType.ANIMATED_AVIF)){
                    return true;
                }
        }
        return false;
    }
}
