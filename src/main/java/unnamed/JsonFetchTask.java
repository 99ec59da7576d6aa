/*
 * Fetches one JSON result from the API, chosen by mode, and hands it to the main thread. Mode 0
 * posts to user-limits and any other mode to get-translate-languages. The reply lands in
 * results[0], and a TaskRunnable2 with selector 1 or 2 is then posted to the main handler.
 */
package unnamed;

import com.obroto.inoreader.InoReaderApp;

import org.json.JSONObject;

public final class JsonFetchTask implements Runnable {
    public final int mode;
    public final ProFragment owner;
    public final JSONObject[] results;
    public final int[] codes;

    public JsonFetchTask(ProFragment owner, JSONObject[] results, int[] codes, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.results = results;
        this.codes = codes;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // results[0] is written before the post, so the posted runnable reads the finished
                // reply.
                this.results[0] = new InoReaderApiClient().postJson(ErrorLogger.buildUrl(new StringBuilder(), InoReaderApp.apiBaseUrl, "user-limits"), null, new int[][]{this.codes});
                InoReaderApp.mainHandler.post(new TaskRunnable2(1, this));
                return;
            default:
                this.results[0] = new InoReaderApiClient().postJson(ErrorLogger.buildUrl(new StringBuilder(), InoReaderApp.apiBaseUrl, "get-translate-languages"), null, new int[][]{this.codes});
                InoReaderApp.mainHandler.post(new TaskRunnable2(2, this));
                return;
        }
    }
}
