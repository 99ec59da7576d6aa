/*
 * Holds one ExpressionNode as a coroutine context, returns it unchanged, and prints it as
 * CoroutineScope(coroutineContext=...).
 */
package unnamed;

public final class ContextScope implements ScopeContextProvider {
    /**
     * Set once in the constructor; getCoroutineContext and toString both read this same reference.
     */
    public final ExpressionNode coroutineContext;

    public ContextScope(ExpressionNode expressionNode) {
        this.coroutineContext = expressionNode;
    }

    @Override
    public final ExpressionNode getCoroutineContext() {
        return this.coroutineContext;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CoroutineScope(coroutineContext=");
        sb.append(this.coroutineContext);
        sb.append(')');
        return sb.toString();
    }
}
