/*
 * Callbacks that a walker over Request nodes uses to filter, descend, enter, skip and leave nodes,
 * and to know when to stop.
 */
package unnamed;

public interface NodeTraversal {
    boolean isDone();

    boolean accepts(Request node);
    boolean shouldDescend(Request node);
    void enter(Request node);
    boolean shouldSkip(Request node);
    void leave(Request node);
    NodeTraversal getRoot();
}
