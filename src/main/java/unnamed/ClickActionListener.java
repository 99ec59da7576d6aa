package unnamed;

import android.view.View;

/**
 * Mode 0 reports json through onSuccess. Any other mode reports it with the trimmed note text
 * through onFailure. The dialog is cancelled first, even without a callback.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final int mode;
    public final FocusableHolderC host;

    public ClickActionListener(FocusableHolderC holder, int mode) {
        this.mode = mode;
        this.host = holder;
    }

    @Override
    public final void onClick(View v) {
        int i = mode;
        FocusableHolderC holder = host;
        switch (i) {
            case 0:
                holder.dialog.cancel();
                JsonCallback callback = holder.callback;
                if (callback != null) {
                    callback.onSuccess(holder.json);
                    return;
                }
                return;
            default:
                holder.dialog.cancel();
                if (holder.callback != null) {
                    String text = holder.noteInput.getText().toString().trim();
                    holder.callback.onFailure(holder.json, text);
                    return;
                }
        }
    }
}
