/*
 * Click handler for the comments screen. Its behavior is fixed by kind, which is set once in the
 * constructor: 0 opens the article share action for the activity held in the screen's activity
 * field, and any other value finishes the screen.
 */
package unnamed;

import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.CommentsActivity;

public final class CommentsClickListener implements View.OnClickListener {
    public final int kind;
    public final CommentsActivity commentsActivity;

    public CommentsClickListener(CommentsActivity activity, int kind) {
        this.kind = kind;
        this.commentsActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        CommentsActivity commentsActivity = this.commentsActivity;
        switch (kind) {
            case 0:
                ArticleShareAction shareAction = new ArticleShareAction();
                CommentsActivity activity = commentsActivity.activity;
                shareAction.show(activity, 0, false, 0, null);
                return;
            default:
                commentsActivity.finish();
        }
    }
}
