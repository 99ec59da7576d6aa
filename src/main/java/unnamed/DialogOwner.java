package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.rules.RuleEditActivity;

/**
 * The clicks of RulesFragment: kind 0 the add button, 1 and 2 the two upgrade buttons, 3 the
 * entries of a rule's more menu (log, run, edit, delete).
 */
public final class DialogOwner implements View.OnClickListener {
    public final RulesFragment fragment;
    public final int kind;

    public DialogOwner(RulesFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                // A new rule can be added only below the account's rule limit.
                if (InoReaderApp.appState.pendingFolders.size() < InoReaderApp.appState.lastIndex) {
                    // No index together with a fresh rule tells the editor to create a new rule.
                    InoReaderApp.appState.selectedFeedIndex = -1;
                    FilterRule rule = new FilterRule();
                    rule.filterType = "all_articles";
                    InoReaderApp.appState.editedRule = rule;
                    openEditor();
                } else {
                    new UpgradeDialog().showUpgradeDialog(fragment.getActivity(), "RuleOverUpgrade");
                }
                return;
            }
            case 1:
            case 2:
                fragment.startActivity(new Intent(fragment.getActivity(), UpgradeActivity.class));
                return;
            default: {
                Object tag = fragment.moreMenu.getTag();
                // The list may have been reloaded or shrunk since the menu was opened.
                if (tag != null && (Integer) tag < InoReaderApp.appState.pendingFolders.size()) {
                    FilterRule rule = (FilterRule) InoReaderApp.appState.pendingFolders.get((Integer) tag);
                    if (v == fragment.logView) {
                        LogFragment log = new LogFragment();
                        log.ruleId = rule.id;
                        FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        transaction.replace(R.id.fragment_frame, log);
                        transaction.commit();
                    } else if (v == fragment.runView) {
                        // OK acts on this rule, even if the list is reloaded while the dialog is open.
                        new AlertDialog.Builder(fragment.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme])
                                .setTitle(fragment.getString(R.string.text_run_rule))
                                .setMessage(fragment.getString(R.string.text_run_rule_confirm))
                                .setPositiveButton(fragment.getString(R.string.button_OK), new DialogClickDispatcher(this, 0, rule))
                                .setNegativeButton(fragment.getString(R.string.button_Cancel), null)
                                .show();
                    } else if (v == fragment.editView) {
                        InoReaderApp.appState.selectedFeedIndex = (Integer) tag;
                        openEditor();
                    } else if (v == fragment.deleteView) {
                        new AlertDialog.Builder(fragment.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme])
                                .setTitle(fragment.getString(R.string.text_delete_rule_question))
                                .setMessage(rule.name)
                                .setPositiveButton(fragment.getString(R.string.button_OK), new DialogClickDispatcher(this, 1, rule))
                                .setNegativeButton(fragment.getString(R.string.button_Cancel), null)
                                .show();
                    }
                }
                // The menu closes after every entry, including those that only open a dialog.
                fragment.hideMoreMenu();
            }
        }
    }

    private void openEditor() {
        Intent intent = new Intent(fragment.getActivity(), RuleEditActivity.class);
        if (InoReaderApp.isTablet) {
            intent.putExtra("no_dim", true);
        }
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
