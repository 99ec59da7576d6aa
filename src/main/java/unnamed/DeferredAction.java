/*
 * Runnable whose work is chosen by kind. Kind 0 delivers requestCode and payload to a
 * CallbackHolder's callback. Any other kind treats target as a MentionSearchActivity and payload
 * as the query string, and starts a background mention search.
 */
package unnamed;

import android.view.View;

import com.obroto.inoreader.rules.MentionSearchActivity;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final int requestCode;
    public final Object payload;

    public DeferredAction(Object target, int requestCode, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.requestCode = requestCode;
        this.payload = payload;
    }

    @Override
    public void run() {
        int kind = this.kind;
        Object payload = this.payload;
        int requestCode = this.requestCode;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((CallbackHolder) target).callback.onResult(requestCode, payload);
                break;
            default: {
                MentionSearchActivity ctx = (MentionSearchActivity) target;
                String query = (String) payload;
                // Only the latest search request is run
                if (requestCode == ctx.searchGeneration) {
                    // Results are cleared and a new SearchSession is created before the thread
                    // starts; the task gets this session and the generation, which ties its output
                    // to this run.
                    ctx.resetResults();
                    ctx.currentSession = new SearchSession();
                    ctx.progressView.setVisibility(View.VISIBLE);
                    ctx.refreshViews();
                    // The search runs on a new plain thread, so nothing in it blocks the caller.
                    Thread thread = new Thread(new MentionSearchTask(ctx, query, ctx.currentSession, requestCode));
                    thread.start();
                }
                break;
            }
        }
    }
}
