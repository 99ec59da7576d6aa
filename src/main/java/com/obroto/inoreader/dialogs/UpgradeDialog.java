/*
 * Shows a themed message dialog whose icon, title, body text and button behaviour depend on an
 * action string passed to show. show inflates the upgrade_dialog layout and colors it from Colors
 * arrays at index Colors.currentTheme. A chain of exact string matches then fills in the texts for
 * that action. The OK button's listener runs a second chain over the same strings that opens
 * UpgradeActivity, calls contactSupport or does nothing, and then dismisses. The three fields are
 * written by show and read later by the listeners and contactSupport, so show must run first.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.UIutils;

/**
 * One instance holds one dialog at a time; the click listeners read the dialogUpgrade and mContext
 * fields when a click happens, not when they are attached, so calling show again on the same
 * instance repoints them at the newer dialog and activity.
 */
public class UpgradeDialog {

    /**
     * Action key copied from show's argument; it selects both the texts shown and what the OK
     * button does, and must be non-null because equals is called on it.
     */
    String action;
    /**
     * Activity that hosts the dialog; it supplies string resources, starts UpgradeActivity and is
     * handed to ContactSupport, so it has to outlive the dialog.
     */
    Activity mContext;
    /**
     * Dialog built by the latest show call; every dismiss listener and each findViewById lookup
     * goes through this field.
     */
    Dialog dialogUpgrade;


    /**
     * Builds the window, shows it, styles it for the current theme, sets per-action content and
     * then wires three dismiss paths: the OK button, the close icon and the root layout. An action
     * not matched by any branch keeps the layout's own texts and image, keeps the
     * upgrade_now_message button label, and its OK click only dismisses.
     */
    public void show(Activity context, String action) {
        this.mContext = context;
        this.action = action;

        // The second argument is the theme resource id accepted by the Dialog(Context, int)
        // constructor and is given here as a raw integer.
        dialogUpgrade = new Dialog(mContext, 2131887351);

        // Assigns a window animation style by raw resource id; it is written into the window
        // attributes before show so the opening uses it.
        dialogUpgrade.getWindow().getAttributes().windowAnimations = 2131886383;
        // Dim amount runs from 0 (no dimming behind the dialog) to 1 (fully dark); 0.5 darkens the
        // activity behind by half.
        dialogUpgrade.getWindow().setDimAmount((float) 0.5);
        // Remove default white title
        dialogUpgrade.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogUpgrade.getWindow().getAttributes().gravity = Gravity.CENTER;
        // setContentView has to follow requestWindowFeature, because Android rejects window
        // feature requests once content has been added.
        dialogUpgrade.setContentView(R.layout.upgrade_dialog);
        // The dialog is shown before its views are styled, so every change below is applied to an
        // already visible window.
        dialogUpgrade.show();

        // Each lookup below casts straight to a widget type, so upgrade_dialog must contain these
        // ids with matching view classes, otherwise the cast fails or a null view throws on first
        // use.
        ScrollView sv = (ScrollView) dialogUpgrade.findViewById(R.id.scroll);
        // A fresh GradientDrawable gives the scroll area a theme fill plus rounded corners in one
        // background, replacing whatever background the layout set.
        GradientDrawable vGradientDrawable = new GradientDrawable();
        vGradientDrawable.setColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        // Corner radius is UIutils.dp2px(5); the same radius is used for the button drawables
        // further down so the corners match.
        vGradientDrawable.setCornerRadius(UIutils.dp2px(5));
        sv.setBackground(vGradientDrawable);

        ((TextView) dialogUpgrade.findViewById(R.id.main_text)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ((TextView) dialogUpgrade.findViewById(R.id.sub_text)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        // The label set here is the default; most branches below overwrite it, but
        // overSubscriptionLimitHard and unmatched actions keep upgrade_now_message.
        Button okButton = (Button) dialogUpgrade.findViewById(R.id.ok_button);
        GradientDrawable vGradientDrawable2 = new GradientDrawable();
        // Filled with CONTENT_ACTIVE_COLOR while the text uses BUTTON_TEXT_COLOR, so the button
        // stands out from the CONTENT_BACKGROUND_COLOR panel behind it.
        vGradientDrawable2.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        vGradientDrawable2.setCornerRadius(UIutils.dp2px(5));
        okButton.setBackground(vGradientDrawable2);
        okButton.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        okButton.setText(mContext.getString(R.string.upgrade_now_message));

        ImageView closeIcon = (ImageView) dialogUpgrade.findViewById(R.id.close_icon);
        // setColorFilter tints the close icon's image with the theme's DIALOG_CLOSE color rather
        // than swapping the image itself.
        closeIcon.setColorFilter(Colors.DIALOG_CLOSE[Colors.currentTheme]);

        // Matching is exact and case-sensitive, so callers must pass the keys character for
        // character as written here, including DupilcateArticlesProUpgrade and
        // DupilcateArticlesProInfo. Each branch picks its image from a Colors array at the same
        // currentTheme index used for the colors above.
        if (this.action.equals("TextToSpeechUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.tts_upgrade[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.upgrade_to_pro));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.text_to_speech_message));
            okButton.setText(mContext.getString(R.string.learn_more));

        } else if (this.action.equals("TranslateUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.imageTranslatePro[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.upgrade_to_pro));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.translate_pro));
            okButton.setText(mContext.getString(R.string.learn_more));

        } else if (this.action.equals("BoostProUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.boost_upgrade[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText("Get articles faster with Boosted Feeds");
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            // The %s %s %s pattern joins the three sentences with single spaces, giving one
            // paragraph such as "…many factors. Some feeds…".
            text1.setText(String.format("%s %s %s", "Feeds are updated at certain intervals depending on many factors.",
                    "Some feeds are updated more often than others.",
                    "If you want to decrease the polling interval of selected feeds, you can use this feature."));
            okButton.setText(mContext.getString(R.string.learn_more));

        } else if (this.action.equals("BoostOverUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.boost_overlimit[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            // you_over_limit is used as a format pattern and the boosted_feeds string fills its
            // first placeholder; the rule, filter, duplicate and newsletter over-limit branches
            // reuse the same pattern with a different noun.
            title1.setText(String.format(mContext.getString(R.string.you_over_limit), mContext.getString(R.string.boosted_feeds)));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.bost_over_limit_help));
            okButton.setText(mContext.getString(R.string.contact_support));

        } else if (this.action.equals("DurationProUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.unread_duration_upgrade[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.limit_unread_duration));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            // This body text is a literal in code rather than a string resource, so it is not
            // localized with the other texts.
            text1.setText("Folders can keep up to 30 days of unread articles until they are automatically marked as read. You can reduce this period for chosen folders if you are never interested in news older than a day for example.");
            okButton.setText(mContext.getString(R.string.learn_more));

        } else if (this.action.equals("DurationProInfo")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.unread_duration_upgrade[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText("Control folders' unread duration");
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText("By default all articles are marked as read after 30 days. Control this interval from here.");
            // Info-only branch: the button reads a literal OK, and the click listener's matching
            // branch is empty, so a click only closes the dialog.
            okButton.setText("OK");

        } else if (this.action.equals("LanguageProUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.imageLanguagePro[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.more_folder_languages_available));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.more_languages_available_message));
            okButton.setText(mContext.getString(R.string.learn_more));

        } else if (this.action.equals("RuleProUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.rules_upgrade[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.limit_unread_duration));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            // Two resources are joined with one space, e.g. rules_help followed by " " and then
            // upgrade_message.
            text1.setText(mContext.getString(R.string.rules_help) + " " + mContext.getString(R.string.upgrade_message));
            okButton.setText(mContext.getString(R.string.learn_more));

        } else if (this.action.equals("RuleOverUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.rules_overlimit[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(String.format(mContext.getString(R.string.you_over_limit), mContext.getString(R.string.rules)));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.rule_over_limit_message));
            okButton.setText(mContext.getString(R.string.contact_support));

        } else if (this.action.equals("FilterProUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.filters_upgrade[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.limit_unread_duration));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            // The filters_help pattern receives the literal app name Inoreader in its first
            // placeholder, in the same way the two thank-you branches fill benefits_new.
            text1.setText(String.format(mContext.getString(R.string.filters_help), "Inoreader"));
            okButton.setText(mContext.getString(R.string.learn_more));

        } else if (this.action.equals("FilterOverUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.filters_overlimit[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(String.format(mContext.getString(R.string.you_over_limit), mContext.getString(R.string.filters)));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.filter_over_limit_message));
            okButton.setText(mContext.getString(R.string.contact_support));

        } else if (this.action.equals("DupilcateArticlesProUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.duplicate_upgrade[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.remove_duplicate_title));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.remove_duplicate_message));
            okButton.setText(mContext.getString(R.string.learn_more));

        } else if (this.action.equals("DupilcateArticlesProInfo")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.duplicate_upgrade[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.remove_duplicate_title));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            // Builds the message, a newline, then both information strings back to back with no
            // separator between them, so any spacing between those two has to live inside the
            // resources.
            text1.setText(mContext.getString(R.string.remove_duplicate_message) + "\n" + mContext.getString(R.string.remove_duplicate_information) + mContext.getString(R.string.remove_duplicate_information2));
            okButton.setText("OK");
            // Removing the filled background and using the active color for the text makes this
            // button look like a plain text link instead of the filled button set up above.
            okButton.setBackground(null);
            okButton.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);

        } else if (this.action.equals("DuplicateFilterOverUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.duplicate_overlimit[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(String.format(mContext.getString(R.string.you_over_limit), mContext.getString(R.string.remove_duplicate_plural)));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.filter_over_limit_message));
            okButton.setText(mContext.getString(R.string.contact_support));

        } else if (this.action.equals("overSubscriptionLimit")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.subscriptions_overlimit[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.unsubscribe_warning_title));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.unsubscribe_warning_message));
            // Here the button reads unsubscribe_unread, but a click still starts UpgradeActivity,
            // because the listener decides by action and not by label.
            okButton.setText(mContext.getString(R.string.unsubscribe_unread));

        } else if (this.action.equals("overSubscriptionLimitHard")) {
            // The hard limit keeps the layout's default texts

        } else if (this.action.equals("sortByMagic")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.sort_by_magic[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.sort_by_magic_upgrade_title));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.sort_by_magic_upgrade_message));
            okButton.setText(mContext.getString(R.string.unsubscribe_unread));

        } else if (this.action.equals("UpgradeThanksGo")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.image_welcome_upgarded[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            // The user's name from InoReaderApp.dataManager.userInfo fills upgraded_title and an
            // exclamation mark is appended after formatting; userInfo must already be loaded or
            // this line throws.
            title1.setText(String.format(mContext.getString(R.string.upgraded_title), InoReaderApp.dataManager.userInfo.name) + "!");
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.thank_you_message) + " " + String.format(mContext.getString(R.string.benefits_new), "Inoreader"));
            okButton.setText(mContext.getString(R.string.start_now));

            // Applies the same fill, corner radius and text color as the default button setup; the
            // click listener has no branch for either thank-you action, so pressing the button
            // only dismisses.
            GradientDrawable gDrawable = new GradientDrawable();
            gDrawable.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
            gDrawable.setCornerRadius(UIutils.dp2px(5));
            okButton.setBackground(gDrawable);
            okButton.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);

        } else if (this.action.equals("UpgradeThanks")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.image_welcome_upgarded[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.thank_you_premium));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.thank_you_message) + " " + String.format(mContext.getString(R.string.benefits_new), "Inoreader"));
            okButton.setText(mContext.getString(R.string.start_now));

            GradientDrawable gDrawable = new GradientDrawable();
            gDrawable.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
            gDrawable.setCornerRadius(UIutils.dp2px(5));
            okButton.setBackground(gDrawable);
            okButton.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);

        } else if (this.action.equals("AnnotationProUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.annotations_upgrade[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.text_annotations));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.annotations_message));
            okButton.setText(mContext.getString(R.string.unsubscribe_unread));

        } else if (this.action.equals("ActiveSearchProUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.empty_search[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.search_title));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.search_message));
            okButton.setText(mContext.getString(R.string.unsubscribe_unread));

        } else if (this.action.equals("SummarizeProUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.summarize_upgrade[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.search_title));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.summarize_message));
            okButton.setText(mContext.getString(R.string.unsubscribe_unread));

        } else if (this.action.equals("SummarizeOverUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.summarize_overlimit[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            title1.setText(mContext.getString(R.string.summarize_over_title));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            // The body is set to an empty string so that only the title is shown for this action.
            text1.setText("");
            okButton.setText(mContext.getString(R.string.contact_support));

        } else if (this.action.equals("NewsletterOverUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.newsletter_overlimit[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            // The noun here is the literal Newsletters rather than a string resource.
            title1.setText(String.format(mContext.getString(R.string.you_over_limit), "Newsletters"));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.newsletters_over_limit));
            okButton.setText(mContext.getString(R.string.contact_support));

        } else if (this.action.equals("TagArticlesOverUpgrade")) {
            ImageView acitveImage = (ImageView) dialogUpgrade.findViewById(R.id.activity_icon);
            acitveImage.setImageResource(Colors.subscriptions_overlimit[Colors.currentTheme]);

            TextView title1 = (TextView) dialogUpgrade.findViewById(R.id.main_text);
            // The numeric limit is turned into text before formatting, e.g. a max_tagged_articles
            // of 100 becomes "100" inside the max_tagged_articles pattern.
            title1.setText(String.format(mContext.getString(R.string.max_tagged_articles) , String.valueOf(InoReaderApp.dataManager.userInfo.max_tagged_articles)));
            TextView text1 = (TextView) dialogUpgrade.findViewById(R.id.sub_text);
            text1.setText(mContext.getString(R.string.description_max_tagged_articles));
            okButton.setText(mContext.getString(R.string.unsubscribe_unread));
        }

// Set up the OK Upgrade button
        okButton.setOnClickListener(new View.OnClickListener() {
            // The listener captures show's action parameter. Upgrade keys start UpgradeActivity
            // from the hosting activity, over-limit keys and overSubscriptionLimitHard call
            // contactSupport, and the info keys, both thank-you keys and unmatched keys do nothing
            // before the final dismiss.
            public void onClick(View v) {
                if (action.equals("TextToSpeechUpgrade")) {
// Upgrade
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    // startActivity runs before dismiss, so the new screen opens on top of the
                    // hosting activity while the dialog closes behind it.
                    mContext.startActivity(intent);
                } else if (action.equals("TranslateUpgrade")) {
// Upgrade
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    mContext.startActivity(intent);
                } else if (action.equals("BoostProUpgrade")) {
// upgrade
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    mContext.startActivity(intent);

                } else if (action.equals("BoostOverUpgrade")) {
// Contact support
                    contactSupport();

                } else if (action.equals("DurationProUpgrade")) {
// upgrade
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    mContext.startActivity(intent);

                } else if (action.equals("DurationProInfo")) {
// Info only, just close

                } else if (action.equals("LanguageProUpgrade")) {
// upgrade
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    mContext.startActivity(intent);

                } else if (action.equals("RuleProUpgrade")) {
// upgrade
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    mContext.startActivity(intent);

                } else if (action.equals("RuleOverUpgrade")) {
// Contact support
                    contactSupport();

                } else if (action.equals("FilterProUpgrade")) {
// upgrade
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    mContext.startActivity(intent);

                } else if (action.equals("FilterOverUpgrade")) {
// Contact support
                    contactSupport();

                } else if (action.equals("DupilcateArticlesProUpgrade")) {
// upgrade
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    mContext.startActivity(intent);

                } else if (action.equals("DupilcateArticlesProInfo")) {
// Info only, just close

                } else if (action.equals("DuplicateFilterOverUpgrade")) {
// Contact support
                    contactSupport();

                } else if (action.equals("overSubscriptionLimit")) {
// Upgrade
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    mContext.startActivity(intent);

                } else if (action.equals("overSubscriptionLimitHard")) {
// Contact support
                    contactSupport();

                } else if (action.equals("sortByMagic")) {
// Upgrade
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    mContext.startActivity(intent);

                } else if (action.equals("AnnotationProUpgrade")) {
// upgrade
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    mContext.startActivity(intent);

                } else if (action.equals("ActiveSearchProUpgrade")) {
// upgrade
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    mContext.startActivity(intent);

                } else if (action.equals("NewsletterOverUpgrade")) {
// Contact support
                    contactSupport();

                } else if (action.equals("SummarizeProUpgrade")) {
// upgrade
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    mContext.startActivity(intent);

                } else if (action.equals("SummarizeOverUpgrade")) {
// Contact support
                    contactSupport();

                } else if (action.equals("TagArticlesOverUpgrade")) {
// Upgrade
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    // After every branch, including those with no action, control falls through to
                    // dismiss, so the dialog never stays open after an OK click.
                    mContext.startActivity(intent);
                }
// Close the dialog
                dialogUpgrade.dismiss();
            }
        });

        // The close icon only dismisses; it never starts UpgradeActivity or contact support,
        // whatever the action.
        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogUpgrade.dismiss();
            }
        });

        // The root layout also dismisses on tap; Android delivers a tap to a clickable child
        // first, so only touches that miss the button and close icon reach this listener.
        RelativeLayout main = (RelativeLayout) dialogUpgrade.findViewById(R.id.main);
        main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogUpgrade.dismiss();
            }
        });

    }

    /**
     * Needs mContext, set by show. When online it may record an analytics view and then hands the
     * activity to ContactSupport; when offline it shows a no-network alert instead. It runs from
     * the OK listener before that listener's dismiss, so the alert outlives the upgrade dialog.
     */
    void contactSupport() {
        // The connectivity check decides between opening contact support and showing the
        // no-network alert; no contact attempt is made while offline.
        if (InoReaderApp.isNetworkConnected()) {
            // Tracking happens only when the user setting allows it; the contact flow below runs
            // either way.
            if (InoReaderApp.settings.GetEnableGoogleAnalytics()) {
                // Get tracker.
                InoReaderApp application = (InoReaderApp) mContext.getApplication();
                // The view is tracked with the app-wide InoReaderApp.appContext, not mContext.
                application.trackView(InoReaderApp.appContext, "Send feedback Screen");
            }
// Go to send feedback
            ContactSupport contact = new ContactSupport();
            // A new ContactSupport is created per call and given the hosting activity, so it works
            // with the activity rather than with the dialog, which is about to be dismissed.
            contact.contactSupport(mContext);

        } else {
            // The alert's theme comes from Colors.dialog_theme at the same currentTheme index, so
            // it matches the dialog it appears over.
            AlertDialog.Builder dialogNoInternet = new AlertDialog.Builder(mContext, Colors.dialog_theme[Colors.currentTheme]);
            dialogNoInternet.setTitle(mContext.getString(R.string.no_network_title));
            dialogNoInternet.setMessage(mContext.getString(R.string.no_network_message));
            // The listener is empty because an AlertDialog closes itself when one of its buttons
            // is pressed; nothing else has to happen.
            dialogNoInternet.setPositiveButton(mContext.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // create().show() builds the alert and displays it in a single step; the builder is
            // not kept after this call.
            dialogNoInternet.create().show();
        }
    }
}
