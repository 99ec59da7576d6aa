/*
 * A factory that wraps each InputStream in a StreamRewinder using one shared buffer pool, and
 * reports InputStream as the data class it handles.
 */
package unnamed;

import java.io.InputStream;

public final class InputStreamLoaderFactory implements RewinderFactory {
    public final BufferPool bitmapPool;

    public InputStreamLoaderFactory(BufferPool bufferPool) {
        this.bitmapPool = bufferPool;
    }

    @Override // unnamed.RewinderFactory
    public final Class dataClass() {
        return InputStream.class;
    }

    @Override // unnamed.RewinderFactory
    public final Rewinder build(Object obj) {
        // The input must be an InputStream; any other type throws on the cast.
        return new StreamRewinder((InputStream) obj, this.bitmapPool);
    }
}
