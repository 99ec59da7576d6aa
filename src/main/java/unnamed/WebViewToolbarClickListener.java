/*
 * Handles taps on the toolbar buttons of a WebViewActivity, with one listener per button whose
 * behavior is fixed by the action code given at construction. Back, forward and reload act on the
 * activity's WebView, then refresh its navigation buttons so they match the new history state. Any
 * other code shares the current page through a send chooser.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WebViewActivity;

public final class WebViewToolbarClickListener implements View.OnClickListener {
    /**
     * 0 goes back, 1 goes forward, 2 reloads while animating the reload button, and any other
     * value shares the page.
     */
    public final int action;
    public final WebViewActivity activity;

    public WebViewToolbarClickListener(WebViewActivity webViewActivity, int action) {
        this.action = action;
        this.activity = webViewActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        String url;
        String title;
        StringBuilder stringBuilder;
        Intent intent;
        switch (i) {
            case 0:
                this.activity.webView.goBack();
                this.activity.updateNavigationButtons();
                return;
            case 1:
                this.activity.webView.goForward();
                this.activity.updateNavigationButtons();
                return;
            case 2:
                this.activity.reloadButton.startAnimation(this.activity.reloadAnimation);
                this.activity.webView.reload();
                this.activity.updateNavigationButtons();
                return;
            default:
                try {
                    title = this.activity.webView.getTitle();
                    url = this.activity.webView.getUrl();
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(title);
                    stringBuilder.append(" ");
                    stringBuilder.append(url);
                    url = stringBuilder.toString();
                    intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    intent.putExtra("android.intent.extra.SUBJECT", title);
                    intent.putExtra("android.intent.extra.TEXT", url);
                    this.activity.startActivity(Intent.createChooser(intent, this.activity.getResources().getString(R.string.content_select_an_action)));
                    return;
                } catch (Exception e) {
                    return;
                }
        }
    }
}
