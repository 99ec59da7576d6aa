/*
 * A holder that plays many roles: kind and the chosen constructor decide which object it keeps in
 * target, and each method casts target to the type its role needs. The default role tracks bound
 * service connections in a ConcurrentHashMap so that bind and unbind can pair them up. Other roles
 * read big-endian values from a ByteBuffer, convert media playback state, deliver permission
 * results to fragments, query video thumbnails and react to window insets on a CoordinatorLayout.
 * A method works only on a holder built for its role; on any other holder its cast throws
 * ClassCastException.
 */
package unnamed.librarycases;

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
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;
import android.widget.OverScroller;
import android.widget.Toast;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser$Reader$EndOfFileException;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.activities.EditSubscriptionsActivity;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.UsersActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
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

import unnamed.*;

// Library code that R8 merged into unnamed.MultiRoleHolder; kept here out of the build: no app job reaches it
// The methods here served these interfaces of unnamed.MultiRoleHolder: ValueConsumer, ActivityHook, WindowListener,
// ResourceResolver, RetrieverSourceSetter, ResultCallback6, ItemEventListener.
final class MultiRoleHolderCases {

    /**
     * This is double-checked locking: the second null test inside the lock stops two threads that
     * both saw null from each creating a holder. Kind 1 falls to the constructor's default branch,
     * so the shared holder keeps a ConcurrentHashMap and can serve bind and unbind.
     */
    public static MultiRoleHolder getInstance() {
        if (volatileInstance == null) {
            synchronized (lock) {
                if (volatileInstance == null) {
                    volatileInstance = new MultiRoleHolder(1);
                }
            }
        }
        MultiRoleHolder holder = volatileInstance;
        ArticleParser.checkNotNull(holder);
        return holder;
    }

    public MultiRoleHolder(int kind) {
        this.kind = kind;
        // Only kind 3 chooses an adapter, based on API level 26. Every other kind, 1 included,
        // starts with an empty ConcurrentHashMap.
        switch (kind) {
            case 3:
                if (Build.VERSION.SDK_INT >= 26) {
                    this.target = new ApiLevel26Adapter(this);
                    return;
                } else {
                    this.target = new LegacyAdapter(this);
                    return;
                }
            default:
                this.target = new ConcurrentHashMap();
                return;
        }
    }

    public static final StatusInfo defaultConfig = new StatusInfo(0, false, false, 0, 0);

    // ── Context.bindService shim ──────────────────────────────────────────────
    public boolean bindService(Context context, Intent intent, ServiceConnection conn, int flags) {
        // The context's class name becomes the caller tag shown in duplicate-binding warnings. No
        // executor is passed, so the three-argument bindService is used.
        return this.bind(context, context.getClass().getName(), intent, conn, flags, null);
    }

    // ── Context.bindService (Executor variant, API 29+) ───────────────────────
    public boolean bind(Context context, String callerTag, Intent intent,
                        ServiceConnection conn, int flags, Executor executor) {
        ConcurrentHashMap<ServiceConnection, ServiceConnection> map =
                (ConcurrentHashMap<ServiceConnection, ServiceConnection>) this.target;

        // Binding is refused early only when the target package is found and its flags carry the
        // bit the warning calls stopped. A missing package or an intent without a component skips
        // this check and binds normally.
        ComponentName component = intent.getComponent();
        if (component != null) {
            String pkg = component.getPackageName();
            "com.google.android.gms".equals(pkg);
            try {
                ApplicationInfo ai = PackageManagerCompat.from(context)
                        .context.getPackageManager().getApplicationInfo(pkg, 0);
                if ((ai.flags & 2097152) != 0) {
                    Log.w("ConnectionTracker",
                            "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        // ServiceBinding connections bypass the map. Any other connection is recorded before
        // binding and removed again if bindService throws or returns false, so the map keeps only
        // bound connections.
        if (!(conn instanceof ServiceBinding)) {
            ServiceConnection existing = map.putIfAbsent(conn, conn);
            // putIfAbsent returns the value already stored for an equal key. The warning therefore
            // fires only when a different object equal to conn is tracked; binding the same object
            // twice is silent.
            if (existing != null && conn != existing) {
                Log.w("ConnectionTracker",
                        String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.",
                                conn, callerTag, intent.getAction()));
            }
            Executor resolvedExecutor = (executor == null) ? null : executor;
            boolean bound;
            try {
                // The executor overload is used only on API 29 and up with a non-null executor;
                // otherwise the executor is ignored.
                if (Build.VERSION.SDK_INT >= 29 && resolvedExecutor != null) {
                    bound = context.bindService(intent, flags, executor, conn);
                } else {
                    bound = context.bindService(intent, conn, flags);
                }
            } catch (Throwable t) {
                map.remove(conn, conn);
                throw t;
            }
            if (bound) return true;
            map.remove(conn, conn);
            return false;
        } else {
            Executor resolvedExecutor = (executor == null) ? null : executor;
            if (Build.VERSION.SDK_INT >= 29 && resolvedExecutor != null) {
                return context.bindService(intent, flags, executor, conn);
            }
            return context.bindService(intent, conn, flags);
        }
    }

    // ── Context.unbindService ─────────────────────────────────────────────────
    public void unbind(Context context, ServiceConnection conn) {
        ConcurrentHashMap<ServiceConnection, ServiceConnection> map =
                (ConcurrentHashMap<ServiceConnection, ServiceConnection>) this.target;
        // A tracked connection is unbound through the object stored for it, and the finally block
        // drops the entry even if unbinding throws. Both branches swallow the three listed
        // exceptions, so unbinding a connection the framework does not know is ignored.
        if (!(conn instanceof ServiceBinding) && map.containsKey(conn)) {
            try {
                ServiceConnection inner = map.get(conn);
                try {
                    context.unbindService(inner);
                } catch (IllegalArgumentException | IllegalStateException
                         | NoSuchElementException ignored) {
                }
            } finally {
                map.remove(conn);
            }
        } else {
            try {
                context.unbindService(conn);
            } catch (IllegalArgumentException | IllegalStateException
                     | NoSuchElementException ignored) {
            }
        }
    }

    @Override
    public short readUnsignedByte() throws DefaultImageHeaderParser$Reader$EndOfFileException {
        java.nio.ByteBuffer buf = (java.nio.ByteBuffer) this.target;
        if (buf.remaining() < 1) throw new DefaultImageHeaderParser$Reader$EndOfFileException();
        // Masking with 0xFF turns the signed byte into 0 to 255, so a stored 0xFF reads as 255
        // rather than -1.
        return (short) (buf.get() & 0xFF);
    }

    public PlaybackStateCompat getPlaybackState() {
        android.support.v4.media.session.a self = (android.support.v4.media.session.a) this.target;
        MediaSessionCompat$Token token = self.e;
        // When token.a() is non-null, its h() result is returned directly. A RemoteException is
        // logged, and the method then converts the framework state instead.
        if (token.a() != null) {
            try {
                return token.a().h();
            } catch (RemoteException e) {
                Log.e("MediaControllerCompat", "Dead object in getPlaybackState.", e);
            }
        }
        PlaybackState state = self.a.getPlaybackState();
        if (state == null) return null;
        List<PlaybackState.CustomAction> rawActions = PlaybackStateHelper.getCustomActions(state);
        List<PlaybackStateCompat.CustomAction> compatActions = null;
        if (rawActions != null) {
            // Null custom actions are kept as null entries, so the converted list matches the
            // framework list index for index. A null list stays null.
            compatActions = new ArrayList(rawActions.size());
            for (PlaybackState.CustomAction ca : rawActions) {
                PlaybackStateCompat.CustomAction compat = null;
                if (ca != null) {
                    Bundle ext = PlaybackStateHelper.getExtras(ca);
                    BitmapPalette.prepareBundle(ext);
                    String action = PlaybackStateHelper.getAction(ca);
                    CharSequence name = PlaybackStateHelper.getName(ca);
                    int icon = PlaybackStateHelper.getIcon(ca);
                    compat = new PlaybackStateCompat.CustomAction(action, name, icon, ext);
                    compat.p = ca;
                }
                compatActions.add(compat);
            }
        }
        Bundle extras = PlaybackStateExtrasHelper.getExtras(state);
        BitmapPalette.prepareBundle(extras);
        PlaybackStateCompat result = new PlaybackStateCompat(
                PlaybackStateHelper.getState(state),
                PlaybackStateHelper.getPosition(state),
                PlaybackStateHelper.getBufferedPosition(state),
                PlaybackStateHelper.getPlaybackSpeed(state),
                PlaybackStateHelper.getActions(state),
                0,
                PlaybackStateHelper.getErrorMessage(state),
                PlaybackStateHelper.getLastPositionUpdateTime(state),
                compatActions,
                PlaybackStateHelper.getActiveQueueItemId(state),
                extras
        );
        result.w = state;
        return result;
    }

    public MultiRoleHolder(Context context, MediaSessionCompat$Token token) {
        this.kind = 29;
        // A null token goes to FirebaseComponentFactory.fail, and throw null stops construction
        // even if that call returns, since throwing null raises NullPointerException.
        if (token == null) {
            FirebaseComponentFactory.fail("sessionToken must not be null");
            throw null;
        }
        Collections.synchronizedSet(new HashSet());
        // API 29 and up uses MediaSessionController, and earlier levels use
        // android.support.v4.media.session.a.
        if (Build.VERSION.SDK_INT >= 29) {
            this.target = new MediaSessionController(context, token);
        } else {
            this.target = new android.support.v4.media.session.a(context, token);
        }
    }

    public MultiRoleHolder(TypedHolder inner, ValueConsumer handler) {
        this.kind = 11;
        // Only handler is kept; accept forwards wrapped drawables to it.
        this.target = handler;
    }

    // ── Big-endian ByteBuffer reader ──────────────────────────────────────────
    public MultiRoleHolder(ByteBuffer buf) {
        this.kind = 18;
        this.target = buf;
        // order changes the caller's own buffer, and reads here advance that same buffer's
        // position, so the caller sees both changes.
        buf.order(ByteOrder.BIG_ENDIAN);
    }

    @Override
    public int readBytes(int n, byte[] dst) {
        java.nio.ByteBuffer buf = (java.nio.ByteBuffer) this.target;
        // Copies at most n bytes into dst starting at index 0. With 4 bytes left and n of 10, it
        // copies 4 and returns 4. It returns -1 when nothing remains, and also when n is 0.
        int count = Math.min(n, buf.remaining());
        if (count == 0) return -1;
        buf.get(dst, 0, count);
        return count;
    }

    // ── skip n bytes ─────────────────────
    @Override
    public long skip(long n) {
        java.nio.ByteBuffer buf = (java.nio.ByteBuffer) this.target;
        // Skipping past the end is clamped: with 6 bytes remaining, skip(10) moves to the limit
        // and returns 6.
        int skip = (int) Math.min(buf.remaining(), n);
        ((Buffer) buf).position(buf.position() + skip);
        return skip;
    }

    // ── Permission request results ────────────────────────────────────────────
    @Override
    public void onResult(Object result) {
        Map<String, Boolean> permResults = (Map<String, Boolean>) result;
        FragmentManager fm = (FragmentManager) this.target;
        // Keys and values come from the same unchanged map in the same order, so perms[i] pairs
        // with grantResults[i].
        String[] perms = permResults.keySet().toArray(new String[0]);
        List<Boolean> values = new ArrayList<>(permResults.values());
        int[] grantResults = new int[values.size()];
        for (int i = 0; i < values.size(); i++) {
            grantResults[i] = values.get(i) ? 0 : -1; // PackageManager.PERMISSION_GRANTED=0, PERMISSION_DENIED=-1
        }
        // pollFirst takes the oldest pending request. With none pending, the result is logged and
        // dropped. The request is used up even when its fragment is no longer found.
        NamedCount req = (NamedCount) fm.pendingPermissionRequests.pollFirst();
        if (req == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
            return;
        }
        String who = req.name;
        int requestCode = req.count;
        Fragment f = fm.fragmentStore.findByWho(who);
        if (f == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
        } else {
            f.onRequestPermissionsResult(requestCode, perms, grantResults);
        }
    }

    // ── Video thumbnail lookup ────────────────────────────────────────────────
    @Override
    public Cursor queryThumbnail(Uri data) {
        // The URI's last path segment serves as the video id, and only the _data column of kind 1
        // thumbnails for that video is requested.
        String videoId = data.getLastPathSegment();
        return ((ContentResolver) this.target).query(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                DATA_COLUMNS,
                "kind = 1 AND video_id = ?",
                new String[]{videoId},
                null);
    }
    public static final String[] DATA_COLUMNS = {"_data"};

    @Override
    public boolean accept(Object src, ImageTarget target) {
        Resources res = target.context.getResources();
        // The drawable takes the target context's Resources, which set its density, before it goes
        // with the same target to the stored ValueConsumer.
        BitmapDrawable drawable = new BitmapDrawable(res, (Bitmap) src);
        return ((ValueConsumer) this.target).accept(drawable, target);
    }

    @Override
    public Object buildEngineKey() {
        // Each call builds a new key from the seven stored parts, cast to the types that
        // constructor takes.
        EngineKeyParts k = (EngineKeyParts) this.target;
        return new com.bumptech.glide.load.engine.d(
                (WorkExecutor) k.signature,
                (WorkExecutor) k.width,
                (WorkExecutor) k.height,
                (WorkExecutor) k.resourceClass,
                (com.bumptech.glide.load.engine.b) k.loadOptions,
                (com.bumptech.glide.load.engine.b) k.decodeOptions,
                (BitmapPalette) k.palette);
    }

    // ── Window insets ─────────────────────────────────────────────────────────
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        InsetsCompat impl = insets.impl;
        CoordinatorLayout cl = (CoordinatorLayout) this.target;
        // Work happens only when the insets differ from those stored in cl.y; equal insets return
        // without a relayout. The layout skips drawing only when there is no top inset and no
        // background.
        if (!Objects.equals(cl.y, insets)) {
            cl.y = insets;
            boolean hasTopInset = insets.getTopInset() > 0;
            cl.z = hasTopInset;
            cl.setWillNotDraw(!hasTopInset && cl.getBackground() == null);
            if (!impl.isConsumed()) {
                for (int i = 0, count = cl.getChildCount(); i < count; i++) {
                    View child = cl.getChildAt(i);
                    WeakHashMap holders = ViewCompat.viewMap;
                    if (child.getFitsSystemWindows()) {
                        CoordinatorLayoutParams lp = (CoordinatorLayoutParams) child.getLayoutParams();
                        if (lp.behavior != null && impl.isConsumed()) {
                            break;
                        }
                    }
                }
            }
            cl.requestLayout();
        }
        return insets;
    }

    @Override
    public int readUnsignedShort() throws DefaultImageHeaderParser$Reader$EndOfFileException {
        // Java evaluates the left call first, so the first byte is the high one: 0x12 then 0x34
        // gives 0x1234. If only one byte remains, it is used up before the second read throws.
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    // Accessibility node lookups (ExploreByTouchHelper) and the media session command handler (CommandHandler)
    public FocusableView fragmentForIndex(int index) { return null; }

    public FocusableView findFocusedView(int index) { return null; }

    public boolean handleCommand(int cmd, int arg2, Bundle data) {
        return false;
    }
}
