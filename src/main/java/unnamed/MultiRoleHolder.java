/*
 * Holds an integer role code in kind and an untyped target, and implements several unrelated
 * callback interfaces on top of them. Each callback casts target to the type that its role needs.
 * The roles include a toast wrapper that cancels the previously shown toast, a billing
 * acknowledgement handler, a subscribe-result handler, annotation JSON callbacks, pull-to-refresh
 * and load-more handlers for article views, a popup keyboard trigger, a catalog search-close
 * handler and a sort toggle listener. Across holders the shared state is the static lastToast and
 * the lazily built singleton. kind is fixed at construction, and target must match it before any
 * callback runs.
 */
package unnamed;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;
import android.widget.OverScroller;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.activities.EditSubscriptionsActivity;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.UsersActivity;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.login.DiscoveryActivity;
import com.obroto.inoreader.rules.FilterEditActivity;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A callback whose kind and target don't match throws ClassCastException at its cast. A null
 * target throws NullPointerException on first use.
 */
public class MultiRoleHolder implements AcknowledgePurchaseResponseListener, PopupCallback, JsonCallback, RefreshListener, SubscribeCallback, Startable, ToggleProgressListener, androidx.appcompat.widget.SearchView.OnCloseListener {
    // Selects which role this instance plays; the type of target depends on it.
    public final int kind;
    /**
     * Every constructor except the int/boolean one sets this. makeText assigns it for that one,
     * and otherwise it stays null until a caller sets it.
     */
    public Object target;

    /**
     * Created by getSingleton with kind 0 and a null target. It is never replaced afterwards.
     */
    public static MultiRoleHolder instance;
    public static volatile MultiRoleHolder volatileInstance;
    /**
     * Shared across all toast holders; show() uses it to cancel the previous toast.
     */
    public static volatile MultiRoleHolder lastToast;
    public static final Object lock = new Object();

    /**
     * Leaves target null. makeText uses this constructor and then stores the Toast.
     */
    public MultiRoleHolder(int kind, boolean unused) {
        this.kind = kind;
    }

    // ── Boast.makeText entry point ────────────────────────────────────────────────
    public static MultiRoleHolder makeText(Context context, String text) {
        // The duration is always LENGTH_SHORT, and callers can't choose another.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Kind 12: target is the Toast that show() casts back.
        MultiRoleHolder boast = new MultiRoleHolder(12, false);
        // A null toast goes to SwitchingHelper.throwNullPointer with the message instead of
        // producing a holder. If that call returns, the caller receives null.
        if (toast != null) {
            boast.target = toast;
            return boast;
        }
        SwitchingHelper.throwNullPointer("Boast.Boast(Toast) requires a non-null parameter.");
        return null;
    }

    private final void unusedHook() {}

    private final void unusedCallback() {}

    // Cancels the toast shown last before showing this one.
    public void show() {
        // The first show() finds nothing to cancel. lastToast is static, so a toast from any
        // holder is cancelled, whichever screen created it.
        if (lastToast != null) {
            ((Toast) lastToast.target).cancel();
        }
        // Recorded before showing so the next show() cancels this toast. Calling show() twice on one
        // holder cancels its own toast and then shows it again.
        lastToast = this;
        ((Toast) target).show();
    }

    /**
     * Synchronizing on the class means concurrent first calls create only one instance. Every
     * later call returns that same object.
     */
    public static synchronized MultiRoleHolder getSingleton() {
        if (instance == null) instance = new MultiRoleHolder(0, false);
        return instance;
    }

    /**
     * The caller must pair kind with a target of the type that the matching switch branch casts
     * to. For example, kind 8 needs an ArticlesFragment2 and kind 13 needs a CatalogFragment.
     */
    public MultiRoleHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 24: target is a new OverScroller built from the given context.
     */
    public MultiRoleHolder(Context context) {
        this.kind = 24;
        this.target = new OverScroller(context);
    }

    /**
     * Kind 10: target is an AtomicBoolean seeded with flag, so its value can be read and swapped
     * atomically from several threads.
     */
    public MultiRoleHolder(boolean flag) {
        this.kind = 10;
        this.target = new AtomicBoolean(flag);
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult status) {
        int code = status.getResponseCode();
        ErrorLogger.logValue(
                new StringBuilder("onAcknowledgePurchaseResponse: "),
                code, "===---===");
        // Any non-negative response code marks the Purchase2 token as acknowledged in the local
        // database. Negative codes, such as -1 for a disconnected service, leave the token
        // unmarked.
        if (code >= 0) {
            InoReaderApp.database.markAcknowledged(((Purchase2) this.target).token);
        }
    }

    @Override
    public void onSubscribeResult(String responseBody, int statusCode) {
        // Kind 8: target is an ArticlesFragment2. Otherwise target is a MainActivity, and
        // MainActivity.instance gets the progress and dialog.
        switch (kind) {
            case 8:
                // Progress is hidden before the isAdded check, so it is dismissed even when the
                // fragment has already been detached.
                AppUtils2.hideProgress(((ArticlesFragment2) this.target).getActivity());
                ArticlesFragment2 feedFrag = (ArticlesFragment2) target;
                // A detached fragment or a missing activity skips all UI work without any message.
                if (feedFrag.isAdded() && ((AppCompatActivity) feedFrag.getActivity()) != null) {
                    // Any exception in this block is logged, including the one from a null body
                    // with status 200.
                    try {
                        // Any body that starts with the longer prefix also starts with the shorter
                        // one, so the first test decides. A 403 with any other body falls through
                        // to the generic error toast.
                        if (statusCode == 403 && responseBody != null
                                && (responseBody.startsWith("overSubscriptionLimit")
                                || responseBody.startsWith("overSubscriptionLimitHard"))) {
                            new UpgradeDialog().showUpgradeDialog(((AppCompatActivity) feedFrag.getActivity()), responseBody);
                        } else if (statusCode == 200) {
                            // break leaves the switch and the method then ends, so a 200 whose
                            // body doesn't start with OK has no visible effect.
                            if (!responseBody.startsWith("OK")) break;
                            // Both reload broadcasts are sent before navigating, so the item and
                            // article lists reload whichever screen comes next.
                            LocalBroadcastManager.getInstance(feedFrag.activity)
                                    .sendBroadcast(new Intent("com.obroto.inoreader.RELOAD_ITEMS"));
                            LocalBroadcastManager.getInstance(feedFrag.activity)
                                    .sendBroadcast(new Intent("com.obroto.inoreader.RELOAD_ARTICLES"));
                            if (((AppCompatActivity) feedFrag.getActivity()) != null) {
                                Fragment target;
                                // searchQuery is shared and static. An empty query (length 0) or a
                                // one-letter query returns to FeedListFragment with the draft URL
                                // as an argument, while a query of two or more characters goes
                                // back to CatalogFragment.
                                if (CatalogFragment.searchQuery.length() < 2) {
                                    target = new FeedListFragment();
                                    Bundle args = new Bundle();
                                    args.putString("", InoReaderApp.appState.draftUrl);
                                    target.setArguments(args);
                                } else {
                                    target = new CatalogFragment();
                                }
                                FragmentManager fm = feedFrag.getActivity().getSupportFragmentManager();
                                FragmentTransaction txn = fm.beginTransaction();
                                txn.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                                // Set before the host check, so it applies on every branch below,
                                // including the one that finishes the activity.
                                feedFrag.currentFeed.subscribedForFeed = true;
                                // The host activity decides which container is replaced. An
                                // unrecognised host is finished with the same slide animation
                                // instead.
                                if (feedFrag.getActivity() instanceof UsersActivity) {
                                    txn.replace(R.id.users_frame, target);
                                    txn.commit();
                                } else if (feedFrag.getActivity() instanceof EditSubscriptionsActivity) {
                                    txn.replace(R.id.edit_subscriptions_frame, target);
                                    txn.commit();
                                } else if (feedFrag.getActivity() instanceof DiscoveryActivity) {
                                    txn.replace(R.id.add_content_frame, target);
                                    txn.commit();
                                } else if (feedFrag.getActivity() instanceof MainActivity) {
                                    txn.replace(R.id.main_content_frame, target);
                                    txn.commit();
                                } else {
                                    feedFrag.getActivity().finish();
                                    feedFrag.getActivity().overridePendingTransition(
                                            R.anim.slide_in_left, R.anim.slide_out_right);
                                }
                            }
                        } else {
                            // The colours are picked from the parallel theme arrays by the current
                            // theme index, and the toast stays for 3000 ms.
                            int textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                            int bgColor = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                            ToastUtil.show(null,
                                    feedFrag.getString(R.string.text_error_please_try_again),
                                    textColor, bgColor, 3000);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e, new StringBuilder("EXCEPTION onSubscribeResult: "), "INOREADER");
                    }
                }
                return;
            default:
                // Progress and the upgrade dialog use MainActivity.instance, but the error text
                // comes from target. Both must therefore be usable as a MainActivity.
                AppUtils2.hideProgress(MainActivity.instance);
                if (statusCode == 403 && responseBody != null
                        && (responseBody.startsWith("overSubscriptionLimit")
                        || responseBody.startsWith("overSubscriptionLimitHard"))) {
                    new UpgradeDialog().showUpgradeDialog(MainActivity.instance, responseBody);
                } else if (statusCode == 200) {
                    // Unlike kind 8, a successful subscribe here only sends the two reload
                    // broadcasts through the application context and does no navigation.
                    if (!responseBody.startsWith("OK")) return;
                    ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_ITEMS",
                            LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                    ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_ARTICLES",
                            LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                } else {
                    int textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                    int bgColor = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                    ToastUtil.show(null,
                            ((MainActivity) this.target).getString(R.string.text_error_please_try_again),
                            textColor, bgColor, 3000);
                }
                return;
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        // id stays 0 when the response has no readable numeric id. For example, {"id":42} deletes
        // annotation 42, while {} or {"id":0} deletes nothing.
        long id = 0L;
        try {
            id = response.getLong("id");
        } catch (JSONException ignored) {
        }
        if (id > 0L) {
            ((AnnotationClickListener) this.target).callback.deleteAnnotation(id);
        }
    }

    @Override
    public void onRefresh() {
        // Kind 14 refetches comments. Kind 9 starts a named background thread, so the recheck runs
        // off the calling thread. Every other kind treats target as a ContentFragment.
        switch (kind) {
            case 14:
                ((CommentsActivity) this.target).fetchComments();
                return;
            case 9:
                new Thread(new UiTask(16, this), "conn-recheck").start();
                return;
            default:
                ContentFragment frag = (ContentFragment) target;
                try {
                    // With inverted pulls, pull-to-refresh opens the selected article's canonical
                    // link outside the app. stop() swaps the pairing: it toggles readability when
                    // pulls are inverted and opens the link when they aren't.
                    if (InoReaderApp.settings.invertUpDownPull) {
                        // Whether full screen was on is recorded before leaving the app.
                        frag.isFullscreenRequested =
                                (frag.getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                        InoReaderApp.uiTrimAllowed = true;
                        AppCompatActivity ctx = (AppCompatActivity) frag.getActivity();
                        ReaderSession sess = InoReaderApp.appState;
                        ExternalLinks.openLink(ctx,
                                sess.articleList.get(sess.selectedIndex).canonical);
                        frag.swipeLayout.setRefreshing(false);
                    } else if (!InoReaderApp.isNetworkConnected() || InoReaderApp.appState.offlineMode) {
                        frag.swipeLayout.setRefreshing(false);
                        int textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                        int bgColor = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                        ToastUtil.show(((AppCompatActivity) frag.getActivity()),
                                frag.getActivity().getResources().getString(R.string.articles_available_online_mode),
                                textColor, bgColor, 3000);
                    } else {
                        ReaderSession s = InoReaderApp.appState;
                        int idx = s.selectedIndex;
                        // With 3 articles, an index of -1 or 3 just stops the spinner. An index
                        // from 0 to 2 toggles readability only when the host is a PageActivity,
                        // and with any other host nothing happens here.
                        if (idx < 0 || idx >= s.articleList.size()) {
                            frag.swipeLayout.setRefreshing(false);
                        } else if (frag.getActivity() instanceof PageActivity) {
                            frag.pageActivity.toggleReadability();
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("EXCEPTION 4: "), "INOREADER");
                    // The null check covers exceptions thrown before the swipe layout exists.
                    if (frag.swipeLayout != null) frag.swipeLayout.setRefreshing(false);
                }
                return;
        }
    }

    @Override
    public void start2() {
        // Kind 15 loads page content only when the fragment has a PageActivity. Kinds 9 and 14 do
        // nothing. Any other kind expects a ContentFrameFragment.
        switch (kind) {
            case 15:
                PageActivity pa = ((ContentFragment) target).pageActivity;
                if (pa != null) pa.loadContent();
                break;
            case 9:
            case 14:
                break;
            default:
                ((ContentFrameFragment) target).applyJsMaxWidth();
                return;
        }
    }

    @Override
    public void stop() {
        // The cast sits outside the try, so a wrong target type reaches the caller instead of
        // being logged.
        ContentFrameFragment frag = (ContentFrameFragment) target;
        try {
            if (InoReaderApp.settings.invertUpDownPull) {
                if (!InoReaderApp.isNetworkConnected()) {
                    frag.swipeLayout.setLoadingMore(false);
                    int textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                    int bgColor = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                    ToastUtil.show(((AppCompatActivity) frag.getActivity()),
                            frag.getActivity().getResources().getString(R.string.articles_available_online_mode),
                            textColor, bgColor, 3000);
                } else {
                    ReaderSession s = InoReaderApp.appState;
                    int idx = s.selectedIndex;
                    // The readability toggle happens only when the host is a MainActivity whose
                    // main content frame holds a PageFragment. Other hosts with a valid index get
                    // no action.
                    if (idx >= 0 && idx < s.articleList.size()) {
                        if (frag.getActivity() instanceof MainActivity) {
                            Fragment attached = ((MainActivity) ((AppCompatActivity) frag.getActivity()))
                                    .getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
                            if (attached instanceof PageFragment) {
                                ((PageFragment) attached).toggleReadability();
                            }
                        }
                    } else {
                        frag.swipeLayout.setLoadingMore(false);
                    }
                }
            } else {
                int flags = frag.getActivity().getWindow().getDecorView().getSystemUiVisibility();
                // Records whether full screen was on, as onRefresh does, but stores it in
                // pendingFullScreenCheck instead of isFullscreenRequested.
                frag.pendingFullScreenCheck = (flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                InoReaderApp.uiTrimAllowed = true;
                AppCompatActivity ctx = (AppCompatActivity) frag.getActivity();
                ReaderSession sess = InoReaderApp.appState;
                ExternalLinks.openLink(ctx,
                        sess.articleList.get(sess.selectedIndex).canonical);
                frag.swipeLayout.setLoadingMore(false);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("EXCEPTION 6: "), "INOREADER");
            if (frag.swipeLayout != null) frag.swipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onPopupClick(PopupTouchState event) {
        // Kind 4 reaches the activity through the RuleActionAdapter, and any other kind treats
        // target as the FilterEditActivity itself. Both show the keyboard for the view that was
        // touched.
        switch (kind) {
            case 4:
                ((RuleActionAdapter) this.target).activity.showKeyboard(event.anchorView);
                break;
            default:
                ((FilterEditActivity) this.target).showKeyboard(event.anchorView);
                break;
        }
    }

    /**
     * Kind 13: the catalog's search field closes. The query is dropped and the category grid
     * comes back in place of the results; false lets the field collapse as usual.
     */
    @Override
    public boolean onClose() {
        CatalogFragment catalog = (CatalogFragment) this.target;
        // Clearing this static query also affects a later onSubscribeResult of kind 8: its length
        // is then 0, which is below 2, so navigation goes to FeedListFragment.
        CatalogFragment.searchQuery = "";
        catalog.pendingQuery = null;
        catalog.hideKeyboard();
        catalog.categoryList.setVisibility(View.GONE);
        catalog.categoryGrid.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Paired with onSuccess: both outcomes reach the AnnotationClickListener's callback, so target
     * must be one for either path.
     */
    @Override
    public void onFailure(JSONObject request, String error) {
        ((AnnotationClickListener) this.target).callback.saveNote(request, error);
    }

    @Override
    public void onProgress(float state, JellyToggleButton button) {
        EditSubscriptionsFragment frag = (EditSubscriptionsFragment) this.target;
        // Only the end positions 0 and 1 act. Intermediate animation values such as 0.5 return
        // early, so settings are saved only when the toggle rests at one end.
        if (state != 0.0f && state != 1.0f) return;
        AppPreferences prefs = InoReaderApp.settings;
        // The stored preference comes from the switch's checked state, not from the value of
        // state.
        prefs.sortAlphabetically = frag.switchToggle.isChecked();
        prefs.saveSettings();
        frag.populateItems();
        frag.adapter.notifyDataSetChanged_();
        // Set after the list is rebuilt and redrawn, marking the fragment as needing a reload.
        frag.reloadNeeded = true;
    }

}
