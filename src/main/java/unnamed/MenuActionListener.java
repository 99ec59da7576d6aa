package unnamed;

import android.view.MenuItem;

/**
 * Handles action-mode item clicks and action-mode teardown for a MenuModel.
 */
public interface MenuActionListener {

    boolean onActionItemClicked(MenuModel builder, MenuItem menuItem);
    void onDestroyActionMode(MenuModel builder);
}
