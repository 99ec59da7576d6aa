/*
 * Sends the text typed in a reply dialog as a comment on the current article, then dismisses the
 * dialog. Each branch stores the text and a privacy level on the owner's fragment and builds the
 * request fields i (article id), comment and replyTo. It adds privacy settings only when replyTo
 * is "0", then passes the list to ReaderUtils.postComment. When no article is available the dialog
 * just closes and nothing is sent.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.obroto.inoreader.InoReaderApp;

import java.util.ArrayList;

/**
 * Posts a comment from a dialog. kind picks the owner type: 0 is ArticleJsBridge (ContentFragment),
 * 1 is ContentJsBridge (ContentFrameFragment), anything else is JsBridge (ContentFragment2).
 */
public final class ReplyClickListener implements View.OnClickListener {

	public final int kind;
	public final int privacy;
	public final String replyTo;
	public final Dialog dialog;
	public final Object owner;
	public final EditText et;
	public final ArrayList teamlist;

	public ReplyClickListener(Object owner, Dialog dialog, EditText et, String replyTo, int privacy, ArrayList teamlist, int k) {
		this.kind = k;
		this.owner = owner;
		this.dialog = dialog;
		this.et = et;
		this.replyTo = replyTo;
		this.privacy = privacy;
		this.teamlist = teamlist;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {

			case 1:
				ContentFrameFragment ap0 = ((ContentJsBridge) owner).fragment;
				ReaderSession appState = InoReaderApp.appState;

				// With selectedIndex at or past the end of articleList there is no article to read
				// an id from, so the dialog closes without posting.
				if (appState.selectedIndex >= appState.articleList.size()) {
					dialog.dismiss();
				} else {

					ap0.statusText = et.getText().toString();
					ReaderSession appState2 = InoReaderApp.appState;
					long artId = appState2.articleList.get(appState2.selectedIndex).id;

					ArrayList<NameValuePair> nvps = new ArrayList<>();
					nvps.add(new NameValuePair("i", "" + artId));
					nvps.add(new NameValuePair("comment", ap0.statusText));
					nvps.add(new NameValuePair("replyTo", replyTo));
					// replyTo must be non-null. For any value other than "0" the privacy passed in
					// is stored and no privacy field is sent. Otherwise teamlist decides and must
					// hold at least three entries: a checked entry 1 gives level 0, else a checked
					// entry 2 gives level 1, else level 2 with teams.
					if (!replyTo.equals("0")) {
						ap0.scrollCheckCount = privacy;
					} else {

						// check which privacy options are checked
						if (((SectionItem) teamlist.get(1)).required) {
							ap0.scrollCheckCount = 0;
						} else if (((SectionItem) teamlist.get(2)).required) {
							ap0.scrollCheckCount = 1;
						} else {

							ap0.scrollCheckCount = 2;
							// teams
							String teams = "";
							// Entries from index 3 on are scanned; each checked one with a
							// non-null description is passed with "," to appendAndBuild to grow
							// teams, and the result goes through trimSuffix before being sent as
							// broadcast_teams.
							for (int i = 3; i < teamlist.size(); i++) {
								if (((SectionItem) teamlist.get(i)).required && ((SectionItem) teamlist.get(i)).description != null)
									teams = ErrorLogger.appendAndBuild(new StringBuilder(teams), ((SectionItem) teamlist.get(i)).description, ",");
							}

							// If no team qualified, teams stays empty and no broadcast_teams field
							// is sent.
							if (teams.length() > 0) {
								String tempteams = ViewUtils2.trimSuffix(1, 0, teams);
								nvps.add(new NameValuePair("broadcast_teams", tempteams));
							}

						}

						// The privacy level is sent as text.
						nvps.add(new NameValuePair("privacy", ErrorLogger.appendAndBuild(new StringBuilder(), ap0.scrollCheckCount, "")));
					}
					ReaderUtils.postComment(nvps);

					dialog.dismiss();
				}
				break;

			case 0:
				ContentFragment ap1 = ((ArticleJsBridge) owner).fragment;
				ReaderSession appState3 = InoReaderApp.appState;
				// Same flow as kind 1, but the text and privacy level are stored in this
				// fragment's clickUrl and tapsCount.
				if (appState3.selectedIndex >= appState3.articleList.size()) {
					dialog.dismiss();
				} else {

					ap1.clickUrl = et.getText().toString();
					ReaderSession appState4 = InoReaderApp.appState;
					long artId = appState4.articleList.get(appState4.selectedIndex).id;

					ArrayList<NameValuePair> nvps = new ArrayList<>();
					nvps.add(new NameValuePair("i", "" + artId));
					nvps.add(new NameValuePair("comment", ap1.clickUrl));
					nvps.add(new NameValuePair("replyTo", replyTo));
					if (!replyTo.equals("0")) {
						ap1.tapsCount = privacy;
					} else {

						// check which privacy options are checked
						if (((SectionItem) teamlist.get(1)).required) {
							ap1.tapsCount = 0;
						} else if (((SectionItem) teamlist.get(2)).required) {
							ap1.tapsCount = 1;
						} else {

							ap1.tapsCount = 2;
							// teams
							String teams = "";
							for (int i = 3; i < teamlist.size(); i++) {
								if (((SectionItem) teamlist.get(i)).required && ((SectionItem) teamlist.get(i)).description != null)
									teams = ErrorLogger.appendAndBuild(new StringBuilder(teams), ((SectionItem) teamlist.get(i)).description, ",");
							}

							if (teams.length() > 0) {
								String tempteams = ViewUtils2.trimSuffix(1, 0, teams);
								nvps.add(new NameValuePair("broadcast_teams", tempteams));
							}

						}

						nvps.add(new NameValuePair("privacy", ErrorLogger.appendAndBuild(new StringBuilder(), ap1.tapsCount, "")));
					}
					ReaderUtils.postComment(nvps);

					dialog.dismiss();
				}
				break;

			default:
				ContentFragment2 ap2 = ((JsBridge) owner).host;
				long artId;
				// This branch takes the id from currentArticle instead of the article list and
				// closes without posting when none is set; the text and level go to lastUrl and
				// scrollState.
				if (InoReaderApp.appState.currentArticle == null) {
					dialog.dismiss();
				} else {
					ap2.lastUrl = et.getText().toString();
					artId = InoReaderApp.appState.currentArticle.id;

					ArrayList<NameValuePair> nvps = new ArrayList<>();
					nvps.add(new NameValuePair("i", "" + artId));
					nvps.add(new NameValuePair("comment", ap2.lastUrl));
					nvps.add(new NameValuePair("replyTo", replyTo));
					if (!replyTo.equals("0")) {
						ap2.scrollState = privacy;
					} else {

						// check which privacy options are checked
						if (((SectionItem) teamlist.get(1)).required) {
							ap2.scrollState = 0;
						} else if (((SectionItem) teamlist.get(2)).required) {
							ap2.scrollState = 1;
						} else {

							ap2.scrollState = 2;
							// teams
							String teams = "";
							for (int i = 3; i < teamlist.size(); i++) {
								if (((SectionItem) teamlist.get(i)).required && ((SectionItem) teamlist.get(i)).description != null)
									teams = ErrorLogger.appendAndBuild(new StringBuilder(teams), ((SectionItem) teamlist.get(i)).description, ",");
							}

							if (teams.length() > 0) {
								String tempteams = ViewUtils2.trimSuffix(1, 0, teams);
								nvps.add(new NameValuePair("broadcast_teams", tempteams));
							}

						}

						nvps.add(new NameValuePair("privacy", ErrorLogger.appendAndBuild(new StringBuilder(), ap2.scrollState, "")));
					}
					ReaderUtils.postComment(nvps);

					dialog.dismiss();
				}

				break;

		}

	}

}
