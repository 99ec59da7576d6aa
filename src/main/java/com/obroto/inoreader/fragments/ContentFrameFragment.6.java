/*
 * Shows an article in a web view inside a swipe-to-load layout and turns the pull-down and pull-up
 * gestures into two actions: opening the current article's canonical URL in a browser, or asking
 * the hosting PageFragment to reload it through readability. The isInvertUpDown_pull setting
 * decides which gesture does which, so onRefreshLayout and onLoadMoreLayout mirror each other.
 * Before a browser opens, the fullscreen state is saved in immersiveResume, and the next onResume
 * restores it. The web view follows the fragment's pause and resume and is taken down in
 * onDestroy. The current article comes from InoReaderApp.dataManager, through article_idx into
 * mListInoArticles.
 */
package com.obroto.inoreader.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;

import np.NPFog;

public class ContentFrameFragment extends Fragment {

    /**
     * Set to null in onDestroy, so each use checks for null first.
     */
    public ObservableWebView htmlContent = null;
    /**
     * onDestroy only tears down the web view when this is zero or more.
     */
    int visual;
    /**
     * Must be set before the footer or header callbacks run, because they use it without a null
     * check.
     */
    PageFragment pageFragment;
    /**
     * Set when a browser is opened while the window is fullscreen, and read once by the next
     * onResume.
     */
    boolean immersiveResume = false;

    /**
     * Every branch of both gesture handlers ends its animation here, and the catch blocks check it
     * for null because a failure may come first.
     */
    private SwipeToLoadLayout swipeToLoadLayout;

    @Override
    public void onStart() {
        Log.i("INOREADER", "ContentFrameFragment onStart");

        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i("INOREADER", "ContentFrameFragment onResume" );

        super.onResume();

        // The flag is cleared before anything else, so fullscreen is restored only once after each
        // browser trip.
        if(immersiveResume) {
            immersiveResume = false;

            try {
                if (getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.enterFullScreen();

                    // The bars are hidden only if the fullscreen flag is really set after
                    // enterFullScreen.
                    if ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                        pageFragment.hideTopBar();
                        pageFragment.hideButtonBar();
                    }

                    checkFullScreen();
                }
            } catch (Exception ex) {
                Log.e("INOREADER", "ContentFrameFragment onSingleTapUp post exception: " + ex.toString());
            }
        }

        try {
            // Set again on every resume, and onPause does not reset it.
            InoReaderApp.dataManager.contentView = true;

            if(htmlContent != null) {
                // Lets the WebView resume the work it paused in onPause.
                htmlContent.onResume();
            }
        } catch (Exception ex) {
            Log.e("INOREADER", "ContentFrameFragment onResume exception: " + ex.toString());
        }

        topBarOpacity(true);
    }

    @Override
    public void onPause() {
        Log.i("INOREADER", "ContentFrameFragment onPause");

        super.onPause();

        try {
            if(htmlContent != null) {
                // Pauses the WebView's extra work, such as animations, while the fragment is not
                // in the foreground.
                htmlContent.onPause();
            }
        } catch (Exception ex) {
            Log.e("INOREADER", "EXCEPTION 13: " + ex.toString());
        }
    }

    @Override
    public void onStop() {
        Log.i("INOREADER", "ContentFrameFragment onStop");

        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        Log.i("INOREADER", "ContentFrameFragment onDestroy BEGIN ===");

        // Loading stops, JavaScript is turned off and every listener and client is dropped, so no
        // callback reaches a fragment being destroyed. The view is then removed from its parent
        // before destroy(). Any exception skips the remaining steps and is only logged.
        if(visual >= 0) {
            if (htmlContent != null) {
                try {
                    htmlContent.stopLoading();
                    htmlContent.getSettings().setJavaScriptEnabled(false);
                    htmlContent.setOnTouchListener(null);
                    htmlContent.setOnClickListener(null);
                    htmlContent.setWebChromeClient(null);
                    htmlContent.setWebViewClient(null);
                    ViewGroup vg = (ViewGroup) (htmlContent.getParent());
                    if (vg != null) {
                        vg.removeView(htmlContent);
                    }
                    htmlContent.removeAllViews();
                    htmlContent.destroy();
                    // Cleared so that later onResume or onPause calls skip the destroyed view.
                    htmlContent = null;
                } catch (Exception ex) {
                    Log.e("INOREADER", "htmlContent.destroy EXCEPTION: " + ex.toString());
                }
            }
        }
        super.onDestroy();

        Log.i("INOREADER", "ContentFrameFragment onDestroy END ===");
    }

    /**
     * Called when the bottom pull starts and hides the button bar, the reverse of onHeaderPrepare.
     */
    public void onFooterPrepare() {
        pageFragment.hideButtonBar();
    }

    public void onHeaderPrepare() {
        pageFragment.showButtonBar();
    }

    /**
     * Runs for the pull-down gesture. When the invert setting is on it opens the article in a
     * browser, otherwise it reloads the article through readability. For example, with the setting
     * off, the device online and article_idx 3 in a list of 10, PageFragment.loadFromReadability
     * is called.
     */
    void onRefreshLayout() {
        try {
            if (InoReaderApp.settings.isInvertUpDown_pull()) {
                // Saves whether the window is fullscreen now, so onResume can go back to it after
                // the browser closes.
                immersiveResume = (getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;

                InoReaderApp.browser_run = true;

                // A value of 2 opens an external ACTION_VIEW activity. A value of 1 opens a custom
                // tab, but only when Chrome tabs are available. Any other value, or 1 without
                // Chrome tabs, opens the in-app WebViewActivity with the URL in the "link" extra.
                if (InoReaderApp.settings.GetUsedBrowser() == 2) {
                    try {
                        // article_idx is not range-checked on this path. A bad index here is
                        // logged by the inner catch, and the indicator is still stopped below.
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical)));
                        // Sets the enter and exit animation resources for the activity switch.
                        getActivity().overridePendingTransition(2130772019, 2130772018);
                    } catch (Exception ex) {
                        Log.e("INOREADER", "shouldOverrideUrlLoading EXCEPTION: " + ex.toString());
                    }
                } else if (InoReaderApp.settings.GetUsedBrowser() == 1 && InoReaderApp.isChromeTabsAvailable()) {
                    InoReaderApp.dataManager.showCustomChromeTabs(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical, getActivity());
                } else {
                    Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("link", InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(2130772019, 2130772018);
                }

                // The refresh indicator stops right away because the content opens in another
                // activity.
                swipeToLoadLayout.setRefreshing(false);
            } else {
                // With no network the indicator is stopped and a toast is shown in the theme's
                // popup text color on its red toast color.
                if (!InoReaderApp.isNetworkConnected()) {
                    swipeToLoadLayout.setRefreshing(false);
                    InoToast.show(getActivity(), getActivity().getResources().getString(NPFog.d(2078520946)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                } else {
                    // If article_idx is out of range, for example -1 with an empty list, the
                    // indicator just stops.
                    if (InoReaderApp.dataManager.article_idx >= 0 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size()) {
                        if (getActivity() instanceof MainActivity) {
                            // The reload goes to the PageFragment found under this container id in
                            // the activity's fragment manager, not to the pageFragment field.
                            Fragment fragment = ((MainActivity) getActivity()).getSupportFragmentManager().findFragmentById(2131232157);
                            if (fragment instanceof PageFragment) {
                                ((PageFragment) fragment).loadFromReadability();
                            }
                        }
                    } else {
                        swipeToLoadLayout.setRefreshing(false);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure on either path ends up here and stops the indicator.
            Log.e("INOREADER", "EXCEPTION 4: " + ex.toString());
            if (swipeToLoadLayout != null) {
                swipeToLoadLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Runs for the pull-up gesture and mirrors onRefreshLayout. With the invert setting on it
     * reloads through readability, otherwise it opens a browser. For example, with the setting off
     * and GetUsedBrowser 1 but no Chrome tabs, WebViewActivity opens and setLoadingMore(false)
     * follows.
     */
    void onLoadMoreLayout() {
        try {
            if (InoReaderApp.settings.isInvertUpDown_pull()) {
                if (!InoReaderApp.isNetworkConnected()) {
                    swipeToLoadLayout.setLoadingMore(false);
                    InoToast.show(getActivity(), getActivity().getResources().getString(NPFog.d(2078520946)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                } else {
                    if (InoReaderApp.dataManager.article_idx >= 0 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size()) {
                        if (getActivity() instanceof MainActivity) {
                            Fragment fragment = ((MainActivity) getActivity()).getSupportFragmentManager().findFragmentById(2131232157);
                            if (fragment instanceof PageFragment) {
                                ((PageFragment) fragment).loadFromReadability();
                            }
                        }
                    } else {
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                }
            } else {
                // Saved for the same fullscreen restore that onResume does.
                immersiveResume = (getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;

                InoReaderApp.browser_run = true;

                if (InoReaderApp.settings.GetUsedBrowser() == 2) {
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical)));
                        getActivity().overridePendingTransition(2130772019, 2130772018);
                    } catch (Exception ex) {
                        Log.e("INOREADER", "shouldOverrideUrlLoading EXCEPTION: " + ex.toString());
                    }
                } else if (InoReaderApp.settings.GetUsedBrowser() == 1 && InoReaderApp.isChromeTabsAvailable()) {
                    InoReaderApp.dataManager.showCustomChromeTabs(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical, getActivity());
                } else {
                    Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("link", InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(2130772019, 2130772018);
                }

                // Load-more stops at once because the article opens outside this fragment.
                swipeToLoadLayout.setLoadingMore(false);
            }
        } catch (Exception ex) {
            Log.e("INOREADER", "EXCEPTION 6: " + ex.toString());
            // Checked for null because the exception may be thrown before the layout is used.
            if (swipeToLoadLayout != null) {
                swipeToLoadLayout.setLoadingMore(false);
            }
        }
    }
}
