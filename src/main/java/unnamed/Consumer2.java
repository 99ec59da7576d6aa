package unnamed;

/**
 * Represents an operation that accepts an object and returns no result.
 */
public interface Consumer2

{

  /**
   * Returns nothing, so any effect goes through the value or outside state.
   */
  void accept2(Object value);

}
