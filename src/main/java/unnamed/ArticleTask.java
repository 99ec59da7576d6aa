/*
 * Runs one of three network jobs off the main thread and applies the outcome on it; the job is
 * fixed by which constructor built the task (mode 0, 1 or 2). Mode 0 fetches item refs for a query
 * and counts ids that are newer than the top of the shared article list and not already listed,
 * then either reloads the list or slides a new-articles banner in or out. Mode 1 posts an email
 * and password to a service-connect endpoint and toasts either success or the server's reply. Mode
 * 2 posts a caller-supplied form, pulls an error message and a comment id from the reply,
 * broadcasts a comments reload and flips flags on the selected article. The fields change meaning
 * per mode, so doInBackground writes them for onPostExecute to read.
 */
package unnamed;

import android.animation.AnimatorSet;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.animation.DecelerateInterpolator;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArticleTask extends AsyncTask<Object, Object, Object> {
    /**
     * Holds 0, 1 or 2, fixed by the constructor used. Both doInBackground and onPostExecute switch
     * on it, and any value other than 0 or 1 runs the form-post branch.
     */
    public final int mode;
    /**
     * The ArticlesFragment in mode 0 and the ReaderSession in mode 1. In mode 2 doInBackground
     * overwrites it with the raw reply string.
     */
    public Object owner;
    /**
     * Mode 0: the parsed item ids as long[]. Mode 1: must hold the Activity passed to the toasts
     * in onPostExecute. Mode 2: must hold the ArrayList of NameValuePair posted as the form.
     */
    public Object articleIds;
    /**
     * Mode 0: a long[] of timestamps, index-aligned with articleIds. Modes 1 and 2: the reply body
     * string.
     */
    public Serializable result;
    /**
     * Mode 0: what getJson fetches. Mode 1: the Email field. Mode 2: the path posted to, which
     * onPostExecute also scans for a service name.
     */
    public String query;
    /**
     * Mode 0: compared with session.currentArticleId so that a result which no longer matches is
     * dropped. Mode 1: the Passwd field. Mode 2: the text after "Error=" in the reply, shown as
     * the toast message.
     */
    public String credential;

    /**
     * Both fields start as empty arrays, so onPostExecute loops over nothing instead of failing
     * when a reply has "items" but no "itemRefs".
     */
    public ArticleTask(ArticlesFragment fragment, String query, String credential) {
        this.mode = 0;
        this.owner = fragment;
        this.articleIds = new long[0];
        this.result = new long[0];
        this.query = query;
        this.credential = credential;
    }

    /**
     * query and credential start empty and are posted as Email and Passwd, so callers assign them
     * before execute.
     */
    public ArticleTask(ReaderSession session) {
        this.mode = 1;
        this.owner = session;
        this.query = "";
        this.credential = "";
        this.result = "";
    }

    /**
     * Leaves every field except mode null. Before execute the caller sets query and articleIds,
     * and onPostExecute also needs a non-empty credential to toast or flip flags.
     */
    public ArticleTask() {
        this.mode = 2;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.mode) {
            case 0: {
                // -1 means there was no usable reply: null JSON, any exception, or a reply with
                // neither key. onPostExecute ignores negative values.
                int result = -1;

                try {
                    JSONObject json = new InoReaderApiClient().getJson(this.query);
                    if (json != null) {
                        Logger2.info("INOREADER", "GetNewArticlesCountTask: " + json.toString());
                        JSONArray itemRefs = json.optJSONArray("itemRefs");

                        // Example: {"items":[]} yields 0, so onPostExecute runs with the empty
                        // arrays and reports zero new articles.
                        if (itemRefs == null) {
                            // No articles
                            if (!json.has("items")) {
                                result = -1;
                            } else {
                                result = 0;
                            }
                        } else {
                            long[] ids = new long[itemRefs.length()];
                            long[] timestamps = new long[itemRefs.length()];

                            for (int i = 0; i < itemRefs.length(); i++) {
                                JSONObject jsonObject = itemRefs.getJSONObject(i);
                                // Both values arrive as strings. A non-numeric one throws, the
                                // catch leaves result at -1, and the fields keep their earlier
                                // arrays because they are assigned only after the loop.
                                ids[i] = Long.parseLong(jsonObject.getString("id"));
                                timestamps[i] = Long.parseLong(jsonObject.getString("timestampUsec"));
                            }

                            this.articleIds = ids;
                            this.result = timestamps;
                            result = itemRefs.length();
                        }
                    }
                } catch (Exception ex) {
                    // ignore
                }

                return Integer.valueOf(result);
            }
            case 1: {
                ArrayList<NameValuePair> params2 = new ArrayList<NameValuePair>();
                params2.add(new NameValuePair("Email", this.query));
                params2.add(new NameValuePair("Passwd", this.credential));
                String path = ErrorLogger.concat(new StringBuilder(), InoReaderApp.apiBaseUrl,
                    "service_connect?service_name=instapaper&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                // The reply string is kept in result, and onPostExecute decides success by looking
                // for "OK" in it.
                this.result = InoReaderApiClient.postForm(((ReaderSession) this.owner).userKey, path, params2);
                return true;
            }
            default: {
                boolean success = false;
                // Posts with the app session's userKey, not with a session held by this task.
                this.owner = InoReaderApiClient.postForm(InoReaderApp.appState.userKey, this.query,
                    (ArrayList<NameValuePair>) this.articleIds);

                // A null reply leaves success false and result unchanged.
                if ((String) this.owner != null) {
                    this.result = (String) this.owner;
                    if (((String) this.result).contains("Error=")) {
                        String errorPrefix = "Error=";
                        // Takes everything after the first "Error=": a reply of "Error=Token
                        // expired" sets credential to "Token expired".
                        String errorMessage = ((String) this.result).substring(
                                ((String) this.result).indexOf(errorPrefix) + errorPrefix.length(),
                                ((String) this.result).length()
                        );
                        this.credential = errorMessage;
                    }

                    // Success needs the reply to equal "OK" exactly, so a reply carrying an error
                    // or a JSON body counts as failure.
                    success = ((String) this.result).equals("OK");
                }

                return success;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (this.mode) {
            case 0: {
                Integer integer = (Integer) result;
                final ArticlesFragment fragment = (ArticlesFragment) this.owner;

                // Skips cancelled tasks and the -1 failure value.
                if (!this.isCancelled() && integer.intValue() >= 0) {
                    ReaderSession session = InoReaderApp.appState;

                    // Applies the count only while the id this task was started with still equals
                    // the session's currentArticleId.
                    if (session != null && this.credential.equals(session.currentArticleId)) {
                        long[] ids = (long[]) this.articleIds;
                        long[] timestamps = (long[]) this.result;
                        HashSet<Long> unreadSet = new HashSet<Long>();
                        long maxTimestamp = 0;

                        // The first listed article's timestamp is the threshold. With an empty
                        // list it stays 0 and the set stays empty, so every returned id counts.
                        if (InoReaderApp.appState.articleList.size() > 0) {
                            InoFeedArticle firstArticle = InoReaderApp.appState.articleList.get(0);
                            maxTimestamp = firstArticle.timestampUsec;

                            // Collect ids of listed articles whose visual flag is not negative
                            for (InoFeedArticle article : InoReaderApp.appState.articleList) {
                                // Only articles with visual >= 0 go into the set, so a returned id
                                // that matches an article with negative visual can still be
                                // counted.
                                if (article.visual >= 0) {
                                    unreadSet.add(article.id);
                                }
                            }
                        }

                        // Count how many of the server's returned IDs are newer AND
                        // not already in the set
                        int newCount = 0;
                        // Example: timestamps [300, 250, 100], threshold 200, and the first id
                        // already in the set. Only the second id counts, giving 1.
                        for (int i = 0; i < ids.length; i++) {
                            if (timestamps[i] > maxTimestamp && !unreadSet.contains(ids[i])) {
                                newCount++;
                            }
                        }

                        // loadAttempts holds the new count, while pendingScrollFlag still holds
                        // the previous run's count until it is updated at the end.
                        fragment.loadAttempts = newCount;
                        Logger2.info("INOREADER",
                            "New articles count: " + fragment.loadAttempts + " (server returned " + integer + ")");

                        try {
                            // In this case the list is reloaded directly when the host is
                            // MainActivity. The return also skips the pendingScrollFlag update
                            // below.
                            if (InoReaderApp.refreshInActivity) {
                                if (fragment.getActivity() instanceof MainActivity) {
                                    fragment.reloadArticles();
                                }
                                return;
                            }
                            // When there is something new and the list is either empty or starts
                            // with an article whose visual is negative, paging and scroll state
                            // are reset and a fresh load replaces the banner.
                            if (fragment.loadAttempts > 0
                                && (InoReaderApp.appState.articleList.size() < 1
                                || InoReaderApp.appState.articleList.get(0).visual < 0)) {
                                InoReaderApp.appState.streamContinuation = "";
                                InoReaderApp.appState.lastItemLink = "";
                                InoReaderApp.appState.isSummarized = false;
                                InoReaderApp.appState.articleScrollY = 0;
                                fragment.getArticles(true);
                            } else if (fragment.loadAttempts > fragment.pendingScrollFlag) {
                                // Shown only when the count grew since the last run. A count of 1
                                // gives the singular text, 2 to 19 give the number with the plural
                                // text, and 20 or more give "20+".
                                String newText = fragment.loadAttempts == 1
                                    ? "1 " + fragment.getResources().getString(R.string.txt_new_article)
                                    : (fragment.loadAttempts < 20
                                    ? fragment.loadAttempts + " " + fragment.getResources().getString(R.string.txt_new_articles)
                                    : "20+ " + fragment.getResources().getString(R.string.txt_new_articles));
                                fragment.actionText.setText(newText);

                                float currentY = fragment.actionText.getY();
                                // Animates down to newArticlesBarTop over 250 ms only when the
                                // banner's y is above that value, so a banner already in place is
                                // not animated again.
                                if (currentY < fragment.newArticlesBarTop) {
                                    final AnimatorSet animSet = new AnimatorSet();
                                    ValueAnimator colorAnim = ValueAnimator.ofInt((int) currentY, fragment.newArticlesBarTop)
                                        .setDuration(250);
                                    colorAnim.addUpdateListener(new PositionAnimatorListener(this, 0));
                                    animSet.play(colorAnim);
                                    animSet.setInterpolator(new DecelerateInterpolator());
                                    animSet.start();
                                }
                            } else if (fragment.loadAttempts == 0 && fragment.pendingScrollFlag > 0) {
                                // Reached when the count fell to zero after being positive. The
                                // banner slides up to hiddenOffsetY only if there is no current
                                // feed or its state is 0, and only while the banner is still below
                                // that offset.
                                if (fragment.currentFeed == null || fragment.currentFeed.state == 0) {
                                    float currentY2 = fragment.actionText.getY();
                                    if (currentY2 > fragment.hiddenOffsetY) {
                                        final AnimatorSet animSet2 = new AnimatorSet();
                                        ValueAnimator slideUp = ValueAnimator.ofInt((int) currentY2, fragment.hiddenOffsetY)
                                            .setDuration(250);
                                        slideUp.addUpdateListener(new PositionAnimatorListener(this, 1));
                                        animSet2.play(slideUp);
                                        animSet2.setInterpolator(new DecelerateInterpolator());
                                        animSet2.start();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Errors here are logged, and execution falls through to the count
                            // update.
                            ErrorLogger.logException(ex,
                                new StringBuilder("GetNewArticlesCountTask onPostExecute exception: "),
                                "INOREADER");
                        }

                        // Remembered so that the next run shows the banner only if the count grows
                        // again.
                        fragment.pendingScrollFlag = fragment.loadAttempts;
                    }
                }
                return;
            }
            case 1: {
                Boolean flag = (Boolean) result;
                ReaderSession session = (ReaderSession) this.owner;

                // Any reply containing "OK" counts as connected, unlike mode 2, which needs an
                // exact match. The lower-cased lastRequestTag joins the account's connected set,
                // and a green toast shows for 3000 ms on the Activity held in articleIds.
                if (this.result != null && ((String) this.result).contains("OK")) {
                    session.account.connectedAccounts.add(session.lastRequestTag.toLowerCase());
                    ToastUtil.show(
                        (Activity) this.articleIds,
                        ((Activity) this.articleIds).getResources().getString(R.string.connected_to_toast)
                            + " " + session.lastRequestTag,
                        ThemeColors.whiteColors[ThemeColors.currentTheme],
                        ThemeColors.greenColors[ThemeColors.currentTheme],
                        3000
                    );
                } else {
                    // Otherwise the raw reply text is shown in a red toast.
                    ToastUtil.show(
                        (Activity) this.articleIds,
                        (String) this.result,
                        ThemeColors.whiteColors[ThemeColors.currentTheme],
                        ThemeColors.redColors[ThemeColors.currentTheme],
                        3000
                    );
                }
                return;
            }
            default: {
                Boolean success = (Boolean) result;
                // The posted path, checked below for a service name.
                String tag = this.query;
                if (!success) {
                    Pattern tagPattern = ArticleTextUtils.HTML_TAG_PATTERN;
                }

                // Stays 0 unless the reply holds a non-null commentId. Example: {"commentId":"42"}
                // gives 42, while a parse error or a non-numeric value falls back to 0.
                int commentId = 0;
                if (this.result != null && ((String) this.result).contains("commentId")) {
                    try {
                        JSONObject json = new JSONObject((String) this.result);
                        if (!json.isNull("commentId")) {
                            commentId = Integer.parseInt(json.getString("commentId"));
                        }
                    } catch (JSONException e) {
                        Logger2.error("===", "Error parsing data je: " + e.toString());
                        commentId = 0;
                    } catch (Exception e) {
                        ErrorLogger.logException(e, new StringBuilder("Error parsing data e: "), "===");
                        commentId = 0;
                    }
                }

                // Sent on success and on failure alike, with "0" when no comment id was found.
                Intent intent = new Intent("com.obroto.inoreader.COMMENTS_RELOAD");
                intent.putExtra("HIGHLIGHT_COMMENT", String.valueOf(commentId));
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);

                // Flags and the toast are handled only when there is a message, either an Error=
                // text from the reply or one the caller set.
                if (this.credential != null && !this.credential.equals("")) {
                    String message = this.credential;
                    if (success) {
                        // On success, the flag for the service named in the posted path is toggled
                        // on the selected article: 0 becomes 1 and any other value becomes 0.
                        String lowerTag = tag.toLowerCase();
                        if (lowerTag.contains("instapaper")) {
                            InoFeedArticle article = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
                            article.category_instapaper = article.category_instapaper == 0 ? 1 : 0;
                        }
                        if (lowerTag.contains("onenote")) {
                            InoFeedArticle article = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
                            article.category_onenote = article.category_onenote == 0 ? 1 : 0;
                        }
                    } else {
                        // On failure the message text, not the path, names the service, and that
                        // flag is set to 1. At most one flag changes here, while on success both
                        // can.
                        String lowerTag = this.credential.toLowerCase();
                        if (lowerTag.contains("instapaper")) {
                            InoFeedArticle article = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
                            article.category_instapaper = 1;
                        } else if (lowerTag.contains("onenote")) {
                            InoFeedArticle article = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
                            article.category_onenote = 1;
                        }
                    }

                    ConnectivityManager cm = (ConnectivityManager) InoReaderApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getActiveNetworkInfo() != null) {
                        cm.getActiveNetworkInfo().isConnectedOrConnecting();
                    }

                    if (!message.equals("")) {
                        // The toast is built with a null Activity and shows for 3000 ms, green on
                        // success and red on failure.
                        ToastUtil.show(
                            null,
                            message,
                            ThemeColors.whiteColors[ThemeColors.currentTheme],
                            success ? ThemeColors.greenColors[ThemeColors.currentTheme] : ThemeColors.redColors[ThemeColors.currentTheme],
                            3000
                        );
                    }
                }
                return;
            }
        }
    }
}
