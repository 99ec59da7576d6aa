package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import org.json.JSONObject;

/**
 * Text to speech request for one article, run on a worker thread from
 * PageActivity.startTextToSpeech. The server answers with the audio's play_url and, unless flag
 * is set, the segment timings for the highlight. The answer goes to payload[0] and the HTTP
 * status to extra[0]; RemoteTaskRunner 12 then starts playback on the main thread, or puts an
 * error text into callback[0].
 */
public final class CreateFolderTask implements Runnable {
    public final PageActivity owner;
    public final boolean flag;
    public final InoFeedArticle target;
    public final JSONObject[] payload;
    public final int[] extra;
    public final String[] callback;

    public CreateFolderTask(PageActivity owner, boolean flag, InoFeedArticle target, JSONObject[] payload, int[] extra, String[] callback) {
        this.owner = owner;
        this.flag = flag;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String url = InoReaderApp.apiBaseUrl + "article/tts?ino=reader&i=" + Long.toString(target.id)
                + (InoReaderApp.appState.isLoggedIn() ? "" : "&skip_auth=1") + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";
        payload[0] = new InoReaderApiClient().postJson(url, null, new int[][]{extra});
        InoReaderApp.mainHandler.post(new RemoteTaskRunner(12, this));
    }
}
