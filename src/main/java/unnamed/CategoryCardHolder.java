/*
 * Builds a fixed-width vertical card in code (image, title, one-line summary) and fills its image
 * from the adapter's current category. The constructor creates and lays out every child view,
 * sizing them through adapter.dp, and attaches click and touch listeners. bindCategoryImage later
 * picks a URL from the shared category and either loads it with Glide or shows a theme-tinted
 * placeholder. Callers set the public article field themselves.
 */
package unnamed;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.InoFeedArticle;

public final class CategoryCardHolder extends BaseViewHolder {

    public final ImageView imageView;
    public final TextView titleView;
    public final TextView summaryView;
    public InoFeedArticle article;

    public final CategoryViewHolder adapter;

    public CategoryCardHolder(CategoryViewHolder adapter, Context ctx) {
        // The root LinearLayout created here is read back through itemView, so the cast on the
        // next lines depends on this super call.
        super(new LinearLayout(ctx));
        this.adapter = adapter;
        LinearLayout card = (LinearLayout) itemView;
        card.setOrientation(LinearLayout.VERTICAL);
        // The width is fixed at 190 dp and the height follows the content, so every card built
        // here has the same width.
        card.setLayoutParams(new ListItemLayoutParams(
                adapter.dp(190), ViewGroup.LayoutParams.WRAP_CONTENT));

        imageView = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clipping to the outline makes the image follow the provider's shape; without
        // setClipToOutline the outline alone would not clip what is drawn.
        imageView.setOutlineProvider(new OutlineProvider(29, this));
        imageView.setClipToOutline(true);
        card.addView(imageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, adapter.dp(108)));

        titleView = TextViewFactory.createTextView(ctx, 14f, true, 0, 3);
        // Reserves three lines of height even for short titles, so the summary below starts at the
        // same position on each card.
        titleView.setMinLines(3);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = adapter.dp(10);
        card.addView(titleView, titleParams);

        summaryView = TextViewFactory.createTextView(ctx, 13f, false, 0, 1);
        LinearLayout.LayoutParams sumParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sumParams.topMargin = adapter.dp(8);
        card.addView(summaryView, sumParams);

        card.setOnClickListener(new CardClickListener(5, this));
        card.setOnTouchListener(new ConsumeTouchListener());
    }

    /**
     * Uses the category's imageUrl when it is non-empty and otherwise its iconUrl; with no
     * category the URL is empty. For example, imageUrl "" with iconUrl set loads the icon URL.
     */
    public final void bindCategoryImage() {
        int tc = ThemeColors.currentTheme;
        CategoriesChild category = adapter.category;
        String imageUrl;
        if (category == null) {
            imageUrl = "";
        } else if (category.imageUrl != null && !category.imageUrl.isEmpty()) {
            imageUrl = adapter.category.imageUrl;
        } else {
            imageUrl = adapter.category.iconUrl;
        }
        Drawable icon;
        if(adapter.placeholderOnly || imageUrl == null || imageUrl.isEmpty()) {
            // Fallback: tinted placeholder icon on a theme-colored background
            icon = TopToast.getDrawable(adapter.getContext(), R.drawable.inb_website);
            if (icon != null) {
                // mutate() gives this drawable its own state, so the color filter does not tint
                // other drawables loaded from the same resource.
                icon = icon.mutate();
                icon.setColorFilter(new LightingColorFilter(ThemeColors.chipColors[tc], ThemeColors.chipColors[tc]));
            }
            imageView.setBackgroundColor(ThemeColors.chipColors[tc]);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageDrawable(icon);
        } else {
            // The scale type is set in both branches because the holder is reused; otherwise a
            // placeholder's CENTER would carry over to a later loaded photo.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            com.bumptech.glide.a.e(imageView).n(imageUrl).z(imageView);
        }
    }
}
