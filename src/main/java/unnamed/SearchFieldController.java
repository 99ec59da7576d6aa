package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

public final class SearchFieldController {
    public EditText customEdit;
    public ImageView customImage;
    public TextView doneText;
    public ImageView socialImage;
    public DiscoverSearchActivity activity;
    public TextView titleText;
    public Dialog dialog;
    public TextView socialText;
    public RelativeLayout wrapper;
    public ImageView closeImage;
    public TextView customText;
    // Screen y of the wrapper before the keyboard opened, -1 until measured.
    public int initialY;
    public SwitchingDelegate delegate;
    public com.obroto.inoreader.inotypes.BlueskyConnectParams accountSettings;
    // Keyboard height worked out from the wrapper's move, -1 until measured.
    public int keyboardHeight;

    /**
     * Done is disabled and dimmed to half opacity only when the custom option is selected and the
     * trimmed host is empty. Otherwise it is enabled at full opacity. Whitespace-only text counts
     * as empty because of trim.
     */
    public final void updateSubmitState() {
        String trim = this.customEdit.getText().toString().trim();
        boolean z = true;
        float f = 1.0f;
        if (this.customImage.getVisibility() != View.VISIBLE || trim.length() >= 1) {
            z = true;
        } else {
            z = false;
            f = 0.5f;
        }
        this.doneText.setEnabled(z);
        this.doneText.setAlpha(f);
    }
}
