package unnamed;

import android.view.View;

/**
 * Buttons of the edit-tag dialog: mode 0 (close) cancels it; mode 1 (save) cancels it and hands
 * the tag, with the trimmed name and the pin choice, to the holder's listener.
 */
public final class HolderClickListener implements View.OnClickListener {
    public final FocusableHolderB holder;
    public final int mode;

    public HolderClickListener(FocusableHolderB holder, int mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        FocusableHolderB holder = this.holder;
        // Cancelling first also hides the keyboard.
        holder.dialog.cancel();
        if (this.mode == 1 && holder.listener != null) {
            holder.state.link = holder.tagNameInput.getText().toString().trim();
            holder.state.flags = holder.pinToggle.isChecked() ? 1 : 0;
            holder.listener.onSave(holder.state);
        }
    }
}
