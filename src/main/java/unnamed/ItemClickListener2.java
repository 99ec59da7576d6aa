/*
 * Handles clicks on a subscription row, with the behaviour picked by the action code given at
 * construction. A row click moves the button layer to the back and, if no row is open and the row
 * is a folder, replaces the edit frame with a nested EditSubscriptionsFragment. Any other action
 * slides the row's top layer to show or hide its buttons. Both paths share the adapter's
 * itemOpened index, where -1 means no row is open.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.util.Pair;

import com.obroto.inoreader.R;

public final class ItemClickListener2 implements View.OnClickListener {
    public final SubscriptionViewHolder viewHolder;
    public final int index;
    public final SubscriptionAdapter owner;
    /**
     * 0 selects the row-click path; every other value selects the slide toggle.
     */
    public final int action;

    public ItemClickListener2(SubscriptionAdapter owner, int index, SubscriptionViewHolder viewHolder, int action) {
        this.action = action;
        this.owner = owner;
        this.index = index;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                Logger2.log("INOREADER", "Layout clicked: " + index + "[" + owner.itemOpened + "]");
                // Reinserting the button layout at child index 0 makes the parent draw it first,
                // beneath the other layers.
                ViewGroup parent = (ViewGroup) viewHolder.buttonLayout.getParent();
                if (parent != null) {
                    parent.removeView(viewHolder.buttonLayout);
                    parent.addView(viewHolder.buttonLayout, 0);
                }
                // While any row is open, a click only calls notifyDataSetChanged_ and does not
                // open a folder.
                if (owner.itemOpened != -1) {
                    owner.notifyDataSetChanged_();
                } else {
                    // Only rows whose thumbnail is "folder" navigate; the folder's label becomes
                    // the new fragment's streamId.
                    if (((ArticleState) ((Pair) owner.items.get(index)).second).thumbnail.equals("folder")) {
                        EditSubscriptionsFragment folderFragment = new EditSubscriptionsFragment();
                        folderFragment.streamId = ((ArticleState) ((Pair) owner.items.get(index)).second).label;
                        FragmentManager fragmentManager = owner.mActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        fragmentTransaction.replace(R.id.edit_subscriptions_frame, folderFragment);
                        fragmentTransaction.commit();
                    }
                }
                break;
            default:
                ValueAnimator valueAnimator;
                int endValue = 0;
                int startValue = 0;
                // Captured only for the log line below.
                int i = owner.itemOpened;
                View upLayer = viewHolder.upLayer;
                Logger2.log("INOREADER", "Image delete clicked: " + index + "[" + i + "]{" + upLayer.getX() + "}");
                if (owner.itemOpened != -1) {
                    owner.notifyDataSetChanged_();
                } else {
                    // A negative X means the top layer is already slid left, so it animates from
                    // there back to 0 and the open index is cleared.
                    if (upLayer.getX() < 0) {
                        startValue = (int) upLayer.getX();
                        owner.itemOpened = -1;
                        viewHolder.activeIndex = -1;
                    } else {
                        startValue = 0;
                        // The slide distance is 100 dp in pixels; at density 2.0 endValue is -200.
                        endValue = (int) (owner.mActivity.getResources().getDisplayMetrics().density * -100);
                        owner.itemOpened = index;
                        viewHolder.activeIndex = index;
                        viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                    }
                    upLayer.setVisibility(View.VISIBLE);

                    // endValue is 0 when closing and negative when opening, and both listeners are
                    // given this listener.
                    valueAnimator = ValueAnimator.ofInt(startValue, endValue).setDuration(200);
                    valueAnimator.addUpdateListener(new ItemAnimUpdateListener(2, this));
                    valueAnimator.addListener(new ItemAnimListener(this, endValue));
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(valueAnimator);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.start();
                }
        }
    }
}
