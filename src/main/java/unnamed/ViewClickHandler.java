/*
 * Handles clicks for several kinds of view, with kind choosing the action. Kind 0 runs an
 * android:onClick handler by name: on the first click it finds the public single-View method on
 * the view's context chain by reflection and caches it. Kinds 1, 2 and any kind above 3 show the
 * same multi-choice dialog over a list of SectionItem choices. They differ only in the bridge that
 * owns the fragment and in the codes handed to the adapter and listeners. Kind 3 copies three
 * pieces of text to the clipboard.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ViewClickHandler implements View.OnClickListener
{
    /**
     * The view this handler serves: the view carrying android:onClick in kind 0, and a text field
     * in the other kinds.
     */
    public final View anchor;
    /**
     * The handler method name in kind 0, an EditText in kind 3, and the ArrayList of choices in
     * every other kind.
     */
    public final Object payload;
    public final int kind;
    /**
     * Kind 0 caches the resolved Method here, which is null until the first click; the other kinds
     * hold the view passed to the constructor.
     */
    public Object extra;
    /**
     * In kind 0, the context the cached method is invoked on; in the other kinds, the bridge or
     * fragment that opened the control.
     */
    public Object owner;

    /**
     * Kind 0 starts with no method and no owner, so the first click resolves both.
     */
    public ViewClickHandler(View anchor, String handlerName) {
        this.kind = 0;
        this.anchor = anchor;
        this.payload = handlerName;
    }

    public ViewClickHandler(Object owner, TextView textField, Object list, View view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.anchor = textField;
        this.payload = list;
        this.extra = view;
    }
    @Override
    public final void onClick(View view) {
        Method method;
        String handlerName;
        Context context;
        switch (this.kind) {
            case 0: {
                method = (Method) this.extra;
                // Resolve the android:onClick handler once by walking up the context chain.
                resolve: {
                    // Resolution runs only while no method is cached; later clicks go straight to
                    // invoke.
                    if (method == null) {
                        context = this.anchor.getContext();
                        handlerName = (String) this.payload;
                        while (context != null) {
                            try {
                                // Restricted contexts are passed over. getMethod finds only public
                                // methods, inherited ones included, and throws
                                // NoSuchMethodException instead of returning null when none
                                // matches.
                                if (!context.isRestricted() &&
                                        (method = context.getClass().getMethod(handlerName, View.class)) != null) {
                                    this.extra = method;
                                    this.owner = context;
                                    break resolve;
                                }
                            } catch (NoSuchMethodException e) {
                            }
                            // Unwraps one layer at a time, so a wrapper's base context is tried
                            // next; a context that is not a wrapper ends the walk.
                            if (context instanceof ContextWrapper) {
                                context = ((ContextWrapper) context).getBaseContext();
                            } else {
                                context = null;
                            }
                        }
                        // Reaching this point means no context had the method; the error names the
                        // view's class and, when the view has an id, its resource entry name.
                        int id = this.anchor.getId();
                        String s = (id == View.NO_ID) ? "" : " with id '" +
                                this.anchor.getContext().getResources().getResourceEntryName(id) + "'";
                        throw new IllegalStateException(ErrorLogger.builderOf("Could not find method ", handlerName,
                                "(View) in a parent or ancestor Context for android:onClick attribute defined on view ")
                                .append(this.anchor.getClass()).append(s).toString());
                    }
                }
                try {
                    // Exceptions thrown by the handler itself come back wrapped in
                    // InvocationTargetException and are rethrown as IllegalStateException.
                    method.invoke((Context) this.owner, view);
                    return;
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException("Could not execute non-public method for android:onClick", ex);
                } catch (InvocationTargetException ex) {
                    throw new IllegalStateException("Could not execute method for android:onClick", ex);
                }
            }
            case 1: {
                // Focus is cleared from the text field and the soft keyboard closed before the
                // dialog is built.
                ArrayList choices = (ArrayList) this.payload;
                ((TextView) this.anchor).clearFocus();
                Fragment fragment = ((ArticleJsBridge) this.owner).fragment;
                InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The dialog theme is taken from ThemeColors.dialogThemes using the current theme
                // index.
                AlertDialog.Builder builder = new AlertDialog.Builder(((AppCompatActivity) fragment.getActivity()), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                ListView listView = new ListView(InoReaderApp.appContext);
                listView.setDividerHeight(0);
                listView.setDivider(null);
                PrivacyListAdapter adapter = new PrivacyListAdapter(this, InoReaderApp.appContext, choices, 0);
                // Multiple-choice mode lets setItemChecked keep a checked state for each row.
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new ItemClickHandler(this, 1, listView));
                // Each row starts checked when its SectionItem is required, so choices must hold
                // only SectionItem items.
                for (int i = 0; i < choices.size(); ++i) {
                    listView.setItemChecked(i, ((SectionItem) choices.get(i)).required);
                }
                builder.setView(listView);
                // The codes passed to the button, cancel and dismiss listeners differ per kind: 1,
                // 2 and 2 here; 2, 3 and 4 in kind 2; and 11, 8 and 15 in the default branch.
                builder.setPositiveButton(fragment.getResources().getString(R.string.button_Done), new DialogClickListener2(1, this));
                builder.setOnCancelListener(new DialogCancelListener(2, this));
                builder.setOnDismissListener(new DismissHandler2(2, this));
                builder.show();
                return;
            }
            case 2: {
                ArrayList choices = (ArrayList) this.payload;
                ((TextView) this.anchor).clearFocus();
                // Same flow as kind 1, with the fragment taken from a ContentJsBridge and adapter
                // mode 1.
                Fragment fragment = ((ContentJsBridge) this.owner).fragment;
                InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(((AppCompatActivity) fragment.getActivity()), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                ListView listView = new ListView(InoReaderApp.appContext);
                listView.setDividerHeight(0);
                listView.setDivider(null);
                PrivacyListAdapter adapter = new PrivacyListAdapter(this, InoReaderApp.appContext, choices, 1);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new ItemClickHandler(this, 2, listView));
                // Pre-checks the required rows, as in kind 1.
                for (int i = 0; i < choices.size(); i++) {
                    listView.setItemChecked(i, ((SectionItem) choices.get(i)).required);
                }
                builder.setView(listView);
                builder.setPositiveButton(fragment.getResources().getString(R.string.button_Done), new DialogClickListener2(2, this));
                builder.setOnCancelListener(new DialogCancelListener(3, this));
                builder.setOnDismissListener(new DismissHandler2(4, this));
                builder.show();
                return;
            }
            case 3: {
                DiscoverFragment fragment = (DiscoverFragment) this.owner;
                ClipboardManager clipboard = (ClipboardManager) fragment.hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Joins the anchor, EditText and extra texts with no separator, so "ab", "cd" and
                // "ef" are copied as "abcdef".
                ClipData clip = ClipData.newPlainText("simple text", ((TextView) this.anchor).getText().toString()
                        + ((EditText) this.payload).getText().toString() + ((TextView) this.extra).getText().toString());
                clipboard.setPrimaryClip(clip);
                AppCompatActivity activity = fragment.hostActivity;
                String s1 = activity.getString(R.string.text_email_address_copied);
                int color = ThemeColors.whiteColors[ThemeColors.currentTheme];
                int textColor = ThemeColors.greenColors[ThemeColors.currentTheme];
                // Confirms the copy with a toast coloured from the current theme's white and green
                // entries.
                ToastUtil.show(activity, s1, color, textColor, 3000);
                break;
            }
            // Any kind above 3 repeats the kind 1 flow, with the fragment taken from a JsBridge's
            // host and adapter mode 2.
            default: {
                ArrayList choices = (ArrayList) this.payload;
                ((TextView) this.anchor).clearFocus();
                Fragment fragment = ((JsBridge) this.owner).host;
                InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(((AppCompatActivity) fragment.getActivity()), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                ListView listView = new ListView(InoReaderApp.appContext);
                listView.setDividerHeight(0);
                listView.setDivider(null);
                PrivacyListAdapter adapter = new PrivacyListAdapter(this, InoReaderApp.appContext, choices, 2);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new ItemClickHandler(this, 6, listView));
                for (int i = 0; i < choices.size(); ++i) {
                    listView.setItemChecked(i, ((SectionItem) choices.get(i)).required);
                }
                builder.setView(listView);
                builder.setPositiveButton(fragment.getResources().getString(R.string.button_Done), new DialogClickListener2(11, this));
                builder.setOnCancelListener(new DialogCancelListener(8, this));
                builder.setOnDismissListener(new DismissHandler2(15, this));
                builder.show();
                return;
            }
        }
    }
}
