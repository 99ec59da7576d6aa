package unnamed;

import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;

/**
 * The articles screen's bottom action button (ActionClickListener4 14). Mode 1 subscribes to the
 * channel shown (channel/subscribe, as ReaderAsyncTask's channel mode). Mode 0 is "create active
 * search" for the typed query: no copy of the code names its server call, so only the local part
 * (taking the query) is done here.
 */
public final class BottomActionTask extends AsyncTask {
    public final ArticlesFragment fragment;
    public final int mode;
    // Mode 1: the channel id (the shown stream id without "user/-/channel/"); mode 0: the query.
    public final String value;

    public BottomActionTask(ArticlesFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
        if (mode == 1) {
            String streamId = InoReaderApp.appState.currentArticleId;
            this.value = streamId.startsWith("user/-/channel/") ? streamId.substring(15) : streamId;
        } else {
            this.value = fragment.searchEditText.getText().toString();
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        if (this.mode == 1) {
            String answer = InoReaderApiClient.postForm(InoReaderApp.appState.userKey, InoReaderApp.apiBaseUrl + "channel/subscribe?id=" + this.value, null);
            return Boolean.valueOf(answer != null && answer.trim().startsWith("OK"));
        }
        Logger2.log("INOREADER", "Create active search: " + this.value);
        return Boolean.FALSE;
    }

    @Override
    public final void onPostExecute(Object result) {
        // A channel subscription reloads the drawer so the channel shows among the subscriptions.
        if (this.mode == 1 && ((Boolean) result).booleanValue()) {
            ErrorLogger.sendBroadcast("com.obroto.inoreader.RELOAD_ITEMS", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
        }
    }
}
