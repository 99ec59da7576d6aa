/*
 * Value object for an analytics event: a name, a timestamp and a parameter map. The constructor
 * copies the map, so later changes to the caller's map do not reach the event, and a null map
 * becomes an empty one. Equality and hash use all three fields, and clone copies the map again.
 */
package unnamed;

import java.util.HashMap;

public final class AnalyticsEvent {

    public final long timestamp;
    public String name;
    public final HashMap params;

    public AnalyticsEvent(String name, long timestamp, HashMap params) {
        this.name = name;
        this.timestamp = timestamp;
        this.params = new HashMap();

        if (params != null) {
            this.params.putAll(params);
        }
    }

    public final AnalyticsEvent clone() {
        return new AnalyticsEvent(this.name, this.timestamp, new HashMap(this.params));
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof AnalyticsEvent)) {
            AnalyticsEvent other = (AnalyticsEvent) obj;
            return this.timestamp == other.timestamp &&
                this.name.equals(other.name) &&
                this.params.equals(other.params);
        }
        return false;
    }

    public final int hashCode() {
        int nameHash = this.name.hashCode();
        // Folds the 64-bit timestamp into an int by XOR of its high and low halves, the same way
        // Long.hashCode does.
        int nameTimestampHash = nameHash * 31 + (int) (timestamp ^ (timestamp >>> 32));
        return nameTimestampHash * 31 + this.params.hashCode();
    }

    public final String toString() {
        return "Event{name='" + name + "', timestamp=" + timestamp + ", params=" + params + "}";
    }
}
