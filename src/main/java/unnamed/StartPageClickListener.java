package unnamed;

import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

/**
 * The start-page row of the feed and folder menus (kind tells the menu): a tap only moves the
 * switch; the switch's StartPageToggleListener stores the start page and closes the menu.
 */
public final class StartPageClickListener implements View.OnClickListener {
    public final int kind;
    public final JellyToggleButton toggle;
    public final ArticleState item;

    public StartPageClickListener(JellyToggleButton toggle, ArticleState item, int kind) {
        this.kind = kind;
        this.toggle = toggle;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        this.toggle.setChecked(!this.item.label.equals(InoReaderApp.settings.startItemId));
    }
}
