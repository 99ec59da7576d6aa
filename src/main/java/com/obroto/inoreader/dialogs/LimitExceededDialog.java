/*
 * Builds and shows a themed pop-up telling the user that a feed, text-to-speech or translation
 * limit was reached, with text and an action button chosen from the two strings passed to show.
 * show stores its arguments in the fields, inflates and shows the dialog, then looks up and
 * colours each view from the current theme's colour tables. The click listeners read those fields
 * when tapped, so they act on the values from the latest show call. The action button either opens
 * the upgrade screen or runs contactSupport, which falls back to a one-button alert when there is
 * no network.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import np.NPFog;

public class LimitExceededDialog {

    /**
     * Activity from the latest show call; used to read strings, start activities and build the
     * offline alert.
     */
    public Activity mContext;
    /**
     * Selects which message branch show fills in; values other than the four handled ones leave
     * the body text from the layout and an empty headline.
     */
    String action;
    /**
     * Read twice: once to label the action button and again when it is tapped to choose what the
     * tap does.
     */
    public String buttonId;
    /**
     * Replaced on every show call; the listeners reach the dialog through this field at click
     * time, so after a second show they dismiss the newer dialog.
     */
    public Dialog dialogLimitExceeded;

    /**
     * Online, optionally records a screen view and hands off to ContactSupport; offline, shows a
     * themed alert instead of trying to send anything.
     */
    void contactSupport(){
        if(InoReaderApp.isNetworkConnected()) {
            if (InoReaderApp.settings.enableGoogleAnalytics) {
                InoReaderApp mApplication = (InoReaderApp) mContext.getApplication();
                InoReaderApp.trackScreenView("Send feedback Screen");
            }

            ContactSupport contactSupport = new ContactSupport();
            contactSupport.contactSupport(mContext);
        }
        else {
            final AlertDialog.Builder alert = new AlertDialog.Builder(mContext, Colors.dialog_theme[Colors.currentTheme]);
            alert.setTitle(mContext.getString(NPFog.d(2090070374)));
            alert.setMessage(mContext.getString(NPFog.d(2090070300)));
            alert.setPositiveButton(mContext.getString(NPFog.d(2090070394)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // The button needs no work of its own, because an AlertDialog closes itself
                    // when one of its buttons is tapped.
                    return;
                }});

            alert.create().show();
        }
    }

    /**
     * Needs a non-null action and buttonId, since both are compared with equals; the dialog is
     * shown before its views are styled and filled.
     */
    public void show(Activity context, String action, String buttonId)
    {
        mContext = context;
        this.action = action;
        this.buttonId = buttonId;
        dialogLimitExceeded = new Dialog(mContext, 2131887337);

        dialogLimitExceeded.getWindow().getAttributes().windowAnimations = 2131886376;
        dialogLimitExceeded.getWindow().setDimAmount(0.5f);
        dialogLimitExceeded.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLimitExceeded.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialogLimitExceeded.setContentView(NPFog.d(2089414695));

        dialogLimitExceeded.show();

        ScrollView scrollView = (ScrollView)dialogLimitExceeded.findViewById(NPFog.d(2089481959));
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        // Rounded corners of 5 dp, converted to pixels because GradientDrawable takes a pixel
        // radius.
        shape.setCornerRadius(UIutils.dp2px(5));
        scrollView.setBackground(shape);

        ((TextView)dialogLimitExceeded.findViewById(NPFog.d(2089482259))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ((TextView)dialogLimitExceeded.findViewById(NPFog.d(2089482256))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        Button btnAction = (Button)dialogLimitExceeded.findViewById(NPFog.d(2089480242));

        shape = new GradientDrawable();
        shape.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        shape.setCornerRadius(UIutils.dp2px(5));
        btnAction.setBackground(shape);
        btnAction.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);

        ImageView closeRequest = (ImageView)dialogLimitExceeded.findViewById(NPFog.d(2089480827));
        closeRequest.setColorFilter(Colors.DIALOG_CLOSE[Colors.currentTheme]);


        // Stays empty unless one of the action branches below sets it, and is then written to the
        // headline view in any case.
        String title = "";

        // Both feed actions share the red header and linked notice; they differ only in the second
        // message, which LimitExceeded fills and FeedsDeactivated hides.
        if(action.equals("LimitExceeded") || action.equals("FeedsDeactivated")) {
            TextView tvListHeader = (TextView)dialogLimitExceeded.findViewById(2131233075);

            shape = new GradientDrawable();
            shape.setColor(Colors.MAGIC_RED[Colors.currentTheme]);
            shape.setCornerRadius(UIutils.dp2px(5));
            tvListHeader.setBackground(shape);
            tvListHeader.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);

            String textToDisplay = "Some of your feeds were automatically deactivated. If you don't take action, those feeds will be removed from your account in the future. Check the affected feeds in feeds.example";
            SpannableString styledText = new SpannableString(textToDisplay);
            // TextAppearanceSpan takes its size in pixels, so 12 is scaled by screen density; at
            // density 2.0 the text is 24 px.
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan("sans-serif", Typeface.BOLD, (int)(12*InoReaderApp.appContext.getResources().getDisplayMetrics().density), null, null);
            styledText.setSpan(textAppearanceSpan, 0, 179, 0);
            // The trailing host name is underlined and opens the login page
            styledText.setSpan(new UnderlineSpan(), 166, 179, 0);
            // Tapping the link opens the page in a browser and closes the dialog.
            styledText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    try {
                        mContext.startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://www.feeds.example/login")));
                        mContext.overridePendingTransition(2130772018,
                                2130772017);
                    } catch (Exception e) {
                        Log.e("INOREADER", "shouldOverrideUrlLoading EXCEPTION: " + e.toString());
                    }
                    dialogLimitExceeded.dismiss();
                }
                @Override
                public void updateDrawState(TextPaint ds) { // override updateDrawState
                    // The superclass applies the usual link styling first; only the colour is then
                    // replaced so the link matches the rest of the header text.
                    super.updateDrawState(ds);
                    ds.setColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
                }
            }, 166, 179, 0);

            tvListHeader.setText(styledText);
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
            tvListHeader.setMovementMethod(LinkMovementMethod.getInstance());

            // The suggestion depends on the plan: Pro users are pointed to Custom, Custom users to
            // a bigger Custom plan, and any other type to Pro.
            if(InoReaderApp.appState.account.accountType.equals("Pro")) {
                String textLimits = "Reduce your usage or upgrade to a Custom plan!";
                title = textLimits;
            }
            else if(InoReaderApp.appState.account.accountType.equals("Custom")) {
                String textLimits = "Reduce your usage or upgrade your Custom plan!";
                title = textLimits;
            }
            else {
                String textLimits = "Reduce your usage or upgrade to Pro!";
                title = textLimits;
            }

            if(action.equals("LimitExceeded")) {
                TextView tvInitialMessage = (TextView) dialogLimitExceeded.findViewById(NPFog.d(2089482256));
                String accType = InoReaderApp.appState.account.accountType;
                String feedsCount = String.valueOf(InoReaderApp.appState.sortSettings.feedCount);
                String feedsLimit = String.valueOf(InoReaderApp.appState.sortSettings.feedLimit);

                // Example: with count 150 and limit 150, indexOf finds the first "150" and
                // lastIndexOf the second, so both numbers turn bold rather than one being bolded
                // twice.
                String textLimits = String.format("Your %s Inoreader account currently has %s feeds. Please reduce this number below %s or upgrade to Inoreader Pro.", accType, feedsCount, feedsLimit);
                SpannableStringBuilder spannableString = new SpannableStringBuilder(textLimits);
                // The count is found with indexOf (first match) and the limit with lastIndexOf
                // (last match), and each bold span covers that range.
                spannableString.setSpan(new TextAppearanceSpan("sans-serif", Typeface.BOLD, (int) tvInitialMessage.getTextSize(), null, null), textLimits.indexOf(feedsCount), textLimits.indexOf(feedsCount) + feedsCount.length(), 0);
                spannableString.setSpan(new TextAppearanceSpan("sans-serif", Typeface.BOLD, (int) tvInitialMessage.getTextSize(), null, null), textLimits.lastIndexOf(feedsLimit), textLimits.lastIndexOf(feedsLimit) + feedsLimit.length(), 0);
                tvInitialMessage.setText(spannableString);
            }
            else if(action.equals("FeedsDeactivated")) {
                ((TextView)dialogLimitExceeded.findViewById(NPFog.d(2089482256))).setVisibility(View.GONE);
            }
        }
        else if(action.equals("TTSExceeded")) {
            TextView tvListHeader = (TextView) dialogLimitExceeded.findViewById(2131233075);

            shape = new GradientDrawable();
            shape.setColor(Colors.MAGIC_RED[Colors.currentTheme]);
            shape.setCornerRadius(UIutils.dp2px(5));
            tvListHeader.setBackground(shape);
            tvListHeader.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);

            String textToDisplay = "The Text to speech service is temporarily disabled because you are overusing it. To activate it again, you will need an Enterprise plan.";
            tvListHeader.setText(textToDisplay);
            ((TextView)dialogLimitExceeded.findViewById(NPFog.d(2089482256))).setVisibility(View.GONE);

            String textLimits = "Request a custom plan to continue listening to articles!";
            title = textLimits;
        }
        else if(action.equals("TranslateExceeded")) {
            TextView tvListHeader = (TextView) dialogLimitExceeded.findViewById(2131233075);

            shape = new GradientDrawable();
            shape.setColor(Colors.MAGIC_RED[Colors.currentTheme]);
            shape.setCornerRadius(UIutils.dp2px(5));
            tvListHeader.setBackground(shape);
            tvListHeader.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);

            String textToDisplay = "The Translation service is temporarily disabled because you are overusing it. To activate it again, you will need an Enterprise plan.";
            tvListHeader.setText(textToDisplay);
            ((TextView)dialogLimitExceeded.findViewById(NPFog.d(2089482256))).setVisibility(View.GONE);

            String textLimits = "Request a custom plan to continue translating articles!";
            title = textLimits;
        }

        ((TextView)dialogLimitExceeded.findViewById(NPFog.d(2089482259))).setText(title);

        // Any other buttonId keeps the label from the layout, and a tap on the button then only
        // dismisses the dialog.
        if(buttonId.equals("Upgrade")) {
            String buttonTitle = String.format(mContext.getString(NPFog.d(2090071349)), "Inoreader Pro");
            btnAction.setText(buttonTitle);
        }
        else if(buttonId.equals("ContactSupport")) {
            String buttonTitle = mContext.getString(NPFog.d(2090070165));
            btnAction.setText(buttonTitle);
        }

        TextView tvDismiss = (TextView) dialogLimitExceeded.findViewById(NPFog.d(2089482377));
        // OR-ing the flag adds an underline while keeping the paint flags already set.
        tvDismiss.setPaintFlags(tvDismiss.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
        tvDismiss.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        tvDismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogLimitExceeded.dismiss();
            }
        });

        btnAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check runs again at tap time, so it reads the buttonId field as it is then.
                if(buttonId.equals("Upgrade")) {
                    Intent mIntent = new Intent(mContext, UpgradeActivity.class);
                    mContext.startActivity(mIntent);
                }
                else if(buttonId.equals("ContactSupport")) {
                    contactSupport();
                }
                // Runs after either branch, so the dialog closes whether or not an action was
                // started.
                dialogLimitExceeded.dismiss();
            }
        });

        closeRequest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogLimitExceeded.dismiss();
            }
        });

        ((RelativeLayout)dialogLimitExceeded.findViewById(NPFog.d(2089481779))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogLimitExceeded.dismiss();
            }
        });
    }
}
