/*
 * An ExpressionNode that also exposes an ItemKey through getKey.
 */
package unnamed;

public interface KeyedItem extends ExpressionNode {

    ItemKey getKey();

}
