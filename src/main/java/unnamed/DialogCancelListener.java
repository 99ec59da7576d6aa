package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.inoreader.R;

import java.util.ArrayList;

/**
 * Single cancel listener shared by several dialogs. kind picks the branch, and target must be the
 * type that branch casts to, or the cast throws ClassCastException.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public DialogCancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        int i = this.kind;
        Object obj = this.target;
        // Kinds 0, 5, 6, 7 and 10 do the same keyboard handling on different holder types. Kind 9
        // and the default only set the window mode and skip the toggle.
        switch (i) {
            case 0:
                BlueskyDialogHolder blueskyDialogHolder = (BlueskyDialogHolder) obj;
                // Mode 3 keeps the soft keyboard hidden for this window. toggleSoftInput flips the
                // keyboard's current visibility rather than forcing it closed.
                blueskyDialogHolder.activity.getWindow().setSoftInputMode(3);
                ((InputMethodManager) blueskyDialogHolder.activity.getSystemService("input_method")).toggleSoftInput(1, 0);
                return;
            case 1:
                ConnectCallback connectCallback = ((BlueskyConnectParams) obj).callback;
                // With no callback, a cancel does nothing. With one, the saved state is restored
                // before dismiss, so the holder goes back to its state before the dialog.
                if (connectCallback != null) {
                    AppLog.logDebug("INOREADER", "BlueskyConnectParams: onCancelClick");
                    // The callback's source must be a BlueskyClickListener.
                    BlueskyDialogHolder blueskyDialogHolder2 = ((BlueskyClickListener) connectCallback.source).dialogHolder;
                    blueskyDialogHolder2.restore(blueskyDialogHolder2.savedState);
                    blueskyDialogHolder2.dismiss();
                    return;
                }
                return;
            case 2:
                CopyEmailClickListener copyEmailClickListener = (CopyEmailClickListener) obj;
                TextView textView = (TextView) copyEmailClickListener.first;
                ImageView imageView = (ImageView) copyEmailClickListener.third;
                SocialFilterBinder binder = (SocialFilterBinder) copyEmailClickListener.fourth;
                ArrayList arrayList = (ArrayList) copyEmailClickListener.second;
                // The list needs at least three entries. Index 1 wins over index 2, and index 0 is
                // never read. With neither selected, the default teams label is shown.
                if (((FilterOption) arrayList.get(1)).selected) {
                    textView.setText(((FilterOption) arrayList.get(1)).label);
                    imageView.setImageDrawable(binder.host.getHostContext().getResources().getDrawable(2131165936));
                    return;
                } else if (((FilterOption) arrayList.get(2)).selected) {
                    textView.setText(((FilterOption) arrayList.get(2)).label);
                    imageView.setImageDrawable(binder.host.getHostContext().getResources().getDrawable(2131165932));
                    return;
                } else {
                    textView.setText(binder.host.getHostContext().getResources().getString(R.string.social_teams_label));
                    imageView.setImageDrawable(binder.host.getHostContext().getResources().getDrawable(2131165932));
                    return;
                }
            // Same selection rule as kind 2, but the host comes from a SocialFilterPresenter.
            case 3:
                CopyEmailClickListener copyEmailClickListener2 = (CopyEmailClickListener) obj;
                TextView textView2 = (TextView) copyEmailClickListener2.first;
                ImageView imageView2 = (ImageView) copyEmailClickListener2.third;
                SocialFilterPresenter presenter = (SocialFilterPresenter) copyEmailClickListener2.fourth;
                ArrayList arrayList2 = (ArrayList) copyEmailClickListener2.second;
                if (((FilterOption) arrayList2.get(1)).selected) {
                    textView2.setText(((FilterOption) arrayList2.get(1)).label);
                    imageView2.setImageDrawable(presenter.host.getHostContext().getResources().getDrawable(2131165936));
                    return;
                } else if (((FilterOption) arrayList2.get(2)).selected) {
                    textView2.setText(((FilterOption) arrayList2.get(2)).label);
                    imageView2.setImageDrawable(presenter.host.getHostContext().getResources().getDrawable(2131165932));
                    return;
                } else {
                    textView2.setText(presenter.host.getHostContext().getResources().getString(R.string.social_teams_label));
                    imageView2.setImageDrawable(presenter.host.getHostContext().getResources().getDrawable(2131165932));
                    return;
                }
            case 4:
                BaseDialogFragment dialogFragment = (BaseDialogFragment) obj;
                Dialog dialog2 = dialogFragment.dialog;
                // Forwards only while the fragment still holds a dialog; otherwise the cancel is
                // ignored.
                if (dialog2 != null) {
                    dialogFragment.onCancel(dialog2);
                    return;
                }
                return;
            case 5:
                FocusableHolderB keyboardDialogHolder = (FocusableHolderB) obj;
                keyboardDialogHolder.activity.getWindow().setSoftInputMode(3);
                ((InputMethodManager) keyboardDialogHolder.activity.getSystemService("input_method")).toggleSoftInput(1, 0);
                return;
            case 6:
                KeyboardHost keyboardHost = (KeyboardHost) obj;
                keyboardHost.activity.getWindow().setSoftInputMode(3);
                ((InputMethodManager) keyboardHost.activity.getSystemService("input_method")).toggleSoftInput(1, 0);
                return;
            case 7:
                SearchDialogHolder searchDialogHolder = (SearchDialogHolder) obj;
                searchDialogHolder.activity.getWindow().setSoftInputMode(3);
                ((InputMethodManager) searchDialogHolder.activity.getSystemService("input_method")).toggleSoftInput(1, 0);
                return;
            // Same selection rule as kind 2, with a SocialFilterController.
            case 8:
                CopyEmailClickListener copyEmailClickListener3 = (CopyEmailClickListener) obj;
                TextView textView3 = (TextView) copyEmailClickListener3.first;
                ImageView imageView3 = (ImageView) copyEmailClickListener3.third;
                SocialFilterController controller = (SocialFilterController) copyEmailClickListener3.fourth;
                ArrayList arrayList3 = (ArrayList) copyEmailClickListener3.second;
                if (((FilterOption) arrayList3.get(1)).selected) {
                    textView3.setText(((FilterOption) arrayList3.get(1)).label);
                    imageView3.setImageDrawable(controller.host.getHostContext().getResources().getDrawable(2131165936));
                    return;
                } else if (((FilterOption) arrayList3.get(2)).selected) {
                    textView3.setText(((FilterOption) arrayList3.get(2)).label);
                    imageView3.setImageDrawable(controller.host.getHostContext().getResources().getDrawable(2131165932));
                    return;
                } else {
                    textView3.setText(controller.host.getHostContext().getResources().getString(R.string.social_teams_label));
                    imageView3.setImageDrawable(controller.host.getHostContext().getResources().getDrawable(2131165932));
                    return;
                }
            // Only resets the keyboard mode; there is no toggle here.
            case 9:
                ((SummaryDialog) obj).activity.getWindow().setSoftInputMode(3);
                return;
            case 10:
                TextInputDialogHolder textInputDialogHolder = (TextInputDialogHolder) obj;
                textInputDialogHolder.activity.getWindow().setSoftInputMode(3);
                ((InputMethodManager) textInputDialogHolder.activity.getSystemService("input_method")).toggleSoftInput(1, 0);
                return;
            default:
                ((ActivityDialogHolder) obj).activity.getWindow().setSoftInputMode(3);
                return;
        }
    }
}
