package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.Window;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.load.DataSource;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.highlighters.HighlightersActivity;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves many unrelated callback roles. The index chooses the role, and target holds the
 * object that role casts to. Calling a method meant for another index fails with
 * ClassCastException.
 */
public final class TypedHolder implements MenuCallback, JsonCallback, ResourceResolver, ContentResolver2, AssetDataStoreFactory, ValueCallback, PopupCallback, SizeListener, ClipDataBuilder, ResultCallback, ClickCallback, ConfigSupplier, CursorSource, ResultCallback6 {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built holder.
     */
    public static volatile TypedHolder instance;
    public static final MessageInfoSources emptyInfoSource = new MessageInfoSources(1);
    public static final LiteInfoSources emptyLiteSource = new LiteInfoSources(19);
    public final int index;
    public Object target;

    /**
     * Indexes 2, 10, 17, 20 and 22 get their own targets. Every other index, including 0, builds
     * the composite message-info source.
     */
    public TypedHolder(int index) {
        this.index = index;
        switch (index) {
            case 2:
                {
                    int unusedFlag = LiteFlags.value;
                    LiteInfoSource[] liteSources = {LoadMoreListener.liteInfoSource, emptyLiteSource};
                    CompositeLiteSource composite = new CompositeLiteSource(18, liteSources);
                    Charset charset = LiteText.charset;
                    target = composite;
                    return;
                }
            case 10:
                target = new AtomicInteger(0);
                return;
            case 17:
                target = new kotlinx.coroutines.flow.h(ResultStates.initial);
                return;
            case 20:
                target = new ArrayDeque<>();
                return;
            case 22:
                target = new ArrayList<>();
                return;
            default:
                {
                    SchemaCache cache = SchemaCache.shared;
                    MessageInfoSource descriptorSource;
                    // Any failure to find or call the factory by reflection falls back to
                    // emptyInfoSource, so construction never throws here.
                    try {
                        descriptorSource = (MessageInfoSource) Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory")
                                .getDeclaredMethod("getInstance", (Class<?>[]) null).invoke(null, (Object[]) null);
                    } catch (Exception e) {
                        descriptorSource = emptyInfoSource;
                    }
                    // Order matters: the generated source is asked before the descriptor source.
                    MessageInfoSource[] sources = {MessageInfoSources.generated, descriptorSource};
                    CompositeInfoSource composite = new CompositeInfoSource();
                    composite.sources = sources;
                    Charset charset = ProtoText.charset;
                    target = composite;
                    return;
                }
        }
    }

    /**
     * Double-checked locking: at most one instance is created even when threads race. The instance
     * comes from the two-argument constructor, so its target stays null.
     */
    public static TypedHolder getInstance() {
        if (instance == null) {
            synchronized (TypedHolder.class) {
                if (instance == null) {
                    instance = new TypedHolder(0, false);
                }
            }
        }
        return instance;
    } // end of method getInstance

    @Override
    public void setLinkUri(Uri linkUri) {
        // Valid only on a holder from the (ClipData, int) constructor, whose target is a
        // ContentInfo.Builder.
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.target, linkUri);
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.target, flags);
    }

    @Override
    public ContentInfoData build() {
        ContentInfo contentInfo = ((ContentInfo.Builder) this.target).build();
        return new ContentInfoData(new SwitchingDelegate(contentInfo));
    } // end of method build

    @Override
    public void onOptionSelected(String s) {
        DiscoverSearchActivity host = (DiscoverSearchActivity) this.target;
        // The reload runs only when s differs from host.languageCode. An equal value does nothing.
        if (!host.languageCode.equals(s)) {
            host.sortOrder = s;
            host.loadResults(true);
        }
    } // end of method onOptionSelected

    @Override
    public void close() {
        try {
            ContentProviderClient client = (ContentProviderClient) this.target;
            if (client != null) {
                if (client instanceof AutoCloseable) {
                    ((AutoCloseable) client).close();
                    return;
                }
                if (client instanceof ExecutorService) {
                    ExecutorUtils.closeExecutor((ExecutorService) client);
                    return;
                }
                // Reached only when the client is neither AutoCloseable nor an ExecutorService.
                client.release();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object get() {
        // A null package name is reported, and then null is still returned.
        String packageName = ((Context) ((ConfigSupplier) this.target).get()).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        NullChecks.reportNull("Cannot return null from a non-@Nullable @Provides method");
        return null;
    }

    @Override
    public boolean closeDrawerIfOpen(View drawerView) {
        DrawerLayout host = (DrawerLayout) this.target;
        // Returns true only when it closed the view. Otherwise the drawer is left untouched.
        if (DrawerLayout.k(drawerView) && host.g(drawerView) != 2) {
            host.b(drawerView);
            return true;
        }
        return false;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // A missing or non-numeric "id" leaves 0. Only ids above 0 are forwarded, so 0 and
        // negative ids are dropped.
        Long id = 0L;
        try {id = jsonObject.getLong("id");} catch (JSONException e) { }
        if (id > 0L) {
            ((AnnotationClickListener) this.target).callback.onIdReceived(id);
        }
    } // end of method onSuccess

    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        // A null client yields a null cursor rather than an exception.
        ContentProviderClient client = (ContentProviderClient) this.target;
        if (client == null) { return null; }
        try {
            // The selection has one placeholder, so selectionArgs must hold exactly one value.
            return client.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    @Override
    public void onToggleChanged(float value, JellyToggleButton jellyToggle) {
        // Every case acts only at the end values 0 and 1. Values in between are ignored.
        switch (index) {
            case 7:
                if (value == 0.0F || value == 1.0F) {
                    ((Dialog) this.target).dismiss();
                }
                return;
            case 26:
                if (value == 0.0F || value == 1.0F) {
                    HighlightersActivity activity = (HighlightersActivity) ((OwnerRef) this.target).owner;
                    if (ActivityState.isAlive(activity)) {
                        // The tag must be a non-null Integer. A null tag fails while unboxing.
                        Integer position = (Integer) jellyToggle.getTag();
                        try {
                            JSONObject highlighter = InoReaderApp.dataManager.highlighters.getJSONObject(position);
                            // Edits a parsed copy, so the entry in highlighters is unchanged until
                            // the task handles the response.
                            JSONObject updated = new JSONObject(highlighter.toString());
                            // Flip the enabled state of the highlighter
                            updated.put("enabled", highlighter.getInt("enabled") == 1 ? 0 : 1);
                            int[] status = new int[1];
                            JSONObject[] response = new JSONObject[1];
                            AppUtils2.showView(activity.progressView);
                            // The request runs off the UI thread. The progress view is shown
                            // before the thread starts.
                            new Thread(new HighlighterToggleTask(activity, false, response, updated, status, 1)).start();
                        } catch (JSONException e) {}
                    }
                }
                return;
            default:
                {
                    InfoActivity activity = (InfoActivity) this.target;
                    if (value == 0.0F || value == 1.0F) {
                        boolean checked = jellyToggle.isChecked();
                        JSONObject settings = activity.settings;
                        try {
                            // Checked stores "0". Unchecked clears the value and shows dialog 3
                            // only if the old value was longer than one character. For example,
                            // "0" is cleared silently. Settings are saved on every path.
                            if (checked) {
                                settings.put("deduplicator_type", "0");
                            } else if (!settings.isNull("deduplicator_type")
                                    && activity.settings.getString("deduplicator_type").length() > 1) {
                                activity.settings.put("deduplicator_type", "");
                                int requestCode = InfoActivity.requestCode;
                                activity.showInfoDialog(3);
                            } else {
                                activity.settings.put("deduplicator_type", "");
                            }
                            activity.saveSettings();
                        } catch (JSONException e) {}
                    }
                    return;
                }
        }
    } // end of method onToggleChanged

    @Override
    public void dispatchMenuChange(MenuBuilder mb, boolean isOverflow) {
        switch (index) {
            // Closes the whole menu tree above a submenu first, then forwards the change if a
            // callback is set.
            case 3:
                {
                    if (mb instanceof SubMenuBuilder) { ((SubMenuBuilder) mb).parentMenu.getRootMenu().close(false); }
                    MenuCallback cb = ((ActionMenuHost) this.target).callback;
                    if (cb != null) { cb.dispatchMenuChange(mb, isOverflow); }
                    return;
                }
            default:
                {
                    ActionBarView actionBarView = (ActionBarView) this.target;
                    // A submenu is matched by its root menu. Null panels means no match and
                    // nothing closes.
                    MenuBuilder rootMenu = mb.getRootMenu();
                    boolean isSubMenu = rootMenu != mb;
                    if (isSubMenu) {
                        mb = rootMenu;
                    }
                    SavedViewState tl = null;
                    SavedViewState[] tabListArray = actionBarView.panels;
                    int n = tabListArray != null ? tabListArray.length : 0;
                    for (int i = 0; i < n; i++) {
                        SavedViewState single = tabListArray[i];
                        if (single != null && single.tabState == mb) { tl = single; break; }
                    }
                    if (tl != null) {
                        // A submenu reports the panel closed before closing it with true. A root
                        // menu closes with the given isOverflow.
                        if (isSubMenu) {
                            actionBarView.callOnPanelClosed(tl.widthHint, tl, rootMenu);
                            actionBarView.closePanel(tl, true);
                        } else {
                            actionBarView.closePanel(tl, isOverflow);
                        }
                    }
                    return;
                }
        }
    }

    public ResultBase getCurrentState() {
        // nullMarker stands for a stored null and is returned as null.
        kotlinx.coroutines.flow.h flow = (kotlinx.coroutines.flow.h) this.target;
        MarkerSymbol nullMarker = FlowSymbols.nullMarker;
        Object value = UnsafeAccess.unsafe.getObjectVolatile(flow, kotlinx.coroutines.flow.h.p);
        return (ResultBase) (value == nullMarker ? null : value);
    }

    @Override
    public void onFailure(JSONObject jsonObject, String str) {
        ((AnnotationClickListener) this.target).callback.onFailure(jsonObject, str);
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.target, bundle);
    }

    @Override
    public void onResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        FragmentManager fragmentManager = (FragmentManager) this.target;
        // Pending launches are answered first in, first out. An empty queue logs a warning and
        // drops the result.
        NamedCount requestPending = (NamedCount) fragmentManager.pendingLaunches.pollFirst();
        if (requestPending == null) { Log.w("FragmentManager", "No IntentSenders were started for " + this); return; }
        String who = requestPending.name;
        int requestCode = requestPending.count;
        Fragment fragment = fragmentManager.fragmentStore.findByWho(who);
        if (fragment != null) { fragment.onActivityResult(requestCode, result.resultCode, result.data); }
        else { Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who); }
    }

    @Override
    public ValueConsumer loadWithSource(DataSource src, boolean vararg) {
        ValueConsumer consumer = ((MultiAdapter) this.target).loadWithSource(src, vararg);
        return new MultiRoleHolder(this, consumer);
    }

    @Override
    public DataFetcher create(AssetManager assetManager, String value) {
        return new AssetFileFetcher(assetManager, value, 0);
    }

    @Override
    public void onSizeChanged(int currentScrollY, int oldScrollY) {
        ContentFragment host = (ContentFragment) this.target;
        host.lastScrollTimeMs = System.currentTimeMillis();
        if (host.scrollToTopEnabled) {
            Activity activity = host.pageActivity;
            if (activity != null) {
                int fullscreen = activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN;
                // Outside fullscreen, a read progress below 1.0, or being near the top, pins the
                // bar at y 0 and skips the movement logic below. Fullscreen always falls through
                // to it.
                if (fullscreen == 0) {
                    double progress = host.updateReadProgress(true);
                    PageActivity pageActivity = host.pageActivity;
                    if (progress < 1.0) {
                        pageActivity.topBar.setY(0.0F);
                        if (host.pageActivity.buttonBar.getVisibility() != View.VISIBLE && host.pageActivity.buttonBar.getTag() == null) {
                            host.pageActivity.showButtonBar();
                        }
                        return;
                    }
                    if (pageActivity.topBar.getHeight() + currentScrollY <= AppUtils2.dpToPx(host.scrollOffset)) {
                        host.pageActivity.topBar.setY(0.0F);
                        return;
                    }
                }
                float initialUiPadding = host.pageActivity.topBar.getY();
                float uiHeight = host.pageActivity.topBar.getHeight();
                // Only the currently shown article moves the bars. A non-null button bar tag
                // blocks both showing and hiding it.
                if (currentScrollY < oldScrollY && InoReaderApp.appState.currentPage == host.articleIndex) {
                    if (initialUiPadding < 0.0F && (host.pageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        // Move the header back into view:
                        host.pageActivity.topBar.setY(Math.min(initialUiPadding + oldScrollY - currentScrollY, 0.0F));
                    }
                    if (host.pageActivity.buttonBar.getVisibility() != View.VISIBLE && host.pageActivity.buttonBar.getTag() == null
                            && (currentScrollY == 0 || currentScrollY + 4 < oldScrollY || !host.ttsActive)) {
                        host.pageActivity.showButtonBar();
                    }
                } else if (currentScrollY > oldScrollY && InoReaderApp.appState.currentPage == host.articleIndex) {
                    float minY = -uiHeight;
                    if (initialUiPadding > minY && (host.pageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        float movedY = initialUiPadding + oldScrollY - currentScrollY;
                        // Example: height 120, y 0, scrolling from 100 to 150 gives movedY -50.
                        // The bar snaps to 0 while 70 is below dpToPx(scrollOffset) - 150.
                        // Otherwise it moves to -50, and never above -120.
                        float newPaddingY = !(uiHeight + movedY < AppUtils2.dpToPx(host.scrollOffset) - currentScrollY) ? movedY : 0.0F;
                        // Move the header out of view:
                        host.pageActivity.topBar.setY(Math.max(newPaddingY, minY));
                    }
                    if (host.pageActivity.buttonBar.getVisibility() != View.GONE
                            && host.pageActivity.buttonBar.getTag() == null
                            && oldScrollY != 0) {
                        host.pageActivity.hideButtonBar();
                    }
                }
            }
        }
    }

    @Override
    public ModelLoaderFactory createDecoder(BitmapPalette resProvider) {
        // The argument is ignored. The target must be an AssetManager.
        return new AssetModelLoader((AssetManager) this.target, 0, this);
    }

    @Override
    public void showKeyboardForEvent(PopupTouchState popupState) {
        ((FilterEditActivity) ((ConditionsAdapter) this.target).activity).showKeyboard(popupState.inputView);
    }

    @Override
    public boolean preparePanel(MenuBuilder menuBuilder) {
        switch (index) {
            // Case 3 delegates only for submenus. The root menu returns false.
            case 3:
                {
                    ActionMenuHost peelHost = (ActionMenuHost) this.target;
                    if (menuBuilder != peelHost.menu) {
                        ArticleItem currentMenu = ((SubMenuBuilder) menuBuilder).item;
                        MenuCallback cb = peelHost.callback;
                        if (cb != null) { return cb.preparePanel(menuBuilder); }
                    }
                    return false;
                }
            default:
                {
                    ActionBarView actionBarView = (ActionBarView) this.target;
                    // Reports the menu opened only for a root menu, with an action bar, while not
                    // destroyed. It always returns true.
                    if (menuBuilder == menuBuilder.getRootMenu() && actionBarView.hasActionBar) {
                        Window.Callback cb = actionBarView.window.getCallback();
                        if (cb != null && !actionBarView.isDestroyed) {
                            // 108 is the support action bar feature id
                            cb.onMenuOpened(108, menuBuilder);
                        }
                    }
                    return true;
                }
        }
    }

    /**
     * Pools CountLock objects in the deque from index 20, locked on the deque itself. An empty
     * pool creates a new one.
     */
    public CountLock acquire() {
        CountLock val;
        synchronized ((ArrayDeque) this.target) {
            val = (CountLock) ((ArrayDeque) this.target).poll();
        }
        return val == null ? new CountLock() : val;
    } // end of method acquire

    @Override
    public void onFailure(JSONObject jsonObject, String str, boolean unusedOverloadGuard) {
        throw new UnsupportedOperationException();
    }

    public void recycle(CountLock entry) {
        synchronized ((ArrayDeque) this.target) {
            // Keeps at most 10 pooled entries. Extras are dropped for the garbage collector.
            if (((ArrayDeque) this.target).size() < 10) {
                ((ArrayDeque) this.target).offer(entry);
            }
        }
    } // end of method recycle

    public void setException(Exception exception) {
        CallbackFuture future = (CallbackFuture) this.target;
        androidx.concurrent.futures.a failure = new androidx.concurrent.futures.a(exception);
        // Only the first completion wins the compare-and-set from null. Later calls change
        // nothing.
        if (FutureSupport.atomicHelper.casValue(future, null, failure)) {
            FutureSupport.complete(future);
        }
    } // end of method setException

    /**
     * Compare-and-set retry loop. It recomputes from the latest value until no other writer has
     * intervened in between.
     */
    public void pushState(ResultBase newState) {
        // Null check: a null newState throws NullPointerException.
        newState.getClass();
        kotlinx.coroutines.flow.h currentState = (kotlinx.coroutines.flow.h) this.target;
        Object next;
        Object prev;
        do {
            next = FlowSymbols.nullMarker;
            prev = UnsafeAccess.unsafe.getObjectVolatile(currentState, kotlinx.coroutines.flow.h.p);
            if (prev == next) {
                prev = null;
            }
            ResultBase merged = (ResultBase) prev;
            // Errors and the initial state are always replaced; versioned states only by a newer version
            if (merged instanceof ErrorResult ? false : !KotlinChecks.areEqual(merged, ResultStates.initial)) {
                // A FinalResult is never replaced. Any other state type throws. For example, at
                // version 3, a new version 3 is kept out and version 4 replaces it.
                if (!(merged instanceof VersionedResult)) {
                    if (!(merged instanceof FinalResult)) {
                        throw new NoWhenBranchMatchedException();
                    }
                } else if (newState.version > merged.version) {
                    merged = newState;
                }
            } else {
                merged = newState;
            }
            // Null is stored as nullMarker, both for the compare value and for the new value.
            if (prev == null) {
                prev = next;
            }
            if (merged != null) {
                next = merged;
            }
        } while (!currentState.c(prev, next));
    } // end of method pushState

    public void writeMessage(int fieldNumber, Object value, MessageSchema3 schema) {
        androidx.datastore.preferences.protobuf.e output = (androidx.datastore.preferences.protobuf.e) this.target;
        MessageLite message = (MessageLite) value;
        // The same field number brackets the body, so the three writes must stay in this order.
        output.B(fieldNumber, 3);
        schema.writeTo(message, output.a);
        output.B(fieldNumber, 4);
    }

    /**
     * Leaves target null. getInstance uses this constructor.
     */
    public TypedHolder(int index, boolean unused) {
        this.index = index;
    }

    public TypedHolder(Context context) {
        index = 29;
        target = new ContextStore(context);
    }

    public TypedHolder(androidx.datastore.preferences.protobuf.e output) {
        index = 12;
        Charset charset = ProtoText.charset;
        this.target = output;
        output.a = this;
    }

    public TypedHolder(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    public TypedHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
        index = 28;
        // The platform-backed holder is used on API 25 and up. Older versions use the fallback.
        if (Build.VERSION.SDK_INT >= 25) {
            target = new PlatformContentInfo(contentUri, description, linkUri);
        } else {
            target = new BitmapPalette(contentUri, description, linkUri, 23);
        }
    }

    public TypedHolder(Context context, Uri uri) {
        index = 24;
        // May store null. close and query both accept a null client.
        target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public TypedHolder(ClipData data, int source) {
        index = 15;
        target = ContentInfoHelper.newContentInfoBuilder(data, source);
    }

    // Rethrows any throwable from close() without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred unchecked, so checked throwables escape without being declared. This never
        // returns. The return type only lets callers write "throw".
        throw (T) thrown;
    }
}    // end of class TypedHolder
