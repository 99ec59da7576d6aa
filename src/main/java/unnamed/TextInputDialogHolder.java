package unnamed;

import android.app.Activity;

/** A text-input dialog of an activity; on cancel (DialogCancelListener kind 10) the keyboard is put away. */
public final class TextInputDialogHolder {
    public Activity activity;
}
