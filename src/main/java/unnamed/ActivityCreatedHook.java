/*
 * Reacts only to activity creation, installing the lifecycle reporter on each newly created
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreatedHook extends ActivityLifecycleAdapter {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        int nextRequestCode = RequestCodes.nextRequestCode;
        LifecycleHooks.installLifecycleReporter(activity);
    }
}
