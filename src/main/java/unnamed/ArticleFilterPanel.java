/*
 * Shows the current article search filter on the dialog's option labels and opens a language
 * chooser. The owner assigns host and the label fields, then calls applyTextColors. That method
 * reads matchOption, searchScope, sortOption and dateRangeOption from
 * InoReaderApp.appState.searchFilter and marks one label in each group. It also rebuilds the text
 * and enabled state of filterLabel6 from the custom range and the account's PRO status.
 * showLanguagePicker builds an ordered map of languages and passes it, with the current language
 * code, to a choice dialog. The dialog's PickerListener also holds this panel and the same map.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Dialog;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Panel of option labels for the article filter dialog. It keeps no filter state of its own: every
 * value it shows is read from InoReaderApp.appState.searchFilter, so applyTextColors must be
 * called again after that state changes.
 */
public final class ArticleFilterPanel {
    /**
     * Gives string resources and is passed to the choice dialog. It must be set before
     * showLanguagePicker runs, and before applyTextColors whenever customRangeEnd is 0, since both
     * use it without a null check.
     */
    public AppCompatActivity host;
    public TypedHolder filterOptions;

    /**
     * Four labels for matchOption 0 to 3, in that order. applyTextColors writes to every label of
     * a group whose value matches a branch, with no null checks, so the owner must assign them
     * before calling it.
     */
    public TextView dateTypeLabel1, dateTypeLabel2, dateTypeLabel3, dateTypeLabel4;
    /**
     * Three labels chosen by searchScope, not by a sort value; their order differs from the
     * numeric order of searchScope, as shown in applyTextColors.
     */
    public TextView sortLabel1, sortLabel2, sortLabel3;
    /**
     * Three labels chosen by sortOption 0, 1 and 2, which map straight to readLabel1, readLabel2
     * and readLabel3.
     */
    public TextView readLabel1, readLabel2, readLabel3;
    /**
     * Six labels for dateRangeOption 1 to 6, counted from one. filterLabel6 also carries the
     * custom range text and the PRO lock state.
     */
    public TextView filterLabel1, filterLabel2, filterLabel3, filterLabel4, filterLabel5, filterLabel6;
    public Dialog dialog;

    /**
     * Opens a single-choice list of languages with the filter's current language preselected. The
     * choice is handled by PickerListener, which gets this panel and the same entries map that the
     * dialog shows.
     */
    public final void showLanguagePicker() {
        // A LinkedHashMap keeps insertion order, so the catch-all entry stays first and the rest
        // follow the iteration order of appState.languages.
        final LinkedHashMap<String, String> entries = new LinkedHashMap<>();
        // Empty key stands for "all languages"
        entries.put("", host.getString(R.string.text_all_languages));
        // Because putAll runs after the first put, a languages entry with an empty key would
        // replace the catch-all label. It would keep the first position, since LinkedHashMap does
        // not reorder a key that is overwritten.
        entries.putAll(InoReaderApp.appState.languages);
        // Adding an empty string turns languageCode into a String whatever its type. A null
        // reference becomes the text null, not an empty key.
        new ImageLoader(6).showChoiceDialog(host, host.getString(R.string.menu_item_language), "" + InoReaderApp.appState.searchFilter.languageCode, entries,
            new PickerListener(this, 27, entries));
    }

    // Highlights the label of the selected option in each group
    public final void applyTextColors() {
        // Each group below follows one pattern. The selected label gets linkColors text over a
        // hintColors background, and the others get surfaceTextColors over surfaceColors, all
        // indexed by ThemeColors.currentTheme, so a theme switch also needs a new call. Each
        // branch rewrites every label in its group, which clears an earlier highlight. A value
        // that matches no branch, such as matchOption 7, skips the group and leaves its labels as
        // they were.
        if (InoReaderApp.appState.searchFilter.matchOption == 0) {
            // With matchOption 0 only the first label is marked; each branch for 1 to 3 moves the
            // mark one label to the right.
            dateTypeLabel1.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            dateTypeLabel2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            dateTypeLabel3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            dateTypeLabel4.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(dateTypeLabel1, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(dateTypeLabel2, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(dateTypeLabel3, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(dateTypeLabel4, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        } else if (InoReaderApp.appState.searchFilter.matchOption == 1) {
            dateTypeLabel1.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            dateTypeLabel2.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            dateTypeLabel3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            dateTypeLabel4.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(dateTypeLabel1, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(dateTypeLabel2, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(dateTypeLabel3, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(dateTypeLabel4, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        } else if (InoReaderApp.appState.searchFilter.matchOption == 2) {
            dateTypeLabel1.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            dateTypeLabel2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            dateTypeLabel3.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            dateTypeLabel4.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(dateTypeLabel1, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(dateTypeLabel2, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(dateTypeLabel3, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(dateTypeLabel4, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        } else if (InoReaderApp.appState.searchFilter.matchOption == 3) {
            dateTypeLabel1.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            dateTypeLabel2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            dateTypeLabel3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            dateTypeLabel4.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(dateTypeLabel1, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(dateTypeLabel2, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(dateTypeLabel3, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(dateTypeLabel4, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        }

        // The searchScope branches are tested in the order 0, 2, 1, and the value picks the label
        // in that order: 0 marks sortLabel1, 2 marks sortLabel2 and 1 marks sortLabel3.
        if (InoReaderApp.appState.searchFilter.searchScope == 0) {
            sortLabel1.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            sortLabel2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            sortLabel3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(sortLabel1, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(sortLabel2, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(sortLabel3, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        } else if (InoReaderApp.appState.searchFilter.searchScope == 2) {
            sortLabel1.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            sortLabel2.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            sortLabel3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(sortLabel1, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(sortLabel2, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(sortLabel3, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        } else if (InoReaderApp.appState.searchFilter.searchScope == 1) {
            sortLabel1.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            sortLabel2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            sortLabel3.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(sortLabel1, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(sortLabel2, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(sortLabel3, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        }

        // sortOption drives the read labels: 0, 1 and 2 map in order to readLabel1, readLabel2 and
        // readLabel3.
        if (InoReaderApp.appState.searchFilter.sortOption == 0) {
            readLabel1.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            readLabel2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            readLabel3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(readLabel1, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(readLabel2, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(readLabel3, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        } else if (InoReaderApp.appState.searchFilter.sortOption == 1) {
            readLabel1.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            readLabel2.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            readLabel3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(readLabel1, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(readLabel2, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(readLabel3, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        } else if (InoReaderApp.appState.searchFilter.sortOption == 2) {
            readLabel1.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            readLabel2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            readLabel3.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(readLabel1, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(readLabel2, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(readLabel3, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        }

        // dateRangeOption counts from 1, so value 1 marks filterLabel1 and value 6 marks
        // filterLabel6. Value 0 matches no branch and leaves all six labels unchanged.
        if (InoReaderApp.appState.searchFilter.dateRangeOption == 1) {
            filterLabel1.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            filterLabel2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel4.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel5.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel6.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(filterLabel1, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel2, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel3, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel4, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel5, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel6, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        } else if (InoReaderApp.appState.searchFilter.dateRangeOption == 2) {
            filterLabel1.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel2.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            filterLabel3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel4.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel5.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel6.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(filterLabel1, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel2, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel3, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel4, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel5, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel6, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        } else if (InoReaderApp.appState.searchFilter.dateRangeOption == 3) {
            filterLabel1.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel3.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            filterLabel4.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel5.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel6.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(filterLabel1, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel2, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel3, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel4, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel5, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel6, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        } else if (InoReaderApp.appState.searchFilter.dateRangeOption == 4) {
            filterLabel1.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel4.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            filterLabel5.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel6.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(filterLabel1, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel2, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel3, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel4, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel5, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel6, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        } else if (InoReaderApp.appState.searchFilter.dateRangeOption == 5) {
            filterLabel1.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel4.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel5.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            filterLabel6.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(filterLabel1, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel2, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel3, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel4, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel5, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel6, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        } else if (InoReaderApp.appState.searchFilter.dateRangeOption == 6) {
            // Value 6 marks the custom range label. Its text and enabled state are set after this
            // chain whichever branch ran.
            filterLabel1.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel4.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel5.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            filterLabel6.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            ThemeColors.setRoundedBackground(filterLabel1, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel2, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel3, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel4, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel5, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
            ThemeColors.setRoundedBackground(filterLabel6, ThemeColors.hintColors[ThemeColors.currentTheme], AppUtils2.dpToPx(14));
        }

        // Custom interval label: shows the chosen range (timestamps are in seconds)
        String title;
        // Only the end value is tested. When it is nonzero, the start is formatted too, whatever
        // its value; when it is 0, the generic resource text is used.
        if (InoReaderApp.appState.searchFilter.customRangeEnd != 0) {
            // The pattern gives a short month name, a day with no padding and a four-digit year,
            // formatted in the default locale and time zone. A new formatter is built on each
            // call.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
            // Seconds become milliseconds for Date, so 86400 times 1000L gives 86400000. The L
            // suffix makes the product a long, so second counts above 2147483 don't wrap at the
            // int limit. The two dates are joined with a spaced dash.
            title = sdf.format(new Date(InoReaderApp.appState.searchFilter.customRangeStart * 1000L)) + " - " + sdf.format(new Date(InoReaderApp.appState.searchFilter.customRangeEnd * 1000L));
        } else {
            // Reached when customRangeEnd is 0. host must be set at this point.
            title = host.getString(R.string.text_custom_interval);
        }
        // Both branches set the text, clickability and alpha, so a change in account status shows
        // in full on the next call.
        if (InoReaderApp.appState.isProAccount()) {
            // setText with a plain String replaces any spanned PRO text left by an earlier call.
            filterLabel6.setText(title);
            filterLabel6.setClickable(true);
            // Alpha 1.0 undoes the 0.6 dimming that the other branch applies.
            filterLabel6.setAlpha(1.0f);
        } else {
            // Non-PRO users get a disabled label with a " PRO" badge
            TextAppearanceSpan titleFont = new TextAppearanceSpan("sans-serif-medium", Typeface.NORMAL, (int) filterLabel6.getTextSize(), null, null);
            // The title span covers 0 to title.length(), so it styles only the title and not the
            // suffix appended later. Its size comes from filterLabel6.getTextSize() in pixels, cut
            // to an int, so 42.5 becomes 42.
            SpannableStringBuilder titleText = new SpannableStringBuilder(title);
            titleText.setSpan(titleFont, 0, title.length(), 0);
            // The suffix gets its own span instances. In a spannable, one span object marks only
            // one range, so reusing titleFont here would move it off the title when the suffix is
            // appended.
            SpannableStringBuilder proText = new SpannableStringBuilder(" PRO");
            // The range 0 to 4 is exactly the length of the suffix, including the leading space.
            proText.setSpan(new TextAppearanceSpan("sans-serif-medium", Typeface.NORMAL, (int) filterLabel6.getTextSize(), null, null), 0, 4, 0);
            // The suffix uses linkColors for the current theme, the same color that marks selected
            // labels.
            proText.setSpan(new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme]), 0, 4, 0);
            // Appending copies the suffix's spans into titleText, shifted by title.length().
            titleText.append(proText);
            filterLabel6.setText(titleText);
            // If a click listener is assigned to filterLabel6 after this call, Android's
            // setOnClickListener makes the view clickable again, so the order of those calls
            // matters.
            filterLabel6.setClickable(false);
            // The 0.6 alpha dims the label; the PRO branch sets it back to 1.0.
            filterLabel6.setAlpha(0.6f);
        }
    }
}
