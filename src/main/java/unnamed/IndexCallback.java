/*
 * Callback that selects either a single index or a start-to-end range.
 */
package unnamed;

public interface IndexCallback {
    void selectIndex(int index);

    void selectRange(int start, int end);
}
