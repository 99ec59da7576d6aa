package unnamed;

import android.view.View;
import android.webkit.ValueCallback;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import org.json.JSONObject;

/**
 * Results of scripts run in the article WebViews; kind tells the call sites apart:
 * 0 PageActivity's InoTTS.at(time) (source is the time text), 2 and 5 the tag name under a single
 * tap (ContentGestureListener for ContentFrameFragment and ContentFragment2), 4 the selection
 * offset for a new highlight (AnnotationMenuItemListener), 6 the TopImage height (TaskRunner 16,
 * JsBridge).
 */
public final class JsSelectionCallback implements ValueCallback<String> {
    public final int kind;
    public final Object source;

    public JsSelectionCallback(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void onReceiveValue(String value) {
        switch (kind) {
            case 0:
                Logger2.log("INOREADER", "InoTTS.at(" + source + ") = " + value);
                return;
            case 2: {
                // Videos and frames keep the tap; anything else toggles the bars like a tap on
                // an image, with auto loading off for 750 ms.
                if (value == null || value.toUpperCase().equals("\"VIDEO\"") || value.toUpperCase().equals("\"IFRAME\"")) {
                    return;
                }
                ContentFrameFragment fragment = (ContentFrameFragment) ((TouchDispatcher) ((ContentGestureListener) source).listener).target;
                if (fragment.webView != null) {
                    fragment.autoLoadEnabled = false;
                    fragment.webView.postDelayed(new DelayedAction(24, source), 750);
                    fragment.webView.post(new FragmentRunnable(fragment, 1));
                }
                return;
            }
            case 4: {
                // Only a selection with a start past 0 becomes a highlight.
                InoFeedArticle article;
                JSONObject body = new JSONObject();
                try {
                    JSONObject selection = new JSONObject(value.substring(value.indexOf("{"), value.lastIndexOf("}") + 1));
                    if (selection.isNull("start") || selection.getInt("start") <= 0) {
                        return;
                    }
                    article = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
                    body.put("start", selection.getInt("start"));
                    body.put("end", selection.getInt("end"));
                    body.put("text", selection.isNull("text") ? "" : selection.getString("text"));
                    body.put("note", "");
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("highlight selection exception: "), "INOREADER");
                    return;
                }
                final PageActivity activity = ((AnnotationMenuItemListener) source).activity;
                final InoFeedArticle target = article;
                final String url = InoReaderApp.apiBaseUrl + "annotation/edit?article_id=" + article.id;
                final String json = body.toString();
                // Sent off the UI thread; the answer's annotations replace the article's and the
                // page highlights are drawn again from them.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final JSONObject answer = new InoReaderApiClient().postJsonBody(url, json);
                        InoReaderApp.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (answer != null && !answer.isNull("annotations")) {
                                        target.annotations = answer.getJSONArray("annotations");
                                        if ((target.flags & 1) != 0) InoReaderApp.database.replaceintoArticle(target);
                                        if (ErrorLogger.isActivityAlive(activity)) {
                                            activity.annotatedDot.setVisibility(target.annotations.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                                            activity.removeInlineAnnotations();
                                        }
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.logException(e, new StringBuilder("highlight exception: "), "INOREADER");
                                }
                            }
                        });
                    }
                }).start();
                return;
            }
            case 5: {
                if (value == null || value.toUpperCase().equals("\"VIDEO\"") || value.toUpperCase().equals("\"IFRAME\"")) {
                    return;
                }
                ContentFragment2 fragment = (ContentFragment2) ((TouchDispatcher) ((ContentGestureListener) source).listener).target;
                if (fragment.webView != null) {
                    fragment.canLoad = false;
                    fragment.webView.postDelayed(new TaskRunner(14, this), 750);
                    fragment.webView.post(new ZoomOrTapTask(fragment, 1));
                }
                return;
            }
            default: {
                // A reply such as "null" leaves the height as it was.
                if (value != null) {
                    try {
                        ((JsBridge) ((TaskRunner) source).payload).host.topImageHeight = Float.parseFloat(value);
                    } catch (NumberFormatException e) {
                        ErrorLogger.logException(e, new StringBuilder("EXCEPTION 11: "), "INOREADER");
                    }
                }
                return;
            }
        }
    }
}
