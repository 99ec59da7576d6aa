/*
 * Abstract ListView base whose only constructor passes the context straight to ListView.
 */
package unnamed;

import android.content.Context;
import android.widget.ListView;

public abstract class HeaderListView extends ListView {

    protected HeaderListView(Context context) {
        super(context);
    }
}
