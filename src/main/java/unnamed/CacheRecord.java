package unnamed;

import java.io.Serializable;
import java.net.URL;

public final class CacheRecord {
    public long time;
    public int id = 0;
    public Serializable message = "";

    /**
     * A default record has id 0, an empty-string message and time 0.
     */
    public CacheRecord() {
        time = 0;
    }

    public CacheRecord(int id, URL value, long timestamp) {
        this.id = id;
        this.message = value;
        this.time = timestamp;
    }
}
