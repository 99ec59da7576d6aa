/*
 * Builds and shows a bottom-anchored search dialog for the discover screen, themed from
 * ThemeColors at the current theme index. show has to run first: it stores the activity, type and
 * listener, inflates the layout and binds the views. arrangeButtons relies on those views and the
 * activity. Dialog types 1 and 2 choose different title, hint and reset texts. Input is handled by
 * helper listeners that each receive this dialog, while arrangeButtons reorders the show and reset
 * buttons to suit the screen orientation.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

public final class SearchSpecificDialog {

    public Activity activity;
    public LoadCallback listener;

    public Dialog dialog;
    public RelativeLayout wrapper;
    public ImageView closeButton;
    public TextView titleView;
    public EditText searchInput;
    public TextView showButton;
    public TextView resetButton;
    /**
     * Only 1 and 2 change the title, hint and reset text; other values keep whatever the layout
     * provides.
     */
    public int dialogType;
    public LinearLayout buttonLayout;
    public int widthHint;
    public int heightHint;

    public boolean shown;

    /**
     * In portrait the buttons stack vertically, show above reset, each with a 10 dp top margin.
     * Otherwise they sit side by side, reset first with a 10 dp right margin and show next with a
     * 10 dp left margin, both with a 10 dp top margin.
     */
    public final void arrangeButtons()
    {
        // Clearing first lets the same two views be re-added, since addView throws for a child
        // that already has a parent.
        buttonLayout.removeAllViews();
        if(InoReaderApp.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            AppUtils2.setViewMargins(showButton, 0, AppUtils2.dpToPx(10.0F), 0, 0);
            buttonLayout.addView(showButton);
            AppUtils2.setViewMargins(resetButton, 0, AppUtils2.dpToPx(10.0F), 0, 0);
            buttonLayout.addView(resetButton);
        }
        else{
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            AppUtils2.setViewMargins(resetButton, 0, AppUtils2.dpToPx(10.0F), AppUtils2.dpToPx(10.0F), 0);
            buttonLayout.addView(resetButton);
            AppUtils2.setViewMargins(showButton, AppUtils2.dpToPx(10.0F), AppUtils2.dpToPx(10.0F), 0, 0);
            buttonLayout.addView(showButton);
        }
    }

    public final void show(DiscoverSearchActivity activityIn, int dialogTypeIn, LoadCallback listenerIn)
    {
        activity = activityIn;
        dialogType = dialogTypeIn;
        listener = listenerIn;
        shown = true;
        dialog = new Dialog(activity, R.style.full_screen_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
        dialog.getWindow().setDimAmount(0.5f);
        // Has to precede setContentView, which the platform requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.setContentView(R.layout.search_specific_dialog);
        dialog.setOnShowListener(new DialogShowListener(1, this));
        dialog.setOnCancelListener(new DialogCancelListener(7, this));
        dialog.setOnDismissListener(new DismissHandler2(12, this));
        // findViewById works only after setContentView; each lookup returns null if the layout
        // lacks that id.
        wrapper = dialog.findViewById(R.id.ll_dialog_wrapper);
        closeButton = dialog.findViewById(R.id.img_close);
        titleView = dialog.findViewById(R.id.tv_title);
        searchInput = dialog.findViewById(R.id.edit_ss);
        buttonLayout = dialog.findViewById(R.id.ll_buttons);
        showButton = dialog.findViewById(R.id.but_show);
        resetButton = dialog.findViewById(R.id.but_reset);

        wrapper.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        OutlineProvider outlineProvider = new OutlineProvider(15);
        wrapper.setOutlineProvider(outlineProvider);
        wrapper.setClipToOutline(true);

        // Styling and the wrapper's global layout listener below are applied after the dialog is
        // showing.
        dialog.show();

        wrapper.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        wrapper.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(9, this));
        closeButton.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        titleView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        GradientDrawable gd = new GradientDrawable();
        // The fill drawable is passed in with the input color, and the helper's return value
        // becomes its corner radius.
        gd.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], gd, 3.0F));
        searchInput.setBackground(gd);
        searchInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        searchInput.setHintTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);

        gd = new GradientDrawable();
        gd.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], gd, 3.0F));
        showButton.setBackground(gd);
        showButton.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        resetButton.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        // The show button starts disabled at half opacity.
        showButton.setEnabled(false);
        showButton.setAlpha(0.5f);

        closeButton.setOnClickListener(new SearchDialogClickListener(this, 2));

        showButton.setText(activity.getString(R.string.text_1032));

        // Type 1 formats the reset label from text_1033 with text_1028, type 2 with text_1034;
        // both titles get a trailing colon.
        if(dialogType == 1)
        {
            titleView.setText(activity.getString(R.string.text_1030) + ":");
            searchInput.setHint("e.g. nytimes.com");
            resetButton.setText(String.format(activity.getString(R.string.text_1033), activity.getString(R.string.text_1028)));
        }
        else if(dialogType == 2)
        {
            titleView.setText(activity.getString(R.string.text_1031) + ":");
            searchInput.setHint("r/e.g. Apple");
            resetButton.setText(String.format(activity.getString(R.string.text_1033), activity.getString(R.string.text_1034)));
        }

        searchInput.addTextChangedListener(new SearchTextWatcher(7, this));
        searchInput.setOnEditorActionListener(new EditorActionListener(2, this));
        searchInput.setOnTouchListener(new TouchDispatcher(18, this));

        // One listener class serves close (2), show (0) and reset (1), told apart by its selector.
        showButton.setOnClickListener(new SearchDialogClickListener(this, 0));
        resetButton.setOnClickListener(new SearchDialogClickListener(this, 1));

        // Runs after the texts and listeners are set; it only reorders and re-margins the same two
        // views.
        arrangeButtons();

        searchInput.setFocusableInTouchMode(true);
        // Posting to the wrapper defers TaskRunner to a later turn of the UI thread, after show
        // has returned.
        wrapper.post(new TaskRunner(2, this));
    }

}
