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
import androidx.fragment.app.FragmentTransaction;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import androidx.recyclerview.widget.RecyclerView;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.inotypes.Colors;
import unnamed.ArticleState;
import unnamed.EditSubscriptionsFragment;
import unnamed.ListDataItem;
import unnamed.SelectableViewHolder;
import unnamed.ToastUtil;
import com.obroto.inoreader.utils.Log;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

/**
 * Drag-and-drop list of feeds, folders, tags and active searches. A row slides left to reveal an
 * action button. itemOpened tracks the one row that is open.
 */
public class EditSubscriptionsAdapter extends ListDataItem {

    private ArrayList<Pair<Long, ArticleState>> mItemList;

    private int           mLayoutId;
    public int           mGrabHandleId;
    public FragmentActivity mActivity;
    /**
     * Position of the row slid open, or -1 when none. While it is not -1, a tap on a row or its
     * remove icon only closes rows and does nothing else.
     */
    public int itemOpened = -1;
    /**
     * Set after a feed is unsubscribed from this list. Deleting a folder or tag does not set it.
     */
    public boolean itemDeleted = false;

    public EditSubscriptionsAdapter(ArrayList<Pair<Long, ArticleState>> list, int layoutId, int grabHandleId, boolean dragOnLongPress, FragmentActivity activity){
        super(dragOnLongPress);
        mActivity = activity;
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        // Ids come from the Long in each pair, so those values must be unique across the list.
        setHasStableIds(true);
        items = mItemList = list;
    }

    @Override
    public long getItemId(int position) {
        return mItemList.get(position).first;
    }

    /**
     * A full rebind also closes any open row, because onBindViewHolder puts every row with a
     * negative X back to 0. itemOpened is cleared afterwards.
     */
    public void notifyDataSetChanged_(){
        super.notifyDataSetChanged();
        itemOpened = -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        holder.itemId = getItemId(position);
        holder.position = position;
        // Moves the button to child index 0 so it is drawn beneath the sliding layout and stays
        // hidden until the layout moves aside.
        final ViewGroup parent = (ViewGroup) holder.mButton.getParent();
        if (parent != null) {
            parent.removeView(holder.mButton);
            parent.addView(holder.mButton, 0);
        }
        final ArticleState subscription = mItemList.get(position).second;
        String text = subscription.link;

        // If the limit does not parse as a number, it stays at Integer.MAX_VALUE and the raw count
        // is always shown.
        int maxUnreadCnt = Integer.MAX_VALUE;
        try{
            maxUnreadCnt = Integer.parseInt(InoReaderApp.dataManager.userInfo.unreadCountLimit);
        }catch (NumberFormatException e){}
        // For example, with limit "1000", 1500 unread shows "1000+ " and 999 unread shows "999",
        // each followed by the label.
        String cntText = "" + ((subscription.priority < maxUnreadCnt) ? subscription.priority : (InoReaderApp.dataManager.userInfo.unreadCountLimit + "+ " ));
        cntText += " " + mActivity.getResources().getString(NPFog.d(2078521164)).toUpperCase();
        holder.itemView.setTag(text);
        holder.mText.setText(text);
        holder.mSubText.setText(cntText);
        holder.mImage.setAlpha(InoReaderApp.settings.sortAlphabetically ? 0.2f : 1.0f);
        holder.mImage.setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        holder.mImageSubscription.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        holder.mText.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        holder.mSubText.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        holder.mLine.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        holder.mButton.setBackgroundColor(Colors.LOGOUT_COLOR);
        holder.mButtonText.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
        // Ids starting with "feed/" get one button label. Tags, folders and searches get the
        // other.
        holder.mButtonText.setText(subscription.label.startsWith("feed/") ? mActivity.getResources().getString(NPFog.d(2078520850))
                                                                    : mActivity.getResources().getString(NPFog.d(2078521241)));

        // The placeholder drawable is set first, so a recycled row shows it until the loader
        // supplies this feed's icon.
        if (subscription.label.startsWith("feed/")){
            holder.mLayout.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            holder.mImageSubscription.setImageResource(R.drawable.srlss);
            InoReaderApp.appState.imageLoader.displaySubscriptionIcon(subscription, holder.mImageSubscription);
        }else if (subscription.thumbnail.equals("tag")){
            holder.mLayout.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            holder.mImageSubscription.setImageResource(R.drawable.cvtag);
        }else if (subscription.thumbnail.equals("active_search")){
            holder.mLayout.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            holder.mImageSubscription.setImageResource(R.drawable.cvas);
        }else{
            holder.mLayout.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            holder.mImageSubscription.setImageResource(R.drawable.cvfl);
        }

        // A recycled holder can still be slid open. If it was opened at this same position, it
        // animates back to 0. Otherwise it snaps back. Either way the open state is cleared.
        if (holder.mLayout.getX() < 0){
            if(holder.opened == position){
                ValueAnimator va = ValueAnimator.ofInt((int) holder.mLayout.getX(), 0).setDuration(200);
                va.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Integer value = (Integer) animation.getAnimatedValue();
                                holder.mLayout.setX(value);
                            }
                        });
                va.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.mLayout.setX(0);
                        holder.mButton.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        holder.mLayout.setX(0);
                        holder.mButton.setVisibility(View.GONE);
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
                holder.mLayout.setX(0);
                holder.mButton.setVisibility(View.GONE);
            }
            itemOpened = -1;
        }else{
            holder.mButton.setVisibility(View.GONE);
        }
        // Reset here, so only a new tap on the remove icon marks this holder open again.
        holder.opened = -1;
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("INOREADER", "Layout clicked: " +position + "["+itemOpened+"]");
                // The button goes back under the layout before any state check, the same as at
                // bind time.
                ViewGroup par = (ViewGroup) holder.mButton.getParent();
                if (par != null) {
                    par.removeView(holder.mButton);
                    par.addView(holder.mButton, 0);
                }
                if (itemOpened!=-1){
                    notifyDataSetChanged_();
                    return;
                }
                // Tapping a folder replaces the panel with an editor for that folder's contents.
                if (mItemList.get(position).second.thumbnail.equals("folder")){
                    EditSubscriptionsFragment nextFrag = new EditSubscriptionsFragment();
                    nextFrag.streamId = mItemList.get(position).second.label;
                    FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_slide_out);
                    fragmentTransaction.replace(R.id.edit_subscriptions_frame, nextFrag).commit();
                }
            }
        });
        holder.mImageRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("INOREADER", "Image delete clicked: " + position + "["+itemOpened+"]{" + holder.mLayout.getX() + "}");
                if (itemOpened!=-1){
                    notifyDataSetChanged_();
                    return;
                }
                // Slide the row left to reveal the action button, or back to close it
                ValueAnimator va;
                int prev = 0;
                int next = 0;
                // A negative X means this row is open, so the tap slides it back to 0. From 0 it
                // opens.
                if (holder.mLayout.getX() < 0){
                    prev = (int) holder.mLayout.getX();
                    next = 0;
                    itemOpened = -1;
                    holder.opened = -1;
                }else{
                    // The open offset is 100dp to the left. At density 2.0 that is -200 px.
                    float d = -100 * mActivity.getResources().getDisplayMetrics().density;
                    prev = 0;
                    next = (int) d;
                    itemOpened = position;
                    holder.opened = position;
                    // The button is made visible before the slide so the moving row uncovers it.
                    holder.mButton.setVisibility(View.VISIBLE);
                }
                holder.mLayout.setVisibility(View.VISIBLE);
                va = ValueAnimator.ofInt(prev, next).setDuration(200);
                final int valueEnd = next;
                va.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Integer value = (Integer) animation.getAnimatedValue();
                                holder.mLayout.setX(value);
                            }
                        });
                va.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The row ends exactly at the target. The button is hidden only when it
                        // has closed.
                        holder.mLayout.setX(valueEnd);
                        if (holder.mLayout.getX() >= 0)
                            holder.mButton.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled slide always ends closed, whichever way it was going.
                        holder.mLayout.setX(0);
                        holder.mButton.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(va);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.start();
            }
        });
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("INOREADER", "Button clicked: " + position);
                // When offline, a toast is shown and the list is left untouched.
                if (!InoReaderApp.isNetworkConnected()){
                    ToastUtil.show(mActivity,
                            mActivity.getResources().getString(NPFog.d(2078520946)),
                            Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
                            Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                    return;
                }

                // Feeds are unsubscribed by their url. Every other row type is deleted as a label
                // named after its title.
                if (subscription.label.startsWith("feed/")){

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, Colors.dialog_theme[Colors.currentTheme]);
                    builder.setTitle(subscription.link);
                    builder.setMessage(mActivity.getResources().getString(NPFog.d(2078520979)));
                    builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                List<NameValuePair> request = new ArrayList<NameValuePair>();
                                request.add(new NameValuePair("ac", "unsubscribe"));
                                request.add(new NameValuePair("s", subscription.author));
                                // The row is removed only if the send call returns. If anything
                                // here throws, the exception is swallowed and the list stays as it
                                // was.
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
                    builder.setMessage(mActivity.getResources().getString(NPFog.d(2078521137)) + " \"" +  subscription.link+ "\" " + mItemList.get(position).second.thumbnail + " ?");
                    builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            List<NameValuePair> s = new ArrayList<NameValuePair>();
                            // The label stream is built from the title. A title of "News" gives
                            // "user/-/label/News".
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
    public EditSubscriptionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Not attached here; the RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new EditSubscriptionsAdapter.ViewHolder(view);
    }

    public class ViewHolder extends SelectableViewHolder {
        public RelativeLayout mParent;
        public RelativeLayout mLayout;
        public ImageView mImage;
        public ImageView mImageSubscription;
        public TextView  mText;
        public TextView mSubText;
        public ImageView mImageRemove;
        public LinearLayout mLine;
        public LinearLayout mButton;
        public TextView mButtonText;
        public int opened = -1;
        public int position;

        public ViewHolder(final View itemView) {
            // The grab handle id tells the drag base class which view starts a drag.
            super(EditSubscriptionsAdapter.this, itemView, mGrabHandleId);
            mParent = (RelativeLayout) itemView.findViewById(NPFog.d(2080028135));
            mLayout = (RelativeLayout) itemView.findViewById(NPFog.d(2080029715));
            mImage = (ImageView) itemView.findViewById(NPFog.d(2080027813));
            mImageSubscription = (ImageView) itemView.findViewById(NPFog.d(2080028018));
            mText = (TextView) itemView.findViewById(NPFog.d(2080027057));
            mSubText = (TextView) itemView.findViewById(NPFog.d(2080030427));
            mImageRemove = (ImageView)itemView.findViewById(NPFog.d(2080028004));
            mLine = (LinearLayout) itemView.findViewById(NPFog.d(2080027296));
            mButton = (LinearLayout) itemView.findViewById(NPFog.d(2080028505));
            mButtonText = (TextView) itemView.findViewById(NPFog.d(2080028512));
        }

        @Override
        public void bind() {
            Log.i("INOREADER", "Item clicked: " + position);
            // Unlike a layout tap, this closes any open row and then still goes on to open a
            // folder.
            if (itemOpened != -1) {
                notifyDataSetChanged_();
            }
            if (mItemList.get(position).second.thumbnail.equals("folder")){
                EditSubscriptionsFragment nextFrag = new EditSubscriptionsFragment();
                nextFrag.streamId = mItemList.get(position).second.label;
                FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_slide_out);
                fragmentTransaction.replace(R.id.edit_subscriptions_frame, nextFrag).commit();
            }
        }

        public boolean onItemLongClicked(View view) {
            // Long clicks are always reported as consumed.
            return true;
        }
    }
}
