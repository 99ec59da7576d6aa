package unnamed;

/**
 * Contract with a single method that returns another Copyable instance.
 */
public interface Copyable {
    Copyable copy();
}
