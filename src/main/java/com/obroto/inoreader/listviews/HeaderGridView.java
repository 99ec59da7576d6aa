/*
 * Lets a grid show full-width rows above its cells by wrapping the given adapter in a
 * HeaderViewGridAdapter when headers are present. The column count is also kept here, at least 1,
 * and pushed to that wrapper whenever it changes.
 */
package com.obroto.inoreader.listviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

import unnamed.HeaderViewGridAdapter;
import unnamed.HeaderViewInfo;

/**
 * A GridView with full-width header rows above its cells. Headers (headerViewInfos) are added
 * before setAdapter; the adapter is then wrapped in a HeaderViewGridAdapter.
 */
public class HeaderGridView extends GridView {
    public final ArrayList<HeaderViewInfo> headerViewInfos = new ArrayList<>();
    private int numColumns;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setNumColumns(int columns) {
        super.setNumColumns(columns);
        // Clamped to at least 1, so auto-fit, which is negative, or zero still gives the wrapper a
        // usable column count.
        numColumns = Math.max(1, columns);
        ListAdapter adapter = getAdapter();
        // The wrapper is told of the new count and its observers are notified so the grid lays
        // headers out again.
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).numColumns = numColumns;
            ((HeaderViewGridAdapter) adapter).dataSetObservable.notifyChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Without headers the adapter is set unwrapped.
        if (headerViewInfos.isEmpty()) {
            super.setAdapter(adapter);
            return;
        }
        HeaderViewGridAdapter wrapper = new HeaderViewGridAdapter(headerViewInfos, adapter);
        // Copies the current column count into the new wrapper, since it only receives later
        // changes through setNumColumns.
        wrapper.numColumns = numColumns;
        super.setAdapter(wrapper);
    }
}
