package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import com.obroto.inoreader.fragments.NavigationDrawerFragment;

/**
 * Tap on a drawer child row (a folder's feed, a tag, a search …): opens it.
 */
public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public final NavigationDrawerFragment fragment;

    public ChildClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return fragment.openChildItem(groupPosition, childPosition);
    }
}
