/*
 * Dialog cancel listener base whose subclasses supply the Activity involved.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public abstract class ActivityCancelListener implements DialogInterface.OnCancelListener {
	public abstract Activity getActivity();
}
