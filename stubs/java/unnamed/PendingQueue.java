package unnamed;

/**
 * Stands in for the emoji library's EmojiCompat singleton (androidx.emoji2, not in this build):
 * it is never configured here, so instance stays null and callers skip emoji loading.
 */
public class PendingQueue {
    public static volatile PendingQueue instance;

    public static PendingQueue get() {
        if (instance == null) throw new IllegalStateException("EmojiCompat is not initialized");
        return instance;
    }

    public void load() {
    }
}
