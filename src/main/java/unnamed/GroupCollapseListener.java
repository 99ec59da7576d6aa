package unnamed;

import android.widget.ExpandableListView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;

/**
 * Drops a closed group from NavigationDrawerFragment.cachedGroups; when the open child row was in
 * that group, the group row takes the check.
 */
public final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    public final NavigationDrawerFragment fragment;

    public GroupCollapseListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= InoReaderApp.appState.navigationItems.size()) {
            return;
        }
        NavigationDrawerFragment.cachedGroups.remove(((ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition)).label);
        if (fragment.focusedGroup == groupPosition) {
            fragment.listView.setItemChecked(fragment.listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition)), true);
        }
    }
}
