package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obroto.inoreader.InoReaderApp;

/**
 * Opens the keyboard on a bottom dialog's text field 50 ms after the dialog is shown, so the
 * window has focus first. kind 0: the note dialog (FocusableHolderC), 1: the search-specific
 * dialog (SearchSpecificDialog), 2: the summary dialog (ArticleDialogHelper).
 */
public final class DialogShowListener implements DialogInterface.OnShowListener, Runnable {
    public final int kind;
    public final Object target;

    public DialogShowListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        if (kind == 0) {
            InoReaderApp.mainHandler.postDelayed(new RemoteTaskRunner(10, this), 50L);
        } else {
            InoReaderApp.mainHandler.postDelayed(this, 50L);
        }
    }

    @Override
    public final void run() {
        if (kind == 2) {
            ArticleDialogHelper helper = (ArticleDialogHelper) target;
            helper.showKeyboard(helper.editText);
            return;
        }
        SearchSpecificDialog dialog = (SearchSpecificDialog) target;
        View input = dialog.searchInput;
        Logger2.debug("INOREADER", "showKeyboard===");
        try {
            input.setEnabled(true);
            input.requestFocus();
            ((InputMethodManager) dialog.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("showKeyboard exception: "), "INOREADER");
        }
    }
}
