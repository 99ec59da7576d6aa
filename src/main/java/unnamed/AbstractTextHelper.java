/*
 * Abstract subclass that declares no members; every behaviour comes from its superclass.
 */
package unnamed;

public abstract class AbstractTextHelper extends kotlin.text.b {
}
