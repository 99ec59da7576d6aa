package unnamed.librarycases;

import android.widget.ListView;

import unnamed.*;

// Library code that R8 merged into unnamed.HeaderListView; kept here out of the build: no app job reaches it
final class HeaderListViewCases {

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
}
