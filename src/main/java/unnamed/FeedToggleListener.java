/*
 * Gives the switch a two-phase run() that shares result, statusCode and answered between its
 * phases. onStateChange starts a thread on this same object, and with answered still false run()
 * sends the rule request off the main thread. It then sets answered and posts itself to the main
 * handler, so the second run() reads the stored answer there. The order of those two steps is what
 * steers each call to its branch.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.State;

import org.json.JSONObject;

/**
 * The filter switch of the feed menu. Once the switch has settled fully on or off, the feed's
 * filter (cursor holds its id, retries its state: 1 active) is activated or deactivated on the
 * server and the menu closes. The local state flips only when the server answers "Success".
 */
public final class FeedToggleListener implements JellyToggleButton.OnStateChangeListener, Runnable {
    public final int kind;
    public final Activity activity;
    public final ArticleState feed;
    public final Dialog dialog;
    public final String[] result = new String[1];
    public final int[] statusCode = new int[1];
    public boolean answered;

    public FeedToggleListener(Activity activity, ArticleState feed, Dialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.feed = feed;
        this.dialog = dialog;
    }

    @Override
    public void onStateChange(float process, State state, JellyToggleButton jtb) {
        // Fractions between 0 and 1 arrive while the switch is still moving, and those send
        // nothing.
        if (process != 1.0f && process != 0.0f) return;
        AppUtils2.showProgress(this.activity);
        new Thread(this).start();
        this.dialog.dismiss();
    }

    @Override
    public void run() {
        if (!this.answered) {
            try {
                // retries 1 marks an active filter, so the call inverts it: retries 1 sends
                // deactivate, any other value sends activate.
                String call = this.feed.retries == 1 ? "deactivate" : "activate";
                String url = InoReaderApp.apiBaseUrl + "rules/" + call + "?id=" + this.feed.cursor + "&rule_type=filter";
                // A thrown exception leaves result[0] null, which the main-thread phase turns into
                // the default message.
                this.result[0] = InoReaderApiClient.getWithStatus(InoReaderApp.appState.userKey, url, this.statusCode);
            } catch (Exception ignored) {
            }
            // answered must be set before the post, or the main thread would send the request a
            // second time.
            this.answered = true;
            InoReaderApp.mainHandler.post(this);
            return;
        }
        AppUtils2.hideProgress(this.activity);
        // This message is kept when result[0] is null or holds no braces. For example, indexOf
        // gives -1 and lastIndexOf plus one gives 0, so substring(-1, 0) throws and the catch is
        // reached.
        String error = "Processing exception";
        try {
            String text = this.result[0];
            // Everything before the first brace and after the last one is cut off before parsing.
            JSONObject json = new JSONObject(text.substring(text.indexOf("{"), text.lastIndexOf("}") + 1));
            if (!json.isNull("status") && json.getString("status").equals("Success")) {
                error = null;
                // Mirrors the server change: 1 becomes 0, and any other value becomes 1.
                this.feed.retries = this.feed.retries == 1 ? 0 : 1;
                UiHelper.sendReloadItems();
                String current = InoReaderApp.appState.currentArticleId;
                // Articles are reloaded when the open stream is this feed's label, the root stream
                // or any label stream.
                if (current.equals(this.feed.label) || current.endsWith("state/com.google/root") || current.contains("/label/")) {
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.RELOAD_ARTICLES"));
                }
            } else if (!json.isNull("error_msg")) {
                error = json.getString("error_msg");
            }
        } catch (Exception ignored) {
        }
        // A toast appears on a server error or an unreadable answer; a successful change shows
        // none.
        if (error != null) {
            ToastUtil.show(this.activity, error, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
        }
    }
}
