/*
 * Dialog click handler that opens ShareWebView on the API's service_connect page for one service.
 * The service is chosen by the index fixed at construction: 0 Pocket, 1 OneNote, 2 Dropbox, 3
 * gdrive, 4 Evernote, and any other value Raindrop. Each branch stores that service's tag in the
 * session's lastRequestTag before starting the activity. The link is always
 * InoReaderApp.apiBaseUrl plus the service_connect query with that service's name.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.ShareWebView;

public final class ServiceLinkClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final ReaderSession target;
    public final Activity activity;

    public ServiceLinkClickListener(ReaderSession target, Activity activity, int index) {
        this.index = index;
        this.target = target;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
		// The clicked position "which" is not consulted; only the index given at construction
		// decides the service.
		Activity ctx = activity;
		ReaderSession targetViewer = target;
        switch (index) {
            case 2: {
                // The intent is built with the app-wide context but started from the activity, so
                // it opens in the activity's own task.
                Intent oIntent = new Intent(InoReaderApp.appContext, ShareWebView.class);
                // The tag is written before the page opens, so it already names Dropbox while the
                // page is showing.
                targetViewer.lastRequestTag = "DropBox";
                oIntent.putExtra(
                        "link",
                        InoReaderApp.apiBaseUrl
                                + "service_connect?service_name=dropbox&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                ctx.startActivity(oIntent);
                break;
            }
            case 0: {
                Intent oIntent = new Intent(InoReaderApp.appContext, ShareWebView.class);
                // The tag is written before the page opens, so it already names Pocket while the
                // page is showing.
                targetViewer.lastRequestTag = "Pocket";
                oIntent.putExtra("link", InoReaderApp.apiBaseUrl
                        + "service_connect?service_name=pocket&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                ctx.startActivity(oIntent);
                break;
            }
            case 1: {
                Intent oIntent = new Intent(InoReaderApp.appContext, ShareWebView.class);
                // The tag is written before the page opens, so it already names OneNote while the
                // page is showing.
                targetViewer.lastRequestTag = "OneNote";
                oIntent.putExtra(
                        "link",
                        InoReaderApp.apiBaseUrl
                                + "service_connect?service_name=onenote&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                ctx.startActivity(oIntent);
                break;
            }
            case 3: {
                Intent oIntent = new Intent(InoReaderApp.appContext, ShareWebView.class);
                // The tag is written before the page opens, so it already names gdrive while the
                // page is showing.
                targetViewer.lastRequestTag = "gdrive";
                oIntent.putExtra(
                        "link",
                        InoReaderApp.apiBaseUrl
                                + "service_connect?service_name=gdrive&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                ctx.startActivity(oIntent);
                break;
            }
            case 4: {
                Intent oIntent = new Intent(InoReaderApp.appContext, ShareWebView.class);
                // The tag is written before the page opens, so it already names Evernote while the
                // page is showing.
                targetViewer.lastRequestTag = "Evernote";
                oIntent.putExtra("link", InoReaderApp.apiBaseUrl
                        + "service_connect?service_name=evernote&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                ctx.startActivity(oIntent);
                break;
            }
            // Any index outside 0–4, such as 5 or -1, falls through to Raindrop.
            default: {
                Intent oIntent = new Intent(InoReaderApp.appContext, ShareWebView.class);
                targetViewer.lastRequestTag = "Raindrop";
                oIntent.putExtra("link", InoReaderApp.apiBaseUrl
                        + "service_connect?service_name=raindrop&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                ctx.startActivity(oIntent);
                break;
            }
        }
    }
}
