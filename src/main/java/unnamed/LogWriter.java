/*
 * Binds a Logger to a fixed level and two flags, so callers pass only a message and up to three
 * arguments. Every method forwards to logger.write with the same leading values and fills any
 * unused argument slot with null.
 */
package unnamed;

public final class LogWriter {

    public final Logger logger;
    public final int level;
    public final boolean includeStack;
    public final boolean includeTrace;

    public LogWriter(Logger logger, int level, boolean includeStack, boolean includeTrace) {
        this.logger = logger;
        this.level = level;
        this.includeStack = includeStack;
        this.includeTrace = includeTrace;
    }

    public final void log(String message) {
        this.logger.write(this.level, this.includeStack, this.includeTrace, message, (Object)null, (Object)null, (Object)null);
    }

    public final void logWithArg(Object arg, String message) {
        this.logger.write(this.level, this.includeStack, this.includeTrace, message, arg, (Object)null, (Object)null);
    }


    public final void logWithArgs(Object arg1, Object arg2, String message) {
        this.logger.write(this.level, this.includeStack, this.includeTrace, message, arg1, arg2, (Object)null);
    }

    /**
     * Unlike the other methods, this one takes the message before the arguments, so the call order
     * differs.
     */
    public final void logWithFormat(String message, Object arg1, Object arg2, Object arg3) {
        this.logger.write(this.level, this.includeStack, this.includeTrace, message, arg1, arg2, arg3);
    }
}
