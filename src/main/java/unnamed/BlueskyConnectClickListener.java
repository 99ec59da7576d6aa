/*
 * Handles clicks on the Bluesky connect sheet kept in BlueskyConnectHolder, with the constructor's
 * type choosing the action. Type 0 closes the sheet and opens the app-password settings page. Type
 * 1 closes it, stores the trimmed username and password in the holder's params and starts a
 * BlueskyConnectTask. Type 2 only closes it. Any other type builds and shows the hosting-choice
 * bottom sheet through a new SearchFieldController. The holder's BlueskyConnectParams object is
 * shared state: the hosting sheet gets it as accountSettings, and type 1 reads its custom flag and
 * custom host from it when connecting.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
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
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

public final class BlueskyConnectClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so each instance serves one button; values other than 0, 1 and 2 all
     * fall to the hosting-sheet branch.
     */
    public final int type;
    public final BlueskyConnectHolder holder;

    public BlueskyConnectClickListener(BlueskyConnectHolder blueskyConnectHolder, int type) {
        this.type = type;
        this.holder = blueskyConnectHolder;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        BlueskyConnectHolder blueskyConnectHolder = this.holder;
        switch (type) {
            case 0:
                // The sheet is cancelled before the listener check, so it closes even when no
                // listener is attached and then nothing else happens.
                blueskyConnectHolder.dialog.cancel();
                DiscoverClickHandler hereListener = blueskyConnectHolder.listener;
                if (hereListener != null) {
                    Logger2.info("INOREADER", "BlueskyConnectParams: onHereClick");
                    ExternalLinks.openLink(hereListener.activity.context, "https://bsky.app/settings/app-passwords");
                    return;
                }
                return;
            case 1:
                blueskyConnectHolder.dialog.cancel();
                if (blueskyConnectHolder.listener != null) {
                    // The fields are still read through the holder after cancel, so their text is
                    // available here; trimming keeps leading or trailing spaces out of the login,
                    // and the values are written back into the shared params object.
                    blueskyConnectHolder.params.str_username = blueskyConnectHolder.usernameField.getText().toString().trim();
                    blueskyConnectHolder.params.str_addpassword = blueskyConnectHolder.passwordField.getText().toString().trim();
                    BlueskyConnectParams settings = blueskyConnectHolder.params;
                    Logger2.info("INOREADER", "BlueskyConnectParams: onConnect");
                    DiscoverSearchActivity searchActivity = blueskyConnectHolder.listener.activity;
                    BlueskyConnectTask connectTask = new BlueskyConnectTask(searchActivity);
                    connectTask.hostActivity = searchActivity.context;
                    connectTask.username = settings.str_username;
                    connectTask.password = settings.str_addpassword;
                    // The custom host is copied only when the custom flag is set; otherwise the
                    // task's pds field is not assigned here.
                    if (settings.custom) {
                        connectTask.pds = settings.str_custom;
                    }
                    // Starts the task with a single null argument for its Void parameter.
                    connectTask.execute(new Void[]{null});
                    return;
                }
                return;
            case 2:
                blueskyConnectHolder.dialog.cancel();
                return;
            default:
                // Both measurements are set to -1 before the dialog exists, so they hold that
                // value before the global layout listener attached below can first run.
                SearchFieldController searchFieldController = new SearchFieldController();
                searchFieldController.initialY = -1;
                searchFieldController.keyboardHeight = -1;
                DiscoverSearchActivity discoverSearchActivity = blueskyConnectHolder.activity;
                BlueskyConnectParams accountSettings = blueskyConnectHolder.params;
                SwitchingDelegate hostingDelegate = new SwitchingDelegate(11, this);
                searchFieldController.activity = discoverSearchActivity;
                searchFieldController.accountSettings = accountSettings;
                searchFieldController.delegate = hostingDelegate;
                // Window attributes, dim amount and the no-title feature are set before
                // setContentView; Android requires requestWindowFeature to be called before
                // content is added, or it throws.
                searchFieldController.dialog = new Dialog(searchFieldController.activity, R.style.full_screen_dialog);
                searchFieldController.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                searchFieldController.dialog.getWindow().setDimAmount(0.4f);
                searchFieldController.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                searchFieldController.dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                searchFieldController.dialog.setContentView(R.layout.bluesky_hosting_dialog);
                searchFieldController.dialog.setOnCancelListener(new DialogCancelListener(1, searchFieldController));
                searchFieldController.dialog.setOnDismissListener(new DialogDismissListener2(2));
                // The views are looked up only after setContentView, since before that the dialog
                // has no such views and findViewById would return null.
                searchFieldController.wrapper = (RelativeLayout) searchFieldController.dialog.findViewById(R.id.ll_bluesky_hosting_wrapper);
                searchFieldController.closeImage = (ImageView) searchFieldController.dialog.findViewById(R.id.img_close);
                searchFieldController.titleText = (TextView) searchFieldController.dialog.findViewById(R.id.text_title);
                searchFieldController.doneText = (TextView) searchFieldController.dialog.findViewById(R.id.text_done);
                searchFieldController.socialText = (TextView) searchFieldController.dialog.findViewById(R.id.text_social);
                searchFieldController.socialImage = (ImageView) searchFieldController.dialog.findViewById(R.id.img_social);
                searchFieldController.customText = (TextView) searchFieldController.dialog.findViewById(R.id.text_custom);
                searchFieldController.customImage = (ImageView) searchFieldController.dialog.findViewById(R.id.img_custom);
                searchFieldController.customEdit = (EditText) searchFieldController.dialog.findViewById(R.id.edit_custom);
                // The sheet is shown first and then themed, so every colour, listener and the
                // prefilled text below is applied to views already on screen.
                searchFieldController.dialog.show();
                searchFieldController.wrapper.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                // Registered on the wrapper so it runs on each layout pass of the sheet, including
                // the pass caused by the keyboard that is opened at the end of this branch.
                searchFieldController.wrapper.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(3, searchFieldController));
                // The outline provider combined with setClipToOutline clips the wrapper and its
                // background to the provider's shape.
                searchFieldController.wrapper.setOutlineProvider(new OutlineProvider(3));
                searchFieldController.wrapper.setClipToOutline(true);
                searchFieldController.closeImage.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                // The same BlueskyConnectClickListener2 class drives all four controls of this
                // sheet, with types 1 close, 2 social row, 3 custom row, and 0 Done (set further
                // down).
                searchFieldController.closeImage.setOnClickListener(new BlueskyConnectClickListener2(searchFieldController, 1));
                searchFieldController.titleText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                searchFieldController.doneText.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
                searchFieldController.dialog.findViewById(R.id.ll_social).setOnClickListener(new BlueskyConnectClickListener2(searchFieldController, 2));
                searchFieldController.dialog.findViewById(R.id.ll_custom).setOnClickListener(new BlueskyConnectClickListener2(searchFieldController, 3));
                searchFieldController.socialText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                searchFieldController.socialImage.setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
                // Exactly one check mark is visible, chosen by accountSettings.custom: when it is
                // true, the custom mark shows and the social one is hidden; when it is false, the
                // reverse.
                searchFieldController.socialImage.setVisibility(searchFieldController.accountSettings.custom ? View.INVISIBLE : View.VISIBLE);
                searchFieldController.customText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                searchFieldController.customImage.setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
                searchFieldController.customImage.setVisibility(searchFieldController.accountSettings.custom ? View.VISIBLE : View.INVISIBLE);
                // The edit box is prefilled with the saved custom host only when custom hosting is
                // already chosen; otherwise it starts empty.
                searchFieldController.customEdit.setText(searchFieldController.accountSettings.custom ? searchFieldController.accountSettings.str_custom : "");
                GradientDrawable gradientDrawable = new GradientDrawable();
                // The helper receives the current input colour, the drawable and 4.0f, and its
                // return value becomes the field's corner radius.
                gradientDrawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], gradientDrawable, 4.0f));
                searchFieldController.customEdit.setBackground(gradientDrawable);
                searchFieldController.customEdit.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                searchFieldController.customEdit.setHintTextColor(ThemeColors.hintColors[ThemeColors.currentTheme].intValue());
                searchFieldController.customEdit.addTextChangedListener(new SearchTextWatcher(1, searchFieldController));
                searchFieldController.customEdit.setOnTouchListener(new TouchDispatcher(1, searchFieldController));
                searchFieldController.doneText.setOnClickListener(new BlueskyConnectClickListener2(searchFieldController, 0));
                // Runs once after all views, listeners and the prefilled text are in place, so the
                // Done state matches the starting text before any typing.
                searchFieldController.updateSubmitState();
                EditText editText = searchFieldController.customEdit;
                // Show the soft keyboard for the custom hosting field
                try {
                    // Below API 30 the keyboard is forced open through InputMethodManager; from
                    // API 30 on it is requested through the field's WindowInsetsController, and
                    // only when the field actually takes focus.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        editText.requestFocus();
                        editText.setEnabled(true);
                        ((InputMethodManager) searchFieldController.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    } else if (editText.requestFocus()) {
                        WindowInsetsController windowInsetsController = editText.getWindowInsetsController();
                        // The controller is null when the view is not attached to a window, and
                        // then no keyboard is requested.
                        if (windowInsetsController != null) {
                            windowInsetsController.show(WindowInsets.Type.ime());
                            return;
                        }
                        return;
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("showKeyboard exception: "), "INOREADER");
                    return;
                }
                return;
        }
    }
}
