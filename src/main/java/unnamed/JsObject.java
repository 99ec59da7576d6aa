package unnamed;

import android.graphics.drawable.GradientDrawable;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.rules.RuleEditActivity;

/**
 * One callback with a role per kind. Kind 2: the rule name's error tooltip in RuleEditActivity
 * closed (value is the edit box's normal background). Kind 7: the acknowledge answer for a purchase
 * UpgradeActivity sent (value is the Purchase2); TaskRunnable2 21 then closes the activity.
 */
public final class JsObject implements PopupStateListener, AcknowledgePurchaseResponseListener {
    public final Object activity;
    public final Object value;
    public final int kind;
    public final boolean flag;

    public JsObject(Object activity, Object value, int kind, boolean flag) {
        this.activity = activity;
        this.value = value;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onPopupDismiss(PopupTouchState popup) {
        // The error is shown once: closing the tooltip clears it and restores the box. Kind 17 is
        // the filter name's error tooltip in FilterEditActivity.
        if (kind == 17) {
            ((com.obroto.inoreader.rules.FilterEditActivity) activity).editedFilter.nameError = "";
        } else {
            ((RuleEditActivity) activity).rule.nameError = "";
        }
        popup.anchorView.setBackground((GradientDrawable) value);
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult response) {
        ErrorLogger.appendAndLog(new StringBuilder("onAcknowledgePurchaseResponse: "), response.getResponseCode(), "===---===");
        InoReaderApp.mainHandler.post(new TaskRunnable2(21, this));
    }
}
