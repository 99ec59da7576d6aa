/*
 * Value object for one log request: wall-clock time, uptime, client info, an optional numeric log
 * source and source name, and the event list. All fields are final and set once in the
 * constructor. equals, hashCode and toString cover every field plus the fixed QosTier.DEFAULT,
 * which is not stored per instance. logSource and logSourceName may be null, but clientInfo and
 * logEvents are dereferenced in equals and hashCode, so they must be non-null.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.QosTier;

import java.util.ArrayList;

public final class LogRequest extends AbstractLogRequest {
    public final long requestTimeMs;
    public final long requestUptimeMs;
    public final AndroidClientInfo clientInfo;
    public final Integer logSource;
    public final String logSourceName;
    public final ArrayList logEvents;

    public LogRequest(long requestTimeMs, long requestUptimeMs, AndroidClientInfo clientInfo, Integer logSource, String logSourceName, ArrayList logEvents) {
        super();
        this.requestTimeMs = requestTimeMs;
        this.requestUptimeMs = requestUptimeMs;
        this.clientInfo = clientInfo;
        this.logSource = logSource;
        this.logSourceName = logSourceName;
        this.logEvents = logEvents;

    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            if (obj instanceof AbstractLogRequest) {
                AbstractLogRequest other = (AbstractLogRequest) obj;
                boolean matches;
                // Times compare by value and client info by equals; any mismatch here skips every
                // later check and returns false.
                if (this.requestTimeMs == ((LogRequest) other).requestTimeMs && this.requestUptimeMs == ((LogRequest) other).requestUptimeMs && this.clientInfo.equals(((LogRequest) other).clientInfo)) {
                    matches = true;
                } else {
                    matches = false;
                }

                if (matches) {
                    // The labeled block is left by break when both sources are null or equal;
                    // falling out of it means they differ, so the method returns false.
                    sameLogSource: {
                        Integer otherSource = ((LogRequest) other).logSource;
                        Integer source = this.logSource;
                        if (source == null) {
                            if (otherSource == null) {
                                break sameLogSource;
                            }
                        } else if (source.equals(otherSource)) {
                            break sameLogSource;
                        }

                        matches = false;
                        return matches;
                    }

                    String otherSourceName = ((LogRequest) other).logSourceName;
                    String sourceName = this.logSourceName;
                    // Null-safe name check: two nulls match; otherwise String.equals decides, so a
                    // null other name never equals a non-null one.
                    if (sourceName == null) {
                        if (otherSourceName != null) {
                            return false;
                        }
                    } else {
                        if (!sourceName.equals(otherSourceName)) {
                            return false;
                        }

                    }

                    if (this.logEvents.equals(((LogRequest) other).logEvents)) {
                        // An enum constant always equals itself, so once the event lists match the
                        // result is true.
                        return QosTier.DEFAULT.equals(QosTier.DEFAULT);
                    } else {
                        return false;
                    }
                }
            }

            return false;
        }
    }

    public final int hashCode() {
        long time = this.requestTimeMs;
        // Each long is folded to an int by XORing its high and low halves, then mixed in by XOR
        // and multiplication by 1000003: for requestTimeMs 5 the start is (5 ^ 1000003) * 1000003,
        // which is 1000006 * 1000003 with int overflow.
        int hash = ((int) (time ^ time >>> 32) ^ 1000003) * 1000003;
        time = this.requestUptimeMs;
        int clientHash = this.clientInfo.hashCode();
        hash = (hash ^ (int) (time ^ time >>> 32)) * 1000003 ^ clientHash;
        int result = hash * 1000003;
        Integer source = this.logSource;
        int sourceHash;
        // A null source adds 0, matching equals, which treats two null sources as equal.
        if (source == null) {
            sourceHash = 0;
        } else {
            sourceHash = source.hashCode();
        }

        int withSource = (result ^ sourceHash) * 1000003;
        String sourceName = this.logSourceName;
        int nameHash = 0;
        if (sourceName != null) {
            nameHash = sourceName.hashCode();
        }

        // QosTier.DEFAULT.hashCode is the enum's identity hash, constant within one run but free
        // to change between runs, so these hash values should not be persisted.
        return ((withSource ^ nameHash) * 1000003 ^ this.logEvents.hashCode()) * 1000003 ^ QosTier.DEFAULT.hashCode();
    }

    /**
     * Lists every field, then qosTier, in declaration order inside LogRequest{...}.
     */
    public final String toString() {
        long requestTime = this.requestTimeMs;
        long requestUptime = this.requestUptimeMs;
        AndroidClientInfo client = this.clientInfo;
        Integer source = this.logSource;
        String sourceName = this.logSourceName;
        ArrayList events = this.logEvents;
        QosTier tier = QosTier.DEFAULT;
        StringBuilder builder = new StringBuilder();
        builder.append("LogRequest{requestTimeMs=");
        builder.append(requestTime);
        builder.append(", requestUptimeMs=");
        builder.append(requestUptime);
        builder.append(", clientInfo=");
        builder.append(client);
        builder.append(", logSource=");
        builder.append(source);
        builder.append(", logSourceName=");
        builder.append(sourceName);
        builder.append(", logEvents=");
        builder.append(events);
        builder.append(", qosTier=");
        builder.append(tier);
        builder.append("}");
        return builder.toString();
    }
}
