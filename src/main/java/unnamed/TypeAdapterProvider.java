/*
 * Supplies a TypeAdapter for a given class and reports whether that class is supported.
 */
package unnamed;

public interface TypeAdapterProvider {

  public abstract TypeAdapter adapters(Class elementType);
  public abstract boolean support(Class elementType);
}
