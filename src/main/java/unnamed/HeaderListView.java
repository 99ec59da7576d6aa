package unnamed;

import android.widget.ListView;

public abstract class HeaderListView extends ListView {

    protected HeaderListView() {
        super(null);
    }
}
