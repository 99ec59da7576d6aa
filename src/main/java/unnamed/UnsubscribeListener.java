package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.httpreq.MessageToServer;
import com.obroto.inoreader.inotypes.InoCategory;

import java.util.ArrayList;

/**
 * Yes of "unsubscribe from all" on a folder: every feed filed under the folder (with show-updated
 * on, only those with unread items) is unsubscribed, then the folder itself is deleted, and the
 * folder menu is closed.
 */
public final class UnsubscribeListener implements DialogInterface.OnClickListener {
    public final ArticleState folder;
    public final Dialog menuDialog;
    public final int kind;

    public UnsubscribeListener(ArticleState folder, Dialog menuDialog, int kind) {
        this.folder = folder;
        this.menuDialog = menuDialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < InoReaderApp.appState.subscriptionList.size(); i++) {
            if (!(InoReaderApp.appState.subscriptionList.get(i) instanceof ArticleState)) {
                continue;
            }
            ArticleState sub = InoReaderApp.appState.subscriptionList.get(i);
            for (int j = 0; j < sub.entries.size(); j++) {
                if (((InoCategory) sub.entries.get(j)).label.equals(folder.link)
                        && (!InoReaderApp.settings.showUpdated || sub.priority != 0)) {
                    ids.add(sub.author);
                    break;
                }
            }
        }
        ids.add("user/-/label/" + folder.link);
        MessageToServer.sendFeedList(ids);
        UiHelper.sendReloadItems();
        menuDialog.dismiss();
    }
}
