package unnamed;

import com.obroto.inoreader.InoReaderApp;

/**
 * Worker-thread step after the drawer's subscription list came from the server (kind 2): a list
 * that differs from the one before replaces the folders and subscriptions kept in the database.
 */
public final class ResultRunnable implements Runnable {
    public final ArticlesLoadTask task;
    public final SessionState session;
    public final boolean changed;
    public final int kind;

    public ResultRunnable(ArticlesLoadTask task, SessionState session, boolean changed, int kind) {
        this.task = task;
        this.session = session;
        this.changed = changed;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (changed) {
            InoReaderApp.database.replaceintoItem(session.items);
        }
    }
}
