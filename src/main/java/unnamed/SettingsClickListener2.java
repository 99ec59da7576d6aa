/*
 * Handles clicks on rows of a settings screen, taking its behaviour from the action number fixed
 * at construction. Most actions flip one of the owning fragment's toggles. Action 5 opens a
 * numeric input dialog, 6 an offline-sync dialog and 10 a browser-choice dialog. Colours and
 * dialog styles come from indexing the ThemeColors arrays with the current theme. Each dialog gets
 * listener objects that hold this listener and the views their buttons need.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

import java.util.Timer;

/**
 * One instance exists per clickable row: action picks the branch of onClick, and owner supplies
 * the toggles, activity, context and strings.
 */
public final class SettingsClickListener2 implements View.OnClickListener {
   public final int action;
   public final MiscSettingsFragment owner;

   public SettingsClickListener2(MiscSettingsFragment owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      // Values 0 to 13 each have a case. Any other value, such as 14 or -1, falls to the default
      // branch and flips the confirm-all-read toggle.
      int action = this.action;
      MiscSettingsFragment fragment = this.owner;
      switch(action) {
      // The plain toggle cases invert the current state with XOR true, so a checked toggle becomes
      // unchecked and an unchecked one becomes checked.
      case 0:
         fragment.sideMenuSwipeToggle.setChecked(fragment.sideMenuSwipeToggle.isChecked() ^ true);
         return;
      case 1:
         fragment.scrollTrackingToggle.setChecked(fragment.scrollTrackingToggle.isChecked() ^ true);
         return;
      case 2:
         fragment.openWebDirectlyToggle.setChecked(fragment.openWebDirectlyToggle.isChecked() ^ true);
         return;
      case 3:
         fragment.youTubeInAppToggle.setChecked(fragment.youTubeInAppToggle.isChecked() ^ true);
         return;
      case 4:
         fragment.keyboardShortcutsToggle.setChecked(fragment.keyboardShortcutsToggle.isChecked() ^ true);
         return;
      case 5:
         // Asks for a number in a themed dialog, with the field prefilled from the stored initial
         // count.
         AppCompatActivity inputActivity = (AppCompatActivity) fragment.getActivity();
         // Every dialog here takes its style from ThemeColors.dialogThemes, indexed by the current
         // theme.
         int inputTheme = ThemeColors.dialogThemes[ThemeColors.currentTheme];
         AlertDialog.Builder inputBuilder = new AlertDialog.Builder(inputActivity, inputTheme);
         inputBuilder.setTitle(fragment.getString(R.string.settings_preloaded_1));
         inputBuilder.setMessage(fragment.getString(R.string.settings_preloaded_2));
         AppCompatActivity fieldActivity = (AppCompatActivity) fragment.getActivity();
         EditText countField = new EditText(fieldActivity);
         // The plain number class allows digits only.
         countField.setInputType(InputType.TYPE_CLASS_NUMBER);
         // Appending to an empty builder turns the int setting into text; a stored 20 shows as
         // "20".
         StringBuilder countText = new StringBuilder();
         countText.append("");
         countText.append(InoReaderApp.settings.initialCount);
         countField.setText(countText.toString());
         // The filter's bounds are set to 1 and 100 before it is attached, and it replaces any
         // filters the field already had.
         NumberRangeFilter rangeFilter = new NumberRangeFilter();
         rangeFilter.minValue = Integer.parseInt("1");
         rangeFilter.maxValue = Integer.parseInt("100");
         countField.setFilters(new InputFilter[]{rangeFilter});
         View paddedField = AppUtils2.wrapWithPadding(countField);
         inputBuilder.setView(paddedField);
         String inputOk = fragment.getContext().getString(R.string.button_OK);
         // The OK handler receives this listener, the code 4 and the field itself, so the typed
         // text is still reachable when OK is pressed. Cancel goes to a separate listener with
         // code 7.
         inputBuilder.setPositiveButton(inputOk, new InputDialogListener(this, 4, countField));
         String inputCancel = fragment.getContext().getString(R.string.button_Cancel);
         inputBuilder.setNegativeButton(inputCancel, new DialogButtonListener3(7));
         // Button styling runs on the dialog returned by show(), because an AlertDialog builds its
         // buttons only when it is created or shown.
         AlertDialog inputDialog = inputBuilder.show();
         AppUtils2.styleDialogButtons(inputDialog);
         return;
      case 6:
         // Builds the offline-sync dialog from a layout inflated without a parent, so the layout
         // stands alone until the dialog adopts it.
         LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
         View offlineView = inflater.inflate(R.layout.layout_offline_settings, (ViewGroup)null);
         int intervalRowId = R.id.rl_sync_interval;
         RelativeLayout intervalRow = (RelativeLayout)offlineView.findViewById(intervalRowId);
         int intervalLabelId = R.id.txt_sync_interval;
         TextView intervalLabel = (TextView)offlineView.findViewById(intervalLabelId);
         // The label becomes the download-interval text followed by the minutes unit in
         // parentheses.
         StringBuilder labelBuilder = new StringBuilder();
         String part = fragment.getContext().getString(R.string.text_download_interval);
         labelBuilder.append(part);
         labelBuilder.append(" (");
         part = fragment.getContext().getString(R.string.text_minutes);
         labelBuilder.append(part);
         labelBuilder.append(")");
         String text = labelBuilder.toString();
         intervalLabel.setText(text);
         Integer[] valueColors = ThemeColors.surfaceTextColors;
         int valueTheme = ThemeColors.currentTheme;
         int intervalValueId = R.id.txt_sync_interval_value;
         // The helper receives the theme text colour, the label just filled, the inflated layout
         // and the id of the next view, and its result is used as the view with that id. The icon
         // lookup below chains the same way, starting from the value label.
         TextView intervalValue = (TextView)ViewUtils2.setTextColorAndFindChildView(valueColors[valueTheme], intervalLabel, offlineView, intervalValueId);
         Integer[] iconColors = ThemeColors.surfaceTextColors;
         int iconTheme = ThemeColors.currentTheme;
         int intervalIconId = R.id.image_sync_interval;
         ImageView intervalIcon = (ImageView)ViewUtils2.setTextColorAndFindChildView(iconColors[iconTheme], intervalValue, offlineView, intervalIconId);
         int iconResource = 2131165607;
         intervalIcon.setImageResource(iconResource);
         Integer[] iconFilterColors = ThemeColors.mutedColors;
         int iconFilterTheme = ThemeColors.currentTheme;
         // Each Integer theme colour is unboxed with intValue before it is applied.
         int iconFilterColor = iconFilterColors[iconFilterTheme].intValue();
         intervalIcon.setColorFilter(iconFilterColor);
         int intervalBarId = R.id.sb_sync_interval;
         SeekBar intervalBar = (SeekBar)offlineView.findViewById(intervalBarId);
         // The bar runs from 0 to 45 and its progress is the interval minus 15, so it covers 15 to
         // 60 minutes. A stored 30 gives progress 15, and a stored 10 is raised to progress 0 and
         // shown as 15.
         byte maxProgress = 45;
         intervalBar.setMax(maxProgress);
         int progress = InoReaderApp.settings.getSyncInterval() - 15 < 0?0:InoReaderApp.settings.getSyncInterval() - 15;
         // ProgressBar also caps progress at the max, so a stored 90 lands at 45 and is shown as
         // 60.
         intervalBar.setProgress(progress);
         // The listener is attached after setProgress, so it is not told of the initial value. For
         // that reason the value label is filled by hand from getProgress() + 15 just below.
         SeekBarChangeListener intervalListener = new SeekBarChangeListener(intervalValue, 1);
         intervalBar.setOnSeekBarChangeListener(intervalListener);
         int shownInterval = intervalBar.getProgress() + 15;
         intervalValue.setText(String.format("%d", Integer.valueOf(shownInterval)));
         int notifyRowId = R.id.llNotify;
         LinearLayout notifyRow = (LinearLayout)offlineView.findViewById(notifyRowId);
         int forceSyncId = R.id.force_sync;
         Button forceSyncButton = (Button)offlineView.findViewById(forceSyncId);
         // The force-sync button uses the link colour as its background and the light text colour
         // for its label.
         Integer[] forceSyncBackgrounds = ThemeColors.linkColors;
         int forceSyncTheme = ThemeColors.currentTheme;
         int forceSyncBackground = forceSyncBackgrounds[forceSyncTheme].intValue();
         forceSyncButton.setBackgroundColor(forceSyncBackground);
         Integer[] forceSyncTextColors = ThemeColors.lightTextColors;
         int forceSyncTextTheme = ThemeColors.currentTheme;
         int forceSyncTextColor = forceSyncTextColors[forceSyncTextTheme].intValue();
         forceSyncButton.setTextColor(forceSyncTextColor);
         int notifyTextId = R.id.tvNotify;
         TextView notifyText = (TextView)offlineView.findViewById(notifyTextId);
         String notifyTitle = fragment.getContext().getString(R.string.settings_notifications_1);
         StringBuilder notifyBuilder = new StringBuilder();
         part = fragment.getContext().getString(R.string.settings_notifications_2);
         // The summary starts with a newline and is handed, together with the separate title, to
         // the fragment's text-styling helper.
         notifyBuilder.append("\n");
         notifyBuilder.append(part);
         String notifySummary = notifyBuilder.toString();
         fragment.setStyledText(notifyText, notifyTitle, notifySummary);
         int notifyToggleId = R.id.cbNotify;
         JellyToggleButton notifyToggle = (JellyToggleButton)offlineView.findViewById(notifyToggleId);
         // Four separate theme arrays supply the toggle's two background colours and two thumb
         // colours.
         Integer[] leftBackgrounds = ThemeColors.selectedColors;
         int leftBackgroundTheme = ThemeColors.currentTheme;
         int leftBackground = leftBackgrounds[leftBackgroundTheme].intValue();
         notifyToggle.setLeftBackgroundColor(leftBackground);
         Integer[] rightBackgrounds = ThemeColors.focusColors;
         int rightBackgroundTheme = ThemeColors.currentTheme;
         int rightBackground = rightBackgrounds[rightBackgroundTheme].intValue();
         notifyToggle.setRightBackgroundColor(rightBackground);
         Integer[] leftThumbs = ThemeColors.indicatorColors;
         int leftThumbTheme = ThemeColors.currentTheme;
         int leftThumb = leftThumbs[leftThumbTheme].intValue();
         notifyToggle.setLeftThumbColor(leftThumb);
         Integer[] rightThumbs = ThemeColors.progressColors;
         int rightThumbTheme = ThemeColors.currentTheme;
         int rightThumb = rightThumbs[rightThumbTheme].intValue();
         notifyToggle.setRightThumbColor(rightThumb);
         // The toggle starts at the stored notification setting.
         notifyToggle.setCheckedImmediately(InoReaderApp.settings.showNotify, false);
         int offlineLayoutId = R.id.llOfflineSettings;
         LinearLayout offlineLayout = (LinearLayout)offlineView.findViewById(offlineLayoutId);
         Integer[] offlineBackgrounds = ThemeColors.sheetColors;
         int offlineBackgroundTheme = ThemeColors.currentTheme;
         int offlineBackground = offlineBackgrounds[offlineBackgroundTheme].intValue();
         offlineLayout.setBackgroundColor(offlineBackground);
         Integer[] infoColors = ThemeColors.mutedColors;
         int infoTheme = ThemeColors.currentTheme;
         int infoColor = infoColors[infoTheme].intValue();
         ((ImageView)offlineView.findViewById(R.id.image_info)).setColorFilter(infoColor);
         int offlineTextId = R.id.txt_offline_settings;
         TextView offlineText = (TextView)offlineView.findViewById(offlineTextId);
         // The first string is used as a format whose single argument is the make-offline menu
         // label. The second string is appended after a space.
         String offlineFormat = fragment.getContext().getString(R.string.offline_settings_1);
         part = fragment.getContext().getString(R.string.menu_item_make_offline);
         Object[] formatArgs = new Object[]{part};
         String formatted = String.format(offlineFormat, formatArgs);
         StringBuilder offlineTextBuilder = new StringBuilder(formatted);
         offlineTextBuilder.append(" ");
         text = fragment.getContext().getString(R.string.offline_settings_2);
         offlineTextBuilder.append(text);
         String offlineMessage = offlineTextBuilder.toString();
         offlineText.setText(offlineMessage);
         Integer[] offlineTextColors = ThemeColors.mutedColors;
         int offlineTextTheme = ThemeColors.currentTheme;
         int offlineTextColor = offlineTextColors[offlineTextTheme].intValue();
         offlineText.setTextColor(offlineTextColor);
         // The force-sync button starts disabled. A timer task holding this listener and the
         // button runs at once and then every 100 ms.
         forceSyncButton.setEnabled(false);
         Timer enableTimer = new Timer();
         ButtonTimerTask enableTask = new ButtonTimerTask(this, forceSyncButton);
         enableTimer.schedule(enableTask, 0L, 100L);
         // The button's clicks go through a dispatcher with code 20 that holds this listener. The
         // notification row uses code 21 and holds the toggle instead, so a tap anywhere on the
         // row is routed with the toggle.
         ClickListenerDispatcher forceSyncListener = new ClickListenerDispatcher(20, this);
         forceSyncButton.setOnClickListener(forceSyncListener);
         ClickListenerDispatcher notifyRowListener = new ClickListenerDispatcher(21, notifyToggle);
         notifyRow.setOnClickListener(notifyRowListener);
         AppCompatActivity offlineActivity = (AppCompatActivity) fragment.getActivity();
         int offlineTheme = ThemeColors.dialogThemes[ThemeColors.currentTheme];
         AlertDialog.Builder offlineBuilder = new AlertDialog.Builder(offlineActivity, offlineTheme);
         offlineBuilder.setView(offlineView);
         String offlineOk = fragment.getContext().getString(R.string.button_OK);
         // OK is this dialog's only button, and its handler holds the seek bar and toggle that the
         // dialog edits.
         DialogClickListener3 offlineOkListener = new DialogClickListener3(this, intervalBar, notifyToggle, 0);
         offlineBuilder.setPositiveButton(offlineOk, offlineOkListener);
         // create() is used instead of show() so the dismiss listener and window flag are in place
         // before the dialog appears.
         AlertDialog offlineDialog = offlineBuilder.create();
         // The repeating timer is handed to the dismiss listener, which is the only other object
         // here that holds it.
         DismissHandler2 dismissListener = new DismissHandler2(17, enableTimer);
         offlineDialog.setOnDismissListener(dismissListener);
         // FLAG_DIM_BEHIND makes dimAmount below take effect.
         offlineDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
         offlineDialog.show();
         // Applied after show(), starting from a copy of the window's current attributes so that
         // only size and dim change.
         WindowManager.LayoutParams params = new WindowManager.LayoutParams();
         Window attributesWindow = offlineDialog.getWindow();
         WindowManager.LayoutParams attributes = attributesWindow.getAttributes();
         params.copyFrom(attributes);
         params.width = WindowManager.LayoutParams.WRAP_CONTENT;
         params.height = WindowManager.LayoutParams.WRAP_CONTENT;
         params.dimAmount = 0.5F;
         Window dialogWindow = offlineDialog.getWindow();
         dialogWindow.setAttributes(params);
         return;
      case 7:
         fragment.loadImagesToggle.setChecked(fragment.loadImagesToggle.isChecked() ^ true);
         return;
      case 8:
         fragment.expandImagesToggle.setChecked(fragment.expandImagesToggle.isChecked() ^ true);
         return;
      case 9:
         fragment.showBadgeToggle.setChecked(fragment.showBadgeToggle.isChecked() ^ true);
         return;
      case 10:
         // Offers the browser choice as three radio options separated by two themed divider lines.
         AppCompatActivity browserActivity = (AppCompatActivity) fragment.getActivity();
         int browserTheme = ThemeColors.dialogThemes[ThemeColors.currentTheme];
         AlertDialog.Builder browserBuilder = new AlertDialog.Builder(browserActivity, browserTheme);
         browserBuilder.setTitle(fragment.getString(R.string.txt_browser));
         View browserView = fragment.getActivity().getLayoutInflater().inflate(R.layout.use_browser_view, (ViewGroup)null);
         View firstLine = browserView.findViewById(R.id.line1);
         Integer[] firstLineColors = ThemeColors.scrimColors;
         int firstLineTheme = ThemeColors.currentTheme;
         int firstLineColor = firstLineColors[firstLineTheme].intValue();
         firstLine.setBackgroundColor(firstLineColor);
         View secondLine = browserView.findViewById(R.id.line2);
         Integer[] secondLineColors = ThemeColors.scrimColors;
         int secondLineTheme = ThemeColors.currentTheme;
         int secondLineColor = secondLineColors[secondLineTheme].intValue();
         secondLine.setBackgroundColor(secondLineColor);
         RadioButton internalButton = (RadioButton)browserView.findViewById(R.id.br_internal);
         RadioButton chromeTabsButton = (RadioButton)browserView.findViewById(R.id.br_chrometabs);
         RadioButton externalButton = (RadioButton)browserView.findViewById(R.id.br_external);
         RadioGroup browsersGroup = (RadioGroup)browserView.findViewById(R.id.browsers_group);
         Integer[] internalColors = ThemeColors.surfaceTextColors;
         int internalTheme = ThemeColors.currentTheme;
         int internalColor = internalColors[internalTheme].intValue();
         internalButton.setTextColor(internalColor);
         Integer[] chromeTabsColors = ThemeColors.surfaceTextColors;
         int chromeTabsTheme = ThemeColors.currentTheme;
         int chromeTabsColor = chromeTabsColors[chromeTabsTheme].intValue();
         chromeTabsButton.setTextColor(chromeTabsColor);
         Integer[] externalColors = ThemeColors.surfaceTextColors;
         int externalTheme = ThemeColors.currentTheme;
         int externalColor = externalColors[externalTheme].intValue();
         externalButton.setTextColor(externalColor);
         // Without a custom-tabs browser, the custom-tabs option and its divider are removed.
         if(!InoReaderApp.hasCustomTabsBrowser()) {
            chromeTabsButton.setVisibility(View.GONE);
            View hiddenLine = browserView.findViewById(R.id.line2);
            hiddenLine.setVisibility(View.GONE);
         }

         browserBuilder.setView(browserView);
         // A stored 1 checks the custom-tabs option and 2 checks the external one. A stored 0, or
         // any other value, checks the internal browser.
         switch(InoReaderApp.settings.usedBrowser) {
         default:
            internalButton.setChecked(true);
            break;
         case 1:
            chromeTabsButton.setChecked(true);
            break;
         case 2:
            externalButton.setChecked(true);
         }

         // setCancelable(false) leaves the two buttons as the only way to close the dialog. The OK
         // handler holds the custom-tabs and external buttons plus the group, and Cancel goes to a
         // listener with code 8.
         browserBuilder.setCancelable(false).setPositiveButton(fragment.getString(R.string.button_OK), new RadioDialogListener(this, chromeTabsButton, externalButton, browsersGroup, 2)).setNegativeButton(fragment.getString(R.string.button_Cancel), new DialogButtonListener3(8));
         browserBuilder.create();
         browserBuilder.show();
         return;
      case 11:
         fragment.starCountToggle.setChecked(fragment.starCountToggle.isChecked() ^ true);
         return;
      case 12:
         fragment.socialsToggle.setChecked(fragment.socialsToggle.isChecked() ^ true);
         return;
      case 13:
         fragment.useVolumeKeyToggle.setChecked(fragment.useVolumeKeyToggle.isChecked() ^ true);
         return;
      default:
         fragment.confirmAllReadToggle.setChecked(fragment.confirmAllReadToggle.isChecked() ^ true);
      }
   }
}
