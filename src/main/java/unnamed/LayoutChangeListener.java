package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.obroto.inoreader.R;

/**
 * kind selects the behaviour. Kind 0 always throws NullPointerException. Kind 1 sizes a
 * SearchView's suggestion dropdown. Other kinds post a task when the width changes.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener{
    public final Object target;
    public final int kind;

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch(this.kind){
            case 0:
                throw null;
            case 1:
                SearchView searchView = (SearchView)target;
                AutoCompleteTextView dropDown = searchView.A;
                View anchorView = searchView.I;
                // Skipped until the anchor has a real width, since a width of 1 or less gives a
                // useless dropdown size.
                if (anchorView.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeftEdit = searchView.C.getPaddingLeft();
                    Rect dropDownPadding = new Rect();
                    boolean flag = VersionCompat.sFlag;
                    int layoutDirection = searchView.getLayoutDirection();
                    boolean isLayoutRtl = (layoutDirection == 1);
                    int iconOffset = 0;
                    // When c0 is set, suggestion rows show an icon, so the dropdown grows and
                    // shifts by the icon width plus its text padding.
                    if(searchView.c0){
                        iconOffset += resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width) +
                                resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);


                    }
                    dropDown.getDropDownBackground().getPadding(dropDownPadding);
                    // In RTL, only the background padding is offset. Otherwise the text lines up
                    // with the edit field's left padding. Example: with padding 8 on each side,
                    // edit padding 16 and no icon, the offset is 8 and the width is 300 + 8 + 8 -
                    // 16 = 300 for a 300-pixel anchor.
                    dropDown.setDropDownHorizontalOffset(isLayoutRtl ? -dropDownPadding.left : paddingLeftEdit - (dropDownPadding.left + iconOffset));
                    dropDown.setDropDownWidth(anchorView.getWidth() + dropDownPadding.left + dropDownPadding.right + iconOffset - paddingLeftEdit);

                }
                break;
            default:
                // Only a width change posts the task, so height or position changes do not.
                // Posting runs it after the current layout pass.
                if (right - left != oldRight - oldLeft) {
                    view.post(new TaskRunnable2(3, this));

                }
                break;

        }

    }

    public LayoutChangeListener(int i, Object target) {
        this.kind = i;
        this.target = target;
    }

}
