package unnamed;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.obroto.inoreader.InoReaderApp;

import java.util.ArrayList;

/**
 * Deletes (kind 6, Yes of ClickListener3's delete question) or renames (kind 7, from
 * MutValueListener3, to newName) a tag of the tag list. The local database changes at once; the
 * request runs on a worker thread, and on the main thread an "OK" answer reloads the tags and
 * the drawer, anything else shows a toast.
 */
public final class MutValueListener4 implements DialogInterface.OnClickListener, Runnable {
    public final DialogContext owner;
    public final int kind;
    public final ArticleState tag;
    public String newName;
    public boolean sent;
    public final int[] status = {-1};
    public String answer;

    public MutValueListener4(DialogContext owner, int kind, ArticleState tag) {
        this.owner = owner;
        this.kind = kind;
        this.tag = tag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        start();
    }

    public final void start() {
        AppUtils2.showProgress((AppCompatActivity) owner.getActivity());
        new Thread(this).start();
    }

    @Override
    public final void run() {
        if (!sent) {
            sent = true;
            try {
                ArrayList<NameValuePair> params = new ArrayList<>();
                // The source id is built from the tag's title.
                params.add(new NameValuePair("s", "user/-/label/" + tag.link));
                String url;
                if (kind == 7) {
                    params.add(new NameValuePair("dest", "user/-/label/" + newName));
                    url = InoReaderApp.apiBaseUrl + "rename-tag?ino=reader";
                    InoReaderApp.database.renameFolder(tag.link, newName);
                } else {
                    url = InoReaderApp.apiBaseUrl + "disable-tag?ino=reader";
                    InoReaderApp.database.deleteFolder(tag.link);
                }
                answer = InoReaderApiClient.postFormWithStatus(InoReaderApp.appState.userKey, url, params, status);
            } catch (Exception e) {
            }
            InoReaderApp.mainHandler.post(this);
            return;
        }
        AppCompatActivity activity = (AppCompatActivity) owner.getActivity();
        if (activity != null) {
            AppUtils2.hideProgress(activity);
        }
        if (status[0] == 200 && answer != null && answer.startsWith("OK")) {
            if (activity != null) {
                owner.loadTags();
            }
            UiHelper.sendReloadItems();
        } else {
            ToastUtil.show(activity, "Cannot rename/delete tag", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
        }
    }
}
