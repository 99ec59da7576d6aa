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
import unnamed.d70;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.gs;
import unnamed.jd;
import unnamed.o60;

/**
 * Activity that shows the different lists the user can edit
 */
public class EditSubscriptionsActivity extends AppCompatActivity {

  public static final int defaultPosition = 0;

  @Override
  public final void attachBaseContext(Context base) {
    if (InoReaderApp.settings.languageTag.length() > 0) {
      base = LocaleWrapper.wrap(base, InoReaderApp.settings.languageTag);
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

    // A recreated instance is closed rather than rebuilt, and the app-wide restoredFromState flag
    // records it.
    if (savedInstanceState != null) {
      InoReaderApp.restoredFromState = true;
      finish();
      return;
    } else {
      Window window = getWindow();

      if (Build.VERSION.SDK_INT < 35) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.themeIndex]);

        window
            .getDecorView()
            .setSystemUiVisibility(
                (window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    | ThemeColors.maxCharCounts[ThemeColors.themeIndex]);
        window.setNavigationBarColor(Color.BLACK);
      } else {
        getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.themeIndex]);
        getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.themeIndex]);

        int systemUiVisibility = ThemeColors.themeIndex == 0 ? 10000 : 1792;

        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);

        findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 7));
      }

      getWindow().getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.themeIndex]);
    }

    gs actionBarHelper = s();

    actionBarHelper.A(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.themeIndex]));
    actionBarHelper.H(0);
    actionBarHelper.E(true);

    try {
      // mutate() keeps the tint off the shared back-arrow drawable used elsewhere. If loading
      // fails, the icon is left unchanged.
      Drawable replaceDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);

      replaceDrawable
          .mutate()
          .setColorFilter(
              ThemeColors.accentColors[ThemeColors.themeIndex], android.graphics.PorterDuff.Mode.SRC_IN);

      actionBarHelper.I(replaceDrawable);
    } catch (Exception e) {
    }

    SpannableString spannableTitle =
        new SpannableString(getResources().getString(R.string.menu_item_edit_subscriptions));

    // The whole title takes the theme accent color.
    spannableTitle.setSpan(
        new ForegroundColorSpan(ThemeColors.accentColors[ThemeColors.themeIndex]),
        0,
        spannableTitle.length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

    actionBarHelper.K(spannableTitle);

    EditSubscriptionsFragment editSubsFrag = new EditSubscriptionsFragment();
    d70 fm = p();
    jd ft = new jd(fm);

    ft.h(R.id.edit_subscriptions_frame, editSubsFrag);

    ft.d(true);
  }

  /**
   * Back moves through a fixed hierarchy of fragments instead of popping a back stack. event may
   * be null when called from onOptionsItemSelected, so this branch must not read it.
   */
  @Override
  public final boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      o60 fragment = p().B(R.id.edit_subscriptions_frame);

      if (fragment instanceof EditSubscriptionsFragment) {
        EditSubscriptionsFragment editSubscriptionsFrag = (EditSubscriptionsFragment) fragment;

        // Only a non-null, empty streamId counts as the top level and closes the activity. A null
        // streamId reopens the list with selectedStreamId set to null.
        if ((editSubscriptionsFrag.streamId != null) && (editSubscriptionsFrag.streamId.isEmpty())) {
          finish();

          return true;
        } else {
          EditSubscriptionsFragment fragment2 = new EditSubscriptionsFragment();

          fragment2.selectedStreamId = editSubscriptionsFrag.streamId;

          d70 fm5 = p();
          jd ft5 = new jd(fm5);

          ft5.i(R.anim.slide_in_left, R.anim.slide_out_right);
          ft5.h(R.id.edit_subscriptions_frame, fragment2);
          ft5.d(false);

          return true;
        }
      } else if (fragment instanceof ArticlesFragment2) {
        // With no search query, back returns to the feed list. Otherwise it returns to the
        // catalog.
        if (CatalogFragment.searchQuery.length() < 1) {
          InoReaderApp.appState.isRead = false;

          FeedListFragment fragment4 = new FeedListFragment();
          Bundle args = new Bundle();

          if (CatalogFragment.isListReady) {
            // Which draft value is passed depends on CatalogFragment.isListReady.
            args.putString("", InoReaderApp.appState.draftNote);
          } else {
            args.putString("", InoReaderApp.appState.draftUrl);
          }

          fragment4.S(args);

          d70 fm4 = p();
          jd ft4 = new jd(fm4);

          ft4.i(R.anim.slide_in_left, R.anim.slide_out_right);
          ft4.h(R.id.edit_subscriptions_frame, fragment4);
          ft4.d(false);
        } else {
          // pendingStreamId is cleared so the catalog does not resume a previous stream.
          FeedListFragment.pendingStreamId = null;

          CatalogFragment catalogFrag = new CatalogFragment();
          d70 fm6 = p();
          jd ft6 = new jd(fm6);

          ft6.i(R.anim.slide_in_left, R.anim.slide_out_right);
          ft6.h(R.id.edit_subscriptions_frame, catalogFrag);
          ft6.d(true);
        }

        return true;
      } else if (fragment instanceof FeedListFragment) {
        FeedListFragment.pendingStreamId = null;

        CatalogFragment fragment3 = new CatalogFragment();
        d70 fm3 = p();
        jd ft3 = new jd(fm3);

        ft3.i(R.anim.slide_in_left, R.anim.slide_out_right);
        ft3.h(R.id.edit_subscriptions_frame, fragment3);
        ft3.d(true);

        return true;
      } else if (fragment instanceof CatalogFragment) {
        Logger2.log("INOREADER", "dataManager.editSubscriptionId = " + InoReaderApp.appState.lastMessage);
        EditSubscriptionsFragment fragment2 = new EditSubscriptionsFragment();

        // lastMessage becomes the stream id only when it contains "/label/". It is then cleared so
        // a later back does not reuse it.
        if (InoReaderApp.appState.lastMessage.contains("/label/")) {
          fragment2.streamId = InoReaderApp.appState.lastMessage;
        }

        d70 fm2 = p();
        jd ft2 = new jd(fm2);

        ft2.i(R.anim.slide_in_left, R.anim.slide_out_right);
        ft2.h(R.id.edit_subscriptions_frame, fragment2);
        ft2.d(false);

        InoReaderApp.appState.lastMessage = "";
      }

      // Back is always consumed, even for an unrecognized fragment.
      return true;
    } else {
      return super.onKeyUp(keyCode, event);
    }
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      // Home is handled by launching the home screen in a new task.
      case KeyEvent.KEYCODE_HOME:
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

    // The screen view is reported only when analytics is enabled.
    if (InoReaderApp.settings.analyticsEnabled) {
      InoReaderApp.trackScreenView("Edit Subscriptions Screen");
    }
  }

  @Override
  public final boolean onPrepareOptionsMenu(final Menu menu) {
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
        // The toolbar up button uses the same navigation as back, passing a null event.
        onKeyUp(KeyEvent.KEYCODE_BACK, null);

        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
