/*
 * Shows the articles of one feed or stream in a pull-to-refresh list, with an optional header for
 * the feed, and opens a full-screen options dialog for sort order, filter, view type, grouping,
 * notifications and stream settings. onCreateView copies the stream id, title and URL from its
 * arguments into InoReaderApp.appState, builds articlesUrl and binds an ArticlesAdapter to
 * appState.articleList. getArticles adds paging, sort and filter parameters to that URL and starts
 * an InoTask. The rest of the app shares appState: selectedIndex and readPosition restore the
 * scroll place in onResume, streamContinuation drives paging, and isFullContent stops a second
 * load from starting while one runs.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.ConnectedUser;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.swipetoloadlayout.layouts.SwipeLoadMoreFooterView;
import com.obroto.inoreader.swipetoloadlayout.layouts.SwipeRefreshHeaderView;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Vector;

/**
 * Listener objects built here (MultiAdapter, ScrollListener, ItemClickDispatcher,
 * ClickListenerDispatcher, FeedOptionClickListener and others) are passed this instance, so they
 * may depend on its public fields and methods. Take care when renaming or narrowing those members.
 */
public class ArticlesFragment2 extends Fragment implements ArticleListListener {

    /**
     * Wraps the list, which is its swipe_target child, and gives it pull-to-refresh. onCreateView
     * turns load-more off, and addLoadingItem reads this layout's status before it adds a
     * placeholder.
     */
    public SwipeToLoadLayout swipeLayout;
    /**
     * These fields are static, so every instance shares one list, adapter, URL and task. onDestroyView() on
     * any instance nulls the list and adapter for all.
     */
    public static ListView listView;
    public static ArticlesAdapter articlesAdapter;
    public static String articlesUrl;
    /**
     * The subscription from the arguments, or null when none was passed. When set, it decides
     * whether the subscribe button shows and is the default source for the list header.
     */
    public CategoriesChild currentFeed;
    /**
     * applyFilter resets this to false before a fresh load. It is static, so every instance sees
     * the same value.
     */
    public static boolean reloadPending = false;


    /**
     * The task that getArticles started most recently. Each new load replaces it, and nothing in
     * this class cancels the old one.
     */
    public static InoTask articlesLoadTask;
    /**
     * The host activity, cached in onCreateView. The options dialog is built on it, and it
     * supplies the display density for the dialog's text spans.
     */
    public AppCompatActivity activity;
    public final int[] holder = {0};
    public RelativeLayout loadArticlesView;



    /**
     * Empty until onCreateView fills it with the reader and skip_auth flags.
     */
    public String urlSuffix = "";
    /**
     * onCreateView shows or hides it and sends its clicks to a ClickListenerDispatcher with code
     * 3.
     */
    public Button subscribeButton = null;

    /**
     * The steps run in a fixed order. First appState and articlesUrl are set from the arguments
     * (item_id, item_title, item_url and an optional subscription). Then the header is added
     * before setAdapter, which older Android versions require. The adapter's columnCount is set
     * before the adapter is attached to the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
        Logger2.g("INOREADER", "ArtPop onCreateView");
        View rootView = inflater.inflate(com.obroto.inoreader.R.layout.art_popular, container, false);
        // Setting a click listener, even null, makes the root clickable. Taps on empty areas then
        // stop here instead of reaching views underneath.
        rootView.setOnClickListener(null);
        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        activity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);
        // Tells the activity to rebuild its options menu, so onCreateOptionsMenu below runs for
        // this fragment.
        getActivity().invalidateOptionsMenu();
        urlSuffix = "&ino=reader&skip_auth=1";

        // The bundle's item_title goes into currentStreamTitle and item_url into
        // currentStreamUrl. The next lines read these fields as assigned here.
        InoReaderApp.appState.currentArticleId = getArguments().getString("item_id");
        InoReaderApp.appState.currentStreamTitle = getArguments().getString("item_title");
        InoReaderApp.appState.currentStreamUrl = getArguments().getString("item_url");
        currentFeed = (CategoriesChild) getArguments().getSerializable("subscription");
        // The stream URL is percent-encoded into one path segment, so its own slashes and query
        // characters become escapes; for example, "/" becomes "%2F".
        articlesUrl = InoReaderApp.apiBaseUrl + "stream/contents/feed/" + URLEncoder.encode(InoReaderApp.appState.currentStreamUrl);
        // Cleared so that the first getArticles call on this screen is not blocked by a flag left
        // over from an earlier load.
        InoReaderApp.appState.isFullContent = false;
        com.obroto.inoreader.DataManager.popularListEnd = false;
        subscribeButton = rootView.findViewById(com.obroto.inoreader.R.id.buttonSubscribe);
        GradientDrawable shape =  new GradientDrawable();
        shape.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], shape, 5));
        subscribeButton.setBackground(shape);
        subscribeButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
        // With a subscription, the button shows only when the feed is not yet subscribed. Without
        // one, it shows only to users who are not logged in.
        if (currentFeed != null) {
            subscribeButton.setVisibility(currentFeed.subscribedForFeed ? View.GONE : View.VISIBLE);
        } else {
            subscribeButton.setVisibility(InoReaderApp.appState.isLoggedIn() ? View.GONE : View.VISIBLE);
        }

        swipeLayout = rootView.findViewById(com.obroto.inoreader.R.id.content_list);
        swipeLayout.setRefreshEnabled(true);
        // The refresh listener is a MultiAdapter with code 6 that holds this fragment. The
        // load-more listener set below is a separate instance with the same code.
        swipeLayout.setOnRefreshListener(new MultiAdapter(6, this));
        ((SwipeRefreshHeaderView) swipeLayout.headerView).releaseLabel = getString(com.obroto.inoreader.R.string.pull_to_refresh_release_label);
        ((SwipeRefreshHeaderView) swipeLayout.headerView).pullLabel = getString(com.obroto.inoreader.R.string.pull_to_refresh_pull_label);
        ((SwipeRefreshHeaderView) swipeLayout.headerView).refreshingLabel = getString(com.obroto.inoreader.R.string.pull_to_refresh_refreshing_label);
        ((SwipeRefreshHeaderView) swipeLayout.headerView).completeLabel = "";
        // Load-more swipes are off, so the footer never triggers paging. Its three hint texts are
        // blanked below.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnLoadMoreListener(new MultiAdapter(6, this));

        ((SwipeLoadMoreFooterView) swipeLayout.footerView).pullHint = "";
        ((SwipeLoadMoreFooterView) swipeLayout.footerView).swipeHint = "";
        ((SwipeLoadMoreFooterView) swipeLayout.footerView).loadingHint = "";

        // Writes the static listView, replacing whatever list another instance stored there.
        listView = rootView.findViewById(com.obroto.inoreader.R.id.swipe_target);
        listView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setScrollbarThumb(listView, ThemeColors.mutedColors[ThemeColors.currentTheme]);

        // The density is rounded before it is multiplied. At density 2.625 the padding is
        // round(2.625)=3 times 72, which is 216 px, not 189.
        int bottomPadding = Math.round(getResources().getDisplayMetrics().density) * 72;
        listView.setPadding( 0, 0, 0, bottomPadding );
        // With clipping off, rows can scroll into the bottom padding. The padding becomes scroll
        // space below the last row instead of a strip that cuts rows off.
        listView.setClipToPadding(false);
        // The header uses currentFeed unless previousIndex is a valid index into searchList. In
        // that case it uses that entry, cast to CategoriesChild. An index of -1, or one past the
        // end, keeps currentFeed.
        CategoriesChild temporaryFeed = currentFeed;
        if (InoReaderApp.appState.previousIndex >= 0 && InoReaderApp.appState.previousIndex < InoReaderApp.appState.searchList.size()) {
            temporaryFeed = (CategoriesChild) InoReaderApp.appState.searchList.get(InoReaderApp.appState.previousIndex);
        }
        // With no source at all, no header is added, and list positions start with the first
        // article.
        if (temporaryFeed != null) {
            View header = inflater.inflate(com.obroto.inoreader.R.layout.header_articles, null);
            GradientDrawable headerImage = new GradientDrawable();
            headerImage.setColor(Color.TRANSPARENT);
            // A transparent fill with a 61 dp radius and a 3 dp stroke draws only a rounded
            // outline around the feed image.
            headerImage.setCornerRadius(AppUtils2.dpToPx(61));
            headerImage.setStroke(AppUtils2.dpToPx( 3), ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            LinearLayout frameLayout = header.findViewById(com.obroto.inoreader.R.id.pop_frame);
            frameLayout.setBackground(headerImage);
            ImageView imageView = header.findViewById(com.obroto.inoreader.R.id.pop_img);
            Map<ImageView, String> imageViews = (Map<ImageView, String>) InoReaderApp.appState.imageLoader.viewUrls;
            BitmapCache cache = (BitmapCache) InoReaderApp.appState.imageLoader.bitmapCache;
            // The image is picked in this order: bigImageUrl, then imageUrl, then iconUrl. iconUrl
            // is used even when it is blank.
            if (!ArticleTextUtils.isBlank(temporaryFeed.bigImageUrl)) {
                // The view is put in the loader's viewUrls map under the chosen URL before the
                // cache lookup. The map holds this pairing whether or not the bitmap is already
                // cached.
                imageViews.put(imageView, temporaryFeed.bigImageUrl);
                Bitmap bitmap = cache.get(temporaryFeed.bigImageUrl);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    // On a cache miss this method only asks the loader to fetch the URL. The
                    // ImageView is not set here.
                    InoReaderApp.appState.imageLoader.loadImageAsync(temporaryFeed.bigImageUrl);
                }
            } else if (!ArticleTextUtils.isBlank(temporaryFeed.imageUrl)) {
                imageViews.put(imageView, temporaryFeed.imageUrl);
                Bitmap bitmap = cache.get(temporaryFeed.imageUrl);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    InoReaderApp.appState.imageLoader.loadImageAsync(temporaryFeed.imageUrl);
                }
            } else {
                imageViews.put(imageView, temporaryFeed.iconUrl);
                Bitmap bitmap = cache.get(temporaryFeed.iconUrl);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    InoReaderApp.appState.imageLoader.loadImageAsync(temporaryFeed.iconUrl);
                }
            }

            TextView textView = header.findViewById(com.obroto.inoreader.R.id.txt_title);
            textView.setText(temporaryFeed.title);
            TextView textView1 = header.findViewById(com.obroto.inoreader.R.id.txt_title);
            textView1 = (TextView) ViewUtils2.setTextColorAndFindChildView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme],
                    textView1, header, com.obroto.inoreader.R.id.txt_subtitle);
            // The subtitle is hidden when the description is empty and shown otherwise.
            textView1.setVisibility(temporaryFeed.description.length() > 0 ? View.VISIBLE : View.GONE);
            textView1.setText(temporaryFeed.description);
            textView1 = header.findViewById(com.obroto.inoreader.R.id.txt_subtitle);
            textView1 = (TextView) ViewUtils2.setTextColorAndFindChildView(ThemeColors.mutedColors[ThemeColors.currentTheme],
                    textView1, header, com.obroto.inoreader.R.id.txt_info);
            textView1 = (TextView) ViewUtils2.setTextColorAndFindChildView(ThemeColors.mutedColors[ThemeColors.currentTheme],
                    textView1, header, com.obroto.inoreader.R.id.txt_info);
            // Builds one line: "<subscribers> <subscribers label>", seven spaces, then "<articles>
            // <articles label>/<week label>". The whole line is then upper-cased.
            textView1.setText(new StringBuilder().append(AppUtils2.formatCount(temporaryFeed.subscribers)).append(" ")
                    .append(getString(com.obroto.inoreader.R.string.text_subscribers))
                    .append("       ")
                    .append(AppUtils2.formatCount(temporaryFeed.articlesPerWeek)).append(" ")
                    .append(getString(com.obroto.inoreader.R.string.text_articles))
                    .append("/").append(getString(com.obroto.inoreader.R.string.text_week)).toString()
                    .toUpperCase()
            );

            // The header takes list position 0. Positions that ListView gives to listeners count
            // it, so the first article sits at list position 1.
            listView.addHeaderView(header);
        }
        // The adapter wraps appState.articleList itself. Adding or removing the placeholder, or
        // clearing the list, shows up after notifyDataSetChanged.
        articlesAdapter = new ArticlesAdapter((AppCompatActivity) getActivity(), this, swipeLayout, InoReaderApp.appState.articleList);

        // Phones use 1 column in portrait and 2 in landscape. Tablets use 2 and 3. setOrientation
        // keeps the same mapping after a rotation.
        if (!InoReaderApp.isTablet) {
            articlesAdapter.columnCount = InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
        } else {
            articlesAdapter.columnCount = InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT ? 2 : 3;
        }

        listView.setAdapter(articlesAdapter);
        loadArticlesView = (RelativeLayout) rootView.findViewById(com.obroto.inoreader.R.id.ll_load_articles);
        // The numbers passed to these listener classes pick their behaviour. ScrollListener,
        // ItemClickDispatcher and ClickListenerDispatcher each also get this fragment.
        LayoutChangeListener listenerForArticle = new LayoutChangeListener(0);
        listView.addOnLayoutChangeListener(listenerForArticle);
        ScrollListener listener = new ScrollListener(0, this);
        listView.setOnScrollListener(listener);
        ItemClickDispatcher listenerForArticle2 = new ItemClickDispatcher(2, this);
        listView.setOnItemClickListener(listenerForArticle2);
        ClickListenerDispatcher listenerForArticle1 = new ClickListenerDispatcher(3, this);
        subscribeButton.setOnClickListener(listenerForArticle1);
        articlesAdapter.notifyDataSetChanged();
        // Only a selectedIndex inside articleList is restored. The AppTask is posted to the list's
        // queue, so it runs after onCreateView has returned.
        if (InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
            listView.post(new AppTask(2));
        }
        return rootView;
    }

    /**
     * The adapter and list are static, and the adapter holds the activity, this fragment and the
     * swipe layout. Clearing those links stops the static fields from keeping the destroyed views
     * reachable. groupedPositions is emptied before it is dropped. The null checks make a second
     * call do nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (articlesAdapter != null) {
            articlesAdapter.groupedPositions.clear();
            articlesAdapter.groupedPositions = null;
            articlesAdapter.activity = null;
            articlesAdapter.listener = null;
            articlesAdapter.swipeToLoadLayout = null;
            articlesAdapter = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_articles_view_type is handled here, and it returns true. Any other id
        // returns false, so the framework offers it to other handlers.
        switch (item.getItemId()) {
            case com.obroto.inoreader.R.id.action_articles_view_type: {
                Logger2.g("INOREADER", "ArticlesFragment action_articles_view_type");
                // The menu item is disabled and passed to a UiTask with code 4, which is posted to
                // the root view 500 ms later.
                item.setEnabled(false);
                getView().postDelayed(new UiTask(4, item), 500);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && getActivity() != null) {
                    getActivity().isInMultiWindowMode();
                }

                // The dialog uses a full-screen style with the background dimmed by half, slides
                // in from the right, and sits at the top-right corner.
                Dialog options_dg = new Dialog(activity, com.obroto.inoreader.R.style.full_screen_dialog);
                options_dg.getWindow().setDimAmount(0.5f);
                options_dg.getWindow().getAttributes().windowAnimations = com.obroto.inoreader.R.style.DialogAnimationFromRight;
                // requestWindowFeature has to come before setContentView, or the framework throws.
                options_dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                options_dg.setContentView(com.obroto.inoreader.R.layout.art_options);
                options_dg.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.RIGHT;
                final LinearLayout outer_ll = options_dg.findViewById(com.obroto.inoreader.R.id.art_menu_wrapper);
                // Taps on the outer wrapper go to a DialogButtonClickListener with code 2.
                outer_ll.setOnClickListener(new DialogButtonClickListener(options_dg, 2));
                final LinearLayout popup_menu_ll = options_dg.findViewById(com.obroto.inoreader.R.id.art_menu);
                popup_menu_ll.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The longer screen side is used whatever the orientation. On a 2340 x 1080
                // display, h is 2340 in both portrait and landscape, minus the status bar height.
                int h = dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels;
                popup_menu_ll.setMinimumHeight(h - InoReaderApp.getStatusBarHeight(getActivity()));

                final LinearLayout sort_ll = options_dg.findViewById(com.obroto.inoreader.R.id.sort_ll);
                final LinearLayout sort_title_ll = options_dg.findViewById(com.obroto.inoreader.R.id.title_sort_ll);
                final LinearLayout sort_separator = options_dg.findViewById(com.obroto.inoreader.R.id.separator_sort);
                final LinearLayout filter_ll = options_dg.findViewById(com.obroto.inoreader.R.id.filter_ll);
                final LinearLayout filter_title_ll = options_dg.findViewById(com.obroto.inoreader.R.id.title_filter_ll);
                final LinearLayout filter_separator = options_dg.findViewById(com.obroto.inoreader.R.id.separator_filter);
                final LinearLayout view_title_ll = options_dg.findViewById(com.obroto.inoreader.R.id.title_view_ll);
                final LinearLayout list_button_ll = options_dg.findViewById(com.obroto.inoreader.R.id.list_button);
                final LinearLayout magazine_button_ll = options_dg.findViewById(com.obroto.inoreader.R.id.magazine_button);
                final LinearLayout card_button_ll = options_dg.findViewById(com.obroto.inoreader.R.id.card_button);
                final LinearLayout view_separator = options_dg.findViewById(com.obroto.inoreader.R.id.separator_view);
                final LinearLayout group_by_ll= options_dg.findViewById(com.obroto.inoreader.R.id.group_by_ll);
                final LinearLayout group_by_title_ll = options_dg.findViewById(com.obroto.inoreader.R.id.title_group_by_ll);
                final LinearLayout group_by_separator = options_dg.findViewById(com.obroto.inoreader.R.id.separator_group_by);
                final LinearLayout service_ll = options_dg.findViewById(com.obroto.inoreader.R.id.notifications);
                final LinearLayout service_title_ll = options_dg.findViewById(com.obroto.inoreader.R.id.title_notifications_ll);
                final LinearLayout broadcasts_ll = options_dg.findViewById(com.obroto.inoreader.R.id.notification_broadcasts);
                final LinearLayout comments_ll = options_dg.findViewById(com.obroto.inoreader.R.id.notification_comments);
                final LinearLayout service_separator = options_dg.findViewById(com.obroto.inoreader.R.id.separator_notifications);
                final LinearLayout settings_ll = options_dg.findViewById(com.obroto.inoreader.R.id.item_settings);
                // For a channel stream the settings row is hidden, and it is shown again only for
                // a connected user whose channel the account is subscribed to, and only when the
                // host is MainActivity.
                if (InoReaderApp.appState.currentArticleId.startsWith("user/" + "-" + "/channel/")) {
                    settings_ll.setVisibility(View.GONE);
                    if (getActivity() instanceof MainActivity) {
                        for (ConnectedUser user: InoReaderApp.appState.account.connectedUsers) {
                            // The prefix "user/-/channel/" has 15 characters, so substring(15) is
                            // the user id part. It is compared with each connected user's id as
                            // text.
                            if (InoReaderApp.appState.currentArticleId.substring(15).equals("" + user.userId)) {
                                if (user.isSubscribedTo) {
                                    settings_ll.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                // Streams ending in the saved-web-pages or starred state have no filter section.
                if (InoReaderApp.appState.currentArticleId.endsWith("state/com.google/saved-web-pages")
                        || InoReaderApp.appState.currentArticleId.endsWith("state/com.google/starred")) {
                    filter_ll.setVisibility(View.GONE);
                } else {
                    filter_ll.setVisibility(View.VISIBLE);
                }

                final TextView sort_txt = options_dg.findViewById(com.obroto.inoreader.R.id.label_sort);
                final TextView filter_txt = options_dg.findViewById(com.obroto.inoreader.R.id.label_filter);
                final TextView view_txt = options_dg.findViewById(com.obroto.inoreader.R.id.label_view);
                final TextView group_by_txt = options_dg.findViewById(com.obroto.inoreader.R.id.label_group_by);
                final TextView service_txt = options_dg.findViewById(com.obroto.inoreader.R.id.label_notifications);

                final JellyToggleButton broadcasts_cb = options_dg.findViewById(com.obroto.inoreader.R.id.notification_broadcasts_cb);
                final JellyToggleButton comments_cb = options_dg.findViewById(com.obroto.inoreader.R.id.notification_comments_cb);
                // Each section title row gets the surface color, its label gets the surface text
                // color, and its separator gets the scrim color.
                sort_title_ll.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                sort_txt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                sort_txt.setText(getResources().getString(com.obroto.inoreader.R.string.context_menu_label_sort));
                sort_separator.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                filter_title_ll.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                filter_txt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                filter_txt.setText(getResources().getString(com.obroto.inoreader.R.string.context_menu_label_filter));
                filter_separator.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                view_title_ll.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                view_txt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                view_txt.setText(getResources().getString(com.obroto.inoreader.R.string.context_menu_label_view));
                view_separator.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                group_by_title_ll.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                group_by_txt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                group_by_txt.setText(getResources().getString(com.obroto.inoreader.R.string.text_group));
                group_by_separator.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                service_title_ll.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                service_txt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                service_txt.setText(getResources().getString(com.obroto.inoreader.R.string.settings_notifications_1));
                TextView latest_txt = (TextView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme], service_separator, options_dg, com.obroto.inoreader.R.id.latest_txt);
                TextView oldest_txt = options_dg.findViewById(com.obroto.inoreader.R.id.oldest_txt);
                TextView magic_txt = options_dg.findViewById(com.obroto.inoreader.R.id.magic_txt);
                latest_txt.setText(getResources().getString(com.obroto.inoreader.R.string.item_newest_first));
                oldest_txt.setText(getResources().getString(com.obroto.inoreader.R.string.item_oldest_first));
                // Pro accounts see a plain magic label with its icon hidden. Other accounts see
                // the label with a " PRO" suffix and a link-colored icon.
                if (InoReaderApp.appState.isProAccount()) {
                    magic_txt.setText(getResources().getString(com.obroto.inoreader.R.string.item_magic));
                    // The surface color is kept when magic sort (order 2) is selected, because
                    // that chip then sits on the link-colored background. Otherwise the muted
                    // color is used.
                    int color = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                    if (InoReaderApp.settings.articlesSortOrder != 2) {
                        color = ThemeColors.mutedColors[ThemeColors.currentTheme];
                    }
                    ((ImageView) ViewUtils2.setTextColorAndFindDialogView(color, magic_txt,
                            options_dg, com.obroto.inoreader.R.id.magic_ico)).setVisibility(View.GONE);
                } else {
                    String text = getResources().getString(com.obroto.inoreader.R.string.item_magic);
                    // Style 0 is normal weight, and the size is in pixels: at density 3, 14 times
                    // 3 gives 42 px.
                    TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan("sans-serif-medium", 0,
                            (int) (14 * activity.getResources().getDisplayMetrics().density),
                            null, null);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                    spannableStringBuilder.setSpan(textAppearanceSpan, 0, text.length(), 0);
                    ForegroundColorSpan fcs;
                    if (InoReaderApp.settings.articlesSortOrder == 2) {
                        fcs = new ForegroundColorSpan(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                    } else {
                        fcs = new ForegroundColorSpan(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                    }
                    spannableStringBuilder.setSpan(fcs, 0, text.length(), 0);
                    // The suffix " PRO" is 4 characters, so spans from 0 to 4 cover all of it.
                    // Style 1 is bold, and at density 3 the size is 39 px.
                    SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(" PRO");
                    textAppearanceSpan = new TextAppearanceSpan("sans-serif", 1,
                            (int) (13 * activity.getResources().getDisplayMetrics().density),
                            null, null);
                    spannableStringBuilder1.setSpan(textAppearanceSpan, 0, 4, 0);
                    ForegroundColorSpan fcs1 = new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme]);
                    spannableStringBuilder1.setSpan(fcs1, 0, 4, 0);
                    spannableStringBuilder.append(spannableStringBuilder1);
                    magic_txt.setText(spannableStringBuilder);

                    ((ImageView) options_dg.findViewById(com.obroto.inoreader.R.id.magic_ico)).setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme]);
                }

                // The selected chip gets surface-colored text on a link-colored background, and
                // the others get muted text on hint backgrounds. Sort order 1 selects oldest, 2
                // selects magic, and any other value selects latest.
                switch (InoReaderApp.settings.articlesSortOrder) {
                    case 1: {
                        latest_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        oldest_txt.setTextColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        ThemeColors.setRoundedBackground(latest_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(oldest_txt, ThemeColors.linkColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(magic_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        break;
                    } case 2: {
                        latest_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        oldest_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        ThemeColors.setRoundedBackground(latest_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(oldest_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(magic_txt, ThemeColors.linkColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        break;
                    } default: {
                        latest_txt.setTextColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        oldest_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        ThemeColors.setRoundedBackground(latest_txt, ThemeColors.linkColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(oldest_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(magic_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                    }
                }

                // This is a one-element array, so the magic-sort listener and the dismiss listener
                // share one flag they can both change.
                final boolean[] changed = {false};

                // Latest and oldest use FeedOptionClickListener with codes 0 and 1. Magic uses
                // ActionClickListener3, which also gets the shared flag.
                latest_txt.setOnClickListener(new FeedOptionClickListener(this, options_dg, 0));
                oldest_txt.setOnClickListener(new FeedOptionClickListener(this, options_dg, 1));
                magic_txt.setOnClickListener(new ActionClickListener3(this, options_dg, changed, 0));

                TextView all_txt = options_dg.findViewById(com.obroto.inoreader.R.id.all_txt);
                TextView unread_txt = options_dg.findViewById(com.obroto.inoreader.R.id.unread_txt);
                TextView star_txt = options_dg.findViewById(com.obroto.inoreader.R.id.star_txt);
                all_txt.setText(getResources().getString(com.obroto.inoreader.R.string.item_all_articles));
                unread_txt.setText(getResources().getString(com.obroto.inoreader.R.string.item_unread_only));
                star_txt.setText(getResources().getString(com.obroto.inoreader.R.string.item_starred_only));
                // The filter follows the same chip scheme. 1 selects unread, 2 selects starred,
                // and any other value selects all. Their click codes are 2, 3 and 4.
                switch (InoReaderApp.settings.articlesFilter) {
                    case 1: {
                        all_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        unread_txt.setTextColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        star_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        ThemeColors.setRoundedBackground(all_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(unread_txt, ThemeColors.linkColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(star_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        break;
                    } case 2: {
                        all_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        unread_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        star_txt.setTextColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        ThemeColors.setRoundedBackground(all_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(unread_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(star_txt, ThemeColors.linkColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        break;
                    } default: {
                        all_txt.setTextColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        unread_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        star_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        ThemeColors.setRoundedBackground(all_txt, ThemeColors.linkColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(unread_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(star_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                    }
                }
                all_txt.setOnClickListener(new FeedOptionClickListener(this, options_dg, 2));
                unread_txt.setOnClickListener(new FeedOptionClickListener(this, options_dg, 3));
                star_txt.setOnClickListener(new FeedOptionClickListener(this, options_dg, 4));

                TextView list_txt = options_dg.findViewById(com.obroto.inoreader.R.id.list_txt);
                TextView magazine_txt = options_dg.findViewById(com.obroto.inoreader.R.id.magazine_txt);
                TextView card_txt = options_dg.findViewById(com.obroto.inoreader.R.id.card_txt);
                list_txt.setText(getResources().getString(com.obroto.inoreader.R.string.menu_item_articles_list_view));
                magazine_txt.setText(getResources().getString(com.obroto.inoreader.R.string.menu_item_articles_magazine_view));
                card_txt.setText(getResources().getString(com.obroto.inoreader.R.string.menu_item_articles_card_view));
                ((TextView) options_dg.findViewById(com.obroto.inoreader.R.id.notification_broadcasts_txt)).setText(getResources().getString(com.obroto.inoreader.R.string.text_broadcasts));
                ((TextView) options_dg.findViewById(com.obroto.inoreader.R.id.notification_comments_txt)).setText(getResources().getString(com.obroto.inoreader.R.string.social_comments_count));

                ImageView list_ico = options_dg.findViewById(com.obroto.inoreader.R.id.list_ico);
                ImageView magazine_ico = options_dg.findViewById(com.obroto.inoreader.R.id.magazine_ico);
                ImageView card_ico = options_dg.findViewById(com.obroto.inoreader.R.id.card_ico);

                ThemeColors.setPressedBackground(list_button_ll,
                        ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], 0.1f),
                        ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                ThemeColors.setPressedBackground(magazine_button_ll,
                        ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], 0.1f),
                        ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                ThemeColors.setPressedBackground(card_button_ll,
                        ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], 0.1f),
                        ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                // appState.syncMode picks the highlighted view type: 0 is list, 1 is magazine, and
                // any other value is card. The chosen entry gets the link color on its text and
                // icon.
                if (InoReaderApp.appState.syncMode == 0) {
                    magazine_txt = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.linkColors[ThemeColors.currentTheme],
                            list_txt, options_dg, com.obroto.inoreader.R.id.magazine_txt);
                    card_txt = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme],
                            magazine_txt, options_dg, com.obroto.inoreader.R.id.card_txt);
                    card_txt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    list_ico.setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme]);
                    magazine_ico.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    card_ico.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                } else if (InoReaderApp.appState.syncMode == 1) {
                    magazine_txt = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme],
                            list_txt, options_dg, com.obroto.inoreader.R.id.magazine_txt);
                    card_txt = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.linkColors[ThemeColors.currentTheme],
                            magazine_txt, options_dg, com.obroto.inoreader.R.id.card_txt);
                    card_txt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    list_ico.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    magazine_ico.setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme]);
                    card_ico.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                } else {
                    magazine_txt = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme],
                            list_txt, options_dg, com.obroto.inoreader.R.id.magazine_txt);
                    card_txt = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme],
                            magazine_txt, options_dg, com.obroto.inoreader.R.id.card_txt);
                    card_txt.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
                    list_ico.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    magazine_ico.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    card_ico.setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme]);
                }

                // The list, magazine and card rows use FeedOptionClickListener codes 5, 6 and 7.
                list_button_ll.setOnClickListener(new FeedOptionClickListener(this, options_dg, 5));
                magazine_button_ll.setOnClickListener(new FeedOptionClickListener(this, options_dg, 6));
                card_button_ll.setOnClickListener(new FeedOptionClickListener(this, options_dg, 7));

                TextView none_txt = options_dg.findViewById(com.obroto.inoreader.R.id.none_txt);
                TextView feed_txt = options_dg.findViewById(com.obroto.inoreader.R.id.feed_txt);

                TextView date_txt = options_dg.findViewById(com.obroto.inoreader.R.id.date_txt);

                none_txt.setText(getResources().getString(com.obroto.inoreader.R.string.text_none));
                feed_txt.setText(getResources().getString(com.obroto.inoreader.R.string.text_by_feed));
                date_txt.setText(getResources().getString(com.obroto.inoreader.R.string.text_by_date));

                // Grouping uses the same chip scheme. 1 is by feed, 2 is by date, and any other
                // value is none.
                switch (InoReaderApp.settings.articlesGroup) {
                    case 1: {
                        none_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        feed_txt.setTextColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        date_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        ThemeColors.setRoundedBackground(none_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(feed_txt, ThemeColors.linkColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(date_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        break;
                    } case 2: {
                        none_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        feed_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        date_txt.setTextColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        ThemeColors.setRoundedBackground(none_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(feed_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(date_txt, ThemeColors.linkColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        break;
                    } default: {
                        none_txt.setTextColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        feed_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        date_txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        ThemeColors.setRoundedBackground(none_txt, ThemeColors.linkColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(feed_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        ThemeColors.setRoundedBackground(date_txt, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                        break;
                    }
                }

                // Grouping by feed stays usable only when sort order is 0, filter is 1 and the
                // stream id does not start with "feed/". For example, sort 0 with filter 1 on
                // "user/-/label/x" keeps it; sort 1 greys it out even if it is the selected group.
                if (InoReaderApp.settings.articlesSortOrder != 0 ||
                        InoReaderApp.settings.articlesFilter != 1 ||
                        InoReaderApp.appState.currentArticleId.startsWith("feed/")) {
                    feed_txt.setTextColor(ThemeColors.withAlpha(ThemeColors.mutedColors[ThemeColors.currentTheme], 0.6f));
                    ThemeColors.setRoundedBackground(feed_txt, ThemeColors.scrimColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
                    // Setting a click listener below makes the view clickable again.
                    // setEnabled(false) is what keeps taps from reaching that listener.
                    feed_txt.setClickable(false);
                    feed_txt.setEnabled(false);

                }

                // None, by-feed and by-date use DialogButtonClickListener codes 3, 4 and 5.
                none_txt.setOnClickListener(new DialogButtonClickListener(options_dg, 3));
                feed_txt.setOnClickListener(new DialogButtonClickListener(options_dg, 4));
                date_txt.setOnClickListener(new DialogButtonClickListener(options_dg, 5));

                // The notifications section shows for team streams, or whenever
                // appState.feedRepository is set.
                if (InoReaderApp.appState.currentArticleId.startsWith("user/" + "-" + "/team/") ||
                        InoReaderApp.appState.feedRepository != null) {
                    service_ll.setVisibility(View.VISIBLE);
                    TextView broadcasts_labels = options_dg.findViewById(com.obroto.inoreader.R.id.notification_broadcasts_txt);
                    broadcasts_labels = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme],
                            broadcasts_labels, options_dg, com.obroto.inoreader.R.id.notification_comments_txt);
                    broadcasts_labels.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

                    broadcasts_cb.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
                    broadcasts_cb.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
                    broadcasts_cb.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
                    broadcasts_cb.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);
                    comments_cb.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
                    comments_cb.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
                    comments_cb.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
                    comments_cb.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);
                    boolean broadcasts_checked = false;
                    boolean comments_checked = false;
                    // Looks for the first repository member whose id matches the account's userId.
                    // With no match, or no repository (the loop then runs over an empty Vector),
                    // both toggles start unchecked.
                    for (ArticleLoader account : InoReaderApp.appState.feedRepository == null ? new Vector<ArticleLoader>()
                            : (Vector<ArticleLoader>) InoReaderApp.appState.feedRepository.members) {
                        if (account.id.equals(InoReaderApp.appState.account.userId)) {
                            broadcasts_checked = account.broadcastNotification;
                            comments_checked = account.commentNotification;
                            break;
                        }
                    }
                    // The initial states are set before the state-change listeners are attached,
                    // so setting them does not fire those listeners.
                    broadcasts_cb.setCheckedImmediately(broadcasts_checked);
                    comments_cb.setCheckedImmediately(comments_checked);

                    broadcasts_cb.setOnStateChangeListener(new TypedHolder(7, options_dg));
                    comments_cb.setOnStateChangeListener(new SwitchingDelegate(7, options_dg));
                }

                ThemeColors.setPressedBackground(settings_ll,
                        ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], 0.1f),
                        ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                // The checks run in order: "feed/" prefix, then team prefix, then channel prefix
                // or the broadcast state, then any "/label/" part. Anything else stays "Stream".
                String currentFeedType = "Stream";
                if (InoReaderApp.appState.currentArticleId.startsWith("feed/")) {
                    currentFeedType = "Feed";
                } else if (InoReaderApp.appState.currentArticleId.startsWith("user/" + "-" + "/team/")) {
                    currentFeedType = "Team";
                } else if (InoReaderApp.appState.currentArticleId.startsWith("user/" + "-" + "/channel/")
                        || InoReaderApp.appState.currentArticleId.equals("user/-/state/com.google/broadcast")) {
                    currentFeedType = "Channel";
                } else if (InoReaderApp.appState.currentArticleId.contains("/label/")) {
                    currentFeedType = "Folder";
                }
                TextView settings_txt = options_dg.findViewById(com.obroto.inoreader.R.id.settings_txt);
                // For "user/-/label/News" the row reads "Folder " followed by the lower-cased
                // content-settings string.
                settings_txt.setText(
                        ViewUtils2.concatStrings(
                                currentFeedType, " "
                        ).append(getResources().getString(com.obroto.inoreader.R.string.menu_item_content_settings).toLowerCase()).toString()
                );
                settings_txt = options_dg.findViewById(com.obroto.inoreader.R.id.settings_txt);
                ((ImageView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme],
                        settings_txt, options_dg, com.obroto.inoreader.R.id.settings_ico))
                        .setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                // The settings row uses FeedOptionClickListener code 8.
                settings_ll.setOnClickListener(new FeedOptionClickListener(this, options_dg, 8));

                if (InoReaderApp.appState.currentArticleId.endsWith("state/com.google/saved-web-pages")
                        || InoReaderApp.appState.currentArticleId.endsWith("state/com.google/starred")) {
                    filter_ll.setVisibility(View.GONE);
                } else {
                    filter_ll.setVisibility(View.VISIBLE);
                }

                // This runs after every earlier visibility choice, so a logged-out user never sees
                // sort, filter, grouping, notifications or settings, even for a channel they would
                // otherwise qualify for.
                if (!InoReaderApp.appState.isLoggedIn()) {
                    sort_ll.setVisibility(View.GONE);
                    filter_ll.setVisibility(View.GONE);
                    group_by_ll.setVisibility(View.GONE);
                    service_ll.setVisibility(View.GONE);
                    settings_ll.setVisibility(View.GONE);
                }

                // The dismiss listener gets the same changed array as the magic-sort listener, so
                // it can see whether that option changed anything.
                options_dg.setOnDismissListener(new DismissActionListener(this, 0, changed));
                options_dg.show();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen view is reported only when the analytics setting is on.
        if (InoReaderApp.settings.enableGoogleAnalytics) {
            ((InoReaderApp) getActivity().getApplication()).trackScreenView("Discovery Articles Screen");
        }
        // Any exception from the restore steps is ignored, and readPosition is still reset
        // afterwards.
        try {
            // An offset larger than the list's height is dropped. With a height of 1800 and
            // readPosition 2000, the row is restored at offset 0.
            if (InoReaderApp.appState.readPosition > listView.getHeight()) {
                InoReaderApp.appState.readPosition = 0;
            }
            Logger2.g("INOREADER", "====== list_articles.getHeaderViewsCount = " + listView.getHeaderViewsCount());
            if (!InoReaderApp.isTablet) {
                // In layout mode 2 the list has one row per group of columns, so the article index
                // is divided by the column count. On a phone with 2 columns, index 7 becomes row
                // 3. On a tablet with 3 columns, index 7 becomes row 2.
                if (articlesAdapter.layoutMode == 2 && articlesAdapter.columnCount == 2) {
                    listView.setSelectionFromTop(InoReaderApp.appState.selectedIndex / 2, InoReaderApp.appState.readPosition);
                } else {
                    listView.setSelectionFromTop(InoReaderApp.appState.selectedIndex, InoReaderApp.appState.readPosition);
                }
            } else {
                if (articlesAdapter.layoutMode == 2) {
                    listView.setSelectionFromTop(InoReaderApp.appState.selectedIndex / articlesAdapter.columnCount, InoReaderApp.appState.readPosition);
                } else {
                    listView.setSelectionFromTop(InoReaderApp.appState.selectedIndex,
                            InoReaderApp.appState.readPosition);
                }
            }
        } catch (Exception ex) {

        }
        // The offset is used once and then cleared, so a later resume starts at the top of the
        // row.
        InoReaderApp.appState.readPosition = 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only this fixed key/value pair is written to outState. List position and feed state are
        // not saved here and are read back from InoReaderApp.appState.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    }

    /**
     * Appends the shared allArticlesItem as a placeholder. It is skipped while the swipe layout is
     * loading more, when the list is empty, or when the last item is already the placeholder, so
     * at most one placeholder sits at the end.
     */
    public void addLoadingItem() {
        Logger2.g("INOREADER", "--- AddLoadingItem ---");
        if (!SwipeToLoadLayout.isLoadingMore(swipeLayout.status)) {
            int position = InoReaderApp.appState.articleList.size() - 1;
            if (position >= 0 && position < InoReaderApp.appState.articleList.size()) {
                // -101 marks the loading placeholder item
                if (InoReaderApp.appState.articleList.get(position).visual != -101) {
                    InoReaderApp.appState.articleList.add(InoReaderApp.appState.allArticlesItem);
                    articlesAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * isFullContent acts as an in-progress flag. The first call sets it and starts a task; later
     * calls only log until onCreateView or applyFilter sets it back to false.
     */
    public void getArticles() {
        if (!InoReaderApp.appState.isFullContent) {
            InoReaderApp.appState.isFullContent = true;

            // A first page for a logged-in user with the unread filter and newest-first order ends
            // up as articlesUrl plus
            // "?ino=reader&output=json&n=20&pictures=1&annotations=1&summaries=1", the AppId and
            // AppKey pair, and "&xt=user/-/state/com.google/read".
            String tempUrl = articlesUrl + "?ino=reader&output=json";

            // Pages are 20 items. The c parameter carries streamContinuation as the continuation token,
            // and it is left out when the token is empty, which requests the first page.
            tempUrl += "&n=20";
            tempUrl += InoReaderApp.appState.streamContinuation.equals("") ? "" : "&c=" + InoReaderApp.appState.streamContinuation;
            tempUrl += "&pictures=1&annotations=1&summaries=1";

            tempUrl += "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";

            // Sort and filter parameters are sent only for logged-in users. Sort order 1 adds
            // "r=o", 2 adds "r=m", and 0 adds nothing. Filter 1 excludes read items, 2 includes
            // only starred ones, and 0 adds nothing.
            if (InoReaderApp.appState.isLoggedIn()) {
                if (InoReaderApp.settings.articlesSortOrder == 1) {
                    tempUrl += "&r=o";
                } else if (InoReaderApp.settings.articlesSortOrder == 2) {
                    tempUrl += "&r=m";
                }

                switch (InoReaderApp.settings.articlesFilter) {
                    case 0: {
                        break;
                    } case 1: {
                        tempUrl += "&xt=user/-/state/com.google/read";
                        break;
                    } case 2: {
                        tempUrl += "&it=user/-/state/com.google/starred";
                    }
                }
            }
            // urlSuffix, set in onCreateView() to the reader/skip_auth flags, is appended only when the
            // account has no email.
            if (!InoReaderApp.appState.hasEmail()) {
                tempUrl += urlSuffix;
            }

            Logger2.g("INOREADER", tempUrl);
            // The placeholder goes into the list before the task starts. The thread-pool executor
            // lets the task run alongside other AsyncTasks instead of waiting in the serial queue.
            articlesLoadTask = new InoTask(this, tempUrl);
            addLoadingItem();
            articlesLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            Logger2.g("INOREADER", "... Articles Loading ...");
        }
    }

    /**
     * Removes only the last item, and only if it is the -101 placeholder. The adapter check covers
     * calls after onDestroyView has cleared the static adapter.
     */
    public void removeLoadingItem() {
        int position = InoReaderApp.appState.articleList.size() - 1;
        if (position >= 0 && InoReaderApp.appState.articleList.get(position).visual == -101) {
            InoReaderApp.appState.articleList.remove(position);
            if (articlesAdapter != null) {
                articlesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs only while the fragment is attached, because the toasts need getActivity(). Any
     * exception is ignored.
     */
    public void applyFilter(int type) {   // Load articles
        try {
            if (isAdded()) {
                // The new filter is saved first, so the getArticles call below reads it when it
                // builds the URL.
                InoReaderApp.settings.setArticlesFilter(type);

                // The list is cleared before getArticles. On an empty list addLoadingItem finds no
                // last item, so this reload shows no placeholder.
                InoReaderApp.appState.articleList.clear();
                InoReaderApp.appState.selectedIndex = 0;
                articlesAdapter.notifyDataSetChanged();
                // An empty continuation makes getArticles request the first page again.
                InoReaderApp.appState.streamContinuation = "";
                InoReaderApp.appState.lastItemLink = "";
                InoReaderApp.appState.articleScrollY = 0;
                InoReaderApp.appState.isSummarized = false;
                reloadPending = false;
                // Without this reset, getArticles would see a load already marked in progress and
                // only log.
                InoReaderApp.appState.isFullContent = false;
                Logger2.g("INOREADER", "=== 5 ===GetArticles()");
                getArticles();
                // Each filter value shows its own toast for 3000 ms: 0 for all, 1 for unread, 2
                // for starred.
                switch (type) {
                    case 0: {
                        ToastUtil.show( getActivity(),
                                getActivity().getResources().getString(com.obroto.inoreader.R.string.articles_all_shown), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000 );
                        break;
                    } case 1: {
                        ToastUtil.show( getActivity(),
                                getActivity().getResources().getString(com.obroto.inoreader.R.string.articles_unread_shown), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000 );
                        break;
                    } case 2: {
                        ToastUtil.show( getActivity(),
                                getActivity().getResources().getString(com.obroto.inoreader.R.string.articles_starred_shown), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000 );
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void scrollToTop() {
        // Position 0 is the feed header when one was added, or the first article otherwise.
        listView.smoothScrollToPosition(0);
    }

    /**
     * Only acts when syncMode is 2, the value the options dialog shows as card view. It sets the
     * new column count and maps the first visible row to a row in the new layout.
     */
    public void setOrientation(int orientation) {
        ErrorLogger.logInt(orientation, "setOrientation: ", "INOREADER");
        if (InoReaderApp.appState.syncMode == 2) {
            int pos = 0;
            Logger2.g("INOREADER", "setOrientation firstVisItem = " + listView.getFirstVisiblePosition());
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            // On phones the row is shifted by one before scaling. Rotating to portrait with first
            // row 4 gives (4+1)*2 = 10, and rotating to landscape gives (4+1)/2 = 2 by integer
            // division.
            pos = firstVisiblePosition + 1;

            if (!InoReaderApp.isTablet) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    articlesAdapter.columnCount = 1;
                    pos *= 2;
                } else {
                    articlesAdapter.columnCount = 2;
                    pos /= 2;
                }
            } else {
                // Tablets first turn the row into an item index using the old column count, before
                // it is changed below. Row 4 with 3 columns gives item 12, which becomes row 6 in
                // 2-column portrait.
                pos = firstVisiblePosition * articlesAdapter.columnCount;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    articlesAdapter.columnCount = 2;
                    pos = (int) Math.floor(pos / 2f);
                } else {
                    articlesAdapter.columnCount = 3;
                    pos = (int) Math.floor(pos / 3f);
                }
            }

            final int finalPos = pos;

            articlesAdapter.notifyDataSetChanged();
            listView.clearFocus();
            // The selection is applied 250 ms later on the list's queue, after the adapter has
            // been told its data changed.
            listView.postDelayed( new SetSelectionRunnable( finalPos ), 250 );
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new orientation on so that the card layout's columns and scroll place follow
        // a rotation.
        setOrientation( newConfig.orientation );
    }

    @Override
    public void onListChanged() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger2.g("INOREADER", "ArtPop onCreateOptionsMenu");
        // The menu is cleared first, so switching between the two layouts never leaves items from
        // the other one.
        menu.clear();
        // Accounts with an email get the artpop menu, and the rest get the discovery menu.
        if (InoReaderApp.appState.hasEmail()) {
            inflater.inflate(com.obroto.inoreader.R.menu.menu_fragment_artpop, menu);
        } else {
            inflater.inflate(com.obroto.inoreader.R.menu.menu_discovery, menu);
        }

        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            // mutate() gives this item its own drawable state, so the tint does not spread to
            // other users of the same icon resource.
            drawable.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            item.setIcon(drawable);
        }
    }
}
