/*
 * Runs one of five network requests off the main thread and applies the outcome on the main
 * thread. The constructor used fixes the mode, records the owner screen and stores the inputs in
 * the shared argument, payload and data fields, whose types differ per mode. doInBackground sends
 * the request, leaves the response or the parsed articles in one of those fields, and returns a
 * Boolean that onPostExecute receives. Modes 0 and 2 fetch JSON and swap a parsed article into the
 * shared article list. Modes 1 and 3 post form parameters and mark the owner for reloading. Mode 4
 * saves profile fields, then clears inputs, starts a follow-up task or closes settings.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public final class ApiTask extends AsyncTask {
    // Selects which request this task performs; fixed by the constructor used.
    public final int mode;
    /**
     * The screen that built the task; onPostExecute casts it back to that type for the current
     * mode.
     */
    public final Object owner;
    /**
     * Per mode: the article id (0), the request URL (1, 2, 3), or the Boolean finish-on-success
     * flag (4).
     */
    public Object argument;
    /**
     * Per mode: a one-slot status array (0, 2), the form parameter list (1, 3), or the server
     * response once mode 4 has run.
     */
    public Serializable payload;
    /**
     * Per mode: the QueueState that receives parsed articles (0, 2), the response string after
     * modes 1 and 3 run, or the form parameter list for mode 4.
     */
    public Object data;

    /**
     * Reads every profile input here, before execution, so doInBackground works only on the
     * collected strings. The loading layout stays visible until onPostExecute hides it. Pairs go
     * in the order username, name, email, summary, the optional password pair, then deleteTokens,
     * which is "1" when the sign-out-all toggle is checked and "0" otherwise.
     */
    public ApiTask(ProfileFragment fragment, boolean includePassword, boolean finishOnSuccess) {
        super();
        this.mode = 4;
        this.owner = fragment;
        this.argument = Boolean.FALSE;
        this.payload = "";
        this.data = new ArrayList();
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        // Replaces the FALSE default set above with the caller's flag, which onPostExecute reads
        // to decide whether to close settings.
        this.argument = finishOnSuccess;
        ((ArrayList) this.data).add(new NameValuePair("username", fragment.usernameInput.getText().toString()));
        ((ArrayList) this.data).add(new NameValuePair("name", fragment.nameInput.getText().toString()));
        ((ArrayList) this.data).add(new NameValuePair("email", fragment.emailInput.getText().toString()));
        ((ArrayList) this.data).add(new NameValuePair("summary", fragment.profileDescriptionInput.getText().toString()));
        // Both password fields are sent only when includePassword is true; the repeated-password
        // input is never added to the request.
        if (includePassword) {
            ((ArrayList) this.data).add(new NameValuePair("currentPassword", fragment.currentPasswordInput.getText().toString()));
            ((ArrayList) this.data).add(new NameValuePair("password", fragment.newPasswordInput.getText().toString()));
        }
        ((ArrayList) this.data).add(new NameValuePair("deleteTokens", fragment.signOutAllToggle.isChecked() ? "1" : "0"));
    }

    /**
     * Mode 2 takes a complete request URL in args and shows a loading text. A failure while
     * setting that text is logged and does not stop construction.
     */
    public ApiTask(PageActivity activity, String args) {
        super();
        this.mode = 2;
        this.owner = activity;
        this.payload = new int[1];
        this.data = new QueueState();
        try {
            this.argument = args;
            activity.loadArticlesText.setText(activity.getResources().getString(R.string.content_loading));
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("PageActivity GetInoFullArticleTask exception: "), "BBB");
        }
    }

    /**
     * Mode 0 keeps only the article id; the article itself is looked up again by index when the
     * response arrives. The status slot starts at -1, so the 200 check in doInBackground passes
     * only after the request writes a status into it.
     */
    public ApiTask(ContentFragment fragment, InoFeedArticle args) {
        super();
        this.mode = 0;
        this.owner = fragment;
        this.payload = new int[1];
        this.data = new QueueState();
        this.argument = args.id;
        ((int[]) this.payload)[0] = -1;
    }

    /**
     * reloadNeeded is set as soon as the task is built, whatever the request's outcome; an OK
     * answer later sets it again.
     */
    public ApiTask(EditSubscriptionsFragment fragment, String argument, ArrayList request) {
        super();
        this.mode = 1;
        this.owner = fragment;
        this.argument = argument;
        this.payload = request;
        fragment.reloadNeeded = true;
    }

    /**
     * Works like mode 1 but is owned by the reorder screen; reloadNeeded is set before the request
     * runs.
     */
    public ApiTask(ReorderFragment reorderFragment, String url, ArrayList params) {
        super();
        this.mode = 3;
        this.owner = reorderFragment;
        this.argument = url;
        this.payload = params;
        reorderFragment.reloadNeeded = true;
    }

    /**
     * Runs on AsyncTask's worker thread and touches no views. Each branch returns a Boolean that
     * becomes onPostExecute's argument.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        boolean success = false;
        switch (mode) {
            case 0: {
                try {
                    // For article id 42 this gives apiBaseUrl +
                    // "undo-translate?ino=reader&article_id=42&pictures=1&annotations=1&summaries=1".
                    String url = InoReaderApp.apiBaseUrl + "undo-translate?ino=reader&article_id=" + (Long) this.argument + "&pictures=1&annotations=1&summaries=1";
                    // The status array is passed inside an int[][], so the HTTP status can be read
                    // from payload[0] afterwards.
                    JSONObject result = new InoReaderApiClient().postJson(url, null, new int[][]{(int[]) this.payload});
                    if (((int[]) this.payload)[0] == 200 && result != null) {
                        Logger3.debug("INOREADER", "UNDO TRANSLATED JSON: " + result.toString());
                        // Parsed articles are appended to the QueueState queue, using the app's
                        // scaled density value.
                        ArticleParser.parseResponseInto(result, (QueueState) this.data, InoReaderApp.scaledDensitySize);
                        success = true;
                    }
                    return success;
                } catch (Exception ex) {
                    // Any exception in mode 0 is logged and yields false instead of ending the
                    // task with an error.
                    ErrorLogger.logException(ex, new StringBuilder("EXCEPTION 13: "), "INOREADER");
                }
                return false;
            }
            case 1: {
                // Posts the parameters with the stored user key and keeps the raw response in
                // data, so onPostExecute can log and test it. A null response counts as failure.
                String response = InoReaderApiClient.postForm(InoReaderApp.appState.userKey, (String) this.argument, (ArrayList) this.payload);
                this.data = response;
                return response != null && response.startsWith("OK");
            }
            case 2: {
                // Unlike mode 0, the URL comes straight from the constructor and no exception is
                // caught here.
                JSONObject result = new InoReaderApiClient().postJson((String) this.argument, null, new int[][]{(int[]) this.payload});
                if (((int[]) this.payload)[0] == 200 && result != null) {
                    Logger3.debug("INOREADER", "UNDO TRANSLATED JSON: " + result.toString());
                    ArticleParser.parseResponseInto(result, (QueueState) this.data, InoReaderApp.scaledDensitySize);
                    success = true;
                }
                return success;
            }
            case 3: {
                String response = InoReaderApiClient.postForm(InoReaderApp.appState.userKey, (String) this.argument, (ArrayList) this.payload);
                this.data = response;
                return response != null && response.startsWith("OK");
            }
            default: {
                // Mode 4 builds its URL from the base, posts the parameter list held in data, and
                // stores the response in payload.
                String url = ErrorLogger.concat(new StringBuilder(), InoReaderApp.apiBaseUrl, "save-user-info?ino=reader");
                String response = InoReaderApiClient.postForm(InoReaderApp.appState.userKey, url, (ArrayList) this.data);
                this.payload = response;
                return response != null && response.startsWith("OK");
            }
        }
    }

    /**
     * Runs on the main thread with doInBackground's Boolean, so each branch may update the owner's
     * views and the shared article list.
     */
    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0: {
                Boolean success = (Boolean) result;
                QueueState queueState = (QueueState) this.data;
                ContentFragment contentFragment = (ContentFragment) this.owner;

                // The fragment's index is checked against the list as it is now; when it is out of
                // range the response is dropped.
                if (contentFragment.articleIndex < 0 || contentFragment.articleIndex >= InoReaderApp.appState.articleList.size()) {
                    return;
                }
                InoFeedArticle oldArticle = InoReaderApp.appState.articleList.get(contentFragment.articleIndex);

                // Only the first parsed article is used, and only when the request succeeded.
                if (success && queueState.queue.size() > 0) {
                    InoFeedArticle article = (InoFeedArticle) queueState.queue.get(0);
                    // Status 0 and the old local state and flags carry over to the replacement.
                    article.translationStatus = 0;
                    article.localState = oldArticle.localState;
                    article.flags = oldArticle.flags;

                    // Replaces the entry in the shared list and redraws the fragment from it.
                    InoReaderApp.appState.articleList.set(contentFragment.articleIndex, article);
                    contentFragment.loadHtmlContent();

                    // When bit 1 of the old article's flags is set, the replacement article is
                    // written to the database.
                    if ((oldArticle.flags & 1) != 0) {
                        InoReaderApp.database.replaceintoArticle(article);
                    }

                    PageActivity pageActivity = contentFragment.pageActivity;
                    // When the activity's playbackState is 2, playback is reset and a follow-up
                    // action is posted to the main handler.
                    if (pageActivity != null && pageActivity.playbackState == 2) {
                        pageActivity.resetMediaPlayback();
                        InoReaderApp.mainHandler.post(new DelayedAction(14, this));
                    }
                }
                return;
            }
            case 1: {
                Boolean success = (Boolean) result;
                try {
                    Logger3.debug("INOREADER", "SendPreferenceTask onPostExecute: " + success);
                    // Trimming lets a response such as "OK\n" pass the prefix test. A null
                    // response makes trim throw, and the catch below logs it.
                    this.data = ((String) this.data).trim();
                    Logger3.debug("INOREADER", "SendPreferenceTask answer: " + ((String) this.data));
                    if (((String) this.data).startsWith("OK")) {
                        ((EditSubscriptionsFragment) this.owner).reloadNeeded = true;
                        return;
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("SendPreferenceTask onPostExecute exception: "), "INOREADER");
                }
                return;
            }
            case 2: {
                Boolean success = (Boolean) result;
                PageActivity pageActivity = (PageActivity) this.owner;
                QueueState queueState2 = (QueueState) this.data;
                // Clears the activity's reference to this task before anything else.
                pageActivity.undoMobilizeTask = null;

                // The pending flag is consumed here. When it is set, the response is ignored and
                // pendingIndex is reset to -1.
                boolean removeReadability = pageActivity.pendingFlag;
                pageActivity.pendingFlag = false;

                // If the app is closing, the activity is finished and the response is not applied.
                if (InoReaderApp.closingApp) {
                    pageActivity.finish();
                } else if (removeReadability) {
                    pageActivity.pendingIndex = -1;
                } else {
                    // A failed request shows a red error toast for 3000 ms and leaves the list
                    // unchanged.
                    if (!success) {
                        ToastUtil.show(pageActivity.currentPage,
                                pageActivity.getResources().getString(R.string.error_toast_full_content),
                                ThemeColors.whiteColors[ThemeColors.currentTheme],
                                ThemeColors.redColors[ThemeColors.currentTheme],
                                3000);
                    } else if (queueState2.queue.size() == 1 &&
                            pageActivity.pendingIndex >= 0 &&
                            pageActivity.pendingIndex < InoReaderApp.appState.articleList.size()) {

                        // Applied only when the queue holds exactly one article and pendingIndex
                        // is inside the list. The new article keeps the old one's crawl time,
                        // timestamp and local state, so only the content changes.
                        InoFeedArticle oldArticle = InoReaderApp.appState.articleList.get(pageActivity.pendingIndex);
                        InoFeedArticle newArticle = (InoFeedArticle) queueState2.queue.get(0);
                        newArticle.crawlTimeMsec = oldArticle.crawlTimeMsec;
                        newArticle.timestampUsec = oldArticle.timestampUsec;
                        newArticle.localState = oldArticle.localState;

                        InoReaderApp.appState.articleList.set(pageActivity.pendingIndex, newArticle);
                        // Resetting to -1 marks that no article is awaiting replacement.
                        pageActivity.pendingIndex = -1;

                        if (pageActivity.playbackState == 2) {
                            pageActivity.resetMediaPlayback();
                            InoReaderApp.mainHandler.post(new RemoteTaskRunner(16, this));
                        }
                    }

                    // The loading view is hidden and the pager shown after both success and
                    // failure. Exceptions from these view updates are ignored.
                    try {
                        pageActivity.loadContentLayout.setVisibility(View.GONE);
                        pageActivity.contentPager.setVisibility(View.VISIBLE);
                        pageActivity.pagerAdapter.notifyDataSetChanged();
                        pageActivity.refreshArticleBars(InoReaderApp.appState.selectedIndex);
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            case 3: {
                Boolean success = (Boolean) result;
                ReorderFragment reorderFragment = (ReorderFragment) this.owner;
                try {
                    Logger3.debug("INOREADER", "SendPreferenceTask onPostExecute: " + success);
                    // When the app is closing, the host activity is finished and the response is
                    // not examined.
                    if (InoReaderApp.closingApp) {
                        reorderFragment.getActivity().finish();
                    } else {
                        this.data = ((String) this.data).trim();
                        Logger3.debug("INOREADER", "SendPreferenceTask answer: " + ((String) this.data));
                        if (((String) this.data).startsWith("OK")) {
                            reorderFragment.reloadNeeded = true;
                        }
                    }
                } catch (Exception e2) {
                    ErrorLogger.logException(e2, new StringBuilder("SendPreferenceTask onPostExecute exception: "), "INOREADER");
                }
                return;
            }
            default: {
                Boolean success = (Boolean) result;
                ProfileFragment profileFragment = (ProfileFragment) this.owner;
                try {
                    Logger3.debug("INOREADER", "SaveDataTask onPostExecute: " + success);
                    // The loading layout is hidden before the response is examined, so it
                    // disappears on every outcome that reaches this line.
                    profileFragment.loadingLayout.setVisibility(View.GONE);
                    this.payload = ((String) this.payload).trim();
                    Logger3.debug("INOREADER", "SaveDataTask answer: " + ((String) this.payload));
                    if (((String) this.payload).startsWith("OK")) {
                        // On success all three password inputs are cleared.
                        profileFragment.currentPasswordInput.setText("");
                        profileFragment.newPasswordInput.setText("");
                        profileFragment.newPasswordAgainInput.setText("");
                        // With a selected bitmap, a follow-up InoTask runs on the thread pool.
                        // Otherwise a local reload broadcast is sent and a green saved toast is
                        // shown.
                        if (profileFragment.selectedBitmap != null) {
                            new InoTask(profileFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                        } else {
                            Intent intent = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
                            LocalBroadcastManager.getInstance(profileFragment.activity).sendBroadcast(intent);
                            ToastUtil.show(((AppCompatActivity) profileFragment.getActivity()),
                                    profileFragment.getString(R.string.text_settings_saved),
                                    ThemeColors.whiteColors[ThemeColors.currentTheme],
                                    ThemeColors.greenColors[ThemeColors.currentTheme],
                                    3000);
                        }
                        // The finish flag is checked after either branch above, so settings close
                        // even while the follow-up task is running.
                        if ((Boolean) this.argument) {
                            SettingsActivity activity = (SettingsActivity) profileFragment.activity;
                            activity.saveSettings();
                            InoReaderApp.appState.profileUpdated = true;
                            activity.finish();
                            activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                            return;
                        }
                        return;
                    } else if (!((String) this.payload).startsWith("Error=")) {
                        return;
                    } else {
                        profileFragment.showErrorDialog(profileFragment.getResources().getString(R.string.error_message),
                                ((String) this.payload).substring(6));
                        return;
                    }
                } catch (Exception e4) {
                    ErrorLogger.logException(e4, new StringBuilder("SaveDataTask onPostExecute exception: "), "INOREADER");
                    return;
                }
            }
        }
    }
}
