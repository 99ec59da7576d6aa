/*
 * Connects ResourceDecoderGroup to two kinds of source chosen by type: 0 takes a ByteBuffer, and
 * any other type takes a ParcelFileDescriptor. Both decode paths wrap the source, the group's
 * decoders and its array pool in an EventBuilder and call decodeWith with the group's default
 * callbacks.
 */
package unnamed;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.nio.ByteBuffer;

public final class ResourceDecoderAdapter implements ImageResourceDecoder {
    public final ResourceDecoderGroup decoderGroup;
    public final int type;

    public ResourceDecoderAdapter(ResourceDecoderGroup resourceDecoderGroup, int type) {
        this.type = type;
        this.decoderGroup = resourceDecoderGroup;
    }

    @Override
    public final DecodedResource decode(Object obj, int width, int height, DecodeOptions decodeOptions) {
        switch (this.type) {
            case 0:
                ByteBuffer byteBuffer = (ByteBuffer) obj;
                ResourceDecoderGroup resourceDecoderGroup = this.decoderGroup;
                return resourceDecoderGroup.decodeWith(new EventBuilder(byteBuffer, resourceDecoderGroup.decoders, resourceDecoderGroup.arrayPool), width, height, decodeOptions, ResourceDecoderGroup.DEFAULT_CALLBACKS);
            default:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                ResourceDecoderGroup group = this.decoderGroup;
                return group.decodeWith(new EventBuilder(parcelFileDescriptor, group.decoders, group.arrayPool), width, height, decodeOptions, ResourceDecoderGroup.DEFAULT_CALLBACKS);
        }
    }

    @Override
    public final boolean handles(Object obj, DecodeOptions decodeOptions) {
        switch (this.type) {
            case 0:
                ByteBuffer byteBuffer = (ByteBuffer) obj;
                // Byte buffers are always accepted.
                return true;
            default:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                String str = Build.MANUFACTURER;
                // Large files are not decoded from descriptors on these manufacturers' devices
                return ("HUAWEI".equalsIgnoreCase(str) || "HONOR".equalsIgnoreCase(str)) && parcelFileDescriptor.getStatSize() > 536870912 ? false : !"robolectric".equals(Build.FINGERPRINT);
        }
    }
}
