/*
 * Declares a final BaseWrapperView subclass that adds nothing to its parent.
 */
package unnamed;

public final class ContainerStub extends BaseWrapperView {
}
