/*
 * Expression node contract: evaluate against a context, combine with another node, and look up or
 * restrict by key.
 */
package unnamed;

public interface ExpressionNode
{
    ExpressionNode combineWith(final ExpressionNode p0);
    
    Object evaluate(final Object p0, final EvalContext p1);
    
    KeyedItem lookup(final Key p0);
    
    ExpressionNode restrict(final Key p0);
}
