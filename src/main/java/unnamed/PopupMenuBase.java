/*
 * Shared base for popup menus. It provides a static helper that measures the widest item an
 * adapter produces, and it routes list item clicks back to the menu model that owns the adapter.
 * Subclasses supply anchoring, gravity, offsets, title and icon display, and the dismiss listener
 * through the abstract setters.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class PopupMenuBase implements ShowableMenu, MenuViewPresenter, AdapterView.OnItemClickListener
{
    public Rect bounds;
    
    /**
     * Measures every adapter item without constraints and returns the widest, capped at maxWidth.
     * For example, widths 120, 340 and 200 with maxWidth 300 return 300 as soon as the second item
     * is measured, while maxWidth 400 returns 340. An empty adapter returns 0.
     */
    public static int measureContentWidth(final ListAdapter listAdapter, final Context context, final int maxWidth) {
        // Mode 0 is MeasureSpec.UNSPECIFIED, so each view reports its natural size in both
        // directions.
        final int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        final int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0);
        final int count = listAdapter.getCount();
        int max = 0;
        int viewType = 0;
        FrameLayout frameLayout = null;
        View view = null;
        for (int i = 0; i < count; i++) {
            final int itemViewType = listAdapter.getItemViewType(i);
            // a view of another type can't be reused
            if (itemViewType != viewType) {
                view = null;
                viewType = itemViewType;
            }
            if (frameLayout == null) {
                // A single FrameLayout is created on first use and serves only as the parent
                // argument to every getView call.
                frameLayout = new FrameLayout(context);
            }
            // The previous view is passed back as the convert view, so the adapter can reuse it
            // while the item type stays the same.
            view = listAdapter.getView(i, view, frameLayout);
            view.measure(makeMeasureSpec, makeMeasureSpec2);
            final int measured_width = view.getMeasuredWidth();
            if (measured_width >= maxWidth) {
                return maxWidth;
            }
            if (measured_width > max) {
                max = measured_width;
            }
        }
        return max;
    }
    
    @Override
    public final void initMenuView(final Context context, final MenuModel menuModel) {
    }
    
    @Override
    public final boolean isMenuItemHandled(final ArticleItem articleItem) {
        return false;
    }
    
    @Override
    public final boolean isSubMenuHandled(final ArticleItem articleItem) {
        return false;
    }
    
    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        final ListAdapter listAdapter = (ListAdapter)adapterView.getAdapter();
        // An adapter that shows header views is wrapped in a HeaderViewListAdapter, so the
        // MenuItemsAdapter underneath is unwrapped to reach its menuBuilder.
        final MenuItemsAdapter menuAdapter = (listAdapter instanceof HeaderViewListAdapter) ? ((MenuItemsAdapter)((HeaderViewListAdapter)listAdapter).getWrappedAdapter()) : ((MenuItemsAdapter)listAdapter);
        final MenuModel menuBuilder = menuAdapter.menuBuilder;
        // The item is read from the adapter as seen by the list, so the position matches what was
        // clicked.
        final MenuItem menuItem = (MenuItem)listAdapter.getItem(position);
        int n3;
        // The flag passed to performItemAction is 4 for a PopupMenuController and 0 for any other
        // subclass.
        if (this instanceof PopupMenuController) {
            n3 = 4;
        }
        else {
            n3 = 0;
        }
        menuBuilder.performItemAction(menuItem, this, n3);
    }

    public abstract void addMenu(MenuModel menu);

    public abstract void setAnchorView(View anchor);

    public abstract void setForceShowIcon(boolean forceShow);

    public abstract void setGravity(int gravity);

    public abstract void setHorizontalOffset(int offset);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    public abstract void setShowTitle(boolean showTitle);

    public abstract void setVerticalOffset(int offset);
}
