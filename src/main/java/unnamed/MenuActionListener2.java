/*
 * Callbacks for a menu model: item clicks and mode changes tied to an article.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuActionListener2
{
    public void onMenuItemClick(final MenuModel menuModel, final MenuItem menuItem);
    public void onMenuModeChanged(final MenuModel menuModel, final ArticleItem article);
}
