package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoFeedArticle;

/**
 * Glide's answer for a card picture (ArticleImageLoader.displayCardImage): when the picture
 * can't be had, the card shows the article text in its place, cut to the card's 188 dp, and the
 * article is marked so later binds go straight to the text. Built with no views (the round
 * avatars) it only logs the failure.
 */
public final class CardImageListener implements RequestListener<Bitmap> {
    public final TextView textView;
    public final InoFeedArticle article;
    public final ImageView imageView;

    public CardImageListener(TextView textView, InoFeedArticle article, ImageView imageView) {
        this.textView = textView;
        this.article = article;
        this.imageView = imageView;
    }

    public CardImageListener() {
        this(null, null, null);
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        Log.e("ZZZ", "Error loading image");
        if (this.article == null) {
            return false;
        }
        try {
            int maxHeight = (int) (InoReaderApp.appContext.getResources().getDisplayMetrics().density * 188.0f);
            this.textView.setMaxLines(maxHeight / this.textView.getLineHeight());
            this.textView.setText(this.article.textContent);
        } catch (Exception e1) {
            ErrorLogger.logException(e1, new StringBuilder("stripUnderlines exception: "), "INOREADER");
        }
        this.imageView.setVisibility(View.INVISIBLE);
        this.textView.setVisibility(View.VISIBLE);
        this.article.imageFailed = true;
        // false lets Glide finish its own failure handling on the target.
        return false;
    }

    @Override
    public final boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
