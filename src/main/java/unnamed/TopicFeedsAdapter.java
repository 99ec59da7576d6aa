package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feed cards of the discover screens (the feeds of a topic, the podcast results of the search).
 * Each card shows the feed's icon, title, description and subscriber count, a subscribe button and
 * a strip of pictures from the feed's latest articles. feedStates maps a feed's stream id to its
 * picture URLs, feedTags to the strip's horizontal scroll position. With withHeader the host's
 * headerView comes first and a loading row ends the list while footerVisible is set.
 */
public final class TopicFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FEED = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_EMPTY = 3;

    public final boolean withHeader;
    public final TopicFeedsHandler handler;
    public View headerView;
    public final ArrayList feeds = new ArrayList();
    public final HashMap feedStates = new HashMap();
    public final HashMap feedTags = new HashMap();
    /** Set once the first page of feeds is in; until then the list shows no cards and no empty text. */
    public boolean loaded;
    public boolean footerVisible;
    public int sidePadding;
    public String emptyText;

    public TopicFeedsAdapter(boolean withHeader, TopicFeedsHandler handler) {
        this.withHeader = withHeader;
        this.handler = handler;
    }

    public final int headerCount() {
        return withHeader && headerView != null ? 1 : 0;
    }

    public final boolean showsEmpty() {
        return loaded && feeds.isEmpty() && emptyText != null;
    }

    @Override
    public final int getItemCount() {
        int count = headerCount() + feeds.size();
        if (showsEmpty()) count++;
        if (withHeader && footerVisible) count++;
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        int headers = headerCount();
        if (position < headers) return TYPE_HEADER;
        int index = position - headers;
        if (index < feeds.size()) return TYPE_FEED;
        if (showsEmpty() && index == feeds.size()) return TYPE_EMPTY;
        return TYPE_FOOTER;
    }

    /** Replaces the feeds with the given ones; pictures, when given, replace the known pictures. */
    public final void setItems(Map pictures, ArrayList items) {
        feeds.clear();
        feeds.addAll(items);
        if (pictures != null) {
            feedStates.clear();
            feedStates.putAll(pictures);
        }
        feedTags.clear();
        loaded = true;
        notifyDataSetChanged();
    }

    /** Adds a page of feeds after the ones already shown. */
    public final void addItems(ArrayList items) {
        feeds.addAll(items);
        loaded = true;
        notifyDataSetChanged();
    }

    /** Puts back a state kept over a configuration change. */
    public final void restore(List items, Map pictures, Map scrollPositions, String emptyText) {
        feeds.clear();
        feeds.addAll(items);
        feedStates.clear();
        feedStates.putAll(pictures);
        feedTags.clear();
        feedTags.putAll(scrollPositions);
        this.emptyText = emptyText;
        loaded = true;
        notifyDataSetChanged();
    }

    /** Merges picture URLs (stream id to list of URLs) and redraws the cards. */
    public final void setPictures(Map pictures) {
        feedStates.putAll(pictures);
        notifyDataSetChanged();
    }

    public final void clear() {
        feeds.clear();
        feedStates.clear();
        feedTags.clear();
        loaded = false;
        footerVisible = false;
        notifyDataSetChanged();
    }

    /** Keeps the scroll position of every picture strip on screen, so a rebuilt card shows the same pictures. */
    public final void captureScrollState(RecyclerView recyclerView) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof FeedCardHolder && ((FeedCardHolder) holder).feed != null) {
                FeedCardHolder card = (FeedCardHolder) holder;
                feedTags.put(DiscoverRepository.feedStreamId(card.feed), card.pictureScroll.getScrollX());
            }
        }
    }

    /** Shows the feed as subscribed or not and redraws its card. */
    public final void setSubscribed(CategoriesChild feed, boolean subscribed, RecyclerView recyclerView) {
        feed.subscribedForFeed = subscribed;
        if (subscribed)
            FeedActions.unsubscribedUrls.add(feed.xmlUrl);
        else
            FeedActions.unsubscribedUrls.remove(feed.xmlUrl);
        int index = feeds.indexOf(feed);
        if (index < 0) return;
        captureScrollState(recyclerView);
        notifyItemChanged(headerCount() + index);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case TYPE_HEADER:
            case TYPE_EMPTY: {
                FrameLayout frame = new FrameLayout(context);
                frame.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return new SimpleViewHolder(frame);
            }
            case TYPE_FOOTER: {
                FrameLayout frame = new FrameLayout(context);
                frame.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 64.0F)));
                frame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                return new SimpleViewHolder(frame);
            }
            default:
                return new FeedCardHolder(this, context);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int theme = ThemeColors.currentTheme;
        switch (getItemViewType(position)) {
            case TYPE_HEADER: {
                FrameLayout frame = (FrameLayout) holder.itemView;
                // A view has one parent: the header is moved into this frame if it sits elsewhere.
                if (headerView.getParent() != frame) {
                    if (headerView.getParent() instanceof ViewGroup)
                        ((ViewGroup) headerView.getParent()).removeView(headerView);
                    frame.addView(headerView);
                }
                frame.setPadding(sidePadding, 0, sidePadding, 0);
                return;
            }
            case TYPE_EMPTY: {
                FrameLayout frame = (FrameLayout) holder.itemView;
                frame.removeAllViews();
                TextView text = LayoutUtils.createTextView(frame.getContext(), 15.0F, false, ThemeColors.mutedColors[theme], 3);
                text.setGravity(Gravity.CENTER);
                text.setText(emptyText);
                frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                int pad = LayoutUtils.dpToPx(frame.getContext(), 32.0F);
                frame.setPadding(sidePadding, pad, sidePadding, pad);
                return;
            }
            case TYPE_FOOTER:
                return;
            default:
                ((FeedCardHolder) holder).bind((CategoriesChild) feeds.get(position - headerCount()));
        }
    }

    /** One feed card; built in code like the other discover views. */
    public static final class FeedCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TopicFeedsAdapter adapter;
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView infoView;
        public final TextView descriptionView;
        public final TextView subscribeButton;
        public final HorizontalScrollView pictureScroll;
        public final LinearLayout pictureRow;
        public CategoriesChild feed;

        public FeedCardHolder(TopicFeedsAdapter adapter, Context context) {
            super(new LinearLayout(context));
            this.adapter = adapter;
            int theme = ThemeColors.currentTheme;
            LinearLayout card = (LinearLayout) itemView;
            card.setOrientation(LinearLayout.VERTICAL);
            card.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            int pad = LayoutUtils.dpToPx(context, 12.0F);
            card.setOnClickListener(this);

            LinearLayout top = new LinearLayout(context);
            top.setOrientation(LinearLayout.HORIZONTAL);
            top.setGravity(Gravity.CENTER_VERTICAL);
            top.setPadding(0, pad, 0, pad / 2);
            card.addView(top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            int iconSize = LayoutUtils.dpToPx(context, 40.0F);
            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            top.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams textsLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
            textsLp.setMarginStart(pad);
            textsLp.setMarginEnd(pad);
            top.addView(texts, textsLp);
            titleView = LayoutUtils.createTextView(context, 16.0F, true, ThemeColors.surfaceTextColors[theme], 2);
            texts.addView(titleView);
            infoView = LayoutUtils.createTextView(context, 13.0F, false, ThemeColors.mutedColors[theme], 1);
            texts.addView(infoView);

            subscribeButton = LayoutUtils.createTextView(context, 14.0F, true, ThemeColors.linkColors[theme], 1);
            subscribeButton.setPadding(pad, pad / 2, pad, pad / 2);
            subscribeButton.setOnClickListener(this);
            top.addView(subscribeButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            descriptionView = LayoutUtils.createTextView(context, 14.0F, false, ThemeColors.surfaceTextColors[theme], 3);
            card.addView(descriptionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            pictureScroll = new HorizontalScrollView(context);
            pictureScroll.setHorizontalScrollBarEnabled(false);
            pictureRow = new LinearLayout(context);
            pictureRow.setOrientation(LinearLayout.HORIZONTAL);
            pictureScroll.addView(pictureRow);
            LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollLp.topMargin = pad / 2;
            scrollLp.bottomMargin = pad;
            card.addView(pictureScroll, scrollLp);
        }

        public final void bind(CategoriesChild feed) {
            this.feed = feed;
            Context context = itemView.getContext();
            int theme = ThemeColors.currentTheme;
            itemView.setPadding(adapter.sidePadding, 0, adapter.sidePadding, 0);
            titleView.setText(feed.title);
            infoView.setText(feed.subscribers > 0
                    ? DiscoverRepository.formatCount(feed.subscribers) + " " + context.getString(R.string.text_subscribers) : "");
            descriptionView.setText(feed.description);
            descriptionView.setVisibility(feed.description == null || feed.description.isEmpty() ? View.GONE : View.VISIBLE);
            subscribeButton.setText(feed.subscribedForFeed ? R.string.discover_following : R.string.discover_subscribe);
            subscribeButton.setTextColor(feed.subscribedForFeed ? ThemeColors.mutedColors[theme] : ThemeColors.linkColors[theme]);
            subscribeButton.setEnabled(!feed.subscribedForFeed);

            Glide.with(iconView).clear(iconView);
            iconView.setImageDrawable(null);
            if (feed.iconUrl != null && !feed.iconUrl.isEmpty())
                Glide.with(iconView).load(feed.iconUrl).into(iconView);

            String id = DiscoverRepository.feedStreamId(feed);
            ArrayList pictures = (ArrayList) adapter.feedStates.get(id);
            for (int i = 0; i < pictureRow.getChildCount(); i++)
                Glide.with(pictureRow.getChildAt(i)).clear(pictureRow.getChildAt(i));
            pictureRow.removeAllViews();
            if (pictures == null || pictures.isEmpty()) {
                pictureScroll.setVisibility(View.GONE);
                return;
            }
            pictureScroll.setVisibility(View.VISIBLE);
            int width = LayoutUtils.dpToPx(context, 190.0F);
            int height = LayoutUtils.dpToPx(context, 110.0F);
            int gap = LayoutUtils.dpToPx(context, 8.0F);
            for (int i = 0; i < pictures.size(); i++) {
                ImageView picture = new ImageView(context);
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GradientDrawable background = new GradientDrawable();
                background.setColor(ThemeColors.dividerColors[theme]);
                background.setCornerRadius(gap);
                picture.setBackground(background);
                picture.setClipToOutline(true);
                picture.setOnClickListener(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                if (i < pictures.size() - 1) lp.setMarginEnd(gap);
                pictureRow.addView(picture, lp);
                Glide.with(picture).load((String) pictures.get(i)).into(picture);
            }
            Integer scrollX = (Integer) adapter.feedTags.get(id);
            pictureScroll.scrollTo(0, 0);
            if (scrollX != null)
                pictureScroll.post(new PictureScrollRestore(pictureScroll, scrollX));
        }

        @Override
        public final void onClick(View view) {
            if (feed == null) return;
            if (view == subscribeButton) {
                if (!feed.subscribedForFeed)
                    adapter.handler.subscribe(feed);
            } else {
                adapter.handler.openFeed(feed);
            }
        }
    }

    /** Scrolls a picture strip back to where it was once it has been laid out. */
    public static final class PictureScrollRestore implements Runnable {
        public final HorizontalScrollView scroll;
        public final int scrollX;

        public PictureScrollRestore(HorizontalScrollView scroll, int scrollX) {
            this.scroll = scroll;
            this.scrollX = scrollX;
        }

        @Override
        public final void run() {
            scroll.scrollTo(scrollX, 0);
        }
    }
}
