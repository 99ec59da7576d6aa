/*
 * Runs one of four UI tasks chosen by the kind passed to run, each casting the shared payload
 * field to the type that kind expects, so payload must be set to a matching object first. Kind 1
 * drains a reference queue, kind 25 runs one auto-scroll frame and reposts itself, kind 26 takes
 * one bottom-sheet settle step, and every other kind calls a back-press routine while swallowing
 * two known exceptions.
 */
package unnamed.librarycases;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import java.lang.ref.ReferenceQueue;
import java.util.WeakHashMap;

/**
 * Library code that R8 merged into unnamed.UiTask; kept here out of the build: no app job reaches it
 * (Glide's active-resource reference cleaner, androidx's list auto-scroll frame, Material's bottom-sheet
 * settle runnable, androidx.activity's back-press runnable).
 */
final class UiTaskCases {
    Object payload;

    void run(int kind) {
        switch (kind) {
            case 1:
                ActiveReferences references = (ActiveReferences) payload;
                // Cleans up collected references until interrupted; the interrupt is restored and the loop ends.
                while (true) {
                    try {
                        while (true) {
                            // remove() blocks until a reference is enqueued; each one is cast to
                            // TrackedReference and handed to cleanupReference.
                            references.cleanupReference((TrackedReference) ((ReferenceQueue<?>) references.referenceQueue).remove());
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            case 25:
                final AutoScroller helper = (AutoScroller) payload;
                final ScrollTargetView view = helper.view;
                final FadeCurve state = helper.scrollState;
                // With edgeActive cleared, nothing is reposted, which ends the chain of frames.
                if (helper.edgeActive) {
                    // On the first frame the curve is restarted: rampStart of -1 means no
                    // ramp-down has begun, and lastUpdate equal to startTime makes the first delta
                    // near zero.
                    if (helper.mExclusive) {
                        helper.mExclusive = false;
                        state.startTime = AnimationUtils.currentAnimationTimeMillis();
                        state.rampStart = -1L;
                        state.lastUpdate = state.startTime;
                        state.targetLevel = 0.5F;
                    }
                    // Stops once a ramp-down has begun and rampDuration has elapsed, or once
                    // shouldAnimate declines.
                    if (state.rampStart > 0L && AnimationUtils.currentAnimationTimeMillis() > state.rampStart + state.rampDuration || !helper.shouldAnimate()) {
                        helper.edgeActive = false;
                    } else {
                        // Action 3 is ACTION_CANCEL; it is sent only once, so the view drops any
                        // gesture in progress before scrolling starts.
                        if (helper.servletProtocol) {
                            helper.servletProtocol = false;
                            long now = SystemClock.uptimeMillis();
                            MotionEvent cancel = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);
                            view.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        // A lastUpdate of zero means the curve was never started, so no delta can
                        // be computed.
                        if (state.lastUpdate != 0L) {
                            long now2 = AnimationUtils.currentAnimationTimeMillis();
                            float interpVal = state.getVolumeAt(now2);
                            long timeDelta = now2 - state.lastUpdate;
                            state.lastUpdate = now2;
                            // 4v - 4v² peaks at 1 when v is 0.5 and is 0 at v of 0 or 1; with a 16
                            // ms delta and endLevel 2, v=0.5 gives 32 px and v=0.25 gives
                            // 0.75*16*2=24 px, truncated toward zero.
                            int pixelsToScroll = (int) (timeDelta * (interpVal * 4.0F + -4.0F * interpVal * interpVal) * state.endLevel);
                            helper.scrollView.scrollListBy(pixelsToScroll);
                            WeakHashMap animatorMap = ViewCompatState.animatorMap;
                            // Reposting for the next animation frame keeps the scroll going until
                            // edgeActive is cleared.
                            view.postOnAnimation(this);
                        } else {
                            Errors.throwRuntime("Cannot compute scroll delta before calling start()");
                        }
                    }
                }
                return;
            case 26:
                SheetSettleRunner runner = (SheetSettleRunner) payload;
                // The flag is cleared before any repost below.
                runner.scheduled = false;

                BottomSheetBehavior behavior = (BottomSheetBehavior) runner.sheet;
                DragHelper drag_helper = behavior.O;
                // While a drag is in progress, the same target is posted again to retry on a later
                // pass.
                if (drag_helper != null && drag_helper.isDragging()) {
                    runner.postSettle(runner.settleTarget);
                } else if (behavior.N == 2) {
                    // sheet is still settling
                    behavior.C(runner.settleTarget);
                }

                return;
            default:
                try {
                    androidx.activity.a.i((androidx.activity.a) payload);
                } catch (IllegalStateException ex) {
                    // TextUtils.equals is false for a null message, so any exception without
                    // exactly this text is rethrown.
                    if (!TextUtils.equals(ex.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw ex;
                    }
                } catch (NullPointerException ex) {
                    if (!TextUtils.equals(ex.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw ex;
                    }
                }
        }
    }
}
