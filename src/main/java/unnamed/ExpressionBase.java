/*
 * Empty abstract base giving ExpressionNode implementations one shared supertype.
 */
package unnamed;

public abstract class ExpressionBase implements ExpressionNode {
}
