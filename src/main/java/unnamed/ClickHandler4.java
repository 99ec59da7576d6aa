/*
 * Handles taps on a fragment's controls, and the action code given at construction picks the
 * behaviour. Code 0 counts taps in a field on the owner and shows a toast on the seventh. Code 1
 * lists library names in a dialog, and codes 2 and 3 open fixed web pages in the in-app browser
 * activity. Code 4 shows a date picker dialog seeded from the owner's cached date. Any other code
 * starts a background task.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WebViewActivity;

public final class ClickHandler4 implements View.OnClickListener {
    public final AboutFragment owner;

    /**
     * Selects the branch in onClick. Codes 0 to 4 each have their own behaviour, and any other
     * value, including negatives, starts the background task.
     */
    public final int action;

    public ClickHandler4(final AboutFragment caller, int action) {
        this.action = action;
        this.owner = caller;
    }

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0:
                // Every seventh tap shows the VIP toast
                this.owner.state++;
                // The counter lives on the owner, so it survives between taps on that fragment
                // instance. When the increment reaches 7 it is reset to 0 before the toast, so the
                // count starts over and the toast stays up for 3000 ms.
                if (this.owner.state >= 7) {
                    this.owner.state = 0;
                    ToastUtil.show(this.owner.getActivity(), "V I P", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    return;
                }
                break;
            case 1:
                final CharSequence[] array = {this.owner.getResources().getString(R.string.lib_swipe_listview), this.owner.getResources().getString(R.string.lib_pull_to_refresh_listview), this.owner.getResources().getString(R.string.lib_pull_to_refresh_webview), this.owner.getResources().getString(R.string.lib_video_webview), this.owner.getResources().getString(R.string.lib_rounded_image_view), this.owner.getResources().getString(R.string.lib_picasso)};
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                builder.setTitle(this.owner.getResources().getString(R.string.source_title));
                // Item taps go to DialogClickListener2 with code 12 and a reference to this
                // handler, which lets it reach the owner.
                builder.setItems(array, new DialogClickListener2(12, this));
                builder.create().show();
                break;
            case 2:
                final Intent intent = new Intent(this.owner.getActivity(), WebViewActivity.class);
                intent.putExtra("link", "https://www.feedapp.example/tos");
                this.owner.getActivity().startActivity(intent);
                // Called right after startActivity so the custom enter and exit animations apply
                // to this transition.
                this.owner.getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                break;
            case 3:
                final Intent intent2 = new Intent(this.owner.getActivity(), WebViewActivity.class);
                intent2.putExtra("link", "https://www.feedapp.example/privacy_policy");
                this.owner.getActivity().startActivity(intent2);
                this.owner.getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                break;
            case 4:
                final AlertDialog.Builder builder2 = new AlertDialog.Builder(this.owner.activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                builder2.setTitle(this.owner.getResources().getString(R.string.date_sign));
                final DatePicker datePicker = new DatePicker(this.owner.activity);
                // Starts the picker on the statically cached year, month and day. No change
                // listener is attached, so the chosen date is only available through the picker
                // object handed to the OK button's listener.
                datePicker.init(AboutFragment.cacheYear, AboutFragment.cacheMonth, AboutFragment.cacheDay, null);
                // Hides the calendar view, leaving only the field-style date controls in the
                // dialog.
                datePicker.setCalendarViewShown(false);
                builder2.setView(datePicker);
                builder2.setPositiveButton(this.owner.getResources().getString(R.string.button_OK), new DeleteTagListener(this, 3 ,datePicker));
                builder2.setNegativeButton(this.owner.getResources().getString(R.string.button_Cancel), new DialogButtonListener3(29));
                builder2.show();
                break;
            default:
                // Runs TaskRunner with code 28 on a new thread, and onClick returns without
                // waiting for it.
                new Thread(new TaskRunner(28, this)).start();
        }
    }
}
