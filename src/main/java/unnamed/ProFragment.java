/*
 * Builds a settings screen for paid features and usage limits. onCreateView inflates it in the
 * app's locale, fills the translation name lists, wires the image proxy toggle and five rows to
 * click listeners, renders usage bars from usageItems, and shows either the feature panel or an
 * upgrade panel depending on isPro. It then applies theme colours and starts two fetch threads.
 * populateUsages and applyTheme read rootView and the layout fields, so they belong between
 * onCreateView and onDestroyView, which clears rootView. All colours come from ThemeColors arrays
 * indexed by ThemeColors.currentTheme.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProFragment extends Fragment implements Callback {

    public View rootView;
    public LinearLayout imageProxyLayout;
    public LinearLayout offerTranslationsLayout;
    public LinearLayout articleTranslateToLayout;
    public LinearLayout articleTranslateFromLayout;
    public LinearLayout manageSubscriptionLayout;
    public JellyToggleButton imageProxyToggle;
    public static int instance = 0;
    public Button upgradeButton;
    public final ArrayList<String> translationTypeNames = new ArrayList<String>();
    /**
     * translateToNames starts with a default entry that has no matching code, so name index i+1
     * lines up with translateToCodes index i.
     */
    public final ArrayList<String> translateToNames = new ArrayList<String>();
    public final ArrayList<String> translateToCodes = new ArrayList<String>();
    public AlertDialog.Builder alertDialogBuilder;
    /**
     * Feature usage entries drawn by populateUsages. A fresh fragment starts with an empty array,
     * so its first render draws no feature rows, and a null value skips the list entirely.
     */
    public JSONArray usageItems = new JSONArray();

    /**
     * Inflates one usage row for item and appends it to llListFeatures. The label falls back to id
     * when name is empty, and a missing usage or limit counts as 0. barMaxWidth is the widest the
     * fill bar may be in pixels.
     */
    public static void addFeatureUsage(LinearLayout llListFeatures, LayoutInflater inflater,
                                        JSONObject item, int barMaxWidth) {
        String id = item.optString("id");
        String name = item.optString("name");
        String displayName = name.isEmpty() ? id : name;
        String subname = item.optString("sub_name");
        int usage = item.optInt("usage", 0);
        int limit = item.optInt("limit", 0);
        String usageValue = formatUsageCount(usage) + "/" + formatUsageCount(limit);

        // Inflating with a null parent drops the layout root's own layout attributes, so the row
        // takes the container's default parameters when added.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.feature_usage, null);
        llListFeatures.addView(ll);

        ll.findViewById(R.id.ll_feature_usage).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ((TextView) ll.findViewById(R.id.tvName)).setText(displayName);
        ((TextView) ll.findViewById(R.id.tvName)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        // With a sub_name, the value sits beside the sub-name and the single-line value view is
        // hidden. Without one, the sub-name row is hidden and the value shares the name line.
        if (!subname.isEmpty()) {
            ((TextView) ll.findViewById(R.id.tvSubname)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ((TextView) ll.findViewById(R.id.tvSubname)).setText(subname);
            ((TextView) ll.findViewById(R.id.tvValue)).setText(usageValue);
            ((TextView) ll.findViewById(R.id.tvValue)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ll.findViewById(R.id.tvNameValue).setVisibility(View.GONE);
        } else {
            ((TextView) ll.findViewById(R.id.tvNameValue)).setText(usageValue);
            ((TextView) ll.findViewById(R.id.tvNameValue)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ll.findViewById(R.id.llSubname).setVisibility(View.GONE);
        }

        // Bar color reflects how close the usage is to the limit
        float ratio;
        // A zero limit would divide by zero, so any usage against it counts as full (ratio 1, red)
        // and none as empty. For example, usage 45 of limit 50 gives 0.9 and the warning colour,
        // while 30 of 50 gives 0.6 and the link colour.
        if (limit > 0) {
            ratio = (float) usage / limit;
        } else {
            ratio = usage > 0 ? 1f : 0f;
        }
        int fillColor;
        if (ratio < 0.8) {
            fillColor = ThemeColors.linkColors[ThemeColors.currentTheme];
        } else if (ratio < 1.0) {
            fillColor = ThemeColors.warningColors[ThemeColors.currentTheme];
        } else {
            fillColor = ThemeColors.redColors[ThemeColors.currentTheme];
        }

        LinearLayout llLimit = ll.findViewById(R.id.llLimit);
        LinearLayout llUsage = ll.findViewById(R.id.llUsage);

        GradientDrawable limitBg = new GradientDrawable();
        limitBg.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.errorBackgroundColors[ThemeColors.currentTheme], limitBg, 6f));
        llLimit.setBackground(limitBg);

        GradientDrawable usageBg = new GradientDrawable();
        usageBg.setColor(fillColor);
        usageBg.setCornerRadius(AppUtils2.dpToPx(6));
        llUsage.setBackground(usageBg);

        ViewGroup.LayoutParams params = llUsage.getLayoutParams();
        // Width is ratio times barMaxWidth, raised to at least 12 dp so small nonzero usage shows,
        // and capped at barMaxWidth. With a width of 300, ratio 0.02 gives 6, which is raised to
        // the 12 dp pixel value, and ratio 1.5 gives 450, capped to 300. Zero usage or an
        // unmeasured container gives width 0.
        if (ratio == 0 || barMaxWidth <= 0) {
            params.width = 0;
        } else {
            int px = (int) Math.max(ratio * barMaxWidth, AppUtils2.dpToPx(12));
            params.width = Math.min(barMaxWidth, px);
        }
        llUsage.setLayoutParams(params);

        ll.findViewById(R.id.line).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
    }

    /**
     * Values of 1000 and above become whole thousands with a k suffix, truncated by integer
     * division, so 1500 and 1999 both give "1k" and 25000 gives "25k". Smaller values, negatives
     * included, go through ViewUtils2.appendInt.
     */
    public static String formatUsageCount(int value) {
        if (value < 1000) {
            return ViewUtils2.appendInt("", value);
        }
        return (value / 1000) + "k";
    }

    public ProFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        float density = getActivity().getResources().getDisplayMetrics().density;

        // Applies the app's chosen locale to a copy of the current configuration and pushes it
        // into the resources before inflating, so every getString below resolves in that locale.
        Configuration cfg = new Configuration(getResources().getConfiguration());
        cfg.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(cfg, getResources().getDisplayMetrics());

        rootView = inflater.inflate(R.layout.fragment_pro, container, false);
        refreshTranslations();
        imageProxyLayout = (LinearLayout)rootView.findViewById(R.id.llImageProxy);
        offerTranslationsLayout = (LinearLayout)rootView.findViewById(R.id.llOfferTranslations);
        articleTranslateToLayout = (LinearLayout) rootView.findViewById(R.id.llArticleTranslateTo);
        articleTranslateFromLayout = (LinearLayout)rootView.findViewById(R.id.llArticleTranslateFrom);
        manageSubscriptionLayout = (LinearLayout)rootView.findViewById(R.id.llManageSubscription);
        ((ImageView)rootView.findViewById(R.id.alert_arrow1)).setImageResource(R.drawable.alert_arrow);
        ((ImageView)rootView.findViewById(R.id.alert_arrow2)).setImageResource(R.drawable.alert_arrow);
        ((ImageView)rootView.findViewById(R.id.alert_arrow3)).setImageResource(R.drawable.alert_arrow);

        ((TextView)rootView.findViewById(R.id.tvImageProxy)).setText(getResources().getString(R.string.upgrade_feauture_5));
        imageProxyToggle = (JellyToggleButton)rootView.findViewById(R.id.cbImageProxy);
        // The toggle is restored only when an account exists and imageProxyEnabled is non-empty.
        // "1" means checked, any other non-empty value unchecked, and an empty string keeps the
        // layout default. The listener is attached afterwards, so this restore cannot reach it.
        if(!(InoReaderApp.appState.account == null) && !InoReaderApp.appState.account.imageProxyEnabled.equals("")){
            imageProxyToggle.setCheckedImmediately(InoReaderApp.appState.account.imageProxyEnabled.equals("1"));
        }
        imageProxyToggle.setOnStateChangeListener(new ToggleStateListener(18, this));

        // Each row gets its own listener with a code (1 to 5 here, 0 for the upgrade button),
        // passed along with this fragment.
        imageProxyLayout.setOnClickListener(new SettingsDialogClickListener(this,1));
        offerTranslationsLayout.setOnClickListener(new SettingsDialogClickListener(this,2));
        articleTranslateToLayout.setOnClickListener(new SettingsDialogClickListener(this,3));
        articleTranslateFromLayout.setOnClickListener(new SettingsDialogClickListener(this,4));
        manageSubscriptionLayout.setOnClickListener(new SettingsDialogClickListener(this,5));

        // On a fresh fragment usageItems is still empty and the container is unmeasured here, so
        // this pass fills only the translation rows and labels.
        populateUsages();

        // Non-pro users see the upgrade panel and its button. Pro users never assign
        // upgradeButton, which is why applyTheme checks it for null.
        if(!InoReaderApp.dataManager.isPro()){
            ((LinearLayout)rootView.findViewById(R.id.llProFeatures)).setVisibility(View.GONE);
            if(ThemeColors.currentTheme == 0)
                ((ImageView)rootView.findViewById(R.id.img_not_pro)).setImageResource(R.drawable.ic_big_pro_not_logged);
            else
                ((ImageView)rootView.findViewById(R.id.img_not_pro)).setImageResource(R.drawable.ic_big_pro_not_logged_dark);
            ((TextView)rootView.findViewById(R.id.txt_not_pro)).setText(getResources().getString(R.string.txt_not_pro));
            ((TextView)rootView.findViewById(R.id.txt_not_pro_sub)).setText(getResources().getString(R.string.txt_not_pro_explain));
            upgradeButton = (Button) rootView.findViewById(R.id.btn_upgrade);
            upgradeButton.setOnClickListener(new SettingsDialogClickListener(this, 0));
        }else{
            ((LinearLayout)rootView.findViewById(R.id.llNotPro)).setVisibility(View.GONE);
        }
        // Runs after upgradeButton is assigned, so the non-pro button gets its themed background.
        applyTheme();
        // Each JsonFetchTask runs on a new thread with its own one-element result and view-mode
        // arrays and a request code of 0 or 1, so the two fetches share no buffers.
        JSONObject[] ret = new JSONObject[1]; int[] viewMod = new int[1];
        new Thread(new JsonFetchTask(ProFragment.this, ret, viewMod, 0)).start();
        JSONObject[] ret2 = new JSONObject[1]; int[] viewMod2 = new int[1];
        new Thread(new JsonFetchTask(ProFragment.this, ret2, viewMod2, 1)).start();
        rootView.addOnLayoutChangeListener(new LayoutChangeListener(2, ProFragment.this));
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // populateUsages checks this null and returns early. applyTheme does not check it, so it
        // must not run after this point.
        rootView = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void scrollToTop() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The screen view is tracked only with analytics enabled.
        if(InoReaderApp.settings.enableGoogleAnalytics){
            ((InoReaderApp)getActivity().getApplication()).trackScreenView("Settings Offline Screen");
        }
    }

    /**
     * Rebuilds the three lists, clearing first so repeated calls do not duplicate entries.
     * Language entries follow the map's iteration order. It returns unchanged when the fragment is
     * detached, since getResources would then throw.
     */
    public final void refreshTranslations(){
        if(!isAdded() || getActivity() == null) return;
        translateToNames.clear();
        translateToCodes.clear();
        translateToNames.add(getResources().getString(R.string.txt_article_translate_to_0));
        Iterator iterator = InoReaderApp.appState.translateLanguages.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            translateToNames.add((String)pair.getValue());
            translateToCodes.add((String)pair.getValue());
        }
        // The index in this list equals profile.articleTranslations, as populateUsages reads it.
        translationTypeNames.clear();
        translationTypeNames.add(getResources().getString(R.string.txt_article_translations_0));
        translationTypeNames.add(getResources().getString(R.string.txt_article_translations_1));
        translationTypeNames.add(getResources().getString(R.string.txt_article_translations_2));
    }

    /**
     * Re-colours the themed views of the current hierarchy from the theme index. Feature usage
     * rows are not touched and keep the colours set when they were inflated.
     */
    public final void applyTheme(){
        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ((TextView)rootView.findViewById(R.id.txt_not_pro)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView)rootView.findViewById(R.id.txt_not_pro_sub)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        if(upgradeButton!=null){
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], background, 5f));
            upgradeButton.setBackground(background);
            upgradeButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
        }
        rootView.findViewById(R.id.line_1).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_2).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_3).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_4).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_5).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_6).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        ((LinearLayout)rootView.findViewById(R.id.llArticleTranslations)).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        imageProxyLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(offerTranslationsLayout, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(articleTranslateToLayout, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(articleTranslateFromLayout, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(manageSubscriptionLayout, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ((ImageView)rootView.findViewById(R.id.alert_arrow1)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        ((ImageView)rootView.findViewById(R.id.alert_arrow2)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        ((ImageView)rootView.findViewById(R.id.alert_arrow3)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        ((TextView)rootView.findViewById(R.id.tvImageProxy)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView)rootView.findViewById(R.id.tvOfferTranslations)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView)rootView.findViewById(R.id.tvArticleTranslateTo)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView)rootView.findViewById(R.id.tvArticleTranslateFrom)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView)rootView.findViewById(R.id.tvManageSubscription)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView)rootView.findViewById(R.id.tvOfferTranslationsValue)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        ((TextView)rootView.findViewById(R.id.tvArticleTranslateToValue)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        ((TextView)rootView.findViewById(R.id.tvArticleTranslateFromValue)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        ((JellyToggleButton)rootView.findViewById(R.id.cbImageProxy)).setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        ((JellyToggleButton)rootView.findViewById(R.id.cbImageProxy)).setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        ((JellyToggleButton)rootView.findViewById(R.id.cbImageProxy)).setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        ((JellyToggleButton)rootView.findViewById(R.id.cbImageProxy)).setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);
    }

    /**
     * Rebuilds the feature rows and translation rows from usageItems and the account. Old rows are
     * removed first so repeat calls replace rather than append. A failing feature row is logged
     * and skipped, while any other exception ends the method silently, leaving views partly
     * updated.
     */
    public final void populateUsages() {
        if(rootView == null || !isAdded() || getActivity() == null) return;
        try {

            ((TextView)rootView.findViewById(R.id.tvArticleTranslations)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ((TextView)rootView.findViewById(R.id.tvArticleTranslations)).setText(getResources().getString(R.string.upgrade_feauture_2));
            ((TextView)rootView.findViewById(R.id.tvArticleTranslationsUsage)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ((TextView)rootView.findViewById(R.id.tvArticleTranslationsUsageValue)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

            LinearLayout llListFeatures = (LinearLayout)rootView.findViewById(R.id.llListFeatures);
            llListFeatures.removeAllViews();

            if (usageItems != null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Subtracts 16 dp of padding on each side. Before layout getWidth returns 0,
                // making this negative, so addFeatureUsage gives every bar width 0.
                int containerWidth = llListFeatures.getWidth() - 2 * AppUtils2.dpToPx(16);
                for (int i = 0; i < usageItems.length(); i++) {
                    JSONObject item = usageItems.optJSONObject(i);
                    if (item != null) {
                        try {
                            addFeatureUsage(llListFeatures, inflater, item, containerWidth);
                        } catch (Exception e) {
                            Logger2.logError("INOREADER", "Failed to render usage for feature " + item.optString("id") + ": " + e);
                        }
                    }
                }
            }

            // Without an account the translation rows keep their current visibility and text.
            if(!(InoReaderApp.appState.account == null)){
                // Mode 0 hides both language rows, 1 shows both, and 2 shows only the target row.
                // Any other value hides both.
                switch(InoReaderApp.appState.account.articleTranslations){
                    case 0:
                        ((LinearLayout)rootView.findViewById(R.id.llArticleTranslateTo)).setVisibility(View.GONE);
                        ((LinearLayout)rootView.findViewById(R.id.llArticleTranslateFrom)).setVisibility(View.GONE);
                        break;
                    case 1:
                        ((LinearLayout)rootView.findViewById(R.id.llArticleTranslateTo)).setVisibility(View.VISIBLE);
                        ((LinearLayout)rootView.findViewById(R.id.llArticleTranslateFrom)).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ((LinearLayout)rootView.findViewById(R.id.llArticleTranslateTo)).setVisibility(View.VISIBLE);
                        ((LinearLayout)rootView.findViewById(R.id.llArticleTranslateFrom)).setVisibility(View.GONE);
                        break;
                    default:
                        ((LinearLayout)rootView.findViewById(R.id.llArticleTranslateTo)).setVisibility(View.GONE);
                        ((LinearLayout)rootView.findViewById(R.id.llArticleTranslateFrom)).setVisibility(View.GONE);
                        break;
                }

                // A mode at or beyond the list size gets an empty label. A negative mode passes
                // this check, makes get throw, and ends in the outer catch.
                String translationTypes = (InoReaderApp.appState.account.articleTranslations < translationTypeNames.size() ? translationTypeNames.get(InoReaderApp.appState.account.articleTranslations) : "");

                ((TextView)rootView.findViewById(R.id.tvOfferTranslations)).setText(getResources().getString(R.string.settings_article_translations));
                ((TextView)rootView.findViewById(R.id.tvOfferTranslationsValue)).setText(translationTypes);
                // The target label stays the default string unless a key equals articleTranslateTo
                // exactly. Source languages are collected only when a target is set, so an empty
                // target also leaves the source value blank.
                String translateToValue = getResources().getString(R.string.txt_article_translate_to_0);
                String translateFromValues = "";
                if(!InoReaderApp.appState.account.articleTranslateTo.equals("")){
                   Iterator iterator = InoReaderApp.appState.translateLanguages.entrySet().iterator();
                   while (iterator.hasNext()) {
                       Map.Entry pair = (Map.Entry) iterator.next();
                       if(((String)pair.getKey()).equals(InoReaderApp.appState.account.articleTranslateTo)){
                           translateToValue = (String)pair.getValue();
                       }
                       // Only the first two characters of each key are checked against
                       // articleTranslateFrom, so "en-US" is tested as "en". Keys shorter than two
                       // characters are skipped so substring cannot throw. Matching names are
                       // joined with ", ".
                       if(((String)pair.getKey()).length()>1 && InoReaderApp.appState.account.articleTranslateFrom.contains(((String) pair.getKey()).substring(0, 2))) {
                           translateFromValues += (translateFromValues.isEmpty() ? "" : ", ") + ((String) pair.getValue());
                       }
                   }
                }
                ((TextView)rootView.findViewById(R.id.tvArticleTranslateTo)).setText(getResources().getString(R.string.settings_article_translate_to));
                ((TextView)rootView.findViewById(R.id.tvArticleTranslateToValue)).setText(translateToValue);
                ((TextView)rootView.findViewById(R.id.tvArticleTranslateFrom)).setText(getResources().getString(R.string.settings_article_translate_from));
                ((TextView)rootView.findViewById(R.id.tvArticleTranslateFromValue)).setText(translateFromValues);
            }
            ((TextView)rootView.findViewById(R.id.tvManageSubscription)).setText(getResources().getString(R.string.text_manage_subscription));
        }
        catch(Exception e){}
    }

    /**
     * Only re-colours. Usage rows are not rebuilt, so they keep the colours they were inflated
     * with until populateUsages runs again.
     */
    @Override
    public final void onThemeChanged() {
        applyTheme();
    }
}
