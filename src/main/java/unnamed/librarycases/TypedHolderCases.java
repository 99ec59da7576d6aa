/*
 * Implements many roles of a holder whose int index picks the role and whose untyped target holds
 * that role's state. Constructors fill the target with a message-info composite, counter, state
 * flow, object pool, list, content-info builder, provider client or context store, and each method
 * casts the target back to the type it expects. Several methods switch on the index: 3 selects the
 * action-menu host behaviour and other values the action-bar view behaviour. pushState and
 * getCurrentState share one flow value, which pushState replaces atomically and getCurrentState
 * reads with a volatile load.
 */
package unnamed.librarycases;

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

import unnamed.*;

// Library code that R8 merged into unnamed.TypedHolder; kept here out of the build: no app job reaches it
// The methods here served these interfaces of unnamed.TypedHolder: MenuCallback, ResourceResolver, ContentResolver2,
// AssetDataStoreFactory, ValueCallback, ClipDataBuilder, ResultCallback, ClickCallback, ConfigSupplier, CursorSource,
// ResultCallback6.
final class TypedHolderCases {

    /**
     * Fallback sources used when the reflective descriptor lookup in the default constructor
     * fails.
     */
    public static final MessageInfoSources emptyInfoSource = new MessageInfoSources(1);
    public static final LiteInfoSources emptyLiteSource = new LiteInfoSources(19);

    /**
     * The index decides what the target holds. Every index not listed, including the indexes for
     * which other constructors set target themselves, builds the default protobuf info composite
     * here.
     */
    public TypedHolder(int index) {
        this.index = index;
        switch (index) {
            case 2:
                {
                    int unusedFlag = LiteFlags.value;
                    // The lite sources are consulted in this order, with the shared load-more
                    // source ahead of the fallback.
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
                    try {
                        // Looks up getInstance on the descriptor class by reflection. If the class
                        // is absent or the call throws, emptyInfoSource takes its place, so the
                        // composite always has two sources.
                        descriptorSource = (MessageInfoSource) Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory")
                                .getDeclaredMethod("getInstance", (Class<?>[]) null).invoke(null, (Object[]) null);
                    } catch (Exception e) {
                        descriptorSource = emptyInfoSource;
                    }
                    // Generated message info is listed ahead of the descriptor source.
                    MessageInfoSource[] sources = {MessageInfoSources.generated, descriptorSource};
                    CompositeInfoSource composite = new CompositeInfoSource();
                    composite.sources = sources;
                    Charset charset = ProtoText.charset;
                    target = composite;
                    return;
                }
        }
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.target, linkUri);
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.target, flags);
    }

    @Override
    public ContentInfoData build() {
        // Builds the platform ContentInfo and wraps it in a delegate, so callers receive
        // ContentInfoData, not the platform type.
        ContentInfo contentInfo = ((ContentInfo.Builder) this.target).build();
        return new ContentInfoData(new SwitchingDelegate(contentInfo));
    } // end of method build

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
                client.release();
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unwrapped and never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object get() {
        // Returns the package name of the supplied context. A null name is reported through
        // reportNull and is not returned silently.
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
        // Closes only when DrawerLayout.k accepts the view and g(view) is not 2, and reports
        // whether it closed.
        if (DrawerLayout.k(drawerView) && host.g(drawerView) != 2) {
            host.b(drawerView);
            return true;
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient client = (ContentProviderClient) this.target;
        // The client is null when no provider could be acquired, and then the query yields null
        // instead of throwing.
        if (client == null) { return null; }
        try {
            // The selection is fixed to "query = ?", so selectionArgs must hold exactly one value.
            // A RemoteException is logged and also yields null.
            return client.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    @Override
    public void dispatchMenuChange(MenuBuilder mb, boolean isOverflow) {
        switch (index) {
            case 3:
                {
                    // In the index 3 role, a submenu closes its whole root menu with close(false)
                    // before the host callback is told.
                    if (mb instanceof SubMenuBuilder) { ((SubMenuBuilder) mb).parentMenu.getRootMenu().close(false); }
                    MenuCallback cb = ((ActionMenuHost) this.target).callback;
                    if (cb != null) { cb.dispatchMenuChange(mb, isOverflow); }
                    return;
                }
            default:
                {
                    ActionBarView actionBarView = (ActionBarView) this.target;
                    // A submenu is matched by its root menu, because panels are keyed by root
                    // menus. A menu with no matching panel changes nothing.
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
                        if (isSubMenu) {
                            // For a submenu, the panel-closed callback fires first and the panel
                            // then closes with true. A root menu closes with the caller's
                            // isOverflow.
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
        kotlinx.coroutines.flow.h flow = (kotlinx.coroutines.flow.h) this.target;
        MarkerSymbol nullMarker = FlowSymbols.nullMarker;
        // Reads the flow value with a volatile load. The null marker stands for a stored null and
        // is mapped back to null.
        Object value = UnsafeAccess.unsafe.getObjectVolatile(flow, kotlinx.coroutines.flow.h.p);
        return (ResultBase) (value == nullMarker ? null : value);
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.target, bundle);
    }

    @Override
    public void onResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        FragmentManager fragmentManager = (FragmentManager) this.target;
        // Pending launches are taken oldest first, so each result pairs with the earliest
        // unanswered start. With none pending, the result is dropped with a warning.
        NamedCount requestPending = (NamedCount) fragmentManager.pendingLaunches.pollFirst();
        if (requestPending == null) { Log.w("FragmentManager", "No IntentSenders were started for " + this); return; }
        String who = requestPending.name;
        int requestCode = requestPending.count;
        // The fragment is found by its who key. If it no longer exists, the result is dropped with
        // a warning.
        Fragment fragment = fragmentManager.fragmentStore.findByWho(who);
        if (fragment != null) { fragment.onActivityResult(requestCode, result.resultCode, result.data); }
        else { Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who); }
    }

    @Override
    public ValueConsumer loadWithSource(DataSource src, boolean vararg) {
        ValueConsumer consumer = ((MultiAdapter) this.target).loadWithSource(src, vararg);
        // The consumer from the adapter is wrapped together with this holder.
        return new MultiRoleHolder(this, consumer);
    }

    @Override
    public DataFetcher create(AssetManager assetManager, String value) {
        return new AssetFileFetcher(assetManager, value, 0);
    }

    @Override
    public ModelLoaderFactory createDecoder(BitmapPalette resProvider) {
        // The loader keeps this holder as its fetcher factory, and create builds asset fetchers
        // with mode 0.
        return new AssetModelLoader((AssetManager) this.target, 0, this);
    }

    @Override
    public boolean preparePanel(MenuBuilder menuBuilder) {
        switch (index) {
            case 3:
                {
                    ActionMenuHost peelHost = (ActionMenuHost) this.target;
                    // In the index 3 role, only submenus go to the host callback. The host's own
                    // menu, or a missing callback, returns false.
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
                    // In the default role, only a root menu with an action bar notifies the window
                    // callback, and nothing is sent after destruction. This role returns true in
                    // every case.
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

    public CountLock acquire() {
        CountLock val;
        synchronized ((ArrayDeque) this.target) {
            // The pool is shared, so polling happens under the deque's lock. An empty pool yields
            // a fresh CountLock.
            val = (CountLock) ((ArrayDeque) this.target).poll();
        }
        return val == null ? new CountLock() : val;
    } // end of method acquire

    public void recycle(CountLock entry) {
        synchronized ((ArrayDeque) this.target) {
            // The pool holds at most 10 entries. Example: with 10 already pooled, the recycled
            // entry is dropped.
            if (((ArrayDeque) this.target).size() < 10) {
                ((ArrayDeque) this.target).offer(entry);
            }
        }
    } // end of method recycle

    public void setException(Exception exception) {
        CallbackFuture future = (CallbackFuture) this.target;
        androidx.concurrent.futures.a failure = new androidx.concurrent.futures.a(exception);
        // The failure is stored only if the value is still null, so the first completion wins and
        // later calls change nothing.
        if (FutureSupport.atomicHelper.casValue(future, null, failure)) {
            FutureSupport.complete(future);
        }
    } // end of method setException

    public void pushState(ResultBase newState) {
        // Fails fast on a null state before the loop.
        newState.getClass();
        kotlinx.coroutines.flow.h currentState = (kotlinx.coroutines.flow.h) this.target;
        Object next;
        Object prev;
        // Retries until the compare-and-set c succeeds, so a concurrent writer forces the decision
        // to be made again against the latest value.
        do {
            next = FlowSymbols.nullMarker;
            prev = UnsafeAccess.unsafe.getObjectVolatile(currentState, kotlinx.coroutines.flow.h.p);
            if (prev == next) {
                prev = null;
            }
            ResultBase merged = (ResultBase) prev;
            // Errors and the initial state are always replaced; versioned states only by a newer version
            if (merged instanceof ErrorResult ? false : !KotlinChecks.areEqual(merged, ResultStates.initial)) {
                // Example: a current VersionedResult with version 3 is replaced by version 4 but
                // kept against version 2. A FinalResult is never replaced, and any other current
                // type throws NoWhenBranchMatchedException.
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
            // A stored null is written back as the null marker, so the compare-and-set compares
            // against what is actually held.
            if (prev == null) {
                prev = next;
            }
            if (merged != null) {
                next = merged;
            }
        } while (!currentState.c(prev, next));
    } // end of method pushState

    /**
     * Group encoding: a start-group tag (wire type 3), the body written through output.a, then an
     * end-group tag (wire type 4) with the same field number.
     */
    public void writeMessage(int fieldNumber, Object value, MessageSchema3 schema) {
        androidx.datastore.preferences.protobuf.e output = (androidx.datastore.preferences.protobuf.e) this.target;
        MessageLite message = (MessageLite) value;
        output.B(fieldNumber, 3);
        schema.writeTo(message, output.a);
        output.B(fieldNumber, 4);
    }

    public TypedHolder(Context context) {
        index = 29;
        target = new ContextStore(context);
    }

    /**
     * Links the output back to this holder, so that schemas writing through output.a reach
     * writeMessage here.
     */
    public TypedHolder(androidx.datastore.preferences.protobuf.e output) {
        index = 12;
        Charset charset = ProtoText.charset;
        this.target = output;
        output.a = this;
    }

    public TypedHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
        index = 28;
        // From API 25 the platform-backed content info is used. Older versions use a BitmapPalette
        // built from the same three values.
        if (Build.VERSION.SDK_INT >= 25) {
            target = new PlatformContentInfo(contentUri, description, linkUri);
        } else {
            target = new BitmapPalette(contentUri, description, linkUri, 23);
        }
    }

    public TypedHolder(Context context, Uri uri) {
        index = 24;
        // The client can be null when no provider serves the URI. query and close both accept a
        // null client.
        target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public TypedHolder(ClipData data, int source) {
        index = 15;
        // Builds a ContentInfo.Builder for the clip and source. The setters and build above work
        // only on an object made here.
        target = ContentInfoHelper.newContentInfoBuilder(data, source);
    }

    // Rethrows any throwable from close() without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
