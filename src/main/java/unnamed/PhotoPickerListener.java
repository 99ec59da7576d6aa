package unnamed;

import androidx.fragment.app.FragmentManager;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Mode 0 takes a photo with the camera. Any other mode picks an image through a chooser. Request
 * codes 10002 and 10001 tell the two results apart.
 */
public final class PhotoPickerListener implements View.OnClickListener{
    public final int mode;
    public final ProfileFragment fragment;
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        switch (mode){
            case 0: {
                // Without camera permission, this click only requests it. The capture is not
                // started here.
                if(MathUtil.checkPermission(fragment.getContext(), "android.permission.CAMERA") != 0) {
                    String [] permissions = { "android.permission.CAMERA" };
                    if(fragment.host != null) {
                        FragmentManager fm = fragment.getFragmentManager();
                        // With no permission requester, nothing is requested, but the dialog is
                        // still dismissed.
                        if(fm.permissionRequester != null) {
                            PermissionRequest request = new PermissionRequest(fragment.requestCode, 100);
                            fm.pendingRequests.addLast(request);
                            fm.permissionRequester.request(permissions);
                        }
                    } else {
                        // A detached fragment returns before dismiss, so the dialog stays open if
                        // failState comes back.
                        FirebaseComponentFactory.failState(fragment, " not attached to Activity", "Fragment ");
                        return;
                    }
                } else {
                    Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
                    fragment.startActivityForResult(10002, i);
                }
                dialog.dismiss();
                break;
            }
            default: {
                Intent intent2 = new Intent();
                intent2.setType("image/*");
                intent2.setAction("android.intent.action.GET_CONTENT");
                fragment.startActivityForResult(10001, Intent.createChooser(intent2, "Select Picture"));
                dialog.dismiss();
                break;
            }
        }
    }
    public PhotoPickerListener(ProfileFragment fragment, Dialog dialog, int i) {
        this.mode = i;
        this.fragment = fragment;
        this.dialog = dialog;
    }

}
