/*
 * Acts as one adapter whose kind field decides what target holds, and so which methods are
 * meaningful. Most methods cast target to a single type, so calling one on an instance of another
 * kind throws ClassCastException. The constructors pick the target: a counter, maps, a flow
 * holder, protobuf factories, a content-info builder or a protobuf writer. The other methods then
 * serve that target. For example, the ContentInfo setters and build need kind 15, and the flow
 * state methods need kind 17. The menu callbacks branch between kind 3 and a CompatDelegate host.
 */
package unnamed.librarycases;

import androidx.fragment.app.Fragment;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.Window;
import android.widget.OverScroller;
import com.bumptech.glide.load.DataSource;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.rules.FilterEditActivity;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.NoWhenBranchMatchedException;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.*;

// Library code that R8 merged into unnamed.TaggedAdapter; kept here out of the build: no app job reaches it
// The methods here served these interfaces of unnamed.TaggedAdapter: MenuPresenterCallback, LoaderFactory,
// AssetFetcherFactory, DataFetchFactory, ContentBuilder, EmojiMatchCallback, InstanceFactory, ResultCallback.
final class TaggedAdapterCases {

    /**
     * Fallback factory used by the default constructor branch when the optional descriptor factory
     * cannot be obtained; one instance is shared by every adapter.
     */
    public static final BasicInfoFactory defaultFactory = new BasicInfoFactory(1);
    /**
     * Shared pool that kind 2 places second in its provider array, after MultiHandler.PROVIDER.
     */
    public static final SimpleProvider defaultPool = new SimpleProvider(19);

    public TaggedAdapter(int kind) {
        this.kind = kind;
        // Each listed kind gets its own target. Every kind not listed falls to the protobuf
        // factory branch.
        switch (kind) {
            case 10:
                this.target = new AtomicInteger(0);
                break;
            case 2: {
                int buildValue = BuildConstants.VALUE;
                PurchaseCallback callback = new PurchaseCallback(22, new ValueProvider[] {MultiHandler.PROVIDER, defaultPool});
                Charset charset = TextEncoding.CHARSET;
                this.target = callback;
                break;
            }
            case 26:
                this.target = new HashMap();
                break;
            case 17:
                this.target = new kotlinx.coroutines.flow.h(ProgressStates.INITIAL);
                break;
            case 29:
                // The third argument true makes this map iterate in access order: reading an entry
                // with get moves it to the end, so the least recently touched keys come first.
                this.target = new LinkedHashMap(0, 0.75f, true);
                break;
            default: {
                SchemaRegistry registry = SchemaRegistry.INSTANCE;
                InfoFactory inverseFactory;
                try {
                    // optional factory, only present when the full protobuf runtime is bundled
                    Class factoryClass = Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory");
                    inverseFactory = (InfoFactory) factoryClass.getDeclaredMethod("getInstance").invoke(null);
                } catch (Exception e) {
                    // Any exception, whether the class is absent, lacks getInstance or the call
                    // throws, selects defaultFactory instead.
                    inverseFactory = defaultFactory;
                }
                // BasicInfoFactory.DEFAULT comes first in the array handed to ProtoFactory,
                // followed by the descriptor or fallback factory.
                InfoFactory[] factories = new InfoFactory[] { BasicInfoFactory.DEFAULT, inverseFactory };
                ProtoFactory protoFactory = new ProtoFactory();
                protoFactory.factories = factories;
                Charset protoCharset = ProtoEncoding.CHARSET;
                this.target = protoFactory;
            }
        }
    }

    public TaggedAdapter(ClipData clip, int dragFlags) {
        this.kind = 15;
        // Kind 15 targets a ContentInfo.Builder, which setLinkUri, setFlagsValue, setExtras and
        // build all operate on.
        this.target = ContentInfoHelper.newBuilder(clip, dragFlags);
    }

    public TaggedAdapter(androidx.datastore.preferences.protobuf.e Target) {
        this.kind = 12;
        Charset defaultCharset = ProtoEncoding.CHARSET;
        this.target = Target;
        // Kind 12 wraps the given writer and stores this adapter in the writer's field a, so each
        // refers to the other; writeField depends on this target type.
        Target.a = this;
    }

    public ProgressState getCurrentValue() {
        FlowSymbol NO_VALUE;
        kotlinx.coroutines.flow.h flow = (kotlinx.coroutines.flow.h) this.target;
        NO_VALUE = FlowSymbols.NONE;
        // Reads the holder's slot with a volatile Unsafe read. The FlowSymbols.NONE sentinel is
        // reported as null, so an empty slot comes back as null.
        Object value = UnsafeAccess.UNSAFE.getObjectVolatile(flow, kotlinx.coroutines.flow.h.p);
        if (value == NO_VALUE) {
            value = null;
        }
        return (ProgressState) value;
    }

    public void addCompletion(ProgressState completion) {
        kotlinx.coroutines.flow.h flow = (kotlinx.coroutines.flow.h) this.target;
        Object NO_VALUE;
        Object expect;
        Object update;
        // Repeats the read and the decision until the call to flow.b with the value read and the
        // new value returns true.
        do {
            NO_VALUE = FlowSymbols.NONE;
            expect = UnsafeAccess.UNSAFE.getObjectVolatile(flow, kotlinx.coroutines.flow.h.p);
            if (expect == NO_VALUE) {
                expect = null;
            }
            ProgressState current = (ProgressState) expect;
            // Terminal states and the initial state are always replaced. A PassiveState is kept,
            // and any other state throws NoWhenBranchMatchedException. A CountedState is replaced
            // only by a completion of higher order: at order 2, a completion of order 5 replaces
            // it, while one of order 2 or 1 leaves it.
            if (current instanceof TerminalState || ObjectUtils.areEqual(current, ProgressStates.INITIAL)) {
                current = completion;
            } else if (current instanceof CountedState) {
                if (completion.order > current.order) {
                    current = completion;
                }
            } else if (!(current instanceof PassiveState)) {
                throw new NoWhenBranchMatchedException();
            }
            // Null is turned back into the NONE sentinel on both values, matching the form the
            // slot holds.
            if (expect == null) {
                expect = NO_VALUE;
            }
            update = current == null ? NO_VALUE : current;
        } while (!flow.b(expect, update));
    }

    @Override
    public boolean rejectMatch(CharSequence text, int s, int end, EmojiGlyph spanned) {
        if (TextUtils.equals(text.subSequence(s, end), (String) this.target)) {
            // On a match, bits 0 and 1 of flags are kept, bit 2 is set and every higher bit is
            // cleared; for example, flags 9 becomes 1|4 = 5. The method returns false for a match
            // and true otherwise.
            spanned.flags = (spanned.flags & 3) | 4;
            return false;
        }
        return true;
    }

    public void writeField(int fieldId, Object obj, MessageSchema schema) {
        androidx.datastore.preferences.protobuf.e writer = (androidx.datastore.preferences.protobuf.e) this.target;
        ProtoMessage child = (ProtoMessage) obj;
        // The child message is written between a call with 3 and a call with 4 on the same field
        // number, with the writer's field a as output.
        writer.B(fieldId, 3);
        schema.writeTo(child, writer.a);
        writer.B(fieldId, 4);
    }

    @Override
    public ContentInfoWrapper build() {
        return new ContentInfoWrapper(new ContentPayload(((ContentInfo.Builder) this.target).build()));
    }

    @Override
    public void onPermissionsResult(Object result) {
        FragmentManager fm = (FragmentManager) this.target;
        Map grantResults = (Map) result;
        // Names and grant flags come from the map's key and value views in iteration order, so
        // position i in both arrays comes from the same entry for the standard Map types. True
        // becomes 0 and false becomes -1, the PackageManager granted and denied codes.
        String[] permissions = (String[]) grantResults.keySet().toArray(new String[0]);
        ArrayList grantResultsList = new ArrayList(grantResults.values());
        int[] granted = new int[grantResultsList.size()];
        for (int i = 0; i < grantResultsList.size(); i++) {
            granted[i] = ((Boolean) grantResultsList.get(i)).booleanValue() ? 0 : -1;
        }
        // Results are matched to the oldest pending request. With none pending, or when no
        // fragment is found for its who, the result is only logged and dropped.
        PermissionRequest request = (PermissionRequest) fm.pendingPermissionRequests.pollFirst();
        if (request == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
            return;
        }
        String who = request.who;
        int requestCode = request.requestCode;
        Fragment fragment = fm.fragmentStore.findFragmentByWho(who);
        if (fragment == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
        } else {
            fragment.onRequestPermissionsResult(requestCode, permissions, granted);
        }
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.target, uri);
    }

    @Override
    public void setFlagsValue(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.target, flags);
    }

    @Override
    public Object getResult() {
        return this;
    }

    @Override
    public void setExtras(Bundle extras) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.target, extras);
    }

    public void failWith(Exception e) {
        PendingFuture Future = (PendingFuture) this.target;
        androidx.concurrent.futures.a failure = new androidx.concurrent.futures.a(e);
        // The failure is stored only if the future holds no value yet. When compareAndSetValue
        // returns false, the earlier outcome stays and complete is not called.
        if (ViewHolderBase.HELPER.compareAndSetValue(Future, null, failure)) {
            ViewHolderBase.complete(Future);
        }
    }

    @Override
    public AssetDataFetcher createAssetLoader(AssetManager assetManager, String assetPath) {
        return new DescriptorAssetFetcher(assetManager, assetPath, 0);
    }

    @Override
    public ResourceLoader createLoader(SharedPool options) {
        // The loader gets the AssetManager held in target, mode 0, and this adapter as its third
        // argument.
        return new AssetUriResourceLoader((AssetManager) this.target, 0, this);
    }

    @Override
    public DataFetch wrapDataFetch(DataSource dataSource, boolean maybeWrite) {
        // The fetch obtained from the wrapped ContentPayload is wrapped again together with this
        // adapter.
        DataFetch dataFetch = ((ContentPayload) this.target).wrapDataFetch(dataSource, maybeWrite);
        return new WrappedDataFetch(this, dataFetch);
    }

    @Override
    public Object buildEngine() {
        EngineJobParts engineFactory = (EngineJobParts) this.target;
        // Passes the parts held in target in this order: the cache, source, unlimited and
        // animation executors, then the job and resource listeners, then the pool.
        return new com.bumptech.glide.load.engine.d(
                ((TaskExecutor) engineFactory.cacheExecutor), ((TaskExecutor) engineFactory.sourceExecutor),
                ((TaskExecutor) engineFactory.unlimitedExecutor), ((TaskExecutor) engineFactory.animationExecutor),
                ((com.bumptech.glide.load.engine.b) engineFactory.jobListener),
                ((com.bumptech.glide.load.engine.b) engineFactory.resourceListener),
                (SharedPool) engineFactory.pool
        );
    }

    @Override
    public boolean onMenuOpen(MenuBuilder menuBuilder) {
        // Kind 3 forwards to a toolbar host's callback; every other kind treats target as a
        // CompatDelegate.
        switch (this.kind) {
            case 3: {
                ToolbarMenuHost host = (ToolbarMenuHost) this.target;
                // The host's own top menu is not forwarded and yields false. Any other menu is
                // cast to SubMenuImpl, so another kind of menu throws ClassCastException here.
                if (menuBuilder == host.menu) {
                    return false;
                }
                SubMenuImpl subMenu = (SubMenuImpl) menuBuilder;
                MenuItemImpl activeItem = subMenu.item;
                MenuPresenterCallback cb = host.callback;
                if (cb != null) {
                    return cb.onMenuOpen(menuBuilder);
                }
                return false;
            }
            default: {
                CompatDelegate host = (CompatDelegate) this.target;
                // The window callback is told of the opening only for a root menu, when the host
                // has an action bar and is not destroyed. The method returns true in every case.
                if (menuBuilder == menuBuilder.getRootMenu() && host.hasActionBar) {
                    Window.Callback cb = host.window.getCallback();
                    if (cb != null && !host.destroyed) {
                        cb.onMenuOpened(108, menuBuilder);
                    }
                }
                return true;
            }
        }
    }

    @Override
    public void closeMenuPanel(MenuBuilder menuBuilder, boolean allMenusAreClosing) {
        switch (this.kind) {
            case 3: {
                // Closing a submenu first closes the root of its parent menu with false. The
                // callback, if set, then gets the original menu and flag.
                if (menuBuilder instanceof SubMenuImpl) {
                    ((SubMenuImpl) menuBuilder).parentMenu.getRootMenu().close(false);
                }
                MenuPresenterCallback cb = ((ToolbarMenuHost) this.target).callback;
                if (cb != null) {
                    cb.closeMenuPanel(menuBuilder, allMenusAreClosing);
                }
                break;
            }
            default: {
                CompatDelegate host = (CompatDelegate) this.target;
                MenuBuilder rootMenu = menuBuilder.getRootMenu();
                // Panels are matched by root menu, so a submenu is traced back to the panel that
                // owns its root. A null panels array counts as zero panels, and when nothing
                // matches, nothing is closed.
                boolean isSubMenu = rootMenu != menuBuilder;
                if (isSubMenu) {
                    menuBuilder = rootMenu;
                }
                PanelState[] panels = host.panels;
                int panelCount = panels != null ? panels.length : 0;
                PanelState panel = null;
                for (int i = 0; i < panelCount; i++) {
                    PanelState check = panels[i];
                    if (check != null && check.menu == menuBuilder) {
                        panel = check;
                        break;
                    }
                }
                if (panel != null) {
                    // For a submenu, the host first reports the panel closed with the root menu
                    // and then closes it with true. For a root menu, allMenusAreClosing is passed
                    // through.
                    if (isSubMenu) {
                        host.callOnPanelClosed(panel.featureId, panel, rootMenu);
                        host.closePanel(panel, true);
                    } else {
                        host.closePanel(panel, allMenusAreClosing);
                    }
                }
                break;
            }
        }
    }
}
