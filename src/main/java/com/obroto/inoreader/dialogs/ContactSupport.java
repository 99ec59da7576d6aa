/*
 * Runs the contact-support flow for an activity: contactSupport stores the activity in mContext
 * and starts a precheck task, which fetches server settings in the background and then either
 * opens a web page or builds a feedback dialog. That dialog shows a message field, optional device
 * details, an optional server banner and a warning for unconfirmed accounts. Its send button
 * checks the message and hands it to a second task that posts it and reports the outcome in an
 * alert. Both inner tasks read mContext, so contactSupport must run before either task is created.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedback;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactSupport {
    /**
     * Set by contactSupport and read by both inner tasks on the UI thread; a later call replaces
     * it for any task still running.
     */
    Activity mContext;

        public void contactSupport(Activity ctx) {
            mContext = ctx;
            DoPrecheckTask doPrecheckTask = new DoPrecheckTask();
            // The thread-pool executor runs the task in parallel rather than on AsyncTask's serial
            // default; the empty-string argument is ignored by doInBackground.
            doPrecheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }

    /**
     * Fields are written in doInBackground and read in onPostExecute, which AsyncTask runs on the
     * UI thread after the background work completes.
     */
    class DoPrecheckTask extends AsyncTask<String, int[], Boolean> {
        private boolean sendEnabled;
        /**
         * Each stays null unless the precheck JSON holds a non-null value for its key.
         */
        private String bannerText, bannerColor, bannerBgColor, bannerLink, redirectURL;

        /**
         * The constructor runs on the caller's thread, so the progress indicator appears before
         * any network work starts; onPostExecute hides it.
         */
        DoPrecheckTask() {
            UIutils.showProgress(mContext);
        }

        @Override
        protected Boolean doInBackground(String... param) {
            // The result is true only when the JSON has a non-null send_button_enabled; banner and
            // redirect values are still read, but onPostExecute ignores them when the result is
            // false.
            boolean success = false;

            try {
                String addr = InoReaderApp.apiBaseUrl + "feedback-precheck";
                NetRequests netRequests = new NetRequests();
                JSONObject jsonObject = netRequests.getJSONFromUrl(addr);
                if(jsonObject != null) {
                    Log.i("INOREADER", "PRECHECK JSON: " + jsonObject.toString());
                    // isNull is true both for a missing key and for a JSON null, so each optional
                    // key is read only when present.
                    if(!jsonObject.isNull("send_button_enabled")) {
                        sendEnabled = jsonObject.getBoolean("send_button_enabled");
                        success = true;
                    }
                    if(!jsonObject.isNull("banner_text")) bannerText = jsonObject.getString("banner_text");
                    if(!jsonObject.isNull("banner_color")) bannerColor = jsonObject.getString("banner_color");
                    if(!jsonObject.isNull("banner_bgcolor")) bannerBgColor = jsonObject.getString("banner_bgcolor");
                    if(!jsonObject.isNull("banner_link")) bannerLink = jsonObject.getString("banner_link");
                    if(!jsonObject.isNull("redirect_uri")) redirectURL = jsonObject.getString("redirect_uri");
                }
            } catch(Exception ex) {}
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            UIutils.hideProgress(mContext);
            // On a false result the user sees only the progress indicator disappear.
            if(result) {
                // A non-empty redirect_uri takes precedence: the page opens in WebViewActivity and
                // no dialog is built.
                if(redirectURL != null && redirectURL.length() > 0) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("link", redirectURL);
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // Stops here so no dialog is attached to an activity that is going away.
                    if (mContext.isFinishing()) return;
                    // The dialog theme is chosen by indexing Colors.dialog_theme with the current
                    // theme index, as the colors below are.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, Colors.dialog_theme[Colors.currentTheme]);
                    LayoutInflater inflater = mContext.getLayoutInflater();
                    // Inflated with a null parent because the AlertDialog supplies the container
                    // once setView is called.
                    View dlgView = inflater.inflate(R.layout.feedback_dialog, null);
                    builder.setView(dlgView);

                    final LinearLayout llDlgBase = (LinearLayout) dlgView.findViewById(R.id.llDlgBase);
                    final EditText vfeedbackMessage = (EditText) dlgView.findViewById(R.id.feedbackMessage);
                    // A rounded background with a 4 dp radius in the theme's edit color replaces
                    // the field's default background.
                    GradientDrawable shape = new GradientDrawable();
                    shape.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
                    shape.setCornerRadius(UIutils.dp2px(4));
                    vfeedbackMessage.setBackground(shape);
                    vfeedbackMessage.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                    vfeedbackMessage.setHintTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                    vfeedbackMessage.setText("");
                    vfeedbackMessage.clearFocus();
                    // Multi-line text input with sentence capitalisation.
                    vfeedbackMessage.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

                    final LinearLayout llDebugInfo = (LinearLayout) dlgView.findViewById(R.id.llDebugInfo);
                    TextView vpleaseInclude = (TextView) dlgView.findViewById(R.id.poleaseInclude);
                    vpleaseInclude.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                    final CheckBox vsendDebugInfo = (CheckBox) dlgView.findViewById(R.id.sendDebugInfo);
                    vsendDebugInfo.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                    // The debug-info panel is visible only while the checkbox is checked; before
                    // the first toggle, its visibility comes from the layout.
                    vsendDebugInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            llDebugInfo.setVisibility(b?View.VISIBLE:View.GONE);
                        }
                    });
                    // Pixel sizes are derived from density and truncated by the cast: at density
                    // 2.0, lm is 28 and dp12 is 24; at 1.5, lm is 21 and dp12 is 18.
                    final float scale = mContext.getResources().getDisplayMetrics().density;
                    final int lm = (int) (14 * scale);
                    final int dp12 = (int) (12 * scale);

                    String sappVersion, sosVersion, sdevice;
                    int iappVersion;

                    // Without packageInfo, the version line reads "(0)" because the name is empty
                    // and the code is 0.
                    sappVersion = InoReaderApp.packageInfo != null ? InoReaderApp.packageInfo.versionName : "";
                    iappVersion = InoReaderApp.packageInfo != null ? InoReaderApp.packageInfo.versionCode : 0;

                    // getMetrics reports the area available to the app, while getRealMetrics
                    // reports the full display; only the real size reaches the screen-resolution
                    // line.
                    DisplayMetrics metrics = new DisplayMetrics();
                    mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int displayWidth = metrics.widthPixels;
                    int displayHeight = metrics.heightPixels;
                    mContext.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                    int realWidth = metrics.widthPixels;
                    int realHeight = metrics.heightPixels;

                    int txtcolor = Colors.CONTENT_MAIN_TEXT[Colors.currentTheme];
                    final TextView vappVersion = (TextView) dlgView.findViewById(R.id.appVersion);
                    vappVersion.setTextColor(txtcolor);
                    // Version name and code are joined as name(code), e.g. name "5.0" and code 50
                    // give "5.0(50)".
                    UIutils.SetSpannedText(vappVersion, "App version: ", sappVersion + "(" + iappVersion + ")", lm, dp12, txtcolor, txtcolor);

                    final TextView vosVersion = (TextView) dlgView.findViewById(R.id.osVersion);
                    vosVersion.setTextColor(txtcolor);
                    // Release string plus API level, e.g. release "11" and SDK 30 give "11(30)".
                    sosVersion = android.os.Build.VERSION.RELEASE + "(" + android.os.Build.VERSION.SDK_INT + ")";
                    UIutils.SetSpannedText(vosVersion, "OS version: ", sosVersion, lm, dp12, txtcolor, txtcolor);

                    final TextView vdevice = (TextView) dlgView.findViewById(R.id.device);
                    vdevice.setTextColor(txtcolor);
                    sdevice = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + "(" + android.os.Build.PRODUCT + ")";
                    UIutils.SetSpannedText(vdevice, "Device: ", sdevice, lm, dp12, txtcolor, txtcolor);

                    final TextView vdeviceDetection = (TextView) dlgView.findViewById(R.id.deviceDetection);
                    vdeviceDetection.setTextColor(txtcolor);
                    String sdeviceDetection = InoReaderApp.isTablet ? "Tablet" : "Phone";
                    UIutils.SetSpannedText(vdeviceDetection, "Detected device type: ", sdeviceDetection, lm, dp12, txtcolor, txtcolor);

                    final TextView vscreenSize = (TextView) dlgView.findViewById(R.id.screenSize);
                    vscreenSize.setTextColor(txtcolor);
                    UIutils.SetSpannedText(vscreenSize, "Screen resolution: ", realWidth + "x" + realHeight, lm, dp12, txtcolor, txtcolor);

                    final TextView vscreenDensity = (TextView) dlgView.findViewById(R.id.screenDenstity);
                    vscreenDensity.setTextColor(txtcolor);
                    UIutils.SetSpannedText(vscreenDensity, "Screen density: ", String.valueOf(mContext.getResources().getDisplayMetrics().density), lm, dp12, txtcolor, txtcolor);

                    final TextView vlanguage = (TextView) dlgView.findViewById(R.id.language);
                    vlanguage.setTextColor(txtcolor);
                    // The locale comes from the app's own settings object, not from the system
                    // configuration.
                    UIutils.SetSpannedText(vlanguage, "Locale: ", InoReaderApp.settings.getLocale().toString(), lm, dp12, txtcolor, txtcolor);

                    final TextView vinfoWebView = (TextView) dlgView.findViewById(R.id.infoWebView);
                    vinfoWebView.setTextColor(txtcolor);
                    UIutils.SetSpannedText(vinfoWebView, "WebView: ", InoReaderApp.webViewVersionInfo, lm, dp12, txtcolor, txtcolor);

                    // No click listener is set here; the real handler is attached in onShow so
                    // that an empty message can keep the dialog open instead of the builder's
                    // default dismiss-on-click.
                    builder.setPositiveButton(mContext.getString(R.string.content_help_dialog_add_feed_dialog_part2_ok), null);
                    builder.setNegativeButton(mContext.getString(R.string.cancel), null);

                    // Created before the banner is configured so the banner's click handler can
                    // dismiss this dialog.
                    final AlertDialog feedbackDialog = builder.create();

                    final TextView vbanner = (TextView) dlgView.findViewById(R.id.banner);
                    if(bannerText != null && bannerText.length() > 0) {
                        vbanner.setText(bannerText);
                        try {
                            // Color.parseColor throws IllegalArgumentException for an unrecognised
                            // color string; the catch leaves the default colors, and a bad text
                            // color also skips the background color.
                            if(bannerColor != null && bannerColor.length() > 0) vbanner.setTextColor(Color.parseColor(bannerColor));
                            if(bannerBgColor != null && bannerBgColor.length() > 0) vbanner.setBackgroundColor(Color.parseColor(bannerBgColor));
                        } catch (IllegalArgumentException ex) {}
                        // The banner is clickable only when a non-empty link came with it.
                        if(bannerLink != null && bannerLink.length() > 0) {
                            vbanner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    feedbackDialog.dismiss();
                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                    intent.putExtra("link", bannerLink);
                                    mContext.startActivity(intent);
                                    mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                }
                            });
                        }
                    } else {
                        vbanner.setVisibility(View.GONE);
                    }

                    feedbackDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {

                            // getButton returns the button only once the dialog has been shown, so
                            // the override is attached inside onShow.
                            feedbackDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Log.i("INOREADER", "SEND FEEDBACK pressed");
                                    // Whitespace-only text counts as empty; a separate alert
                                    // appears and the feedback dialog stays open because nothing
                                    // dismisses it.
                                    if (vfeedbackMessage.getText().toString().trim().length() < 1) {
                                        Log.i("INOREADER", "SEND FEEDBACK EMPTY TEXT");
                                        AlertDialog.Builder mbuilder = new AlertDialog.Builder(mContext, Colors.dialog_theme[Colors.currentTheme]);
                                        mbuilder.setTitle(mContext.getString(R.string.your_message_text_cannot_be_empty));
                                        mbuilder.setPositiveButton(mContext.getString(R.string.ok), null);
                                        AlertDialog malertDialog = mbuilder.create();
                                        malertDialog.show();
                                        return;
                                    }
                                    InoFeedback feedback = new InoFeedback();
                                    // The message is sent as typed, untrimmed.
                                    feedback.message = vfeedbackMessage.getText().toString();
                                    if (vsendDebugInfo.isChecked()) {
                                        // Debug info is the displayed text of each line, labels
                                        // included, one per line with a trailing separator; the
                                        // locale line is shown in the dialog but not included
                                        // here.
                                        feedback.debug_info = vappVersion.getText().toString() + System.getProperty("line.separator") +
                                                vosVersion.getText().toString() + System.getProperty("line.separator") +
                                                vdevice.getText().toString() + System.getProperty("line.separator") +
                                                vdeviceDetection.getText().toString() + System.getProperty("line.separator") +
                                                vscreenSize.getText().toString() + System.getProperty("line.separator") +
                                                vscreenDensity.getText().toString() + System.getProperty("line.separator") +
                                                vinfoWebView.getText().toString() + System.getProperty("line.separator");
                                    }
                                    // A new task is made for each send, and the dialog is
                                    // dismissed at once; SendFeedback reports success or failure
                                    // afterwards.
                                    SendFeedback sendFeedback = new SendFeedback(feedback);
                                    sendFeedback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                    feedbackDialog.dismiss();
                                }
                            });
                        }
                    });
                    // Shown before the code below because the send-button lookup in the
                    // sendEnabled check needs the dialog to exist on screen.
                    feedbackDialog.show();

                    final RelativeLayout rlWarning = (RelativeLayout) dlgView.findViewById(R.id.rlWarning);
                    final ImageView ivMagicFire = (ImageView) dlgView.findViewById(R.id.magicFire);
                    final TextView tvConfirmProfile = (TextView) dlgView.findViewById(R.id.confirmProfile);
                    final TextView tvGotoSettings = (TextView) dlgView.findViewById(R.id.gotoSettings);
                    // Any confirmed value other than "1" shows the confirm-your-profile warning.
                    if (!InoReaderApp.appState.account.confirmed.equals("1")) {
                        rlWarning.setVisibility(View.VISIBLE);
                        ivMagicFire.setColorFilter(Colors.MAGIC_FIRE[Colors.currentTheme]);
                        tvConfirmProfile.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                        tvGotoSettings.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                        // The underline span covers the whole existing text of the settings link.
                        SpannableString content = new SpannableString(tvGotoSettings.getText().toString());
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        tvGotoSettings.setText(content);
                        tvGotoSettings.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i("INOREADER", "butGotoSettings click");
                                feedbackDialog.dismiss();
                                Intent intent = new Intent(mContext, SettingsActivity.class);
                                // Opens settings on tab index 0 with the back control hidden,
                                // after closing this dialog.
                                intent.putExtra("TAB_INDEX", 0);
                                intent.putExtra("BACK_HIDDEN", true);
                                mContext.startActivity(intent);
                                mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        });
                        // Dims the dialog body and makes the debug checkbox unclickable; the
                        // message field and send button are disabled only by the sendEnabled check
                        // below.
                        llDlgBase.setAlpha(0.5f);
                        vsendDebugInfo.setClickable(false);
                    } else {
                        rlWarning.setVisibility(View.GONE);
                    }
                    // When the server reports sending as disabled, both the message field and the
                    // send button are disabled; the button is null-checked before use.
                    if (!sendEnabled) {
                        vfeedbackMessage.setEnabled(false);
                        if(feedbackDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                            feedbackDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts one feedback message. The outcome is reported through an alert on mContext unless it is finishing.
     */
    class SendFeedback extends AsyncTask<String, int[], Boolean> {
        /**
         * Set once by the constructor and read in doInBackground.
         */
        InoFeedback feedback;
        SendFeedback(InoFeedback ifeedback) {
            feedback = ifeedback;
        }

        @Override
        protected Boolean doInBackground(String... param) {
            boolean success = false;

            try {
                String addr = InoReaderApp.apiBaseUrl + "feedback-send";
                final List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new NameValuePair("text", feedback.message));
                // debug_info is posted only when non-empty; it is null when the checkbox was
                // unchecked.
                if (feedback.debug_info != null && !feedback.debug_info.isEmpty()) {
                    postParams.add(new NameValuePair("debug_info", feedback.debug_info));
                }

                // The user key goes with the request; success is whatever sendMsg returns, and any
                // exception leaves it false.
                success = new NetRequests().sendMsg(InoReaderApp.appState.userKey, addr, postParams);

            } catch(Exception ex) {

            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Checked because the activity may have finished while the request was in flight.
            if (mContext.isFinishing()) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, Colors.dialog_theme[Colors.currentTheme]);
            builder.setPositiveButton(mContext.getString(R.string.ok), null);
            // result is the primitive returned by doInBackground, boxed, so it is never null here;
            // a successful send appends "!" to the title.
            if (result == true) {
                builder.setTitle(mContext.getString(R.string.your_feedback_sent) + "!");
            } else {
                builder.setTitle(mContext.getString(R.string.your_message_was_not_sent));
            }
            AlertDialog alertDialog = builder.create();
            if (alertDialog != null) {
                alertDialog.show();
            }
        }
    }
}
