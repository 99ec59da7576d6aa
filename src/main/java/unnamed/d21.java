/*
 * Two static helpers link an Activity to lifecycle reporting. dispatchEvent passes an event to the
 * lifecycle from h() when the activity is a LifecycleHolder and h() is non-null.
 * installLifecycleReporter attaches the reporting pieces.
 */
package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

import androidx.lifecycle.Lifecycle$Event;

public abstract class d21 {
    public static void dispatchEvent(Activity activity, Lifecycle$Event event) {
        if (activity instanceof LifecycleHolder) {
            androidx.lifecycle.a lifecycle = ((LifecycleHolder) activity).h();
            if (lifecycle != null) {
                lifecycle.d(event);
            }
        }
    }

    public static void installLifecycleReporter(Activity activity) {
        // The callbacks are registered only on API 29 and above; the fragment below is added on
        // every version.
        if (Build.VERSION.SDK_INT >= 29) {
            ActivityTracker.ActivityCallbacks.Companion.getClass();
            activity.registerActivityLifecycleCallbacks(new ActivityTracker.ActivityCallbacks());
        }
        FragmentManager fm = activity.getFragmentManager();
        // The fixed-tag check prevents adding a second fragment; executePendingTransactions makes
        // the commit take effect before returning.
        if (fm.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            fm.beginTransaction().add(new ActivityTracker(0), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            fm.executePendingTransactions();
        }
    }
}
