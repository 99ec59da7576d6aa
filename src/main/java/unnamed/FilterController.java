/*
 * Handles clicks in an article filter panel, and the id given at construction picks the action.
 * Most ids write one field of the shared InoReaderApp.appState.searchFilter and then call the
 * panel's applyTextColors. Id 11 also opens a custom date interval dialog, 12 dismisses the panel
 * dialog and 13 resets every filter field. Id 14 opens the language picker, first loading
 * languages on a new thread when none are cached, and 15 shows a help dialog on advanced search
 * syntax. All state changes go to the single global searchFilter, so every listener and panel that
 * reads it sees them at once.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Each instance is bound to one panel and one id, both final, so one listener stands for one
 * option for its whole life.
 */
public final class FilterController implements View.OnClickListener {
    public final ArticleFilterPanel panel;
    public final int id;

    public FilterController(ArticleFilterPanel panel, int id) {
        this.id = id;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        // Any id above 18, or a negative id, falls to the default branch and sets matchOption to
        // 3.
        int i = this.id;
        ArticleFilterPanel articleFilterPanel = this.panel;
        switch (i) {
            case 0:
                // Scope values do not follow id order: id 0 stores 0, id 1 stores 2 and id 2
                // stores 1.
                InoReaderApp.appState.searchFilter.searchScope = 0;
                // applyTextColors runs after the field is written, so it reads the new value
                // rather than the old one.
                articleFilterPanel.applyTextColors();
                return;
            case 1:
                InoReaderApp.appState.searchFilter.searchScope = 2;
                articleFilterPanel.applyTextColors();
                return;
            case 2:
                InoReaderApp.appState.searchFilter.searchScope = 1;
                articleFilterPanel.applyTextColors();
                return;
            case 3:
                // Sort ids 3, 4 and 5 store 0, 1 and 2 in order.
                InoReaderApp.appState.searchFilter.sortOption = 0;
                articleFilterPanel.applyTextColors();
                return;
            case 4:
                InoReaderApp.appState.searchFilter.sortOption = 1;
                articleFilterPanel.applyTextColors();
                return;
            case 5:
                InoReaderApp.appState.searchFilter.sortOption = 2;
                articleFilterPanel.applyTextColors();
                return;
            case 6:
                // Date range ids 6 to 11 store 1 to 6 in order. Value 4 is also the one that the
                // reset in id 13 restores.
                InoReaderApp.appState.searchFilter.dateRangeOption = 1;
                articleFilterPanel.applyTextColors();
                return;
            case 7:
                InoReaderApp.appState.searchFilter.dateRangeOption = 2;
                articleFilterPanel.applyTextColors();
                return;
            case 8:
                InoReaderApp.appState.searchFilter.dateRangeOption = 3;
                articleFilterPanel.applyTextColors();
                return;
            case 9:
                InoReaderApp.appState.searchFilter.dateRangeOption = 4;
                articleFilterPanel.applyTextColors();
                return;
            case 10:
                InoReaderApp.appState.searchFilter.dateRangeOption = 5;
                articleFilterPanel.applyTextColors();
                return;
            case 11:
                // Value 6 opens the interval dialog below on every click, not only when the
                // default is first computed.
                InoReaderApp.appState.searchFilter.dateRangeOption = 6;
                articleFilterPanel.applyTextColors();
                // Default custom interval: from the start of the day one month ago to the end of today
                if (InoReaderApp.appState.searchFilter.customRangeEnd == 0) {
                    // Milliseconds are left as they are but drop out in the division by 1000.
                    Calendar instance = Calendar.getInstance();
                    // The end is set on today's date. The same instance is then reused for the
                    // start, so the order of these steps matters.
                    instance.set(Calendar.HOUR_OF_DAY, 23);
                    instance.set(Calendar.MINUTE, 59);
                    instance.set(Calendar.SECOND, 59);
                    Date time = instance.getTime();
                    // Dividing by 1000 turns milliseconds into seconds before the cast to int.
                    // customRangeStart is computed on the same scale.
                    InoReaderApp.appState.searchFilter.customRangeEnd = (int) (time.getTime() / 1000);
                    // The month is moved back from the instance already set to the end of today,
                    // so the start falls on the same day of the month a month earlier. For
                    // example, an end of 15 March 23:59:59 gives a start of 15 February 00:00:00.
                    // Calendar clamps days that do not exist, so 31 March gives the last day of
                    // February.
                    instance.add(Calendar.MONTH, -1);
                    instance.set(Calendar.HOUR_OF_DAY, 0);
                    instance.set(Calendar.MINUTE, 0);
                    instance.set(Calendar.SECOND, 0);
                    Date time2 = instance.getTime();
                    InoReaderApp.appState.searchFilter.customRangeStart = (int) (time2.getTime() / 1000);
                }
                BroadcastSender broadcastSender = new BroadcastSender(2);
                AppCompatActivity hostActivity = articleFilterPanel.host;
                // The stored seconds are multiplied by 1000L, a long, so the product is computed
                // in 64 bits and cannot overflow int before Date receives it.
                Date date = new Date(InoReaderApp.appState.searchFilter.customRangeStart * 1000L);
                Date date2 = new Date(InoReaderApp.appState.searchFilter.customRangeEnd * 1000L);
                DateSelectedCallback dateSelectedCallback = new DateSelectedCallback(13, this);
                // The sender's fields are filled before the Dialog is created, because the
                // constructor below reads the activity back out of broadcastSender.activity.
                broadcastSender.activity = hostActivity;
                broadcastSender.startDate = date;
                broadcastSender.endDate = date2;
                broadcastSender.callback = dateSelectedCallback;
                // The dialog is built here, not inside BroadcastSender, and stored in its dialog
                // field. Every later step reaches it through that field with a cast.
                Dialog dialog = new Dialog((AppCompatActivity) broadcastSender.activity, R.style.full_screen_dialog);
                broadcastSender.dialog = dialog;
                // Window attributes are changed in place while the dialog is not yet shown, so
                // they take effect when show runs.
                dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                ((Dialog) broadcastSender.dialog).getWindow().setDimAmount(0.5f);
                ((Dialog) broadcastSender.dialog).requestWindowFeature(Window.FEATURE_NO_TITLE);
                ((Dialog) broadcastSender.dialog).getWindow().getAttributes().gravity = Gravity.BOTTOM;
                ((Dialog) broadcastSender.dialog).setContentView(R.layout.custom_interval_dlg);
                ((Dialog) broadcastSender.dialog).show();
                ((Dialog) broadcastSender.dialog).setOnDismissListener(new DismissHandler2(6, broadcastSender));
                ((LinearLayout) ((Dialog) broadcastSender.dialog).findViewById(R.id.ll_container)).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                ((ImageView) ((Dialog) broadcastSender.dialog).findViewById(R.id.img_close)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                ((ImageView) ((Dialog) broadcastSender.dialog).findViewById(R.id.img_close)).setOnClickListener(new DialogClickListener4(broadcastSender, 0));
                ((TextView) ((Dialog) broadcastSender.dialog).findViewById(R.id.tv_title)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                ((TextView) ((Dialog) broadcastSender.dialog).findViewById(R.id.tv_reset)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                ((TextView) ((Dialog) broadcastSender.dialog).findViewById(R.id.tv_reset)).setOnClickListener(new DialogClickListener4(broadcastSender, 1));
                ((LinearLayout) ((Dialog) broadcastSender.dialog).findViewById(R.id.ll_title_separator)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                ((TextView) ((Dialog) broadcastSender.dialog).findViewById(R.id.tv_date_start)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                ((TextView) ((Dialog) broadcastSender.dialog).findViewById(R.id.tv_date_start_value)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                ((LinearLayout) ((Dialog) broadcastSender.dialog).findViewById(R.id.ll_separator_date_start)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                ((LinearLayout) ((Dialog) broadcastSender.dialog).findViewById(R.id.ll_date_start)).setOnClickListener(new DialogClickListener4(broadcastSender, 2));
                ((TextView) ((Dialog) broadcastSender.dialog).findViewById(R.id.tv_date_end)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                ((TextView) ((Dialog) broadcastSender.dialog).findViewById(R.id.tv_date_end_value)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                ((LinearLayout) ((Dialog) broadcastSender.dialog).findViewById(R.id.ll_separator_date_end)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                ((LinearLayout) ((Dialog) broadcastSender.dialog).findViewById(R.id.ll_date_end)).setOnClickListener(new DialogClickListener4(broadcastSender, 3));
                // By this point the dialog is visible and themed from the ThemeColors arrays
                // indexed by currentTheme. Four DialogClickListener4 handlers, numbered 0 to 3,
                // are wired to close, reset, the start date row and the end date row.
                // broadcastSender.show is called only after all of that wiring.
                broadcastSender.show();
                return;
            case 12:
                // Only the panel's dialog is closed. Values already written stay in searchFilter.
                articleFilterPanel.dialog.dismiss();
                return;
            case 13:
                // Reset writes defaults straight into the shared object: scope, match, sort and
                // articlesFrom go to 0 and the date range to 4. Both custom bounds go to 0, so the
                // next pick of id 11 computes the one-month default again. The language code
                // becomes an empty string.
                FilterPreferences filterPreferences = InoReaderApp.appState.searchFilter;
                filterPreferences.searchScope = 0;
                filterPreferences.matchOption = 0;
                filterPreferences.sortOption = 0;
                filterPreferences.articlesFrom = 0;
                filterPreferences.dateRangeOption = 4;
                filterPreferences.customRangeStart = 0;
                filterPreferences.customRangeEnd = 0;
                filterPreferences.languageCode = "";
                // The language title is set by hand to the all-languages text, to match the
                // cleared languageCode.
                TextView textView = (TextView) articleFilterPanel.dialog.findViewById(R.id.tv_title_language);
                textView.setText(articleFilterPanel.host.getString(R.string.text_all_languages));
                articleFilterPanel.applyTextColors();
                return;
            case 14:
                // With no network connection, the upgrade dialog is shown and no language list is
                // read or loaded.
                if (!InoReaderApp.isNetworkConnected()) {
                    new UpgradeDialog().showUpgradeDialog(articleFilterPanel.host, "LanguageProUpgrade");
                    return;
                } else if (InoReaderApp.appState.languageList.size() > 0) {
                    articleFilterPanel.showLanguagePicker();
                    return;
                } else {
                    AppUtils2.showProgress(articleFilterPanel.host);
                    new Thread(new TaskRunnable(articleFilterPanel, 14, new LinkedHashMap())).start();
                    return;
                }
            case 15:
                Context context = articleFilterPanel.host;
                // A second full-screen dialog shows help text only, and nothing in it writes the
                // filter.
                Dialog dialog2 = new Dialog(context, R.style.full_screen_dialog);
                dialog2.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                // FEATURE_NO_TITLE must be requested before setContentView, or
                // the window rejects it.
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.advanced_search_dialog);
                dialog2.getWindow().setDimAmount(0.5f);
                // show runs before any view is looked up, because the views exist only after
                // setContentView.
                dialog2.show();
                ScrollView scrollView = (ScrollView) dialog2.findViewById(R.id.sv_message_dialog);
                GradientDrawable gradientDrawable = new GradientDrawable();
                // The value returned by tintDrawableAndMeasure, given the surface colour, this
                // drawable and 5.0f, becomes the corner radius. The OK button below uses 2.0f with
                // the link colour.
                gradientDrawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.surfaceColors[ThemeColors.currentTheme], gradientDrawable, 5.0f));
                scrollView.setBackground(gradientDrawable);
                // The result of each setTextColorAndFindDialogView call is cast to TextView and
                // then given its text.
                TextView titleView = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), (TextView) dialog2.findViewById(R.id.tv_title), dialog2, R.id.tv_title);
                titleView.setText(context.getString(R.string.text_advanced_search_syntax));
                TextView subtitleView = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), (TextView) dialog2.findViewById(R.id.tv_subtitle), dialog2, R.id.tv_subtitle);
                String subtitleStart = context.getString(R.string.text_using_advanced_search_syntax);
                String subtitleEnd = " " + context.getString(R.string.text_here_is_a_list_of);
                subtitleView.setText(subtitleStart + subtitleEnd);
                // Span ranges are end-exclusive character offsets into this literal. AND is 0 to
                // 3. The example "hello AND world" starts after the 4-character "AND\n" and the
                // 5-character "e.g. ", so it covers 9 to 24. "hello && world" follows " or " and
                // covers 28 to 42, the full length.
                SpannableString spannableString = new SpannableString("AND\ne.g. hello AND world or hello && world");
                spannableString.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), 9, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), 28, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Each highlighted range gets both a background colour span and a courier typeface
                // span with the same bounds.
                spannableString.setSpan(new TypefaceSpan("courier"), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TypefaceSpan("courier"), 9, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TypefaceSpan("courier"), 28, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), (TextView) dialog2.findViewById(R.id.tv_and), dialog2, R.id.tv_and)).setText(spannableString);
                // The layout matches AND. The second example, "hello -world", is 12 characters
                // long, so its range is 28 to 40.
                SpannableString spannableString2 = new SpannableString("NOT\ne.g. hello NOT world or hello -world");
                spannableString2.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), 9, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), 28, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new TypefaceSpan("courier"), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new TypefaceSpan("courier"), 9, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new TypefaceSpan("courier"), 28, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), (TextView) dialog2.findViewById(R.id.tv_not), dialog2, R.id.tv_not)).setText(spannableString2);
                // OR is one character shorter than AND, so every range starts one earlier: 0 to 2,
                // 8 to 22 and 26 to 40. Editing any of these literals means recounting its
                // offsets.
                SpannableString spannableString3 = new SpannableString("OR\ne.g. hello OR world or hello || world");
                spannableString3.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString3.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), 8, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString3.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), 26, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString3.setSpan(new TypefaceSpan("courier"), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString3.setSpan(new TypefaceSpan("courier"), 8, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString3.setSpan(new TypefaceSpan("courier"), 26, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), (TextView) dialog2.findViewById(R.id.tv_or), dialog2, R.id.tv_or)).setText(spannableString3);
                // The 8-character "Phrases\n" plus "e.g. " put the quoted phrase at 13. Its 13
                // characters, quotes included, end at 26.
                SpannableString spannableString4 = new SpannableString("Phrases\ne.g. \"hello world\"");
                spannableString4.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString4.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), 13, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString4.setSpan(new TypefaceSpan("courier"), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString4.setSpan(new TypefaceSpan("courier"), 13, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), (TextView) dialog2.findViewById(R.id.tv_phrases), dialog2, R.id.tv_phrases)).setText(spannableString4);
                // "Grouping\n" is 9 characters, so the example starts at 14. Its 31 characters,
                // parentheses included, end at 45.
                SpannableString spannableString5 = new SpannableString("Grouping\ne.g. hello OR world (green AND blue)");
                spannableString5.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString5.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), 14, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString5.setSpan(new TypefaceSpan("courier"), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString5.setSpan(new TypefaceSpan("courier"), 14, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), (TextView) dialog2.findViewById(R.id.tv_grouping), dialog2, R.id.tv_grouping)).setText(spannableString5);
                // These offsets are found with indexOf at run time because the surrounding text
                // comes from a string resource. The values 11 and 15 are the lengths of "hello
                // world" and "hello AND world". indexOf returns the first occurrence, and it
                // returns -1 if the resource text lacks that placeholder, in which case setSpan
                // throws.
                String footerText = String.format(context.getString(R.string.text_the_default_operator), "hello world", "hello AND world");
                SpannableString spannableString6 = new SpannableString(footerText);
                spannableString6.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), footerText.indexOf("hello world"), footerText.indexOf("hello world") + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString6.setSpan(new BackgroundColorSpan(ThemeColors.hintColors[ThemeColors.currentTheme].intValue()), footerText.indexOf("hello AND world"), footerText.indexOf("hello AND world") + 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString6.setSpan(new TypefaceSpan("courier"), footerText.indexOf("hello world"), footerText.indexOf("hello world") + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString6.setSpan(new TypefaceSpan("courier"), footerText.indexOf("hello AND world"), footerText.indexOf("hello AND world") + 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), (TextView) dialog2.findViewById(R.id.tv_footer), dialog2, R.id.tv_footer)).setText(spannableString6);
                Button button = (Button) dialog2.findViewById(R.id.button_ok);
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], gradientDrawable2, 2.0f));
                button.setBackground(gradientDrawable2);
                // The button text uses the light text colour of the current theme, set against the
                // link colour background.
                button.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
                button.setText(context.getResources().getString(R.string.button_OK));
                ImageView imageView = (ImageView) dialog2.findViewById(R.id.img_close);
                imageView.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());
                // The OK button and the close icon both get a DialogButtonClickListener bound to
                // this same dialog, with 0 and 1 respectively.
                button.setOnClickListener(new DialogButtonClickListener(dialog2, 0));
                imageView.setOnClickListener(new DialogButtonClickListener(dialog2, 1));
                ((RelativeLayout) dialog2.findViewById(R.id.rl_wrapper)).setOnClickListener(new ConsumeClickListener(0));
                return;
            case 16:
                // Match ids 16, 17 and 18 store 0, 1 and 2. The default branch stores 3.
                InoReaderApp.appState.searchFilter.matchOption = 0;
                articleFilterPanel.applyTextColors();
                return;
            case 17:
                InoReaderApp.appState.searchFilter.matchOption = 1;
                articleFilterPanel.applyTextColors();
                return;
            case 18:
                InoReaderApp.appState.searchFilter.matchOption = 2;
                articleFilterPanel.applyTextColors();
                return;
            default:
                InoReaderApp.appState.searchFilter.matchOption = 3;
                articleFilterPanel.applyTextColors();
                return;
        }
    }
}
