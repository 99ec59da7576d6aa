package unnamed;

import android.view.View;

import com.obroto.inoreader.dialogs.TagPropertiesDialog;

/**
 * Clicks in the tag properties sheet: action 0 the close icon, 1 the article count shown near the
 * tag limit, which closes the sheet and offers the upgrade on the tag list.
 */
public final class TagPropertiesClickListener implements View.OnClickListener {
    public final TagPropertiesDialog dialog;
    public final int action;

    public TagPropertiesClickListener(TagPropertiesDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                dialog.dialogTagProperties.cancel();
                return;
            default:
                if (dialog.fragment instanceof DialogContext) {
                    dialog.dialogTagProperties.cancel();
                    ((DialogContext) dialog.fragment).onTotalArticlesClick(0);
                }
                return;
        }
    }
}
