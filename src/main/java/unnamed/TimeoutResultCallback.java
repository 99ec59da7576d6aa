/*
 * onComplete turns a finished StreamReader into an InvocationRecord and posts it, wrapped with
 * version, level and count limits, as message 18 on the manager's handler. This happens only when
 * the manager is enabled, the MultiRoleHolder config is absent or enabled, and the client
 * registered under key connects through a vd. findRule supplies an override from the vd's state G.
 * When G is set and f() is false but no rule matches, the completion is dropped without a report.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

// Reports the outcome and timing of a finished call to the client manager.
public final class TimeoutResultCallback implements CompletionListener {
    public final ClientManager manager;
    public final int requestId;
    public final ClientKey key;
    public final long timeout;
    public final long startTime;

    public TimeoutResultCallback(ClientManager clientManager, int requestId, ClientKey clientKey, long timeout, long startTime) {
        this.manager = clientManager;
        this.requestId = requestId;
        this.key = clientKey;
        this.timeout = timeout;
        this.startTime = startTime;
    }

    /**
     * Returns the state's rule only if it is expanded, the id passes its lists and the client's
     * invocationCount is below rule.order; otherwise null. A non-null firstIds acts as an allow
     * list and secondIds is then ignored; otherwise a non-null secondIds acts as a deny list.
     * Example: firstIds {4, 7}, id 7, order 3 and invocationCount 2 return the rule, while
     * invocationCount 3 returns null.
     */
    public static PanelStateParcel findRule(
            ApiCallback client, vd gmsClient, int id) {
        ResultState state = gmsClient.G;
        PanelStateParcel rule = state == null ? null : state.status;
        int position = 0;
        if (rule != null) {
            if (!rule.expanded) {
                return null;
            }
            int[] firstIds = rule.firstIds;
            if (firstIds != null) {
                int length = firstIds.length;
                while (true) {
                    if (position >= length) {
                        return null;
                    } else if (firstIds[position] == id) {
                        break;
                    } else {
                        position++;
                    }
                }
            } else {
                // Reached only when firstIds is null; a null secondIds lets every id through.
                int[] secondIds = rule.secondIds;
                if (secondIds != null) {
                    int length2 = secondIds.length;
                    while (true) {
                        if (position >= length2) {
                            break;
                        } else if (secondIds[position] == id) {
                            return null;
                        } else {
                            position++;
                        }
                    }
                }
            }
            if (client.invocationCount >= rule.order) {
                return null;
            }
            return rule;
        }
        return null;
    }

    @Override
    public final void onComplete(StreamReader task) {
        if (manager.isEnabled()) {
            StatusInfo config = MultiRoleHolder.getInstance().target;
            if (config == null || config.enabledFlag) {
                ApiCallback callback = (ApiCallback) manager.clients.get(key);
                if (callback != null) {
                    ServiceConnection2 connection = callback.connection;
                    if (connection instanceof vd) {
                        vd gmsClient = (vd) connection;
                        // Timing is recorded only for a positive timeout, and then only when the
                        // config's visibleFlag, or the matched rule's visible flag when a rule
                        // applies, allows it.
                        boolean recordTiming = timeout > 0;
                        int connectionCode = 0;
                        int clientVersion = gmsClient.B;
                        int statusCode = 100;
                        int version;
                        int level;
                        int maxCount;
                        if (config != null) {
                            recordTiming &= config.visibleFlag;
                            level = config.level;
                            maxCount = config.maxCount;
                            version = config.version;
                            if (gmsClient.G != null && !gmsClient.f()) {
                                PanelStateParcel rule = findRule(callback, gmsClient, requestId);
                                if (rule == null) {
                                    return;
                                }
                                recordTiming = rule.visible && timeout > 0;
                                // The rule's order replaces the config's maxCount, while version
                                // and level still come from the config.
                                maxCount = rule.order;
                            }
                        } else {
                            // Without a config, fixed defaults are used: version 0, maxCount 100
                            // and level 5000.
                            version = 0;
                            maxCount = 100;
                            level = 5000;
                        }
                        int elapsed = -1;
                        // The status code is 0 on success, the ApiException's status code on API
                        // failure, 101 for any other exception, and stays 100 for a cancelled
                        // task. connectionCode stays 0 on success and is -1 whenever no connection
                        // result is available.
                        if (task.isSuccessful()) {
                            statusCode = 0;
                        } else if (!task.canceled) {
                            Exception exception = task.getException();
                            if (exception instanceof ApiException) {
                                Status status = ((ApiException) exception).a();
                                statusCode = status.c;
                                nm result = status.o;
                                connectionCode = result != null ? result.m : -1;
                            } else {
                                statusCode = 101;
                                connectionCode = -1;
                            }
                        } else {
                            connectionCode = -1;
                        }
                        long timing;
                        long currentTimeMillis;
                        if (recordTiming) {
                            timing = timeout;
                            currentTimeMillis = System.currentTimeMillis();
                            // Measured on the elapsedRealtime clock, so startTime must come from
                            // SystemClock.elapsedRealtime; the difference is cast to int, and
                            // elapsed stays -1 when timing is off.
                            elapsed = (int) (SystemClock.elapsedRealtime() - startTime);
                        } else {
                            timing = 0L;
                            currentTimeMillis = 0L;
                        }
                        InvocationRecord record = new InvocationRecord(requestId, statusCode, connectionCode, timing, currentTimeMillis, null, null, clientVersion, elapsed);
                        InvocationReport report = new InvocationReport(record, version, level, maxCount);
                        Handler handler = manager.handler;
                        // The report is handed to the manager's handler rather than processed
                        // here, so it is handled on that handler's thread.
                        handler.sendMessage(handler.obtainMessage(18, report));
                    }
                }
            }
        }
    }
}
