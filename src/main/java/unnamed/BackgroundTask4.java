/*
 * A Runnable that runs one of several small jobs chosen by taskId, for screens such as article
 * annotations, filter rules, feed boost, tag pinning, the landing directory, image loading, the
 * drawer list and the review prompt. Most network cases build a URL from InoReaderApp.apiBaseUrl,
 * call InoReaderApiClient, write the outcome into a one-element array held in input or extra, and
 * post a follow-up runnable carrying this task to InoReaderApp.mainHandler. That runnable reads
 * the same arrays, so the arrays are the shared state between the two threads. Cases 7, 8 and 10
 * work on views or the activity directly.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Service;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.dialogs.TagPropertiesDialog;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.rules.FilterInfoActivity;
import com.obroto.inoreader.userlanding.UserLandingActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * The three Object slots carry no fixed type; each case casts them to what it needs, so a wrong
 * argument for a given taskId fails with ClassCastException inside run().
 */
public final class BackgroundTask4 implements Runnable {
    /**
     * Selects the branch in run(); ids 9 and any value above 13 fall to the empty default and do
     * nothing.
     */
    public final int taskId;

    public Object input;
    public Object extra;
    public Object target;

    /**
     * Assigns owner to target and the next two arguments to input and extra.
     */
    public BackgroundTask4(Object owner, Object firstArg, Object extraArg, int taskId) {
        this.taskId = taskId;
        this.target = owner;
        this.input = firstArg;
        this.extra = extraArg;
    }

    /**
     * Assigns the same three arguments in a different order: owner to input, firstArg to extra and
     * extraArg to target.
     */
    public BackgroundTask4(Object owner, Object firstArg, Object extraArg, int taskId, boolean ignoredFlag) {
        this.taskId = taskId;
        this.input = owner;
        this.extra = firstArg;
        this.target = extraArg;
    }




    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                try {
                    // Posts the annotation JSON from extra for the article held by the target
                    // dialog holder; the parsed reply goes into input[0].
                    String url2 = InoReaderApp.apiBaseUrl + "annotation/edit?article_id=" + ((InoFeedArticle) ((ArticleDialogHolder) this.target).article).id;
                    InoReaderApiClient apiClient = new InoReaderApiClient();
                    ((JSONObject[]) this.input)[0] = apiClient.postJsonBody(url2, ((JSONObject) this.extra).toString());
                } catch (Exception ignored) {
                }
                // Posted even after a caught exception, so the callback sees input[0] unchanged
                // when the request failed.
                InoReaderApp.mainHandler.post(new UiTask(2, this));
                return;
            }
            case 1: {
                try {
                    // Deletes the annotation whose id is the Long in input; the int[] in extra is
                    // passed to the call and is read later by the callback.
                    String url3 = InoReaderApp.apiBaseUrl + "annotation/delete?id=" + (Long) this.input;
                    InoReaderApiClient.getWithStatus(InoReaderApp.appState.userKey, url3, (int[]) this.extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                InoReaderApp.mainHandler.post(new UiTask(3, this));
                return;
            }
            case 2: {
                ReaderSession session = InoReaderApp.appState;
                InoFeedArticle article = (InoFeedArticle) this.input;
                int flags = ((OfflineItem) this.extra).flags;
                // Bit 8 of the offline item's flags sets the first boolean and bit 4 the second;
                // flags 12 gives true, true, and flags 4 gives false, true.
                boolean bl = (flags & 8) != 0;
                session.fetchArticleContent(article, bl, (flags & 4) != 0);
                InoReaderApp.mainHandler.post(new UiTask(14, this));
                return;
            }
            case 3: {
                try {
                    String shortCatsUrl = InoReaderApp.apiBaseUrl + "directory/categories?ino=reader&v=2&get_top_feeds=3&top_feeds_icon_size=64";
                    // Without an email on the session the request adds skip_auth=1, so the
                    // directory still loads.
                    if (!InoReaderApp.appState.hasEmail()) {
                        shortCatsUrl = shortCatsUrl + "&skip_auth=1";
                    }
                    InoReaderApiClient apiClient = new InoReaderApiClient();
                    ((JSONObject[]) this.input)[0] = apiClient.postJson(shortCatsUrl, null, new int[][]{(int[]) this.extra});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reply array and the int[] from extra go to a LandingDataTask, whose work
                // runs through TaskRunnable2 on the main thread.
                InoReaderApp.mainHandler.post(new TaskRunnable2(23, new LandingDataTask((UserLandingActivity) this.target, (JSONObject[]) this.input, (int[]) this.extra, 0)));
                return;
            }
            case 4: {
                try {
                    // Saves the filter rule JSON from extra; the reply goes into input[0] for
                    // ActionRunnable 15.
                    String url4 = InoReaderApp.apiBaseUrl + "rules/set?rule_type=filter";
                    InoReaderApiClient apiClient = new InoReaderApiClient();
                    ((JSONObject[]) this.input)[0] = apiClient.postJsonBody(url4, ((JSONObject) this.extra).toString());
                } catch (Exception ignored) {
                }
                InoReaderApp.mainHandler.post(new ActionRunnable(15, this));
                return;
            }
            case 5: {
                try {
                    // Deletes the rule shown by the target FilterInfoActivity; the response string
                    // goes into input[0].
                    String url5 = InoReaderApp.apiBaseUrl + "rules/delete?id=" + ((FilterInfoActivity) this.target).rule.id + "&rule_type=filter";
                    ((String[]) this.input)[0] = InoReaderApiClient.getWithStatus(InoReaderApp.appState.userKey, url5, (int[]) this.extra);
                } catch (Exception ignored) {
                }
                InoReaderApp.mainHandler.post(new ActionRunnable(17, this));
                return;
            }
            case 6: {
                String[] result = (String[]) this.extra;
                try {
                    // The boost level comes from input[0] and the feed label is URL-encoded first.
                    String url6 = InoReaderApp.apiBaseUrl + "subscription/boost?s=" + InoReaderApp.appState.urlEncode(((InfoActivity) this.target).feedEntry.label) + "&boost=" + ((int[]) this.input)[0];
                    int[] statusHolder = new int[1];
                    String body = InoReaderApiClient.postFormWithStatus(InoReaderApp.appState.userKey, url6, null, statusHolder);
                    // Success leaves result[0] untouched, so only failures are reported: status
                    // 200 with body "OK..." writes nothing, 403 with body "Limit" writes "Limit",
                    // and 500 writes "HTTP error: 500". An exception also writes nothing, because
                    // the status holder here is local.
                    if (statusHolder[0] != 200 || body == null || !body.startsWith("OK")) {
                        // A 403 whose body is not blank passes that body through as the result
                        // instead of the HTTP error text.
                        if (statusHolder[0] == 403 && !ArticleTextUtils.isBlank(body)) {
                            result[0] = body;
                        } else {
                            result[0] = "HTTP error: " + statusHolder[0];
                        }
                    }
                } catch (Exception ignored) {
                }
                InoReaderApp.mainHandler.post(new ActionRunnable(24, this));
                return;
            }
            case 7: {
                // Sets an ImageView, so this case must run on the main thread.
                ArticleImageLoader loader = (ArticleImageLoader) this.target;
                androidx.core.util.Pair<String, ImageView> scheduled = (androidx.core.util.Pair<String, ImageView>) this.extra;
                ImageView imageView = scheduled.second;
                // When the loader asks for a placeholder, the muted tint for the current theme is
                // applied first; the bitmap or the placeholder below then replaces the image.
                if (loader.needsPlaceholder(scheduled)) {
                    imageView.setImageResource(2131166162);
                    imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                }
                Bitmap bitmap = (Bitmap) this.input;
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(2131166162);
                    imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                }
                InoReaderApp.appState.getClass();
                return;
            }
            case 8: {
                // The drawer comes from the builder task nested in the target ViewUpdateTask.
                SectionBuilderTask sectionBuilderTask = (SectionBuilderTask) ((ViewUpdateTask) this.target).target;
                ExpandableListView expandableListView = sectionBuilderTask.drawer.listView;
                int[] selection = (int[]) this.input;
                // Expanding before selecting keeps the child row, which has index extra[0] inside
                // group input[0], visible when it is selected.
                if (!expandableListView.isGroupExpanded(selection[0])) {
                    sectionBuilderTask.drawer.listView.expandGroup(selection[0], true);
                }
                sectionBuilderTask.drawer.setSelectedItem(selection[0], ((int[]) this.extra)[0]);
                return;
            }
            case 10: {
                Activity activity = (Activity) this.input;
                // Cleared before any check, so a prompt can be scheduled again even when this
                // attempt stops early or throws.
                ReviewPrompt.promptScheduled = false;
                try {
                    // The prompt goes ahead only when the activity is alive and focused, the
                    // Condition in extra holds and ReviewPrompt reports no ineligible reason.
                    if (!activity.isFinishing() && !activity.isDestroyed() && activity.hasWindowFocus() && ((Condition) this.extra).isMet() && ReviewPrompt.getIneligibleReason() == null) {
                        String reason = (String) this.target;
                        // Reuses cached review info for up to 600000 ms (ten minutes); older or
                        // absent info is dropped and a new flow request is made.
                        if (ReviewPrompt.reviewInfo != null && System.currentTimeMillis() - ReviewPrompt.reviewInfoFetchMs < 600000L) {
                            ReviewPrompt.launchReviewFlow(activity, ReviewPrompt.reviewInfo, reason);
                        } else {
                            ReviewPrompt.reviewInfo = null;
                            long start = System.currentTimeMillis();
                            // The start time goes to the completion listener with the activity and
                            // the reason string from target.
                            ReviewPrompt.getReviewManager().requestReviewFlow().addOnCompleteListener(new DroppedEventsTask(start, activity, reason));
                        }
                    }
                } catch (Throwable t) {
                    // Any Throwable, errors included, is logged and not rethrown, so a review
                    // failure cannot crash the caller.
                    Logger2.debug("ReviewPrompt", "moment: " + t);
                }
                return;
            }
            case 11: {
                try {
                    // Same request as case 4 but with no rule_type parameter; the reply is handled
                    // by RemoteTaskRunner 22.
                    String rulesUrl = InoReaderApp.apiBaseUrl + "rules/set";
                    InoReaderApiClient apiClient = new InoReaderApiClient();
                    ((JSONObject[]) this.input)[0] = apiClient.postJsonBody(rulesUrl, ((JSONObject) this.extra).toString());
                } catch (Exception ignored) {
                }
                InoReaderApp.mainHandler.post(new RemoteTaskRunner(22, this));
                return;
            }
            case 12: {
                // The status array comes from input, so the callback can read the HTTP code the
                // call writes into it.
                int[] statusHolder = (int[]) this.input;
                try {
                    String url7 = InoReaderApp.apiBaseUrl + "send-confirmation-email?ino=reader";
                    // The form carries no fields; the user key and URL identify the request.
                    ArrayList<NameValuePair> params = new ArrayList<>();
                    String body = InoReaderApiClient.postFormWithStatus(InoReaderApp.appState.userKey, url7, params, statusHolder);
                    // The flag in extra[0] becomes true only for status 200 with a body starting
                    // "OK"; otherwise it keeps its prior value.
                    if (statusHolder[0] == 200 && body != null && body.startsWith("OK")) {
                        ((boolean[]) this.extra)[0] = true;
                    }
                } catch (Exception ignored) {
                }
                InoReaderApp.mainHandler.post(new TaskRunnable2(4, this));
                return;
            }
            case 13: {
                TagPropertiesDialog tagPropertiesView = (TagPropertiesDialog) this.target;
                try {
                    ArrayList<NameValuePair> params = new ArrayList<>();
                    String tag = tagPropertiesView.inoTag.label;
                    params.add(new NameValuePair("label", tag));
                    // Flips the pin state: flags 1 sends pinned=0, and any other value, such as 0,
                    // sends pinned=1.
                    String pinned = Long.toString(tagPropertiesView.inoTag.flags == 1 ? 0 : 1);
                    params.add(new NameValuePair("pinned", pinned));
                    String tagPinUrl = InoReaderApp.apiBaseUrl + "tag/pin?ino=reader";
                    ((String[]) this.input)[0] = InoReaderApiClient.postFormWithStatus(InoReaderApp.appState.userKey, tagPinUrl, params, (int[]) this.extra);
                } catch (Exception ignored) {
                }
                // The response is in input[0] and the status in the extra array, both read by
                // TaskRunnable2 case 10.
                InoReaderApp.mainHandler.post(new TaskRunnable2(10, this));
                return;
            }
            default: {
            }
        }
    }
}
