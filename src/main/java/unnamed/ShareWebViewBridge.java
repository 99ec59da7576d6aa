/*
 * JavaScript bridge for a ShareWebView page. The page passes a string, and only the exact value
 * "OK" has any effect. processHTML marks a connect flow as done, adds the lowercase service name
 * matching appState.lastRequestTag to the account's connected list, and closes the activity with
 * the browser animations. processHTMLForOK records a login success and closes the same way.
 */
package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.ShareWebView;

public final class ShareWebViewBridge {
    public final ShareWebView webView;

    public ShareWebViewBridge(final ShareWebView shareWebView) {
        super();
        this.webView = shareWebView;
    }

    /**
     * JavaScript calls reach this method on the WebView's background thread, not the main thread.
     */
    @JavascriptInterface
    public void processHTML(final String s) {
        // A null string from the page throws here from equals.
        if (s.equals("OK")) {
            ShareWebView.connectionResult = 1;
            // The tag match is exact and case-sensitive, so "Facebook" adds "facebook" and
            // "gdrive" adds "gdrive". A tag that matches none still sets connectionResult and
            // closes the activity, but adds nothing.
            if (InoReaderApp.appState.lastRequestTag.equals("Facebook")) {
                InoReaderApp.appState.account.connectedAccounts.add("facebook");
            } else if (InoReaderApp.appState.lastRequestTag.equals("Twitter")) {
                InoReaderApp.appState.account.connectedAccounts.add("twitter");
            } else if (InoReaderApp.appState.lastRequestTag.equals("Pocket")) {
                InoReaderApp.appState.account.connectedAccounts.add("pocket");
            } else if (InoReaderApp.appState.lastRequestTag.equals("OneNote")) {
                InoReaderApp.appState.account.connectedAccounts.add("onenote");
            } else if (InoReaderApp.appState.lastRequestTag.equals("DropBox")) {
                InoReaderApp.appState.account.connectedAccounts.add("dropbox");
            } else if (InoReaderApp.appState.lastRequestTag.equals("Instapaper")) {
                InoReaderApp.appState.account.connectedAccounts.add("instapaper");
            } else if (InoReaderApp.appState.lastRequestTag.equals("gdrive")) {
                InoReaderApp.appState.account.connectedAccounts.add("gdrive");
            } else if (InoReaderApp.appState.lastRequestTag.equals("Evernote")) {
                InoReaderApp.appState.account.connectedAccounts.add("evernote");
            } else if (InoReaderApp.appState.lastRequestTag.equals("Raindrop")) {
                InoReaderApp.appState.account.connectedAccounts.add("raindrop");
            }
            Activity activity = this.webView;
            activity.finish();
            // Called right after finish, this sets the animation used for this close.
            activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
        }
    }

    @JavascriptInterface
    public void processHTMLForOK(final String s) {
        if (s.equals("OK")) {
            Logger3.trace("_+_+_", "Successfully logged");
            // loginResult is static, so the value outlives this activity instance.
            ShareWebView.loginResult = 1;
            Activity activity = this.webView;
            activity.finish();
            activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
        }
    }
}
