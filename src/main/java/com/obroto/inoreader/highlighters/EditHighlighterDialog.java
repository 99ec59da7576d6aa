/*
 * Shows a bottom-anchored dialog for creating or editing one highlighter, held as a JSONObject
 * with a term, a color id from 1 to 10 and a case-sensitivity flag. show() builds the views and
 * fills them from that object. Color taps write color_id straight into it, and updateButtons()
 * redraws the color grid from it. Saving or a confirmed delete runs updateHighlighter(), which
 * copies the switch and term into the object and posts it on a background thread. Back on the main
 * handler it replaces the cached highlighter list, broadcasts a refresh and dismisses, and any
 * dismissal fires the caller's callback.
 */
package com.obroto.inoreader.highlighters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.State;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class EditHighlighterDialog {

    /**
     * Created anew on each show() call; updateHighlighter() dismisses it after a successful
     * request.
     */
    Dialog dialogEditHighlighter;

    /**
     * The caller's own object, kept by reference and changed in place: color taps set color_id and
     * updateHighlighter() sets term and case_sensitive before the whole object becomes the request
     * body.
     */
    JSONObject highlighter;

    Activity mContext;

    LinearLayout llContainer;
    ImageView imgClose;
    TextView tvTitle, tvSubtitle;

    /**
     * Index i holds the button for color id i + 1; updateButtons() reads indexes 0 through 9, so
     * show() must have added the ten buttons first.
     */
    Vector<ImageView> butColors = new Vector<ImageView>();

    EditText editTerm;

    LinearLayout lineCaseSensitive;
    TextView tvCaseSensitive;
    JellyToggleButton swActivate;

    LinearLayout lineDeleteHighlighter;
    TextView tvDeleteHighlighter;

    Button butSaveChanges;

    View.OnClickListener clickListenerButColor;

    /**
     * True when the highlighter's id is above zero; it picks the title and decides whether the
     * delete row stays visible.
     */
    boolean editMode;

    /**
     * Lets the caller react when the dialog closes, whether by the close button, by a successful
     * save or delete, or by any other dismissal.
     */
    public interface OnEditHighlighterDismissListener {
        public void onEditHighlighterDismissed();
    }
    private OnEditHighlighterDismissListener onEditHighlighterDismissedListener;

    /**
     * The highlighter needs "id", "term" and "case_sensitive" entries; if any read below throws,
     * the catch at the end skips the rest of the setup, including the save button listener.
     */
    public void show(Activity mContext, JSONObject highlighter, OnEditHighlighterDismissListener onEditHighlighterDismissedListener) {


        this.mContext = mContext;
        this.highlighter = highlighter;
        this.onEditHighlighterDismissedListener = onEditHighlighterDismissedListener;

        dialogEditHighlighter = new Dialog(this.mContext, R.style.FullHeightDialog);
        dialogEditHighlighter.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogEditHighlighter.getWindow().setDimAmount((float) 0.5);
        dialogEditHighlighter.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialogEditHighlighter.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.gravity = Gravity.BOTTOM;
        dialogEditHighlighter.setContentView(R.layout.edit_highlighter_dialog_layout);
        // The content view is set before this, so the findViewById calls below can find their
        // views.
        dialogEditHighlighter.show();
        dialogEditHighlighter.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Also runs after a successful request, because the result handler dismisses the
                // dialog.
                if (EditHighlighterDialog.this.onEditHighlighterDismissedListener != null) EditHighlighterDialog.this.onEditHighlighterDismissedListener.onEditHighlighterDismissed();
            }
        });

        llContainer = dialogEditHighlighter.findViewById(R.id.llContainer);
        imgClose = dialogEditHighlighter.findViewById(R.id.imgClose);
        tvTitle = dialogEditHighlighter.findViewById(R.id.tvTitle);
        tvSubtitle = dialogEditHighlighter.findViewById(R.id.tvSubtitle);

        butColors.add(dialogEditHighlighter.findViewById(R.id.imgButColor1));
        butColors.add(dialogEditHighlighter.findViewById(R.id.imgButColor2));
        butColors.add(dialogEditHighlighter.findViewById(R.id.imgButColor3));
        butColors.add(dialogEditHighlighter.findViewById(R.id.imgButColor4));
        butColors.add(dialogEditHighlighter.findViewById(R.id.imgButColor5));
        butColors.add(dialogEditHighlighter.findViewById(R.id.imgButColor6));
        butColors.add(dialogEditHighlighter.findViewById(R.id.imgButColor7));
        butColors.add(dialogEditHighlighter.findViewById(R.id.imgButColor8));
        butColors.add(dialogEditHighlighter.findViewById(R.id.imgButColor9));
        butColors.add(dialogEditHighlighter.findViewById(R.id.imgButColor10));

        editTerm = dialogEditHighlighter.findViewById(R.id.editTerm);

        lineCaseSensitive = dialogEditHighlighter.findViewById(R.id.lineCaseSensitive);
        tvCaseSensitive = dialogEditHighlighter.findViewById(R.id.tvCaseSensitive);
        swActivate = dialogEditHighlighter.findViewById(R.id.swActivate);

        lineDeleteHighlighter = dialogEditHighlighter.findViewById(R.id.lineDeleteHighlighter);
        tvDeleteHighlighter = dialogEditHighlighter.findViewById(R.id.tvDeleteHighlighter);

        butSaveChanges = dialogEditHighlighter.findViewById(R.id.butSaveChanges);

        llContainer.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle reaches 10dp below the view's bottom, so only the top corners
                // appear rounded; zero-size views are skipped because they have not been laid out
                // yet.
                if (view.getWidth() != 0 && view.getHeight() != 0)
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + UIutils.dp2px(10.0f), UIutils.dp2px(10.0f));
            }
        };
        llContainer.setOutlineProvider(outlineProvider);
        llContainer.setClipToOutline(true);

        clickListenerButColor = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tag holds the 1-based color id set in the loop below; the choice is
                    // stored in the highlighter at once and kept until it is sent.
                    EditHighlighterDialog.this.highlighter.put("color_id", (int)((Integer)v.getTag()));
                    updateButtons();
                } catch (JSONException e) {}
            }
        };
        for (int i=0; i<butColors.size(); ++i) {
            ImageView b = butColors.get(i);
            // For example, the third button (index 2) gets tag 3, which matches the i + 1 ==
            // colorId test in updateButtons().
            b.setTag(i + 1);
            b.setOnClickListener(clickListenerButColor);
        }

        try {
            // An id of 0 or less counts as a new highlighter, giving the add title and hiding the
            // delete row.
            editMode = (this.highlighter.getLong("id") > 0) ? true : false;

            imgClose.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogEditHighlighter.dismiss();
                }
            });

            tvTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            tvTitle.setText(editMode ? mContext.getString(R.string.add_hl_edit_title) : mContext.getString(R.string.add_hl_title));

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(UIutils.dp2px(5));
            shape.setStroke(UIutils.dp2px(1), Colors.SEPARATOR_COLOR[Colors.currentTheme]);
            tvSubtitle.setBackground(shape);

            String subtitle = "Spot important words or phrases in articles.";
            Spannable tmp = new SpannableStringBuilder(subtitle + "\n" + "");
            tmp.setSpan(new TextAppearanceSpan("sans-serif-medium", Typeface.BOLD, (int)tvSubtitle.getTextSize(), null, null), 0, subtitle.length(), 0);
            tmp.setSpan(new ForegroundColorSpan(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]), 0, tmp.length(), 0);
            // Offsets 5 to 14 cover "important" and 24 to 31 cover "phrases" in the subtitle text,
            // so changing that text means recounting both ranges.
            tmp.setSpan(new BackgroundColorSpan(Colors.HIGHLIGHT_COLORS[Colors.currentTheme][0]), 5, 14, 0);
            tmp.setSpan(new BackgroundColorSpan(Colors.HIGHLIGHT_COLORS[Colors.currentTheme][2]), 24, 31, 0);
            tvSubtitle.setText(tmp);
            // The explanatory subtitle appears only when the user has no highlighters yet.
            tvSubtitle.setVisibility(InoReaderApp.dataManager.userInfo.highlighters.length() > 0 ? View.GONE : View.VISIBLE);

            Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Merriweather-Bold.ttf");
            editTerm.setTypeface(myTypeface);
            editTerm.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            editTerm.setHintTextColor(Colors.withAlpha(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme], 0.4f));
            editTerm.setBackground(null);
            // The text is set before the watcher is attached, so the watcher does not see it; the
            // same trimmed-length check is repeated below to set the save button's first state.
            editTerm.setText(this.highlighter.getString("term"));
            editTerm.setHint(mContext.getString(R.string.add_hl_rule_name_hint));
            editTerm.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editTerm.setRawInputType(InputType.TYPE_CLASS_TEXT);
            editTerm.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    // A term of only spaces counts as empty and keeps saving disabled at half
                    // opacity.
                    if (EditHighlighterDialog.this.editTerm.getText().toString().trim().length() > 0) {
                        butSaveChanges.setEnabled(true);
                        butSaveChanges.setAlpha(1.0f);
                    }
                    else {
                        butSaveChanges.setEnabled(false);
                        butSaveChanges.setAlpha(0.5f);
                    }
                }
            });

            lineCaseSensitive.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
            tvCaseSensitive.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            swActivate.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
            swActivate.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
            swActivate.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
            swActivate.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
            swActivate.setEnabled(true);
            // A value of 1 turns the switch on and any other value turns it off, with no
            // animation; the state is only read back when saving.
            swActivate.setCheckedImmediately((this.highlighter.getInt("case_sensitive") == 1) ? true : false, false);
            swActivate.setOnStateChangeListener(new JellyToggleButton.OnStateChangeListener() {
                @Override
                public void onStateChange(float v, State state, JellyToggleButton jellyToggleButton) {
                }
            });

            lineDeleteHighlighter.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
            tvDeleteHighlighter.setTextColor(Colors.MAGIC_FIRE[Colors.currentTheme]);
            tvDeleteHighlighter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(mContext.getString(R.string.delete_hl_title));
                    builder.setMessage(mContext.getString(R.string.delete_hl_msg));
                    builder.setNegativeButton(mContext.getString(R.string.delete_hl_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    builder.setPositiveButton(mContext.getString(R.string.delete_hl_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Deleting takes the same request path as saving, so the current term
                            // and switch state are written into the object before it goes to the
                            // delete endpoint.
                            updateHighlighter(true);
                        }
                    });
                    builder.setCancelable(true);
                    builder.create().show();
                }
            });
            // A new highlighter has nothing on the server to delete.
            if (!editMode) {
                lineDeleteHighlighter.setVisibility(View.GONE);
                tvDeleteHighlighter.setVisibility(View.GONE);
            }

            shape = new GradientDrawable();
            shape.setCornerRadius(UIutils.dp2px(5));
            shape.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
            butSaveChanges.setBackground(shape);
            butSaveChanges.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);

            // Mirrors the watcher's rule for the initial term: for example, an existing term
            // "news" enables the button, while a new highlighter with an empty term leaves it
            // disabled.
            if (editTerm.getText().toString().trim().length() > 0) {
                butSaveChanges.setEnabled(true);
                butSaveChanges.setAlpha(1.0f);
            }
            else {
                butSaveChanges.setEnabled(false);
                butSaveChanges.setAlpha(0.5f);
            }
            butSaveChanges.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateHighlighter(false);
                }
            });

        } catch (JSONException e) {}

        // Delayed so the container has been laid out; updateButtons() spaces the buttons by
        // llContainer's measured width, which is 0 before the first measure pass.
        InoReaderApp.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateButtons();
            }
        }, 250);
    }

    /**
     * Places the ten color circles in rows by setting each one's left and top margin, and marks
     * the one whose 1-based index equals color_id.
     */
    public void updateButtons() {
        int colorId = 0;
        try {
            colorId = this.highlighter.getInt("color_id");
        }
        catch (JSONException e) {}

        int colSpace = UIutils.dp2px(44);
        int rowSpace = UIutils.dp2px(60);
        int xOffset = UIutils.dp2px(20);
        int yOffset = 0;
        // Portrait gives two rows of five and landscape one row of ten.
        int colCount = (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 10 : 5;
        int windowWidth = llContainer.getMeasuredWidth();
        int availableWidth = windowWidth - 2 * xOffset - colCount * colSpace;
        // Example at 1 px per dp with a 360 px wide container in portrait: available = 360 - 40 -
        // 220 = 100, margins = 25, so buttons sit at x 20, 89, 158, 227 and 296, and the last one
        // ends at 340, 20 px from the right edge.
        int margins = availableWidth / (colCount - 1);

        int xIterator = xOffset;

        // Fixed at ten to match the ten buttons; each theme's HIGHLIGHT_COLORS row is indexed up
        // to 9.
        for (int i=0; i<10; ++i) {
            ImageView butColor = butColors.get(i);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(UIutils.dp2px(22));
            shape.setColor(Colors.HIGHLIGHT_COLORS[Colors.currentTheme][i]);
            // A missing color_id leaves colorId at 0, so no button is marked.
            if (i + 1 == colorId) {
                shape.setStroke(UIutils.dp2px(2), Colors.HIGHLIHGTER_BORDER_COLOR[Colors.currentTheme]);
                butColor.setColorFilter(Colors.HIGHLIHGTER_BORDER_COLOR[Colors.currentTheme]);
                butColor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.hl_selected_sign));
            }
            else {
                shape.setStroke(UIutils.dp2px(2), Colors.RULE_CONTENT_BG[Colors.currentTheme]);
                butColor.setImageDrawable(null);
            }
            butColor.setBackground(shape);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) butColor.getLayoutParams();
            // The top offset grows by rowSpace for each finished row, so in portrait buttons six
            // to ten sit 60dp below the first five.
            marginLayoutParams.setMargins(xIterator, yOffset, 0,0);
            butColor.setLayoutParams(marginLayoutParams);
            xIterator += colSpace + margins;
            // last button in the row: start the next row
            if (i % colCount == colCount - 1) {
                // With five columns this happens after i = 4 and i = 9.
                xIterator = xOffset;
                yOffset += rowSpace;
            }
        }
    }

    /**
     * Sends the highlighter to the edit endpoint, or to the delete endpoint when delete is true,
     * then handles the result on the main thread.
     */
    void updateHighlighter(final boolean delete) {
        // Single-element arrays let the worker thread hand its status and response to the
        // main-thread runnable, since captured locals must be final.
        final int[] httpStatus = new int[1];
        final JSONObject[] response = new JSONObject[1];
        try {
            // Read on the UI thread before the worker starts; the term is sent as typed, without
            // trimming.
            this.highlighter.put("case_sensitive", swActivate.isChecked() ? 1 : 0);
            this.highlighter.put("term", editTerm.getText().toString());
        }
        catch (JSONException e) {}
        // The progress indicator is hidden in the main-thread result step, on success and on
        // failure alike.
        UIutils.showProgress(this.mContext);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = InoReaderApp.apiBaseUrl + (delete ? "highlighter/delete" : "highlighter/edit");
                    NetRequests nr = new NetRequests();
                    // httpStatus is passed in and read afterwards as the request status; if the
                    // call throws before writing it, status stays 0 and response stays null, which
                    // leads to the error dialog.
                    response[0] = nr.postJSONToUrlRetStatus(url, EditHighlighterDialog.this.highlighter.toString(), httpStatus);
                    Log.i("===---===", "response = " + response[0]);
                } catch (Exception e) {
                }
                // View updates and dialogs must run on the main thread, so the result handling is
                // posted there.
                InoReaderApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UIutils.hideProgress(mContext);
                            // The response counts as valid only with status 200 and a value whose
                            // class is exactly JSONObject.
                            if (httpStatus[0] == 200 && response[0] != null && response[0].getClass() == JSONObject.class) {
                                // The cached list is replaced only when the response carries a
                                // non-null "highlighters" entry; the broadcast and the dismiss
                                // happen either way.
                                if (!response[0].isNull("highlighters")) InoReaderApp.dataManager.userInfo.highlighters = response[0].getJSONArray("highlighters");
                                // Local broadcast that tells listeners in the app to re-apply
                                // highlighters to articles.
                                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.REFRESH_ART_HIGHLIGHTERS"));
                                // Dismissing fires the dismiss listener set in show(), which calls
                                // the caller's callback.
                                dialogEditHighlighter.dismiss();
                            } else {
                                // On failure the edit dialog stays open with the entered values
                                // still in the highlighter, so the user can try again.
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                                alertDialog.setMessage("Request error: " + httpStatus[0]);
                                alertDialog.setTitle("Error");
                                alertDialog.setPositiveButton("OK", null);
                                alertDialog.setCancelable(true);
                                alertDialog.create().show();
                            }
                        }
                        catch (Exception e) {}
                    }
                });

            }
        })).start();
    }
};
