/*
 * Builds the rows of the account list in the navigation drawer. Row 0 is always the signed-in
 * user, rebuilt from the shared data manager. The remaining rows come from the supplied vector.
 * Each row is inflated fresh and coloured from the palette picked by Colors.currentTheme. Only row
 * 0 gets a right-edge swipe, which signs the user out through the host MainActivity; its listener
 * locks the drawer, blocks touch interception and turns off the drawer list's pull-to-refresh
 * while the swipe is in progress. The host activity must be a MainActivity, or the casts in the
 * swipe callbacks fail.
 */
package com.obroto.inoreader.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.components.RoundedImageView;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoLoggedUser;
import com.obroto.inoreader.swipelist.SimpleSwipeListener;
import com.obroto.inoreader.swipelist.SwipeLayout;
import com.obroto.inoreader.utils.Log;

import java.util.Vector;

public class AdapterLoggedUsers extends BaseAdapter {

    private Activity activity;
    private Vector<InoLoggedUser> users;
    /**
     * The inflater is static and each constructor replaces it, so every instance uses the inflater
     * of the most recently constructed adapter's activity.
     */
    private static LayoutInflater inflater = null;

    public AdapterLoggedUsers(Activity activity, Vector<InoLoggedUser> users) {
        this.activity = activity;
        this.users = users;

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The extra slot is reserved for the current user at position 0. For example, two saved
        // users give three rows, and an empty vector still gives one row.
        return users.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer rather than a user, so callers must map it
        // themselves: 0 is the current user and k is users.get(k - 1).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup viewgroup) {
        try {
            // The recycled view is ignored and a new row is inflated every time, so no swipe
            // listener or swipe state can carry over from another row.
            vi = inflater.inflate(R.layout.drawer_item_user, null);

            InoLoggedUser user;
            // The current user is rebuilt on every call from dataManager.userInfo and userKey, so
            // the row always shows the latest profile rather than a copy kept in the vector.
            if (position == 0)  /// that is current user.
                user = new InoLoggedUser(InoReaderApp.dataManager.userInfo.userId,
                                        InoReaderApp.dataManager.userInfo.userName,
                                        InoReaderApp.dataManager.userInfo.userEmail,
                                        InoReaderApp.dataManager.userInfo.profilePicture,
                                        InoReaderApp.dataManager.userKey);
            else
                user = users.get(position - 1);

            RelativeLayout lytIndicator = (RelativeLayout) vi.findViewById(R.id.lytIndicator);
            lytIndicator.setBackgroundColor(Colors.SUBSECTION_BACKGROUND_COLOR[Colors.currentTheme]);

            TextView txtUserName = (TextView) vi.findViewById(R.id.txtUserName);
            txtUserName.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            txtUserName.setText(user.userName);

            TextView txtEmail = (TextView) vi.findViewById(R.id.txtEmail);
            txtEmail.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            txtEmail.setText(user.userEmail);

            RoundedImageView imgPicture = (RoundedImageView) vi.findViewById(R.id.imgPicture);
            // A null or empty picture URL falls back to the default icon, tinted with the theme
            // text colour; otherwise the URL goes to the shared image loader.
            if (user.userPictureUrl != null && !user.userPictureUrl.isEmpty()) {
                InoReaderApp.dataManager.imageLoader.DisplayUrl(user.userPictureUrl, imgPicture);
            } else {
                imgPicture.setImageResource(R.drawable.co_default_favicon);
                imgPicture.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            }

            final ImageView imgSign = (ImageView) vi.findViewById(R.id.imgSign);

            if (position == 0) { // only for current logged user

                imgSign.setVisibility(View.VISIBLE);

                SwipeLayout swipeLayout = (SwipeLayout) vi.findViewById(R.id.userSwipeLayout);

                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

                // Drag edges and listeners are cleared before adding, so the row ends up with
                // exactly one right drag edge and one listener.
                swipeLayout.clearDragEdge();

                swipeLayout.removeAllSwipeListener();

                swipeLayout.addDrag(SwipeLayout.DragEdge.Right, vi.findViewById(R.id.userSwipe));

                swipeLayout.rightPassiveColor = Colors.TABLE_MORE_BUTTON_COLOR[Colors.currentTheme];
                swipeLayout.rightActiveColor = Colors.LOGOUT_COLOR;
                // The swipe panel starts in the passive colour; the active colour is kept on the
                // layout alongside it.
                swipeLayout.findViewById(R.id.userSwipe).setBackgroundColor(swipeLayout.rightPassiveColor);
                ImageView imgSigninButton = (ImageView)swipeLayout.findViewById(R.id.imgFeedSign);
                imgSigninButton.setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);

                swipeLayout.addSwipeListener(new SimpleSwipeListener() {

                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        Log.i("INOREADER", "=== SWIPE onStartOpen: ");

                        // disable pull-to-refresh while the swipe is opening
                        MainActivity mainActivity = (MainActivity) activity;
                        // Pull-to-refresh stays disabled until onActionStop turns it back on.
                        MainActivity.mNavigationDrawerFragment.mListRefreshLayout.setEnabled(false);
                    }

                    @Override
                    public void onOpen(SwipeLayout layout, String source) {
                        Log.i("INOREADER", "=== SWIPE OPENED: " + source);
                        // The row snaps shut as soon as it opens. Sign-out runs only when the
                        // source is "RightSwipeView"; null, "LeftSwipeView" or any other source
                        // does nothing, and an exception from doSignOut is swallowed.
                        layout.close();
                        if (source != null && !source.equals("LeftSwipeView")) {
                            if (source.equals("RightSwipeView")) {
                                try {
                                    MainActivity mainActivity = (MainActivity) activity;
                                    mainActivity.doSignOut(true);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onStartClose(SwipeLayout layout) {
                        Log.i("INOREADER", "=== SWIPE onStartClose: ");
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                        Log.i("INOREADER", "=== SWIPE onClose: ");
                    }

                    @Override
                    public void onActionStart(SwipeLayout layout) {
                        Log.i("INOREADER", "=== SWIPE onActionStart: ");

                        // disable drawer and list view scroll when swiping start
                        // re-enable them after the swipe ends
                        MainActivity mainActivity = (MainActivity) activity;
                        // This lock and the disallow-intercept request are undone together in
                        // onActionStop, so the two callbacks must stay paired.
                        mainActivity.mDrawerLayout.setDrawerLockMode(2); // locked open
                        mainActivity.mDrawerLayout.requestDisallowInterceptTouchEvent(true);
                    }

                    @Override
                    public void onActionStop(SwipeLayout layout) {
                        Log.i("INOREADER", "=== SWIPE onActionStop: ");
                        // enable drawer and list view scroll when swipe ends
                        MainActivity mainActivity = (MainActivity) activity;
                        mainActivity.mDrawerLayout.setDrawerLockMode(0); // unlocked
                        mainActivity.mDrawerLayout.requestDisallowInterceptTouchEvent(false);
                        MainActivity.mNavigationDrawerFragment.mListRefreshLayout.setEnabled(true);
                    }

                });

                // The current-user row starts closed, without animation, with swiping enabled.
                swipeLayout.close(true, false);
                swipeLayout.setSwipeEnabled(true);

            } else {
                imgSign.setVisibility(View.GONE);

                SwipeLayout swipeLayout = (SwipeLayout) vi.findViewById(R.id.userSwipeLayout);
                if (swipeLayout != null) {
                    // Other rows are forced closed and made unswipeable; the null check covers a
                    // layout without a swipe container.
                    swipeLayout.close(true, false);
                    swipeLayout.setSwipeEnabled(false);
                }
            }

        } catch (Exception e) {
            // Any failure while building the row is logged and the row built so far is returned.
            Log.i("INOREADER", "=== getView failed: " + e);
            // Rethrows only when nothing was inflated, so the list never receives a null view.
            if (vi == null)
                throw new RuntimeException(e);
        }
        return vi;
    }
}
