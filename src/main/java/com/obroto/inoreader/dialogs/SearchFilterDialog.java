/*
 * Shows a dialog anchored to the bottom of the screen that edits the shared filter in
 * InoReaderApp.dataManager.searchFilter, and repaints its chip-style buttons from that filter.
 * show() must run first: it stores the activity, builds the dialog and binds every button field.
 * It also wires click listeners, each of which writes one code into the filter and then calls
 * updateButtons(), which recolours every group so the button holding the stored code looks active.
 * The language and custom-interval choices depend on isProfessionalUser(). The language picker
 * uses a cached map from code to name, and fetches that map on a worker thread when it is empty.
 * Filter values change in place, so the dismiss callback lets the caller read them when the dialog
 * closes.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.MiscUtils;
import com.obroto.inoreader.utils.UIutils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no filter values of its own: every choice goes straight into
 * InoReaderApp.dataManager.searchFilter, and the fields below only keep references to the views of
 * the dialog built in show(). Calling show() again overwrites each of these fields with views from
 * the new dialog.
 */
public class SearchFilterDialog {
    /**
     * Set by show(). resetFilters() and the language callback in showSelectLanguage() look up
     * views through it, so neither can run before show().
     */
    Dialog dialogSeacrhFilter;
    /**
     * The activity passed to show(). It is used for the dialog itself, string resources, the
     * progress indicator and the child dialogs opened from here.
     */
    Activity mContext;

    /**
     * Notified from the dialog's dismiss listener. It may be null, in which case dismissal only
     * closes the dialog.
     */
    private OnSearchFilterDismissListener onSearchFilterDismissedListener;

    /**
     * Match group. The click listeners store codes 0, 1, 2 and 3 for these four views in
     * declaration order, and updateButtons() highlights by the same codes.
     */
    TextView tvMatchAll;
    TextView tvMatchAny;
    TextView tvMatchPhrase;
    TextView tvMatchAdvanced;

    /**
     * Search-in group. The codes are not in declaration order: tvTitleContent stores 0,
     * tvContentOnly stores 1 and tvTitleOnly stores 2.
     */
    TextView tvTitleContent;
    TextView tvTitleOnly;
    TextView tvContentOnly;

    /**
     * Sort group, with codes 0, 1 and 2 in declaration order.
     */
    TextView tvNewestFirst;
    TextView tvOldestFirst;
    TextView tvBestFirst;

    /**
     * Age group, with codes 1 to 6 in declaration order; no view stores 0. tvCustomInterval (code
     * 6) also opens the range picker, and it is made unclickable for users who are not
     * professional.
     */
    TextView tvPast24Hours;
    TextView tvPastWeek;
    TextView tvPastMont;
    TextView tvPastYear;
    TextView tvAllTime;
    TextView tvCustomInterval;

    /**
     * Loads the language list without blocking the UI. The request and the parsing run on a new
     * thread and fill a local map; only the runnable posted to the main thread touches the shared
     * cache and the views. It is called from the language row only when the cache is empty.
     */
    void getSupportedLanguages() {
        // Filled by the worker thread and read by the posted runnable after the worker is done
        // with it. LinkedHashMap keeps the order the server sent, and that order becomes the
        // picker's order.
        final LinkedHashMap<String, String> dictSupportedLanguages = new LinkedHashMap<>();
        // Shown on the calling UI thread before the worker starts. The posted runnable hides it on
        // every path, a failed request included.
        UIutils.showProgress(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception during the request or the parsing stops filling the map. Entries
                // added before it stay in the map, and the post below still runs.
                try {
                    String server_address = InoReaderApp.apiBaseUrl + "rules/supported-languages";
                    JSONObject jobj = null;
                    NetRequests nreq = new NetRequests();
                    // The response should be an object holding a 'languages' array. A null result,
                    // or a missing or null 'languages' value, leaves the map empty.
                    jobj = nreq.postJSONToUrl(server_address, null);
                    if (jobj != null && !jobj.isNull("languages")) {
                        JSONArray jarr = jobj.getJSONArray("languages");
                        for (int i=0;i<jarr.length();i++) {
                            JSONObject j = jarr.getJSONObject(i);
                            // Entries that lack either a code or a name are skipped. A repeated
                            // code replaces the earlier name but keeps the position where that
                            // code first appeared.
                            if (!j.isNull("code") && !j.isNull("name")) {
                                dictSupportedLanguages.put(j.getString("code"), j.getString("name"));
                            }
                        }
                    }
                } catch (Exception e) {

                }
                // Runs on the main thread through the app's handler, so the views and the shared
                // cache are changed only there.
                InoReaderApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UIutils.hideProgress(mContext);
                        // An empty result leaves the existing cache as it was and opens no picker;
                        // only the progress indicator goes away. Because the cache stays empty,
                        // the next tap on the language row fetches again.
                        if (dictSupportedLanguages.size() > 0) {
                            // clear() before putAll() replaces the cache instead of merging into
                            // it, so the cache holds exactly the codes from this response.
                            InoReaderApp.dataManager.dictSupportedLanguages.clear();
                            InoReaderApp.dataManager.dictSupportedLanguages.putAll(dictSupportedLanguages);
                            // Opening the picker here means the first tap on the language row goes
                            // straight from loading to choosing.
                            showSelectLanguage();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Puts every filter field back to its default and repaints. The defaults are match 0
     * (tvMatchAll), searchIn 0 (tvTitleContent), sortBy 0 (tvNewestFirst) and age 4 (tvPastYear).
     * articlesFrom is also reset here, though no view in this dialog reads or sets it.
     */
    void resetFilters() {
        InoReaderApp.dataManager.searchFilter.articlesFrom = 0;
        InoReaderApp.dataManager.searchFilter.match = 0;
        InoReaderApp.dataManager.searchFilter.searchIn = 0;
        InoReaderApp.dataManager.searchFilter.sortBy = 0;
        InoReaderApp.dataManager.searchFilter.age = 4;
        // Zeroing both ends of the range makes updateButtons() show the plain custom_interval
        // label. It also makes the next tap on tvCustomInterval compute a fresh default range.
        InoReaderApp.dataManager.searchFilter.rangeFrom = 0;
        InoReaderApp.dataManager.searchFilter.rangeTo = 0;
        // An empty sl is the all-languages choice, matching the '' key that showSelectLanguage()
        // puts first in the picker.
        InoReaderApp.dataManager.searchFilter.sl = "";

        // The label is reset here by hand because updateButtons() never touches the language row.
        TextView tvLang = (TextView) dialogSeacrhFilter.findViewById(R.id.tvLang);
        // Set as plain text, without the ' PRO' tag that show() adds for users who are not
        // professional.
        tvLang.setText(mContext.getString(R.string.all_languages));

        updateButtons();
    }

    /**
     * Builds and shows the dialog, binds the view fields and installs all the listeners; every
     * other method depends on the fields set here. The listener argument may be null.
     */
    public void show(final Activity context, OnSearchFilterDismissListener onSearchFilterDismissedListener) {
        mContext = context;
        this.onSearchFilterDismissedListener = onSearchFilterDismissedListener;

        // The BottomDialog style, together with Gravity.BOTTOM and the bottom popup animation,
        // makes the dialog appear as a sheet at the foot of the screen. A dim amount of 0.5f
        // darkens the rest of the screen by half.
        dialogSeacrhFilter = new Dialog(mContext, R.style.BottomDialog);
        dialogSeacrhFilter.getWindow().getAttributes().windowAnimations = R.style.AnimationPopupBottom;
        dialogSeacrhFilter.getWindow().setDimAmount(0.5f);
        // requestWindowFeature() has to come before setContentView(); Android refuses the request
        // once content has been set.
        dialogSeacrhFilter.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSeacrhFilter.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialogSeacrhFilter.setContentView(R.layout.dialog_searchfilter);
        // Views are looked up after this call. The lookups rely on setContentView() having run,
        // not on the dialog being visible.
        dialogSeacrhFilter.show();

        // Fires on every dismissal of this Dialog, the close icon below included, and passes it on
        // to the caller. By then the filter has already been changed in place.
        dialogSeacrhFilter.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (SearchFilterDialog.this.onSearchFilterDismissedListener != null) {
                    SearchFilterDialog.this.onSearchFilterDismissedListener.onSearchFilterDismissed();
                }
            }
        });

        // These lookups must happen before the first updateButtons() call, which uses every one of
        // these fields.
        tvMatchAll = (TextView) dialogSeacrhFilter.findViewById(R.id.tvMatchAll);
        tvMatchAny = (TextView) dialogSeacrhFilter.findViewById(R.id.tvMatchAny);
        tvMatchPhrase = (TextView) dialogSeacrhFilter.findViewById(R.id.tvMatchPhrase);
        tvMatchAdvanced = (TextView) dialogSeacrhFilter.findViewById(R.id.tvMatchAdvanced);

        tvTitleContent = (TextView) dialogSeacrhFilter.findViewById(R.id.tvTitleContent);
        tvTitleOnly = (TextView) dialogSeacrhFilter.findViewById(R.id.tvTitleOnly);
        tvContentOnly = (TextView) dialogSeacrhFilter.findViewById(R.id.tvContentOnly);

        tvNewestFirst = (TextView) dialogSeacrhFilter.findViewById(R.id.tvNewestFirst);
        tvOldestFirst = (TextView) dialogSeacrhFilter.findViewById(R.id.tvOldestFirst);
        tvBestFirst = (TextView) dialogSeacrhFilter.findViewById(R.id.tvBestFirst);

        tvPast24Hours = (TextView) dialogSeacrhFilter.findViewById(R.id.tvPast24Hours);
        tvPastWeek = (TextView) dialogSeacrhFilter.findViewById(R.id.tvPastWeek);
        tvPastMont = (TextView) dialogSeacrhFilter.findViewById(R.id.tvPastMont);
        tvPastYear = (TextView) dialogSeacrhFilter.findViewById(R.id.tvPastYear);
        tvAllTime = (TextView) dialogSeacrhFilter.findViewById(R.id.tvAllTime);
        tvCustomInterval = (TextView) dialogSeacrhFilter.findViewById(R.id.tvCustomInterval);

        LinearLayout llShowMenu = (LinearLayout) dialogSeacrhFilter.findViewById(R.id.llShowMenu);
        // Each Colors table is indexed by Colors.currentTheme, so the dialog uses whichever theme
        // is current when show() runs.
        llShowMenu.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        ImageView ivClose = (ImageView) dialogSeacrhFilter.findViewById(R.id.ivClose);
        ivClose.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here runs the dismiss listener installed above.
                dialogSeacrhFilter.dismiss();
            }
        });

        TextView tvHeaderName = (TextView) dialogSeacrhFilter.findViewById(R.id.tvHeaderName);
        tvHeaderName.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        // Like every option button here, reset writes to the shared filter immediately and
        // repaints; no separate apply step exists in this dialog.
        TextView tvResetFilters = (TextView) dialogSeacrhFilter.findViewById(R.id.tvResetFilters);
        tvResetFilters.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        tvResetFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
            }
        });

        LinearLayout llSearch = (LinearLayout) dialogSeacrhFilter.findViewById(R.id.llSearch);
        llSearch.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        TextView tvLanguagesLimit = (TextView) dialogSeacrhFilter.findViewById(R.id.tvLanguagesLimit);
        tvLanguagesLimit.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        TextView tvLang = (TextView) dialogSeacrhFilter.findViewById(R.id.tvLang);
        tvLang.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        // The label comes from the all_languages string when sl is null or empty. Otherwise it is
        // the cached name for that code.
        String slLang;
        if (MiscUtils.isNullOrEmpty(InoReaderApp.dataManager.searchFilter.sl)) {
            slLang = mContext.getString(R.string.all_languages);
        } else {
            slLang = InoReaderApp.dataManager.dictSupportedLanguages.get(InoReaderApp.dataManager.searchFilter.sl);
        }
        tvLang = (TextView) dialogSeacrhFilter.findViewById(R.id.tvLang);
        // Professional users see only the language name. Everyone else sees the name followed by
        // an orange ' PRO' tag.
        if (InoReaderApp.dataManager.isProfessionalUser()) {
            tvLang.setText(slLang);
        } else {
            // Both parts use sans-serif-medium at the view's current text size. getTextSize()
            // returns pixels, which is the unit this TextAppearanceSpan constructor takes for
            // size.
            TextAppearanceSpan tasLang = new TextAppearanceSpan("sans-serif-medium", Typeface.NORMAL, (int)tvLang.getTextSize(), null, null);
            SpannableStringBuilder ssbLang = new SpannableStringBuilder(slLang);
            ssbLang.setSpan(tasLang, 0, slLang.length(), 0);
            // The tag ' PRO' has four characters counting its leading space, so spans from 0 to 4
            // cover all of it. Changing the tag text means changing these end indexes too.
            SpannableStringBuilder ssbPro = new SpannableStringBuilder(" PRO");
            TextAppearanceSpan tasPro = new TextAppearanceSpan("sans-serif-medium", Typeface.NORMAL, (int)tvLang.getTextSize(), null, null);
            ssbPro.setSpan(tasPro, 0, 4, 0);
            // Only the tag gets the MAGIC_ORANGE foreground; the name keeps the text colour set on
            // the view above.
            ssbPro.setSpan(new ForegroundColorSpan(Colors.MAGIC_ORANGE[Colors.currentTheme]), 0, 4, 0);
            ssbLang.append(ssbPro);
            tvLang.setText(ssbLang);
        }

        TextView tvLangHint = (TextView) dialogSeacrhFilter.findViewById(R.id.tvLangHint);
        tvLangHint.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

        LinearLayout llLanguage = (LinearLayout) dialogSeacrhFilter.findViewById(R.id.llLanguage);
        // The whole row is the tap target. If the cache has entries the picker opens at once. If
        // it is empty the fetch runs, and the fetch opens the picker itself when it gets a
        // non-empty list.
        llLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InoReaderApp.dataManager.isProfessionalUser()) {
                    // Returns before any fetch, so a user who is not professional never loads the
                    // language list from this dialog.
                    UpgradeDialog dmd = new UpgradeDialog();
                    dmd.show(mContext, "LanguageProUpgrade");
                    return;
                }
                if (InoReaderApp.dataManager.dictSupportedLanguages.size() > 0) {
                    showSelectLanguage();
                } else {
                    getSupportedLanguages();
                }
            }
        });

        LinearLayout llAdvancedSearch = (LinearLayout) dialogSeacrhFilter.findViewById(R.id.llAdvancedSearch);
        llAdvancedSearch.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        TextView tvAdvancedSearchHint = (TextView) dialogSeacrhFilter.findViewById(R.id.tvAdvancedSearchHint);
        tvAdvancedSearchHint.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ImageView ivAdvancedSearch = (ImageView) dialogSeacrhFilter.findViewById(R.id.ivAdvancedSearch);
        ivAdvancedSearch.setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        // Opens the advanced search dialog on top of this one. No callback is passed, so nothing
        // here reacts to its result.
        ivAdvancedSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvancedSearchDialog dmd = new AdvancedSearchDialog();
                dmd.show(mContext);
            }
        });
        // First paint of every group, now that all button fields are bound. updateButtons() also
        // sets the text, clickability and alpha of tvCustomInterval.
        updateButtons();

        // Each option button writes its code and then repaints. The repaint is what moves the
        // highlight, since the views keep no selected state of their own.
        tvMatchAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InoReaderApp.dataManager.searchFilter.match = 0;
                updateButtons();
            }
        });
        tvMatchAny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InoReaderApp.dataManager.searchFilter.match = 1;
                updateButtons();
            }
        });
        tvMatchPhrase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InoReaderApp.dataManager.searchFilter.match = 2;
                updateButtons();
            }
        });
        tvMatchAdvanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InoReaderApp.dataManager.searchFilter.match = 3;
                updateButtons();
            }
        });


        LinearLayout llMatch = (LinearLayout) dialogSeacrhFilter.findViewById(R.id.llMatch);
        llMatch.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        TextView tvMatch = (TextView) dialogSeacrhFilter.findViewById(R.id.tvMatch);
        tvMatch.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        updateButtons();
        tvTitleContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InoReaderApp.dataManager.searchFilter.searchIn = 0;
                updateButtons();
            }
        });
        tvTitleOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvTitleOnly stores 2 and tvContentOnly stores 1. updateButtons() uses the same
                // mapping, so a change to either place must be matched in the other.
                InoReaderApp.dataManager.searchFilter.searchIn = 2;
                updateButtons();
            }
        });
        tvContentOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InoReaderApp.dataManager.searchFilter.searchIn = 1;
                updateButtons();
            }
        });

        LinearLayout llSearchIn = (LinearLayout) dialogSeacrhFilter.findViewById(R.id.llSearchIn);
        llSearchIn.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        TextView tvSearchIn = (TextView) dialogSeacrhFilter.findViewById(R.id.tvSearchIn);
        tvSearchIn.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        updateButtons();
        tvNewestFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InoReaderApp.dataManager.searchFilter.sortBy = 0;
                updateButtons();
            }
        });
        tvOldestFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InoReaderApp.dataManager.searchFilter.sortBy = 1;
                updateButtons();
            }
        });
        tvBestFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InoReaderApp.dataManager.searchFilter.sortBy = 2;
                updateButtons();
            }
        });

        LinearLayout llSortBy = (LinearLayout) dialogSeacrhFilter.findViewById(R.id.llSortBy);
        llSortBy.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        TextView tvSortBy = (TextView) dialogSeacrhFilter.findViewById(R.id.tvSortBy);
        tvSortBy.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        updateButtons();
        tvPast24Hours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Age codes by view: 1 tvPast24Hours, 2 tvPastWeek, 3 tvPastMont, 4 tvPastYear, 5
                // tvAllTime, 6 tvCustomInterval. These match the branches in updateButtons().
                InoReaderApp.dataManager.searchFilter.age = 1;
                updateButtons();
            }
        });
        tvPastWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InoReaderApp.dataManager.searchFilter.age = 2;
                updateButtons();
            }
        });
        tvPastMont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InoReaderApp.dataManager.searchFilter.age = 3;
                updateButtons();
            }
        });
        tvPastYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InoReaderApp.dataManager.searchFilter.age = 4;
                updateButtons();
            }
        });
        tvAllTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InoReaderApp.dataManager.searchFilter.age = 5;
                updateButtons();
            }
        });
        tvCustomInterval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Age 6 is stored and painted before any range exists; the default range and the
                // picker follow.
                InoReaderApp.dataManager.searchFilter.age = 6;
                updateButtons();
                // No range yet: default to the last month, up to the end of today
                if (InoReaderApp.dataManager.searchFilter.rangeTo == 0) {
                    // Times are local, taken from Calendar.getInstance(). Milliseconds are not
                    // cleared, but dividing by 1000 drops them. Example: tapped on the 15th at
                    // 10:30, rangeTo becomes the 15th at 23:59:59 and rangeFrom the 15th of the
                    // previous month at 00:00:00.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    Date to = cal.getTime();
                    InoReaderApp.dataManager.searchFilter.rangeTo = (int) (to.getTime() / 1000);
                    // Calendar.add on MONTH clamps the day of the month. From the 31st it lands on
                    // the 30th of a 30-day month, or on the last day of February.
                    cal.add(Calendar.MONTH, -1);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    Date from = cal.getTime();
                    InoReaderApp.dataManager.searchFilter.rangeFrom = (int) (from.getTime() / 1000);
                }
                // The picker opens on the stored range converted back to milliseconds. The 1000L
                // literal makes each product a long: an int number of seconds times the int 1000
                // would pass Integer.MAX_VALUE (2,147,483,647) for any value above 2,147,483.
                CustomIntervalDialog civd = new CustomIntervalDialog();
                civd.show(mContext, new Date(InoReaderApp.dataManager.searchFilter.rangeFrom * 1000L), new Date(InoReaderApp.dataManager.searchFilter.rangeTo * 1000L),
                        new CustomIntervalDialog.OnCustomIntervalDismissListener() {
                            @Override
                            public void onCustomIntervalDismissed(Date from, Date to) {
                                // Rounds the picked dates out to whole days: from becomes 00:00:00
                                // and to becomes 23:59:59, local time. A range where both ends are
                                // the same day therefore spans 86,399 seconds. The range is stored
                                // only when this callback runs.
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(from);
                                cal.set(Calendar.HOUR_OF_DAY, 0);
                                cal.set(Calendar.MINUTE, 0);
                                cal.set(Calendar.SECOND, 0);
                                Date fromDate = cal.getTime();
                                InoReaderApp.dataManager.searchFilter.rangeFrom = (int) (fromDate.getTime() / 1000);

                                cal.setTime(to);
                                cal.set(Calendar.HOUR_OF_DAY, 23);
                                cal.set(Calendar.MINUTE, 59);
                                cal.set(Calendar.SECOND, 59);
                                Date toDate = cal.getTime();
                                InoReaderApp.dataManager.searchFilter.rangeTo = (int) (toDate.getTime() / 1000);
                                // Repaints, so tvCustomInterval shows the new range in the 'MMM d,
                                // yyyy - MMM d, yyyy' form.
                                updateButtons();
                            }
                        });
            }
        });

        // This has to come after the setOnClickListener() call above, because Android's
        // setOnClickListener() makes a view clickable, which would undo an earlier
        // setClickable(false). updateButtons() applies the same clickable and alpha rule on each
        // repaint.
        if (InoReaderApp.dataManager.isProfessionalUser()) {
            tvCustomInterval.setClickable(true);
            tvCustomInterval.setAlpha(1f);
        } else {
            tvCustomInterval.setClickable(false);
            tvCustomInterval.setAlpha(0.6f);
        }

        // Last section to receive a theme colour. The dialog is already showing, so the change
        // applies to the visible views.
        LinearLayout llWithinLast = (LinearLayout) dialogSeacrhFilter.findViewById(R.id.llWithinLast);
        llWithinLast.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
    }

    /**
     * Opens the language picker with an all-languages entry under the key '' first, followed by
     * the cached languages in their stored order. Only professional users with a non-empty cache
     * reach this.
     */
    void showSelectLanguage() {
        final LinkedHashMap<String, String> dictLangs = new LinkedHashMap<>();
        // Inserted first so the LinkedHashMap keeps it at the top. If the cache also held '', the
        // putAll below would replace its name but leave it in first place.
        dictLangs.put("", mContext.getString(R.string.all_languages));
        dictLangs.putAll(InoReaderApp.dataManager.dictSupportedLanguages);
        SelectFromDictDialog selfdd = new SelectFromDictDialog();
        // The current sl is passed as the preselected key.
        selfdd.show(mContext, mContext.getString(R.string.Language), ""+ InoReaderApp.dataManager.searchFilter.sl, dictLangs,
                new SelectFromDictDialog.OnSelectFromDictDismissListener() {
                    @Override
                    public void onSelectFromDictDismissed(String key) {
                        // Only a changed choice is written; picking the current value again does
                        // nothing. The label is read from dictLangs, so picking '' shows the
                        // all_languages string.
                        if (!InoReaderApp.dataManager.searchFilter.sl.equals(key)) {
                            InoReaderApp.dataManager.searchFilter.sl = key;
                            TextView tvLang = (TextView) dialogSeacrhFilter.findViewById(R.id.tvLang);
                            tvLang.setText(dictLangs.get(InoReaderApp.dataManager.searchFilter.sl));
                        }
                    }
                });
    }

    /**
     * Repaints all four button groups and the custom interval label from the shared filter. In
     * each group, the view whose code is stored gets CONTENT_BACKGROUND_COLOR text on a
     * CONTENT_ACTIVE_COLOR shape. Every other view gets CONTENT_SECONDARY_TEXT on
     * CONTENT_SELECT_COLOR. A code that matches no branch leaves that group's colours unchanged.
     * Requires show() to have bound every field.
     */
    void updateButtons() {
        if (InoReaderApp.dataManager.searchFilter.match == 0) {
            tvMatchAll.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            tvMatchAny.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvMatchPhrase.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvMatchAdvanced.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

            // Colors.setShape receives the view, its fill colour and 14 dp converted to pixels by
            // UIutils.dp2px, the same size for every button.
            Colors.setShape(tvMatchAll, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvMatchAny, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvMatchPhrase, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvMatchAdvanced, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        } else if (InoReaderApp.dataManager.searchFilter.match == 1) {
            tvMatchAll.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvMatchAny.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            tvMatchPhrase.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvMatchAdvanced.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

            Colors.setShape(tvMatchAll, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvMatchAny, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvMatchPhrase, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvMatchAdvanced, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        } else if (InoReaderApp.dataManager.searchFilter.match == 2) {
            tvMatchAll.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvMatchAny.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvMatchPhrase.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            tvMatchAdvanced.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

            Colors.setShape(tvMatchAll, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvMatchAny, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvMatchPhrase, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvMatchAdvanced, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        } else if (InoReaderApp.dataManager.searchFilter.match == 3) {
            tvMatchAll.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvMatchAny.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvMatchPhrase.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvMatchAdvanced.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

            Colors.setShape(tvMatchAll, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvMatchAny, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvMatchPhrase, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvMatchAdvanced, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        }

        // The branches test 0, 2, 1 to match the listeners: 2 highlights tvTitleOnly and 1
        // highlights tvContentOnly.
        if (InoReaderApp.dataManager.searchFilter.searchIn == 0) {
            tvTitleContent.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            tvTitleOnly.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvContentOnly.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

            Colors.setShape(tvTitleContent, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvTitleOnly, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvContentOnly, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        } else if (InoReaderApp.dataManager.searchFilter.searchIn == 2) {
            tvTitleContent.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvTitleOnly.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            tvContentOnly.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

            Colors.setShape(tvTitleContent, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvTitleOnly, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvContentOnly, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        } else if (InoReaderApp.dataManager.searchFilter.searchIn == 1) {
            tvTitleContent.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvTitleOnly.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvContentOnly.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

            Colors.setShape(tvTitleContent, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvTitleOnly, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvContentOnly, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        }

        if (InoReaderApp.dataManager.searchFilter.sortBy == 0) {
            tvNewestFirst.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            tvOldestFirst.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvBestFirst.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

            Colors.setShape(tvNewestFirst, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvOldestFirst, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvBestFirst, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        } else if (InoReaderApp.dataManager.searchFilter.sortBy == 1) {
            tvNewestFirst.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvOldestFirst.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            tvBestFirst.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

            Colors.setShape(tvNewestFirst, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvOldestFirst, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvBestFirst, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        } else if (InoReaderApp.dataManager.searchFilter.sortBy == 2) {
            tvNewestFirst.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvOldestFirst.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvBestFirst.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

            Colors.setShape(tvNewestFirst, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvOldestFirst, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvBestFirst, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        }

        // No branch handles age 0, so a filter holding 0 leaves the age buttons as they were
        // painted before.
        if (InoReaderApp.dataManager.searchFilter.age == 1) {
            tvPast24Hours.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            tvPastWeek.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastMont.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastYear.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvAllTime.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvCustomInterval.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

            Colors.setShape(tvPast24Hours, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastWeek, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastMont, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastYear, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvAllTime, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvCustomInterval, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        } else if (InoReaderApp.dataManager.searchFilter.age == 2) {
            tvPast24Hours.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastWeek.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            tvPastMont.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastYear.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvAllTime.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvCustomInterval.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

            Colors.setShape(tvPast24Hours, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastWeek, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastMont, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastYear, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvAllTime, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvCustomInterval, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        } else if (InoReaderApp.dataManager.searchFilter.age == 3) {
            tvPast24Hours.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastWeek.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastMont.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            tvPastYear.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvAllTime.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvCustomInterval.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

            Colors.setShape(tvPast24Hours, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastWeek, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastMont, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastYear, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvAllTime, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvCustomInterval, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        } else if (InoReaderApp.dataManager.searchFilter.age == 4) {
            tvPast24Hours.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastWeek.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastMont.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastYear.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            tvAllTime.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvCustomInterval.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

            Colors.setShape(tvPast24Hours, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastWeek, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastMont, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastYear, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvAllTime, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvCustomInterval, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        } else if (InoReaderApp.dataManager.searchFilter.age == 5) {
            tvPast24Hours.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastWeek.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastMont.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastYear.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvAllTime.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            tvCustomInterval.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

            Colors.setShape(tvPast24Hours, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastWeek, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastMont, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastYear, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvAllTime, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvCustomInterval, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        } else if (InoReaderApp.dataManager.searchFilter.age == 6) {
            tvPast24Hours.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastWeek.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastMont.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvPastYear.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvAllTime.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            tvCustomInterval.setTextColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

            Colors.setShape(tvPast24Hours, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastWeek, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastMont, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvPastYear, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvAllTime, Colors.CONTENT_SELECT_COLOR[Colors.currentTheme], UIutils.dp2px(14));
            Colors.setShape(tvCustomInterval, Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], UIutils.dp2px(14));
        }

        // rangeTo also serves as the flag for whether a range is set. A value of 0 means there is
        // no custom range, and the custom_interval string is shown. Otherwise both ends are
        // formatted; 'MMM d, yyyy' gives a short month name, an unpadded day and a four-digit
        // year.
        String customIntervalString;
        if (InoReaderApp.dataManager.searchFilter.rangeTo != 0) {
            // Built on each call with the default locale and time zone, so month abbreviations
            // follow the device settings.
            DateFormat df = new SimpleDateFormat("MMM d, yyyy");
            customIntervalString = df.format(new Date(InoReaderApp.dataManager.searchFilter.rangeFrom * 1000L)) + " - " + df.format(new Date(InoReaderApp.dataManager.searchFilter.rangeTo * 1000L));
        } else {
            customIntervalString = mContext.getString(R.string.custom_interval);
        }
        // The label is set for every age code, not only 6, so a range picked earlier stays visible
        // after another age button is chosen.
        if (InoReaderApp.dataManager.isProfessionalUser()) {
            tvCustomInterval.setText(customIntervalString);
            tvCustomInterval.setClickable(true);
            tvCustomInterval.setAlpha(1f);
        } else {
            // Uses the same four-character ' PRO' tag as the language row, with spans from 0 to 4.
            // Users who are not professional also lose the click and see the view at 60% opacity.
            TextAppearanceSpan tasProInt = new TextAppearanceSpan("sans-serif-medium", Typeface.NORMAL, (int)tvCustomInterval.getTextSize(), null, null);
            SpannableStringBuilder ssbInt = new SpannableStringBuilder(customIntervalString);
            ssbInt.setSpan(tasProInt, 0, customIntervalString.length(), 0);
            SpannableStringBuilder ssbPro = new SpannableStringBuilder(" PRO");
            TextAppearanceSpan tasPro = new TextAppearanceSpan("sans-serif-medium", Typeface.NORMAL, (int)tvCustomInterval.getTextSize(), null, null);
            ssbPro.setSpan(tasPro, 0, 4, 0);
            ssbPro.setSpan(new ForegroundColorSpan(Colors.MAGIC_ORANGE[Colors.currentTheme]), 0, 4, 0);
            ssbInt.append(ssbPro);
            tvCustomInterval.setText(ssbInt);
            tvCustomInterval.setClickable(false);
            tvCustomInterval.setAlpha(0.6f);
        }
    }

    /**
     * Implemented by whoever calls show(). It is called with no arguments after any dismissal, so
     * the caller reads the choices from InoReaderApp.dataManager.searchFilter.
     */
    public interface OnSearchFilterDismissListener {
        public void onSearchFilterDismissed();
    }

}
