/*
 * Forwards action-view expand and collapse events to a delegate, first passing each MenuItem
 * through itemMapper.wrapMenuItem, and returns the delegate's result. The delegate therefore sees
 * the mapper's wrapper rather than the item the platform passed in.
 */
package unnamed;

import android.view.MenuItem;

public final class MenuItemExpandListener implements MenuItem.OnActionExpandListener {
    public final MenuItemMapper itemMapper;
    public final MenuItem.OnActionExpandListener delegate;

    public MenuItemExpandListener(MenuItemMapper itemMapper, MenuItem.OnActionExpandListener delegate) {
        this.itemMapper = itemMapper;
        this.delegate = delegate;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        return delegate.onMenuItemActionCollapse(itemMapper.wrapMenuItem(menuItem));
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        return delegate.onMenuItemActionExpand(itemMapper.wrapMenuItem(menuItem));
    }
}
