/*
 * Immutable triple of a menu popup, its menu builder and an int position.
 */
package unnamed;

public final class ViewBinding {

    public final MenuPopup popup;

    public final MenuBuilder menu;

    public final int position;

    public ViewBinding(MenuPopup menuPopup, MenuBuilder menuBuilder, int i) {
        this.popup = menuPopup;
        this.menu = menuBuilder;
        this.position = i;
    }
}
