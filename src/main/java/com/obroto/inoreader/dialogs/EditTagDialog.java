/*
 * Shows a bottom-anchored dialog for renaming a tag and toggling whether it is pinned, writing the
 * result back into the tag object it was given. show() builds and themes the views, fills the text
 * field from the tag's title and the switch from its pinned flag, then opens the soft keyboard on
 * the field. A text watcher keeps Save enabled only while the trimmed name is non-empty. Save
 * cancels the dialog, which fires the cancel listener that hides the keyboard, then copies the
 * name and switch state into the tag and hands it to the listener. A layout listener also measures
 * how far the panel moves once the keyboard appears.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import np.NPFog;

public class EditTagDialog {

    OnEditTagListener onEditTagListener;
    Activity activity;
    InoTagSubscription inoTag;
    Dialog dialogEditTag;
    RelativeLayout parentLayout;
    ImageView imgClose;
    TextView textTitle;
    TextView textTagName;
    EditText editTagName;
    TextView textPinTag;
    JellyToggleButton swPinTag;
    TextView butSaveTag;

    boolean keyboardWasShown = false;
    /**
     * -1 marks "not yet measured". The layout listener stores the first screen Y it sees here,
     * then compares later positions against it.
     */
    int firstY = -1; // screen Y of the layout before the keyboard shows
    /**
     * Set once, to the first nonzero shift of the panel away from firstY. Until then it stays at
     * -1.
     */
    int keyboardHeight = -1;


    public interface OnEditTagListener {
        public void onSave(InoTagSubscription inoTagSubscription);
    }

    /**
     * Hides the keyboard only if the dialog has a focused view whose window token can be used. It
     * then makes the field unfocusable, which on Android also clears focusable-in-touch-mode; the
     * touch listener restores that. Any exception is logged and swallowed.
     */
    void hideKeyboard() {

        Log.i("INOREADER", "hideKeyboard===");
        try
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = dialogEditTag.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm1 =  (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            editTagName.setFocusable(false);
        }
        catch (Exception e) {
            Log.e("INOREADER", "hideKeyboard exception: " + e.toString());
        }

    }

    /**
     * Enables Save only when the trimmed text is non-empty. A field holding only spaces gives
     * length 0, so Save is disabled and drawn at half opacity.
     */
    void setSaveState() {
        if (editTagName.getText().toString().trim().length()>0) {
            butSaveTag.setEnabled(true);
            butSaveTag.setAlpha(1f);
        }
        else {
            butSaveTag.setEnabled(false);
            butSaveTag.setAlpha(0.5f);
        }
    }

    /**
     * The passed tag is edited in place on Save, so the caller sees the new title and pinned value
     * in the same object it handed in.
     */
    public void show(Activity activity, InoTagSubscription inoTag, OnEditTagListener onEditTagListener) {
        this.activity=activity;
        this.inoTag = inoTag;
        this.onEditTagListener=onEditTagListener;

        dialogEditTag = new Dialog(activity, R.style.AppTheme_Dialog);
        dialogEditTag.getWindow().getAttributes().windowAnimations=R.style.BNSTheme;
        dialogEditTag.getWindow().setDimAmount(0.4f);
        dialogEditTag.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEditTag.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialogEditTag.setContentView(R.layout.dialog_edit_tag);
        // Runs on every cancel: the close icon, Save, and a back press. It sets the activity's
        // soft-input mode to always hidden and toggles the keyboard away.
        dialogEditTag.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EditTagDialog.this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                ((InputMethodManager) EditTagDialog.this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

            }
        });

        dialogEditTag.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        parentLayout = (RelativeLayout) dialogEditTag.findViewById(NPFog.d(2089481547));
        imgClose = (ImageView) dialogEditTag.findViewById(R.id.img_close);
        textTitle = (TextView) dialogEditTag.findViewById(NPFog.d(2089482668));
        textTagName = (TextView) dialogEditTag.findViewById(R.id.text_tag_name);
        editTagName = (EditText) dialogEditTag.findViewById(R.id.edit_tag_name);
        editTagName.setText(this.inoTag.title);
        textPinTag = (TextView) dialogEditTag.findViewById(R.id.text_pin_tag);
        swPinTag = (JellyToggleButton) dialogEditTag.findViewById(R.id.switch_pin);
        butSaveTag = (TextView) dialogEditTag.findViewById(R.id.but_save_tag);

        dialogEditTag.show();

        parentLayout.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        // The first layout records the panel's screen Y. A later layout at a different Y, while no
        // height has been stored, records the distance. For example, firstY 1500 and then 700
        // gives keyboardHeight 800, and further moves are ignored.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);
                int[] location = new int[2];
                parentLayout.getLocationOnScreen(location);
                Log.i("ZZZ", "Params = ["+r.top+"]["+r.bottom+"]["+location[0]+"]["+location[1]+"]");
                if (firstY == -1) {
                    firstY = location[1];
                    Log.i("ZZZ", "firstY = "+firstY);
                }
                else {

                    if (location[1] != firstY && keyboardHeight < 1) {
                        keyboardHeight = Math.abs(location[1] - firstY);
                        Log.i("ZZZ", "keyboardHeight = "+keyboardHeight);
                    }

                }

            }
        });

        // The outline's rectangle extends 10dp below the view and has a 10dp corner radius. With
        // clipping on, the bottom rounded corners fall outside the view, so only the top corners
        // appear rounded.
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // A zero-sized view, before layout, gets no outline; the provider runs again once
                // the view has a size.
                if (view.getWidth() == 0 || view.getHeight() == 0) {
                    return;
                }
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight()+ UIutils.dp2px(10), UIutils.dp2px(10));
            }
        };

        parentLayout.setOutlineProvider(viewOutlineProvider);
        parentLayout.setClipToOutline(true);


        imgClose.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel rather than dismiss so that the cancel listener hides the keyboard.
                dialogEditTag.cancel();
            }
        });

        textTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        textTagName.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        GradientDrawable gradaEdit = new GradientDrawable();
        gradaEdit.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
        gradaEdit.setCornerRadius(UIutils.dp2px(4));
        editTagName.setBackground(gradaEdit);
        editTagName.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        editTagName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setSaveState();
            }
        });

        // Returning false lets the field handle the touch normally. Re-enabling
        // focusable-in-touch-mode first undoes hideKeyboard's setFocusable(false), so a tap can
        // focus the field again.
        editTagName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editTagName.setFocusableInTouchMode(true);
                return false;
            }
        });

        textPinTag.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        swPinTag.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        swPinTag.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        swPinTag.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        swPinTag.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
        // The switch starts on only when pinned equals 1; any other value shows it off.
        swPinTag.setCheckedImmediately(this.inoTag.pinned == 1, false);

        GradientDrawable gradaBut = new GradientDrawable();
        gradaBut.setCornerRadius(UIutils.dp2px(3));
        gradaBut.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        butSaveTag.setBackground(gradaBut);
        butSaveTag.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        butSaveTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel comes first, so the keyboard is hidden before saving. The views still
                // hold their values after cancel, so the reads below still work. If there is no
                // listener, the tag is left unchanged.
                dialogEditTag.cancel();
                if (EditTagDialog.this.onEditTagListener != null) {
                    EditTagDialog.this.inoTag.title = editTagName.getText().toString().trim();
                    // The switch is written back as 1 when on and 0 when off, matching the pinned
                    // == 1 check used to set it.
                    EditTagDialog.this.inoTag.pinned = swPinTag.isChecked() ? 1 : 0;
                    EditTagDialog.this.onEditTagListener.onSave(EditTagDialog.this.inoTag);
                }
            }
        });
        // Sets the initial Save state from the field's text, which starts as the tag's title.
        setSaveState();


        // Opens the keyboard on the name field as soon as the dialog is built.
        showKeyboard(editTagName);
    }

    /**
     * Focuses the view and asks for the soft keyboard, using the API that matches the platform
     * level. Exceptions are logged and not rethrown.
     */
    public void showKeyboard(View view) {

        try
        {
            // Below API 30 the keyboard is forced on through InputMethodManager, whether or not
            // requestFocus succeeds.
            if (Build.VERSION.SDK_INT < 30)
            {
                view.requestFocus();
                view.setEnabled(true);
                ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
            else
            {
                // From API 30 on, the keyboard is requested only if the view actually took focus
                // and has an insets controller; otherwise nothing is shown.
                if(view.requestFocus())
                {
                    final WindowInsetsController wic  = view.getWindowInsetsController();
                    if(wic != null)
                    {
                        wic.show(WindowInsets.Type.ime());
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e("INOREADER", "showKeyboard exception: " + e.toString());
        }

    }

}
