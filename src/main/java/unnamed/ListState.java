package unnamed;

import android.content.Context;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * State of the "results in" picker dialog: the rows shown (the main sections and the user's
 * folders, tags, searches, feeds, teams and channels) and the selected label and title, which the
 * dismiss handler hands to callback.
 */
public final class ListState {
    public Object activity;
    // Selected label (stream id) and its title; start as the current feed.
    public Object query;
    public Object title;
    public MultiAdapter callback;
    public Object items;
    public Object listView;
    public Object adapter;

    /**
     * Rebuilds items for the filter text. Null or empty shows every subscription; otherwise titles
     * are matched case-insensitively. The section headers are always added. The list is refilled
     * in place because the adapter holds the same list object.
     */
    public final void applyFilter(String text) {
        String find = text == null ? "" : text.toUpperCase();
        ArrayList<ArticleState> labels = new ArrayList<>();
        ArrayList<ArticleState> tags = new ArrayList<>();
        ArrayList<ArticleState> searches = new ArrayList<>();
        ArrayList<ArticleState> feeds = new ArrayList<>();
        ArrayList<ArticleState> teams = new ArrayList<>();
        ArrayList<ArticleState> channels = new ArrayList<>();
        for (ArticleState item : InoReaderApp.appState.subscriptionList) {
            if (find.length() > 0 && !item.link.toUpperCase().contains(find)) {
                continue;
            }
            item.read = item.label.equals(this.query);
            // A "feed/" id is never taken for a label, even if it contains "/label/"; ids that
            // match no branch are left out.
            if (item.label.startsWith("feed/")) {
                feeds.add(item);
            } else if (item.label.contains("/label/")) {
                if (item.thumbnail.equals("tag")) {
                    tags.add(item);
                } else if (item.thumbnail.equals("active_search")) {
                    searches.add(item);
                } else {
                    labels.add(item);
                }
            } else if (item.label.startsWith("user/-/team/")) {
                teams.add(item);
            } else if (item.label.startsWith("user/-/channel/")) {
                channels.add(item);
            }
        }
        sortItems(labels);
        sortItems(tags);
        sortItems(searches);
        sortItems(feeds);
        sortItems(teams);
        sortItems(channels);

        Context context = (Context) this.activity;
        ArrayList list = (ArrayList) this.items;
        list.clear();
        list.add(header("state/com.google/root", context.getString(R.string.item_all_articles), "all_items"));
        list.add(header("state/com.google/starred", context.getString(R.string.select_header_starred), "starred"));
        list.add(header("state/com.google/saved-web-pages", context.getString(R.string.item_saved_web_pages), "saved-web-pages"));
        list.add(header("state/com.google/folders", context.getString(R.string.select_header_folders), "folders"));
        list.addAll(labels);
        list.add(header("state/com.google/tags", context.getString(R.string.select_header_tags), "tags"));
        list.addAll(tags);
        list.add(header("state/com.google/searches", context.getString(R.string.select_header_searches), "tags"));
        list.addAll(searches);
        list.add(header("state/com.google/subscriptions", context.getString(R.string.select_header_feeds), "subscriptions"));
        list.addAll(feeds);
        list.add(header("state/com.google/teams", context.getString(R.string.select_header_teams), "teams"));
        list.addAll(teams);
        list.add(header("state/com.google/channels", context.getString(R.string.select_header_channels), "channels"));
        list.addAll(channels);
    }

    private ArticleState header(String label, String title, String kind) {
        ArticleState item = new ArticleState();
        item.label = label;
        item.link = title;
        item.thumbnail = kind;
        item.read = label.equals(this.query);
        return item;
    }

    // Sorts by the id's first three letters, descending, then by title.
    private static void sortItems(ArrayList<ArticleState> list) {
        Collections.sort(list, new Comparator<ArticleState>() {
            @Override
            public int compare(ArticleState item1, ArticleState item2) {
                int res = -item1.label.substring(0, 3).compareTo(item2.label.substring(0, 3));
                return res != 0 ? res : Collator.getInstance(Locale.US).compare(item1.link, item2.link);
            }
        });
    }
}
