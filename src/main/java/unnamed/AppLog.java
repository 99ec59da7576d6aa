/*
 * Static wrappers over android.util.Log, grouped by level: debug and logDebug both write at debug
 * level, log, info and logInfo all write at info level, and error and logError both write at error
 * level, so the names within a group are interchangeable.
 */
package unnamed;

/** App log: each call writes tag and message to android.util.Log at the level its name tells. */
public final class AppLog {

    /**
     * The private constructor keeps the class from being instantiated from outside.
     */
    private AppLog() {
    }

    public static void logVerbose(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void logWarning(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
