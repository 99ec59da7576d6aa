package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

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
     * Sends a note to the server in the background (BackgroundTask4 0); UiTask 2 then replaces the
     * article's annotations with the list the server returns. A positive id edits that
     * annotation's note; anything else creates a note with start and end 0 and empty text.
     */
    public void saveNote(JSONObject jSONObject, String str) {
        if (jSONObject != null) {
            JSONObject[] jSONObjectArr = new JSONObject[1];
            JSONObject jSONObject2 = new JSONObject();
            try {
                if (!jSONObject.isNull("id") && jSONObject.getInt("id") > 0) {
                    jSONObject2.put("id", jSONObject.getInt("id"));
                    jSONObject2.put("note", str);
                } else {
                    jSONObject2.put("start", 0);
                    jSONObject2.put("end", 0);
                    jSONObject2.put("text", "");
                    jSONObject2.put("note", str);
                }
            } catch (JSONException e) {
                return;
            }
            new Thread(new BackgroundTask4(this, jSONObjectArr, jSONObject2, 0)).start();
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
