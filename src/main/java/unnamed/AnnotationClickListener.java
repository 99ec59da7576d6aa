package unnamed;

import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import org.json.JSONObject;

/**
 * The click listener of the annotations dialog (ArticleDialogHolder). mode 0: the close button
 * dismisses the dialog; 1: the add-note button opens an empty note dialog; 2: the Edit and Delete
 * items of an annotation's menu. The note dialogs answer through a JsonCallback whose target is
 * this listener: onSuccess deletes the annotation, onFailure saves the note (callback holds the
 * dialog holder that does both).
 */
public final class AnnotationClickListener implements View.OnClickListener {
    public final ArticleDialogHolder callback;
    public final int mode;

    public AnnotationClickListener(ArticleDialogHolder holder, int mode) {
        this.callback = holder;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        ArticleDialogHolder holder = this.callback;
        switch (this.mode) {
            case 0:
                holder.dialog.dismiss();
                return;
            case 1:
                if (InoReaderApp.appState.isLoggedIn()) {
                    // An empty object has no id: saving creates a new note, deleting does nothing.
                    new FocusableHolderC().show((PageActivity) holder.mContext, new JSONObject(), new TaggedAdapter(29, this));
                } else if (holder.mContext instanceof PageActivity) {
                    ((PageActivity) holder.mContext).openCreateAccount();
                }
                return;
            default:
                InoFeedArticle article = (InoFeedArticle) holder.article;
                Object tag = holder.moreMenuLayout.getTag();
                // The tag (the annotation's position) is set when the menu opens; without it the
                // click only closes the menu.
                if (tag != null && article.annotations != null && (Integer) tag < article.annotations.length()) {
                    int pos = (Integer) tag;
                    try {
                        if (view == holder.editAnnotationText) {
                            new FocusableHolderC().show((PageActivity) holder.mContext, article.annotations.getJSONObject(pos), new TypedHolder(29, this));
                        } else if (view == holder.deleteAnnotationText) {
                            holder.deleteAnnotation(article.annotations.getJSONObject(pos).getLong("id"));
                        }
                    } catch (Exception ignored) {
                    }
                }
                // The menu closes on every click, even when the action failed.
                holder.hideMenu();
                return;
        }
    }
}
