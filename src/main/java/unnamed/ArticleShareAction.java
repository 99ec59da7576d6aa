package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoTeam;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The comment/broadcast dialog (show) and the state its listeners read (CommentDialogClickListener,
 * GlobalLayoutListener, TouchDispatcher, ItemClickHandler).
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

    /**
     * Opens the composer for the selected article: a comment (a reply when replyToId is not 0, in the
     * parent's privacy and teams) or, with isBroadcast, a broadcast note. The privacy list opens from the
     * scope row; a top-level post starts from the last choice saved by ItemClickHandler.
     */
    public final void show(Activity activity, int replyToId, boolean isBroadcast, int privacy, List<String> replyTeams) {
        this.activity = activity;
        this.replyToId = replyToId;
        this.isBroadcast = isBroadcast;
        this.privacy = privacy;
        this.replyTeams = replyTeams;
        dialog = new Dialog(activity, R.style.DialogNoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.setContentView(R.layout.dialog_comment);
        rootView = dialog.findViewById(R.id.writecomment_parent);
        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        commentInput = (EditText) dialog.findViewById(R.id.writecomment_et);
        contentView = commentInput;
        commentInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        commentInput.setHint(activity.getString(R.string.write_a_comment));
        commentInput.setOnTouchListener(new TouchDispatcher(-1, this));
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(12, this));
        dialog.findViewById(R.id.writecomment_send).setOnClickListener(new CommentDialogClickListener(this, 0));
        scopeText = (TextView) dialog.findViewById(R.id.writecomment_tvscope);
        scopeText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        View scope = dialog.findViewById(R.id.writecomment_rlscope);
        scope.setOnClickListener(new CommentDialogClickListener(this, 1));
        scope.setVisibility(replyToId == 0 && (isBroadcast || !InoReaderApp.appState.currentArticleId.startsWith("user/-/team/")) ? View.VISIBLE : View.INVISIBLE);
        keyboardSpacer = (LinearLayout) dialog.findViewById(R.id.writecomment_keyboardoverlay);
        keyboardSpacer.setVisibility(View.VISIBLE);

        privacyOptions.add(new SectionItem(0, activity.getString(R.string.social_in_my_channel_label), null, false));
        privacyOptions.add(new SectionItem(1, activity.getString(R.string.privacy_public), null, false));
        privacyOptions.add(new SectionItem(1, activity.getString(R.string.privacy_connections), null, false));
        if (isBroadcast && InoReaderApp.appState.account != null) {
            for (InoTeam team : InoReaderApp.appState.account.teams) privacyOptions.add(new SectionItem(1, team.name, team.id, false));
        }
        Set<String> last = InoReaderApp.appState.account == null || replyToId != 0 ? null : InoReaderApp.appContext
                .getSharedPreferences("com.obroto.inoreader", Context.MODE_PRIVATE).getStringSet("LastPrivacyChecked_" + InoReaderApp.appState.account.userId, null);
        boolean chosen = false;
        for (int i = 1; last != null && i < privacyOptions.size(); i++) chosen |= privacyOptions.get(i).required = last.contains(privacyOptions.get(i).name);
        for (String value : chosen ? last : new java.util.HashSet<String>()) if (value.matches("[012]")) this.privacy = Integer.parseInt(value);
        if (!chosen) privacyOptions.get(this.privacy == 1 ? 2 : 1).required = true;
        ListView list = (ListView) dialog.findViewById(R.id.writecomment_overlaylist);
        // The adapter reads its rows from a ViewClickHandler's payload; this one only carries them.
        PrivacyListAdapter adapter = new PrivacyListAdapter(new ViewClickHandler(this, scopeText, privacyOptions, null, 1), activity, privacyOptions, 0);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ItemClickHandler(this, -1, adapter));
        refresh();
        dialog.show();
    }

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
