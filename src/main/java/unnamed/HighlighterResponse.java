package unnamed;

import com.obroto.inoreader.InoReaderApp;

import org.json.JSONObject;

/**
 * Sends a highlighter to the server on a worker thread (highlighter/edit, or highlighter/delete
 * when delete is set) and hands the reply to the main thread: kind 0 to the highlighter editor
 * (ActionRunnable 13), any other kind to the highlighters list (ActionRunnable 20).
 */
public final class HighlighterResponse implements Runnable {
    public final Object activity;
    public final boolean delete;
    public final JSONObject[] results;
    public final JSONObject highlighter;
    public final int[] statusCodes;
    public final int kind;

    public HighlighterResponse(Object activity, boolean delete, JSONObject[] results, JSONObject highlighter, int[] statusCodes, int kind) {
        this.activity = activity;
        this.delete = delete;
        this.results = results;
        this.highlighter = highlighter;
        this.statusCodes = statusCodes;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            String url = InoReaderApp.apiBaseUrl + (delete ? "highlighter/delete" : "highlighter/edit");
            results[0] = new InoReaderApiClient().postJsonWithStatus(url, highlighter.toString(), statusCodes);
        } catch (Exception e) {
            // The status stays 0 and the result null, so the main thread reports the failure.
        }
        InoReaderApp.mainHandler.post(new ActionRunnable(kind == 0 ? 13 : 20, this));
    }
}
