package unnamed.librarycases;

import android.content.DialogInterface;

import unnamed.*;

// Library code that R8 merged into unnamed.ItemClickHandler; kept here out of the build: no app job reaches it
final class ItemClickHandlerCases {

    void case0() {
            AlertControllerParams params = (AlertControllerParams) owner;
            DialogInterface.OnClickListener listener = params.listener;
            DialogController controller = (DialogController) data;
            // The clicked position is passed as the listener's which argument.
            listener.onClick(controller.dialogInterface, position);

            // With keepOpen set, the dialog stays up after the click.
            if (!params.keepOpen)
            {
                controller.dialogInterface.dismiss();
            }
            return;
    }
}
