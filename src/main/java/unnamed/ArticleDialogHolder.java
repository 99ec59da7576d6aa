package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The annotations panel of an article: the dialog PageActionListener builds, its views, and the
 * actions its list, touch and menu handlers run. BackgroundTask4 0/1 send an edit or delete for
 * this article, and UiTask 2/3 apply the answer to article, adapter and activity.
 */
public final class ArticleDialogHolder {
    public Activity mContext;
    public Object article;
    public Dialog dialog;
    public View addNoteButton;
    public View annotationList;
    public AnnotationsAdapter annotationsAdapter;
    /** The edit/delete menu of one annotation. */
    public View moreMenuLayout;
    public View editAnnotationText;
    public View deleteAnnotationText;

    /** The menu stays visible during the 150 ms fade and becomes GONE only at its end. */
    public void hideMenu() {
        if (moreMenuLayout.getVisibility() == View.VISIBLE) {
            moreMenuLayout.animate().alpha(0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    moreMenuLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Deletes the annotation on the server in the background; UiTask 3 then removes it from the
     * article by id, or shows an error toast.
     */
    public void deleteAnnotation(long annotationId) {
        new Thread(new BackgroundTask4(this, Long.valueOf(annotationId), new int[1], 1)).start();
    }
}
