package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

import com.obroto.inoreader.discover.MoreTopicsActivity;

/**
 * Span sizes of the "more topics" grid: the header at position 0 spans the whole row, every topic
 * takes one column.
 */
public final class SpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final MoreTopicsActivity activity;

    public SpanLookup(MoreTopicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getSpanSize(int position) {
        return position == 0 ? activity.gridLayoutManager.getSpanCount() : 1;
    }
}
