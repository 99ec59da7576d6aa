package unnamed.librarycases;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import com.obroto.inoreader.activities.WebViewActivity;

import unnamed.*;

// Library code that R8 merged into unnamed.ViewTouchListener; kept here out of the build: no app job reaches it
final class ViewTouchListenerCases {

    void case0() {
            case 0: {
                SelectableViewHolder vh = (SelectableViewHolder) owner;
                ListDataItem item = vh.owner;
                // Only ACTION_DOWN can be consumed: it starts a drag of the row. Any other action,
                // or a down the item listener declines, is not consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        item.listener.onViewLongClick((View) this.view, vh.itemId)) {
                    return true;
                }
                return false;
            }
    }
}
