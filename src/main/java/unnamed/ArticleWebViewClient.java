/*
 * Drives the article WebView of a ContentFragment. Page start, resource loads, errors and scale
 * changes re-measure the width or reschedule layout work. When a page finishes, injected
 * JavaScript pauses videos, clears inline text colors in themes 1 and 2, marks the account's
 * highlighter terms, unwraps inline annotations and rewrites enriched headings. Link taps never
 * navigate in place: they go to other apps, to an offline dialog, to translation or summary
 * actions, or to an external opener. State is shared through the fragment and through the global
 * article list, indexed by the fragment's articleIndex.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public final class ArticleWebViewClient extends WebViewClient {

    /**
     * Supplies the WebView, stored HTML, article index and playback flags that this client reads
     * and changes.
     */
    public final ContentFragment fragment;

    public final InoFeedArticle article;

    public ArticleWebViewClient(ContentFragment contentFragment, InoFeedArticle inoFeedArticle) {
        this.fragment = contentFragment;
        this.article = inoFeedArticle;
    }

    /**
     * Makes a value fit a double-quoted HTML attribute that is itself inside a single-quoted
     * JavaScript string. A null value becomes the text "null" through String.valueOf. Example:
     * a"b&c gives a&quot;b&amp;c.
     */
    private static String escapeHtmlAttribute(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case '\\': sb.append("&#92;"); break;
                default:
                    // Control characters and U+2028/U+2029 become numeric references, e.g. tab
                    // gives "&#9;" and U+2028 gives "&#8232;". Raw, they would end the surrounding
                    // JavaScript string literal.
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append("&#").append((int) c).append(';');
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Runs once per loaded resource, so enhanced-layout articles re-measure many times per page.
     * When a Vimeo v2 player URL loads, the fragment's stored HTML is reloaded with no base URL,
     * and any failure is only logged.
     */
    @Override
    public final void onLoadResource(WebView webView, String url) {
        if (this.article != null && this.article.enhancedLayout) {
            this.fragment.updateWebViewWidth();
        }
        if (!url.startsWith("http://player.vimeo.com/v2/video")) {
            return;
        }
        try {
            this.fragment.webView.loadDataWithBaseURL(null, this.fragment.htmlContent, "text/html", "UTF-8", null);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Vimeo play exception: "), "INOREADER");
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        String nextScript;
        super.onPageFinished(webView, url);
        // All injection is skipped when the fragment no longer has a WebView.
        if (this.fragment.webView != null) {
            Logger2.logInfo("INOREADER", "===+++=== onPageFinished ===+++===");
            this.fragment.webView.loadUrl("javascript:var videos = document.getElementsByTagName('video'); for (var i = 0; i < videos.length; i++) {videos[i].pause();}");
            this.fragment.webView.loadUrl("javascript:makePicturesBalloon()");
            // In themes 1 and 2, after a 1 ms timeout, the inline color is removed from every
            // element inside article_content_div, so stylesheet colors apply.
            if (ThemeColors.currentTheme == 2 || ThemeColors.currentTheme == 1) {
                this.fragment.webView.loadUrl("javascript:setTimeout(function() {" + "  var contentDiv = document.getElementById('article_content_div');" + "  if (contentDiv != null) {" + "    var el;" + "    el = contentDiv.getElementsByTagName('*');" + "    for (var i = 0; i < el.length; i++ ) {" + "      el[i].style.color = null;" + "    }" + "  }" + "}, 1);");
            }
            this.fragment.updateWebViewWidth();
            // Highlighting runs only with at least one account highlighter and an articleIndex
            // inside the article list.
            if (InoReaderApp.appState.account != null && InoReaderApp.appState.account.highlighters != null && InoReaderApp.appState.account.highlighters.length() >= 1 && this.fragment.articleIndex >= 0 && this.fragment.articleIndex < InoReaderApp.appState.articleList.size()) {
                InoFeedArticle inoFeedArticle = InoReaderApp.appState.articleList.get(this.fragment.articleIndex);
                String script = "var highlighters = [];";
                for (int i = 0; i < InoReaderApp.appState.account.highlighters.length(); i++) {
                    try {
                        JSONObject jSONObject = InoReaderApp.appState.account.highlighters.getJSONObject(i);
                        // Only highlighters whose enabled is exactly 1 count. A missing color_id
                        // counts as 0, so that highlighter's terms are all dropped by the 1 to 10
                        // color check below.
                        if (!(jSONObject.isNull("enabled") || jSONObject.getInt("enabled") != 1)) {
                            int colorId = !jSONObject.isNull("color_id") ? jSONObject.getInt("color_id") : 0;
                            if (!jSONObject.isNull("terms")) {
                                JSONArray terms = jSONObject.getJSONArray("terms");
                                int termIndex = 0;
                                while (termIndex < terms.length()) {
                                    JSONObject termObject = terms.getJSONObject(termIndex);
                                    int caseSensitive = !termObject.isNull("case_sensitive") ? termObject.getInt("case_sensitive") : 0;
                                    String term = !termObject.isNull("term") ? termObject.getString("term") : null;
                                    // Empty or missing terms and colors outside 1..10 add nothing.
                                    // Example: color_id 11 is skipped, color_id 10 is kept.
                                    if (term == null || term.length() <= 0 || colorId <= 0 || colorId >= 11) {
                                        nextScript = script;
                                    } else {
                                        Object[] formatArgs = new Object[3];
                                        // The term is placed in a single-quoted JS string, so
                                        // backslashes, single quotes and line breaks are
                                        // backslash-escaped. case_sensitive is reduced to 0 or 1.
                                        formatArgs[0] = term.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
                                        formatArgs[1] = Integer.valueOf(colorId);
                                        formatArgs[2] = Integer.valueOf(caseSensitive == 1 ? 1 : 0);
                                        // Each kept term appends one push line. Locale.ROOT keeps
                                        // the numbers in ASCII digits. Because script is updated
                                        // per term, a JSONException later in a highlighter keeps
                                        // the terms already added, drops the rest of that
                                        // highlighter, and moves on to the next one.
                                        nextScript = script + String.format(Locale.ROOT, "highlighters.push({ term: '%s', color_id: %d, case_sensitive: %d });\n", formatArgs);
                                    }
                                    termIndex++;
                                    script = nextScript;
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                // Microblog articles mark only the content; other articles mark the title as well.
                if (inoFeedArticle.articleType.equals("microblog")) {
                    script = script + "var selectors = ['#article_content_div'];\n";
                } else {
                    script = script + "var selectors = ['#article_title_div', '#article_content_div'];\n";
                }
                // In the page, a term made only of word characters is matched exactly, with the
                // listed punctuation as word boundaries. Any other term matches partially. Each
                // match becomes a span with class highlighter_<color_id>.
                script = script + "for(var s in selectors){\n" + "    var mark_instance = new Mark(document.querySelector(selectors[s]));\n" + "    for(var i in highlighters){\n" + "        var accuracy = 'partially';\n" + "        if(/^\\w+$/.test(highlighters[i].term)){\n" + "            accuracy = { 'value': 'exactly', 'limiters': [',', '.', '!', '?', ':', ';', '@', '#', '%', '$', '&', '-', '+', '=', '/', '[', ']', '\"', '(', ')' ] }\n" + "        }\n" + "        mark_instance.mark(highlighters[i].term, {element: 'span', className: 'highlighter_' + highlighters[i].color_id, separateWordSearch: false, accuracy: accuracy, caseSensitive: (highlighters[i].case_sensitive == 1) ? true : false });\n" + "    }\n" + "}\n";
                this.fragment.webView.evaluateJavascript(script, new JsNoopCallback(1));
            }
            // Each inline annotation is replaced by its own inner HTML. The loop keeps reading
            // index 0 because getElementsByClassName returns a live list that shrinks with each
            // replacement.
            this.fragment.webView.evaluateJavascript("var annotations = document.getElementsByClassName('article_annotation_inline');" + "while (annotations.length > 0) {" + "annotations[0].outerHTML = annotations[0].innerHTML;" + "}", new WebViewCallback(this.fragment, 1));
            int selectedIndex = this.fragment.articleIndex;
            // The heading rewrite uses the canonical link of the article at this fragment's
            // articleIndex, and is skipped when that index is out of range.
            if (selectedIndex >= 0 && selectedIndex < InoReaderApp.appState.articleList.size()) {
                // For each h2 with data-inoreader-enrich, the value is split on commas. change_h1
                // builds a difference box that links to the article's canonical URL and shows
                // data_spl[1] as a percentage. change_h1_text adds a change icon before the
                // heading. initial_article_heading only wraps the heading. Theme 0 uses light
                // images and any other theme uses dark ones.
                StringBuilder builder = new StringBuilder("var el = document.querySelectorAll('h2[data-inoreader-enrich]');" + "if(el.length > 0){" + "for(var i = 0; i < el.length; i++){" + "var data = el[i].dataset.inoreaderEnrich;" + "var data_spl = data.split(/,/);" + "var html = '';" + "if(data_spl[0] == 'change_h1'){" + "html = '<div class=\"diff_container\"><div class=\"diff_heading\">Inoreader has detected a change in the area you selected.</div><div style=\"float: right;\"><a href=\"");
                // The canonical URL is escaped because it lands in an href that sits inside a
                // single-quoted JavaScript string.
                String enrichScript = ErrorLogger.prepareHtml(builder.append(escapeHtmlAttribute(InoReaderApp.appState.articleList.get(selectedIndex).canonical))
                                .append("\"><img class=\"diff_data_difficon\" src=\"file:///android_res/drawable/external_link.png\"></a></div><div class=\"diff_data\"><div class=\"diff_data_icon\"><img style=\"width:42px;height:42px;\" src=\"file:///android_res/drawable/change_detected_")
                                .append(ThemeColors.currentTheme == 0 ? "light" : "dark")
                                .append(".png\"></div><div class=\"diff_data_text\"><div class=\"diff_data_diff\">' + data_spl[1] + '%</div><div class=\"diff_data_difftext graylink\">Difference</div></div></div></div>';" + "}else if(data_spl[0] == 'change_h1_text'){" + "html = '<div class=\"diff_container diff_heading\"><img class=\"diff_icon_text\" src=\"file:///android_res/drawable/text_change_detected_"),
                        ThemeColors.currentTheme == 0 ? "light" : "dark",
                        ".png\"> ' + el[i].innerHTML + '</div>';" + "}else if(data_spl[0] == 'initial_article_heading'){" + "html = '<div class=\"diff_container diff_heading\">' + el[i].innerHTML + '</div>';" + "}" + "if(html != ''){" + "el[i].outerHTML = html;" + "}" + "}" + "}");
                this.fragment.webView.evaluateJavascript(enrichScript, new JsNoopCallback(0));
            }
            // isPlaying is set on every finished load. Pending ttsData also clears the paused flag
            // and setup count, then is handed on after 500 ms.
            this.fragment.isPlaying = true;
            if (this.fragment.ttsData != null) {
                this.fragment.isTTSPlaying = false;
                this.fragment.ttsSetupCount = 0;
                this.fragment.webView.postDelayed(new MultiTaskRunnable(this, this.fragment.ttsData, 19, false), 500);
            }
        }
    }

    /**
     * Re-measures the width as soon as a load begins, provided the WebView is still present.
     */
    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if (this.fragment.webView != null) {
            this.fragment.updateWebViewWidth();
        }
    }

    /**
     * Logs the error and re-measures the width, without checking whether the fragment still has a
     * WebView.
     */
    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Logger2.logWarning("INOREADER", "ContentFragment onReceivedError: " + webResourceError.toString());
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        this.fragment.updateWebViewWidth();
    }

    /**
     * Returning true tells Android the loss of the render process was handled, so the app process
     * is not ended with it.
     */
    @Override
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        InoReaderApp.handleRenderProcessGone(this.fragment.getActivity(), webView, "ContentFragment", false);
        return true;
    }

    /**
     * During an orientation change, each scale change cancels the pending presetAction and posts a
     * new one 48 ms later. A burst of scale changes therefore results in a single run after the
     * last one.
     */
    @Override
    public final void onScaleChanged(WebView webView, float oldScale, float newScale) {
        super.onScaleChanged(webView, oldScale, newScale);
        if (this.fragment.isOrientationChanging && this.fragment.webView != null) {
            if (this.fragment.presetAction != null) {
                this.fragment.webView.removeCallbacks(this.fragment.presetAction);
            }
            this.fragment.presetAction = new DelayedAction(10, this);
            this.fragment.webView.postDelayed(this.fragment.presetAction, 48);
        }
    }

    /**
     * Every path returns true, so the WebView never loads the tapped URL itself.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.equals("inoapp://ino_upgrade_button")) {
            this.fragment.startActivity(new Intent(this.fragment.getActivity(), UpgradeActivity.class));
            return true;
        }
        try {
            if (url.startsWith("http://www.youtube.com/embed/") || url.startsWith("https://www.youtube.com/embed/") || url.startsWith("vnd.youtube")) {
                if (url.startsWith("vnd.youtube")) {
                    this.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    return true;
                }
                this.fragment.getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:" + Uri.parse(url).getLastPathSegment())));
                return true;
            } else if (url.endsWith(".mp3")) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse(url), "audio/*");
                this.fragment.getActivity().startActivity(intent);
                return true;
            } else if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse(url), "video/*");
                this.fragment.getActivity().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Exception exception = e;
            ErrorLogger.logError(exception, new StringBuilder("EXCEPTION 2: "), "INOREADER");
        }
        // With no network, or in offline mode, every remaining URL only shows an informational
        // dialog.
        if (!InoReaderApp.isNetworkConnected() || InoReaderApp.appState.offlineMode) {
            AlertDialog.Builder offlineBuilder = new AlertDialog.Builder(this.fragment.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
            offlineBuilder.setTitle(this.fragment.getResources().getString(R.string.articles_message));
            offlineBuilder.setMessage(this.fragment.getResources().getString(R.string.articles_available_online_mode));
            offlineBuilder.setPositiveButton(this.fragment.getResources().getString(R.string.button_OK), new DialogButtonListener3(16));
            offlineBuilder.create().show();
        } else {
            Long summaryId;
            if (url.startsWith("http://ino_translate/article")) {
                Logger2.logInfo("INOREADER", "=== INO_TRANSLATE: ");
                // An articleIndex at or past the end of the list only logs a warning.
                if (InoReaderApp.appState.articleList.size() <= this.fragment.articleIndex) {
                    Logger2.logWarning("INOREADER", "CONTENT FRAGMENT RANGE CHECK ERROR 81");
                } else {
                    InoFeedArticle inoFeedArticle = InoReaderApp.appState.articleList.get(this.fragment.articleIndex);
                    // Status 0 starts a translation. A non-pro account at or over its daily
                    // translate limit gets the upgrade dialog instead. The originals are saved
                    // only when still null, so the first untranslated values survive repeated
                    // translations. Content is saved to webContent for readability articles and to
                    // rssContent otherwise. Status 1 is set before the task starts, and taps while
                    // the status is 1 do nothing.
                    if (inoFeedArticle.translationStatus == 0) {
                        if (!InoReaderApp.appState.isProAccount() && InoReaderApp.appState.account.translateDailyUsage >= InoReaderApp.appState.account.translateDailyLimit) {
                            new UpgradeDialog().showUpgradeDialog(this.fragment.getActivity(), "TranslateUpgrade");
                            return true;
                        }
                        if (inoFeedArticle.originalTitle == null) {
                            inoFeedArticle.originalTitle = inoFeedArticle.title;
                        }
                        if (inoFeedArticle.originalDirection == null) {
                            inoFeedArticle.originalDirection = inoFeedArticle.direction;
                        }
                        if (inoFeedArticle.readability != 0) {
                            if (inoFeedArticle.webContent == null) {
                                inoFeedArticle.webContent = inoFeedArticle.content;
                            }
                        } else if (inoFeedArticle.rssContent == null) {
                            inoFeedArticle.rssContent = inoFeedArticle.content;
                        }
                        inoFeedArticle.translationStatus = 1;
                        this.fragment.updateTranslationLink(inoFeedArticle);
                        new TranslateArticleTask(this.fragment, inoFeedArticle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    } else if (inoFeedArticle.translationStatus == 2) {
                        if (InoReaderApp.appState.isFreePlan()) {
                            if (inoFeedArticle.originalTitle != null) {
                                inoFeedArticle.title = inoFeedArticle.originalTitle;
                            }
                            if (inoFeedArticle.originalDirection != null) {
                                inoFeedArticle.direction = inoFeedArticle.originalDirection;
                            }
                            if (inoFeedArticle.readability != 0) {
                                if (inoFeedArticle.webContent != null) {
                                    inoFeedArticle.content = inoFeedArticle.webContent;
                                }
                            } else if (inoFeedArticle.rssContent != null) {
                                inoFeedArticle.content = inoFeedArticle.rssContent;
                            }
                            inoFeedArticle.translationStatus = 0;
                            this.fragment.loadHtmlContent();
                            PageActivity pageActivity = this.fragment.pageActivity;
                            if (pageActivity != null && pageActivity.playbackState == 2) {
                                pageActivity.resetMediaPlayback();
                                InoReaderApp.mainHandler.post(new ContentRunnable(this.fragment, 3));
                            }
                        } else {
                            new ApiTask(this.fragment, inoFeedArticle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                        }
                    }
                }
            } else if (url.startsWith("http://ino_summary/delete/")) {
                try {
                    summaryId = Long.valueOf(url.substring(26));
                } catch (NumberFormatException e) {
                    summaryId = null;
                }
                if (summaryId != null) {
                    Logger2.logInfo("INOREADER", "=== INO SUMMARY DELETE: " + summaryId);
                    // The confirmation dialog appears only when the fragment has a page activity.
                    // Confirming passes the id to DeleteTagListener with code 2.
                    if (this.fragment.pageActivity != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.pageActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                        builder.setTitle(this.fragment.getResources().getString(R.string.text_1114));
                        builder.setNegativeButton(this.fragment.getString(R.string.button_Cancel), new DialogButtonListener3(16));
                        builder.setPositiveButton(this.fragment.getString(R.string.articles_confirm), new DeleteTagListener(this, 2, summaryId));
                        builder.show();
                    }
                }
            } else if (url.startsWith("http://ino_summary/info/")) {
                try {
                    summaryId = Long.valueOf(url.substring(24));
                } catch (NumberFormatException e) {
                    summaryId = null;
                }
                if (summaryId != null) {
                    Logger2.logInfo("INOREADER", "=== INO SUMMARY INFO: " + summaryId);
                    if (this.article.summaries != null) {
                        if (this.article.summaries.length() > 0) {
                            try {
                                // The first summary whose id matches and whose custom_prompt is
                                // non-empty is shown in a message box. A missing id compares as 0.
                                // A JSONException ends the search without showing anything.
                                for (int i = 0; i < this.article.summaries.length(); i++) {
                                    JSONObject jSONObject = this.article.summaries.getJSONObject(i);
                                    if (summaryId.equals(!jSONObject.isNull("id") ? jSONObject.getLong("id") : 0L) && !jSONObject.isNull("custom_prompt") && jSONObject.getString("custom_prompt").length() > 0) {
                                        String customPrompt = jSONObject.getString("custom_prompt");
                                        new MessageBox().show(this.fragment.getActivity(), 0, this.fragment.getString(R.string.text_1115), customPrompt, null, null);
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
            } else {
                // The decor view's fullscreen flag is recorded before the link opens
                // elsewhere.
                this.fragment.isFullscreenRequested = (this.fragment.getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                InoReaderApp.uiTrimAllowed = true;
                ExternalLinks.openLink(this.fragment.getActivity(), url);
            }
        }
        return true;
    }
}
