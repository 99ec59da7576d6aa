package unnamed;

import com.obroto.inoreader.discover.MoreTopicsActivity;
import com.obroto.inoreader.discover.TopicFeedsActivity;

/**
 * Runs on the main thread for a discover screen, kind selects the job. 0: after a layout change of
 * the "more topics" grid, the toolbar title is brought in line with the new scroll position. 1:
 * the directory collections arrived, so the topics are loaded again. 2: the same as 0 for the
 * feeds of a topic.
 */
public final class TopicsChangeListener implements Runnable {
    public final Object activity;
    public final int kind;

    public TopicsChangeListener(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MoreTopicsActivity a = (MoreTopicsActivity) activity;
                TopicScrollListener.updateToolbar(a, a.recyclerView, a.titleView2);
                break;
            }
            case 1:
                ((MoreTopicsActivity) activity).loadTopics();
                break;
            case 2: {
                TopicFeedsActivity a = (TopicFeedsActivity) activity;
                TopicScrollListener.updateToolbar(a, a.recyclerView, a.titleView3);
                break;
            }
        }
    }
}
