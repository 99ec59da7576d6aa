/*
 * Runs one of three reader actions when a dialog button is clicked, chosen by action. 0 disables
 * the label tag of the target entry and reloads items, 1 unsubscribes, and any other value sends
 * mark-all-as-read for the entry and dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.obroto.inoreader.InoReaderApp;

import java.util.ArrayList;

public final class PopupClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ArticleState target;

    /**
     * The activity is ignored; this constructor always selects action 2, the mark-as-read branch.
     */
    public PopupClickListener(Activity activity, ArticleState feedEntry) {
        this.action = 2;
        this.target = feedEntry;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.action;
        ArticleState feedEntry = this.target;
        switch (i2) {
            case 0:
                ArrayList arrayList = new ArrayList();
                arrayList.add(new NameValuePair("s", "user/-/label/" + feedEntry.link));
                ReaderUtils.disableTags(arrayList);
                UiHelper.sendReloadItems();
                return;
            case 1:
                try {
                    // A channel is unsubscribed through the channel endpoint, using the label with
                    // its first 15 characters removed (the length of "user/-/channel/"). Anything
                    // else goes through editSubscription with ac set to unsubscribe and s set to
                    // the entry's author.
                    if (InoReaderApp.appState.currentArticleId.startsWith("user/-/channel/")) {
                        String str = InoReaderApp.apiBaseUrl + "channel/unsubscribe?id=" + feedEntry.label.substring(15);
                        ArrayList arrayList2 = new ArrayList();
                        arrayList2.add(new NameValuePair("AppId", "YOUR_APP_ID"));
                        arrayList2.add(new NameValuePair("AppKey", "YOUR_APP_KEY"));
                        ReaderUtils.executeRequest(str, arrayList2, null, -1, true);
                        return;
                    }
                    ArrayList arrayList3 = new ArrayList();
                    arrayList3.add(new NameValuePair("ac", "unsubscribe"));
                    arrayList3.add(new NameValuePair("s", feedEntry.author));
                    ReaderUtils.editSubscription(arrayList3);
                    return;
                } catch (Exception e) {
                    Log.e("PopupClickListener", "Unsubscribe failed", e);
                    return;
                }
            default:
                UiHelper.sendMarkAllAsRead(feedEntry);
                dialogInterface.dismiss();
                return;
        }
    }

    public PopupClickListener(ArticleState feedEntry, int i) {
        this.action = i;
        this.target = feedEntry;
    }
}
