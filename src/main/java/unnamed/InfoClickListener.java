/*
 * Click listener for InfoActivity whose mode, fixed at construction, picks one of twenty-one
 * cases. Several cases edit the shared details JSON and the three check images inside
 * duplicateFilterDialog. Cases 0, 1 and the default store the deduplicator type title_exact,
 * title_fuzzy or url; case 15 opens that dialog and case 19 hides it. The other cases open upgrade
 * or info dialogs, rename dialogs or the folder chooser, or show the site or feed URL in
 * WebViewActivity. They can also load a deduplicator log on a background thread or hide the
 * keyboard. JSONExceptions are swallowed, so a failed lookup only skips the rest of its try block.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.info.InfoActivity;

import java.util.ArrayList;

import org.json.JSONException;

public final class InfoClickListener implements View.OnClickListener {
   public final InfoActivity instance;
   /**
    * Selects the case in onClick; values outside 0 to 19 run the default branch, which stores url.
    */
   public final int mode;

   public InfoClickListener(InfoActivity activity, int mode) {
      this.mode = mode;
      this.instance = activity;
   }

   /**
    * Copies mode and instance into locals once, then runs only the matching case.
    */
   @Override
   public final void onClick(View view) {

      int mode = this.mode;
      InfoActivity instance = this.instance;
      switch (mode) {
         case 0:
            try {
               int flag = InfoActivity.defaultFlag;
               int defaultMode;
               // Computed before the put below. It is 2 when a deduplicator_type longer than one
               // character was already stored, and 1 otherwise. A first choice with no stored type
               // passes 1, and switching from url passes 2. Moving this after the put would always
               // yield 2.
               if (!instance.details.isNull("deduplicator_type") && instance.details.getString("deduplicator_type").length() > 1) {
                  defaultMode = 2;
               } else {
                  defaultMode = 1;
               }

               // The new type is stored before all three check images are hidden, and the check
               // below re-reads it, so only img_title ends up visible.
               instance.details.put("deduplicator_type", "title_exact");
               ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_url)).setVisibility(View.INVISIBLE);
               ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_title)).setVisibility(View.INVISIBLE);
               ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_identical_titles)).setVisibility(View.INVISIBLE);
               if (!instance.details.isNull("deduplicator_type")) {
                  String type = instance.details.getString("deduplicator_type");
                  if (type.equals("url")) {
                     ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_url)).setVisibility(View.VISIBLE);
                  } else if (type.equals("title_exact")) {
                     ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_title)).setVisibility(View.VISIBLE);
                  } else if (type.equals("title_fuzzy")) {
                     ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_identical_titles)).setVisibility(View.VISIBLE);
                  }
               }

               // Runs only if no JSONException occurred. hideDuplicateFilter(true) below runs
               // either way because it sits outside the try.
               instance.updateDuplicateSetting(defaultMode);
            } catch (JSONException e) {
            }

            instance.hideDuplicateFilter(true);
            break;
         // Same steps as case 0, but it stores title_fuzzy, so only the identical-titles image
         // ends up visible.
         case 1:
            try {
               int flag = InfoActivity.defaultFlag;
               int defaultMode;
               if (!instance.details.isNull("deduplicator_type") && instance.details.getString("deduplicator_type").length() > 1) {
                  defaultMode = 2;
               } else {
                  defaultMode = 1;
               }

               instance.details.put("deduplicator_type", "title_fuzzy");
               ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_url)).setVisibility(View.INVISIBLE);
               ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_title)).setVisibility(View.INVISIBLE);
               ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_identical_titles)).setVisibility(View.INVISIBLE);
               if (!instance.details.isNull("deduplicator_type")) {
                  String type = instance.details.getString("deduplicator_type");
                  if (type.equals("url")) {
                     ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_url)).setVisibility(View.VISIBLE);
                  } else if (type.equals("title_exact")) {
                     ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_title)).setVisibility(View.VISIBLE);
                  } else if (type.equals("title_fuzzy")) {
                     ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_identical_titles)).setVisibility(View.VISIBLE);
                  }
               }

               instance.updateDuplicateSetting(defaultMode);
            } catch (JSONException e) {
            }

            instance.hideDuplicateFilter(true);
            break;
         // Opens the upgrade dialog on the host activity with the overSubscriptionLimit key.
         case 2:
            (new UpgradeDialog()).showUpgradeDialog(instance.hostActivity, "overSubscriptionLimit");
            break;
         case 3: {
            // The dialog theme is picked by indexing `dialogThemes` with the current theme.
            AlertDialog.Builder builder = new AlertDialog.Builder(instance.hostActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
            builder.setMessage(instance.getString(R.string.text_articles_read_for_the_last_30_days));
            builder.setPositiveButton(instance.getResources().getString(R.string.button_OK), new DialogButtonListener(7));
            builder.create().show();
            break;
         }
         // Cases 4 and 6 both open the subscription rename dialog, and cases 5 and 9 both open the
         // folder chooser.
         case 4:
            instance.showRenameSubscriptionDialog();
            break;
         case 5:
            instance.showFolderChooser();
            break;
         case 6:
            instance.showRenameSubscriptionDialog();
            break;
         case 7:
            try {
               // getString throws when html_url is missing, so nothing opens. The URL reaches
               // WebViewActivity in the link extra.
               String url = instance.details.getString("html_url");
               Intent intent = new Intent(instance.getApplicationContext(), WebViewActivity.class);
               intent.putExtra("link", url);
               instance.startActivity(intent);
               // Called right after startActivity so the custom show and hide animations replace
               // the default transition.
               instance.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
            } catch (JSONException e) {
            }
            break;
         case 8:
            try {
               // Same as case 7, but it opens rss_url.
               String url = instance.details.getString("rss_url");
               Intent intent = new Intent(instance.getApplicationContext(), WebViewActivity.class);
               intent.putExtra("link", url);
               instance.startActivity(intent);
               instance.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
            } catch (JSONException e) {
            }
            break;
         case 9:
            instance.showFolderChooser();
            break;
         // Cases 10, 12 and 13 all open the generic rename dialog.
         case 10:
            instance.showRenameDialog();
            break;
         case 11: {
            UpgradeDialog dialog = new UpgradeDialog();
            // A connected device gets the DurationProInfo variant, and an offline one gets
            // DurationProUpgrade.
            if (InoReaderApp.isNetworkConnected()) {
               dialog.showUpgradeDialog(instance.hostActivity, "DurationProInfo");
            } else {
               dialog.showUpgradeDialog(instance.hostActivity, "DurationProUpgrade");
            }
            break;
         }
         case 12:
            instance.showRenameDialog();
            break;
         case 13:
            instance.showRenameDialog();
            break;
         case 14: {
            UpgradeDialog dialog = new UpgradeDialog();
            // Makes the same connectivity choice as case 11, using the DupilcateArticles keys.
            if (InoReaderApp.isNetworkConnected()) {
               dialog.showUpgradeDialog(instance.hostActivity, "DupilcateArticlesProInfo");
            } else {
               dialog.showUpgradeDialog(instance.hostActivity, "DupilcateArticlesProUpgrade");
            }
            break;
         }
         case 15:
            // Does nothing while the dialog is already visible, so a second tap does not restart
            // the fade.
            if (instance.duplicateFilterDialog.getVisibility() != View.VISIBLE) {
               ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_url)).setVisibility(View.INVISIBLE);
               ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_title)).setVisibility(View.INVISIBLE);
               ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_identical_titles)).setVisibility(View.INVISIBLE);

               try {
                  // Refreshes the check images from the stored type without changing it. A null or
                  // unknown type leaves all three hidden.
                  if (!instance.details.isNull("deduplicator_type")) {
                     String type = instance.details.getString("deduplicator_type");
                     if (type.equals("url")) {
                        ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_url)).setVisibility(View.VISIBLE);
                     } else if (type.equals("title_exact")) {
                        ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_title)).setVisibility(View.VISIBLE);
                     } else if (type.equals("title_fuzzy")) {
                        ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_identical_titles)).setVisibility(View.VISIBLE);
                     }
                  }
               } catch (JSONException e) {
               }

               instance.duplicateFilterDialog.setVisibility(View.VISIBLE);
               // Alpha is reset to 0 before animating to 1 over 250 ms. setListener(null) clears
               // any listener left on the view's reused animator.
               instance.duplicateFilterDialog.setAlpha(0.0F);
               instance.duplicateFilterDialog.animate().alpha(1.0F).setDuration(250L).setListener(null);
            }
            break;
         case 16:
            try {
               // Without a stored deduplicator_rule_id, the log view stays hidden and no thread
               // starts.
               if (!instance.details.isNull("deduplicator_rule_id")) {
                  instance.placeholder = instance.details.getString("deduplicator_rule_id");
                  instance.logList.setVisibility(View.VISIBLE);
                  instance.logList.setAlpha(0.0F);
                  instance.logList.animate().alpha(1.0F).setDuration(250L).setListener(new FadeListener(1));
                  ArrayList data = new ArrayList<>();
                  // The progress indicator is shown before the loading thread starts. The work
                  // then runs off the UI thread with a fresh empty list.
                  AppUtils2.showProgress(instance.hostActivity);
                  Thread thread = new Thread(new MultiTaskRunnable(instance, data, 28, false));
                  thread.start();
               }
            } catch (JSONException e) {
            }
            break;
         // Cases 17 and 18 both only hide the keyboard.
         case 17:
            instance.hideKeyboard();
            break;
         case 18:
            instance.hideKeyboard();
            break;
         case 19:
            // Closes the dialog with false, whereas every branch that stores a type closes it with
            // true.
            instance.hideDuplicateFilter(false);
            break;
         default:
            try {
               int flag = InfoActivity.defaultFlag;
               int defaultMode;
               if (!instance.details.isNull("deduplicator_type") && instance.details.getString("deduplicator_type").length() > 1) {
                  defaultMode = 2;
               } else {
                  defaultMode = 1;
               }

               // Same steps as case 0, but it stores url, so only the url image ends up visible.
               instance.details.put("deduplicator_type", "url");
               ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_url)).setVisibility(View.INVISIBLE);
               ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_title)).setVisibility(View.INVISIBLE);
               ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_identical_titles)).setVisibility(View.INVISIBLE);
               if (!instance.details.isNull("deduplicator_type")) {
                  String type = instance.details.getString("deduplicator_type");
                  if (type.equals("url")) {
                     ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_url)).setVisibility(View.VISIBLE);
                  } else if (type.equals("title_exact")) {
                     ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_title)).setVisibility(View.VISIBLE);
                  } else if (type.equals("title_fuzzy")) {
                     ((ImageView)instance.duplicateFilterDialog.findViewById(R.id.img_identical_titles)).setVisibility(View.VISIBLE);
                  }
               }

               instance.updateDuplicateSetting(defaultMode);
            } catch (JSONException e) {
            }

            instance.hideDuplicateFilter(true);
      }
      return;
   }
}
