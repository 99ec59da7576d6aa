/*
 * Click handler that shows a one-field name dialog for a new tag, or a new folder when the host is
 * InfoActivity. Each branch casts value to its host and builds an AlertDialog in the current
 * theme. It toggles the keyboard and prefills a default name that is selected on focus. It then
 * attaches two button listeners that get this object, the EditText, and 0 for the positive button
 * or 1 for Cancel. The lists, adapter and views held in the fields are never read by onClick; they
 * reach those listeners through this.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.info.InfoActivity;

import java.util.ArrayList;

/**
 * Opens a name dialog for a new tag or folder. type picks the host: 0 ArticlesFragment, 1
 * InfoActivity (folder), 2 PageActivity, 3 PageFragment, and any other value SinglePageActivity.
 * value must be that host or the cast throws.
 */
public final class NewItemClickListener implements View.OnClickListener {
    public final int type; // which screen opened the dialog
    /**
     * Also supplies the Resources for every title, default name and Cancel label.
     */
    public final Object value;
    /**
     * items, dataSource, listView and linked are only stored here; the button listeners receive
     * this instance to reach them.
     */
    public final ArrayList items;
    public final Object dataSource; // adapter or second list
    public final ListView listView;
    public final Object linked; // text view or array adapter

    /**
     * Adapter form: dataSource holds the BaseAdapter and linked holds the TextView.
     */
    public NewItemClickListener(Object value, ArrayList items, BaseAdapter adapter, ListView listView, TextView textView, Dialog dialog, int type) {
        this.type = type;
        this.value = value;
        this.items = items;
        this.dataSource = adapter;
        this.listView = listView;
        this.linked = textView;
    }

    /**
     * List form: dataSource holds the second list and linked holds the ArrayAdapter. Code that
     * casts these Object fields has to know which constructor built the object.
     */
    public NewItemClickListener(Object value, ArrayList items, ArrayList otherItems, ArrayAdapter adapter, ListView listView, AlertDialog dialog, int type) {
        this.type = type;
        this.value = value;
        this.items = items;
        this.dataSource = otherItems;
        this.listView = listView;
        this.linked = adapter;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder alert;
        EditText input;

        // Each case ends in break, so their source order does not matter; negative types also land
        // in default.
        switch (type) {
            case 0:
                // New tag (SubscriptionsFragment)

                final ArticlesFragment fragment = (ArticlesFragment) value;

                // The dialog theme is looked up by currentTheme, so that index must be in range
                // for dialogThemes.
                alert = new AlertDialog.Builder(fragment.activity2, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());

                // The title and Cancel label come from the fragment's resources, while the
                // positive label is the literal "Ok".
                alert.setTitle(fragment.getResources().getString(R.string.tag_name));

                input = new EditText(fragment.activity2);
                input.setSingleLine();

                // The keyboard service is fetched through getActivity(), not activity2;
                // getActivity() returns null once the fragment is detached.
                InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard if it is hidden and hides it if it is already
                // up.
                inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 1);

                // Apply text color
                input.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                // surfaceTextColors is indexed by the same currentTheme, so it needs an entry for
                // every theme index that dialogThemes has.
                input.setText(fragment.getResources().getString(R.string.button_NewTag));
                // With select-all on focus, typing replaces the prefilled name instead of adding
                // to it.
                input.setSelectAllOnFocus(true);

                alert.setView(AppUtils2.wrapWithPadding(input));

                // Both buttons share one listener class; the third argument, 0 for Ok and 1 for
                // Cancel, tells it which button fired.
                alert.setPositiveButton("Ok", new NewTagClickListener(this, input, 0));
                alert.setNegativeButton(fragment.getResources().getString(R.string.button_Cancel), new NewTagClickListener(this, input, 1));

                // Style buttons
                AppUtils2.styleDialogButtons(alert.show());
                break;

            case 2:
                // New tag (PageActivity)

                final PageActivity pageActivityContext = (PageActivity) value;

                // The builder and EditText use currentActivity, while the keyboard service is
                // fetched from the PageActivity itself.
                alert = new AlertDialog.Builder(pageActivityContext.currentActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());

                alert.setTitle(pageActivityContext.getResources().getString(R.string.tag_name));

                input = new EditText(pageActivityContext.currentActivity);
                input.setSingleLine();

                InputMethodManager inputMethodManager2 = (InputMethodManager) pageActivityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager2.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 1);

                // Apply text color
                input.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                input.setText(pageActivityContext.getResources().getString(R.string.button_NewTag));
                input.setSelectAllOnFocus(true);

                alert.setView(AppUtils2.wrapWithPadding(input));

                // Same layout as the fragment branch, bound to NewTagClickListener.
                alert.setPositiveButton("Ok", new NewTagClickListener(this, input, 0));
                alert.setNegativeButton(pageActivityContext.getResources().getString(R.string.button_Cancel), new NewTagClickListener(this, input, 1));

                // Style buttons
                AppUtils2.styleDialogButtons(alert.show());
                break;

            case 3:
                // New tag (PageFragment)

                final PageFragment pageFragment = (PageFragment) value;

                // The builder and EditText use pageFragment.activity; the keyboard service again
                // comes from getActivity().
                alert = new AlertDialog.Builder(pageFragment.activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());

                alert.setTitle(pageFragment.getResources().getString(R.string.tag_name));

                input = new EditText(pageFragment.activity);
                input.setSingleLine();

                InputMethodManager inputMethodManager3 = (InputMethodManager) pageFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager3.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 1);

                // Apply text color
                input.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                input.setText(pageFragment.getResources().getString(R.string.button_NewTag));
                input.setSelectAllOnFocus(true);

                alert.setView(AppUtils2.wrapWithPadding(input));

                // Unlike the other tag branches, Ok and Cancel go to CategoryDialogListener, with
                // the same button codes 0 and 1.
                alert.setPositiveButton("Ok", new CategoryDialogListener(this, input, 0));
                alert.setNegativeButton(pageFragment.getResources().getString(R.string.button_Cancel), new CategoryDialogListener(this, input, 1));

                // Style buttons
                AppUtils2.styleDialogButtons(alert.show());
                break;

            case 1:
                // New folder (InfoActivity)

                final InfoActivity infoActivity = (InfoActivity) value;

                // Every context in this branch (builder, EditText and keyboard service) comes from
                // hostActivity.
                alert = new AlertDialog.Builder(infoActivity.hostActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());

                // Folder branch: the title and default text use the folder strings, and the
                // positive label comes from a resource, not a literal.
                alert.setTitle(infoActivity.getResources().getString(R.string.folder_name));

                input = new EditText(infoActivity.hostActivity);
                input.setSingleLine();

                InputMethodManager inputMethodManager4 = (InputMethodManager) infoActivity.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager4.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 1);

                // Apply text color
                input.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                input.setText(infoActivity.getResources().getString(R.string.button_NewFolder));
                input.setSelectAllOnFocus(true);

                alert.setView(AppUtils2.wrapWithPadding(input));

                // FolderNameDialogListener handles both buttons, told apart by 0 and 1.
                alert.setPositiveButton(infoActivity.getResources().getString(R.string.button_OK), new FolderNameDialogListener(this, input, 0));
                alert.setNegativeButton(infoActivity.getResources().getString(R.string.button_Cancel), new FolderNameDialogListener(this, input, 1));

                // Style buttons
                AppUtils2.styleDialogButtons(alert.show());
                break;

            default:
                // New tag (SinglePageActivity)

                final SinglePageActivity activity5 = (SinglePageActivity) value;

                // dialogContext backs the builder and EditText; the keyboard service is taken from
                // the activity itself.
                alert = new AlertDialog.Builder(activity5.dialogContext, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());

                alert.setTitle(activity5.getResources().getString(R.string.tag_name));

                input = new EditText(activity5.dialogContext);
                input.setSingleLine();

                InputMethodManager inputMethodManager5 = (InputMethodManager) activity5.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager5.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 1);

                // Apply text color
                input.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                input.setText(activity5.getResources().getString(R.string.button_NewTag));
                input.setSelectAllOnFocus(true);

                alert.setView(AppUtils2.wrapWithPadding(input));

                // Same NewTagClickListener wiring as types 0 and 2; the listener receives this
                // instance with value still holding this SinglePageActivity.
                alert.setPositiveButton("Ok", new NewTagClickListener(this, input, 0));
                alert.setNegativeButton(activity5.getResources().getString(R.string.button_Cancel), new NewTagClickListener(this, input, 1));

                // Style buttons
                AppUtils2.styleDialogButtons(alert.show());
                break;
        }
    }

}
