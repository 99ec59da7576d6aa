/*
 * One listener class serves three controls of EditHighlighterActivity, chosen by mode. Mode 0
 * stores the clicked view's tag as the highlighter's color_id and refreshes the color selection;
 * mode 1 posts ActionRunnable code 12 to the main handler; any other mode copies the name,
 * description and term rows into the highlighter JSON, shows progress and starts a
 * HighlighterResponse on a new thread.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.highlighters.EditHighlighterActivity;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HighlighterClickListener implements android.view.View.OnClickListener {

    public final int mode;
    public final EditHighlighterActivity activity;

    public HighlighterClickListener(EditHighlighterActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            default:
                EditHighlighterActivity activity = this.activity;
                Vector vector = activity.termViews;
                // Save proceeds only while the save button's alpha is exactly 1.0; any other alpha
                // makes the click do nothing.
                if (activity.saveButton.getAlpha() != 1.0F) return;
                try {
                    JSONObject json = activity.highlighter;
                    EditText editText = activity.findViewById(R.id.etName);
                    String s = editText.getText().toString();
                    json.put("name", s);
                    JSONObject json2 = activity.highlighter;
                    EditText editText2 = activity.findViewById(R.id.etDescription);
                    String s2 = editText2.getText().toString();
                    json2.put("description", s2);
                    JSONArray array2 = new JSONArray();
                    int i = 0;
                    // One object per term row, in termViews order, with the term trimmed and
                    // case_sensitive as 1 or 0 from the toggle.
                    while (i < vector.size()) {
                        View view2 = (View) vector.get(i);
                        JSONObject json3 = new JSONObject();
                        EditText editText3 = view2.findViewById(R.id.etTerm);
                        json3.put("term", editText3.getText().toString().trim());
                        JellyToggleButton button = view2.findViewById(R.id.activate_cb);
                        json3.put("case_sensitive", button.isChecked() ? 1 : 0);
                        array2.put(json3);
                        i++;
                    }
                    // The terms array is replaced whole, so deleted rows drop out.
                    activity.highlighter.put("terms", array2);
                } catch (JSONException e) {
                }
                // Reached even if a JSON put threw above, sending whatever fields were set before
                // the failure.
                JSONObject highlighter = activity.highlighter;
                int[] response = new int[1];
                JSONObject[] jsons = new JSONObject[1];
                AppUtils2.showProgress(activity.activity);
                new Thread(new HighlighterResponse(activity, false, jsons, highlighter, response, 0)).start();
                return;

            case 0:
                activity = this.activity;
                try {
                    JSONObject json2 = activity.highlighter;
                    Object tag = view.getTag();
                    // org.json removes the key when the value is null, so a view without a tag
                    // clears color_id.
                    json2.put("color_id", tag);
                    activity.updateColorSelection();
                } catch (JSONException exception) {
                }
                return;

            case 1:
                InoReaderApp.mainHandler.post(new ActionRunnable(12, this));
        }
    }
}
