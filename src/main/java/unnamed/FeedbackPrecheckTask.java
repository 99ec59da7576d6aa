/*
 * Asks the server whether feedback may be sent, then on the UI thread either opens a returned
 * redirect link in WebViewActivity or shows a themed feedback dialog filled with device details.
 * The constructor shows a progress indicator, doInBackground fills the send-enabled, banner and
 * redirect fields from the precheck JSON, and onPostExecute hides the progress and reads those
 * fields. AsyncTask runs onPostExecute after doInBackground, so fields written in the background
 * are set before they are read. Every use casts activityHolder.target to Activity, so it must hold
 * one.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WebViewActivity;

import org.json.JSONObject;

public final class FeedbackPrecheckTask extends AsyncTask {
    public final SwitchingDelegate activityHolder;
    /**
     * Defaults to false and is set only when the JSON carries send_button_enabled.
     */
    public boolean sendEnabled;
    public String bannerText;
    public String bannerColor;
    public String bannerBgColor;
    public String bannerLink;
    public String redirectUri;

    public FeedbackPrecheckTask(SwitchingDelegate activityHolder) {
        this.activityHolder = activityHolder;
        // The progress shows as soon as the task is created, before execute, and is hidden only in
        // onPostExecute.
        AppUtils2.showProgress((Activity) this.activityHolder.target);
    }

    @Override
    public final void onPostExecute(Object o) {
        Boolean result = (Boolean) o;
        AppUtils2.hideProgress((Activity) activityHolder.target);
        // A false result, meaning no send_button_enabled was read, only hides the progress and
        // shows nothing.
        if (result) {
            String link;
            // A non-empty redirect link wins over the dialog, which is then never built.
            if (redirectUri != null && redirectUri.length() > 0) {
                link = redirectUri;
                Intent intent = new Intent((Activity) activityHolder.target, WebViewActivity.class);
                intent.putExtra("link", link);
                ((Activity) activityHolder.target).startActivity(intent);
                ((Activity) activityHolder.target).overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
            } else if (!((Activity) activityHolder.target).isFinishing()) {
                // Reached only while the activity is not finishing, so no dialog window is
                // attached to an activity that is going away.
                AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activityHolder.target, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                View view = ((Activity) activityHolder.target).getLayoutInflater().inflate(R.layout.send_feedback, null);
                builder.setView(view);
                View feedbackContent = view.findViewById(R.id.ll_feedback_content);
                EditText feedbackText = view.findViewById(R.id.edit_feedback);
                GradientDrawable halfGradientDrawable = new GradientDrawable();
                halfGradientDrawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.borderColors[ThemeColors.currentTheme], halfGradientDrawable, 4.0F));
                feedbackText.setBackground(halfGradientDrawable);
                feedbackText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                feedbackText.setHintTextColor(ThemeColors.hintColors[ThemeColors.currentTheme]);
                // Input starts empty and unfocused each time the dialog is built.
                feedbackText.setText("");
                feedbackText.clearFocus();
                // Multi-line text with the first letter of each sentence capitalised.
                feedbackText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                LinearLayout debugLayout = view.findViewById(R.id.ll_debug_info);

                TextView feedbackExplanation = view.findViewById(R.id.tv_feedback_explanation);
                CheckBox debugCheckBox = (CheckBox) ViewUtils2.setTextColorAndFindChildView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], feedbackExplanation, view, R.id.cb_send_debug_info);
                debugCheckBox.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                // The checkbox listener is handed the debug-info layout it works on.
                debugCheckBox.setOnCheckedChangeListener(new LayoutVisibilityListener(debugLayout, 0));
                float debugDisplayDensity = ((Activity) this.activityHolder.target).getResources().getDisplayMetrics().density;
                // Sizes are 14 and 12 scaled by density, so density 2.0 gives 28 and 24 pixels.
                int largeTextSizeInt = (int) (14.0F * debugDisplayDensity);
                int smallTextSizeInt = (int) (12.0F * debugDisplayDensity);
                PackageInfo packageInfo = InoReaderApp.packageInfo;
                // Without package info the version line reads "(0)", with an empty name.
                String versionName = packageInfo != null ? packageInfo.versionName : "";
                int versionCode = packageInfo != null ? packageInfo.versionCode : 0;

                // Both calls fill the same object; getRealMetrics runs second and overwrites, so
                // width and height are the full display size including system bars.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) this.activityHolder.target).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                ((Activity) activityHolder.target).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                int widthPixels = displayMetrics.widthPixels;
                int heightPixels = displayMetrics.heightPixels;

                Integer textColorInt = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                TextView textView = view.findViewById(R.id.tv_app_version);
                textView.setTextColor(textColorInt);
                String strVersionName = "App version: ";
                // A versionName of "5.0" with code 12 shows as "5.0(12)".
                String strVersionNameAndCode = versionName + "(" + versionCode + ")";
                AppUtils2.setStyledText(textView, strVersionName, strVersionNameAndCode, largeTextSizeInt, smallTextSizeInt, textColorInt, textColorInt);

                TextView textViewOsVersion = view.findViewById(R.id.tv_os_version);
                textViewOsVersion.setTextColor(textColorInt);
                String strOsVersion = "OS version: ";
                // The builder already holds the release string and an opening parenthesis; the
                // helper adds the SDK level and ")".
                String strOsVersionAndAPILevel = ErrorLogger.appendOsVersion(new StringBuilder().append(Build.VERSION.RELEASE).append("("), Build.VERSION.SDK_INT, ")");
                AppUtils2.setStyledText(textViewOsVersion, strOsVersion, strOsVersionAndAPILevel, largeTextSizeInt, smallTextSizeInt, textColorInt, textColorInt);

                TextView textViewDevice = view.findViewById(R.id.tv_device);
                textViewDevice.setTextColor(textColorInt);
                String strDevice = "Device: ";
                // Manufacturer, a space, the model and "(" are prepared before the helper appends
                // the product and ")".
                String strDeviceModelAndProduct = ErrorLogger.appendDeviceModel(new StringBuilder().append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("("), Build.PRODUCT, ")");
                AppUtils2.setStyledText(textViewDevice, strDevice, strDeviceModelAndProduct, largeTextSizeInt, smallTextSizeInt, textColorInt, textColorInt);

                TextView textViewDeviceDetected = view.findViewById(R.id.tv_device_detection);
                textViewDeviceDetected.setTextColor(textColorInt);
                String strDeviceDetected = "Detected device type: ";
                // Reports the app's stored tablet flag rather than measuring the screen here.
                String deviceType = !InoReaderApp.isTablet ? "Phone" : "Tablet";
                AppUtils2.setStyledText(textViewDeviceDetected, strDeviceDetected, deviceType, largeTextSizeInt, smallTextSizeInt, textColorInt, textColorInt);

                TextView textViewScreenSize = view.findViewById(R.id.tv_screen_size);
                textViewScreenSize.setTextColor(textColorInt);
                String strScreenSize = "Screen resolution: ";
                // Uses the real metrics read above, so 1080 by 2400 shows as "1080x2400".
                String strScreenSizeWxH = widthPixels + "x" + heightPixels;
                AppUtils2.setStyledText(textViewScreenSize, strScreenSize, strScreenSizeWxH, largeTextSizeInt, smallTextSizeInt, textColorInt, textColorInt);

                TextView textViewScreenDensity = view.findViewById(R.id.tv_screen_density);
                textViewScreenDensity.setTextColor(textColorInt);
                String strScreenDensity = "Screen density: ";
                // Density is read again from resources, not from the real metrics object filled
                // above.
                String densityString = String.valueOf(((Activity) this.activityHolder.target).getResources().getDisplayMetrics().density);
                AppUtils2.setStyledText(textViewScreenDensity, strScreenDensity, densityString, largeTextSizeInt, smallTextSizeInt, textColorInt, textColorInt);

                TextView textViewLocale = view.findViewById(R.id.tv_locale);
                textViewLocale.setTextColor(textColorInt);
                String strLocale = "Locale: ";
                String strLocaleString = InoReaderApp.settings.getLocale().toString();
                AppUtils2.setStyledText(textViewLocale, strLocale, strLocaleString, largeTextSizeInt, smallTextSizeInt, textColorInt, textColorInt);

                TextView textViewWebView = view.findViewById(R.id.tv_info_webview);
                textViewWebView.setTextColor(textColorInt);
                String strWebView = "WebView: ";
                String strInfoWebviewVersion = InoReaderApp.webViewVersionInfo;
                AppUtils2.setStyledText(textViewWebView, strWebView, strInfoWebviewVersion, largeTextSizeInt, smallTextSizeInt, textColorInt, textColorInt);

                // Both buttons get null listeners here; the dialog and the views that ShowListener
                // needs are passed to it below.
                builder.setPositiveButton(((Activity) this.activityHolder.target).getString(R.string.text_send_feedback), null);
                builder.setNegativeButton(((Activity) this.activityHolder.target).getString(R.string.about_close), null);

                // The dialog is created before the banner is wired because the banner's click
                // listener needs a reference to it.
                AlertDialog alertDialog = builder.create();

                TextView textViewBanner = view.findViewById(R.id.text_banner);
                // A null or empty banner text hides the banner entirely, so its colours and link
                // are ignored.
                if (bannerText != null && bannerText.length() > 0) {
                    textViewBanner.setText(bannerText);
                    // Both colours share one try, so a text colour Color.parseColor cannot read
                    // also skips the background colour; the caught IllegalArgumentException leaves
                    // the layout's colours in place.
                    try {
                        if (bannerColor != null && bannerColor.length() > 0) {
                            textViewBanner.setTextColor(Color.parseColor(bannerColor));
                        }
                        if (bannerBgColor != null && bannerBgColor.length() > 0) {
                            textViewBanner.setBackgroundColor(Color.parseColor(bannerBgColor));
                        }
                    } catch (IllegalArgumentException ex) {}
                    // Tapping the banner is wired only when a non-empty link was received.
                    if (bannerLink != null && bannerLink.length() > 0) {
                        textViewBanner.setOnClickListener(new DialogButtonListener2(this, alertDialog, 0));
                    }
                } else {
                    textViewBanner.setVisibility(View.GONE);
                }

                // Receives the dialog, the input, the checkbox and every info line shown.
                alertDialog.setOnShowListener(new ShowListener(this, alertDialog, feedbackText, debugCheckBox,
                    textView, textViewOsVersion, textViewDevice, textViewDeviceDetected,
                    textViewScreenSize, textViewScreenDensity, textViewWebView));

                // Shown before getButton is called below, since AlertDialog creates its buttons
                // only when the dialog is first shown.
                alertDialog.show();

                RelativeLayout emailNotConfirmedLayout = view.findViewById(R.id.rl_mail_not_confirmed);
                ImageView emailNotConfirmedImageView = view.findViewById(R.id.img_mail_not_confirmed);
                TextView emailNotConfirmedTextView = view.findViewById(R.id.text_mail_not_confirmed);
                TextView textViewGotoSettings = view.findViewById(R.id.text_goto_settings);

                // "1" marks a confirmed account; otherwise a warning row appears, the feedback
                // block drops to half opacity and the checkbox stops responding to taps.
                if (InoReaderApp.appState.account.confirmed.equals("1")) {
                    emailNotConfirmedLayout.setVisibility(View.GONE);
                } else {
                    emailNotConfirmedLayout.setVisibility(View.VISIBLE);
                    emailNotConfirmedImageView.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
                    emailNotConfirmedTextView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    textViewGotoSettings.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    SpannableString mySpannableString = new SpannableString(textViewGotoSettings.getText().toString());
                    // Underlines the whole settings link text, from index 0 to its length.
                    mySpannableString.setSpan(new UnderlineSpan(), 0, mySpannableString.length(), 0);
                    textViewGotoSettings.setText(mySpannableString);
                    textViewGotoSettings.setOnClickListener(new DialogButtonListener2(this, alertDialog, 1));
                    feedbackContent.setAlpha(0.5f);
                    debugCheckBox.setClickable(false);
                }

                // With sending off, the input and the send button are disabled; the close button
                // still works.
                if (!sendEnabled) {
                    feedbackText.setEnabled(false);
                    // -1 is DialogInterface.BUTTON_POSITIVE; the null check guards against the
                    // button not existing.
                    if (alertDialog.getButton(-1) != null) {
                        alertDialog.getButton(-1).setEnabled(false);
                    }
                }
            }
        }
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        // Only the presence of send_button_enabled makes the task succeed; the banner and redirect
        // fields are optional.
        boolean success = false;
        try {
            String serverLink = InoReaderApp.apiBaseUrl + "feedback-precheck";
            // The precheck endpoint is the API base URL followed by "feedback-precheck".
            JSONObject jsonObject = new InoReaderApiClient().getJson(serverLink);
            // A null response leaves every field unset and the result false.
            if (jsonObject != null) {
                Logger2.debug("NEWSAPP", "PRECHECK JSON: " + jsonObject.toString());
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // leaves the field at its previous value.
                if (!jsonObject.isNull("send_button_enabled")) {
                    sendEnabled = jsonObject.getBoolean("send_button_enabled");
                    success = true;
                }
                if (!jsonObject.isNull("banner_text")) {
                    bannerText = jsonObject.getString("banner_text");
                }
                if (!jsonObject.isNull("banner_color")) {
                    bannerColor = jsonObject.getString("banner_color");
                }
                if (!jsonObject.isNull("banner_bgcolor")) {
                    bannerBgColor = jsonObject.getString("banner_bgcolor");
                }
                if (!jsonObject.isNull("banner_link")) {
                    bannerLink = jsonObject.getString("banner_link");
                }
                if (!jsonObject.isNull("redirect_uri")) {
                    redirectUri = jsonObject.getString("redirect_uri");
                }
            }
        } catch (Exception e) {
            // a failed precheck keeps whatever was read so far
            Log.e("NEWSAPP", "PRECHECK failed", e);
        }
        // If send_button_enabled was read before a later failure, the result stays true and the
        // dialog still appears.
        return success;
    }
}
