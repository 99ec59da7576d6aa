package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.CommentsActivity;

/**
 * The rows of PageFragment's "more" dialog: kind 0 broadcasts the article shown, 1 opens its
 * discussion, 2 likes it. Each closes the dialog after its action.
 */
public final class MoreMenuClickListener implements View.OnClickListener {
    public final PageFragment host;
    public final Dialog dialog;
    public final int kind;

    public MoreMenuClickListener(PageFragment host, Dialog dialog, int kind) {
        this.host = host;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The page shown; one not created yet does nothing.
        ContentFrameFragment page = host.webViews.get(InoReaderApp.appState.selectedIndex);
        switch (kind) {
            case 0:
                if (page != null) page.toggleBroadcast();
                break;
            case 1:
                host.getActivity().startActivity(new Intent(host.getActivity().getApplicationContext(), CommentsActivity.class));
                break;
            default:
                if (page != null) page.likeArticle();
                break;
        }
        dialog.dismiss();
    }
}
