/*
 * Builds one list row per directory feed, inflating a new layout on every call. An entry whose
 * visual is -101 yields a loading row instead of a feed row. Any exception while binding yields an
 * empty-list row sized to the parent, so a bad entry never throws into the ListView. Colours come
 * from ThemeColors arrays indexed by currentTheme, so rows follow the active theme.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.components.RoundedImageView;
import com.obroto.inoreader.inotypes.CategoriesChild;

import java.util.List;

/**
 * Directory feeds (CategoriesChild rows of appState.searchList) for the catalog's search results and
 * the feed list of a category or search. The row whose visual is -101 is the loading row; feeds
 * the user already follows carry a check mark.
 */
public final class CatalogFeedAdapter extends BaseAdapter {
    public final Activity activity;
    /**
     * Raw list; getView casts each element to CategoriesChild, and getCount follows its size.
     */
    public final List items;
    public final LayoutInflater inflater;

    public CatalogFeedAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    // Returns the position; callers read the row from appState.searchList.
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            CategoriesChild feed = (CategoriesChild) items.get(position);
            // -101 in visual marks a placeholder entry rather than a real feed; it gets the
            // loading layout, tinted with the theme's text colour.
            if (feed.visual == -101) {
                View load = inflater.inflate(R.layout.item_article_load, null);
                ((TextView) load.findViewById(R.id.load)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                // As the only row, the loading row fills the list.
                if (position == 0) {
                    load.setMinimumHeight(parent.getHeight());
                }
                return load;
            }
            View row = inflater.inflate(R.layout.item_catalog_feed, null);
            RoundedImageView image = (RoundedImageView) row.findViewById(R.id.catalog_feed_image);
            TextView title = (TextView) row.findViewById(R.id.catalog_feed_title);
            TextView description = (TextView) row.findViewById(R.id.catalog_feed_description);
            TextView count = (TextView) row.findViewById(R.id.catalog_feed_count);
            ImageView subscribed = (ImageView) row.findViewById(R.id.catalog_feed_subscribed);

            InoReaderApp.appState.imageLoader.displayCategoryImage(feed, image);
            title.setText(feed.title);
            title.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            // An empty description is hidden with GONE, so the title and the count close up; a
            // null description would throw and end in the catch below.
            description.setVisibility(feed.description.isEmpty() ? View.GONE : View.VISIBLE);
            description.setText(feed.description);
            description.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
            // Yields "<subscribers> READERS <articles> ARTICLES PER WEEK"; only the literals are
            // upper-cased, and the spaces inside " readers " separate the two counts.
            count.setText(AppUtils2.formatCount(feed.subscribers) + " readers ".toUpperCase()
                    + AppUtils2.formatCount(feed.articlesPerWeek) + " articles per week".toUpperCase());
            count.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
            // The check mark needs both the feed's flag and a logged-in session, so a signed-out
            // user sees none even on flagged feeds.
            if (feed.subscribedForFeed && InoReaderApp.appState.isLoggedIn()) {
                subscribed.setVisibility(View.VISIBLE);
                subscribed.setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme]);
            } else {
                subscribed.setVisibility(View.GONE);
            }
            return row;
        } catch (Exception e) {
            // Any failure while binding, such as a non-CategoriesChild entry, is logged and
            // replaced by the no-articles layout stretched to the list's height.
            ErrorLogger.logException(e, new StringBuilder("CatalogFeedAdapter getView exception: "), "INOREADER");
            View empty = inflater.inflate(R.layout.item_no_articles, null);
            empty.setMinimumHeight(parent.getHeight());
            return empty;
        }
    }
}
