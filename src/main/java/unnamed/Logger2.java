/*
 * Static wrappers over android.util.Log, where several names share one level: verbose and trace
 * log at V; debug, logDebug, d and logDetail at D; log, info, logInfo, g, notice and write at I;
 * warn and logWarning at W; error and logError at E. A null message is passed through
 * String.valueOf, so it is logged as "null". The two helpers at the end build the message from
 * their extra arguments.
 */
package unnamed;

/** App log: each call writes tag and message to android.util.Log at the level its name tells. */
public final class Logger2 {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private Logger2() {
    }

    public static void verbose(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void trace(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void logDetail(String tag, String msg) {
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

    public static void g(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void notice(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void write(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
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

    /** Logs the message followed by the number. */
    public static void logNumbered(int value, String msg, String tag) {
        // Logged at info level; e.g. msg "count=" with value 3 logs "count=3".
        android.util.Log.i(tag, msg + value);
    }

    /** Logs the exception after the text already in the builder. */
    public static void logException(Exception e, StringBuilder sb, String tag) {
        // Appends e.toString() onto the caller's builder, which is left changed, and logs the
        // result at error level.
        android.util.Log.e(tag, sb.append(e).toString());
    }
}
