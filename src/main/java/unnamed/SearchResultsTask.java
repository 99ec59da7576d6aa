package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.userlanding.TopicActivity;

import java.util.Vector;

import org.json.JSONObject;

/**
 * One page of a topic screen's directory search, run on a worker thread: the reply goes to
 * responses[0], its feeds to pages[0] and the number found to totals[0] (left at -1 when the
 * reply has none); TaskRunnable2 16 then shows the page at offset.
 */
public final class SearchResultsTask implements Runnable {
    public final Object topic;
    public final Object responses;
    public final String url;
    public final Object pages;
    public final Object totals;
    public final int offset;

    public SearchResultsTask(TopicActivity topic, JSONObject[] responses, String url, Vector[] pages, int[] totals, int offset) {
        this.topic = topic;
        this.responses = responses;
        this.url = url;
        this.pages = pages;
        this.totals = totals;
        this.offset = offset;
    }

    @Override
    public final void run() {
        try {
            JSONObject response = new InoReaderApiClient().getJson(url);
            ((JSONObject[]) responses)[0] = response;
            if (response != null) {
                ((Vector[]) pages)[0] = ((TopicActivity) topic).parseFeeds(response);
                if (!response.isNull("found"))
                    ((int[]) totals)[0] = response.getInt("found");
            }
        } catch (Exception e) {
        }
        InoReaderApp.mainHandler.post(new TaskRunnable2(16, this));
    }
}
