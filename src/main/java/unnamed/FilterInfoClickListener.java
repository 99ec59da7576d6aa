package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.R;
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.rules.FilterInfoActivity;

/**
 * The buttons of FilterInfoActivity: kind 0 asks before deleting the filter, kind 1 opens it in
 * FilterEditActivity (which edits the filter at the same stored index), kind 2 is the OK of the
 * delete question: the filter is deleted on the server and ActionRunnable 17 shows the outcome.
 */
public final class FilterInfoClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final FilterInfoActivity activity;
    public final int kind;

    public FilterInfoClickListener(FilterInfoActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            new AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme])
                    .setTitle(activity.getString(R.string.text_delete_filter) + "?")
                    .setMessage(activity.rule.name)
                    .setPositiveButton(activity.getString(R.string.button_Delete), new FilterInfoClickListener(activity, 2))
                    .setNegativeButton(activity.getString(R.string.button_Cancel), null)
                    .show();
        } else {
            Intent intent = new Intent(activity, FilterEditActivity.class);
            intent.putExtra("subscription_id", activity.subscriptionId);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils2.showProgress(activity.self);
        new Thread(new BackgroundTask4(activity, new String[1], new int[1], 5)).start();
    }
}
