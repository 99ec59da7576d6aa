/*
 * Starts a search only if its request id still matches the activity's: it cancels the current
 * search, puts a new API client in the activity's search task, shows progress, updates the hint
 * and runs the search on a new thread.
 */
package unnamed;

import android.view.View;

import com.obroto.inoreader.rules.MentionSearchActivity;

/**
 * Runs a mention search on MentionSearchActivity (type 1).
 */
public final class SearchRunnable implements Runnable {

    public final int type;
    public final Object target;
    public final Object argument;
    public final int requestId;

    public SearchRunnable(Object target, int requestId, Object argument, int type)
    {
        super();
        this.type = type;
        this.target = target;
        this.requestId = requestId;
        this.argument = argument;
    }

    @Override
    public void run() {
        // The switch has only a default branch, so every type value takes it. The target must be a
        // MentionSearchActivity and the argument a String.
        switch(this.type) {
            default: {
                String query = (String)this.argument;
                // A newer id on the activity makes this run do nothing; for example, with
                // runnables for ids 3 and 4 queued while the activity holds 4, only the id-4 run
                // searches.
                if(this.requestId == ((MentionSearchActivity)this.target).requestId) {
                    ((MentionSearchActivity)this.target).cancelSearch();
                    ((MentionSearchActivity)this.target).searchTask = new InoReaderApiClient();
                    ((MentionSearchActivity)this.target).progressBar.setVisibility(View.VISIBLE);
                    ((MentionSearchActivity)this.target).updateHint();
                    // The task gets the same client object that was just stored on the activity.
                    new Thread(new MentionSearchTask(((MentionSearchActivity)this.target), query, ((MentionSearchActivity)this.target).searchTask, this.requestId)).start();
                }
                break;
            }
        }
    }
}
