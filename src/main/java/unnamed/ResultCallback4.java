/*
 * Base for a request carrying an integer code; subclasses run it against an ApiCallback and report
 * exceptions, failures or listener notices.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ResultCallback4 {
    public final int code;

    public ResultCallback4(int code) {
        this.code = code;
    }

    public abstract void runMethod(ApiCallback callback) throws DeadObjectException;

    public abstract void setException(Exception exc);

    public abstract void setFailure(Status status);

    public abstract void notifyListener(DelayedTask2 delay, boolean is_parent_canceled_message);

    /**
     * Wraps a RemoteException as status code 19 with the message "SimpleName: message", for
     * example "DeadObjectException: null" when the exception has no message.
     */
    public static Status toStatus(RemoteException exception) {
        String str = new StringBuilder(exception.getClass().getSimpleName()).append(": ").append(exception.getLocalizedMessage()).toString();
        return new Status(19, str, null, null);
    }
}
