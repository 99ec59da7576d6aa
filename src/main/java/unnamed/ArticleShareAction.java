package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the comment/broadcast dialog read by its listeners (CommentDialogClickListener,
 * GlobalLayoutListener, TouchDispatcher, ItemClickHandler). The dialog the screens open is
 * dialogs/WriteCommentDialog.
 */
public final class ArticleShareAction {
    public Activity activity;
    public Dialog dialog;
    public View rootView;
    public View contentView;
    public EditText commentInput;
    /** Below the input: takes the keyboard's height while the privacy list shows. */
    public LinearLayout keyboardSpacer;
    public final Handler handler = new Handler();
    public boolean isBroadcast;
    /** Rows: 0 header, 1 privacy 0, 2 privacy 1, from 3 the teams. */
    public ArrayList<SectionItem> privacyOptions = new ArrayList<>();
    /** 0 public, 1 connections, 2 teams. */
    public int privacy;
    /** The comment replied to; 0 for a top-level comment. */
    public int replyToId;
    public List<String> replyTeams;
    /** Names the chosen privacy next to the input. */
    public TextView scopeText;
    public int initialY = -1;
    public int keyboardHeight = -1;

    /** Shows the chosen privacy: 1 connections, 2 teams, anything else public. */
    public final void refresh() {
        switch (privacy) {
            case 1:
                scopeText.setText(activity.getString(com.obroto.inoreader.R.string.privacy_connections));
                break;
            case 2:
                scopeText.setText(activity.getString(com.obroto.inoreader.R.string.privacy_teams));
                break;
            default:
                scopeText.setText(activity.getString(com.obroto.inoreader.R.string.privacy_public));
                break;
        }
    }

    /** Toggles the keyboard on, so call it only while the keyboard is hidden. */
    public final void showKeyboard(View view) {
        try {
            view.setEnabled(true);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("showKeyboard exception: "), "NEWSREADER");
        }
    }
}
