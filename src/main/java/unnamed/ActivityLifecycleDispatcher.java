/*
 * Forwards one activity lifecycle event to the delegate listener held by the tracker's
 * MeasurementManager. The constructor records which event through an integer code, and dispatch
 * later wraps the activity and calls the listener method matching that code, passing the base
 * class's data.
 */
package unnamed;

import android.app.Activity;

public final class ActivityLifecycleDispatcher extends AdExposureBase {
	public final int callbackType;
	public final ActivityLifecycleTracker host;
	public final Activity activity;

	/**
	 * Every branch stores the same tracker and activity, so only callbackType tells the instances
	 * apart. Codes 0 to 3 select started, resumed, paused and stopped, and any other value selects
	 * destroyed.
	 */
	public ActivityLifecycleDispatcher(ActivityLifecycleTracker tracker, Activity a, int callbackIndex) {
		// The tracker's target must be a MeasurementManager, or the cast throws ClassCastException
		// before any field is set.
		super((MeasurementManager) tracker.target, true);
		callbackType = callbackIndex;
		switch(callbackType) {
			case 0:
				this.host = tracker;
				activity = a;
				break;
			case 1:
				this.host = tracker;
				activity = a;
				break;
			case 2:
				this.host = tracker;
				activity = a;
				break;
			case 3:
				this.host = tracker;
				activity = a;
				break;
			default:
				this.host = tracker;
				activity = a;
				break;
		}
	}

	@Override
	public final void dispatch() {
		// The delegate is read from the manager when the event is dispatched, not when the object
		// is built, so the listener reached is whichever one the manager holds at dispatch time.
		switch (callbackType) {
			case 0: {
				AdExposureListener callbacks = ((MeasurementManager) host.target).delegate;
				ArticleParser.checkNotNull(callbacks);
				ActivityWrapper wrapper = new ActivityWrapper(activity);
				callbacks.onActivityStarted(wrapper, data);
				break;
			}
			case 1: {
				AdExposureListener callbacks = ((MeasurementManager) host.target).delegate;
				ArticleParser.checkNotNull(callbacks);
				ActivityWrapper wrapper = new ActivityWrapper(activity);
				callbacks.onActivityResumed(wrapper, data);
				break;
			}
			case 2: {
				AdExposureListener callbacks = ((MeasurementManager) host.target).delegate;
				ArticleParser.checkNotNull(callbacks);
				ActivityWrapper wrapper = new ActivityWrapper(activity);
				callbacks.onActivityPaused(wrapper, data);
				break;
			}
			case 3: {
				AdExposureListener callbacks = ((MeasurementManager) host.target).delegate;
				ArticleParser.checkNotNull(callbacks);
				ActivityWrapper wrapper = new ActivityWrapper(activity);
				callbacks.onActivityStopped(wrapper, data);
				break;
			}
			default: {
				AdExposureListener callbacks = ((MeasurementManager) host.target).delegate;
				ArticleParser.checkNotNull(callbacks);
				ActivityWrapper wrapper = new ActivityWrapper(activity);
				callbacks.onActivityDestroyed(wrapper, data);
				break;
			}
		}
	}
}
