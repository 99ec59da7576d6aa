/*
 * Hosts one fragment container, edit_subscriptions_frame, which starts with an
 * EditSubscriptionsFragment. The back key, and the action-bar up button that routes through
 * onKeyUp, swaps the container's fragment according to its type. Articles go to the feed list or
 * the catalog, the feed list goes to the catalog, the catalog goes to the edit view, and the edit
 * view rebuilds itself for the current stream or finishes. The choice depends on static state
 * shared with the fragments: CatalogFragment.searchQuery and isListReady,
 * FeedListFragment.listState, and appState.lastMessage.
 */
package com.obroto.inoreader.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import unnamed.ActivityInsetsListener;
import unnamed.ArticlesFragment2;
import unnamed.CatalogFragment;
import unnamed.EditSubscriptionsFragment;
import unnamed.FeedListFragment;
import unnamed.LocaleWrapper;
import unnamed.Logger2;
import unnamed.ThemeColors;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

/**
 * Activity that shows the different lists the user can edit
 */
public class EditSubscriptionsActivity extends AppCompatActivity {

  public static final int defaultPosition = 0;

  @Override
  public final void attachBaseContext(Context base) {
    // The base context is wrapped only when a language code is set.
    if (InoReaderApp.settings.language.length() > 0) {
      base = LocaleWrapper.wrap(base, InoReaderApp.settings.language);
    }
    super.attachBaseContext(base);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Apply locale before super.onCreate().
    Configuration resources = new Configuration(getResources().getConfiguration());

    resources.locale = InoReaderApp.settings.getLocale();
    getResources().updateConfiguration(resources, getResources().getDisplayMetrics());

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_edit_subscriptions);

    // A recreated instance finishes before the action bar and the fragment are set up.
    if (savedInstanceState != null) {
      InoReaderApp.restoredFromState = true;
      finish();
      return;
    } else {
      Window window = getWindow();

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);

        window
            .getDecorView()
            .setSystemUiVisibility(
                (window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
        window.setNavigationBarColor(Color.BLACK);
      } else {
        getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

        int systemUiVisibility = ThemeColors.currentTheme == 0 ? 10000 : 1792;

        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);

        findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 7));
      }

      getWindow().getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
    }

    ActionBar actionBarHelper = getSupportActionBar();

    actionBarHelper.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));
    actionBarHelper.setElevation(0);
    actionBarHelper.setDisplayHomeAsUpEnabled(true);

    // mutate() keeps the tint from changing other users of the same drawable. If loading or
    // tinting throws, the default up indicator stays.
    try {
      Drawable replaceDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);

      replaceDrawable
          .mutate()
          .setColorFilter(
              ThemeColors.linkColors[ThemeColors.currentTheme], android.graphics.PorterDuff.Mode.SRC_IN);

      actionBarHelper.setHomeAsUpIndicator(replaceDrawable);
    } catch (Exception e) {
    }

    SpannableString spannableTitle =
        new SpannableString(getResources().getString(R.string.menu_item_edit_subscriptions));

    // The span covers the whole title, so all of it is drawn in the link color.
    spannableTitle.setSpan(
        new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme]),
        0,
        spannableTitle.length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

    actionBarHelper.setTitle(spannableTitle);

    EditSubscriptionsFragment editSubsFrag = new EditSubscriptionsFragment();
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();

    ft.replace(R.id.edit_subscriptions_frame, editSubsFrag);

    // commitAllowingStateLoss lets the commit go through even after state has been saved, at the
    // cost of possibly losing it.
    ft.commitAllowingStateLoss();
  }

  @Override
  public final boolean onKeyUp(int keyCode, KeyEvent event) {
    // Every back press is consumed here and never reaches the default handling, even when the
    // frame holds no matching fragment. The event argument is never read on this path, so the null
    // passed from onOptionsItemSelected is harmless.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.edit_subscriptions_frame);

      if (fragment instanceof EditSubscriptionsFragment) {
        EditSubscriptionsFragment editSubscriptionsFrag = (EditSubscriptionsFragment) fragment;

        // The activity finishes only when streamId is non-null and empty. A null streamId falls to
        // the else branch.
        if ((editSubscriptionsFrag.streamId != null) && (editSubscriptionsFrag.streamId.isEmpty())) {
          finish();

          return true;
        } else {
          EditSubscriptionsFragment fragment2 = new EditSubscriptionsFragment();

          // The replacement fragment receives the current streamId as its selectedStreamId.
          fragment2.selectedStreamId = editSubscriptionsFrag.streamId;

          FragmentManager fm5 = getSupportFragmentManager();
          FragmentTransaction ft5 = fm5.beginTransaction();

          ft5.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
          ft5.replace(R.id.edit_subscriptions_frame, fragment2);
          ft5.commit();

          return true;
        }
      } else if (fragment instanceof ArticlesFragment2) {
        // An empty catalog search returns to the feed list; otherwise the catalog is shown again.
        if (CatalogFragment.searchQuery.length() < 1) {
          InoReaderApp.appState.isRead = false;

          FeedListFragment fragment4 = new FeedListFragment();
          Bundle args = new Bundle();

          // The single argument, stored under an empty key, is the search query when the catalog
          // list is ready and the draft URL otherwise.
          if (CatalogFragment.isListReady) {
            args.putString("", InoReaderApp.appState.searchQuery);
          } else {
            args.putString("", InoReaderApp.appState.draftUrl);
          }

          fragment4.setArguments(args);

          FragmentManager fm4 = getSupportFragmentManager();
          FragmentTransaction ft4 = fm4.beginTransaction();

          ft4.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
          ft4.replace(R.id.edit_subscriptions_frame, fragment4);
          ft4.commit();
        } else {
          // listState is cleared so the feed list loads afresh next time.
          FeedListFragment.listState = null;

          CatalogFragment catalogFrag = new CatalogFragment();
          FragmentManager fm6 = getSupportFragmentManager();
          FragmentTransaction ft6 = fm6.beginTransaction();

          ft6.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
          ft6.replace(R.id.edit_subscriptions_frame, catalogFrag);
          ft6.commitAllowingStateLoss();
        }

        return true;
      } else if (fragment instanceof FeedListFragment) {
        // listState is cleared before the catalog is shown, so the feed list starts fresh when it
        // is opened again.
        FeedListFragment.listState = null;

        CatalogFragment fragment3 = new CatalogFragment();
        FragmentManager fm3 = getSupportFragmentManager();
        FragmentTransaction ft3 = fm3.beginTransaction();

        ft3.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft3.replace(R.id.edit_subscriptions_frame, fragment3);
        ft3.commitAllowingStateLoss();

        return true;
      } else if (fragment instanceof CatalogFragment) {
        // lastMessage becomes the new fragment's streamId only when it contains "/label/". It is
        // cleared afterwards so a later back press from the catalog does not reuse it.
        Logger2.log("INOREADER", "dataManager.editSubscriptionId = " + InoReaderApp.appState.lastMessage);
        EditSubscriptionsFragment fragment2 = new EditSubscriptionsFragment();

        if (InoReaderApp.appState.lastMessage.contains("/label/")) {
          fragment2.streamId = InoReaderApp.appState.lastMessage;
        }

        FragmentManager fm2 = getSupportFragmentManager();
        FragmentTransaction ft2 = fm2.beginTransaction();

        ft2.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft2.replace(R.id.edit_subscriptions_frame, fragment2);
        ft2.commit();

        InoReaderApp.appState.lastMessage = "";
      }

      // Reached for all fragment types, including an empty frame; the back press is still reported
      // as handled.
      return true;
    } else {
      return super.onKeyUp(keyCode, event);
    }
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_HOME:
        // The home key starts the launcher as a new task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    // The screen view is tracked on each resume, but only while analytics is enabled in settings.
    if (InoReaderApp.settings.enableGoogleAnalytics) {
      InoReaderApp.trackScreenView("Edit Subscriptions Screen");
    }
  }

  @Override
  public final boolean onPrepareOptionsMenu(final Menu menu) {
    // No items are added; returning true keeps the options menu enabled.
    return true;
  }

  @Override
  public final boolean onCreateOptionsMenu(final Menu menu) {
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The up button runs the same back-navigation logic as the hardware back key.
        onKeyUp(KeyEvent.KEYCODE_BACK, null);

        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
