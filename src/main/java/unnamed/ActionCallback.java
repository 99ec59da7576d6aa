package unnamed;

import com.obroto.inoreader.discover.TopicFeedsActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import java.util.Map;

/**
 * Results for the feed cards of the discover screens, kind selects the job. 6: pictures for the
 * feeds of a topic (owner TopicFeedsActivity). 7: the outcome of subscribing to a topic's feed
 * (arg the feed): a failed subscription shows the card unsubscribed again. 8: the same for a
 * podcast card of DiscoverSearchActivity.
 */
public final class ActionCallback implements PicturesCallback, SubscribeListener {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public ActionCallback(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void onResult(Object result) {
        if (kind != 6) return;
        TopicFeedsActivity activity = (TopicFeedsActivity) owner;
        if (activity.isFinishing() || activity.isDestroyed() || activity.feedsAdapter == null) return;
        activity.feedsAdapter.captureScrollState(activity.recyclerView);
        activity.feedsAdapter.setPictures((Map) result);
    }

    @Override
    public final void onSubscribed(boolean subscribed) {
        // Kind 11 (the search screen's follow button) took down its progress indicator either way.
        if (kind == 11) {
            AppUtils2.hideProgress((DiscoverSearchActivity) owner);
            return;
        }
        // Kind 12 (a topic page row): the progress goes and the rows redraw their subscribed state.
        if (kind == 12) {
            com.obroto.inoreader.userlanding.TopicActivity topicActivity = (com.obroto.inoreader.userlanding.TopicActivity) owner;
            AppUtils2.hideProgress(topicActivity.self);
            if (topicActivity.adapter != null)
                topicActivity.adapter.notifyDataSetChanged();
            return;
        }
        if (subscribed) return;
        switch (kind) {
            case 7: {
                TopicFeedsActivity activity = (TopicFeedsActivity) owner;
                if (activity.feedsAdapter != null)
                    activity.feedsAdapter.setSubscribed((CategoriesChild) arg, false, activity.recyclerView);
                break;
            }
            case 8: {
                DiscoverSearchActivity activity = (DiscoverSearchActivity) owner;
                activity.cardsAdapter.setSubscribed((CategoriesChild) arg, false, activity.cardsRecycler);
                break;
            }
        }
    }
}
