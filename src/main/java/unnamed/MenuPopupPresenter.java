/*
 * Presents a menu as a list. A click on a row becomes an item action on the bound menu, and a
 * selected sub menu opens in its own dialog, driven by a fresh presenter. initForMenu binds the
 * menu, and the adapter, when one exists, is refreshed on each bind and each view update. Close
 * events go to the callback field when it is set. Expanding, collapsing and flagging action items
 * are always declined.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.view.menu.ExpandedMenuView;

public final class MenuPopupPresenter implements MenuPresenter, AdapterView.OnItemClickListener {
    public Context context;
    public MenuBuilder menu;
    public ListMenuAdapter adapter;
    public MenuCallback callback;
    public LayoutInflater inflater;

    public ExpandedMenuView menuView;

    public MenuPopupPresenter(ContextWrapper contextThemeWrapper) {
        this.context = contextThemeWrapper;
        // The inflater is taken from the themed context, so inflated rows pick up its theme.
        this.inflater = LayoutInflater.from(contextThemeWrapper);
    }

    @Override
    public final boolean collapseItem(ArticleItem menuItemImpl) {
        return false;
    }

    @Override
    public final void initForMenu(Context context, MenuBuilder menuBuilder) {
        if (this.context != null) {
            this.context = context;
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from(this.context);
            }
        }
        // The menu must be bound before any row click, because onItemClick calls performItemAction
        // on it.
        this.menu = menuBuilder;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean expandItem(ArticleItem menuItemImpl) {
        return false;
    }

    @Override
    public final boolean flagActionItems() {
        return false;
    }

    @Override
    public final void onCloseMenu(MenuBuilder menuBuilder, boolean z) {
        if (this.callback != null) {
            this.callback.onCloseMenu(menuBuilder, z);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The row position selects the adapter item, which the menu then performs with this
        // presenter and flags 0.
        this.menu.performItemAction(this.adapter.getItem(i), this, 0);
    }

    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder subMenuBuilder) {
        if (!subMenuBuilder.hasVisibleItems()) {
            // Returning false for a sub menu with no visible items tells the caller that no dialog
            // was opened.
            return false;
        }
        // shows the sub menu as a list in a dialog
        DropdownDialogPresenter dropdownDialogPresenter = new DropdownDialogPresenter();
        dropdownDialogPresenter.menu = subMenuBuilder;
        OrderingDialogHelper builder = new OrderingDialogHelper(subMenuBuilder.context);
        AlertControllerParams alertParams = builder.target;
        // The new presenter uses the dialog builder's context. It and the dialog helper point at
        // each other: the helper hosts the presenter and also receives its callbacks.
        MenuPopupPresenter menuPopupPresenter = new MenuPopupPresenter(alertParams.context);
        dropdownDialogPresenter.host = menuPopupPresenter;
        menuPopupPresenter.callback = dropdownDialogPresenter;
        subMenuBuilder.addPresenter(menuPopupPresenter, subMenuBuilder.context);
        ListMenuAdapter listAdapter = dropdownDialogPresenter.host.adapter;
        // An adapter is created here only if the presenter still has none after registering with
        // the sub menu.
        if (listAdapter == null) {
            listAdapter = new ListMenuAdapter(dropdownDialogPresenter.host);
            dropdownDialogPresenter.host.adapter = listAdapter;
        }
        alertParams.adapter = listAdapter;
        alertParams.clickListener = dropdownDialogPresenter;
        // A header view takes the place of the icon and title; those two are used only when no
        // header view exists.
        if(subMenuBuilder.headerView != null) {
            alertParams.customView = subMenuBuilder.headerView;
        } else {
            alertParams.icon = subMenuBuilder.headerIcon;
            alertParams.title = subMenuBuilder.headerTitle;
        }
        alertParams.dismissListener = dropdownDialogPresenter;
        dropdownDialogPresenter.dialog = builder.buildDialog();
        // The helper is also set as the dismiss listener on the built dialog itself, not only in
        // the params.
        dropdownDialogPresenter.dialog.setOnDismissListener(dropdownDialogPresenter);
        WindowManager.LayoutParams layoutParams = dropdownDialogPresenter.dialog.getWindow().getAttributes();
        // This window type attaches the dialog to its parent application window.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.flags |= 0x20000;
        dropdownDialogPresenter.dialog.show();
        // The callback hears about the sub menu only after the dialog is showing; returning true
        // marks the selection as handled.
        if (this.callback != null) {
            this.callback.onOpenSubMenu(subMenuBuilder);
        }
        return true;
    }

    @Override
    public final void setCallback(MenuCallback menuCallback) {
        throw null;
    }

    @Override
    public final void updateMenuView() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
