/*
 * Wraps one target object together with a kind code, and most interface methods cast that target
 * to the type they need, so each method works only on an instance built with the matching kind.
 * The constructors set kind and target. The Context constructor also loads a preference store and
 * reads any saved sign-in account, and getInstance keeps one process-wide instance built from the
 * application context. The remaining methods forward to the target: content info accessors, menu
 * and action-mode callbacks, a factory chosen by kind, view-model lookup, a thumbnail query, and
 * window-inset handling for an action-mode bar and its status guard view.
 */
package unnamed.librarycases;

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
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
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

import unnamed.*;

// Library code that R8 merged into unnamed.SwitchingDelegate; kept here out of the build: no app job reaches it
// The methods here served these interfaces of unnamed.SwitchingDelegate: MenuActionListener, ValueSetter,
// PageChangeListener, ResourceResolver, ContentResolver2, AssetDataStoreFactory, ResultCallback8, MenuActionListener2,
// ProgressListener, Resettable, ResourceCloser, ItemProvider, RetrieverSourceSetter, ImageCache, SelectionListener.
final class SwitchingDelegateCases {

    /**
     * Cached singleton, set by the first getInstanceInternal call and returned on every later
     * call.
     */
    public static SwitchingDelegate instance;

    /**
     * Fallback message-info factory, used when the reflective lookup below fails.
     */
    public static final DefaultFactoryImpl defaultFactory = new DefaultFactoryImpl(1);

    /**
     * Projection for the thumbnail query, so only the _data column is read.
     */
    public static final String[] dataColumns = new String[] { "_data" };

    void ctor_case17() {
            case 17:
                this.target = new BillingConfig(4);
                break;
    }

    void ctor_case28() {
            case 28:
                this.target = new MultiTaskHandler(5);
                break;
    }

    void ctor_default() {
            default:
                MessageInfoFactory messageInfoFactory;
                try {
                    // The factory is looked up by reflection. If the class or its getInstance
                    // method is missing, or the call throws, the catch falls back to the default
                    // factory.
                    Class<?> factoryClass = Class.forName("com.google.protobuf.DescriptorMessageInfoFactory");
                    messageInfoFactory = (MessageInfoFactory) factoryClass.getDeclaredMethod("getInstance", null).invoke(factoryClass, null);
                } catch (Exception e) {
                    messageInfoFactory = defaultFactory;
                }
                // The default instance is placed first in the array, ahead of the found or
                // fallback factory.
                this.target = new CompositeFactory(new MessageInfoFactory[] { DefaultFactoryImpl.defaultInstance, messageInfoFactory });
                Charset charset = CharsetHolder.defaultCharset;
                break;
    }

    public SwitchingDelegate(ContentInfo contentInfo) {
        this.kind = 16;
        // The getClass() call works as a null check: a null contentInfo throws a
        // NullPointerException before the target is set.
        contentInfo.getClass();
        this.target = (ContentInfo) contentInfo;
    }

    public SwitchingDelegate(ServiceClient serviceClient) {
        this.kind = 10;
        // A null client is rejected here, when the object is built, rather than on first use.
        Objects.requireNonNull(serviceClient);
        this.target = serviceClient;
    }

    public SwitchingDelegate(Context context) {
        this.kind = 0;
        PreferenceStore store = PreferenceStore.create(context);
        this.target = store;
        // The store is loaded before it is read, so that the saved account key is available.
        store.load();
        String string = store.getString("defaultGoogleSignInAccount");
        // When no default account is saved (null or empty), the loaded store is the only state
        // kept.
        if (TextUtils.isEmpty(string)) {
            return;
        }
        // Options are stored under a key built from the account string, so they can be looked up
        // only once an account is known.
        String string2 = store.getString(PreferenceStore.prefKey("googleSignInOptions", string));
        if (string2 != null) {
            try {
                // A malformed saved options string is ignored, and construction still succeeds.
                GoogleSignInOptions.e(string2);
            } catch (JSONException ignored) {
            }
        }
    }

    public SwitchingDelegate(EditText editText) {
        this.kind = 23;
        this.target = new DayLabelFormatter(editText, 12);
    }

    public static synchronized SwitchingDelegate getInstance(Context context) {
        // Passing the application context keeps the singleton from holding a shorter-lived context
        // such as an activity.
        return getInstanceInternal(context.getApplicationContext());
    }

    public static synchronized SwitchingDelegate getInstanceInternal(Context context) {
        SwitchingDelegate current = instance;
        // Both methods are static and synchronized on the class, so concurrent first calls create
        // only one instance.
        if (current != null) {
            return current;
        }
        SwitchingDelegate obj = new SwitchingDelegate(context);
        instance = obj;
        return obj;
    }

    public void notifyUpdate() {
        ((NotifierHolder) this.target).notifier.flush();
    }

    public synchronized void clearPreferences() {
        PreferenceStore preferenceStore = (PreferenceStore) this.target;
        // The store's lock is held around the edit and released in finally, so an exception while
        // clearing cannot leave it locked.
        preferenceStore.lock.lock();
        try {
            preferenceStore.prefs.edit().clear().apply();
        } finally {
            preferenceStore.lock.unlock();
        }
    }

    @Override
    public void clear() {
        ((ImageCache) this.target).clear();
    }

    /**
     * This and the other ContentInfo accessors require an instance built with the ContentInfo
     * constructor (kind 16). Any other target fails the cast.
     */
    @Override
    public ClipData getClipData() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public StateRegistry create(Class cls) {
        // Only the variant that takes creation extras is supported, so this one always throws.
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }

    /**
     * Removes the callbacks and messages posted with this menu as their token, which cancels the
     * delayed task that onMenuModeChanged queues for it.
     */
    @Override
    public void onMenuItemClick(MenuBuilder menuBuilder, MenuItem menuItem) {
        ((PopupMenuController) this.target).handler.removeCallbacksAndMessages(menuBuilder);
    }

    @Override
    public boolean onActionItemClicked(MenuBuilder menuBuilder, MenuItem menuItem) {
        // When the menu view has no listener, the click is reported as unhandled.
        Object listener = ((ActionMenuView) this.target).L;
        if (listener != null) {
            Toolbar toolbar = (Toolbar) ((MultiTaskHandler) listener).payload;
            // Each registered handler gets the item in list order, and the first one whose
            // dispatch returns true ends the loop.
            Iterator it = ((CopyOnWriteArrayList) com.obroto.inoreader.R.n).iterator();
            boolean handled;
            while (true) {
                if (!it.hasNext()) {
                    MenuCallbackHolder menuCallbackHolder = toolbar.T;
                    // If no registered handler takes the item, the toolbar's window callback
                    // receives it as panel 0. Without a callback holder, the click stays
                    // unhandled.
                    handled = menuCallbackHolder != null ? ((WindowCallbackHolder) ((MultiTaskHandler2) menuCallbackHolder).target).callback.onMenuItemSelected(0, menuItem) : false;
                    break;
                }
                if (((ConfigHolder) it.next()).settings.dispatch(menuItem)) {
                    handled = true;
                    break;
                }
            }
            if (handled) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResult(ConnectionResult connectionResult) {
        boolean success = connectionResult.isSuccess();
        ServiceClient serviceClient = (ServiceClient) this.target;
        // On success, the remote service is requested with the client's scopes. On failure, only a
        // registered pending callback hears of it; otherwise the failure is dropped.
        if (success) {
            serviceClient.getRemoteService(null, serviceClient.getScopes());
            return;
        }
        ResultCallback7 resultCallback7 = serviceClient.pendingCallback;
        if (resultCallback7 != null) {
            resultCallback7.onConnectionFailed(connectionResult);
        }
    }

    @Override
    public void onMenuModeChanged(MenuBuilder menuBuilder, ArticleItem articleItem) {
        MenuPopupInfo next;
        PopupMenuController popupMenuController = (PopupMenuController) this.target;
        Handler handler = popupMenuController.handler;
        // A null token matches everything, so every pending callback and message on this handler
        // is removed before a new one is queued.
        handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = popupMenuController.items;
        int size = arrayList.size();
        int i = -1;
        // Finds the first entry whose second field is this menu. Example: with three entries and a
        // match at index 1, next is the entry at index 2; a match at index 2 gives next as null.
        for (int i2 = 0; i2 < size; i2++) {
            if (menuBuilder == ((MenuPopupInfo) arrayList.get(i2)).second) {
                i = i2;
                break;
            }
        }
        // When the menu is not in the list, nothing is posted.
        if (i != -1) {
            int i3 = i + 1;
            if (i3 < arrayList.size()) {
                next = (MenuPopupInfo) arrayList.get(i3);
            } else {
                next = null;
            }
            // The task runs 200 ms from now and carries the menu as its token, so a later
            // removeCallbacksAndMessages call with this menu cancels it.
            handler.postAtTime(new BackgroundTask(this, next, articleItem, menuBuilder, 0), menuBuilder, SystemClock.uptimeMillis() + 200);
        }
    }

    @Override
    public Object createEngineResource() {
        ViewBinder viewBinder = (ViewBinder) this.target;
        // The engine resource is built from the two parts stored in the target binder.
        return new com.bumptech.glide.load.engine.a((ResourceKeyHolder) viewBinder.first, (BitmapPalette) viewBinder.count);
    }

    @Override
    public DataFetcher create(AssetManager assetManager, String str) {
        return new AssetDataFetcher(assetManager, str, 1);
    }

    @Override
    public int getFlags2() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public ModelLoaderFactory createFactory(BitmapPalette bitmapPalette) {
        // The kind picks the loader factory: 9 gives an asset loader over the target asset
        // manager, 17 gives a switch loader over the billing config, and any other kind gives a
        // resource loader over the target task handler.
        switch (this.kind) {
            case 9:
                return new AssetLoader((AssetManager) this.target, 0, this);
            case 17:
                return new SwitchLoader(1, (BillingConfig) this.target);
            default:
                return new ResourceLoader((MultiTaskHandler) this.target);
        }
    }

    @Override
    public StateRegistry createViewModel(Class cls, CopiedMap copiedMap) {
        ViewModelInitializer[] initializers = (ViewModelInitializer[]) this.target;
        int length = initializers.length;
        StateRegistry stateRegistry = null;
        // The scan never stops early. If several initializers share a class, the last match
        // decides, and a match whose product is not a StateRegistry resets the result to null.
        for (int i = 0; i < length; i++) {
            ViewModelInitializer viewModelInitializer = initializers[i];
            if (viewModelInitializer.clazz.equals(cls)) {
                Object created = viewModelInitializer.initializer.create(copiedMap);
                stateRegistry = created instanceof StateRegistry ? (StateRegistry) created : null;
            }
        }
        if (stateRegistry != null) {
            return stateRegistry;
        }
        // When there is no usable initializer, the failure helper is called, and null is returned
        // only if that call returns normally.
        Assert.fail("No initializer set for given class ".concat(cls.getName()));
        return null;
    }

    @Override
    public Cursor queryThumbnail(Uri uri) {
        // Selects the _data column of thumbnails whose kind is 1 and whose image_id equals the
        // URI's last path segment; for a URI ending in /42, the argument is "42".
        return ((ContentResolver) this.target).query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, dataColumns, "kind = 1 AND image_id = ?", new String[]{uri.getLastPathSegment()}, null);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        WindowInsetsCompat result;
        // The incoming top inset is kept so the final step can tell whether the top was changed.
        int originalTop = windowInsetsCompat.getSystemWindowInsetTop();
        ActionBarView actionBarView = (ActionBarView) this.target;
        Context context = actionBarView.context;
        int newTop = windowInsetsCompat.getSystemWindowInsetTop();
        View view2 = actionBarView.actionModeView;
        boolean layoutChanged = false;
        boolean showStatusGuard = false;
        // Margins are adjusted only when the action mode view exists and has margin layout params.
        // Otherwise any guard is hidden below and the insets pass through unchanged.
        if (view2 != null && (view2.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) actionBarView.actionModeView.getLayoutParams();
            if (actionBarView.actionModeView.isShown()) {
                // Both rects are created on first use and reused on later calls.
                if (actionBarView.insetsRect == null) {
                    actionBarView.insetsRect = new Rect();
                    actionBarView.localInsetsRect = new Rect();
                }
                Rect rect = actionBarView.insetsRect;
                Rect rect2 = actionBarView.localInsetsRect;
                rect.set(windowInsetsCompat.getSystemWindowInsetLeft(), windowInsetsCompat.getSystemWindowInsetTop(), windowInsetsCompat.getSystemWindowInsetRight(), windowInsetsCompat.getSystemWindowInsetBottom());
                ViewGroup viewGroup = actionBarView.subDecor;
                // API 29 and later call the helper directly. Older versions look up
                // View.computeFitSystemWindows by reflection once, cache the Method, and skip the
                // step if it cannot be found or invoked.
                if (Build.VERSION.SDK_INT >= 29) {
                    boolean fetched = VersionCompat.computeFitSystemWindowsFetched;
                    WindowInsetsHelper.applySystemWindowInsets(viewGroup, rect, rect2);
                } else {
                    // Older platforms only expose computeFitSystemWindows through reflection.
                    if (!VersionCompat.computeFitSystemWindowsFetched) {
                        VersionCompat.computeFitSystemWindowsFetched = true;
                        try {
                            Method declaredMethod = View.class.getDeclaredMethod("computeFitSystemWindows", Rect.class, Rect.class);
                            VersionCompat.computeFitSystemWindowsMethod = declaredMethod;
                            if (!declaredMethod.isAccessible()) {
                                VersionCompat.computeFitSystemWindowsMethod.setAccessible(true);
                            }
                        } catch (NoSuchMethodException e) {
                            Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.");
                        }
                    }
                    Method method = VersionCompat.computeFitSystemWindowsMethod;
                    if (method != null) {
                        try {
                            method.invoke(viewGroup, rect, rect2);
                        } catch (Exception e) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e);
                        }
                    }
                }
                // After fitting, rect holds the insets that become the action mode view's margins,
                // and only its top, left and right are used.
                int i = rect.top;
                int i2 = rect.left;
                int i3 = rect.right;
                ViewGroup viewGroup2 = actionBarView.subDecor;
                WeakHashMap weakHashMap = ViewCompat.animatorMap;
                WindowInsetsCompat rootInsets = RootInsetsHelper.get(viewGroup2);
                // The sub-decor's root insets supply the guard's side margins, and each side
                // defaults to 0 when no root insets are available.
                int leftInset = rootInsets == null ? 0 : rootInsets.getSystemWindowInsetLeft();
                int rightInset = rootInsets == null ? 0 : rootInsets.getSystemWindowInsetRight();
                // Layout params are written back only when a margin actually changed.
                if (marginLayoutParams.topMargin != i || marginLayoutParams.leftMargin != i2 || marginLayoutParams.rightMargin != i3) {
                    marginLayoutParams.topMargin = i;
                    marginLayoutParams.leftMargin = i2;
                    marginLayoutParams.rightMargin = i3;
                    layoutChanged = true;
                }
                // A guard is created only when a positive top inset arrives and no guard exists.
                // It starts gone, spans the full width, is as tall as the top margin, and uses
                // gravity 51, which is TOP (48) plus LEFT (3).
                if (i > 0 && actionBarView.statusGuard == null) {
                    View view3 = new View(context);
                    actionBarView.statusGuard = view3;
                    view3.setVisibility(8);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, marginLayoutParams.topMargin, 51);
                    layoutParams.leftMargin = leftInset;
                    layoutParams.rightMargin = rightInset;
                    actionBarView.subDecor.addView(actionBarView.statusGuard, -1, layoutParams);
                } else {
                    View view4 = actionBarView.statusGuard;
                    if (view4 != null) {
                        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) view4.getLayoutParams();
                        int i4 = layoutParams2.height;
                        int i5 = marginLayoutParams.topMargin;
                        // An existing guard is resized only when its height or side margins differ
                        // from the new values.
                        if (i4 != i5 || layoutParams2.leftMargin != leftInset || layoutParams2.rightMargin != rightInset) {
                            layoutParams2.height = i5;
                            layoutParams2.leftMargin = leftInset;
                            layoutParams2.rightMargin = rightInset;
                            actionBarView.statusGuard.setLayoutParams(layoutParams2);
                        }
                    }
                }
                View view5 = actionBarView.statusGuard;
                showStatusGuard = view5 != null;
                // The color is set only while the guard is not yet visible. Bit 8192 of the
                // window's system UI flags, the light status bar flag, selects the light color.
                if (showStatusGuard && view5.getVisibility() != 0) {
                    View view6 = actionBarView.statusGuard;
                    if ((view6.getWindowSystemUiVisibility() & 8192) != 0) {
                        view6.setBackgroundColor(ContextCompat.getColor(context, R.color.abc_decor_view_status_guard_light));
                    } else {
                        view6.setBackgroundColor(ContextCompat.getColor(context, R.color.abc_decor_view_status_guard));
                    }
                }
                // Unless the action mode overlays the content, a present guard absorbs the top
                // inset, so a top of 63 is passed on as 0.
                if (!actionBarView.overlayActionMode && showStatusGuard) {
                    newTop = 0;
                }
            } else if (marginLayoutParams.topMargin != 0) {
                marginLayoutParams.topMargin = 0;
                layoutChanged = true;
            }
            if (layoutChanged) {
                actionBarView.actionModeView.setLayoutParams(marginLayoutParams);
            }
        }
        View view7 = actionBarView.statusGuard;
        if (view7 != null) {
            // The guard becomes visible only when the shown-view path ran and a guard exists; in
            // every other case it is set to gone.
            view7.setVisibility(showStatusGuard ? 0 : 8);
        }
        // Insets are rebuilt only when the top changed, and the other three sides are kept.
        if (originalTop != newTop) {
            result = windowInsetsCompat.replaceSystemWindowInsets(windowInsetsCompat.getSystemWindowInsetLeft(), newTop, windowInsetsCompat.getSystemWindowInsetRight(), windowInsetsCompat.getSystemWindowInsetBottom());
        } else {
            result = windowInsetsCompat;
        }
        // The possibly adjusted insets still go through the view's default inset handling.
        return ViewCompat.onApplyWindowInsets(view, result);
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    void toString_case16() {
            case 16:
                return "ContentInfoCompat{" + ((ContentInfo) this.target) + "}";
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public int getSource2() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
    }

    @Override
    public void setDialogContent(Object obj) {
        LifecycleHolder lifecycleHolder = (LifecycleHolder) obj;
        DialogFragmentHolder dialogFragmentHolder = (DialogFragmentHolder) this.target;
        // Nothing happens unless a lifecycle owner was passed and the fragment is added. A dialog
        // view that already has a parent goes to the failure helper instead of being moved.
        if (lifecycleHolder != null && dialogFragmentHolder.isAdded) {
            View dialogView = dialogFragmentHolder.getDialogView();
            if (dialogView.getParent() == null) {
                if (dialogFragmentHolder.dialog != null) {
                    // The debug line is logged only when FragmentManager logging is enabled at
                    // level 3.
                    if (FragmentManager.isLoggable(3)) {
                        Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + dialogFragmentHolder.dialog);
                    }
                    dialogFragmentHolder.dialog.setContentView(dialogView);
                }
            } else {
                Assert.failState("DialogFragment can not be attached to a container view");
            }
        }
    }

    @Override
    public void onDestroyActionMode(MenuBuilder menuBuilder) {
        // The event is forwarded to the menu view's listener when one is set; with no listener it
        // is dropped.
        MenuActionListener menuActionListener = ((ActionMenuView) this.target).G;
        if (menuActionListener != null) {
            menuActionListener.onDestroyActionMode(menuBuilder);
        }
    }

}
