/*
 * Handles the result of an asynchronous bitmap load for ViewImageActivity. On failure it logs,
 * shows a toast in the current theme's colours, and closes the activity with a fade. On success it
 * shows the bitmap, first scaling it down if either side exceeds the activity's maxSize. It then
 * hides the progress bar and attaches a new PhotoViewAttacher with 8x maximum zoom and a
 * DoubleTapListener. Exceptions raised while displaying are logged instead of being passed on.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.bumptech.glide.load.engine.GlideException;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.ViewImageActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public final class ViewImageLoadCallback implements ResourceCallback {
    public final ViewImageActivity activity;

    public ViewImageLoadCallback(ViewImageActivity viewImageActivity) {
        this.activity = viewImageActivity;
    }

    @Override
    public final void onLoadFailed(GlideException e) {
        Logger2.log("ZZZ", "Error loading image");
        // Both colours are read from per-theme arrays indexed by ThemeColors.currentTheme, so the
        // toast follows the active theme.
        ToastUtil.show(null, "Image load failed!", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
        ViewImageActivity viewImageActivity = this.activity;
        viewImageActivity.finish();
        // Called after finish() so that the fade animations replace the default exit transition.
        viewImageActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public final void onResourceReady(Object obj) {
        Exception e;
        Bitmap bitmap = (Bitmap) obj;
        ViewImageActivity viewImageActivity = this.activity;
        try {
            // A bitmap is shown unscaled only when both sides are within maxSize; one oversized
            // side is enough to send it to the scaling path below.
            if (bitmap.getWidth() <= viewImageActivity.maxSize && bitmap.getHeight() <= viewImageActivity.maxSize) {
                viewImageActivity.imageView.setImageBitmap(bitmap);
                try {
                    viewImageActivity.progressBar.setVisibility(View.GONE);
                    viewImageActivity.imageView.setVisibility(View.VISIBLE);
                    // The attacher is created after the bitmap is set, so it works on the new
                    // drawable; it replaces any attacher already stored on the activity.
                    viewImageActivity.photoAttacher = new PhotoViewAttacher(viewImageActivity.imageView);
                    viewImageActivity.photoAttacher.update();
                    PhotoViewAttacher photoViewAttacher = viewImageActivity.photoAttacher;
                    photoViewAttacher.setMaximumScale(8.0f);
                    photoViewAttacher.setOnDoubleTapListener(new DoubleTapListener(this));
                    return;
                } catch (Exception e2) {
                    e = e2;
                    ErrorLogger.log(e, new StringBuilder("Picasso onResourceReady exception: "), "INOREADER");
                    return;
                }
            }
            // Scale the bitmap down so its longer side fits maxSize
            double width = (double) bitmap.getWidth();
            double height = (double) bitmap.getHeight();
            double d = width / height;
            int i = viewImageActivity.maxSize;
            // For a portrait image (d < 1) the height becomes maxSize and the width shrinks by d.
            // For a landscape image the width becomes maxSize and the height is divided by d.
            // Example with maxSize 2048: 1000x3000 gives d≈0.333, so the target is 682x2048.
            // 4000x2000 gives d=2, so the target is 2048x1024.
            int i2 = d < 1.0d ? (int) (((double) i) * d) : i;
            int i3 = d < 1.0d ? i : (int) (((double) i) / d);
            int width2 = bitmap.getWidth();
            int height2 = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Each axis is scaled by target over source. The false passed to createBitmap turns
            // off filtering during the resample.
            matrix.postScale(((float) i2) / ((float) width2), ((float) i3) / ((float) height2));
            Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width2, height2, matrix, false);
            viewImageActivity.imageView.setImageBitmap(createBitmap);
            viewImageActivity.progressBar.setVisibility(View.GONE);
            viewImageActivity.imageView.setVisibility(View.VISIBLE);
            viewImageActivity.photoAttacher = new PhotoViewAttacher(viewImageActivity.imageView);
            viewImageActivity.photoAttacher.update();
            PhotoViewAttacher photoViewAttacher2 = viewImageActivity.photoAttacher;
            photoViewAttacher2.setMaximumScale(8.0f);
            photoViewAttacher2.setOnDoubleTapListener(new DoubleTapListener(this));
        } catch (Exception e3) {
            e = e3;
            ErrorLogger.log(e, new StringBuilder("Picasso onResourceReady exception: "), "INOREADER");
            return;
        }
    }
}
