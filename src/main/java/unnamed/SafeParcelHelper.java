/*
 * Static helpers for reading a length-prefixed Parcel format, plus reflection, tooltip and
 * client-building utilities. Reading starts with readHeader, which checks the object header and
 * returns the end position. Each field then arrives as an int whose upper 16 bits hold its size,
 * or which signals that the size follows as a separate int, and readSize decodes it. The typed
 * readers use that size to jump to the field's end whatever the inner read consumed, and
 * enforceExactSize guards fixed-width fields. The one instance field, clientType, selects which
 * client createClient builds.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.module.GlideModule;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

// Utility helpers: Parcel reading, reflection helpers and client creation

public final class SafeParcelHelper {

    public static ListenerBundle defaultListener;
    /**
     * Set at construction; createClient branches on 0 to 5 and rejects any other value.
     */
    public final int clientType;

    public static final androidx.datastore.core.a lock = new androidx.datastore.core.a();
    public static final ListenerBundle emptyListener = new ListenerBundle(null, null, null);

    public static final ApiFeature telemetryFeature = new ApiFeature("CLIENT_TELEMETRY", 1L);
    public static final ApiFeature[] telemetryFeatures = { SafeParcelHelper.telemetryFeature };

    public SafeParcelHelper(int i) {
        this.clientType = i;
    }

    /**
     * Retries only on a spurious compareAndSet failure: while the field still holds expect it
     * tries again, and once another thread has stored a different value it returns false.
     */
    public static boolean casField(AtomicReferenceFieldUpdater updater, AtomicHolder holder, Object expect, Object replace) {
        while (!updater.compareAndSet(holder, expect, replace)) {
            if (updater.get(holder) != expect) {
                return false;
            }
        }
        return true;
    }

    /**
     * Treats keys and replacements as parallel arrays and scans only up to the shorter length; a
     * null key matches a null entry. For key b with keys [a, b] and replacements [x, y] it returns
     * y, and with no match it returns null.
     */
    public static String findMapping(String key, String[] keys, String[] replacements) {
        for (int i = 0, n = Math.min(keys.length, replacements.length); i < n; i++) {
            String replacement = replacements[i];
            String keyItem = keys[i];
            if ((key == null && keyItem == null) || (key != null && key.equals(keyItem))) {
                return replacement;
            }
        }
        return null;
    }

    /**
     * Throws when the two sizes differ, giving the actual size also in hex; parcel is used only
     * for the exception.
     */
    public static void enforceSize(Parcel parcel, int parent, int child) {
        if (parent != child) {
            String a = Integer.toHexString(parent);
            StringBuilder sb = new StringBuilder(a.length() + 46);
            sb.append("Expected size ");
            sb.append(child);
            sb.append(" got ");
            sb.append(parent);
            sb.append(" (0x");
            sb.append(a);
            sb.append(")");
            throw new SafeParcelReader.ParseException(sb.toString(), parcel);
        }
    }

    /**
     * An empty or null packageName falls back to the context's own package. Returns null when no
     * such string resource exists or when it cannot be loaded.
     */
    public static String getGoogleAppId(Context context, String packageName) {
        ArticleParser.checkNotNull(context);
        Resources resources = context.getResources();
        int id = resources.getIdentifier("google_app_id", "string", TextUtils.isEmpty(packageName) ? AppUtils2.getPackageNameSafe(context) : packageName);
        if (id == 0) {
            return null;
        }
        try {
            return resources.getString(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static boolean nullSafeEquals(Object obj1, Object obj2) {
        if (obj1 == null) {
            return obj2 == null;
        }
        return obj1.equals(obj2);
    }

    public static void checkRadix(int i) {
        // Accepts 2 through 36 inclusive; 1 or 37 fail this test, and the message goes to
        // Assert.checkInRange together with the span 2..36.
        if ((2 > i || i >= 37)) {
            String message = ViewUtils2.buildInfoString(i, "radix ", " was not in valid range ");
            IntSpan validRange = new IntSpan(2, 36, 1);
            Assert.checkInRange(message, validRange);
        }
    }

    /**
     * Each reader below follows one pattern: decode the size, return null for size 0, read the
     * value, then set the position to start plus size, so the next field begins at the right place
     * even if the inner read consumed less.
     */
    public static Bundle readBundle(Parcel parcel, int i) {
        int size = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Bundle readBundle = parcel.readBundle();
        parcel.setDataPosition(dataPosition + size);
        return readBundle;
    }

    public static Parcelable readParcelable(Parcel parcel, int i, Parcelable.Creator creator) {
        int size = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Parcelable readParcelable = (Parcelable) creator.createFromParcel(parcel);
        parcel.setDataPosition(dataPosition + size);
        return readParcelable;
    }

    public static String readString(Parcel parcel, int i) {
        int size = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String readString = parcel.readString();
        parcel.setDataPosition(dataPosition + size);
        return readString;
    }

    public static ArrayList readStringArrayList(Parcel parcel, int i) {
        int size = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<String> createStringArrayList = parcel.createStringArrayList();
        parcel.setDataPosition(dataPosition + size);
        return createStringArrayList;
    }

    public static Object[] readTypedArray(Parcel parcel, int i, Parcelable.Creator creator) {
        int size = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Object[] createTypedArray = parcel.createTypedArray(creator);
        parcel.setDataPosition(dataPosition + size);
        return createTypedArray;
    }

    public static ArrayList readTypedArrayList(Parcel parcel, int i, Parcelable.Creator creator) {
        int size = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList createTypedArrayList = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(dataPosition + size);
        return createTypedArrayList;
    }

    /**
     * Throws unless the current position is exactly the expected end, such as the value readHeader
     * returns, meaning the object was consumed neither short nor past its end.
     */
    public static void enforceFullyRead(Parcel parcel, int i) {
        if (parcel.dataPosition() != i) {
            StringBuilder sb = new StringBuilder(String.valueOf(i).length() + 26);
            sb.append("Overread allowed size end=");
            sb.append(i);
            throw new SafeParcelReader.ParseException(sb.toString(), parcel);
        }
    }

    /**
     * The same reference, including two nulls, is equal; otherwise a null first argument is
     * unequal and a non-null one defers to equals.
     */
    public static boolean equalsNullable(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        return obj1 != null && obj1.equals(obj2);
    }

    /**
     * Looks the platform method up by reflection, so releases without the class still work. Any
     * failure, a null result, or any element that is not an int[] yields an empty set.
     */
    public static Set getEmojiConsistencySet() {
        try {
            Class<?> cls = Class.forName("android.text.EmojiConsistency");
            Method getEmojiConsistencyMethod = cls.getMethod("getEmojiConsistencySet");
            Object result = getEmojiConsistencyMethod.invoke(null);
            if (result == null) return Collections.emptySet();
            Set raw = (Set) result;
            // Check that every element is an int array
            for (Iterator elements = raw.iterator(); elements.hasNext(); )
                if (!(elements.next() instanceof int[])) return Collections.emptySet();
            return raw;
        } catch (Throwable ignored) {
            return Collections.emptySet();
        }
    }

    /**
     * Loads the named class and calls its no-argument constructor. A missing class becomes
     * IllegalArgumentException, and reflective failures go through wrapInstantiationError, which
     * always throws a RuntimeException naming the class.
     */
    public static GlideModule loadGlideModule(String str) {
        Class<?> cls = null;
        try {
            cls = Class.forName(str);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }

        Object obj;
        try {
            obj = cls.getDeclaredConstructor().newInstance();
        } catch (InstantiationException e) {
            wrapInstantiationError(cls, e);
            throw null;
        } catch (IllegalAccessException e) {
            wrapInstantiationError(cls, e);
            throw null;
        } catch (NoSuchMethodException e) {
            wrapInstantiationError(cls, e);
            throw null;
        } catch (InvocationTargetException e) {
            wrapInstantiationError(cls, e);
            throw null;
        }

        // Only an instance of GlideModule is accepted and returned
        if (!(obj instanceof GlideModule)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + obj);
        }
        return (GlideModule) obj;
    }

    /**
     * Maps the codes 3, 5, 9, 14, 15 and 16 to SRC_OVER, SRC_IN, SRC_ATOP, MULTIPLY, SCREEN and
     * ADD; any other value, for example 7, returns mode_def unchanged.
     */
    public static PorterDuff.Mode toPorterDuffMode(int v, PorterDuff.Mode mode_def) {
        if (v == 3) {
            return PorterDuff.Mode.SRC_OVER;
        }

        if (v == 5) {
            return PorterDuff.Mode.SRC_IN;
        }

        if (v == 9) {
            return PorterDuff.Mode.SRC_ATOP;
        }

        switch (v) {
            case 14: {
                return PorterDuff.Mode.MULTIPLY;
            }
            case 15: {
                return PorterDuff.Mode.SCREEN;
            }
            case 16: {
                return PorterDuff.Mode.ADD;
            }
            default: {
                return mode_def;
            }
        }
    }

    /**
     * Accumulates values without allocating in the single-value case. Null plus a gives a; a plus
     * b gives a new list [a, b]; that list plus c has c appended in place and is returned.
     */
    public static final Object addToList(Object merge, Object obj) {
        if (merge == null) {
            return obj;
        }
        if (merge instanceof ArrayList) {
            ((ArrayList) merge).add(obj);
            return merge;
        }
        ArrayList list = new ArrayList(4);
        list.add(merge);
        list.add(obj);
        return list;
    }

    /**
     * Booleans are stored as a 4-byte int, and any non-zero value reads as true.
     */
    public static boolean readBoolean(Parcel parcel, int i) {
        enforceExactSize(parcel, i, 4);
        return parcel.readInt() != 0;
    }

    public static IBinder readStrongBinder(Parcel parcel, int i) {
        int size = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        IBinder readStrongBinder = parcel.readStrongBinder();
        parcel.setDataPosition(dataPosition + size);
        return readStrongBinder;
    }

    /**
     * Fixed-width reads demand an exact declared size, 4 for int here and 8 for long below, and
     * otherwise throw ParseException.
     */
    public static int readInt(Parcel parcel, int i) {
        enforceExactSize(parcel, i, 4);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int i) {
        enforceExactSize(parcel, i, 8);
        return parcel.readLong();
    }

    public static int readSize(Parcel parcel, int i) {
        // The high 16 bits are the size unless they are all ones, in which case the real size is
        // the next int. For 0x00080002 the size is 8; for 0xFFFF0002 the size is read from the
        // parcel, which also moves the position forward four bytes.
        return (i & -65536) != -65536 ? (char) (i >> 16) : parcel.readInt();
    }

    /**
     * Drops every frame up to and including the last one whose class name equals str. For frames
     * [A, B, A, C] and str A only [C] remains; if no frame matches, i stays -1 and the whole trace
     * is kept.
     */
    public static void trimStackTrace(RuntimeException runtimeException, String str) {
        StackTraceElement[] stackTrace = runtimeException.getStackTrace();
        int length = stackTrace.length;
        int i = -1;
        for (int i2 = 0; i2 < length; i2++) {
            if (str.equals(stackTrace[i2].getClassName())) {
                i = i2;
            }
        }
        runtimeException.setStackTrace((StackTraceElement[]) Arrays.copyOfRange(stackTrace, i + 1, length));
    }

    public static void setTooltip(View view, CharSequence tooltip) {

        // API 26 and later use the platform tooltip; earlier releases go through TooltipHandler.
        if (Build.VERSION.SDK_INT >= 26) {
            TooltipUtils.setTooltip(view, tooltip);
        } else {
            TooltipHandler pending = TooltipHandler.pendingHandler;
            // A pending handler still attached to this same view is cleared before the new text is
            // applied.
            if (pending != null && pending.anchorView == view) {
                TooltipHandler.setPendingHandler(null);
            }
            // An empty or null tooltip removes it: an active handler on this view is hidden, and
            // the long-click and hover listeners are dropped.
            if (TextUtils.isEmpty(tooltip)) {
                TooltipHandler active = TooltipHandler.activeHandler;
                if (active != null && active.anchorView == view) {
                    active.hide();
                }
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnHoverListener(null);
                return;
            }
            // The new handler is created but not stored here.
            new TooltipHandler(view, tooltip);
        }
    }

    /**
     * Skips a field by its decoded size without reading its contents.
     */
    public static void skipField(Parcel parcel, int i) {
        int size = readSize(parcel, i);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static int readHeader(Parcel parcel) {
        int readInt = parcel.readInt();
        int readSize = readSize(parcel, readInt);
        int dataPosition = parcel.dataPosition();
        // Only the low 16 bits are compared with the fixed header value, because the upper bits
        // carry the size decoded above.
        if ((char) readInt != 20293) {
            String valueOf = String.valueOf(Integer.toHexString(readInt));
            throw new SafeParcelReader.ParseException(valueOf.length() != 0 ? "Expected object header. Got 0x".concat(valueOf) : new String("Expected object header. Got 0x"), parcel);
        }
        int i = readSize + dataPosition;
        // The end must not wrap below the start, as an overflowing size would make it, nor pass
        // the parcel's data size.
        if (i < dataPosition || i > parcel.dataSize()) {
            StringBuilder sb = new StringBuilder(String.valueOf(dataPosition).length() + 32 + String.valueOf(i).length());
            sb.append("Size read is invalid start=");
            sb.append(dataPosition);
            sb.append(" end=");
            sb.append(i);
            throw new SafeParcelReader.ParseException(sb.toString(), parcel);
        }
        return i;
    }

    /**
     * Unlike enforceSize, this decodes the size from the field header itself before comparing.
     */
    public static void enforceExactSize(Parcel parcel, int p1, int p2) {
        int size = readSize(parcel, p1);
        if (size != p2) {
            String a = Integer.toHexString(size);
            StringBuilder sb = new StringBuilder(a.length() + 46);
            sb.append("Expected size ");
            sb.append(p2);
            sb.append(" got ");
            sb.append(size);
            sb.append(" (0x");
            sb.append(a);
            sb.append(")");
            throw new SafeParcelReader.ParseException(sb.toString(), parcel);
        }
    }

    public static void wrapInstantiationError(Class cls, ReflectiveOperationException e) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + cls, e);
    }

    /**
     * Builds a different client for each clientType: 3 OptionsClient, 4 SignInOptionsClient, 5
     * ServiceIdClient, 2 ConfigClient, 0 SignInServiceClient. Type 1 throws through
     * Utils.unexpectedOptions, and any other value throws UnsupportedOperationException. options
     * must be the type each branch casts to, and outside type 0 both listeners must be
     * ConnectionListener instances, or the casts throw ClassCastException.
     */
    public ServiceConnection2 createClient(Context context, Looper looper, ImageLoader settings, Object options, StatusListener connectionListener, FailureListener failureListener) {

        if (this.clientType != 3) {
            if (this.clientType != 4) {
                if (this.clientType == 5) {
                    EmptyOptions emptyOptions = (EmptyOptions) options;
                    ClientApi serviceIdClient = new ServiceIdClient(context, looper, 224, settings, ((ConnectionListener) connectionListener), ((ConnectionListener) failureListener));
                    return serviceIdClient;
                }
                if (this.clientType != 2) {
                    if (this.clientType != 0) {
                        if (this.clientType == 1) {
                            throw Utils.unexpectedOptions(options);
                        }
                        throw new UnsupportedOperationException("buildClient must be implemented");
                    }

                    SignInConfig signInConfig = (SignInConfig) options;
                    Object clientInfo = settings.clientInfo;
                    Integer sessionId = (Integer) settings.sessionId;
                    // Type 0 fills its request bundle with fixed defaults; only the session id
                    // comes from settings, and it is added only when it is non-null.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.google.android.gms.signin.internal.clientRequestedAccount", null);
                    if (sessionId != null) {
                        bundle.putInt("com.google.android.gms.common.internal.ClientSettings.sessionId", sessionId.intValue());
                    }

                    bundle.putBoolean("com.google.android.gms.signin.internal.offlineAccessRequested", false);
                    bundle.putBoolean("com.google.android.gms.signin.internal.idTokenRequested", false);
                    bundle.putString("com.google.android.gms.signin.internal.serverClientId", null);
                    bundle.putBoolean("com.google.android.gms.signin.internal.usePromptModeForAuthCode", true);
                    bundle.putBoolean("com.google.android.gms.signin.internal.forceCodeForRefreshToken", false);
                    bundle.putString("com.google.android.gms.signin.internal.hostedDomain", null);
                    bundle.putString("com.google.android.gms.signin.internal.logSessionId", null);
                    bundle.putBoolean("com.google.android.gms.signin.internal.waitForAccessTokenRefresh", false);
                    SignInServiceClient signInClient = new SignInServiceClient(context, looper, settings, bundle, connectionListener, failureListener);
                    return signInClient;
                }

                ClientConfig clientConfig = (ClientConfig) options;
                ClientApi configClient = new ConfigClient(context, looper, settings, clientConfig, ((ConnectionListener) connectionListener), ((ConnectionListener) failureListener));
                return configClient;
            }
            GoogleSignInOptions signInOptions = (GoogleSignInOptions) options;
            SignInOptionsClient signInOptionsClient = new SignInOptionsClient(context, looper, settings, signInOptions, ((ConnectionListener) connectionListener), ((ConnectionListener) failureListener));
            return signInOptionsClient;
        } else {
            ClientOptions clientOptions = (ClientOptions) options;
            OptionsClient optionsClient = new OptionsClient(context, looper, settings, clientOptions, ((ConnectionListener) connectionListener), ((ConnectionListener) failureListener));
            return optionsClient;
        }
    }
}
