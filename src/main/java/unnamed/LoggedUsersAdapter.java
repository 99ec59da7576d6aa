/*
 * Builds one drawer row per signed-in account, so there is always one more row than users, even
 * when the list is empty. Each row is inflated fresh and themed. It shows the account's picture,
 * or a tinted placeholder. Row 0 alone gets a right-edge swipe. While that swipe runs it locks the
 * drawer open and turns off the drawer's pull-to-refresh, and it undoes both when the gesture
 * stops. Once the swipe is fully open, the row closes and signOut is called on context cast to
 * MainActivity; any exception from that is logged.
 */
package unnamed;

import androidx.drawerlayout.widget.DrawerLayout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.inotypes.InoLoggedUser;
import com.obroto.inoreader.swipelist.SwipeLayout;

import java.util.ArrayList;

/**
 * The drawer's list of signed-in accounts: row 0 is the active user (from the session), rows
 * 1..n are users[position - 1]. Only the active user's row swipes open to sign out.
 */
public final class LoggedUsersAdapter extends BaseAdapter {
    /**
     * Static and shared by every instance; it must be set before the first getView.
     */
    public static LayoutInflater inflater;

    public Activity context;
    /**
     * Raw list; getView casts each entry to InoLoggedUser.
     */
    public ArrayList users;

    @Override
    public int getCount() {
        return users.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, not a user object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row every time, so no swipe state or listener carries over from a recycled one.
        View row = inflater.inflate(R.layout.drawer_logged_user, parent, false);
        String name, email, picture;
        if (position == 0) {
            name = InoReaderApp.appState.userName;
            email = InoReaderApp.appState.userEmail;
            picture = InoReaderApp.appState.userPictureUrl;
        } else {
            // Shifted by one for the session row: position 1 reads users[0].
            InoLoggedUser user = (InoLoggedUser) users.get(position - 1);
            name = user.userName;
            email = user.userEmail;
            picture = user.userPictureUrl;
        }
        row.findViewById(R.id.ll_user_row).setBackgroundColor(ThemeColors.inputColors[ThemeColors.currentTheme]);
        TextView nameView = (TextView) row.findViewById(R.id.text_user_name);
        nameView.setText(name);
        nameView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        TextView emailView = (TextView) row.findViewById(R.id.text_user_email);
        emailView.setText(email);
        emailView.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ImageView pictureView = (ImageView) row.findViewById(R.id.image_user_picture);
        // A null or empty URL falls back to the placeholder icon, tinted with the text colour.
        if (picture != null && !picture.isEmpty()) {
            ArticleImageLoader.loadImage(picture, pictureView);
        } else {
            pictureView.setImageResource(R.drawable.ic_mperson);
            pictureView.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        }
        SwipeLayout swipeLayout = (SwipeLayout) row.findViewById(R.id.list_item_swipe);
        View signOutView = row.findViewById(R.id.ll_user_sign_out);
        if (position == 0) {
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // Edges and listeners are cleared first, so the row ends with exactly one right drag
            // view and one listener.
            swipeLayout.clearDragEdge();
            swipeLayout.removeAllSwipeListener();
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, signOutView);
            signOutView.setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            swipeLayout.addSwipeListener(new SwipeListener() {
                @Override
                public void onStartOpen() {
                    // No pull-to-refresh while the row is being swiped; onActionStop turns it back on.
                    MainActivity.navigationDrawerFragment.swipeRefreshLayout.setEnabled(false);
                }

                @Override
                public void onOpened(SwipeLayout layout, String viewID) {
                    layout.close(true, false);
                    // Only an open on the right-side view signs out.
                    if ("RightSwipeView".equals(viewID)) {
                        try {
                            ((MainActivity) context).signOut(true);
                        } catch (Exception e) {
                            ErrorLogger.logException(e, new StringBuilder("signOut exception: "), "INOREADER");
                        }
                    }
                }

                @Override
                public void onStartClose() {
                }

                @Override
                public void onClosed(SwipeLayout layout) {
                }

                @Override
                public void onActionStart() {
                    // The drawer stays put while the row swipes.
                    MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                    // Keeps the drawer from taking the horizontal touch while the row swipes.
                    MainActivity.drawerLayout.requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onActionStop() {
                    // Reverses onActionStart and the refresh switch-off from onStartOpen.
                    MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    MainActivity.drawerLayout.requestDisallowInterceptTouchEvent(false);
                    MainActivity.navigationDrawerFragment.swipeRefreshLayout.setEnabled(true);
                }
            });
            swipeLayout.close(false, false);
            swipeLayout.setSwipeEnabled(true);
        } else {
            // Rows other than the active user hide the sign-out view and cannot swipe.
            signOutView.setVisibility(View.GONE);
            swipeLayout.close(false, false);
            swipeLayout.setSwipeEnabled(false);
        }
        return row;
    }
}
