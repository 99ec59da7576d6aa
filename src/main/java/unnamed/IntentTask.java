/*
 * PendingTask subclass that keeps the Intent it was built with; execute does nothing when that
 * intent is null.
 */
package unnamed;

import android.content.Intent;

public final class IntentTask extends PendingTask {
    public final Intent intent;

    public IntentTask(Intent intent, TaskSource extra) {
        this.intent = intent;
    }

    @Override
    public void execute() {
        Intent intent = this.intent;
        if (intent != null) {
            throw null;
        }
    }
}
