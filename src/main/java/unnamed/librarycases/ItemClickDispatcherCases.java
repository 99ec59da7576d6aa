package unnamed.librarycases;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import unnamed.*;

// Library code that R8 merged into unnamed.ItemClickDispatcher; kept here out of the build: no app job reaches it
// (kind 1: the spinner drop-down popup, 7: the auto-complete text view's drop-down, 11: SearchView's suggestions)
final class ItemClickDispatcherCases {

  // case 1 of onItemClick(adapterView, view, position, id); target is the dispatcher's target
  static void case1(Object target, AdapterView adapterView, View view, int position, long id) {
        SpinnerDropDownPopup popup1 = ((SpinnerDropDownPopup) target);
        // The spinner's selection is updated first. The click is forwarded only when the spinner
        // has its own item listener, and the popup closes either way.
        popup1.spinner.setSelection(position);
        if (popup1.spinner.getOnItemClickListener() != null) {
          popup1.spinner.performItemClick(view, position, popup1.adapter.getItemId(position));
        }
        popup1.dismiss();
        return;
  }

  // case 7 of onItemClick(adapterView, view, position, id); target is the dispatcher's target
  static void case7(Object target, AdapterView adapterView, View view, int position, long id) {
    View view2 = view;
        SpinnerAutoComplete autoCompleteTextView7 = (SpinnerAutoComplete) target;
        // A negative position means the click did not come from a row. In that case the popup's
        // selected item is used, or null when the popup is closed.
        Object selectedItem = position < 0 ? (!autoCompleteTextView7.dropDownPopup.popup.isShowing() ? null : autoCompleteTextView7.dropDownPopup.dropDownList.getSelectedItem()) : autoCompleteTextView7.getAdapter().getItem(position);
        autoCompleteTextView7.setText(SpinnerAutoComplete.selectionToString(autoCompleteTextView7, selectedItem), false);
        AdapterView.OnItemClickListener userListener = autoCompleteTextView7.getOnItemClickListener();
        if (userListener != null) {
            ListPopupContent dropDownListPopup = autoCompleteTextView7.dropDownPopup;
            // When no row view or position was supplied, the popup's current selection is
            // forwarded instead. With the popup closed, the listener gets a null view, position -1
            // and id Long.MIN_VALUE.
            if (view == null || position < 0) {
                view2 = !dropDownListPopup.popup.isShowing() ? null : dropDownListPopup.dropDownList.getSelectedView();
                position = !dropDownListPopup.popup.isShowing() ? -1 : dropDownListPopup.dropDownList.getSelectedItemPosition();
                id = !dropDownListPopup.popup.isShowing() ? Long.MIN_VALUE : dropDownListPopup.dropDownList.getSelectedItemId();
            }
            // The listener receives the drop-down list as its AdapterView, not the adapterView
            // passed in.
            userListener.onItemClick(dropDownListPopup.dropDownList, view2, position, id);
        }
        // The popup is dismissed only after the listener has run.
        autoCompleteTextView7.dropDownPopup.dismiss();
        return;
  }

  // case 11 of onItemClick(adapterView, view, position, id); target is the dispatcher's target
  static void case11(Object target, AdapterView adapterView, View view, int position, long id) {
        ((SearchView) target).n(position);
        return;
  }
}
