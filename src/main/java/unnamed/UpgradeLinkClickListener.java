/*
 * Handles taps on the upgrade screen, choosing a behaviour from the action code given at
 * construction. Code 0 closes the screen and 1 shows the terms page in the in-app web view. Code 2
 * opens an email composer, 3 shows the subscription renewal terms as text, and any other code
 * shows the privacy page. Every screen-opening action uses the same show and hide transition
 * animations.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.TextActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.WebViewActivity;

public final class UpgradeLinkClickListener implements View.OnClickListener {
    public final int action;
    public final UpgradeActivity activity;

    public UpgradeLinkClickListener(UpgradeActivity upgradeActivity, int action) {
        this.action = action;
        this.activity = upgradeActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                // The intent is built from the activityRef context but started through the
                // activity itself.
                intent = new Intent(this.activity.activityRef, WebViewActivity.class);
                intent.putExtra("link", "https://www.newsapp.example/tos");
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                return;
            case 2:
                // ACTION_SENDTO with a mailto URI targets email apps only. When no app can take
                // it, the failure is logged and the tap does nothing else.
                Intent it = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:support@newsapp.example"));
                try {
                    this.activity.startActivity(it);
                } catch (ActivityNotFoundException e) {
                    Logger2.d("NEWSAPP", "UpgradeActivity: no email app to handle mailto");
                }
                return;
            case 3:
                // The text starts with a newline, and each item gets a bullet plus two spaces in
                // front and a blank line after, so the three items become three separate
                // paragraphs.
                String text = "\n";
                String[] subItems = new String[]{
                        "Subscription automatically renews unless auto-renew is turned off at least 24-hours before the end of the current period",
                        "Account will be charged for renewal within 24-hours prior to the end of the current period",
                        "Any unused portion of a free trial period, if offered, will be forfeited when the user purchases a subscription to that publication, where applicable"
                };
                for (String subItem : subItems) {
                    text += "\u2022  " + subItem + "\n\n";
                }
                intent = new Intent(this.activity.activityRef, TextActivity.class);
                // The whole formatted string is passed to TextActivity under the text extra.
                intent.putExtra("text", text);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.internal_browser_show,R.anim.internal_browser_hide);
                return;
            // Any code outside 0 to 3 ends up here.
            default:
                intent = new Intent(this.activity.activityRef, WebViewActivity.class);
                intent.putExtra("link", "https://www.newsapp.example/privacy_policy");
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.internal_browser_show,R.anim.internal_browser_hide);
                return;
        }
    }
}
