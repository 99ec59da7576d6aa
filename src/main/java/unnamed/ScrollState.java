package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain holder whose fields start at zero, false or null.
 */
public final class ScrollState {

    //region Fields

    public int initialPosition;
    public int lastPosition;

    //endregion Fields



    //region RecyclerView Fields

    public RecyclerView recyclerView;

    public int scrollOffset;
    public boolean isDragging;

    //endregion RecyclerView Fields



}
