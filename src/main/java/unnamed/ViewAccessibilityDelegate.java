/*
 * Supplies accessibility behaviour for several widget types through one delegate, with kind
 * choosing how host is cast and handled. Kind 0 is a CheckableImageButton, 1 a DrawerLayout, 2 a
 * MaterialButtonToggleGroup, 3 a MaterialCalendar, 4 a NavigationMenuItemView, and 5 (the default
 * in onInitializeAccessibilityNodeInfo) a PagerView. Each override first lets the inherited
 * delegate or superclass fill in the standard data, then adjusts it for that widget. Kinds without
 * their own case fall through to the superclass, so a kind and its host type must match, or the
 * casts fail.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;
import com.obroto.inoreader.R;

import java.util.WeakHashMap;

public final class ViewAccessibilityDelegate extends AccessibilityDelegateBase {
    public final int kind;
    /**
     * Its runtime type must match kind, because every branch casts it without a check.
     */
    public final Object host;

    /**
     * The DrawerLayout constructor fixes kind at 1.
     */
    public ViewAccessibilityDelegate(DrawerLayout currentSession) {
        this.kind = 1;
        this.host = currentSession;
        new Rect();
    }

    public ViewAccessibilityDelegate(int i, Object currentSession) {
        this.kind = i;
        this.host = currentSession;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        switch (this.kind) {
            case 1:
                DrawerLayout drawerLayout = (DrawerLayout) this.host;
                // Only event type 32, window state changed, is handled here; it returns true
                // without reaching the delegate, and every other type is passed through.
                if (accessibilityEvent.getEventType() != 32) {
                    return this.delegate.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
                }
                accessibilityEvent.getText();
                View drawerView = drawerLayout.f();
                if (drawerView != null) {
                    int h = drawerLayout.h(drawerView);
                    WeakHashMap weakHashMap = bn1.a;
                    Gravity.getAbsoluteGravity(h, drawerLayout.getLayoutDirection());
                }
                return true;
            default:
                return super.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, FocusableView focusable) {
        boolean scrollable;
        int collectionInfoItemInfo;
        switch (this.kind) {
            case 0:
                AccessibilityNodeInfo checkableNode = focusable.node;
                this.delegate.onInitializeAccessibilityNodeInfo(view, checkableNode);
                // Mirrors the button's p and o booleans into the node's checkable and checked
                // states.
                checkableNode.setCheckable(((CheckableImageButton) this.host).p);
                checkableNode.setChecked(((CheckableImageButton) this.host).o);
                return;
            case 1:
                int[] iArr = DrawerLayout.N;
                AccessibilityNodeInfo drawerNode = focusable.node;
                this.delegate.onInitializeAccessibilityNodeInfo(view, drawerNode);
                // The node reports the DrawerLayout class name, loses focusability, and has its
                // focus and clear-focus actions removed, so the container itself is never focused.
                focusable.setClassName("androidx.drawerlayout.widget.DrawerLayout");
                drawerNode.setFocusable(false);
                drawerNode.setFocused(false);
                drawerNode.removeAction((AccessibilityNodeInfo.AccessibilityAction) ActionCompat.focusAction.action);
                drawerNode.removeAction((AccessibilityNodeInfo.AccessibilityAction) ActionCompat.clearFocusAction.action);
                return;
            case 2:
                this.delegate.onInitializeAccessibilityNodeInfo(view, focusable.node);
                MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) this.host;
                int i = MaterialButtonToggleGroup.B;
                collectionInfoItemInfo = -1;
                // The index counts only visible MaterialButton children before this view. For
                // children A (visible button), B (gone button), C (visible button), D, the index
                // for D is 2. It stays -1 when the view is not found.
                if (view instanceof MaterialButton) {
                    int childCount = materialButtonToggleGroup.getChildCount();
                    int childIndex = 0;
                    int visibleIndex = 0;
                    while (true) {
                        if (childIndex >= childCount) {
                            break;
                        }
                        if (materialButtonToggleGroup.getChildAt(childIndex) == view) {
                            collectionInfoItemInfo = visibleIndex;
                            break;
                        }
                        // Visibility 8 is View.GONE, so hidden buttons do not take up a position.
                        if ((materialButtonToggleGroup.getChildAt(childIndex) instanceof MaterialButton) && materialButtonToggleGroup.getChildAt(childIndex).getVisibility() != 8) {
                            visibleIndex++;
                        }
                        childIndex++;
                    }
                }
                // The visible index, or -1, is passed into the item info along with the button's
                // z.
                focusable.setCollectionItemInfo(CollectionInfoWrapper.obtain(((MaterialButton) view).z, 0, 1, collectionInfoItemInfo, 1));
                return;
            case 3:
                this.delegate.onInitializeAccessibilityNodeInfo(view, focusable.node);
                MaterialCalendar materialCalendar = (MaterialCalendar) this.host;
                // The action label depends on whether r0 is VISIBLE (0): it uses the
                // toggle-to-year-selection string if so, and the toggle-to-day-selection string
                // otherwise.
                if (materialCalendar.r0.getVisibility() == 0) {
                    collectionInfoItemInfo = R.string.mtrl_picker_toggle_to_year_selection;
                } else {
                    collectionInfoItemInfo = R.string.mtrl_picker_toggle_to_day_selection;
                }
                focusable.addAction(new ActionCompat(materialCalendar.p(collectionInfoItemInfo), 16));
                return;
            case 4:
                AccessibilityNodeInfo menuItemNode = focusable.node;
                this.delegate.onInitializeAccessibilityNodeInfo(view, menuItemNode);
                menuItemNode.setCheckable(((NavigationMenuItemView) this.host).I);
                return;
            default:
                AccessibilityNodeInfo pagerNode = focusable.node;
                this.delegate.onInitializeAccessibilityNodeInfo(view, pagerNode);
                focusable.setClassName(PagerView.class.getName());
                PagerView pagerView = (PagerView) this.host;
                PagerAdapterBase pagerAdapterBase = pagerView.adapter;
                // Only an adapter with more than one page makes the pager scrollable; a null
                // adapter or a single page does not.
                if (pagerAdapterBase != null && pagerAdapterBase.getCount() > 1) {
                    scrollable = true;
                } else {
                    scrollable = false;
                }
                pagerNode.setScrollable(scrollable);
                // 4096 and 8192 are the platform scroll-forward and scroll-backward actions,
                // offered only in directions the pager can actually move.
                if (pagerView.canScrollHorizontally(1)) {
                    focusable.addScrollAction(4096);
                }
                if (pagerView.canScrollHorizontally(-1)) {
                    focusable.addScrollAction(8192);
                    return;
                }
                return;
        }
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
        switch (this.kind) {
            case 1:
                int[] iArr = DrawerLayout.N;
                // The drawer kind passes the request straight to the inherited delegate instead of
                // the superclass.
                return this.delegate.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
            default:
                return super.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        switch (this.kind) {
            case 0:
                super.onPopulateAccessibilityEvent(view, accessibilityEvent);
                // Keeps the event's checked state in step with the o flag used for the node info.
                accessibilityEvent.setChecked(((CheckableImageButton) this.host).o);
                return;
            case 1:
                super.onPopulateAccessibilityEvent(view, accessibilityEvent);
                accessibilityEvent.setClassName("androidx.drawerlayout.widget.DrawerLayout");
                return;
            case 5:
                PagerView pagerView = (PagerView) this.host;
                super.onPopulateAccessibilityEvent(view, accessibilityEvent);
                accessibilityEvent.setClassName(PagerView.class.getName());
                PagerAdapterBase pagerAdapterBase = pagerView.adapter;
                boolean z = false;
                if (pagerAdapterBase != null && pagerAdapterBase.getCount() > 1) {
                    z = true;
                }
                accessibilityEvent.setScrollable(z);
                // For a scroll event (4096), the item count and both indices are filled from the
                // adapter. With 5 pages at item 2, the count is 5 and both from and to are 2.
                if (accessibilityEvent.getEventType() == 4096 && (pagerAdapterBase = pagerView.adapter) != null) {
                    accessibilityEvent.setItemCount(pagerAdapterBase.getCount());
                    accessibilityEvent.setFromIndex(pagerView.currentItem);
                    accessibilityEvent.setToIndex(pagerView.currentItem);
                    return;
                }
                return;
            default:
                super.onPopulateAccessibilityEvent(view, accessibilityEvent);
                return;
        }
    }

    @Override
    public boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        switch (this.kind) {
            case 5:
                PagerView pagerView = (PagerView) this.host;
                // The superclass gets the first try, and these steps run only if it did not handle
                // the action.
                if (!super.performAccessibilityAction(view, i, bundle)) {
                    if (i != 4096) {
                        if (i != 8192) {
                            return false;
                        }
                        if (!pagerView.canScrollHorizontally(-1)) {
                            return false;
                        }
                        // Moves back one page, so item 3 becomes 2; the canScrollHorizontally
                        // check refuses when no earlier page exists.
                        pagerView.setCurrentItem(pagerView.currentItem - 1);
                        return true;
                    } else if (!pagerView.canScrollHorizontally(1)) {
                        return false;
                    } else {
                        // Moves forward one page, so item 3 becomes 4, once
                        // canScrollHorizontally(1) confirms a later page.
                        pagerView.setCurrentItem(pagerView.currentItem + 1);
                        return true;
                    }
                }
                return true;
            default:
                return super.performAccessibilityAction(view, i, bundle);
        }
    }
}
