/*
 * Forwards a WebView's browser callbacks to the hosting activity. It drives the progress bar,
 * tints the page title into the action bar and mutes console output. It also swaps the web view
 * for a full-screen custom view and back, using the activity's customView, container and callback
 * fields as shared state.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WebViewActivity;

public final class WebViewChromeClient extends WebChromeClient {
    public View videoProgressView;
    public final WebViewActivity activity;

    public WebViewChromeClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // Inflated on the first request and reused afterwards, sized to fill its parent.
        if (this.videoProgressView == null) {
            View inflate = LayoutInflater.from(this.activity).inflate(R.layout.video_progress, null);
            this.videoProgressView = inflate;
            inflate.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return this.videoProgressView;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks every console message as handled, so the default handling is
        // skipped.
        return true;
    }

    @Override
    public final void onHideCustomView() {
        super.onHideCustomView();
        WebViewActivity webViewActivity = this.activity;
        // Acts only while a custom view is shown. It restores the web view, removes the custom
        // view, notifies the saved callback, and then clears customView so a later show is
        // accepted.
        if (webViewActivity.customView != null) {
            webViewActivity.runOnUiThread(new ToggleBottomBarTask(this, 1));
            WebViewActivity webViewActivity2 = this.activity;
            webViewActivity2.webView.setVisibility(View.VISIBLE);
            webViewActivity2.customViewContainer.setVisibility(View.GONE);
            webViewActivity2.customView.setVisibility(View.GONE);
            webViewActivity2.customViewContainer.removeView(webViewActivity2.customView);
            webViewActivity2.customViewCallback.onCustomViewHidden();
            webViewActivity2.customView = null;
        }
    }

    @Override
    public final void onProgressChanged(WebView webView, int i) {
        WebViewActivity webViewActivity = this.activity;
        // Any value under 100 makes the bar visible and 100 hides it. For example, 40 shows the
        // bar at 40, while 100 hides it and clears the reload button's animation.
        if (i < 100 && webViewActivity.progressBar.getVisibility() == View.GONE) {
            webViewActivity.progressBar.setVisibility(View.VISIBLE);
        }
        webViewActivity.progressBar.setProgress(i);
        if (i == 100) {
            webViewActivity.progressBar.setVisibility(View.GONE);
            webViewActivity.reloadButton.clearAnimation();
        }
    }

    @Override
    public final void onReceivedTitle(WebView webView, String str) {
        super.onReceivedTitle(webView, str);
        // Null or empty titles leave the current title unchanged; other titles are coloured with
        // the current theme's surface text colour across their whole length.
        if (!TextUtils.isEmpty(str)) {
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue()), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            this.activity.getSupportActionBar().setTitle(spannableString);
        }
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        WebViewActivity webViewActivity = this.activity;
        // A second show request while a custom view is already up is refused by reporting the new
        // view as hidden, which keeps the first view.
        if (webViewActivity.customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        webViewActivity.customView = view;
        webViewActivity.webView.setVisibility(View.GONE);
        webViewActivity.customViewContainer.setVisibility(View.VISIBLE);
        webViewActivity.customViewContainer.addView(view);
        webViewActivity.customViewCallback = customViewCallback;
        webViewActivity.runOnUiThread(new ToggleBottomBarTask(this, 0));
    }

    @Override
    public final void onShowCustomView(View view, int i, CustomViewCallback customViewCallback) {
        // The overload with an orientation argument ignores that value and uses the same logic.
        onShowCustomView(view, customViewCallback);
    }
}
