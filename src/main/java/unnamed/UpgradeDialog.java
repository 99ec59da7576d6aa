/*
 * Builds two kinds of prompts shown from an Activity. showUpgradeDialog fills a full-screen themed
 * dialog from the over_subscriptions_dlg layout. It first applies default colors and a
 * become-a-pro button label, then overrides the image, title, subtitle and button text according
 * to an upgrade-type key, and finally wires three click listeners that each receive this instance.
 * showOnlineOnlyAlert either hands the stored activity to a SwitchingDelegate when the network is
 * up or shows a one-button alert otherwise. Colors and images come from ThemeColors tables picked
 * by the current theme.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

/**
 * Holds mutable public state instead of constructor arguments. showUpgradeDialog assigns activity,
 * upgradeType and dialog, and the listeners it installs are created only after those assignments.
 */
public final class UpgradeDialog {
	public static boolean enabled;
	/**
	 * Read by showOnlineOnlyAlert for strings, the application object and the alert builder. It
	 * must therefore be set before that method runs, for example by a prior showUpgradeDialog
	 * call.
	 */
	public Activity activity;
	/**
	 * Reassigned on each showUpgradeDialog call. An earlier dialog object is not dismissed here;
	 * only the reference is overwritten.
	 */
	public Dialog dialog;
	/**
	 * Key that selects the content branch. It is compared with String.equals, so it must match a
	 * key exactly, case included, and must not be null when showUpgradeDialog reaches the
	 * branching.
	 */
	public String upgradeType;

	/**
	 * Exactly one of two paths runs per call. When online, it optionally records a screen view and
	 * passes the activity to a SwitchingDelegate built with 14. When offline, it shows a titled
	 * alert instead.
	 */
	public void showOnlineOnlyAlert() {
		if (InoReaderApp.isNetworkConnected()) {
			// The screen view is tracked only when settings.enableGoogleAnalytics is true. The hand-off below
			// runs either way.
			if (InoReaderApp.settings.enableGoogleAnalytics) {
				((InoReaderApp) this.activity.getApplication()).trackScreenView("Send feedback Screen");
			}
			// The delegate is created fresh on each online call and receives the same activity the
			// offline alert would use.
			new SwitchingDelegate(14).attachActivity(this.activity);
		} else {
			// The second builder argument is read from ThemeColors.dialogThemes at currentTheme.
			// Every ThemeColors table in this class is indexed by currentTheme, so currentTheme
			// must be a valid index into each of them.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity,
					ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
			alertDialogBuilder.setTitle(this.activity.getString(R.string.articles_message));
			alertDialogBuilder.setMessage(this.activity.getString(R.string.articles_available_online_mode));
			// The only button is the positive one, with a DialogButtonListener3 constructed with
			// 19, so the alert offers a single choice.
			alertDialogBuilder.setPositiveButton(this.activity.getString(R.string.button_OK),
					new DialogButtonListener3(19));
			// The builder is not kept, so each offline call creates and shows a new alert.
			alertDialogBuilder.create().show();
		}
	}

	/**
	 * Steps run in a fixed order: record the upsell, store the activity and key, build and show
	 * the dialog, apply default theme styling, override it for the key, then attach listeners. A
	 * key matching no branch keeps whatever image and texts the layout supplies, with the default
	 * colored button.
	 */
	public void showUpgradeDialog(Activity activity, String upgradeTypeStr) {

		// The upsell is reported before the dialog exists, so it is recorded even if building the
		// dialog later fails. A null key is concatenated here as the text null.
		ReviewPrompt.reportSessionUpsell("upgrade dialog "+upgradeTypeStr);

		// Both values are stored on the instance because the listeners created at the end receive
		// this object rather than these parameters.
		this.activity = activity;
		this.upgradeType = upgradeTypeStr;
		// A new Dialog is created on every call with the full_screen_dialog style.
		this.dialog = new Dialog(this.activity, R.style.full_screen_dialog);
		// The window attributes are edited in place before show, so the BottomDialogAnimation
		// style governs how the window enters and leaves.
		this.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
		// On the 0 to 1 scale that setDimAmount takes, 0.5f dims whatever lies behind the window
		// to half.
		this.dialog.getWindow().setDimAmount(0.5f);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features requested after content has been added.
		this.dialog.requestWindowFeature(1);
		this.dialog.getWindow().getAttributes().gravity = 17;
		// Every id looked up below must exist in this layout, since each findViewById result is
		// cast and used without a null check.
		this.dialog.setContentView(R.layout.over_subscriptions_dlg);
		// The dialog is shown before its views are styled, so the colors and texts below are
		// applied to a window that is already visible.
		this.dialog.show();

		ScrollView svMain = (ScrollView) this.dialog.findViewById(R.id.sv_menu_action_overlimit);
		GradientDrawable backgroundSh = new GradientDrawable();
		// One radius value feeds both rounded backgrounds, so changing it changes the panel and
		// the default button together. The thank-you branches pass their own 5.0f literal instead.
		float rounding = 5.0f;
		// tintDrawableAndMeasure is given the theme's surface color, the drawable and the radius,
		// and its float result becomes the corner radius.
		backgroundSh.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.surfaceColors[ThemeColors.currentTheme], backgroundSh, rounding));
		svMain.setBackground(backgroundSh);
		((TextView) this.dialog.findViewById(R.id.tv_action_title)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
		((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
		// Default button styling is a link-colored rounded fill with light text. Most branches
		// change only the label, so this styling persists for them.
		Button btnAction = (Button) this.dialog.findViewById(R.id.button_action);
		GradientDrawable backgroundSh2 = new GradientDrawable();
		// Same helper and radius as the panel background, but fed the theme's link color.
		backgroundSh2.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], backgroundSh2, rounding));
		btnAction.setBackground(backgroundSh2);
		btnAction.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
		// This label is what the overSubscriptionLimitHard key and any unmatched key end up
		// showing.
		btnAction.setText(this.activity.getString(R.string.str_become_a_pro));

		// The close icon is tinted with the theme's secondary color. Apart from the listener
		// attached at the end, it gets no other configuration.
		ImageView imgClose = (ImageView) this.dialog.findViewById(R.id.img_close);
		imgClose.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());

		// Keys are tested one by one with equals in this order, and at most one branch runs. Each
		// branch sets the image from a current-theme ThemeColors drawable table, the title, the
		// subtitle and the button label. Keys must match exactly, including spellings such as
		// DupilcateArticlesProUpgrade.
		if (this.upgradeType.equals("TextToSpeechUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.avatarDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.text_1135));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_1136));
			btnAction.setText(this.activity.getString(R.string.menu_item_update_plan));
		} else if (this.upgradeType.equals("TranslateUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.linkDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.text_1135));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_1137));
			btnAction.setText(this.activity.getString(R.string.menu_item_update_plan));
		} else if (this.upgradeType.equals("BoostProUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.headerDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText("Get articles faster with Boosted Feeds");
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText("Feeds are updated at certain intervals depending on many factors. Some feeds are updated more often than others. If you want to decrease the polling interval of selected feeds, you can use this feature.");
			btnAction.setText(this.activity.getString(R.string.menu_item_update_plan));
		} else if (this.upgradeType.equals("BoostOverUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.footerDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(String.format(this.activity.getString(R.string.text_maximum_allowed_number), this.activity.getString(R.string.text_boosted_feeds)));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_reduce_your_usage));
			// Over-limit keys such as this one label the button with contact support instead of
			// update plan. Their title is text_maximum_allowed_number with a feature name
			// substituted by String.format, here text_boosted_feeds.
			btnAction.setText(this.activity.getString(R.string.menu_item_contact_support));
		} else if (this.upgradeType.equals("DurationProUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.emptyStateDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.text_feature_pro));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText("Folders can keep up to 30 days of unread articles until they are automatically marked as read. You can reduce this period for chosen folders if you are never interested in news older than a day for example.");
			btnAction.setText(this.activity.getString(R.string.menu_item_update_plan));
		} else if (this.upgradeType.equals("DurationProInfo")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.emptyStateDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText("Control folders' unread duration");
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText("By default all articles are marked as read after 30 days. Control this interval from here.");
			// Info variants use a literal OK label rather than a string resource.
			btnAction.setText("OK");
		} else if (this.upgradeType.equals("LanguageProUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.playDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.text_lang_upgrade_title));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_lang_upgrade_subtitle));
			btnAction.setText(this.activity.getString(R.string.menu_item_update_plan));
		} else if (this.upgradeType.equals("RuleProUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.cardDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.text_feature_pro));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_exec_actions_based) + " " + this.activity.getString(R.string.text_you_can_automatically));
			btnAction.setText(this.activity.getString(R.string.menu_item_update_plan));
		} else if (this.upgradeType.equals("RuleOverUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.chipDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(String.format(this.activity.getString(R.string.text_maximum_allowed_number), this.activity.getString(R.string.menu_item_rules)));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_to_add_new_rule));
			btnAction.setText(this.activity.getString(R.string.menu_item_contact_support));
		} else if (this.upgradeType.equals("FilterProUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.bannerDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.text_feature_pro));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(String.format(this.activity.getString(R.string.text_remove_articles_based), "Inoreader"));
			btnAction.setText(this.activity.getString(R.string.menu_item_update_plan));
		} else if (this.upgradeType.equals("FilterOverUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.badgeDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(String.format(this.activity.getString(R.string.text_maximum_allowed_number), this.activity.getString(R.string.text_filters)));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_to_add_new_filter));
			btnAction.setText(this.activity.getString(R.string.menu_item_contact_support));
		} else if (this.upgradeType.equals("DupilcateArticlesProUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.tabDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.text_remove_duplicate_articles));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_new_articles_will_be_matched));
			btnAction.setText(this.activity.getString(R.string.menu_item_update_plan));
		} else if (this.upgradeType.equals("DupilcateArticlesProInfo")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.tabDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.text_remove_duplicate_articles));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_new_articles_will_be_matched) + "\n" + this.activity.getString(R.string.text_please_adjust_the_detection) + this.activity.getString(R.string.text_the_safest_option_is));
			btnAction.setText("OK");
			// Removing the background and coloring the text with the link color turns the button
			// into plain colored text for this key only. Every other key keeps a filled
			// background.
			btnAction.setBackground(null);
			btnAction.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
		} else if (this.upgradeType.equals("DuplicateFilterOverUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.dividerDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(String.format(this.activity.getString(R.string.text_maximum_allowed_number), this.activity.getString(R.string.text_duplicate_filters)));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_to_add_new_filter));
			btnAction.setText(this.activity.getString(R.string.menu_item_contact_support));
		} else if (this.upgradeType.equals("overSubscriptionLimit")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.arrowDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.title_subscription_overlimit));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.subtitle_subscription_overlimit));
			btnAction.setText(this.activity.getString(R.string.menu_item_update_plan));
		} else if (this.upgradeType.equals("overSubscriptionLimitHard")) {
			// the hard limit keeps the default dialog content
		} else if (this.upgradeType.equals("sortByMagic")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.toggleDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.title_sort_by_magic_pro));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.subtitle_sort_by_magic_pro));
			btnAction.setText(this.activity.getString(R.string.menu_item_update_plan));
		} else if (this.upgradeType.equals("UpgradeThanksGo")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.openDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(String.format(this.activity.getString(R.string.text_welcome_s), InoReaderApp.appState.account.userName) + "!");
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_thank_you_for_purchasing) + " " + String.format(this.activity.getString(R.string.text_enjoy_the_full_s_experience), "Inoreader"));
			// The title above formats text_welcome_s with the account userName and appends an
			// exclamation mark, so appState.account must be non-null for this key.
			btnAction.setText(this.activity.getString(R.string.text_lets_go));
			// The thank-you branches build a fresh drawable with the link color and a 5.0f radius
			// and reapply the light text color. This matches the default button's look, with the
			// lets-go label.
			GradientDrawable backgroundSh3 = new GradientDrawable();
			backgroundSh3.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], backgroundSh3, 5.0f));
			btnAction.setBackground(backgroundSh3);
			btnAction.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
		} else if (this.upgradeType.equals("UpgradeThanks")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.openDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.text_you_are_now_pro));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_thank_you_for_purchasing) + " " + String.format(this.activity.getString(R.string.text_enjoy_the_full_s_experience), "Inoreader"));
			// UpgradeThanks differs from UpgradeThanksGo only in its title, which is the plain
			// text_you_are_now_pro string.
			btnAction.setText(this.activity.getString(R.string.text_lets_go));
			GradientDrawable backgroundSh4 = new GradientDrawable();
			backgroundSh4.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], backgroundSh4, 5.0f));
			btnAction.setBackground(backgroundSh4);
			btnAction.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
		} else if (this.upgradeType.equals("AnnotationProUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.searchDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.text_notes_annotations));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_highlight_essential_sections));
			btnAction.setText(this.activity.getString(R.string.menu_item_update_plan));
		} else if (this.upgradeType.equals("ActiveSearchProUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.menuDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.text_feature_pro));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_active_search_upgrade_subtitle));
			btnAction.setText(this.activity.getString(R.string.menu_item_update_plan));
		} else if (this.upgradeType.equals("ActiveSearchOverUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.menuDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(String.format(this.activity.getString(R.string.text_maximum_allowed_number), this.activity.getString(R.string.item_active_searches)));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_reduce_your_usage));
			// The label depends on the plan. If isHighestPlan returns true, the button reads
			// contact support; if false, it reads update plan.
			btnAction.setText(this.activity.getString((InoReaderApp.appState.isHighestPlan() ? R.string.menu_item_contact_support : R.string.menu_item_update_plan)));
		} else if (this.upgradeType.equals("SummarizeProUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.filterDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.text_feature_pro));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_1116));
			btnAction.setText(this.activity.getString(R.string.menu_item_update_plan));
		} else if (this.upgradeType.equals("SummarizeOverUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.sortDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(this.activity.getString(R.string.text_1117));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText("");
			// The subtitle above is set to an empty string, so only the text_1117 title carries
			// the message for this key.
			btnAction.setText(this.activity.getString(R.string.menu_item_contact_support));
		} else if (this.upgradeType.equals("NewsletterOverUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.logoDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(String.format(this.activity.getString(R.string.text_maximum_allowed_number), "Newsletters"));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_reduce_your_usage));
			// The word Newsletters is passed as a literal into the maximum-allowed format, whereas
			// the other over-limit keys pass a string resource.
			btnAction.setText(this.activity.getString(R.string.menu_item_contact_support));
		} else if (this.upgradeType.equals("TagArticlesOverUpgrade")) {
			((ImageView) this.dialog.findViewById(R.id.img_subsription_overlimit)).setImageResource(ThemeColors.arrowDrawableIds[ThemeColors.currentTheme]);
			((TextView) this.dialog.findViewById(R.id.tv_action_title)).setText(String.format(this.activity.getString(R.string.text_1069), String.valueOf(InoReaderApp.appState.account.maxTaggedArticles)));
			((TextView) this.dialog.findViewById(R.id.tv_action_subtitle)).setText(this.activity.getString(R.string.text_1070));
			// The title above formats text_1069 with maxTaggedArticles converted by
			// String.valueOf. For example, a limit of 500 is passed as the string 500.
			btnAction.setText(this.activity.getString(R.string.menu_item_update_plan));
		}
		// Listeners are attached after the branching, so every key, known or not, gets the same
		// three handlers. Each handler receives this instance plus a code: 0 for the action
		// button, 1 for the close icon and 2 for the wrapper layout.
		btnAction.setOnClickListener(new UpgradeClickListener(this, 0));
		imgClose.setOnClickListener(new UpgradeClickListener(this, 1));
		((RelativeLayout) this.dialog.findViewById(R.id.rl_menu_wrapper)).setOnClickListener(new UpgradeClickListener(this, 2));
	}
}
