/*
 * Runs an API request against a connected client and reports the result through a TaskSource.
 * runMethod passes the client and the task source to the request's callback. A RemoteException
 * becomes a failure Status, a RuntimeException fails the task directly, and a DeadObjectException
 * is rethrown to the caller. notifyListener records the task source in a shared pending map and
 * attaches a completion listener to its task.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

import java.util.Map;

public final class ResolvableTaskCall extends SelectionStrategy {
    public final TaskSource completionSource;
    public final SheetSettleRunner apiRequest;
    public final LoadMoreListener featureCallback;

    public ResolvableTaskCall(int i, SheetSettleRunner sheetSettleRunner, TaskSource taskSource, LoadMoreListener loadMoreListener) {
        super(i);
        this.completionSource = taskSource;
        this.apiRequest = sheetSettleRunner;
        this.featureCallback = loadMoreListener;
        // Rejects mode 2 combined with a request whose scheduled flag is set; matches() reports
        // that same flag.
        if (i == 2 && sheetSettleRunner.scheduled) {
            FirebaseComponentFactory.fail("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
            throw null;
        }
    }

    @Override // unnamed.SelectionStrategy
    public final void setFailure(Status status) {
        this.featureCallback.getClass();
        // When the status's n field is set, the task fails with a ResolvableApiException, which a
        // caller can try to resolve; otherwise it fails with a plain ApiException.
        this.completionSource.setError(status.n != null ? new ResolvableApiException(status) : new ApiException(status));
    }

    @Override // unnamed.SelectionStrategy
    public final void setException(Exception exc) {
        this.completionSource.setError(exc);
    }

    @Override // unnamed.SelectionStrategy
    public final void runMethod(ApiClientConnection connection) {
        TaskSource taskSource = this.completionSource;
        try {
            try {
                // Lets the checked remote exceptions below be caught.
                if (false) {
                    throw (DeadObjectException) null;
                }
                SheetSettleRunner sheetSettleRunner = this.apiRequest;
                ServiceConnection2 serviceConnection2 = connection.client;
                ((PairConsumer) ((SheetSettleRunner) sheetSettleRunner.sheet).callback).accept(serviceConnection2, taskSource);
            } catch (DeadObjectException e) {
                // DeadObjectException is a subclass of RemoteException, so it is caught first and
                // passed up to the caller instead of being turned into a failure status.
                throw e;
            } catch (RemoteException e2) {
                // Any other remote failure is turned into a Status and goes through setFailure.
                setFailure(ResultCallback4.toStatus(e2));
            } catch (RuntimeException e3) {
                taskSource.setError(e3);
            }
        } catch (Throwable thrown) {
            // Rethrows checked throwables unchanged, so they leave this method even though
            // runMethod does not declare them.
            throw sneakyThrow(thrown);
        }
    }

    @Override // unnamed.SelectionStrategy
    public final void notifyListener(DelayedTask2 delayedTask2, boolean z) {
        Boolean valueOf = Boolean.valueOf(z);
        Map map = (Map) delayedTask2.pendingSources;
        TaskSource taskSource = this.completionSource;
        // Keys the boolean by this task source in the pending map before the listener is attached
        // to that source's task.
        map.put(taskSource, valueOf);
        taskSource.task.addListener(new CompletionHandler(delayedTask2, taskSource, 10, false));
    }

    @Override // unnamed.SelectionStrategy
    public final boolean matches(ApiClientConnection connection) {
        // Ignores the connection and returns the request's scheduled flag.
        return this.apiRequest.scheduled;
    }

    @Override // unnamed.SelectionStrategy
    public final ApiFeature[] resolve(ApiClientConnection connection) {
        // The request's callback field is returned as the array of features this call needs.
        return (ApiFeature[]) this.apiRequest.callback;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
