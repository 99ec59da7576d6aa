/*
 * Static helpers for discover screens that start activities and write shared state on
 * InoReaderApp.dataManager before doing so. Subscribing sends logged-out users to sign-in instead.
 * Opening an article list or a feed replaces the dataManager's articles and stream fields, and
 * refreshSubscribedFlags marks list items as subscribed using the current subscriptions plus
 * unsubscribedUrls.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.discover.TopicFeedsActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.userlanding.DiveInArticlesActivity;
import com.obroto.inoreader.userlanding.UserSignInActivity;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class FeedActions {
    /**
     * URLs in this set are flagged as subscribed by refreshSubscribedFlags even while they are
     * missing from the subscription list. That method drops each one once it appears there.
     */
    public static final HashSet unsubscribedUrls = new HashSet();
    /**
     * Static guard so the items-updated receiver is registered at most once per process; nothing
     * here sets it back to false.
     */
    public static boolean itemsReceiverRegistered = false;

    /**
     * Logged-out users get the sign-in screen in create-account mode, carrying the feed's title
     * and URL, and the callback hears false at once. Logged-in users get an addSubscription call,
     * and the callback is handed to FeedSubscribeCallback instead of being called here.
     */
    public static void subscribeToFeed(Activity activity, CategoriesChild categoriesChild, SubscribeListener callback) {
        if (!InoReaderApp.dataManager.isLoggedIn()) {
            Intent intent = new Intent(activity, UserSignInActivity.class);
            intent.putExtra("CreateAccount", true);
            intent.putExtra("item_name", categoriesChild.title);
            intent.putExtra("item_xml_url", categoriesChild.xmlUrl);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
            callback.onSubscribed(false);
            return;
        }
        InoReaderApp.dataManager.addSubscription(categoriesChild.xmlUrl, null,
            new FeedSubscribeCallback(activity, categoriesChild, callback, 1));
    }

    public static void registerItemsReceiver() {
        if (itemsReceiverRegistered) return;
        itemsReceiverRegistered = true;
        LocalBroadcastManager.getInstance(InoReaderApp.appContext).registerReceiver(
            new AppBroadcastReceiver(2), new IntentFilter("com.obroto.inoreader.ITEMS_UPDATED"));
    }

    /**
     * An index outside the list does nothing. Otherwise the shared articles are replaced with the
     * list's elements, the position is set to the index and the change is flagged, all before the
     * page screen starts.
     */
    public static void openArticleList(Activity baseToolbarActivity, List list, int i) {
        if (i < 0 || i >= list.size()) return;
        InoReaderApp.dataManager.streamId = "-1-1-1-1-";
        InoReaderApp.dataManager.articlePosition = i;
        InoReaderApp.dataManager.articles.clear();
        InoReaderApp.dataManager.articles.addAll(list);
        InoReaderApp.dataManager.articlesChanged = true;
        baseToolbarActivity.startActivity(new Intent(baseToolbarActivity, PageActivity.class));
        baseToolbarActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Points the shared stream at the feed, using "feed/" plus its URL as the id. It then clears
     * the articles with position -1 and no filter, and opens the article screen with the feed
     * passed as an extra.
     */
    public static void openFeedArticles(Activity activity, CategoriesChild categoriesChild) {
        InoReaderApp.dataManager.streamTitle = categoriesChild.title;
        InoReaderApp.dataManager.streamId = "feed/" + categoriesChild.xmlUrl;
        InoReaderApp.dataManager.feedXmlUrl = categoriesChild.xmlUrl;
        InoReaderApp.dataManager.articlePosition = -1;
        InoReaderApp.dataManager.streamFilter = "";
        InoReaderApp.dataManager.articlesChanged = true;
        InoReaderApp.dataManager.articles.clear();
        Intent intent = new Intent(activity, DiveInArticlesActivity.class);
        intent.putExtra("subscription", categoriesChild);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * A null activity or topic is ignored; the topic is passed as its JSON text.
     */
    public static void openTopicFeeds(Activity activity, JSONObject jSONObject) {
        if (activity == null || jSONObject == null) return;
        Intent intent = new Intent(activity, TopicFeedsActivity.class);
        intent.putExtra("topic", jSONObject.toString());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Logged-out users see every item as unsubscribed. Otherwise the URL set is built from a copy
     * of the subscription list, skipping null entries and null URLs. An item counts as subscribed
     * when its xmlUrl is in that set or still in unsubscribedUrls.
     */
    public static void refreshSubscribedFlags(AbstractList abstractList) {
        if (!InoReaderApp.dataManager.isLoggedIn()) {
            Iterator it = abstractList.iterator();
            while (it.hasNext()) {
                ((CategoriesChild) it.next()).subscribedForFeed = false;
            }
            return;
        }
        HashSet hashSet = new HashSet();
        Iterator subscriptionIterator = new ArrayList(InoReaderApp.dataManager.subscriptions).iterator();
        while (subscriptionIterator.hasNext()) {
            Subscription subscription = (Subscription) subscriptionIterator.next();
            if (subscription != null && subscription.url != null) {
                hashSet.add(subscription.url);
            }
        }
        // urls that now show up in the subscription list no longer need to be tracked separately
        FeedActions.unsubscribedUrls.removeAll(hashSet);
        for (CategoriesChild categoriesChild : (AbstractList<CategoriesChild>) abstractList) {
            categoriesChild.subscribedForFeed = hashSet.contains(categoriesChild.xmlUrl) || FeedActions.unsubscribedUrls.contains(categoriesChild.xmlUrl);
        }
    }
}
