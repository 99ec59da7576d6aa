/*
 * Chooses a data class and a rewinder by an int kind. Kind 0 maps to ByteBuffer, kind 1 to a
 * PassThroughRewinder around any object, and every other kind to ParcelFileDescriptor.
 * createRewinder casts its argument to the class that matches the kind.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.nio.ByteBuffer;

public final class RewinderFactory implements DataRewinderFactory {
    public final int kind;

    public RewinderFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Class getDataClass() {
        switch (this.kind) {
            case 0:
                return ByteBuffer.class;
            case 1:
                // Kind 1 reports no data class; only createRewinder handles it.
                throw new UnsupportedOperationException("Not implemented");
            default:
                return ParcelFileDescriptor.class;
        }
    }

    @Override
    public final DataRewinder createRewinder(Object obj) {
        switch (this.kind) {
            case 0:
                // The cast throws ClassCastException if obj does not match this kind's data class.
                ByteBuffer byteBuffer = (ByteBuffer) obj;
                return new LongKeyDigest(byteBuffer);
            case 1:
                return new PassThroughRewinder(obj);
            default:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                return new com.bumptech.glide.load.data.a(parcelFileDescriptor);
        }
    }
}
