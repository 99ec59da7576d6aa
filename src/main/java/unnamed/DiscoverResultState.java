package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import java.util.Vector;

import org.json.JSONObject;

/**
 * One discover search request, run on its own thread: the reply goes into jsonResults[0], its
 * parsed rows into resultLists[0] and the server's "found" count into totalCount, then
 * ActionRunnable action 4 applies them on the main thread if token and requestType still match.
 */
public final class DiscoverResultState implements Runnable {
    public final DiscoverSearchActivity activity;
    public final JSONObject[] jsonResults;
    public final String url;
    public final Vector[] resultLists;
    public final int token;
    public final int requestType;
    public final String query;
    public final int offset;
    public int totalCount;

    public DiscoverResultState(DiscoverSearchActivity activity, JSONObject[] jsonResults, String url, Vector[] resultLists,
            int token, int requestType, String query, int offset) {
        this.activity = activity;
        this.jsonResults = jsonResults;
        this.url = url;
        this.resultLists = resultLists;
        this.token = token;
        this.requestType = requestType;
        this.query = query;
        this.offset = offset;
    }

    @Override
    public final void run() {
        jsonResults[0] = DiscoverRepository.request(url, null).toJsonObject();
        if (jsonResults[0] != null) {
            resultLists[0] = activity.parseResults(jsonResults[0]);
            totalCount = jsonResults[0].optInt("found", resultLists[0].size());
        }
        InoReaderApp.mainHandler.post(new ActionRunnable(4, this));
    }
}
