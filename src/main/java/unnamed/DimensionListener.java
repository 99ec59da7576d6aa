/*
 * Single-method callback that receives a pair of int values through onDimensionsChanged.
 */
package unnamed;

public interface DimensionListener {
    void onDimensionsChanged(int i, int i2);
}
