package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.obroto.inoreader.InoReaderApp;

/**
 * Completion of an asynchronous request, by kind. Kind 19: the push registration token asked for
 * at start-up (StartupRunnable) has arrived; it is published as the DeviceToken and stored.
 */
public final class DayLabelFormatter implements OnCompleteListener<String> {
    public final Context owner;
    public final int kind;
    public final Context context;

    public DayLabelFormatter(Context owner, int kind, Context context) {
        this.owner = owner;
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void onComplete(Task<String> task) {
        if (!task.isSuccessful() || task.getResult() == null) {
            Logger2.warn("INOREADER", "Fetching the registration token failed");
            return;
        }
        String token = task.getResult();
        InoReaderApp.deviceToken = token;
        ((InoReaderApp) owner).storeRegistrationId(context, token);
    }
}
