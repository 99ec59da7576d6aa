package unnamed;

import android.app.Dialog;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.State;

/**
 * The start-page switch of the feed and folder menus (kind tells the menu). Once the switch has
 * settled fully on or off, the item becomes the start page (or the start page is cleared) and the
 * menu closes.
 */
public final class StartPageToggleListener implements JellyToggleButton.OnStateChangeListener {
    public final int kind;
    public final JellyToggleButton toggle;
    public final ArticleState item;
    public final Dialog dialog;

    public StartPageToggleListener(JellyToggleButton toggle, ArticleState item, Dialog dialog, int kind) {
        this.kind = kind;
        this.toggle = toggle;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onStateChange(float process, State state, JellyToggleButton jtb) {
        if (process != 1.0f && process != 0.0f) return;
        if (this.toggle.isChecked()) {
            InoReaderApp.settings.setStartItemId(this.item.label);
        } else {
            InoReaderApp.settings.setStartItemId("");
        }
        this.dialog.dismiss();
    }
}
