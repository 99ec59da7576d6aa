package unnamed;

/**
 * A check made when a delayed job comes due (the review prompt asks it before showing).
 */
public interface Condition {
    boolean isMet();
}
