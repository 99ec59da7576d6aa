/*
 * Background Runnable with two jobs chosen by kind, each exchanging data through one-element
 * arrays shared with its creator and then posting a follow-up task to the main handler. Kind 0
 * fetches a JSON search response for a URL, keeps it, has the search activity parse its results,
 * and records the found count and a feed URL unless that feed is already subscribed. Any other
 * kind sends a deduplication setting for the host's feed and writes an error message when it
 * fails. Exceptions are swallowed, so the follow-up is posted even after a failure.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultsFetcher implements Runnable {
    public final Object[] args;
    public final int kind;
    public final AppCompatActivity host;
    /**
     * The array fields change type by kind: for kind 0 args holds a JSONObject, query is the
     * request URL and items a Vector; otherwise args holds the deduplication type, query an int
     * status and items the error text.
     */
    public final Serializable[] items;
    public final Serializable query;
    public final int count;

    public ResultsFetcher(AppCompatActivity activity, Object[] results, Serializable resultsList, Serializable[] code, int appendToList, int kind) {
        this.kind = kind;
        this.host = activity;
        this.args = results;
        this.query = resultsList;
        this.items = code;
        this.count = appendToList;
    }

    @Override
    public final void run() {
        String message;
        switch (this.kind) {
            case 0:
                DiscoverSearchActivity activity = (DiscoverSearchActivity) this.host;
                JSONObject[] holder = (JSONObject[]) this.args;
                try {
                    InoReaderApiClient api = new InoReaderApiClient();
                    JSONObject jsonResp = api.getJson((String) this.query);
                    // The response is stored before the null check, so the posted task can see a
                    // null response.
                    holder[0] = jsonResp;
                    if (jsonResp != null) {
                        ((Vector[]) this.items)[0] = activity.parseResults(jsonResp);
                        try {
                            // A missing "found" leaves the activity's previous resultCount in
                            // place.
                            if (!holder[0].isNull("found")) {
                                activity.resultCount = holder[0].getInt("found");
                            }

                            if (!holder[0].isNull("xmlUrl")) {
                                activity.nextToken = holder[0].getString("xmlUrl");
                                // Drop the feed URL if the user is already subscribed to it
                                Iterator iterator = InoReaderApp.appState.subscriptionList.iterator();
                                // Linear scan comparing each subscription's author field with the
                                // URL; the first match clears nextToken.
                                while (iterator.hasNext()) {
                                    if (((ArticleState) iterator.next()).author.equals(activity.nextToken)) {
                                        activity.nextToken = null;
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException jsonException) {
                        }
                    }
                } catch (Exception ex) {
                }
                // Posted outside the try, so the main thread hears back whether or not the fetch
                // succeeded.
                InoReaderApp.mainHandler.post(new ResultDispatchTask(2, this));
                break;
            default:
                String[] errorResult = (String[]) this.items;
                int[] statusCode = (int[]) this.query;
                try {
                    String apiUrl = InoReaderApp.apiBaseUrl;
                    String streamId = ((InfoActivity) this.host).feedEntry.label;
                    // Gives, for example, base + "deduplicator/set?s=<encoded
                    // label>&deduplication_type=<args[0]>"; only the stream id is URL-encoded.
                    apiUrl = apiUrl + "deduplicator/set?" + "s" + "=" + ReaderSession.urlEncode(streamId) + "&" + "deduplication_type" + "=" + ((String[]) this.args)[0];
                    // statusCode is handed to the call and read back afterwards to classify the
                    // outcome.
                    String responseBody = InoReaderApiClient.postFormWithStatus(InoReaderApp.appState.userKey, apiUrl, null, statusCode);
                    // On 200 with a body, errorResult is left untouched when status is "Success";
                    // otherwise it gets error_msg or a generic message.
                    if (statusCode[0] == 200 && responseBody != null) {
                        JSONObject json = new JSONObject(responseBody);
                        if (json.isNull("status") || !json.getString("status").equals("Success")) {
                            if (!json.isNull("error_msg")) {
                                message = json.getString("error_msg");
                            } else {
                                message = "Unknown server error";
                            }

                            errorResult[0] = message;
                        }
                    } else {
                        // Covers non-200 codes and a null body: 401 becomes "User is not pro", 500
                        // becomes "HTTP error: 500", and 200 without a body gives "HTTP error:
                        // 200".
                        if (statusCode[0] == 401) {
                            message = "User is not pro";
                        } else {
                            message = "HTTP error: " + statusCode[0];
                        }

                        errorResult[0] = message;
                    }
                } catch (Exception exception) {
                }
                // An exception such as unparsable JSON leaves errorResult as it was, and this
                // follow-up is still posted.
                InoReaderApp.mainHandler.post(new ActionRunnable(26, this));
                break;
        }
    }
}
