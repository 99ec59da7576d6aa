/*
 * Runs one of four jobs on its own thread, chosen by mode, with target and payload cast to the
 * types that mode expects. Modes 0, 2 and 3 load up to 200 articles from the shared database for
 * the current parent id and search query, passing payload as a Long. They then strip HTML from
 * each article's content into textContent and post the list to the main looper of the owning
 * screen's activity. Mode 1 starts a sync thread on a ReaderSession for an OfflineItem payload,
 * and any other mode does nothing.
 */
package unnamed;

import android.os.Handler;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;

/**
 * Thread that runs one job chosen by mode.
 */
public final class ReferenceQueueCleaner extends Thread {

    /**
     * Its runtime type has to match mode (ArticlesFragment, ReaderSession, PageActivity or
     * PageFragment), or run throws ClassCastException.
     */
    public final Object target;
    public final int mode;
    /**
     * A Long handed to getArticlesWithParentId in modes 0, 2 and 3, and an OfflineItem in mode 1.
     */
    public final Object payload;

    public ReferenceQueueCleaner(Object tgt, int modeIn, Object load)
    {
        this.mode = modeIn;
        this.target = tgt;
        this.payload = load;
    }

    @Override
    public void run()
    {
        switch(mode)
        {
            case 0:
            {
                ArticlesFragment frag = (ArticlesFragment) target;
                InoReaderDatabase db = InoReaderApp.database;
                // The database read and the HTML stripping stay on this background thread; only
                // the finished list crosses to the UI thread.
                final ArrayList<InoFeedArticle> allArticles = db.getArticlesWithParentId(
                        InoReaderApp.appState.currentArticleId,
                        200, -1, InoReaderApp.appState.searchQuery, (Long) payload, 0L);
                for (InoFeedArticle inoArticle : allArticles) {
                    // Remove all html tags from description.
                    inoArticle.textContent = ArticleTextUtils.stripHtml(inoArticle.content);
                }
                // With no activity attached, the loaded list is dropped and nothing is posted.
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
                programtree.startSyncThread((OfflineItem) payload);
                break;
            }
            case 2:
            {
                PageActivity frag = (PageActivity) target;
                InoReaderDatabase db = InoReaderApp.database;
                final ArrayList<InoFeedArticle> allArticles = db.getArticlesWithParentId(InoReaderApp.appState.currentArticleId, 200, -1, InoReaderApp.appState.searchQuery, (Long) payload, 0L);
                for (InoFeedArticle inoArticle: allArticles)
                {
                    // Remove all html tags from description.
                    inoArticle.textContent = ArticleTextUtils.stripHtml(inoArticle.content);
                }

                // Same flow as mode 0, but the list is delivered through TaskRunnable with
                // selector 7.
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
                InoReaderDatabase db = InoReaderApp.database;
                final ArrayList<InoFeedArticle> allArticles = db.getArticlesWithParentId(InoReaderApp.appState.currentArticleId, 200, -1, InoReaderApp.appState.searchQuery, (Long) payload, 0L);
                for (InoFeedArticle inoArticle: allArticles)
                {
                    // Remove all html tags from description.
                    inoArticle.textContent = ArticleTextUtils.stripHtml(inoArticle.content);
                }
                if (frag.activity != null) {
                    Handler mainHandler = new Handler(frag.activity.getMainLooper());
                    // Mode 3 delivers through TaskRunnable with selector 8, while mode 0 uses
                    // MultiTaskRunnable with selector 8.
                    mainHandler.post(new TaskRunnable(
                            this, 8, allArticles));
                }
                break;
            }
        }
    }
}
