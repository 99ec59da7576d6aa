/*
 * Glide-style load callback that swaps a failed article image for the article's text. On failure
 * it sizes the text view to about 188 dp worth of lines and applies the current theme's colors. It
 * then hides the image view, shows the text view and flags the article as having a failed image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoFeedArticle;

public final class ArticleImageListener implements ResourceCallback {
    public final TextView textView;
    public final InoFeedArticle article;
    public final ImageView imageView;

    public ArticleImageListener(TextView textView, InoFeedArticle article, ImageView imageView) {
        this.textView = textView;
        this.article = article;
        this.imageView = imageView;
    }

    @Override
    public final void onLoadFailed(GlideException exception) {
        InoFeedArticle article = this.article;
        TextView textView = this.textView;
        Logger2.d("ZZZ", "Error loading image");

        try {
            float density = InoReaderApp.appContext.getResources().getDisplayMetrics().density;
            // Converts 188 dp to pixels, truncates to int, then integer-divides by the line
            // height: density 2.0 and a 40 px line give 376 / 40 = 9 lines; a zero line height
            // throws ArithmeticException, which the catch absorbs.
            int textSize = (int) (188 * density) / textView.getLineHeight();
            textView.setMaxLines(textSize);
            textView.setText(article.textContent);
            textView.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
            textView.setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("stripUnderlines exception: "), "INOREADER");
        }

        // These steps sit outside the try, so the view swap and the flag on the shared article
        // happen even when styling the text failed.
        ImageView imageView = this.imageView;
        imageView.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.VISIBLE);
        article.imageFailed = true;
    }

    @Override
    public final void onResourceReady(Object obj) {
        Bitmap bmp = (Bitmap) obj;
    }
}
