/*
 * Collects static helpers alongside a set of abstract instance hooks (title, custom view, menu,
 * key shortcut, byte decode and encode) for subclasses to implement. The static side does four
 * jobs. It parses bounded long and int values from JVM system properties. It formats messages with
 * %s placeholders while tolerating failing toString calls. It converts lightness and sRGB channel
 * values using the D65 white point. It also answers device and bitmap questions from
 * PackageManager features and SDK levels. Feature lookups are cached in static Boolean fields that
 * stay null until first queried, and the non-abstract instance methods are no-op or
 * false-returning defaults.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.core.widgets.ConstraintWidget$DimensionBehaviour;
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import com.google.android.gms.internal.measurement.zzbl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.Result;

import okio.ByteString;

public abstract class AppUtils {
    public static final float[][] XYZ_TO_LMS = new float[][]{{0.401288f, 0.650173f, -0.051461f}, {-0.250268f, 1.204414f, 0.045854f}, {-0.002079f, 0.048952f, 0.953127f}};
    public static final float[][] LMS_TO_XYZ = new float[][]{{1.8620678f, -1.0112547f, 0.14918678f}, {0.38752654f, 0.62144744f, -0.00897398f}, {-0.0158415f, -0.03412294f, 1.0499644f}};
    /**
     * White-point components with Y on a 0-100 scale; labToArgb multiplies its normalized x, y and
     * z by these in that order.
     */
    public static final float[] D65_WHITE = new float[]{95.047f, 100.0f, 108.883f};
    public static final float[][] SRGB_TO_XYZ = new float[][]{{0.41233894f, 0.35762063f, 0.18051042f}, {0.2126f, 0.7152f, 0.0722f}, {0.01932141f, 0.11916382f, 0.9503448f}};
    /**
     * Read by isHardwareBitmapAllowed, which casts the holder's get() result to Boolean.
     */
    public static final StateValue NONE_STATE_HOLDER = new StateValue(new Checks(28));
    public static final SlotResult2 NONE_STATE = new SlotResult2(15, "NONE");
    public static final SlotResult2 PENDING_STATE = new SlotResult2(15, "PENDING");
    public static Boolean unusedFlagK;
    public static Boolean unusedFlagJ;
    /**
     * Process-wide caches for isWatchDevice; null means PackageManager has not been asked yet, and
     * once set they are never reset.
     */
    public static Boolean cnGoogleFeatureCache;
    public static Boolean watchFeatureCache;

    public abstract void setWindowBackground(ColorDrawable colorDrawable);

    public abstract void setCustomView(View view);

    public abstract void setCustomViewWithLayout(View view, GravityLayoutParams layoutParams);

    public abstract void setHomeEnabled(boolean z);

    public abstract void setShowHomeAsUp(boolean show);

    public abstract void showBackButton();

    public abstract void hideActionBar();

    public abstract void setElevation(float f);

    public abstract void setActionBackground(Drawable bg);

    public abstract void setHomeButtonEnabled(boolean z);

    public abstract void setTitle(CharSequence title);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void invalidateOptionsMenu();

    public abstract boolean isTitleTruncated();

    public abstract void setHasOverflow(boolean hasItems);

    public abstract int getDisplayOptions();

    public abstract Context getThemedContext();

    public abstract void dismissPopup();

    public abstract boolean isShowing();

    public abstract void onDestroy();

    public abstract boolean onKeyShortcut(int i, KeyEvent event);

    /**
     * Reads a decimal long from a system property, returning default_value without any range check
     * when the property is absent or unreadable; otherwise the whole value must parse and fall
     * within min..max inclusive, or an IllegalStateException is thrown.
     */
    public static final long parseLongProperty(String key, long default_value, long min, long max) {
        int i = SystemPropertySupport.value;
        Long result = null;
        String value = null;
        // A SecurityManager refusal is treated like a missing property.
        try {
            value = System.getProperty(key);
        } catch (SecurityException e) {
        }
        String value2 = value;
        if (value2 == null) {
            return default_value;
        }
        RadixUtils.checkRadix(10);
        int length = value2.length();
        // An empty string skips this block, leaving result null so the unrecognized-value
        // exception fires below.
        parse:
        if (length != 0) {
            boolean negative;
            long limit = -9223372036854775807L;
            int index = 0;
            char first_char = value2.charAt(0);
            // Below '0' only a leading '+' or '-' is accepted; a lone sign or any other character
            // aborts parsing.
            if (first_char < '0') {
                negative = true;
                if (length == 1) {
                    break parse;
                }
                if (first_char != '+') {
                    if (first_char != '-') {
                        break parse;
                    }
                    // Using Long.MIN_VALUE as the floor lets "-9223372036854775808" parse, while
                    // unsigned and '+' values stay bounded by -Long.MAX_VALUE.
                    limit = Long.MIN_VALUE;
                    index = 1;
                } else {
                    negative = false;
                    index = 1;
                }
            } else {
                negative = false;
            }
            // Digits are accumulated as a negative number so that Long.MIN_VALUE can be parsed
            long limit2 = -256204778801521550L;
            long result2 = 0;
            while (true) {
                if (index >= length) {
                    // The accumulator is negative, so positives flip sign here: "-42" builds -4
                    // then -42 and is returned as is, while "42" yields 42.
                    result = negative ? result2 : -result2;
                    break;
                }
                int digit = Character.digit(value2.charAt(index), 10);
                if (digit < 0) {
                    break;
                }
                if (result2 < limit2) {
                    if (limit2 != -256204778801521550L) {
                        break;
                    }
                    limit2 = limit / 10;
                    if (result2 < limit2) {
                        break;
                    }
                }
                long result3 = result2 * 10;
                long digit2 = digit;
                // Stops when subtracting the next digit would pass limit, so "9223372036854775808"
                // fails without '-' but parses with it.
                if (result3 < limit + digit2) {
                    break;
                }
                result2 = result3 - digit2;
                index++;
            }
        }
        // Reached on an empty value, a lone or foreign sign, any non-decimal character, or
        // overflow.
        if (result == null) {
            throw new IllegalStateException(("System property '" + key + "' has unrecognized value '" + value2 + '\'').toString());
        }
        long result4 = result.longValue();
        if (min > result4 || result4 > max) {
            throw new IllegalStateException(("System property '" + key + "' should be in range " + min + ".." + max + ", but is '" + result4 + '\'').toString());
        }
        return result4;
    }

    /**
     * Delegates with a minimum of 1 and a maximum of Integer.MAX_VALUE when flags & 8 is set,
     * otherwise 2097150; unlike parseLongProperty, the default comes first and the key last.
     */
    public static int parseIntProperty(int defaultValue, int flags, String key) {
        return (int) parseLongProperty(key, defaultValue, 1, (long) ((flags & 8) != 0 ? Integer.MAX_VALUE : 2097150));
    }


    /**
     * True when either axis, judged by its match-constraints argument, is FIXED or WRAP_CONTENT,
     * or is MATCH_PARENT while that axis's plain behaviour is anything but WRAP_CONTENT; any other
     * values on both axes give false.
     */
    public static boolean hasUnresolvedDimension(ConstraintWidget$DimensionBehaviour horizontal_dimension_behaviour,
                                                 ConstraintWidget$DimensionBehaviour vertical_dimension_behaviour,
                                                 ConstraintWidget$DimensionBehaviour horizontal_dimension_match_constraints_behaviour,
                                                 ConstraintWidget$DimensionBehaviour vertical_dimension_match_constraints_behaviour) {
        ConstraintWidget$DimensionBehaviour MATCH_PARENT = ConstraintWidget$DimensionBehaviour.MATCH_PARENT;
        ConstraintWidget$DimensionBehaviour WRAP_CONTENT = ConstraintWidget$DimensionBehaviour.WRAP_CONTENT;
        ConstraintWidget$DimensionBehaviour FIXED = ConstraintWidget$DimensionBehaviour.FIXED;
        boolean horizontalFixed = horizontal_dimension_match_constraints_behaviour == FIXED || horizontal_dimension_match_constraints_behaviour == WRAP_CONTENT || (horizontal_dimension_match_constraints_behaviour == MATCH_PARENT && horizontal_dimension_behaviour != WRAP_CONTENT);
        boolean verticalFixed = vertical_dimension_match_constraints_behaviour == FIXED || vertical_dimension_match_constraints_behaviour == WRAP_CONTENT || (vertical_dimension_match_constraints_behaviour == MATCH_PARENT && vertical_dimension_behaviour != WRAP_CONTENT);
        if (horizontalFixed || verticalFixed) {
            return true;
        }
        return false;
    }

    /**
     * The power is taken in double and narrowed to float before multiplying by 100, so the result
     * carries float rounding.
     */
    public static float getLabEpsilonCubed() {
        return ((float) Math.pow(0.5689655172413793, 3.0d)) * 100.0f;
    }

    /**
     * Rounds toward zero, so -2.7 gives -2.0 and 2.7 gives 2.0; NaN becomes 0, while infinities
     * and signed zeros come back unchanged.
     */
    public static double truncateToWhole(double d) {
        if (Double.isNaN(d)) {
            return 0;
        }
        if (Double.isInfinite(d) || d == 0) {
            return d;
        }
        if (d <= 0) {
            return -1 * Math.floor(Math.abs(d));
        }
        return Math.floor(Math.abs(d));
    }

    /**
     * Truncates toward zero, reduces modulo 2^32 and keeps the low 32 bits as a signed int; NaN,
     * infinities and zero give 0. For 3e9 the long 3000000000 narrows to -1294967296, 4294967297.0
     * gives 1, and -1.0 stays -1 because % keeps the dividend's sign.
     */
    public static int doubleToUint32(double d) {
        int max;
        if (Double.isNaN(d) || Double.isInfinite(d) || d == 0) {
            max = 0;
        } else {
            if (d <= 0) {
                max = (int) (long) (-1 * Math.floor(Math.abs(d)) % 4.294967296E09);
            } else {
                max = (int) (long) (Math.floor(Math.abs(d)) % 4.294967296E09);
            }
        }
        return max;
    }

    /**
     * Fills each %s in order with the next argument. Unused placeholders stay literal and leftover
     * arguments are appended as a bracketed list, so lenientFormat("x=%s", 1, 2) gives "x=1 [2]".
     */
    public static String lenientFormat(String template, Object... object_args) {
        int builderLength = object_args.length;
        // Capacity guesses 16 characters per argument; the builder grows if that falls short.
        StringBuilder builder = new StringBuilder(template.length() + (builderLength * 16));
        int templateStart = 0;
        int argIndex = 0;
        while (argIndex < object_args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(lenientToString(object_args[argIndex]));
            // Skips the two characters of "%s" so the next search starts after the placeholder.
            templateStart = placeholderStart + 2;
            argIndex++;
        }
        builder.append(template, templateStart, template.length());
        // Arguments without a placeholder are appended in square brackets
        if (argIndex < object_args.length) {
            builder.append(" [");
            builder.append(lenientToString(object_args[argIndex]));
            int remainingIndex = argIndex + 1;
            while (remainingIndex < object_args.length) {
                builder.append(", ");
                builder.append(lenientToString(object_args[remainingIndex]));
                remainingIndex++;
            }
            builder.append(']');
        }
        return builder.toString();
    }



    /**
     * null becomes "null". An exception from toString is logged at WARNING and replaced by a
     * marker naming the object's class, its identity hash in hex and the exception class, so
     * formatting still completes.
     */
    public static String lenientToString(Object object_args) {
        if (object_args == null) {
            return "null";
        }
        try {
            return object_args.toString();
        } catch (Exception e) {
            String str = object_args.getClass().getName();
            String o = ErrorLogger.concat(str, "@", Integer.toHexString(System.identityHashCode(object_args)));
            Logger logger = Logger.getLogger("com.google.common.base.Strings");
            logger.logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for " + o, e);
            String name = e.getClass().getName();
            return new StringBuilder("<").append(o).append(" threw ").append(name).append(">").toString();
        }
    }












    /**
     * Uses the identity hash, so an overridden hashCode does not affect the result.
     */
    public static final String identityHex(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * Opens the "com.google.firebase.messaging" preferences in mode 0 (private), preferring the
     * application context and falling back to the given one when that is null.
     */
    public static SharedPreferences getMessagingPrefs(Context context) {
        Context app_context = context.getApplicationContext();
        Context finalContext = context;
        if (app_context != null) {
            finalContext = app_context;
        }
        return finalContext.getSharedPreferences("com.google.firebase.messaging", 0);
    }

    /**
     * Converts an L* lightness to a color through XYZ and ColorMath.argbFromXyz; values under 1 or
     * over 99 return fixed constants without conversion.
     */
    public static int labToArgb(float lStar) {
        if (lStar < 1.0f) {
            return -16777216;
        }
        if (lStar > 99.0f) {
            return -1;
        }
        float fy = (lStar + 16.0f) / 116.0f;
        // Y uses the cube above L* 8 and L/903.2963 below it. The x and z values choose their
        // branch by comparing the cube with 0.008856452, and since fy*116-16 equals L*, x and z
        // always come out equal.
        float yNormalized = lStar > 8.0f ? fy * fy * fy : lStar / 903.2963f;
        float cube = fy * fy * fy;
        boolean xyzIsBig = cube > 0.008856452f;
        float xNormalized = xyzIsBig ? cube : ((fy * 116.0f) - 16.0f) / 903.2963f;
        float zNormalized = !xyzIsBig ? ((fy * 116.0f) - 16.0f) / 903.2963f : cube;
        float[] WHITE_POINT_D65 = D65_WHITE;
        // For L* 50, fy is about 0.569 and the cube about 0.1842, giving XYZ of roughly 17.51,
        // 18.42 and 20.06.
        return ColorMath.argbFromXyz(xNormalized * WHITE_POINT_D65[0], yNormalized * WHITE_POINT_D65[1], zNormalized * WHITE_POINT_D65[2]);
    }

    /**
     * True only when every bit of i is set in the event's source, so an i of 0 always matches.
     */
    public static boolean isFromSource(MotionEvent motionEvent, int i) {
        return (motionEvent.getSource() & i) == i;
    }

    /**
     * True when the watch feature is present and SDK is below 24. Otherwise it is true only when
     * the "cn.google" feature is present and ToastUtil.isSupported() and SDK below 30 do not both
     * hold.
     */
    public static boolean isWatchDevice(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Each feature is queried once per process and cached statically, whatever Context later
        // calls pass.
        Boolean bool = watchFeatureCache;
        if (bool == null) {
            bool = packageManager.hasSystemFeature("android.hardware.type.watch");
            watchFeatureCache = bool;
        }
        if (!bool || Build.VERSION.SDK_INT >= 24) {
            bool = cnGoogleFeatureCache;
            if (bool == null) {
                bool = context.getPackageManager().hasSystemFeature("cn.google");
                cnGoogleFeatureCache = bool;
            }
            if (!bool || ToastUtil.isSupported() && Build.VERSION.SDK_INT < 30) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a 0-255 channel to linear light on a 0-100 scale; 10 takes the linear branch and gives
     * about 0.30, while 128 takes the power branch and gives about 21.6.
     */
    public static float srgbChannelToLinear(int i) {
        float c = ((float) i) / 255.0f;
        if (c <= 0.04045f) {
            c /= 12.92f;
        } else {
            c = (float) Math.pow((c + 0.055f) / 1.055f, 2.4000000953674316d);
        }
        return c * 100.0f;
    }

    /**
     * Requires exactly SDK 34 and a HARDWARE preferred config before consulting the shared
     * NONE_STATE_HOLDER value; anything else returns false at once.
     */
    public static boolean isHardwareBitmapAllowed(BitmapFactory.Options options) {
        if (Build.VERSION.SDK_INT != 34) {
            return false;
        }
        if (options.inPreferredConfig != Bitmap.Config.HARDWARE) {
            return false;
        }
        StateValue stateValue = NONE_STATE_HOLDER;
        Boolean bool = (Boolean) stateValue.get();
        return bool.booleanValue();
    }

    /**
     * A no-op by default; the boolean hooks below likewise return false until a subclass overrides
     * them.
     */
    public void onPause() {

    }

    public abstract String decodeBytes(byte[] bytes, int offset, int length) throws InvalidProtocolBufferException;

    public boolean isRequested() {
        return false;
    }

    public boolean onKeyPreIme(KeyEvent event) {
        return false;
    }


    public boolean isPending() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public abstract int writeBytes(String attributeName, byte[] values, int offset, int length);
}
