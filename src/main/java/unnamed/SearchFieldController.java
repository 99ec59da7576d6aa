package unnamed;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

public final class SearchFieldController {
    public EditText searchField;
    public ImageView clearButton;
    public TextView submitButton;
    public ImageView clearIcon;
    public DiscoverSearchActivity activity;
    public TextView resultLabel;
    public Dialog dialog;
    public TextView emptyView;
    public RelativeLayout container;
    public ImageView searchIcon;
    public TextView hintView;
    public int state;
    public SwitchingDelegate adapter;
    public SearchSession session;
    public int limit;

    /**
     * Submit is disabled and dimmed to half opacity only when the clear button is visible and the
     * trimmed query is empty. Otherwise it is enabled at full opacity. Whitespace-only text counts
     * as empty because of trim.
     */
    public final void updateSubmitState() {
        String trim = this.searchField.getText().toString().trim();
        boolean z = true;
        float f = 1.0f;
        if (this.clearButton.getVisibility() != 0 || trim.length() >= 1) {
            z = true;
        } else {
            z = false;
            f = 0.5f;
        }
        this.submitButton.setEnabled(z);
        this.submitButton.setAlpha(f);
    }
}
