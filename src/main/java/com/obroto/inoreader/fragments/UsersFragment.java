/*
 * Lists the subscribers of the channel whose id is held in the shared data manager and lets the
 * user open or subscribe to any of them. getUsers, called once from onCreateView, posts a
 * list-subscribers request on a background task whose result refills the users vector and
 * refreshes the adapter on the main thread. Tapping a row pushes the current browsing context onto
 * the shared history stack, points the data manager at that user's channel, clears paging and
 * search state, and swaps in an ArticlesFragment. Tapping a row's right image starts a subscribe
 * request that marks the profile as subscribed when the server answers OK.
 */
package com.obroto.inoreader.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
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
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.AppActionListener;
import com.obroto.inoreader.adapters.UsersAdapter;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.ConnectedUser;
import com.obroto.inoreader.inotypes.InoContext;
import com.obroto.inoreader.inotypes.InoProfile;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;

import java.util.List;
import java.util.Vector;

import np.NPFog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AppActionListener so the hosting activity can forward action bar taps and theme
 * changes to this fragment.
 */
public class UsersFragment extends Fragment implements AppActionListener {

    private LocalBroadcastManager bManager;
    private BroadcastReceiver bReceiver;

    /**
     * The adapter is built over this instance, and both tasks update it in place with
     * removeAllElements, add or field changes rather than reassigning it.
     */
    private Vector<InoProfile> users = new Vector<InoProfile>();

    UsersAdapter        listAdapter;
    private ListView    listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the framework to call onCreateOptionsMenu, which sets up the title, tint and
        // back icon below.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(NPFog.d(2089415090), container, false);
        // handle theme colors
        view.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        listView  = (ListView) view.findViewById(NPFog.d(2089481478));
        listView.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        // The adapter receives this fragment as well as the data, which lets it call back into
        // listRightImageClick.
        listAdapter = new UsersAdapter(this, users);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // position 0 is the list header
                if(position > 0 && position <= users.size()){

                    // save current context in history stack
                    InoContext ctx = new InoContext();
                    ctx.folder_id = InoReaderApp.dataManager.folder_id;
                    ctx.item_id = InoReaderApp.dataManager.item_id;
                    ctx.item_title = InoReaderApp.dataManager.item_title;
                    ctx.item_url = InoReaderApp.dataManager.item_url;
                    ctx.item_channel = InoReaderApp.dataManager.item_channel;
                    // Inserting at index 0 makes element 0 the most recent context, and
                    // onCreateOptionsMenu treats a stack with more than one entry as one that has
                    // somewhere to go back to.
                    InoReaderApp.dataManager.mStack.insertElementAt(ctx, 0);

                    // List position is one ahead of the users index because of the header row, so
                    // tapping position 3 opens users[2].
                    InoProfile us = (InoProfile)users.get(position - 1);
                    // Folder and item id both become the user's channel stream, for example id
                    // "123" gives "user/-/channel/123"; item_channel is left as it was.
                    InoReaderApp.dataManager.folder_id = "user/-/channel/" + us.id;
                    InoReaderApp.dataManager.item_id = "user/-/channel/" + us.id;
                    InoReaderApp.dataManager.item_title = us.name;
                    InoReaderApp.dataManager.item_url = us.profileURL;

                    // Article index, continuation token, offset and the cached article list are
                    // reset so nothing from the previous stream carries into the user's stream.
                    InoReaderApp.dataManager.article_idx = -1;
                    InoReaderApp.dataManager.continuation = "";
                    InoReaderApp.dataManager.art_req_nt = "";
                    InoReaderApp.dataManager.dbOfset = 0;

                    InoReaderApp.dataManager.mListInoArticles.clear();

                    // Search state is cleared as well, so the new stream is not treated as a
                    // search result.
                    InoReaderApp.dataManager.search_query = "";
                    InoReaderApp.dataManager.search_global = false;
                    InoReaderApp.dataManager.search_term = "";
                    InoReaderApp.dataManager.modeSearch = false;

                    Fragment fragment = new ArticlesFragment();
                    Bundle args = new Bundle();
                    // The arguments copy the values just written to the data manager, so the new
                    // fragment receives the same target through both routes.
                    args.putString("folder_id", InoReaderApp.dataManager.folder_id);
                    args.putString("item_id", InoReaderApp.dataManager.item_id);
                    args.putString("item_title", InoReaderApp.dataManager.item_title);
                    args.putString("item_url", InoReaderApp.dataManager.item_url);
                    fragment.setArguments(args);

                    FragmentManager fragmentManager = getActivity()
                            .getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Animations must be set before replace for this transaction to use them.
                    transaction.setCustomAnimations(R.anim.animation_in, R.anim.animation_out);
                    transaction.replace(R.id.fragment_container, fragment).commit();
                }
            }
        });

        bReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // This receiver only logs the ITEMS_UPDATED action; it does not reload the
                // subscriber list.
                if(intent.getAction().equals("com.obroto.inoreader.ITEMS_UPDATED")){
                    Log.i("INOREADER","Broadcast receive: RELOAD_ITEMS");
                }
            }
        };

        // Registered on every view creation and unregistered only in onDestroy.
        bManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obroto.inoreader.ITEMS_UPDATED");
        bManager.registerReceiver(bReceiver, intentFilter);


        // Runs after listAdapter is assigned, so the task's onPostExecute has an adapter to
        // notify.
        getUsers();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_last_articles, menu);

        ActionBar tb = ((AppCompatActivity)getActivity()).getSupportActionBar();
        tb.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
        // handle Back button
        tb.setDisplayHomeAsUpEnabled(true);
        // Any exception while loading or tinting the icon is swallowed, leaving the default up
        // indicator in place.
        try {
            int back_res;
            // With more than one saved context the home button shows a back arrow; otherwise it
            // shows the menu icon.
            if(InoReaderApp.dataManager.mStack.size() > 1){
                back_res = R.drawable.arrow_back2_backkey_dark;
            }else{
                back_res = R.drawable.ic_menu_dark;
            }
            Drawable backArrow = getResources().getDrawable(back_res);
            // mutate gives this drawable its own state, so the colour filter does not spread to
            // other users of the same resource.
            backArrow.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            tb.setHomeAsUpIndicator(backArrow);
        } catch (Exception e) {

        }

        // Every inflated item that has an icon is tinted with the top bar text colour; items
        // without icons are skipped.
        for (int i = 0; i < menu.size(); i++){
            MenuItem mi = menu.getItem(i);
            Drawable menuIconWithColor = mi.getIcon();
            if(menuIconWithColor != null){
                menuIconWithColor.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
                mi.setIcon(menuIconWithColor);
            }
        }

        Spannable text = new SpannableString(getResources().getString(NPFog.d(2090071164)));
        // The span covers the whole title, so the full text takes the theme's top bar text colour.
        text.setSpan(new ForegroundColorSpan(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tb.setTitle(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
    }

    public void onActionBarTap(){
        // Scrolls the list back to its first row when the action bar is tapped.
        listView.smoothScrollToPosition(0);
    }

    /**
     * item_idx indexes users directly, unlike onItemClick which subtracts one for the header;
     * profiles already marked subscribedTo start no request.
     */
    public void listRightImageClick(int item_idx){
        InoProfile us = (InoProfile)users.get(item_idx);
        if(!us.subscribedTo){
            new SubscribeTask(us.id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Either field may still be null if the view was never created, so unregistering only
        // happens when both are set.
        if(bManager != null & bReceiver != null){
            bManager.unregisterReceiver(bReceiver);
        }
    }

    public void onThemeChanged(){

    }

    void getUsers(){
        // Without a network connection a red toast is shown and no request is made, so the list
        // keeps whatever it already holds.
        if(!InoReaderApp.isNetworkConnected()){
            InoToast.show(getActivity(),
                    getActivity().getResources().getString(NPFog.d(2090070300)),
                    Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
                    Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
            return;
        }


        // The channel id comes from item_channel in the shared data manager, not from this
        // fragment's arguments.
        String strReq = InoReaderApp.apiBaseUrl + "channel/list-subscribers?id=" + InoReaderApp.dataManager.item_channel;
        (new GetUsersTask(strReq, null)).execute();
    }

    /**
     * Loads the subscriber list off the main thread; the url is taken from the constructor and the
     * execute arguments are not read.
     */
    class GetUsersTask extends AsyncTask<String, int[], Boolean> {

        JSONObject answer;
        String url;
        List<NameValuePair> pairs;

        GetUsersTask(String url, List<NameValuePair> pairs){
            this.url = url;
            this.pairs = pairs;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            NetRequests getsher = new NetRequests();
            answer = getsher.postJSONToUrl(url, null);
            // Success means only that a JSON object came back; its content is checked in
            // onPostExecute.
            return answer != null ? true:false;
        }

        @SuppressWarnings("deprecation")
        protected void onPostExecute(Boolean autoDiscovered) {

            try{
                Log.i("INOREADER","GetUsersTask onPostExecute: " + autoDiscovered);

                // On a failed request or a missing subscribers key the old list is kept untouched.
                if(!autoDiscovered) return;
                if(answer == null || answer.isNull("subscribers")) return;

                // Cleared before refilling so repeated loads do not duplicate rows.
                users.removeAllElements();
                JSONArray jo_array = answer.getJSONArray("subscribers");
                for(int i = 0; i < jo_array.length(); i++){
                    JSONObject iobj = jo_array.getJSONObject(i);

                    InoProfile ino_p = new InoProfile();
                    if(!iobj.isNull("id")) ino_p.id = iobj.getString("id");
                    if(!iobj.isNull("name")) ino_p.name = iobj.getString("name");
                    if(!iobj.isNull("username")) ino_p.username = iobj.getString("username");
                    if(!iobj.isNull("summary")) ino_p.summary = iobj.getString("summary");
                    if(!iobj.isNull("profileURL")) ino_p.profileURL = iobj.getString("profileURL");
                    if(!iobj.isNull("profilePicture")) ino_p.profilePicture = iobj.getString("profilePicture");
                    // Numeric fields are read as strings and parsed; a non-numeric value throws
                    // into the catch below, leaving users holding only the profiles parsed so far
                    // and the adapter not notified.
                    if(!iobj.isNull("registeredOn")) ino_p.registeredOn = Integer.parseInt(iobj.getString("registeredOn"));
                    if(!iobj.isNull("subscribers")) ino_p.subscribers = Integer.parseInt(iobj.getString("subscribers"));
                    if(!iobj.isNull("broadcasts")) ino_p.broadcasts = Integer.parseInt(iobj.getString("broadcasts"));
                    if(!iobj.isNull("access")) ino_p.access = iobj.getString("access");
                    if(!iobj.isNull("addedOn")) ino_p.addedOn = Integer.parseInt(iobj.getString("addedOn"));
                    if(!iobj.isNull("broadcastNotification")) ino_p.broadcastNotification = iobj.getBoolean("broadcastNotification");
                    if(!iobj.isNull("commentNotification")) ino_p.commentNotification = iobj.getBoolean("commentNotification");

                    // check if user is subscribed to this
                    if(InoReaderApp.dataManager.userInfo != null){
                        for(ConnectedUser cu : InoReaderApp.dataManager.userInfo.connectedUsers){
                            // The connected user's numeric id is turned into a string so it can
                            // match the profile's string id, for example 42 becomes "42".
                            if((""+cu.userId).equals(ino_p.id)){
                                ino_p.subscribedTo = true;
                                break;
                            }
                        }
                    }


                    users.add(ino_p);
                }
                // One refresh after the whole array is parsed, rather than one per added profile.
                listAdapter.notifyDataSetChanged();
            }catch(Exception e){
                Log.e("INOREADER","GetUsersTask onPostExecute exception: " + e.toString());
            }
        }
    }

    /**
     * Subscribes the current account to one user's channel; channelId is that profile's id.
     */
    class SubscribeTask extends AsyncTask<String, int[], Boolean> {

        String answer;

        String channelId;

        SubscribeTask(String channelId){
            this.channelId = channelId;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            String strReq = InoReaderApp.apiBaseUrl + "channel/subscribe" + "?id=" + channelId;

            NetRequests getsher = new NetRequests();
            // The request is sent with the stored user key, and the raw response text is kept for
            // onPostExecute.
            answer = getsher.sendUrl(InoReaderApp.dataManager.userKey, strReq, null);
            // Any response text beginning with "OK" counts as success.
            return (answer != null && answer.startsWith("OK")) ? true:false;
        }

        @SuppressWarnings("deprecation")
        protected void onPostExecute(Boolean autoDiscovered) {

            try{
                Log.i("INOREADER","SubscribeTask onPostExecute: " + autoDiscovered);
                // The answer itself is checked again after trimming; a null answer throws here and
                // ends in the catch with only a log line.
                answer = answer.trim();
                Log.i("INOREADER","SubscribeTask answer: " + answer);
                if(!answer.startsWith("OK")) return;

                // Broadcasts RELOAD_ITEMS through the application context; this fragment's own
                // receiver listens only for ITEMS_UPDATED.
                Intent m_intent = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(m_intent);

                // mark this user as subscribed to
                for(InoProfile up : users){
                    // Only the first profile whose id matches is marked, and the adapter is
                    // refreshed for that change before the loop stops.
                    if(up.id.equals(channelId)){
                        up.subscribedTo = true;
                        listAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch(Exception e) {
                Log.e("INOREADER","SubscribeTask onPostExecute exception: " + e.toString());
            }
        }
    }
}
