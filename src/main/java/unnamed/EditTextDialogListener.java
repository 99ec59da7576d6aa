package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obroto.inoreader.info.InfoActivity;

/**
 * OK of InfoActivity's rename dialogs: kind 0 renames the feed, kind 1 the folder, tag or active
 * search, to the typed name. An empty name does nothing. The rename runs on a worker thread
 * (RenameState) and ActionRunnable 21/22 show the outcome.
 */
public final class EditTextDialogListener implements DialogInterface.OnClickListener {
    public final InfoActivity activity;
    public final EditText input;
    public final int kind;

    public EditTextDialogListener(InfoActivity activity, EditText input, int kind) {
        this.activity = activity;
        this.input = input;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((InputMethodManager) activity.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
        String name = input.getText().toString();
        if (name.length() == 0) {
            return;
        }
        AppUtils2.showProgress(activity.hostActivity);
        new Thread(new RenameState(kind, activity, name)).start();
    }
}
