/*
 * Handles row clicks on a SubscriptionsAdapter, taking the row position from the clicked view's
 * Integer tag. Type 0 points the shared reader session at the clicked feed and opens its article
 * list. Other types subscribe to the feed shown by the topic screen, sending users without an
 * email to sign-in first.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.userlanding.DiveInArticlesActivity;
import com.obroto.inoreader.userlanding.TopicActivity;
import com.obroto.inoreader.userlanding.UserSignInActivity;

import java.io.Serializable;
import java.util.Vector;

public final class CategoryClickListener implements View.OnClickListener {
    public final int type;
    public final SubscriptionsAdapter adapter;

    public CategoryClickListener(SubscriptionsAdapter subscriptionsAdapter, int type) {
        this.type = type;
        this.adapter = subscriptionsAdapter;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        SubscriptionsAdapter subscriptionsAdapter = this.adapter;
        switch (type) {
            case 0:
                // The tag must be an Integer; a missing or other tag throws here.
                int intValue = ((Integer) view.getTag()).intValue();
                Activity activity = subscriptionsAdapter.topicActivity;
                Vector<CategoriesChild> vector = subscriptionsAdapter.items;
                // Positions past the end of the list are ignored; negative positions are not
                // checked.
                if (intValue < vector.size()) {
                    InoReaderApp.appState.currentStreamTitle = vector.get(intValue).title;
                    // The id is the feed URL with a feed/ prefix, e.g. xmlUrl u gives feed/u.
                    InoReaderApp.appState.currentArticleId = "feed/" + vector.get(intValue).xmlUrl;
                    InoReaderApp.appState.currentStreamUrl = vector.get(intValue).xmlUrl;
                    ReaderSession readerSession = InoReaderApp.appState;
                    // Selection, continuation and the article list are reset before starting the
                    // activity, so nothing from the previous stream carries over into the new one.
                    readerSession.selectedIndex = -1;
                    readerSession.streamContinuation = "";
                    readerSession.isSummarized = true;
                    readerSession.articleList.clear();
                    Intent intent = new Intent(activity, DiveInArticlesActivity.class);
                    // The item is passed as a Serializable extra, so CategoriesChild must be
                    // serializable or the cast fails.
                    intent.putExtra("subscription", (Serializable) vector.get(intValue));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    return;
                }
                return;
            default:
                TopicHolder topicHolder = subscriptionsAdapter.host;
                if (topicHolder != null) {
                    // This branch reads the item from the topic activity's own list, not the
                    // adapter's vector, and does no bounds check.
                    int position = ((Integer) view.getTag()).intValue();
                    TopicActivity topicActivity = (TopicActivity) topicHolder.target;
                    CategoriesChild categoriesChild = (CategoriesChild) topicActivity.items.get(position);
                    // Without an email, the sign-in screen opens in create-account mode and
                    // carries the item's name and URL, and no subscription is made.
                    if (!InoReaderApp.appState.hasEmail()) {
                        Intent signInIntent = new Intent(topicActivity.self, UserSignInActivity.class);
                        signInIntent.putExtra("CreateAccount", true);
                        signInIntent.putExtra("item_name", categoriesChild.title);
                        signInIntent.putExtra("item_xml_url", categoriesChild.xmlUrl);
                        topicActivity.startActivity(signInIntent);
                        topicActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                        return;
                    }
                    // Items already subscribed are left alone, so repeated taps send no second
                    // request.
                    if (categoriesChild.subscribedForFeed) {
                        return;
                    }
                    // The progress indicator is shown before the async request. ActionCallback
                    // continues on the topic activity with this item.
                    AppUtils2.showProgress(topicActivity.self);
                    FeedActions.subscribeToFeed(topicActivity.self, categoriesChild, new ActionCallback(topicActivity, 12, categoriesChild));
                    return;
                }
                return;
        }
    }
}
