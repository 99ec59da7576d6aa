package unnamed;

import android.view.View;

import com.obroto.inoreader.rules.MentionSearchActivity;

/**
 * One mention search of MentionSearchActivity, run on its own thread with the request id it was
 * started for. Neither the code nor the server names a call for the mention search, so only the
 * local part is done: the search ends with no mentions found, and the screen is brought up to
 * date on the main thread if this is still the latest request.
 */
public final class MentionSearchTask implements Runnable {
    public final MentionSearchActivity activity;
    public final String query;
    public final InoReaderApiClient client;
    public final int requestId;

    public MentionSearchTask(MentionSearchActivity activity, String query, InoReaderApiClient client, int requestId) {
        this.activity = activity;
        this.query = query;
        this.client = client;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        this.activity.handler.post(new Runnable() {
            @Override
            public void run() {
                MentionSearchActivity activity = MentionSearchTask.this.activity;
                // A newer request or a cancel made this search stale: its result is dropped.
                if (MentionSearchTask.this.requestId != activity.requestId || activity.searchTask != MentionSearchTask.this.client) {
                    return;
                }
                activity.searchTask = null;
                activity.lastQuery = MentionSearchTask.this.query;
                activity.mentions.clear();
                activity.mentionAdapter.notifyDataSetChanged();
                activity.progressBar.setVisibility(View.GONE);
                activity.updateHint();
            }
        });
    }
}
