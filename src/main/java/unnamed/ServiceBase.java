/*
 * An empty abstract subclass of ConfigBase that adds no members of its own.
 */
package unnamed;

public abstract class ServiceBase extends ConfigBase {
}
