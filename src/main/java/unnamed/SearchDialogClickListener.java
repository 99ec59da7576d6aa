package unnamed;

import android.view.View;

/**
 * The buttons of the search-specific dialog: kind 0 (Show) closes it and hands the trimmed text
 * to the listener as the filter, kind 1 (Reset) closes it and clears the filter, any other kind
 * (the close icon) only dismisses it.
 */
public final class SearchDialogClickListener implements View.OnClickListener {
    public final SearchSpecificDialog dialog;
    public final int kind;

    public SearchDialogClickListener(SearchSpecificDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // cancel() runs the cancel listener before dismissing. Show is enabled only with
                // text, so the filter passed on is never empty.
                dialog.dialog.cancel();
                if (dialog.listener != null)
                    dialog.listener.onFailure(dialog.searchInput.getText().toString().trim());
                return;
            case 1:
                dialog.dialog.cancel();
                if (dialog.listener != null)
                    dialog.listener.onComplete();
                return;
            default:
                dialog.dialog.dismiss();
        }
    }
}
