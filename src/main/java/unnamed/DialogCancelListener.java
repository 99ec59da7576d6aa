/*
 * A dialog cancel listener whose behaviour is chosen by a kind number given at construction, with
 * the target cast to the type that kind expects. Most kinds reset the host activity's keyboard
 * mode, and some of them also hide the keyboard. Kind 1 refocuses the connect form through its
 * callback. Kinds 2, 3 and 8 relabel a text and image pair from a list of section items, and kind
 * 4 forwards the cancel to a dialog fragment. A target of the wrong type for its kind throws
 * ClassCastException only when the dialog is cancelled, not when the listener is built.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obroto.inoreader.R;
import com.obroto.inoreader.dialogs.TagPropertiesDialog;

import java.util.ArrayList;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Picks the branch in onCancel; any value outside 0 to 10, negatives included, takes the
     * default branch.
     */
    public final int kind;
    /**
     * Its concrete type must match the kind; it is cast, not checked, in each branch.
     */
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
        // and the default only set the window mode and skip the hide call.
        switch (i) {
            case 0:
                BlueskyConnectHolder blueskyDialogHolder = (BlueskyConnectHolder) obj;
                // Mode 3 keeps the soft keyboard hidden for this window, and the keyboard is hidden
                // rather than toggled, so a keyboard already closed stays closed.
                blueskyDialogHolder.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                ((InputMethodManager) blueskyDialogHolder.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(blueskyDialogHolder.activity.getWindow().getDecorView().getWindowToken(), 0);
                return;
            case 1:
                // The delegate is read from the controller first, and its target is cast only
                // after the null check below.
                SwitchingDelegate connectCallback = ((SearchFieldController) obj).delegate;
                // With no callback, a cancel does nothing. With one, the saved state is restored
                // so the connect panel shows again as it was before the dialog.
                if (connectCallback != null) {
                    AppLog.logDebug("INOREADER", "BlueskyConnectParams: onCancelClick");
                    // The callback's target must be a BlueskyConnectClickListener.
                    BlueskyConnectHolder blueskyDialogHolder2 = ((BlueskyConnectClickListener) connectCallback.target).holder;
                    // Only the holder reached through the callback is touched; the dialog passed
                    // to onCancel is not used in this branch.
                    blueskyDialogHolder2.focusField(blueskyDialogHolder2.usernameField);
                    blueskyDialogHolder2.updateConnectButton();
                    return;
                }
                return;
            case 2:
                // The handler's four slots are reused here: anchor is the label, extra is the
                // icon, owner is the bridge and payload is the section list.
                ViewClickHandler copyEmailClickListener = (ViewClickHandler) obj;
                TextView textView = (TextView) copyEmailClickListener.anchor;
                ImageView imageView = (ImageView) copyEmailClickListener.extra;
                ArticleJsBridge binder = (ArticleJsBridge) copyEmailClickListener.owner;
                ArrayList arrayList = (ArrayList) copyEmailClickListener.payload;
                // Index 1 is checked before index 2, so when both are required, item 1's name and
                // icon win. Index 0 is never read. The list needs at least two entries when item 1
                // is required and at least three otherwise.
                if (((SectionItem) arrayList.get(1)).required) {
                    textView.setText(((SectionItem) arrayList.get(1)).name);
                    // The fragment must be attached, because getActivity() is dereferenced
                    // directly to reach the resources.
                    imageView.setImageDrawable(binder.fragment.getActivity().getResources().getDrawable(2131165936));
                    return;
                } else if (((SectionItem) arrayList.get(2)).required) {
                    textView.setText(((SectionItem) arrayList.get(2)).name);
                    imageView.setImageDrawable(binder.fragment.getActivity().getResources().getDrawable(2131165932));
                    return;
                } else {
                    // With neither item required, the label falls back to a fixed string resource
                    // and reuses the icon of the item-2 case.
                    textView.setText(binder.fragment.getActivity().getResources().getString(R.string.social_teams_label));
                    imageView.setImageDrawable(binder.fragment.getActivity().getResources().getDrawable(2131165932));
                    return;
                }
            // Same selection rule as kind 2, but the host is a ContentJsBridge.
            case 3:
                ViewClickHandler copyEmailClickListener2 = (ViewClickHandler) obj;
                TextView textView2 = (TextView) copyEmailClickListener2.anchor;
                ImageView imageView2 = (ImageView) copyEmailClickListener2.extra;
                // The only difference from kind 2 is the bridge type, whose fragment field
                // supplies the resources.
                ContentJsBridge presenter = (ContentJsBridge) copyEmailClickListener2.owner;
                ArrayList arrayList2 = (ArrayList) copyEmailClickListener2.payload;
                if (((SectionItem) arrayList2.get(1)).required) {
                    textView2.setText(((SectionItem) arrayList2.get(1)).name);
                    imageView2.setImageDrawable(presenter.fragment.getActivity().getResources().getDrawable(2131165936));
                    return;
                } else if (((SectionItem) arrayList2.get(2)).required) {
                    textView2.setText(((SectionItem) arrayList2.get(2)).name);
                    imageView2.setImageDrawable(presenter.fragment.getActivity().getResources().getDrawable(2131165932));
                    return;
                } else {
                    textView2.setText(presenter.fragment.getActivity().getResources().getString(R.string.social_teams_label));
                    imageView2.setImageDrawable(presenter.fragment.getActivity().getResources().getDrawable(2131165932));
                    return;
                }
            case 4:
                DialogFragment dialogFragment = (DialogFragment) obj;
                Dialog dialog2 = dialogFragment.getDialog();
                // getDialog() returns null when the fragment holds no dialog, and the cancel is
                // then ignored rather than forwarded.
                if (dialog2 != null) {
                    // Passes the fragment its own dialog, not the DialogInterface this listener
                    // received.
                    dialogFragment.onCancel(dialog2);
                    return;
                }
                return;
            case 5:
                FocusableHolderB keyboardDialogHolder = (FocusableHolderB) obj;
                keyboardDialogHolder.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                ((InputMethodManager) keyboardDialogHolder.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(keyboardDialogHolder.activity.getWindow().getDecorView().getWindowToken(), 0);
                return;
            case 6:
                FocusableHolderC keyboardHost = (FocusableHolderC) obj;
                keyboardHost.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                ((InputMethodManager) keyboardHost.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(keyboardHost.activity.getWindow().getDecorView().getWindowToken(), 0);
                return;
            case 7:
                SearchSpecificDialog searchDialogHolder = (SearchSpecificDialog) obj;
                // The hide below takes its window token from the search input view rather than
                // from the decor view used by kinds 0, 5, 6 and 10.
                searchDialogHolder.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                ((InputMethodManager) searchDialogHolder.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchDialogHolder.searchInput.getWindowToken(), 0);
                return;
            // Same selection rule as kind 2, with a JsBridge.
            case 8:
                ViewClickHandler copyEmailClickListener3 = (ViewClickHandler) obj;
                TextView textView3 = (TextView) copyEmailClickListener3.anchor;
                ImageView imageView3 = (ImageView) copyEmailClickListener3.extra;
                // Here the resources come from the bridge's host field rather than from a fragment
                // field.
                JsBridge controller = (JsBridge) copyEmailClickListener3.owner;
                ArrayList arrayList3 = (ArrayList) copyEmailClickListener3.payload;
                if (((SectionItem) arrayList3.get(1)).required) {
                    textView3.setText(((SectionItem) arrayList3.get(1)).name);
                    imageView3.setImageDrawable(controller.host.getActivity().getResources().getDrawable(2131165936));
                    return;
                } else if (((SectionItem) arrayList3.get(2)).required) {
                    textView3.setText(((SectionItem) arrayList3.get(2)).name);
                    imageView3.setImageDrawable(controller.host.getActivity().getResources().getDrawable(2131165932));
                    return;
                } else {
                    textView3.setText(controller.host.getActivity().getResources().getString(R.string.social_teams_label));
                    imageView3.setImageDrawable(controller.host.getActivity().getResources().getDrawable(2131165932));
                    return;
                }
            // Only resets the keyboard mode; there is no hide call here.
            case 9:
                ((ArticleDialogHelper) obj).activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                return;
            case 10:
                TagPropertiesDialog tagPropertiesDialog = (TagPropertiesDialog) obj;
                tagPropertiesDialog.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                ((InputMethodManager) tagPropertiesDialog.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(tagPropertiesDialog.activity.getWindow().getDecorView().getWindowToken(), 0);
                return;
            // Reached by every unlisted kind; the target must then be an ActivityDialogHolder.
            default:
                ((ActivityDialogHolder) obj).activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                return;
        }
    }
}
