/*
 * Hosts an article's web view inside a swipe-to-load layout and maps the top and bottom pull
 * gestures to two actions: reloading the article through the page activity's readability loader,
 * or opening the article's canonical link outside this screen. The invert setting in
 * InoReaderApp.settings swaps which pull does which. Both actions read the shared
 * InoReaderApp.dataManager.mArticle. Before handing off to a browser, the fragment records whether
 * the window was fullscreen so onResume can restore immersive mode once. onDestroy tears the web
 * view down.
 */
package com.obroto.inoreader.fragments;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;

import np.NPFog;

public class SingleContentFragment extends Fragment {
  /**
   * onDestroy releases the web view only when this is zero or more; a negative value leaves it
   * untouched.
   */
  int visual;

  public SwipeToLoadLayout swipeToLoadLayout;

  /**
   * Stays null until assigned elsewhere and is reset to null after destruction, so every lifecycle
   * method checks it before use.
   */
  public ObservableWebView htmlContent = null;
  /**
   * A one-shot flag: it is set when a browser is launched while the fullscreen flag is on, and it
   * is cleared on the next onResume after fullscreen is restored.
   */
  boolean immersiveResume = false;
  SinglePageActivity pageActivity;

  @Override
  public void onDestroy() {
    Log.i("INOREADER", "ContentFragment onDestroy BEGIN ===");
    if (visual >= 0 && htmlContent != null) {
      // The client, listener and JavaScript hooks are cut before the view is destroyed, so no
      // callback can reach this fragment afterwards. Any exception is logged and super.onDestroy
      // still runs.
      try {
        htmlContent.stopLoading();

        htmlContent.getSettings().setJavaScriptEnabled(false);
        htmlContent.setOnTouchListener(null);
        htmlContent.setOnClickListener(null);
        htmlContent.setWebChromeClient(null);
        htmlContent.setWebViewClient(null);

        // The view is detached from its parent before destroy() is called.
        ViewGroup parent = (ViewGroup) htmlContent.getParent();
        if (parent != null) {
          parent.removeView(htmlContent);
        }

        htmlContent.removeAllViews();
        htmlContent.destroy();
        // Clearing the field makes onPause and onResume skip the destroyed view.
        htmlContent = null;
      }
      catch (Exception e) {
        Log.e("INOREADER", "htmlContent.destroy EXCEPTION: " + e.toString());
      }
    }

    super.onDestroy();
    Log.i("INOREADER", "ContentFragment onDestroy END ===");
  }

  public void onFooterPrepare() {
    pageActivity.hideButtonBar();
  }

  public void onHeaderPrepare() {
    pageActivity.showButtonBar();
  }

  /**
   * Handles the bottom pull. When the invert setting is on, it reloads via readability, stopping
   * the spinner first if there is no article or no network. When the setting is off, it opens the
   * article in a browser instead. On the readability path the loading indicator is not cleared
   * here.
   */
  void onLoadMoreLayout() {
    try {
      if (InoReaderApp.settings.isInvertUpDown_pull()) {

        if (InoReaderApp.isNetworkConnected()) {
          if (InoReaderApp.dataManager.mArticle == null) {
            swipeToLoadLayout.setLoadingMore(false);
          } else {
            pageActivity.loadFromReadability();
          }
        } else {
          swipeToLoadLayout.setLoadingMore(false);
          InoToast.show(getActivity(),
              getActivity().getResources().getString(NPFog.d(2078520946)),
              Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
              Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
        }
      } else {

        // For example, a fullscreen window with the pull not inverted gives immersiveResume =
        // true, which the next onResume consumes.
        immersiveResume =
            (getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;


        InoReaderApp.browser_run = true;
        // A browser setting of 2 opens the link through ACTION_VIEW in an external app. A setting
        // of 1 uses Custom Tabs when they are available. Any other value, or 1 without Custom
        // Tabs, starts WebViewActivity with the link under the "link" extra.
        if (InoReaderApp.settings.GetUsedBrowser() == 2) {
          try {
            getActivity().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(InoReaderApp.dataManager.mArticle.canonical)));
            getActivity().overridePendingTransition(2130772019, 2130772018);
          } catch (Exception e) {
            Log.e("INOREADER", "shouldOverrideUrlLoading EXCEPTION: " + e.toString());
          }
        } else if (InoReaderApp.dataManager.mArticle != null) {
          if (InoReaderApp.settings.GetUsedBrowser() == 1 && InoReaderApp.isChromeTabsAvailable()) {
            InoReaderApp.dataManager.showCustomChromeTabs(InoReaderApp.dataManager.mArticle.canonical, getActivity());
          } else {
            Intent wIntent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
            wIntent.putExtra("link", InoReaderApp.dataManager.mArticle.canonical);
            getActivity().startActivity(wIntent);
            getActivity().overridePendingTransition(2130772019, 2130772018);
          }
        }
        // The indicator is stopped whichever browser branch ran, including when there is no
        // article.
        swipeToLoadLayout.setLoadingMore(false);
      }
    } catch (Exception e) {
      // Any failure, such as getActivity() returning null after the fragment detaches, ends up
      // logged here.
      Log.e("INOREADER", "EXCEPTION 6: " + e.toString());
    }
  }

  @Override
  public void onPause() {
    Log.i("INOREADER", "ContentFragment onPause");
    // Pauses the web view after the framework pause; a failure is only logged.
    super.onPause();
    try {
      if (htmlContent != null) {
        htmlContent.onPause();
      }
    } catch (Exception e) {
      Log.e("INOREADER", "EXCEPTION 13: " + e.toString());
    }
  }

  /**
   * Handles the top pull with the branches mirrored: when the pull is inverted it launches the
   * browser, otherwise it reloads via readability. Each branch stops the refreshing indicator
   * rather than the loading-more indicator.
   */
  void onRefreshLayout() {
    try {
      if (InoReaderApp.settings.isInvertUpDown_pull()) {

        immersiveResume =
            (getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;


        InoReaderApp.browser_run = true;
        if (InoReaderApp.settings.GetUsedBrowser() == 2) {
          try {
            getActivity().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(InoReaderApp.dataManager.mArticle.canonical)));
            getActivity().overridePendingTransition(2130772019, 2130772018);
          } catch (Exception e) {
            Log.e("INOREADER", "shouldOverrideUrlLoading EXCEPTION: " + e.toString());
          }
        } else if (InoReaderApp.dataManager.mArticle != null) {
          if (InoReaderApp.settings.GetUsedBrowser() == 1 && InoReaderApp.isChromeTabsAvailable()) {
            InoReaderApp.dataManager.showCustomChromeTabs(InoReaderApp.dataManager.mArticle.canonical, getActivity());
          } else {
            Intent wIntent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
            wIntent.putExtra("link", InoReaderApp.dataManager.mArticle.canonical);
            getActivity().startActivity(wIntent);
            getActivity().overridePendingTransition(2130772019, 2130772018);
          }
        }
        swipeToLoadLayout.setRefreshing(false);
      } else {
        if (InoReaderApp.isNetworkConnected()) {
          if (InoReaderApp.dataManager.mArticle == null) {
            swipeToLoadLayout.setRefreshing(false);
          } else {
            pageActivity.loadFromReadability();
          }
        } else {
          swipeToLoadLayout.setRefreshing(false);
          InoToast.show(getActivity(),
              getActivity().getResources().getString(NPFog.d(2078520946)),
              Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
              Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
        }
      }
    } catch (Exception e) {
      Log.e("INOREADER", "EXCEPTION 4: " + e.toString());
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    Log.i("INOREADER", "ContentFragment onResume BEGIN");
    // The flag is cleared before the restore is attempted, so a failure still does not cause a
    // retry on later resumes.
    if (immersiveResume) {
      immersiveResume = false;
      try {
        pageActivity.enterFullScreen();
        // The bars are hidden only if enterFullScreen actually set the fullscreen flag.
        if ((pageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
          pageActivity.hideTopBar();
          pageActivity.hideButtonBar();
        }

        checkFullScreen();
      } catch (Exception e) {
        Log.e("INOREADER", "ContentFragment onSingleTapUp post exception: " + e.toString());
      }
    }

    try {
      // This shared flag is set on every resume, even when no web view exists.
      InoReaderApp.dataManager.contentView = true;
      if (htmlContent != null) {
        htmlContent.onResume();
      }
    } catch (Exception e) {
      Log.e("INOREADER", "ContentFragment onResume exception: " + e.toString());
    }

    topBarOpacity(true);
    Log.i("INOREADER", "ContentFragment onResume END");
  }

  @Override
  public void onStart() {
    Log.i("INOREADER", "ContentFragment onStart");
    super.onStart();
  }

  @Override
  public void onStop() {
    Log.i("INOREADER", "ContentFragment onStop");
    super.onStop();
  }
}
