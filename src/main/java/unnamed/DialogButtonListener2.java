/*
 * Handles clicks on a dialog's buttons, with the action chosen at construction. Action 0 dismisses
 * the dialog and opens the owner's banner link in the in-app web view activity. Any other action
 * logs the click, dismisses the dialog and opens the settings activity with a tab index and a
 * back-hidden flag. Both start the activity from the owner's held activity and apply the same pair
 * of transition animations.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.WebViewActivity;

public final class DialogButtonListener2 implements View.OnClickListener {

    public final int action;
    public final FeedbackPrecheckTask owner;
    public final AlertDialog dialog;


    public DialogButtonListener2(FeedbackPrecheckTask owner, AlertDialog dialog, int action)
    {
        super();
        this.action = action;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        switch(this.action) {
            case 0: {
                this.dialog.dismiss();
                // The held target is cast to Activity on every use, so it must be a non-null
                // Activity when the button is clicked, or the click throws.
                Intent webViewActivity = new Intent ((Activity) owner.activityHolder.target, WebViewActivity.class);
                // The owner's banner link is passed under the extra key "link".
                webViewActivity.putExtra ("link", owner.bannerLink);
                ((Activity) owner.activityHolder.target).startActivity (webViewActivity);
                ((Activity) owner.activityHolder.target).overridePendingTransition (R.anim.internal_browser_show, R.anim.internal_browser_hide);
                break;
            }

            default: {
                Logger2.debug ("INOREADER", "butGotoSettings click");
                this.dialog.dismiss();
                Intent settingsActivity = new Intent ((Activity) owner.activityHolder.target, SettingsActivity.class);
                // Tab index 0 and BACK_HIDDEN true are passed as extras for the settings screen.
                settingsActivity.putExtra ("TAB_INDEX", 0);
                settingsActivity.putExtra ("BACK_HIDDEN", true);
                ((Activity) owner.activityHolder.target).startActivity (settingsActivity);
                ((Activity) owner.activityHolder.target).overridePendingTransition (R.anim.internal_browser_show, R.anim.internal_browser_hide);
                break;
            }
        }
    }
}
