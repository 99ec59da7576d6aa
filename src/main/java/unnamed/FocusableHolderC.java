/*
 * Shows a bottom-anchored dialog for reading and editing the note of one annotation JSON object,
 * with colours taken from ThemeColors arrays indexed by the current theme. show must run first: it
 * stores the activity, JSON and save callback, builds the dialog, binds its views into the fields
 * and hands this holder to each listener. The quoted passage appears only when "text" is present
 * and not blank, and the note field is prefilled from "note" the same way. updateSaveState reads
 * the shared json and noteInput to enable or dim the save button, and show calls it last.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.annotations.BgColorTextView;

import org.json.JSONException;
import org.json.JSONObject;

public final class FocusableHolderC {
    public Activity activity;
    public JSONObject json;
    public JsonCallback callback;
    public Dialog dialog;

    public RelativeLayout wrapper;
    public BgColorTextView annotationText;
    public EditText noteInput;
    public ImageView lockIcon;
    public TextView lockLabel;
    public ImageView deleteIcon;
    public TextView saveButton;

    public int pendingStart = -1;
    public int pendingEnd = -1;

    public final void show(PageActivity activity, JSONObject pageResponse, JsonCallback saveCallback) {
        this.activity = activity;
        this.json = pageResponse;
        this.callback = saveCallback;

        // The window gets its animation, light 0.05 dim and bottom gravity before any content is
        // set.
        this.dialog = new Dialog(this.activity, R.style.full_screen_dialog);
        this.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
        this.dialog.getWindow().setDimAmount(0.05f);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        this.dialog.setContentView(R.layout.note_dialog);

        this.dialog.setOnShowListener(new DialogShowListener(0, this));
        this.dialog.setOnCancelListener(new DialogCancelListener(6, this));
        this.dialog.setOnDismissListener(new DialogDismissListener2(5));

        // The view fields stay null until this lookup, so updateSaveState cannot run before show
        // has reached this point.
        this.wrapper = (RelativeLayout) this.dialog.findViewById(R.id.ll_note_wrapper);
        this.annotationText = (BgColorTextView) this.dialog.findViewById(R.id.text_annotation);
        this.noteInput = (EditText) this.dialog.findViewById(R.id.edit_note);
        this.lockIcon = (ImageView) this.dialog.findViewById(R.id.img_lock);
        this.lockLabel = (TextView) this.dialog.findViewById(R.id.text_lock);
        this.deleteIcon = (ImageView) this.dialog.findViewById(R.id.img_delete);
        this.saveButton = (TextView) this.dialog.findViewById(R.id.text_save);

        this.dialog.show();

        this.wrapper.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        // The listener receives this holder and fires on every layout pass of the wrapper, not
        // only the first.
        this.wrapper.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(7, this));

        this.dialog.findViewById(R.id.edit_note).setBackgroundColor(ThemeColors.errorBackgroundColors[ThemeColors.currentTheme]);

        // A JSONException here is swallowed, leaving the quote view as inflated.
        try {
            if (!this.json.isNull("text") && !ArticleTextUtils.isBlank(this.json.getString("text"))) {
                this.annotationText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

                String str2 = this.json.getString("text");
                this.annotationText.backgroundColor = ThemeColors.amberColors[ThemeColors.currentTheme];
                // Adds 3 dp between lines, with the spacing multiplier left at 1.0.
                this.annotationText.setLineSpacing(AppUtils2.dpToPx(3.0f), 1.0f);
                this.annotationText.setText(str2);
            } else {
                // GONE, so the hidden quote takes no layout space.
                this.annotationText.setVisibility(View.GONE);
            }
        } catch (JSONException ex) {
        }

        this.noteInput.setBackground(null);
        this.noteInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        this.noteInput.setHintTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        this.noteInput.setHint(this.activity.getResources().getString(R.string.text_share_your_thoughts));
        // Plain text with sentence capitals and multiline, so Enter inserts a line break instead
        // of finishing input.
        this.noteInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        try {
            // A missing or blank note leaves the field empty so the hint shows; a JSONException is
            // swallowed the same way.
            if (!this.json.isNull("note") && !ArticleTextUtils.isBlank(this.json.getString("note"))) {
                this.noteInput.setText(this.json.getString("note"));
            }
        } catch (JSONException ex) {
        }

        // Registered after the prefill above, so setting the saved note does not trigger the
        // watcher.
        this.noteInput.addTextChangedListener(new SearchTextWatcher(6, this));
        this.noteInput.setOnTouchListener(new TouchDispatcher(14, this));

        this.lockIcon.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        this.lockLabel.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);

        // The delete button gets an outline only: transparent fill, 3 dp corners and a 1 dp stroke
        // in the theme's dark error colour.
        GradientDrawable deleteBg = new GradientDrawable();
        deleteBg.setColor(android.graphics.Color.TRANSPARENT);
        deleteBg.setCornerRadius(AppUtils2.dpToPx(3.0f));
        deleteBg.setStroke(AppUtils2.dpToPx(1.0f), ThemeColors.errorDarkColors[ThemeColors.currentTheme]);
        this.deleteIcon.setBackground(deleteBg);
        this.deleteIcon.setColorFilter(ThemeColors.errorDarkColors[ThemeColors.currentTheme]);
        // Delete and save share ClickActionListener on this holder, told apart by 0 for delete and
        // 1 for save.
        this.deleteIcon.setOnClickListener(new ClickActionListener(this, 0));

        GradientDrawable saveBg = new GradientDrawable();
        saveBg.setCornerRadius(AppUtils2.dpToPx(3.0f));
        saveBg.setColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
        this.saveButton.setBackground(saveBg);
        this.saveButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
        this.saveButton.setOnClickListener(new ClickActionListener(this, 1));

        // Sets the button's starting state from the prefilled note and the JSON's range.
        this.updateSaveState();
    }

    // Save is enabled when there is a highlighted range or a non-empty note.
    public final void updateSaveState() {
        // A missing, non-numeric, zero or negative "end" counts as no highlight; any exception
        // while reading it clears the flag.
        boolean hasAnnotation = false;
        try {
            if (!this.json.isNull("end") && this.json.getInt("end") > 0) {
                hasAnnotation = true;
            }
        } catch (Exception ex) {
            hasAnnotation = false;
        }

        // Trimming means a whitespace-only note counts as empty; for example end 0 and a note of
        // three spaces leave save disabled.
        String noteText = this.noteInput.getText().toString().trim();
        if (hasAnnotation || noteText.length() > 0) {
            this.saveButton.setEnabled(true);
            this.saveButton.setAlpha(1.0f);
        } else {
            // Disabled save is also drawn at half opacity.
            this.saveButton.setEnabled(false);
            this.saveButton.setAlpha(0.5f);
        }
    }

}
