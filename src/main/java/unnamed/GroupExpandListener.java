/*
 * Adds the label of the navigation item at an expanded group's position to
 * NavigationDrawerFragment.cachedGroups, the set that GroupCollapseListener removes from.
 */
package unnamed;

import android.widget.ExpandableListView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;

/**
 * Keeps NavigationDrawerFragment.cachedGroups, the stream ids of the open groups, up to date.
 */
public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    @Override
    public void onGroupExpand(int groupPosition) {
        // A position outside navigationItems is ignored rather than read.
        if (groupPosition < 0 || groupPosition >= InoReaderApp.appState.navigationItems.size()) {
            return;
        }
        String label = ((ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition)).label;
        // Each label is kept at most once, so a single removal on collapse clears it.
        if (!NavigationDrawerFragment.cachedGroups.contains(label)) {
            NavigationDrawerFragment.cachedGroups.add(label);
        }
    }
}
