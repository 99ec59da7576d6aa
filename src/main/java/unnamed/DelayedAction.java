package unnamed;

import android.webkit.WebView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

/**
 * A small action posted to the main thread or a WebView. The kind picks the work, and target is
 * the object that posted it (its fields lead to the fragment or activity the work is for).
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object target;

    /** The script yields the TopImage height in CSS pixels, or 0 when the element is missing. */
    public static final String TOP_IMAGE_HEIGHT_JS = "(function() { var topImage = document.getElementById('TopImage'); if (topImage != null) { return topImage.clientHeight; } return 0; })();";

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public DelayedAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 1:
                // 750 ms after a tap on an image or an unknown element, scrolling to the top is
                // allowed again.
                ((WebViewCallback) obj).holder.scrollToTopEnabled = true;
                return;
            case 2: {
                // The search text has stayed unchanged for 500 ms: feed suggestions are requested
                // for it. The generation of this moment travels with the request, so an answer for
                // older text is dropped.
                final DiscoverSearchActivity activity = (DiscoverSearchActivity) obj;
                String query = activity.searchEdit.getText().toString().trim();
                if (query.length() == 0 || activity.isFinishing()) {
                    return;
                }
                activity.suggesting = true;
                activity.suggestAdapter.query = query;
                activity.suggestAdapter.rebuild();
                activity.updateVisibility();
                final int requestId = activity.generation;
                final String url = DiscoverRepository.buildUrl("directory/search/" + ReaderSession.urlEncode(query) + "?n=5&fs=64&is=" + AppUtils2.dpToPx(58));
                DiscoverRepository.executor.execute(() -> {
                    JsonResponse response = DiscoverRepository.request(url, null);
                    InoReaderApp.mainHandler.post(() -> new DiscoverSearchCallback(activity, requestId, 0).onResult(response));
                });
                return;
            }
            case 10: {
                // Scale correction after a rotation: the page is zoomed back to the display
                // density.
                ContentFragment fragment = ((ArticleWebViewClient) obj).fragment;
                if (fragment.webView != null && fragment.getActivity() != null) {
                    try {
                        float scale = fragment.getActivity().getResources().getDisplayMetrics().density / fragment.webView.getScale();
                        // Within 1% counts as already matching.
                        if (Math.abs(scale - 1.0f) > 0.01f) {
                            fragment.isOrientationChanging = false;
                            fragment.webView.zoomBy(scale);
                        }
                    } catch (Exception e) {
                        fragment.isOrientationChanging = false;
                        ErrorLogger.log(e, new StringBuilder("EXCEPTION 3: "), "INOREADER");
                    }
                }
                return;
            }
            case 12: {
                // The page has its final size: the TopImage height is read back and the toolbar
                // fade follows it.
                final ContentFragment fragment = ((ArticleJsBridge) obj).fragment;
                WebView webView = fragment.webView;
                if (webView != null) {
                    webView.evaluateJavascript(TOP_IMAGE_HEIGHT_JS, value -> {
                        // A null or non-numeric reply leaves the height as it was.
                        if (value != null) {
                            try {
                                fragment.mScrollYMax = Float.parseFloat(value);
                                fragment.updateReadProgress(true);
                            } catch (NumberFormatException e) {
                                ErrorLogger.log(e, new StringBuilder("EXCEPTION 11: "), "INOREADER");
                            }
                        }
                    });
                }
                return;
            }
            case 13: {
                // The comment dialog is closed: the page activity lays out again for the current
                // orientation.
                ContentFragment fragment = ((ArticleJsBridge) ((DismissHandler2) obj).target).fragment;
                try {
                    if (fragment.getActivity() instanceof PageActivity) {
                        ((PageActivity) fragment.getActivity()).applyOrientation(InoReaderApp.getScreenOrientation(fragment.getActivity()));
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("EXCEPTION 12: "), "INOREADER");
                }
                return;
            }
            case 14:
                // The translated article replaced the one being read aloud: reading starts again
                // on the new text.
                ((ContentFragment) ((ApiTask) obj).owner).pageActivity.startTextToSpeech(false);
                return;
            case 22: {
                // Scale correction after a rotation, as kind 10, for ContentFrameFragment.
                ContentFrameFragment fragment = (ContentFrameFragment) ((SwitchingWebViewClient) obj).target;
                if (fragment.webView != null && fragment.getActivity() != null) {
                    try {
                        float scale = fragment.getActivity().getResources().getDisplayMetrics().density / fragment.webView.getScale();
                        if (Math.abs(scale - 1.0f) > 0.01f) {
                            fragment.configChanging = false;
                            fragment.webView.zoomBy(scale);
                        }
                    } catch (Exception e) {
                        fragment.configChanging = false;
                        ErrorLogger.log(e, new StringBuilder("EXCEPTION 3: "), "INOREADER");
                    }
                }
                return;
            }
            case 24:
                // 750 ms after a tap on an image, auto loading is allowed again.
                ((ContentFrameFragment) ((TouchDispatcher) ((ContentGestureListener) obj).listener).target).autoLoadEnabled = true;
                return;
            case 25: {
                // As kind 12, for ContentFrameFragment.
                final ContentFrameFragment fragment = ((ContentJsBridge) obj).fragment;
                WebView webView = fragment.webView;
                if (webView != null) {
                    webView.evaluateJavascript(TOP_IMAGE_HEIGHT_JS, value -> {
                        if (value != null) {
                            try {
                                fragment.pageIndex = (int) Float.parseFloat(value);
                                fragment.updateTopImageFade(true);
                            } catch (NumberFormatException e) {
                                ErrorLogger.log(e, new StringBuilder("EXCEPTION 11: "), "INOREADER");
                            }
                        }
                    });
                }
                return;
            }
            case 26: {
                // As kind 13, for ContentFrameFragment inside MainActivity.
                ContentFrameFragment fragment = ((ContentJsBridge) ((DismissHandler2) obj).target).fragment;
                try {
                    if (fragment.getActivity() instanceof MainActivity) {
                        ((MainActivity) fragment.getActivity()).applyOrientation(InoReaderApp.getScreenOrientation(fragment.getActivity()));
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("EXCEPTION 12: "), "INOREADER");
                }
                return;
            }
            default: {
                // Kind 27: the subscribe request of NetworkTask kind 0 has finished; its handler
                // gets the response body and the HTTP status on the main thread.
                NetworkTask task = (NetworkTask) obj;
                ((SubscribeCallback) task.headers).onSubscribeResult(((String[]) task.payload)[0], ((int[]) task.counts)[0]);
                return;
            }
        }
    }
}
