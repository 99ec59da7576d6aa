package unnamed;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

/**
 * A row of the link long-press menu of ContentFragment or ContentFrameFragment. Mode 0 opens the link, 1 copies it, any other mode shares
 * it. The action runs 200 ms after the click, then the menu closes.
 */
public final class LinkMenuClickListener implements View.OnClickListener, Runnable {
    public final Fragment host;
    public final RelativeLayout layout;
    public final WebView.HitTestResult result;
    public final Dialog dialog;
    public final int mode;

    public LinkMenuClickListener(Fragment host, RelativeLayout layout, WebView.HitTestResult result, Dialog dialog, int mode) {
        this.host = host;
        this.layout = layout;
        this.result = result;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        layout.postDelayed(this, 200L);
    }

    @Override
    public final void run() {
        AppCompatActivity activity = (AppCompatActivity) host.getActivity();
        String url = result.getExtra();
        switch (mode) {
            case 0:
                // The full-screen state is noted before the link leaves the app, so onResume
                // restores it.
                boolean fullScreen = (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                if (host instanceof ContentFrameFragment) {
                    ((ContentFrameFragment) host).pendingFullScreenCheck = fullScreen;
                } else {
                    ((ContentFragment) host).isFullscreenRequested = fullScreen;
                }
                InoReaderApp.uiTrimAllowed = true;
                ExternalLinks.openLink(activity, url);
                break;
            case 1:
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(url);
                ToastUtil.show(activity, activity.getResources().getString(R.string.share_copy_link),
                        ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                break;
            default:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share URL");
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getString(R.string.content_select_an_action)));
        }
        dialog.dismiss();
    }
}
