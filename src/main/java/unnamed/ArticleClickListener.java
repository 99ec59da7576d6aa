/*
 * Handles a tap on an article row: unless the skip flag swallows it, the tapped position and the
 * row's pixel offset are saved in shared app state, then either the article's canonical link is
 * opened through ExternalLinks or PageActivity starts with a slide transition. The choice depends
 * on the adapter's listener type and, for ArticlesFragment, on the openWebDirectly setting and the
 * network state. The intent has no extras, so lastPosition and lastOffset are the only per-click
 * state written here.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;

public final class ArticleClickListener implements View.OnClickListener {
    public final ArticlesAdapter owner;
    public final int position;
    /**
     * onClick casts this to ListView, so it must be one at click time.
     */
    public final ViewGroup listView;
    public final int itemIndex;
    public final InoFeedArticle article;

    public ArticleClickListener(ArticlesAdapter owner, int position, ViewGroup listView, int itemIndex, InoFeedArticle article) {
        this.owner = owner;
        this.position = position;
        this.listView = listView;
        this.itemIndex = itemIndex;
        this.article = article;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int top;

        InoFeedArticle article = this.article;
        int position = this.position;
        ArticlesAdapter adapter = this.owner;
        // A lastSelectedPosition (scroll state) value of 1 uses up exactly one click. The flag is reset and nothing opens.
        ViewDragCallback.logInfo("INOREADER", "Show article: " + position + "[" + adapter.lastSelectedPosition + "]");
        if (adapter.lastSelectedPosition == 1) {
            adapter.lastSelectedPosition = 0;
            return;
        }
        // These are saved before any branch, so they are written even when nothing opens, as when
        // offline.
        InoReaderApp.appState.restoreScroll = false;
        InoReaderApp.appState.lastPosition = position;
        ListView listView = (ListView) this.listView;
        int firstVisibleItem = listView.getFirstVisiblePosition();
        // ListView child indexes count from the first visible row, so itemIndex 12 with first
        // visible 10 gives child 2; a row scrolled out of view returns null and the offset falls
        // back to 0.
        View vi = listView.getChildAt(this.itemIndex - firstVisibleItem);
        if (vi != null) {
            top = vi.getTop();
        } else {
            top = 0;
        }
        InoReaderApp.appState.lastOffset = top;
        // Only the ArticlesFragment path clears the main activity's loading state and honours
        // openWebDirectly; the ArticlesFragment2 path below always opens PageActivity.
        if (adapter.listener instanceof ArticlesFragment) {
            MainActivity.instance.setLoading(false);
            if (InoReaderApp.settings.openWebDirectly) {
                boolean connected = InoReaderApp.isNetworkConnected();
                if (connected) {
                    try {
                        // An unread article is flagged read locally first, so the flag is already
                        // 1 when the first pair is built and its name is "a"; the second pair
                        // carries the id as a decimal string, and markRead follows editTag.
                        if (article.category_readed == 0) {
                            article.category_readed = 1;
                            ArrayList<NameValuePair> pairs = new ArrayList<>();
                            pairs.add(new NameValuePair(article.category_readed == 0 ? "r" : "a", "user/-/state/com.google/read"));
                            pairs.add(new NameValuePair("i", Long.toString(article.id)));
                            ReaderUtils.editTag(position, null, pairs);
                            InoReaderApp.appState.markRead(position);
                        }
                        // The link opens whether or not the article was unread; any exception
                        // while tagging or opening ends the click with nothing shown.
                        ExternalLinks.openLink(adapter.activity, article.canonical);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    // Offline: nothing opens, and the check_connection message is shown in the
                    // current theme's surface text and surface colors.
                    Activity activity = adapter.activity;
                    Resources resources = activity.getResources();
                    int color = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                    int color2 = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                    ToastUtil.show(activity, resources.getString(R.string.check_connection), color, color2, 3000);
                }
            } else {
                Intent intent = new Intent(adapter.activity.getApplicationContext(), PageActivity.class);
                adapter.activity.startActivity(intent);
                adapter.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            }
        } else if (adapter.listener instanceof ArticlesFragment2) {
            Intent intent2 = new Intent(adapter.activity.getApplicationContext(), PageActivity.class);
            adapter.activity.startActivity(intent2);
            adapter.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
