/*
 * Contract for reporting an active state and handling a long click on a view with an id.
 */
package unnamed;

import android.view.View;

public abstract interface ViewEventHandler
{
	public abstract boolean isActive();

	public abstract boolean onViewLongClick(View view, long id);
}
