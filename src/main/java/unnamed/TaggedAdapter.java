package unnamed;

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

/**
 * The kind field picks the type of target, and each method casts target to the type its kind
 * expects. Calling a method meant for another kind throws ClassCastException.
 */
public final class TaggedAdapter implements MenuPresenterCallback, JsonResultListener, ToggleProgressListener, LoaderFactory, AssetFetcherFactory, DataFetchFactory, KeyboardRequestListener, DimensionListener, ContentBuilder, EmojiMatchCallback, InstanceFactory, ResultCallback, BillingStateListener
{
    public final int kind;
    public Object target;
    public static volatile TaggedAdapter instance;
    public static final BasicInfoFactory defaultFactory = new BasicInfoFactory(1);
    public static final SimpleProvider defaultPool = new SimpleProvider(19);

    public TaggedAdapter(int kind) {
        this.kind = kind;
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
                // Access-order mode: each get moves an entry to the end, so iteration runs from
                // least to most recently used.
                this.target = new LinkedHashMap(0, 0.75f, true);
                break;
            default: {
                SchemaRegistry registry = SchemaRegistry.INSTANCE;
                InfoFactory inverseFactory;
                try {
                    // optional factory, only present when the full protobuf runtime is bundled
                    Class factoryClass = Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory");
                    // Any failure here (class absent, no such method, failed call or cast) falls
                    // back to defaultFactory, so construction never fails on this lookup.
                    inverseFactory = (InfoFactory) factoryClass.getDeclaredMethod("getInstance").invoke(null);
                } catch (Exception e) {
                    inverseFactory = defaultFactory;
                }
                InfoFactory[] factories = new InfoFactory[] { BasicInfoFactory.DEFAULT, inverseFactory };
                ProtoFactory protoFactory = new ProtoFactory();
                protoFactory.factories = factories;
                Charset protoCharset = ProtoEncoding.CHARSET;
                this.target = protoFactory;
            }
        }
    }

    public TaggedAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public TaggedAdapter(ClipData clip, int dragFlags) {
        this.kind = 15;
        this.target = ContentInfoHelper.newBuilder(clip, dragFlags);
    }

    public TaggedAdapter(Context context) {
        this.kind = 27;
        this.target = new OverScroller(context);
    }

    public TaggedAdapter(androidx.datastore.preferences.protobuf.e Target) {
        this.kind = 12;
        Charset defaultCharset = ProtoEncoding.CHARSET;
        this.target = Target;
        // The writer is given a back-reference to this adapter before any field is written through
        // it.
        Target.a = this;
    }

    /**
     * Leaves target null, so only methods that never read target can be used on such an instance.
     */
    public TaggedAdapter(int kind, boolean flag) {
        this.kind = kind;
    }

    public TaggedAdapter(PurchaseSource diskCacheProvider, ArrayList keySetTrimmed) {
        this.kind = 28;
        this.target = keySetTrimmed;
    }

    /**
     * Double-checked locking. It relies on instance being volatile so that other threads never see
     * a half-built object.
     */
    public static TaggedAdapter getInstance() {
        if (instance == null) {
            synchronized (TaggedAdapter.class) {
                if (instance == null) {
                    instance = new TaggedAdapter(0, false);
                }
            }
        }
        return instance;
    }

    public ProgressState getCurrentValue() {
        FlowSymbol NO_VALUE;
        kotlinx.coroutines.flow.h flow = (kotlinx.coroutines.flow.h) this.target;
        NO_VALUE = FlowSymbols.NONE;
        // The stored sentinel FlowSymbols.NONE is reported as null, so null here means "no value".
        Object value = UnsafeAccess.UNSAFE.getObjectVolatile(flow, kotlinx.coroutines.flow.h.p);
        if (value == NO_VALUE) {
            value = null;
        }
        return (ProgressState) value;
    }

    /**
     * Lock-free update: reads the state, computes the new one and retries until the store succeeds
     * against an unchanged read. Terminal or initial states are always replaced. A counted state
     * is replaced only by a higher order, e.g. order 2 gives way to 3 but not to 2. A passive
     * state is kept. A null state matches none of these checks and throws unless it equals
     * INITIAL.
     */
    public void addCompletion(ProgressState completion) {
        kotlinx.coroutines.flow.h flow = (kotlinx.coroutines.flow.h) this.target;
        Object NO_VALUE;
        Object expect;
        Object update;
        do {
            NO_VALUE = FlowSymbols.NONE;
            expect = UnsafeAccess.UNSAFE.getObjectVolatile(flow, kotlinx.coroutines.flow.h.p);
            if (expect == NO_VALUE) {
                expect = null;
            }
            ProgressState current = (ProgressState) expect;
            if (current instanceof TerminalState || ObjectUtils.areEqual(current, ProgressStates.INITIAL)) {
                current = completion;
            } else if (current instanceof CountedState) {
                if (completion.order > current.order) {
                    current = completion;
                }
            } else if (!(current instanceof PassiveState)) {
                throw new NoWhenBranchMatchedException();
            }
            // Null is turned back into the sentinel, because the stored field holds NONE rather
            // than null.
            if (expect == null) {
                expect = NO_VALUE;
            }
            update = current == null ? NO_VALUE : current;
        } while (!flow.b(expect, update));
    }

    @Override
    public void storeJson(JSONObject jsonObject, String jsonText) {
        Cache cache = (Cache) this.target;
        cache.handler.applyJson(jsonObject, jsonText);
    }

    @Override
    public void handleJsonId(JSONObject jsonObject) {
        // A missing or non-numeric "id" leaves 0, and only positive ids are applied.
        long id = 0;
        try {
            id = jsonObject.getLong("id");
        } catch (JSONException ignored) {
        }
        if (id > 0) {
            ((Cache) this.target).handler.applyId(id);
        }
    }

    @Override
    public boolean rejectMatch(CharSequence text, int s, int end, EmojiGlyph spanned) {
        if (TextUtils.equals(text.subSequence(s, end), (String) this.target)) {
            // Keeps the low two bits, sets bit 2 and clears all others. For example, flags 11
            // (binary 1011) become 3 | 4 = 7.
            spanned.flags = (spanned.flags & 3) | 4;
            return false;
        }
        return true;
    }

    public void writeField(int fieldId, Object obj, MessageSchema schema) {
        androidx.datastore.preferences.protobuf.e writer = (androidx.datastore.preferences.protobuf.e) this.target;
        ProtoMessage child = (ProtoMessage) obj;
        // The field id is passed with 3 before the child and 4 after it. These are the protobuf
        // start-group and end-group wire types, so the pair must enclose the child's bytes.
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
        // permissions[i] is paired with granted[i] on the assumption that keySet and values
        // iterate the map in the same order.
        String[] permissions = (String[]) grantResults.keySet().toArray(new String[0]);
        ArrayList grantResultsList = new ArrayList(grantResults.values());
        int[] granted = new int[grantResultsList.size()];
        for (int i = 0; i < grantResultsList.size(); i++) {
            // true maps to 0 and false to -1, the platform's granted and denied codes.
            granted[i] = ((Boolean) grantResultsList.get(i)).booleanValue() ? 0 : -1;
        }
        // Requests are matched first in, first out. A result consumes one pending request even
        // when its fragment is no longer found.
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
    public void onProgress(float time, JellyToggleButton bgDrawable) {
        switch (this.kind) {
            case 7:
                // Acts only when progress is exactly 0 or 1; values in between do nothing.
                if (time == 0.0f || time == 1.0f) {
                    ((Dialog) this.target).dismiss();
                }
                break;
            default:
                OptionsPanel rec = (OptionsPanel) this.target;
                if (time == 0.0f || time == 1.0f) {
                    AppPreferences settings = InoReaderApp.settings;
                    settings.toggleValue = rec.toggle.isChecked();
                    settings.saveSettings();
                    rec.applySettings();
                    rec.list.refresh();
                    rec.changed = true;
                }
                break;
        }
    }

    @Override
    public Object getResult() {
        return this;
    }

    @Override
    public void setExtras(Bundle extras) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.target, extras);
    }

    @Override
    public void showKeyboardFor(KeyboardRequest request) {
        switch (this.kind) {
            case 13:
                ((FilterEditActivity) ((ActivityRef) this.target).activity).showKeyboard(request.field);
                break;
            default:
                ((FilterEditActivity) this.target).showKeyboard(request.field);
                break;
        }
    }

    @Override
    public void onBillingSetup(BillingResult billingResult) {
        // Acknowledgements are sent only after setup reports code 0, and only for purchases in
        // state 1.
        if (billingResult.responseCode == 0) {
            ViewDragCallback.logInfo("===---===", "onBillingSetupFinished");
            ArrayList purchases = (ArrayList) this.target;
            int size = purchases.size();
            for (int i = 0; i < size; i++) {
                PurchaseInfo p = (PurchaseInfo) purchases.get(i);
                if (p.state == 1) {
                    ViewDragCallback.logInfo("INOREADER", "SEND PURCHASE ACK: " + p.token);
                    InoReaderApp.sendPurchaseAck(p);
                }
            }
        }
    }

    @Override
    public void onBillingDisconnected() {
        ViewDragCallback.logInfo("===---===", "onBillingServiceDisconnected");
    }

    public void failWith(Exception e) {
        PendingFuture Future = (PendingFuture) this.target;
        androidx.concurrent.futures.a failure = new androidx.concurrent.futures.a(e);
        // Completes only if the future holds no value yet, so an existing result is never
        // overwritten or completed twice.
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
        return new AssetUriResourceLoader((AssetManager) this.target, 0, this);
    }

    @Override
    public DataFetch wrapDataFetch(DataSource dataSource, boolean maybeWrite) {
        DataFetch dataFetch = ((ContentPayload) this.target).wrapDataFetch(dataSource, maybeWrite);
        return new WrappedDataFetch(this, dataFetch);
    }

    @Override
    public Object buildEngine() {
        EngineJobParts engineFactory = (EngineJobParts) this.target;
        return new com.bumptech.glide.load.engine.d(
                ((TaskExecutor) engineFactory.cacheExecutor), ((TaskExecutor) engineFactory.sourceExecutor),
                ((TaskExecutor) engineFactory.unlimitedExecutor), ((TaskExecutor) engineFactory.animationExecutor),
                ((com.bumptech.glide.load.engine.b) engineFactory.jobListener),
                ((com.bumptech.glide.load.engine.b) engineFactory.resourceListener),
                (SharedPool) engineFactory.pool
        );
    }

    @Override
    public void onDimensionsChanged(int top, int oldtop) {
        ArticleFragment af = (ArticleFragment) this.target;
        // Records the touch time before any early return.
        af.lastTouchTime = System.currentTimeMillis();
        if (af.shouldScroll) {
            PageActivity activity = af.activity;
            if (activity == null) {
                return;
            }
            // Bit 4 of the system UI visibility is the fullscreen flag. While it is set, the
            // header is not moved.
            boolean fullscreenMode = (activity.getWindow().getDecorView().getSystemUiVisibility() & 4) != 0;
            if (!fullscreenMode && af.computeScrollFraction(true) < 1.0D) {
                af.activity.headerView.setY(0.0F);
                // 0 is View.VISIBLE. A tagged footer is also left alone.
                if (af.activity.footerView.getVisibility() == 0 || af.activity.footerView.getTag() != null) {
                    return;
                }
                af.activity.showFooter();
                return;
            }
            if (!fullscreenMode && af.activity.headerView.getHeight() + top <= ViewUtils.heightOf(af.contentView)) {
                af.activity.headerView.setY(0.0F);
                return;
            }
            float posY = af.activity.headerView.getY();
            float maxMove = af.activity.headerView.getHeight();
            if (top < oldtop && InoReaderApp.appState.currentPage == af.articlePosition) {
                if (posY < 0.0F && (af.activity.getWindow().getDecorView().getSystemUiVisibility() & 4) == 0) {
                    // The header slides down by the scroll delta but never below 0. For example,
                    // posY -30 with oldtop 50 and top 40 gives -20.
                    posY = Math.min(posY + oldtop - top, 0.0F);
                    af.activity.headerView.setY(posY);
                }
                if (af.activity.footerView.getVisibility() != 0 && af.activity.footerView.getTag() == null) {
                    if (top == 0) {
                        af.activity.showFooter();
                        return;
                    }
                    // With text-to-speech active, a change of 4 pixels or less does not bring the
                    // footer back.
                    if (top + 4 >= oldtop && af.ttsActive) {
                        return;
                    }
                    af.activity.showFooter();
                    return;
                }
                return;
            }
            if (top > oldtop && InoReaderApp.appState.currentPage == af.articlePosition) {
                if (posY > (-maxMove) && (af.activity.getWindow().getDecorView().getSystemUiVisibility() & 4) == 0) {
                    posY = posY + oldtop - top;
                    // The header snaps fully back once it would no longer reach below the
                    // remaining content height.
                    if (maxMove + posY < ViewUtils.heightOf(af.contentView) - top) {
                        posY = 0.0F;
                    }
                    // Clamped so the header moves at most its own height off screen.
                    posY = Math.max(posY, -maxMove);
                    af.activity.headerView.setY(posY);
                }
                // 8 is View.GONE. Nothing is hidden when the previous top was 0.
                if (af.activity.footerView.getVisibility() != 8 && af.activity.footerView.getTag() == null && oldtop != 0) {
                    af.activity.hideFooter();
                }
            }
        }
    }

    @Override
    public boolean onMenuOpen(MenuBuilder menuBuilder) {
        switch (this.kind) {
            case 3: {
                ToolbarMenuHost host = (ToolbarMenuHost) this.target;
                // The host's own root menu is not handled here; only submenus go to the callback.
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
                // The window callback is told only about root menus of a host with an action bar
                // that is not destroyed. The method still returns true in every case.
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
                // Closing a submenu is resolved to the panel of its root menu.
                boolean isSubMenu = rootMenu != menuBuilder;
                if (isSubMenu) {
                    menuBuilder = rootMenu;
                }
                PanelState[] panels = host.panels;
                // A null panel array is treated as empty, so no panel is closed.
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
                    if (isSubMenu) {
                        // For a submenu, the close is reported with the root menu and the panel is
                        // always fully closed.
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
