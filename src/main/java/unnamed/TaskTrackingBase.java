package unnamed;

import java.util.LinkedHashSet;

public abstract class TaskTrackingBase extends BaseFragment {
    public final LinkedHashSet pendingTasks = new LinkedHashSet();
}
