/*
 * Receives one log entry: tag, priority, throwable, payload bytes and extras.
 */
package unnamed;

import java.util.Map;

public interface LogSink {
    void log(String tag, int priority, Throwable throwable, byte[] payload, Map extras);
}
