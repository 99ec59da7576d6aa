package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.info.InfoActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Hands a MultiTaskRunnable's result to the UI thread; kind is the step that follows the
 * background task: 21 subscription info, 23 keep-unread-days save, 25 rule log (all for
 * InfoActivity), 3 the supported rule languages.
 */
public final class MainThreadTask implements Runnable {
    public final int kind;
    public final MultiTaskRunnable task;

    public MainThreadTask(int kind, MultiTaskRunnable task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                // The map keeps the server's order: language code to name.
                InoReaderApp.dataManager.dictSupportedLanguages.clear();
                InoReaderApp.dataManager.dictSupportedLanguages.putAll((LinkedHashMap<String, String>) task.payload);
                return;
            }
            case 21: {
                InfoActivity activity = (InfoActivity) task.owner;
                AppUtils2.hideProgress(activity.hostActivity);
                JSONObject details = ((JSONObject[]) task.payload)[0];
                // A failed request leaves the details shown before in place.
                if (details != null) {
                    activity.details = details;
                    activity.keepDays = details.optInt("keep_unread_days", 30);
                }
                activity.populateInfoView();
                return;
            }
            case 23: {
                InfoActivity activity = (InfoActivity) task.owner;
                AppUtils2.hideProgress(activity.hostActivity);
                String error = ((String[]) task.payload)[0];
                if ("UserNotPro".equals(error)) {
                    new UpgradeDialog().showUpgradeDialog(activity.hostActivity, "DurationProInfo");
                } else if (error != null) {
                    ToastUtil.show(activity.hostActivity, error, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                }
                return;
            }
            default: {
                InfoActivity activity = (InfoActivity) task.owner;
                AppUtils2.hideProgress(activity.hostActivity);
                // The list is replaced, not merged, before the adapter is told to refresh.
                activity.logEntries.clear();
                activity.logEntries.addAll((ArrayList) task.payload);
                activity.logAdapter.notifyDataSetChanged();
            }
        }
    }
}
