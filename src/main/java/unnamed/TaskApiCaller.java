/*
 * Adapts an API call to a completion source. execute runs the call through runTask and routes
 * failures to completionSource. RemoteExceptions are turned into a Status and wrapped in
 * ApiException, while runtime exceptions pass through as they are. matches and resolve return
 * false or null when the callback has no null-keyed listener. track does nothing.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class TaskApiCaller extends SelectionStrategy {
    public final hf1 completionSource;

    public TaskApiCaller(hf1 taskCompletionSource) {
        super(4);
        this.completionSource = taskCompletionSource;
    }

    @Override // unnamed.SelectionStrategy
    public final void failWithStatus(Status status) {
        // Status failures are wrapped in ApiException before being passed to completionSource.b.
        ApiException apiException = new ApiException(status);
        this.completionSource.b(apiException);
    }

    @Override // unnamed.SelectionStrategy
    public final void failWithException(Exception exc) {
        this.completionSource.b(exc);
    }

    @Override // unnamed.SelectionStrategy
    public final void execute(ApiCallback apiCallback) throws DeadObjectException {
        try {
            runTask(apiCallback);
        } catch (DeadObjectException e) {
            failWithStatus(StatusConverter.toStatus(e));
            throw e;
        } catch (RemoteException e2) {
            failWithStatus(StatusConverter.toStatus(e2));
        } catch (RuntimeException e3) {
            this.completionSource.b(e3);
        }
    }

    @Override // unnamed.SelectionStrategy
    public final void track(CallTracker callTracker, boolean z) {
    }

    @Override // unnamed.SelectionStrategy
    public final boolean matches(ApiCallback apiCallback) {
        if (apiCallback.listeners.get(null) == null) {
            return false;
        }
        SwitchingHelper.throwClassCast();
        return false;
    }

    @Override // unnamed.SelectionStrategy
    public final e40[] resolve(ApiCallback apiCallback) {
        if (apiCallback.listeners.get(null) == null) {
            return null;
        }
        SwitchingHelper.throwClassCast();
        return null;
    }

    public final void runTask(ApiCallback apiCallback) throws RemoteException {
        // Removing the null-keyed entry consumes it. When there is none, the source is completed
        // through c with Boolean.FALSE and the method returns.
        Object remove = apiCallback.listeners.remove(null);
        if (remove == null) {
            this.completionSource.c(Boolean.FALSE);
            return;
        }
        SwitchingHelper.throwClassCast();
    }
}
