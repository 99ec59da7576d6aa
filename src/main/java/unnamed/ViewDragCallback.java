/*
 * Abstract callback for dragging views; subclasses supply capture, clamping and release handling.
 * It also holds static helpers: Firebase Analytics telemetry, Log wrappers gated on debug logging,
 * a parcel reader, sorted-array binary searches, disk cache sizing and drawable-to-ColorStateList
 * conversion. Telemetry needs setAnalyticsEnabled to run once the app context exists; until then
 * analytics stays null and every logAnalyticsEvent call is dropped.
 */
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

public abstract class ViewDragCallback {

    public void onDragEnd(){}
    /**
     * Can be called from any thread: onViewDragStateChanged runs later on the main looper, after
     * this method returns, through a Handler created per call.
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
     * Creates the analytics instance lazily and records whether the app is debuggable. If
     * InoReaderApp.appContext is still null, nothing is created and the enabled flag is not
     * applied, so a later call must retry.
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
     * Sends only when analytics exists and the settings are absent or have enableGoogleAnalytics
     * set. The bundle is built only if both key and value are non-null; otherwise the event goes
     * out with a null bundle. Debuggable builds also echo it to Log.d, e.g. "sidebar_tap
     * item=feeds".
     */
    public static void logAnalyticsEvent(String id, String paramKey, String paramValue){
        if(analytics != null){
            if(InoReaderApp.settings == null || InoReaderApp.settings.enableGoogleAnalytics) {
                Bundle bundle = null;
                if((paramKey != null) && (paramValue != null)){
                    bundle = new Bundle();
                    bundle.putString(paramKey, paramValue);
                }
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
     * Logs only on a change: two nulls count as equal, and a null new value against a non-null one
     * counts as changed.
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
     * Each log wrapper below prints only while InoReaderApp.debugLogging is true.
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
     * Reads an int presence marker first: nonzero lets the creator read the object that follows,
     * and zero returns null without reading more.
     */
    public static Object readOptionalParcelable(Parcel parcel, Parcelable.Creator creator) {
        return (parcel.readInt() != 0) ? creator.createFromParcel(parcel) : null;
    }

    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    /**
     * Searches the first size entries of ascending a and returns the match index (any one, if
     * duplicated) or ~insertion point. E.g. for a = {2, 5, 9} and value 6, mid 1 moves lo to 2,
     * mid 2 moves hi to 1, and the result is ~2 = −3. The unsigned shift keeps an overflowing lo +
     * hi from going negative.
     */
    public static final int binarySearchInts(int size, int value, int[] a) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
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
     * Same search over the first index entries of an ascending long array.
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
     * Signed compare: (byte) 0xBF is −65, so this is true for 0x00–0x7F and 0xC0–0xFF and false
     * only for 0x80–0xBF, the UTF-8 continuation bytes.
     */
    public static boolean isUtf8LeadByte(byte b) {
        return b > (byte) 0xBF;
    }

    /**
     * The budget is 2% of the volume's total size, kept between 5 and 50 MiB. For example, 1 GiB
     * gives about 20.5 MiB, while 16 GiB would give about 327 MiB and is cut to 50. A path StatFs
     * rejects keeps the 5 MiB default, and the long cast stops blockCount × blockSize from
     * overflowing int.
     */
    public static long calculateDiskCacheSize(File dir) {
        long size = 5 * 1024 * 1024L;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            long available = (long) statFs.getBlockCount() * statFs.getBlockSize() / 50;
            size = available;
        } catch (IllegalArgumentException ignore) {}

        return Math.max(Math.min(size, 50 * 1024 * 1024L), 5 * 1024 * 1024L);
    }

    /**
     * A ColorDrawable becomes a single-color list, and a ColorStateListDrawable returns its own
     * list on API 29+; any other drawable, or null, gives null.
     */
    public static ColorStateList drawableToColorStateList(Drawable drawable) {
      if (drawable instanceof ColorDrawable) {
        return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
      } else if (Build.VERSION.SDK_INT >= 29 && drawable instanceof ColorStateListDrawable) {
        return ((ColorStateListDrawable) drawable).getColorStateList();
      }

      return null;
    }

}
