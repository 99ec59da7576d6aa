/*
 * Handles clicks in an article's prompt dialog, with the mode picking the action. Mode 0 hides the
 * soft keyboard and dismisses the dialog. Other modes read an Integer view tag as an index into
 * the account's intelligence prompts and start loading that prompt for the article. When the
 * article already holds a result for the same prompt and readability mode, a notice dialog is
 * shown instead.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class PromptClickListener implements View.OnClickListener {
    public final int mode;
    public final ArticleDialogHelper owner;

    public PromptClickListener(ArticleDialogHelper owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        ArticleDialogHelper owner = this.owner;
        switch (mode) {
            case 0:
                owner.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                owner.dialog.dismiss();
                return;
            default:
                // Views without an Integer tag, and articles whose prompts list is null, are
                // ignored.
                if (view.getTag() != null && view.getTag().getClass() == Integer.class) {
                    if (owner.article.prompts != null) {
                        try {
                            int postPromptId = ((Integer) view.getTag()).intValue();
                            JSONObject article = InoReaderApp.appState.account.intelligencePrompts.getJSONObject(postPromptId);
                            // A missing or null id leaves -1, and ids below 1 never start loading.
                            int promptId = -1;
                            if (!article.isNull("id")) {
                                promptId = article.getInt("id");
                            }
                            if (promptId >= 1) {
                                JSONObject prompt;
                                // The tag index variable is reused as the loop counter; promptId
                                // already holds the value still needed.
                                for (postPromptId = 0; postPromptId < owner.article.prompts.length(); postPromptId++) {
                                    prompt = owner.article.prompts.getJSONObject(postPromptId);
                                    int p_id = -1;
                                    if (!prompt.isNull("prompt_id")) {
                                        p_id = prompt.getInt("prompt_id");
                                    }
                                    int p_mobile = 0;
                                    if (!prompt.isNull("is_mobilized")) {
                                        p_mobile = prompt.getInt("is_mobilized");
                                    }
                                    // A match needs the same prompt id and an is_mobilized value
                                    // equal to the article's readability, with a missing
                                    // is_mobilized counting as 0. For example, prompt 7 stored
                                    // with is_mobilized 1 while readability is 0 does not match,
                                    // so startLoading(7) runs after the loop.
                                    if (promptId == p_id && owner.article.readability == p_mobile) {
                                        AlertDialog.Builder dlg = new AlertDialog.Builder(owner.activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                                        dlg.setMessage(owner.activity.getString(R.string.text_1120) + " " + owner.activity.getString(R.string.text_1121));
                                        dlg.setPositiveButton(owner.activity.getString(R.string.button_OK), new DialogButtonListener3(28));
                                        dlg.show();
                                        return;
                                    }
                                }
                                owner.startLoading(promptId);
                            }
                        } catch (JSONException e) {
                            // Malformed or missing JSON ends the click silently, with no dialog
                            // and no load.
                            return;
                        }
                    }
                    return;
                }
                return;
        }
    }
}
