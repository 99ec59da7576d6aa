package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.obroto.inoreader.R;

/**
 * kind selects the behaviour. Kind 0 (ArticlesFragment2's article list) does nothing. Kind 5 sizes a
 * SearchView's suggestion dropdown. Kinds 7 and 8 clamp an annotation to the lines that fit, kind 9
 * drops a title's last line when it fills its row. Other kinds post a task when the width changes.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener{
    public final Object target;
    public final int kind;

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch(this.kind){
            case 0:
                break;
            case 5:
                SearchView searchView = (SearchView)target;
                AutoCompleteTextView dropDown = searchView.findViewById(R.id.search_src_text);
                View anchorView = searchView.findViewById(R.id.search_edit_frame);
                // Skipped until the anchor has a real width, since a width of 1 or less gives a
                // useless dropdown size.
                if (anchorView.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeftEdit = searchView.findViewById(R.id.search_plate).getPaddingLeft();
                    Rect dropDownPadding = new Rect();
                    boolean flag = VersionCompat.sFlag;
                    int layoutDirection = searchView.getLayoutDirection();
                    boolean isLayoutRtl = (layoutDirection == 1);
                    int iconOffset = 0;
                    // When iconified by default, suggestion rows show an icon, so the dropdown grows
                    // and shifts by the icon width plus its text padding.
                    if(searchView.isIconfiedByDefault()){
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
            case 7:
            case 8: {
                // Runs once after the first layout. The annotation is clamped to the number of whole
                // lines that fit its height and ellipsized.
                TextView textView = (TextView) view;
                textView.removeOnLayoutChangeListener(this);
                int visibleLines = (int) (textView.getHeight() / (float) textView.getLineHeight());
                if (textView.getLineCount() != visibleLines) {
                    textView.setLines(visibleLines);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setText(textView.getText());
                }
                break;
            }
            case 9: {
                // Runs once after the first layout. A title that fills its parent's full height
                // loses one line so the row's other content keeps room.
                TextView textView = (TextView) view;
                textView.removeOnLayoutChangeListener(this);
                if (textView.getHeight() >= ((View) textView.getParent()).getHeight()) {
                    textView.setLines(textView.getMaxLines() - 1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setText(textView.getText());
                }
                break;
            }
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

    public LayoutChangeListener(int i) {
        this.kind = i;
        this.target = null;
    }

}
