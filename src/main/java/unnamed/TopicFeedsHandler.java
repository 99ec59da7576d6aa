package unnamed;

import com.obroto.inoreader.inotypes.CategoriesChild;

import java.util.List;

/**
 * Host of a TopicFeedsAdapter: the screen that pages in more feeds, subscribes to a feed and opens
 * a feed or a list of its items.
 */
public interface TopicFeedsHandler {
    void loadMore();

    void openFeedList(int position, List items);

    void subscribe(CategoriesChild feed);

    void openFeed(CategoriesChild feed);
}
