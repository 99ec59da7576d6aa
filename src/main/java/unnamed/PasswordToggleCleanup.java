/*
 * Undoes a password-toggle delegate's end-icon wiring on release. In mode 0 it drops the host's
 * listener and clears long-click and click handling on the end icon; any other mode leaves
 * everything as it was.
 */
package unnamed;

import com.google.android.material.internal.CheckableImageButton;

public final class PasswordToggleCleanup extends EndIconDelegate{
    public final int mode;
    public PasswordToggleCleanup(PasswordToggleEndIconDelegate host, int mode){
        super(host);
        this.mode = mode;
    }

    @Override
    public void release(){
    // Only mode 0 does any work, so a cleanup built with another mode is a no-op.
    switch(mode){
        case 0:
            CheckableImageButton endIconView = host.endIconView;

            host.endIconListener = null;
            endIconView.setOnLongClickListener(null);
            CommonUtils.setupClickability(endIconView, null);
            break;
        default:
            break;
        }
    }
}
