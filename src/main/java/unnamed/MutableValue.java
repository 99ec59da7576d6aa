/*
 * LiveData whose setValue asserts the main thread, bumps the version, stores the value and
 * dispatches it to observers.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class MutableValue extends LiveData {
    @Override
    public void setValue(Object obj) {
        LiveData.assertMainThread("setValue");
        // The version increase is what lets observers tell that this value is newer than the one
        // they last received.
        this.mVersion++;
        this.mData = obj;
        dispatchingValue(null);
    }
}
