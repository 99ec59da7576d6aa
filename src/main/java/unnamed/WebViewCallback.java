/*
 * Handles the results of JavaScript run in a ContentFragment's WebView, with mode choosing the
 * action. Mode 0 checks a JSON-quoted result against VIDEO and IFRAME and, for any other result,
 * schedules follow-up work. Mode 1 replays the current article's stored annotations as highlights.
 * Other modes scroll to an annotation whose position comes back as JSON. Modes 0 and 1 check the
 * holder's webView for null before using it.
 */
package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebViewCallback implements ValueCallback {
    public final int mode;
    public final ContentFragment holder;

    public WebViewCallback(ContentFragment fragment, int i) {
        this.mode = i;
        this.holder = fragment;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        switch (this.mode) {
            case 0:
                String str = (String) obj;
                Logger2.log("BBB", str);
                // evaluateJavascript returns JSON, so a string result keeps its quotes. For
                // example, "video" upper-cases to "VIDEO" and matches. A null, video or iframe
                // result stops here.
                if (str == null || str.toUpperCase().equals("\"VIDEO\"") || str.toUpperCase().equals("\"IFRAME\"")) {
                    return;
                }
                ContentFragment contentFragment = this.holder;
                if (contentFragment.webView != null) {
                    // Turns off scrollToTopEnabled, posts a ContentRunnable with no delay, and
                    // queues a DelayedAction to run 750 ms later.
                    contentFragment.scrollToTopEnabled = false;
                    contentFragment.webView.postDelayed(new DelayedAction(1, this), 750L);
                    contentFragment.webView.post(new ContentRunnable(contentFragment, 1));
                    return;
                }
                return;
            case 1:
                String str2 = (String) obj;
                ContentFragment contentFragment2 = this.holder;
                // Annotations are applied only while articleIndex falls inside the current article
                // list.
                if (contentFragment2.articleIndex >= 0 && contentFragment2.articleIndex < InoReaderApp.appState.articleList.size()) {
                    InoFeedArticle inoFeedArticle = InoReaderApp.appState.articleList.get(contentFragment2.articleIndex);
                    // Re-applies each stored annotation as a highlight in the article page.
                    for (int i = 0; i < inoFeedArticle.annotations.length(); i++) {
                        try {
                            // Each entry needs id, start and end. A missing or wrongly typed key
                            // throws JSONException, which skips only that annotation.
                            JSONObject jSONObject = inoFeedArticle.annotations.getJSONObject(i);
                            Long l = jSONObject.getLong("id");
                            // Builds a script that passes the start and end offsets within
                            // article_content_div to set_selection_offset. It then uses rangy to
                            // wrap the selection in mark elements with class
                            // article_annotation_highlight_ followed by the id, and clears the
                            // selection. For example, id 7 with start 10 and end 25 gives {start:
                            // 10, end: 25} and the class article_annotation_highlight_7.
                            String str3 = "set_selection_offset(document.getElementById('article_content_div'), {start: " + jSONObject.getInt("start") + ", end: " + jSONObject.getInt("end") + "});var highlighter = rangy.createHighlighter();highlighter.addClassApplier(rangy.createClassApplier('article_annotation_inline', {    elementTagName: 'mark',    tagNames: ['*'],    elementProperties: {        className: 'article_annotation_highlight_" + l + "'    }}));highlighter.highlightSelection('article_annotation_inline');rangy.getSelection().removeAllRanges();";
                            WebView webView = contentFragment2.webView;
                            if (webView != null) {
                                // webView is checked on each pass. While it is null, the script is
                                // skipped, but the loop keeps going.
                                webView.evaluateJavascript(str3, new JsNoopCallback(2));
                            }
                        } catch (JSONException unused) {
                        }
                    }
                    return;
                }
                return;
            default:
                String str4 = (String) obj;
                ViewUtils2.setTextOnTarget("scrollToAnnotation", str4, "===");
                try {
                    // Keeps the text from the first '{' to the last '}'. A result without braces
                    // makes substring throw, and the catch logs the error.
                    JSONObject jSONObject2 = new JSONObject(str4.substring(str4.indexOf("{"), str4.lastIndexOf("}") + 1));
                    double d = 0.0d;
                    // A missing or null top counts as 0.
                    if (!jSONObject2.isNull("top")) {
                        d = jSONObject2.getDouble("top");
                    }
                    // top is truncated to an int, reduced by 80, converted with dpToPx and added
                    // to the current scroll. For example, top 300.7 gives 300 - 80 = 220, which is
                    // converted and then added to getScrollY.
                    this.holder.webView.scrollTo(0, AppUtils2.dpToPx(((int) d) - 80) + this.holder.webView.getScrollY());
                    return;
                } catch (Exception e) {
                    Logger2.logError("===", "annotationsMenuEnabled exception = " + e);
                    return;
                }
        }
    }
}
