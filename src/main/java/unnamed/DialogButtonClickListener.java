package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.UpgradeActivity;

/**
 * Click listener for the dialog
 */
public final class DialogButtonClickListener implements View.OnClickListener {
    public final Analytics dialogContext;
    public final int switchingField;

    public DialogButtonClickListener(Analytics analytics, int i) {
        this.switchingField = i;
        this.dialogContext = analytics;
    }

    /**
     * switchingField 0 runs the plan-dependent action. Every other value only dismisses the
     * dialog.
     */
    @Override
    public final void onClick(View view) {
        int i = this.switchingField;
        Analytics analytics = this.dialogContext;
        switch (i) {
            case 0:
                String str = analytics.plan;
                // An empty plan skips straight to dismissing. plan must not be null.
                if (!str.isEmpty()) {
                    // Only enterprise and team plans reach the screen logged as "Send feedback".
                    // All other plans open UpgradeActivity.
                    if (str.equals("enterprise") || str.equals("team")) {
                        if (InoReaderApp.isNetworkConnected()) {
                            // The screen view is logged only when the analytics setting is on.
                            if (InoReaderApp.settings.enableGoogleAnalytics) {
                                InoReaderApp.trackScreenView("Send feedback Screen");
                            }
                            new ContentPayload(14, false).launch(analytics.activity);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(analytics.activity, ThemeColors.spanCounts[ThemeColors.currentTheme].intValue());
                            builder.setTitle(analytics.activity.getString(R.string.articles_message));
                            builder.setMessage(analytics.activity.getString(R.string.articles_available_online_mode));
                            builder.setPositiveButton(analytics.activity.getString(R.string.button_OK), new DialogButtonListener3(12));
                            builder.create().show();
                        }
                    } else {
                        analytics.activity.startActivity(new Intent(analytics.activity, UpgradeActivity.class));
                    }
                }
                // The dialog is dismissed on every path, even after another screen or dialog has
                // been opened.
                analytics.dialog.dismiss();
                return;
            case 1:
                analytics.dialog.dismiss();
                return;
            case 2:
                analytics.dialog.dismiss();
                return;
            default:
                analytics.dialog.dismiss();
                return;
        }
    }
}
