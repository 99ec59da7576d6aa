/*
 * Runs one of four main-activity tasks chosen by taskId. Task 0 queues a WebView warm-up idle
 * handler. Task 1 decides how to show a pending item from InoReaderApp.showItemWithId. Task 2
 * colours the system bars from the current theme. Every other id drives the upgrade flow, which
 * depends on the account plan. Each run reads and writes shared static state on InoReaderApp and
 * ThemeColors.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.UpgradeActivity;

public final class MainTaskRunner implements Runnable {
  public final int taskId;
  public final MainActivity activity;

  public MainTaskRunner(MainActivity activity, int taskId) {
    this.taskId = taskId;
    this.activity = activity;
  }

  @Override
  public final void run() {
    int id = this.taskId;
    MainActivity act = this.activity;

    switch (id) {
      case 0: {
        // The warm-up is skipped when the app-wide idleHandlerDisabled flag is set or on releases
        // before Android O.
        if (!InoReaderApp.idleHandlerDisabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          Context ctx = act.getApplicationContext();
          Looper.getMainLooper().getQueue().addIdleHandler(new WebViewWarmUp(ctx));
        }
        break;
      }
      case 1: {
        String pending = InoReaderApp.showItemWithId;
        // Null and empty ids both mean that no item is waiting.
        boolean hasPendingFeed = pending != null && !pending.isEmpty();

        // Once data is initialized, only a LoadingFragment is shown. commitAllowingStateLoss lets
        // the commit go through even after the activity has saved its state, instead of throwing.
        if (InoReaderApp.dataInitialized && hasPendingFeed) {
          LoadingFragment loadingFragment = new LoadingFragment();
          FragmentTransaction trans = act.fragmentManager.beginTransaction();
          trans.replace(R.id.main_content_frame, loadingFragment);
          trans.commitAllowingStateLoss();
        } else if (hasPendingFeed && !act.startItemRequested && InoReaderApp.appState.subscriptionList.size() > 0) {
          act.startItemRequested = true;
          act.showStartItem();
        } else {
          Fragment child = act.fragmentManager.findFragmentById(R.id.main_content_frame);
          // The reset happens only when the content frame is empty or still shows the loading
          // placeholder, so a real screen is never replaced.
          if (hasPendingFeed && (child == null || child instanceof LoadingFragment)) {
            // showItemWithId is cleared during the reset and put back after the commit, so the
            // item still to show survives.
            String savedPendingFeed = InoReaderApp.showItemWithId;
            ReaderSession rs = InoReaderApp.appState;
            // The feed and the article are both set to the root stream, which gives the
            // all-articles view.
            rs.currentFeedId = "state/com.google/root";
            rs.currentArticleId = "state/com.google/root";
            rs.currentStreamTitle = act.getResources().getString(R.string.item_all_articles);
            rs.currentStreamUrl = "";
            rs.isSummarized = false;
            rs.streamContinuation = "";
            rs.articleScrollY = 0;
            rs.draftTags = "";
            rs.isPremium = false;
            rs.articleList.clear();
            InoReaderApp.showItemWithId = "";

            ArticlesFragment articlesFragment = new ArticlesFragment();
            Bundle bundle = new Bundle();
            // The arguments copy the values that were just reset, so the new fragment opens the
            // all-articles stream.
            bundle.putString("folder_id", InoReaderApp.appState.currentFeedId);
            bundle.putString("item_id", InoReaderApp.appState.currentArticleId);
            bundle.putString("item_title", InoReaderApp.appState.currentStreamTitle);
            bundle.putString("item_url", InoReaderApp.appState.currentStreamUrl);
            articlesFragment.setArguments(bundle);

            FragmentTransaction trans = act.fragmentManager.beginTransaction();
            trans.replace(R.id.main_content_frame, articlesFragment);
            trans.commitAllowingStateLoss();
            String s = savedPendingFeed;
            // Restoring turns a null into an empty string, so showItemWithId is never left null here.
            if (s == null) s = "";
            InoReaderApp.showItemWithId = s;
          }
        }
        break;
      }
      case 2: {
        // currentTheme must be a valid index into primaryColors, and the same colour is used for
        // both bars.
        act.getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        act.getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        // Light status and navigation bars only for the first theme
        int flag = ThemeColors.currentTheme == 0 ? 10000 : 1792;
        act.getWindow().getDecorView().setSystemUiVisibility(flag);
        break;
      }
      default: {
        // Accounts without an email get no response at all.
        if (!InoReaderApp.appState.hasEmail()) {
          return;
        }
        // plan must not be null here, because equals is called on it. On the Free plan the user is
        // sent to the upgrade screen.
        if (InoReaderApp.appState.account.plan.equals("Free")) {
          Intent intent = new Intent(MainActivity.instance, UpgradeActivity.class);
          act.startActivity(intent);
          return;
        }
        // Paid users get a dialog saying they cannot upgrade, with close and contact-support
        // buttons. Its context is the static MainActivity.instance, not act.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
        builder.setMessage(act.getResources().getString(R.string.text_you_cannot_upgrade));
        builder.setNegativeButton(act.getResources().getString(R.string.about_close), new DialogButtonListener(25));
        builder.setPositiveButton(act.getResources().getString(R.string.menu_item_contact_support), new DialogButtonListener(26));
        AlertDialog dialog = builder.create();
        dialog.show();
        break;
      }
    }
  }
}
