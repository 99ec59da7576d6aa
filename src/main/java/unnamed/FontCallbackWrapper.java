/*
 * Relays font-loading results to a wrapped callback. When a typeface arrives, the text style first
 * applies it to the held paint, so the paint is already updated when the wrapped callback runs.
 * Failures pass straight through with their int code.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class FontCallbackWrapper extends ObjectUtils {
    public final TextStyle textStyle;
    public final Context context;
    public final TextPaint textPaint;
    public final ObjectUtils callback;

    public FontCallbackWrapper(TextStyle textStyle, Context context, TextPaint textPaint, ObjectUtils callback) {
        this.textStyle = textStyle;
        this.context = context;
        this.textPaint = textPaint;
        this.callback = callback;
    }

    @Override // unnamed.ObjectUtils
    public final void onFontRetrievalFailed(int i) {
        this.callback.onFontRetrievalFailed(i);
    }

    @Override // unnamed.ObjectUtils
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        // This must come before forwarding, so that the wrapped callback sees the paint already
        // using the new typeface.
        this.textStyle.applyFont(this.context, this.textPaint, typeface);
        this.callback.onFontRetrieved(typeface, z);
    }
}
