/*
 * Loads one page of a stream's articles from the local database off the UI thread, then merges it
 * into the shared article list on the UI thread. doInBackground queries the page, clears each
 * article's seen flag and fills its plain text. When grouping is on, it also inserts header rows
 * (visual 1001 for a feed, 1002 for a date) in front of each new group. onPostExecute hands the
 * page to applyResults, which appends it to InoReaderApp.appState.articleList, chooses the list
 * style, marks the stream's end and updates the fragment's widgets. The task and the fragment
 * share currentTask and isLoading, and most other state lives in InoReaderApp.appState.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public final class LoadArticlesTask extends AsyncTask {
    public final ArticlesFragment fragment;
    public final String streamId;
    /**
     * Used both as the query limit and as the threshold in applyResults: a page with fewer real
     * articles than this is taken as the stream's end.
     */
    public final int pageSize;
    /**
     * Passed to the database query; in applyResults only 0 starts the sync thread for the
     * fragment's current feed.
     */
    public final int loadMode;
    public final String filter;
    public final Long newerThan;
    public final Long olderThan;

    public LoadArticlesTask(ArticlesFragment fragment, String streamId, int pageSize, int loadMode, String filter, Long newerThan, Long olderThan) {
        this.fragment = fragment;
        this.streamId = streamId;
        this.pageSize = pageSize;
        this.loadMode = loadMode;
        this.filter = filter;
        this.newerThan = newerThan;
        this.olderThan = olderThan;
    }

    @Override
    public final Object doInBackground(Object[] stringArrayOfParams) {
        // The query gets the stream id, page size, mode, filter and both time bounds. Header rows
        // are later inserted into this same list, which is what the task returns.
        ArrayList articles = InoReaderApp.database.getArticlesWithParentId(this.streamId, this.pageSize, this.loadMode, this.filter, this.newerThan, this.olderThan);

        for (int i = 0; i < articles.size(); i++) {
            InoFeedArticle article = (InoFeedArticle) articles.get(i);
            // Every loaded article is marked unseen here, each time a page is read.
            article.category_seen = 0;
            article.textContent = ArticleTextUtils.stripHtml(article.content);
        }

        // Article grouping: a section header goes before each new feed (1) or date (2)
        if (!InoReaderApp.appState.searchApplied && InoReaderApp.settings.articlesGroup != 0) {
            // set replaces the article just returned with a header, and add puts the article back
            // after it, leaving the cursor past both. next() therefore moves on to the following
            // loaded article and never revisits a header. For loaded [A in feed X, B in feed Y]
            // with feed grouping, the list becomes [A, header Y, B].
            ListIterator listIterator = articles.listIterator(0);
            // The previous loaded article, null only on the first pass. It is set from current at
            // the end of each pass, so it is a loaded row and never a header built here.
            InoFeedArticle article = null;

            while (listIterator.hasNext()) {
                InoFeedArticle current = (InoFeedArticle) listIterator.next();
                groupByFeed:
                {
                    // Feed headers need grouping mode 1, a nonzero articles filter, and a current
                    // stream that is neither a single feed nor one of the trending, annotated,
                    // recently-read or saved-web-pages state streams. In any other case no feed
                    // header is added.
                    if (InoReaderApp.settings.articlesGroup == 1 && InoReaderApp.settings.articlesFilter != 0 && !InoReaderApp.appState.currentArticleId.startsWith("feed/") && !InoReaderApp.appState.currentArticleId.endsWith("state/com.google/trending")
                            && !InoReaderApp.appState.currentArticleId.endsWith("state/com.google/annotated") && !InoReaderApp.appState.currentArticleId.endsWith("state/com.google/recently-read") && !InoReaderApp.appState.currentArticleId.endsWith("state/com.google/saved-web-pages")) {
                        // Within the page, a header goes before an article whose feed differs from
                        // the previous article's feed.
                        if (article != null) {
                            if (article.visual != 1001 && !article.origin_id.equals(current.origin_id)) {
                                InoFeedArticle feedSection = new InoFeedArticle();
                                feedSection.visual = 1001;
                                feedSection.origin_id = current.origin_id;
                                feedSection.origin_title = current.origin_title;
                                feedSection.timestampUsec = current.timestampUsec;
                                feedSection.crawlTimeMsec = current.crawlTimeMsec;
                                feedSection.category_seen = 1;
                                feedSection.category_readed = 1;
                                // The header's image is the source of the first subscription whose
                                // label equals the feed id. An exception here only leaves the
                                // image unset, and the header is still inserted.
                                try {
                                    Iterator subscriptions = InoReaderApp.appState.subscriptionList.iterator();
                                    while (subscriptions.hasNext()) {
                                        ArticleState state = (ArticleState) subscriptions.next();
                                        if (feedSection.origin_id.equals(state.label)) {
                                            feedSection.hrefImageUrl = state.source;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                }

                                listIterator.set(feedSection);
                                listIterator.add(current);
                            }
                        } else {
                            // For the first article of the page, the decision looks at what is
                            // already shown instead. An empty list, or a last row that is a plain
                            // article (visual 0) from another feed, gets a header. When the last
                            // row has visual -101, the row before it is checked instead, and the
                            // header is skipped if that row has the same feed. Any other last row
                            // skips the header. An exception anywhere in this check or in building
                            // the header drops the header for this article.
                            try {
                                if (InoReaderApp.appState.articleList.size() != 0
                                        && (InoReaderApp.appState.articleList.lastElement().visual != 0
                                        || InoReaderApp.appState.articleList.lastElement().origin_id.equals(current.origin_id))) {
                                    if (InoReaderApp.appState.articleList.lastElement().visual != -101
                                            || InoReaderApp.appState.articleList.size() <= 1) {
                                        break groupByFeed;
                                    }
                                    Vector articleList = InoReaderApp.appState.articleList;
                                    if (((InoFeedArticle) articleList.get(articleList.size() - 2)).origin_id.equals(current.origin_id)) {
                                        break groupByFeed;
                                    }
                                }

                                InoFeedArticle feedSection = new InoFeedArticle();
                                feedSection.visual = 1001;
                                feedSection.origin_id = current.origin_id;
                                feedSection.origin_title = current.origin_title;
                                feedSection.timestampUsec = current.timestampUsec;
                                feedSection.crawlTimeMsec = current.crawlTimeMsec;
                                try {
                                    Iterator subscriptions = InoReaderApp.appState.subscriptionList.iterator();
                                    while (subscriptions.hasNext()) {
                                        ArticleState state = (ArticleState) subscriptions.next();
                                        if (feedSection.origin_id.equals(state.label)) {
                                            feedSection.hrefImageUrl = state.source;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                }

                                listIterator.set(feedSection);
                                listIterator.add(current);
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                // Date grouping is checked separately from the feed block; since articlesGroup
                // holds one value, only one of the two can add headers.
                if (InoReaderApp.settings.articlesGroup == 2) {
                    groupByDate:
                    {
                        if (article != null) {
                            // Dates are compared as the strings formatArticleDate gives for the
                            // activity, so two articles share a header exactly when those strings
                            // are equal.
                            if (article.visual != 1002 && !ReaderSession.formatArticleDate(fragment.getActivity(), article).equals(ReaderSession.formatArticleDate(fragment.getActivity(), current))) {
                                InoFeedArticle feedSection = new InoFeedArticle();
                                feedSection.visual = 1002;
                                feedSection.title = ReaderSession.formatArticleDate(fragment.getActivity(), current);
                                feedSection.origin_id = current.origin_id;
                                feedSection.origin_title = current.origin_title;
                                feedSection.timestampUsec = current.timestampUsec;
                                feedSection.crawlTimeMsec = current.crawlTimeMsec;
                                feedSection.category_seen = 1;
                                feedSection.category_readed = 1;
                                try {
                                    Iterator subscriptions = InoReaderApp.appState.subscriptionList.iterator();
                                    while (subscriptions.hasNext()) {
                                        ArticleState state = (ArticleState) subscriptions.next();
                                        if (feedSection.origin_id.equals(state.label)) {
                                            feedSection.hrefImageUrl = state.source;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                }

                                listIterator.set(feedSection);
                                listIterator.add(current);
                            }
                        } else {
                            // For the first article of the page, an empty list, or a last row that
                            // is a plain article with a different date string, gets a header. When
                            // the last row has visual -101, the row before it is checked instead,
                            // and the header is skipped when that row's date string matches. Any
                            // other last row skips the header, and an exception drops it.
                            try {
                                needsSection:
                                {
                                    if (InoReaderApp.appState.articleList.size() != 0) {
                                        if (InoReaderApp.appState.articleList.lastElement().visual == 0
                                                && !ReaderSession.formatArticleDate(fragment.getActivity(), InoReaderApp.appState.articleList.lastElement())
                                                .equals(ReaderSession.formatArticleDate(fragment.getActivity(), current))) {
                                            break needsSection;
                                        }
                                        if (InoReaderApp.appState.articleList.lastElement().visual != -101
                                                || InoReaderApp.appState.articleList.size() <= 1) {
                                            break groupByDate;
                                        }
                                        Vector articleList = InoReaderApp.appState.articleList;
                                        if (ReaderSession.formatArticleDate(fragment.getActivity(), (InoFeedArticle) articleList.get(articleList.size() - 2))
                                                .equals(ReaderSession.formatArticleDate(fragment.getActivity(), current))) {
                                            break groupByDate;
                                        }
                                    }
                                }

                                InoFeedArticle feedSection = new InoFeedArticle();
                                feedSection.visual = 1002;
                                feedSection.title = ReaderSession.formatArticleDate(fragment.getActivity(), current);
                                feedSection.origin_id = current.origin_id;
                                feedSection.origin_title = current.origin_title;
                                feedSection.timestampUsec = current.timestampUsec;
                                feedSection.crawlTimeMsec = current.crawlTimeMsec;
                                feedSection.category_seen = 1;
                                feedSection.category_readed = 1;
                                try {
                                    Iterator subscriptions = InoReaderApp.appState.subscriptionList.iterator();
                                    while (subscriptions.hasNext()) {
                                        ArticleState state = (ArticleState) subscriptions.next();
                                        if (feedSection.origin_id.equals(state.label)) {
                                            feedSection.hrefImageUrl = state.source;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                }

                                listIterator.set(feedSection);
                                listIterator.add(current);
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                article = current;
            }
        }

        // The same list object is returned, now with any header rows in place, and reaches
        // onPostExecute as its result.
        return articles;
    }


    /**
     * Runs on the UI thread from onPostExecute. It always clears the loading flags and removes the
     * loading item. The page is merged only if the fragment still holds a current task and this
     * task was not cancelled.
     */
    public final void applyResults(final List articles) {
        ReaderSession session = InoReaderApp.appState;
        session.isFullContent = false;
        fragment.isLoading = false;

        Logger2.log("INOREADER", "GetArticlesFromDbTask onPostExecute");

        // With no current task on the fragment, the page is left out, and the list is only redrawn
        // without the loading row.
        if (fragment.currentTask == null) {
            Logger2.log("INOREADER", "DB READ POST EXEC RETURN 111");

            fragment.removeLoadingItem();
            fragment.articleAdapter.notifyDataSetChanged();
        } else {
            // currentTask is cleared before the cancel check, so it is null afterwards on both
            // paths.
            fragment.currentTask = null;
            if (this.isCancelled()) {
                Logger2.log("INOREADER", "DB READ POST EXEC RETURN 222");

                fragment.removeLoadingItem();
                fragment.articleAdapter.notifyDataSetChanged();
            } else {
                fragment.updateUnreadCount();
                fragment.contentLayout.setVisibility(View.GONE);
                fragment.removeLoadingItem();
                // While pull-to-refresh runs the page replaces the list and resets the selection.
                // Otherwise it is appended.
                if (SwipeToLoadLayout.isRefreshing(fragment.swipeLayout.status)) {
                    InoReaderApp.appState.articleList.clear();
                    InoReaderApp.appState.selectedIndex = 0;
                }

                fragment.updateHeaders(false);
                // The style starts as the session's syncMode. When the list is empty or begins
                // with a row of negative visual, the saved setting for the current stream id is
                // used instead.
                if (articles.size() > 0) {
                    int sm = InoReaderApp.appState.syncMode;
                    if (InoReaderApp.appState.articleList.size() < 1 || InoReaderApp.appState.articleList.get(0).visual < 0) {
                        sm = InoReaderApp.appState.getItemSetting(InoReaderApp.appState.currentArticleId);
                        Logger2.log("INOREADER", "===== item: " + InoReaderApp.appState.currentArticleId + " | style: " + sm + " | size: " + articles.size());
                    }

                    for (int i = 0; i < articles.size(); ++i) {
                        InoReaderApp.appState.articleList.add((InoFeedArticle) articles.get(i));

                        // A negative style is still undecided. The first article with a parsedImg
                        // enclosure and a non-empty href settles it: -2 becomes 1, and any other
                        // negative value becomes 2. Once the style is settled, later articles are
                        // not scanned; for example, sm -2 with an image in the third article gives
                        // 1.
                        if (sm < 0) {
                            // The first parsed image found decides the style
                            Iterator enclosures = ((InoFeedArticle) articles.get(i)).enclosure.iterator();
                            while (enclosures.hasNext()) {
                                InoEnclosure enc = (InoEnclosure) enclosures.next();
                                if (enc.type != null && enc.href != null && enc.type.equals("parsedImg") && !enc.href.equals("")) {
                                    if (sm == -2) {
                                        sm = 1;
                                    } else {
                                        sm = 2;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // If no article had such an image, the style falls back to 1.
                    if (sm < 0) {
                        InoReaderApp.appState.syncMode = 1;
                    } else {
                        InoReaderApp.appState.syncMode = sm;
                    }
                }

                // Header rows are not counted. A page of 20 rows with 3 headers holds 17 articles,
                // so with pageSize 20 it marks the stream as done.
                if (countArticles(articles) < this.pageSize) {
                    Logger2.log("INOREADER", "==== ARTICLES DONE 1 ====");

                    InoReaderApp.appState.isSummarized = true;
                    InoReaderApp.appState.streamContinuation = "XXXXXXXXXXXXXXXXXXXX";
                    // With an account that is pro and has a source for this stream, the library
                    // item is appended only under sort order 0, and otherwise nothing is appended.
                    // Every other case appends the discover item.
                    if (InoReaderApp.appState.account != null && InoReaderApp.appState.isProAccount() && InoReaderApp.appState.hasSource(InoReaderApp.appState.currentArticleId)) {
                        if (InoReaderApp.settings.articlesSortOrder == 0) {
                            InoReaderApp.appState.articleList.add(InoReaderApp.appState.libraryItem);
                        }
                    } else {
                        InoReaderApp.appState.articleList.add(InoReaderApp.appState.discoverItem);
                    }
                }

                if (SwipeToLoadLayout.isRefreshing(fragment.swipeLayout.status)) {
                    fragment.swipeLayout.setRefreshing(false);
                }

                fragment.articleAdapter.notifyDataSetChanged();
                // Grows by the full page size, headers included, and is read before the page list
                // is cleared below.
                InoReaderApp.appState.articleScrollY += articles.size();
                fragment.isLoading = false;
                // The page list passed in is emptied; its rows stay reachable through
                // appState.articleList, which holds the same objects.
                articles.clear();
                boolean loadMoreEnabled;
                // Load-more is enabled only when the stream is summarized, the filter is 1, a
                // next unread stream exists and the account has an email.
                if (InoReaderApp.appState.isSummarized && InoReaderApp.settings.articlesFilter == 1 && fragment.nextUnreadItem != null && InoReaderApp.appState.hasEmail()) {
                    loadMoreEnabled = true;
                } else {
                    loadMoreEnabled = false;
                }

                fragment.swipeLayout.setLoadMoreEnabled(loadMoreEnabled);
                if (InoReaderApp.appState.searchApplied && InoReaderApp.appState.articleList.size() > 0) {
                    fragment.searchBeginFrame.setVisibility(View.GONE);
                }

                // Only loadMode 0 with a current feed starts the sync thread and refreshes the
                // loading state for that feed.
                if (loadMode == 0 && fragment.currentFeed != null) {
                    InoReaderApp.appState.startSyncThread(fragment.currentFeed);
                    fragment.updateLoadingState(fragment.currentFeed);
                }

            }
        }
    }

    /**
     * Counts rows whose visual is neither 1001 nor 1002, which are the loaded articles without the
     * headers doInBackground inserted.
     */
    private static int countArticles(List articles) {
        int count = 0;
        for (int i = 0; i < articles.size(); i++) {
            int visual = ((InoFeedArticle) articles.get(i)).visual;
            if (visual != 1001 && visual != 1002) {
                count++;
            }
        }
        return count;
    }

    @Override
    public final void onPostExecute(Object result) {
        // The result is the list built by doInBackground.
        final List articles = (List) result;
        applyResults(articles);
    }
}
