/*
 * Shows the editor's rows from a list of (stable id, ArticleState) pairs: the first value is the
 * RecyclerView item id, and the second gives the row's title (link), unread count (priority) and
 * kind (a "feed/" label prefix, otherwise the thumbnail type). Each bind recolours the row for the
 * current theme, closes any layer left slid open, and attaches ItemClickListener2 to the layer
 * (kind 0) and to the remove icon (kind 1). The red button goes through confirmRemove, which sends
 * the change with PopupClickListener, drops the pair from the list and rebinds every row through
 * notifyDataSetChanged_.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.ArrayList;

/**
 * Rows of the subscriptions editor (EditSubscriptionsFragment): feeds, folders, tags and active
 * searches with their unread counts. A row's remove icon slides it left to show its button
 * (unsubscribe a feed, delete the others), which asks first as the reorder list does
 * (ClickHandler2). itemOpened is the one row slid open, or -1.
 */
public final class SubscriptionAdapter extends ListDataItem {
    public final int layoutId;
    public final int mGrabHandleId;
    public final FragmentActivity mActivity;
    public int itemOpened = -1;
    /** Set when a feed is unsubscribed here; BroadcastHandler then skips the next ITEMS_UPDATED. */
    public boolean itemDeleted = false;

    /**
     * rows becomes the list itself and is not copied, so the removals in confirmRemove also change
     * the caller's list.
     */
    public SubscriptionAdapter(ArrayList<Pair<Long, ArticleState>> rows, int layoutId, int grabHandleId, boolean dragOnLongPress, FragmentActivity activity) {
        super(dragOnLongPress);
        this.mActivity = activity;
        this.layoutId = layoutId;
        this.mGrabHandleId = grabHandleId;
        // Stable ids let RecyclerView keep views matched across notifyDataSetChanged; this relies
        // on getItemId returning each pair's first value.
        setHasStableIds(true);
        this.items = rows;
    }

    @Override
    public long getItemId(int position) {
        return (Long) ((Pair) items.get(position)).first;
    }

    /** Rebinds every row, which also closes the open one. */
    public void notifyDataSetChanged_() {
        notifyDataSetChanged();
        // Reset after the rebind request, because onBindViewHolder runs later, at layout, and
        // clears it again for any row it finds open.
        itemOpened = -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final SubscriptionViewHolder holder = (SubscriptionViewHolder) viewHolder;
        holder.itemId = getItemId(position);
        holder.position = position;
        // The button goes under the sliding layer, hidden until the layer moves aside.
        ViewGroup parent = (ViewGroup) holder.buttonLayout.getParent();
        if (parent != null) {
            // The view must come off its parent first, since a view that still has a parent cannot
            // be added again; at index 0 it is the first child and is drawn beneath its siblings.
            parent.removeView(holder.buttonLayout);
            parent.addView(holder.buttonLayout, 0);
        }
        final ArticleState subscription = (ArticleState) ((Pair) items.get(position)).second;
        // priority holds the unread count; at the limit it reads "1000+".
        String count = subscription.priority < InoReaderApp.unreadCountLimit ? "" + subscription.priority : InoReaderApp.unreadCountLimit + "+";
        holder.itemView.setTag(subscription.link);
        holder.text.setText(subscription.link);
        // For example, a priority of 42 shows "42" before the uppercased unread label, and any
        // value at or over the limit shows the limit followed by a plus.
        holder.unreadText.setText(count + " " + mActivity.getString(R.string.text_unread).toUpperCase());
        holder.image.setAlpha(InoReaderApp.settings.sortAlphabetically ? 0.2f : 1.0f);
        holder.image.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        holder.subscriptionImage.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        holder.text.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        holder.unreadText.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        holder.lineLayout.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        holder.buttonLayout.setBackgroundColor(ThemeColors.accentRed);
        holder.buttonText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        // The "feed/" label prefix decides this wording, the icon below and which confirm dialog
        // is shown.
        holder.buttonText.setText(mActivity.getString(subscription.label.startsWith("feed/") ? R.string.menu_item_folder_unsubscribe : R.string.button_Delete));
        holder.upLayer.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        // Other rows carry their type in thumbnail: "tag", "active_search", or anything else,
        // which is drawn as a folder.
        if (subscription.label.startsWith("feed/")) {
            // The generic feed icon is set first as a fallback, and then the image loader is asked
            // for the feed's own icon.
            holder.subscriptionImage.setImageResource(R.drawable.srlss);
            InoReaderApp.appState.imageLoader.displaySubscriptionIcon(subscription, holder.subscriptionImage);
        } else if (subscription.thumbnail.equals("tag")) {
            holder.subscriptionImage.setImageResource(R.drawable.cvtag);
        } else if (subscription.thumbnail.equals("active_search")) {
            holder.subscriptionImage.setImageResource(R.drawable.cvas);
        } else {
            holder.subscriptionImage.setImageResource(R.drawable.cvfl);
        }

        ItemClickListener2 rowClick = new ItemClickListener2(this, position, holder, 0);
        // A recycled holder may still be slid open: opened at this position it slides back,
        // otherwise it snaps back.
        if (holder.upLayer.getX() < 0) {
            if (holder.activeIndex == position) {
                // Slides the layer from its current negative x back to 0 in 200 ms with
                // deceleration; both the update listener and the end listener receive rowClick.
                ValueAnimator slide = ValueAnimator.ofInt((int) holder.upLayer.getX(), 0).setDuration(200);
                slide.addUpdateListener(new ItemAnimUpdateListener(2, rowClick));
                slide.addListener(new ItemAnimListener(rowClick, 0));
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(slide);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.start();
            } else {
                holder.upLayer.setX(0);
                holder.buttonLayout.setVisibility(View.GONE);
            }
            // On either branch, no row is left open after this bind.
            itemOpened = -1;
        } else {
            holder.buttonLayout.setVisibility(View.GONE);
        }
        // Cleared so that a later bind of this holder does not run the slide again.
        holder.activeIndex = -1;
        holder.upLayer.setOnClickListener(rowClick);
        // The remove icon gets kind 1, while the layer above it got kind 0.
        holder.removeImage.setOnClickListener(new ItemClickListener2(this, position, holder, 1));
        // position is fixed when the row is bound; after a removal, notifyDataSetChanged_ rebinds
        // every row, which refreshes the captured positions.
        holder.buttonLayout.setOnClickListener(v -> confirmRemove(subscription, position));
    }

    /** Feeds are unsubscribed, folders and tags deleted (PopupClickListener), once the user says yes. */
    private void confirmRemove(ArticleState subscription, int position) {
        // When offline, shows a 3000 ms toast (a long one, since it is over 2000) and opens no
        // dialog.
        if (!InoReaderApp.isNetworkConnected()) {
            ToastUtil.show(mActivity, mActivity.getString(R.string.articles_available_online_mode), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
        if (subscription.label.startsWith("feed/")) {
            builder.setTitle(subscription.link);
            builder.setMessage(mActivity.getString(R.string.folder_unsubscribe_question));
            builder.setPositiveButton(mActivity.getString(R.string.button_Yes), (dialog, which) -> {
                // PopupClickListener kind 1 unsubscribes the feed; the row is then removed from
                // the local list and all rows are rebound.
                new PopupClickListener(subscription, 1).onClick(dialog, which);
                items.remove(position);
                notifyDataSetChanged_();
                itemDeleted = true;
            });
            builder.setNegativeButton(mActivity.getString(R.string.button_No), new DialogButtonListener3(14));
        } else {
            builder.setTitle(mActivity.getString(R.string.main_delete));
            // For a tag named News, this gives the question, then "News" in quotes, then "tag ?".
            builder.setMessage(mActivity.getString(R.string.main_delete_folder_question) + " \"" + subscription.link + "\" " + subscription.thumbnail + " ?");
            builder.setPositiveButton(mActivity.getString(R.string.button_Yes), (dialog, which) -> {
                // Kind 0 deletes the item; unlike the feed branch, this one leaves itemDeleted
                // unchanged.
                new PopupClickListener(subscription, 0).onClick(dialog, which);
                items.remove(position);
                notifyDataSetChanged_();
            });
            builder.setNegativeButton(mActivity.getString(R.string.button_No), new DialogButtonListener3(15));
        }
        builder.show();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated against parent so it gets the right layout params, but not attached;
        // RecyclerView attaches it itself.
        return new SubscriptionViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
