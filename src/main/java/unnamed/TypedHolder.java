/*
 * One callback object serves several screens: the index chosen at construction and the untyped
 * target field decide which host it casts to and what it does. onProgress branches on index for
 * toggle switches: 7 dismisses a dialog, 26 flips a highlighter's enabled flag, and any other
 * index updates an info screen's duplicate setting. The other callbacks ignore index and assume a
 * fixed target type, so each holder needs the target that fits the callback it is registered for.
 * getInstance lazily creates one shared index 0 holder with no target.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.Window;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.load.DataSource;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.highlighters.HighlightersActivity;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TypedHolder implements JsonCallback, PopupCallback, ToggleProgressListener, DimensionListener {
    /**
     * Because the field is volatile and getInstance checks for null a second time inside the lock,
     * only one instance is created even when threads race.
     */
    public static volatile TypedHolder instance;
    public final int index;
    public Object target;

    public static TypedHolder getInstance() {
        if (instance == null) {
            synchronized (TypedHolder.class) {
                if (instance == null) {
                    instance = new TypedHolder(0, false);
                }
            }
        }
        return instance;
    } // end of method getInstance

    /**
     * Searches again only when the chosen language differs from the current one, so picking the
     * same option does nothing.
     */
    public void onOptionSelected(String s) {
        DiscoverSearchActivity host = (DiscoverSearchActivity) this.target;
        if (!host.languageCode.equals(s)) {
            host.languageCode = s;
            host.search(true);
        }
    } // end of method onOptionSelected

    @Override
    public void onSuccess(JSONObject jsonObject) {
        Long id = 0L;
        // A missing or non-numeric id leaves 0, and only positive ids reach deleteAnnotation.
        try {id = jsonObject.getLong("id");} catch (JSONException e) { }
        if (id > 0L) {
            ((AnnotationClickListener) this.target).callback.deleteAnnotation(id);
        }
    } // end of method onSuccess

    @Override
    public void onProgress(float value, JellyToggleButton jellyToggle) {
        switch (index) {
            case 7:
                // Only the end values 0 and 1 of the toggle's progress act; values in between are
                // ignored.
                if (value == 0.0F || value == 1.0F) {
                    ((Dialog) this.target).dismiss();
                }
                return;
            case 26:
                if (value == 0.0F || value == 1.0F) {
                    // The target here is an ItemListAdapter2 whose source is the
                    // HighlightersActivity; nothing runs if isActivityAlive rejects that activity.
                    HighlightersActivity activity = (HighlightersActivity) ((ItemListAdapter2) this.target).source;
                    if (ErrorLogger.isActivityAlive(activity)) {
                        // The toggle's tag holds the highlighter's position in
                        // dataManager.highlighters.
                        Integer position = (Integer) jellyToggle.getTag();
                        try {
                            JSONObject highlighter = InoReaderApp.dataManager.highlighters.getJSONObject(position);
                            // The copy made through toString lets the enabled flag change without
                            // touching the stored highlighter; for example, enabled 1 becomes 0 in
                            // the copy only.
                            JSONObject updated = new JSONObject(highlighter.toString());
                            // Flip the enabled state of the highlighter
                            updated.put("enabled", highlighter.getInt("enabled") == 1 ? 0 : 1);
                            // Single-element arrays go to the HighlighterResponse thread together
                            // with the copy, and showProgress runs first on the calling thread.
                            int[] status = new int[1];
                            JSONObject[] response = new JSONObject[1];
                            AppUtils2.showProgress(activity);
                            new Thread(new HighlighterResponse(activity, false, response, updated, status, 1)).start();
                        } catch (JSONException e) {}
                    }
                }
                return;
            default:
                {
                    InfoActivity activity = (InfoActivity) this.target;
                    if (value == 0.0F || value == 1.0F) {
                        boolean checked = jellyToggle.isChecked();
                        JSONObject settings = activity.details;
                        try {
                            // Checked stores "0". Unchecked clears the value and removes the
                            // filter on the server (updateDuplicateSetting 3) only if the old value
                            // was longer than one character. For example, "0" is cleared silently.
                            // The info view is rebuilt on every path.
                            if (checked) {
                                settings.put("deduplicator_type", "0");
                            } else if (!settings.isNull("deduplicator_type")
                                    && activity.details.getString("deduplicator_type").length() > 1) {
                                activity.details.put("deduplicator_type", "");
                                activity.updateDuplicateSetting(3);
                            } else {
                                activity.details.put("deduplicator_type", "");
                            }
                            activity.populateInfoView();
                        } catch (JSONException e) {}
                    }
                    return;
                }
        }
    } // end of method onProgress

    /**
     * Ignores index and hands the response and text to the annotation callback's saveNote.
     */
    @Override
    public void onFailure(JSONObject jsonObject, String str) {
        ((AnnotationClickListener) this.target).callback.saveNote(jsonObject, str);
    }

    @Override
    public void onDimensionsChanged(int currentScrollY, int oldScrollY) {
        // Each scroll records lastScrollTimeMs; the header and button bar logic below runs only
        // when scrollToTopEnabled is set and the page activity exists.
        ContentFragment host = (ContentFragment) this.target;
        host.lastScrollTimeMs = System.currentTimeMillis();
        if (host.scrollToTopEnabled) {
            Activity activity = host.pageActivity;
            if (activity != null) {
                // A zero result means the system fullscreen flag is off, and only then are read
                // progress and the scroll limit checked.
                int fullscreen = activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (fullscreen == 0) {
                    double progress = host.updateReadProgress(true);
                    PageActivity pageActivity = host.pageActivity;
                    // Below full read progress the top bar is pinned at y 0, and the button bar is
                    // shown if it is not visible and its tag is null.
                    if (progress < 1.0) {
                        pageActivity.topBar.setY(0.0F);
                        if (host.pageActivity.buttonBar.getVisibility() != View.VISIBLE && host.pageActivity.buttonBar.getTag() == null) {
                            host.pageActivity.showButtonBar();
                        }
                        return;
                    }
                    // Near the top the bar stays pinned: for example, height 100 plus scroll 50
                    // fits within an mScrollYMax of 200 pixels, so y stays 0.
                    if (pageActivity.topBar.getHeight() + currentScrollY <= AppUtils2.dpToPx(host.mScrollYMax)) {
                        host.pageActivity.topBar.setY(0.0F);
                        return;
                    }
                }
                // The top bar's y works as an offset that the clamps below keep between -height
                // and 0, and it shifts by the scroll delta; both branches act only for the article
                // at selectedIndex.
                float initialUiPadding = host.pageActivity.topBar.getY();
                float uiHeight = host.pageActivity.topBar.getHeight();
                // Scrolling up from 500 to 470 with y at -80 moves y to -50, and the result is
                // capped at 0.
                if (currentScrollY < oldScrollY && InoReaderApp.appState.selectedIndex == host.articleIndex) {
                    if (initialUiPadding < 0.0F && (host.pageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        // Move the header back into view:
                        host.pageActivity.topBar.setY(Math.min(initialUiPadding + oldScrollY - currentScrollY, 0.0F));
                    }
                    if (host.pageActivity.buttonBar.getVisibility() != View.VISIBLE && host.pageActivity.buttonBar.getTag() == null
                            && (currentScrollY == 0 || currentScrollY + 4 < oldScrollY || !host.isTTSPlaying)) {
                        host.pageActivity.showButtonBar();
                    }
                } else if (currentScrollY > oldScrollY && InoReaderApp.appState.selectedIndex == host.articleIndex) {
                    float minY = -uiHeight;
                    if (initialUiPadding > minY && (host.pageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        float movedY = initialUiPadding + oldScrollY - currentScrollY;
                        // The offset is forced to 0 while the bar still fits above the mScrollYMax
                        // limit; otherwise it follows the scroll, and max keeps it at or above
                        // -height. Example: y 0, height 100, a limit of 200 pixels and a scroll
                        // from 300 to 340 give -40.
                        float newPaddingY = !(uiHeight + movedY < AppUtils2.dpToPx(host.mScrollYMax) - currentScrollY) ? movedY : 0.0F;
                        // Move the header out of view:
                        host.pageActivity.topBar.setY(Math.max(newPaddingY, minY));
                    }
                    // Scrolling down hides the button bar unless it is already gone, it is tagged,
                    // or the scroll started from 0.
                    if (host.pageActivity.buttonBar.getVisibility() != View.GONE
                            && host.pageActivity.buttonBar.getTag() == null
                            && oldScrollY != 0) {
                        host.pageActivity.hideButtonBar();
                    }
                }
            }
        }
    }

    @Override
    public void onPopupClick(PopupTouchState popupState) {
        ((FilterEditActivity) ((ConditionsAdapter) this.target).activity).showKeyboard(popupState.anchorView);
    }

    /**
     * Always throws UnsupportedOperationException; the two-argument onFailure is the one that
     * forwards to saveNote.
     */
    public void onFailure(JSONObject jsonObject, String str, boolean unusedOverloadGuard) {
        throw new UnsupportedOperationException();
    }

    /**
     * Leaves target null, as getInstance does; callbacks that read target need the constructor
     * that takes one.
     */
    public TypedHolder(int index, boolean unused) {
        this.index = index;
    }

    public TypedHolder(int index, Object target) {
        this.index = index;
        this.target = target;
    }

}    // end of class TypedHolder
