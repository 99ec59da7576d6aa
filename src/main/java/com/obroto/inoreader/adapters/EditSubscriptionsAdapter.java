/*
 * Backs an editable list of subscriptions and folders. Each row shows the entry's name, its unread
 * count and an icon chosen by the entry's kind, with a button layout beneath a sliding top layer.
 * onBindViewHolder fills a row, closes it if its top layer was left slid to the left, and wires
 * the button to a confirmation dialog. On confirmation the dialog sends an unsubscribe or
 * folder-delete request and then drops the item locally. The list given to the constructor is also
 * assigned to the superclass's items field, so removals made here change what the superclass sees.
 */
package com.obroto.inoreader.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import androidx.recyclerview.widget.RecyclerView;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.inotypes.Colors;
import unnamed.ArticleState;
import unnamed.ItemClickListener2;
import unnamed.SubscriptionViewHolder;
import unnamed.ListDataItem;
import unnamed.ToastUtil;
import com.obroto.inoreader.utils.Log;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class EditSubscriptionsAdapter extends ListDataItem {

    /**
     * Each entry pairs a stable id (first) with the row's data (second); the same list object is
     * shared with the superclass through items.
     */
    private ArrayList<Pair<Long, ArticleState>> mItemList;

    private int           mLayoutId;
    public int           mGrabHandleId;
    public FragmentActivity mActivity;
    /**
     * Position of the row whose top layer is open, or -1 when none; it is reset to -1 whenever
     * notifyDataSetChanged_ runs or a slid row is rebound.
     */
    public int itemOpened = -1;
    /**
     * Set to true after a feed unsubscribe completes through the dialog without throwing; nothing
     * in this class resets it.
     */
    public boolean itemDeleted = false;

    public EditSubscriptionsAdapter(ArrayList<Pair<Long, ArticleState>> list, int layoutId, int grabHandleId, boolean dragOnLongPress, FragmentActivity activity){
        super(dragOnLongPress);
        mActivity = activity;
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        // Stable ids come from each pair's first element through getItemId, so the RecyclerView
        // can keep row identity across notifyDataSetChanged.
        setHasStableIds(true);
        items = mItemList = list;
    }

    @Override
    public long getItemId(int position) {
        return mItemList.get(position).first;
    }

    /**
     * Refreshes every row and also clears itemOpened, because positions can shift after a removal.
     */
    public void notifyDataSetChanged_(){
        super.notifyDataSetChanged();
        itemOpened = -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final SubscriptionViewHolder holder = (SubscriptionViewHolder) viewHolder;
        holder.itemId = getItemId(position);
        holder.position = position;
        // Re-adding the button layout at index 0 puts it first among its parent's children, so it
        // is drawn beneath the top layer that slides over it.
        final ViewGroup parent = (ViewGroup) holder.buttonLayout.getParent();
        if (parent != null) {
            parent.removeView(holder.buttonLayout);
            parent.addView(holder.buttonLayout, 0);
        }
        final ArticleState subscription = mItemList.get(position).second;
        String text = subscription.link;

        // Without a numeric unreadCountLimit there is no cap. With a limit of "1000", a priority
        // of 250 shows "250", while 1000 or more shows "1000+ ".
        int maxUnreadCnt = Integer.MAX_VALUE;
        try{
            maxUnreadCnt = Integer.parseInt(InoReaderApp.appState.account.unreadCountLimit);
        }catch (NumberFormatException e){}
        String cntText = "" + ((subscription.priority < maxUnreadCnt) ? subscription.priority : (InoReaderApp.appState.account.unreadCountLimit + "+ " ));
        cntText += " " + mActivity.getResources().getString(NPFog.d(2078521164)).toUpperCase();
        holder.itemView.setTag(text);
        holder.text.setText(text);
        holder.unreadText.setText(cntText);
        holder.image.setAlpha(InoReaderApp.settings.sortAlphabetically ? 0.2f : 1.0f);
        holder.image.setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        holder.subscriptionImage.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        holder.text.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        holder.unreadText.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        holder.lineLayout.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        holder.buttonLayout.setBackgroundColor(Colors.LOGOUT_COLOR);
        holder.buttonText.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
        // Labels starting with "feed/" are feed subscriptions. Every other entry gets the second
        // button text and, further down, the folder-delete path.
        holder.buttonText.setText(subscription.label.startsWith("feed/") ? mActivity.getResources().getString(NPFog.d(2078520850))
                                                                    : mActivity.getResources().getString(NPFog.d(2078521241)));

        // Feeds get a placeholder icon first, which the image loader may then replace with the
        // feed's own icon. Other kinds get a fixed drawable chosen by thumbnail.
        if (subscription.label.startsWith("feed/")){
            holder.upLayer.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            holder.subscriptionImage.setImageResource(R.drawable.srlss);
            InoReaderApp.appState.imageLoader.displaySubscriptionIcon(subscription, holder.subscriptionImage);
        }else if (subscription.thumbnail.equals("tag")){
            holder.upLayer.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            holder.subscriptionImage.setImageResource(R.drawable.cvtag);
        }else if (subscription.thumbnail.equals("active_search")){
            holder.upLayer.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            holder.subscriptionImage.setImageResource(R.drawable.cvas);
        }else{
            holder.upLayer.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            holder.subscriptionImage.setImageResource(R.drawable.cvfl);
        }

        // A negative x means the row was left slid open from an earlier bind. If the holder is
        // still marked active for this same position, the top layer animates back to 0 over 200
        // ms; otherwise it snaps back at once. In both cases the button layout ends up hidden.
        if (holder.upLayer.getX() < 0){
            if(holder.activeIndex == position){
                ValueAnimator va = ValueAnimator.ofInt((int) holder.upLayer.getX(), 0).setDuration(200);
                va.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Integer value = (Integer) animation.getAnimatedValue();
                                holder.upLayer.setX(value);
                            }
                        });
                va.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // End and cancel both restore the closed state, so a cancelled animation
                        // does not leave the row half open.
                        holder.upLayer.setX(0);
                        holder.buttonLayout.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        holder.upLayer.setX(0);
                        holder.buttonLayout.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(va);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.start();
            } else {
                holder.upLayer.setX(0);
                holder.buttonLayout.setVisibility(View.GONE);
            }
            itemOpened = -1;
        }else{
            holder.buttonLayout.setVisibility(View.GONE);
        }
        // The active mark is cleared after every bind, so an animated close only happens for a
        // holder that was marked again since the last bind.
        holder.activeIndex = -1;
        // The two listeners differ only in their last argument: 0 for the top layer and 1 for the
        // remove image. Both capture this bind's position and holder.
        holder.upLayer.setOnClickListener(new ItemClickListener2(this, position, holder, 0));
        holder.removeImage.setOnClickListener(new ItemClickListener2(this, position, holder, 1));
        holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("INOREADER", "Button clicked: " + position);
                // Removal needs the server, so without a connection a red toast is shown for 3000
                // ms and the list is left unchanged.
                if (!InoReaderApp.isNetworkConnected()){
                    ToastUtil.show(mActivity,
                            mActivity.getResources().getString(NPFog.d(2078520946)),
                            Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
                            Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                    return;
                }

                if (subscription.label.startsWith("feed/")){

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, Colors.dialog_theme[Colors.currentTheme]);
                    builder.setTitle(subscription.link);
                    builder.setMessage(mActivity.getResources().getString(NPFog.d(2078520979)));
                    builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                List<NameValuePair> request = new ArrayList<NameValuePair>();
                                // The unsubscribe request carries action "unsubscribe" and the
                                // stream id from subscription.author. The local item is removed,
                                // and rows are rebound, only if the send call returns without
                                // throwing.
                                request.add(new NameValuePair("ac", "unsubscribe"));
                                request.add(new NameValuePair("s", subscription.author));
                                MessageToServer.SendEditSubscriptionToServer(request, "");
                                mItemList.remove(position);
                                notifyDataSetChanged_();
                                itemDeleted = true;
                            }catch (Exception e){
                            }
                        }});
                    builder.setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }});
                    builder.show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, Colors.dialog_theme[Colors.currentTheme]);
                    builder.setTitle(mActivity.getResources().getString(NPFog.d(2078521139)));
                    // The confirmation names the entry's link in quotes, followed by its thumbnail
                    // kind.
                    builder.setMessage(mActivity.getResources().getString(NPFog.d(2078521137)) + " \"" +  subscription.link+ "\" " + mItemList.get(position).second.thumbnail + " ?");
                    builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            List<NameValuePair> s = new ArrayList<NameValuePair>();
                            // Folders are addressed as "user/-/label/" plus the name shown in the
                            // row. For example, a row "Tech" sends s=user/-/label/Tech.
                            s.add(new NameValuePair("s", "user/-/label/" + subscription.link));
                            MessageToServer.SendDeleteFolderToServer(s, "");
                            mItemList.remove(position);
                            notifyDataSetChanged_();
                        }});
                    builder.setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }});
                    builder.show();
                }
            }
        });
    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates the layout id given to the constructor without attaching it to the parent; the
        // holder also receives this adapter.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new SubscriptionViewHolder(this, view);
    }
}
