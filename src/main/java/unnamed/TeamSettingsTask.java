/*
 * AsyncTask that sets one of the current user's team notification settings on the server. The
 * constructor shows the host's content layout. The background step builds a settings URL with the
 * team id, the setting name and true or false, then treats a response starting with OK as success.
 * On the main thread the layout is hidden again, and on success the user's entry in the local
 * member list is updated to match.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;

public final class TeamSettingsTask extends AsyncTask {
    public final ArticlesFragment host;
    public final int settingType;
    public final boolean enabled;

    public TeamSettingsTask(ArticlesFragment host, int settingType, boolean enabled) {
        this.host = host;
        this.settingType = settingType;
        this.enabled = enabled;
        // Shown on the constructing thread; onPostExecute hides it whatever the outcome.
        host.contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        String url = null;

        boolean success = false;
        try {
            // settingType 0 selects the broadcast setting; any other value selects the comment
            // setting.
            url = InoReaderApp.apiBaseUrl + "team/membership-settings?team_id="
                    + InoReaderApp.appState.feedRepository.id
                    + "&setting="
                    + ((this.settingType == 0) ? "broadcast_notification&state=" : "comment_notification&state=")
                    + (this.enabled ? "true" : "false");
            InoReaderApiClient client = new InoReaderApiClient();
            String resp = client.getRawData(url);

            // A null response, a non-OK reply or any thrown exception all give false.
            success = resp != null && resp.startsWith("OK");
        } catch (Exception ignored) {
        }
        return success;
    }

    @Override
    public final void onPostExecute(Object obj) {
        Boolean success = (Boolean) obj;
        ArticlesFragment host = this.host;
        host.contentLayout.setVisibility(View.GONE);

        if (success) {
            // Only the first member whose id equals the current user id is updated; with no match,
            // the local state stays as it was.
            for (Object t : InoReaderApp.appState.feedRepository.members) {
                ArticleLoader loader = (ArticleLoader) t;
                if (loader.id.equals(InoReaderApp.appState.userId)) {
                    boolean enabled = this.enabled;
                    int type = this.settingType;

                    if (type == 0) {
                        loader.broadcastNotification = enabled;
                    } else {
                        loader.commentNotification = enabled;
                    }
                    break;
                }
            }
        }
    }
}
