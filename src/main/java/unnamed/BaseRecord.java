/*
 * Declares an abstract type that adds no members to FloatProperty.
 */
package unnamed;

public abstract class BaseRecord extends FloatProperty {
}
