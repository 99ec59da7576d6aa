/*
 * Handles a dialog click by switching on an action code fixed at construction, so one listener
 * class serves many dialogs. Most codes either do nothing or close the dialog with cancel, and
 * code 20 closes it with dismiss instead. Code 5 stores the clicked choice in a static field of
 * SettingsInterfaceFragment. Code 22 also changes the current article and sends a tag edit through
 * ReaderUtils before it cancels.
 */
package unnamed;

import android.content.DialogInterface;

import com.obroto.inoreader.InoReaderApp;

import java.util.ArrayList;

public final class DialogButtonListener3 implements DialogInterface.OnClickListener {
    /**
     * Chooses the branch in onClick. Codes 0 to 14 and 17 to 19 leave the dialog as it is. Any
     * code without a case, such as 21 or a negative one, reaches default and cancels.
     */
    public final int action;

    private void handleAction1(DialogInterface dialog, int which) {
    }

    private void handleAction2(DialogInterface dialog, int which) {
    }

    private void handleAction3(DialogInterface dialog, int which) {
    }

    private void handleAction4(DialogInterface dialog, int which) {
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (action) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 5:
                // The value is stored as given: for a list item it is the item position, and for a
                // button it is one of the negative DialogInterface BUTTON constants.
                SettingsInterfaceFragment.selectedFlagB = which;
                break;
            case 15:
                // After cancelling, code 15 falls into the shared no-op return of codes 6 to 14.
                dialog.cancel();
                // falls through
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                return;
            case 16:
                dialog.cancel();
                return;
            // Code 22 is the Yes of "stop broadcasting this article?": the current article leaves
            // the broadcast stream, then the dialog is cancelled.
            case 22:
                if (InoReaderApp.appState.currentArticle != null) {
                    InoReaderApp.appState.currentArticle.category_broadcasted = 0;
                    ArrayList<NameValuePair> params = new ArrayList<>();
                    params.add(new NameValuePair("r", "user/-/state/com.google/broadcast"));
                    params.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.currentArticle.id)));
                    // Sends r with the broadcast state stream and i with the article id in
                    // decimal, so id 42 is sent as "42".
                    ReaderUtils.editTag(-1, "", params);
                }
                // Cancel runs whether or not a current article was set, so the dialog closes
                // either way.
                dialog.cancel();
                return;
            case 20:
                dialog.dismiss();
                // falls through
            case 17:
            case 18:
            case 19:
                return;
            default:
                dialog.cancel();
                return;
        }
    }

    private void handleAction5(DialogInterface dialog, int which) {
    }

    private void handleAction6(DialogInterface dialog, int which) {
    }

    private void handleAction7(DialogInterface dialog, int which) {
    }

    private void handleAction8(DialogInterface dialog, int which) {
    }

    public DialogButtonListener3(int action) {
        this.action = action;
    }

    private void handleAction17(DialogInterface dialog, int which) {
    }

    private void handleAction16(DialogInterface dialog, int which) {
    }

    private void handleAction15(DialogInterface dialog, int which) {
    }

    private void handleAction14(DialogInterface dialog, int which) {
    }

    private void handleAction13(DialogInterface dialog, int which) {
    }

    private void handleAction12(DialogInterface dialog, int which) {
    }

    private void handleAction11(DialogInterface dialog, int which) {
    }

    private void handleAction10(DialogInterface dialog, int which) {
    }

    private void handleAction9(DialogInterface dialog, int which) {
    }
}
