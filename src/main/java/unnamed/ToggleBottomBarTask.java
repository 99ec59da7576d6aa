/*
 * Runnable that shows or hides a WebViewActivity's web buttons bar together with its support
 * action bar, reaching the activity through the client's activity field. Because it changes views,
 * it has to run on the UI thread.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.obroto.inoreader.activities.WebViewActivity;

public final class ToggleBottomBarTask implements Runnable {
    public final int action;
    public final WebViewChromeClient client;

    public ToggleBottomBarTask(WebViewChromeClient client, int action) {
        this.action = action;
        this.client = client;
    }

    @Override
    public final void run() {
        // 0 hides the buttons bar, any other value shows it
        switch (this.action) {
            case 0: {
                WebViewActivity activity = this.client.activity;
                activity.webButtonsBar.setVisibility(View.GONE);
                activity.getSupportActionBar().hide();
                break;
            }
            default: {
                WebViewActivity activity = this.client.activity;
                activity.webButtonsBar.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) activity.webButtonsBar.getLayoutParams()).bottomMargin = 0;
                // requestLayout makes the changed margin take effect.
                activity.webButtonsBar.requestLayout();
                activity.getSupportActionBar().show();
                break;
            }
        }
        return;
    }
}
