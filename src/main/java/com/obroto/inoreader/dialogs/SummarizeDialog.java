/*
 * Shows a bottom-anchored dialog where the user asks the server for a summary of one article,
 * either by tapping one of the account's prompt rows or by typing a custom prompt and pressing the
 * keyboard's Go key. Both paths first search the article's existing summaries for a match and show
 * an alert instead of sending a request when one is found. Otherwise addSummary sends the request
 * on a background thread and handles the reply on the main handler. show must run first, because
 * it sets the activity, article, views and progress dialog that the listeners, addSummary and
 * setOrientation read. setOrientation caps the content height to the visible window area on every
 * global layout.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.customViews.MaxHeightLinearLayout;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one dialog at a time: show fills every field, and the listeners and
 * addSummary read them afterwards, so calling show again replaces them.
 */
public class SummarizeDialog {
	Dialog dialogSummarize;
	Activity activity;
	int idx;
	RelativeLayout parentLayout;
	MaxHeightLinearLayout llContainer;
	/**
	 * Read for its summaries when checking for duplicates, and its summaries are replaced by the
	 * server's array after a successful request.
	 */
	InoFeedArticle art;
	ImageView ivClose;
	TextView tvTitle;
	EditText etSummarize;
	LinearLayout llLine;
	/**
	 * Full-screen dialog shown while a request runs; if building it throws, it can stay null,
	 * which is why every show and dismiss call on it sits in a try block.
	 */
	Dialog progress;
	/**
	 * Called only when the server answers with status 429.
	 */
	OnSummarizeListener onSummarizeListener;

	public SummarizeDialog() {
	}
	
	/**
	 * idx indexes the shared article list, so it must be in range or the get call throws before
	 * any dialog is built.
	 */
	public void show(Activity activity, int idx, OnSummarizeListener onSummarizeListener) {
		this.activity = activity;
		this.idx = idx;
		this.onSummarizeListener = onSummarizeListener;
		art = InoReaderApp.dataManager.mListInoArticles.get(idx);
		dialogSummarize = new Dialog(this.activity, 2131887337);
		dialogSummarize.getWindow().getAttributes().windowAnimations = 2131886376;
		dialogSummarize.getWindow().setDimAmount(0.3f);
		dialogSummarize.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Bottom gravity together with the dim amount makes the dialog sit as a sheet over the
		// lower part of the dimmed activity.
		dialogSummarize.getWindow().getAttributes().gravity = Gravity.BOTTOM;

		dialogSummarize.setContentView(NPFog.d(2089414729));
		// The keyboard request is posted to the field with a 50 ms delay rather than made here, so
		// it runs after the dialog window is up.
		dialogSummarize.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				etSummarize.postDelayed(new Runnable() {
					@Override
					public void run() {
						showKeyboard(etSummarize);
					}
				}, 50);
			}
		});
		// Cancelling by back or outside touch sets the activity's soft input mode to always
		// hidden, the same step the close button takes.
		dialogSummarize.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				SummarizeDialog.this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});
		dialogSummarize.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});


		dialogSummarize.show();
		parentLayout = dialogSummarize.findViewById(R.id.parent);
		parentLayout.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		// Zero-size views are skipped because no outline can be built before layout. The rectangle
		// reaches one radius below the bottom edge, so with clipping only the top corners look
		// rounded: radius 10dp on a 300px view gives a rect down to 300 plus the radius.
		ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
			public void getOutline(View view, Outline outline) {
				if (view.getWidth() == 0 || view.getHeight() == 0) {
					return;
				}
				int radius = UIutils.dp2px(10);
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
			}
		};
		(parentLayout).setOutlineProvider(outlineProvider);
		parentLayout.setClipToOutline(true);
		// Every global layout, including the resize when the keyboard opens or closes, reruns
		// setOrientation so the container height follows the visible area.
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				setOrientation();
			}
		});
		llContainer = dialogSummarize.findViewById(R.id.layoutContainer);


		ivClose = dialogSummarize.findViewById(R.id.ivClose);
		ivClose.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SummarizeDialog.this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				dialogSummarize.dismiss();
			}
		});

		tvTitle = dialogSummarize.findViewById(R.id.tvTitle);
		tvTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		tvTitle.setText(this.activity.getResources().getString(NPFog.d(2090070759)));

        etSummarize = dialogSummarize.findViewById(R.id.etSummarize);
        etSummarize.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        etSummarize.setHintTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        etSummarize.setHint(this.activity.getResources().getString(NPFog.d(2090070758)));
        etSummarize.setImeOptions(EditorInfo.IME_ACTION_GO);
        etSummarize.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.i("ZZZ", "onEditorAction: " + actionId + " " + ((event != null) ? event.getKeyCode() : "NULL"));
				if(actionId == EditorInfo.IME_ACTION_GO && event == null) {
					String summaryText = etSummarize.getText().toString().trim();
					// Splitting is on runs of whitespace characters. "one two three" gives 3 and
					// passes, "one two" gives 2 and fails, and empty input still gives 1.
					if(summaryText.split("\\s+").length < 3) { // check to have min 3 words to summarize
						// The alert's button reopens the keyboard on the field through a post
						// before cancelling, so the user can keep typing.
						AlertDialog.Builder builder = new AlertDialog.Builder(SummarizeDialog.this.activity, Colors.dialog_theme[Colors.currentTheme]);
						builder.setMessage(activity.getString(NPFog.d(2090070755)));
						builder.setPositiveButton(activity.getString(2131820639), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								etSummarize.post(new Runnable() {
									@Override
									public void run() {
										showKeyboard(etSummarize);
									}
								});

								dialog.cancel();

							}
						});
						builder.show();
						return false;
					} if(art.summaries != null) {
						try {
							// The trimmed text must match a stored custom_prompt exactly, case
							// included. This local idx hides the field of the same name.
							for(int idx = 0; idx < art.summaries.length(); idx++) {
								JSONObject summary = art.summaries.getJSONObject(idx);
								if(!summary.isNull("custom_prompt")) {
									if(summary.getString("custom_prompt").equals(summaryText)) {
										AlertDialog.Builder builder = new AlertDialog.Builder(SummarizeDialog.this.activity, Colors.dialog_theme[Colors.currentTheme]);
										builder.setMessage(activity.getString(NPFog.d(2090070753)) + " " + activity.getString(NPFog.d(2090070752)));
										builder.setPositiveButton(activity.getString(2131820639), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												etSummarize.post(new Runnable() {
													@Override
													public void run() {
														showKeyboard(etSummarize);
													}
												});
												dialog.cancel();
											}
										});
										builder.show();
										return false;
									}
								}
							}
							// Prompt id 0 marks a custom prompt, which makes addSummary send the
							// field's text.
							addSummary(0);
							return true;
						} catch(JSONException e) {
						}
					}
				}
				return false;
			}
        });
        etSummarize.requestFocus();
		// The touch listener makes the field focusable again, because hideKeyboard sets it
		// non-focusable. It returns false so the touch still reaches the EditText.
		etSummarize.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				etSummarize.setFocusableInTouchMode(true);
				etSummarize.requestFocus();
				return false;
			}
		});

        llLine = dialogSummarize.findViewById(R.id.llLine);
        llLine.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

		// Built once per show with a full-screen black theme and reused by every addSummary call.
		try {
			progress = new Dialog(this.activity, android.R.style.Theme_Black);
			LayoutInflater vi = LayoutInflater.from(this.activity);
			View view = vi.inflate(2131427678, null);
			progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progress.getWindow().setBackgroundDrawableResource(2131035324);
			progress.setContentView(view);
		} catch(Exception e) {
		}


		// Shared by all prompt rows. Each row's Integer tag is its index in intelligencePrompts. A
		// prompt without an id gets -1, and ids below 1 send nothing. A summary counts as a
		// duplicate only when both prompt_id and is_mobilized match, with a missing is_mobilized
		// read as 0. So prompt 4 with readability 1 against a stored summary with prompt 4 and
		// is_mobilized 0 is not a match, and the request is sent.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(view.getTag() != null) {
					if(view.getTag().getClass() == Integer.class) {
						if(art.summaries != null) {
							try {
								int promptIdx = (int) view.getTag();
								JSONObject prompt = InoReaderApp.appState.account.intelligencePrompts.getJSONObject(promptIdx);
								int promptId = -1;
								if (!prompt.isNull("id")) {
									promptId = prompt.getInt("id");
								}
								if (promptId >= 1) {
									for (int ii = 0; ii < art.summaries.length(); ii++) {
										JSONObject summary = art.summaries.getJSONObject(ii);
										int promptIdFromSummary = (!summary.isNull("prompt_id")) ? summary.getInt("prompt_id") : -1;
										int isMobilizedFromSummary = (!summary.isNull("is_mobilized")) ? summary.getInt("is_mobilized") : 0;
										if(promptId == promptIdFromSummary && art.readability == isMobilizedFromSummary) {
											AlertDialog.Builder builder = new AlertDialog.Builder(SummarizeDialog.this.activity, Colors.dialog_theme[Colors.currentTheme]);
											builder.setMessage(activity.getString(NPFog.d(2090070753)) + " " + activity.getString(NPFog.d(2090070752)));
											builder.setPositiveButton(activity.getString(NPFog.d(2090070394)), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.cancel();
												}
											});
											builder.show();
											return;
										}
									}
									addSummary(promptId);
								}
							} catch (JSONException je) {
							}
						}
					}
				}
			}
		};
		// One inflated row is added per prompt, in array order, so a row's position and tag both
		// equal the prompt's index.
		LinearLayout llSummarizeTypes = dialogSummarize.findViewById(R.id.llSummarizeTypes);
		// add intelligence_prompts
		LayoutInflater layoutInflater = SummarizeDialog.this.activity.getLayoutInflater();
		if(InoReaderApp.appState.account.intelligencePrompts != null) {
			try {
				for (int ii = 0; ii < InoReaderApp.appState.account.intelligencePrompts.length(); ii++) {

					JSONObject prompt = InoReaderApp.appState.account.intelligencePrompts.getJSONObject(ii);
					// The first five characters of the icon name are dropped before matching. A
					// missing icon or name throws JSONException, which ends the loop and keeps the
					// rows already added.
					String icon = prompt.getString("icon").substring(5);
					int resIconId;
					if(icon.equals("sentence-summary")) {
						resIconId = 2131165900;
					} else if(icon.equals("general-summary")) {
						resIconId = 2131165508;
					} else if(icon.equals("bullets-summary")) {
						resIconId = 2131165391;
					} else if(icon.equals("objective-summary")) {
						resIconId = 2131165821;
					} else if(icon.equals("simple-summary")) {
						resIconId = 2131165903;
					} else {
						// Any icon name not listed above gets this default drawable.
						resIconId = 2131165446;
					}
					String name = prompt.getString("name");

					LinearLayout typeLayout = (LinearLayout) layoutInflater.inflate(2131427560, null);
					((ImageView) typeLayout.findViewById(R.id.typeIcon)).setImageResource(resIconId);
					((ImageView) typeLayout.findViewById(R.id.typeIcon)).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
					((TextView) typeLayout.findViewById(R.id.typeText)).setText(name);
					((TextView) typeLayout.findViewById(R.id.typeText)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
					typeLayout.setTag(Integer.valueOf(ii));
					typeLayout.setOnClickListener(onClickListener);
					llSummarizeTypes.addView(typeLayout);
				}
			} catch(JSONException je) {}
		}

        // Applied once directly, since the layout listener fires only after the next layout pass.
        setOrientation();
	}

	public interface OnSummarizeListener {
		void onOverSummarize();
	}

	/**
	 * The one-element arrays let the background thread store the response text and status where
	 * the main-thread runnable can read them. retStatus stays -1 and result stays null if the
	 * request throws, which leads to the generic alert.
	 */
	void addSummary(Integer prompt_id) {
    	final String[] result = { null };
		final int[] retStatus = { -1 };
		try {
			progress.show();
		} catch(Exception e) {}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new NameValuePair("article_id", Long.toString(art.id)));
					nameValuePairs.add(new NameValuePair("prompt_id", prompt_id.toString()));
					nameValuePairs.add(new NameValuePair("custom_prompt", (prompt_id == 0) ? etSummarize.getText().toString().trim() : ""));
					// Any nonzero readability is sent as "1".
					nameValuePairs.add(new NameValuePair("is_mobilized", (art.readability == 0) ? "0" : "1"));
					nameValuePairs.add(new NameValuePair("article_content", art.content));

					String url = InoReaderApp.apiBaseUrl + "summary/add?ino=reader";
					NetRequests nr = new NetRequests();
					result[0] = nr.sendUrlRetStatus(InoReaderApp.appState.userKey, url, nameValuePairs, retStatus);
				} catch (Exception e) {
				}
				// The reply is handled on the main handler because it dismisses dialogs, shows
				// alerts and updates the article.
				InoReaderApp.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						String alertText = null;
						try {
							progress.dismiss();
						} catch(Exception e) {}

						// With no listener this returns without dismissing the dialog or showing
						// an alert.
						if(retStatus[0] == 429) { // over summarize
							if(onSummarizeListener != null) {
								onSummarizeListener.onOverSummarize();
								dialogSummarize.dismiss();
							}
							return;
						} else if(result[0] == null || !result[0].startsWith("Error=duplicate")) {
							if (retStatus[0] == 200 && result[0] != null) { // ok
								if(result[0].startsWith("Error=")) {
									// substring(6) removes the six characters of "Error=", so
									// "Error=Quota" shows "Quota".
									alertText = result[0].substring(6);
								} else {
									try {
										// Only the text from the first "{" to the last "}" is
										// parsed. A reply with no "{" gives indexOf -1 and a
										// StringIndexOutOfBoundsException, which is caught and
										// leads to the generic alert.
										JSONObject jsonObj = new JSONObject(result[0].substring(result[0].indexOf("{"), result[0].lastIndexOf("}") + 1));
										if (!jsonObj.isNull("summaries")) {
											// The whole summaries array is replaced with the
											// server's, and a missing key clears it to an empty
											// array.
											art.summaries = jsonObj.getJSONArray("summaries");
										} else {
											art.summaries = new JSONArray();
										}
										// The article is written to the database only when bit 1
										// of its flags is set.
										if((art.flags & 1) != 0) {
											InoReaderApp.database.replaceintoArticle(art);
										}
										// refresh pager
										LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.PAGER_REFRESH_ARTICLES"));
										dialogSummarize.dismiss();
										return;
									} catch (JSONException | StringIndexOutOfBoundsException je) {
									}

								}
							}
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(SummarizeDialog.this.activity, Colors.dialog_theme[Colors.currentTheme]);
							builder.setMessage(activity.getString(NPFog.d(2090070753)) + " " + activity.getString(NPFog.d(2090070752)));
							builder.setPositiveButton(activity.getString(2131820639), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							builder.show();
							return;
						}
						// Reached on a non-200 status, a null result, or a reply that failed to
						// parse.
						if(alertText == null) {
							alertText = "Cannot add summary";
						}

						AlertDialog.Builder builder = new AlertDialog.Builder(SummarizeDialog.this.activity, Colors.dialog_theme[Colors.currentTheme]);
						builder.setMessage(alertText);
						builder.setPositiveButton(activity.getString(2131820639), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						builder.show();
					}
				});
			}
		}).start();
	}

	boolean keyboardWasShown = false;
	int firstY = -1;
	int keyboardHeight = -1;
	/**
	 * Counts the keyboard as shown when the gap below the visible frame is over 15% of the root
	 * height, but only logs that result. The container's maximum height is the visible frame
	 * height in dp, capped at 320. For example, 600dp visible gives 320, while 250dp visible with
	 * the keyboard open gives 250.
	 */
	public void setOrientation() {
		View rootView = dialogSummarize.getWindow().getDecorView();
		Rect rootViewVisibleSize = new Rect();
		rootView.getWindowVisibleDisplayFrame(rootViewVisibleSize);

		int dispH = rootView.getRootView().getHeight();
		int kbh = dispH - rootViewVisibleSize.bottom;

		boolean showKeyboard = kbh > dispH*0.15;

		if( showKeyboard) {
			Log.d("ZZZ", "Keyboard height: "+kbh);
		} else {
			Log.d("ZZZ", "Keyboard is hidden");
		}


		final int dh = UIutils.PxToDp(rootViewVisibleSize.bottom - rootViewVisibleSize.top);
		Log.d("ZZZ", "Dialog h = " + dh);


		int min_h = Math.min(dh, 320);
		llContainer.setMaxHeightDp(min_h);
	}

	/**
	 * Hides the keyboard through the focused view's window token, when one exists, and then makes
	 * the field non-focusable until the touch listener restores it.
	 */
	void hideKeyboard() {
		Log.i("INOREADER", "hideKeyboard===");
		try {
			InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = dialogSummarize.getCurrentFocus();
			if (view != null) {
				imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			etSummarize.setFocusable(false);
		} catch(Exception e) {
			Log.e("INOREADER", "hideKeyboard exception: " + e.toString());
		}
	}

	/**
	 * Enables the view before asking for the keyboard. Any exception is logged rather than thrown.
	 */
	void showKeyboard(View v) {
		Log.i("INOREADER", "showKeyboard===");
		try {
			v.setEnabled(true);
			InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// This call only shows the keyboard, so calling it while the keyboard is open keeps it open.
			imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		} catch(Exception e) {
			Log.e("INOREADER", "showKeyboard exception: " + e.toString());
		}
	}


}
