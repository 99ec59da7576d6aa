package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obroto.inoreader.inotypes.InoFeedArticle;

/**
 * One article of a preview strip (TopicsAdapter type 1): picture on top, then the title and the
 * article's age.
 */
public final class ArticlePreviewHolder extends BaseViewHolder {
    public final ArticlesPreview preview;
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView timeView;
    public InoFeedArticle article;

    public ArticlePreviewHolder(ArticlesPreview preview, Context context) {
        super(new LinearLayout(context));
        this.preview = preview;
        LinearLayout root = (LinearLayout) this.itemView;
        root.setOrientation(LinearLayout.VERTICAL);
        // The root uses RecyclerView.LayoutParams because it is the item view the RecyclerView
        // lays out; the fixed width gives every item the same width.
        root.setLayoutParams(new RecyclerView.LayoutParams(preview.dpToPx(190.0f), RecyclerView.LayoutParams.WRAP_CONTENT));

        this.imageView = new ImageView(context);
        // MATCH_PARENT fills the 190 dp row, so the picture is 190 by 107 dp.
        root.addView(this.imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, preview.dpToPx(107.0f)));

        this.titleView = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = preview.dpToPx(8.0f);
        root.addView(this.titleView, titleParams);

        this.timeView = new TextView(context);
        this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timeParams.topMargin = preview.dpToPx(4.0f);
        root.addView(this.timeView, timeParams);
    }

    /** An article without a picture keeps the plain placeholder background. */
    public final void onImageMissing() {
        // Clearing the drawable removes any picture left from a previous binding of this holder.
        this.imageView.setImageDrawable(null);
    }
}
