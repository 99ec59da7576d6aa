/*
 * Sends API calls to the client's manager handler as a message carrying the call and the current
 * request counter. It also keeps a process-wide set of pending results.
 */
package unnamed;

import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class PendingResultRegistrar
{

    public static final Set pending_results;
    public final ApiClient client;


    public PendingResultRegistrar(final ApiClient client)
    {
        super();
        this.client = client;
    }

    public static Set getPendingResults()
    {
        final Set pending_results = PendingResultRegistrar.pending_results;
        synchronized (pending_results)
        {
            return pending_results;
        }
    }

    static
    {
        // Backed by a WeakHashMap, so an entry is dropped once nothing else references it.
        pending_results = Collections.newSetFromMap(new WeakHashMap());
    }

    public final ApiCall enqueueRequest(final ApiCall call)
    {
        // Once true, inChain stays true; otherwise it takes the Boolean read from
        // BasePendingResult.j on the calling thread.
        call.inChain = (call.inChain || (Boolean) BasePendingResult.j.get());
        final ApiClient client = this.client;
        final ClientManager manager = client.manager;
        // The message code is 4. The request counter is read now, at enqueue time, not when the
        // handler runs.
        manager.handler.sendMessage(manager.handler.obtainMessage(4, (Object) new PendingCallMessage(new ApiCallDispatch(call), manager.requestCounter.get(), client)));
        return call;
    }
}
