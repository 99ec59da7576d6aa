/*
 * Shows a bottom-anchored dialog that collects a username, a password and a hosting choice, then
 * hands them back through a listener. show() stores the activity, the caller's params object and
 * the listener in fields, inflates and themes the views, and wires text watchers that call
 * setConnectState so the connect button is enabled only when the required values are present.
 * Tapping the hosting row opens BlueskyHostingDialog with the same params object, and its
 * callbacks refresh the shown value and the button state. Connect cancels the dialog, writes the
 * trimmed fields into the params and passes them to onConnect, while the security text cancels and
 * calls onHereClick.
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
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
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

import com.obroto.inoreader.inotypes.BlueskyConnectParams;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import np.NPFog;

/**
 * Holds state for one dialog at a time: each call to show replaces every stored reference and
 * looked-up view.
 */
public class BlueskyConnectDialog {

    Dialog dialogBlueskyConnect;

    Activity activity;
    OnBlueskyConnectListener onBlueskyConnectListener;

    RelativeLayout parentLayout;

    ImageView imgClose;
    TextView textTitle;

    TextView textHostingProvider;
    TextView textHostingProviderValue;
    ImageView imgHostingProvider;

    TextView textUsername;
    EditText editUsername;

    TextView textAddPassword;
    EditText editAddPassword;

    TextView textAddedSecurity;

    TextView butConnect;

    boolean keyboardWasShown = false;
    /**
     * Both use -1 to mean "not measured yet"; only the global layout listener in show writes them.
     */
    int firstY = -1;
    int keyboardHeight = -1;

    /**
     * The caller's object, not a copy: setConnectState reads custom and str_custom from it, the
     * hosting dialog receives the same instance, and connect writes the entered username and
     * password back into it.
     */
    BlueskyConnectParams bscParams;

    /**
     * onConnect receives the params after the typed values are stored in them; both callbacks run
     * after the dialog has already been cancelled.
     */
    public interface OnBlueskyConnectListener {
        void onConnect( BlueskyConnectParams params );
        void onHereClick();
    }

    /**
     * Hides the keyboard using the window token of whichever dialog view has focus; if nothing is
     * focused it skips that step. Any exception is logged and swallowed.
     */
    void hideKeyboard() {
        Log.i("INOREADER", "hideKeyboard===");

        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = dialogBlueskyConnect.getCurrentFocus();

            if (view != null) {
                InputMethodManager imm_2 = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm_2.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Clearing focusability stops the username field from taking focus again; its touch
            // listener restores focusable-in-touch-mode when the user taps it.
            editUsername.setFocusable(false);

        }
        catch( Exception e ) {
            Log.e("INOREADER", "hideKeyboard exception: "+e.toString() );
        }
    }

    /**
     * Enables connect only when the trimmed username and password are non-empty and, if a custom
     * host is selected, the custom host string is non-empty too. For example, a username of three
     * spaces trims to "", so the button stays disabled.
     */
    void setConnectState() {
        boolean enable = true;
        String str_username = editUsername.getText().toString().trim();
        String str_password = editAddPassword.getText().toString().trim();

        if( str_username.length() < 1 )
            enable = false;
        if( str_password.length() < 1 )
            enable = false;
        if( bscParams.custom && bscParams.str_custom.length() < 1 )
            enable = false;

        butConnect.setEnabled(enable);

        // A disabled button is drawn at half opacity so its state is visible as well as enforced.
        float alpha = 0.5F;
        if( enable )
            alpha = 1F;
        butConnect.setAlpha(alpha);

    }

    /**
     * Views are looked up only after setContentView, and the dialog is shown before they are
     * themed and wired; listeners are added before the final setConnectState and showKeyboard
     * calls.
     */
    public void show(Activity activity, BlueskyConnectParams params, OnBlueskyConnectListener onBlueskyConnectListener){
        this.activity = activity;
        bscParams = params;
        this.onBlueskyConnectListener = onBlueskyConnectListener;

        dialogBlueskyConnect = new Dialog(this.activity, 2131887337);
        dialogBlueskyConnect.getWindow().getAttributes().windowAnimations = 2131886376;
        dialogBlueskyConnect.getWindow().setDimAmount(.4f);
        dialogBlueskyConnect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Bottom gravity matches the outline below, which rounds only the top corners.
        dialogBlueskyConnect.getWindow().getAttributes().gravity = Gravity.BOTTOM;

        dialogBlueskyConnect.setContentView(NPFog.d(2089415025));

        // Close, back, connect and the security text all end in cancel, so this listener runs on
        // each of those paths. It forces the activity's soft input state to hidden and hides the
        // keyboard through the decor view's token, so the keyboard does not stay open over the
        // activity.
        dialogBlueskyConnect.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BlueskyConnectDialog.this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                InputMethodManager imm = (InputMethodManager) BlueskyConnectDialog.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(BlueskyConnectDialog.this.activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        });

        dialogBlueskyConnect.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        parentLayout = dialogBlueskyConnect.findViewById(NPFog.d(2089481639));
        imgClose = dialogBlueskyConnect.findViewById(NPFog.d(2089480827) );
        textTitle = dialogBlueskyConnect.findViewById(NPFog.d(2089482668) );
        textHostingProvider = dialogBlueskyConnect.findViewById(NPFog.d(2089482605) );
        textHostingProviderValue = dialogBlueskyConnect.findViewById(NPFog.d(2089482604) );
        imgHostingProvider = dialogBlueskyConnect.findViewById(NPFog.d(2089480777) );

        textUsername = dialogBlueskyConnect.findViewById(NPFog.d(2089482676) );
        editUsername = dialogBlueskyConnect.findViewById(NPFog.d(2089480969) );

        textAddPassword = dialogBlueskyConnect.findViewById(NPFog.d(2089482543) );
        editAddPassword = dialogBlueskyConnect.findViewById(NPFog.d(2089480965) );

        textAddedSecurity = dialogBlueskyConnect.findViewById(NPFog.d(2089482542) );

        butConnect = dialogBlueskyConnect.findViewById(NPFog.d(2089482547) );

        dialogBlueskyConnect.show();

        parentLayout.setBackgroundColor( Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme] );

        // Estimates the keyboard height from how far the layout moves after its first placement
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);

                int[] viewCoords = new int[2];
                parentLayout.getLocationOnScreen(viewCoords);

                Log.i("ZZZ", "Params = ["+r.top+"]["+r.bottom+"]["+viewCoords[0]+"]["+viewCoords[1]+"]");

                // The first layout pass records the starting Y; the first later pass at a
                // different Y sets the height once. For example, a start at 1200 and a move to 500
                // give keyboardHeight 700, and later moves are ignored because keyboardHeight is
                // then at least 1.
                if( firstY == -1 ) {
                    firstY = viewCoords[1];
                    Log.i("ZZZ", "firstY = "+firstY );
                }
                else if( viewCoords[1] != firstY ) {
                    if( keyboardHeight < 1 ) {
                        keyboardHeight = Math.abs(viewCoords[1] - firstY);
                        Log.i("ZZZ", "keyboardHeight = " + keyboardHeight);
                    }
                }

            }
        });


        final ViewOutlineProvider mViewOutlineProvider = new ViewOutlineProvider() {

            @Override
            public void getOutline(View view, Outline outline) {

                // Before layout the size is zero, so no outline is set rather than a degenerate
                // rectangle.
                if (view.getWidth() == 0 || view.getHeight() == 0)
                    return;

                // Bottom corners are pushed below the view so only the top ones are rounded
                outline.setRoundRect(
                        0,
                        0,
                        view.getWidth(),
                        view.getHeight() + UIutils.dp2px(10f),
                        UIutils.dp2px(10f)
                        );

            }
        };

        parentLayout.setOutlineProvider(mViewOutlineProvider);
        // Clipping makes children respect the rounded top corners as well as the background.
        parentLayout.setClipToOutline(true);

        imgClose.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBlueskyConnect.cancel();
            }
        });

        textTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        // Both hosting callbacks move focus back to the username field and recompute the button
        // state, because the selection affects the custom-host check in setConnectState.
        dialogBlueskyConnect.findViewById(NPFog.d(2089481761) ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BlueskyHostingDialog dlg = new BlueskyHostingDialog();
                dlg.show( BlueskyConnectDialog.this.activity, bscParams, new BlueskyHostingDialog.OnBlueskyHostingListener() {

                    @Override
                    public void onCancel() {
                        Log.d("INOREADER", "BlueskyConnectParams: onCancelClick");
                        showKeyboard(editUsername);
                        setConnectState();
                    }

                    @Override
                    public void onDone(BlueskyConnectParams bcParam) {
                        Log.d("INOREADER", "BlueskyConnectParams: onDone");
                        // Uses the same custom-or-social rule as the initial value shown further
                        // down.
                        textHostingProviderValue.setText(bcParam.custom ? bcParam.str_custom : bcParam.str_social );
                        showKeyboard(editUsername);
                        setConnectState();
                    }
                });

            }
        });

        textHostingProvider.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        // The value and its icon use half-alpha text color so they read as secondary to the label.
        textHostingProviderValue.setTextColor(Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme],0.5f));
        imgHostingProvider.setColorFilter(Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme],0.5f));

        textHostingProviderValue.setText(bscParams.custom ? bscParams.str_custom : bscParams.str_social);


        // One rounded background is built here and set on both edit fields.
        GradientDrawable gradientDrawableAddVault = new GradientDrawable();
        gradientDrawableAddVault.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme] );
        gradientDrawableAddVault.setCornerRadius(UIutils.dp2px(4f));

        textUsername.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        // Prefilling from the params keeps earlier entries when the dialog is opened again with
        // the same object.
        editUsername.setText(bscParams.str_username);
        editUsername.setBackground(gradientDrawableAddVault);
        editUsername.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        editUsername.setHintTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        // Recomputes the connect state after every edit to the username.
        editUsername.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                setConnectState();
            }
        });

        // Returning false leaves normal touch handling, such as cursor placement, to the EditText
        // after focusability is restored.
        editUsername.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                editUsername.setFocusableInTouchMode(true);
                return false;
            }
        });


        textAddPassword.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        editAddPassword.setText(bscParams.str_addpassword);
        // The input type and the transformation method together mask the typed characters.
        editAddPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editAddPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editAddPassword.setBackground(gradientDrawableAddVault);
        editAddPassword.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        editAddPassword.setHintTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        editAddPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                setConnectState();
            }
        });

        editAddPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                editAddPassword.setFocusableInTouchMode(true);
                return false;
            }
        });

        // The security text is a format string that receives an app name and the "here" string as
        // its two arguments.
        String stringHere = activity.getString(NPFog.d(2090070684));
        String stringSecurity = activity.getString(NPFog.d(2090070685));
        stringSecurity = String.format(stringSecurity, "Inoreader", stringHere);

        // The span assumes the formatted text ends with the "here" string followed by one
        // character. For example, with a 4-character "here" string and a 50-character result, the
        // span covers indices 45 to 49.
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(stringSecurity);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);

        // Highlights the "here" part, which sits just before the final character
        ssBuilder.setSpan(
                foregroundColorSpan,
                stringSecurity.length() - stringHere.length()-1,
                stringSecurity.length()-1,
                0);


        textAddedSecurity.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        textAddedSecurity.setText(ssBuilder);
        // The whole text view is clickable, not only the colored span; it cancels the dialog
        // before calling onHereClick.
        textAddedSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBlueskyConnect.cancel();
                if( onBlueskyConnectListener != null ) {
                    onBlueskyConnectListener.onHereClick();
                }
            }
        });


        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(UIutils.dp2px(3f));
        gradientDrawable.setColor( Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme] );

        butConnect.setBackground( gradientDrawable );
        butConnect.setTextColor( Colors.BUTTON_TEXT_COLOR[Colors.currentTheme] );
        // Cancelling first hides the keyboard through the cancel listener. With a null listener
        // the params are left unchanged; otherwise the values are trimmed the same way
        // setConnectState checks them.
        butConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBlueskyConnect.cancel();
                if( onBlueskyConnectListener != null ) {
                    bscParams.str_username = editUsername.getText().toString().trim();
                    bscParams.str_addpassword = editAddPassword.getText().toString().trim();
                    onBlueskyConnectListener.onConnect(bscParams);
                }
            }
        });

        // setText ran before the watchers were added, so the prefilled values never triggered
        // them; this call sets the initial button state.
        setConnectState();

        // Opens the dialog with focus and the keyboard on the username field.
        showKeyboard( editUsername );

    }

    /**
     * Below API 30 this focuses and enables the view and then toggles the keyboard with
     * SHOW_FORCED. From API 30 on, it shows the IME through the view's insets controller, but only
     * if requestFocus succeeds and a controller exists. Any exception is logged and swallowed.
     */
    public void showKeyboard( View view ){
        try {
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.R ) {
                view.requestFocus();
                view.setEnabled(true);

                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
            else {
                if (view.requestFocus()) {
                    WindowInsetsController insetsController = view.getWindowInsetsController();
                    if (insetsController != null) {
                        insetsController.show(WindowInsets.Type.ime());
                    }
                }
            }
        }
        catch( Exception e ) {
            Log.e("INOREADER", "showKeyboard exception: "+e.toString() );
        }
    }

}
