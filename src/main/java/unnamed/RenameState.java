package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.info.InfoActivity;

import java.util.ArrayList;

/**
 * Renames the item shown in InfoActivity on a worker thread, then hands itself to ActionRunnable
 * on the main thread. kind 0 renames a feed (subscription/edit, case 21), kind 1 a folder or tag
 * (rename-tag, case 22). successFlags[0] is set when the server answers 200 and "OK".
 */
public final class RenameState implements Runnable {
    public final int kind;
    public final Object activity;
    public final String newName;
    public final boolean[] successFlags = new boolean[1];

    public RenameState(int kind, Object activity, String newName) {
        this.kind = kind;
        this.activity = activity;
        this.newName = newName;
    }

    @Override
    public final void run() {
        ArticleState item = ((InfoActivity) activity).feedEntry;
        ArrayList<NameValuePair> params = new ArrayList<>();
        String url;
        if (kind == 0) {
            params.add(new NameValuePair("ac", "edit"));
            params.add(new NameValuePair("s", item.label));
            params.add(new NameValuePair("t", newName));
            url = InoReaderApp.apiBaseUrl + "subscription/edit?ino=reader";
        } else {
            params.add(new NameValuePair("s", item.label));
            params.add(new NameValuePair("dest", "user/-/label/" + newName));
            url = InoReaderApp.apiBaseUrl + "rename-tag?ino=reader";
        }
        try {
            int[] status = new int[1];
            String body = InoReaderApiClient.postFormWithStatus(InoReaderApp.appState.userKey, url, params, status);
            successFlags[0] = status[0] == 200 && body != null && body.startsWith("OK");
        } catch (Exception ignored) {
        }
        InoReaderApp.mainHandler.post(new ActionRunnable(kind == 0 ? 21 : 22, this));
    }
}
