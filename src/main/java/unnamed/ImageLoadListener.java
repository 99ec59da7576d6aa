/*
 * Handles image-load outcomes for two kinds of list rows, chosen by mode. Mode 0 treats target as
 * a CategoryViewHolder with a CategoriesChild item, and any other value treats it as a
 * CategoryCardHolder with an InoFeedArticle item. A failure, and in card mode a bitmap that is too
 * small, posts a follow-up runnable onto the row's ImageView, so the work runs later through that
 * view's message queue.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.io.Serializable;

public final class ImageLoadListener implements ImageRequestListener {
    public final int mode;

    public final Object target;
    public final Serializable item;


    public ImageLoadListener(Object target, Serializable item, int mode) {
        this.mode = mode;
        this.target = target;
        this.item = item;
    }

    @Override
    public final boolean onLoadFailed(GlideException error) {
        switch (this.mode) {
            case 0:
                CategoryViewHolder catHold=((CategoryViewHolder)this.target);
                CollectionsFetchTask runnable = new CollectionsFetchTask(this, 13,((CategoriesChild)this.item));
                // Category rows hand the CategoriesChild to a CollectionsFetchTask built with
                // variant 13.
                catHold.imageView.post(runnable);
                return true;
            default:
                CategoryCardHolder holder=((CategoryCardHolder)this.target);
                ArticlePostRunnable pr = new ArticlePostRunnable(this, (InoFeedArticle) this.item,0);
                holder.imageView.post(pr);
        }

        // Both failure paths report true; the card branch reaches this line by falling out of the
        // switch.
        return true;

    }

    @Override
    public final boolean onResourceReady(Object resource) {
        switch (this.mode) {
            case 0:
                ((CategoryViewHolder)this.target).imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            default:
                // The cast assumes card mode always receives a Bitmap resource.
                Bitmap bitmap = (Bitmap) resource;
                // A bitmap under 40 pixels on either side, such as 39x200, posts variant 1 and
                // returns true; a 40x40 bitmap passes through to false.
                if(bitmap.getWidth() < 40 || bitmap.getHeight() < 40) {
                    CategoryCardHolder holder = ((CategoryCardHolder) this.target);
                    ArticlePostRunnable pr = new ArticlePostRunnable(this, (InoFeedArticle) this.item,1);
                    holder.imageView.post(pr);
                    return true;
                }
        }

        return false;
    }
}
