/*
 * Drives the progress bar and title of the web activity it was built for, with mode choosing
 * between the share screen and the payment screen. Both modes run the same show, update and hide
 * sequence on the bar. They differ only in which activity's fields they touch and in how the title
 * is shown.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obroto.inoreader.activities.PaymentWebActivity;
import com.obroto.inoreader.activities.ShareWebView;

public final class ProgressWebChromeClient extends WebChromeClient {
    // 0 for PaymentWebActivity, anything else for ShareWebView
    public final int mode;
    /**
     * Cast to the activity type that mode selects on every callback, so a mismatched host and mode
     * throws ClassCastException.
     */
    public final AppCompatActivity host;

    public ProgressWebChromeClient(final AppCompatActivity host, final int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onProgressChanged(final WebView webView, final int n) {
        final int mode = this.mode;
        final AppCompatActivity host = this.host;
        switch (mode) {
        default: {
            final ShareWebView shareWebView = (ShareWebView)host;
            // A new load below 100 shows the bar again after it was hidden.
            if (n < 100 && shareWebView.progressBar.getVisibility() == View.GONE) {
                shareWebView.progressBar.setVisibility(View.VISIBLE);
            }
            shareWebView.progressBar.setProgress(n);
            // Hiding only at exactly 100 keeps the bar visible through every partial update.
            if (n == 100) {
                shareWebView.progressBar.setVisibility(View.GONE);
            }
            break;
        }
        case 0: {
            final PaymentWebActivity paymentWebActivity = (PaymentWebActivity)host;
            // Same sequence as the share screen, applied to the payment activity's bar.
            if (n < 100 && paymentWebActivity.progressBar.getVisibility() == View.GONE) {
                paymentWebActivity.progressBar.setVisibility(View.VISIBLE);
            }
            paymentWebActivity.progressBar.setProgress(n);
            if (n == 100) {
                paymentWebActivity.progressBar.setVisibility(View.GONE);
            }
        }
        }
    }

    @Override
    public final void onReceivedTitle(final WebView webView, final String s) {
        final int mode = this.mode;
        final AppCompatActivity host = this.host;
        switch (mode) {
            default: {
                super.onReceivedTitle(webView, s);
                // Null or empty titles are skipped, leaving the current action bar title in place.
                if (TextUtils.isEmpty((CharSequence)s)) {
                    break;
                }
                final SpannableString text = new SpannableString(s);
                // The whole title takes the current theme's secondary color.
                text.setSpan((Object)new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue()), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ((ShareWebView)host).actionBar.setTitle((CharSequence)text);
                break;
            }
            case 0: {
                // Unlike the share screen, the payment screen sets the raw title on the activity,
                // with no color span.
                super.onReceivedTitle(webView, s);
                if (!TextUtils.isEmpty((CharSequence)s)) {
                    ((PaymentWebActivity)host).setTitle((CharSequence)s);
                }
            }
        }
    }
}
