/*
 * Routes a dialog button click to one of 27 handlers, chosen by the action code given at
 * construction, so one listener class can serve many dialogs. Most handlers do nothing. Actions
 * 11, 14, 20, 22 and 23 cancel the dialog, action 19 dismisses it, and actions 17 and 26 attach a
 * SwitchingDelegate built with code 14 to an activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.MainActivity;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    /**
     * Fixed for the life of the instance and read on every click. Values outside 0 to 26 match no
     * case, so clicks on such a listener have no effect.
     */
    public final int action;

    public DialogButtonListener(final int action) {
        this.action = action;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The pressed button index is passed on, but no handler reads it, so every button of a
        // dialog gets the same response for a given action.
        switch (this.action) {
            case 0:
                onAction0(dialog, which);
                break;
            case 1:
                onAction1(dialog, which);
                break;
            case 2:
                onAction2(dialog, which);
                break;
            case 3:
                onAction3(dialog, which);
                break;
            case 4:
                onAction4(dialog, which);
                break;
            case 5:
                onAction5(dialog, which);
                break;
            case 6:
                onAction6(dialog, which);
                break;
            case 7:
                onAction7(dialog, which);
                break;
            case 8:
                onAction8(dialog, which);
                break;
            case 9:
                onAction9(dialog, which);
                break;
            case 10:
                onAction10(dialog, which);
                break;
            case 11:
                onAction11(dialog, which);
                break;
            case 12:
                onAction12(dialog, which);
                break;
            case 13:
                onAction13(dialog, which);
                break;
            case 14:
                onAction14(dialog, which);
                break;
            case 15:
                onAction15(dialog, which);
                break;
            case 16:
                onAction16(dialog, which);
                break;
            case 17:
                onAction17(dialog, which);
                break;
            case 18:
                onAction18(dialog, which);
                break;
            case 19:
                onAction19(dialog, which);
                break;
            case 20:
                onAction20(dialog, which);
                break;
            case 21:
                onAction21(dialog, which);
                break;
            case 22:
                onAction22(dialog, which);
                break;
            case 23:
                onAction23(dialog, which);
                break;
            case 24:
                onAction24(dialog, which);
                break;
            case 25:
                onAction25(dialog, which);
                break;
            case 26:
                onAction26(dialog, which);
                break;
        }
    }

    /**
     * Actions 0 to 10 have empty bodies: the click is accepted and nothing else happens here.
     */
    private void onAction0(final DialogInterface dialog, final int which) {

    }

    private void onAction1(final DialogInterface dialog, final int which) {

    }

    private void onAction2(final DialogInterface dialog, final int which) {

    }

    private void onAction3(final DialogInterface dialog, final int which) {

    }

    private void onAction4(final DialogInterface dialog, final int which) {

    }

    private void onAction5(final DialogInterface dialog, final int which) {

    }

    private void onAction6(final DialogInterface dialog, final int which) {

    }

    private void onAction7(final DialogInterface dialog, final int which) {

    }

    private void onAction8(final DialogInterface dialog, final int which) {

    }

    private void onAction9(final DialogInterface dialog, final int which) {

    }

    private void onAction10(final DialogInterface dialog, final int which) {

    }

    private void onAction11(final DialogInterface dialog, final int which) {
        // cancel() closes the dialog and also fires its cancel listener, if one is set, which
        // dismiss() would not.
        dialog.cancel();
        return;
    }

    private void onAction12(final DialogInterface dialog, final int which) {
        // Like the other empty handlers, this leaves the dialog as it is.
        return;
    }

    private void onAction13(final DialogInterface dialog, final int which) {
        return;
    }

    private void onAction14(final DialogInterface dialog, final int which) {
        dialog.cancel();
        return;
    }

    private void onAction15(final DialogInterface dialog, final int which) {
        return;
    }

    private void onAction16(final DialogInterface dialog, final int which) {
        return;
    }

    private void onAction17(final DialogInterface dialog, final int which) {
        // Attaches to the app-wide current activity, whereas action 26 uses MainActivity.instance;
        // both build the delegate with the same code.
        new SwitchingDelegate(14).attachActivity(InoReaderApp.currentActivity);
        return;
    }

    private void onAction18(final DialogInterface dialog, final int which) {
        return;
    }

    private void onAction19(final DialogInterface dialog, final int which) {
        // The only handler that uses dismiss(), so no cancel listener is fired for this action.
        dialog.dismiss();
        return;
    }

    private void onAction20(final DialogInterface dialog, final int which) {
        dialog.cancel();
        return;
    }

    private void onAction21(final DialogInterface dialog, final int which) {
        return;
    }

    private void onAction22(final DialogInterface dialog, final int which) {
        dialog.cancel();
        return;
    }

    private void onAction23(final DialogInterface dialog, final int which) {
        dialog.cancel();
        return;
    }

    private void onAction24(final DialogInterface dialog, final int which) {
        return;
    }

    private void onAction25(final DialogInterface dialog, final int which) {
        return;
    }

    private void onAction26(final DialogInterface dialog, final int which) {
        // Targets the main activity's static instance instead of the current activity, and unlike
        // the cancelling handlers it does not close the dialog.
        new SwitchingDelegate(14).attachActivity(MainActivity.instance);
    }
}
