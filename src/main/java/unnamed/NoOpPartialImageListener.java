package unnamed;

import android.graphics.ImageDecoder;

/**
 * Aborts incomplete decodes: returning false makes ImageDecoder throw instead of returning a
 * partial image.
 */
public final class NoOpPartialImageListener implements ImageDecoder.OnPartialImageListener {
    public final boolean onPartialImage(ImageDecoder.DecodeException exception)
    {
        return false;

    }

}
