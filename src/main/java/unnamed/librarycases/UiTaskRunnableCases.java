/*
 * Three independent tasks, each casting the shared payload field to its own type. One moves a
 * pending LiveData value into setValue, one removes a messenger's binder from a service's
 * connections, and one forwards a result callback to its listener.
 */
package unnamed.librarycases;

import android.os.Messenger;
import unnamed.*;

// Library code that R8 merged into unnamed.UiTaskRunnable; kept here out of the build: no app job reaches it
public final class UiTaskRunnableCases {
    public Object payload;

    public void case1() {
        switch (1) {
            case 1: {
                Object object;
                // The pending value is taken and reset to NOT_SET under the data lock; setValue
                // then runs outside it.
                synchronized (((androidx.lifecycle.LiveData) payload).mDataLock) {
                    object = ((androidx.lifecycle.LiveData)payload).mPendingData;
                    ((androidx.lifecycle.LiveData)payload).mPendingData = androidx.lifecycle.LiveData.NOT_SET;
                }
                ((androidx.lifecycle.LiveData)payload).setValue(object);
                return;
            }
        }
    }

    public void case5() {
        switch (5) {
            case 5: {
                MessengerHolder holder = (MessengerHolder)this.payload;
                // Connections are keyed by the messenger's binder.
                holder.service.connections.remove(((Messenger) holder.callbacks.messenger).getBinder());
                return;
            }
        }
    }

    public void case22() {
        switch (22) {
            case 22: {
                ResultCallback2 resultCallback = (ResultCallback2)payload;
                resultCallback.listener.onResult(resultCallback);
                return;
            }
        }
    }

}
