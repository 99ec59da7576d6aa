/*
 * Subinterface of TaskBridge that declares no methods of its own.
 */
package unnamed;

public interface ExtendedTaskBridge extends TaskBridge {
}
