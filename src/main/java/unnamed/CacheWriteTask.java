package unnamed;

import com.obroto.inoreader.InoReaderApp;

/**
 * Runnable that, when run, writes one tag edit to the app database by passing key, tag, count and
 * timestamp to editTag. The type chosen at construction does not change the result, because every
 * branch makes the same call.
 */
public final class CacheWriteTask implements Runnable {
    public final int type;
    public final Long key;
    public final String tag;
    public final int count;
    public final long timeMillis;

    /**
     * The action argument is stored as count and reaches editTag in that position.
     */
    public CacheWriteTask(Long key, String tag, int action, long ts, int type) {
        this.type = type;
        this.key = key;
        this.tag = tag;
        this.count = action;
        this.timeMillis = ts;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                InoReaderDatabase database = InoReaderApp.database;
                int count = this.count;
                long timeMillis = this.timeMillis;
                database.editTag(key, tag, count, timeMillis);
                return;
            }
            case 1: {
                InoReaderDatabase database = InoReaderApp.database;
                int count = this.count;
                long timeMillis = this.timeMillis;
                database.editTag(key, tag, count, timeMillis);
                return;
            }
            default: {
                InoReaderDatabase database = InoReaderApp.database;
                int count = this.count;
                long timeMillis = this.timeMillis;
                database.editTag(key, tag, count, timeMillis);
                return;
            }
        }
    }
}
