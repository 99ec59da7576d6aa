package unnamed;

import android.app.Activity;

/** A dialog of an activity; on cancel (DialogCancelListener's default kind) the keyboard mode is reset. */
public final class ActivityDialogHolder {
    public Activity activity;
}
