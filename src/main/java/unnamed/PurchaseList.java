/*
 * Waits for billing setup to finish. On success it hands each listed purchase with state 1 to the
 * app's purchase handler, and a disconnect is only logged.
 */
package unnamed;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.obroto.inoreader.InoReaderApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The element type depends on the caller: JsonItem, TranscodeEntry or Purchase2. Each method
 * casts every element, so a list of mixed types throws ClassCastException.
 */
public final class PurchaseList implements BillingClientStateListener {
    public final ArrayList purchases;


    /**
     * Stores the caller's list itself, so later changes the caller makes to it are seen when setup
     * finishes.
     */
    public PurchaseList(final FeedWorkerThread feedWorkerThread, final ArrayList list) {
        this.purchases = list;
    }

    public PurchaseList(int variant) {
        purchases = new ArrayList();
    }

    @Override
    public void onBillingSetupFinished(BillingResult response) {

        // Response code 0 means setup succeeded. Any other code skips the loop without logging.
        if (response.getResponseCode() == 0) {
            Logger3.log("===---===", "onBillingSetupFinished");
            for (Object obj : purchases) {
                Purchase2 purchaseRecord = (Purchase2) obj;
                // Only records with purchaseState 1 are passed on, and the rest are skipped
                // silently.
                if (purchaseRecord.purchaseState == 1) {
                    Logger3.log("FEEDAPP", "SEND PURCHASE ACK: " + purchaseRecord.orderId);
                    InoReaderApp.handlePurchaseResult(purchaseRecord);
                }
            }
        }

    }

    @Override
    public void onBillingServiceDisconnected() {
        Logger3.log("===---===", "onBillingServiceDisconnected");
    }

}
