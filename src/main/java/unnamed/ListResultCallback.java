/*
 * Single-method callback that receives a raw, untyped List of results.
 */
package unnamed;

import java.util.List;

public interface ListResultCallback {

    void onResult(List results);
}
