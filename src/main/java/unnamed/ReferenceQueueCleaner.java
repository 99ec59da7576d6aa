package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;

/**
 * Thread that runs one job chosen by mode. The queue constructor turns it into a long-running
 * reference-queue loop.
 */
public final class ReferenceQueueCleaner extends Thread {

    public final Object target;
    public final int mode;
    public final Object payload;

    public ReferenceQueueCleaner(Object tgt, int modeIn, Object load)
    {
        this.mode = modeIn;
        this.target = tgt;
        this.payload = load;
    }

    public ReferenceQueueCleaner(ReferenceQueue queue, Handler handler) {
        mode = 4;
        this.payload = queue;
        this.target = handler;
        // Daemon, so this thread does not keep the process alive.
        setDaemon(true);
        setName("Picasso-refQueue");
    }

    @Override
    public void run()
    {
        switch(mode)
        {
            case 0:
            {
                ArticlesFragment frag = (ArticlesFragment) target;
                ArticleDatabase db = InoReaderApp.database;
                // The query and HTML stripping run off the UI thread. Results are posted to the
                // main looper, because views may only be touched there.
                final ArrayList<InoFeedArticle> allArticles = db.getArticlesWithParentId(
                        InoReaderApp.appState.currentArticleId,
                        200, -1, InoReaderApp.appState.draftNote, (Long) payload, 0L);
                for (InoFeedArticle inoArticle : allArticles) {
                    // Remove all html tags from description.
                    inoArticle.textContent = ArticleTextUtils.stripHtml(inoArticle.content);
                }
                // If the fragment has no activity, the loaded articles are dropped.
                if (frag.activity2 != null) {
                    Handler mainHandler = new Handler(frag.activity2.getMainLooper());
                    mainHandler.post(new MultiTaskRunnable(
                            this, allArticles, 8, false));
                }
                break;
            }
            case 1:
            {
                ReaderSession programtree = (ReaderSession) target;
                programtree.syncFolder((OfflineItem) payload, false);
                break;
            }
            case 2:
            {
                PageActivity frag = (PageActivity) target;
                ArticleDatabase db = InoReaderApp.database;
                final ArrayList<InoFeedArticle> allArticles = db.getArticlesWithParentId(InoReaderApp.appState.currentArticleId, 200, -1, InoReaderApp.appState.draftNote, (Long) payload, 0L);
                for (InoFeedArticle inoArticle: allArticles)
                {
                    // Remove all html tags from description.
                    inoArticle.textContent = ArticleTextUtils.stripHtml(inoArticle.content);
                }

                // Results are dropped when no activity is attached.
                if (frag.currentActivity != null) {
                    Handler mainHandler = new Handler(frag.currentActivity.getMainLooper());

                    mainHandler.post(new TaskRunnable(
                            this, 7, allArticles));
                }
                break;
            }
            case 3:
            {
                PageFragment frag = (PageFragment) target;
                ArticleDatabase db = InoReaderApp.database;
                final ArrayList<InoFeedArticle> allArticles = db.getArticlesWithParentId(InoReaderApp.appState.currentArticleId, 200, -1, InoReaderApp.appState.draftNote, (Long) payload, 0L);
                for (InoFeedArticle inoArticle: allArticles)
                {
                    // Remove all html tags from description.
                    inoArticle.textContent = ArticleTextUtils.stripHtml(inoArticle.content);
                }
                Handler mainHandler = new Handler(frag.activity.getMainLooper());
                mainHandler.post(new TaskRunnable(
                        this, 8, allArticles));
                break;
            }
            default:
            {
                Handler handler = (Handler) target;
                // Background priority keeps this loop from competing with the UI thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    while (true) {
                        // Times out after 1000 ms and returns null, so the loop wakes up
                        // regularly.
                        ActionReference remove = (ActionReference) ((ReferenceQueue) payload).remove(1000L);
                        Message message = handler.obtainMessage();
                        if (remove != null) {
                            // what = 3 marks a collected reference; its action is handed to the
                            // handler.
                            message.what = 3;
                            message.obj = remove.action;
                            handler.sendMessage(message);
                        } else {
                            // An unused message goes back to the pool.
                            message.recycle();
                        }
                    }
                } catch (InterruptedException e) {
                    // ignore
                } catch (Exception e) {
                    // Any other exception is posted to the handler and ends the loop.
                    handler
                            .post(new RemoteTaskRunner(18, e));
                }
            }
        }
    }
}
