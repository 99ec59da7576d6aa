/*
 * A bottom-anchored dialog that collects one text query and hands it back to the caller through
 * OnSearchSpecificListener. show() builds the dialog, binds and themes its views from the Colors
 * tables indexed by Colors.currentTheme, wires every listener and then lays out the buttons.
 * layoutButtons, hideKeyboard and showKeyboard use fields that only show() assigns, so show() must
 * run first. Both buttons cancel the dialog before notifying the listener, and the active flag is
 * true from show() until the dialog is dismissed.
 */
package com.obroto.inoreader.userlanding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import np.NPFog;

public class SearchSpecificDialog {
    public final static int TYPE_SPECIFIC_REDDIT = NPFog.d(58913063);
    public final static int TYPE_SPECIFIC_GOOGLE_NEWS = NPFog.d(58913060);
    /**
     * onShowResults receives the field's trimmed text and onReset takes no arguments; each is
     * called only from its button's click handler, right after the dialog is cancelled.
     */
    public interface OnSearchSpecificListener {
        void onShowResults(String query);
        void onReset();
    }
    Dialog dialogSS;
    /**
     * This is set true at the start of show() and cleared by the dismiss listener, which also runs
     * after cancel(), so it clears on every way the dialog closes.
     */
    public boolean active = false;
    boolean keyboardWasShown = false;
    /**
     * -1 marks "not measured yet" for both values; only the global layout listener in show()
     * writes them.
     */
    int firstY = -1;
    int keyboardHeight = -1;

    Activity activity;
    RelativeLayout llDialogWrapper;
    ImageView imgClose;
    TextView textTitle;
    EditText editSS;
    LinearLayout llButtons;
    TextView butShowResults, butReset;

    int typeSpec;
    OnSearchSpecificListener onSearchSpecificListener;

    /**
     * This needs the token of whichever view currently has focus in the dialog; with no focused
     * view it skips the hide call but still makes the field unfocusable. If it is called before
     * show(), the null fields throw, and the catch logs the exception and swallows it.
     */
    void hideKeyboard() {
        Log.i("INOREADER", "hideKeyboard===");
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = dialogSS.getCurrentFocus();
            if(view != null) {
                imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // The touch listener on editSS turns focusability back on the next time the user
            // touches the field.
            editSS.setFocusable(false);
        }
        catch(Exception e) {
            Log.e("INOREADER", "hideKeyboard exception: " + e.toString());
        }
    }

    /**
     * Both buttons are removed and added again because addView throws if a child already has a
     * parent. In portrait they stack vertically, Show Results above Reset, each with a 10dp top
     * margin. Otherwise they sit in a row with Reset first, and the 10dp right margin on Reset
     * plus the 10dp left margin on Show Results leave a 20dp gap.
     */
    public void layoutButtons() {
        llButtons.removeAllViews();
        if(InoReaderApp.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
            llButtons.setOrientation(LinearLayout.VERTICAL);
            UIutils.setMargins(butShowResults, 0,UIutils.dp2px(10),0,0);
            llButtons.addView(butShowResults);
            UIutils.setMargins(butReset, 0,UIutils.dp2px(10),0,0);
            llButtons.addView(butReset);
        }
        else {
            llButtons.setOrientation(LinearLayout.HORIZONTAL);
            UIutils.setMargins(butReset, 0,UIutils.dp2px(10),UIutils.dp2px(10),0);
            llButtons.addView(butReset);
            UIutils.setMargins(butShowResults, UIutils.dp2px(10),UIutils.dp2px(10),0,0);
            llButtons.addView(butShowResults);
        }
    }

    /**
     * Each call builds a new Dialog and rebinds every view field to it, replacing whatever an
     * earlier call stored.
     */
    public void show(Activity activity, int typeSpec, OnSearchSpecificListener listener) {
        this.activity = activity;
        this.typeSpec = typeSpec;
        this.onSearchSpecificListener = listener;
        this.active = true;
        dialogSS = new Dialog(this.activity, 2131887337);
        dialogSS.getWindow().getAttributes().windowAnimations = 2131886376;
        dialogSS.getWindow().setDimAmount(0.5f);
        // requestWindowFeature has to come before setContentView, because Android throws if a
        // window feature is requested after content is added.
        dialogSS.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSS.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialogSS.setContentView(NPFog.d(2089414724));
        dialogSS.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // showKeyboard is posted to the main handler 50 ms after the dialog reports it is
                // shown, not called inside onShow.
                InoReaderApp.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(editSS);
                    }
                }, 50);
            }
        });
        dialogSS.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // This runs for cancel() from both buttons and for back-press or outside-touch
                // cancellation, but not for imgClose, which calls dismiss(). It sets the
                // activity's soft input mode to always hidden and hides the keyboard using the
                // field's window token.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editSS.getWindowToken(), 0);
            }
        });
        dialogSS.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                active = false;
            }
        });
        llDialogWrapper = dialogSS.findViewById(NPFog.d(2089481608));
        imgClose = dialogSS.findViewById(NPFog.d(2089480827));
        textTitle = dialogSS.findViewById(NPFog.d(2089482462));
        editSS = dialogSS.findViewById(NPFog.d(2089480963));
        llButtons = dialogSS.findViewById(NPFog.d(2089481647));
        butShowResults = dialogSS.findViewById(NPFog.d(2089480236));
        butReset = dialogSS.findViewById(NPFog.d(2089480227));

        llDialogWrapper.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        // The outline's bottom edge is pushed one radius below the view, so clipping rounds only
        // the top corners. For example, with a 5dp radius and a 300dp-tall view, the rect ends at
        // 305dp and the lower corners fall outside the view.
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int radius = UIutils.dp2px(5);
                outline.setRoundRect(
                        0, // int left,
                        0, // int top,
                        view.getWidth(), // int right,
                        view.getHeight() + radius, // int bottom,
                        radius);
            }
        };
        llDialogWrapper.setOutlineProvider(viewOutlineProvider);
        llDialogWrapper.setClipToOutline(true);

        dialogSS.show();

        llDialogWrapper.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        // Derives the keyboard height from how far the dialog moves after the first layout
        llDialogWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout(){
                // The first layout pass records the wrapper's screen Y and returns. The first
                // later pass with a different Y stores the absolute difference, for example firstY
                // 1500 then 900 gives 600. After that keyboardHeight is at least 1, so later moves
                // are ignored. The listener is never removed, and the visible frame in r is only
                // logged.
                Rect r = new Rect();
                llDialogWrapper.getWindowVisibleDisplayFrame(r);
                int loc[] = new int[2];
                llDialogWrapper.getLocationOnScreen(loc);
                Log.i("ZZZ", "Params = [" + r.top + "][" + r.bottom + "][" + loc[0] + "][" + loc[1] + "]");
                if(firstY == -1) {
                    firstY = loc[1];
                    Log.i("ZZZ", "firstY = " + firstY);
                    return;
                }
                if(loc[1] != firstY) {
                    if(keyboardHeight < 1) {
                        keyboardHeight = Math.abs(loc[1] - firstY);
                        Log.i("ZZZ", "keyboardHeight = " + keyboardHeight);
                    }
                }
            }
        });

        imgClose.setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
        textTitle.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
        GradientDrawable shapeSS = new GradientDrawable();
        shapeSS.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
        shapeSS.setCornerRadius(UIutils.dp2px(3));
        editSS.setBackground(shapeSS);
        editSS.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        editSS.setHintTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        editSS.setInputType(InputType.TYPE_CLASS_TEXT);

        GradientDrawable shapeBSR = new GradientDrawable();
        shapeBSR.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        shapeBSR.setCornerRadius(UIutils.dp2px(3));
        butShowResults.setBackground(shapeBSR);
        butShowResults.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        butReset.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        // Show Results starts disabled at half opacity to match the empty field; the TextWatcher
        // below switches it on and off.
        butShowResults.setEnabled(false);
        butShowResults.setAlpha(0.5f);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses dismiss() rather than cancel(), so the cancel listener's keyboard
                // hiding does not run on this path.
                dialogSS.dismiss();
            }
        });
        butShowResults.setText(activity.getString(NPFog.d(2090070601)));

        // The switch matches the literal values 2 and 1 in typeSpec; any other value keeps the
        // title, hint and reset label that the layout defines. The reset label is one string
        // resource formatted with another.
        switch(this.typeSpec) {
            case 2:
                textTitle.setText(activity.getString(NPFog.d(2090070606)) + ":");
                editSS.setHint("r/e.g. Apple");
                butReset.setText(String.format(activity.getString(2131821421), activity.getString(NPFog.d(2090070603))));
                break;

            case 1:
                textTitle.setText(activity.getString(NPFog.d(2090070607)) + ":");
                editSS.setHint("e.g. nytimes.com");
                butReset.setText(String.format(activity.getString(2131821421), activity.getString(NPFog.d(2090070605))));
                break;
        }
        editSS.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Text made only of spaces counts as empty, because "   " trims to length 0 and
                // keeps the button disabled.
                if(editSS.getText().toString().trim().length() > 0) {
                    butShowResults.setEnabled(true);
                    butShowResults.setAlpha(1.0f);
                } else {
                    butShowResults.setEnabled(false);
                    butShowResults.setAlpha(0.5f);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editSS.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning false leaves every editor action to the EditText's default handling.
                return false;
            }
        });
        editSS.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // This restores the touch focusability that hideKeyboard removes. Returning false
                // lets the EditText still handle the touch itself.
                editSS.setFocusableInTouchMode(true);
                return false;
            }
        });
        butShowResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSS.cancel();
                if(onSearchSpecificListener != null) {
                    // The text is trimmed before it is passed on, so " apple " arrives as "apple";
                    // the field keeps its text after cancel().
                    onSearchSpecificListener.onShowResults(editSS.getText().toString().trim());
                }
            }
        });
        butReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSS.cancel();
                if(onSearchSpecificListener != null) {
                    onSearchSpecificListener.onReset();
                }
            }
        });
        layoutButtons();
        editSS.setFocusableInTouchMode(true);
        // requestFocus is posted to the wrapper's queue so it runs after the work already queued
        // there, not in the middle of show().
        llDialogWrapper.post(new Runnable() {
            @Override
            public void run() {
                editSS.requestFocus();
            }
        });
    }
    /**
     * This enables and focuses the view, then toggles the soft input with SHOW_FORCED. Because it
     * toggles, a call while the keyboard is already visible can hide it instead. Any exception is
     * logged and swallowed.
     */
    void showKeyboard(View v) {
        Log.i("INOREADER", "showKeyboard===");
        try {
            v.setEnabled(true);
            v.requestFocus();
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
        catch(Exception e) {
            Log.e("INOREADER", "showKeyboard exception: " + e.toString());
        }
    }
}
