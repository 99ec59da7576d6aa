/*
 * Shows a bottom-anchored dialog where the user picks either the social row or a custom value
 * typed into a text field, then writes that choice into the passed BlueskyConnectParams and
 * reports it through a listener. show must run first, because it stores the activity, params and
 * listener in fields that the click handlers, hideKeyboard and showKeyboard read later. The
 * current selection lives only in which of the two check images is visible, and setHostingState
 * reads that together with the text field to enable or dim the Done button. A global layout
 * listener records the panel's first screen position and later derives a keyboard height from how
 * far the panel moves.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.BlueskyConnectParams;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

public class BlueskyHostingDialog
{
    /**
     * onDone receives the same params object that was passed to show, already updated. onCancel
     * runs once for a back or outside cancel, or once for the close icon.
     */
    public interface OnBlueskyHostingListener
    {
        public void onDone(BlueskyConnectParams bscParams);
        public void onCancel();
    }

    RelativeLayout parentLayout;
    Dialog dialogBlueskyHosting;
    Activity activity;
    TextView butDone;
    TextView textTitle;
    ImageView imgClose;

    TextView textSocial;
    ImageView imgSocial;
    TextView textCustom;
    ImageView imgCustom;
    EditText editCustom;

    OnBlueskyHostingListener onBlueskyHostingListener;
    BlueskyConnectParams bscParams;
    boolean keyboardWasShown = false;
    /**
     * A value of -1 means no layout pass has been recorded yet. keyboardHeight stays at -1 until a
     * shift is measured.
     */
    int firstY = -1;
    int keyboardHeight = -1;

    /**
     * Hides the soft keyboard for whichever dialog view has focus, then makes the custom field
     * unfocusable. Any exception is logged rather than thrown.
     */
    void hideKeyboard()
    {
        Log.i("INOREADER", "hideKeyboard===");

        try
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = dialogBlueskyHosting.getCurrentFocus();
            if (view != null)
            {
                imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // setFocusable(false) also clears focusable-in-touch-mode, so the field cannot take
            // focus again until the touch listener restores it.
            editCustom.setFocusable(false);
        } catch (Exception e) {
            Log.e("INOREADER", "hideKeyboard exception: " + e.toString());
        }
    }

    /**
     * Done is disabled and drawn at half alpha only when the custom option is selected and its
     * trimmed text is empty. For example, custom selected with text "  " trims to "", so Done is
     * disabled at alpha 0.5. With social selected, Done stays enabled whatever the field holds.
     */
    void setHostingState()
    {
        boolean enable = true;
        float alpha = 1.0f;

        String sCustom = editCustom.getText().toString().trim();

        if (imgCustom.getVisibility() == View.VISIBLE && sCustom.length() < 1) {
            enable = false;
            alpha = 0.5f;
        }

        butDone.setEnabled(enable);
        butDone.setAlpha(alpha);
    }

    public void show(Activity activity, BlueskyConnectParams bscParams, OnBlueskyHostingListener onBlueskyHostingListener)
    {
        this.activity = activity;
        this.bscParams = bscParams;
        this.onBlueskyHostingListener = onBlueskyHostingListener;

        dialogBlueskyHosting = new Dialog(this.activity, R.style.ALERT_DIALOG);
        dialogBlueskyHosting.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogBlueskyHosting.getWindow().setDimAmount(0.4f);

        // Android requires requestWindowFeature to be called before setContentView, or it throws.
        dialogBlueskyHosting.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBlueskyHosting.getWindow().getAttributes().gravity = Gravity.BOTTOM;

        dialogBlueskyHosting.setContentView(R.layout.dialog_bluesky_hosting);
        // Runs only when the dialog is cancelled, for example by back or a touch outside. A plain
        // dismiss() from the buttons does not reach it.
        dialogBlueskyHosting.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (onBlueskyHostingListener != null) {
                    onBlueskyHostingListener.onCancel();
                }
            }
        });

        dialogBlueskyHosting.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
            }
        });

        parentLayout = dialogBlueskyHosting.findViewById(R.id.parent_layout);
        imgClose = dialogBlueskyHosting.findViewById(R.id.img_close);
        textTitle = dialogBlueskyHosting.findViewById(R.id.text_title);
        butDone = dialogBlueskyHosting.findViewById(R.id.but_done);

        textSocial = dialogBlueskyHosting.findViewById(R.id.bluesky_text_social);
        imgSocial = dialogBlueskyHosting.findViewById(R.id.bluesky_img_social);
        textCustom = dialogBlueskyHosting.findViewById(R.id.bluesky_text_custom);
        imgCustom = dialogBlueskyHosting.findViewById(R.id.bluesky_img_custom);
        editCustom = dialogBlueskyHosting.findViewById(R.id.bluesky_edit_custom);

        dialogBlueskyHosting.show();

        parentLayout.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        // Remembers the first layout position and derives the keyboard height from the later shift
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);
                int[] coordinates = new int[2];
                parentLayout.getLocationOnScreen(coordinates);

                Log.i("ZZZ", "Params = [" + r.top + "]" + "[" + r.bottom + "]" + "[" + coordinates[0] + "]" + "[" + coordinates[1] + "]");

                // The first callback only stores the Y position. After that, the first Y that
                // differs sets keyboardHeight once; for example, firstY 1500 and a later Y of 800
                // give 700. The keyboardHeight < 1 guard stops later layouts from overwriting that
                // value. The listener is never removed, so it runs on every layout pass.
                if (firstY == -1) {
                    firstY = coordinates[1];
                    Log.i("ZZZ", "firstY = " + firstY);
                } else {
                    if (coordinates[1] != firstY && keyboardHeight < 1) {
                        keyboardHeight = Math.abs(coordinates[1] - firstY);
                        Log.i("ZZZ", "keyboardHeight = " + keyboardHeight);
                    }
                }
            }
        });

        // The outline reaches 10dp below the view, so its bottom corners fall outside the clipped
        // area and only the top corners look rounded. The size check skips views that have not
        // been measured yet.
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline)
            {
                if (view.getWidth() != 0 && view.getHeight() != 0)
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + UIutils.dp2px(10f), UIutils.dp2px(10f));
            }
        };
        parentLayout.setOutlineProvider(viewOutlineProvider);
        parentLayout.setClipToOutline(true);

        imgClose.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        imgClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the cancel listener, so onCancel is called here by hand
                // and runs only once.
                dialogBlueskyHosting.dismiss();
                if (onBlueskyHostingListener != null) {
                    onBlueskyHostingListener.onCancel();
                }
            }
        });

        textTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        butDone.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);

        dialogBlueskyHosting.findViewById(R.id.bluesky_row_social).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgSocial.setVisibility(View.VISIBLE);
                imgCustom.setVisibility(View.INVISIBLE);
                // Clearing the text fires afterTextChanged, but because the length is 0 it does
                // not switch the selection back to custom.
                editCustom.setText("");
                setHostingState();
            }
        });

        dialogBlueskyHosting.findViewById(R.id.bluesky_row_custom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgSocial.setVisibility(View.INVISIBLE);
                // Keeps any text already typed, so reselecting custom restores the earlier value.
                imgCustom.setVisibility(View.VISIBLE);
                setHostingState();
            }
        });

        textSocial.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        imgSocial.setColorFilter(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        // The initial selection comes from bscParams.custom, and exactly one of the two images is
        // made visible.
        imgSocial.setVisibility(bscParams.custom ? View.INVISIBLE : View.VISIBLE);

        textCustom.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        imgCustom.setColorFilter(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        imgCustom.setVisibility(bscParams.custom ? View.VISIBLE : View.INVISIBLE);
        // The TextWatcher is attached below this line, so setting the initial text here does not
        // trigger it. The setHostingState call near the end of show covers that initial state.
        editCustom.setText(bscParams.custom ? bscParams.str_custom : "");

        GradientDrawable shape_input = new GradientDrawable();
        shape_input.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
        shape_input.setCornerRadius(UIutils.dp2px(4.0f));
        editCustom.setBackground(shape_input);
        editCustom.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        editCustom.setHintTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

        editCustom.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence string, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Typing any character selects the custom option. Deleting back to empty does not
                // return the selection to social.
                if (editable.length() > 0) {
                    imgSocial.setVisibility(View.INVISIBLE);
                    imgCustom.setVisibility(View.VISIBLE);
                }
                setHostingState();
            }
        });

        editCustom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Restores touch focusability that hideKeyboard removed. Returning false lets
                // normal touch handling go on to place focus and the cursor.
                editCustom.setFocusableInTouchMode(true);
                return false;
            }
        });

        butDone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The params are changed only when a listener exists, so without one the caller's
                // object is left untouched. str_custom holds the trimmed text only when custom is
                // selected, otherwise "".
                dialogBlueskyHosting.dismiss();
                if (onBlueskyHostingListener != null) {
                    bscParams.social = imgSocial.getVisibility() == View.VISIBLE;
                    bscParams.custom = imgCustom.getVisibility() == View.VISIBLE;
                    bscParams.str_custom = bscParams.custom ? editCustom.getText().toString().trim() : "";
                    onBlueskyHostingListener.onDone(bscParams);
                }
            }
        });

        // Needed because the initial setText ran before the watcher was attached.
        setHostingState();

        // Asks for the keyboard on the custom field right away, even when social is the initial
        // selection.
        showKeyboard(editCustom);
    }

    /**
     * Below API 30 it focuses and enables the view, then forces the keyboard with toggleSoftInput.
     * On API 30 and above it shows the IME through the WindowInsetsController, but only if focus
     * succeeded and a controller exists. Exceptions are logged.
     */
    public void showKeyboard(View input)
    {
        try {
            if (Build.VERSION.SDK_INT < 30) {
                input.requestFocus();
                input.setEnabled(true);
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                if (input.requestFocus()) {
                    WindowInsetsController controller = input.getWindowInsetsController();
                    if (controller != null) {
                        controller.show(WindowInsets.Type.ime());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("INOREADER", "showKeyboard exception: " + e.toString());
        }
    }
}
