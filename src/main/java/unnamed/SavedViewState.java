/*
 * Plain mutable holder for a panel's state: minimum sizes and size hints, its decor, header and
 * content views, menu and presenter, context, status flags and a saved Bundle; it has no
 * behaviour.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public final class SavedViewState {
    public int minWidth;
    public int minHeight;
    public int widthHint;
    public int heightHint;
    public PanelDecorView decorView;
    public View headerView;
    public View contentView;
    public PanelMenu menu;
    public PanelMenuPresenter menuPresenter;
    public PanelContext panelContext;
    public boolean isExpanded;
    public boolean isHidden;
    public boolean isLocked;
    public boolean isOpen;
    public boolean isDragging;
    public Bundle savedBundle;
}
