package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.highlighters.EditHighlighterActivity;
import com.obroto.inoreader.highlighters.HighlightersActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The clicks of HighlightersActivity: kinds 0 and 1 are the two add buttons, kind 2 the entries of
 * a highlighter's more menu (edit, delete), kind 3 the OK of the delete question, which deletes
 * the highlighter on the server (ActionRunnable 20 then shows the new list).
 */
public final class HighlightersClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final HighlightersActivity activity;
    public final int kind;
    /** The highlighter to delete (kind 3 only). */
    public JSONObject highlighter;

    public HighlightersClickListener(HighlightersActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind != 2) {
            activity.openNewHighlighter();
            return;
        }
        Object tag = activity.moreMenu.getTag();
        // The list may have changed since the menu was opened.
        if (tag != null && (Integer) tag < InoReaderApp.appState.account.highlighters.length()) {
            try {
                JSONObject selected = InoReaderApp.appState.account.highlighters.getJSONObject((Integer) tag);
                if (v == activity.editText) {
                    Intent intent = new Intent(activity, EditHighlighterActivity.class);
                    intent.putExtra("highlighter", selected.toString());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                } else if (v == activity.deleteText) {
                    HighlightersClickListener confirm = new HighlightersClickListener(activity, 3);
                    confirm.highlighter = selected;
                    new AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme])
                            .setTitle(activity.getString(R.string.button_Delete) + "?")
                            .setMessage(selected.optString("name"))
                            .setPositiveButton(activity.getString(R.string.button_Delete), confirm)
                            .setNegativeButton(activity.getString(R.string.button_Cancel), null)
                            .show();
                }
            } catch (JSONException e) {
                // a broken entry opens nothing
            }
        }
        // The menu closes after either entry.
        activity.hideMoreMenu();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils2.showProgress(activity);
        new Thread(new HighlighterResponse(activity, true, new JSONObject[1], highlighter, new int[1], 1)).start();
    }
}
