/*
 * A subclass of ResultBase with no members of its own, so it carries only what the base class
 * defines.
 */
package unnamed;

public final class EmptyResultHolder extends ResultBase {
}
