/*
 * Declares per-message operations: merging two objects, computing size, reading from a byte array
 * between two int bounds with DecoderRegisters (which can throw zzfb), freezing, checking
 * initialization, creating instances and comparing two of them.
 */
package unnamed;

import com.google.android.gms.internal.auth.f;
import com.google.android.gms.internal.auth.zzfb;

public interface MessageSchema
{
    void merge(final Object p0, final Object p1);

    int getSerializedSize(final f p0);

    void mergeFrom(final Object p0, final byte[] p1, final int p2, final int p3, final DecoderRegisters p4) throws zzfb;

    void makeImmutable(final Object p0);

    boolean isInitialized(final Object p0);

    f newInstance();

    boolean isEqual(final f p0, final f p1);
}
