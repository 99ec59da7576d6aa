/*
 * Backs three RecyclerView lists from one class, choosing behavior by the type given at
 * construction. Type 0 lays out topic cards for an ExploreTopicsSection, type 1 shows article
 * previews, or two placeholders, for an ArticlesPreview, and any other value shows a header plus a
 * topic grid for a MoreTopicsActivity. getItemCount, onCreateViewHolder and onBindViewHolder each
 * switch on the same type and cast owner to match. Images load through Glide, and colors come from
 * ThemeColors arrays indexed by the current theme.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.obroto.inoreader.discover.MoreTopicsActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class TopicsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    // 0: topics carousel, 1: article previews, otherwise the "more topics" grid
    public final int type;
    /**
     * Must be the class that matches type, or the casts in every method throw ClassCastException.
     */
    public final Object owner;

    public TopicsAdapter(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final int getItemCount() {
        int type = this.type;
        Object owner = this.owner;
        switch (type) {
            case 0: {
                ExploreTopicsSection carousel = (ExploreTopicsSection) owner;
                // Reports no items until itemSize is positive, so no card is bound before its
                // width is known.
                return carousel.itemSize > 0 ? carousel.exploreEntries.size() : 0;
            }
            case 1: {
                ArticlesPreview preview = (ArticlesPreview) owner;
                if (!preview.loading) {
                    List list = preview.articles;
                    if (list != null) {
                        return list.size();
                    }
                }
                // Two placeholders while loading or without data
                return 2;
            }
            default:
                // One extra item for the header
                return ((MoreTopicsActivity) owner).topics.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int i) {
        // Only type 2 separates the header (view type 0) from grid cells (view type 1); other
        // types use the default view type.
        switch (type) {
            case 2:
                return i == 0 ? 0 : 1;
            default:
                return super.getItemViewType(i);
        }
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        int type = this.type;
        Object owner = this.owner;
        int noMargin = 0;
        int lastFlag = 1;
        switch (type) {
            case 0: {
                TopicCardHolder holder = (TopicCardHolder) baseViewHolder;
                ArrayList items = ((ExploreTopicsSection) owner).exploreEntries;
                JSONObject topic = (JSONObject) items.get(i);
                // 1 for the last card, so it gets no trailing margin.
                int isLast = i != items.size() - 1 ? 0 : lastFlag;
                TextView countView = holder.countView;
                View itemView = holder.itemView;
                ImageView imageView = holder.imageView;
                holder.topic = topic;
                ExploreTopicsSection carousel = holder.carousel;
                int itemWidth = carousel.itemSize;
                Context context = carousel.context;
                // Cards are 1.29 times as tall as they are wide; a width of 200 gives a height of
                // 258.
                int height = Math.round(itemWidth * 1.29F);
                ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(carousel.itemSize, height);
                // Each card except the last gets an 8dp gap after it.
                params.setMarginEnd(isLast == 0 ? LayoutUtils.dpToPx(context, 8.0F) : noMargin);
                itemView.setLayoutParams(params);
                itemView.findViewWithTag("shade")
                        .setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(height * 0.55F), Gravity.BOTTOM));
                // Theme surface color is the fallback when the topic has no usable bg_color.
                int backgroundColor = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                try {
                    String color = topic.optString("bg_color");
                    if (!color.isEmpty()) {
                        // Colors stored without '#' get one added, so "ff8800" is parsed as
                        // "#ff8800".
                        backgroundColor = Color.parseColor(!color.startsWith("#") ? "#".concat(color) : color);
                    }
                } catch (Exception e) {
                    // An invalid color keeps the theme background
                }
                itemView.setBackgroundColor(backgroundColor);
                String title = DiscoverRepository.shortTitle(topic);
                holder.titleView.setText(title);
                // A missing or zero feed_cnt leaves the count text empty and the description as
                // just the title.
                long feedCount = topic.optLong("feed_cnt", 0L);
                countView.setText(feedCount > 0L ? DiscoverRepository.formatFeedCount(context, feedCount) : "");
                itemView.setContentDescription(feedCount > 0L ? title + ", " + countView.getText() : title);
                // add_feeds_image is preferred; image is the fallback; with neither, the view is
                // cleared.
                String imageUrl = topic.optString("add_feeds_image");
                if (imageUrl.isEmpty()) {
                    imageUrl = topic.optString("image");
                }
                if (imageUrl.isEmpty()) {
                    // Clearing cancels any load started for a previous topic in this recycled
                    // holder, so its image cannot appear later.
                    RequestManager requestManager = com.bumptech.glide.Glide.with(imageView);
                    requestManager.clear(imageView);
                    imageView.setImageDrawable(null);
                } else {
                    com.bumptech.glide.Glide.with(imageView).load(imageUrl).into(imageView);
                }
                imageView.setAlpha(ThemeColors.alphaLevels[ThemeColors.currentTheme].floatValue());
                return;
            }
            case 1: {
                ArticlePreviewHolder holder = (ArticlePreviewHolder) baseViewHolder;
                ArticlesPreview preview = (ArticlesPreview) owner;
                int isLast = i == getItemCount() - 1 ? 1 : 0;
                View itemView = holder.itemView;
                TextView timeView = holder.timeView;
                TextView titleView = holder.titleView;
                ImageView imageView = holder.imageView;
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // Every item but the last gets a 16dp right margin.
                layoutParams.rightMargin = isLast != 0 ? 0 : preview.dpToPx(16.0F);
                itemView.setLayoutParams(layoutParams);
                // Real content is bound only when loading has finished and articles exist;
                // otherwise control falls through to the placeholder branch.
                if (!preview.loading) {
                    List list = preview.articles;
                    if (list != null) {
                        InoFeedArticle article = (InoFeedArticle) list.get(i);
                        int theme = ThemeColors.currentTheme;
                        holder.article = article;
                        // Real articles are enabled; the placeholder branch disables the view.
                        itemView.setEnabled(true);
                        itemView.setContentDescription(article.title);
                        // Drops the rounded placeholder bar that a previous placeholder bind may
                        // have set.
                        titleView.setBackground(null);
                        // The placeholder branch uses dp.
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                        // Exactly three lines, so every card has the same title height.
                        titleView.setMinLines(3);
                        titleView.setMaxLines(3);
                        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                        // Restores full width after a placeholder bind narrowed the title.
                        titleParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        titleView.setLayoutParams(titleParams);
                        titleView.setTextColor(ThemeColors.surfaceTextColors[theme].intValue());
                        titleView.setText(article.title);
                        timeView.setVisibility(View.VISIBLE);
                        timeView.setTextColor(ThemeColors.mutedColors[theme].intValue());
                        // Age of the article in minutes
                        long minutes = (System.currentTimeMillis() - article.crawlTimeMsec) / 60000L;
                        // 1 minute gives "now", 45 gives "45m", 150 gives "2h", 3000 gives "2d".
                        // Weeks add 0.33 before rounding: 30240 gives 3.33 and "3w". From 50400
                        // minutes (5 weeks) on, the crawl date is shown as month and year.
                        timeView.setText(minutes < 2L ? "now"
                                : minutes < 60L ? minutes + "m"
                                : minutes < 1440L ? ErrorLogger.appendAndBuild(new StringBuilder(), (int) (minutes / 60L), "h")
                                : minutes < 10080L ? ErrorLogger.appendAndBuild(new StringBuilder(), (int) (minutes / 1440L), "d")
                                : minutes < 50400L ? Math.round(minutes / 10080.0F + 0.33) + "w"
                                : new SimpleDateFormat("MMM yyyy", Locale.getDefault())
                                .format(new Date(article.crawlTimeMsec)));
                        imageView.setBackgroundColor(ThemeColors.surfaceColors[theme]);
                        imageView.setAlpha(ThemeColors.alphaLevels[theme].floatValue());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        RequestManager requestManager = com.bumptech.glide.Glide.with(imageView);
                        // Any earlier request is cleared first, so a recycled view does not show
                        // the previous article's image.
                        requestManager.clear(imageView);
                        imageView.setImageDrawable(null);
                        String hrefImageUrl = article.hrefImageUrl;
                        if (hrefImageUrl != null && !hrefImageUrl.isEmpty()) {
                            // Loads as a bitmap; the listener gets the title view, article and
                            // image view so it can react to the result.
                            com.bumptech.glide.Glide.with(imageView).asBitmap().load(hrefImageUrl)
                                    .listener(new ArticleImageListener(titleView, article, imageView)).into(imageView);
                            return;
                        }
                        // Without an image URL, the holder handles the missing image itself.
                        holder.onImageMissing();
                        return;
                    }
                }
                // Placeholder item
                int theme = ThemeColors.currentTheme;
                holder.article = null;
                itemView.setEnabled(false);
                RequestManager requestManager = com.bumptech.glide.Glide.with(imageView);
                requestManager.clear(imageView);
                imageView.setImageDrawable(null);
                Integer[] backgroundColors = ThemeColors.surfaceColors;
                imageView.setBackgroundColor(backgroundColors[theme]);
                titleView.setText(null);
                titleView.setMinLines(1);
                titleView.setMaxLines(1);
                // A single 10dp line keeps the bar thin.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
                int placeholderColor = backgroundColors[theme];
                ArticlesPreview holderPreview = holder.preview;
                int defaultState = ArticlesPreview.DEFAULT_STATE;
                // Rounded background with a 4dp radius in the surface color, so the empty title
                // reads as a skeleton bar.
                titleView.setBackground(DisplayUtils.roundedRect(placeholderColor, holderPreview.dpToPx(4.0F)));
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                // 85% of 190dp; if dpToPx(190) gives 380, the width is 323.
                titleParams.width = Math.round(holderPreview.dpToPx(190.0F) * 0.85F);
                titleView.setLayoutParams(titleParams);
                timeView.setText(null);
                // INVISIBLE keeps the row's space so the height does not change.
                timeView.setVisibility(View.INVISIBLE);
                return;
            }
            default: {
                MoreTopicsActivity activity = (MoreTopicsActivity) owner;
                // Topics list; grid items map to it with a one-position offset for the header.
                ArrayList list = activity.topics;
                View view = baseViewHolder.itemView;
                if (i == 0) {
                    FrameLayout frameLayout = (FrameLayout) view;
                    // Move the header view into this holder if it is attached elsewhere
                    if (activity.titleView2.getParent() != frameLayout) {
                        if (activity.titleView2.getParent() instanceof ViewGroup) {
                            ((ViewGroup) activity.titleView2.getParent()).removeView(activity.titleView2);
                        }
                        frameLayout.addView(activity.titleView2);
                    }
                    // Header padding: side padding horizontally, 4dp on top and 12dp below.
                    frameLayout.setPadding(activity.sidePadding, LayoutUtils.dpToPx(activity, 4.0F), activity.sidePadding, LayoutUtils.dpToPx(activity, 12.0F));
                } else {
                    TopicItemView topicItemView = (TopicItemView) view;
                    // Position 0 is the header, so topic indexes start one lower.
                    int index = i - 1;
                    int spanCount = activity.gridLayoutManager.getSpanCount();
                    // With 3 columns, position 5 gives index 4 and column 1.
                    int column = index % spanCount;
                    int f = LayoutUtils.dpToPx(activity, 6.0F);
                    // Outer columns get the activity's side padding and inner edges get 6dp. The
                    // last spanCount entries get 20dp of bottom padding; with 10 topics and 3
                    // columns, that is indexes 7 to 9.
                    topicItemView.setPaddingRelative(column == 0 ? activity.sidePadding : f, 0, column == spanCount - 1 ? activity.sidePadding : f,
                            index >= list.size() - spanCount ? LayoutUtils.dpToPx(activity, 20.0F) : 0);
                    // Binds the topic JSON with null as the second argument.
                    topicItemView.bind((JSONObject) list.get(index), null);
                }
                return;
            }
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        int type = this.type;
        Object owner = this.owner;
        switch (type) {
            case 0:
                return new TopicCardHolder((ExploreTopicsSection) owner, viewGroup.getContext());
            case 1:
                return new ArticlePreviewHolder((ArticlesPreview) owner, viewGroup.getContext());
            default: {
                SimpleViewHolder holder;
                // Here i is the view type from getItemViewType, not a position: 0 builds the
                // header container and anything else builds a grid cell.
                if (i == 0) {
                    View frameLayout = new FrameLayout(viewGroup.getContext());
                    frameLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    holder = new SimpleViewHolder(frameLayout);
                } else {
                    TopicItemView topicItemView = new TopicItemView(viewGroup.getContext());
                    topicItemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    // Each grid cell gets a click listener tied to this adapter.
                    topicItemView.setOnClickListener(new ExploreClickListener(this, 3, null));
                    holder = new SimpleViewHolder(topicItemView);
                }
                return holder;
            }
        }
    }
}
