/*
 * Drives an article page shown in a WebView. It pushes comments, translation-link text and scroll
 * requests into the page as JavaScript, and reads element positions back through
 * evaluateJavascript callbacks. Single taps, double taps and long presses become full-screen
 * toggles, zoom and a menu. Article state lives in the shared list
 * InoReaderApp.dataManager.mListInoArticles: art_index picks this fragment's entry and article_idx
 * the entry now on screen. Translation toggling rewrites that entry in place or replaces it with a
 * server result. Many steps run later through posted or delayed runnables, so several recheck
 * htmlContent or the index before use.
 */
package com.obroto.inoreader.fragments;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.dialogs.UpgradeDialog;
import com.obroto.inoreader.httpreq.JsonInoArticles;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoFeedArticleResult;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;
import java.util.Collections;

import np.NPFog;
import org.json.JSONObject;

//------------------------------------------------------------------------------
public class ContentFragment extends Fragment {
    /**
     * Several methods check this for null before calling into the page, because it is public and
     * may be unset or cleared.
     */
    public ObservableWebView htmlContent = null;
    /**
     * Position of this fragment's article in mListInoArticles. topBarOpacity compares it with
     * article_idx to decide whether this page is the visible one.
     */
    int art_index;
    PageActivity pageActivity;

    //-----------------------------------------------
    long     lastScrollTime = 0;
    /**
     * Header image height in page units, combined with the WebView scale in topBarOpacity to find
     * the scroll distance at which the top bar becomes fully opaque.
     */
    float topImageHeight;

    /**
     * Static, so one value is shared by every instance: the id of the comment refreshWebview
     * scrolls to, where zero means none.
     */
    public static int latestComment=0;
    /**
     * Cleared for 750 ms around each full-screen toggle triggered by a tap, then set back to true.
     */
    boolean scrollEnabled= true;

    /**
     * Works on the article at article_idx, not art_index. It sorts that article's comments,
     * renders them with loadCommentBody and hands the result to the page's updateComments. When
     * scroll is true, it asks the page to locate the latest comment. Any exception is logged and
     * swallowed.
     */
    public void refreshWebview(boolean scroll) {
        try {
            Log.i("INOREADER", "=== refreshWebview BEGIN");

            // Sorts the shared comment list in place by its natural ordering, so the change is
            // seen by every other reader of that list.
            Collections.sort(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).inoComments);
            String comments = loadCommentBody(InoReaderApp.dataManager.article_idx);

            // JSONObject.quote turns the HTML into a JavaScript string literal, escaping quotes,
            // backslashes and control characters, so markup such as a="b" cannot end the argument
            // early.
            if (htmlContent != null)
            htmlContent.evaluateJavascript("updateComments(" + JSONObject.quote(comments) + ")", null);

            // copy the current value, since latestComment may change before the delayed code runs
            int finished = latestComment;
            if (scroll) {
                // The 100 ms delay gives updateComments time to run before getCommentY looks for
                // the comment. new Handler() binds to the calling thread's looper; a thread
                // without one makes it throw, which the outer catch logs.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Log.i("INOREADER", "=== refreshWebview postDelay BEGIN");
                        try {
                            // Zero means no comment is waiting to be scrolled to, so no JavaScript
                            // is sent.
                            if (finished != 0) {
                                if (htmlContent != null)
                                    htmlContent.loadUrl("javascript:getCommentY(" + finished + ")");
                            }
                        } catch (Exception error) {
                            Log.e("INOREADER", "refreshWebview postDelay exception: " + error.toString());
                        }
                        Log.i("INOREADER", "=== refreshWebview postDelay END");
                    }
                }, 100);
            }
        } catch (Exception error) {
            Log.e("INOREADER", "refreshWebview exception: " + error.toString());
        }
        Log.i("INOREADER", "=== refreshWebview END");
    }

    //------------------------------------------------------------------------------------------------------------------
    public void scrollToAnnotation(Long id){
        // Defines and calls a page function that finds the first element with class
        // article_annotation_highlight_<id> and returns its top relative to the viewport, or
        // undefined when no such mark exists.
        final String code = "function scroll_to_annotation(id){" +
                "var first_mark = document.getElementsByClassName('article_annotation_highlight_' + id)[0];" +
                    "if (first_mark) {var pos = first_mark.getBoundingClientRect();return {top: pos.top};}}" +
                "scroll_to_annotation(" + id + ")";

        // htmlContent is used here without a null check, so callers must only call this once the
        // view exists.
        htmlContent.evaluateJavascript(code, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.i("===", "scrollToAnnotation" + s);
                try {
                    // The callback gets the value JSON-encoded. Slicing from the first '{' to the
                    // last '}' isolates the object. When no mark was found the text holds no
                    // braces, substring throws, and the catch just logs with no scroll.
                    JSONObject result = new JSONObject(s.substring(s.indexOf('{'), s.lastIndexOf('}') + 1));

                    double top=0;
                    if(!result.isNull("top"))
                        top = result.getDouble("top");
                    // top is viewport-relative, so it is added to the current scrollY. Subtracting
                    // 80 before the UIutils.dp2px conversion leaves the mark below the top edge
                    // rather than flush against it.
                    htmlContent.scrollTo(0,  UIutils.dp2px((int)top-80) + htmlContent.getScrollY());

                } catch (Exception err) {
                    Log.e("===", "annotationsMenuEnabled exception = " + err);
                }
            }
        });
    }

    //-------------------------------------------------------------------------------------
    void setOrientation(int orientation) {
        // The orientation argument is not used; any change simply reruns jsOnFinish.
        jsOnFinish();
    }

    //-----------------------------------------------------------------------
    void setTranslateText(InoFeedArticle inoArticle){
        // getResources throws when the fragment is not attached, so detached fragments return
        // before building the text.
        if(!isAdded())
            return;

        String strId;
        // translationStatus 0 shows an underlined prompt and 1 shows plain text while work is in
        // progress. Any other value formats translationLang into a label followed by a second
        // underlined string.
        if (inoArticle.translationStatus == 0)
            strId = "<u>" + getResources().getString(NPFog.d(2078520259)) + "</u>";
        else if (inoArticle.translationStatus == 1)
            strId = getResources().getString(NPFog.d(2078520257));
        else
            strId = String.format(getResources().getString(NPFog.d(2078520258)), inoArticle.translationLang) + " <u>" + getResources().getString(NPFog.d(2078520188)) + "</u>";

        // The quoted text is assigned to the InoTranslateLink element inside a 1 ms setTimeout, so
        // the DOM change runs as its own task in the page.
        final String code = "javascript:setTimeout(function() {" +
                "var tagTranslate = document.getElementById('InoTranslateLink'); " +
                "tagTranslate.innerHTML=" + JSONObject.quote(strId) + ";" +
                "}, 1);";

        htmlContent.loadUrl(code);
    }

    //-----------------------------------------------------------------------
    void showUpgrade() {
        // Opens UpgradeActivity from the hosting activity; getActivity() must be non-null here.
        final Intent upgradeActivity = new Intent(getActivity(), UpgradeActivity.class);
        startActivity(upgradeActivity);
    }

    //-----------------------------------------------------------------------
    void showUpgradeTranslate() {
        // Shows the upgrade dialog tagged TranslateUpgrade, used when the daily translation limit
        // blocks a request.
        UpgradeDialog upgradeDialog = new UpgradeDialog();
        upgradeDialog.show(getActivity(), "TranslateUpgrade");
    }

    //-----------------------------------------
    void toggleFullScreen() {
        // Runs on the WebView's message queue. After PageActivity toggles, it reads
        // SYSTEM_UI_FLAG_FULLSCREEN from the decor view: a clear flag means not full screen, so
        // the top and button bars are shown; otherwise they are hidden.
        htmlContent.post(new Runnable() {
            public void run() {
                try {
                    if (getActivity() instanceof PageActivity) {
                        PageActivity pa = (PageActivity)getActivity();
                        pa.toggleFullScreen();
                        if ((pa.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            pageActivity.showTopBar();
                            pageActivity.showButtonBar();
                        } else {
                            pageActivity.hideTopBar();
                            pageActivity.hideButtonBar();
                        }
                        checkFullScreen();
                    }
                } catch (Exception err) {
                    Log.e("INOREADER", "ContentFragment onSingleTapUp post exception: " + err.toString());
                }
            }
        });
    }


    //----------------------------------------------------
    public float topBarOpacity(boolean outsideSetParm) {
        // Returns a value from 0 to 1. Out-of-range indices, a missing article or no activity give
        // 0. When outsideSetParm is true and this article is on screen, the value is also applied
        // to the top bar, its back form and its divider line.
        float opacity = 0.f;
        if (art_index < 0 || art_index >= InoReaderApp.dataManager.mListInoArticles.size())
            return opacity;

        InoFeedArticle inoArticle = InoReaderApp.dataManager.mListInoArticles.get(art_index);
        if (inoArticle == null || getActivity() == null)
            return opacity;

        float density = getActivity().getResources().getDisplayMetrics().density;

        // Only an enhanced layout with a non-empty card image fades. Everything else, including a
        // missing WebView, gets full opacity.
        if (htmlContent == null || !inoArticle.enhancedLayout || inoArticle.cardImageUrl == null || inoArticle.cardImageUrl.length() <= 0) {
            // non-enhanced layout is always opaque
            opacity = 1.f;
        } else {
            float menuHeight = 0;
            if(pageActivity!=null)
                menuHeight = (float) pageActivity.topBar.getHeight() / density;

            // The ceiled header height is scaled by getScale()/density. Example: height 300 at
            // scale equal to density gives 300.
            float imageHeight = (float) (Math.ceil(topImageHeight) * ((float) htmlContent.getScale() / density));

            // When the image is shorter than the menu, the menu height is used as the fade
            // distance. Example: image 300, menu 56 gives 244, so a scroll of 122 yields opacity
            // 0.5.
            float mMaxOpacity = imageHeight < menuHeight ? menuHeight : imageHeight - menuHeight;
            opacity = ((float) htmlContent.getScrollY() / density) / mMaxOpacity;
            // Clamps the ratio, since a negative scroll or a scroll past the fade distance would
            // leave the 0 to 1 range.
            opacity = opacity < 0.f ? 0.f : opacity;
            opacity = opacity > 1.f ? 1.f : opacity;
        }

        if (pageActivity != null) {
            if (outsideSetParm) {
                // update dynamically the opacity
                if (art_index == InoReaderApp.dataManager.article_idx) {
                    pageActivity.topBar.setBackgroundColor(Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], opacity));
                    // The back form fades out as the bar fades in, so the two always add up to 1.
                    pageActivity.llTopBackForm.setAlpha(1.0f - opacity);
                    pageActivity.topBarLine.setAlpha(opacity);
                }
            }
        }

        return opacity;
    }

    //------------------------------------------------------------------------------
    void translateContent() {
        // Only the upper bound is checked, so art_index must not be negative here.
        if (InoReaderApp.dataManager.mListInoArticles.size() <= art_index) {
            Log.e("INOREADER", "CONTENT FRAGMENT RANGE CHECK ERROR 81");
            return;
        }

        InoFeedArticle inoArticle = InoReaderApp.dataManager.mListInoArticles.get(art_index);

        if (inoArticle.translationStatus == 0) {

            // Only non-professional users are limited. Once daily usage reaches the daily limit,
            // the upgrade dialog replaces the request.
            if (InoReaderApp.dataManager.isProfessionalUser() == false && InoReaderApp.dataManager.userInfo.translate_daily_usage >= InoReaderApp.dataManager.userInfo.translate_daily_limit) {
                showUpgradeTranslate();
                return;
            }
            // since translationStatus is now != 0, next time the following code might not be executed
            if (inoArticle.originalTitle == null) {
                inoArticle.originalTitle = inoArticle.title;
            }
            if (inoArticle.originalDirection == null) {
                inoArticle.originalDirection = inoArticle.direction;
            }
            // A non-zero readability means content holds the web version, saved to webContent;
            // otherwise it is saved to rssContent. The restore branch below mirrors this choice.
            if (inoArticle.readability != 0) {
                if (inoArticle.webContent == null)
                    inoArticle.webContent = inoArticle.content;
            } else {
                if (inoArticle.rssContent == null)
                    inoArticle.rssContent = inoArticle.content;
            }

            // Status 1 marks a translation in progress. translateContent handles only 0 and 2, so
            // repeated taps do nothing until the download changes the status.
            inoArticle.translationStatus = 1;
            setTranslateText(inoArticle);
            new DownloadArticleTranslation(inoArticle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else if (inoArticle.translationStatus == 2) {
            // Free and supporter users restore the saved fields locally. Other users ask the
            // server through UndoArticleTranslation.
            if (InoReaderApp.dataManager.isFreeOrSupporterUser()) {
                if (inoArticle.originalTitle != null) {
                    inoArticle.title = inoArticle.originalTitle;          // restore original title
                }
                if (inoArticle.originalDirection != null) {
                    inoArticle.direction = inoArticle.originalDirection;
                }
                if (inoArticle.readability != 0) {
                    if (inoArticle.webContent != null)
                        inoArticle.content = inoArticle.webContent;       // restore original content
                } else {
                    if (inoArticle.rssContent != null)
                        inoArticle.content = inoArticle.rssContent;       // restore original content
                }
                inoArticle.translationStatus = 0;
                loadHtmlData();
                // When the play state is 2, playback is stopped here and restarted through
                // mainHandler after loadHtmlData.
                if(pageActivity!=null && pageActivity.mCurrentPlayState== 2) {
                    pageActivity.mediaStop();
                    InoReaderApp.mainHandler.post(new Runnable() {
                        public void run() {
                            if(pageActivity!=null)
                                pageActivity.startPlayArticle(false);
                        }
                    });
                }
            } else {
                new UndoArticleTranslation(inoArticle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }
    }

    //----------------------------------
    class UndoArticleTranslation extends AsyncTask<String, int[], Boolean> {
        /**
         * A one-element array lets NetRequests write back the HTTP status. It stays -1 when no
         * response arrives.
         */
        int[] httpStatus = new int[1];
        Long artId;
        InoFeedArticleResult iaResult;

        UndoArticleTranslation(InoFeedArticle inoArticle) {
            iaResult = new InoFeedArticleResult();
            artId = inoArticle.id;
            httpStatus[0] = -1;
        }

        /**
         * Runs off the UI thread. It requests the undo for artId with pictures, annotations and
         * summaries, and parses the reply into iaResult.
         */
        protected Boolean doInBackground(String... args) {
            JSONObject json;
            String strUrl;
            Boolean result = false;

            try {
                strUrl = InoReaderApp.apiBaseUrl + "undo-translate?ino=reader&article_id=" + artId +
                        "&pictures=1" +
                        "&annotations=1" +
                        "&summaries=1";

                NetRequests netReq = new NetRequests();
                json = netReq.getJSONFromUrl(strUrl, null, new int[][]{httpStatus});

                // Only a 200 status with non-null JSON counts as success. Any other outcome
                // returns false, and onPostExecute leaves the article unchanged.
                if (httpStatus[0] == 200 && json != null) {
                    Log.i("INOREADER", "UNDO TRANSLATED JSON: " + json.toString());
                    new JsonInoArticles().processArticleItems(json, iaResult, InoReaderApp.magazineImageSize);
                    result = true;
                }
            } catch (Exception e) {
                Log.e("INOREADER", "EXCEPTION 13: " + e.toString());
            }

            return result;
        }

        protected void onPostExecute(Boolean result) {
            InoFeedArticle inoArticle;

            // Runs on the UI thread after the request. The index is checked again because the list
            // may have changed while the request ran.
            if (art_index < 0 || art_index >= InoReaderApp.dataManager.mListInoArticles.size())
                return;

            inoArticle = InoReaderApp.dataManager.mListInoArticles.get(art_index);
            if (result == true && iaResult.inoFeedArticles.size() > 0) {
                // The fresh copy is marked untranslated, so the next translateContent call starts
                // a new translation.
                iaResult.inoFeedArticles.get(0).translationStatus = 0;
                // keep the summaries from the previous state
                iaResult.inoFeedArticles.get(0).summaries = inoArticle.summaries;
                // Replaces the whole list entry, so fields not taken from the response or copied
                // just above are lost.
                InoReaderApp.dataManager.mListInoArticles.set(art_index, iaResult.inoFeedArticles.get(0));
                loadHtmlData();

                // Only when bit 0 of the previous article's flags is set is the replacement also
                // written to the database.
                if ((inoArticle.flags & 1) != 0) {
                    InoReaderApp.database.replaceintoArticle(iaResult.inoFeedArticles.get(0));
                }
                if(pageActivity!=null && pageActivity.mCurrentPlayState== 2) {
                    pageActivity.mediaStop();
                    InoReaderApp.mainHandler.post(new Runnable() {
                        public void run() {
                            if(pageActivity!=null)
                                pageActivity.startPlayArticle(false);
                        }
                    });
                }
            }
        }
    }

    //---------------------------------
    boolean webViewDoubleTap(MotionEvent event) {

        // After 250 ms, the zoom toggles. A scale above the screen density counts as zoomed in and
        // is shrunk by 0.25; otherwise it is doubled. A second post then scrolls so the tapped
        // point stays put. The method always returns true.
        try {
            htmlContent.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                float density = getActivity().getResources().getDisplayMetrics().density;
                                final float mScale = htmlContent.getScale();
                                Log.i("INOREADER", "ContentFragment post DoubleTap: " + String.valueOf(mScale) + "[" + event.getX() + ":" + event.getY() + "][" + htmlContent.getScrollX() + ":" + htmlContent.getScrollY() + "]");

                                final float sx = htmlContent.getScrollX();
                                final float sy = htmlContent.getScrollY();
                                // The focal point is the tap position in content pixels: the
                                // current scroll plus the on-screen offset.
                                final float focalX = htmlContent.getScrollX() + event.getX();
                                final float focalY = htmlContent.getScrollY() + event.getY();

                                if (mScale > getActivity().getResources().getDisplayMetrics().density) {
                                    htmlContent.zoomBy(0.25f);
                                } else {
                                    htmlContent.zoomBy(2.0f);
                                }
                                // keep the tapped point in place after the zoom
                                htmlContent.postDelayed(new Runnable() {
                                    public void run() {
                                        if (htmlContent != null) {
                                            // rx is measured from the scale after zooming.
                                            // Example: sx 100, tap x 200 gives focal 300; with rx
                                            // 2 the new scrollX is 600 - 300 + 100 = 400, so the
                                            // tapped content at 600 stays 200 on screen.
                                            float rx = htmlContent.getScale() / mScale;
                                            htmlContent.scrollTo((int) (focalX * rx - focalX + sx), (int) (focalY * rx - focalY + sy));
                                        }
                                    }
                                }, 1);

                            } catch (Exception error) {
                                Log.e("INOREADER", "ContentFragment onDoubleTapEvent post exception: " + error.toString());
                            }
                        }
                    },
                    250);
        } catch (Exception error) {
            Log.e("INOREADER", "ContentFragment onDoubleTapEvent exception: " + error.toString());
        }

        return(true);
    }

        //---------------------------------------
        void webViewLongPress() {

        // The menu opens only when the WebView exists; exceptions are logged rather than
        // propagated.
        try {
            if (htmlContent != null) {
                    openWebViewMenu();
            }
        } catch (Exception error) {
            Log.e("INOREADER", "ContentFragment onLongPress exception: " + error.toString());
        }
    }

    //--------------------------------------
    boolean webViewSingleTap(MotionEvent event) {

        // ignore taps that come right after a scroll
        if (System.currentTimeMillis() - lastScrollTime < 400) {
            return (true);
        }
        if (htmlContent == null)
            return(true);

        WebView.HitTestResult hitResult = htmlContent.getHitTestResult();
        if (hitResult != null) {

            Log.i("INOREADER", "onSingleTapUp: " + hitResult.getType() + " : " + hitResult.getExtra());
            // 0 is HitTestResult.UNKNOWN_TYPE and 5 is IMAGE_TYPE. Any other hit, such as a link,
            // returns without toggling full screen.
            if (hitResult.getType() != 0 && hitResult.getType() != 5)
                return (true);

            // for an unknown hit type, look up the tapped element and skip toggling on videos
            if (hitResult.getType() == 0) {

                // elementFromPoint takes CSS pixels, so touch pixels are divided by density. For
                // example, x 300 at density 2 becomes 150.
                float density = getActivity().getResources().getDisplayMetrics().density;
                final String code = "(function() { \n" +
                        "    var x = " + (int) (event.getX() / density) + ";\n" +
                        "    var y = " + (int) (event.getY() / density) + ";\n" +

                        "    var tags = \"\";\n" +
                        "    item = document.elementFromPoint(x, y);\n" +
                        "    if (item && item.tagName) {\n" +
                        "        tags += item.tagName;\n" +
                        "    }\n" +
                        "    return tags;\n" +
                        "})();";

                htmlContent.evaluateJavascript(code, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.i("BBB", s);
                        // The tag name arrives JSON-quoted, hence the comparison with "\"VIDEO\"".
                        // A null result or a video leaves full screen unchanged.
                        if (s != null && s.toUpperCase().equals("\"VIDEO\"") == false) {
                            if (htmlContent != null) {
                                scrollEnabled = false;
                                htmlContent.postDelayed(new Runnable() {
                                    public void run() {
                                        scrollEnabled = true;
                                    }
                                }, 750);
                                toggleFullScreen();
                            }
                        }
                    }
                });

                // Returns before the callback fires, so the toggle for this path happens later.
                return(true);
            }
        }

        // block scrolling briefly while toggling full screen
        scrollEnabled = false;
        // Reached for image hits or when there is no hit result. Scrolling is blocked for the same
        // 750 ms as in the JavaScript path.
        htmlContent.postDelayed(new Runnable() {
            public void run() {
                scrollEnabled = true;
            }
        }, 750);
        toggleFullScreen();
        return (true);
    }

    //-----------------------------------------------
    class contentWebChromeClient extends WebChromeClient {

        private View mVideoProgressView;

        @Override
        public void onProgressChanged(WebView view, int progress) {
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return true;
        }
    }
}
