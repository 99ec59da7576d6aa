/*
 * Drag-and-drop callbacks for a DragListView. onSelected locks the parent's touch handling and
 * records where the drag started. onRemoved, called when the item is dropped, compares that start
 * with the drop position. If the two differ and the device is online, it posts the fragment's row
 * order as the subscription-ordering preference for the selected folder.
 */
package unnamed;

import androidx.core.util.Pair;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.dragdroplist.DragListView;

import java.util.ArrayList;

public final class OrderingDialogHelper implements ViewCallback {
    /**
     * Held as Object and cast to DragListView in the callbacks.
     */
    public final Object target;
    public int position;

    @Override
    public void onComplete() {

    }

    @Override
    public void onSelected(int position) {
        ((DragListView) this.target).getParent().requestDisallowInterceptTouchEvent(true);
        this.position = position;
    }

    @Override
    public void onRemoved(int position) {
        DropListener listener = ((DragListView) target).listener;
        if (listener != null) {
            SwitchingDelegate dropHandler = (SwitchingDelegate) listener;
            int i = this.position;
            // Dropping an item where it started sends nothing.
            if (i != position) {
                EditSubscriptionsFragment fragment = (EditSubscriptionsFragment) dropHandler.target;
                // When offline, a toast shows for 3000 ms and the new order is not saved.
                if (!InoReaderApp.isNetworkConnected()) {
                    ToastUtil.show(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.articles_available_online_mode), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    return;
                }
                // Concatenate the ids of all rows in their new order
                ArrayList rows = fragment.rows;
                int size = rows.size();
                // Values are joined with no separator, so rows with summaries "a" and "b" produce
                // "ab".
                String result = "";
                int index = 0;
                while (index < size) {
                    Pair next = (Pair) rows.get(index);
                    index++;
                    StringBuilder sb2 = new StringBuilder(result);
                    sb2.append(((ArticleState) next.second).summary);
                    result = sb2.toString();
                }
                String buildUrl = ErrorLogger.buildUrl(new StringBuilder(), InoReaderApp.apiBaseUrl, "preference/stream/set");
                ArrayList<NameValuePair> params = new ArrayList<>();
                ArticleState articleState = fragment.selectedFolder;
                // With no folder selected, the order is saved on the root stream.
                if (articleState == null) {
                    params.add(new NameValuePair("s", "user/-/state/com.google/root"));
                } else {
                    params.add(new NameValuePair("s", articleState.label));
                }
                params.add(new NameValuePair("k", "subscription-ordering"));
                params.add(new NameValuePair("v", result));
                params.add(new NameValuePair("AppId", "YOUR_APP_ID"));
                params.add(new NameValuePair("AppKey", "YOUR_APP_KEY"));
                new ApiTask(fragment, buildUrl, params).execute(new String[0]);
            }
        }
    }

    public OrderingDialogHelper(DragListView listView) {
        this.target = listView;
    }

    /**
     * Lets a caller set the start position directly rather than through onSelected.
     */
    public OrderingDialogHelper(int position, Object target) {
        this.target = target;
        this.position = position;
    }

}
