package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.httpreq.MessageToServer;

import java.util.ArrayList;

/**
 * OK of the rename dialogs: kind 0 renames the subscription to the typed title, kind 1 renames the
 * folder. An empty name does nothing; a folder name already used by a folder or a tag shows an
 * alert and sends nothing. The drawer reloads once the server has answered (SendMessageTask).
 */
public final class RenameClickListener implements DialogInterface.OnClickListener {
    public final Object host;
    public final EditText input;
    public final ArticleState item;
    public final int kind;

    public RenameClickListener(Object host, EditText input, ArticleState item, int kind) {
        this.host = host;
        this.input = input;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = input.getText().toString();
        if (name.length() == 0) {
            return;
        }
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        switch (kind) {
            case 0:
                pairs.add(new NameValuePair("ac", "edit"));
                pairs.add(new NameValuePair("s", item.author));
                pairs.add(new NameValuePair("t", name));
                MessageToServer.SendEditSubscriptionToServer(pairs, "");
                break;
            default:
                if (InoReaderApp.appState.isFolderNameTaken(name) || InoReaderApp.appState.isTagNameTaken(name)) {
                    Context context = input.getContext();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    builder.setTitle(context.getResources().getString(R.string.rename_tag_exists));
                    builder.setPositiveButton(context.getResources().getString(R.string.button_OK), new DialogButtonListener3(16));
                    builder.show();
                    return;
                }
                pairs.add(new NameValuePair("s", "user/-/label/" + item.link));
                pairs.add(new NameValuePair("dest", "user/-/label/" + name));
                MessageToServer.SendRenameFolderToServer(pairs, "");
                break;
        }
    }
}
