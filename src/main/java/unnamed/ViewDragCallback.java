package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StatFs;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obroto.inoreader.InoReaderApp;

import java.io.File;

/**
 * Base for drag callbacks; abstract methods must be implemented, the rest default to no-op or
 * zero. Also holds static helpers for analytics, logging, searching and sizing.
 */
public abstract class ViewDragCallback {
    public static Boolean isInstantApp;
    public static Context applicationContext;

    public void onDragEnd(){}
    /**
     * Posts rather than calls, so onViewDragStateChanged always runs on the main thread on a later
     * loop pass, even when called from the main thread.
     */
    public void notifyStateOnMainThread(int state) {
        final int vs = state;
        Handler rh = new Handler(Looper.getMainLooper());
        rh.post(new Runnable() {
            @Override
            public void run() {
                onViewDragStateChanged(vs);
            }
        });

    }
    public boolean isEdgeTrackingEnabled() {return false;}

    public abstract void onViewPositionChanged(final View changedView, final int left, final int top, final int dx, final int dy);
    public abstract void onViewReleased(View releasedChild, float xvel, float yvel);
    public abstract void onDragComplete();
    public abstract void onDragCancelled();
    public abstract boolean tryCaptureView(View child, int pointerId);
    public abstract long getViewHorizontalDragRange();

    public abstract int clampViewPositionHorizontal(View child, int left);
    public abstract int clampViewPositionVertical(View child, int top, int dy);

    public int getViewOrder(View child){return 0;}
    public int getEdgeSize(){ return 0;}

    public abstract void onViewDragStateChanged(final int state);
    public void onViewCaptured(final View capturedChild, final int activePointerId) { }
    public void onEdgeTouched(final int edgeFlags, final int pointerId) {}
    public void onEdgeFlagChanged(final int edgeFlags) {}
    public void onDragStateIdle() {}
    public abstract void onTypefaceChanged(final Typeface newTypeface);


    public static final Object LOCK = new Object();
    public static final StringBuilder SHARED_STRING_BUILDER = new StringBuilder();

    /**
     * Iterative depth-first walk: head on entering each node, tail on leaving it, with depth 0 at
     * root. The visitor may remove or replace the current node in head, and the walk keeps its
     * place.
     */
    public static void traverseNodes(NodeTraversalVisitor nodeVisitor, org.jsoup.nodes.d root) {
        org.jsoup.nodes.d node = root;
        int depth = 0;

        while (node != null) {
            org.jsoup.nodes.a parent = node.c; // remember parent to find nodes that get replaced in head
            // Child count and successor are taken before head runs, because afterwards the node
            // may be detached and no longer lead anywhere.
            int origSize = parent != null ? parent.p.size() : 0;
            org.jsoup.nodes.d next = node.u();

            nodeVisitor.head(depth, node);

            if (parent != null && node.c == null) { // the visitor removed or replaced the node
                if (origSize == parent.p.size()) { // replaced: continue with the node now at the same index
                    int x = node.F();
                    node = (org.jsoup.nodes.d) parent.o().get(x);
                    continue;
                }
                // removed
                if (next == null) { // last one, go up
                    // Climbs out of finished parents, giving each its tail, until one has a
                    // successor or the walk reaches root.
                    while (true) {
                        depth--;
                        nodeVisitor.tail(depth, parent);
                        if (parent != root) {
                            if (parent.u() != null) {
                                node = parent.u();
                                break;
                            }
                            parent = parent.c;
                            if (parent != null) {
                                continue;
                            }
                        }
                        node = parent;
                        break;
                    }
                    if (node != root && node != null) {
                        continue;
                    }
                    return;
                }
                node = next;
                continue;
            }

            if (node.j() > 0) { // descend
                node = (org.jsoup.nodes.d) node.o().get(0);
                depth++;
                continue;
            }
            // no more children: ascend while there are no siblings
            for (; node.u() == null && depth > 0; node = node.c, depth--) {
                nodeVisitor.tail(depth, node);
            }
            nodeVisitor.tail(depth, node);
            // Ending at root after its tail means nodes beyond root are never visited.
            if (node == root)
                break;
            node = node.u();
        }
    }

    /**
     * Binds analytics on the first call made once the app context exists; before that the call
     * does nothing and a later call retries. debuggable is only set at binding.
     */
    public static void setAnalyticsEnabled(boolean enabled){
        if(analytics == null){
            if(InoReaderApp.appContext != null) {
                Context appContext = InoReaderApp.appContext.getApplicationContext();
                analytics = FirebaseAnalytics.getInstance(appContext);
                debuggable = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        }
        if(analytics != null){
            analytics.setAnalyticsCollectionEnabled(enabled);
        }
    }

    public static FirebaseAnalytics analytics = null;
    public static boolean debuggable = false;

    /**
     * Does nothing until setAnalyticsEnabled has bound analytics. A missing settings object counts
     * as enabled. The parameter is attached only when key and value are both non-null; otherwise
     * the event is sent without a bundle.
     */
    public static void logAnalyticsEvent(String id, String paramKey, String paramValue){
        if(analytics != null){
            if(InoReaderApp.settings == null || InoReaderApp.settings.enableGoogleAnalytics) {
                Bundle bundle = null;
                if((paramKey != null) && (paramValue != null)){
                    bundle = new Bundle();
                    bundle.putString(paramKey, paramValue);
                }
                // Debuggable builds also echo each event to logcat under the Telemetry tag.
                if(debuggable) {
                    String tag = "Telemetry";
                    StringBuilder sb = new StringBuilder();
                    sb.append(id);
                    if(bundle != null) {
                        sb.append(" ").append(paramKey).append("=").append(paramValue);
                    }
                    Log.d(tag, sb.toString());
                }
                analytics.logEvent(id, bundle);
            }
        }
    }


    /**
     * Logs only on a real change; two nulls count as equal, otherwise nv.equals decides.
     */
    public static void logSettingChanged(Object nv, Object cv, String key){
        if(!((nv == null) ? cv == null : nv.equals(cv))) {
            logAnalyticsEvent("setting_changed", "key", key);
        }
    }
    public static void logSidebarTap(String schemeKey){
        logAnalyticsEvent("sidebar_tap", "item", schemeKey);
    }
    public static void logTriggerEvent(String id, String trigger){
        logAnalyticsEvent(id, "trigger", trigger);
    }


    /**
     * These helpers log only while debugLogging is on.
     */
    public static void logVerbose(String logTag, String s){
        if(InoReaderApp.debugLogging){
            Log.v(logTag, s);
        }
    }
    public static void logDebug(String logTag, String s){
        if(InoReaderApp.debugLogging){
            Log.d(logTag, s);
        }
    }
    public static void logInfo(String logTag, String s){
        if(InoReaderApp.debugLogging){
            Log.i(logTag, s);
        }
    }
    public static void logWarning(String logTag, String s){
        if(InoReaderApp.debugLogging){
            Log.w(logTag, s);
        }
    }
    public static void logError(String logTag, String s){
        if(InoReaderApp.debugLogging){
            Log.e(logTag, s);
        }
    }

    /**
     * The answer is cached per application context, and a different context recomputes it.
     * Synchronized so the two statics are always read and written together.
     */
    public synchronized static boolean isInstantAppContext(Context context) {
        Context appContext = context.getApplicationContext();

        if (applicationContext != null && isInstantApp != null && applicationContext == appContext) {
            return isInstantApp;
        }

        // Cleared first, so a lookup that throws leaves null and the next call recomputes instead
        // of returning the old context's answer.
        isInstantApp = null;

        if (PlatformVersionCheck.supportsInstantAppApi()) {
            isInstantApp = appContext.getPackageManager().isInstantApp();
        } else {
            // Older platforms lack the API, so the presence of the instant apps runtime class on
            // the class loader is the signal.
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                isInstantApp = true;
            } catch (ClassNotFoundException e) {
                isInstantApp = false;
            }
        }
        applicationContext = appContext;
        return isInstantApp;
    }

    /**
     * Expects a leading int flag: zero means null was written, anything else means the object
     * follows.
     */
    public static Object readOptionalParcelable(Parcel parcel, Parcelable.Creator creator) {
        return (parcel.readInt() != 0) ? creator.createFromParcel(parcel) : null;
    }

    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    /**
     * Searches the first size entries of a, which must be sorted ascending. Returns the index on a
     * hit, else ~insertionPoint, which is always negative; e.g. for {1,3,5} and 4 it returns ~2 =
     * -3.
     */
    public static final int binarySearchInts(int size, int value, int[] a) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            // Unsigned shift keeps the midpoint correct even when lo + hi overflows int.
            final int mid = (lo + hi) >>> 1;
            final int midVal = a[mid];

            if (midVal < value) {
                lo = mid + 1;
            }else if (midVal > value){
                hi = mid - 1;
            }else {
                return mid; // value found
            }
        }
        return ~lo; // value not present
    }

    /**
     * Never negative: a negative count is passed to MessageFormatter.format and 0 is returned
     * instead.
     */
    public static int bitmapByteSize(Bitmap bitmap) {
        int size = bitmap.getByteCount();
        if(size >= 0) {
            return size;
        }
        MessageFormatter.format(bitmap, "Negative size: ");
        return 0;
    }

    /**
     * Same contract as binarySearchInts, over the first index entries of array.
     */
    public static final int binarySearchLongs(long[] array, int index, long value) {
        int l = 0;
        int r = index - 1;
        while (l <= r) {
            int m = (l + r) >>> 1;
            long cur = array[m];
            if (cur < value) {
                l = m + 1;
            } else if (cur > value) {
                r = m - 1;
            } else {
                return m;
            }
        }
        return ~l;
    }
    /**
     * Signed compare: (byte) 0xBF is -65, so only bytes 0x80 to 0xBF give false; ASCII and 0xC0 to
     * 0xFF give true.
     */
    public static boolean isUtf8LeadByte(byte b) {
        return b > (byte) 0xBF;
    }

    /**
     * Uses 2% of the volume's total size, clamped to 5 MiB..50 MiB; e.g. 1 GiB total gives about
     * 20.5 MiB. If StatFs rejects the path, the 5 MiB floor is used.
     */
    public static long calculateDiskCacheSize(File dir) {
        long size = 5 * 1024 * 1024L;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // The long cast before multiplying keeps block count times block size from overflowing
            // int.
            long available = (long) statFs.getBlockCount() * statFs.getBlockSize() / 50;
            size = available;
        } catch (IllegalArgumentException ignore) {}

        return Math.max(Math.min(size, 50 * 1024 * 1024L), 5 * 1024 * 1024L);
    }

    /**
     * Returns null for any other drawable, and for ColorStateListDrawable below API 29, where that
     * class does not exist.
     */
    public static ColorStateList drawableToColorStateList(Drawable drawable) {
      if (drawable instanceof ColorDrawable) {
        return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
      } else if (Build.VERSION.SDK_INT >= 29 && drawable instanceof ColorStateListDrawable) {
        return ((ColorStateListDrawable) drawable).getColorStateList();
      }

      return null;
    }

    // Runs the block with the given context's thread state, restoring the previous state afterwards.
    public static final Object runUndispatched(CoroutineCtx context, Object value, Object countOrElement, SuspendBlock block, CoroutineContinuation completion) {
        Object oldState = ThreadContextUtil.updateThreadContext(context, countOrElement);
        Object result;
        try {
            UndispatchedFrame frame = new UndispatchedFrame(completion, context);
            result = block.invoke(value, frame);
        } finally {
            // Restored in finally so the thread's previous state comes back even when block
            // throws.
            ThreadContextUtil.restoreThreadContext(context, oldState);
        }
        return result;
    }
}
