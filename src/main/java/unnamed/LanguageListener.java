package unnamed;

import com.obroto.inoreader.dialogs.SelectFromDictDialog;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

/**
 * The language picked in the discover search's language dialog: a new key becomes the search
 * language and the search runs again from the start; the same key changes nothing.
 */
public final class LanguageListener implements SelectFromDictDialog.OnSelectFromDictDismissListener {
    public final DiscoverSearchActivity activity;

    public LanguageListener(DiscoverSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectFromDictDismissed(String selectedItemId) {
        if (selectedItemId == null || selectedItemId.equals(activity.languageLabel))
            return;
        activity.languageLabel = selectedItemId;
        activity.languageCode = selectedItemId;
        activity.search(true);
    }
}
