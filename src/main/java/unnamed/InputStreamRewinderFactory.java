/*
 * Creates one InputStreamRewinder per InputStream, and all of them share the array pool given to
 * the factory.
 */
package unnamed;

import java.io.InputStream;

public final class InputStreamRewinderFactory implements DataRewinderFactory {
    public final ArrayPool arrayPool;

    @Override
    public final DataRewinder build(Object obj) {
        // The cast is unchecked, so only data of the class reported by getDataClass may be passed.
        return new InputStreamRewinder((InputStream) obj, this.arrayPool);
    }

    @Override
    public final Class getDataClass() {
        return InputStream.class;
    }

    public InputStreamRewinderFactory(ArrayPool arrayPool) {
        this.arrayPool = arrayPool;
    }
}
