package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.info.InfoActivity;

/**
 * Tooltip click by kind. Kind 22 is InfoActivity's "copy" tooltip over a feed address: the
 * address goes to the clipboard, a toast confirms it and the tooltip closes.
 */
public final class BitmapPalette implements PopupCallback {
    public final InfoActivity activity;
    public final TextView anchor;
    public final String url;
    public final int kind;

    public BitmapPalette(InfoActivity activity, TextView anchor, String url, int kind, boolean unused) {
        this.activity = activity;
        this.anchor = anchor;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void onPopupClick(PopupTouchState popup) {
        ClipboardManager clipboard = (ClipboardManager) activity.hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
        ToastUtil.show(activity.hostActivity, activity.getString(R.string.link_copied), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
        popup.dismiss();
    }
}
