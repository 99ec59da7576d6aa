/*
 * Footer view for a swipe-to-load container that shows a hint text, a rotating arrow, a progress
 * bar and a success icon, switched by the LoadMoreListener2 callbacks it implements. The hint
 * strings are chosen once at construction from the global settings and app state, and the child
 * views are bound in onFinishInflate, so the callbacks depend on inflation having finished. The
 * rotated flag is shared by onMove, onReset and onComplete to keep the arrow's up and down
 * animations paired.
 */
package com.obroto.inoreader.swipetoloadlayout.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import unnamed.ThemeColors;
import unnamed.LoadMoreListener2;

public class SwipeLoadMoreFooterView extends FrameLayout implements LoadMoreListener2 {

    public TextView hintText;
    public ImageView arrowView;
    public ImageView successView;
    public ProgressBar progressBar;
    public final Animation rotateUpAnim;
    public final Animation rotateDownAnim;
    /**
     * Pull distance in pixels that separates the swipe hint from the release hint in onMove.
     */
    public final int footerHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height);
    /**
     * True while the arrow shows the rotate-up animation, so each rotation runs once per threshold
     * crossing instead of on every move event.
     */
    public boolean rotated = false;
    /**
     * These defaults stay in place when updateHints throws before reaching an assignment.
     */
    public String pullHint = "RELEASE TO LOAD MORE";
    public String swipeHint = "SWIPE TO LOAD MORE";
    public String loadingHint = "LOADING MORE";

    public SwipeLoadMoreFooterView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        // Both animations are loaded once here and restarted on the arrow as needed.
        rotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
        rotateDownAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
        // Hints are resolved only here, so later changes to settings or the selected article do
        // not reach this footer unless updateHints is called again.
        updateHints(context);
        updateHints(context);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        hintText = findViewById(R.id.tvLoadMore);
        arrowView = findViewById(R.id.ivArrow);
        successView = findViewById(R.id.ivSuccess);
        progressBar = findViewById(R.id.progressbar);
        hintText.setTextColor(ThemeColors.hintColors[ThemeColors.currentTheme]);
        arrowView.setColorFilter(ThemeColors.hintColors[ThemeColors.currentTheme]);
    }

    /**
     * Picks hints from the upPull setting and isNotificationEnabled; pull and swipe always get the
     * same string, and only the upPull-with-notifications branch gives a non-empty loadingHint.
     * Any exception is swallowed, keeping whatever values were already set.
     */
    public final void updateHints(Context context) {
        try {
        if (InoReaderApp.settings.upPull) {
            if (InoReaderApp.appState.isNotificationEnabled) {
                // The bounds check keeps get from failing; a selectedIndex of -1 or past the end
                // falls to the full-content hint.
                if (InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size() && InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).readability == 1) {
                    pullHint = swipeHint = context.getString(R.string.pull_up_to_load_RSS_content);
                } else
                    pullHint = swipeHint = context.getString(R.string.pull_up_to_load_full_content_label_webview);
                loadingHint = context.getString(R.string.pull_to_refresh_refreshing_label);
            } else {
                pullHint = swipeHint = context.getString(R.string.pull_to_close_webview);
                loadingHint = "";
            }
        } else {
            if (InoReaderApp.appState.isNotificationEnabled) {
                pullHint = swipeHint = context.getString(R.string.pull_to_open_article_web_site);
                loadingHint = "";
            } else {
                pullHint = swipeHint = context.getString(R.string.pull_to_close_webview);
                loadingHint = "";
            }
        }
        } catch (Exception ex) {}
    }

    @Override
    public final void onReset() {
        // Clearing rotated means the next drag past the threshold starts with a rotate-up
        // animation.
        rotated = false;
        successView.setVisibility(GONE);
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public final void onRelease() {

    }

    @Override
    public final void onMove(int yScrolled, boolean isComplete, boolean isAutoLoadingMore) {
        // Once loading is complete, movement no longer changes the footer, so the success icon
        // stays visible.
        if (isComplete) {
            return;
        }
        arrowView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        successView.setVisibility(GONE);
        // yScrolled is negative for an upward pull; with a footerHeight of 60, a yScrolled of -70
        // gives 70 >= 60 and shows the release hint.
        if (-yScrolled >= footerHeight) {
            hintText.setText(pullHint);
            hintText.setTextColor(ThemeColors.hintColors[ThemeColors.currentTheme]);
            arrowView.setAlpha(1f);
            if (!rotated) {
                arrowView.clearAnimation();
                arrowView.startAnimation(rotateUpAnim);
                rotated = true;
            }
        } else {
            hintText.setText(swipeHint);
            // Below the threshold the text and arrow are drawn at half alpha.
            hintText.setTextColor(ThemeColors.withAlpha(ThemeColors.hintColors[ThemeColors.currentTheme], 0.5f));
            arrowView.setAlpha(0.5f);
            if (rotated) {
                arrowView.clearAnimation();
                arrowView.startAnimation(rotateDownAnim);
                rotated = false;
            }
        }
    }

    @Override
    public final void onPrepare() {
        Log.d("INOREADER", "FooterView onPrepare()");
        successView.setVisibility(GONE);
        // Starts in the same dimmed state that onMove uses below the threshold.
        hintText.setTextColor(ThemeColors.withAlpha(ThemeColors.hintColors[ThemeColors.currentTheme], 0.5f));
        arrowView.setAlpha(0.5f);
    }

    @Override
    public final void onLoadMore() {
        successView.setVisibility(GONE);
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        // loadingHint may be empty, which leaves the text blank while the progress bar spins.
        hintText.setText(loadingHint);
    }

    @Override
    public final void onComplete() {
        rotated = false;
        successView.setVisibility(VISIBLE);
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }
}
