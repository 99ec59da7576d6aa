/*
 * Loads a typeface with the stored path, context, options and version when called. Mode 0 lets any
 * exception from TypefaceLoader reach the caller. Every other mode catches any Throwable and
 * returns a TypefaceResult built with -3 instead.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

public final class LoaderCallable implements Callable {
    public final String path;
    public final Context context;
    public final BroadcastSender options;
    public final int version;
    public final int mode;

    public LoaderCallable(String str, Context context2, BroadcastSender fontRequest, int i, int i2) {
        this.mode = i2;
        this.path = str;
        this.context = context2;
        this.options = fontRequest;
        this.version = i;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                break;
            default:
                try {
                    return TypefaceLoader.loadTypeface(this.path, this.context, this.options, this.version);
                } catch (Throwable unused) {
                    return new TypefaceResult(-3);
                }
        }
        return TypefaceLoader.loadTypeface(this.path, this.context, this.options, this.version);
    }
}
