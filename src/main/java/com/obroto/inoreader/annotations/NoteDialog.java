/*
 * Shows a bottom-anchored dialog for viewing a highlighted passage and editing the user's note on
 * it, then reports the result through a listener. show() stores the activity, annotation JSON and
 * listener in fields, builds and shows the dialog, looks up its views, fills them from the
 * annotation's "text" and "note" keys, and wires the buttons. Save and Delete both cancel the
 * dialog before calling onSave or onDelete, so the cancel listener hides the keyboard first.
 * setSaveState keeps the Save button's state in step with the note text, and a layout listener
 * records the keyboard height in keyboardHeight.
 */
package com.obroto.inoreader.annotations;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.MiscUtils;
import com.obroto.inoreader.utils.UIutils;

import np.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteDialog {

    /**
     * Callbacks fired by the buttons; onSave gets the trimmed note, which can be empty when the
     * annotation has a positive "end".
     */
    public interface OnNoteListener {
        void onSave(JSONObject annotation, String note);
        void onDelete(JSONObject annotation);
    }
    OnNoteListener onNoteListener;

    Activity activity;
    Dialog dialogNote;
    JSONObject annotation;
    RelativeLayout parentLayout;
    BgColorTextView textAnnotation;
    EditText editNote;
    ImageView imgLock;
    TextView textLock;
    ImageView butDelete;
    TextView butSave;


    /**
     * Enables and focuses the view before toggling the soft keyboard on, so typing goes into it;
     * any exception is only logged, so a view without a window token does not crash the dialog.
     */
    void showKeyboard(final View view) {
        Log.i("INOREADER", "showKeyboard===");
        try {
            view.setEnabled(true);
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception ex) {
            Log.e("INOREADER", "showKeyboard exception: " + ex.toString());
        }
    }


    /**
     * Hides the keyboard only when the dialog has a focused view, then makes editNote unfocusable;
     * the touch listener set in show() makes it focusable again when the user taps it.
     */
    void hideKeyboard() {
        Log.i("INOREADER", "hideKeyboard===");
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = dialogNote.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm1 = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            editNote.setFocusable(false);

        } catch (Exception ex) {
            Log.e("INOREADER", "hideKeyboard exception: " + ex.toString());
        }
    }


    boolean keyboardWasShown = false;
    /**
     * -1 means no layout pass has been seen yet; keyboardHeight likewise stays -1 until the dialog
     * is seen to move.
     */
    int firstY = -1;
    int keyboardHeight = -1;
    /**
     * Save is enabled when the annotation has a positive "end" or the trimmed note is non-empty.
     * Example: with "end" absent and the note "  ", trimming gives an empty string, so Save is
     * disabled and drawn at half opacity; typing "a" enables it again. A non-numeric "end" throws,
     * is caught, and counts as not an annotation.
     */
    void setSaveState() {
        //--- Allow Save if it's an annotation or if there's user's note
        int isAnnotation = -1;
        try {
            if (!annotation.isNull("end") && annotation.getInt("end") > 0)
                isAnnotation = 1;
        } catch (Exception ex) {
        }

        String note = editNote.getText().toString().trim();
        if (isAnnotation < 0 && note.length() <= 0) {
            butSave.setEnabled(false);
            butSave.setAlpha(0.5f);
        }
        else
        {
            butSave.setEnabled(true);
            butSave.setAlpha(1f);
        }
    }

    public void show(Activity activity, JSONObject annotation, OnNoteListener onNoteListener) {
        this.activity = activity;
        this.annotation = annotation;
        this.onNoteListener = onNoteListener;

        dialogNote = new Dialog(this.activity, 2131887351);
        dialogNote.getWindow().getAttributes().windowAnimations = 2131886383;
        dialogNote.getWindow().setDimAmount(.05f);
        // requestWindowFeature must run before setContentView, which Android requires, so the
        // window setup comes first.
        dialogNote.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNote.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialogNote.setContentView(NPFog.d(2079962996));

        // The keyboard is shown 50 ms after the dialog appears, via the app's main handler, so the
        // dialog window is attached and editNote has a window token by then.
        dialogNote.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                InoReaderApp.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(editNote);
                    }
                }, 50);
            }
        });

            // Forces the activity's soft input state to always hidden and hides the keyboard from
            // its decor view, so the keyboard does not stay up once the dialog is gone.
            dialogNote.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                NoteDialog.this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                InputMethodManager imm = (InputMethodManager) NoteDialog.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(NoteDialog.this.activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        dialogNote.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });



        // These lookups only work after setContentView above has inflated the layout.
        parentLayout = dialogNote.findViewById(NPFog.d(2080027457));
        textAnnotation = dialogNote.findViewById(NPFog.d(2080030277));
        editNote = dialogNote.findViewById(NPFog.d(2080027752));
        imgLock = dialogNote.findViewById(NPFog.d(2080027960));
        textLock = dialogNote.findViewById(NPFog.d(2080030238));
        butDelete = dialogNote.findViewById(NPFog.d(2080027945));
        butSave = dialogNote.findViewById(NPFog.d(2080030245));

        dialogNote.show();


        //-----
        parentLayout.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        // Measure the keyboard height from how far the layout moves after the first layout pass
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                Rect r = new Rect();

                parentLayout.getWindowVisibleDisplayFrame(r);

                int[] location = new int[2];
                parentLayout.getLocationOnScreen(location);
                Log.i("ZZZ", "Params = [" + r.top + "][" + r.bottom + "][" + location[0] + "][" + location[1] + "]");

                // The first pass stores the dialog's resting screen Y. Example: firstY is 1800;
                // when the keyboard pushes the dialog up to 1100, keyboardHeight becomes 700.
                // Because of the keyboardHeight < 1 check, only the first move is recorded.
                if (firstY == -1)
                {
                    firstY = location[1];

                    Log.i("ZZZ", "firstY = " + firstY);
                }
                else
                {
                    if (location[1] != firstY && keyboardHeight < 1) {
                        keyboardHeight = Math.abs(location[1] - firstY);
                        Log.i("ZZZ", "keyboardHeight = " + keyboardHeight);
                    }
                }
            }
        });


        dialogNote.findViewById(NPFog.d(2080027752)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        //------------ FILL DATA

        //--- Annotation text
        {
            try {
                // The passage view is hidden when "text" is missing, null or empty; a
                // JSONException leaves the view as inflated.
                if (annotation.isNull("text") || MiscUtils.isNullOrEmpty(annotation.getString("text"))) {
                    textAnnotation.setVisibility(View.GONE);
                } else {
                    textAnnotation.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

                    String text = annotation.getString("text");

                    textAnnotation.bgColor = Colors.ANNOTATION_COLOR[Colors.currentTheme];
                    textAnnotation.setLineSpacing(UIutils.dp2px(3), 1f);
                    textAnnotation.setText(text);
                }
            } catch (JSONException ex) {
            }
        }

        //-----
        {
            editNote.setBackground(null);
            editNote.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            editNote.setHintTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            editNote.setHint(activity.getResources().getString(NPFog.d(2078520075)));
            // The multi-line flag lets the note span several lines; sentence caps capitalise each
            // new sentence.
            editNote.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

            //--- User's note
            try {
                // The stored note is filled in before the watcher is added, so this setText does
                // not call setSaveState; the call at the end of show() covers the starting state.
                if (!annotation.isNull("note") && !MiscUtils.isNullOrEmpty(annotation.getString("note")))
                    editNote.setText(annotation.getString("note"));
            } catch (JSONException ex) {
            }
                editNote.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    setSaveState();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            // Returning false leaves the touch to EditText's own handling, which can now focus it
            // and place the cursor.
            editNote.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    editNote.setFocusableInTouchMode(true);
                    return false;
                }
            });
        }

        //----- Lock icon
        {
            imgLock.setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            textLock.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        }

        //-----
        {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(0x00000000);
            shape.setCornerRadius(UIutils.dp2px(3));
            shape.setStroke(UIutils.dp2px(1), Colors.MAGIC_FIRE[Colors.currentTheme]);
            butDelete.setBackground(shape);
            butDelete.setColorFilter(Colors.MAGIC_FIRE[Colors.currentTheme]);

            // The dialog is cancelled before the callback, so the cancel listener hides the
            // keyboard first; a null listener just closes the dialog.
            butDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNote.cancel();

                    if (onNoteListener != null)
                        onNoteListener.onDelete(annotation);
                }
            });
        }

        //-----
        {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(UIutils.dp2px(3));
            shape.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
            butSave.setBackground(shape);
            butSave.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);

            butSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The note is read after cancel; the views still hold their text, so the
                    // trimmed value is what was typed.
                    dialogNote.cancel();

                    if (onNoteListener != null)
                    {
                        String note = editNote.getText().toString().trim();
                        onNoteListener.onSave(annotation, note);
                    }
                }
            });
        }


        // Sets the starting Save state after the prefill, since the text watcher only reacts to
        // later edits.
        setSaveState();
    }
}
