package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter whose rows may hold a swipe row: each row comes from newView and is then handed
 * to binder, which keeps track of the rows that stand open.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    public ViewBinder binder;

    public abstract View newView(int position, View convertView, ViewGroup container);

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View view = newView(position, convertView, container);
        if (binder != null && view != null) {
            binder.bind(view, position);
        }
        return view;
    }
}
