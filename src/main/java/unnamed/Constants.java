/*
 * Holds one shared integer flag constant whose value is zero.
 */
package unnamed;

public abstract class Constants {
  public static final int DEFAULT_FLAGS = 0;
}
