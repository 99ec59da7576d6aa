/*
 * Small static helpers that many call sites share. Several groups hold methods whose bodies are
 * the same under different names: they log an exception or a number, join strings, set layout
 * params, send a bare local broadcast, or check that a fragment or activity is still usable. Each
 * helper that takes a StringBuilder appends to the caller's builder, so the appended text stays in
 * it after the call. The log helpers write to the Android log under the given tag, at error level
 * unless noted.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;

/**
 * Shared one-line helpers: log a message built from a prefix and a value, finish a string
 * builder, send a local broadcast, check that a screen is still there.
 */
public final class ErrorLogger {

    /**
     * Only static members, so no instances are made.
     */
    private ErrorLogger() {
    }

    /**
     * Uses the system's display density, not a given context's, and adds 0.5 to round: 10dp at
     * density 2.625 is 26.25, plus 0.5 is 26.75, which truncates to 26.
     */
    private static int dpToPx(float dp) {
        return (int) (0.5f + dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // Exceptions: the text in the builder, then the exception.

    public static void logException(Exception e, StringBuilder sb, String tag) {
        // Appending the exception adds its toString, the class name plus its message, after the
        // builder's text.
        Log.e(tag, sb.append(e).toString());
    }

    public static void log(Exception e, StringBuilder sb, String tag) {
        Log.e(tag, sb.append(e).toString());
    }

    public static void logError(Exception e, StringBuilder sb, String tag) {
        Log.e(tag, sb.append(e).toString());
    }

    public static void logBackgroundException(Exception e, StringBuilder sb, String tag) {
        Log.e(tag, sb.append(e).toString());
    }

    public static void appendAndLog(Exception e, StringBuilder sb, String tag) {
        Log.e(tag, sb.append(e).toString());
    }

    public static void logWarning(Exception e, StringBuilder sb, String tag) {
        // The only exception helper that logs at warning level instead of error.
        Log.w(tag, sb.append(e).toString());
    }

    public static void logJsonError(JSONException e, StringBuilder sb, String tag) {
        Log.e(tag, sb.append(e).toString());
    }

    public static void logJsonException(JSONException e, StringBuilder sb, String tag) {
        Log.e(tag, sb.append(e).toString());
    }

    // A message followed by a number.

    public static void logInt(int value, String msg, String tag) {
        // The number follows the message with no separator: "count: " and 5 give "count: 5".
        Log.i(tag, msg + value);
    }

    public static void logNumber(int value, String msg, String tag) {
        Log.i(tag, msg + value);
    }

    public static void logValue(int value, String msg, String tag) {
        Log.i(tag, msg + value);
    }

    public static void logPosition(int value, String msg, String tag) {
        Log.i(tag, msg + value);
    }

    public static void logWithPrefix(int value, String msg, String tag) {
        Log.i(tag, msg + value);
    }

    /**
     * Same output as the helpers above, but through the caller's builder, which keeps the number
     * afterwards.
     */
    public static void log(StringBuilder sb, int value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }

    public static void logValue(StringBuilder sb, int value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }

    public static void logIndex(StringBuilder sb, int value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }

    public static void logResponse(StringBuilder sb, int value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }

    public static void appendAndLog(StringBuilder sb, int value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }

    // The text in the builder followed by a string.

    public static void log(StringBuilder sb, String value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }

    public static void logWithSuffix(StringBuilder sb, String value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }

    public static void logBuilder(StringBuilder sb, String value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }

    public static void logDebug(StringBuilder sb, String value, String tag) {
        // The only builder helper that logs at debug level; the other string ones log at info.
        Log.d(tag, sb.append(value).toString());
    }

    // Builders: append the parts in order and return the text.

    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        // Returns the builder's whole content, including text it held before the call: a builder
        // holding "a", given "b" and "c", returns "abc".
        return sb.append(a).append(b).toString();
    }

    public static String appendAndBuild(StringBuilder sb, int a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendAndToString(StringBuilder sb, int a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendAndToString(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendOsVersion(StringBuilder sb, int a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendNumber(StringBuilder sb, int a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendDeviceModel(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendAllToString(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String buildUrl(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String prepareHtml(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    /**
     * Returns nothing; the caller reads the joined text from its own builder.
     */
    public static void appendAll(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a).append(b).append(c).append(d);
    }

    /**
     * Starts a new builder, so no earlier text is carried over.
     */
    public static StringBuilder builderOf(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    /**
     * Java string joining turns a null argument into the text "null".
     */
    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The number goes between the two strings: 3, "(" and ")" give "(3)".
     */
    public static String wrapNumber(int value, String before, String after) {
        return before + value + after;
    }

    // Layout: a TextView gets width/height layout params; the dp size comes back in pixels.

    public static int applyLayoutParams(int width, int height, View view, float dp) {
        // The pixel value depends only on dp, not on the view: 8dp at density 3 is 24 plus 0.5,
        // which truncates to 24.
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return dpToPx(dp);
    }

    public static int createLayoutParams(int width, int height, View view, float dp) {
        // Same as applyLayoutParams, returning its pixel value.
        return applyLayoutParams(width, height, view, dp);
    }

    /** A built text view: width/height layout params and a typeface of the given family and style. */
    public static void styleText(int width, int height, TextView view, String family, int style) {
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // Typeface.create picks the named family in the given style, such as Typeface.BOLD.
        view.setTypeface(Typeface.create(family, style));
    }

    // Local broadcasts of a bare action.

    public static void broadcast(String action, LocalBroadcastManager manager) {
        // The intent carries only the action and no extras; it reaches the receivers registered
        // with this manager for that action.
        manager.sendBroadcast(new Intent(action));
    }

    public static void broadcastAction(String action, LocalBroadcastManager manager) {
        manager.sendBroadcast(new Intent(action));
    }

    public static void sendBroadcast(String action, LocalBroadcastManager manager) {
        manager.sendBroadcast(new Intent(action));
    }

    public static void sendAction(String action, LocalBroadcastManager manager) {
        manager.sendBroadcast(new Intent(action));
    }

    // A screen that is still there: the fragment is added, the activity is not finishing.

    public static boolean isActive(Fragment fragment) {
        // A null fragment counts as inactive; otherwise the result is isAdded, which is true only
        // while the fragment is added to its activity.
        return fragment != null && fragment.isAdded();
    }

    public static boolean isAttached(Fragment fragment) {
        return fragment != null && fragment.isAdded();
    }

    public static boolean isReady(Fragment fragment) {
        return fragment != null && fragment.isAdded();
    }

    public static boolean isFragmentActive(Fragment fragment) {
        return fragment != null && fragment.isAdded();
    }

    public static boolean isActivityAlive(Activity activity) {
        // A null activity counts as gone, and so does one that has started finishing.
        return activity != null && !activity.isFinishing();
    }
}
