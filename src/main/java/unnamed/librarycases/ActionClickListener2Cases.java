package unnamed.librarycases;

import android.content.Context;
import android.view.Window;

/**
 * Library code that R8 merged into unnamed.ActionClickListener2; kept here out of the build: no app
 * job reaches it (the toolbar wrapper's home-item click, built only by unnamed/ToolbarDelegate,
 * androidx appcompat internals).
 */
final class ActionClickListener2Cases {
    Object owner;
    Object payload;
    int kind;

    // the switch's default branch (kind 4)
    void case4() {
                ToolbarDelegate toolbarDelegate = (ToolbarDelegate) owner;
                Window.Callback callback = toolbarDelegate.windowCallback;
                // The click is forwarded only when a window callback exists and the menu has been
                // prepared.
                if (callback != null && toolbarDelegate.menuPrepared)
                    callback.onMenuItemSelected(0, (SimpleMenuItem) payload);
    }

    /**
     * Kind 4: the default branch sends this home item on each click. Its title is the delegate's
     * title as it stands when the listener is constructed.
     */
    ActionClickListener2Cases(ToolbarDelegate owner) {
        kind = 4;
        this.owner = owner;
        Context context = owner.toolbar.getContext();
        CharSequence title = owner.title;
        SimpleMenuItem homeItem = new SimpleMenuItem();
        homeItem.numericModifiers = 4096;
        homeItem.alphabeticModifiers = 4096;
        homeItem.iconTintList = null;
        homeItem.iconTintMode = null;
        homeItem.hasIconTint = false;
        homeItem.hasIconTintMode = false;
        homeItem.flags = 16;
        homeItem.context = context;
        homeItem.title = title;
        this.payload = homeItem;
    }
}
