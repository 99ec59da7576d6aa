/*
 * Handles taps in the discover search list, with one class serving two roles picked by the mode
 * given at construction. Each tapped view carries its row position as an Integer tag, which
 * indexes the adapter's items. Mode 0 acts as a subscribe button. Any other mode opens the row,
 * and the host activity's own mode decides between an article list and an external link.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;
import com.obroto.inoreader.userlanding.DiveInArticlesActivity;
import com.obroto.inoreader.userlanding.UserSignInActivity;

import java.io.Serializable;
import java.util.Vector;

public final class DiscoverSearchClickListener2 implements View.OnClickListener {
    /**
     * Zero selects the subscribe action; every other value selects the open-row action.
     */
    public final int mode;
    public final DiscoverSearchAdapter adapter;

    public DiscoverSearchClickListener2(DiscoverSearchAdapter adapter2, int i) {
        this.mode = i;
        this.adapter = adapter2;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        DiscoverSearchAdapter discoverSearchAdapter = this.adapter;
        Integer num;
        switch (i) {
            case 0:
                // Without a callback there is no activity to act on, so the tap is ignored.
                if (discoverSearchAdapter.callback != null) {
                    num = (Integer) view.getTag();
                    final DiscoverSearchActivity discoverSearchActivity = discoverSearchAdapter.callback.activity;
                    final CategoriesChild categoriesChild = (CategoriesChild) discoverSearchAdapter.items.get(num.intValue());
                    // Users with no email on record are sent to sign-in with account creation
                    // requested, and the feed's title and URL go along.
                    if (!InoReaderApp.appState.hasEmail()) {
                        Intent intent = new Intent(discoverSearchActivity.context, UserSignInActivity.class);
                        intent.putExtra("CreateAccount", true);
                        intent.putExtra("item_name", categoriesChild.title);
                        intent.putExtra("item_xml_url", categoriesChild.xmlUrl);
                        discoverSearchActivity.startActivity(intent);
                        discoverSearchActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                    } else if (!categoriesChild.subscribedForFeed) {
                        AppUtils2.showProgress(discoverSearchActivity.context);
                        FeedActions.subscribeToFeed(discoverSearchActivity, categoriesChild, new ActionCallback(discoverSearchActivity, 11, categoriesChild));
                    }
                    return;
                }
                return;
            default:
                num = (Integer) view.getTag();
                Vector vector = discoverSearchAdapter.items;
                DiscoverSearchActivity discoverSearchActivity2 = discoverSearchAdapter.activity;
                // The host activity's mode picks the target: 0 opens the feed's articles, 1 opens
                // the row's image URL, and other values do nothing.
                int i2 = discoverSearchActivity2.mode;
                if (i2 == 0) {
                    // Positions at or past the end of the items are ignored.
                    if (num.intValue() < vector.size()) {
                        // Shared app state is reset to a new stream before the article screen
                        // starts. For an xmlUrl of u, the id becomes "feed/u", the selected index
                        // becomes -1, the continuation is emptied and the old articles are
                        // cleared.
                        InoReaderApp.appState.currentStreamTitle = ((CategoriesChild) vector.get(num.intValue())).title;
                        InoReaderApp.appState.currentArticleId = "feed/" + ((CategoriesChild) vector.get(num.intValue())).xmlUrl;
                        InoReaderApp.appState.currentStreamUrl = ((CategoriesChild) vector.get(num.intValue())).xmlUrl;
                        InoReaderApp.appState.selectedIndex = -1;
                        InoReaderApp.appState.streamContinuation = "";
                        InoReaderApp.appState.isSummarized = true;
                        InoReaderApp.appState.articleList.clear();
                        // The whole row object travels as a Serializable extra under the key
                        // "subscription".
                        Intent intent2 = new Intent(discoverSearchActivity2, DiveInArticlesActivity.class);
                        intent2.putExtra("subscription", (Serializable) vector.get(num.intValue()));
                        discoverSearchActivity2.startActivity(intent2);
                        discoverSearchActivity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        return;
                    }
                    return;
                } else if (i2 == 1 && num.intValue() < vector.size()) {
                    ExternalLinks.openLink(discoverSearchActivity2, ((CategoriesChild) vector.get(num.intValue())).bigImageUrl);
                    return;
                } else {
                    return;
                }
        }
    }
}
