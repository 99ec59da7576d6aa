/*
 * Static helper that sets a view's transition visibility directly.
 */
package unnamed;

import android.view.View;

public abstract class ViewTransitions
{
    public static void setViewTransitionVisibility (final View view, final int n)
    {
        view.setTransitionVisibility(n);
    }
}
