/*
 * Applies an integer badge to a component, possibly failing with ShortcutBadgeException, and
 * returns a raw component list.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;

public interface BadgeProvider {
    void applyBadge(Context context, ComponentName componentName, int i) throws ShortcutBadgeException;

    List getComponents();
}
