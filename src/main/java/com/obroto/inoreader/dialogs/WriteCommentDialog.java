/*
 * Shows a bottom-anchored dialog for writing a comment on, or a broadcast of, the article selected
 * in the app state, and sends it to the server. show() builds the views and the privacy list, then
 * getLastPrivacyChecked() restores the last saved choice. Tapping the scope row swaps the soft
 * keyboard for an overlay of the same height that holds the privacy list. Choices made in that
 * list update commentPrivacy and each row's checked flag, and are saved per user. sendComment() or
 * sendBroadcast() reads those flags again to build the request parameters.
 */
package com.obroto.inoreader.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoTeam;
import com.obroto.inoreader.inotypes.PrivacyItem;
import com.obroto.inoreader.utils.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WriteCommentDialog {

	Activity activity;
	Dialog dialogComment;
	EditText etComment;
	boolean isBroadcast=false;
	LinearLayout parentLayout;
	boolean keyboardWasShown = false;
	ImageView ivSend;
	int firstY=-1;
	/**
	 * Measured keyboard height in pixels; stays -1 until the dialog has moved once after its first
	 * layout.
	 */
	int keyboardHeight=-1;
	LinearLayout keyboardOverlay;
	TextView tvScope;
	ImageView ivScope;
	RelativeLayout rlScope;
	/**
	 * Row layout: index 0 is a header, index 1 maps to privacy 0, index 2 to privacy 1, and for
	 * broadcasts with teams, index 3 is a header followed by one row per team, each with the team
	 * id in addInfo.
	 */
	ArrayList<PrivacyItem> privacyItems = new ArrayList<>();
	ImageView ivArrow;
	int idx;
	int commentId;
	/**
	 * 0, 1 or 2. Only 2 means the selection is a set of team rows rather than a single row.
	 */
	int commentPrivacy = 0;
	List<String> commentBroadcastTeams;

	@SuppressLint("NewApi")
	public void show(final Activity act, int idx, int commentId, boolean broadcast, int commentPrivacy,  List<String> commentBroadcastTeams) {
		this.activity = act;
		this.idx = idx;
		this.commentId = commentId;
		this.isBroadcast = broadcast;
		this.commentPrivacy = commentPrivacy;
		this.commentBroadcastTeams = commentBroadcastTeams;

		dialogComment = new Dialog(activity, R.style.DialogNoTitle);
		dialogComment.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogComment.getWindow().setDimAmount(0.3f);

        dialogComment.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogComment.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialogComment.setContentView(R.layout.dialog_comment);

        dialogComment.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
		        // The keyboard is requested 50 ms after the window is shown, once the edit text
		        // can take input focus.
		        etComment.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		            	showKeyboard(etComment);
		            }

		        }, 50);

			}
		});
		dialogComment.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// A cancel (back key or outside touch) tells the activity to keep its own keyboard
				// hidden once the dialog is gone.
				activity.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});
		dialogComment.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {

			}

		});
		dialogComment.show();

		parentLayout = (LinearLayout) dialogComment.findViewById(R.id.writecomment_parent);
		parentLayout.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

		// The keyboard height is taken from how far the dialog moves after its first layout
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
		        Rect r = new Rect();
		        parentLayout.getWindowVisibleDisplayFrame(r);
				int[] location = new int[2];
				parentLayout.getLocationOnScreen(location);
				Log.i("ZZZ", "Params = ["+r.top+"]["+r.bottom+"]["+location[0]+"]["+location[1]+"]");
				// The first layout only records the resting Y position. A later layout at a
				// different Y is taken as the keyboard pushing the dialog up, so its distance
				// becomes the height. For example, with firstY 1500 and a new Y of 900,
				// keyboardHeight becomes 600. It is set only once, because keyboardHeight < 1 is
				// false afterwards.
				if (firstY == -1) {
					firstY = location[1];
			        etComment.postDelayed(new Runnable() {
			            @Override
			            public void run() {
			            }
			        }, 150);
				    Log.i("ZZZ", "firstY = " + firstY);
				    return;
				}
				if (location[1] != firstY && keyboardHeight < 1) {
					keyboardHeight = Math.abs(location[1] - firstY);
				    Log.i("ZZZ", "keyboardHeight = " + keyboardHeight);
				}

			}
		});

		etComment=(EditText)dialogComment.findViewById(R.id.writecomment_et);
		etComment.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		etComment.setHintTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		etComment.setHint(activity.getResources().getString(R.string.write_a_comment));
		etComment.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_MULTI_LINE);

		etComment.requestFocus();
		etComment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// hideKeyboard() makes the edit text non-focusable, so a touch must restore
				// focusability first. If the privacy overlay is open, the touch collapses it and
				// brings the keyboard back.
				etComment.setFocusableInTouchMode(true);
				etComment.requestFocus();
				if (keyboardOverlay.getHeight() > 0) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
					keyboardOverlay.setLayoutParams(params);
					showKeyboard(etComment);
				}
				// Returning false lets the EditText still handle the touch itself, for example to
				// place the cursor.
				return false;
			}
		});

		ivSend = (ImageView) dialogComment.findViewById(R.id.writecomment_send);
		ivSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A broadcast may be sent with empty text, while a comment needs at least one
				// character.
				if (isBroadcast || etComment.getText().toString().length() > 0) {
					if (isBroadcast)
						sendBroadcast();
					else
						sendComment();
					activity.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					dialogComment.dismiss();
				}
			}
		});
		ivScope = (ImageView) dialogComment.findViewById(R.id.writecomment_ivscope);
		ivScope.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		tvScope = (TextView) dialogComment.findViewById(R.id.writecomment_tvscope);
		tvScope.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		setScopeText();

		ivArrow = (ImageView) dialogComment.findViewById(R.id.writecomment_ivarrow);
		ivArrow.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

		keyboardOverlay = (LinearLayout) dialogComment.findViewById(R.id.writecomment_keyboardoverlay );
		keyboardOverlay.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

		rlScope = (RelativeLayout) dialogComment.findViewById(R.id.writecomment_rlscope );
		// Only new comments show the scope row. It stays hidden on a team article outside
		// broadcast mode, because sendComment() then forces team privacy from the article id.
		// Replies never show it either.
		if (commentId == 0) {
			if (!isBroadcast && InoReaderApp.appState.currentArticleId.startsWith("user/-/team/"))
				rlScope.setVisibility(View.INVISIBLE);
			else
				rlScope.setVisibility(View.VISIBLE);
		}
		else {
			rlScope.setVisibility(View.INVISIBLE);
		}
		rlScope.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between two states: overlay open and keyboard hidden, or overlay
				// collapsed to zero height and keyboard shown.
				if (keyboardOverlay.getHeight() != 0) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
					keyboardOverlay.setLayoutParams(params);
					etComment.setFocusableInTouchMode(true);
					etComment.requestFocus();
					showKeyboard(etComment);
				}
				else {
					hideKeyboard();
					// The overlay is expanded 250 ms after the keyboard is hidden, so the two are
					// not on screen at once. If the height was never measured, -1 is passed, which
					// LayoutParams reads as MATCH_PARENT.
					parentLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, keyboardHeight);
							keyboardOverlay.setLayoutParams(params);
						}
					}, 250);
				}
			}
		});

		// Row 1 starts checked, so with no saved preference the selection matches privacy 0.
		privacyItems.add(new PrivacyItem(activity.getResources().getString(R.string.privacy_public),0,false,null));
		privacyItems.add(new PrivacyItem(activity.getResources().getString(R.string.privacy_connections),1,true, null));
		privacyItems.add(new PrivacyItem(activity.getResources().getString(R.string.privacy_private),1,false, null));
		if (isBroadcast && InoReaderApp.appState.account.teams.size() > 0) {
			privacyItems.add(new PrivacyItem(activity.getResources().getString(R.string.privacy_teams),0,false, null));
			for(InoTeam item : InoReaderApp.appState.account.teams) {
				privacyItems.add(new PrivacyItem(item.name,1,false, item.id));
			}
		}
		// Replies that already use team privacy keep the passed-in value instead of the saved
		// preference.
		if (commentId == 0 || commentPrivacy != 2)
			getLastPrivacyChecked();

		ListView lvList = (ListView)dialogComment.findViewById(R.id.writecomment_overlaylist);
		final BaseAdapter adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return privacyItems.size();
			}

			@Override
			public Object getItem(int position) {
				// Callers read rows from privacyItems by position, so getItem and getItemId are
				// not relied on.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater mInflater = (LayoutInflater) activity
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				LinearLayout itemView;
				if (convertView != null) {
					itemView = (LinearLayout) convertView;
				} else {
					itemView = (LinearLayout) mInflater.inflate(R.layout.privacy_item_overlay, null, false);
				}
				PrivacyItem pi = privacyItems.get(position);

				LinearLayout llSep = (LinearLayout) itemView
						.findViewById(R.id.privacy_item_overlay_separator);
				llSep.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

				TextView tvTitle = (TextView) itemView
						.findViewById(R.id.privacy_item_overlay_title);
				tvTitle.setText(pi.title);
				tvTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
				// Type 1 rows are selectable options. Type 0 rows are bold headers with no check
				// mark or delimiter.
				tvTitle.setTypeface(null, pi.type == 1 ? Typeface.NORMAL : Typeface.BOLD);

				ImageView ivCheck = (ImageView) itemView
						.findViewById(R.id.privacy_item_overlay_check);
				ivCheck.setColorFilter(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
				ivCheck.setImageResource(R.drawable.cb);
				ivCheck.setVisibility(pi.type == 1 &&  pi.checked ? View.VISIBLE : View.INVISIBLE);

				LinearLayout llDelimiter = (LinearLayout) itemView
						.findViewById(R.id.privacy_item_overlay_delimiter);
				llDelimiter.setVisibility(pi.type == 1 ? View.VISIBLE : View.GONE);

				itemView.setBackgroundColor(pi.type == 1 ?
						Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme] :
						Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

				return itemView;
			}

		};
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				PrivacyItem pi = privacyItems.get(position);
				// Clicks on header rows change nothing.
				if (pi.type == 1) {
					int cnt=0;
					// Rows 1 and 2 are exclusive and clear every other row. Any other type 1 row
					// is a team row: it clears rows 1 and 2 and toggles itself, so several teams
					// can be chosen together. If toggling would leave nothing checked, the row is
					// checked again. For example, unticking the only ticked team keeps it ticked.
					switch (position) {
						case 1:
							WriteCommentDialog.this.commentPrivacy = 0;
							for (PrivacyItem checkedItem : privacyItems)
								checkedItem.checked = false;
							pi.checked = true;
							break;
						case 2:
							WriteCommentDialog.this.commentPrivacy = 1;
							for (PrivacyItem checkedItem : privacyItems)
								checkedItem.checked = false;
							pi.checked = true;
							break;
						default:
							WriteCommentDialog.this.commentPrivacy = 2;
							privacyItems.get(1).checked=false;
							privacyItems.get(2).checked=false;
							pi.checked=!pi.checked;
							for(PrivacyItem checkedItem : privacyItems)
								cnt += checkedItem.checked ? 1 : 0;
							if (cnt == 0) {
								pi.checked = true;
							}
							break;
					}
					adapter.notifyDataSetChanged();
					setScopeText();
					// Each change is saved right away, so the next dialog opens with the same
					// selection.
					setLastPrivacyChecked();

				}

			}

		});

	}
	void getLastPrivacyChecked() {
		SharedPreferences perf = InoReaderApp.appContext
				.getSharedPreferences("com.obroto.inoreader", Context.MODE_PRIVATE);
		// The stored set holds the privacy number as a string plus the titles of the checked type
		// 1 rows, as written by setLastPrivacyChecked().
		Set<String> strings = perf.getStringSet("LastPrivacyChecked_" + InoReaderApp.appState.account.userId,null);
		if (strings != null && strings.size() > 0) {
			Log.i("INOREADER", "getLastPrivacyChecked: " + strings.toString());
			// The first element that parses as a number is taken. If none does,
			// commentPrivacy keeps the value passed to show().
			for (String s : strings) {
				try {
					commentPrivacy = Integer.parseInt(s);
					break;
				}
				catch(NumberFormatException ne) {}
			}
			// For privacy 1 only row 2 is checked. Any value other than 1 or 2, including 0,
			// checks only row 1.
			switch (commentPrivacy) {
				case 1:
					for (PrivacyItem checkedItem : privacyItems)
						checkedItem.checked = false;
					privacyItems.get(2).checked = true;
					break;
				case 2:
					// Team rows are matched by title, not id. If no title matches, for example in
					// a plain comment with no team rows, the state falls back to privacy 0 with
					// row 1 checked.
					privacyItems.get(1).checked = false;
					privacyItems.get(2).checked = false;
					int count=0;
					for (PrivacyItem pi : privacyItems) {
						for (String id : strings)
							if (id.equals(pi.title)) {
								pi.checked = true;
								count += pi.checked ? 1 : 0;
							}

					}
					if (count == 0) {
						commentPrivacy = 0;
						for (PrivacyItem checkedItem : privacyItems)
							checkedItem.checked = false;
						privacyItems.get(1).checked = true;
					}

					break;
				default:
					for (PrivacyItem checkedItem : privacyItems)
						checkedItem.checked = false;
					privacyItems.get(1).checked = true;
					break;
			}
		}
		// Runs even when nothing is stored, so the label always reflects the current
		// commentPrivacy.
		setScopeText();
	}

	void setScopeText() {
		switch(commentPrivacy) {
			case 1:
				tvScope.setText("My connections");
				break;
			case 2:
				tvScope.setText("Teams");
				break;
			default:
				tvScope.setText("Public");
				break;
		}

	}

	void setLastPrivacyChecked() {
		Set<String> strings = new HashSet<>();
		// Because this is a Set, a team title equal to a privacy number would merge with that
		// entry.
		strings.add(""+commentPrivacy);
		for (PrivacyItem pi : privacyItems)
			if (pi.type == 1  && pi.checked == true)
				strings.add(pi.title);

		SharedPreferences perf = InoReaderApp.appContext
				.getSharedPreferences("com.obroto.inoreader", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = perf.edit();
		// The key includes the user id, so each account keeps its own choice. apply() writes
		// asynchronously without blocking the click.
		edit.putStringSet("LastPrivacyChecked_"+ InoReaderApp.appState.account.userId, strings);
		edit.apply();
		Log.i("INOREADER", "LastPrivacyChecked_"+ InoReaderApp.appState.account.userId);

	}


	void hideKeyboard() {
		Log.i("INOREADER", "hideKeyboard===");
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = dialogComment.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm2 = (InputMethodManager) activity
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// Leaving the edit text non-focusable stops it from taking focus back and reopening
			// the keyboard while the overlay is shown. The touch listener restores focusability.
			etComment.setFocusable(false);
		}
		catch(Exception ex) {
			Log.e("INOREADER", "hideKeyboard exception: " + ex.toString());
		}
	}

	void showKeyboard(View view) {
		Log.i("INOREADER", "showKeyboard===");
		try {
			view.setEnabled(true);
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// This shows rather than toggles the keyboard, so a call while it is shown keeps it
			// open.
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
		catch(Exception ex) {
			Log.e("INOREADER", "showKeyboard exception: " + ex.toString());
		}
	}

	void sendComment() {

		String txt = etComment.getText().toString();

		// The article is the one selected in the list, not the idx field.
		long id = InoReaderApp.appState.articleList
				.get(InoReaderApp.appState.selectedIndex).id;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// replyTo is 0 for a new top-level comment.
		params.add(new NameValuePair("i", "" + id));
		params.add(new NameValuePair("comment", txt));
		params.add(new NameValuePair("replyTo", Integer.toString(commentId)));
		String privacyTeams = "";
		// A reply whose parent used team privacy reuses the parent's team list, joined with
		// commas, for example ["a","b"] becomes "a,b". No privacy parameter is added in this
		// branch.
		if (commentId != 0 && commentPrivacy == 2) {
			if (commentBroadcastTeams != null) {
				for (String team : commentBroadcastTeams)
					privacyTeams += team + ",";
				if (privacyTeams.length() > 0) {
					privacyTeams = privacyTeams.substring(0,privacyTeams.length()-1);
					params.add(new NameValuePair("broadcast_teams", privacyTeams));
				}
			}

		}
		else {
			// On a team article the team id is the article id with its 12-character "user/-/team/"
			// prefix removed, and privacy is forced to 2 whatever is ticked.
			if (InoReaderApp.appState.currentArticleId.startsWith("user/-/team/")) {
				commentPrivacy = 2;
				params.add(new NameValuePair("broadcast_teams", InoReaderApp.appState.currentArticleId.substring(12)));
			}
			else if (privacyItems.get(1).checked) {
				commentPrivacy = 0;
			}
			else if (privacyItems.get(2).checked) {
				commentPrivacy = 1;
			}
			else {
				// With neither row 1 nor row 2 checked, the checked team rows from index 3 onward
				// are joined into broadcast_teams. Outside broadcast mode the list has only three
				// rows, so privacy 2 is sent with no team list.
				commentPrivacy = 2;
				privacyTeams = "";
				for (int i=3; i<privacyItems.size(); i++) {
					if (privacyItems.get(i).checked && privacyItems.get(i).addInfo != null)
						privacyTeams += privacyItems.get(i).addInfo + ",";
				}
				if (privacyTeams.length() > 0) {
					privacyTeams = privacyTeams.substring(0, privacyTeams.length() - 1);
					params.add(new NameValuePair("broadcast_teams", privacyTeams));
				}
			}
			params.add(new NameValuePair("privacy", "" + commentPrivacy));
		}

		MessageToServer.SendComment(params);

	}

	void sendBroadcast() {
		// The local article is flagged as broadcast before the request is sent, so the list
		// reflects it without waiting for the server.
		InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_broadcasted = 1;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("a", "user/-/state/com.google/broadcast"));
		params.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.articleList
				.get(InoReaderApp.appState.selectedIndex).id)));
		// The optional note text travels as "bn". It may be empty, because the send button does
		// not check the text length for broadcasts.
		params.add(new NameValuePair("bn", etComment.getText().toString()));
		String privacyTeams = "";
		// Same row-to-privacy mapping as sendComment(), but without the reply or team-article
		// cases.
		if (privacyItems.get(1).checked) {
			commentPrivacy = 0;
		}
		else if (privacyItems.get(2).checked) {
			commentPrivacy = 1;
		}
		else {
			commentPrivacy = 2;
			privacyTeams = "";
			for (int i=3; i<privacyItems.size(); i++) {
				if (privacyItems.get(i).checked && privacyItems.get(i).addInfo != null)
					privacyTeams += privacyItems.get(i).addInfo + ",";
			}
			if (privacyTeams.length() > 0) {
				privacyTeams = privacyTeams.substring(0, privacyTeams.length() - 1);
				params.add(new NameValuePair("broadcast_teams", privacyTeams));
			}
		}
		params.add(new NameValuePair("privacy", ""+commentPrivacy));
		MessageToServer.sendBroadcastCommentToServer(params);
	}

}
