/*
 * Screen that lists a channel's subscribers. Building the view wires a ListView to an adapter over
 * the shared users vector and registers for the items-updated local broadcast. When online it
 * starts a background request for the subscriber list, and otherwise it shows a toast. The
 * fragment also styles the support action bar and its menu icons from the current theme, and the
 * receiver registered while creating the view is dropped again on detach.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obroto.inoreader.InoReaderApp;

import java.util.Vector;

public class UserListFragment extends Fragment implements Callback {
    public ListView userList;
    public MultiModeListAdapter adapter;
    public AppBroadcastReceiver itemsUpdatedReceiver;
    public LocalBroadcastManager broadcastManager;
    /**
     * Shared by reference with the adapter, so the rows come from whatever is put in this vector.
     */
    public final Vector users = new Vector();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(com.obroto.inoreader.R.layout.fragment_users, container, false);
        // Every theme color array is indexed by ThemeColors.currentTheme, so it must be a valid
        // index into each array used here.
        Integer[] backgroundColors = ThemeColors.surfaceColors;
        inflate.setBackgroundColor(backgroundColors[ThemeColors.currentTheme]);
        ListView listView = (ListView) inflate.findViewById(com.obroto.inoreader.R.id.list_users);
        this.userList = listView;
        listView.setBackgroundColor(backgroundColors[ThemeColors.currentTheme]);
        MultiModeListAdapter adapter = new MultiModeListAdapter(3);
        adapter.inflater = null;
        adapter.host = this;
        adapter.items = users;
        adapter.inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.adapter = adapter;
        this.userList.setAdapter(adapter);
        this.userList.setOnItemClickListener(new ItemClickDispatcher(13, this));
        // A receiver left from an earlier view creation is unregistered first, so recreating the
        // view does not stack a second registration.
        if (this.broadcastManager != null && this.itemsUpdatedReceiver != null) {
            this.broadcastManager.unregisterReceiver(this.itemsUpdatedReceiver);
        }
        this.itemsUpdatedReceiver = new AppBroadcastReceiver(4);
        this.broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obroto.inoreader.ITEMS_UPDATED");
        this.broadcastManager.registerReceiver(this.itemsUpdatedReceiver, intentFilter);
        // Offline, no request is made and the list stays as it is; the toast uses the theme's
        // white and red colors for 3000 ms.
        if (InoReaderApp.isNetworkConnected()) {
            // The channel id (the tag of the subscribers row) is read once, when the view is created.
            ReaderAsyncTask readerAsyncTask = new ReaderAsyncTask(this, InoReaderApp.apiBaseUrl + "channel/list-subscribers?id=" + InoReaderApp.appState.lastSearchKey, 5);
            readerAsyncTask.execute(new String[0]);
        } else {
            ToastUtil.show(getActivity(), getActivity().getResources().getString(com.obroto.inoreader.R.string.articles_available_online_mode), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
        }
        return inflate;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreateView; the null checks cover a fragment detached
        // before any view was built.
        if (this.broadcastManager != null && this.itemsUpdatedReceiver != null) {
            this.broadcastManager.unregisterReceiver(this.itemsUpdatedReceiver);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for every item, leaving menu handling to the activity or other fragments.
        return false;
    }

    @Override
    public final void onThemeChanged() {
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(com.obroto.inoreader.R.menu.menu_fragment_users, menu);
        // Assumes the host is an AppCompatActivity with a support action bar; otherwise the cast
        // or the null bar throws.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        supportActionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme].intValue()));
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        try {
            int iconRes = com.obroto.inoreader.R.drawable.back_img_transp;
            // With more than one back-stack entry the expanded-arrow icon replaces the transparent
            // back image; any failure here is swallowed and the indicator stays as it was.
            if (InoReaderApp.dataManager.backStack.size() > 1) {
                iconRes = com.obroto.inoreader.R.drawable.list_expanded_arrow;
            }
            Drawable drawable = getResources().getDrawable(iconRes);
            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same resource.
            drawable.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
            supportActionBar.setHomeAsUpIndicator(drawable);
        } catch (Exception unused) {
        }
        // Each menu icon that exists gets the same secondary-color tint; items without an icon are
        // skipped.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                item.setIcon(icon);
            }
        }
        String string = getResources().getString(com.obroto.inoreader.R.string.text_subscribers);
        SpannableString spannableString = new SpannableString(string);
        // The colour covers the whole title.
        spannableString.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue()), 0, string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        supportActionBar.setTitle(spannableString);
    }

    @Override
    public final void scrollToTop() {
        // Needs onCreateView to have run first; before that userList is null.
        this.userList.smoothScrollToPosition(0);
    }
}
