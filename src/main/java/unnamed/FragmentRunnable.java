/*
 * Work posted on behalf of a content fragment, chosen by action. Action 0 finishes a web view zoom
 * after a configuration change: it compares the display density with the web view's current scale,
 * zooms when they differ and otherwise reposts the fragment's config-change runnable until a try
 * limit is reached. Any other action toggles the main activity's full-screen mode and shows or
 * hides the article list's top and button bars to match. Both paths log exceptions and do not
 * rethrow them.
 */
package unnamed;

import android.view.View;

import com.obroto.inoreader.activities.MainActivity;

public final class FragmentRunnable implements Runnable {

    public final int action;
    public final ContentFrameFragment fragment;

    public FragmentRunnable(ContentFrameFragment fragment, int action)
    {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch(this.action) {
            case 0: {
                // Work runs only while configChanging is set and both the web view and the
                // activity exist. Every branch below clears the flag except the repost.
                if (fragment.configChanging && fragment.webView != null && fragment.getActivity() != null) {
                    try {
                        // scale is the factor that takes the web view from its scale to the
                        // display density; for example, density 2.0 with web view scale 1.0 gives
                        // 2.0, so zoomBy(2.0).
                        float scale = fragment.getActivity().getResources().getDisplayMetrics().density / fragment.webView.getScale();
                        // A ratio within 0.01 of 1 counts as no change, and no zoom is applied.
                        if(Math.abs(scale - 1f) > 0.01f) {
                            fragment.configChanging = false;
                            // Pending scroll callbacks are dropped before the zoom is applied.
                            if (fragment.scrollRunnable != null)
                                fragment.webView.removeCallbacks (fragment.scrollRunnable);
                            fragment.webView.zoomBy (scale);
                        }
                        else {
                            // resizeAttempts is kept on the fragment, so it counts across reposts.
                            // If it starts at 0, five reposts 150 ms apart happen before the sixth
                            // try clears configChanging.
                            fragment.resizeAttempts++;
                            if (fragment.resizeAttempts < 6) {
                                fragment.webView.postDelayed (fragment.configChangeRunnable, 150l);
                            }
                            else {
                                fragment.configChanging = false;
                            }
                        }
                    }
                    catch(Exception e) {
                        ErrorLogger.log(e, new StringBuilder("EXCEPTION 3: "), "INOREADER");
                        // Clearing the flag here stops further retries after a failure.
                        fragment.configChanging = false;
                    }
                }
                break;
            }

            default: {
                try {
                    // This leaves the switch when getActivity() is not a MainActivity, which includes null.
                    if(!(fragment.getActivity() instanceof MainActivity)) break;
                    MainActivity mainActivity = (MainActivity)fragment.getActivity();
                    mainActivity.toggleFullScreen();
                    // True when SYSTEM_UI_FLAG_FULLSCREEN is clear. It is read after
                    // toggleFullScreen, so it reflects any change that call made.
                    boolean fullScreen = ((mainActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != View.SYSTEM_UI_FLAG_FULLSCREEN);
                    if (fullScreen) {
                        fragment.articleListFragment.showTopBar();
                        fragment.articleListFragment.showButtonBar();
                    } else {
                        fragment.articleListFragment.hideTopBar();
                        fragment.articleListFragment.hideButtonBar();
                    }
                    // checkFullScreen runs only after the bars have been shown or hidden.
                    fragment.checkFullScreen();
                }
                catch(Exception e) {
                    // A failure partway through leaves the bars in whatever state was reached,
                    // because nothing is undone.
                    ErrorLogger.log(e, new StringBuilder("ContentFrameFragment onSingleTapUp post exception: "), "INOREADER");
                }
            }

        }
    }
}
