/*
 * Declares a popup list interface: showing state, dismissal, adapter, title, background drawable,
 * horizontal and vertical offsets, size and width, and the selected item position.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface ListPopupApi {
    void dismiss();
    void setAdapter(ListAdapter listAdapter);
    void setTitle(CharSequence charSequence);
    Drawable getBackground();
    int getHorizontalOffset();
    void setBackground(Drawable drawable);
    void setHorizontalOffset(int horizontalOffset);
    boolean isShowing();
    int getSelectedItemPosition();
    void setVerticalOffset(int vertical);
    CharSequence getTitle();
    void setSize(int width, int height);
    void setWidth(int width);
}
