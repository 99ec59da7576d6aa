/*
 * Row holder for the subscription editing list. The constructor looks up the row's child views
 * once. bind then logs the row as a click, refreshes the adapter when some item is open, and for a
 * folder row swaps a nested edit screen for that folder into the edit frame. bind reads the row's
 * data from the adapter's items at position, so position must be set to the row's index before
 * bind runs.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obroto.inoreader.R;

public final class SubscriptionViewHolder extends SelectableViewHolder {
    /**
     * Set from outside; bind uses it as the index into adapter.items, so a stale or out-of-range
     * value reads the wrong row or throws.
     */
    public int position;
    public int activeIndex = -1;

    public final RelativeLayout upLayer;
    public final ImageView image;
    public final ImageView subscriptionImage;
    public final TextView text;
    public final TextView unreadText;
    public final ImageView removeImage;
    public final LinearLayout lineLayout;
    public final LinearLayout buttonLayout;
    public final TextView buttonText;

    public final SubscriptionAdapter adapter;

    public SubscriptionViewHolder(SubscriptionAdapter a, View v) {
        super(a, v, a.mGrabHandleId);
        adapter = a;

        RelativeLayout rll = (RelativeLayout)v.findViewById(R.id.item_layout);
        upLayer = (RelativeLayout)v.findViewById(R.id.up_layer);
        image = (ImageView)v.findViewById(R.id.image);
        subscriptionImage = (ImageView)v.findViewById(R.id.image_subscription);
        text = (TextView)v.findViewById(R.id.text);
        unreadText = (TextView)v.findViewById(R.id.text_unread);
        removeImage = (ImageView)v.findViewById(R.id.image_remove);
        lineLayout = (LinearLayout)v.findViewById(R.id.ll_line);
        buttonLayout = (LinearLayout)v.findViewById(R.id.button);
        buttonText = (TextView)v.findViewById(R.id.button_text);
    }

    @Override
    public final void bind() {
        ErrorLogger.appendAndLog(new StringBuilder("Item clicked: "), position, "INOREADER");
        // -1 in itemOpened means no item is open, so the adapter is refreshed only when one is
        // open, whether the clicked row is a folder or not.
        if(adapter.itemOpened != -1) {
            adapter.notifyDataSetChanged_();
        }

        // Folders open in a nested edit screen
        if(((ArticleState) ((Pair) adapter.items.get(position)).second).thumbnail.equals("folder")) {
            EditSubscriptionsFragment esf = new EditSubscriptionsFragment();
            // For example, if the row's label is L, the new screen opens with streamId L.
            esf.streamId = ((ArticleState) ((Pair) adapter.items.get(position)).second).label;
            FragmentManager fm = adapter.mActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            // The new screen replaces whatever is in edit_subscriptions_frame, not the whole
            // activity.
            ft.replace(R.id.edit_subscriptions_frame, esf);
            // No back stack entry is added, so the back button does not undo this swap; commit
            // also throws if the activity has already saved its state.
            ft.commit();
        }
    }
}
