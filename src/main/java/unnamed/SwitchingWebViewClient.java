/*
 * Routes every WebViewClient callback through a switch on type, casts target to the screen for
 * that case, and reads or writes that screen's fields directly; types without a case fall back to
 * the platform behaviour. The two article fragments (types 0 and 3) share near-identical logic:
 * width handling on page start and finish, injected page scripts, a reload when a Vimeo player
 * resource loads, external apps for media and YouTube links, an in-page translate toggle, and,
 * when online, every other link handed to ExternalLinks.openLink. Type 2 reports finished pages to
 * an HTMLOUT JavaScript interface, and types 4 and 5 decide per link whether the WebView loads it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PaymentWebActivity;
import com.obroto.inoreader.activities.ShareWebView;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.WebActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * One client serves several screens, and `type` selects the behaviour. `target` must match it: 0
 * ContentFrameFragment, 1 PaymentWebActivity, 2 ShareWebView, 3 ContentFragment2, 4 WebActivity, 5
 * WebViewActivity. A mismatch throws ClassCastException at the first cast.
 */
public final class SwitchingWebViewClient extends WebViewClient {

    /**
     * Fixed at construction. Every callback switches on it, and a value outside 0–5 takes each
     * method's default branch; in onRenderProcessGone that default casts target to
     * WebViewActivity.
     */
    public final int type;
    /**
     * Held as Object and cast inside each case. The cases read and write fields such as webView,
     * htmlContent and scrollRunnable on the target directly, so changes to those fields on the
     * screens change behaviour here.
     */
    public final Object target;

    public SwitchingWebViewClient(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * For the two article fragments, when a resource under the Vimeo player video path loads, the
     * fragment's stored htmlContent is loaded again in place of the current page. Any exception,
     * including one from a null webView, is logged and swallowed.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        switch (type) {
            case 0:
                if (url.startsWith("http://player.vimeo.com/v2/video")) {
                    try {
                        ContentFrameFragment fragment = (ContentFrameFragment) target;
                        // A null base URL and a null history URL are passed, so the content is
                        // loaded as plain data with no base for relative links.
                        fragment.webView.loadDataWithBaseURL(null, fragment.htmlContent, "text/html", "UTF-8", null);
                    } catch (Exception e) {
                        ErrorLogger.log(e, new StringBuilder("Vimeo play exception: "), "INOREADER");
                    }
                }
                // Returning here means super.onLoadResource is not called for types 0 and 3.
                return;
            case 3:
                if (url.startsWith("http://player.vimeo.com/v2/video")) {
                    try {
                        ContentFragment2 fragment = (ContentFragment2) target;
                        fragment.webView.loadDataWithBaseURL(null, fragment.htmlContent, "text/html", "UTF-8", null);
                    } catch (Exception e) {
                        ErrorLogger.log(e, new StringBuilder("Vimeo play exception: "), "INOREADER");
                    }
                }
                return;
            default:
                super.onLoadResource(view, url);
        }
    }

    /**
     * Types 0 and 3 call super and then post-process the article page; type 1 and type 2 push page
     * HTML to an HTMLOUT interface without calling super; type 5 updates its activity state; every
     * other type only calls super.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        switch (type) {
            case 0:
                super.onPageFinished(view, url);
                ContentFrameFragment fragment = (ContentFrameFragment) target;
                // When webView is null, the scripts, the width update and the flag are all
                // skipped.
                if (fragment.webView != null) {
                    Logger2.log("INOREADER", "===+++=== onPageFinished ===+++===");
                    // Relies on the loaded article HTML defining a page function named
                    // makePicturesBalloon.
                    fragment.webView.loadUrl("javascript:makePicturesBalloon()");
                    // For appTheme 1 or 2, inline colour styles on every element inside
                    // article_content_div are cleared after a 1 ms timeout, so the page's
                    // stylesheet colours apply; other theme values keep the article's own inline
                    // colours.
                    if (InoReaderApp.settings.appTheme == 2 || InoReaderApp.settings.appTheme == 1) {
                        fragment.webView.loadUrl("javascript:setTimeout(function() {" +
                                "  var contentDiv = document.getElementById('article_content_div');" +
                                "  if (contentDiv != null) {" +
                                "    var el;" +
                                "    el = contentDiv.getElementsByTagName('*');" +
                                "    for (var i = 0; i < el.length; i++ ) {" +
                                "      el[i].style.color = null;" +
                                "    }" +
                                "  }" +
                                "}, 1);");
                    }
                    // Applied both here and in onPageStarted, so the width handling runs again on
                    // the finished document.
                    fragment.applyJsMaxWidth();
                    // Set only after a finished load with a non-null webView.
                    fragment.loadingFlag = true;
                }
                return;
            case 1:
                // contains() matches the domain text anywhere in the URL, including its query;
                // pages that do not match get no script at all.
                if (url.contains(".inoreader.com/")) {
                    // pass the page's HTML to the HTMLOUT JavaScript interface
                    view.loadUrl( "javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }
                return;
            case 2:
                String apiUrl = "";
                // If the base URL does not parse, apiUrl stays empty and the prefix tested becomes
                // the bare callback path.
                try {
                    URI u = new URI(InoReaderApp.apiBaseUrl);
                    apiUrl = u.getScheme() + "://" + u.getHost();
                } catch (URISyntaxException e) {
                }
                // The callback page body goes to processHTML and every other finished page goes to
                // processHTMLForOK, so the ShareWebView side receives the body of each finished
                // page.
                if (url.startsWith(apiUrl.concat("/api/oauth2callback/"))) {
                    view.loadUrl("javascript:window.HTMLOUT.processHTML(document.body.innerHTML);");
                } else {
                    view.loadUrl("javascript:window.HTMLOUT.processHTMLForOK(document.body.innerHTML);");
                }
                return;
            // Mirrors case 0 for ContentFragment2, using applyContentWidth and wasPaused in place
            // of applyJsMaxWidth and loadingFlag.
            case 3:
                super.onPageFinished(view, url);
                ContentFragment2 fragment1 = (ContentFragment2) target;
                if (fragment1.webView != null) {
                    Logger2.log("INOREADER", "===+++=== onPageFinished ===+++===");
                    fragment1.webView.loadUrl("javascript:makePicturesBalloon()");
                    if (InoReaderApp.settings.appTheme == 2 || InoReaderApp.settings.appTheme == 1) {
                        fragment1.webView.loadUrl("javascript:setTimeout(function() {" +
                                "  var contentDiv = document.getElementById('article_content_div');" +
                                "  if (contentDiv != null) {" +
                                "    var el;" +
                                "    el = contentDiv.getElementsByTagName('*');" +
                                "    for (var i = 0; i < el.length; i++ ) {" +
                                "      el[i].style.color = null;" +
                                "    }" +
                                "  }" +
                                "}, 1);");
                    }
                    fragment1.applyContentWidth();
                    fragment1.wasPaused = true;
                }
                return;
            // Marks the activity's WebView ready and refreshes its navigation buttons after every
            // finished page; super is not called for this type.
            case 5:
                WebViewActivity activity = (WebViewActivity) target;
                activity.webViewReady = true;
                activity.updateNavigationButtons();
                return;
            default:
                super.onPageFinished(view, url);
        }
    }

    /**
     * Types 0 and 3 call super first and then reapply the fragment's width handling when its
     * webView is set; all other types only call super.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (type) {
            case 0:
                super.onPageStarted(view, url, favicon);
                ContentFrameFragment f = (ContentFrameFragment) target;
                if (f.webView != null) {
                    f.applyJsMaxWidth();
                }
                return;
            case 3:
                super.onPageStarted(view, url, favicon);
                ContentFragment2 f1 = (ContentFragment2) target;
                if (f1.webView != null) {
                    f1.applyContentWidth();
                }
                return;
            default:
                super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * This is the WebResourceRequest overload. It only adds a log line for the article fragments,
     * writing error.toString() as is, and in every case leaves handling to super.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        switch (type) {
            case 0:
                Logger2.error("INOREADER", "ContentFrameFragment onReceivedError: " + error.toString());
                super.onReceivedError(view, request, error);
                return;
            case 3:
                Logger2.error("INOREADER", "ContentFragment onReceivedError: " + error.toString());
                super.onReceivedError(view, request, error);
                return;
            default:
                super.onReceivedError(view, request, error);
        }
    }

    /**
     * For type 2, HTTP errors do not reach super; every other type defers to super.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        switch (type) {
            case 2:
                ShareWebView activity = (ShareWebView) target;
                request.getUrl().equals(activity.linkUrl);
                return;
            default:
                super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * For type 5, handler.cancel() is called after super has run; every other type leaves the
     * decision to super alone.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (type) {
            case 5:
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
                return;
            default:
                super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Every type passes the WebView whose renderer died to the application's shared handler,
     * together with a screen label. The last argument is true for the activity types 1, 2 and 4,
     * and false for the fragments and WebViewActivity. The method always returns true, which tells
     * the platform the app has dealt with the crash, so the process is not killed.
     */
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        switch (type) {
            case 0:
                // getActivity() can be null while the fragment is detached, and it is passed on
                // unchecked.
                InoReaderApp.handleRenderProcessGone(((ContentFrameFragment) target).getActivity(), view, "ContentFrameFragment", false);
                break;
            case 1:
                InoReaderApp.handleRenderProcessGone((PaymentWebActivity) target, view, "PaymentWebActivity", true);
                break;
            case 2:
                InoReaderApp.handleRenderProcessGone((ShareWebView) target, view, "ShareWebView", true);
                break;
            case 3:
                InoReaderApp.handleRenderProcessGone(((ContentFragment2) target).getActivity(), view, "SingleContentFragment", false);
                break;
            case 4:
                InoReaderApp.handleRenderProcessGone((WebActivity) target, view, "WebActivity", true);
                break;
            // Covers type 5 and any unlisted type; both are cast to WebViewActivity.
            default:
                InoReaderApp.handleRenderProcessGone((WebViewActivity) target, view, "WebViewActivity", false);
        }
        return true;
    }

    /**
     * While configChanging is set and webView exists, each scale change cancels the previously
     * posted runnable and posts a new one 48 ms later. A burst of scale events therefore runs the
     * runnable only once, 48 ms after the last event.
     */
    @Override
    public void onScaleChanged (WebView view, float oldScale, float newScale) {
        switch (type) {
            case 0:
                super.onScaleChanged(view, oldScale, newScale);
                ContentFrameFragment fragment = (ContentFrameFragment) target;
                if (fragment.configChanging && fragment.webView != null) {
                    // On the first scale change nothing has been posted yet, so removeCallbacks is
                    // skipped.
                    if (fragment.scrollRunnable != null) {
                        fragment.webView.removeCallbacks(fragment.scrollRunnable);
                    }
                    fragment.scrollRunnable = new DelayedAction(22, this);
                    fragment.webView.postDelayed(fragment.scrollRunnable, 48);
                }
                return;
            // Same debounce for ContentFragment2, using its scrollCheckTask field and a TaskRunner
            // built from this client.
            case 3:
                super.onScaleChanged(view, oldScale, newScale);
                ContentFragment2 fragment1 = (ContentFragment2) target;
                if (fragment1.configChanging && fragment1.webView != null) {
                    if (fragment1.scrollCheckTask != null) {
                        fragment1.webView.removeCallbacks(fragment1.scrollCheckTask);
                    }
                    fragment1.scrollCheckTask = new TaskRunner(13, this);
                    fragment1.webView.postDelayed(fragment1.scrollCheckTask, 48);
                }
                return;
            default:
                super.onScaleChanged(view, oldScale, newScale);
        }
    }

    /**
     * This is the String overload; returning true means the WebView does not load the URL itself.
     * Types 0, 2 and 3 always return true, type 4 depends on the hit test, type 5 returns false
     * only when super does, and every other type uses the platform default.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result;
        switch (type) {
            case 0:
                ContentFrameFragment fragment = (ContentFrameFragment) target;
                // Media and YouTube dispatch share one try. If starting an activity throws, for
                // example when no app handles the intent or getActivity() is null, the error is
                // logged and the URL falls through to the network check below instead of
                // returning.
                try {
                    // An embed URL is rewritten from its last path segment, so an embed link
                    // ending in abc11 becomes vnd.youtube:abc11; a URL already in the vnd.youtube
                    // form is passed on unchanged.
                    if (url.startsWith("http://www.youtube.com/embed/") ||
                            url.startsWith("https://www.youtube.com/embed/") || url.startsWith("vnd.youtube")) {
                        if (!url.startsWith("vnd.youtube")) {
                            String youtubeUrl = "vnd.youtube:" + Uri.parse(url).getLastPathSegment();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));
                            fragment.getActivity().startActivity(intent);
                            return true;
                        }
                        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    // The extension is tested against the whole URL string, so a link such as
                    // song.mp3?x=1 does not match and is treated as an ordinary link.
                    if (url.endsWith(".mp3")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), "audio/*");
                        fragment.getActivity().startActivity(intent);
                        return true;
                    }
                    if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), "video/*");
                        fragment.getActivity().startActivity(intent);
                        return true;
                    }
                } catch(Exception e) {
                    ErrorLogger.log(e, new StringBuilder("EXCEPTION 2: "), "INOREADER");
                }
                // When offline, every remaining URL, the translate link included, only shows an
                // informational dialog and nothing is opened; true is still returned.
                if (!InoReaderApp.isNetworkConnected()) {
                    // currentTheme must be a valid index into dialogThemes. This line is outside
                    // the try, so a bad index would throw out of this callback.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    dialog.setTitle(fragment.getResources().getString(R.string.articles_message));
                    dialog.setMessage(fragment.getResources().getString(R.string.articles_available_online_mode));
                    dialog.setPositiveButton(fragment.getResources().getString(R.string.button_OK), new DialogButtonListener3(16));
                    AlertDialog alert = dialog.create();
                    alert.show();
                } else {
                    // A pseudo-URL with this prefix toggles translation of the current article
                    // instead of opening anything.
                    if (url.startsWith("http://ino_translate/article")) {
                        Logger2.log("INOREADER", "=== INO_TRANSLATE: ");
                        // Translation needs a signed-in account that isProAccount reports as pro;
                        // otherwise UpgradeActivity is started.
                        if (InoReaderApp.appState.account != null && InoReaderApp.appState.isProAccount()) {
                            // articlePosition indexes the shared article list; a position at or
                            // beyond the list size is logged and ignored rather than throwing.
                            if (InoReaderApp.appState.articleList.size() <= fragment.articlePosition) {
                                Logger2.error("INOREADER", "CONTENT FRAGMENT RANGE CHECK ERROR 81");
                            } else {
                                InoFeedArticle article = InoReaderApp.appState.articleList.get(fragment.articlePosition);
                                // Status 0 starts a translation and status 2 restores the
                                // original. Any other value matches no case, so taps made while
                                // status is 1, which is set just before the task starts, do
                                // nothing.
                                switch (article.translationStatus) {
                                    // Each original is saved only if none is stored yet, so
                                    // translating a second time keeps the first saved originals
                                    // instead of overwriting them with translated text.
                                    case 0:
                                        if (article.originalTitle == null){
                                            article.originalTitle = article.title;
                                        }
                                        if (article.originalDirection == null){
                                            article.originalDirection = article.direction;
                                        }
                                        // readability chooses where the original body is cached:
                                        // webContent when it is non-zero, rssContent when it is
                                        // zero, so the two content variants never share a slot.
                                        if (article.readability != 0) {
                                            if (article.webContent == null){
                                                article.webContent = article.content;
                                            }
                                        }
                                        else {
                                            if (article.rssContent == null){
                                                article.rssContent = article.content;
                                            }
                                        }
                                        // Status 1 and the link update come before the task
                                        // starts, so the page shows the pending state and further
                                        // taps fall into no case.
                                        article.translationStatus = 1;
                                        fragment.updateTranslationLink(article);
                                        // translate the article on a background thread
                                        new TranslateArticleTask(fragment, article).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                                        break;
                                    // Each field is restored only when a saved original exists; a
                                    // field that was never saved keeps its current value.
                                    case 2:
                                        if (article.originalTitle != null) {
                                            article.title = article.originalTitle;
                                        }
                                        if (article.originalDirection != null) {
                                            article.direction = article.originalDirection;
                                        }
                                        if (article.readability != 0) {
                                            if (article.webContent != null) {
                                                article.content = article.webContent;
                                            }
                                        }
                                        else {
                                            if (article.rssContent != null) {
                                                article.content = article.rssContent;
                                            }
                                        }
                                        // Status goes back to 0 and the article HTML is rebuilt;
                                        // the saved originals stay in place for the next toggle.
                                        article.translationStatus = 0;
                                        fragment.reloadHtmlContent();
                                        break;
                                }
                            }
                        }
                        else {
                            fragment.startActivity(new Intent(fragment.getActivity(), UpgradeActivity.class));
                        }
                    } else {
                        // store the window state from fragment first
                        fragment.pendingFullScreenCheck = (fragment.getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                        // Sets the app-wide uiTrimAllowed flag before the link is handed off;
                        // nothing in this class resets it.
                        InoReaderApp.uiTrimAllowed = true;
                        ExternalLinks.openLink(fragment.getActivity(), url);
                    }
                }
                // Every path in type 0 returns true, so the WebView never navigates away from the
                // article page on its own.
                return true;
            // Loads each link in this same WebView and returns true, so the default navigation
            // does not also run.
            case 2:
                view.loadUrl(url);
                return true;
            // Same flow as type 0, except that the article comes from the shared currentArticle
            // rather than from a list position, and ContentFragment2's own method and field names
            // are used.
            case 3:
                ContentFragment2 fragment1 = (ContentFragment2) target;
                try {
                    if (url.startsWith("http://www.youtube.com/embed/") ||
                            url.startsWith("https://www.youtube.com/embed/") || url.startsWith("vnd.youtube")) {
                        if (!url.startsWith("vnd.youtube")) {
                            String youtubeUrl = "vnd.youtube:" + Uri.parse(url).getLastPathSegment();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));
                            fragment1.getActivity().startActivity(intent);
                            return true;
                        }
                        fragment1.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    if (url.endsWith(".mp3")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), "audio/*");
                        fragment1.getActivity().startActivity(intent);
                        return true;
                    }
                    if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), "video/*");
                        fragment1.getActivity().startActivity(intent);
                        return true;
                    }
                } catch(Exception e) {
                    ErrorLogger.log(e, new StringBuilder("EXCEPTION 2: "), "INOREADER");
                }
                if (!InoReaderApp.isNetworkConnected()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(fragment1.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    dialog.setTitle(fragment1.getResources().getString(R.string.articles_message));
                    dialog.setMessage(fragment1.getResources().getString(R.string.articles_available_online_mode));
                    dialog.setPositiveButton(fragment1.getResources().getString(R.string.button_OK), new DialogButtonListener3(23));
                    AlertDialog alert = dialog.create();
                    alert.show();
                } else {
                    if (url.startsWith("http://ino_translate/article")) {
                        Logger2.log("INOREADER", "=== INO_TRANSLATE: ");
                        if (InoReaderApp.appState.account != null && InoReaderApp.appState.isProAccount()) {
                            // A null currentArticle takes the error-log branch, in place of type
                            // 0's list range check.
                            InoFeedArticle article = InoReaderApp.appState.currentArticle;
                            if (article == null) {
                                Logger2.error("INOREADER", "CONTENT FRAGMENT RANGE CHECK ERROR 81");
                            } else {
                                switch (article.translationStatus) {
                                    case 0:
                                        if (article.originalTitle == null){
                                            article.originalTitle = article.title;
                                        }
                                        if (article.originalDirection == null){
                                            article.originalDirection = article.direction;
                                        }
                                        if (article.readability != 0) {
                                            if (article.webContent == null){
                                                article.webContent = article.content;
                                            }
                                        }
                                        else {
                                            if (article.rssContent == null){
                                                article.rssContent = article.content;
                                            }
                                        }
                                        article.translationStatus = 1;
                                        fragment1.updateTranslateLink(article);
                                        // translate the article on a background thread
                                        new TranslateArticleTask(fragment1, article).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                                        break;
                                    case 2:
                                        if (article.originalTitle != null) {
                                            article.title = article.originalTitle;
                                        }
                                        if (article.originalDirection != null) {
                                            article.direction = article.originalDirection;
                                        }
                                        if (article.readability != 0) {
                                            if (article.webContent != null) {
                                                article.content = article.webContent;
                                            }
                                        }
                                        else {
                                            if (article.rssContent != null) {
                                                article.content = article.rssContent;
                                            }
                                        }
                                        article.translationStatus = 0;
                                        fragment1.loadHtmlContent();
                                        break;
                                }
                            }
                        }
                        else {
                            fragment1.startActivity(new Intent(fragment1.getActivity(), UpgradeActivity.class));
                        }
                    } else {
                        // store the window state from fragment first
                        fragment1.fullScreen = (fragment1.getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                        InoReaderApp.uiTrimAllowed = true;
                        ExternalLinks.openLink(fragment1.getActivity(), url);
                    }
                }
                // As with type 0, every path in type 3 returns true.
                return true;
            // A hit-test type greater than 0 (anything but UNKNOWN_TYPE) sends the URL to an
            // external app; with no hit target the activity finishes and false is returned, so the
            // WebView may keep loading while the activity closes.
            case 4:
                WebActivity activity1 = (WebActivity) target;
                WebView.HitTestResult hr = view.getHitTestResult();
                if (hr.getType() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        activity1.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // A missing handler is only logged, and true is still returned, so the
                        // WebView does not load the URL.
                        Logger2.error("INOREADER", "WebActivity: no app to handle url: " + url);
                    }
                    return true;
                } else {
                    Logger2.log("INOREADER", "WebActivity: finish 2");
                    activity1.finish();
                    return false;
                }
            case 5:
                result = true;
                if (ExternalLinks.handleUrl((WebViewActivity) target, view, url)) {
                    // URL has been handled
                } else {
                    try {
                        if (url.endsWith(".mp3")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(url), "audio/*");
                            view.getContext().startActivity(intent);
                        } else {
                            if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(url), "video/*");
                                view.getContext().startActivity(intent);
                            } else result = super.shouldOverrideUrlLoading(view, url);
                        }
                    } catch (Exception e) {
                        // Any exception while launching, including ActivityNotFoundException,
                        // falls back to super's decision instead of propagating.
                        result = super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return result;
            // Type 1 and any unlisted type use the platform default.
            default:
                return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
