package unnamed;

import android.view.View;

/**
 * Mode 0 confirms the handle dialog and mode 1 cancels it. Mode 2 clears the field, and any other
 * mode marks a custom handle as being entered.
 */
public final class BlueskyConnectClickListener2 implements View.OnClickListener {
    public final int mode;
    public final SearchFieldController owner;

    public BlueskyConnectClickListener2(SearchFieldController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ConnectParams inoInvitation;
                // The dialog is closed even when no adapter is attached.
                this.owner.dialog.cancel();
                if (this.owner.adapter != null) {
                    this.owner.clearIcon.getVisibility();
                    // A visible clear button means a custom handle is in use. The handle is then
                    // the trimmed field text, otherwise empty.
                    this.owner.viewModel.enabled = this.owner.clearButton.getVisibility() == View.VISIBLE;
                    inoInvitation = this.owner.viewModel;
                    inoInvitation.handle = ((Boolean) inoInvitation.enabled).booleanValue() ? this.owner.searchField.getText().toString().trim() : "";
                    SwitchingDelegate patientProfileJSONDelegate = this.owner.adapter;
                    ConnectParams inoHolder = this.owner.viewModel;
                    Logger2.info("INOREADER", "BlueskyConnectParams: onDone");
                    // The adapter's target must be a BlueskyConnectClickListener, or the cast
                    // throws.
                    BlueskyConnectHolder dialogHolder = ((BlueskyConnectClickListener) patientProfileJSONDelegate.target).dialogHolder;
                    // Shows the default server label when no custom handle is enabled.
                    dialogHolder.handleText.setText(((Boolean) inoHolder.enabled).booleanValue() ? (String) inoHolder.handle : "Bluesky Social (bsky.social)");
                    dialogHolder.showPanel(dialogHolder.panel);
                    dialogHolder.refresh();
                    return;
                }
                return;
            case 1:
                this.owner.dialog.cancel();
                SwitchingDelegate adapter = this.owner.adapter;
                if (adapter != null) {
                    Logger2.info("INOREADER", "BlueskyConnectParams: onCancelClick");
                    // Cancel returns to the panel without touching the view model.
                    BlueskyConnectHolder inoInvitation2 = ((BlueskyConnectClickListener) adapter.target).dialogHolder;
                    inoInvitation2.showPanel(inoInvitation2.panel);
                    inoInvitation2.refresh();
                    return;
                }
                return;
            case 2:
                // The clear icon and the clear button are always toggled opposite each other.
                this.owner.clearIcon.setVisibility(View.VISIBLE);
                this.owner.clearButton.setVisibility(View.INVISIBLE);
                this.owner.searchField.setText("");
                this.owner.updateSubmitState();
                return;
            default:
                this.owner.clearIcon.setVisibility(View.INVISIBLE);
                this.owner.clearButton.setVisibility(View.VISIBLE);
                this.owner.updateSubmitState();
                return;
        }
    }
}
