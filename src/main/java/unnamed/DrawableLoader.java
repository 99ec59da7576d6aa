/*
 * Supplies Drawables by resource id. createLoader gives a ThemedResourceLoader this object as its
 * source. loadResource resolves the id against the stored context and the given theme through
 * ExternalLinks.loadDrawable.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class DrawableLoader implements ContentResolver2, ThemedResourceSource {
    public final Context context;
    
    public DrawableLoader(Context context) {
        this.context = context;
    }
    
    @Override
    public xp0 createLoader(final BitmapPalette bitmapPalette) {
        return new ThemedResourceLoader(this.context, this);
    }
    
    @Override
    public Class getResourceClass() {
        return Drawable.class;
    }
    
    /**
     * Drawables hold nothing that needs releasing here, so recycle does nothing.
     */
    @Override
    public void recycle(final Object o) {
    }
    
    @Override
    public Object loadResource(final Resources resources, final int n, final Resources.Theme theme) {
        final Context context = this.context;
        return ExternalLinks.loadDrawable(context, context, n, theme);
    }
}
