/*
 * Abstract class that inherits StringUtils and adds no members.
 */
package unnamed;

public abstract class AbstractCallbackBase
extends StringUtils {
}
