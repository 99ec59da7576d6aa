/*
 * Shows the articles of a discovered feed in a swipeable pager and lets the user subscribe to the
 * feed and star, mark read, label or share the current article. Nearly all state lives in the
 * shared InoReaderApp.dataManager: mListInoArticles holds the articles, article_idx the current
 * page, and continuation, catalogDone and mArticlesLoading drive paging. Selecting a page marks
 * its article read through MessageToServer; near the end of the list AddPopFeeds starts
 * PopFeedsAdd, which parses the next page with JsonInoArticles, appends it and refreshes the
 * adapter. A SUBSCRIBED_FOR_FEED local broadcast runs GetInoItemsTask, whose JsonInoItems fetches
 * user info, tags, subscriptions and stream preferences in that order before the task stores them
 * in memory and in the database. The static view, pager, adapter, overlay and context fields are
 * set in onCreateView and read by the static tasks, so those tasks must start only after a view
 * exists.
 */
package com.obroto.inoreader.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.plus.PlusShare;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.EditSubscriptionsActivity;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.ShareWebView;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.httpreq.JsonInoItem;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.ConnectedUser;
import com.obroto.inoreader.inotypes.Constants;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoFeedArticleResult;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.inotypes.InoTagSubscriptionResult;
import com.obroto.inoreader.inotypes.InoTeam;
import com.obroto.inoreader.inotypes.UserInfo;
import com.obroto.inoreader.login.DiscoveryActivity;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import np.NPFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields below are reassigned by every instance in onCreateView, so if two instances
 * exist, the static tasks act on whichever view was created last.
 */
public class DiscoverContent extends Fragment {

    /**
     * The full-article fetch in flight; its onPostExecute sets this back to null so another fetch
     * can be tracked.
     */
    static GetInoFullArticleTask gifat;
    /**
     * Index in mListInoArticles whose content the full-article result replaces; -1 means no
     * target, and a result that arrives while it is -1 is handled as a failure and shows the red
     * toast.
     */
    static int gifat_idx = -1;

    /**
     * Static so the static AsyncTask classes can reach the views without holding a fragment
     * reference; each is valid only after onCreateView has run.
     */
    public static View view;
    private static ViewPager pager;
    /**
     * The pager adapter; the static tasks call notifyDataSetChanged on it after changing an
     * article's content.
     */
    static FragmentStatePagerAdapter adapter;
    boolean mScrolling = false;
    /**
     * The local broadcast manager and its receiver are registered in onCreateView and unregistered
     * in onDestroy; both are null until the first view is created.
     */
    private LocalBroadcastManager bManager;
    private BroadcastReceiver bReceiver;
    /**
     * The page-load task in flight, or null; AddPopFeeds assigns it, and onPostExecute applies a
     * result only while it is still non-null.
     */
    PopFeedsAdd pfa = null;
    String language = "";

    /**
     * Menu items cached by onCreateOptionsMenu; setIconsColor and the click handlers change their
     * icons and titles, and until the menu exists they are null.
     */
    MenuItem imagePageStar, imagePageRead, imagePageShare, imagePageTag;

    /**
     * The host activity, set in onCreateView; the static tasks cast it to Activity for toasts, so
     * it must be an Activity.
     */
    public static Context context;
    public static Context Page_context;

    Button buttonSubscribe = null;
    /**
     * Filled in onCreateView from the theme's windowBackground: the color when that attribute is a
     * color, otherwise white plus the drawable.
     */
    public static Drawable themeBgDrawable;
    public static int themeBgColor;
    /**
     * Progress indicator shown when the subscribe button is clicked and hidden by GetInoItemsTask
     * once the subscription tree has reloaded.
     */
    private static ProgressBar pbDiscover;
    /**
     * Shown, when not null, right after GetInoItemsTask pops the back stack.
     */
    public static Boast toast;

    /**
     * Field initializers run when the fragment is constructed, so InoReaderApp.settings and
     * dataManager must already be loaded by then. For a text size setting of 2, textSize is 3 and
     * the other sizes come from fontSizes.get(2).
     */
    int textSize = InoReaderApp.settings.GetTextSize() + 1;
    /**
     * All four values below index fontSizes with the same setting, so the setting must be a valid
     * index into that list.
     */
    int sizeTitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeTitle;
    int sizeSubtitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeSubtitle;
    int sizeBody = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeBody;
    float lineHeight = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).lineHeight;
    public static int oldConfigInt;
    /**
     * A label created in the new-label dialog; later tag dialogs append it if the downloaded label
     * list does not contain it yet, so it stays selectable before the server lists it.
     */
    String newTag = "";

    /**
     * Loading overlay: each task that starts a load shows it and hides the pager, and each
     * completion or cancel path swaps them back.
     */
    static FrameLayout fl_load_content;

    /**
     * Requests the next page of the discovered feed's stream and starts PopFeedsAdd. It does
     * nothing when the catalog is exhausted or a page is already loading, so repeated page
     * selections near the end start at most one request.
     */
    private void AddPopFeeds()
    {
        String url;

            // The one-argument URLEncoder.encode uses the platform default charset; encoding is
            // needed because item_url becomes a path segment of the stream id.
            url = InoReaderApp.apiBaseUrl + "stream/contents/feed/" + URLEncoder.encode(InoReaderApp.dataManager.item_url);

            // mArticlesLoading is raised immediately below and cleared by PopFeedsAdd, which
            // closes the window in which a quick second swipe could start a duplicate request.
            if(!InoReaderApp.dataManager.catalogDone && !InoReaderApp.dataManager.mArticlesLoading)
            {
                InoReaderApp.dataManager.mArticlesLoading = true;
                fl_load_content.setVisibility(View.VISIBLE);
                pager.setVisibility(View.GONE);
                url = url + "?ino=reader&output=json";

                // Sort order mapping: 1 adds "&r=o", 2 adds "&r=m", and any other value adds
                // nothing. With k = 1 the query so far reads "?ino=reader&output=json&r=o&n=20".
                int k = InoReaderApp.settings.GetArticlesSortOrder();
                url += (k==1)?"&r=o":(k==2)?"&r=m":"";
                // Each page asks for 20 items; PopFeedsAdd marks the catalog done when a page
                // returns fewer items than the preload setting.
                url += "&n=20";

                // search_query is appended as is, after "&n=20", so a non-empty value has to carry
                // its own leading "&" and be encoded already.
                url += InoReaderApp.dataManager.search_query;
                // The continuation token comes from the previous response (JsonInoArticles stores
                // it); empty means the first page. A token "abc" adds "&c=abc".
                url += (InoReaderApp.dataManager.continuation.equals(""))?"":"&c="+InoReaderApp.dataManager.continuation;
                url += "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";

                // Anonymous users get skip_auth=1 so the stream can be read without a session;
                // "ino=reader" is then repeated in the query.
                if (!InoReaderApp.dataManager.isLogged()) {
                    url = url + "&ino=reader&skip_auth=1";
                }

                // No extra pairs are passed, so the request is defined by the URL alone.
                pfa = new PopFeedsAdd(url, null);

                // The thread pool executor lets this load run next to other AsyncTasks instead of
                // queueing behind them on the default serial executor.
                pfa.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
    }

    /**
     * Holds the database reload in flight; GetSingleArticleFromDb ignores calls while it is set,
     * so at most one reload runs at a time.
     */
    static GetSingleArticleFromDbTask gsafdb;

    /**
     * Reloads an article by id from the local database. The result's content is written into the
     * article at article_idx, not into the article matching the id, so the caller should pass the
     * id of the article currently shown.
     */
    public static void GetSingleArticleFromDb(Long id) {
        if(gsafdb == null){

            gsafdb = new GetSingleArticleFromDbTask(id);
            gsafdb.execute();
        }
    }

    /**
     * Static, so it reaches the overlay, pager and adapter through the static fields; it must be
     * created on the UI thread after onCreateView.
     */
    static class GetSingleArticleFromDbTask extends AsyncTask<String, int[], InoFeedArticle> {

        Long id = null;

        /**
         * The constructor runs on the calling thread and shows the overlay at once, before the
         * database read has started.
         */
        GetSingleArticleFromDbTask(Long id) {
            this.id = id;
            fl_load_content.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        }

        @Override
        protected InoFeedArticle doInBackground(String... args) {
            InoFeedArticle article = null;

            // The database read runs off the UI thread; a null article leaves the displayed
            // content unchanged in onPostExecute.
            article = InoReaderApp.database.getArticle(id);

            // A cancelled read returns null so no content is written.
            if(isCancelled()) {
                article = null;
            }
            return article;
        }

        @Override
        protected void onPostExecute(InoFeedArticle article) {

            // Cleared first so the next GetSingleArticleFromDb call can start a new reload
            // whatever happens below.
            gsafdb = null;

            if(isCancelled()) {
                return;
            }

            if(article != null){
                // Any translation is undone before the stored content goes in: the original title
                // and direction come back and translationStatus drops to 0, so title and body
                // belong to the same language.
                InoFeedArticle art = InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx);

                if (art.originalTitle != null){
                    art.title = art.originalTitle;
                }
                if (art.originalDirection != null){
                    art.direction = art.originalDirection;
                }
                art.translationStatus = 0;

                art.content = article.content;

                // Because the adapter returns POSITION_NONE, this rebuilds every page, which is
                // what makes the new content appear on the current page.
                adapter.notifyDataSetChanged();
            }
            // The overlay is hidden whether or not an article was found.
            fl_load_content.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches a full version of one article from mUrl on a worker thread and writes its content
     * into the article at gifat_idx.
     */
    static class GetInoFullArticleTask extends AsyncTask<String, int[], InoFeedArticleResult> {

        List<NameValuePair> mPairs = null;
        String mUrl;

        GetInoFullArticleTask(String url, List<NameValuePair> pairs) {
            mUrl = url;
            mPairs = pairs;
        }


        @Override
        protected InoFeedArticleResult doInBackground(String... args) {
            InoFeedArticleResult inoArticleResults = null;

            // JsonFullArticle does the network call and parsing; it always returns a result
            // object, with success false on failure.
            JsonFullArticle jfa = new JsonFullArticle();
            inoArticleResults = jfa.GetInoFullArticle(mUrl, mPairs);

            return inoArticleResults;
        }

        @Override
        protected void onPostExecute(InoFeedArticleResult inoArticleResults) {

            // Cleared before inspecting the result so a new fetch can be tracked even if handling
            // below throws.
            gifat = null;

             try {
                // Only a successful single-article result with a target index is applied; any
                // other outcome, including a result arriving after gifat_idx was reset, shows a
                // red error toast for 3000 ms.
                if (inoArticleResults.success && (inoArticleResults.inoFeedArticles.size() == 1) && (gifat_idx > -1)){
                    // Translation state is undone before the content is replaced, the same way
                    // GetSingleArticleFromDbTask does it.
                    InoFeedArticle oldArt = InoReaderApp.dataManager.mListInoArticles.get(gifat_idx);

                    if (oldArt.originalTitle != null){
                        oldArt.title = oldArt.originalTitle;
                    }
                    if (oldArt.originalDirection != null){
                        oldArt.direction = oldArt.originalDirection;
                    }
                    oldArt.translationStatus = 0;

                    oldArt.content = inoArticleResults.inoFeedArticles.get(0).content;
                    // Resetting the index means a second result arriving later is treated as a
                    // failure rather than overwriting the article again.
                    gifat_idx = -1;
                }
                else
                {
                    InoToast.show((Activity)(context), context.getResources().getString(NPFog.d(2090070424)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                }

                // Pages are rebuilt in both branches; any exception in this block is logged and
                // swallowed.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e("INOREADER", "DiscoverContent GetInoFullArticleTask onPostExecute: " + e.toString());
            }

        }
    }

    /**
     * Parses a single JSON object holding "content" and "direction" into a one-element result; a
     * null response or any exception sets success to false with an empty or partial list.
     */
    static class JsonFullArticle {

        private static final String TAG_DIRECTION = "direction";
        private static final String TAG_CONTENT = "content";

        public InoFeedArticleResult GetInoFullArticle(String Url, List<NameValuePair> pairs) {

            InoFeedArticleResult inoFeedArticleResult = new InoFeedArticleResult();

            String url = "";

            // Success starts true and is cleared on every failure path below.
            inoFeedArticleResult.success = true;

            url = Url;
            NetRequests jParser = new NetRequests();

            try {
                JSONObject json = jParser.getJSONFromUrl(url);

                if(json == null)
                {
                    inoFeedArticleResult.success = false;
                    return inoFeedArticleResult;
                }

                InoFeedArticle inoFeedArticle = new InoFeedArticle();

                if (!json.isNull(TAG_CONTENT)) {
                    inoFeedArticle.content = json.getString(TAG_CONTENT);
                    inoFeedArticle.content = inoFeedArticle.content.replace("href=\"//","href=\"https://");
                    inoFeedArticle.content = inoFeedArticle.content.replace("href='//","href='https://");
                }

                if (!json.isNull(TAG_DIRECTION)) {
                    inoFeedArticle.direction = json.getString(TAG_DIRECTION);
                }

                // The article is added even when both keys are null, so a successful result always
                // holds exactly one item.
                inoFeedArticleResult.inoFeedArticles.add(inoFeedArticle);
            }
            catch (JSONException e) {
                Log.e("INOREADER", "EXCEPTION: " + e.getMessage());
                inoFeedArticleResult.success = false;
                e.printStackTrace();
            }
            catch(Exception e)
            {
                Log.e("INOREADER", "EXCEPTION: " + e.getMessage());
                inoFeedArticleResult.success = false;
            }

            return inoFeedArticleResult;
        }
    }

    private void defaultShare(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen target open as its own document in recents
        // instead of inside this task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(Intent.EXTRA_SUBJECT, InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).title);
        intent.putExtra(Intent.EXTRA_TEXT, InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).title + " " +
                InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical);
        // The chooser title comes from a string resource; getActivity() must be non-null, so this
        // only works while the fragment is attached.
        getActivity().startActivity(Intent.createChooser(intent, getActivity().getResources().getString(NPFog.d(2090070463))));

    }

    /**
     * mutate() gives this icon its own drawable state, so the color filter does not tint other
     * places that share the same drawable resource.
     */
    private void setItemColor(int color,MenuItem item) {
        Drawable d1 = item.getIcon();
        d1.mutate();
        d1.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        item.setIcon(d1);
    }

    /**
     * Brings the action bar in line with the article at position: the title becomes the article's
     * feed title and the star, read and tag icons follow its flags. Out-of-range positions return
     * without changes, and any exception is logged.
     */
    public void SetIconStates(int position){
        try {

            if((position < 0) || (position >= InoReaderApp.dataManager.mListInoArticles.size()))
            {
                return;
            }

            getActivity().setTitle(InoReaderApp.dataManager.mListInoArticles.get(position).origin_title);

            // Delegates icon choice and tinting to setIconsColor with the top bar text color.
            setIconsColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], position);

            long local_firstitemmsec = 0;
            for(int i=0;i<InoReaderApp.dataManager.mDownloadedItems.size();i++){
                if(InoReaderApp.dataManager.mListInoArticles.get(position).origin_id.equals(InoReaderApp.dataManager.mDownloadedItems.get(i).id)){
                    local_firstitemmsec = InoReaderApp.dataManager.mDownloadedItems.get(i).firstitemmsec;
                    break;
                }
            }
            local_firstitemmsec = System.currentTimeMillis()/1000;
        }
        catch(Exception e)
        {
            Log.e("INOREADER", "SetIconStates exception: " + e.toString());
        }
    }

    /**
     * The argument is passed to getApplicationInfo as a package name; that call throws
     * NameNotFoundException when no such package is installed, which turns into false.
     */
    public boolean isAppInstalled(String uri) {
         PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try
        {
            pm.getApplicationInfo(uri, 0);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed ;
    }

    /**
     * Rebuilds the menu from scratch: clearing first drops items contributed by the host, then the
     * action bar is themed, the page menu is inflated and tinted, and the four article items are
     * cached for setIconsColor.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();

        Log.i("INOREADER", "DiscoverContent onCreateOptionsMenu");

        ActionBar mSupportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mSupportActionBar.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
        mSupportActionBar.setDisplayHomeAsUpEnabled(true);

        // A failure loading or tinting the up arrow is ignored, leaving the default indicator.
        try {
            Drawable MyIcon = getResources().getDrawable(NPFog.d(2089153042));
            MyIcon.mutate();
            MyIcon.setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            mSupportActionBar.setHomeAsUpIndicator(MyIcon);
        }
        catch(Exception ignored)
        {
        }

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.page_menu, menu);

        // Every inflated icon is mutated before tinting so the tint stays local to this menu; an
        // item without an icon would throw here.
        for(int i=0;i<menu.size();i++) {
            MenuItem item = menu.getItem(i);
            Drawable d1 = item.getIcon();
            d1.mutate();
            d1.setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            item.setIcon(d1);
        }

        // The cached items must exist in page_menu; setIconsColor uses them inside a try, so a
        // missing id only skips the update.
        imagePageStar = menu.findItem(R.id.action_page_star);
        imagePageRead = menu.findItem(R.id.action_page_read);
        imagePageTag = menu.findItem(R.id.action_page_tag);
        imagePageShare = menu.findItem(R.id.action_page_share);

        // Icons start from the article at article_idx, the page the pager is opened on.
        setIconsColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], InoReaderApp.dataManager.article_idx);
    }

    /**
     * Picks icon and title for star, read and tag from the article at pos: a flag of 0 chooses the
     * empty icon and any other value the filled one. The three icons are then tinted with color
     * and hidden when the user is not subscribed; share stays visible. Any exception, such as an
     * out-of-range pos or a menu not created yet, is swallowed.
     */
    public void setIconsColor(int color, int pos) {
        try {
            if(InoReaderApp.dataManager.mListInoArticles.get(pos).category_fav == 0){
                imagePageStar.setTitle(getResources().getString(NPFog.d(2090070534)));
                imagePageStar.setIcon(R.drawable.ic_action_star);
            }
            else
            {
                imagePageStar.setTitle(getResources().getString(NPFog.d(2090070870)));
                imagePageStar.setIcon(R.drawable.ic_action_star_fill);
            }

            if(InoReaderApp.dataManager.mListInoArticles.get(pos).category_readed == 0){
                imagePageRead.setTitle(getResources().getString(NPFog.d(2090070182)));
                imagePageRead.setIcon(R.drawable.ic_action_radio_button_off);
            }
            else
            {
                imagePageRead.setTitle(getResources().getString(NPFog.d(2090070177)));
                imagePageRead.setIcon(R.drawable.ic_action_radio_button_on);
            }

            // The tag item only switches its icon; its title is left as inflated.
            if(InoReaderApp.dataManager.mListInoArticles.get(pos).category_tagged == 0){
                imagePageTag.setIcon(R.drawable.ic_action_labels);
            }
            else
            {
                imagePageTag.setIcon(R.drawable.ic_action_labels_filled);
            }

            // Tinting runs after setIcon because each setIcon call installs a fresh, untinted
            // drawable.
            setItemColor(color, imagePageStar);
            setItemColor(color, imagePageRead);
            setItemColor(color, imagePageTag);

            // Without a subscription the star, read and tag actions are hidden, matching the
            // visible subscribe button in onCreateView.
            if(!InoReaderApp.isSubscribed){
                imagePageStar.setVisible(false);
                imagePageRead.setVisible(false);
                imagePageTag.setVisible(false);
            }
        }
        catch (Exception ignored){}
    }

    /**
     * Sets up the static views, the subscription broadcast receiver, the subscribe button, the
     * theme background and the pager, then marks the opening article read when the user is
     * subscribed. It must run before any static task is created because those tasks read the
     * static fields it assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(NPFog.d(2089415007), container, false);

        // The static context is what the static tasks cast to Activity for toasts.
        context = getActivity();

        // Declaring an options menu and invalidating it makes the host call onCreateOptionsMenu
        // here, which replaces the host's items.
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();

        // When a subscription completes elsewhere, the receiver reloads the whole subscription
        // tree on the thread pool; GetInoItemsTask then hides the progress bar and pops the back
        // stack.
        bReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.obroto.inoreader.SUBSCRIBED_FOR_FEED")) {
                    new GetInoItemsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }
            }
        };

        bManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obroto.inoreader.SUBSCRIBED_FOR_FEED");
        // Registered per view creation and unregistered in onDestroy, so the receiver lives as
        // long as the fragment, not the view.
        bManager.registerReceiver(bReceiver, intentFilter);

        pbDiscover = (ProgressBar) view.findViewById(NPFog.d(2089482061));
        Page_context = getActivity();

        fl_load_content = (FrameLayout) view.findViewById(NPFog.d(2089481052));
        fl_load_content.setVisibility(View.GONE);

        RelativeLayout rl = (RelativeLayout) view.findViewById(NPFog.d(2089482194));
        rl.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        buttonSubscribe = (Button) view.findViewById(NPFog.d(2089480243));

        // The button shows only while the user is not subscribed; the pager padding below reserves
        // room for it.
        buttonSubscribe.setVisibility(((InoReaderApp.isSubscribed)?View.GONE:View.VISIBLE));
        buttonSubscribe.setBackgroundResource(R.drawable.sub_button);
        // The cast requires sub_button to inflate as a shape drawable; setColor then recolors it
        // to the theme's active color.
        final GradientDrawable dButtonSubscribe = (GradientDrawable) buttonSubscribe.getBackground();
        dButtonSubscribe.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        buttonSubscribe.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
        buttonSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline clicks only show a red toast; online clicks show the progress bar before
                // any other work.
                if (InoReaderApp.isNetworkConnected()) {
                    pbDiscover.setVisibility(View.VISIBLE);
                    // With an empty item_url nothing beyond showing the progress bar happens.
                    if (InoReaderApp.dataManager.item_url.length() > 0) {
                        if (!InoReaderApp.dataManager.isLogged()) {
                            // Anonymous user: remember the feed, drop the stored key and leave for sign-in
                            InoReaderApp.dataManager.anonimSubscriptonUrl = InoReaderApp.dataManager.item_url;

                            // The stored key file is deleted before finishing the activity, so the
                            // next start has no stored key and goes through sign-in, with
                            // anonimSubscriptonUrl remembering the feed to subscribe to.
                            File f = new File(getActivity().getFilesDir(), "userKey");
                            f.delete();

                            InoReaderApp.active = true;

                            SignInActivity.revokeAccess = true;

                            getActivity().finish();
                        }
                        else {

                            // The request is "ac=subscribe" plus "s=<feed url>", and when
                            // editSubscriptionId is a label path, for example "user/-/label/Tech",
                            // also "a=<that id>" so the new feed is filed under that label.
                            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                            pairs.add(new NameValuePair("ac", "subscribe"));
                            pairs.add(new NameValuePair("s", InoReaderApp.dataManager.item_url));

                            if (InoReaderApp.dataManager.editSubscriptionId.contains("/label/")){
                                pairs.add(new NameValuePair("a", InoReaderApp.dataManager.editSubscriptionId));
                            }

                            // The empty second argument is passed straight to
                            // SendEditSubscriptionToServer.
                            MessageToServer.SendEditSubscriptionToServer(pairs, "");

                            if (getActivity() != null) {
                                // Paging state is reset so FeedPop starts from the first page with
                                // no continuation token.
                                InoReaderApp.dataManager.catalogDone = false;
                                InoReaderApp.dataManager.continuation = "";

                                Fragment feedpop = new FeedPop();

                                Bundle args = new Bundle();
                                // The category name is stored under the empty-string key, so
                                // FeedPop has to read it with the same key.
                                args.putString("", InoReaderApp.dataManager.category_name);
                                feedpop.setArguments(args);

                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                ft.setCustomAnimations(R.anim.fade_in_from_bottom, R.anim.fade_out_with_zoom);
                                // The container is chosen by host type; under any other host the
                                // transaction is built but never committed and the current view
                                // stays.
                                if(getActivity() instanceof EditSubscriptionsActivity) {
                                    ft.replace(R.id.edit_subscription_detail_container, feedpop).commit();
                                } else if(getActivity() instanceof DiscoveryActivity){
                                    ft.replace(R.id.discovery_detail_container, feedpop).commit();
                                } else if(getActivity() instanceof MainActivity){
                                    ft.replace(R.id.fl_content, feedpop).commit();
                                }
                            }

                        }
                    }
                }
                else {
                    InoToast.show(getActivity(), "Network not responding.", Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                }
            }
        });

        TypedValue typedValue = new TypedValue();
        // resolveAttribute with resolveRefs true follows references, so a color reference arrives
        // as a color type.
        getActivity().getTheme().resolveAttribute (android.R.attr.windowBackground, typedValue, true);
        // Types between TYPE_FIRST_COLOR_INT and TYPE_LAST_COLOR_INT mean data holds an ARGB
        // value; any other type means resourceId names a drawable.
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            themeBgColor = typedValue.data;
        } else {
            // windowBackground is not a color, probably a drawable
            themeBgColor = 0xffffffff;
            // White is used as the color in this case, and themeBgDrawable keeps the drawable;
            // when the background is a color, themeBgDrawable keeps whatever it held before.
            themeBgDrawable = getResources().getDrawable(typedValue.resourceId);
        }

        mScrolling = false;
        // Clearing mContentLoading here keeps a flag left raised by an earlier screen from
        // blocking loads on this one.
        InoReaderApp.dataManager.mContentLoading = false;

        // The adapter has no list of its own: getCount reads mListInoArticles on every call, so
        // appending to that list and calling notifyDataSetChanged grows the pager.
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return InoReaderApp.dataManager.mListInoArticles.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Each page is a ContentFrameFragment that receives only its position and reads
                // the article from the shared list.
                return ContentFrameFragment.newInstance(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages,
                // so content replaced in the shared list shows up on pages already created.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // A page view belongs to a fragment only if it is that fragment's root view; a
                // null object never matches.
                return o != null && ((Fragment) o).getView() == view;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object ret = super.instantiateItem(container, position);
                return ret;
            }

            @Override
            public Parcelable saveState() {
                return null;
            }
        };

        PageListener pageListener = new PageListener();

        pager = (ViewPager) view.findViewById(NPFog.d(2089482098));
        Context context = getActivity();

        // The padding is the rounded density times 72 px: density 2.625 rounds to 3, giving 216
        // px, and density 1.5 rounds to 2, giving 144 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(density) * 72;

        // Subscribed users have no subscribe button, so the pager gets no bottom padding.
        padding = (InoReaderApp.isSubscribed)?0:padding;

        pager.setPadding(0, 0, 0, padding);
        // Turning off clipping lets page content draw into the padded area behind the button.
        pager.setClipToPadding(false);
        pager.setClipChildren(false);

        pager.setSaveEnabled(false);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(pageListener);
        // article_idx must already point inside mListInoArticles; the pager opens on the article
        // chosen before this screen was shown.
        pager.setCurrentItem(InoReaderApp.dataManager.article_idx);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        // The opening article is marked read here; later pages are marked by PageListener.
        if(InoReaderApp.isSubscribed){
            if(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0) {
                InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed = 1;

                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                // category_readed was just set to 1, so the ternary yields "a" and the pair adds
                // the read state for item "i".
                pairs.add(new NameValuePair((InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0) ? "r" : "a", "user/-/state/com.google/read"));
                pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));

               // The empty message and the article index go to SendEditTagToServer along with the
               // pairs.
               MessageToServer.SendEditTagToServer(pairs, "", InoReaderApp.dataManager.article_idx);
            }
        }

        return view;
    }

    /**
     * Tracks the selected page: it stores the index in article_idx, marks an unread article read
     * for subscribed users, and asks for more articles near the end of the list. Exceptions are
     * logged and the rest of the handler is skipped.
     */
    private class PageListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            // Positions beyond the shared list are ignored so article_idx stays a valid index.
            if(position < InoReaderApp.dataManager.mListInoArticles.size())
            {
                try {

                    InoReaderApp.dataManager.article_idx = position;

                    // Anonymous users never send read state; for subscribed users only unread
                    // articles are changed, so returning to a page sends nothing.
                    if (InoReaderApp.isSubscribed && (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0)) {
                        InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed = 1;

                        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                        // As in onCreateView, the flag is already 1 here, so this builds an "a"
                        // pair for the read state.
                        pairs.add(new NameValuePair((InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0) ? "r" : "a", "user/-/state/com.google/read"));
                        pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));

                        MessageToServer.SendEditTagToServer(pairs, "", InoReaderApp.dataManager.article_idx);
                     }

                    // Load the next page when close to the end
                    if (InoReaderApp.dataManager.article_idx >= InoReaderApp.dataManager.mListInoArticles.size() - 3) {
                        // With 20 loaded articles, selecting index 17 (20 - 3) or later calls
                        // AddPopFeeds unless mDone is set; AddPopFeeds itself also refuses while a
                        // load runs or the catalog is done.
                        if (!InoReaderApp.dataManager.mDone) {
                            AddPopFeeds();
                        }
                    }

                }
                catch (Exception e){
                    Log.e("INOREADER", "EXCEPTION in onPageSelected: " + e.toString());
                }
            }
        }
    }

    /**
     * The receiver registered in onCreateView is removed here; if the view was never created both
     * fields are null and nothing is unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if((bManager != null) & (bReceiver != null))  bManager.unregisterReceiver(bReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Handles star, read, share and tag for the article at article_idx. Star and read flip the
     * local flag, update the icon and send an "a" or "r" edit for the matching state; tag opens a
     * multi-choice label dialog that sends only the differences. Unknown items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The event value passed to trackEvent for every button press below.
        Long value = 1L;

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_page_star:

                Log.i("INOREADER", "PageFragment action_page_star");
                InoReaderApp.trackEvent(context, InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.button_press, "Favorites(Page Fragment)", value);

                try {
                    // With zero or one article the index is forced to 0; with an empty list the
                    // get below throws and the catch ignores the click.
                    if(InoReaderApp.dataManager.mListInoArticles.size() <= 1)
                    {
                        InoReaderApp.dataManager.article_idx = 0;
                    }

                    // The icon is set from the state before the toggle: a starred article shows
                    // the empty star because it is about to be unstarred.
                    if(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_fav != 0){
                        imagePageStar.setTitle(getResources().getString(NPFog.d(2090070534)));
                        imagePageStar.setIcon(R.drawable.ic_action_star);
                        setItemColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], imagePageStar);

                        InoToast.show(getActivity(), getActivity().getResources().getString(R.string.article_removed_from_favorites), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_GREEN[Colors.currentTheme], 3000);
                    }
                    else
                    {
                        imagePageStar.setTitle(getResources().getString(NPFog.d(2090070870)));
                        imagePageStar.setIcon(R.drawable.ic_action_star_fill);
                        setItemColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], imagePageStar);

                        InoToast.show(getActivity(), getActivity().getResources().getString(R.string.added_to_favorites), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_GREEN[Colors.currentTheme], 3000);
                    }

                    // Flips the flag between 0 and 1; any non-zero value counts as starred and
                    // becomes 0.
                    InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_fav = (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_fav == 0) ? 1 : 0;

                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    // The action follows the new state: an article going from 0 to 1 sends "a" to
                    // add the starred state, one going to 0 sends "r".
                    pairs.add(new NameValuePair((InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_fav != 0) ? "a" : "r", "user/-/state/com.google/starred"));
                    pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));

                    // The message matches the new state; a toast for the change was already shown
                    // above, and this string goes along to SendEditTagToServer.
                    String toast = (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_fav == 0) ? getResources().getString(R.string.article_removed_from_favorites) : getResources().getString(R.string.added_to_favorites);

                   MessageToServer.SendEditTagToServer(pairs, toast, InoReaderApp.dataManager.article_idx);
                }
                catch (Exception ignored)
                {
                }
                return true;

            case R.id.action_page_read:
                Log.i("INOREADER", "PageFragment action_page_read");
                InoReaderApp.trackEvent(context, InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.button_press, "Mark unread(Page Fragment)", value);

                try {
                    if(InoReaderApp.dataManager.article_idx >= 0 || InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size()) {

                        // As with the star, the icon is chosen from the state before the toggle.
                        if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed != 0) {
                            imagePageRead.setTitle(getResources().getString(NPFog.d(2090070182)));
                            imagePageRead.setIcon(R.drawable.ic_action_radio_button_off);
                            setItemColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], imagePageRead);
                        } else {
                            imagePageRead.setTitle(getResources().getString(NPFog.d(2090070177)));
                            imagePageRead.setIcon(R.drawable.ic_action_radio_button_on);
                            setItemColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], imagePageRead);
                        }

                        // The unread count of the selected item in mMainInoItems follows the
                        // change: marking read turns 5 unread into 4, marking unread turns 5 into
                        // 6. markedAsUnread records which way the user last changed it.
                        if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0) {
                            InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).markedAsUnread = false;
                            InoToast.show(getActivity(), getActivity().getResources().getString(R.string.marked_as_read), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_GREEN[Colors.currentTheme], 3000);
                            InoReaderApp.dataManager.mMainInoItems.get(InoReaderApp.dataManager.selectedItem.main_idx).unread_cnt--;
                        } else {
                            InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).markedAsUnread = true;
                            InoToast.show(getActivity(), getActivity().getResources().getString(R.string.marked_as_unread), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_GREEN[Colors.currentTheme], 3000);
                            InoReaderApp.dataManager.mMainInoItems.get(InoReaderApp.dataManager.selectedItem.main_idx).unread_cnt++;
                        }

                        // Flips read state between 0 and 1, after which the pair below adds the
                        // read state if the article is now read and removes it otherwise.
                        InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed = (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0) ? 1 : 0;

                        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                        pairs.add(new NameValuePair((InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed != 0) ? "a" : "r", "user/-/state/com.google/read"));
                        pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));

                        String toast = (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0) ? getResources().getString(R.string.marked_as_unread) : getResources().getString(R.string.marked_as_read);

                        MessageToServer.SendEditTagToServer(pairs, toast, InoReaderApp.dataManager.article_idx);
                    }
                }
                catch (Exception e)
                {
                }

                return true;

            case R.id.action_page_share:

                Log.i("INOREADER", "PageFragment action_page_share");

                // When the sharing-dialog setting is on, the system chooser is used directly;
                // otherwise the app's own share dialog opens and any exception from it is
                // swallowed.
                if (InoReaderApp.settings.GetSharingDialog()) {
                    defaultShare();
                }
                else
                {
                    try {
                        openShareMenu();
                    }
                    catch (Exception e)
                    {
                    }
                }

                return true;

            case R.id.action_page_tag:

                Log.i("INOREADER", "PageFragment action_page_tag");

                // As with the star, a list of one or no articles forces the index to 0.
                if(InoReaderApp.dataManager.mListInoArticles.size() <= 1)
                {
                    InoReaderApp.dataManager.article_idx = 0;
                }

                InoReaderApp.trackEvent(context, InoReaderApp.dataManager.category_event_tablet, InoReaderApp.dataManager.button_press, "Tag(Page Fragment)", value);

                // Parallel lists: folders_label holds the label names shown, and folders_selected
                // records which were checked when the dialog opened, which the OK handler compares
                // against.
                final ArrayList<String> folders_label = new ArrayList<>();
                final ArrayList<Boolean> folders_selected = new ArrayList<>();

                AlertDialog.Builder builder = new AlertDialog.Builder(context, Colors.dialog_theme[Colors.currentTheme]);
                builder.setTitle(getResources().getString(NPFog.d(2090070452)));
                folders_label.clear();
                folders_selected.clear();

                for (int i = 0; i < InoReaderApp.dataManager.mDownloadedItems.size(); i++) {
                    // Only downloaded items whose id contains "/label/" and whose type is neither
                    // "folder" nor "active_search" are offered as labels.
                    if (InoReaderApp.dataManager.mDownloadedItems.get(i).id.contains("/label/") && !InoReaderApp.dataManager.mDownloadedItems.get(i).type.equals("folder") && !InoReaderApp.dataManager.mDownloadedItems.get(i).type.equals("active_search")) {
                        folders_label.add(InoReaderApp.dataManager.mDownloadedItems.get(i).title);
                        folders_selected.add(false);
                    }
                }

                // Sorted case-insensitively, so "apple" comes before "Banana"; folders_selected is
                // all false at this point, so sorting only the names keeps the lists in step.
                Collections.sort(folders_label, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return a.compareToIgnoreCase(b);
                    }
                });

                // A label created earlier in this fragment is appended after sorting, so it sits
                // at the end, and it starts unselected until matched against the article below.
                if(!newTag.equals("") && !folders_label.contains(newTag))
                {
                    // The name is added as a new row with its own false entry in folders_selected,
                    // keeping both lists the same length.
                    folders_label.add(newTag);
                    folders_selected.add(false);
                }

                final ListView listFolders = new ListView(context);

                // The adapter shares the folders_label list, so names added later by the new-label
                // dialog appear after notifyDataSetChanged.
                final ArrayAdapter<String> adapter_folders = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, folders_label) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        View view =super.getView(position, convertView, parent);
                        try {
                            // The cast assumes the row is a TextView; any failure leaves the
                            // default text color.
                            TextView textView = (TextView) view;
                            textView.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                        }
                        catch (Exception ignored){}

                        return view;
                    }
                };

                listFolders.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listFolders.setAdapter(adapter_folders);

                // Labels the article already has are checked, and the same rows are recorded as
                // true in folders_selected. A label name the list does not contain matches no row
                // and is left out.
                for (int j = 0; j < InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).inoCategories.size(); j++) {
                    for (int k = 0; k < listFolders.getCount(); k++) {

                        if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).inoCategories.get(j).label.equals(folders_label.get(k))) {
                            listFolders.setItemChecked(k, true);
                            folders_selected.set(k, true);
                        }
                    }
                }

                builder.setView(listFolders);
                // This listener does nothing; after show() the neutral button gets its own click
                // listener, which opens the new-label dialog without dismissing this one.
                builder.setNeutralButton(getResources().getString(NPFog.d(2090070392)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                builder.setPositiveButton(getResources().getString(NPFog.d(2090070399)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

                        // The item id goes first, followed by one pair per changed label.
                        pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));
                        // The article's labels are cleared and rebuilt from the dialog rows below,
                        // so its local label list ends up matching the checked rows.
                        InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).inoCategories.clear();

                        for (int i = 0; i < listFolders.getCount(); i++) {
                            // Only rows whose checked state changed produce a pair: with labels A
                            // and B, A initially checked, unchecking A and checking B sends "i",
                            // "r=user/-/label/A" and "a=user/-/label/B".
                            if (listFolders.isItemChecked(i) != folders_selected.get(i)) {
                                if (listFolders.isItemChecked(i)) {
                                    pairs.add(new NameValuePair("a", "user/-/label/" + folders_label.get(i)));

                                    // A newly checked label is added to the article here; its
                                    // folders_selected entry stays false, so the re-add at the end
                                    // of the loop does not add it twice.
                                    InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).inoCategories.add(new InoCategory("user/-/label/" + folders_label.get(i), folders_label.get(i)));
                                    InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_tagged = 1;
                                } else {
                                    pairs.add(new NameValuePair("r", "user/-/label/" + folders_label.get(i)));

                                    // Once a row is unchecked, its entry becomes false, so the
                                    // re-add at the end of the loop leaves it out.
                                    folders_selected.set(i, false);

                                    // category_tagged drops to 0 only when no row is left checked
                                    // in the list after this removal.
                                    boolean anySelected = false;

                                    // folders_selected has the same length as the list, so this
                                    // loop visits every row of the ListView.
                                    for (int j = 0; j < folders_selected.size(); j++) {
                                        if (listFolders.isItemChecked(j)) {
                                            anySelected = true;
                                        }
                                    }

                                    if (!anySelected) {
                                        InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_tagged = 0;
                                    }
                                }

                                // The action bar icons are refreshed after each changed row so the
                                // tag icon follows category_tagged.
                                SetIconStates(InoReaderApp.dataManager.article_idx);
                            }
                            // Rows that were checked before and still are get their labels back
                            // after the clear above.
                            if (folders_selected.get(i))
                                InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).inoCategories.add(new InoCategory("user/-/label/" + folders_label.get(i), folders_label.get(i)));
                        }

                       // Sent even when nothing changed, in which case the request carries only
                       // the item id.
                       MessageToServer.SendEditTagToServer(pairs, "", InoReaderApp.dataManager.article_idx);
                    }
                });

                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // Setting the listener on the shown dialog's button replaces the builder's
                // listener, which keeps the label dialog open while the new-label prompt is shown.
                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder changeLabelBuilder = new AlertDialog.Builder(context, Colors.dialog_theme[Colors.currentTheme]);
                        changeLabelBuilder.setTitle(getResources().getString(NPFog.d(2090070633)));

                        final EditText input_new = new EditText(context);
                        input_new.setSingleLine();

                        // SHOW_FORCED raises the keyboard at once so the user can type the label
                        // name straight away.
                        InputMethodManager inputMethodManager=(InputMethodManager) getActivity().getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(
                                InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                        input_new.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

                        // The field is prefilled from a string resource, and select-all-on-focus
                        // makes the first typed character replace it.
                        input_new.setText(getResources().getString(NPFog.d(2090070392)));
                        input_new.setSelectAllOnFocus(true);

                        changeLabelBuilder.setView(input_new);

                        changeLabelBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String editTextValue = input_new.getText().toString();

                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input_new.getWindowToken(), 0);

                                // An empty name is ignored and the prompt simply closes.
                                if (editTextValue.length() > 0)
                                {
                                    // A name that already exists as a folder or a tag opens a
                                    // duplicate warning instead of being added.
                                    if (!InoReaderApp.dataManager.folderExists(editTextValue) && !InoReaderApp.dataManager.tagExists(editTextValue)) {

                                        // The new row has false in folders_selected but is checked
                                        // in the list, so the OK handler sees it as changed and
                                        // sends an "a" pair for it.
                                        folders_label.add(editTextValue);
                                        folders_selected.add(false);

                                        adapter_folders.notifyDataSetChanged();

                                        // The last row is checked and scrolled into view; the
                                        // index is size - 1 because the name was just appended.
                                        listFolders.setItemChecked(folders_label.size()-1, true);
                                        listFolders.setSelection(folders_label.size()-1);
                                        // Remembered so later tag dialogs in this fragment include
                                        // this label even before the server reports it.
                                        newTag = editTextValue;

                                    } else {
                                        AlertDialog.Builder duplicateTag = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                                        duplicateTag.setTitle(getResources().getString(NPFog.d(2090070431)));

                                        String positiveText = "OK";
                                        duplicateTag.setPositiveButton(positiveText,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        duplicateTag.show();
                                    }
                                }
                            }
                        });

                        changeLabelBuilder.setNegativeButton(getResources().getString(NPFog.d(2090070397)),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Cancelling only hides the keyboard; the label dialog
                                        // underneath stays open.
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(input_new.getWindowToken(), 0);
                                     }
                                });
                        final AlertDialog dialog = changeLabelBuilder.create();

                        dialog.show();

                    }
                });

                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads one page of the discovered feed. It parses on the worker thread, converts each
     * article's HTML to plain text, and on the UI thread appends the articles to the shared list,
     * marks the catalog done on a short page and restores the pager. Non-static, so it can clear
     * the fragment's pfa field.
     */
    class PopFeedsAdd extends AsyncTask<String, int[], InoFeedArticleResult> {

        List<NameValuePair> mPairs = null;
        String mUrl;

        PopFeedsAdd(String url, List<NameValuePair> pairs) {
            mUrl = url;
            mPairs = pairs;

        }

        @Override
        protected InoFeedArticleResult doInBackground(String... args) {
            InoFeedArticleResult inoArticleResults = null;

            JsonInoArticles jfi = new JsonInoArticles();
            // JsonInoArticles also stores the response's continuation token in the shared
            // dataManager as it parses.
            inoArticleResults = jfi.GetInoArticles(mUrl, mPairs);

            // A task cancelled during the request returns an empty, unsuccessful result.
            if(isCancelled()){
                inoArticleResults.success = false;
                inoArticleResults.inoFeedArticles.clear();
            }

            for(InoFeedArticle article:inoArticleResults.inoFeedArticles)
            {
                // textContent is the article body with HTML removed, for example "<p>Hello
                // <b>world</b></p>" becomes "Hello world" plus trailing line breaks.
                article.textContent = Html.fromHtml(article.content).toString();
            }

            return inoArticleResults;
        }

        @Override
        protected void onPostExecute(InoFeedArticleResult inoArticleResults) {

            // When auth has expired, the user is signed out if the host is MainActivity; any other
            // host gets the loading flags, task field and overlay reset and keeps the current
            // articles.
            if (InoReaderApp.expiredAuth) {

                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).doSignOut(false);
                } else {
                    InoReaderApp.dataManager.mArticlesLoading = false;
                    pfa = null;
                    fl_load_content.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // When auth has expired, the user is signed out if the host is MainActivity;
                // any other host gets the loading state reset instead.
                InoReaderApp.dataManager.mArticlesLoading = false;

                // A null pfa means this load was already handled elsewhere, so its result is not
                // appended.
                if (pfa != null) {

                    pfa = null;

                    // A page shorter than the preload setting ends the catalog: with a setting of
                    // 20 and 12 articles returned, catalogDone becomes true and AddPopFeeds stops
                    // requesting.
                    if (inoArticleResults.inoFeedArticles.size() < InoReaderApp.settings.GetNumberOfArticlesToPreload())
                    {
                        InoReaderApp.dataManager.catalogDone = true;
                    }

                    // Articles are appended in response order after the existing ones, so
                    // positions already shown keep their indexes.
                    if (inoArticleResults.inoFeedArticles.size() > 0) {

                        for (int i = 0; i < inoArticleResults.inoFeedArticles.size(); i++)
                        {
                            InoReaderApp.dataManager.mListInoArticles.add(inoArticleResults.inoFeedArticles.get(i));
                        }

                        mScrolling = false;
                        InoReaderApp.dataManager.mArticlesLoading = false;

                        // Because getCount reads the shared list, this call makes the new pages
                        // reachable.
                        adapter.notifyDataSetChanged();
                    }

                    // The overlay is hidden and the pager shown even when the page came back
                    // empty.
                    fl_load_content.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Runs instead of onPostExecute for a cancelled task and resets the same state, so the
         * overlay never stays up after onStop cancels a load.
         */
        @Override
        protected void onCancelled(InoFeedArticleResult inoArticleResults) {
            InoReaderApp.dataManager.mArticlesLoading = false;
            pfa = null;
            fl_load_content.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reapplies the action bar theme and up arrow each time the screen resumes, reports the screen
     * view when analytics is enabled, and raises catalogContent and catalogSection in the shared
     * data manager.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(InoReaderApp.settings.GetEnableGoogleAnalytics()){
            ((InoReaderApp) getActivity().getApplication()).trackView(context, "Discovery Content Screen");
        }

        ActionBar mSupportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mSupportActionBar.setDisplayHomeAsUpEnabled(true);
        mSupportActionBar.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));

        try {
            // As in onCreateOptionsMenu, a failure with the up arrow is ignored.
            Drawable MyIcon = getResources().getDrawable(NPFog.d(2089153042));
            MyIcon.mutate();
            MyIcon.setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            mSupportActionBar.setHomeAsUpIndicator(MyIcon);
        }
        catch(Exception ignored){
        }

        InoReaderApp.dataManager.catalogContent = true;
        InoReaderApp.dataManager.catalogSection = true;
    }

    @Override
    public void onStop() {
        // cancel(true) interrupts the request thread; the task then runs onCancelled, which clears
        // the loading state.
        if ((pfa != null) && (pfa.getStatus() == AsyncTask.Status.RUNNING)) {
            pfa.cancel(true);
        }

        super.onStop();
    }

    /**
     * Opens the in-app share dialog for the article at article_idx, or an offline alert when there
     * is no network. Rows for connected services either send an "a" or "r" edit for the service's
     * state tag or, when the account is not connected, offer a connect page in ShareWebView; the
     * other rows start intents or copy the link.
     */
    public void openShareMenu() {

        // Offline, only an informational alert with a do-nothing button is shown and the method
        // returns before building the dialog.
        if(!InoReaderApp.isNetworkConnected())
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(context, Colors.dialog_theme[Colors.currentTheme]);
            alert.setTitle(getResources().getString(NPFog.d(2090070374)));
            alert.setMessage(getResources().getString(NPFog.d(2090070300)));
            alert.setPositiveButton(getResources().getString(NPFog.d(2090070394)),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

            alert.create().show();
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.ShareDialog);
        // The window animation and 50% dim are set on the dialog window before its content view is
        // attached.
        dialog.getWindow().getAttributes().windowAnimations = R.style.my_anim_style;
        dialog.getWindow().setDimAmount(0.5f);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(NPFog.d(2089414733));

        LinearLayout ll_share_title = (LinearLayout) dialog.findViewById(NPFog.d(2089481336));
        ll_share_title.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        TextView share_title = (TextView) dialog.findViewById(NPFog.d(2089481821));
        share_title.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        share_title.setText(getResources().getString(NPFog.d(2090070406)));
        LinearLayout ll_share_options = (LinearLayout) dialog.findViewById(NPFog.d(2089481342));
        ll_share_options.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        TextView share_sub_title = (TextView) dialog.findViewById(NPFog.d(2089481825));
        share_sub_title.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        share_sub_title.setText(getResources().getString(NPFog.d(2090070407)));

        // The failure and connection rows start hidden; their click handlers below are empty.
        LinearLayout ll_sharing_failed = (LinearLayout) dialog.findViewById(NPFog.d(2089481075));
        ll_sharing_failed.setVisibility(View.GONE);
        LinearLayout ll_check_your_connection = (LinearLayout) dialog.findViewById(NPFog.d(2089481420));
        ll_check_your_connection.setVisibility(View.GONE);

        LinearLayout ll_twitter = (LinearLayout) dialog.findViewById(NPFog.d(2089483060));

        // The social posting row is hidden when the user's integration flag is 0.
        if (InoReaderApp.dataManager.userInfo.twitter_integration_enabled == 0) {
            ll_twitter.setVisibility(View.GONE);
        }

        LinearLayout ll_google_plus = (LinearLayout) dialog.findViewById(NPFog.d(2089481150));
        // This row is hidden on every call, so its click handler below cannot be reached from the
        // dialog.
        ll_google_plus.setVisibility(View.GONE);

        final LinearLayout ll_email = (LinearLayout) dialog.findViewById(NPFog.d(2089481406));
        LinearLayout ll_share = (LinearLayout) dialog.findViewById(NPFog.d(2089481424));

        LinearLayout ll_pocket = (LinearLayout) dialog.findViewById(NPFog.d(2089482072));
        LinearLayout ll_instapaper = (LinearLayout) dialog.findViewById(NPFog.d(2089480894));
        LinearLayout ll_gdrive = (LinearLayout) dialog.findViewById(NPFog.d(2089481103));
        LinearLayout ll_evernote = (LinearLayout) dialog.findViewById(NPFog.d(2089481066));
        LinearLayout ll_onenote = (LinearLayout) dialog.findViewById(NPFog.d(2089482008));
        LinearLayout ll_dropbox = (LinearLayout) dialog.findViewById(NPFog.d(2089480413));
        LinearLayout ll_link = (LinearLayout) dialog.findViewById(NPFog.d(2089480332));

        ((ImageView) dialog.findViewById(NPFog.d(2089481072))).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ((ImageView) dialog.findViewById(NPFog.d(2089481421))).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ImageView s_ico_twitter = (ImageView) dialog.findViewById(NPFog.d(2089483061));
        s_ico_twitter.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ImageView s_ico_google_plus = (ImageView) dialog.findViewById(NPFog.d(2089481151));
        s_ico_google_plus.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        ImageView s_ico_email = (ImageView) dialog.findViewById(NPFog.d(2089481407));
        s_ico_email.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ImageView s_ico_sharing = (ImageView) dialog.findViewById(NPFog.d(2089481425));
        s_ico_sharing.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        // Anonymous users do not get this row.
        if(!InoReaderApp.dataManager.isLogged())
        {
            LinearLayout ll_share_another = (LinearLayout) dialog.findViewById(NPFog.d(2089481223));
            ll_share_another.setVisibility(View.GONE);
        }

        // Each row gets a pressed-state selector using the top bar color at 10% alpha.
        Colors.setColorSelector(ll_sharing_failed, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
        Colors.setColorSelector(ll_check_your_connection, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
        Colors.setColorSelector(ll_twitter, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
        Colors.setColorSelector(ll_google_plus, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
        Colors.setColorSelector(ll_email, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
        Colors.setColorSelector(ll_share, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
        Colors.setColorSelector(ll_link, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));

        // The service icons are tinted with the theme's main text color.
        if(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_pocket == 0)
        {
            Colors.setColorSelector(ll_pocket, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
            ImageView s_ico_pocket = (ImageView) dialog.findViewById(NPFog.d(2089482073));
            s_ico_pocket.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }
        else
        {
            Colors.setColorSelector(ll_pocket, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
            ImageView s_ico_pocket = (ImageView) dialog.findViewById(NPFog.d(2089482073));
            s_ico_pocket.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }

        if(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_instapaper == 0)
        {
            Colors.setColorSelector((LinearLayout)ll_instapaper, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));

            ImageView s_ico_instapaper = (ImageView) dialog.findViewById(NPFog.d(2089480895));
            s_ico_instapaper.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }
        else
        {
            Colors.setColorSelector((LinearLayout)ll_instapaper, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));

            ImageView s_ico_instapaper = (ImageView) dialog.findViewById(NPFog.d(2089480895));
            s_ico_instapaper.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }

        if(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_gdrive == 0)
        {
            Colors.setColorSelector((LinearLayout)ll_gdrive, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));

            ImageView s_ico_gdrive = (ImageView) dialog.findViewById(NPFog.d(2089481100));
            s_ico_gdrive.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }
        else
        {
            Colors.setColorSelector((LinearLayout)ll_gdrive, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));

            ImageView s_ico_gdrive = (ImageView) dialog.findViewById(NPFog.d(2089481100));
            s_ico_gdrive.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }

        if(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_evernote == 0) {
            Colors.setColorSelector((LinearLayout)ll_evernote, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));

            ImageView s_ico_evernote = (ImageView) dialog.findViewById(NPFog.d(2089481067));
            s_ico_evernote.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }
        else
        {
            Colors.setColorSelector((LinearLayout)ll_evernote, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));

            ImageView s_ico_evernote = (ImageView) dialog.findViewById(NPFog.d(2089481067));
            s_ico_evernote.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }
        if(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_onenote == 0) {
            Colors.setColorSelector((LinearLayout)ll_onenote, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));

            ImageView s_ico_onenote = (ImageView) dialog.findViewById(NPFog.d(2089482009));
            s_ico_onenote.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }
        else
        {
            Colors.setColorSelector((LinearLayout)ll_onenote, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));

            ImageView s_ico_onenote = (ImageView) dialog.findViewById(NPFog.d(2089482009));
            s_ico_onenote.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }
        if(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_dropbox == 0) {
            Colors.setColorSelector((LinearLayout)ll_dropbox, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));

            ImageView s_ico_dropbox = (ImageView) dialog.findViewById(NPFog.d(2089480402));
            s_ico_dropbox.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }
        else
        {
            Colors.setColorSelector((LinearLayout)ll_dropbox, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));

            ImageView s_ico_dropbox = (ImageView) dialog.findViewById(NPFog.d(2089480402));
            s_ico_dropbox.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }

        ImageView s_ico_link = (ImageView) dialog.findViewById(NPFog.d(2089480333));
        s_ico_link.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        ll_sharing_failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ll_check_your_connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ll_twitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tweet intent URL carries the article title as text and the URL-encoded
                // canonical link.
                String tweetUrl = "https://twitter.com/intent/tweet?original_referer=" + "http%3A%2F%2Fwww.feedhost.example%2F" +
                        "&related=" + "feedhost" +
                        "&text=" + InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).title +
                        "&url=" + urlEncode(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical) +
                        "&via=" + "FeedHost" + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";

                Uri uri = Uri.parse(tweetUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // Prefer the Twitter app when it is installed
                List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities( intent, 0 );
                // If several installed handlers have a package name starting with the prefix
                // below, the last one found is pinned; with none, the intent goes through normal
                // resolution.
                for ( ResolveInfo info : matches )
                {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter"))
                    {
                        intent.setPackage( info.activityInfo.packageName );
                    }
                }

                getActivity().startActivity(intent);

                // The share dialog closes after the intent is started.
                dialog.dismiss();

            }
        });

        ll_google_plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The PlusShare builder produces a text share intent with the title and canonical
                // link.
                Intent shareIntent = new PlusShare.Builder(getActivity())
                        .setType("text/plain")
                        .setText(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).title)
                        .setContentUrl(Uri.parse(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical))
                        .getIntent();

                getActivity().startActivityForResult(shareIntent, 0);

               dialog.dismiss();

            }
        });

        ll_email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // ACTION_SENDTO with a bare "mailto:" URI resolves only to mail apps; with
                    // none installed startActivity throws and the catch shows a red toast.
                    Intent intent=new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).title);
                    intent.putExtra(Intent.EXTRA_TEXT, InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    InoToast.show(getActivity(), "Send mail failde!", Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                }
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The same system chooser used when the sharing-dialog setting is on.
                defaultShare();

                dialog.dismiss();
            }
        });

        ll_pocket.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean found = false;

                // A service counts as connected when any connectedAccounts entry contains its name
                // as a substring.
                for(int i=0;i<InoReaderApp.dataManager.userInfo.connectedAccounts.size();i++){
                    if(InoReaderApp.dataManager.userInfo.connectedAccounts.get(i).contains("pocket")) {
                        found = true;
                        break;
                    }
                }

                if(found){

                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    // The action follows the current flag, which is not changed locally: a flag of
                    // 0 sends "a" to add the service state, any other value sends "r".
                    pairs.add(new NameValuePair((InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_pocket == 0) ? "a" : "r", "user/-/state/com.google/pocket"));
                    pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));

                    String message = (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_pocket == 0)?getActivity().getResources().getString(R.string.article_sent_to_pocket):getActivity().getResources().getString(NPFog.d(2090070380));

                    InoToast.show(getActivity(), message, Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_GREEN[Colors.currentTheme], 3000);

                    // This row shows its own toast and passes an empty message to
                    // SendEditTagToServer; the other service rows pass their message instead.
                    MessageToServer.SendEditTagToServer(pairs, "", InoReaderApp.dataManager.article_idx);
                    dialog.dismiss();

                }
                else
                {
                    AlertDialog.Builder connectedBuilder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                    // The title comes from a format string resource with the service name filled
                    // in.
                    connectedBuilder.setTitle(String.format(getActivity().getResources().getString(NPFog.d(2090070994)), "Pocket"));
                    connectedBuilder.setMessage(getResources().getString(NPFog.d(2090070566)));
                    connectedBuilder.setNeutralButton(getResources().getString(NPFog.d(2090070397)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                        }
                    });
                    connectedBuilder.setPositiveButton(getResources().getString(NPFog.d(2090070394)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                            Intent intent = new Intent(context, ShareWebView.class);
                            // dataManager.server records which service is being connected before
                            // ShareWebView opens the connect page.
                            InoReaderApp.dataManager.server = "Pocket";
                            // The connect page is apiBaseUrl plus "service_connect?service_name="
                            // and the service key, with the AppId and AppKey parameters.
                            intent.putExtra("link", InoReaderApp.apiBaseUrl + "service_connect?service_name=pocket" + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                            getActivity().startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog2 = connectedBuilder.create();
                    // The connect prompt dims the screen more (0.9) than the share dialog (0.5).
                    dialog2.getWindow().setDimAmount(0.9f);
                    dialog2.show();
                }
            }
        });

        ll_onenote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean found = false;

                for(int i=0;i<InoReaderApp.dataManager.userInfo.connectedAccounts.size();i++){
                    if(InoReaderApp.dataManager.userInfo.connectedAccounts.get(i).contains("onenote")) {
                        found = true;
                        break;
                    }
                }

                if(found){

                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    // Same pattern as the previous row, with this service's name, state tag and
                    // messages.
                    pairs.add(new NameValuePair((InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_onenote == 0) ? "a" : "r", "user/-/state/com.google/onenote"));
                    pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));

                    String message = (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_onenote == 0)?getActivity().getResources().getString(R.string.article_sent_to_onenote):getActivity().getResources().getString(NPFog.d(2090070381));

                    MessageToServer.SendEditTagToServer(pairs, message, InoReaderApp.dataManager.article_idx);
                    dialog.dismiss();

                }
                else
                {
                    AlertDialog.Builder connectedBuilder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                    connectedBuilder.setTitle(String.format(getActivity().getResources().getString(NPFog.d(2090070994)), "OneNote"));
                    connectedBuilder.setMessage(getResources().getString(NPFog.d(2090070564)));
                    connectedBuilder.setNeutralButton(getResources().getString(NPFog.d(2090070397)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                        }
                    });
                    connectedBuilder.setPositiveButton(getResources().getString(NPFog.d(2090070394)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Intent intent = new Intent(context, ShareWebView.class);
                            InoReaderApp.dataManager.server = "OneNote";
                            intent.putExtra("link", InoReaderApp.apiBaseUrl + "service_connect?service_name=onenote" + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                            getActivity().startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog2 = connectedBuilder.create();
                    dialog2.getWindow().setDimAmount(0.9f);
                    dialog2.show();
                }
            }
        });

        ll_dropbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean found = false;

                for(int i=0;i<InoReaderApp.dataManager.userInfo.connectedAccounts.size();i++){
                    if(InoReaderApp.dataManager.userInfo.connectedAccounts.get(i).contains("dropbox")) {
                        found = true;
                        break;
                    }
                }

                if(found){

                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    // Same pattern, with this service's name, state tag and messages.
                    pairs.add(new NameValuePair((InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_dropbox == 0) ? "a" : "r", "user/-/state/com.google/dropbox"));
                    pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));

                    String message = (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_dropbox == 0)?getActivity().getResources().getString(R.string.article_sent_to_dropbox):getActivity().getResources().getString(NPFog.d(2090070369));

                    MessageToServer.SendEditTagToServer(pairs, message, InoReaderApp.dataManager.article_idx);
                    dialog.dismiss();

                }
                else
                {
                    AlertDialog.Builder connectedBuilder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                    connectedBuilder.setTitle(String.format(getActivity().getResources().getString(NPFog.d(2090070994)), "Dropbox"));
                    connectedBuilder.setMessage(getResources().getString(NPFog.d(2090071004)));
                    connectedBuilder.setNeutralButton(getResources().getString(NPFog.d(2090070397)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                        }
                    });
                    connectedBuilder.setPositiveButton(getResources().getString(NPFog.d(2090070394)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                            Intent intent = new Intent(context, ShareWebView.class);
                            InoReaderApp.dataManager.server = "DropBox";
                            intent.putExtra("link", InoReaderApp.apiBaseUrl + "service_connect?service_name=dropbox" + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                            getActivity().startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog2 = connectedBuilder.create();
                    dialog2.getWindow().setDimAmount(0.9f);
                    dialog2.show();
                }
            }
        });

        ll_instapaper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean found = false;

                for(int i=0;i<InoReaderApp.dataManager.userInfo.connectedAccounts.size();i++){
                    if(InoReaderApp.dataManager.userInfo.connectedAccounts.get(i).contains("instapaper")) {
                        found = true;
                        break;
                    }
                }

                if(found){

                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    // Same pattern when connected; when not, this service asks for a user name and
                    // password instead of opening a connect page.
                    pairs.add(new NameValuePair((InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_instapaper == 0) ? "a" : "r", "user/-/state/com.google/instapaper"));
                    pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));

                    String message = (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_instapaper == 0)?getActivity().getResources().getString(R.string.article_sent_to_instapaper):getActivity().getResources().getString(NPFog.d(2090070370));

                    MessageToServer.SendEditTagToServer(pairs, message, InoReaderApp.dataManager.article_idx);
                    dialog.dismiss();

                }
                else
                {
                    // Not connected yet: ask for the Instapaper credentials
                    EditText input = new EditText(context);
                    // The first field moves focus on with IME_ACTION_NEXT, and the second below
                    // finishes with IME_ACTION_DONE.
                    input.setHint(getActivity().getResources().getString(NPFog.d(2090070422)));
                    input.setFocusable(true);
                    input.setClickable(true);
                    input.setFocusableInTouchMode(true);
                    input.setSelectAllOnFocus(true);
                    input.setSingleLine(true);
                    input.setImeOptions(EditorInfo.IME_ACTION_NEXT);

                    EditText input2 = new EditText(context);
                    input2.setHint(getActivity().getResources().getString(NPFog.d(2090070906)));
                    input2.setFocusable(true);
                    input2.setClickable(true);
                    input2.setFocusableInTouchMode(true);
                    input2.setSelectAllOnFocus(true);
                    input2.setSingleLine(true);
                    input2.setImeOptions(EditorInfo.IME_ACTION_DONE);

                    LinearLayout ll = new LinearLayout(context);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.addView(input);
                    ll.addView(input2);

                    // Final copies so the anonymous listeners below can read the fields.
                    final EditText editTextName = input;
                    final EditText editTextPassword = input2;
                    // A fresh UserLoginTask is made per dialog because an AsyncTask can be
                    // executed only once.
                    final UserLoginTask mAuthTask = new UserLoginTask();
                    final DialogInterface.OnClickListener authClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The same listener serves both buttons; Cancel does nothing beyond
                            // the default dismiss.
                            switch (which) {
                                case Dialog.BUTTON_POSITIVE:
                                    InoReaderApp.dataManager.server = "Instapaper";
                                    // The credentials go into fragment fields that UserLoginTask
                                    // reads on its worker thread.
                                    mUser = String.valueOf(editTextName.getText());
                                    mPassword = String.valueOf(editTextPassword.getText());

                                    mAuthTask.execute((Void) null);
                                    // This dismisses the share dialog too; the credential dialog
                                    // closes through the button's default handling.
                                    dialog.dismiss();
                                    break;
                                case Dialog.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };

                    final AlertDialog alert = new AlertDialog.Builder(context, Colors.dialog_theme[Colors.currentTheme])
                            .setMessage(getActivity().getResources().getString(NPFog.d(2090071002)))
                            .setView(ll)
                            .setTitle(String.format(getActivity().getResources().getString(NPFog.d(2090070994)), "Instapaper"))
                            .setPositiveButton(getActivity().getResources().getString(NPFog.d(2090070394)), authClickListener)
                            .setNegativeButton(getActivity().getResources().getString(NPFog.d(2090070397)), authClickListener)
                            .create();
                    editTextName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                            // The IME action on the name field moves focus to the password field.
                            editTextPassword.requestFocus();
                            return false;
                        }
                    });
                    editTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                            // The IME action on the password field presses the positive button,
                            // which starts the login.
                            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                            return false;
                        }
                    });


                    // The password field masks its input.
                    editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    alert.getWindow().setDimAmount(0.9f);
                    alert.show();
                }
            }
        });

        ll_gdrive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean found = false;

                for(int i=0;i<InoReaderApp.dataManager.userInfo.connectedAccounts.size();i++){
                    // Same pattern as the earlier connect-page rows, with this service's name,
                    // state tag and messages.
                    if(InoReaderApp.dataManager.userInfo.connectedAccounts.get(i).contains("gdrive")) {
                        found = true;
                        break;
                    }
                }

                if(found){

                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new NameValuePair((InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_gdrive == 0) ? "a" : "r", "user/-/state/com.google/gdrive"));
                    pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));

                    String message = (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_gdrive == 0)?getActivity().getResources().getString(R.string.article_sent_to_gdrive):getActivity().getResources().getString(NPFog.d(2090070371));

                    MessageToServer.SendEditTagToServer(pairs, message, InoReaderApp.dataManager.article_idx);
                    dialog.dismiss();

                }
                else
                {
                    AlertDialog.Builder connectedBuilder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                    connectedBuilder.setTitle(String.format(getActivity().getResources().getString(NPFog.d(2090070994)), "Google Drive"));
                    connectedBuilder.setMessage(getResources().getString(NPFog.d(2090071000)));
                    connectedBuilder.setNeutralButton(getResources().getString(NPFog.d(2090070397)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                        }
                    });
                    connectedBuilder.setPositiveButton(getResources().getString(NPFog.d(2090070394)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                            Intent intent = new Intent(context, ShareWebView.class);
                            InoReaderApp.dataManager.server = "gdrive";
                            intent.putExtra("link", InoReaderApp.apiBaseUrl + "service_connect?service_name=gdrive" + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                            getActivity().startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog2 = connectedBuilder.create();
                    dialog2.getWindow().setDimAmount(0.9f);
                    dialog2.show();
                }
            }
        });

        ll_evernote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean found = false;

                for(int i=0;i<InoReaderApp.dataManager.userInfo.connectedAccounts.size();i++){
                    // Same pattern, with this service's name, state tag and messages.
                    if(InoReaderApp.dataManager.userInfo.connectedAccounts.get(i).contains("evernote")) {
                        found = true;
                        break;
                    }
                }

                if(found){

                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new NameValuePair((InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_evernote == 0) ? "a" : "r", "user/-/state/com.google/evernote"));
                    pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));

                    String message = (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_evernote == 0)?getActivity().getResources().getString(R.string.article_sent_to_evernote):getActivity().getResources().getString(NPFog.d(2090070368));

                    MessageToServer.SendEditTagToServer(pairs, message, InoReaderApp.dataManager.article_idx);
                    dialog.dismiss();

                }
                else
                {
                    AlertDialog.Builder connectedBuilder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                    connectedBuilder.setTitle(String.format(getActivity().getResources().getString(NPFog.d(2090070994)), "Evernote"));
                    connectedBuilder.setMessage(getResources().getString(NPFog.d(2090071006)));
                    connectedBuilder.setNeutralButton(getResources().getString(NPFog.d(2090070397)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                        }
                    });
                    connectedBuilder.setPositiveButton(getResources().getString(NPFog.d(2090070394)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                            Intent intent = new Intent(context, ShareWebView.class);
                            InoReaderApp.dataManager.server = "Evernote";
                            intent.putExtra("link", InoReaderApp.apiBaseUrl + "service_connect?service_name=evernote" + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                            getActivity().startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog2 = connectedBuilder.create();
                    dialog2.getWindow().setDimAmount(0.9f);
                    dialog2.show();
                }
            }
        });

        ll_link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The canonical link goes to the clipboard as plain text, followed by a
                // confirmation toast.
                ClipData clip = ClipData.newPlainText("simple text", InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical);
                clipboard.setPrimaryClip(clip);

                InoToast.show(getActivity(), getActivity().getResources().getString(NPFog.d(2090071005)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_GREEN[Colors.currentTheme], 3000);
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // With gravity TOP | RIGHT, x and y are offsets from the top-right corner: 45 dp down and
        // 2 px from the right edge, next to the action bar.
        wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
        wmlp.y = UIutils.dp2px(45);
        wmlp.x = 2;

        dialog.show();
    }

    /**
     * Filled by the credentials dialog and read by UserLoginTask; mAuthResult holds the raw server
     * reply.
     */
    String mUser = "";
    String mPassword = "";
    String mAuthResult = "";

    /**
     * Sends the credentials to the service_connect endpoint on a worker thread and reports the
     * outcome. doInBackground always returns true, so onPostExecute decides success from the reply
     * text alone.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new NameValuePair("Email", mUser));
            nameValuePairs.add(new NameValuePair("Passwd", mPassword));
            NetRequests requests = new NetRequests();
            // The request is signed with the stored userKey and posts Email and Passwd as form
            // pairs; its reply text is kept in mAuthResult.
            mAuthResult = requests.sendUrl(InoReaderApp.dataManager.userKey, "https://www.feedhost.example/reader/api/0/service_connect?service_name=instapaper" + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY", nameValuePairs);

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Any reply containing "OK" counts as success; the server name is stored lowercased,
            // so "Instapaper" becomes "instapaper" and matches the connectedAccounts substring
            // check the next time the row is clicked.
            if(mAuthResult.contains("OK"))
            {
                InoReaderApp.dataManager.userInfo.connectedAccounts.add(InoReaderApp.dataManager.server.toLowerCase());
                InoToast.show((Activity) context, context.getResources().getString(NPFog.d(2090070440)) + " " + InoReaderApp.dataManager.server, Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_GREEN[Colors.currentTheme], 3000);
            }
            else
            {
                // On failure the raw reply text is shown in a red toast.
                InoToast.show((Activity) context, mAuthResult, Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
            }
        }
    }

    /**
     * URL-encodes with UTF-8, so "a b&c" becomes "a+b%26c"; the checked exception is wrapped in a
     * RuntimeException.
     */
    public String urlEncode(String string) {

        try {
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("INOREADER", "UTF-8 should always be supported   " + e.toString());
            throw new RuntimeException("URLEncoder.encode() failed for " + string);
        }
    }

    /**
     * Reloads the user's whole subscription tree after a subscription change. On success it
     * replaces the shared list and user info, then saves to the database and broadcasts the new
     * unread total from a separate thread; in every case it hides the progress bar and pops the
     * back stack.
     */
    class GetInoItemsTask extends AsyncTask<String, int[], InoTagSubscriptionResult> {

        @Override
        protected InoTagSubscriptionResult doInBackground(String... args) {
            InoTagSubscriptionResult inoTagSubscriptionResult = null;

            JsonInoItems jsi = new JsonInoItems();
            inoTagSubscriptionResult = jsi.GetInoItems();

            return inoTagSubscriptionResult;
        }

        @Override
        protected void onPostExecute(final InoTagSubscriptionResult Result) {
            if (Result.success) {

                Log.i("INOREADER", " =========== CLEAR 5");
                // The shared list is cleared only after a successful load, so a failed reload
                // keeps the old items.
                InoReaderApp.dataManager.mDownloadedItems.clear();
                InoReaderApp.dataManager.root_preference = Result.root_preference;
                // A null userInfo keeps the previous user info.
                if (Result.userInfo != null) {
                    InoReaderApp.dataManager.userInfo = Result.userInfo;
                }

                if (Result.inoTagSubscriptions.size() > 0) {

                    InoReaderApp.dataManager.mDownloadedItems.addAll(Result.inoTagSubscriptions);
                    // Folder and feed counts are recomputed after addAll and before anything reads
                    // the new list.
                    InoReaderApp.dataManager.setFolderFeedCounts();

                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Database writes run on a plain thread to keep them off the UI
                            // thread.
                            InoReaderApp.database.setParamValue("root_preference", InoReaderApp.dataManager.root_preference);

                            int cnt = 0;
                            for (int i = 0; i < Result.inoTagSubscriptions.size(); i++) {
                                // Only ids starting with "feed/" count toward the total, so feeds
                                // with 3 and 4 unread plus a label with 10 give 7.
                                if (Result.inoTagSubscriptions.get(i).id.startsWith("feed/")) {
                                    cnt += Result.inoTagSubscriptions.get(i).unread_cnt;
                                }
                            }

                            InoReaderApp.database.replaceItems(Result.inoTagSubscriptions);
                            InoReaderApp.database.setParamValue("all_unread_count", Integer.toString(cnt));
                            // Clearing the result's list afterwards leaves mDownloadedItems
                            // intact, since addAll copied the references into that list.
                            Result.inoTagSubscriptions.clear();

                            // If the fragment was detached while writing, the broadcast is
                            // skipped.
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            Intent i = new Intent();
                            // Setting the package keeps the broadcast inside this app.
                            i.setPackage(activity.getPackageName());
                            i.setAction("inoreader.intent.action.UPDATE_COUNTERS_DB");

                            i.putExtra("AllUnreadCount", cnt);

                            if (isAdded()) {
                                activity.sendBroadcast(i);
                            }
                        }
                    });

                    t.start();
                }
                // doRefresh is cleared only after a successful load; a failure leaves it set.
                InoReaderApp.dataManager.doRefresh = false;
            }
            InoReaderApp.dataManager.mMainLoading = false;
            pbDiscover.setVisibility(View.GONE);
            if (getActivity() != null) {
                try{
                    // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back
                    // stack entry; any exception is logged.
                    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    if (toast != null) {
                        toast.show();
                    }
                }
                catch (Exception e){
                    Log.e("INOREADER", "pbDiscover.setVisibility exception: " + e.getMessage());

                }
            }
        }
    }

    /**
     * Builds the subscription tree from four requests made in order: user info, tag list,
     * subscription list and stream preferences. Each step returns early with success false when
     * its response is null or fails to parse, so a true success means all four were read. Parsed
     * user info is saved to the database before the tags are fetched.
     */
    public class JsonInoItems {

        int id;
        private static final String TAG_URL = "url";
        private static final String TAG_ID = "id";
        private static final String TAG_SORTID = "sortid";
        private static final String TAG_TITLE = "title";
        private static final String TAG_FIRSTITEMMSEC = "firstitemmsec";
        private static final String TAG_CATEGORIES = "categories";
        private static final String TAG_V = "value";
        private static final String TAG_COUNT = "count";
        private static final String TAG_NEWEST_ITEM_TIMESTAMP_USEC = "newestItemTimestampUsec";
        private static final String TAG_LABEL = "label";
        private static final String TAG_XML_URL = "url";
        private static final String TAG_HTML_URL = "htmlUrl";
        private static final String TAG_ICON_URL = "iconUrl";
        private static final String TAG_TYPE = "type";
        private static final String TAG_USER_ID = "userId";

        private static final String TAG_SEPARATE_TAGS = "separateTags";
        private static final String TAG_DISABLE_SOCIAL = "disableSocial";
        private static final String TAG_locale = "locale";
        private static final String TAG_IS_BLOGGER_USER = "isBloggerUser";
        private static final String TAG_SIGNUP_TIME_SEC = "signupTimeSec";
        private static final String TAG_DATE_FORMAT = "dateFormat";
        private static final String TAG_IS_MULTI_LOGIN_ENABLED = "isMultiLoginEnabled";
        private static final String TAG_REGISTERED_ON = "registeredOn";
        private static final String TAG_CONFIRMED_ON = "confirmedOn";
        private static final String TAG_CONFIRMED = "confirmed";
        private static final String TAG_ACCOUNT_TYPE_VALID_UNTIL = "accountTypeValidUntil";
        private static final String TAG_TIMEZONE = "timezone";
        private static final String TAG_USER_NAME = "userName";
        private static final String TAG_USER_PROFILE_ID = "userProfileId";
        private static final String TAG_USER_EMAIL = "userEmail";
        private static final String TAG_UNREAD_COUNT_LIMIT = "unreadCountLimit";
        private static final String TAG_UNREAD_COUNT = "unread_count";
        private static final String TAG_UNSEEN_COUNT = "unseen_count";
        private static final String TAG_FEED_TYPE = "feedType";
        private static final String TAG_SUBSCRIPTIONS_LIMIT = "subscriptionsLimit";
        private static final String TAG_SUBSCRIPTIONS_COUNT = "subscriptionsCount";
        private static final String TAG_SUBSCRIPTIONS_LIMIT_PRO = "subscriptionsLimitPro";
        private static final String TAG_IMAGE_PROXY_METHOD = "imageProxyMethod";
        private static final String TAG_PROFILE_PICTURE = "profilePicture";
        private static final String TAG_isSubscriber = "isSubscriber";
        private static final String TAG_isSubscribedTo = "isSubscribedTo";
        private static final String TAG_accountType = "accountType";
        private static final String TAG_connectedAccounts = "connectedAccounts";
        private static final String TAG_connectedUsers = "connectedUsers";
        private static final String TAG_connectedUserId = "userId";

        private static final String TAG_FILTER_STATE = "filter_rule_state";
        private static final String TAG_FILTER_ID = "filter_rule_id";

        private static final String TAG_teams = "teams";

        private static final String TAG_articleTranslations = "articleTranslations";
        private static final String TAG_articleTranslateTo = "articleTranslateTo";
        private static final String TAG_articleTranslateFrom = "articleTranslateFrom";

        private static final String TAG_name = "name";
        private static final String TAG_summary = "summary";


        public InoTagSubscriptionResult GetInoItems() {

            InoTagSubscriptionResult inoTagSubscriptionResult = new InoTagSubscriptionResult();

            inoTagSubscriptionResult.success = true;

            NetRequests jParser = new NetRequests();

             String url = InoReaderApp.apiBaseUrl + "user-info?ino=reader&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";

            JSONObject json = null;
            try {
                // A null response, for example a failed request, ends the load at the first step.
                json = jParser.getJSONFromUrl(url, null);

                if (json == null) {
                    inoTagSubscriptionResult.success = false;
                    return inoTagSubscriptionResult;
                }
                // Every field is optional: absent or null keys leave the UserInfo defaults in
                // place.
                UserInfo userInfo = new UserInfo();
                if (!json.isNull(TAG_USER_ID)) {
                    userInfo.userId = json.getString(TAG_USER_ID);
                }

                if (!json.isNull(TAG_USER_NAME)) {
                    userInfo.userName = json.getString(TAG_USER_NAME);
                }

                if (!json.isNull(TAG_USER_PROFILE_ID)) {
                    userInfo.userProfileId = json.getString(TAG_USER_PROFILE_ID);
                }

                if (!json.isNull(TAG_USER_EMAIL)) {
                    userInfo.userEmail = json.getString(TAG_USER_EMAIL);
                }

                if (!json.isNull(TAG_CONFIRMED)) {
                    userInfo.confirmed = json.getString(TAG_CONFIRMED);
                }

                if (!json.isNull(TAG_IS_BLOGGER_USER)) {
                    userInfo.isBloggerUser = json.getBoolean(TAG_IS_BLOGGER_USER);
                }

                // getInt also accepts a numeric string and throws on anything else, which fails
                // the whole user-info step.
                if (!json.isNull(TAG_SIGNUP_TIME_SEC)) {
                    userInfo.signupTimeSec = json.getInt(TAG_SIGNUP_TIME_SEC);
                }

                if (!json.isNull(TAG_IS_MULTI_LOGIN_ENABLED)) {
                    userInfo.isMultiLoginEnabled = json.getBoolean(TAG_IS_MULTI_LOGIN_ENABLED);
                }

                if (!json.isNull(TAG_CONFIRMED)) {
                    userInfo.confirmed = json.getString(TAG_CONFIRMED);
                }

                if (!json.isNull(TAG_REGISTERED_ON)) {
                    userInfo.registeredOn = json.getString(TAG_REGISTERED_ON);
                }

                if (!json.isNull(TAG_CONFIRMED_ON)) {
                    userInfo.confirmedOn = json.getString(TAG_CONFIRMED_ON);
                }

                if (!json.isNull(TAG_ACCOUNT_TYPE_VALID_UNTIL)) {
                    userInfo.accountTypeValidUntil = json.getString(TAG_ACCOUNT_TYPE_VALID_UNTIL);
                }

                if (!json.isNull(TAG_TIMEZONE)) {
                    userInfo.timezone = json.getString(TAG_TIMEZONE);
                }

                if (!json.isNull(TAG_locale)) {
                    userInfo.locale = json.getString(TAG_locale);
                }

                if (!json.isNull(TAG_DATE_FORMAT)) {
                    userInfo.dateFormat = json.getString(TAG_DATE_FORMAT);
                }

                // The value is read as a string and normalised through an integer: "1" stays "1",
                // while a non-numeric value such as "yes" becomes "0".
                if (!json.isNull(TAG_DISABLE_SOCIAL)) {
                    int disable_social = 0;
                    try {
                        disable_social = Integer.valueOf(json.getString(TAG_DISABLE_SOCIAL));
                    }catch (NumberFormatException e){disable_social = 0; }
                    userInfo.disableSocial = "" + disable_social;
                }

                if (!json.isNull(TAG_SEPARATE_TAGS)) {
                    userInfo.separateTags = json.getString(TAG_SEPARATE_TAGS);
                }

                if (!json.isNull(TAG_UNREAD_COUNT_LIMIT)) {
                    userInfo.unreadCountLimit = json.getString(TAG_UNREAD_COUNT_LIMIT);
                }

                if (!json.isNull(TAG_SUBSCRIPTIONS_LIMIT)) {
                    userInfo.subscriptionsLimit = json.getString(TAG_SUBSCRIPTIONS_LIMIT);
                }

                if (!json.isNull(TAG_SUBSCRIPTIONS_COUNT)) {
                    userInfo.subscriptionsCount = json.getString(TAG_SUBSCRIPTIONS_COUNT);
                }

                if (!json.isNull(TAG_SUBSCRIPTIONS_LIMIT_PRO)) {
                    userInfo.subscriptionsLimitPro = json.getString(TAG_SUBSCRIPTIONS_LIMIT_PRO);
                }

                if (!json.isNull(TAG_IMAGE_PROXY_METHOD)) {
                    // A non-numeric imageProxyMethod throws here; the catch below then nulls
                    // userInfo and fails the load.
                    userInfo.imageProxyMethod = Integer.parseInt(json.getString(TAG_IMAGE_PROXY_METHOD));
                }

                if (!json.isNull(TAG_PROFILE_PICTURE)) {
                    userInfo.profilePicture = json.getString(TAG_PROFILE_PICTURE);
                }

                if (!json.isNull(TAG_accountType)) {
                    userInfo.accountType = json.getString(TAG_accountType);
                }

                // Account names are stored as given; optString turns a non-string entry into its
                // string form.
                if (!json.isNull(TAG_connectedAccounts)) {
                    JSONArray uaArr = json.getJSONArray(TAG_connectedAccounts);

                    for (int j = 0; j < uaArr.length(); j++) {
                        userInfo.connectedAccounts.add(uaArr.optString(j));
                    }
                }

                if (!json.isNull(TAG_connectedUsers)) {
                    JSONArray uaArr = json.getJSONArray(TAG_connectedUsers);

                    for (int i = 0; i < uaArr.length(); i++) {
                        ConnectedUser connectedUser = new ConnectedUser();
                        JSONObject rowObj = uaArr.getJSONObject(i);

                        if (!rowObj.isNull(TAG_connectedUserId)) {
                            connectedUser.userId = rowObj.getInt(TAG_connectedUserId);
                        }

                        if (!rowObj.isNull(TAG_isSubscriber)) {
                            connectedUser.isSubscriber = rowObj.getBoolean(TAG_isSubscriber);
                        }

                        if (!rowObj.isNull(TAG_isSubscribedTo)) {
                            connectedUser.isSubscribedTo = rowObj.getBoolean(TAG_isSubscribedTo);
                        }

                        // realConnection is set only when both flags are true, meaning the follow
                        // goes both ways.
                        if (connectedUser.isSubscriber && connectedUser.isSubscribedTo) {
                            connectedUser.realConnection = true;
                        }

                       userInfo.connectedUsers.add(connectedUser);
                    }
                }

                if (!json.isNull(TAG_teams)) {
                    // teams is read only when it is a JSON array; any other type is skipped.
                    if (json.get(TAG_teams) instanceof JSONArray)
                    {
                        JSONArray jsonArr = json.getJSONArray(TAG_teams);

                        for (int i = 0; i < jsonArr.length(); i++) {

                            InoTeam inoTeam = new InoTeam();
                            JSONObject rowObj = jsonArr.getJSONObject(i);
                            if (!rowObj.isNull(TAG_ID)) {
                                inoTeam.id = rowObj.getString(TAG_ID);
                            }
                            if (!rowObj.isNull(TAG_name)) {
                                inoTeam.name = rowObj.getString(TAG_name);
                            }

                            userInfo.teams.add(inoTeam);
                        }
                    }
                }

                // The promo and translation fields get explicit defaults of "" or 0 when absent.
                userInfo.promoText = (!json.isNull("promoText"))?json.getString("promoText"):"";
                userInfo.promoColor = (!json.isNull("promoColor"))?json.getString("promoColor"):"";
                userInfo.promoBgColor = (!json.isNull("promoBgColor"))?json.getString("promoBgColor"):"";

                userInfo.articleTranslations = (!json.isNull(TAG_articleTranslations))?json.getInt(TAG_articleTranslations):0;
                userInfo.articleTranslateTo = (!json.isNull(TAG_articleTranslateTo))?json.getString(TAG_articleTranslateTo):"";
                userInfo.articleTranslateFrom = (!json.isNull(TAG_articleTranslateFrom))?json.getString(TAG_articleTranslateFrom):"";

                if (!json.isNull(TAG_name)) {
                    userInfo.name = json.getString(TAG_name);
                }

                if (!json.isNull(TAG_summary)) {
                    userInfo.summary = json.getString(TAG_summary);
                }


                inoTagSubscriptionResult.userInfo = userInfo;
            } catch (JSONException e) {

                // Any parse error discards the partial user info, which the check below turns into
                // failure.
                inoTagSubscriptionResult.userInfo = null;
                Log.e("INOREADER", "EXCEPTION3: " + e.getMessage());
                inoTagSubscriptionResult.success = false;
                e.printStackTrace();
            }
            catch(Exception e)
            {
                inoTagSubscriptionResult.userInfo = null;
                Log.e("INOREADER", "EXCEPTION4: " + e.getMessage());
                inoTagSubscriptionResult.success = false;
            }

            if(inoTagSubscriptionResult.userInfo == null){
                inoTagSubscriptionResult.success = false;
                return inoTagSubscriptionResult;
            }

            // The user id and info are saved before the remaining requests, so they persist even
            // if a later step fails.
            InoReaderApp.database.setParamValue("userId", inoTagSubscriptionResult.userInfo.userId);
            InoReaderApp.database.setUserInfo(inoTagSubscriptionResult.userInfo);

            // A non-empty unreadCountLimit is stored and becomes the app's max unread count; a
            // non-numeric value throws here, outside any catch.
            if(!inoTagSubscriptionResult.userInfo.unreadCountLimit.equals("")) {
                InoReaderApp.saveUnreadCountLimit(InoReaderApp.appContext, Integer.parseInt(inoTagSubscriptionResult.userInfo.unreadCountLimit));
                InoReaderApp.max_unread_count = Integer.parseInt(inoTagSubscriptionResult.userInfo.unreadCountLimit);
            }

            url = InoReaderApp.apiBaseUrl + "tag/list?ino=reader&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";

            json = null;
            try {
                json = jParser.getJSONFromUrl(url, null);

                if (json == null) {
                    inoTagSubscriptionResult.success = false;
                    return inoTagSubscriptionResult;
                }

                JSONArray jsonArr = null;

                // A missing "tags" array throws, which the catch turns into failure.
                jsonArr = json.getJSONArray("tags");

                for (int i = 0; i < jsonArr.length(); i++) {

                    JSONObject rowObj = jsonArr.getJSONObject(i);
                    InoTagSubscription inoTagSubscription = new InoTagSubscription();

                    // Rows with an id that does not contain "/label/" are skipped; a row without
                    // any id skips this block and is still added with default fields.
                    if (!rowObj.isNull(TAG_ID)) {
                        String tag_id = rowObj.getString(TAG_ID);
                        if(tag_id.contains("/label/")){
                            inoTagSubscription.id = rowObj.getString(TAG_ID);
                            inoTagSubscription.title = inoTagSubscription.id;
                            // The title is the text after the last "/label/" (7 characters long):
                            // "user/-/label/News" gives "News".
                            inoTagSubscription.title = inoTagSubscription.title.substring(inoTagSubscription.title.lastIndexOf("/label/") + 7);
                        }
                        else
                        {
                            continue;
                        }
                    }

                    if (!rowObj.isNull(TAG_SORTID)) {
                        inoTagSubscription.sortid = rowObj.getString(TAG_SORTID);
                    }

                    if (!rowObj.isNull(TAG_UNREAD_COUNT)) {
                        inoTagSubscription.unread_cnt = rowObj.getInt(TAG_UNREAD_COUNT);
                    }

                    if (!rowObj.isNull(TAG_UNSEEN_COUNT)) {
                        inoTagSubscription.unseen_cnt = rowObj.getInt(TAG_UNSEEN_COUNT);
                    }

                    if (!rowObj.isNull(TAG_TYPE)) {
                        inoTagSubscription.type = rowObj.getString(TAG_TYPE);
                    }

                    if (!rowObj.isNull("feedType")) {
                        inoTagSubscription.feedType = rowObj.getString("feedType");
                    }

                    if (!rowObj.isNull(TAG_FILTER_ID)) {
                        // The filter id is read as an integer and stored as its string form.
                        inoTagSubscription.filterId = String.valueOf(rowObj.getInt(TAG_FILTER_ID));
                    }

                    if (!rowObj.isNull(TAG_FILTER_STATE)) {
                        inoTagSubscription.filterState = rowObj.getInt(TAG_FILTER_STATE);
                    }

                    // For rows typed "tag" the title is passed through fix_tag_name.
                    if(inoTagSubscription.type.equals("tag")){
                        inoTagSubscription.title = JsonInoItem.fix_tag_name(inoTagSubscription.title);
                    }

                    inoTagSubscriptionResult.inoTagSubscriptions.add(inoTagSubscription);
                }
            } catch (JSONException e) {
                Log.e("INOREADER", "EXCEPTION5: " + e.getMessage());
                inoTagSubscriptionResult.success = false;
                e.printStackTrace();
            }
            catch (Exception e) {
                inoTagSubscriptionResult.success = false;
                Log.e("INOREADER", "EXCEPTION6: " + e.getMessage());
            }

            // A failed tag step stops here, before the subscription request.
            if (!inoTagSubscriptionResult.success) {
                return inoTagSubscriptionResult;
            }

            url = InoReaderApp.apiBaseUrl + "subscription/list?ino=reader&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";

            json = null;
            try {
                json = jParser.getJSONFromUrl(url, null);

                if (json == null) {
                    inoTagSubscriptionResult.success = false;
                    return inoTagSubscriptionResult;
                }

                JSONArray jsonArr = null;
                // Subscriptions are appended after the labels in the same list.
                jsonArr = json.getJSONArray("subscriptions");

                for (int i = 0; i < jsonArr.length(); i++) {

                    JSONObject rowObj = jsonArr.getJSONObject(i);
                    InoTagSubscription inoTagSubscription = new InoTagSubscription();

                    if (!rowObj.isNull(TAG_ID)) {
                        inoTagSubscription.id = rowObj.getString(TAG_ID);
                    }

                    if (!rowObj.isNull(TAG_SORTID)) {
                        inoTagSubscription.sortid = rowObj.getString(TAG_SORTID);
                    }

                    if (!rowObj.isNull(TAG_TITLE)) {
                        // Titles are HTML-unescaped, e.g. "A &amp; B" becomes "A & B".
                        inoTagSubscription.title = Html.fromHtml(rowObj.getString(TAG_TITLE)).toString();
                    }

                    if (!rowObj.isNull(TAG_FIRSTITEMMSEC)) {
                        // firstitemmsec arrives as a string and is parsed into a long; a
                        // non-numeric value fails the whole subscription step.
                        inoTagSubscription.firstitemmsec = Long.parseLong(rowObj.getString(TAG_FIRSTITEMMSEC));
                    }

                    // The same "url" key fills both url and xmlUrl.
                    if (!rowObj.isNull(TAG_XML_URL)) {
                        inoTagSubscription.url = rowObj.getString(TAG_XML_URL);
                    }

                    if (!rowObj.isNull(TAG_XML_URL)) {
                        inoTagSubscription.xmlUrl = rowObj.getString(TAG_XML_URL);
                    }

                    if (!rowObj.isNull(TAG_HTML_URL)) {
                        inoTagSubscription.htmlUrl = rowObj.getString(TAG_HTML_URL);
                    }

                    if (!rowObj.isNull(TAG_ICON_URL)) {
                        inoTagSubscription.iconUrl = rowObj.getString(TAG_ICON_URL);
                    }

                    // Categories
                    if (!rowObj.isNull(TAG_CATEGORIES)) {
                        // Each category becomes an InoCategory with its id and label when present.
                        JSONArray catArr = rowObj.getJSONArray(TAG_CATEGORIES);

                        for (int j = 0; j < catArr.length(); j++) {

                            InoCategory inoCategory = new InoCategory();
                            JSONObject catObj = catArr.getJSONObject(j);

                            if (!catObj.isNull(TAG_ID)) {
                                inoCategory.id = catObj.getString(TAG_ID);
                            }

                            if (!catObj.isNull(TAG_LABEL)) {
                                inoCategory.label = catObj.getString(TAG_LABEL);
                            }
                            inoTagSubscription.inoCategories.add(inoCategory);
                        }
                    }

                    if (!rowObj.isNull(TAG_UNREAD_COUNT)) {
                        inoTagSubscription.unread_cnt = rowObj.getInt(TAG_UNREAD_COUNT);
                    }

                    if (!rowObj.isNull(TAG_UNSEEN_COUNT)) {
                        inoTagSubscription.unseen_cnt = rowObj.getInt(TAG_UNSEEN_COUNT);
                    }

                    if (!rowObj.isNull(TAG_FEED_TYPE)) {
                        inoTagSubscription.feedType = rowObj.getString(TAG_FEED_TYPE);
                    }

                    if(inoTagSubscription.type.equals("tag")){
                        inoTagSubscription.title = JsonInoItem.fix_tag_name(inoTagSubscription.title);
                    }

                    inoTagSubscriptionResult.inoTagSubscriptions.add(inoTagSubscription);
                }
            } catch (JSONException e) {
                Log.e("INOREADER", "EXCEPTION7: " + e.getMessage());
                inoTagSubscriptionResult.success = false;
                e.printStackTrace();
            }
            catch (Exception e) {
                Log.e("INOREADER", "EXCEPTION8: " + e.getMessage());
                inoTagSubscriptionResult.success = false;
            }

            // A failed subscription step stops here, before the preference request.
            if (!inoTagSubscriptionResult.success) {
                return inoTagSubscriptionResult;
            }

            url = InoReaderApp.apiBaseUrl + "preference/stream/list?ino=reader&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";

            json = null;
            try {
                json = jParser.getJSONFromUrl(url, null);

                if (json == null) {
                    inoTagSubscriptionResult.success = false;
                    return inoTagSubscriptionResult;
                }

                // streamprefs maps stream ids to lists of {id, value} objects; a missing object
                // throws and fails this step.
                JSONObject rowStreamprefs = json.getJSONObject("streamprefs");

                JSONArray prefNames = rowStreamprefs.names();
                for (int i = 0; prefNames != null && i < prefNames.length(); i++) {

                    String id = (String) prefNames.get(i);
                    JSONArray valuesArray = rowStreamprefs.getJSONArray(id);

                    // For every stream except the root, the value of the last entry whose id
                    // contains "subscription-ordering" becomes the preference of the first list
                    // item with the same id; ids with no match are ignored.
                    if(!id.endsWith("state/com.google/root")){

                        String value = "";

                        for (int j = 0; j < valuesArray.length(); j++) {

                            JSONObject rowObj = valuesArray.getJSONObject(j);

                            if (!rowObj.isNull(TAG_ID)) {
                                if(rowObj.getString(TAG_ID).contains("subscription-ordering")){
                                    if (!rowObj.isNull(TAG_V)) {
                                        value = rowObj.getString(TAG_V);
                                    }
                                }
                            }
                        }

                        for (int j = 0; j < inoTagSubscriptionResult.inoTagSubscriptions.size(); j++) {
                            if (id.equals(inoTagSubscriptionResult.inoTagSubscriptions.get(j).id)) {
                                inoTagSubscriptionResult.inoTagSubscriptions.get(j).preference = value;
                                break;
                            }
                        }
                    }
                    else
                    {
                        // The root stream's ordering value goes to root_preference, which
                        // GetInoItemsTask stores in memory and in the database.
                        for (int j = 0; j < valuesArray.length(); j++) {

                            JSONObject rowObj = valuesArray.getJSONObject(j);

                            if (!rowObj.isNull(TAG_ID)) {
                                if(rowObj.getString(TAG_ID).contains("subscription-ordering")){
                                    if (!rowObj.isNull(TAG_V)) {
                                        inoTagSubscriptionResult.root_preference = rowObj.getString(TAG_V);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("INOREADER", "EXCEPTION9: " + e.getMessage());
                inoTagSubscriptionResult.success = false;
                e.printStackTrace();
            }
            catch (Exception e) {
                // Both catches mark failure; the result is returned as it stands either way.
                Log.e("INOREADER", "EXCEPTION10 " + e.getMessage());
                inoTagSubscriptionResult.success = false;
                return inoTagSubscriptionResult;
            }

            return inoTagSubscriptionResult;
        }
    }

    /**
     * Parses one stream-contents page into articles, reading each field only when present and not
     * null. Besides the returned list it writes the response's continuation token into the shared
     * dataManager, which AddPopFeeds sends with the next request.
     */
    static class JsonInoArticles {

        int id;
        private final String TAG_articleType = "articleType";
        private final String TAG_authorHandle = "authorHandle";
        private final String TAG_authorPicture = "authorPicture";
        private final String TAG_authorLink = "authorLink";
        private final String TAG_score = "score";
        private final String TAG_scoreIcon = "scoreIcon";
        private final String TAG_id = "id";
        private final String TAG_title = "title";
        private final String TAG_published = "published";
        private final String TAG_enhancedLayout = "enhancedLayout";
        private final String TAG_mobilizable = "mobilizable";
        private final String TAG_updated = "updated";
        private final String TAG_crawlTimeMsec = "crawlTimeMsec";
        private final String TAG_timestampUsec = "timestampUsec";
        private final String TAG_author = "author";
        private final String TAG_continuation = "continuation";
        private final String TAG_canonical = "canonical";
        private final String TAG_canonical_href = "href";
        private final String TAG_summary = "summary";
        private final String TAG_summary_direction = "direction";
        private final String TAG_summary_content = "content";
        private final String TAG_origin = "origin";
        private final String TAG_origin_streamId = "streamId";
        private final String TAG_origin_title = "title";
        private final String TAG_origin_htmlUrl = "htmlUrl";
        private final String TAG_href = "href";
        private final String TAG_type = "type";
        private final String TAG_length = "length";
        private final String TAG_categories = "categories";
        private final String TAG_enclosure = "enclosure";
        private final String TAG_detected_languages = "detected_languages";


        public InoFeedArticleResult GetInoArticles(String Url, List<NameValuePair> pairs) {

            InoFeedArticleResult inoArticleResult = new InoFeedArticleResult();
            String url = "";
            inoArticleResult.success = true;
            url = Url;
            NetRequests jParser = null;
            JSONObject json = null;

            try {
                jParser = new NetRequests();
                // The pairs passed in go to getJSONFromUrl with the URL.
                json = jParser.getJSONFromUrl(url, pairs);

                if(json == null)
                {
                    inoArticleResult.success = false;
                    return inoArticleResult;
                }

                // When the response carries no continuation, the stored token is left as it was.
                if (!json.isNull(TAG_continuation))  {

                    InoReaderApp.dataManager.continuation = json.getString(TAG_continuation);
                }

                JSONArray jsonArr = null;
                // A missing or null "items" value throws here; the JSONException handler below
                // treats the {"items":null} case as an empty success.
                jsonArr = json.getJSONArray("items");

                for (int i = 0; i < jsonArr.length(); i++) {

                    JSONObject rowObj = jsonArr.getJSONObject(i);
                    InoFeedArticle inoFeedArticle = new InoFeedArticle();

                    if (!rowObj.isNull(TAG_id)) {
                        // The numeric id is the text after the first 32 characters, read as
                        // hexadecimal: a tail of "000000001a2b" gives 0x1a2b, which is 6699.
                        inoFeedArticle.id = Long.parseLong(rowObj.getString(TAG_id).substring(32), 16);
                    }

                    if (!rowObj.isNull(TAG_title)) {
                        // Titles are HTML-unescaped, so "Q&amp;A" becomes "Q&A".
                        inoFeedArticle.title = Html.fromHtml(rowObj.getString(TAG_title)).toString();
                    }

                    if (!rowObj.isNull(TAG_published)) {
                        // Numeric fields arrive as strings and are parsed; a non-numeric value
                        // throws and ends parsing of the page.
                        inoFeedArticle.published = Integer.parseInt(rowObj.getString(TAG_published));
                    }

                    if (!rowObj.isNull(TAG_enhancedLayout)) {
                        inoFeedArticle.enhancedLayout = Boolean.parseBoolean(rowObj.getString(TAG_enhancedLayout));
                    }

                    if (!rowObj.isNull(TAG_mobilizable)) {
                        inoFeedArticle.mobilizable = Boolean.parseBoolean(rowObj.getString(TAG_mobilizable));
                    }

                    if (!rowObj.isNull(TAG_updated)) {
                        inoFeedArticle.updated = Integer.parseInt(rowObj.getString(TAG_updated));
                    }

                    if (!rowObj.isNull(TAG_crawlTimeMsec)) {
                        inoFeedArticle.crawlTimeMsec = Long.parseLong(rowObj.getString(TAG_crawlTimeMsec));
                    }

                    if (!rowObj.isNull(TAG_timestampUsec)) {
                        inoFeedArticle.timestampUsec = Long.parseLong(rowObj.getString(TAG_timestampUsec));
                    }

                    if (!rowObj.isNull(TAG_author)) {
                        inoFeedArticle.author = Html.fromHtml(rowObj.getString(TAG_author)).toString();
                    }

                    if (!rowObj.isNull(TAG_articleType)) {
                        inoFeedArticle.articleType = rowObj.getString(TAG_articleType);
                    }

                    if (!rowObj.isNull(TAG_authorHandle)) {
                        inoFeedArticle.authorHandle = Html.fromHtml(rowObj.getString(TAG_authorHandle)).toString();
                    }

                    if (!rowObj.isNull(TAG_authorPicture)) {
                        String pictureUrl = rowObj.getString(TAG_authorPicture);
                        // Author pictures go through an image proxy chosen by the logged-in user's
                        // imageProxyMethod: 1 builds an imgvault fetch URL with the encoded source
                        // and width, 2 uses encodeImageUrl, and 3 or any other case, including
                        // anonymous users, uses encodeImageUrlCamo.
                        if (InoReaderApp.dataManager.isLogged() && (InoReaderApp.dataManager.userInfo != null) && (InoReaderApp.dataManager.userInfo.imageProxyMethod == 1)) {
                            pictureUrl = "https://www.feedhost.example/imgvault/fetch/" + URLEncoder.encode(pictureUrl) + "?w=" + Constants.BLOGGER_IMAGE_SIZE;
                        } else if (InoReaderApp.dataManager.isLogged() && (InoReaderApp.dataManager.userInfo != null) && (InoReaderApp.dataManager.userInfo.imageProxyMethod == 2)) {
                            pictureUrl = DataManager.encodeImageUrl(pictureUrl, Constants.BLOGGER_IMAGE_SIZE);
                        } else if (InoReaderApp.dataManager.isLogged() && (InoReaderApp.dataManager.userInfo != null) && (InoReaderApp.dataManager.userInfo.imageProxyMethod == 3)) {
                            pictureUrl = DataManager.encodeImageUrlCamo(pictureUrl, Constants.BLOGGER_IMAGE_SIZE);
                        }
                        else
                        {
                            pictureUrl = DataManager.encodeImageUrlCamo(pictureUrl, Constants.BLOGGER_IMAGE_SIZE);
                        }
                       inoFeedArticle.authorPicture = pictureUrl;
                    }

                    if (!rowObj.isNull(TAG_authorLink)) {
                        inoFeedArticle.authorLink = rowObj.getString(TAG_authorLink);
                    }

                    if (!rowObj.isNull(TAG_score)) {
                        inoFeedArticle.score = Integer.parseInt(rowObj.getString(TAG_score));
                    }

                    if (!rowObj.isNull(TAG_scoreIcon)) {
                        inoFeedArticle.scoreIcon = rowObj.getString(TAG_scoreIcon);
                    }

                    // Categories
                    if (!rowObj.isNull(TAG_categories)) {
                        // Category strings set flags by suffix, so any user's
                        // ".../state/com.google/read" marks the article read.
                        JSONArray catArr = rowObj.getJSONArray(TAG_categories);

                        for (int j = 0; j < catArr.length(); j++) {

                            if(catArr.get(j).toString().endsWith("state/com.google/read")){
                                inoFeedArticle.category_readed = 1;
                            }

                            if(catArr.get(j).toString().endsWith("state/com.google/starred")){
                                inoFeedArticle.category_fav = 1;
                            }

                            if(catArr.get(j).toString().endsWith("state/com.google/like")){
                                inoFeedArticle.category_liked = 1;
                            }

                            if(catArr.get(j).toString().endsWith("state/com.google/broadcast")){
                                inoFeedArticle.category_broadcasted = 1;
                            }

                            // Any category containing "/label/" becomes a label whose name is the
                            // part after the last "/": "user/1005/label/Tech" gives "Tech".
                            if(catArr.get(j).toString().contains("/label/")){
                                InoCategory inoCategory = new InoCategory();
                                inoCategory.id = catArr.get(j).toString();
                                inoCategory.label = inoCategory.id.substring(inoCategory.id.lastIndexOf("/")+1);
                                inoFeedArticle.inoCategories.add(inoCategory);
                            }
                         }
                    }

                    if (!rowObj.isNull(TAG_canonical)) {
                        try {
                            // Only the first canonical entry's href is used; a missing or
                            // malformed array leaves canonical at its default.
                            inoFeedArticle.canonical = rowObj.getJSONArray(TAG_canonical).getJSONObject(0).getString(TAG_canonical_href);
                        }
                        catch (Exception ignored){}
                    }

                    if (!rowObj.isNull(TAG_summary)) {
                        // Body content and text direction come from the summary object.
                        JSONObject summaryObj = rowObj.getJSONObject(TAG_summary);

                        if (!summaryObj.isNull(TAG_summary_content)) {
                            inoFeedArticle.content = summaryObj.getString(TAG_summary_content);
                        }

                        if (!summaryObj.isNull(TAG_summary_direction)) {
                            inoFeedArticle.direction = summaryObj.getString(TAG_summary_direction);
                        }
                    }

                    if (!rowObj.isNull(TAG_origin)) {
                        // The origin fields name the feed the article came from; origin_title is
                        // what SetIconStates shows as the screen title.
                        JSONObject originObj = rowObj.getJSONObject(TAG_origin);

                        if (!originObj.isNull(TAG_origin_streamId)) {
                            inoFeedArticle.origin_id = originObj.getString(TAG_origin_streamId);
                        }

                        if (!originObj.isNull(TAG_origin_title)) {
                            inoFeedArticle.origin_title = Html.fromHtml(originObj.getString(TAG_origin_title)).toString();
                        }

                        if (!originObj.isNull(TAG_origin_htmlUrl)) {
                            inoFeedArticle.origin_htmlUrl = originObj.getString(TAG_origin_htmlUrl);
                        }
                    }

                    // Enclosures
                    if (!rowObj.isNull(TAG_enclosure)) {
                        // Each enclosure keeps its href, MIME type and length, the length as a
                        // string.
                        JSONArray enclosureArr = rowObj.getJSONArray(TAG_enclosure);

                        for (int j = 0; j < enclosureArr.length(); j++) {

                            JSONObject enclosureObj = enclosureArr.getJSONObject(j);
                            InoEnclosure inoEnclosure = new InoEnclosure();

                            if (!enclosureObj.isNull(TAG_href)) {
                                // Enclosure hrefs are HTML-unescaped, so "&amp;" becomes "&".
                                inoEnclosure.href = Html.fromHtml(enclosureObj.getString(TAG_href)).toString();
                            }

                            if (!enclosureObj.isNull(TAG_type)) {
                                inoEnclosure.type = enclosureObj.getString(TAG_type);
                            }

                            if (!enclosureObj.isNull(TAG_length)) {
                                inoEnclosure.length = enclosureObj.getString(TAG_length);
                            }

                            inoFeedArticle.enclosure.add(inoEnclosure);
                        }
                    }

                    // Detected Languages
                    if (!rowObj.isNull(TAG_detected_languages)) {
                        // Detected languages are added in order, skipping null entries.
                        JSONArray detectedLanguagesArr = rowObj.getJSONArray(TAG_detected_languages);

                        for (int j = 0; j < detectedLanguagesArr.length(); j++) {

                            String detectedLanguage = detectedLanguagesArr.getString(j);
                            if(detectedLanguage != null){
                                inoFeedArticle.detectedLanguages.add(detectedLanguage);
                            }
                        }
                    }

                    // Each article is added as soon as it is parsed, so when a later row throws,
                    // the articles before it stay in the result.
                    inoArticleResult.inoFeedArticles.add(inoFeedArticle);
                }
            }
            catch (JSONException e) {
                Log.e("INOREADER", "EXCEPTION: " + e.getMessage());
                inoArticleResult.success = false;
                e.printStackTrace();

                // An empty stream comes back as {"items":null}
                if(json != null){
                    // The comparison is on the whole serialised object, so a response with any
                    // other key next to a null "items" stays a failure.
                    if(json.toString().equals("{\"items\":null}")) {
                        inoArticleResult.success = true;
                    }
                }
            }
            catch(Exception e)
            {
                // Other exceptions, such as a non-numeric field, mark failure; articles already
                // added remain in the list, and PopFeedsAdd appends them regardless of success.
                Log.e("INOREADER", "EXCEPTION: " + e.getMessage());
                inoArticleResult.success = false;
            }

            return inoArticleResult;
        }
    }


}
