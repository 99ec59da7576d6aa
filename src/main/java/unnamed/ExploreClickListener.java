package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.discover.MoreTopicsActivity;

import org.json.JSONObject;

/**
 * Clicks in the Discover topics area. Kind 0: a topic (item, owner ExploreTopicsSection); kind 1: a
 * featured source card, handed to the fragment's action listener (the card's tag is the action
 * code); kind 2: the "more topics" header; kind 3: a topic of the "more topics" grid (owner
 * TopicsAdapter, the view is its TopicItemView); kind 4: a carousel card (owner TopicCardHolder);
 * kind 5: a topic card of UserLandingActivity.
 */
public final class ExploreClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;
    public final Object item;

    public ExploreClickListener(Object owner, int kind, Object item) {
        this.owner = owner;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ExploreTopicsSection section = (ExploreTopicsSection) this.owner;
                FeedActions.openTopicFeeds(section.listener.fragment.requireActivity(), (JSONObject) this.item);
                return;
            }
            case 1: {
                ExploreTopicsSection section = (ExploreTopicsSection) this.owner;
                section.listener.clickListener.onClick(view);
                return;
            }
            case 2: {
                ExploreTopicsSection section = (ExploreTopicsSection) this.owner;
                section.context.startActivity(new Intent(section.context, MoreTopicsActivity.class));
                return;
            }
            case 3: {
                Activity activity = (Activity) ((TopicsAdapter) this.owner).owner;
                JSONObject topic = ((TopicItemView) view).getTopic();
                if (topic != null) {
                    FeedActions.openTopicFeeds(activity, topic);
                }
                return;
            }
            case 5: {
                // A topic card of UserLandingActivity (owner), whose topic is the item.
                FeedActions.openTopicFeeds((Activity) this.owner, (JSONObject) this.item);
                return;
            }
            default: {
                TopicCardHolder holder = (TopicCardHolder) this.owner;
                if (holder.topic != null) {
                    FeedActions.openTopicFeeds(holder.carousel.listener.fragment.requireActivity(), holder.topic);
                }
            }
        }
    }
}
