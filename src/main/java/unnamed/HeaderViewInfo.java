package unnamed;

import android.view.View;

/** A full-width header row of a HeaderGridView. */
public final class HeaderViewInfo {
    public View view;
    public Object data;
    public boolean isSelectable;
}
