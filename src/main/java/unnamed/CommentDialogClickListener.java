/*
 * Handles two kinds of click in a comment dialog owned by an ArticleShareAction. Action 0 builds
 * name-value parameters from the owner's input and privacy options. It then either broadcasts the
 * selected article or posts a comment, keeps the keyboard hidden and dismisses the dialog. Any
 * other action switches between a keyboard spacer and the soft keyboard. The owner's privacy field
 * decides how replies are sent, and the other send paths set it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.CommentsActivity;

import java.util.ArrayList;
import java.util.List;

public final class CommentDialogClickListener implements View.OnClickListener {
    /**
     * Chooses the behaviour in onClick: 0 sends, and any other value handles the keyboard.
     */
    public final int action;
    public final ArticleShareAction owner;

    public CommentDialogClickListener(ArticleShareAction owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Indexes 1 and 2 are the two fixed privacy choices. Entries from index 3 on supply their
        // description to broadcast_teams when chosen.
        final ArrayList<SectionItem> fieldChoices = owner.privacyOptions;
        StringBuilder token;
        ArrayList<NameValuePair> params;

        switch (action) {
            case 0:
                // A broadcast may go out with an empty note, but a plain comment needs text.
                // Otherwise this click does nothing and the dialog stays open.
                if (owner.isBroadcast || owner.commentInput.getText().toString().length() > 0) {
                    if (owner.isBroadcast) {
                        // Marks the article in the shared list as broadcast before the request is
                        // made.
                        InoReaderApp.appState.articleList
                                .get(InoReaderApp.appState.selectedIndex)
                                .category_broadcasted = 1;

                        params = new ArrayList<>();
                        params.add(new NameValuePair("a", "user/-/state/com.google/broadcast"));

                        long articleId = InoReaderApp.appState.articleList
                                .get(InoReaderApp.appState.selectedIndex).id;
                        params.add(new NameValuePair("i", Long.toString(articleId)));
                        params.add(new NameValuePair("bn", owner.commentInput.getText().toString()));

                        // The first option whose required flag is set wins. Index 1 gives privacy
                        // 0, index 2 gives 1, and otherwise privacy is 2 with the chosen teams.
                        if (fieldChoices.get(1).required) {
                            owner.privacy = 0;
                        } else if (fieldChoices.get(2).required) {
                            owner.privacy = 1;
                        } else {
                            owner.privacy = 2;
                            token = new StringBuilder();
                            for (int index = 3; index < fieldChoices.size(); index++) {
                                if (fieldChoices.get(index).required && fieldChoices.get(index).description != null) {
                                    // Descriptions "5" and "9" build "5,9," here, and that string
                                    // passes through trimSuffix(1, 0, ...) before it is sent.
                                    token = token.append(fieldChoices.get(index).description).append(",");
                                }
                            }
                            // If no team with a description is chosen, privacy 2 is sent without
                            // broadcast_teams.
                            if (token.length() > 0) {
                                params.add(new NameValuePair(
                                        "broadcast_teams",
                                        ViewUtils2.trimSuffix(1, 0, token.toString())
                                ));
                            }
                        }
                        params.add(new NameValuePair("privacy", owner.privacy + ""));
                        ReaderUtils.broadcastArticle(params);
                    } else {
                        String comment = owner.commentInput.getText().toString();
                        // On the comments screen the article comes from that activity. Elsewhere
                        // it is the shared selected article.
                        long articleId = owner.activity instanceof CommentsActivity ? ((CommentsActivity) owner.activity).article.id
                                : InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id;
                        params = new ArrayList<>();
                        params.add(new NameValuePair("i", articleId + ""));
                        params.add(new NameValuePair("comment", comment));
                        params.add(new NameValuePair("replyTo", Integer.toString(owner.replyToId)));
                        // A reply under privacy 2 reuses the team ids stored on the owner, and
                        // this path adds no privacy parameter.
                        if (owner.replyToId != 0 && owner.privacy == 2) {
                            final List<String> activeTeams = owner.replyTeams;
                            if (activeTeams != null) {
                                token = new StringBuilder();
                                for (String teamId : activeTeams) {
                                    token.append(teamId).append(",");
                                }
                                if (token.length() > 0) {
                                    params.add(new NameValuePair(
                                            "broadcast_teams",
                                            ViewUtils2.trimSuffix(1, 0, token.toString())
                                    ));
                                }
                            }
                        } else {
                            // The 12-character prefix "user/-/team/" is cut off, so
                            // "user/-/team/42" sends "42" as the team and forces privacy 2.
                            if (InoReaderApp.appState.currentArticleId.startsWith("user/-/team/")) {
                                owner.privacy = 2;
                                params.add(new NameValuePair(
                                        "broadcast_teams",
                                        InoReaderApp.appState.currentArticleId.substring(12)
                                ));
                            } else if (fieldChoices.get(1).required) {
                                owner.privacy = 0;
                            } else if (fieldChoices.get(2).required) {
                                owner.privacy = 1;
                            } else {
                                owner.privacy = 2;
                                token = new StringBuilder();
                                for (int index = 3; index < fieldChoices.size(); index++) {
                                    if (fieldChoices.get(index).required && fieldChoices.get(index).description != null) {
                                        token = token.append(fieldChoices.get(index).description).append(",");
                                    }
                                }
                                if (token.length() > 0) {
                                    params.add(new NameValuePair(
                                            "broadcast_teams",
                                            ViewUtils2.trimSuffix(1, 0, token.toString())
                                    ));
                                }
                            }
                            params.add(new NameValuePair("privacy", owner.privacy + ""));
                        }
                        ReaderUtils.postComment(params);
                    }
                    // The keyboard stays down once the dialog closes.
                    owner.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    owner.dialog.dismiss();
                }
                break;
            default:
                // If the spacer has height, it collapses to zero and the keyboard is shown in its
                // place. Otherwise the keyboard is hidden and a delayed task follows.
                if (owner.keyboardSpacer.getHeight() != 0) {
                    final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            0
                    );
                    owner.keyboardSpacer.setLayoutParams(params2);
                    owner.showKeyboard(owner.commentInput);
                } else {
                    Logger2.log("NEWSREADER", "hideKeyboard===");
                    try {
                        final InputMethodManager imm = (InputMethodManager)
                                owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hiding needs a window token, which only a focused view in the dialog
                        // supplies.
                        View v_ = owner.dialog.getCurrentFocus();
                        if (v_ != null) {
                            ((InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(v_.getWindowToken(), 0);
                        }
                        // The input loses focusability even when no view held focus.
                        owner.commentInput.setFocusable(false);
                    } catch (Exception e) {
                        // A failure is logged, and the delayed task below is still posted.
                        ErrorLogger.logException(e, new StringBuilder("hideKeyboard exception: "), "NEWSREADER");
                    }
                    // Posts DelayedTask 6 with this listener on the owner's handler, 250 ms later.
                    owner.handler.postDelayed(new DelayedTask(6, this), 250L);
                }
                break;
        }
    }
}
