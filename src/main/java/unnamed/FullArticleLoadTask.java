/*
 * Background loader for SinglePageActivity, with two paths picked by the constructor's mode. Mode
 * 0 loads a list of articles from a URL and prepares each one; every other mode fetches one
 * article's full content as JSON. doInBackground returns a QueueState whose running flag tells
 * onPostExecute whether the load succeeded and whose queue holds the articles. onPostExecute
 * clears the activity's matching task field (loadTask or mobilizeTask), finishes the activity when
 * InoReaderApp.tokenExpired is set, and otherwise updates the shared appState.currentArticle and
 * swaps the loading frame for the content pager.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class FullArticleLoadTask extends AsyncTask {
    public final SinglePageActivity activity;
    public final int mode;
    public final String url;
    

    public FullArticleLoadTask(final SinglePageActivity activity, final String url, final int mode) {
        super();
        this.mode = mode;
        // Mode 1 differs from the default only by updating the loading text; in doInBackground and
        // onPostExecute it takes the default path.
        switch (mode) {
            case 0: {
                this.url = url;
                this.activity = activity;
                break;
            }
            case 1: {
                this.activity = activity;
                this.url = url;
                try {
                    activity.loadingText.setText(activity.getResources().getString(R.string.content_loading_full_content));
                }
                catch (Exception ex) {
                    // A failure while setting the text is logged and does not stop the task from
                    // being built.
                    ErrorLogger.logWarning(ex, new StringBuilder("PageActivity GetInoFullArticleTask exception: "), "BBB");
                }
                break;
            }
            default: {
                this.activity = activity;
                this.url = url;
                break;
            }
        }
    }

    @Override
    public final Object doInBackground(final Object[] array) {
        final int mode = this.mode;
        final String url = this.url;
        switch (mode) {
            case 0: {
                // Loads the list at InoReaderApp.scaledDensitySize; the third argument is passed
                // as null.
                final QueueState loadArticlesFromList = ArticleParser.loadArticlesFromList(InoReaderApp.scaledDensitySize, url, null);
                final Vector<InoFeedArticle> queue = loadArticlesFromList.queue;
                // On cancellation the state is marked not running and emptied, so the loop below
                // does nothing and no article is prepared.
                if (this.isCancelled()) {
                    loadArticlesFromList.running = false;
                    queue.clear();
                }
                // Each article gets category_seen reset to 0, a plain-text copy of its HTML
                // content, and a fresh canBeMarked value.
                for (InoFeedArticle next : queue) {
                    next.category_seen = 0;
                    next.textContent = ArticleTextUtils.stripHtml(next.content);
                    try {
                        next.canBeMarked = InoReaderApp.appState.canMarkRead(next);
                    }
                    catch (Exception ex) {
                        // the article keeps its previous markable state
                    }
                }
                return loadArticlesFromList;
            }
            default: {
                final QueueState queueState = new QueueState();
                // running starts true and is cleared on a null response or any exception, so while
                // it stays true the queue holds exactly one article.
                queueState.running = true;
                final InoReaderApiClient inoReaderAPIService = new InoReaderApiClient();
                try {
                    final JSONObject json = inoReaderAPIService.getJson(url);
                    // A null response counts as a failure and leaves the queue empty.
                    if (json == null) {
                        queueState.running = false;
                    }
                    else {
                        final InoFeedArticle inoFeedArticle = new InoFeedArticle();
                        // Fields that are absent or JSON null leave the article's defaults
                        // untouched.
                        if (!json.isNull("content")) {
                            inoFeedArticle.content = json.getString("content");
                            inoFeedArticle.content = inoFeedArticle.content.replace("href=\"//", "href=\"https://");
                            inoFeedArticle.content = inoFeedArticle.content.replace("href='//", "href='https://");
                        }
                        if (!json.isNull("direction")) {
                            inoFeedArticle.direction = json.getString("direction");
                        }
                        queueState.queue.add(inoFeedArticle);
                    }
                }
                catch (JSONException ex2) {
                    final StringBuilder sb = new StringBuilder("EXCEPTION: ");
                    ErrorLogger.logJsonException(ex2, sb, "INOREADER");
                    queueState.running = false;
                    ex2.printStackTrace();
                }
                catch (Exception ex3) {
                    final StringBuilder sb2 = new StringBuilder("EXCEPTION: ");
                    ErrorLogger.logError(ex3, sb2, "INOREADER");
                    queueState.running = false;
                }
                return queueState;
            }
        }
    }

    @Override
    public final void onPostExecute(final Object o) {
        switch (this.mode) {
            case 0: {
                final QueueState queueState = (QueueState)o;
                // Cleared before any branch, so the field is null whether the activity finishes or
                // shows the result.
                this.activity.loadTask = null;
                // When tokenExpired is set, the activity closes with the browser animations instead
                // of showing the result.
                if (InoReaderApp.tokenExpired) {
                    InoReaderApp.appState.returnState = 0;
                    this.activity.finish();
                    this.activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                }
                else if (!this.isCancelled()) {
                    final Vector<InoFeedArticle> queue = queueState.queue;
                    // Only the first queued article becomes current, and only when the load ran
                    // and returned at least one article.
                    if (queueState.running && queue.size() > 0) {
                        InoReaderApp.appState.currentArticle = queue.get(0);
                        this.activity.pagerAdapter.notifyDataSetChanged();
                        // Only an unread article is marked read, locally, through an editTag call
                        // with the read state, and in the unread count.
                        if (InoReaderApp.appState.currentArticle.category_readed == 0) {
                            InoReaderApp.appState.currentArticle.category_readed = 1;
                            final ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
                            list.add(new NameValuePair("a", "user/-/state/com.google/read"));
                            // The article id is sent as its decimal string.
                            list.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.currentArticle.id)));
                            ReaderUtils.editTag(-1, "", list);
                            InoReaderApp.appState.decrementUnread(-1);
                        }
                        this.activity.refreshIcons();
                    }
                    // The pager replaces the loading frame even when the load failed or returned
                    // nothing, as long as the task was not cancelled.
                    this.activity.loadContentFrame.setVisibility(View.GONE);
                    this.activity.contentPager.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            default: {
                final QueueState queueState2 = (QueueState)o;
                // The mobilize task reference is cleared before the tokenExpired check, so it is
                // null even when the activity finishes.
                this.activity.mobilizeTask = null;
                if (InoReaderApp.tokenExpired) {
                    this.activity.finish();
                    return;
                }
                final Vector<InoFeedArticle> queue2 = queueState2.queue;
                if (!queueState2.running) {
                    // A failed fetch shows an error toast coloured by the current ThemeColors
                    // theme and leaves the current article unchanged.
                    ToastUtil.show(this.activity.selfRef, this.activity.getResources().getString(R.string.error_toast_full_content), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                }
                else if (queue2.size() == 1) {
                    // The title and direction return to their stored original values when those
                    // exist, and translationStatus is set to 0 before the new content is applied.
                    if (InoReaderApp.appState.currentArticle.originalTitle != null) {
                        InoReaderApp.appState.currentArticle.title = InoReaderApp.appState.currentArticle.originalTitle;
                    }
                    if (InoReaderApp.appState.currentArticle.originalDirection != null) {
                        InoReaderApp.appState.currentArticle.direction = InoReaderApp.appState.currentArticle.originalDirection;
                    }
                    InoReaderApp.appState.currentArticle.translationStatus = 0;
                    // Both content and webContent take the fetched content, so each field shows
                    // the full article.
                    InoReaderApp.appState.currentArticle.content = queue2.get(0).content;
                    InoReaderApp.appState.currentArticle.webContent = queue2.get(0).content;
                }
                // The view updates run for both success and failure; any exception they throw is
                // swallowed.
                try {
                    this.activity.loadContentFrame.setVisibility(View.GONE);
                    this.activity.contentPager.setVisibility(View.VISIBLE);
                    this.activity.pagerAdapter.notifyDataSetChanged();
                    this.activity.refreshIcons();
                }
                catch (Exception ex) {}
            }
        }
    }
}
