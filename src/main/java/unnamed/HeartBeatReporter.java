/*
 * Reports heartbeat state for one application id. A lazily created store decides whether a global
 * heartbeat is due. Header fetches and flushes run as tasks on the given executor. Both of those
 * paths first need readable storage: below API 24 it always counts as ready, and from 24 on only
 * once the user is unlocked.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.google.firebase.heartbeatinfo.HeartBeatInfo$HeartBeat;

import java.util.Set;
import java.util.concurrent.Executor;

public final class HeartBeatReporter implements HeartBeatHeaderSource, HeartBeatStatusSource {
    public final LazyProvider heartBeatStore;
    public final Set providers;
    public final Executor executor;
    public final UserAgentSource userAgentPublisher;
    public final Context context;

    public HeartBeatReporter(
            Context context,
            String applicationId,
            Set providers,
            UserAgentSource userAgentPublisher,
            Executor executor
    ) {
        // The store behind this provider is created on first get(), not here.
        this.heartBeatStore = new LazyProvider(new StorageSupplier(context, 1, applicationId));
        this.providers = providers;
        this.executor = executor;
        this.userAgentPublisher = userAgentPublisher;
        this.context = context;
    }

    /**
     * Synchronized so the check and the update of the global heartbeat happen together, with no
     * other caller in between.
     */
    public final synchronized HeartBeatInfo$HeartBeat checkAndConsumeHeartBeat() {
        long now = System.currentTimeMillis();
        PreferenceStore prefs = (PreferenceStore) heartBeatStore.get();
        if (prefs.shouldSendGlobalHeartBeat(now)) {
            prefs.updateGlobalHeartBeat();
            return HeartBeatInfo$HeartBeat.GLOBAL;
        }
        return HeartBeatInfo$HeartBeat.NONE;
    }

    public final StreamReader getHeartBeatHeadersAsync() {
        // storage is unavailable until the user has unlocked the device
        boolean storageReady = Build.VERSION.SDK_INT < 24 || UserUnlockUtil.isUserUnlocked2(context);

        if (!storageReady) {
            // With locked storage, this returns an already finished task holding an empty string,
            // and nothing runs on the executor.
            return ExternalLinks.forResult("");
        }
        return ExternalLinks.call(executor, new HeartBeatTask(this, 0));
    }

    public final void flushHeartBeats() {
        // With no providers, nothing is scheduled. The finished tasks made in this method are not
        // returned to the caller.
        if (providers.size() <= 0) {
            ExternalLinks.forResult(null);
        } else {
            boolean storageReady = Build.VERSION.SDK_INT < 24 || UserUnlockUtil.isUserUnlocked2(context);

            if (storageReady) {
                ExternalLinks.call(executor, new HeartBeatTask(this, 1));
            } else {
                ExternalLinks.forResult(null);
            }
        }
    }
}
