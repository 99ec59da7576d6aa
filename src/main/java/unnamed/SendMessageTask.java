/*
 * Posts a form request to the reader API in the background, then on the main thread turns the
 * server's reply into local broadcasts, toasts and changes to shared app state. doInBackground
 * stores the raw reply in response and returns whether it counts as accepted. A rejected request,
 * other than mark-all-as-read, is saved to the database as one URL string for a later retry.
 * handleResult, reached through onPostExecute, reads that response together with the shared
 * appState, settings and ReaderUtils fields. From them it chooses reload, refresh or upgrade
 * broadcasts, records newly seen labels, flips per-article service flags and shows any error text.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SendMessageTask extends AsyncTask
{
    /**
     * Endpoint being posted to; substrings of it such as "mark-all-as-read?",
     * "edit-tag?ino=reader" or "disable-tag" pick the branches taken in handleResult.
     */
    public final String url;
    /**
     * Form fields as NameValuePair entries; handleResult reads them again to spot subscribe
     * actions, read-state tags, label edits and service names.
     */
    public final List params;
    /**
     * Text shown as a toast after the request; an "Error=" reply overwrites it, and text
     * containing "Deleted" forces the article-and-item reload path.
     */
    public String errorMessage;
    /**
     * Index into appState.articleList whose service flags get toggled on success; a negative value
     * skips that step.
     */
    public final int position;
    /**
     * When true, a reply that otherwise sends nothing still ends with a RELOAD_ITEMS broadcast.
     */
    public final boolean reload;
    /**
     * Written by doInBackground and read by handleResult; starts empty so a skipped post leaves a
     * non-null value.
     */
    public String response = "";
    
    public SendMessageTask(final String url, final ArrayList params, String errorMessage, final int position, final boolean reload) {
        this.url = url;
        this.params = params;
        this.errorMessage = errorMessage;
        // A null message becomes "" so the later contains and equals calls on it need no null
        // check.
        if (this.errorMessage == null) {
            this.errorMessage = "";
        }
        this.position = position;
        this.reload = reload;
    }
    
    /**
     * Runs two independent try blocks: an exception in the reply handling is logged and clears
     * isLoggingIn, and the error toast and closing broadcasts still run afterwards.
     */
    public final void handleResult(final Boolean b) {
        final String url = this.url;
        final List params = this.params;
        try {
            Logger2.log("INOREADER", "SendMessageTask onPostExecute: " + b);
            // On failure this first block is skipped. The error toast and the reload broadcasts in
            // the second block still run.
            if (b) {
            // Trimmed before the prefix checks so leading or trailing whitespace cannot hide "OK"
            // or the over-limit words.
            this.response = this.response.trim();
            Logger2.log("INOREADER", "SendMessageTask answer: " + this.response);
            // An over-subscription reply sends UPGRARDE_ACCOUNT carrying the whole reply as the
            // "Action" extra and skips all OK handling.
            if (this.response.startsWith("overSubscriptionLimit") || this.response.startsWith("overSubscriptionLimitHard")) {
                final Intent intent = new Intent("com.obroto.inoreader.UPGRARDE_ACCOUNT");
                intent.putExtra("Action", this.response);
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
            }
            else if (this.response.startsWith("OK")) {
                // A bare "OK" (three characters or fewer) may send subscribe or reload broadcasts.
                // A longer reply such as "OK 12" skips them but still reaches the mark-all
                // handling below.
                if (this.response.length() > 3) {
                    // a malformed number after "OK" aborts the handling below
                    Long.valueOf(this.response.substring(3));
                }
                else {
                    boolean b2 = false;
                    // Only the first form field is checked, so ac=subscribe counts only when it is
                    // posted first.
                    if (params != null) {
                        final Iterator iterator = params.iterator();
                        if (iterator.hasNext()) {
                            final NameValuePair nameValuePair = (NameValuePair) iterator.next();
                            if (nameValuePair.name.equals("ac") && (nameValuePair.value.equals("subscribe") || nameValuePair.value.equals("unsubscribe"))) {
                                b2 = true;
                            }
                        }
                    }
                    // A subscribe or unsubscribe, named in the URL query or in that first field,
                    // sends SUBSCRIBED_FOR_FEED and then RELOAD_ITEMS.
                    if (url.contains("ac=subscribe") || url.contains("ac=unsubscribe") || b2) {
                        Logger2.log("INOREADER", "Subscribed or Unsubscribed: send broadcast");
                        Intent intent2 = new Intent("com.obroto.inoreader.SUBSCRIBED_FOR_FEED");
                        LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent2);
                        intent2 = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
                        LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent2);
                    }
                    else if (url.contains("subscription/edit") || url.contains("save-user-pref")) {
                        // Other feed-setting or preference edits need only the item list reloaded.
                        final Intent intent3 = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
                        LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent3);
                    }
                }
                // The trailing "?" keeps the undo URL, which reads "mark-all-as-read-undo?", out
                // of this branch so it reaches the else-if further down.
                if (url.contains("mark-all-as-read?")) {
                    // List updates happen only when no login is running and the open article id
                    // equals ReaderUtils.continuationId.
                    if (!InoReaderApp.appState.isLoggingIn && InoReaderApp.appState.currentArticleId.equals(ReaderUtils.continuationId)) {
                        // The count after "OK " decides the action: "OK" gives -1, "OK 5" gives 5
                        // and a reload, "OK x" fails parsing and gives 0.
                        int int1 = -1;
                        if (this.response.length() > 3) {
                            try {
                                int1 = Integer.parseInt(this.response.substring(3));
                            }
                            catch (Exception ex) {
                                int1 = 0;
                            }
                        }
                        if (int1 > 0) {
                            final Intent intent4 = new Intent("com.obroto.inoreader.RELOAD_ARTICLES");
                            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent4);
                        }
                        else if (InoReaderApp.settings.markAllBehaviour == 1) {
                            final Intent intent5 = new Intent("com.obroto.inoreader.MARK_ALL_CONFIRMATION");
                            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent5);
                        }
                        else if (InoReaderApp.settings.articlesFilter == 1) {
                            // With articlesFilter 1, a count of 0 leaves only starredItem in the
                            // list and refreshes it; -1 reloads the articles.
                            if (int1 == 0) {
                                InoReaderApp.appState.articleList.clear();
                                InoReaderApp.appState.articleList.add(InoReaderApp.appState.starredItem);
                                final Intent intent7 = new Intent("com.obroto.inoreader.REFRESH_ARTICLES");
                                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent7);
                            }
                            else {
                                final Intent intent6 = new Intent("com.obroto.inoreader.RELOAD_ARTICLES");
                                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent6);
                            }
                        }
                    }
                    // A known stream id gives a snackbar whose undo action posts
                    // mark-all-as-read-undo for that stream; without one, a plain toast is shown.
                    if (ReaderUtils.streamId != null) {
                        final String string = InoReaderApp.apiBaseUrl + "mark-all-as-read-undo?ino=reader&s=" + ReaderUtils.streamId;
                        // Falls back to the application context when no activity is current, so
                        // the string lookup still has resources.
                        Context context = InoReaderApp.currentActivity;
                        if (context == null) {
                            context = InoReaderApp.appContext;
                        }
                        ToastUtil.showSnackbar(context.getResources().getString(R.string.toast_mark_all), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], context.getResources().getString(R.string.text_undo), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.surfaceTextColors[ThemeColors.currentTheme], new ClickListenerDispatcher(13, string));
                    }
                    else {
                        final Context context = InoReaderApp.currentActivity;
                        ToastUtil.show(null, ((context == null) ? InoReaderApp.appContext : context).getResources().getString(R.string.toast_mark_all), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    }
                    // Cleared after every mark-all reply, so the next reply finds null and offers
                    // undo only if a new stream id is set.
                    ReaderUtils.streamId = null;
                }
                else if (url.contains("mark-all-as-read-undo?")) {
                    // An undo reply always shows the success toast; the list reload also needs the
                    // continuation id to match.
                    final Context context = InoReaderApp.currentActivity;
                    ToastUtil.show(null, ((context == null) ? InoReaderApp.appContext : context).getResources().getString(R.string.text_undo_successful), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    if (InoReaderApp.appState.currentArticleId.equals(ReaderUtils.continuationId)) {
                        final Intent intent8 = new Intent("com.obroto.inoreader.RELOAD_ITEMS_ARTICLES");
                        LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent8);
                    }
                }
            }
            // b is always true here, inside the if (b) block.
            if (b && (url.contains("edit-tag?ino=reader") || url.contains("mark-all-as-read?"))) {
                // Label and read-state edits update flags and the local label list instead of
                // reloading right away.
                Logger2.log("INOREADER", "=== Must reload items not send broadcast just set flag ===");
                // flag whether the change touched the read state
                int n = 0;
                // Sets exactly one flag: isFocused when some field value equals the read-state
                // tag, or isSubscribed once the whole scan finds none. Neither flag is cleared
                // here.
                while (true) {
                    if (n >= params.size()) {
                        InoReaderApp.appState.isSubscribed = true;
                        break;
                    }
                    if (((NameValuePair) params.get(n)).value.equals("user/-/state/com.google/read")) {
                        InoReaderApp.appState.isFocused = true;
                        break;
                    }
                    n++;
                }
                boolean labelChanged = false;
                boolean labelAdded = false;
                for (int i = 0; i < params.size(); i++) {
                    final NameValuePair param = (NameValuePair) params.get(i);
                    // Matches fields "a" and "r" whose value is a label owned by the current
                    // account, e.g. "user/7/label/Tech" when userId is 7.
                    if ((param.name.equals("a") || param.name.equals("r"))
                            && param.value.startsWith("user/" + InoReaderApp.appState.account.userId + "/label/")) {
                        // An unknown label is appended to subscriptionList as a "tag" entry named
                        // by its last path segment ("Tech" in the example) before stripTagPrefix
                        // runs.
                        if (InoReaderApp.appState.findSubscription(param.value) == null) {
                            final ArticleState article = new ArticleState();
                            article.label = param.value;
                            article.link = article.label.substring(article.label.lastIndexOf(47) + 1);
                            article.thumbnail = "tag";
                            article.link = AppUtils2.stripTagPrefix(article.link);
                            InoReaderApp.appState.subscriptionList.add(article);
                            labelChanged = true;
                            labelAdded = true;
                        }
                        else {
                            labelChanged = true;
                        }
                    }
                }
                // REFRESH_ITEMS is sent only when a label was added; PAGER_REFRESH_ART_STATE is
                // sent for any label change.
                if (labelChanged) {
                    if (labelAdded) {
                        LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.REFRESH_ITEMS"));
                    }
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.PAGER_REFRESH_ART_STATE"));
                }
            }
            }
        }
        catch (Exception ex2) {
            // Clearing isLoggingIn here means a failed reply cannot leave the login flag set.
            ErrorLogger.logException(ex2, new StringBuilder("SendMessageTask onPostExecute exception 1: "), "INOREADER");
            InoReaderApp.appState.isLoggingIn = false;
        }
        try {
            if (this.response.contains("Error=")) {
                // "Error=Feed Deleted" gives "Feed Deleted".
                this.errorMessage = this.response.substring(this.response.indexOf("Error=") + 6, this.response.length());
            }
            // An empty reply ends handling here, so it produces no toast and no broadcast.
            if (this.response == null || this.response.equals("")) {
                return;
            }
            // Service flags change only on an accepted reply with a position inside the current
            // article list.
            if (b && this.position >= 0) {
                try {
                    if (this.position < InoReaderApp.appState.articleList.size()) {
                        final InoFeedArticle article = InoReaderApp.appState.articleList.get(this.position);
                        final Iterator iterator2 = params.iterator();
                        // Each field value is tested against service names in a fixed order. The
                        // first match flips that service's flag (0 becomes 1, any other value
                        // becomes 0) and ends the scan, so at most one flag changes.
                        while (iterator2.hasNext()) {
                            final NameValuePair nameValuePair2 = (NameValuePair) iterator2.next();
                            if (nameValuePair2.value.contains("instapaper")) {
                                article.category_instapaper = article.category_instapaper == 0 ? 1 : 0;
                                break;
                            }
                            if (nameValuePair2.value.contains("onenote")) {
                                article.category_onenote = article.category_onenote == 0 ? 1 : 0;
                                break;
                            }
                            if (nameValuePair2.value.contains("dropbox")) {
                                article.category_dropbox = article.category_dropbox == 0 ? 1 : 0;
                                break;
                            }
                            if (nameValuePair2.value.contains("gdrive")) {
                                article.category_gdrive = article.category_gdrive == 0 ? 1 : 0;
                                break;
                            }
                            if (nameValuePair2.value.contains("evernote")) {
                                article.category_evernote = article.category_evernote == 0 ? 1 : 0;
                                break;
                            }
                            if (nameValuePair2.value.contains("pocket")) {
                                article.category_pocket = article.category_pocket == 0 ? 1 : 0;
                                break;
                            }
                            if (!nameValuePair2.value.contains("raindrop")) {
                                continue;
                            }
                            article.category_raindrop = article.category_raindrop == 0 ? 1 : 0;
                            break;
                        }
                    }
                }
                catch (Exception ignored) {
                    // a failed toggle does not stop the notifications below
                }
            }
            if (this.errorMessage != null) {
                final ConnectivityManager connectivityManager = (ConnectivityManager)InoReaderApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager.getActiveNetworkInfo() != null) {
                    connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
                }
            }
            // Only a non-empty message is shown; the default "" stays silent.
            if (this.errorMessage != null && !this.errorMessage.equals("")) {
                ToastUtil.show(null, this.errorMessage, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            }
            // For a mark-all URL while logging in, or an error containing "Deleted", articles and
            // items both reload and isLoggingIn is cleared. A mark-all URL outside login reloads
            // counters. Any other URL reloads items only for disable-tag or when reload is set.
            if ((!url.contains("mark-all-as-read?") || !InoReaderApp.appState.isLoggingIn) && !this.errorMessage.contains("Deleted")) {
                if (!url.contains("mark-all-as-read?") || InoReaderApp.appState.isLoggingIn) {
                    if (url.contains("disable-tag")) {
                        Logger2.log("INOREADER", "Send broadcast: RELOAD_ITEMS");
                        final Intent intent11 = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
                        LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent11);
                    }
                    else if (this.reload) {
                        final Intent intent12 = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
                        LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent12);
                    }
                }
                else {
                    Logger2.log("INOREADER", "Send broadcast: RELOAD_COUNTERS 2");
                    final Intent intent10 = new Intent("com.obroto.inoreader.RELOAD_COUNTERS");
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent10);
                }
            }
            else {
                Logger2.log("INOREADER", "Send broadcast: RELOAD_ARTICLES");
                final Intent intent9 = new Intent("com.obroto.inoreader.RELOAD_ARTICLES");
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent9);
                InoReaderApp.appState.isLoggingIn = false;
                Logger2.log("INOREADER", "Send broadcast: RELOAD_ITEMS");
                final Intent intent8 = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent8);
            }
        }
        catch (Exception ex3) {
            ErrorLogger.logException(ex3, new StringBuilder("SendMessageTask onPostExecute exception 2: "), "INOREADER");
        }
    }
    
    @Override
    public final Object doInBackground(final Object[] array) {
        // Runs off the main thread, posting the form with the session's user key; the reply is
        // kept for handleResult.
        this.response = InoReaderApiClient.postForm(InoReaderApp.appState.userKey, this.url, this.params);
        boolean b = false;
        // Only replies starting with "OK" or an over-subscription word count as accepted; null or
        // anything else is a failure.
        if (this.response != null && (this.response.startsWith("overSubscriptionLimit") || this.response.startsWith("overSubscriptionLimitHard") || this.response.startsWith("OK"))) {
            b = true;
        }
        try {
            // A failed request is queued for retry unless it was mark-all-as-read, which is never
            // queued.
            if (!b && !this.url.contains("mark-all-as-read?")) {
                final CacheRecord cacheRecord = new CacheRecord();
                cacheRecord.time = System.currentTimeMillis();
                cacheRecord.message = this.url;
                String string = (String) cacheRecord.message;
                if (this.params != null) {
                    for (int i = 0; i < this.params.size(); ++i) {
                        // Each field is appended as "&name=value" with the value URL-encoded, e.g.
                        // a=x y becomes "&a=x+y".
                        string = string + "&" + ((NameValuePair) this.params.get(i)).name + "=" + URLEncoder.encode(((NameValuePair) this.params.get(i)).value);
                    }
                }
                cacheRecord.message = string;
                InoReaderApp.database.putServerMessage(cacheRecord);
                // Marks that the database now holds a message waiting to be resent.
                InoReaderApp.offlineRetryPending = true;
            }
        }
        catch (Exception ex) {
            ErrorLogger.logBackgroundException(ex, new StringBuilder("EXCEPTION: "), "INOREADER");
        }
        // The boolean is boxed into the Object result that onPostExecute casts back.
        return b;
    }
    
    @Override
    public final void onPostExecute(final Object o) {
        // onPostExecute runs on the UI thread, which is where handleResult shows its toasts and
        // snackbar.
        this.handleResult((Boolean) o);
    }
}
