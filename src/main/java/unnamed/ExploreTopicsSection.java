/*
 * Builds a discover screen section with three parts: a horizontal snapping carousel fed by
 * exploreAdapter, a grid of topic chips and a grid of featured source cards. refresh copies the
 * carousel entries and chip topics from DiscoverRepository, and setExploreTopics replaces the card
 * sources; both set columnCount to 0 and call updateLayout with the last known width. updateLayout
 * derives side padding, carousel item size and column count from that width, and rebuilds both
 * grids only when the column count differs from the stored one. Clicks from the header, chips and
 * cards all go to ExploreClickListener, told apart by a mode number.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ExploreTopicsSection {

    public final Context context;
    public final SharedHolder listener;
    public final ArrayList exploreEntries;
    public final ArrayList topicChips;
    public final View topicsSection;
    public final TextView exploreTopicsLabel;
    public final RecyclerView exploreList;
    public final TextView moreTopicsLabel;
    public final ImageView moreTopicsIcon;
    public final LinearLayout topicChipsContainer;
    public final LinearLayout specialFeedsContainer;
    public final LinearLayout root;
    /**
     * Constructed with this section; it is notified whenever itemSize changes and whenever refresh
     * reloads the entries.
     */
    public final TopicsAdapter exploreAdapter = new TopicsAdapter(0, this);

    /**
     * Carousel item size in pixels. It stays 0 until updateLayout first gets a positive width, and
     * that 0 is how the first sizing is detected.
     */
    public int itemSize;
    public final ArrayList exploreTopics = new ArrayList();
    /**
     * Last positive width given to updateLayout, reused by refresh and setExploreTopics. While it
     * is 0, those calls leave the grids untouched because updateLayout returns at once.
     */
    public int availableWidth;
    /**
     * Column count of both grids, between 2 and 4 once computed. Setting it to 0 guarantees that
     * the next updateLayout sees a change and rebuilds the grids.
     */
    public int columnCount;
    public int horizontalPadding;
    /**
     * Pro state seen at the last accepted setExploreTopics call. It is null before the first call,
     * so that call always rebuilds.
     */
    public Boolean lastProState;

    /**
     * Every view must already exist under root, since each one is looked up by id here. The final
     * refresh fills the lists and sets visibility, but with availableWidth still 0 the grids wait
     * for the first updateLayout call.
     */
    public ExploreTopicsSection(AppCompatActivity context, LinearLayout root, SharedHolder listener) {

        this.context = context;
        this.listener = listener;
        this.exploreEntries = new ArrayList();
        this.topicChips = new ArrayList();
        this.root = root;
        this.topicsSection = root.findViewById(R.id.ll_topics_section);
        this.exploreTopicsLabel = (TextView) root.findViewById(R.id.tv_explore_topics);

        this.exploreList = (RecyclerView) root.findViewById(R.id.rv_explore);
        this.exploreList.setLayoutManager(new LinearLayoutManager(context, 0, false));
        this.exploreList.setAdapter(this.exploreAdapter);

        this.exploreList.setItemAnimator(null);
        this.exploreList.setNestedScrollingEnabled(false);

        new LinearSnapHelper().attachToRecyclerView(this.exploreList);

        View ll_more_topics_header = root.findViewById(R.id.ll_more_topics_header);

        this.moreTopicsLabel = (TextView) root.findViewById(R.id.tv_more_topics);
        this.moreTopicsIcon = (ImageView) root.findViewById(R.id.img_more_topics);

        // The header uses mode 2 with no payload. Chips use mode 0 with their topic JSON, and
        // cards use mode 1 with their source.
        ll_more_topics_header.setOnClickListener(new ExploreClickListener(this, 2, null));
        ll_more_topics_header.setContentDescription(context.getString(R.string.discover_more_topics));
        ll_more_topics_header.setOnTouchListener(new PressEffectTouchListener());

        this.topicChipsContainer = (LinearLayout) root.findViewById(R.id.ll_topic_chips);
        this.specialFeedsContainer = (LinearLayout) root.findViewById(R.id.container_special_feeds);

        this.refresh();
    }

    /**
     * Width 0 with weight 1 gives every cell in a row an equal share. Inner sides get half the gap
     * each, so neighbours end up one full gap apart while the outer cells sit flush. With an 8dp
     * gap and 3 columns, column 0 gets margins 0 and 4dp, column 1 gets 4dp and 4dp, and column 2
     * gets 4dp and 0. This reads columnCount, so columnCount must be current.
     */
    public final LinearLayout.LayoutParams chipLayoutParams(int columnIndex, int heightPx, int gapPx) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, heightPx, 1.0f);
        params.setMarginStart(columnIndex == 0 ? 0 : gapPx / 2);
        params.setMarginEnd(columnIndex == this.columnCount - 1 ? 0 : gapPx / 2);
        return params;
    }

    /**
     * Every row after the first gets the gap as its top margin, giving the same spacing vertically
     * as between cells.
     */
    public final LinearLayout createRow(int rowIndex, int gapPx) {
        LinearLayout row = new LinearLayout(this.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = rowIndex == 0 ? 0 : gapPx;
        row.setLayoutParams(rowParams);
        return row;
    }

    /**
     * Widths of 0 or less are ignored, so a call made before the view is measured changes nothing.
     */
    public final void updateLayout(int availableWidth) {
        if (availableWidth <= 0) {
            return;
        }
        this.availableWidth = availableWidth;
        Context context = this.context;
        int horizontalPadding = DisplayUtils.sidePadding(context, availableWidth);
        int contentWidth = availableWidth - horizontalPadding * 2;
        float density = context.getResources().getDisplayMetrics().density;
        // Columns assume cells of at least 220dp with 8dp gaps: n columns fit when n*220 + (n-1)*8
        // <= width, which means n <= (width + 8) / 228. A 400dp content width gives 1.79, floored
        // to 1 and raised to the minimum of 2; 1000dp gives 4.42, floored to 4.
        int columnCount = Math.max(2, Math.min(4, (int) Math.floor(((float) contentWidth / density + 8.0f) / 228.0f)));
        // Carousel items are 160dp when the content is at least 560dp wide, otherwise 121dp.
        int itemSizePx = DisplayUtils.dpToPx(context, contentWidth >= DisplayUtils.dpToPx(context, 560.0f) ? 160.0f : 121.0f);

        // The carousel cancels the root's side padding with equal negative margins and puts the
        // same amount back as its own padding. This lets it span the full width while its items
        // start in line with the rest of the content.
        if (horizontalPadding != this.horizontalPadding) {
            this.horizontalPadding = horizontalPadding;
            this.root.setPadding(horizontalPadding, this.root.getPaddingTop(), this.horizontalPadding, this.root.getPaddingBottom());
            LinearLayout.LayoutParams carouselParams = (LinearLayout.LayoutParams) this.exploreList.getLayoutParams();
            carouselParams.leftMargin = -this.horizontalPadding;
            carouselParams.rightMargin = -this.horizontalPadding;
            this.exploreList.setLayoutParams(carouselParams);
            this.exploreList.setPadding(this.horizontalPadding, 0, this.horizontalPadding, 0);
        }

        // Only the first sizing, starting from 0, scrolls the carousel to its first item; later
        // size changes do not scroll it.
        if (itemSizePx != this.itemSize) {
            boolean wasUnit = this.itemSize == 0;
            this.itemSize = itemSizePx;
            this.exploreAdapter.notifyDataSetChanged();
            if (wasUnit) {
                this.exploreList.scrollToPosition(0);
            }
        }

        // The grids depend only on columnCount and their lists, so they are rebuilt only when the
        // count changes. refresh and setExploreTopics force a rebuild by zeroing it first.
        if (columnCount == this.columnCount) {
            return;
        }
        this.columnCount = columnCount;

        this.topicChipsContainer.removeAllViews();
        ArrayList<JSONObject> chips = this.topicChips;
        if (!chips.isEmpty() && this.columnCount != 0) {
            int theme = ThemeColors.currentTheme;
            int gapPx = DisplayUtils.dpToPx(context, 8.0f);
            // Two columns allow 5 rows, which is 10 chips; 3 or 4 columns allow 3 rows, which is 9
            // or 12 chips. Topics beyond that are not shown.
            int maxRows = this.columnCount == 2 ? 5 : 3;
            int maxChips = Math.min(chips.size(), this.columnCount * maxRows);
            LinearLayout currentRow = null;

            for (int i = 0; i < maxChips; i++) {
                int column = i % this.columnCount;
                // A new row starts at column 0. Since i begins at 0, the first pass always creates
                // one, so currentRow is set before it is used.
                if (column == 0) {
                    currentRow = createRow(i / this.columnCount, gapPx);
                    this.topicChipsContainer.addView(currentRow);
                }

                JSONObject topic = chips.get(i);
                LinearLayout chipView = new LinearLayout(context);
                chipView.setOrientation(LinearLayout.HORIZONTAL);
                chipView.setGravity(Gravity.CENTER_VERTICAL);

                int fillColor = ThemeColors.cardColors[theme];
                int strokeColor = ThemeColors.withAlpha(ThemeColors.surfaceTextColors[theme], 0.1f);
                int strokeWidth = Math.max(1, DisplayUtils.dpToPx(context, 1.0f));
                GradientDrawable chipBackground = DisplayUtils.roundedRect(fillColor, DisplayUtils.dpToPx(context, 8.0f));
                chipBackground.setStroke(strokeWidth, strokeColor);
                chipView.setBackground(chipBackground);
                chipView.setPaddingRelative(DisplayUtils.dpToPx(context, 10.0f), 0, DisplayUtils.dpToPx(context, 8.0f), 0);

                DiscoverRepository repo = DiscoverRepository.instance;
                // A null topic, or one without an emoji, gets no emoji view, and its label margin
                // shrinks from 8dp to 2dp.
                String emoji = topic == null ? "" : topic.optString("emoji");
                if (!emoji.isEmpty()) {
                    TextView emojiView = new TextView(context);
                    emojiView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                    emojiView.setIncludeFontPadding(false);
                    emojiView.setText(emoji);
                    emojiView.setTextColor(ThemeColors.surfaceTextColors[theme]);
                    emojiView.setGravity(Gravity.CENTER);
                    chipView.addView(emojiView, new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 24.0f), LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                TextView labelView = DisplayUtils.createTextView(context, 15.0f, false, ThemeColors.surfaceTextColors[theme], 1);
                labelView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                labelView.setText(DiscoverRepository.shortTitle(topic));
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                labelParams.setMarginStart(DisplayUtils.dpToPx(context, emoji.isEmpty() ? 2.0f : 8.0f));
                chipView.addView(labelView, labelParams);
                chipView.setContentDescription(DiscoverRepository.shortTitle(topic));
                chipView.setOnClickListener(new ExploreClickListener(this, 0, topic));
                chipView.setOnTouchListener(new PressEffectTouchListener());
                currentRow.addView(chipView, this.chipLayoutParams(column, DisplayUtils.dpToPx(context, 40.0f), gapPx));

                // After the last chip, empty views with the same weight fill the rest of the row,
                // so its chips keep the width of those above. For example, 7 chips in 3 columns
                // leave the last chip at column 0 of row 2, followed by fillers in columns 1 and
                // 2.
                if (i == maxChips - 1) {
                    int nextColumn = column + 1;
                    int filler = DisplayUtils.dpToPx(context, 40.0f);
                    while (nextColumn < this.columnCount) {
                        currentRow.addView(new View(context), this.chipLayoutParams(nextColumn, filler, gapPx));
                        ++nextColumn;
                    }
                }
            }
        }

        this.specialFeedsContainer.removeAllViews();
        ArrayList<DiscoverSource> featured = this.exploreTopics;
        // Unlike chips, every featured source gets a card, with no row limit.
        if (!featured.isEmpty() && this.columnCount != 0) {
            int theme = ThemeColors.currentTheme;
            int gapPx = DisplayUtils.dpToPx(context, 8.0f);
            boolean isPro = InoReaderApp.dataManager.isProUser();
            LinearLayout currentRow = null;

            for (int i = 0; i < featured.size(); ++i) {
                int column = i % this.columnCount;
                if (column == 0) {
                    currentRow = this.createRow(i / this.columnCount, gapPx);
                    this.specialFeedsContainer.addView(currentRow);
                }

                DiscoverSource source = featured.get(i);
                FrameLayout card = new FrameLayout(context);
                int fillColor = ThemeColors.cardColors[theme];
                int strokeColor = ThemeColors.withAlpha(ThemeColors.surfaceTextColors[theme], 0.1f);
                int strokeWidth = Math.max(1, DisplayUtils.dpToPx(context, 1.0f));
                GradientDrawable cardBackground = DisplayUtils.roundedRect(fillColor, DisplayUtils.dpToPx(context, 8.0f));
                cardBackground.setStroke(strokeWidth, strokeColor);
                card.setBackground(cardBackground);

                ImageView iconView = new ImageView(context);
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iconView.setImageResource(source.iconRes);
                FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 22.0f), DisplayUtils.dpToPx(context, 22.0f), Gravity.TOP | Gravity.START);
                iconParams.setMarginStart(DisplayUtils.dpToPx(context, 10.0f));
                iconParams.topMargin = DisplayUtils.dpToPx(context, 8.0f);
                card.addView(iconView, iconParams);

                TextView titleView = DisplayUtils.createTextView(context, 13.0f, false, ThemeColors.surfaceTextColors[theme], 1);
                titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                titleView.setText(source.title);
                FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
                titleParams.setMarginStart(DisplayUtils.dpToPx(context, 10.0f));
                titleParams.setMarginEnd(DisplayUtils.dpToPx(context, 10.0f));
                titleParams.bottomMargin = DisplayUtils.dpToPx(context, 8.0f);
                card.addView(titleView, titleParams);

                // Pro-only sources shown to a non-pro user get a badge, are dimmed to half opacity
                // and get no click or touch listener. All other sources open through mode 1.
                if (source.requiresPro && !isPro) {
                    TextView proBadge = new TextView(context);
                    proBadge.setText(R.string.discover_pro_badge);
                    proBadge.setTextSize(2, 8.0f);
                    proBadge.setTypeface(Typeface.create("sans-serif", 1));
                    proBadge.setTextColor(ThemeColors.linkColors[theme]);
                    proBadge.setPadding(DisplayUtils.dpToPx(context, 2.0f), 0, DisplayUtils.dpToPx(context, 2.0f), 0);
                    int proColor = ThemeColors.linkColors[theme];
                    int proStrokeWidth = Math.max(1, DisplayUtils.dpToPx(context, 1.0f));
                    GradientDrawable proBackground = DisplayUtils.roundedRect(0, DisplayUtils.dpToPx(context, 1.0f));
                    proBackground.setStroke(proStrokeWidth, proColor);
                    proBadge.setBackground(proBackground);
                    FrameLayout.LayoutParams proParams = new FrameLayout.LayoutParams(-2, -2, 8388661);
                    proParams.topMargin = DisplayUtils.dpToPx(context, 8.0f);
                    proParams.setMarginEnd(DisplayUtils.dpToPx(context, 8.0f));
                    card.addView(proBadge, proParams);
                    card.setAlpha(0.5f);
                    card.setEnabled(false);
                    card.setClickable(false);
                } else {
                    card.setOnClickListener(new ExploreClickListener(this, 1, source));
                    card.setOnTouchListener(new PressEffectTouchListener());
                }

                card.setTag(source.id);
                card.setContentDescription(source.title);
                currentRow.addView(card, this.chipLayoutParams(column, DisplayUtils.dpToPx(context, 60.0f), gapPx));

                // Same filler logic as the chip grid, with 60dp-high placeholders to match the
                // card height.
                if (i == featured.size() - 1) {
                    int nextColumn = column + 1;
                    int filler = DisplayUtils.dpToPx(context, 60.0f);
                    while (nextColumn < this.columnCount) {
                        currentRow.addView(new View(context), this.chipLayoutParams(nextColumn, filler, gapPx));
                        ++nextColumn;
                    }
                }
            }
        }
    }

    /**
     * Copies both repository lists, so later changes to the repository do not reach this section
     * until the next refresh. The whole section shows only when the repository has collections,
     * and the carousel and its label hide when there are no entries.
     */
    public final void refresh() {
        DiscoverRepository repo = DiscoverRepository.getInstance();
        this.exploreEntries.clear();
        this.exploreEntries.addAll(new ArrayList(repo.exploreList));
        this.topicChips.clear();
        this.topicChips.addAll(new ArrayList(repo.otherList));
        this.topicsSection.setVisibility(repo.hasCollections() ? View.VISIBLE : View.GONE);
        this.exploreTopicsLabel.setVisibility(this.exploreEntries.isEmpty() ? View.GONE : View.VISIBLE);
        this.exploreList.setVisibility(this.exploreEntries.isEmpty() ? View.GONE : View.VISIBLE);
        this.exploreAdapter.notifyDataSetChanged();
        // Zeroing the count makes updateLayout rebuild both grids with the new chips at the last
        // known width.
        this.columnCount = 0;
        this.updateLayout(this.availableWidth);
    }

    /**
     * Skips all work when the pro state is unchanged and the new list has the same size and the
     * same id at every index. A first call, a changed pro state, a different size or any id
     * mismatch replaces the list and rebuilds. For example, going from ids [A, B] to [A, C] breaks
     * out at index 1 and rebuilds.
     */
    public final void setExploreTopics(ArrayList topics) {
        boolean isPro = InoReaderApp.dataManager.isProUser();
        if (this.lastProState != null && isPro == this.lastProState.booleanValue() &&
            topics.size() == this.exploreTopics.size()) {
            int i = 0;
            while (true) {
                if (i >= topics.size()) {
                    return; // same entries as before, nothing to rebuild
                }
                if (((DiscoverSource) topics.get(i)).id != ((DiscoverSource) this.exploreTopics.get(i)).id) {
                    break;
                }
                i++;
            }
        }

        this.lastProState = isPro;
        this.exploreTopics.clear();
        this.exploreTopics.addAll(topics);
        this.columnCount = 0;
        this.updateLayout(this.availableWidth);
    }
}
