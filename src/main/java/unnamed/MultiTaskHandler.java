/*
 * Serves many unrelated callbacks from one class. switchField1 picks a mode, and switchField2
 * holds the object a callback works on, so each callback casts the payload to the type it expects
 * and fails with ClassCastException if the handler was built with another type. Page changes drive
 * the settings tab host. Purchase updates become hand-built JSON payloads that are either saved
 * until sign-in or sent on a background thread. Toggle progress updates a preference view or a
 * filter rule, and scroll changes slide the page's top bar and show or hide its button bar.
 * Acknowledge responses either delete the stored purchase or flag purchases as pending.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.Purchase;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.userlanding.UserSignInActivity;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MultiTaskHandler
        implements ViewPager.OnPageChangeListener, DimensionListener,
        PurchasesUpdatedListener, AcknowledgePurchaseResponseListener, ToggleProgressListener,
        MessageBox.DismissListener {

        /**
         * Mode 17 (the confirmation e-mail message of the profile page, posted by TaskRunnable2 4):
         * once the message is read, the settings close.
         */
        @Override
        public void onMessageBoxDismissed() {
                // The payload chain must be a TaskRunnable2 whose payload is a BackgroundTask4
                // targeting a ProfileFragment. dismissActivity is set before finish(), so the flag
                // is already in place when the activity finishes.
                Activity activity = ((ProfileFragment) ((BackgroundTask4) ((TaskRunnable2) this.switchField2).payload).target).getActivity();
                com.obroto.inoreader.DataManager.dismissActivity = true;
                activity.finish();
        }

        /**
         * Mode selector read only by onProgress (11 versus anything else) and toString (15 versus
         * anything else); the other callbacks ignore it.
         */
        public final int switchField1;
        /**
         * Payload whose type depends on the callback in use; it is not final, and the boolean
         * constructor leaves it null.
         */
        public Object switchField2;

        public MultiTaskHandler(int mode, Object payload) {
                this.switchField1 = mode;
                this.switchField2 = payload;
        }

        /**
         * The flag is ignored and switchField2 stays null, so this constructor suits only
         * callbacks that never read the payload, such as toString outside mode 15 or the empty
         * page-scroll methods.
         */
        public MultiTaskHandler(int mode, boolean unusedFlag) {
                this.switchField1 = mode;
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageSelected(int position) {
                // The ViewPager position is used directly as the tab index, which keeps the tab
                // host in step with swipes.
                SettingsActivity settingsActivity = (SettingsActivity) this.switchField2;
                settingsActivity.tabHost.setCurrentTab(position);
        }

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List list) {
                // A null list does nothing. Each purchase is handled on its own, and one whose
                // original JSON fails to parse is skipped.
                if (list != null) {
                        Logger2.info("===---===", "onPurchasesUpdated: " + list.toString());
                        for (Purchase purchase : (List<Purchase>) list) {
                                JSONObject json;
                                try {
                                        json = new JSONObject(purchase.getOriginalJson());
                                } catch (JSONException e) {
                                        continue;
                                }
                                Logger2.info("===---===", "onPurchasesUpdated getDeveloperPayload: " + json.optString("developerPayload"));
                                Purchase2 pendingPurchase = new Purchase2();
                                // The token comes from the "token" key and falls back to
                                // "purchaseToken" when that key is absent.
                                pendingPurchase.token = json.optString("token", json.optString("purchaseToken"));
                                String orderId = json.optString("orderId");
                                // An empty orderId becomes null, which the payload below then
                                // writes as the text null inside quotes.
                                if (TextUtils.isEmpty(orderId)) {
                                        orderId = null;
                                }
                                pendingPurchase.orderId = orderId;
                                pendingPurchase.packageName = json.optString("packageName");
                                ArrayList productIds = new ArrayList<>();
                                // A productIds array takes precedence over a single productId, and
                                // only the first id is kept.
                                if (json.has("productIds")) {
                                        JSONArray array = json.optJSONArray("productIds");
                                        if (array != null) {
                                                for (int i = 0; i < array.length(); i++) {
                                                        productIds.add(array.optString(i));
                                                }
                                        }
                                } else if (json.has("productId")) {
                                        productIds.add(json.optString("productId"));
                                }
                                pendingPurchase.productId = (String) productIds.get(0);
                                pendingPurchase.purchaseTime = json.optLong("purchaseTime");
                                // Any state other than 4 maps to 1 and a state of 4 maps to 2,
                                // with a missing key counting as 1: "purchaseState":0 gives 1 and
                                // "purchaseState":4 gives 2.
                                pendingPurchase.purchaseState = json.optInt("purchaseState", 1) != 4 ? 1 : 2;
                                pendingPurchase.autoRenewing = json.optBoolean("autoRenewing");
                                // A missing acknowledged key counts as true, whereas a missing
                                // autoRenewing key defaults to false.
                                pendingPurchase.acknowledged = json.optBoolean("acknowledged", true);
                                pendingPurchase.status = 0;
                                UpgradeActivity upgradeActivity = (UpgradeActivity) this.switchField2;
                                // The payload is built by hand from the Purchase2 fields, so field
                                // order and quoting are fixed: strings are quoted, time and state
                                // are bare numbers, and booleans are written as true or false.
                                StringBuilder builder = new StringBuilder("{\"purchaseToken\":\"").append(pendingPurchase.token)
                                                .append("\",\"orderId\":\"").append(pendingPurchase.orderId).append("\",\"packageName\":\"").append(pendingPurchase.packageName)
                                                .append("\",\"productId\":\"").append(pendingPurchase.productId).append("\",\"purchaseTime\":").append(pendingPurchase.purchaseTime)
                                                .append(",\"purchaseState\":").append(pendingPurchase.purchaseState).append(",\"autoRenewing\":");
                                boolean autoRenewing = pendingPurchase.autoRenewing;
                                String acknowledged = "false";
                                StringBuilder acknowledgedBuilder = builder.append(autoRenewing ? "true" : "false").append(",\"acknowledged\":");
                                if (pendingPurchase.acknowledged) {
                                        acknowledged = "true";
                                }
                                String payload = ErrorLogger.appendAndBuild(acknowledgedBuilder, acknowledged, "}");
                                Logger2.info("===---===", "sendPurchase: ".concat(payload));
                                // Without a signed-in user, the purchase is stored with
                                // replacePurchase and the sign-in screen opens in account-creation
                                // mode. The loop then moves on to the next purchase without
                                // sending anything.
                                if (!InoReaderApp.appState.isLoggedIn()) {
                                        InoReaderApp.database.replacePurchase(pendingPurchase);
                                        Intent intent = new Intent(upgradeActivity.activityRef, UserSignInActivity.class);
                                        intent.putExtra("window_is_floating", true);
                                        intent.putExtra("CreateAccount", true);
                                        intent.putExtra("LoginUpgrade", true);
                                        upgradeActivity.startActivity(intent);
                                        upgradeActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                                        continue;
                                }
                                // After the progress indicator appears on the activity,
                                // BackgroundTask runs on a new thread with the payload, the
                                // one-element response array, the purchase and mode 9.
                                String[] response = new String[1];
                                AppUtils2.showProgress(upgradeActivity.activityRef);
                                new Thread(new BackgroundTask(upgradeActivity, payload, response, pendingPurchase, 9)).start();
                        }
                }
        }

        @Override
        public void onProgress(float f, JellyToggleButton jellyToggleButton) {
                switch (this.switchField1) {
                        default: {
                                // Only the end positions 0 and 1 of the toggle animation act;
                                // intermediate progress values are ignored.
                                if (f == 0.0f || f == 1.0f) {
                                        TogglePreferenceView toggleView = (TogglePreferenceView) this.switchField2;
                                        toggleView.onToggled();
                                }
                                return;
                        }
                        case 11: {
                                if (f == 0.0f || f == 1.0f) {
                                        // The adapter's host must be a RulesFragment, and nothing
                                        // happens when ErrorLogger.isAttached reports it as
                                        // detached.
                                        RulesFragment rulesFragment = (RulesFragment) ((MultiModeListAdapter) this.switchField2).host;
                                        if (!ErrorLogger.isAttached(rulesFragment)) return;
                                        // The button's tag holds the rule's index in
                                        // appState.pendingFolders.
                                        int position = (Integer) jellyToggleButton.getTag();
                                        Logger2.debug("INOREADER", "ruleStateChanged " + position);
                                        FilterRule filterRule = (FilterRule) InoReaderApp.appState.pendingFolders.get(position);
                                        String[] stringArray = new String[]{null};
                                        int[] nArray = new int[]{0};
                                        AppUtils2.showProgress(rulesFragment.requireActivity());
                                        // FetchThread receives the rule, one array starting at
                                        // null, one starting at 0 and mode 0, and it runs off the
                                        // main thread once the progress indicator is shown.
                                        new Thread(new FetchThread(rulesFragment, filterRule, stringArray, nArray, 0)).start();
                                }
                        }
                }
        }

        @Override
        public void onPageScrolled(int i, float f, int px) {

        }

        @Override
        public void onDimensionsChanged(int scrollY, int oldScrollY) {
                ContentFragment2 fragment = (ContentFragment2) this.switchField2;
                // The timestamp updates on every scroll change, even when canLoad is false or the
                // activity is missing.
                fragment.lastUpdateTime = System.currentTimeMillis();
                if (fragment.canLoad) {
                        Activity activity = fragment.activity;
                        if (activity != null) {
                                // A nonzero value means the fullscreen flag is set; the pinning
                                // block below runs only when the flag is clear.
                                int fullscreen = activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN;
                                float zero = 0.0F;
                                if (fullscreen == 0) {
                                        // A ratio below 1 keeps the top bar pinned at 0. It also
                                        // brings back a hidden button bar unless the bar carries a
                                        // tag.
                                        double scrollRatio = fragment.updateHeaderAlpha(true);
                                        SinglePageActivity pageActivity = fragment.activity;
                                        if (scrollRatio < 1.0) {
                                                pageActivity.topBar.setY(0.0F);
                                                if (fragment.activity.buttonBar.getVisibility() != View.VISIBLE && fragment.activity.buttonBar.getTag() == null) {
                                                        fragment.activity.showButtonBar();
                                                        return;
                                                }
                                                return;
                                        }
                                        // Also pinned while the header plus the scroll offset
                                        // still fits within the top image.
                                        if (pageActivity.topBar.getHeight() + scrollY <= AppUtils2.dpToPx(fragment.topImageHeight)) {
                                                fragment.activity.topBar.setY(0.0F);
                                                return;
                                        }
                                }
                                float headerY = fragment.activity.topBar.getY();
                                float headerHeight = fragment.activity.topBar.getHeight();
                                // Scrolling up moves the bar down by the scroll delta, capped at
                                // 0: headerY -100 with oldScrollY 500 and scrollY 460 gives -60.
                                if (scrollY < oldScrollY) {
                                        if (headerY < 0.0F && (fragment.activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                                fragment.activity.topBar.setY(Math.min(headerY + oldScrollY - scrollY, 0.0F));
                                        }
                                        // The button bar returns at the very top, on an upward
                                        // jump of more than 4 pixels, or whenever wasPaused is
                                        // false; a non-null tag on the bar blocks this.
                                        if (fragment.activity.buttonBar.getVisibility() != View.VISIBLE && fragment.activity.buttonBar.getTag() == null
                                                        && (scrollY == 0 || scrollY + 4 < oldScrollY || !fragment.wasPaused)) {
                                                fragment.activity.showButtonBar();
                                                return;
                                        }
                                } else if (scrollY > oldScrollY) {
                                        // Scrolling down moves the bar up by the delta, with a
                                        // floor of minus its height. For example, height 150,
                                        // headerY -20, oldScrollY 400 and scrollY 460 give -80,
                                        // unless the snap below returns 0.
                                        float hiddenY = -headerHeight;
                                        if (headerY > hiddenY && (fragment.activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                                float newY = headerY + oldScrollY - scrollY;
                                                // If the header's bottom would still sit inside the
                                                // top image, it snaps back to 0 instead.
                                                float targetY = !(headerHeight + newY < AppUtils2.dpToPx(fragment.topImageHeight) - scrollY) ? newY : zero;
                                                fragment.activity.topBar.setY(Math.max(targetY, hiddenY));
                                        }
                                        // Hiding is skipped when oldScrollY is 0, so the first
                                        // movement away from the top keeps the button bar visible.
                                        if (fragment.activity.buttonBar.getVisibility() != View.GONE && fragment.activity.buttonBar.getTag() == null && oldScrollY != 0) {
                                                fragment.activity.hideButtonBar();
                                        }
                                }
                        }
                }
        }

        @Override
        public String toString() {
                switch (this.switchField1) {
                        default: {
                                return super.toString();
                        }
                        case 15: {
                                // Mode 15 wraps the String payload in angle brackets, so a payload
                                // of abc gives <abc>.
                                return "<" + ((String) this.switchField2) + ">";
                        }
                }
        }

        @Override
        public void onAcknowledgePurchaseResponse(BillingResult response) {
                ErrorLogger.appendAndLog(new StringBuilder("onAcknowledgePurchaseResponse: "), response.getResponseCode(), "===---===");
                // A response code of 0 or above deletes the stored purchase by its token. A
                // negative code leaves the purchase stored and sets purchasesPending.
                if (response.getResponseCode() >= 0) {
                        InoReaderApp.database.deletePurchase(((Purchase2) this.switchField2).token);
                        return;
                }
                InoReaderApp.purchasesPending = true;
        }

}
