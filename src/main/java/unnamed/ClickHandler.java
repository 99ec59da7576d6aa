/*
 * Handles clicks inside an article dialog that it reaches through its owner's activity, dialog and
 * article. Kind 0 hides the soft keyboard and dismisses the dialog. Any other kind treats the
 * clicked view's Integer tag as an index into the account's intelligence prompts. It calls
 * owner.startLoading with that prompt's id unless the article already holds a summary with the
 * same prompt id and mobilized flag, in which case it shows an alert instead.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final ArticleDialogHelper owner;

    public ClickHandler(ArticleDialogHelper dialog, int kind) {
        this.kind = kind;
        this.owner = dialog;
    }

    @Override
    public final void onClick(View view) {
        ArticleDialogHelper sd = this.owner;
        // Kind 0 is the close button. SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the soft keyboard hidden after the dialog goes
        // away.
        switch (this.kind) {
            case 0: {
                sd.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                sd.dialog.dismiss();
                break;
            }
            default: {
                // The tag must be exactly an Integer, since getClass is compared, and the
                // article's summaries must be non-null; otherwise the click does nothing.
                if (view.getTag() != null && view.getTag().getClass() == Integer.class && sd.article.summaries != null) {
                    try {
                        int ti = ((Integer) view.getTag()).intValue();
                        int ci = -1;
                        // An index outside the prompts array throws JSONException, which the empty
                        // catch swallows, so the click is ignored.
                        JSONObject cfObj = InoReaderApp.appState.account.intelligencePrompts.getJSONObject(ti);
                        if (!cfObj.isNull("id")) {
                            ci = cfObj.getInt("id");
                        }
                        // A missing or null id leaves ci at -1, and any id below 1 exits the
                        // switch with no action.
                        if (ci < 1) break;
                        boolean isOK = true;
                        for (int i = 0; i < sd.article.summaries.length(); ++i) {
                            JSONObject pObj = sd.article.summaries.getJSONObject(i);
                            int pid = -1;
                            int mob = 0;
                            if (!pObj.isNull("prompt_id")) {
                                pid = pObj.getInt("prompt_id");
                            }
                            if (!pObj.isNull("is_mobilized")) {
                                mob = pObj.getInt("is_mobilized");
                            }
                            // A match needs both the prompt id and readability equal to
                            // is_mobilized, which counts as 0 when missing; for example, an
                            // existing summary for prompt 5 with is_mobilized 0 does not block a
                            // new request while readability is 1.
                            if (ci != pid || sd.article.readability != mob) continue;
                            // a summary for this prompt already exists
                            AlertDialog.Builder dialog = new AlertDialog.Builder(sd.activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                            dialog.setMessage(sd.activity.getString(R.string.text_1120) + " " + sd.activity.getString(R.string.text_1121));
                            dialog.setPositiveButton(sd.activity.getString(R.string.button_OK), new DialogButtonListener3(28));
                            dialog.show();
                            isOK = false;
                            break;
                        }
                        // isOK is false only after the alert was shown, so startLoading runs only
                        // when no summary matched.
                        if (!isOK) break;
                        sd.startLoading(ci);
                    }
                    catch (JSONException e) {
                    }
                }
            }
        }
    }
}
