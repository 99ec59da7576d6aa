/*
 * Serves many unrelated callbacks from a single class: kind, fixed at construction, picks the
 * branch where a method switches on it. The target field holds whatever object that callback casts
 * it to, so a caller must pair each instance with the matching callback. JSON results forward to
 * the annotation callback to save or delete a note. Toggle progress dismisses a dialog or stores
 * the sort setting. Popup clicks show the keyboard. Billing setup handles pending purchases.
 * Scroll changes slide the reader's top bar and show or hide its button bar.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.Window;
import android.widget.OverScroller;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.rules.FilterEditActivity;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaggedAdapter implements JsonCallback, ToggleProgressListener, PopupCallback, DimensionListener, BillingClientStateListener
{
    public final int kind;
    public Object target;
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    public static volatile TaggedAdapter instance;

    public TaggedAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public TaggedAdapter(Context context) {
        this.kind = 27;
        this.target = new OverScroller(context);
    }

    /**
     * Leaves target null, and flag is not stored.
     */
    public TaggedAdapter(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Keeps only the list as target; diskCacheProvider is not kept.
     */
    public TaggedAdapter(FeedWorkerThread diskCacheProvider, ArrayList keySetTrimmed) {
        this.kind = 28;
        this.target = keySetTrimmed;
    }

    /**
     * The outer check skips locking once the instance exists; the inner check, taken under the
     * class lock, stops two racing threads from both creating one.
     */
    public static TaggedAdapter getInstance() {
        if (instance == null) {
            synchronized (TaggedAdapter.class) {
                if (instance == null) {
                    instance = new TaggedAdapter(0, false);
                }
            }
        }
        return instance;
    }

    @Override
    public void onFailure(JSONObject jsonObject, String jsonText) {
        AnnotationClickListener cache = (AnnotationClickListener) this.target;
        cache.callback.saveNote(jsonObject, jsonText);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // A missing or non-numeric id is caught and leaves id at 0, so only positive ids lead to a
        // delete.
        long id = 0;
        try {
            id = jsonObject.getLong("id");
        } catch (JSONException ignored) {
        }
        if (id > 0) {
            ((AnnotationClickListener) this.target).callback.deleteAnnotation(id);
        }
    }

    @Override
    public void onProgress(float time, JellyToggleButton bgDrawable) {
        switch (this.kind) {
            case 7:
                // Only the end values 0 and 1 act; intermediate animation frames are ignored.
                if (time == 0.0f || time == 1.0f) {
                    ((Dialog) this.target).dismiss();
                }
                break;
            default:
                // Every kind other than 7 lands here, so target must then be an
                // EditSubscriptionsFragment.
                EditSubscriptionsFragment rec = (EditSubscriptionsFragment) this.target;
                if (time == 0.0f || time == 1.0f) {
                    AppPreferences settings = InoReaderApp.settings;
                    // The setting is written and saved before populateItems and the adapter
                    // refresh run, and reloadNeeded is raised for a later reload.
                    settings.sortAlphabetically = rec.switchToggle.isChecked();
                    settings.saveSettings();
                    rec.populateItems();
                    rec.adapter.notifyDataSetChanged_();
                    rec.reloadNeeded = true;
                }
                break;
        }
    }

    @Override
    public void onPopupClick(PopupTouchState request) {
        switch (this.kind) {
            // For kind 13, target is a ConditionsAdapter, and its activity receives the call.
            case 13:
                ((FilterEditActivity) ((ConditionsAdapter) this.target).activity).showKeyboard(request.anchorView);
                break;
            default:
                ((FilterEditActivity) this.target).showKeyboard(request.anchorView);
                break;
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Play Billing reports success as response code 0; any other code does nothing here.
        if (billingResult.getResponseCode() == 0) {
            ViewDragCallback.logInfo("===---===", "onBillingSetupFinished");
            ArrayList purchases = (ArrayList) this.target;
            int size = purchases.size();
            for (int i = 0; i < size; i++) {
                Purchase2 p = (Purchase2) purchases.get(i);
                // Only purchases whose purchaseState is 1 go to handlePurchaseResult; the rest are
                // skipped.
                if (p.purchaseState == 1) {
                    ViewDragCallback.logInfo("INOREADER", "SEND PURCHASE ACK: " + p.token);
                    InoReaderApp.handlePurchaseResult(p);
                }
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        ViewDragCallback.logInfo("===---===", "onBillingServiceDisconnected");
    }

    @Override
    public void onDimensionsChanged(int top, int oldtop) {
        ContentFragment af = (ContentFragment) this.target;
        // The timestamp is updated on every call, even when scroll-to-top is off or the activity
        // is null.
        af.lastScrollTimeMs = System.currentTimeMillis();
        if (af.scrollToTopEnabled) {
            PageActivity activity = af.pageActivity;
            if (activity == null) {
                return;
            }
            // While the fullscreen flag is set, the header is not moved.
            boolean fullscreenMode = (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
            // While updateReadProgress reports less than 1.0, the top bar is pinned at 0 and the
            // button bar is shown unless it is already visible.
            if (!fullscreenMode && af.updateReadProgress(true) < 1.0D) {
                af.pageActivity.topBar.setY(0.0F);
                // A tagged footer is also left alone.
                if (af.pageActivity.buttonBar.getVisibility() == View.VISIBLE || af.pageActivity.buttonBar.getTag() != null) {
                    return;
                }
                af.pageActivity.showButtonBar();
                return;
            }
            // Close to the top, the bar stays pinned: for example, a 150px bar at top 50 against a
            // 200px threshold gives 200 <= 200.
            if (!fullscreenMode && af.pageActivity.topBar.getHeight() + top <= AppUtils2.dpToPx(af.mScrollYMax)) {
                af.pageActivity.topBar.setY(0.0F);
                return;
            }
            float posY = af.pageActivity.topBar.getY();
            float maxMove = af.pageActivity.topBar.getHeight();
            // A smaller top than before means scrolling back up, and only the selected article
            // reacts; the bar slides down by the delta, capped at 0, so posY -100 with oldtop 300
            // and top 260 becomes -60.
            if (top < oldtop && InoReaderApp.appState.selectedIndex == af.articleIndex) {
                if (posY < 0.0F && (af.pageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    posY = Math.min(posY + oldtop - top, 0.0F);
                    af.pageActivity.topBar.setY(posY);
                }
                if (af.pageActivity.buttonBar.getVisibility() != View.VISIBLE && af.pageActivity.buttonBar.getTag() == null) {
                    if (top == 0) {
                        af.pageActivity.showButtonBar();
                        return;
                    }
                    // With text-to-speech playing, a move of 4px or less does not bring back the
                    // button bar.
                    if (top + 4 >= oldtop && af.isTTSPlaying) {
                        return;
                    }
                    af.pageActivity.showButtonBar();
                    return;
                }
                return;
            }
            // A larger top slides the bar up by the delta, clamped at minus its height; for
            // example, posY 0 with a 120px bar, oldtop 100 and top 160 gives -60.
            if (top > oldtop && InoReaderApp.appState.selectedIndex == af.articleIndex) {
                if (posY > (-maxMove) && (af.pageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    posY = posY + oldtop - top;
                    // When the bar's remaining visible height falls below the threshold minus top,
                    // it snaps back to 0 instead.
                    if (maxMove + posY < AppUtils2.dpToPx(af.mScrollYMax) - top) {
                        posY = 0.0F;
                    }
                    posY = Math.max(posY, -maxMove);
                    af.pageActivity.topBar.setY(posY);
                }
                // Nothing is hidden when the previous top was 0.
                if (af.pageActivity.buttonBar.getVisibility() != View.GONE && af.pageActivity.buttonBar.getTag() == null && oldtop != 0) {
                    af.pageActivity.hideButtonBar();
                }
            }
        }
    }

}
