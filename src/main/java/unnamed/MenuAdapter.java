/*
 * Feeds a MenuBuilder's items to a list while leaving out the item the menu marks as expanded.
 * updateSelection records that item's index in selectedIndex, getCount drops one row for it, and
 * getItem shifts positions past it. expanded decides whether all items (after refreshItems) or
 * only the visible ones are listed. notifyDataSetChanged recomputes the index first, so counts and
 * positions stay in step.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

public final class MenuAdapter extends BaseAdapter {

	public boolean forceShowIcon;

	public final LayoutInflater inflater;
	public final boolean expanded;
	public final MenuBuilder menuBuilder;
	public final int itemLayoutRes;
	public int selectedIndex = -1;

	public MenuAdapter(MenuBuilder menu, LayoutInflater inflater, boolean expanded, int itemLayoutRes) {
		this.expanded = expanded;
		this.inflater = inflater;
		menuBuilder = menu;
		this.itemLayoutRes = itemLayoutRes;
		updateSelection();
	}

	// Remembers the position of the expanded item so it can be skipped in the list
	public final void updateSelection() {
		MenuBuilder menu = menuBuilder;
		ArticleItem expandedItem = menu.expandedItem;
		if (expandedItem != null) {
			menu.refreshItems();
			ArrayList items = menu.items;
			int count = items.size();

			for (int i = 0; i < count; i++) {
				if ((ArticleItem) items.get(i) == expandedItem) {
					selectedIndex = i;
					return;
				}
			}
		}
		// No expanded item, or one not found in items, leaves -1 and nothing is skipped.
		selectedIndex = -1;
	}

	@Override
	public final ArticleItem getItem(int position) {
		ArrayList items;
		if (expanded) {
			menuBuilder.refreshItems();
			items = menuBuilder.items;
		} else {
			items = menuBuilder.getVisibleItems();
		}
		int index = position;
		int sel = selectedIndex;
		// Positions at or after the hidden index move up by one: with selectedIndex 2, positions 0
		// and 1 give items 0 and 1, and position 2 gives item 3.
		if (sel >= 0 && index >= sel) {
			index++;
		}
		return (ArticleItem) items.get(index);
	}

	@Override
	public final int getCount() {

		ArrayList items;
		if (expanded) {
			menuBuilder.refreshItems();
			items = menuBuilder.items;
		} else {
			items = menuBuilder.getVisibleItems();
		}

		if (selectedIndex < 0) {
			return items.size();
		}
		return items.size() - 1;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			view = inflater.inflate(itemLayoutRes, parent, false);
		}

		int groupId = getItem(position).groupId;
		int groupIdPos = position - 1;
		// The first row compares with itself, so a group divider shows only where a row's group
		// differs from the row above and the menu enables dividers.
		int groupIdPrev = groupIdPos >= 0 ? getItem(groupIdPos).groupId : groupId;
		((ListMenuItemView) view).setGroupDividerEnabled(menuBuilder.areGroupDividersEnabled() && groupId != groupIdPrev);
		MenuItemView itemView = (MenuItemView) view;

		if (forceShowIcon) {
			((ListMenuItemView) view).setForceShowIcon(true);
		}

		itemView.setItemData(getItem(position));
		return view;
	}

	@Override
	public final void notifyDataSetChanged() {
		updateSelection();
		super.notifyDataSetChanged();
	}
}
