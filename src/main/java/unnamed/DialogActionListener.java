package unnamed;

import android.content.DialogInterface;

import com.obroto.inoreader.info.InfoActivity;

/**
 * Confirm-button listener; the kind tells what the Yes does. 6: boost the feed of the InfoActivity
 * held by the ClickHandler2 that asked.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 6:
                ((InfoActivity) ((ClickHandler2) target).data).toggleBoost();
                break;
        }
    }
}
