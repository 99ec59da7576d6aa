/*
 * An abstract subclass of ConfigBase that declares no members of its own.
 */
package unnamed;

public abstract class ListenerBase extends ConfigBase {
}
