package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.rules.RuleEditActivity;

/**
 * The buttons of RuleInfoFragment: kind 0 asks before running the rule, kind 1 opens the rule in
 * the editor, and kind 2 is the OK of the run question, which runs the rule on the server.
 */
public final class RuleInfoClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final RuleInfoFragment fragment;
    public final int kind;

    public RuleInfoClickListener(RuleInfoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            new AlertDialog.Builder(fragment.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme])
                    .setTitle(null)
                    .setMessage(fragment.getString(R.string.text_run_rule_confirm))
                    .setPositiveButton(fragment.getString(R.string.button_OK), new RuleInfoClickListener(fragment, 2))
                    .setNegativeButton(fragment.getString(R.string.button_Cancel), null)
                    .show();
        } else {
            // The editor takes the rule at appState.selectedFeedIndex, which this screen shows.
            Intent intent = new Intent(fragment.getActivity(), RuleEditActivity.class);
            if (InoReaderApp.isTablet) {
                intent.putExtra("no_dim", true);
            }
            fragment.startActivity(intent);
            fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The rule run is the one the screen holds when OK is pressed; RemoteTaskRunner 23 shows
        // the result.
        AppUtils2.showProgress(fragment.getActivity());
        new Thread(new BackgroundTask(fragment, fragment.selectedRule, new String[1], new int[1], 6)).start();
    }
}
