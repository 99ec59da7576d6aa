/*
 * Shows the directory's other topics as a grid filled from DiscoverRepository's otherList.
 * onCreate builds the list, fills it from whatever the repository already caches, restores the
 * grid position saved through getRetainedState, and registers topicsChangeListener for further
 * collection updates. onDestroy removes that same listener from the repository. onLayoutRefresh
 * recomputes side padding and switches between one and two columns whenever the list has a real
 * width.
 */
package com.obroto.inoreader.discover;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.inoreader.R;

import java.util.ArrayList;

import unnamed.BaseToolbarActivity;
import unnamed.DiscoverRepository;
import unnamed.LayoutChangeListener;
import unnamed.LayoutUtils;
import unnamed.SpanLookup;
import unnamed.ThemeColors;
import unnamed.TopicScrollListener;
import unnamed.TopicsAdapter;
import unnamed.TopicsChangeListener;

/**
 * "More Topics" screen — shows the directory's other topics in a grid.
 */
public class MoreTopicsActivity extends BaseToolbarActivity {

    /**
     * loadTopics refills this list in place rather than reassigning it, so any object holding a
     * reference keeps seeing the current contents.
     */
    public final ArrayList topics = new ArrayList();
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    /**
     * This is the last value computed by onLayoutRefresh from the list width; it stays 0 until the
     * first layout with a nonzero width.
     */
    public int sidePadding;
    public TextView titleView2;
    /**
     * Kept as a field so onDestroy can remove the exact object that onCreate registered.
     */
    public final TopicsChangeListener topicsChangeListener = new TopicsChangeListener(this, 1);

    // ================================================================
    //  Lifecycle
    // ================================================================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean turbo = restoreInstance(savedInstanceState);
        // When restoreInstance returns false, no views are built and recyclerView and
        // gridLayoutManager stay null; onLayoutRefresh and getRetainedState check for that.
        if (!turbo) return;

        String headerTitle = getString(R.string.discover_more_topics);
        setupToolbar(headerTitle);

        recyclerView = new RecyclerView(this, null);
        // The grid starts with one column; onLayoutRefresh may switch it to two once the width is
        // known.
        gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setSpanSizeLookup(new SpanLookup(this));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setClipToPadding(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(new TopicsAdapter(2, this));
        // A height of 0 with weight 1 makes the list fill whatever height contentLayout has left.
        contentLayout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        recyclerView.addOnScrollListener(new TopicScrollListener(2, this));
        recyclerView.addOnLayoutChangeListener(new LayoutChangeListener(3, this));

        // Header title
        titleView2 = LayoutUtils.createTextView(this, 28.0F, true, ThemeColors.surfaceTextColors[ThemeColors.currentTheme], 2);
        titleView2.setText(headerTitle);

        // This runs after the adapter is attached, so its notifyDataSetChanged reaches the
        // adapter.
        loadTopics();

        // Restore scroll position on rotation.
        Object lastTouchId = takeRetainedState();
        // The saved position is applied after the list is filled, so it has items to scroll to.
        if (lastTouchId != null)
            gridLayoutManager.onRestoreInstanceState((Parcelable) lastTouchId);

        // Register for directory updates.
        DiscoverRepository.getInstance().fetchCollections(topicsChangeListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Remove listener from cache to prevent leaks.
        DiscoverRepository.getInstance().pendingCallbacks.remove(topicsChangeListener);
    }

    // ================================================================
    //  Data loading
    // ================================================================

    /**
     * Loads topic items from the directory cached in DiscoverRepository.
     */
    public final void loadTopics() {
        topics.clear();
        DiscoverRepository cacheRef = DiscoverRepository.getInstance();
        ArrayList otherTopics = cacheRef.otherList;
        // The repository's list is copied, so later changes to otherList do not show until the
        // next loadTopics.
        topics.addAll(new ArrayList(otherTopics));
        if (recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }

    // ================================================================
    //  Retained state
    // ================================================================

    @Override
    public final Object getRetainedState() {
        // Null means nothing is retained, and the next instance starts at the top of the grid.
        if (gridLayoutManager == null) return null;
        return gridLayoutManager.onSaveInstanceState();
    }

    // ================================================================
    //  Rotation
    // ================================================================

    @Override
    public final void onLayoutRefresh() {
        // Padding and span both depend on the width, so nothing is done before the list is laid
        // out.
        if (recyclerView == null || recyclerView.getWidth() == 0)
            return;

        int rvWidth = recyclerView.getWidth();
        sidePadding = LayoutUtils.sidePadding(this, rvWidth);
        int usable = rvWidth - 2 * sidePadding;
        // If 732dp converts to 1464 px, a 1600 px width with 100 px padding on each side leaves
        // 1400 px, which gives one column; a 1700 px width leaves 1500 px, which gives two.
        int span = usable >= LayoutUtils.dpToPx(this, 732.0F) ? 2 : 1;

        gridLayoutManager.setSpanCount(span);
        // The whole list is rebound because changing the span count can change every item's span
        // size.
        recyclerView.getAdapter().notifyDataSetChanged();

        recyclerView.post(new TopicsChangeListener(this, 0));
    }
}
