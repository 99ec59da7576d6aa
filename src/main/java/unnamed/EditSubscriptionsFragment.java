/*
 * Shows subscriptions as a draggable list, either the top level (empty streamId) or the contents
 * of the folder whose label equals streamId. populateItems rebuilds the shared rows list in one of
 * two orders: alphabetical, with dragging off, or the stored custom order, read as back-to-back
 * 8-character ids matched against each item's summary. onCreateView wires the views and hands
 * toggle, click and drag events to delegate objects built with this fragment. It then fills rows
 * and registers for an items-updated local broadcast, which onDestroyView removes. While
 * reloadNeeded is set, each onPause broadcasts a reload request.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.dragdroplist.DragListDragCallback;
import com.obroto.inoreader.dragdroplist.DragListView;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class EditSubscriptionsFragment extends Fragment {

    public DragListView dragListView;
    public RelativeLayout switchLayout;
    public TextView switchText;
    public JellyToggleButton switchToggle;
    public BroadcastHandler itemsUpdatedReceiver;
    public LocalBroadcastManager broadcastManager;

    public SubscriptionAdapter adapter;

    /**
     * Empty means the top level is listed; otherwise populateItems uses the first item whose label
     * equals it as the folder to open.
     */
    public String streamId = "";
    /**
     * Label of the row to bring into view; populateItems returns that row's index, or -1 when this
     * is empty or no row matches.
     */
    public String selectedStreamId = "";
    /**
     * Set by populateItems when it finds the folder named by streamId.
     */
    public ArticleState selectedFolder = null;

    // when set, the items are reloaded once this fragment goes away
    public boolean reloadNeeded = false;

    /**
     * Backing list handed to SubscriptionAdapter; each pair holds a row id, numbered from 0 on
     * every rebuild, and the item that row shows.
     */
    public final ArrayList<Pair<Long, ArticleState>> rows = new ArrayList<Pair<Long, ArticleState>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_subscriptions, container, false);

        // Every palette array is indexed by ThemeColors.currentTheme, so each color follows the
        // active theme.
        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        dragListView = rootView.findViewById(R.id.drag_list_view);
        dragListView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        // Drag is off while sorted alphabetically. populateItems applies the same rule again after
        // each rebuild.
        dragListView.setDragEnabled(!InoReaderApp.settings.sortAlphabetically);
        dragListView.setDragListListener(new SwitchingDelegate(22, EditSubscriptionsFragment.this));

        switchLayout = rootView.findViewById(R.id.rl_switch);
        switchText = rootView.findViewById(R.id.text_switch);
        switchToggle = rootView.findViewById(R.id.sw_switch);

        switchToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        switchToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        switchToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        switchToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        // The toggle starts out matching the saved sort setting.
        switchToggle.setChecked(InoReaderApp.settings.sortAlphabetically, false);
        switchToggle.setOnStateChangeListener(new MultiRoleHolder(20, EditSubscriptionsFragment.this));
        switchText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.ll_divider).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        switchLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        switchLayout.setOnClickListener(new ClickListenerDispatcher(9, EditSubscriptionsFragment.this));

        // Must run after dragListView is assigned, because populateItems sets its drag state, and
        // before the adapter is built, so rows is already filled.
        int selection = populateItems();

        dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SubscriptionAdapter(rows, R.layout.item_edit_subscriptions, R.id.image, false, (AppCompatActivity) getActivity());
        adapter.notifyDataSetChanged();
        dragListView.recyclerView.setHasFixedSize(true);
        dragListView.recyclerView.setAdapter(adapter);
        adapter.listener = new DragListDragCallback(dragListView);
        dragListView.setCanDragHorizontally(false);
        dragListView.setCustomDragItem(new CardTransition(R.layout.item_edit_subscriptions, 0, getContext()));
        // A negative selection means no row matched selectedStreamId. post queues the task on the
        // UI thread, so it runs after this method returns and the adapter is in place.
        if (selection >= 0) {
            dragListView.post(new ViewUpdateTask(EditSubscriptionsFragment.this, selection, 4));
        }

        // Registered once per view creation. onDestroyView removes it.
        itemsUpdatedReceiver = new BroadcastHandler(5, EditSubscriptionsFragment.this);
        broadcastManager = LocalBroadcastManager.getInstance((AppCompatActivity) getActivity());

        // The filter matches only the items-updated action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obroto.inoreader.ITEMS_UPDATED");
        broadcastManager.registerReceiver(itemsUpdatedReceiver, filter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Both fields are still null if onCreateView never ran, in which case nothing was
        // registered.
        if (broadcastManager != null & itemsUpdatedReceiver != null) {
            broadcastManager.unregisterReceiver(itemsUpdatedReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The flag is not cleared here, so the reload request goes out on every pause while it
        // stays set.
        if (reloadNeeded) {
            Intent intent = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
        }
    }

    /**
     * Rebuilds rows for the current streamId and sort setting, and returns the index of the row
     * labelled selectedStreamId, or -1.
     */
    public int populateItems() {
        int selection = -1;

        // Cleared first so that a rebuild never keeps rows from an earlier call.
        rows.clear();

        if (streamId != null && !streamId.isEmpty()) {
            // The first item whose label equals streamId becomes the folder; later matches are
            // ignored.
            for (ArticleState tag : InoReaderApp.appState.subscriptionList) {
                if (tag.label.equals(streamId)) {
                    selectedFolder = tag;
                    break;
                }
            }

            if (selectedFolder != null) {
                if (InoReaderApp.settings.sortAlphabetically) {
                    Vector<ArticleState> feedList = new Vector<ArticleState>();

                    // Keeps each feed that has an entry whose label equals the folder's link,
                    // checking every entry of every subscription.
                    for (ArticleState feed : InoReaderApp.appState.subscriptionList) {
                        for (int j = 0; j < feed.entries.size(); ++j) {
                            if (feed.label.startsWith("feed/")) {
                                if (((InoCategory) feed.entries.get(j)).label.equals(selectedFolder.link))
                                    feedList.add(feed);
                            }
                        }
                    }

                    Collections.sort(feedList, new MultiComparator(5));

                    long id = 0;
                    for (ArticleState feed : feedList) {
                        rows.add(new Pair<Long, ArticleState>(id++, feed));
                        // The add has already incremented id, so the matching row's index is id -
                        // 1. For example, the third feed is added with id 2, id becomes 3, and
                        // selection is 2.
                        if (!selectedStreamId.isEmpty() && selectedStreamId.equals(feed.label)) {
                            selection = (int)id - 1;
                        }
                    }
                } else {
                    long id = 0;
                    // subtitle holds the folder's custom order as back-to-back 8-character ids, so
                    // a 16-character string gives chunks 0..8 and 8..16. Its length must be a
                    // multiple of 8, or the last substring throws.
                    for (int i = 0; i < selectedFolder.subtitle.length(); i += 8) {
                        String uuid = selectedFolder.subtitle.substring(i, i + 8);

                        // Every subscription whose summary equals the chunk is tested, so rows
                        // follow the order of the id string rather than the order of
                        // subscriptionList.
                        for (int k = 0; k < InoReaderApp.appState.subscriptionList.size(); ++k) {
                            if (uuid.equals(InoReaderApp.appState.subscriptionList.get(k).summary)) {
                                // Only feeds and label folders are kept. This branch never sets
                                // selection, so the folder's custom order always returns -1.
                                if (InoReaderApp.appState.subscriptionList.get(k).label.startsWith("feed/") || (InoReaderApp.appState.subscriptionList.get(k).label.contains("/label") && InoReaderApp.appState.subscriptionList.get(k).thumbnail.equals("folder"))) {
                                    rows.add(new Pair<Long, ArticleState>(id++, InoReaderApp.appState.subscriptionList.get(k)));
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (InoReaderApp.settings.sortAlphabetically) {
                Vector<ArticleState> feedList = new Vector<ArticleState>();

                for (ArticleState feed : InoReaderApp.appState.subscriptionList) {
                    // Sorted alphabetically, the top level is every folder plus the feeds that have no
                    // entries.
                    if (feed.thumbnail.equals("folder")) {
                        feedList.add(feed);
                    } else if (feed.entries.size() == 0 && feed.label.startsWith("feed/")) {
                        feedList.add(feed);
                    }
                }

                // Top-level items get a different comparator from the feeds inside a folder.
                Collections.sort(feedList, new MultiComparator(4));

                long id = 0;
                for (ArticleState feed : feedList) {
                    rows.add(new Pair<Long, ArticleState>(id++, feed));
                    if (!selectedStreamId.isEmpty() && selectedStreamId.equals(feed.label)) {
                        selection = (int)id - 1;
                    }
                }
            } else {
                long id = 0;
                // The top-level custom order is read in the same 8-character chunks from
                // appState.sortOrder; here the matching row does set selection.
                for (int i = 0; i < InoReaderApp.appState.sortOrder.length(); i += 8) {
                    String uuid = InoReaderApp.appState.sortOrder.substring(i, i + 8);

                    for (int k = 0; k < InoReaderApp.appState.subscriptionList.size(); ++k) {
                        if (uuid.equals(InoReaderApp.appState.subscriptionList.get(k).summary)) {
                            if (InoReaderApp.appState.subscriptionList.get(k).label.startsWith("feed/") || (InoReaderApp.appState.subscriptionList.get(k).label.contains("/label") && InoReaderApp.appState.subscriptionList.get(k).thumbnail.equals("folder"))) {
                                rows.add(new Pair<Long, ArticleState>(id++, InoReaderApp.appState.subscriptionList.get(k)));
                                if (!selectedStreamId.isEmpty() && selectedStreamId.equals(InoReaderApp.appState.subscriptionList.get(k).label)) {
                                    selection = (int)id - 1;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Re-applied so drag stays off while sorted alphabetically, even when rows are rebuilt after the setting
        // changes.
        dragListView.setDragEnabled(!InoReaderApp.settings.sortAlphabetically);

        return selection;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_edit_subscriptions, menu);

        ActionBar actionbarHelper = ((AppCompatActivity) getActivity()).getSupportActionBar();

        actionbarHelper.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));
        actionbarHelper.setDisplayHomeAsUpEnabled(true);
        Drawable dr = null;
        try {
            // Which up icon is loaded depends on whether streamId is empty, that is, top level or
            // folder.
            dr = getResources().getDrawable(streamId.isEmpty() ? 2131165595 : 2131166012);
            // mutate gives this drawable its own state, so the tint does not spread to other users
            // of the same resource.
            dr.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            actionbarHelper.setHomeAsUpIndicator(dr);
        } catch (Exception e) {
            // the back icon is optional; keep the default one if it can't be loaded
        }

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            if (drawable != null) {
                // Every menu icon gets the same secondary-color tint as the up icon.
                drawable.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
                item.setIcon(drawable);
            }
        }
        SpannableString s = new SpannableString(getResources().getString(R.string.menu_item_edit_subscriptions));
        // The span covers the whole title, so all of it is drawn in the secondary color.
        s.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        actionbarHelper.setTitle(s);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returning false lets normal menu handling continue for every item, the home button
        // included.
        return false;
    }
}
