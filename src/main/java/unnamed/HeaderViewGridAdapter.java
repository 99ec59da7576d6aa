/*
 * Lays the headers out as whole rows of cells. For example, with 2 headers and 3 columns,
 * positions 0–5 are header cells: 0 and 3 hold the header views and 1, 2, 4 and 5 are fillers.
 * Position 6 maps to wrapped position 0. Wrapped positions and view types are shifted past the
 * header cells and the two reserved types.
 */
package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * Wraps a grid's adapter so the grid's header rows come first. Each header takes a whole row:
 * its view in the row's first cell and empty cells of the same height after it.
 */
public final class HeaderViewGridAdapter implements WrapperListAdapter {
    public final DataSetObservable dataSetObservable = new DataSetObservable();
    public final ListAdapter adapter;
    public final ArrayList<HeaderViewInfo> headerViewInfos;
    /**
     * Set from outside to the grid's column count; it is used as a divisor, so it must be at least
     * 1.
     */
    public int numColumns = 1;

    public HeaderViewGridAdapter(ArrayList<HeaderViewInfo> headerViewInfos, ListAdapter adapter) {
        this.headerViewInfos = headerViewInfos;
        this.adapter = adapter;
    }

    private int headerCells() {
        return headerViewInfos.size() * numColumns;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public int getCount() {
        return headerCells() + (adapter != null ? adapter.getCount() : 0);
    }

    @Override
    public Object getItem(int position) {
        if (position < headerCells()) {
            // Only a header row's first cell carries the header's data; filler cells return null.
            return position % numColumns == 0 ? headerViewInfos.get(position / numColumns).data : null;
        }
        return adapter != null ? adapter.getItem(position - headerCells()) : null;
    }

    @Override
    public long getItemId(int position) {
        if (position >= headerCells() && adapter != null) {
            return adapter.getItemId(position - headerCells());
        }
        // Header cells, and any position when there is no wrapped adapter, get id -1.
        return -1;
    }

    @Override
    public boolean hasStableIds() {
        return adapter != null && adapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < headerCells()) {
            View header = headerViewInfos.get(position / numColumns).view;
            if (position % numColumns == 0) {
                return header;
            }
            // the rest of the header's row: an empty cell as tall as the header
            if (convertView == null) {
                convertView = new View(parent.getContext());
            }
            convertView.setVisibility(View.INVISIBLE);
            // Uses the header's current height, which is 0 until the header has been laid out.
            convertView.setMinimumHeight(header.getHeight());
            return convertView;
        }
        return adapter.getView(position - headerCells(), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCells()) {
            return position % numColumns == 0 ? AdapterViewTypes.HEADER : AdapterViewTypes.FILLER;
        }
        int type = adapter != null ? adapter.getItemViewType(position - headerCells()) : 0;
        // Negative types pass through unchanged. Others move up by 2, so wrapped type 0 becomes 2
        // and cannot clash with the filler type 0.
        return type < 0 ? type : type + 2;
    }

    @Override
    public int getViewTypeCount() {
        return (adapter != null ? adapter.getViewTypeCount() : 1) + 2;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when there are no headers and the wrapped adapter is missing or empty.
        return (adapter == null || adapter.isEmpty()) && headerViewInfos.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because filler cells report disabled in isEnabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        if (position < headerCells()) {
            return position % numColumns == 0 && headerViewInfos.get(position / numColumns).isSelectable;
        }
        return adapter == null || adapter.isEnabled(position - headerCells());
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go on both this adapter's observable and the wrapped adapter, so changes in
        // the wrapped data reach them directly.
        dataSetObservable.registerObserver(observer);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    /** Header cells are never recycled into the wrapped adapter's views. */
    private static final class AdapterViewTypes {
        static final int HEADER = android.widget.AdapterView.ITEM_VIEW_TYPE_IGNORE;
        static final int FILLER = 0;
    }
}
