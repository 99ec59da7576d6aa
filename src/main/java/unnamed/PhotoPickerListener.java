package unnamed;


import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

/**
 * Mode 0 takes a photo with the camera. Any other mode picks an image through a chooser. Request
 * codes CAMERA_ACTIVITY and SELECT_PHOTO tell the two results apart.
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
                if(androidx.core.content.ContextCompat.checkSelfPermission(fragment.getContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    String [] permissions = { "android.permission.CAMERA" };
                    // A detached fragment throws here ("not attached to Activity"), before
                    // dismiss, so the dialog stays open.
                    fragment.requestPermissions(permissions, 100);
                } else {
                    Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
                    fragment.startActivityForResult(i, ProfileFragment.CAMERA_ACTIVITY);
                }
                dialog.dismiss();
                break;
            }
            default: {
                Intent intent2 = new Intent();
                intent2.setType("image/*");
                intent2.setAction("android.intent.action.GET_CONTENT");
                fragment.startActivityForResult(Intent.createChooser(intent2, "Select Picture"), ProfileFragment.SELECT_PHOTO);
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
