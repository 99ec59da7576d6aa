/*
 * One listener class whose kind and target decide its behavior across several screens: row
 * reordering in the subscriptions editor, swipe refresh on the article frame or the feed list,
 * closing a dialog when a toggle finishes, and search retries on the discover screen. Every
 * callback casts target to the type it expects, so a delegate wired to a callback that does not
 * match its target throws ClassCastException. attachActivity replaces the target and starts a
 * background task with this delegate.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class SwitchingDelegate implements ToggleProgressListener, SwipeRefreshLayout.OnRefreshListener, RefreshListener, LoadCallback, DropListener {
    /**
     * Fixed at construction; onRefresh treats 15 apart from all other kinds, and onItemDragEnded
     * acts only for 22.
     */
    public final int kind;
    /**
     * Left non-final because attachActivity assigns it after construction.
     */
    public Object target;

    /**
     * Kind 14 leaves target null until attachActivity sets it.
     */
    public SwitchingDelegate(int i) {
        this.kind = i;
        switch (i) {
            case 14:
                break;
        }
    }

    public SwitchingDelegate(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    /** Kind 22 (the subscriptions editor): a row dropped at a new place saves the new order. */
    @Override
    public void onItemDragEnded(int fromPosition, int toPosition) {
        if (kind == 22) {
            // A drag from row 2 to row 5 builds the helper with 2 and the list view, then passes 5
            // to onRemoved.
            new OrderingDialogHelper(fromPosition, ((EditSubscriptionsFragment) target).dragListView).onRemoved(toPosition);
        }
    }

    @Override
    public void onComplete() {
        // A completed load clears websiteName before searching again, while onFailure below stores
        // the failure text there instead.
        DiscoverSearchActivity discoverSearchActivity = (DiscoverSearchActivity) this.target;
        discoverSearchActivity.websiteName = "";
        discoverSearchActivity.search(true);
    }

    @Override
    public void onRefresh() {
        switch (this.kind) {
            case 15:
                ContentFrameFragment contentFrameFragment = (ContentFrameFragment) this.target;
                try {
                    // With openWebDirectly set, pulling to refresh opens the selected article's
                    // canonical link outside and stops the spinner at once.
                    if (InoReaderApp.settings.openWebDirectly) {
                        // Records whether the decor view currently has SYSTEM_UI_FLAG_FULLSCREEN
                        // set.
                        contentFrameFragment.pendingFullScreenCheck = (contentFrameFragment.getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                        InoReaderApp.uiTrimAllowed = true;
                        // An out-of-range selectedIndex throws here, and the catch below logs it
                        // and stops the spinner.
                        ExternalLinks.openLink(((AppCompatActivity) contentFrameFragment.getActivity()), InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).canonical);
                        contentFrameFragment.swipeLayout.setRefreshing(false);
                    } else {
                        if (InoReaderApp.isNetworkConnected()) {
                            int i = InoReaderApp.appState.selectedIndex;
                            // Only a valid article index leads to a readability toggle; any other
                            // index just stops the spinner.
                            if (i >= 0 && i < InoReaderApp.appState.articleList.size()) {
                                // Unlike the other branches, this one does not call
                                // setRefreshing(false) itself.
                                if (contentFrameFragment.getActivity() instanceof MainActivity) {
                                    Object fragment = ((MainActivity) ((AppCompatActivity) contentFrameFragment.getActivity())).getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
                                    if (fragment instanceof PageFragment) {
                                        ((PageFragment) fragment).toggleReadability();
                                    }
                                }
                            } else {
                                contentFrameFragment.swipeLayout.setRefreshing(false);
                            }
                        } else {
                            contentFrameFragment.swipeLayout.setRefreshing(false);
                            // The offline notice shows for 3000 ms in the white and red of the
                            // current theme.
                            ToastUtil.show(((AppCompatActivity) contentFrameFragment.getActivity()), contentFrameFragment.getActivity().getResources().getString(R.string.articles_available_online_mode), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in this case is logged with the "EXCEPTION 4: " prefix and the
                    // spinner is stopped.
                    ErrorLogger.log(e, new StringBuilder("EXCEPTION 4: "), "INOREADER");
                    contentFrameFragment.swipeLayout.setRefreshing(false);
                }
                break;
            default:
                // If the list is ready, the search query is searched; otherwise the category from
                // the fragment arguments is loaded. Both paths reset the scroll position to 0
                // first. The single-argument URLEncoder.encode uses the platform default charset.
                FeedListFragment feedListFragment = (FeedListFragment) this.target;
                if (CatalogFragment.isListReady) {
                    // An empty search query starts no search.
                    if (!InoReaderApp.appState.searchQuery.equals("")) {
                        FeedListFragment.searchOffset = 0;
                        // A query "a b" is encoded and searched as "search/a+b".
                        feedListFragment.searchDirectory("search/" + URLEncoder.encode(InoReaderApp.appState.searchQuery));
                    }
                } else {
                    // Unlike the search path, this one also stores the category value in
                    // appState.draftUrl before loading it.
                    InoReaderApp.appState.draftUrl = feedListFragment.getArguments().getString("");
                    FeedListFragment.searchOffset = 0;
                    feedListFragment.searchDirectory("category/" + URLEncoder.encode(InoReaderApp.appState.draftUrl));
                }
                break;
        }
    }

    /**
     * Assumes a ContentFrameFragment target, the same type kind 15 uses.
     */
    public void refreshFeed() {
        ((ContentFrameFragment) this.target).articleListFragment.refreshWebView();
    }

    @Override
    public void onProgress(float f, JellyToggleButton jellyToggleButton) {
        // Only the exact end values close the dialog; a progress such as 0.5 leaves it open.
        if (f == 0.0f || f == 1.0f) {
            ((Dialog) this.target).dismiss();
        }
    }

    /**
     * Every app kind uses Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            default:
                return super.toString();
        }
    }

    @Override
    public void onFailure(String str) {
        DiscoverSearchActivity discoverSearchActivity = (DiscoverSearchActivity) this.target;
        // The failure text becomes websiteName, and the search runs again with it.
        discoverSearchActivity.websiteName = str;
        discoverSearchActivity.search(true);
    }

    public void attachActivity(Activity activity) {
        this.target = activity;
        // The task gets this delegate and runs on the thread pool rather than the serial default
        // executor, so it does not wait behind other AsyncTasks.
        new FeedbackPrecheckTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }
}
