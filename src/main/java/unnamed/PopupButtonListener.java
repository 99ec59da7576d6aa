package unnamed;

import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WebViewActivity;

import org.json.JSONException;

/** BottomPopup's clicks. Kind 0: the close icon; 1: the button; 2: the link, opened in the in-app browser. */
public final class PopupButtonListener implements View.OnClickListener {
    public final BottomPopup popup;
    public final int kind;

    public PopupButtonListener(BottomPopup popup, int kind) {
        this.popup = popup;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                popup.dialog.dismiss();
                break;
            case 1:
                // Set before dismiss() so the dismiss listener reports it: any non-null
                // button_action_upgrade asks for the upgrade offer.
                popup.showPurchases = !popup.popupData.isNull("button_action_upgrade");
                popup.dialog.dismiss();
                break;
            default:
                try {
                    Intent intent = new Intent(popup.activity.getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("link", popup.popupData.getString("link_url"));
                    popup.activity.startActivity(intent);
                    popup.activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } catch (JSONException e) {
                }
                break;
        }
    }
}
