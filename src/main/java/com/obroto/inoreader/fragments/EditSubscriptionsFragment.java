/*
 * Shows the feeds and folders of either the root list or one folder so the user can reorder them
 * by dragging, or switch to alphabetical order. initList rebuilds mItemArray from
 * InoReaderApp.dataManager, either in the order given by a preference string or sorted by title.
 * onCreateView must run initList before setupListRecyclerView, because the adapter is built on
 * mItemArray. A drag that changes position calls sendNewPreference, which posts the new order on a
 * background task. The toggle, a sent order and the ITEMS_UPDATED broadcast all change the list in
 * place, and itemsOrderChanged makes onDestroy ask the main list to reload.
 */
package com.obroto.inoreader.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.adapters.EditSubscriptionsAdapter;
import com.obroto.inoreader.dragdroplist.DragItem;
import com.obroto.inoreader.dragdroplist.DragListView;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.State;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class EditSubscriptionsFragment extends Fragment {

    private DragListView mDragListView;
    private RelativeLayout rlSwitch;
    private JellyToggleButton swSwitch;
    private TextView txtSwitch;
    private BroadcastReceiver bReceiver;
    private LocalBroadcastManager bManager;

    /**
     * Created in setupListRecyclerView; the receiver and the toggle listener call
     * notifyDataSetChanged_ on it after initList refills mItemArray.
     */
    EditSubscriptionsAdapter listAdapter;
    public String folder_id = ""; //if folder_id is empty, just show root
    public String shown_folder_id = ""; //item to scroll to when the list is shown
    public InoTagSubscription folderItem = null;
    /**
     * Set by the toggle and by SendPreferenceTask; onDestroy reads it to decide whether to
     * broadcast RELOAD_ITEMS.
     */
    private boolean itemsOrderChanged = false;

    /**
     * The first value of each pair is the row's index as initList counted it (0, 1, 2, …), and the
     * second is the item shown in that row.
     */
    private ArrayList<Pair<Long, InoTagSubscription>> mItemArray = new ArrayList<>();

    /**
     * Refills mItemArray and returns the row index of shown_folder_id, or -1 when it isn't found.
     * The list is cleared and refilled in place, not replaced, so the adapter built on it keeps
     * the same list object.
     */
    private int initList()
    {
        mItemArray.clear();

        int selIdx = -1;
        long pos = 0;
        // A non-empty folder_id lists one folder's children; otherwise the root items are listed.
        if(folder_id != null && !folder_id.isEmpty())
        {
            //find this folder in master list
            for(InoTagSubscription linkedItem : InoReaderApp.dataManager.mDownloadedItems)
            {
                if(!linkedItem.id.equals(folder_id))
                    continue;

                // folderItem keeps the first item whose id matches; if none matches it stays as it
                // was, and with null nothing is added.
                folderItem = linkedItem;
                break;
            }

            if(folderItem !=null) {
                if(InoReaderApp.settings.GetSortAlphabetically())
                {
                    Vector<InoTagSubscription> alphabetSorted = new Vector<>();
                    for(InoTagSubscription sel : InoReaderApp.dataManager.mDownloadedItems) {
                        // An item is added once for each of its categories whose label equals the
                        // folder's title, so a feed with two matching labels appears twice.
                        for(int i = 0; i < sel.inoCategories.size(); i++) {
                            if((sel.id.startsWith("feed/"))) {
                                if(sel.inoCategories.get(i).label.equals(folderItem.title))
                                    alphabetSorted.add(sel);
                            }
                        }
                    }
                    // Items are ordered first by the first three characters of their ids, in
                    // reverse order, then by title ignoring case. For example, ids starting with
                    // "use" and "fee" give a negative compareTo ("fee" before "use"), which is
                    // negated, so the "use" item sorts first.
                    Collections.sort(alphabetSorted, new Comparator<InoTagSubscription>() {
                        @Override
                        public int compare(InoTagSubscription itemData, InoTagSubscription otherItemData) {
                            int typeCompare;
                            String firstPrefix = itemData.id.substring(0, 3);
                            String secondPrefix = otherItemData.id.substring(0, 3);
                            typeCompare = firstPrefix.compareTo(secondPrefix);
                            if (typeCompare != 0)
                                typeCompare = typeCompare * -1;

                            if (typeCompare == 0)
                                return itemData.title.compareToIgnoreCase(otherItemData.title);
                            else
                                return typeCompare;
                        }
                    });
                    for(InoTagSubscription sel : alphabetSorted) {
                        mItemArray.add(new Pair(pos, sel));
                        if(!shown_folder_id.isEmpty() && shown_folder_id.equals(sel.id))
                            selIdx = (int) pos;
                        pos++;
                    }
                }
                else
                {
                    // The folder's preference string is read in 8-character chunks, and each chunk
                    // is a sortid. A 24-character string gives three chunks, and the items are
                    // added in the order of those chunks.
                    for (int i = 0; i < folderItem.preference.length(); i += 8) {
                        String preffind = folderItem.preference.substring(i,i+8);
                        //go through all lines in master list and try to find matching
                        for(int j=0; j < InoReaderApp.dataManager.mDownloadedItems.size(); j++)
                        {
                            // Every item whose sortid equals the chunk is checked, so if two items
                            // share a sortid both are added.
                            if(!preffind.equals(InoReaderApp.dataManager.mDownloadedItems.get(j).sortid))
                                continue;

                            //add tag
                            if(InoReaderApp.dataManager.mDownloadedItems.get(j).id.startsWith("feed/")
                                    || (InoReaderApp.dataManager.mDownloadedItems.get(j).id.contains("/label") && InoReaderApp.dataManager.mDownloadedItems.get(j).type.equals("folder"))) {
                                // Only feeds and folder-type labels are kept; other ids matching a
                                // sortid are skipped and don't use up a position.
                                mItemArray.add( new Pair(pos, InoReaderApp.dataManager.mDownloadedItems.get(j) ));
                                pos++;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            if(InoReaderApp.settings.GetSortAlphabetically())
        {
            Vector<InoTagSubscription> alphabetSorted = new Vector<>();
            for(InoTagSubscription sel : InoReaderApp.dataManager.mDownloadedItems) {
                // At root, the list holds folders plus feeds with no category; feeds inside
                // folders are shown only in their folder's list.
                if(sel.type.equals("folder") || (sel.inoCategories.size() == 0 && sel.id.startsWith("feed/"))) {
                    alphabetSorted.add(sel);
                }
            }

            // Same ordering as the folder branch: reverse on the 3-character id prefix, then
            // case-insensitive title.
            Collections.sort(alphabetSorted, new Comparator<InoTagSubscription>() {
                @Override
                public int compare(InoTagSubscription itemData, InoTagSubscription otherItemData) {

                    int typeCompare;
                    String firstPrefix = itemData.id.substring(0, 3);
                    String secondPrefix = otherItemData.id.substring(0, 3);
                    typeCompare = firstPrefix.compareTo(secondPrefix);
                    if (typeCompare != 0)
                        typeCompare = typeCompare * -1;

                    if (typeCompare == 0)
                        return itemData.title.compareToIgnoreCase(otherItemData.title);
                    else
                        return typeCompare;
                }
            });
            for(InoTagSubscription sel : alphabetSorted) {
                mItemArray.add(new Pair(pos, sel));
                if(!shown_folder_id.isEmpty() && shown_folder_id.equals(sel.id))
                    selIdx = (int) pos;
                pos++;
            }
        }
        else
        {
            // Same 8-character chunking as the folder branch, but reading
            // dataManager.root_preference, and it also records the row of shown_folder_id.
            for (int i = 0; i < InoReaderApp.dataManager.root_preference.length(); i += 8) {
                 String preffind = InoReaderApp.dataManager.root_preference.substring(i,i+8);
                //go through all lines in master list and try to find matching
                for(int j=0; j< InoReaderApp.dataManager.mDownloadedItems.size(); j++)
                {
                    if(!preffind.equals(InoReaderApp.dataManager.mDownloadedItems.get(j).sortid))
                        continue;

                    //add item
                    if(InoReaderApp.dataManager.mDownloadedItems.get(j).id.startsWith("feed/")
                            || (InoReaderApp.dataManager.mDownloadedItems.get(j).id.contains("/label") && InoReaderApp.dataManager.mDownloadedItems.get(j).type.equals("folder"))) {
                        mItemArray.add( new Pair(pos, InoReaderApp.dataManager.mDownloadedItems.get(j) ));

                        if(!shown_folder_id.isEmpty() && shown_folder_id.equals(InoReaderApp.dataManager.mDownloadedItems.get(j).id))
                            selIdx = (int) pos;

                        pos++;
                    }
               }
            }
        }
        }
        // Alphabetical order is computed each time and can't be reordered by hand, so dragging is
        // enabled only when the order comes from the preference string.
        mDragListView.setDragEnabled(!InoReaderApp.settings.GetSortAlphabetically());
        return selIdx; //return index to selected element, needed to scroll :)
    }

    /**
     * Must run after initList has filled mItemArray. Horizontal drag is turned off, so rows move
     * only up and down.
     */
    private void setupListRecyclerView() {
        mDragListView.setLayoutManager(new LinearLayoutManager(getContext()));

        listAdapter = new EditSubscriptionsAdapter(mItemArray, R.layout.item_editlist, R.id.drag_handle, false, getActivity());
        mDragListView.setAdapter(listAdapter, true);
        mDragListView.setCanDragHorizontally(false);
        mDragListView.setCustomDragItem(new MyDragItem(getContext(), R.layout.item_editlist));
    }

    /**
     * Builds the floating view shown while a row is being dragged, as a copy of the pressed row.
     */
    private static class MyDragItem extends DragItem {

        public MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            // The row icon is assumed to be a BitmapDrawable; any other drawable type would make
            // this cast throw.
            Bitmap bitmap = ((BitmapDrawable) ((ImageView)clickedView.findViewById(R.id.item_icon)).getDrawable()).getBitmap();
            ((ImageView)dragView.findViewById(R.id.item_icon)).setImageBitmap(bitmap);
            ((ImageView)dragView.findViewById(R.id.item_icon)).setColorFilter(((ImageView)clickedView.findViewById(R.id.item_icon)).getColorFilter());

            CharSequence text = ((TextView)clickedView.findViewById(R.id.item_txtTitle)).getText();
            ((TextView)dragView.findViewById(R.id.item_txtTitle)).setText(text);

            text = ((TextView)clickedView.findViewById(R.id.item_txtCounter)).getText();
            ((TextView)dragView.findViewById(R.id.item_txtCounter)).setText(text);
            ((ImageView)dragView.findViewById(R.id.item_arrowright)).setColorFilter(((ImageView)clickedView.findViewById(R.id.item_arrowright)).getColorFilter());

            // Only the default color of each text is copied, not the color for other states.
            int txtColor = ((TextView)clickedView.findViewById(R.id.item_txtTitle)).getTextColors().getDefaultColor();
            ((TextView)dragView.findViewById(R.id.item_txtTitle)).setTextColor( txtColor);
            txtColor = ((TextView)clickedView.findViewById(R.id.item_txtCounter)).getTextColors().getDefaultColor();
            ((TextView)dragView.findViewById(R.id.item_txtCounter)).setTextColor( txtColor);

            // Elevation is given in pixels, so 4 dp is scaled by screen density; at density 2.0
            // this is 8 px.
            float density = clickedView.getResources().getDisplayMetrics().density;
            dragView.setElevation(4 * density);
            dragView.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu isn't called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_editsubscriptions, menu);

        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
        bar.setDisplayHomeAsUpEnabled(true);
        try {
            // The home indicator shows a close icon at root and a back icon inside a folder. Any
            // error while loading or tinting it is ignored, which leaves the default indicator.
            Drawable drawable = getResources().getDrawable(folder_id.isEmpty() ? R.drawable.ic_navigation_close : R.drawable.ic_navigation_back);
            drawable.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            bar.setHomeAsUpIndicator(drawable);
        } catch (Exception e) {
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            if (drawable != null) {
                // mutate gives this drawable its own state, so the color filter doesn't tint other
                // uses of the same icon resource.
                drawable.mutate();
                drawable.setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
                item.setIcon(drawable);
            }
        }
        Spannable text = new SpannableString(getResources().getString(R.string.my_subscriptions));
        text.setSpan(new ForegroundColorSpan(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        bar.setTitle(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_normallist, container, false);
        rootView.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        mDragListView = (DragListView) rootView.findViewById(R.id.draglist);
        mDragListView.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        // Set here to match the saved setting before the list exists; initList sets it again on
        // every rebuild.
        mDragListView.setDragEnabled(!InoReaderApp.settings.GetSortAlphabetically());

        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // A drop onto the same position changes nothing, so no request is sent.
                if (fromPosition != toPosition) {
                    sendNewPreference();
                }
            }
        });

        rlSwitch = (RelativeLayout) rootView.findViewById(R.id.list_switch);
        txtSwitch = (TextView) rootView.findViewById(R.id.txtSwitch);
        swSwitch = (JellyToggleButton) rootView.findViewById(R.id.toggle);
        swSwitch.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        swSwitch.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        swSwitch.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        swSwitch.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
        swSwitch.setCheckedImmediately(InoReaderApp.settings.GetSortAlphabetically(), false);
        swSwitch.setOnStateChangeListener(new JellyToggleButton.OnStateChangeListener() {
            @Override
            public void onStateChange(float progress, State state, JellyToggleButton jtb) {

                // The listener is also called while the toggle is animating; only the end states 0
                // and 1 apply the change.
                if (progress != 0f && progress != 1f) {
                    return;
                }
                InoReaderApp.settings.SetSortAlphabetically(swSwitch.isChecked());
                // The list is rebuilt in the newly chosen order. The return value isn't used, so
                // the list doesn't scroll to shown_folder_id.
                initList();
                listAdapter.notifyDataSetChanged_();
                // Even without a drag, switching the sort mode changes the main list's order, so a
                // reload is requested on exit.
                itemsOrderChanged = true;
            }
        });
        txtSwitch.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        rootView.findViewById(R.id.splitLine).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        rlSwitch.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        rlSwitch.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                swSwitch.setChecked(!swSwitch.isChecked());
                                            }
                                        }
        );

        // The row to scroll to is found before the adapter exists; the scroll is posted so it runs
        // after the RecyclerView has been laid out.
        final int selIdx = initList();
        setupListRecyclerView();

        if(selIdx >= 0) {
            mDragListView.post(new Runnable() {
                @Override
                public void run() {
                    mDragListView.getRecyclerView().scrollToPosition(selIdx);
                }
            });
        }

        bReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.obroto.inoreader.ITEMS_UPDATED")) {
                    Log.i("INOREADER", "Broadcast receive: RELOAD_ITEMS");
                    // When the adapter has just deleted an item, one update broadcast is skipped
                    // and the flag is cleared; any later broadcast rebuilds the list.
                    if(listAdapter != null && listAdapter.itemDeleted){
                        listAdapter.itemDeleted = false;
                    }
                    else {
                        initList();
                        listAdapter.notifyDataSetChanged_();
                    }
                }
            }
        };
        bManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obroto.inoreader.ITEMS_UPDATED");
        bManager.registerReceiver(bReceiver, intentFilter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver was registered in onCreateView, and it is removed here so it can't touch a
        // destroyed view.
        if(bManager!=null & bReceiver!=null)
            bManager.unregisterReceiver(bReceiver);

        if(itemsOrderChanged)
        {
            //In case of change, the main list should be reloaded
            Intent intent = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
            // The application context is used because the broadcast is sent while the fragment is
            // being destroyed.
            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sends the current row order as the folder's (or root's) subscription ordering. Without a
     * network connection it only shows a 3-second red toast, and the new order stays local.
     */
    void sendNewPreference()
    {
        if (!InoReaderApp.isNetworkConnected()) {
            InoToast.show(getActivity(), getActivity().getResources().getString(R.string.error_connect), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
            return;
        }
        String item, final_sortpref ="";
        // The new order string is the sortids of mItemArray joined in row order. Three rows with
        // sortids A, B and C, each 8 characters long, give the 24-character value ABC, which is
        // the same format initList reads.
        for(int i=0;i<mItemArray.size();i++)
        {
            item = mItemArray.get(i).second.sortid;
            final_sortpref += item;
        }
        String url = InoReaderApp.apiBaseUrl + "preference/stream/set";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // folderItem is null at root, so the root stream id is used; otherwise the folder's own id
        // is used.
        if(folderItem==null)
            nameValuePairs.add(new NameValuePair("s","user/-/state/com.google/root"));
        else
            nameValuePairs.add(new NameValuePair("s",this.folderItem.id));

        nameValuePairs.add(new NameValuePair("k","subscription-ordering"));
        nameValuePairs.add(new NameValuePair("v", final_sortpref));
        nameValuePairs.add(new NameValuePair("AppId","YOUR_APP_ID"));
        nameValuePairs.add(new NameValuePair("AppKey","YOUR_APP_KEY"));
        SendPreferenceTask sfl = new SendPreferenceTask(url, nameValuePairs);
        sfl.execute();
    }

    /**
     * Runs the request off the main thread; onPostExecute only logs the result.
     */
    class SendPreferenceTask extends AsyncTask<String,int[],Boolean> {
        String answer;
        String url;
        List<NameValuePair> nameValuePairs;
        SendPreferenceTask(String url, List<NameValuePair> nameValuePairs) {
            this.url = url;
            this.nameValuePairs = nameValuePairs;
            //Local list should be refreshed when this happens :)
            itemsOrderChanged = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            NetRequests nr = new NetRequests();
            answer = nr.sendUrl(InoReaderApp.dataManager.userKey, url, nameValuePairs);
            // Any reply starting with "OK" counts as success; a null reply counts as failure.
            return answer != null && answer.startsWith("OK");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try{
                Log.i("INOREADER", "SendPreferenceTask onPostExecute: " + result);
                // A null reply throws here; the exception is caught and logged.
                answer = answer.trim();
                Log.i("INOREADER", "SendPreferenceTask answer: " + answer);
                if(answer.startsWith("OK")) {

                    itemsOrderChanged = true;

                }
            }catch (Exception e){
                Log.e("INOREADER", "SendPreferenceTask onPostExecute exception: " + e.toString());
            }
        }
    }
}
