package unnamed;

import android.util.Log;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.OfflineSettingsActivity;

/**
 * Writes the activity's offlineItem to InoReaderApp.database on whatever thread runs it. Type 0
 * saves it and every other type removes it.
 */
public final class OfflineSettingsRunnable implements Runnable {
    public final int type;
    public final OfflineSettingsActivity activity;

    public OfflineSettingsRunnable(OfflineSettingsActivity offlineSettingsActivity, int i) {
        this.type = i;
        this.activity = offlineSettingsActivity;
    }

    @Override
    public final void run() {
        // offlineItem is read when run executes, so changes made after construction are still
        // written.
        int i = this.type;
        OfflineSettingsActivity offlineSettingsActivity = this.activity;
        switch (i) {
            case 0:
                // Any exception from the database is logged and ends the run, and the caller gets no
                // result either way.
                try {
                    InoReaderApp.database.addOfflineItem(offlineSettingsActivity.offlineItem);
                    return;
                } catch (Exception e) {
                    Log.e("OfflineSettingsRunnable", "Failed to save offline item", e);
                    return;
                }
            case 1:
                try {
                    InoReaderApp.database.removeOfflineItem(offlineSettingsActivity.offlineItem);
                    return;
                } catch (Exception e) {
                    Log.e("OfflineSettingsRunnable", "Failed to remove offline item", e);
                    return;
                }
            default:
                try {
                    InoReaderApp.database.removeOfflineItem(offlineSettingsActivity.offlineItem);
                    return;
                } catch (Exception e) {
                    Log.e("OfflineSettingsRunnable", "Failed to remove offline item", e);
                    return;
                }
        }
    }
}
