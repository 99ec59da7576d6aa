/*
 * Fragment base with an insertion-ordered set of pending tasks; duplicates are kept once.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;

public abstract class TaskTrackingBase extends Fragment {
    public final LinkedHashSet pendingTasks = new LinkedHashSet();
}
