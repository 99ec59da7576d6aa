/*
 * Handles long clicks, with type choosing the action. Types 0 to 2 show a copy popup over a
 * TextView of InfoActivity: type 0 with the email-copied message, types 1 and 2 with the copy-link
 * message. Other types pass the click to a SelectableViewHolder's owner listener.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.info.InfoActivity;

public final class ViewLongClickListener implements View.OnLongClickListener {
    public final int type;
    public final View targetView;
    public final Object source;

    public ViewLongClickListener(Object obj, View view, int type) {
        this.type = type;
        this.source = obj;
        this.targetView = view;
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean handled = false;
        int type = this.type;
        Object obj = this.source;
        View targetView = this.targetView;
        switch (type) {
            case 0:
                InfoActivity infoActivity = (InfoActivity) obj;
                infoActivity.showCopyPopup((TextView) targetView, infoActivity.getString(R.string.text_email_address_copied));
                // Returning false leaves the long click unconsumed, so Android's default handling
                // of it still takes place.
                return false;
            case 1:
                InfoActivity infoActivity2 = (InfoActivity) obj;
                infoActivity2.showCopyPopup((TextView) targetView, infoActivity2.getString(R.string.share_copy_link));
                return false;
            case 2:
                InfoActivity infoActivity3 = (InfoActivity) obj;
                infoActivity3.showCopyPopup((TextView) targetView, infoActivity3.getString(R.string.share_copy_link));
                return false;
            default:
                SelectableViewHolder baseViewHolder = (SelectableViewHolder) obj;
                // The owner listener is always called first; the click counts as handled when the
                // listener consumes it or when the target is the holder's touch target.
                if (baseViewHolder.owner.listener.onViewLongClick(targetView, baseViewHolder.itemId) || targetView == baseViewHolder.touchTarget) {
                    handled = true;
                }
                return handled;
        }
    }
}
