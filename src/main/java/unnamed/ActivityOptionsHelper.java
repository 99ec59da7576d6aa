/*
 * Supplies a basic ActivityOptions instance with no options set.
 */
package unnamed;

import android.app.ActivityOptions;

public abstract class ActivityOptionsHelper
{
    public static ActivityOptions create()
    {
        return ActivityOptions.makeBasic();
    }
}
