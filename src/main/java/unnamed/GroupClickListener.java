package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import com.obroto.inoreader.fragments.NavigationDrawerFragment;

/**
 * Tap on a drawer group: a group with children opens or closes (animated); any other group, or a
 * special item, is opened.
 */
public final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final NavigationDrawerFragment fragment;

    public GroupClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (fragment.openGroup(groupPosition, true)) {
            return true;
        }
        return fragment.openGroup(groupPosition, false);
    }
}
