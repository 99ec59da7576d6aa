/*
 * Handles clicks for the hosting-provider choice dialog owned by a SearchFieldController, with the
 * mode picking the button. Mode 0 confirms the choice. It cancels the dialog, stores in the
 * owner's accountSettings whether a custom host is chosen and its text, and shows that choice in
 * the connect dialog reached through the delegate. Mode 1 cancels, mode 2 selects the default
 * social host and any other mode selects the custom host.
 */
package unnamed;

import android.view.View;

import com.obroto.inoreader.inotypes.BlueskyConnectParams;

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
                BlueskyConnectParams inoInvitation;
                // The dialog closes even when no delegate is set; the settings and the connect
                // dialog are then left untouched.
                this.owner.dialog.cancel();
                if (this.owner.delegate != null) {
                    this.owner.socialImage.getVisibility();
                    // A visible custom mark means a custom host is in use. The host is then
                    // the trimmed field text, otherwise empty.
                    this.owner.accountSettings.custom = this.owner.customImage.getVisibility() == View.VISIBLE;
                    inoInvitation = this.owner.accountSettings;
                    inoInvitation.str_custom = inoInvitation.custom ? this.owner.customEdit.getText().toString().trim() : "";
                    SwitchingDelegate patientProfileJSONDelegate = this.owner.delegate;
                    BlueskyConnectParams inoHolder = this.owner.accountSettings;
                    Logger2.info("INOREADER", "BlueskyConnectParams: onDone");
                    // The delegate's target must be a BlueskyConnectClickListener; its holder is
                    // the connect dialog that receives the chosen host label.
                    BlueskyConnectHolder dialogHolder = ((BlueskyConnectClickListener) patientProfileJSONDelegate.target).holder;
                    dialogHolder.hostingProviderValue.setText(inoHolder.custom ? inoHolder.str_custom : "Bluesky Social (bsky.social)");
                    // After the label changes, focus moves to the username field and the connect
                    // button state is rechecked.
                    dialogHolder.focusField(dialogHolder.usernameField);
                    dialogHolder.updateConnectButton();
                    return;
                }
                return;
            case 1:
                this.owner.dialog.cancel();
                SwitchingDelegate adapter = this.owner.delegate;
                if (adapter != null) {
                    Logger2.info("INOREADER", "BlueskyConnectParams: onCancelClick");
                    BlueskyConnectHolder inoInvitation2 = ((BlueskyConnectClickListener) adapter.target).holder;
                    inoInvitation2.focusField(inoInvitation2.usernameField);
                    inoInvitation2.updateConnectButton();
                    return;
                }
                return;
            case 2:
                // The social and custom marks are always toggled opposite each other.
                this.owner.socialImage.setVisibility(View.VISIBLE);
                this.owner.customImage.setVisibility(View.INVISIBLE);
                // Choosing the default host clears any typed custom host, so a later switch back
                // to custom starts from empty text.
                this.owner.customEdit.setText("");
                this.owner.updateSubmitState();
                return;
            default:
                this.owner.socialImage.setVisibility(View.INVISIBLE);
                this.owner.customImage.setVisibility(View.VISIBLE);
                this.owner.updateSubmitState();
                return;
        }
    }
}
