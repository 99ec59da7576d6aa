/*
 * Handles two buttons on the landing screen. Kind 0 starts sign-in. Any other kind opens discovery
 * when a network connection exists, and otherwise shows a message that this needs online mode.
 * Both dialogs are built on the static LandingActivity.instance and themed with the current theme
 * index.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.login.DiscoveryActivity;
import com.obroto.inoreader.login.LandingActivity;
import com.obroto.inoreader.login.SignInActivity;

public final class LandingClickListener implements View.OnClickListener {
    public final int kind;
    public final LandingActivity landingActivity;

    public LandingClickListener(LandingActivity activity, int kind) {
        this.kind = kind;
        this.landingActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        LandingActivity landingActivity = this.landingActivity;
        switch (kind) {
            case 0:
                // warn when the system is set to destroy activities as soon as they are left
                if (android.provider.Settings.System.getInt(landingActivity.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
                    // Only a setting value of exactly 1 shows this warning; 0 is the fallback when
                    // the setting is absent. The dialog does not block anything, because sign-in
                    // is started right after it is shown.
                    AlertDialog.Builder builder = new AlertDialog.Builder(LandingActivity.instance, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    builder.setTitle(landingActivity.getResources().getString(R.string.articles_message));
                    builder.setMessage(landingActivity.getResources().getString(R.string.articles_do_not_keep_activity));
                    builder.setPositiveButton(landingActivity.getResources().getString(R.string.button_OK), new DialogButtonListener3(7));
                    builder.create().show();
                }
                // The static flag is set before startActivity, so its value is already in place
                // when the sign-in screen is created.
                SignInActivity.diveIn = false;
                Intent intent = new Intent(LandingActivity.instance, SignInActivity.class);
                // Sign-in opens without a transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                landingActivity.startActivity(intent);
                return;
            default:
                // Without a connection the user only gets the message, and discovery is not
                // opened.
                if (!InoReaderApp.isNetworkConnected()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LandingActivity.instance, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    builder.setTitle(landingActivity.getResources().getString(R.string.articles_message));
                    builder.setMessage(landingActivity.getResources().getString(R.string.articles_available_online_mode));
                    builder.setPositiveButton(landingActivity.getResources().getString(R.string.button_OK), new DialogButtonListener(18));
                    builder.create().show();
                } else {
                    landingActivity.startActivity(new Intent(LandingActivity.instance, DiscoveryActivity.class));
                    // overridePendingTransition must follow startActivity to apply the slide
                    // animations to that launch.
                    landingActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
        }
    }
}
