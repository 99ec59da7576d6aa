package unnamed;

import java.io.Serializable;
import java.net.URL;

public final class CacheRecord {
    public long timestamp;
    public int size = 0;
    public Serializable value = "";

    /**
     * A default record has size 0, an empty-string value and timestamp 0.
     */
    public CacheRecord() {
        timestamp = 0;
    }

    public CacheRecord(int id, URL value, long timestamp) {
        size = id;
        this.value = value;
        this.timestamp = timestamp;
    }
}
