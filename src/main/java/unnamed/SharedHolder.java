package unnamed;

/**
 * What the Discover topics section needs from its fragment: the fragment and its action click
 * listener (source cards carry the action code in their tag).
 */
public final class SharedHolder {
    public final DiscoverFragment fragment;
    public final ActionClickListener clickListener;
    public final int kind;
    public final boolean flag;

    public SharedHolder(DiscoverFragment fragment, ActionClickListener clickListener, int kind, boolean flag) {
        this.fragment = fragment;
        this.clickListener = clickListener;
        this.kind = kind;
        this.flag = flag;
    }
}
