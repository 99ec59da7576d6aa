/*
 * Shows a bottom-anchored sheet for one tag with its name, article count and pin state, then
 * fetches the time of the tag's newest article and lets the user pin or unpin the tag. show() must
 * run first, because it stores the activity, fragment and tag in fields and binds the views that
 * changePinState() and getLastArticleTime() later read. Both network methods run on a new
 * background thread, keep their outcome in one-element arrays, and post back to the main handler
 * to hide the progress indicator and update the views. A confirmed pin change flips the flags
 * field of the shared tag object in place, refreshes the host's tag adapter when the host is a
 * DialogContext, and broadcasts a reload intent.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Outline;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import unnamed.DialogContext;
import unnamed.ArticleState;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.State;
import unnamed.ToastUtil;
import unnamed.ArticleTextUtils;
import com.obroto.inoreader.utils.UIutils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TagPropertiesDialog {
    public RelativeLayout parentLayout;
    public LinearLayout llHeader;
    public ImageView imgTag;
    public TextView textTagName;
    public TextView textTotalArticles;
    public LinearLayout llTotalArticlesValue;
    public TextView textTotalArticlesValue;
    public ImageView imgQuestion;
    public TextView textLastArticle;
    public TextView textLastArticleValue;
    public LinearLayout llFooter;
    public TextView textPin;
    public TextView textPinTag;
    public JellyToggleButton swPinTag;

    public TextView textTitle;
    public ImageView imgClose;

    public Activity activity;
    public Fragment fragment;
    public Dialog dialogTagProperties;

    /**
     * Supplied by show() and read by both network methods: label is sent to the API, link is shown
     * as the tag's name, state is shown as the total article count, and flags equal to 1 means
     * pinned.
     */
    public ArticleState inoTag;

    /**
     * Asks the server to set the opposite of the current pin state and changes the local flag only
     * if the server confirms it. Success needs both HTTP status 200 and a response body starting
     * with "OK"; anything else, including an exception, shows an error toast.
     */
    public void changePinState() {
        // One-element arrays let the background runnable hand values to the runnable posted to the
        // main thread. retStatus starts at -1, so if the request throws before filling it, the
        // failure branch runs.
        String[] result = new String[]{null};
        int[] retStatus = new int[]{-1};
        UIutils.showProgress(activity);

        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    String url;
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    params.add(new NameValuePair("label", inoTag.label));
                    // The value sent is the inverse of the current flag: flags 1 sends "0" to
                    // unpin, and any other value sends "1" to pin.
                    params.add(new NameValuePair("pinned", Long.toString(inoTag.flags == 1 ? 0 : 1)));

                    url = InoReaderApp.apiBaseUrl+"tag/pin?ino=reader";
                    NetRequests netRequests = new NetRequests();
                    result[0] = netRequests.sendUrlRetStatus(InoReaderApp.appState.userKey, url, params, retStatus);
                } catch (Exception e) {

                }

                InoReaderApp.mainHandler.post(new Runnable() {
                    public void run() {
                        UIutils.hideProgress(activity);
                        if (retStatus[0] == 200 && result[0] != null && result[0].startsWith("OK")) {
                            // The flag is flipped only after the server confirms, so the object
                            // passed in by the caller stays in step with the server.
                            inoTag.flags = (inoTag.flags == 1 ? 0:1);
                            // Snaps the switch to the confirmed flag. The flag now matches the
                            // switch position, so the state-change listener's condition is false
                            // and no second request is sent.
                            swPinTag.setCheckedImmediately((inoTag.flags == 1), false);
                            // Only a DialogContext (the tag list) has a tag list adapter to refresh; other
                            // hosts just get the broadcast.
                            if (fragment != null && fragment instanceof DialogContext)
                                ((DialogContext)fragment).tagAdapter.notifyDataSetChanged();
                            // Other screens listening for this action reload their items so they
                            // show the new pin order.
                            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.RELOAD_ITEMS"));
                        } else {
                            // On failure the flag is unchanged, so this moves the switch back to
                            // where it was before the user toggled it.
                            swPinTag.setCheckedImmediately((inoTag.flags == 1), false);
                            ToastUtil.show(null, "Cannot pin/unpin tag", Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
                                    Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                        }
                    }
                });
            }
        });
        t.start();
    }


    /**
     * Queries tag info with the URL-encoded label and reads tag.article_last_date. If the JSON is
     * null, the tag or date field is missing, or parsing throws, result stays 0 and the label
     * shows "N/A".
     */
    void getLastArticleTime() {
        double[] result = new double[]{0};
        UIutils.showProgress(activity);

        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    String url;

                    url = InoReaderApp.apiBaseUrl+"tag/info?ino=reader&s="+InoReaderApp.dataManager.urlEncode(inoTag.label);
                    NetRequests netRequests = new NetRequests();
                    JSONObject jsonObject = netRequests.getJSONFromUrl(url, null);
                    if (jsonObject != null && !jsonObject.isNull("tag")) {
                        JSONObject tag = jsonObject.getJSONObject("tag");
                        if (!tag.isNull("article_last_date")) {
                            result[0] = tag.getDouble("article_last_date");
                        }
                    }
                } catch (Exception e) {

                }

                InoReaderApp.mainHandler.post(new Runnable() {
                    public void run() {
                        UIutils.hideProgress(activity);
                        // Only a positive timestamp is formatted as relative time; zero or a
                        // negative value falls through to "N/A".
                        if (result[0] > 0) {
                            textLastArticleValue.setText(ArticleTextUtils.formatRelativeTime(result[0]));
                        } else {
                            textLastArticleValue.setText("N/A");
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Builds and shows the dialog, then styles each view with the current theme's colors. It ends
     * by starting the asynchronous last-article lookup, so that label fills in after the dialog
     * appears.
     */
    public void show(Activity activity, Fragment fragment, ArticleState inoTag) {
        this.activity = activity;
        this.fragment = fragment;
        this.inoTag = inoTag;

        // A transparent-themed dialog with no title, dimmed background and bottom gravity, so the
        // layout sits as a sheet along the bottom of the screen.
        dialogTagProperties = new Dialog(this.activity, R.style.Theme_Invisible);
        dialogTagProperties.getWindow().getAttributes().windowAnimations = R.style.DialogCupertinoEffect;
        dialogTagProperties.getWindow().setDimAmount(0.4f);
        dialogTagProperties.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTagProperties.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialogTagProperties.setContentView(R.layout.dialog_tag_properties);

        // Cancelling, including through the close icon, forces the soft keyboard hidden on the
        // host activity's window.
        dialogTagProperties.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                TagPropertiesDialog.this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                ((InputMethodManager) TagPropertiesDialog.this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(TagPropertiesDialog.this.activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        });

        dialogTagProperties.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });

        parentLayout = dialogTagProperties.findViewById(R.id.parent_layout);
        llHeader = dialogTagProperties.findViewById(R.id.ll_header);
        imgClose = dialogTagProperties.findViewById(R.id.img_close);
        textTitle = dialogTagProperties.findViewById(R.id.text_title);
        imgTag = dialogTagProperties.findViewById(R.id.img_tag);
        textTagName = dialogTagProperties.findViewById(R.id.text_tag_name);
        textTotalArticles = dialogTagProperties.findViewById(R.id.text_total_articles);
        textLastArticle = dialogTagProperties.findViewById(R.id.text_last_article);
        llTotalArticlesValue = dialogTagProperties.findViewById(R.id.ll_total_articles_value);
        textTotalArticlesValue = dialogTagProperties.findViewById(R.id.text_total_articles_value);
        imgQuestion = dialogTagProperties.findViewById(R.id.img_question);
        textLastArticleValue = dialogTagProperties.findViewById(R.id.text_last_article_value);
        llFooter = dialogTagProperties.findViewById(R.id.ll_footer);
        textPin = dialogTagProperties.findViewById(R.id.text_pin);
        textPinTag = dialogTagProperties.findViewById(R.id.text_pin_tag);
        swPinTag = dialogTagProperties.findViewById(R.id.sw_pin_tag);

        // The dialog is shown before styling, so views are laid out later. That is why the outline
        // provider must handle a zero-size view.
        dialogTagProperties.show();

        parentLayout.setBackgroundColor(Colors.RULE_CONTENT_BG[Colors.currentTheme]);
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Before layout the view has zero width or height, and no outline is set. The
                // rectangle is drawn 10dp taller than the view, so its rounded bottom corners fall
                // outside the clip and only the top corners appear rounded with a 10dp radius.
                if (view.getWidth() != 0 && view.getHeight() != 0) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + UIutils.dp2px(10), UIutils.dp2px(10));
                }

            }
        };
        parentLayout.setOutlineProvider(viewOutlineProvider);
        parentLayout.setClipToOutline(true);

        llHeader.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        imgClose.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTagProperties.cancel();
            }
        });

        textTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        imgTag.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        textTagName.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        textTagName.setText(this.inoTag.link);

        textTotalArticles.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        textTotalArticles.setText(this.activity.getString(R.string.total_articles)+":");
        textLastArticle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

        textTotalArticlesValue.setText(this.inoTag.state+"");

        // Warns when the count is above 90% of the account limit. For example, with a limit of
        // 1000, a count of 901 turns red and shows the question icon. A limit of 0 or less turns
        // the warning off.
        if (InoReaderApp.appState.account.maxTaggedArticles > 0 && this.inoTag.state > InoReaderApp.appState.account.maxTaggedArticles * 0.9) {
            textTotalArticlesValue.setTextColor(Colors.MAGIC_RED[Colors.currentTheme] );
            imgQuestion.setColorFilter(Colors.MAGIC_RED[Colors.currentTheme]);
            imgQuestion.setVisibility(View.VISIBLE);
            llTotalArticlesValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is handled only when the host fragment is a DialogContext. The
                    // dialog is cancelled first, then the host's handler is called with 0.
                    if (fragment != null && fragment instanceof DialogContext) {
                        dialogTagProperties.cancel();
                        ((DialogContext) fragment).onTotalArticlesClick(0);
                    }
                }
            });
        } else {
            textTotalArticlesValue.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            imgQuestion.setVisibility(View.GONE);
        }
        textLastArticleValue.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        llFooter.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        textPin.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        textPinTag.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        swPinTag.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        swPinTag.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        swPinTag.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        swPinTag.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
        // The initial position is set before the listener is attached, so it does not start a pin
        // request.
        swPinTag.setCheckedImmediately((this.inoTag.flags == 1), false);
        swPinTag.setOnStateChangeListener(new JellyToggleButton.OnStateChangeListener() {
            @Override
            public void onStateChange(float progress, State state, JellyToggleButton jtb) {
                // only react once the toggle animation has settled at either end
                if ((progress == 0.0f && TagPropertiesDialog.this.inoTag.flags == 1)
                        || (progress == 1.0f && TagPropertiesDialog.this.inoTag.flags != 1)) {
                    // A request is sent only when the toggle settles at the end opposite the
                    // current flag. For example, with flags 1, dragging to progress 0 unpins the
                    // tag, while positions in between send nothing.
                    changePinState();
                }
            }
        });

        // Runs after all views are bound, since the posted callback writes to
        // textLastArticleValue.
        getLastArticleTime();
    }
}
