/*
 * Drop-down popup for a PopupSpinner, built on ListPopupContent and exposed through ListPopupApi.
 * The constructor anchors it to the spinner, makes it modal and focusable, and sends item clicks
 * to an ItemClickDispatcher. setSize is the show path: it recomputes width and horizontal offset,
 * shows the popup, sets single choice and checks the spinner's selected item. On a first show,
 * setSize also adds a global layout listener to the spinner and hands it to the dismiss listener.
 * setTitle and setVerticalOffset only store values, which are read later.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public final class SpinnerDropDownPopup extends ListPopupContent implements ListPopupApi {

    public CharSequence hintText;

    /**
     * Kept beside the superclass adapter for width measurement; setAdapter casts, so any other
     * ListAdapter type throws ClassCastException.
     */
    public DropDownAdapter adapter;

    /**
     * Stored by setVerticalOffset and added into horizontalOffset by computeContentWidth, so it
     * takes effect only on the next setSize.
     */
    public int pendingVerticalOffset;

    public final PopupSpinner spinner;

    public final Rect tempRect = new Rect();

    public SpinnerDropDownPopup(PopupSpinner spinner, Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet, com.obroto.inoreader.R.attr.spinnerStyle, 0);
        this.spinner = spinner;
        anchor = spinner;
        modal = true;
        popupWindow.setFocusable(true);
        itemClickListener = new ItemClickDispatcher(1, this);
    }

    @Override
    public final void setTitle(CharSequence hint) {
        hintText = hint;
    }

    @Override
    public final void setVerticalOffset(int px) {
        pendingVerticalOffset = px;
    }

    @Override
    public final void setSize(int width, int height)
    {
        // Captured before show, so the layout listener is added only when the popup was closed,
        // not on every call while it is open.
        final boolean wasShowing = popupWindow.isShowing();
        // Width and offset have to be set before show so the popup opens with them.
        computeContentWidth();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        show();
        DropDownListView dropDownList = this.dropDownList;
        dropDownList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // The two arguments are applied to the list as its text direction and text alignment.
        dropDownList.setTextDirection(width);
        dropDownList.setTextAlignment(height);
        final int selectedPosition = spinner.getSelectedItemPosition();
        final DropDownListView list = this.dropDownList;
        // If show did not make the popup visible, the selection is left untouched.
        if (popupWindow.isShowing()) {
            if (list != null) {
                list.setListSelectionHidden(false);
                // Selects and, under a choice mode, checks the spinner's current item so the open
                // list highlights it.
                list.setSelection(selectedPosition);
                if (list.getChoiceMode() != ListView.CHOICE_MODE_NONE) {
                    list.setItemChecked(selectedPosition, true);
                }
            }
        }

        if (!wasShowing) {
            ViewTreeObserver vto = spinner.getViewTreeObserver();
            if (vto != null) {
                final GlobalLayoutListener layoutListener = new GlobalLayoutListener(1, this);
                vto.addOnGlobalLayoutListener(layoutListener);
                // The dismiss listener receives the same layout listener instance that was just
                // added.
                popupWindow.setOnDismissListener(new PopupDismissListener(this, layoutListener));
            }
        }
    }

    @Override
    public final CharSequence getTitle() {
        return hintText;
    }

    @Override
    public final void setAdapter(ListAdapter ladapter) {
        super.setAdapter(ladapter);
        adapter = (DropDownAdapter) ladapter;
    }

    /**
     * Sets the popup width and horizontalOffset from the spinner's size and padding and the popup
     * background's padding. With WRAP_CONTENT, the adapter's measured width is capped at the
     * screen width less that background padding and raised to at least the spinner's inner width.
     * Example: adapter 900, screen 1080 less 16+16 gives 1048, and spinner 400 with 20+20 padding
     * gives an inner width of 360, so max(900, 360) = 900. MATCH_PARENT uses the inner width, and
     * any explicit width is kept as is.
     */
    public final void computeContentWidth()
    {
        final Drawable popupBackground = popupWindow.getBackground();
        // The spinner's tempRect is reused as scratch; getPadding overwrites it.
        final Rect spinnerRect = spinner.tempRect;
        int hardEdgesOffsetX;
        if (popupBackground != null) {
            popupBackground.getPadding(spinnerRect);
            final boolean isRtlLayout = spinner.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            // Cancels the background padding on the start edge: plus the right padding in RTL,
            // minus the left padding otherwise.
            hardEdgesOffsetX = isRtlLayout ? spinnerRect.right : -spinnerRect.left;
        } else {
            hardEdgesOffsetX = 0;
            // Zeroing the rect makes the screen-width sum below subtract no padding.
            spinnerRect.right = spinnerRect.left = 0;
        }

        final int spinnerPaddingLeft = spinner.getPaddingLeft();
        final int spinnerPaddingRight = spinner.getPaddingRight();
        final int spinnerWidth = spinner.getWidth();
        int dropDownWidth = spinner.dropDownWidth;
        if (dropDownWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            final int adapterWidth = spinner.measureContentWidth(adapter, popupWindow.getBackground());
            final int screenWidth = spinner.getContext().getResources().getDisplayMetrics().widthPixels - spinnerRect.left -
                    spinnerRect.right;
            dropDownWidth = Math.max(adapterWidth > screenWidth ? screenWidth : adapterWidth, spinnerWidth - spinnerPaddingLeft - spinnerPaddingRight);
        } else if (dropDownWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            dropDownWidth = spinnerWidth - spinnerPaddingLeft - spinnerPaddingRight;
        }

        setWidth(dropDownWidth);
        final boolean isSHITTYRtlLayout = spinner.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // In LTR the offset is the left padding plus pendingVerticalOffset; in RTL it starts at
        // the spinner's right inner edge and subtracts verticalOffset and pendingVerticalOffset.
        final int fScreenwiseOffsetX =
                isSHITTYRtlLayout ? spinnerWidth - spinnerPaddingRight - verticalOffset - pendingVerticalOffset
                        : spinnerPaddingLeft + pendingVerticalOffset;
        horizontalOffset = fScreenwiseOffsetX + hardEdgesOffsetX;
    }
}
