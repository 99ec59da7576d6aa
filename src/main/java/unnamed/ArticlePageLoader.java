/*
 * Loads one page of articles on a worker thread and appends it to the shared appState.articleList.
 * The constructor chosen sets the mode: 0 for a PageActivity owner, which also inserts source or
 * date header items, and 1 for a PageFragment owner, which appends articles without headers.
 * doInBackground queries the database, marks each article unseen and fills its plain text.
 * onPostExecute, on the UI thread, appends the items, detects a short last page, refreshes the
 * owner's pager and swaps the loading view for the content. Apart from the single-article id,
 * which the constructor derives, both phases read appState and settings when they run.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public final class ArticlePageLoader extends AsyncTask {


    /**
     * 0 for a PageActivity owner, 1 for a PageFragment owner; each switch on it sends any value
     * other than 0 down the fragment path.
     */
    public final int mode;

    /**
     * When the current stream is "/article/", only one article is loaded. Its id is the part of
     * cacheManager.link after the first "/", cut before "/c/" when that is present. Example:
     * "/123/c/4" gives "123".
     */
    public ArticlePageLoader(PageActivity owner, String feedUrl, int limit, int sortOrder, String filter, Long since, Long before)
    {
        mode = 0;
        _owner = owner;
        articleId = null;

        _feedUrl = feedUrl;
        _limit = limit;
        _sortOrder = sortOrder;
        _filter = filter;
        _since = since;
        _before = before;

        // Only the "/article/" stream sets articleId; for any other stream it stays null and a
        // whole page is fetched by parent id.
        if (InoReaderApp.appState.currentArticleId.equals("/article/")) {
            if (InoReaderApp.appState.cacheManager.link.contains("/c/")) {
                articleId = InoReaderApp.appState.cacheManager.link.substring(
                        InoReaderApp.appState.cacheManager.link.indexOf("/")+1,
                        InoReaderApp.appState.cacheManager.link.indexOf("/c/"));
            }
            else {
                // With no "/c/", the id runs to the end of the link. A link with no "/" at all
                // gives indexOf -1, so the start is 0 and "123" stays "123".
                articleId = InoReaderApp.appState.cacheManager.link.substring(
                        InoReaderApp.appState.cacheManager.link.indexOf("/")+1,
                        InoReaderApp.appState.cacheManager.link.length());
            }
        }
    }

    /**
     * Same setup as the activity constructor, but mode 1 sends both phases down the fragment path,
     * which adds no grouping headers.
     */
    public ArticlePageLoader(PageFragment owner, String feedUrl, int limit, int sortOrder, String filter, Long since, Long before) {
        mode = 1;
        _owner = owner;
        articleId = null;

        _feedUrl = feedUrl;
        _limit = limit;
        _sortOrder = sortOrder;
        _filter = filter;
        _since = since;
        _before = before;

        if (InoReaderApp.appState.currentArticleId.equals("/article/")) {
            if (InoReaderApp.appState.cacheManager.link.contains("/c/")) {
                articleId = InoReaderApp.appState.cacheManager.link.substring(
                        InoReaderApp.appState.cacheManager.link.indexOf("/")+1,
                        InoReaderApp.appState.cacheManager.link.indexOf("/c/"));
            }
            else {
                articleId = InoReaderApp.appState.cacheManager.link.substring(
                        InoReaderApp.appState.cacheManager.link.indexOf("/")+1,
                        InoReaderApp.appState.cacheManager.link.length());
            }
        }
    }

    /**
     * Either a PageActivity or a PageFragment, matching mode; each phase casts it back and clears
     * its task field in onPostExecute.
     */
    public final Object _owner;
    public final String _feedUrl;
    /**
     * Database row id as text when a single article is loaded, otherwise null; doInBackground
     * parses it with Long.parseLong.
     */
    public String articleId;
    /**
     * Query arguments passed unchanged to getArticlesWithParentId; in mode 0, _limit also decides
     * whether the page was the last one.
     */
    public final int _limit;
    public final int _sortOrder;
    public final String _filter;
    public final Long _since;
    public final Long _before;

    /**
     * Runs on the worker thread. Returns the loaded list, which in mode 0 may include header
     * items, or null when the task was cancelled during the query.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        AbstractList v;
        InoFeedArticle a;

        switch (mode){
        case 0:
            final PageActivity owner0 = (PageActivity) _owner;

            // A null articleId means a page query; otherwise a list holding at most the one
            // article is built.
            if (articleId == null) {
                v = InoReaderApp.database.getArticlesWithParentId(_feedUrl, _limit, _sortOrder, _filter, _since, _before);
            }
            else {
                v = new Vector<>();
                // In mode 0, a malformed id or a failing lookup is swallowed and leaves an empty
                // list, which onPostExecute counts as a short last page whenever _limit is
                // positive.
                try {
                    a = InoReaderApp.database.getArticle(Long.parseLong(articleId));
                    if (a != null) {
                        v.add(a);
                    }
                }
                catch (Exception e) { }
            }

            // Checked once, after the query, so a cancel that arrives during the query skips all
            // per-article work.
            if (isCancelled()) {
                v.clear();
                return null;
            }

            InoFeedArticle last;

            for (InoFeedArticle article : (List<InoFeedArticle>) v ) {
                // Loaded articles start unseen; the header items created below set category_seen
                // to 1 instead.
                article.category_seen = 0;

                // The HTML-stripped body is computed here so the UI thread does not have to do it.
                article.textContent = ArticleTextUtils.stripHtml(article.content);
            }

            // group articles if needed
            if (!InoReaderApp.appState.searchApplied && InoReaderApp.settings.articlesGroup != 0) {
                // Grouping never runs while appState.searchApplied. articlesGroup 1 inserts a source
                // header (visual 1001) where origin_id changes. Value 2 inserts a date header
                // (visual 1002) where the formatted date changes.
                last = null;
                // A ListIterator lets a header be inserted while walking: set(h) replaces the
                // current article with the header, then add(a) puts the article right after it and
                // leaves the cursor past both, so the article is not visited again. The order
                // matters, since set is allowed only before any add that follows the last next
                // call.
                for (final ListIterator i = v.listIterator(0); i.hasNext(); ) {
                    a = (InoFeedArticle) i.next();

                    // Source headers apply only when articlesGroup is 1 and articlesFilter is
                    // nonzero, and only for a stream that neither starts with "feed/" nor ends in
                    // one of the three listed state suffixes.
                    if (InoReaderApp.settings.articlesGroup == 1 &&
                            InoReaderApp.settings.articlesFilter != 0 &&
                            !(InoReaderApp.appState.currentArticleId.startsWith("feed/") ||
                                    InoReaderApp.appState.currentArticleId.endsWith("state/com.google/annotated") ||
                                    InoReaderApp.appState.currentArticleId.endsWith("state/com.google/recently-read") ||
                                    InoReaderApp.appState.currentArticleId.endsWith("state/com.google/saved-web-pages"))
                            ) {
                        // Inside the page each article is compared with the previous one, and a
                        // header goes in where the origin changes: origins A, A, B become A, A,
                        // [header B], B.
                        if (last != null) {
                            if (last.visual != 1001 && !last.origin_id.equals(a.origin_id)) {
                                // A header item copies origin and times from the article it
                                // precedes and is marked both seen and read (both flags 1).
                                final InoFeedArticle h = new InoFeedArticle();

                                h.visual = 1001;
                                h.origin_id = a.origin_id;
                                h.origin_title = a.origin_title;
                                h.timestampUsec = a.timestampUsec;
                                h.crawlTimeMsec = a.crawlTimeMsec;
                                h.category_seen = 1;
                                h.category_readed = 1;

                                // get favicon url
                                try {
                                    // The loop runs over a copy of subscriptionList, and any
                                    // exception is ignored, so a failed lookup only leaves
                                    // hrefImageUrl unset.
                                    for (Object item : new ArrayList<>(InoReaderApp.appState.subscriptionList)) {
                                        ArticleState state = (ArticleState) item;
                                        // The header takes the source of the first subscription
                                        // whose label equals the article's origin_id.
                                        if (h.origin_id.equals(state.label)) {
                                            h.hrefImageUrl = state.source;
                                            break;
                                        }
                                    }
                                }
                                catch (Exception e) { }

                                // put the header in place of the article and re-insert the article after it
                                i.set(h);
                                i.add(a);
                            }
                        }
                        else {
                            // The page's first article is compared with the tail of the list
                            // already shown, so no header is repeated across a page boundary. A
                            // header is added when that list is empty, when its last item is an
                            // article (visual 0) from another origin, or when its last item has
                            // visual -101 and the item before it is from another origin. Any
                            // exception, such as a null origin_id, just skips the header.
                            try {
                                // check with current items
                                if (InoReaderApp.appState.articleList.size() == 0 ||
                                        (InoReaderApp.appState.articleList.lastElement().visual == 0 &&
                                        !InoReaderApp.appState.articleList.lastElement().origin_id.equals(a.origin_id)) ||
                                        (InoReaderApp.appState.articleList.lastElement().visual == -101 &&
                                                InoReaderApp.appState.articleList.size() > 1 &&
                                                !InoReaderApp.appState.articleList.get(InoReaderApp.appState.articleList.size() - 2).origin_id.equals(a.origin_id))) {
                                    final InoFeedArticle h = new InoFeedArticle();

                                    h.visual = 1001;
                                    h.origin_id = a.origin_id;
                                    h.origin_title = a.origin_title;
                                    h.timestampUsec = a.timestampUsec;
                                    h.crawlTimeMsec = a.crawlTimeMsec;
                                    h.category_seen = 1;
                                    h.category_readed = 1;

                                    // get favicon url
                                    try {
                                        for (Object item : new ArrayList<>(InoReaderApp.appState.subscriptionList)) {
                                            ArticleState state = (ArticleState) item;
                                            if (h.origin_id.equals(state.label)) {
                                                h.hrefImageUrl = state.source;
                                                break;
                                            }
                                        }
                                    }
                                    catch (Exception e) { }

                                    // put the header in place of the article and re-insert the article after it
                                    i.set(h);
                                    i.add(a);
                                }
                            }
                            catch (Exception e) { }
                        }
                    }

                    // Date grouping follows the same two cases but compares formatArticleDate
                    // strings: neighbours that format to equal strings get no header between them,
                    // and a change of string inserts a header whose title is the new string.
                    if (InoReaderApp.settings.articlesGroup == 2) {
                        if (last != null) {
                            if (last.visual != 1002) {
                                // The header test is skipped when last is itself a date header;
                                // last is only ever assigned a loaded article, so this normally
                                // compares two articles.
                                if (!ReaderSession.formatArticleDate(owner0.currentActivity, last).equals(ReaderSession.formatArticleDate(owner0.currentActivity, a))) {
                                    final InoFeedArticle h = new InoFeedArticle();

                                    h.visual = 1002;
                                    h.title = InoReaderApp.appState.formatArticleDate(owner0.currentActivity, a);
                                    h.origin_id = a.origin_id;
                                    h.origin_title = a.origin_title;
                                    h.timestampUsec = a.timestampUsec;
                                    h.crawlTimeMsec = a.crawlTimeMsec;
                                    h.category_seen = 1;
                                    h.category_readed = 1;

                                    // get favicon url
                                    try {
                                        for (Object item : new ArrayList<>(InoReaderApp.appState.subscriptionList)) {
                                            ArticleState state = (ArticleState) item;
                                            if (h.origin_id.equals(state.label)) {
                                                h.hrefImageUrl = state.source;
                                                break;
                                            }
                                        }
                                    }
                                    catch (Exception e) { }

                                    // put the header in place of the article and re-insert the article after it
                                    i.set(h);
                                    i.add(a);
                                }
                            }
                        }
                        else {
                            // For the page's first article, the date string is compared with the
                            // last shown article, or with the item before a trailing -101 item;
                            // any exception skips the header.
                            try {
                                // check with current items
                                if (InoReaderApp.appState.articleList.size() == 0 ||
                                        (InoReaderApp.appState.articleList.lastElement().visual == 0 &&
                                        !InoReaderApp.appState.formatArticleDate(owner0.currentActivity, InoReaderApp.appState.articleList.lastElement()).equals(ReaderSession.formatArticleDate(owner0.currentActivity, a))) ||
                                        (InoReaderApp.appState.articleList.lastElement().visual == -101 &&
                                                InoReaderApp.appState.articleList.size() > 1 &&
                                                !InoReaderApp.appState.formatArticleDate(owner0.currentActivity, InoReaderApp.appState.articleList.get(InoReaderApp.appState.articleList.size() - 2)).equals(ReaderSession.formatArticleDate(owner0.currentActivity, a))))
                                {
                                    final InoFeedArticle h = new InoFeedArticle();

                                    h.visual = 1002;
                                    h.title = InoReaderApp.appState.formatArticleDate(owner0.currentActivity, a);
                                    h.origin_id = a.origin_id;
                                    h.origin_title = a.origin_title;
                                    h.timestampUsec = a.timestampUsec;
                                    h.crawlTimeMsec = a.crawlTimeMsec;
                                    h.category_seen = 1;
                                    h.category_readed = 1;

                                    // get favicon url
                                    try {
                                        for (Object item : new ArrayList<>(InoReaderApp.appState.subscriptionList)) {
                                            ArticleState state = (ArticleState) item;
                                            if (h.origin_id.equals(state.label)) {
                                                h.hrefImageUrl = state.source;
                                                break;
                                            }
                                        }
                                    }
                                    catch (Exception e) { }

                                    // put the header in place of the article and re-insert the article after it
                                    i.set(h);
                                    i.add(a);
                                }
                            }
                            catch (Exception e) { }
                        }
                    }

                    // last is set to the article just handled, not to a header inserted before it,
                    // so the next comparison is again article to article.
                    last = a;
                }
            }

            // The same list object is returned; onPostExecute copies its items into articleList
            // and then clears it.
            return  v;

        // Fragment path: the same loading, cancel check and text preparation, with no grouping.
        default:
            if (articleId == null) {
                v = InoReaderApp.database.getArticlesWithParentId(_feedUrl, _limit, _sortOrder, _filter, _since, _before);
            }
            else {
                v = new Vector<>();
                a = InoReaderApp.database.getArticle(Long.parseLong(articleId));
                if (a != null) {
                    v.add(a);
                }
            }

            if (isCancelled()) {
                v.clear();
                return null;
            }

            for (InoFeedArticle article : (List<InoFeedArticle>) v ) {
                article.category_seen = 0;

                article.textContent = ArticleTextUtils.stripHtml(article.content);
            }

            return  v;
        }
    }

    /**
     * Runs on the UI thread with doInBackground's result. The owner's task reference is cleared in
     * every case; the page is applied only when the task was not cancelled.
     */
    @Override
    public final void onPostExecute(Object vIn) {
        switch (mode){
            case 0:
                final List v0 = (List) vIn;
                final PageActivity owner0 = (PageActivity) _owner;
                owner0.loadTask = null;

                if (!isCancelled()) {
                    // Only real articles are counted, not 1001 or 1002 headers, so headers cannot
                    // hide a short page: 13 articles plus 3 headers count as 13.
                    int articleCount = 0;
                    for (int i = 0; i < v0.size(); i++) {
                        InoReaderApp.appState.articleList.add((InoFeedArticle) v0.get(i));
                        if (((InoFeedArticle) v0.get(i)).visual != 1001 && ((InoFeedArticle) v0.get(i)).visual != 1002) {
                            articleCount++;
                        }
                    }

                    // A short page means the end of results. Example: 13 articles with _limit 20
                    // marks the list summarized, sets a sentinel streamContinuation and appends one
                    // trailing item.
                    if (articleCount < _limit) {
                        Logger2.log("INOREADER", "==== PAGE DONE 1 ====");

                        InoReaderApp.appState.isSummarized = true; // detect end of result
                        InoReaderApp.appState.streamContinuation = "XXXXXXXXXXXXXXXXXXXX";

                        // The trailing item is libraryItem only for a non-null pro account whose
                        // current stream hasSource, with articlesSortOrder 0; every other case
                        // appends readLaterItem.
                        if (InoReaderApp.appState.account == null || !InoReaderApp.appState.isProAccount() ||
                                (!InoReaderApp.appState.hasSource(InoReaderApp.appState.currentArticleId)) ||
                                (InoReaderApp.settings.articlesSortOrder != 0)) {

                            final InoFeedArticle f = InoReaderApp.appState.readLaterItem;
                            InoReaderApp.appState.articleList.add(f);
                        }
                        else {
                            final InoFeedArticle f = InoReaderApp.appState.libraryItem;
                            InoReaderApp.appState.articleList.add(f);
                        }
                    }

                    // The pager is notified once, after the whole page and any trailing item are
                    // in the list.
                    owner0.pagerAdapter.notifyDataSetChanged();
                    InoReaderApp.appState.isOnline = false;
                    // articleScrollY grows by the item count of this page, headers included and
                    // the trailing item excluded.
                    InoReaderApp.appState.articleScrollY += v0.size();

                    // Clearing empties only this task's result list; the items stay in
                    // articleList.
                    v0.clear(); // clean
                    // The loading layout is hidden and the pager shown only once the page has been
                    // applied.
                    owner0.loadContentLayout.setVisibility(View.GONE);
                    owner0.contentPager.setVisibility(View.VISIBLE);
                }

                break;
            default:
                final List v = (List) vIn;
                final PageFragment owner = (PageFragment) _owner;
                // Same flow as mode 0, except that there are no headers and every item counts
                // toward the short-page test.
                owner.articleLoadTask = null;

                if (!isCancelled()) {
                    for (int i = 0; i < v.size(); i++) {
                        InoReaderApp.appState.articleList.add((InoFeedArticle) v.get(i));
                    }

                    // Mode 1 compares the raw item count with settings.initialCount, not _limit:
                    // with initialCount 20, a page of 13 items ends the stream.
                    if (v.size() < InoReaderApp.settings.initialCount) {
                        Logger2.log("INOREADER", "==== PAGE DONE 1 ====");

                        InoReaderApp.appState.isSummarized = true; // detect end of result
                        InoReaderApp.appState.streamContinuation = "XXXXXXXXXXXXXXXXXXXX";

                        if (InoReaderApp.appState.account == null || !InoReaderApp.appState.isProAccount() ||
                                (!InoReaderApp.appState.hasSource(InoReaderApp.appState.currentArticleId)) ||
                                (InoReaderApp.settings.articlesSortOrder != 0)) {

                            final InoFeedArticle f = InoReaderApp.appState.readLaterItem;
                            InoReaderApp.appState.articleList.add(f);
                        }
                        else {
                            final InoFeedArticle f = InoReaderApp.appState.libraryItem;
                            InoReaderApp.appState.articleList.add(f);
                        }
                    }

                    owner.pagerAdapter.notifyDataSetChanged();
                    InoReaderApp.appState.isOnline = false;
                    InoReaderApp.appState.articleScrollY += v.size();

                    v.clear(); // clean
                    owner.loadContentLayout.setVisibility(View.GONE);
                    owner.contentPager.setVisibility(View.VISIBLE);
                }

                break;
        }
    }
}
