package unnamed;

/**
 * Exposes a source expression node and accepts the value computed for it.
 */
public interface ResultSource {
    ExpressionNode getSource();
    void onResult(Object value);

}
