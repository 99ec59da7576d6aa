/*
 * Shows a one-time modal dialog that tells the user a subscription plan has ended or started, and
 * reports to the server that this notice was seen. The plan values are read once, when the object
 * is built, and they decide both which server parameter `sendUserPref` sends and which text,
 * images and button styles `show` applies. `show` sets the context, starts the background report,
 * builds the dialog and wires its buttons. A static flag blocks a second dialog until the first
 * one is dismissed. The update button either opens the upgrade screen or goes through
 * `contactSupport`, depending on the ended plan.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.UIutils;

import np.NPFog;

/**
 * Callers create an instance and call `show`; `contactSupport` relies on `mContext`, which only
 * `show` assigns.
 */
public class PlanDialog {
    Activity mContext;
    Dialog dialogPlan;
    /**
     * Read from the shared user info when the instance is created, so later changes to that info
     * do not reach this instance. `isEmpty` and `equals` are called on it without a null check, so
     * it must be non-null.
     */
    String plan_end = InoReaderApp.dataManager.userInfo.plan_end;
    /**
     * Same snapshot rule as `plan_end`. It is only looked at when no earlier `plan_end` branch
     * matches.
     */
    String plan_switch = InoReaderApp.dataManager.userInfo.plan_switch;

    /**
     * Static, so it is shared by every instance. `show` sets it and the dismiss listener clears
     * it. This keeps at most one plan dialog on screen at a time.
     */
    static boolean isShown = false;

    /**
     * Called only from the update button for ended enterprise or team plans. It opens the support
     * flow when online and otherwise shows an offline notice.
     */
    void contactSupport() {
        if (InoReaderApp.isNetworkConnected()) {

            // The screen view is tracked only when the analytics setting is on, and only on the
            // online path.
            if (InoReaderApp.settings.GetEnableGoogleAnalytics()) {
                InoReaderApp application = ((InoReaderApp) mContext.getApplication());
                application.trackView(InoReaderApp.appContext, "Send feedback Screen");
            }
            new ContactSupport().contactSupport(mContext);
        }
        else {

            // The dialog theme comes from the current theme index, so it matches the app's light
            // or dark palette.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, Colors.dialog_theme[Colors.currentTheme]);
            builder.setTitle(mContext.getString(R.string.app_name));
            builder.setMessage(mContext.getString(R.string.no_internet_connection));

            // The listener is left empty; the dialog still closes because clicking a positive
            // button dismisses it.
            builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Chooses one preference parameter and sends it on a worker thread. A failure only raises a
     * red toast on the main thread and never blocks the dialog.
     */
    void sendUserPref() {
        // A one-element array lets both anonymous runnables write and read the result. It starts
        // as false, so a thrown exception counts as a failure.
        final Boolean[] ret = {false};
        String prefsUrl;

        // `plan_end` takes precedence. If both values are set, only `plan_end=` is sent. If both
        // are empty, the method returns before any thread is created.
        if (!plan_end.isEmpty()) {
            prefsUrl = "plan_end=" + InoReaderApp.dataManager.urlEncode("");
        }
        else if (!plan_switch.isEmpty()) {
            prefsUrl = "plan_switch=" + InoReaderApp.dataManager.urlEncode("");
        }
        else
            return;

        final String params = prefsUrl;
        // Runs off the UI thread so that the network request does not block the main thread.
        Thread sendMsgThread = new Thread( new Runnable() {
            public void run() {
                try {
                    // The URL is the API base plus a fixed query, followed by the single chosen
                    // parameter, for example `...save-user-pref?ino=reader&plan_end=` plus the
                    // encoded value.
                    String urlStr = InoReaderApp.apiBaseUrl + "save-user-pref?ino=reader&" + params;
                    NetRequests newReq = new NetRequests();
                    ret[0] = newReq.sendMsg(InoReaderApp.dataManager.userKey, urlStr);
                }
                catch (Exception ex) {
                }

                // Posted to the main handler because the toast touches UI. The failure check runs
                // after the request has returned or thrown.
                InoReaderApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!ret[0]) {
                            InoToast.show(null, "Save user prefs faied", Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                        }
                    }
                });
            }
        });

        // start the thread
        sendMsgThread.start();
    }

    /**
     * `context` must be the activity that hosts the dialog. It is kept for string lookups,
     * starting activities and the offline alert.
     */
    public void show(Activity context) {
        // If a plan dialog is already open from any instance, this call does nothing and sends no
        // preference.
        if (isShown)
            return;

        isShown = true;
        mContext = context;

        // The report is sent as soon as the dialog is opened, before the user picks any button.
        sendUserPref();

        dialogPlan = new Dialog(mContext, R.style.ThemeDialog);
        dialogPlan.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialogPlan.getWindow().setDimAmount(0.5f);      // Window background dim
        // Android requires this before `setContentView`; requesting a window feature after content
        // is added throws.
        dialogPlan.requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar

        dialogPlan.getWindow().getAttributes().gravity = Gravity.CENTER;

        dialogPlan.setContentView(R.layout.plan_dialog);			//Use custom layout

        // `show` runs before the views are looked up and styled, so the layout appears first and
        // is themed right after.
        dialogPlan.show();

        ScrollView scrollview = dialogPlan.findViewById(R.id.scrollPlan);
        // Rounded 5dp background for the scroll area, using the theme's content color.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        shape.setCornerRadius(UIutils.dp2px(5));
        scrollview.setBackground(shape);

        ImageView close = dialogPlan.findViewById(R.id.imgClose);
        ImageView image = dialogPlan.findViewById(R.id.layPlanImage);
        ImageView img = dialogPlan.findViewById(R.id.imgPlanStatus);
        TextView planBadge = dialogPlan.findViewById(R.id.txtPlanBadge);
        TextView planLabel = dialogPlan.findViewById(R.id.txtPlanLabel);
        Button buttonUpdate = dialogPlan.findViewById(R.id.buttonUpdate);
        Button buttonDismiss = dialogPlan.findViewById(R.id.buttonDismiss);
        TextView txtFooter = dialogPlan.findViewById(R.id.txtPlanFooter);

        close.setColorFilter(Colors.DIALOG_CLOSE[Colors.currentTheme]);
        planBadge.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        planLabel.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        buttonDismiss.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        buttonDismiss.setBackgroundColor(Color.TRANSPARENT);
        txtFooter.setTextColor(Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme]);

        // Accent-colored, rounded 5dp drawable that is reused for the "plan started" update
        // buttons.
        shape = new GradientDrawable();
        shape.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        shape.setCornerRadius(UIutils.dp2px(5));
        // Green filled button, used for ended plans that lead to the upgrade screen.
        GradientDrawable btnGreen = new GradientDrawable();
        btnGreen.setColor(Colors.CONTENT_GREEN_COLOR[Colors.currentTheme]);
        btnGreen.setCornerRadius(UIutils.dp2px(5));
        // Transparent button with a 1dp outline, used for ended enterprise and team plans whose
        // button opens support.
        GradientDrawable btnGrey = new GradientDrawable();
        btnGrey.setColor(Color.TRANSPARENT);
        btnGrey.setCornerRadius(UIutils.dp2px(5));
        btnGrey.setStroke(UIutils.dp2px(1), Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme]);
        // Badge backgrounds use a 2dp radius: red for ended and orange for started.
        GradientDrawable bgRed = new GradientDrawable();
        bgRed.setColor(Colors.MAGIC_RED[Colors.currentTheme]);
        bgRed.setCornerRadius(UIutils.dp2px(2));
        GradientDrawable bgOrange = new GradientDrawable();
        bgOrange.setColor(Colors.CONTENT_ACTIVE_ORANGE_COLOR[Colors.currentTheme]);
        bgOrange.setCornerRadius(UIutils.dp2px(2));

        // These defaults stay in place when no branch below matches. In that case the layout's own
        // images and label text remain.
        buttonDismiss.setText(R.string.no_thanks);
        txtFooter.setText(R.string.need_help);

        // Branches are checked in order, with each plan's `plan_end` test before its `plan_switch`
        // test. So `plan_end`="pro", `plan_switch`="pro_trial" takes the started-trial branch at
        // 178, because that branch comes before the ended-pro test at 191.
        if (plan_end.equals("pro_trial")) {
            img.setVisibility(View.GONE);
            image.setImageResource(Colors.imageProSubscription[Colors.currentTheme]);
            img.setImageResource(Colors.imageSubscriptionEndedX[Colors.currentTheme]);
            planBadge.setBackground(bgRed);

            buttonUpdate.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
            buttonUpdate.setBackground(btnGreen);
            planBadge.setText(R.string.trial_ended);
            // The first format string is resolved at runtime through `NPFog.d`. Both parts are
            // filled with "Pro".
            planLabel.setText(String.format(mContext.getString(NPFog.d(2090071460)), "Pro") + " " + String.format(mContext.getString(R.string.plan_ended), "Pro"));
            buttonUpdate.setText(String.format(mContext.getString(R.string.get_access), "Inoreader Pro"));
        }
        else if (plan_switch.equals("pro_trial")) {
            img.setVisibility(View.GONE);
            image.setImageResource(Colors.imageProSubscription[Colors.currentTheme]);
            img.setImageResource(Colors.imageSubscriptionActivatedCheck[Colors.currentTheme]);
            planBadge.setBackground(bgOrange);

            buttonUpdate.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
            buttonUpdate.setBackground(shape);
            planBadge.setText(R.string.text_on);
            planLabel.setText(mContext.getString(R.string.welcome_to) + " " + String.format(mContext.getString(R.string.your_plan_has_started), "Inoreader Pro trial"));
            buttonUpdate.setText("OK, Let\u2019s start");
            buttonDismiss.setVisibility(View.GONE);
        }
        else if (plan_end.equals("pro")) {
            planBadge.setVisibility(View.GONE);
            image.setImageResource(Colors.imageProSubscription[Colors.currentTheme]);
            img.setImageResource(Colors.imageSubscriptionEndedX[Colors.currentTheme]);
            planBadge.setBackground(bgRed);

            buttonUpdate.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
            buttonUpdate.setBackground(btnGreen);

            planLabel.setText(String.format(mContext.getString(R.string.your_plan_ended), "Pro") + " " + String.format(mContext.getString(R.string.plan_ended), "Pro"));

            buttonUpdate.setText(R.string.resubscribe);
        }
        else if (plan_switch.equals("pro")) {
            planBadge.setVisibility(View.GONE);
            image.setImageResource(Colors.imageProSubscription[Colors.currentTheme]);
            img.setImageResource(Colors.imageSubscriptionActivatedCheck[Colors.currentTheme]);
            planBadge.setBackground(bgOrange);

            buttonUpdate.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
            buttonUpdate.setBackground(shape);

            planLabel.setText(mContext.getString(R.string.welcome_to) + " " + String.format(mContext.getString(R.string.your_plan_has_started), "Inoreader Pro"));
            buttonUpdate.setText("OK, Let\u2019s start");
            buttonDismiss.setVisibility(View.GONE);
        }
        else if (plan_end.equals("supporter")) {
            planBadge.setVisibility(View.GONE);
            image.setImageResource(Colors.imageSupporterSubscription[Colors.currentTheme]);
            img.setImageResource(Colors.imageSubscriptionEndedX[Colors.currentTheme]);
            planBadge.setBackground(bgRed);

            buttonUpdate.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
            buttonUpdate.setBackground(btnGreen);

            planLabel.setText(String.format(mContext.getString(R.string.your_plan_ended), "Supporter") + " " + String.format(mContext.getString(R.string.plan_ended), "Supporter"));
            buttonUpdate.setText(String.format(mContext.getString(R.string.get_access), "Inoreader Pro"));
        }
        else if (plan_switch.equals("supporter")) {
            planBadge.setVisibility(View.GONE);
            image.setImageResource(Colors.imageSupporterSubscription[Colors.currentTheme]);
            img.setImageResource(Colors.imageSubscriptionActivatedCheck[Colors.currentTheme]);
            planBadge.setBackground(bgOrange);

            buttonUpdate.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
            buttonUpdate.setBackground(shape);

            planLabel.setText(mContext.getString(R.string.welcome_to) + " " + String.format(mContext.getString(R.string.your_plan_has_started), "Inoreader Supporter"));
            buttonUpdate.setText("OK, Let\u2019s start");
            buttonDismiss.setVisibility(View.GONE);
        }
        else if (plan_end.equals("enterprise")) {
            planBadge.setVisibility(View.GONE);
            image.setImageResource(Colors.imageCustomSubscription[Colors.currentTheme]);
            img.setImageResource(Colors.imageSubscriptionEndedX[Colors.currentTheme]);
            planBadge.setBackground(bgRed);

            buttonUpdate.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            buttonUpdate.setBackground(btnGrey);

            planLabel.setText(String.format(mContext.getString(R.string.your_plan_ended), "Enterprise") + " " + String.format(mContext.getString(R.string.plan_ended), "Enterprise"));
            buttonUpdate.setText(R.string.contact_support);
        }
        else if (plan_switch.equals("enterprise")) {
            planBadge.setVisibility(View.GONE);
            image.setImageResource(Colors.imageCustomSubscription[Colors.currentTheme]);
            img.setImageResource(Colors.imageSubscriptionActivatedCheck[Colors.currentTheme]);
            planBadge.setBackground(bgOrange);

            buttonUpdate.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
            buttonUpdate.setBackground(shape);

            planLabel.setText(mContext.getString(R.string.welcome_to) + " " + String.format(mContext.getString(R.string.your_plan_has_started), "Inoreader Enterprise"));
            buttonUpdate.setText("OK, Let\u2019s start");
            buttonDismiss.setVisibility(View.GONE);
        }
        else if (plan_end.equals("team")) {
            planBadge.setVisibility(View.GONE);
            image.setImageResource(Colors.imageTeamSubscription[Colors.currentTheme]);
            img.setImageResource(Colors.imageSubscriptionEndedX[Colors.currentTheme]);
            planBadge.setBackground(bgRed);

            buttonUpdate.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            buttonUpdate.setBackground(btnGrey);

            planLabel.setText(String.format(mContext.getString(R.string.your_plan_ended), "Team") + " " + String.format(mContext.getString(R.string.plan_ended), "Team"));
            buttonUpdate.setText(R.string.contact_support);
        }
        else if (plan_switch.equals("team")) {
            planBadge.setVisibility(View.GONE);
            image.setImageResource(Colors.imageTeamSubscription[Colors.currentTheme]);
            img.setImageResource(Colors.imageSubscriptionActivatedCheck[Colors.currentTheme]);
            planBadge.setBackground(bgOrange);

            buttonUpdate.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
            buttonUpdate.setBackground(shape);

            planLabel.setText(mContext.getString(R.string.welcome_to) + " " + String.format(mContext.getString(R.string.your_plan_has_started), "Inoreader Team"));
            buttonUpdate.setText("OK, Let\u2019s start");
            buttonDismiss.setVisibility(View.GONE);
        }
        else if (plan_end.equals("student")) {
            planBadge.setVisibility(View.GONE);
            image.setImageResource(Colors.imageStudentSubscription[Colors.currentTheme]);
            img.setImageResource(Colors.imageSubscriptionEndedX[Colors.currentTheme]);
            planBadge.setBackground(bgRed);

            buttonUpdate.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
            buttonUpdate.setBackground(btnGreen);

            planLabel.setText(String.format(mContext.getString(R.string.your_plan_ended), "Student") + " " + String.format(mContext.getString(R.string.plan_ended), "Student"));
            buttonUpdate.setText(String.format(mContext.getString(R.string.get_access), "Inoreader Pro"));
        }
        else if (plan_switch.equals("student")) {
            planBadge.setVisibility(View.GONE);
            image.setImageResource(Colors.imageStudentSubscription[Colors.currentTheme]);
            img.setImageResource(Colors.imageSubscriptionActivatedCheck[Colors.currentTheme]);
            planBadge.setBackground(bgOrange);

            buttonUpdate.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
            buttonUpdate.setBackground(shape);

            planLabel.setText(mContext.getString(R.string.welcome_to) + " " + String.format(mContext.getString(R.string.your_plan_has_started), "Inoreader Student"));
            buttonUpdate.setText("OK, Let\u2019s start");
            buttonDismiss.setVisibility(View.GONE);
        }

        // The action depends only on `plan_end`, not on which branch styled the button.
        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An empty `plan_end` means a "started" dialog, so the click only closes it.
                if (!plan_end.isEmpty()) {
                    if (plan_end.equals("enterprise") || plan_end.equals("team"))
                        contactSupport();
                    else {
                        // Every other non-empty ended plan opens the upgrade screen, including
                        // values no branch matched.
                        mContext.startActivity(new Intent(mContext, UpgradeActivity.class));
                    }
                }
                // Dismissal happens after starting the support or upgrade flow, on every path.
                dialogPlan.dismiss();
            }
        });

        buttonDismiss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogPlan.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogPlan.dismiss();
            }
        });

        // Tapping the top layout area also dismisses, as the close icon and dismiss button do.
        RelativeLayout l1 = dialogPlan.findViewById(R.id.layTop);
        l1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogPlan.dismiss();
            }
        });

        // Every dismissal route passes through this listener, so a later `show` call can open the
        // dialog again.
        dialogPlan.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShown = false;
            }
        });
    }
}
