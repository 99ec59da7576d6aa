package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main-thread follow-up of a background request, chosen by kind: 2 shows a ResultsFetcher 0
 * search page on the discover search screen, 10 the result of BackgroundTask 1 (summary delete)
 * on the article page.
 */
public final class ResultDispatchTask implements Runnable {
    public final int kind;
    public final Object payload;

    public ResultDispatchTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2: {
                ResultsFetcher fetcher = (ResultsFetcher) this.payload;
                DiscoverSearchActivity activity = (DiscoverSearchActivity) fetcher.host;
                JSONObject[] holder = (JSONObject[]) fetcher.args;
                Vector results = activity.results;
                AppUtils2.hideProgress(activity);
                activity.loading = false;
                // drop the trailing loading placeholder
                int last = results.size() - 1;
                if (last >= 0 && ((CategoriesChild) results.get(last)).visual == -101) {
                    results.remove(last);
                }
                if (holder[0] != null) {
                    // count 0 starts a new list; any other value appends the page.
                    if (fetcher.count == 0)
                        results.clear();
                    results.addAll(((Vector[]) fetcher.items)[0]);
                } else {
                    ToastUtil.show(null, "Server error", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                }
                activity.hasMore = results.size() < activity.resultCount;
                activity.resultsAdapter.notifyDataSetChanged();
                activity.refreshResults();
                return;
            }
            case 10: {
                BackgroundTask task = (BackgroundTask) this.payload;
                String[] content = (String[]) task.output;
                ContentFragment fragment = (ContentFragment) task.target;
                AppUtils2.hideProgress(fragment.pageActivity);
                String errorMsg = "Cannot delete summary";
                // options holds the HTTP status; only a 200 with a body is parsed.
                if (((int[]) task.options)[0] == 200 && content[0] != null) {
                    if (content[0].startsWith("Error=")) {
                        errorMsg = content[0].substring(6);
                    } else {
                        try {
                            // Only the span from the first "{" to the last "}" is parsed.
                            JSONObject root = new JSONObject(content[0].substring(content[0].indexOf("{"), content[0].lastIndexOf("}") + 1));
                            InoFeedArticle article = InoReaderApp.appState.articleList.get(fragment.articleIndex);
                            if (article != null) {
                                article.summaries = !root.isNull("summaries") ? root.getJSONArray("summaries") : new JSONArray();
                                // The article is written back only when bit 0 of its flags is set.
                                if ((article.flags & 1) != 0) {
                                    InoReaderApp.database.replaceintoArticle(article);
                                }
                                if (fragment.getActivity() != null) {
                                    fragment.loadHtmlContent();
                                }
                            }
                            errorMsg = null;
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            // the default error message is shown
                        }
                    }
                }
                if (errorMsg != null) {
                    ToastUtil.show(null, errorMsg, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                }
                return;
            }
            default:
                return;
        }
    }
}
