/*
 * Handles catalog clicks by resetting the shared app state that the next screen loads from, then
 * swapping that screen into the host's content frame. When offline, it shows an alert and returns
 * before touching any state. Kind 0 reads the category from appState.tagList and kind 1 reads the
 * feed from appState.searchList, so the click position must index those lists as shown. The show
 * method picks the frame by host type.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.EditSubscriptionsActivity;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.inotypes.Categories;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.login.DiscoveryActivity;

/**
 * Clicks in the catalog (CatalogFragment): kind 0 a category tile opens the feed list of that
 * category, kind 1 a search result opens the feed's articles. Both need a connection.
 */
public final class CatalogItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The fragment whose host activity receives the next screen.
     */
    public final CatalogFragment catalog;
    public final int kind;

    public CatalogItemClickListener(CatalogFragment catalog, int kind) {
        this.catalog = catalog;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checked first, so an offline click leaves the lists, the continuation and the selection
        // unchanged.
        if (!InoReaderApp.isNetworkConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(catalog.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
            builder.setTitle(catalog.getResources().getString(R.string.articles_message));
            builder.setMessage(catalog.getResources().getString(R.string.articles_available_online_mode));
            builder.create().show();
            return;
        }
        catalog.hideKeyboard();
        if (kind == 0) {
            Categories category = (Categories) InoReaderApp.appState.tagList.get(position);
            // Category mode: the feed list loads this category from its first page.
            CatalogFragment.isListReady = false;
            // Zeroing the offset and clearing listState keep the new list from resuming where the
            // previous one stopped, and clearing searchList drops the old rows.
            FeedListFragment.searchOffset = 0;
            FeedListFragment.listState = null;
            InoReaderApp.appState.searchList.clear();
            Fragment feedList = new FeedListFragment();
            Bundle args = new Bundle();
            // The category title is stored under an empty-string key.
            args.putString("", category.title);
            feedList.setArguments(args);
            show(feedList, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            CategoriesChild feed = (CategoriesChild) InoReaderApp.appState.searchList.get(position);
            // Clearing the article list and setting the continuation to "" make the articles
            // screen start afresh instead of extending the last stream.
            InoReaderApp.appState.articleList.clear();
            InoReaderApp.appState.streamContinuation = "";
            InoReaderApp.appState.isSummarized = false;
            // The feed's subscribed flag is copied to a static field for the articles screen.
            InoReaderApp.feedSubscribed = feed.subscribedForFeed;
            Fragment articles = new ArticlesFragment2();
            Bundle args = new Bundle();
            args.putString("item_url", feed.xmlUrl);
            // item_id is left empty, so the articles screen gets only the feed's URL and title.
            args.putString("item_id", "");
            args.putString("item_title", feed.title);
            // Records which search result was opened.
            InoReaderApp.appState.selectedPosition = position;
            articles.setArguments(args);
            show(articles, R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    // Replaces the catalog in its host's content frame
    public void show(Fragment next, int enterAnim, int exitAnim) {
        FragmentActivity host = catalog.getActivity();
        FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enterAnim, exitAnim);
        // Each host keeps its fragments in a different frame, and the first matching type wins.
        if (host instanceof EditSubscriptionsActivity) {
            transaction.replace(R.id.edit_subscriptions_frame, next);
        } else if (host instanceof DiscoveryActivity) {
            transaction.replace(R.id.add_content_frame, next);
        } else if (host instanceof MainActivity) {
            transaction.replace(R.id.main_content_frame, next);
        } else {
            // For any other host no transaction is committed, so the click only resets state.
            return;
        }
        // No back-stack entry is added, so this replacement is not undone by Back.
        transaction.commit();
    }
}
