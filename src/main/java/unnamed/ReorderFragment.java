/*
 * Lists subscriptions in a drag-and-drop BoardView. onViewCreated builds (id, subscription) pairs
 * either from one category's child list or from the app's top-level sort order, gives them to an
 * ItemListAdapter, and scrolls to the selected stream if it is found. The options menu themes the
 * action bar and picks the up icon, and onResume sends a reload broadcast when reloadNeeded is
 * set. categoryId and selectedStreamId are read only when the view is created, so they must be
 * assigned before that.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.dragdroplist.BoardView;
import com.obroto.inoreader.dragdroplist.DragItemRecyclerView;

import java.util.ArrayList;
import java.util.Vector;

public class ReorderFragment extends Fragment {
    public BoardView boardView;
    /**
     * Empty selects the top-level order. Otherwise it is matched against subscription labels to
     * find the category whose children are listed.
     */
    public String categoryId;
    /**
     * Checked only on the top-level path, where a row whose label matches becomes the scroll
     * target.
     */
    public String selectedStreamId;
    public ArticleState selectedFeed;
    /**
     * Only the constructor assigns this in the shown code.
     */
    public boolean reloadNeeded;
    /**
     * Holds Pair<Long, ArticleState> rows. The adapter is given this same list, so later changes
     * to it are the adapter's items.
     */
    public final ArrayList items;

    public ReorderFragment() {
        this.categoryId = "";
        this.selectedStreamId = "";
        this.selectedFeed = null;
        this.reloadNeeded = false;
        this.items = new ArrayList();
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(com.obroto.inoreader.R.layout.fragment_reorder, viewGroup, false);
        (this.boardView = (BoardView)inflate.findViewById(com.obroto.inoreader.R.id.board_view_root)).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        this.boardView.setSnapToColumnsWhenScrolling(true);
        this.boardView.setSnapToColumnWhenDragging(true);
        this.boardView.setSnapDragItemToTouch(true);
        this.boardView.setCustomDragItem(new CardTransition(com.obroto.inoreader.R.layout.reorder_item, 1, this.getActivity()));
        this.boardView.setBoardListener(new DateSelectedCallback(10, this));
        return inflate;
    }

    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers registered in this app's
     * process get it.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (this.reloadNeeded) {
            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.RELOAD_ITEMS"));
        }
    }

    /**
     * No menu item is handled here. Returning false lets normal menu processing continue.
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return false;
            }
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Clearing first stops a recreated view from doubling the rows.
        this.items.clear();
        // selectedIndex stays -1 unless the selected stream is listed. n2 is both the next row id
        // and the row's position in items.
        int selectedIndex = -1;
        long n2 = 0L;
        // A non-empty categoryId picks the first feed with that label, whose subtitle lists its
        // children. Otherwise appState.sortOrder gives the top-level order.
        if (this.categoryId != null && !this.categoryId.isEmpty()) {
            for (final ArticleState feed : InoReaderApp.appState.subscriptionList) {
                if (feed.label.equals(this.categoryId)) {
                    this.selectedFeed = feed;
                    break;
                }
            }
            if (this.selectedFeed != null) {
                // Child ids are packed as consecutive 8-character chunks
                for (int l = 0; l < this.selectedFeed.subtitle.length(); l += 8) {
                    // A subtitle whose length is not a multiple of 8 makes the last substring
                    // throw StringIndexOutOfBoundsException.
                    final String substring2 = this.selectedFeed.subtitle.substring(l, l + 8);
                    // The inner loop doesn't stop at the first match, so subscriptions that share
                    // a summary each add a row.
                    for (int n4 = 0; n4 < InoReaderApp.appState.subscriptionList.size(); ++n4) {
                        if (substring2.equals(InoReaderApp.appState.subscriptionList.get(n4).summary)) {
                            // Only labels starting with "feed/", or labels containing "/label"
                            // whose thumbnail is "folder", are listed. Other matches are skipped
                            // and use no id.
                            if (InoReaderApp.appState.subscriptionList.get(n4).label.startsWith("feed/") || (InoReaderApp.appState.subscriptionList.get(n4).label.contains("/label") && InoReaderApp.appState.subscriptionList.get(n4).thumbnail.equals("folder"))) {
                                this.items.add(new Pair<Long, ArticleState>(n2, InoReaderApp.appState.subscriptionList.get(n4)));
                                ++n2;
                            }
                        }
                    }
                }
            }
        } else {
            // Stream ids are packed as consecutive 8-character chunks
            int i = 0;
            while (i < InoReaderApp.appState.sortOrder.length()) {
                // The sortOrder length must be a multiple of 8 for the same reason.
                final String substring = InoReaderApp.appState.sortOrder.substring(i, i + 8);
                for (int j = 0; j < InoReaderApp.appState.subscriptionList.size(); ++j) {
                    if (substring.equals(InoReaderApp.appState.subscriptionList.get(j).summary)) {
                        if (InoReaderApp.appState.subscriptionList.get(j).label.startsWith("feed/") || (InoReaderApp.appState.subscriptionList.get(j).label.contains("/label") && InoReaderApp.appState.subscriptionList.get(j).thumbnail.equals("folder"))) {
                            this.items.add(new Pair<Long, ArticleState>(n2, InoReaderApp.appState.subscriptionList.get(j)));
                            // If several rows match, the last one wins. For example, a match in
                            // the third listed row sets selectedIndex to 2.
                            if (!this.selectedStreamId.isEmpty() && this.selectedStreamId.equals(InoReaderApp.appState.subscriptionList.get(j).label)) {
                                selectedIndex = (int) n2;
                            }
                            ++n2;
                        }
                    }
                }
                i += 8;
            }
        }
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        final AppCompatActivity hostActivity = (AppCompatActivity) this.getActivity();
        final ItemListAdapter adapter = new ItemListAdapter(true);
        adapter.density = 1.0f;
        adapter.selectionState = hostActivity;
        adapter.density = hostActivity.getResources().getDisplayMetrics().density;
        adapter.layoutId = com.obroto.inoreader.R.layout.reorder_item;
        adapter.itemType = com.obroto.inoreader.R.id.item_layout;
        adapter.setHasStableIds(true);
        adapter.items = this.items;
        adapter.notifyDataSetChanged();
        this.boardView.setAdapter(adapter);
        // Scrolling happens only when a selected row exists, no drag is in progress, column 0
        // exists and holds more than selectedIndex items. Any running fling is stopped and the
        // board jumps to column 0 without animation before scrolling to the row.
        if (selectedIndex >= 0) {
            final BoardView boardView = this.boardView;
            final ArrayList lists = boardView.lists;
            if (!boardView.isDragging() && lists.size() > 0 && ((DragItemRecyclerView) lists.get(0)).getAdapter().getItemCount() > selectedIndex) {
                boardView.scroller.forceFinished(true);
                boardView.scrollToColumn(0, false);
                ((DragItemRecyclerView) lists.get(0)).scrollToItem(selectedIndex);
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu is never invoked.
        this.setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(com.obroto.inoreader.R.menu.menu_fragment_reorder, menu);
        final ActionBar actionBarCompat = ((AppCompatActivity)this.getActivity()).getSupportActionBar();
        actionBarCompat.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme].intValue()));
        actionBarCompat.setDisplayHomeAsUpEnabled(true);
        try {
            // mutate() keeps the tint off other users of the same drawable. Any failure here
            // leaves the default up arrow.
            final Drawable drawable = this.getResources().getDrawable(this.categoryId.isEmpty() ? 2131165595 : 2131166012);
            drawable.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
            actionBarCompat.setHomeAsUpIndicator(drawable);
        }
        catch (final Exception ex) {}
    }
}
