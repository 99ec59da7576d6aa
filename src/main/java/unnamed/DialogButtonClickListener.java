/*
 * Handles button clicks for two kinds of dialog, chosen by which constructor built the listener: a
 * LimitExceededDialog or a plain Dialog. The int kind picks the action within each. For the limit
 * dialog, kind 0 opens support, shows an offline message or starts UpgradeActivity, and every kind
 * then dismisses that dialog's dialogLimitExceeded. For a plain dialog, only the article grouping
 * setting may change before the dialog is dismissed.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.dialogs.ContactSupport;
import com.obroto.inoreader.dialogs.LimitExceededDialog;

/**
 * Click listener for the dialog
 */
public final class DialogButtonClickListener implements View.OnClickListener {
    public final LimitExceededDialog dialogContext;
    public final int switchingField;
    public final Dialog dialog;

    /**
     * Built for the limit dialog, so dialog is left null and onClick takes the switch below
     * instead of the plain-dialog branch.
     */
    public DialogButtonClickListener(LimitExceededDialog analytics, int i) {
        this.switchingField = i;
        this.dialogContext = analytics;
        this.dialog = null;
    }

    /**
     * A button of a plain dialog: kinds 3, 4 and 5 are the article list's group options (none, by
     * feed, by date); every kind closes the dialog.
     */
    public DialogButtonClickListener(Dialog dialog, int i) {
        this.switchingField = i;
        this.dialogContext = null;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.switchingField;
        LimitExceededDialog analytics = this.dialogContext;
        // A null dialogContext is how onClick recognises the plain-dialog constructor, so this
        // branch never touches the limit dialog.
        if (analytics == null) {
            if (i >= 3 && i <= 5) {
                // Subtracting 3 maps kinds 3, 4 and 5 to stored values 0, 1 and 2, so kind 4
                // stores 1. The setting is saved right away, before the dialog closes.
                InoReaderApp.settings.articlesGroup = i - 3;
                InoReaderApp.settings.saveSettings();
            }
            this.dialog.dismiss();
            return;
        }
        switch (i) {
            case 0:
                String str = analytics.buttonId;
                // An empty button id skips straight to dismissing. It must not be null.
                if (!str.isEmpty()) {
                    // Plans past Free and Supporter get "ContactSupport" and reach the screen
                    // logged as "Send feedback". All other plans open UpgradeActivity.
                    if (str.equals("ContactSupport")) {
                        // Without a network connection the support screen is not opened. Instead,
                        // an alert in the current theme's dialog style tells the user.
                        if (InoReaderApp.isNetworkConnected()) {
                            if (InoReaderApp.settings.enableGoogleAnalytics) {
                                InoReaderApp.trackScreenView("Send feedback Screen");
                            }
                            new ContactSupport().contactSupport(analytics.mContext);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(analytics.mContext, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                            builder.setTitle(analytics.mContext.getString(R.string.articles_message));
                            builder.setMessage(analytics.mContext.getString(R.string.articles_available_online_mode));
                            builder.setPositiveButton(analytics.mContext.getString(R.string.button_OK), new DialogButtonListener3(12));
                            builder.create().show();
                        }
                    } else {
                        analytics.mContext.startActivity(new Intent(analytics.mContext, UpgradeActivity.class));
                    }
                }
                // Dismissal runs after whichever branch ran, so the limit dialog closes even when
                // an activity or alert was just started from it.
                analytics.dialogLimitExceeded.dismiss();
                return;
            // Kinds other than 0 do nothing but dismiss the limit dialog.
            case 1:
                analytics.dialogLimitExceeded.dismiss();
                return;
            case 2:
                analytics.dialogLimitExceeded.dismiss();
                return;
            default:
                analytics.dialogLimitExceeded.dismiss();
                return;
        }
    }
}
