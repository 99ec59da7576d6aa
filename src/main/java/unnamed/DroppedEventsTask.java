/*
 * Handles the end of a review-info request and launches the review flow only when the result came
 * back fast and the activity can still show it. Every failure is logged instead of thrown.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.gms.tasks.Task;

/**
 * Listener for the review-info request started at startTimeMillis: launches the review flow for
 * the activity (target) with the trigger (key) if the info came within 3 seconds.
 */
public final class DroppedEventsTask implements OnCompleteListener {
    public final long startTimeMillis;
    public final Object target;
    public final Object key;

    public DroppedEventsTask(long startTimeMillis, Activity target, String key) {
        this.startTimeMillis = startTimeMillis;
        this.target = target;
        this.key = key;
    }

    @Override
    public void onComplete(Task resultHolder) {
        // These casts rely on the constructor, which only accepts an Activity and a String.
        Activity activity = (Activity) this.target;
        String str = (String) this.key;
        try {
            if (!resultHolder.isSuccessful()) {
                ViewDragCallback.logInfo("ReviewPrompt", "requestReviewFlow failed: " + resultHolder.getException());
            } else if (System.currentTimeMillis() - this.startTimeMillis <= 3000) {
                try {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        // Without window focus the prompt is skipped silently, so any window in
                        // front of the activity prevents it.
                        if (activity.hasWindowFocus()) {
                            ReviewPrompt.launchReviewFlow(activity, (ReviewInfo) resultHolder.getResult(), str);
                        }
                    }
                } catch (Throwable th) {
                    ViewDragCallback.logError("ReviewPrompt", "request: " + th);
                }
            }
        } catch (Throwable th2) {
            ViewDragCallback.logError("ReviewPrompt", "request: " + th2);
        }
    }

}
