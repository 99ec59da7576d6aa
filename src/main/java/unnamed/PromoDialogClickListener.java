package unnamed;

import android.view.View;

/**
 * Clicks on PromoDialog: kind 0 is the close image, kind 1 the promo button, which marks the
 * promo as taken (visible) so the dismiss handler opens the upgrade screen.
 */
public final class PromoDialogClickListener implements View.OnClickListener {
    public final PromoDialog promoDialog;
    public final int kind;

    public PromoDialogClickListener(PromoDialog promoDialog, int kind) {
        this.promoDialog = promoDialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.promoDialog.visible = false;
                this.promoDialog.dialog.dismiss();
                return;
            default:
                this.promoDialog.visible = true;
                this.promoDialog.dialog.dismiss();
                return;
        }
    }
}
