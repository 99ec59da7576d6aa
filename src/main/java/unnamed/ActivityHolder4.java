package unnamed;

/**
 * Holds the articles fragment whose recent-search suggestion is deleted (ViewUpdateTask 0, then UiTask 13
 * drops it from the fragment's list).
 */
public final class ActivityHolder4 {
    public final Object target;

    public ActivityHolder4(Object target) {
        this.target = target;
    }
}
