package unnamed;

/** A reference to the screen a posted task acts on (UiTask 5 shows that article page's load view). */
public final class OwnerRef {
    public final Object target;

    public OwnerRef(Object target) {
        this.target = target;
    }
}
