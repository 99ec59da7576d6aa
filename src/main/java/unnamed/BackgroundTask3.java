/*
 * Runs one of twelve jobs chosen by taskId (0–11), on whatever thread executes it. Most jobs build
 * a URL from InoReaderApp.apiBaseUrl, make an HTTP GET or POST through HttpClient, and store the
 * reply or status in a one-element array held in valueA or valueB. They then post a follow-up
 * runnable carrying this task to InoReaderApp.mainHandler, which reads those arrays back. Cases 6
 * and 8 work on UI objects directly, and case 7 delivers a callable's result to a caller-supplied
 * Handler. The meaning and type of the three value slots depend on taskId, so a caller must pass
 * the matching types or the casts in run throw.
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
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.rules.FilterInfoActivity;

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

public final class BackgroundTask3 implements Runnable
{
    /**
     * Selects the branch in run; it is fixed at construction.
     */
    public final int taskId;

    /**
     * Untyped slots whose meaning depends on taskId; the one-element arrays among them act as
     * out-parameters for the follow-up runnable.
     */
    public Object valueA;
    public Object valueB;
    public Object valueC;

    @Override // java.lang.Runnable
    public final void run() {
        // A taskId outside 0–11 matches no case, so run does nothing.
        switch (taskId) {
            case 0:
                try
                {
                    // valueC must be an ArticleImageLoader whose viewUrls holds an InoFeedArticle;
                    // its id picks the annotation, valueB supplies the JSON body, and the reply
                    // lands in valueA[0].
                    String url = InoReaderApp.apiBaseUrl + "annotation/edit?article_id=" + ((InoFeedArticle)((ArticleImageLoader) valueC).viewUrls).id;

                    HttpClient client = new HttpClient();
                    ((JSONObject[])valueA)[0] = client.postJson(url, ((JSONObject)valueB).toString());

                } catch (Exception e) {
                }

                // Posted even when the request throws, so the UI step always runs; on failure
                // valueA[0] keeps its earlier contents.
                InoReaderApp.mainHandler.post(new UiTaskRunnable(2, this));

                break;

            case 1:
                try {
                    // valueA is a boxed Long annotation id, appended to the URL as text.
                    String url = InoReaderApp.apiBaseUrl + "annotation/delete?id=" + (Long)valueA;
                    int[] resultCode = (int[])valueB;

                    // valueB is passed through as the status array, which the follow-up posted
                    // below can read.
                    HttpClient.get(InoReaderApp.appState.userKey, url, resultCode);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                InoReaderApp.mainHandler.post(new UiTaskRunnable(3, this));

                break;

            case 2:
                // Bit 8 of the request flags becomes the first boolean and bit 4 the second; for
                // example, flags 12 sets both and flags 4 sets only the second.
                InoReaderApp.appState.updateArticle((InoFeedArticle)valueA, (((SyncRequest)valueB).flags & 8) != 0, (((SyncRequest)valueB).flags & 4) != 0);

                InoReaderApp.mainHandler.post(new UiTaskRunnable(15, this));

                break;

            case 3:
                try {
                    String url = InoReaderApp.apiBaseUrl + "rules/set?rule_type=filter";
                    HttpClient client = new HttpClient();
                    ((JSONObject[])valueA)[0] = client.postJson(url, ((JSONObject)valueB).toString());

                } catch (Exception e) {
                }

                InoReaderApp.mainHandler.post(new ActionRunnable(15, this));

                break;
            case 4:
                try {
                    // The rule id comes from the FilterInfoActivity in valueC; the reply goes to
                    // valueA[0] and the status to valueB.
                    String url4 = InoReaderApp.apiBaseUrl + "rules/delete?id=" + ((FilterInfoActivity)valueC).rule.id + "&rule_type=filter";
                    int[] resultCode4 = (int[])valueB;
                    ((String[])valueA)[0] = HttpClient.get(InoReaderApp.appState.userKey, url4, resultCode4);
                } catch (Exception e) {
                    ;
                }

                InoReaderApp.mainHandler.post(new ActionRunnable(17, this));

                break;

            case 5:
                String[] errorActivity = (String[])valueB;

                try {
                    // The stream id is passed through ReaderData.encodeParam before joining the
                    // query, and the boost level is read from valueA[0].
                    String url5 = InoReaderApp.apiBaseUrl + "subscription/boost?s=" + ReaderData.encodeParam(((InfoActivity)valueC).subscription.streamId) + "&boost=" + ((int[])valueA)[0];
                    int[] resultCode5 = new int[1];

                    HttpClient client = new HttpClient();
                    String rsp5 = client.post(InoReaderApp.appState.userKey, url5, null, resultCode5);

                    // Success needs status 200 and a body starting with "OK". Otherwise a 403
                    // whose body has text reports that body, and anything else reports the code;
                    // status 500 gives "HTTP error: 500". On success or an exception, valueB[0] is
                    // left untouched.
                    if (resultCode5[0] != 200 || rsp5 == null || !rsp5.startsWith("OK")) {
                        if (resultCode5[0] == 403 && HtmlSanitizer.hasText(rsp5))
                            errorActivity[0] = rsp5;
                        else
                            errorActivity[0] = "HTTP error: " + resultCode5[0];
                    }

                } catch (Exception e5) {
                    ;
                }

                InoReaderApp.mainHandler.post(new ActionRunnable(24, this));

                break;

            case 6:
                DrawerHost drawerHost = (DrawerHost)((FragmentHolder)valueC).host;

                // valueA[0] is the group index and valueB[0] the child index; a collapsed group is
                // expanded first, so its child is shown when selected.
                if (!drawerHost.drawer.listView.isGroupExpanded(((int[])valueA)[0]))
                    drawerHost.drawer.listView.expandGroup(((int[])valueA)[0], true);

                drawerHost.drawer.selectChild(((int[])valueA)[0], ((int[])valueB)[0]);

                break;

            case 7:
                Object result7 = null;
                try {
                    // A throwing callable leaves the result null, and that null is still delivered
                    // to the consumer in valueB through the Handler in valueC.
                    result7 = ((BackgroundCallable)valueA).call();
                } catch (Exception ignored) {
                }

                ((Handler)valueC).post(new ResultHolder2((ResultConsumer)valueB, result7, 12, false));

                break;

            case 8:
                Activity activity8 = (Activity)valueA;
                // Cleared before any check, so it is false on every path, including a skipped
                // prompt or a thrown error.
                ReviewPrompt.pending = false;

                try
                {
                    // The prompt proceeds only for a live, focused activity whose condition in
                    // valueB holds and when no prompt is already visible.
                    if (!activity8.isFinishing() && !activity8.isDestroyed() && activity8.hasWindowFocus()
                            && ((PromptCondition)valueB).isSatisfied() && ReviewPrompt.visiblePrompt() == null) {
                        String moment = (String)valueC;
                        // A cached review flow is reused for ten minutes.
                        if (ReviewPrompt.cachedReviewInfo != null && System.currentTimeMillis() - ReviewPrompt.cachedAt < 600000L)
                            ReviewPrompt.launch(activity8, ReviewPrompt.cachedReviewInfo, moment);
                        else {
                            // Otherwise the stale cache is dropped and a new flow is requested;
                            // the request time, activity and moment go to the listener.
                            ReviewPrompt.cachedReviewInfo = null;
                            final long requestedAt = System.currentTimeMillis();
                            ReviewPrompt.manager().requestFlow().addListener(new DroppedEventsTask(requestedAt, activity8, moment));
                        }
                    }
                } catch (Throwable th8) {
                    // Any Throwable, not just exceptions, is logged under the ReviewPrompt tag
                    // rather than propagated.
                    ViewDragCallback.log("ReviewPrompt", "moment: " + th8);
                }

                break;

            case 9:
                try
                {
                    // Same shape as case 3 but without the rule_type parameter, and the result is
                    // handled by RuleResultRunnable.
                    String url = InoReaderApp.apiBaseUrl + "rules/set";
                    HttpClient client = new HttpClient();
                    ((JSONObject[])valueA)[0] = client.postJson(url, ((JSONObject)valueB).toString());

                } catch (Exception e) {
                }

                InoReaderApp.mainHandler.post(new RuleResultRunnable(24, this));
                break;

            case 10:
                int[] resultCode10 = (int[])valueA;
                String confirmRsp = null;
                try
                {
                    String url = InoReaderApp.apiBaseUrl + "send-confirmation-email?ino=reader";

                    List<NameValuePair> vars = new ArrayList<NameValuePair>();

                    HttpClient client = new HttpClient();
                    // An empty parameter list is posted, and the status is written into valueA.
                    confirmRsp = client.post(InoReaderApp.appState.userKey, url, vars, resultCode10);

                    // valueB[0] becomes true only for status 200 with a body starting with "OK";
                    // on failure it keeps its prior value.
                    if (!(resultCode10[0] != 200 || confirmRsp == null || !confirmRsp.startsWith("OK"))) {
                        ((boolean[])valueB)[0] = true;
                    }

                } catch (Exception ex) {
                }

                InoReaderApp.mainHandler.post(new ReaderActionTask(8, this));

                break;

            case 11:
                TagMenu tagMenu11 = (TagMenu)valueC;

                try
                {
                    List<NameValuePair> vars = new ArrayList<NameValuePair>();

                    String labelValue = tagMenu11.tag.name;

                    vars.add(new NameValuePair("label", labelValue));

                    // Toggles the pin: a tag with pinned 1 sends "0", and any other value sends
                    // "1".
                    String pinnedValue = Long.toString(tagMenu11.tag.pinned == 1 ? 0 : 1);
                    vars.add(new NameValuePair("pinned", pinnedValue));

                    String url = InoReaderApp.apiBaseUrl + "tag/pin?ino=reader";
                    HttpClient client = new HttpClient();

                    ((String[])valueA)[0] = client.post(InoReaderApp.appState.userKey, url, vars, (int[])valueB);

                } catch (Exception e) {

                }

                InoReaderApp.mainHandler.post(new ReaderActionTask(14, this));

                break;

        }
    }

    /**
     * Arguments arrive in the order valueC, valueA, valueB, unlike the other constructor.
     */
    public BackgroundTask3( Object valueC, Object valueA, Object valueB, int taskId) {
        this.taskId = taskId;
        this.valueC = valueC;
        this.valueA = valueA;
        this.valueB = valueB;
    }

    /**
     * Takes the slots in A, B, C order.
     */
    public BackgroundTask3(Object valueA, Object valueB, Object valueC, int taskId, boolean flag) {
        this.taskId = taskId;
        this.valueA = valueA;
        this.valueB = valueB;
        this.valueC = valueC;
    }

    /**
     * Defaults to case 7 and leaves all three slots null; run reads valueA, valueB and valueC for
     * that case.
     */
    public BackgroundTask3() {
        this.taskId = 7;
    }

}
