/*
 * Wraps another Logger3 callback for a font request. When a typeface arrives, it is first applied
 * to the stored paint through the FontApplier with the stored context, and only then is the
 * delegate told, so the delegate sees a paint that is already updated. Failures pass straight
 * through with their reason code.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

// Applies a retrieved typeface to the paint, then forwards the callbacks to the delegate.
public final class FontApplyingCallback extends Logger3 {
    public final FontApplier applier;
    public final Context context;
    public final TextPaint paint;
    public final Logger3 delegate;

    public FontApplyingCallback(
            FontApplier applier,
            Context context,
            TextPaint paint,
            Logger3 delegate) {
        this.applier = applier;
        this.context = context;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public final void onRequestFailed(int reason) {
        delegate.onRequestFailed(reason);
    }

    @Override
    public final void onFontRetrieved(final Typeface typeface, final boolean cacheHit) {
        applier.applyFont(context, paint, typeface);
        delegate.onFontRetrieved(typeface, cacheHit);
    }
}
