/*
 * Sends the user's Bluesky username, password and optional PDS as form fields to the
 * service_connect endpoint off the UI thread, and keeps the raw reply in response. On the UI
 * thread the reply decides the outcome: an "Error=" reply shows a red toast, and a reply
 * containing "OK" records "bluesky" as connected, shows a green toast and reselects the activity's
 * current mode. The public fields, including hostActivity, must be set before execute; the success
 * path calls hostActivity.getResources().
 */
package unnamed;

import android.os.AsyncTask;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import java.util.ArrayList;

public final class BlueskyConnectTask extends AsyncTask {
    public String username = "";
    public String password = "";
    public String pds = "";
    public String response = "";
    public final DiscoverSearchActivity activity;
    public DiscoverSearchActivity hostActivity;

    public BlueskyConnectTask(DiscoverSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] args) {
        Void[] params = (Void[]) args;
        ArrayList formParams = new ArrayList();
        formParams.add(new NameValuePair("Username", this.username));
        formParams.add(new NameValuePair("Password", this.password));
        // An empty pds means the PDS field is left out of the form.
        if (this.pds.length() > 0) {
            formParams.add(new NameValuePair("PDS", this.pds));
        }
        this.response = InoReaderApiClient.postForm(InoReaderApp.appState.userKey,
                ErrorLogger.concat(new StringBuilder(), InoReaderApp.apiBaseUrl, "service_connect?service_name=bluesky&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY"),
                formParams);
        // Always TRUE, so onPostExecute judges the outcome only from response.
        return Boolean.TRUE;
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        // Any reply containing "OK" counts as success; a null reply takes the failure path.
        if (this.response == null || !this.response.contains("OK")) {
            if (this.response != null && this.response.startsWith("Error=")) {
                // Drops the six-character "Error=" prefix, so "Error=Bad login" shows "Bad login".
                ToastUtil.show(this.hostActivity, this.response.substring(6),
                        ThemeColors.whiteColors[ThemeColors.currentTheme],
                        ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                return;
            }
            // Failures without the "Error=" prefix return with no message.
            return;
        }
        InoReaderApp.appState.account.connectedAccounts.add("bluesky");
        ToastUtil.show(this.hostActivity,
                this.hostActivity.getResources().getString(R.string.connected_to_toast) + " bluesky",
                ThemeColors.whiteColors[ThemeColors.currentTheme],
                ThemeColors.greenColors[ThemeColors.currentTheme], 3000);
        // Runs after connectedAccounts gains "bluesky", so the reselected tab sees the new
        // connection.
        this.activity.setMode(this.activity.mode);
    }
}
