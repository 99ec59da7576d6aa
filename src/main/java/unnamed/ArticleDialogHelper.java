/*
 * Holds the views of an article dialog and offers three actions on them: starting a background
 * task behind a progress dialog, capping the dialog's height to the visible window area, and
 * showing the soft keyboard for an input view. The fields are public and are set from outside;
 * startLoading uses progressDialog, adjustDialogHeight reads dialog and maxHeightLayout, and
 * showKeyboard reads activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.customViews.MaxHeightLinearLayout;
import com.obroto.inoreader.inotypes.InoFeedArticle;

public final class ArticleDialogHelper {
    public Activity activity;
    public InoFeedArticle article;
    public Dialog dialog;
    public EditText editText;

    public ImageView imageView;
    public TextView textView;
    public Dialog progressDialog;
    public MultiAdapter settings;
    public MaxHeightLinearLayout maxHeightLayout;
    public RelativeLayout layout;

    public final void startLoading(Integer result) {
        // One-element arrays go to BackgroundTask together with this helper, the integer and the
        // value 7; the code slot starts at -1.
        final String[] resultString = new String[1];
        final int[] code = {-1};
        try {
            // A failure to show the progress dialog is swallowed, so the background thread still
            // starts.
            progressDialog.show();
        } catch (Exception e) {
            // ignore
        }
        // The work runs on a new plain thread, and this method returns at once.
        new Thread(new BackgroundTask(this, result, resultString, code, 7)).start();
    }

    public final void adjustDialogHeight() {
        // Fraction of the root view height above which the hidden gap at the bottom is logged as
        // an open keyboard.
        double adjust = 0.15;
        View decorView = dialog.getWindow().getDecorView();
        Rect bounds = new Rect();
        decorView.getWindowVisibleDisplayFrame(bounds);
        int height = decorView.getRootView().getHeight();
        // get screen height and calculate the difference with the usable area from the rect
        int delta = height - bounds.bottom;
        // if it could be a keyboard ie 15% of screen height

        if (delta > adjust * height) {
            // keyboard is opened
            Logger2.debug("ZZZ", "Keyboard height: " + delta);
        } else {
            // keyboard is closed
            Logger2.debug("ZZZ", "Keyboard is hidden");
        }
        // The keyboard check above only logs; the height set below comes from the visible frame
        // alone. densityDpi / 160 gives pixels per dp, e.g. 480 dpi gives 3.0, so a visible frame
        // 1800 px tall becomes 600 dp.
        float scale = InoReaderApp.appContext.getResources().getDisplayMetrics().densityDpi / 160.0f;
        int adjustedHeightDp = (int) ((bounds.bottom - bounds.top) / scale);
        Logger2.debug("ZZZ", "Dialog h = " + adjustedHeightDp);
        // Capped at 320 dp: 600 dp becomes 320, while 250 dp stays 250.
        int maxAvailableDp = Math.min(adjustedHeightDp, 320);
        maxHeightLayout.setMaxHeightDp(maxAvailableDp);
    }


    public final void showKeyboard(final View editText) {
        Logger2.info("FEEDAPP", "showKeyboard===");
        try {
            // The view is enabled before the keyboard is shown with flag 2 (SHOW_FORCED).
            // Failures are logged, not thrown.
            editText.setEnabled(true);
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("showKeyboard exception: "), "FEEDAPP");
        }
    }


}
