/*
 * Marker interface that adds nothing beyond what DrawListenerBase declares.
 */
package unnamed;

public interface DrawListenerContract extends DrawListenerBase {
}
