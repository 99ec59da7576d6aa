package unnamed;

import android.widget.ListView;

public abstract class HeaderListView extends ListView {
    /**
     * A single SortOptions instance shared by every subclass.
     */
    public static final SortOptions sharedHelper = new SortOptions();

    public static void setHeaderHeight(int i) {
        if (i <= 1) {
            throw null;
        }
        throw null;
    }

    protected HeaderListView() {
        super(null);
    }
}
