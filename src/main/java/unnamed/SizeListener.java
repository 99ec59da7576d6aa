/*
 * Callback receiving left and top int values through onSizeChanged.
 */
package unnamed;

public interface SizeListener
{
    void onSizeChanged(int left, int top);
}
