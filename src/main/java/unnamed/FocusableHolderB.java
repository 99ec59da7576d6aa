package unnamed;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

/**
 * Views and state of the bottom edit-tag dialog of the tag list (DialogContext.showEditTagDialog).
 * state is the tag being created; listener gets it when Save is pressed.
 */
public final class FocusableHolderB {
    public AppCompatActivity activity;
    public ArticleState state;
    public TopicHolder listener;
    public Dialog dialog;
    public LinearLayout wrapper;
    public ImageView closeButton;
    public TextView titleView;
    public TextView tagNameLabel;
    public EditText tagNameInput;
    public TextView pinLabel;
    public JellyToggleButton pinToggle;
    public TextView saveButton;
    // Screen y of the wrapper before the keyboard opened, -1 until measured.
    public int initialY;
    // Keyboard height worked out from the wrapper's move, -1 until measured.
    public int keyboardHeight;

    /**
     * Save is enabled only for a name that is not blank; a name of only spaces keeps it disabled
     * at half opacity.
     */
    public final void updateSaveState() {
        if (this.tagNameInput.getText().toString().trim().length() > 0) {
            this.saveButton.setEnabled(true);
            this.saveButton.setAlpha(1.0f);
        } else {
            this.saveButton.setEnabled(false);
            this.saveButton.setAlpha(0.5f);
        }
    }
}
