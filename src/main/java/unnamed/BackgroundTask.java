/*
 * Runs one blocking request to the reader API off the main thread, chosen by kind, and passes the
 * outcome back through the objects the caller supplied. Each case casts target, argument, output
 * and options to the types it needs, fills slot 0 of a result array, and for some kinds a status
 * array, then posts a result runnable with its own code to InoReaderApp.mainHandler, so the main
 * thread reads the arrays only after the request ends. Most cases catch every exception and still
 * post, leaving unfilled slots as the caller set them.
 */
package unnamed;

import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.EditText;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.userlanding.TopicActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.CategoriesChild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    /**
     * run reads target only for kinds 3, 7, 9, 10 and 11, as the screen or dialog it pulls data
     * from.
     */
    public final Object target;
    public final Object argument;
    public final Object output;
    public final Object options;
    /**
     * Fixed for the task's life; run's switch uses it as the single selector for how the four
     * Object fields are cast.
     */
    public final int kind;
    // Kind 2 only, set and read on the main thread: ActionRunnable 0 drops a reply whose slugSeq
    // is not the newest request's.
    public static int slugRequestSeq;
    public int slugSeq;
    public BackgroundTask (String arg, JSONObject[] output, int[] options, EditText target) {
        kind = 2;
        // Pre-increment numbers kind-2 tasks 1, 2, 3 and so on, so the newest request's slugSeq
        // equals slugRequestSeq.
        slugSeq = ++slugRequestSeq;
        argument = arg;
        this.output = output;
        this.options = options;
        this.target = target;
    }

    /**
     * slugSeq stays 0 for tasks built here; only the kind-2 constructor numbers them.
     */
    public BackgroundTask(Object target, Object argument, Object output, Object options, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.output = output;
        this.options = options;
    }

    @Override
    public final void run(){
        switch(kind){
        case 1:{
            try {
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                // argument must be a Long summary id; output is a String[1] for the reply body,
                // and options is an int[1] that postFormWithStatus receives.
                data.add(new NameValuePair("summary_id", ((Long) argument).toString()));

                String url = InoReaderApp.apiBaseUrl+"summary/delete?ino=reader";
                InoReaderApiClient hc = new InoReaderApiClient();
                ((String[]) output)[0] = hc.postFormWithStatus(InoReaderApp.appState.userKey, url, data,
                        (int[]) options);

            }
            catch (Exception e){}
            // Posted outside the try, so code 10 runs whether or not the delete succeeded.
            InoReaderApp.mainHandler.post(new ResultDispatchTask(10, this));
            return;}
        case 2:{
            try{
                // The name is URL-encoded so spaces or & in it cannot break the query string.
                String url = InoReaderApp.apiBaseUrl + "newsletter/suggest-slug?name=" +
                        ReaderSession.urlEncode((String) argument);
                if(!InoReaderApp.appState.isLoggedIn()){
                    url += "&skip_auth=1";
                }
                InoReaderApiClient hc = new InoReaderApiClient();
                ((JSONObject[]) output)[0] = hc.postJson(url, null, (int[]) options);
            }
            catch (Exception e){
                // Only this case prints the failure; output[0] keeps its prior value and the reply
                // is still posted.
                e.printStackTrace();
            }
            InoReaderApp.mainHandler.post(new ActionRunnable(0, this));
            return;}
        case 3:{
            MainActivity mainActivity = (MainActivity)target;
            String []error_message = (String[])output;
            try{
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new NameValuePair("purchase", (String) argument));

                // A local status array, because in this case options holds the Purchase2 rather
                // than a status array, so the caller learns only error_message.
                int[] rc = new int[1];
                String response;
                String url = InoReaderApp.apiBaseUrl+"payment-process";
                InoReaderApiClient hc = new InoReaderApiClient();
                response = hc.postFormWithStatus(InoReaderApp.appState.userKey, url, data, rc);
                Logger2.log("===---===","response = "+response);
                // Failure means a non-200 status, no body, or a body not starting with OK; on
                // success error_message[0] is left untouched.
                if(rc[0] != 200 || response == null || !response.startsWith("OK")){
                    if(response != null && response.startsWith("Error=")){
                        // substring(6) drops the Error= prefix, so Error=Card declined stores Card
                        // declined.
                        error_message[0] = response.substring(6);
                        // Only a server-reported error deletes the stored purchase, using the
                        // token of the Purchase2 in options; other failures keep it and set
                        // purchaseFailed instead.
                        InoReaderApp.database.deletePurchase(((Purchase2) options).token);
                    }
                    else{
                        error_message[0]=mainActivity.getString(R.string.text_there_was_an_issue_processing)+"\n"+
                                mainActivity.getString(R.string.text_inoreader_will_continue);
                        InoReaderApp.purchaseFailed = true;
                    }
                }
            }
            catch (Exception e){}
            InoReaderApp.mainHandler.post(new RemoteTaskRunner(0, this));
            return;}
        case 5: {
            try {
                // argument is the InoFeedArticle whose id goes in the query; options is the
                // JSONObject sent as the request body, and output a JSONObject[1] for the reply.
                String url = InoReaderApp.apiBaseUrl + "annotation/edit?article_id="+((InoFeedArticle) argument).id;
                InoReaderApiClient hc = new InoReaderApiClient();
                JSONObject [] json = (JSONObject[]) output;
                json[0] = hc.postJsonBody(url, ((JSONObject) options).toString());
            }
            catch (Exception e){}
            InoReaderApp.mainHandler.post(new RemoteTaskRunner(11, this));
            return;}
        case 6: {
            try {
                // A GET through the static client call; options is the int[] that getWithStatus
                // receives along with the rule id URL.
                String url = InoReaderApp.apiBaseUrl+"rules/run?id="+((FilterRule) argument).id;
                ((String[]) output)[0] = InoReaderApiClient.getWithStatus(InoReaderApp.appState.userKey, url,
                        (int[]) options);

            }
            catch (Exception e){}
            InoReaderApp.mainHandler.post(new RemoteTaskRunner(23, this));
            return;
        }
        case 7: {
            Integer operation = (Integer) argument;
            ArticleDialogHelper dialog = (ArticleDialogHelper) target;
            try {
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new NameValuePair("article_id", Long.toString(dialog.article.id)));
                data.add(new NameValuePair("prompt_id", operation.toString()));
                // Operation 0 sends the trimmed text from the dialog's edit field; any other
                // prompt id sends an empty custom prompt.
                data.add(new NameValuePair("custom_prompt", operation == 0 ? dialog.editText.getText().toString().trim() : ""));
                // Any nonzero readability value is sent as 1.
                data.add(new NameValuePair("is_mobilized", dialog.article.readability != 0 ? "1" : "0"));
                data.add(new NameValuePair("article_content", dialog.article.content));

                String url = InoReaderApp.apiBaseUrl+"summary/add?ino=reader";
                InoReaderApiClient hc = new InoReaderApiClient();
                ((String[]) output)[0] = hc.postFormWithStatus(InoReaderApp.appState.userKey, url, data,
                        (int[]) options);

            }
            catch (Exception e){}
            InoReaderApp.mainHandler.post(new TaskRunner(21, this));
            return;
        }
        case 8: {
            ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new NameValuePair("Email", (String) argument));
            InoReaderApiClient hc = new InoReaderApiClient();
            ((String[]) output)[0] = hc.postFormWithStatus(null, InoReaderApp.apiBaseUrl.replace("/reader/api/0/", "") + "/accounts/ForgotPassword", data,
                    (int[]) options);

            InoReaderApp.mainHandler.post(new TaskRunnable2(25, this));
            return;
        }
        case 9: {
            UpgradeActivity upgradeActivity = (UpgradeActivity)target;
            String []error_message = (String[])output;
            try{
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new NameValuePair("purchase", (String) argument));

                int[] rc = new int[1];
                String response;
                String url = InoReaderApp.apiBaseUrl+"payment-process";
                InoReaderApiClient hc = new InoReaderApiClient();
                response = hc.postFormWithStatus(InoReaderApp.appState.userKey, url, data, rc);
                Logger2.log("===---===","response = "+response);
                // Same checks as kind 3, but neither path deletes a stored purchase or sets
                // purchaseFailed.
                if(rc[0] != 200 || response == null || !response.startsWith("OK")){
                        if(response != null && response.startsWith("Error=")){
                            error_message[0] = response.substring(6);
                        }
                        else{
                            error_message[0]=upgradeActivity.getString(R.string.text_there_was_an_issue_processing)+"\n"+
                                    upgradeActivity.getString(R.string.text_inoreader_will_continue);
                        }
                }
            }
            catch (Exception e){}
            InoReaderApp.mainHandler.post(new TaskRunnable2(18, this));
            return;}
        // The feeds of the topic's current sub-catalog: argument receives the JSON in slot 0,
        // output the status and options[0] the parsed feeds, which TaskRunnable2 14 shows.
        case 10: {
            TopicActivity activity = (TopicActivity) target;
            try {
                // subCatalogIndex selects the entry in the topic's sub_catalogs array; a missing
                // key or index throws and skips straight to the post.
                JSONObject subCatalog = activity.topicJson.getJSONArray("sub_catalogs").getJSONObject(activity.subCatalogIndex);
                // Always the first page (offset 0) of pageSize feeds; is carries 58 scaled by
                // screen density and truncated, so density 2.75 gives 159.
                String url = InoReaderApp.apiBaseUrl + "directory/" + subCatalog.getString("url_slug") + "?n=" + activity.pageSize
                        + "&offset=0&fs=64&is=" + (int) (activity.getResources().getDisplayMetrics().density * 58.0f);
                if (!InoReaderApp.appState.hasEmail())
                    url += "&skip_auth=1";
                JSONObject response = new InoReaderApiClient().postJson(url, null, (int[]) output);
                ((JSONObject[]) argument)[0] = response;
                // Feeds are parsed only when a reply came, so options[0] keeps its earlier value
                // on a null response.
                if (response != null)
                    ((Vector[]) options)[0] = activity.parseFeeds(response);
            }
            catch (Exception e){}
            InoReaderApp.mainHandler.post(new TaskRunnable2(14, this));
            return;
        }
        // Article previews of the topic's feeds from index argument on: options (the details map)
        // gets "feed/<xmlUrl>" -> the feed's newest articles and output[0] the last answer, which
        // TaskRunnable2 15 shows.
        case 11: {
            TopicActivity activity = (TopicActivity) target;
            HashMap details = (HashMap) options;
            try {
                // Walks items from the index in argument to the end, one request per feed, so a
                // long list means many sequential calls.
                for (int i = (Integer) argument; i < activity.items.size(); i++) {
                    CategoriesChild feed = (CategoriesChild) activity.items.get(i);
                    // Rows without a feed address (the loading row) have nothing to preview.
                    if (feed.xmlUrl == null || feed.xmlUrl.length() == 0)
                        continue;
                    String url = InoReaderApp.apiBaseUrl + "stream/contents/feed/" + ReaderSession.urlEncode(feed.xmlUrl) + "?n=3";
                    if (!InoReaderApp.appState.hasEmail())
                        url += "&skip_auth=1";
                    // No status array here; a null reply skips that feed without adding a map
                    // entry.
                    JSONObject response = new InoReaderApiClient().postJson(url, null);
                    if (response != null) {
                        ((JSONObject[]) output)[0] = response;
                        QueueState result = new QueueState();
                        ArticleParser.parseResponseInto(response, result, InoReaderApp.scaledDensitySize);
                        // put replaces any preview stored earlier under the same key, so running
                        // again from a lower index refreshes those entries.
                        details.put("feed/" + feed.xmlUrl, result.queue);
                    }
                }
            }
            catch (Exception e){}
            InoReaderApp.mainHandler.post(new TaskRunnable2(15, this));
            return;
        }
        // Any kind without a case ends here without posting a result.
        default: {
        }
    }
    }

}
