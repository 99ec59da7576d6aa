/*
 * Receives the payment page's HTML from JavaScript in a WebView and sorts the outcome by looking
 * for marker substrings. On success it sets the account plan to "Pro" and logs the purchase to
 * analytics. For every outcome it broadcasts a local reload of items and posts the matching
 * message onto the WebView's thread.
 */
package unnamed;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PaymentWebActivity;

public final class PaymentJsInterface {

    public final PaymentWebActivity activity;

    public PaymentJsInterface(PaymentWebActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void processHTML(String html) {
        String item = null;

        // "OK" is checked first, so a page that contains both "OK" and "Cancelled" still counts as
        // a success; any page without a known marker gets the issue message.
        if (html.contains("OK")) {
            item = activity.getResources().getString(R.string.payment_ok);
            InoReaderApp.appState.account.plan = "Pro";
            ErrorLogger.logWithSuffix(new StringBuilder("logPurchase: "), activity.paymentPrice, "INOREADER");
            // An analytics failure is caught and logged so the plan change and the reload
            // broadcast still happen.
            try {
                ViewDragCallback.logAnalyticsEvent("purchase", null, null);
            } catch (Exception e) {
                ErrorLogger.logException(
                        e,
                        new StringBuilder("logCompletedRegistrationEvent exception: "),
                        "INOREADER");
            }
        } else if (html.contains("Cancelled")) {
            item = activity.getResources().getString(R.string.payment_issue);
        } else if (html.contains("Pending")) {
            item = activity.getResources().getString(R.string.payment_pending);
        } else {
            item = activity.getResources().getString(R.string.payment_issue);
        }

        // The reload is broadcast whatever the outcome, so item lists refresh even after a
        // cancelled or pending payment.
        Intent iBr = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
        LocalBroadcastManager.getInstance(
                        activity.activity)
                .sendBroadcast(iBr);
        if (item != null) {
            activity.webView.post(new TaskRunnable(this, 9, item));
        }
    }
}
