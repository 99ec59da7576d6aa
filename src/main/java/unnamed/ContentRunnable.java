/*
 * Runnable whose mode chooses one deferred action on a ContentFragment: enabling scroll-to-top,
 * toggling full screen in a PageActivity, correcting the web view zoom after a rotation, starting
 * text to speech, or loading htmlContent into the web view. Each instance is posted to run later.
 * The rotation step removes or re-posts the fragment's loadArticleAction and shares the
 * isOrientationChanging and layoutResettleAttempts fields with the fragment.
 */
package unnamed;

import android.view.View;

import com.obroto.inoreader.activities.PageActivity;

public final class ContentRunnable implements Runnable
{
    /**
     * Modes 0 to 3 pick the named cases; any other value loads the fragment's HTML.
     */
    public final int mode;
    public final ContentFragment fragment;

    public ContentRunnable(final ContentFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                this.fragment.scrollToTopEnabled = true;
                break;
            }
            case 1: {
                try {
                    // Only a PageActivity host can toggle full screen; with any other host this
                    // mode does nothing.
                    if (this.fragment.getActivity() instanceof PageActivity) {
                        final PageActivity pageActivity = (PageActivity)this.fragment.getActivity();
                        pageActivity.toggleFullScreen();
                        // The bars are shown when View.SYSTEM_UI_FLAG_FULLSCREEN is
                        // clear and hidden when it is set, so they follow the fullscreen state.
                        if ((pageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0x0) {
                            this.fragment.pageActivity.showTopBar();
                            this.fragment.pageActivity.showButtonBar();
                        }
                        else {
                            this.fragment.pageActivity.hideTopBar();
                            this.fragment.pageActivity.hideButtonBar();
                        }
                        // The bars have just been shown or hidden, so the content's top margin is
                        // recalculated after them.
                        this.fragment.updateTopMargin();
                    }
                }
                catch (Exception ex3) {
                    ErrorLogger.logException(ex3, new StringBuilder("ContentFragment onSingleTapUp post exception: "), "FEEDAPP");
                }
                break;
            }
            case 2: {
                // Runs only while a rotation is pending and both the web view and the activity
                // still exist. Once isOrientationChanging has been cleared, later runs do nothing.
                if (this.fragment.isOrientationChanging && this.fragment.webView != null && this.fragment.getActivity() != null) {
                    try {
                        // Ratio of display density to the current web view scale. With density 2.0
                        // and scale 2.0 the ratio is 1.0, so nothing changes. With density 3.0 and
                        // scale 2.0 it is 1.5, and zoomBy(1.5) brings the scale to 3.0.
                        final float scale = this.fragment.getActivity().getResources().getDisplayMetrics().density / this.fragment.webView.getScale();
                        // Ratios within 0.01 of 1 are treated as already matching.
                        if (Math.abs(scale - 1.0f) > 0.01f) {
                            this.fragment.isOrientationChanging = false;
                            if (this.fragment.loadArticleAction != null) {
                                // A pending load is cancelled first so that it cannot run after
                                // the zoom correction.
                                this.fragment.webView.removeCallbacks(this.fragment.loadArticleAction);
                            }
                            this.fragment.webView.zoomBy(scale);
                        }
                        else {
                            // While the scale matches, loadArticleAction is re-posted every 150 ms until
                            // layoutResettleAttempts reaches 6. isOrientationChanging is then cleared.
                            ++this.fragment.layoutResettleAttempts;
                            if (this.fragment.layoutResettleAttempts < 6) {
                                this.fragment.webView.postDelayed(this.fragment.loadArticleAction, 150L);
                            }
                            else {
                                this.fragment.isOrientationChanging = false;
                            }
                        }
                    }
                    catch (Exception ex2) {
                        ErrorLogger.logException(ex2, new StringBuilder("EXCEPTION 3: "), "FEEDAPP");
                        // Any failure also clears isOrientationChanging, so the step is not attempted
                        // again.
                        this.fragment.isOrientationChanging = false;
                    }
                }
                break;
            }
            case 3: {
                if (this.fragment.pageActivity != null) {
                    // Asks the page activity to start speech with false; the call is skipped when
                    // the fragment has no page activity.
                    this.fragment.pageActivity.startTextToSpeech(false);
                }
                break;
            }
            default: {
                try {
                    final boolean equals = this.fragment.contentFont.equals("sans-serif");
                    if (equals) {
                        this.fragment.webView.loadDataWithBaseURL(null, this.fragment.htmlContent, "text/html", "UTF-8", "");
                    }
                    else {
                        this.fragment.webView.loadDataWithBaseURL("file:///android_asset/", this.fragment.htmlContent, "text/html", "UTF-8", "");
                    }
                }
                catch (Exception ex) {
                    // A null contentFont or webView also ends up here, because the
                    // NullPointerException is caught like any other exception.
                    ErrorLogger.logException(ex, new StringBuilder("htmlContent.loadDataWithBaseURL exception: "), "FEEDAPP");
                }
                break;
            }
        }
    }
}
