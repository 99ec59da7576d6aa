/*
 * Drives the swipeable article reader: a ViewPager of per-article pages over the shared list in
 * InoReaderApp.appState, with a themed top bar, a bottom action bar and tablet navigation arrows.
 * The selected position, the article list, the stream continuation and the isOnline load flag all
 * live in appState, so this fragment, its pager adapter and its listeners read and write the same
 * data rather than passing it around. onCreateView builds and themes the views, registers a local
 * broadcast receiver, restores the pager to selectedIndex and may call loadArticles, which either
 * builds a stream URL for ArticleFetchTask or hands off to loadArticlesFromServer and
 * ArticlePageLoader. Buttons, keyboard shortcuts and bottom dialogs toggle star, read, tags and
 * the readability body of the selected article, change its fields at once and pass the change to
 * ReaderUtils.editTag. onDestroyView undoes what onCreateView set up: it unregisters the receiver
 * and cancels the four task fields.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.ShareWebView;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class PageFragment extends Fragment implements KeyEventListener, Callback {
	static {
		new OvershootInterpolator();
		new DecelerateInterpolator(3.0F);
		new DecelerateInterpolator();
	}

	/**
	 * Bottom action bar. A non-null view tag marks a slide animation in progress, and
	 * hideButtonBar and showButtonBar return early while it is set.
	 */
	public RelativeLayout buttonBar;
	public Button shareButton;
	public Button starButton;
	public Button readButton;
	public Button tagButton;
	public Button moreButton;
	public boolean dirty;
	/**
	 * Set in onCreateView from appState.findNextUnreadItem().
	 */
	public ArticleState currentCategory;
	/**
	 * Registered in onCreateView for the three pager actions and unregistered in onDestroyView, so
	 * it only receives broadcasts while the view exists.
	 */
	public BroadcastHandler refreshReceiver;
	public LocalBroadcastManager broadcastManager;
	public FrameLayout loadContentLayout;
	public TextView loadArticlesText;
	public View rootView;
	public LinearLayout navigationArrows;
	public LinearLayout arrowUp;
	public LinearLayout arrowDown;
	/**
	 * Content frames keyed by pager position. Every lookup here uses appState.selectedIndex as the
	 * key, so the map must be kept in step with the pager's current item. A new map is created on
	 * each onCreateView.
	 */
	public HashMap<Integer, ContentFrameFragment> webViews;
	/**
	 * Slides vertically. Y is 0 when fully shown and minus its height when fully hidden, and its
	 * tag guards against overlapping animations the same way as buttonBar.
	 */
	public RelativeLayout topBar;
	public RelativeLayout topBarBack;
	public LinearLayout backForm;
	public TextView countText;
	/**
	 * Cached in onCreateView and used as the context for the dialogs built in onCreateView,
	 * showTagsMenu and showShareMenu.
	 */
	public AppCompatActivity activity = null;
	/**
	 * Lets onResume mark the selected article read only once per view creation. It is reset to
	 * false in the constructor and again in onCreateView.
	 */
	public boolean readRecorded = false;
	public ViewPager contentPager = null;
	public ArticlePagerAdapter2 pagerAdapter = null;
	/**
	 * Page loader started by loadArticlesFromServer. Like the other three task fields, it is
	 * cancelled and nulled in onDestroyView.
	 */
	public ArticlePageLoader articleLoadTask = null;
	/**
	 * Stream fetch started by loadArticles with mode 0.
	 */
	public ArticleFetchTask contentLoadTask = null;
	/**
	 * Started by toggleReadability when readability is switched off and the article has no saved
	 * rssContent. While it is non-null, no second task of this kind is started.
	 */
	public InoTask tagsLoadTask = null;
	/**
	 * Fetch started by toggleReadability with mode 1. While it is non-null, no new readability
	 * fetch is started.
	 */
	public ArticleFetchTask readabilityTask = null;
	/**
	 * Index of the article that readabilityTask is fetching, or -1 when no fetch is pending.
	 * onDestroyView uses it to reset that article's readability flag.
	 */
	public int readabilityArticleIdx = -1;

	/**
	 * The framework recreates fragments through a public no-argument constructor, so this one must
	 * stay. It indexes appState.fontSizes by settings.textSize, so both must be loaded before any
	 * PageFragment is constructed, or the cast and the field reads fail.
	 */
	public PageFragment() {
		readRecorded = false;

		int tSize = InoReaderApp.settings.textSize;
		int fontId = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).titleSize;
		int lspacingId = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).metaSize;
		int marginId = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).contentSize;
		float zoomVal = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).lineHeight;
	}

	/**
	 * Builds and themes the whole view tree, registers for broadcasts and wires every listener
	 * before attaching the adapter. It restores the page from appState.selectedIndex and starts a
	 * load only for the single-article stream id "/article/".
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger2.log("INOREADER", "... PAGE CREATE ...");

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.page_fragment, container, false);

		rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
		activity = (AppCompatActivity) getActivity();

		// Opting into the options menu and then invalidating it makes the host call
		// onCreateOptionsMenu again, which replaces whatever menu was shown before.
		setHasOptionsMenu(true);

		getActivity().invalidateOptionsMenu();

		// All three actions go to one BroadcastHandler, and its first argument selects how it
		// reacts.
		refreshReceiver = new BroadcastHandler(12, this);
		broadcastManager = LocalBroadcastManager.getInstance((AppCompatActivity) getActivity());

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obroto.inoreader.PAGER_REFRESH_ARTICLES");
		intentFilter.addAction("com.obroto.inoreader.OFFLINE_SYNC");
		intentFilter.addAction("com.obroto.inoreader.PAGER_REFRESH_WEBVIEW");
		broadcastManager.registerReceiver(refreshReceiver, intentFilter);

		this.loadArticlesText = ((TextView) this.rootView.findViewById(R.id.tv_load_articles));
		this.loadArticlesText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
		this.loadContentLayout = ((FrameLayout) this.rootView.findViewById(R.id.fl_load_content));
		// The loading panel stays hidden until a load starts. loadArticles and
		// loadArticlesFromServer show it and hide the pager, and the early returns in loadArticles
		// reverse that.
		this.loadContentLayout.setVisibility(View.GONE);

		this.navigationArrows = ((LinearLayout) this.rootView.findViewById(R.id.ll_navigation_arrows));

		arrowUp = ((LinearLayout) this.rootView.findViewById(R.id.ll_arrow_up));
		ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1F, arrowUp);

		arrowDown = ((LinearLayout) this.rootView.findViewById(R.id.ll_arrow_down));
		ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1F, arrowDown);

		((ImageView) this.rootView.findViewById(R.id.image_up)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
		((ImageView) this.rootView.findViewById(R.id.image_down)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

		// Up and down arrows share the listener class. Codes 3 and 4 pick the action, and the
		// buttons below use codes 0 to 2 and 5 to 8.
		this.arrowUp.setOnClickListener(new ArticleActionClickListener(this, 3));
		this.arrowDown.setOnClickListener(new ArticleActionClickListener(this, 4));

		this.webViews = new HashMap();

		// The pull hint appears at most once per setting. dismissPullTip is called before show, so
		// the tip is already marked as seen even if the dialog is never dismissed normally.
		if (InoReaderApp.settings.showPullTip) {
			Dialog dialog = new Dialog(this.activity, R.style.full_screen_dialog);
			dialog.getWindow().setDimAmount(0.9F);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.pull_down_hint_screen);

			TextView hint_text = (TextView) dialog.findViewById(R.id.hint_text);
			hint_text.setTextColor(getActivity().getResources().getColor(R.color.light_background));
			hint_text.setText(getResources().getString(R.string.pull_start_screen_txt));

			((ImageView) dialog.findViewById(R.id.pull_down_icon)).setColorFilter(this.activity.getResources().getColor(R.color.light_background));

			LinearLayout body = (LinearLayout) dialog.findViewById(R.id.body);
			final Button okButton = (Button) dialog.findViewById(R.id.ok_button);
			// The OK button and the body use separate action codes, 21 and 22, of the same
			// listener class, and both receive the dialog.
			okButton.setOnClickListener(new DialogClickListener4(dialog, 21));

			body.setOnClickListener(new DialogClickListener4(dialog, 22));

			Window window = dialog.getWindow();
			WindowManager.LayoutParams windowsLals = window.getAttributes();
			windowsLals.gravity = Gravity.CENTER;
			// Only FLAG_BLUR_BEHIND is cleared; every other window flag is kept.
			windowsLals.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
			window.setAttributes(windowsLals);

			// The hint fills the screen in both directions.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

			InoReaderApp.settings.dismissPullTip();
			dialog.show();
		}

		// isOnline is cleared so that the loadArticles call at the end of this method is not
		// blocked by a flag left over from an earlier view.
		InoReaderApp.appState.isOnline = false;
		readRecorded = false;

		getActivity().setTitle("");

		// Taken before the adapter is built, so the adapter sees the updated appState when it
		// first counts pages.
		this.currentCategory = InoReaderApp.appState.findNextUnreadItem();

		this.pagerAdapter = new ArticlePagerAdapter2(this, this.getChildFragmentManager());

		final PagerListener pagerListener = new PagerListener(1, this);

		final SystemUiVisibilityHandler systemUiVisibilityHandler = new SystemUiVisibilityHandler(1, this);

		// The window's system UI visibility is also read by showTopBar, which refuses to show the
		// top bar while SYSTEM_UI_FLAG_FULLSCREEN is set.
		getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(systemUiVisibilityHandler);

		this.topBar = ((RelativeLayout) this.rootView.findViewById(R.id.rl_top_bar));
		this.topBar.setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

		this.topBarBack = ((RelativeLayout) this.topBar.findViewById(R.id.rl_top_bar_back));
		((ImageView) this.topBar.findViewById(R.id.bar_image_back)).setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());

		this.backForm = ((LinearLayout) this.topBar.findViewById(R.id.ll_back_form));

		this.countText = ((TextView) this.topBar.findViewById(R.id.text_count));
		this.countText.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());

		// Tapping the bar and tapping its back area are separate actions, codes 5 and 6.
		this.topBar.setOnClickListener(new ArticleActionClickListener(this, 5));
		this.topBarBack.setOnClickListener(new ArticleActionClickListener(this, 6));

		this.buttonBar = ((RelativeLayout) this.rootView.findViewById(R.id.rl_button_bar));
		this.buttonBar.setBackgroundColor(ThemeColors.cardColors[ThemeColors.currentTheme]);

		// Stores 56 dp converted to pixels, truncated to an int. For example, density 2.0 gives
		// 112 and density 1.5 gives 84. hideButtonBar later sets the same field to 0.
		InoReaderApp.appState.errorCode = (int) (56.0F * getResources().getDisplayMetrics().density);

		((LinearLayout) this.buttonBar.findViewById(R.id.ll_top_line)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

		this.shareButton = ((Button) this.buttonBar.findViewById(R.id.btn_share));
		this.shareButton.setTextColor(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue());
		// setTextSize(float) takes scaled pixels, so all five button labels follow the user's font
		// scale.
		this.shareButton.setTextSize(10.0F);
		this.shareButton.setOnClickListener(new ArticleActionClickListener(this, 7));
		this.readButton = ((Button) this.buttonBar.findViewById(R.id.btn_read));
		this.readButton.setTextColor(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue());
		this.readButton.setTextSize(10.0F);
		this.readButton.setOnClickListener(new ArticleActionClickListener(this, 8));
		this.starButton = ((Button) this.buttonBar.findViewById(R.id.btn_star));
		this.starButton.setTextColor(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue());
		this.starButton.setTextSize(10.0F);
		this.starButton.setOnClickListener(new ArticleActionClickListener(this, 0));
		this.tagButton = ((Button) this.buttonBar.findViewById(R.id.btn_tag));
		this.tagButton.setTextColor(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue());
		this.tagButton.setTextSize(10.0F);
		this.tagButton.setOnClickListener(new ArticleActionClickListener(this, 1));
		this.moreButton = ((Button) this.buttonBar.findViewById(R.id.btn_more));
		this.moreButton.setTextColor(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue());
		this.moreButton.setTextSize(10.0F);
		// The more button is shown only when the network is connected, appState.hasEmail() holds
		// and account.disableSocial is 0. It is decided once here and not rechecked on resume.
		this.moreButton.setVisibility((InoReaderApp.isNetworkConnected()) && (InoReaderApp.appState.hasEmail()) && (Integer.valueOf(InoReaderApp.appState.account.disableSocial).intValue() == 0) ? View.VISIBLE : View.GONE);
		this.moreButton.setOnClickListener(new ArticleActionClickListener(this, 2));

		this.contentPager = ((ViewPager) this.rootView.findViewById(R.id.content_pager));
		this.contentPager.setPadding(0, 0, 0, 0);

		// ViewPager treats a limit below 1 as 1, so one page on each side of the current one is
		// still kept alive.
		this.contentPager.setOffscreenPageLimit(0);
		// The pager does not save or restore its own position. The position comes from
		// appState.selectedIndex instead.
		this.contentPager.setSaveEnabled(false);

		this.contentPager.setAdapter(this.pagerAdapter);

		if (!InoReaderApp.isKindleFire()) {
			// The card page transform is applied everywhere except where isKindleFire reports
			// true. The false argument draws pages in normal order.
			this.contentPager.setPageTransformer(false, new CardTransformer(2));
		}

		// The page-change listener is attached after the adapter and transformer, just before the
		// first setCurrentItem below.
		this.contentPager.setOnPageChangeListener(pagerListener);

		int lastIdx = 0;

		lastIdx = InoReaderApp.appState.selectedIndex;
		// A saved index at or past the adapter's count is ignored and the pager stays on page 0.
		// For example, with selectedIndex 5 and a count of 3, page 0 is shown.
		if (lastIdx < this.pagerAdapter.getCount()) {
			this.contentPager.setCurrentItem(lastIdx);
		}

		// Applies the arrow visibility for the current orientation and posts the button bar task,
		// just as onConfigurationChanged does later.
		updateOrientation(InoReaderApp.getScreenOrientation((AppCompatActivity) getActivity()));

		// Only the single-article stream loads here. Other streams rely on a list already placed
		// in appState.
		if (InoReaderApp.appState.currentArticleId.equals("/article/")) {
			loadArticles();
		}
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onResume() {
		// Each resume handles three things in turn: the share connection result, the once-per-view
		// read marking and the pending hasUnread refresh. It then always refreshes the buttons.
		super.onResume();

		// The pager gets a black background while resumed, and onPause sets it back to
		// transparent.
		contentPager.setBackgroundColor(Color.BLACK);

		// The screen view is reported through the application object only when the analytics
		// setting is on.
		if (InoReaderApp.settings.enableGoogleAnalytics) {
			InoReaderApp app = (InoReaderApp) getActivity().getApplication();
			app.trackScreenView("Content Screen");
		}

		// 1: connected to a service, 2: connection failed
		if (ShareWebView.connectionResult == 1) {
			// On a successful connection, a MultiModeTask with code 2 is run before the green
			// confirmation toast, which names appState.lastRequestTag.
			new MultiModeTask(2, this).execute(new Void[]{null});
			ToastUtil.show(((AppCompatActivity) getActivity()), getActivity().getResources().getString(R.string.connected_to_toast) + " " + InoReaderApp.appState.lastRequestTag, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.greenColors[ThemeColors.currentTheme], 3000);
			// connectionResult is reset to 0 in both branches, so each result is reported once
			// even if the fragment resumes again.
			ShareWebView.connectionResult = 0;
		} else if (ShareWebView.connectionResult == 2) {
			ToastUtil.show(((AppCompatActivity) getActivity()), getActivity().getResources().getString(R.string.not_connected_to_toast) + " " + InoReaderApp.appState.lastRequestTag, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.greenColors[ThemeColors.currentTheme], 3000);
			ShareWebView.connectionResult = 0;
		}

		final int tSize;
		tSize = InoReaderApp.settings.textSize;

		// editTag gets an empty category filter here, the same as in toggleStar and toggleRead.
		String filterByCategory = "";
		try {
			// The flag is set before the work below, so a failure partway through, such as an
			// empty list making get throw, still counts as recorded and is not retried on the next
			// resume.
			if (!this.readRecorded) {
				this.readRecorded = true;
				if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0) {
					InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed = 1;

					ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
					// category_readed was set to 1 just above, so this always sends "a" together
					// with the read state tag.
					postParams.add(new NameValuePair(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0 ? "r" : "a", "user/-/state/com.google/read"));
					postParams.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id)));

					ReaderUtils.editTag(InoReaderApp.appState.selectedIndex, filterByCategory, postParams);
					// Only an article that was unread when opened lowers the unread count, so
					// reopening one that is already read changes nothing.
					InoReaderApp.appState.decrementUnread(InoReaderApp.appState.selectedIndex);
				}
				updateButtonStates(InoReaderApp.appState.selectedIndex);
			}

			// hasUnread is a one-shot request: it is cleared and the adapter is told to rebuild
			// its pages.
			if (InoReaderApp.appState.hasUnread) {
				InoReaderApp.appState.hasUnread = false;
				this.pagerAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}

		// Runs even when the block above threw, so the buttons and the count always reflect the
		// current index.
		updateButtonStates(InoReaderApp.appState.selectedIndex);
	}

	@Override
	public final void onPause() {
		// Restores the transparent background before the framework pauses the fragment, undoing
		// onResume.
		this.contentPager.setBackgroundColor(Color.TRANSPARENT);
		super.onPause();
	}

	@Override
	public final void onStop() {
		super.onStop();
		boolean analyticsEnabled = InoReaderApp.settings.enableGoogleAnalytics;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Both checks are evaluated because of the single &, but the receiver is unregistered only
		// when both fields are set.
		if ((broadcastManager != null) & (refreshReceiver != null)) {
			broadcastManager.unregisterReceiver(refreshReceiver);
		}

		getActivity().getChangingConfigurations();

		// Each running task is cancelled with interrupt allowed and the field is nulled, so
		// results that arrive later find no task to report to.
		if (articleLoadTask != null) {
			articleLoadTask.cancel(true);
			articleLoadTask = null;
		}

		if (contentLoadTask != null) {
			contentLoadTask.cancel(true);
			contentLoadTask = null;
		}

		if (tagsLoadTask != null) {
			tagsLoadTask.cancel(true);
			tagsLoadTask = null;
		}

		// toggleReadability flips the article's readability flag to 1 before starting the fetch.
		// If the fetch is cancelled here, the flag is set back to 0 when the saved index is still
		// inside the list, so the article does not stay marked as readable without a body.
		if (readabilityTask != null) {
			readabilityTask.cancel(true);
			readabilityTask = null;
			if (readabilityArticleIdx > -1) {
				if (readabilityArticleIdx < InoReaderApp.appState.articleList.size()) {
					InoReaderApp.appState.articleList.get(readabilityArticleIdx).readability = 0;
				}

				readabilityArticleIdx = -1;
			}
		}

		// The adapter is dropped with the view. onCreateView builds a new one.
		pagerAdapter = null;
		Logger2.log("INOREADER", "PageFragment was destroied");
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		// Returning false leaves every menu item to the activity and any other handlers.
		return false;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Logger2.log("INOREADER", "PageFragment onCreateOptionsMenu");
		try {
			// The menu is cleared first, so items left by the activity or an earlier fragment
			// don't show next to this fragment's items.
			menu.clear();

			inflater.inflate(R.menu.menu_fragment_page, menu);
			int i = 0;
			// Every inflated item is tinted with the theme's secondary color. An item without an
			// icon would make getIcon return null, and the outer catch would log it and stop the
			// rest of the setup.
			while (i < menu.size()) {
				MenuItem action_item = menu.getItem(i);
				Drawable d = action_item.getIcon();
				// mutate() gives the icon its own state, so the tint does not change other users
				// of the same drawable resource.
				d.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
				action_item.setIcon(d);
				i++;
			}

			ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue();
			updateToolbarIcons(InoReaderApp.appState.selectedIndex);

			// The action bar gets the primary theme color, an up arrow tinted like the icons and
			// an empty title. A failure while loading the up drawable is ignored, and the old
			// indicator is kept.
			if (((AppCompatActivity) getActivity()) != null) {
				ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();

				ab.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme].intValue()));
				ab.setDisplayHomeAsUpEnabled(true);
				try {
					Drawable drawable = getResources().getDrawable(2131166068);
					drawable.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
					ab.setHomeAsUpIndicator(drawable);
				} catch (Exception e) {
				}

				SpannableString s = new SpannableString(InoReaderApp.appState.currentStreamTitle);
				s.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue()), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

				ab.setTitle("");

				// Runs after the menu is rebuilt so the bottom bar's icons match the selected
				// article.
				updateButtonStates(InoReaderApp.appState.selectedIndex);
			}

		} catch (Exception e) {
			ErrorLogger.logError(e, new StringBuilder("PageFragment onCreateOptionsMenu exception: "), "INOREADER");
		}
	}

	/**
	 * Does nothing while isFullContent is set or while a load is already running (isOnline true).
	 * When the network is connected and any of these holds, the URL is built here and fetched with
	 * ArticleFetchTask: no account, not logged in, the stream's source not subscribed, or a
	 * non-empty lastItemLink. Every other case, offline included, goes to loadArticlesFromServer.
	 */
	public final void loadArticles() {
		// Both URL parts start empty. The early returns below leave them unused, so nothing is
		// fetched on those paths.
		String fullUrl = "";
		String request_url = "";

		if ((!InoReaderApp.appState.isFullContent) && (!InoReaderApp.appState.isOnline)) {
			if ((InoReaderApp.isNetworkConnected()) && (InoReaderApp.appState.account == null || !InoReaderApp.appState.isLoggedIn() || !InoReaderApp.appState.hasSource(InoReaderApp.appState.currentArticleId) || InoReaderApp.appState.lastItemLink.length() > 0)) {
				this.loadArticlesText.setText(getResources().getString(R.string.content_loading));
				this.loadContentLayout.setVisibility(View.VISIBLE);
				this.contentPager.setVisibility(View.GONE);

				// isOnline is set before any URL work, so a second call while this fetch is
				// pending does nothing. The two early returns below clear it again.
				InoReaderApp.appState.isOnline = true;

				// An empty streamContinuation clears the list. A non-empty one is sent as "c" further
				// down, and the items already in the list are kept.
				if (InoReaderApp.appState.streamContinuation.equals("")) {
					InoReaderApp.appState.articleList.clear();
				}

				// For the single-article id, a list whose first item has visual >= 0 counts as
				// already loaded. The loading panel is hidden again and no request is made.
				if (InoReaderApp.appState.currentArticleId.equals("/article/")) {
					int cnt;
					int idx = (!InoReaderApp.appState.articleList.isEmpty()) ? InoReaderApp.appState.articleList.size() : 0;
					if (idx > 0) {
						cnt = InoReaderApp.appState.articleList.get(0).visual;

						if (cnt >= 0) {
							InoReaderApp.appState.isOnline = false;
							this.loadContentLayout.setVisibility(View.GONE);
							this.contentPager.setVisibility(View.VISIBLE);
							return;
						}
					}

					String article_id = "";

					// The article id is the text after the first "/" of cacheManager.link, up to
					// "/c/" when that appears, or to the end otherwise. For example, "x/123/c/abc"
					// gives substring(2, 5) = "123", and "x/123" gives "123".
					if (InoReaderApp.appState.cacheManager.link.contains("/c/")) {
						article_id = InoReaderApp.appState.cacheManager.link.substring(InoReaderApp.appState.cacheManager.link.indexOf("/") + 1, InoReaderApp.appState.cacheManager.link.indexOf("/c/"));
					} else {
						article_id = InoReaderApp.appState.cacheManager.link.substring(InoReaderApp.appState.cacheManager.link.indexOf("/") + 1, InoReaderApp.appState.cacheManager.link.length());
					}

					request_url = InoReaderApp.apiBaseUrl + "stream/contents" + "/" + "article" + "/" + article_id;
					// The single-article URL gets only these flags. The sort, filter, count, tag,
					// continuation and image parameters of the stream branch are skipped, though
					// "&versions=1" can still be added below.
					fullUrl = request_url + "?ino=reader&likes=1&comments=1";

				} else {
					// The checks run in order: three suffixes on the stream id, then the "feed/"
					// prefix, then "/label/", then a non-empty currentStreamUrl. The first match
					// wins, and each match yields a URL that already has a "?".
					if (InoReaderApp.appState.currentArticleId.endsWith("state/com.google/root")) {
						request_url = InoReaderApp.apiBaseUrl + "stream/contents?ino=reader&output=json";
					} else if (InoReaderApp.appState.currentArticleId.endsWith("state/com.google/saved-web-pages")) {
						request_url = InoReaderApp.apiBaseUrl + "stream/contents?ino=reader&output=json&it=user/-/state/com.google/saved-web-pages";
					} else if (InoReaderApp.appState.currentArticleId.endsWith("state/com.google/starred")) {
						request_url = InoReaderApp.apiBaseUrl + "stream/contents?ino=reader&output=json&it=user/-/state/com.google/starred";
					} else if (InoReaderApp.appState.currentArticleId.startsWith("feed/")) {

						String category = "";
						try {
							category = URLEncoder.encode(InoReaderApp.appState.currentArticleId, "utf-8");
						} catch (Exception e) {
							category = "";
						}
						request_url = InoReaderApp.apiBaseUrl + "stream/contents" + "/" + category;
						request_url = request_url + "?ino=reader&output=json";
					} else if (InoReaderApp.appState.currentArticleId.contains("/label/")) {

						String category = "";
						try {
							category = URLEncoder.encode(InoReaderApp.appState.currentArticleId, "utf-8");
						} catch (Exception e) {
							category = "";
						}

						request_url = InoReaderApp.apiBaseUrl + "stream/contents" + "/" + category;
						request_url = request_url + "?ino=reader&likes=1&comments=1&output=json";

					} else if (InoReaderApp.appState.currentStreamUrl.length() > 0) {
						request_url = InoReaderApp.apiBaseUrl + "stream/contents/feed/" + URLEncoder.encode(InoReaderApp.appState.currentStreamUrl);
						request_url = request_url + "?ino=reader&likes=1&comments=1&output=json";
					}

					// When no branch matched, nothing is fetched. isSummarized is set, the pager
					// is shown again and isOnline is cleared.
					if (request_url.length() < 1) {
						InoReaderApp.appState.isSummarized = true;
						this.loadContentLayout.setVisibility(View.GONE);
						this.contentPager.setVisibility(View.VISIBLE);

						InoReaderApp.appState.isOnline = false;
						return;
					}

					// All later parameters start with "&", which is valid because every branch
					// above ends its URL after a "?" query.
					if (!InoReaderApp.appState.hasEmail()) {
						request_url = request_url + "&skip_auth=1";
					}

					// Sort order 1 adds r=o and 2 adds r=m. Any other value adds nothing and
					// leaves the server default.
					int cnt = InoReaderApp.settings.articlesSortOrder;
					if (cnt == 1) {
						request_url = request_url + "&r=o";
					} else if (cnt == 2) {
						request_url = request_url + "&r=m";
					}

					// Filter 1 excludes read items. Filter 2 keeps only starred items, except on
					// the saved-web-pages stream, whose URL already carries an it= parameter.
					cnt = InoReaderApp.settings.articlesFilter;
					if (cnt == 1) {
						request_url = request_url + "&xt=user/-/state/com.google/read";
					} else if (cnt == 2) {
						if (!InoReaderApp.appState.currentArticleId.endsWith("state/com.google/saved-web-pages")) {
							request_url = request_url + "&it=user/-/state/com.google/starred";
						}
					}

					// The page size comes from settings.initialCount, the same value
					// loadArticlesFromServer passes to ArticlePageLoader.
					request_url = request_url + "&n=" + InoReaderApp.settings.initialCount;

					// draftTags and lastItemLink are appended as they are, so each must be either
					// empty or already begin with "&".
					fullUrl = request_url + InoReaderApp.appState.draftTags;

					// globalSearch is added only when there are draft tags and the account is
					// premium.
					if (InoReaderApp.appState.draftTags.length() > 0 && InoReaderApp.appState.isPremium) {
						fullUrl = fullUrl + "&globalSearch=1";
					}

					fullUrl = fullUrl + InoReaderApp.appState.lastItemLink;

					// A streamContinuation shorter than 2 characters counts as none. It is also cleared
					// in appState, so the next call clears the list.
					if (InoReaderApp.appState.streamContinuation.length() < 2) {
						InoReaderApp.appState.streamContinuation = "";
					}

					// The continuation goes in as c= only when it is non-empty after the length
					// check above.
					fullUrl = fullUrl + (InoReaderApp.appState.streamContinuation.equals("") ? "" : ("&c=" + InoReaderApp.appState.streamContinuation));
					fullUrl = fullUrl + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";
					fullUrl = fullUrl + "&likes=1&comments=1&pictures=1&annotations=1&summaries=1";

					// These two flags follow the user's image setting and the account's
					// imageProxyEnabled value of "1". A null account skips the proxy flag.
					if (InoReaderApp.settings.disableLoadingImages) {
						fullUrl = fullUrl + "&disableImages=1";
					}

					if (InoReaderApp.appState.account != null && InoReaderApp.appState.account.imageProxyEnabled.equals("1")) {
						fullUrl = fullUrl + "&imageProxy=1";
					}
				}

				// Every account except the free plan asks for versions=1, on the single-article
				// and stream URLs alike.
				if (!InoReaderApp.appState.isFreePlan()) {
					fullUrl = fullUrl + "&versions=1";
				}

				// Mode 0 marks this as the stream fetch, and toggleReadability uses mode 1 for its
				// fetch. execute() runs it on AsyncTask's default serial executor.
				this.contentLoadTask = new ArticleFetchTask(this, fullUrl, 0);
				this.contentLoadTask.execute(new String[0]);
				return;
			}

			// Reached when offline, or when signed in and subscribed to the stream with no
			// lastItemLink. It is never reached while isFullContent or isOnline is set.
			loadArticlesFromServer();
		}
	}

	/**
	 * Loads a page through ArticlePageLoader with the stream id, page size, scroll offset, search
	 * query and the time and id of the last article in the list. Any exception, such as one from
	 * lastArticleTime on an unusual list, is swallowed, and no task is started.
	 */
	public final void loadArticlesFromServer() {
		try {
			// The list is kept when articleScrollY is non-zero, so that value decides whether this
			// call starts over or adds to the existing items.
			if (InoReaderApp.appState.articleScrollY == 0) {
				InoReaderApp.appState.articleList.clear();
			}
			// The continuation is always cleared here. A later loadArticles that takes the online
			// path therefore also clears the list.
			InoReaderApp.appState.streamContinuation = "";

			this.loadArticlesText.setText(getResources().getString(R.string.content_loading));
			this.loadContentLayout.setVisibility(View.VISIBLE);
			this.contentPager.setVisibility(View.GONE);
			// As in loadArticles, isOnline is set before the task starts, which stops loadArticles
			// from starting another load meanwhile.
			InoReaderApp.appState.isOnline = true;

			this.articleLoadTask = new ArticlePageLoader(this, InoReaderApp.appState.currentArticleId, InoReaderApp.settings.initialCount, InoReaderApp.appState.articleScrollY, InoReaderApp.appState.searchQuery, InoReaderApp.appState.lastArticleTime(), InoReaderApp.appState.lastArticleId());
			this.articleLoadTask.execute(new String[0]);
		} catch (Exception localException) {
		}
	}

	/**
	 * Calls likeArticle on the selected page's frame, but only when that frame exists and has a
	 * webView. The L shortcut uses it.
	 */
	public final void refreshWebViewBody() {
		if (this.webViews.get(Integer.valueOf(InoReaderApp.appState.selectedIndex)) != null) {
			if (this.webViews.get(Integer.valueOf(InoReaderApp.appState.selectedIndex)).webView != null) {
				this.webViews.get(Integer.valueOf(InoReaderApp.appState.selectedIndex)).likeArticle();
			} else {
				return;
			}
		}
	}

	/**
	 * Calls toggleBroadcast on the selected page's frame under the same checks as
	 * refreshWebViewBody. The S shortcut uses it.
	 */
	public final void refreshWebView() {
		if (this.webViews.get(Integer.valueOf(InoReaderApp.appState.selectedIndex)) != null) {
			if (this.webViews.get(Integer.valueOf(InoReaderApp.appState.selectedIndex)).webView != null) {
				this.webViews.get(Integer.valueOf(InoReaderApp.appState.selectedIndex)).toggleBroadcast();
			} else {
				return;
			}
		}
	}

	/**
	 * Animates the selected page's webView from its current scrollY back to 0 over 400 ms. It does
	 * nothing if the frame or its webView is missing.
	 */
	@Override
	public final void scrollToTop() {
		if (this.webViews.get(Integer.valueOf(InoReaderApp.appState.selectedIndex)) != null) {
			if (this.webViews.get(Integer.valueOf(InoReaderApp.appState.selectedIndex)).webView != null) {
				ObjectAnimator animator = ObjectAnimator.ofInt(this.webViews
						.get(Integer.valueOf(InoReaderApp.appState.selectedIndex)).webView, "scrollY", new int[]{
						this.webViews.get(Integer.valueOf(InoReaderApp.appState.selectedIndex)).webView.getScrollY(), 0});

				animator.setDuration(400L);
				animator.start();
			}
		}
	}

	/**
	 * Left empty. Colors are read from ThemeColors only when the views, menu and dialogs are
	 * built.
	 */
	@Override
	public final void onThemeChanged() {
	}

	/**
	 * Shows the unread count of the current stream in the top bar. A zero or negative count leaves
	 * the text empty. Counts below unreadCountLimit show the number, and larger ones are built
	 * from the limit and a "+" suffix.
	 */
	public final void updateCountText() {
		int idx = InoReaderApp.appState.getUnreadCount(InoReaderApp.appState.currentArticleId);
		String message = "";

		if (idx > 0) {
			if (idx < InoReaderApp.unreadCountLimit) {
				message = ViewUtils2.appendInt("", idx);
			} else {
				message = ErrorLogger.appendNumber(new StringBuilder(""), InoReaderApp.unreadCountLimit, "+");
			}
		}

		this.countText.setText(message);
	}

	/**
	 * Refreshes the bottom bar for the article at idx. An index outside the list hides the bar and
	 * returns before the count is updated. An article with visual < 0 gets its icons updated but
	 * still hides the bar.
	 */
	public final void updateButtonStates(int idx) {

		try {
			// The check covers both a negative index and an index at or past the size, so an empty
			// list always hides the bar.
			if (idx < 0 || idx >= InoReaderApp.appState.articleList.size()) {
				hideButtonBar();
				return;
			}

			ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue();
			this.updateToolbarIcons(idx);

			if (InoReaderApp.appState.articleList.get(idx).visual < 0) {
				hideButtonBar();
			}
		} catch (Exception e) {
			ErrorLogger.logError(e, new StringBuilder("SetIconStates exception: "), "INOREADER");
		}

		// Reached only when the index was in range or the block threw and logged its error.
		updateCountText();
	}

	/**
	 * Maps hardware keys to reader actions on the selected article. Every listed key returns true
	 * even when its inner checks fail or the event is ACTION_UP, so those keys never reach default
	 * handling. Unlisted keys return false.
	 */
	@Override
	public final boolean handleKeyEvent(KeyEvent keyEvent) {

		// With shortcuts off, every key is passed on to the host.
		if (!InoReaderApp.settings.keyboardShortcuts) {
			return false;
		}

		int keyCode = keyEvent.getKeyCode();
		int action = keyEvent.getAction();

		// Space scrolls the article down by one view height while it can. At the bottom it moves
		// to the next article. On the last article it sends BACK to the host, but only when
		// hasEmail, isSummarized and advanceToNextItem (which moves on to the next unread stream) all hold.
		if (keyCode == KeyEvent.KEYCODE_SPACE) {
			// Each webView lookup autoboxes selectedIndex as the map key, so the selected page
			// must have a frame in webViews before Space is pressed.
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.articleList.size() > 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())
					&& webViews.get(InoReaderApp.appState.selectedIndex).webView != null) {
				if (webViews.get(InoReaderApp.appState.selectedIndex).webView.canScrollVertically(1)) {
					View webView = webViews.get(InoReaderApp.appState.selectedIndex).webView;
					// Scrolls by one webView height over 250 ms. For example, with height 800 and
					// scrollY 1200, it animates to 2000.
					ObjectAnimator.ofInt(webView, "scrollY", new int[]{webView.getScrollY(), webView.getHeight() + webView.getScrollY()}).setDuration(250L).start();
					return true;
				} else if (InoReaderApp.appState.selectedIndex < (InoReaderApp.appState.articleList.size() - 1)) {
					InoReaderApp.appState.selectedIndex = InoReaderApp.appState.selectedIndex + 1;
					contentPager.setCurrentItem(InoReaderApp.appState.selectedIndex, true);
					return true;
				} else if (InoReaderApp.appState.hasEmail() && InoReaderApp.appState.isSummarized && InoReaderApp.appState.advanceToNextItem()) {
					getActivity().onKeyUp(KeyEvent.KEYCODE_BACK, null);
					return true;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.articleList.size() > 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())
					&& webViews.get(InoReaderApp.appState.selectedIndex).webView != null
					&& webViews.get(InoReaderApp.appState.selectedIndex).webView.canScrollVertically(-1)) {
				View webView = webViews.get(InoReaderApp.appState.selectedIndex).webView;
				// Up and down scroll the page by a fixed 20 pixels per key press, and only when
				// the webView can still scroll that way.
				ObjectAnimator.ofInt(webView, "scrollY", new int[]{webView.getScrollY(), webView.getScrollY() - 20}).setDuration(250L).start();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.articleList.size() > 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())
					&& webViews.get(InoReaderApp.appState.selectedIndex).webView != null
					&& webViews.get(InoReaderApp.appState.selectedIndex).webView.canScrollVertically(1)) {
				View webView = webViews.get(InoReaderApp.appState.selectedIndex).webView;
				ObjectAnimator.ofInt(webView, "scrollY", new int[]{webView.getScrollY(), webView.getScrollY() + 20}).setDuration(250L).start();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_J) {
			StringBuilder builder = new StringBuilder("ArrowDown ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size() - 1)) {
				InoReaderApp.appState.selectedIndex += 1;
				contentPager.setCurrentItem(InoReaderApp.appState.selectedIndex, true);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_K) {
			StringBuilder builder = new StringBuilder("ArrowUp ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex > 0)) {
				InoReaderApp.appState.selectedIndex -= 1;
				contentPager.setCurrentItem(InoReaderApp.appState.selectedIndex, true);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			StringBuilder builder = new StringBuilder("Enter ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex >= 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())) {
				getActivity().onKeyUp(KeyEvent.KEYCODE_BACK, null);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_M) {
			StringBuilder builder = new StringBuilder("M ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex >= 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())) {
				// M, F and T run the same actions as the read, star and tag buttons.
				toggleRead();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_F) {
			StringBuilder builder = new StringBuilder("F ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex >= 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())) {
				toggleStar();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_T) {
			StringBuilder builder = new StringBuilder("T ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex >= 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())) {
				showTagsMenu();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_W) {
			StringBuilder builder = new StringBuilder("T ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex >= 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())) {
				// W shows the loading panel before toggling. Only the loading branches of
				// toggleReadability hide it again, so a request that returns without loading
				// leaves it shown.
				loadContentLayout.setVisibility(View.VISIBLE);
				contentPager.setVisibility(View.GONE);
				toggleReadability();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_V) {
			StringBuilder builder = new StringBuilder("V ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex >= 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())) {
				// V opens the article's canonical link in the in-app WebViewActivity, and B hands
				// it to any app that accepts an ACTION_VIEW intent. Both use the same transition
				// animations.
				Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
				intent.putExtra("link", InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).canonical);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_B) {
			StringBuilder builder = new StringBuilder("B ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex >= 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())) {
				try {
					getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).canonical)));
					getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
					return true;
				} catch (Exception exception) {
					ErrorLogger.logError(exception, new StringBuilder("shouldOverrideUrlLoading EXCEPTION: "), "INOREADER");
					return true;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_Y) {
			StringBuilder builder = new StringBuilder("Y ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex >= 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())) {
				// Y, I, Z and E hand the host activity to the matching appState save or mail
				// action, which works on the selected article.
				InoReaderApp.appState.togglePocket((AppCompatActivity) getActivity());
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_I) {
			StringBuilder builder = new StringBuilder("I ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex >= 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())) {
				InoReaderApp.appState.toggleInstapaper((AppCompatActivity) getActivity());
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_Z) {
			StringBuilder builder = new StringBuilder("Z ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex >= 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())) {
				InoReaderApp.appState.toggleEvernote((AppCompatActivity) getActivity());
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_E) {
			StringBuilder builder = new StringBuilder("E ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex >= 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())) {
				InoReaderApp.appState.sendArticleByMail((AppCompatActivity) getActivity());
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_L) {
			StringBuilder builder = new StringBuilder("L ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex >= 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())) {
				refreshWebViewBody();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_S) {
			StringBuilder builder = new StringBuilder("S ArtIdx[");
			ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
			ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
			if (action == KeyEvent.ACTION_DOWN && (InoReaderApp.appState.selectedIndex >= 0) && (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size())) {
				refreshWebView();
				return true;
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Forwards the new orientation to updateOrientation, so the arrows and button bar follow
	 * rotation without the view being rebuilt.
	 */
	@Override
	public final void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		Logger2.log("INOREADER", "=== PageFragment onConfigurationChanged");
		updateOrientation(paramConfiguration.orientation);
	}

	/**
	 * The navigation arrows are hidden on phones and on tablets in portrait, and shown on tablets
	 * in every other orientation. It does nothing before the views exist.
	 */
	public final void updateOrientation(int orientation) {
		ErrorLogger.logValue(orientation, "setOrientation: ", "INOREADER");
		if (navigationArrows != null) {
			if (InoReaderApp.isTablet) {
				// Navigation arrows appear only on tablets and only when not in portrait.
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					navigationArrows.setVisibility(View.GONE);
				} else {
					navigationArrows.setVisibility(View.VISIBLE);
				}
			} else {
				navigationArrows.setVisibility(View.GONE);
			}
		}

		if (buttonBar != null) {
			// The button bar task is posted, so it runs on the UI thread after the pending layout,
			// when the bar has its new size.
			buttonBar.post(new RemoteTaskRunner(17, this));
		}
	}

	/**
	 * Flips the star on the selected article, updates the star icon and sends the change through
	 * editTag. Any exception, including one from an empty list, is swallowed.
	 */
	public final void toggleStar() {
		String iText = InoReaderApp.appState.phoneEventTitle;

		try {
			// With one article or none, the index is forced to 0. An empty list then makes get
			// throw, and the catch below ends the call.
			if ((InoReaderApp.appState.articleList.size() <= 1)) {
				InoReaderApp.appState.selectedIndex = 0;
			}
			// The icon is chosen from the value before the flip, so it matches what
			// updateToolbarIcons draws for the new value. For example, fav 1 becomes 0 and gets
			// the same drawable and color as the fav 0 case there.
			if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_fav != 0) {
				Drawable drawable2 = getResources().getDrawable(2131165999);
				drawable2.mutate().setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
				starButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);

			} else {
				Drawable drawable2 = getResources().getDrawable(2131166173);
				drawable2.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
				starButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
			}
			// Any non-zero value becomes 0, and 0 becomes 1.
			InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_fav = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_fav == 0 ? 1 : 0;

			ArrayList<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
			// "a" is sent when the article is now starred and "r" when the star was removed, each
			// with the starred state tag and the article id.
			localArrayList.add(new NameValuePair(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_fav == 0 ? "r" : "a", "user/-/state/com.google/starred"));
			localArrayList.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id)));
			ReaderUtils.editTag(InoReaderApp.appState.selectedIndex, "", localArrayList);

		} catch (Exception e) {}
	}

	/**
	 * Opens a bottom dialog that lists every tag from the subscription list and marks the ones the
	 * selected article already carries. The same inoCategories1 object goes to the adapter, the
	 * click handler, the dismiss listener and the add-tag listener, so changes made by any of them
	 * are seen by the others.
	 */
	public final void showTagsMenu() {

		// As in toggleStar, a list of one or none forces index 0. An empty list then throws at the
		// iterator below.
		if (InoReaderApp.appState.articleList.size() <= 1) {
			InoReaderApp.appState.selectedIndex = 0;
		}

		String iText = InoReaderApp.appState.tabletEventTitle;
		ArrayList<InoCategory> inoCategories1 = new ArrayList<InoCategory>();
		inoCategories1.clear();

		// Only subscription entries whose label contains "/label/" and whose thumbnail is "tag"
		// become tags. Each new tag takes its id from the entry's label, its label from the
		// entry's link and its unread count from the entry's priority.
		for (int jh = 0; jh < InoReaderApp.appState.subscriptionList.size(); jh++) {
			if (InoReaderApp.appState.subscriptionList.get(jh).label.contains("/label/") && InoReaderApp.appState.subscriptionList.get(jh).thumbnail.equals("tag")) {
				InoCategory category = new InoCategory();
				category.id = InoReaderApp.appState.subscriptionList.get(jh).label;
				category.label = InoReaderApp.appState.subscriptionList.get(jh).link;
				category.unread_count = InoReaderApp.appState.subscriptionList.get(jh).priority;

				boolean flag2 = false;

				Iterator<InoCategory> iterator = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).inoCategories.iterator();

				// marks the tag as selected when the article already carries it
				while (iterator.hasNext()) {
					if (iterator.next().label.equals(category.label)) {
						flag2 = true;
						break;
					}
				}
				category.selected = flag2;
				inoCategories1.add(category);
			}
		}

		// The tags are sorted with MultiComparator mode 12 before display, so list positions
		// follow that order, not the subscription order.
		Collections.sort(inoCategories1, new MultiComparator(12));

		Dialog dialog;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && ((AppCompatActivity) getActivity()) != null) {
			((AppCompatActivity) getActivity()).isInMultiWindowMode();
		}
		// The dialog is themed full screen and slides in from the bottom with a dim of 0.5.
		dialog = new Dialog(activity, R.style.full_screen_dialog);

		dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
		dialog.getWindow().setDimAmount(0.5F);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.items_menu);
		// The attributes are set after show(). The shown window's attributes are copied, then
		// widened to full size with bottom gravity, and set back.
		dialog.show();

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.BOTTOM;

		dialog.getWindow().setAttributes(layoutParams);

		LinearLayout menu_wrapper = (LinearLayout) dialog.findViewById(R.id.ll_menu_wrapper);
		((ImageView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.surfaceColors[ThemeColors.currentTheme], menu_wrapper, dialog, R.id.items_close_ico)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

		((TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], (TextView) dialog.findViewById(R.id.title_main_text), dialog, R.id.title_sub_text)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

		if (InoReaderApp.isTablet) {
			((TextView) dialog.findViewById(R.id.title_main_text)).setTextSize(16.0F);
			((TextView) dialog.findViewById(R.id.title_sub_text)).setTextSize(11.0F);
		}

		LinearLayout separator_wrapper;

		// The separator gets the scrim color. The same helper returns the main title view, which
		// is then set to "Tags".
		TextView title_main_text = (TextView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme], (separator_wrapper = (LinearLayout) dialog.findViewById(R.id.ll_separator)), dialog, R.id.title_main_text);
		TextView title_sub_text = (TextView) dialog.findViewById(R.id.title_sub_text);

		String titleTxt = "Tags";

		title_main_text.setText(titleTxt);
		// The subtitle counts the tags built above. For example, five matching entries give "5
		// Tags".
		title_sub_text.setText(inoCategories1.size() + " Tags");

		ListView list_items = (ListView) dialog.findViewById(R.id.list_items);
		ItemListAdapter2 o_list_items = new ItemListAdapter2(this, inoCategories1, 3);
		list_items.setAdapter(o_list_items);

		// Mode 4 of ItemClickHandler works on the same list and adapter. Tapping the title row
		// triggers action 20 of DialogClickListener4.
		list_items.setOnItemClickListener(new ItemClickHandler(inoCategories1, o_list_items, 4));
		((RelativeLayout) dialog.findViewById(R.id.rl_title)).setOnClickListener(new DialogClickListener4(dialog, 20));

		// Whatever the listener does on dismiss sees the list with every selection made in the
		// dialog.
		dialog.setOnDismissListener(new DismissActionListener(this, 3, inoCategories1));
		((ImageView) dialog.findViewById(R.id.items_add_ico)).setOnClickListener(new NewItemClickListener(this, inoCategories1, o_list_items, list_items, title_sub_text, dialog, 3));
	}

	/**
	 * Flips the read state of the selected article. It updates the read icon, the stream's counter
	 * in navigationItems, markedAsUnread and the app unread count, sends the change through
	 * editTag and refreshes the count text. Exceptions are logged under "readPress exception".
	 */
	public final void toggleRead() {

		String phoneEventTitle = InoReaderApp.appState.phoneEventTitle;

		try {
			if (InoReaderApp.appState.selectedIndex < 0 && InoReaderApp.appState.selectedIndex >= InoReaderApp.appState.articleList.size()) {
				return;
			}
			// As in toggleStar, the icon is chosen from the value before the flip, so it matches
			// what updateToolbarIcons draws for the new value.
			if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed != 0) {
				Drawable drawable2 = getResources().getDrawable(2131166142);
				drawable2.mutate().setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
				readButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
			} else {
				Drawable drawable2 = getResources().getDrawable(2131165997);
				drawable2.mutate().setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
				readButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
			}

			int currentUnreads = 0;
			currentUnreads = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed;
			// An unread article is being marked read, so markedAsUnread is cleared and the current
			// stream's counter is lowered by one. The else branch does the reverse.
			if (currentUnreads == 0) {
				InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).markedAsUnread = false;
				// The counter changes only when the cursor points at a stream and its value is
				// below unreadCountLimit. A count shown as the limit with "+" is left alone. For
				// example, with a limit of 1000, a priority of 1000 stays 1000.
				if (InoReaderApp.appState.navigationCursor.index >= 0 && (((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.index)).priority < InoReaderApp.unreadCountLimit)) {
					((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.index)).priority = ((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.index)).priority - 1;
				}
			} else {
				InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).markedAsUnread = true;
				if (InoReaderApp.appState.navigationCursor.index >= 0 && (((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.index)).priority < InoReaderApp.unreadCountLimit)) {
					((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.index)).priority = ((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.index)).priority + 1;
				}
			}
			// Any non-zero value becomes 0, and 0 becomes 1.
			InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0 ? 1 : 0;

			ArrayList<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
			// "a" with the read state tag marks the article read, and "r" marks it unread again.
			localArrayList.add(new NameValuePair(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0 ? "r" : "a", "user/-/state/com.google/read"));
			localArrayList.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id)));
			ReaderUtils.editTag(InoReaderApp.appState.selectedIndex, "", localArrayList);

			// The app unread total moves the opposite way to the read flag: a read article lowers
			// it and an unread one raises it.
			if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed != 0) {
				InoReaderApp.appState.decrementUnread(InoReaderApp.appState.selectedIndex);
			} else {
				InoReaderApp.appState.incrementUnread(InoReaderApp.appState.selectedIndex);
			}

			updateCountText();

		} catch (Exception e) {
			ErrorLogger.logError(e, new StringBuilder("readPress exception: "), "INOREADER");
		}
	}

	/**
	 * Slides the bottom bar down out of view over 300 ms. It starts only when the bar is not GONE
	 * and no animation tag is set. errorCode is reset to 0 on both paths.
	 */
	public final void hideButtonBar() {
		Logger2.log("INOREADER", "hideButtonBar");
		if ((buttonBar.getVisibility() != View.GONE) && (buttonBar.getTag() == null)) {
			InoReaderApp.appState.errorCode = 0;

			float bBarHeight = buttonBar.getHeight();

			float bottom = ((View) buttonBar.getParent()).getHeight();

			buttonBar.setVisibility(View.VISIBLE);
			// The bar is first placed fully shown, at the parent height minus its own height, so
			// the slide always starts from the same spot. For example, with a parent of 1920 and a
			// bar of 168, it starts at Y 1752.
			buttonBar.setY(bottom - bBarHeight);
			// The tag marks the animation in progress and makes later hide and show calls return
			// early until the tag is cleared.
			buttonBar.setTag("1");
			// The animated value runs from 100 down to 0. SlideAnimationListener turns it into a
			// position from the bottom and bar height captured here, so those sizes are fixed for
			// the whole slide.
			ValueAnimator animator = ValueAnimator.ofInt(100, 0).setDuration(300L);
			animator.addUpdateListener(new SlideAnimationListener(this, bottom, bBarHeight, 1));
			animator.addListener(new ViewPositionAnimatorListener(this, 3));
			AnimatorSet localAnimatorSet = new AnimatorSet();
			localAnimatorSet.play(animator);
			localAnimatorSet.setInterpolator(new DecelerateInterpolator());
			localAnimatorSet.start();

		} else {
			InoReaderApp.appState.errorCode = 0;
		}
	}

	/**
	 * Slides the bottom bar up into view, or sets it GONE when the user has no email, the pager's
	 * item is outside the list, or that article has visual < 0.
	 */
	public final void showButtonBar() {
		Logger2.log("INOREADER", "showButtonBar");

		if (!InoReaderApp.appState.hasEmail()) {
			buttonBar.setVisibility(View.GONE);
			return;
		}

		// Uses the pager's current item rather than appState.selectedIndex, so the bar matches the
		// page actually on screen.
		if (contentPager.getCurrentItem() >= 0 && contentPager.getCurrentItem() < InoReaderApp.appState.articleList.size()) {
			int cnt = InoReaderApp.appState.articleList.get(contentPager.getCurrentItem()).visual;

			if (cnt < 0) {
				buttonBar.setVisibility(View.GONE);
				return;
			}
		} else {
			buttonBar.setVisibility(View.GONE);
			return;
		}

		float bBarHeight = 0;
		float bottom = 0;

		// already shown or animating
		if (buttonBar.getVisibility() == View.VISIBLE && ((buttonBar.getY() == ((View) buttonBar.getParent()).getHeight() - buttonBar.getHeight()) || buttonBar.getTag() != null)) {
			return;
		}

		bBarHeight = buttonBar.getHeight();
		bottom = ((View) buttonBar.getParent()).getHeight();

		buttonBar.setVisibility(View.VISIBLE);
		// The bar starts just below the parent's bottom edge and rises by bBarHeight as the value
		// goes from 0 to 100.
		buttonBar.setY(bottom);

		buttonBar.setTag("1");
		ValueAnimator animator = ValueAnimator.ofInt(0, 100).setDuration(300L);
		animator.addUpdateListener(new PanelAnimationListener(this, bBarHeight, 2));
		animator.addListener(new ViewPositionAnimatorListener(this, 2));
		AnimatorSet localAnimatorSet = new AnimatorSet();
		localAnimatorSet.play(animator);
		localAnimatorSet.setInterpolator(new DecelerateInterpolator());
		localAnimatorSet.start();
	}

	/**
	 * Slides the top bar down from its current negative Y to 0 over 300 ms.
	 */
	public final void showTopBar() {
		Logger2.log("INOREADER", "showTopBar");

		// stays hidden while the system bars are in fullscreen mode
		if ((getActivity() instanceof MainActivity) && ((((MainActivity) ((AppCompatActivity) getActivity())).getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)) {
			return;
		}

		// A bar with Y >= 0 is already fully shown, and a set tag means an animation is running,
		// so nothing is started in either case.
		if (topBar.getY() >= 0 || topBar.getTag() != null) {
			return;
		}

		// The starting offset is the current Y. A bar that is half hidden, for example at -60,
		// moves only those 60 pixels.
		float th = topBar.getY();

		topBar.setTag("1");
		ValueAnimator animator = ValueAnimator.ofInt(0, 100).setDuration(300L);
		animator.addUpdateListener(new PanelAnimationListener(this, th, 0));
		animator.addListener(new ViewPositionAnimatorListener(this, 0));
		AnimatorSet localAnimatorSet = new AnimatorSet();
		localAnimatorSet.play(animator);
		localAnimatorSet.setInterpolator(new DecelerateInterpolator());
		localAnimatorSet.start();
	}

	/**
	 * Slides the top bar up from its current Y and skips the call when it is already at minus its
	 * height or an animation is running.
	 */
	public final void hideTopBar() {
		Logger2.log("INOREADER", "hideTopBar");

		if ((topBar.getY() == -topBar.getHeight()) || (topBar.getTag() != null)) {
			return;
		}

		float th = topBar.getY();

		topBar.setTag("1");
		ValueAnimator animator = ValueAnimator.ofInt(0, 100).setDuration(300L);
		animator.addUpdateListener(new PanelAnimationListener(this, th, 1));
		animator.addListener(new ViewPositionAnimatorListener(this, 1));
		AnimatorSet localAnimatorSet = new AnimatorSet();
		localAnimatorSet.play(animator);
		localAnimatorSet.setInterpolator(new DecelerateInterpolator());
		localAnimatorSet.start();
	}

	/**
	 * Switches the selected article between its feed body and a full-page readable body. The
	 * readability flag is flipped first, and each branch either swaps in a cached body or starts a
	 * task to fetch one.
	 */
	public final void toggleReadability() {

		String fullUrl;

		InoFeedArticle currentArticle = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
		// The flag flips before any check, so a call while a fetch is already running still
		// changes it without starting a new task.
		currentArticle.readability = currentArticle.readability == 0 ? 1 : 0;

		if (currentArticle.readability == 1) {

			// The feed body is saved only once, the first time readability is switched on, so
			// later switches always restore the original feed content.
			if (currentArticle.rssContent == null) {
				currentArticle.rssContent = currentArticle.content;
			}
			// With a cached web body, the title and direction go back to their untranslated
			// values, translationStatus goes to 0, the body is swapped in and the pager is
			// rebuilt.
			if (currentArticle.webContent != null) {
				if (currentArticle.originalTitle != null) {
					currentArticle.title = currentArticle.originalTitle;
				}
				if (currentArticle.originalDirection != null) {
					currentArticle.direction = currentArticle.originalDirection;
				}
				currentArticle.translationStatus = 0;
				currentArticle.content = currentArticle.webContent;
				try {
					loadContentLayout.setVisibility(View.GONE);
					contentPager.setVisibility(View.VISIBLE);

					pagerAdapter.notifyDataSetChanged();
					updateButtonStates(InoReaderApp.appState.selectedIndex);
				} catch (Exception e) {}
			} else {
				String articleId = Long.toString(currentArticle.id);

				// Example: article id 42 with the optimized view on, an email account and a free
				// plan gives apiBaseUrl + "mobilize?ino=reader&i=42&filterEhnacedLayout=1", then
				// the AppId and AppKey parameters, with no versions flag.
				fullUrl = InoReaderApp.apiBaseUrl + "mobilize?ino=reader&i=" + articleId;
				fullUrl = InoReaderApp.settings.optimizedArticleView ? fullUrl + "&filterEhnacedLayout=1" : fullUrl;
				fullUrl = (InoReaderApp.appState.hasEmail()) ? fullUrl : fullUrl + "&skip_auth=1";

				fullUrl = fullUrl + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";

				if (!InoReaderApp.appState.isFreePlan()) {
					fullUrl = fullUrl + "&versions=1";
				}

				// Only one readability fetch runs at a time. readabilityArticleIdx records its
				// target so onDestroyView can reset that article's flag if the fetch is cancelled.
				if (readabilityTask == null) {
					readabilityArticleIdx = InoReaderApp.appState.selectedIndex;
					readabilityTask = new ArticleFetchTask(this, fullUrl, 1);
					// Runs on the thread pool, so it doesn't wait behind stream loads started with
					// plain execute(), which share the default serial executor.
					readabilityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
				}

			}
		} else {
			// With no saved feed body, the article id is handed to an InoTask instead. As with the
			// fetch above, no second task starts while one is held.
			if (currentArticle.rssContent == null) {
				if (tagsLoadTask == null) {
					tagsLoadTask = new InoTask(this, InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id);
					tagsLoadTask.execute(new String[0]);
				}
			} else {
				if (currentArticle.originalTitle != null) {
					currentArticle.title = currentArticle.originalTitle;
				}
				if (currentArticle.originalDirection != null) {
					currentArticle.direction = currentArticle.originalDirection;
				}
				currentArticle.translationStatus = 0;
				// Restores the saved feed body and resets the translated title, direction and
				// status, the same way the cached web body is put back above.
				currentArticle.content = currentArticle.rssContent;
				try {
					loadContentLayout.setVisibility(View.GONE);
					contentPager.setVisibility(View.VISIBLE);

					pagerAdapter.notifyDataSetChanged();
					updateButtonStates(InoReaderApp.appState.selectedIndex);
				} catch (Exception e) {}
			}
		}

	}

	/**
	 * Shows the bottom share and save sheet for the selected article, or just an offline notice
	 * when there is no network.
	 */
	public final void showShareMenu() {

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && ((AppCompatActivity) getActivity()) != null)
			((AppCompatActivity) getActivity()).isInMultiWindowMode();

		// Offline, an alert with a single OK button is shown and no sheet is built.
		if (!InoReaderApp.isNetworkConnected()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());

			builder.setTitle(getResources().getString(R.string.articles_message));
			builder.setMessage(getResources().getString(R.string.articles_available_online_mode));
			builder.setPositiveButton(getResources().getString(R.string.button_OK), new DialogButtonListener3(10));
			builder.create().show();
			return;
		}
		Dialog dialog;
		dialog = new Dialog(this.activity, R.style.full_screen_dialog);

		dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
		dialog.getWindow().setDimAmount(0.5F);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		dialog.setContentView(R.layout.share_menu);

		dialog.show();

		LinearLayout menu_wrapper = (LinearLayout) dialog.findViewById(R.id.ll_menu_wrapper);
		LinearLayout actions_ll = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(ThemeColors.surfaceColors[ThemeColors.currentTheme], menu_wrapper, dialog, R.id.actions_ll);
		// The actions row and the messenger, G+ and gmail rows are always hidden. The tweet row is
		// hidden when there is no account or its twitter integration is 0.
		actions_ll.setVisibility(View.GONE);
		LinearLayout ll_title_share_with = (LinearLayout) dialog.findViewById(R.id.ll_title_share_with);
		TextView share_with = (TextView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.surfaceColors[ThemeColors.currentTheme], ll_title_share_with, dialog, R.id.share_with);
		share_with.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
		share_with.setText(getResources().getString(R.string.context_menu_label_share));

		LinearLayout ll_title_save_to = (LinearLayout) dialog.findViewById(R.id.ll_title_save_to);
		TextView save_to = (TextView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.surfaceColors[ThemeColors.currentTheme], ll_title_save_to, dialog, R.id.save_to);
		save_to.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
		save_to.setText(getResources().getString(R.string.context_menu_label_save));

		final LinearLayout fserial_fb_Ll = (LinearLayout) dialog.findViewById(R.id.fb_ll);
		final LinearLayout messanger_ll = (LinearLayout) dialog.findViewById(R.id.messenger_ll);
		messanger_ll.setVisibility(View.GONE);
		LinearLayout fserial_tweet_Ll = (LinearLayout) dialog.findViewById(R.id.tweet_ll);
		if (InoReaderApp.appState.account == null || InoReaderApp.appState.account.twitterIntegrationEnabled == 0) {
			fserial_tweet_Ll.setVisibility(View.GONE);
		}
		LinearLayout fserial_google_Ll = (LinearLayout) dialog.findViewById(R.id.g_plus_ll);
		fserial_google_Ll.setVisibility(View.GONE);
		final LinearLayout fserial_email_Ll = (LinearLayout) dialog.findViewById(R.id.mail_ll);
		final LinearLayout gMailLl = (LinearLayout) dialog.findViewById(R.id.gmail_ll);
		gMailLl.setVisibility(View.GONE);
		final LinearLayout copyLinkLl = (LinearLayout) dialog.findViewById(R.id.copy_link_ll);
		final LinearLayout fserial_more_Ll = (LinearLayout) dialog.findViewById(R.id.more_options_ll);

		final LinearLayout fserial_pocket_Ll = (LinearLayout) dialog.findViewById(R.id.pocket_ll);
		final LinearLayout fserial_instapaper_Ll = (LinearLayout) dialog.findViewById(R.id.insta_ll);
		final LinearLayout fserial_gmail_Ll = (LinearLayout) dialog.findViewById(R.id.googledrive_ll);
		final LinearLayout fserial_evernote_Ll = (LinearLayout) dialog.findViewById(R.id.evernote_ll);
		final LinearLayout fserial_onenote_Ll = (LinearLayout) dialog.findViewById(R.id.one_note_ll);
		final LinearLayout fserial_dropbox_Ll = (LinearLayout) dialog.findViewById(R.id.drop_box_ll);

		// The calls are chained: each one receives the view returned by the call before it and
		// finds the next view by id. The last view returned, save_onenote, is colored separately
		// just below.
		TextView share_facebook = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], (TextView) dialog
				.findViewById(R.id.tv_share_facebook), dialog, R.id.tv_share_messenger);
		TextView share_messanger = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], share_facebook, dialog, R.id.tv_share_twitter);
		TextView share_twitter = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], share_messanger, dialog, R.id.tv_share_google);
		TextView share_googlePlus = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], share_twitter, dialog, R.id.tv_share_email);
		TextView share_email = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], share_googlePlus, dialog, R.id.tv_share_gmail);
		TextView share_gmail = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], share_email, dialog, R.id.tv_share_copy_link);
		TextView copy_link_tv = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], share_gmail, dialog, R.id.tv_share_more);
		TextView share_more_text = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], copy_link_tv, dialog, R.id.tv_save_pocket);
		TextView save_pocket = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], share_more_text, dialog, R.id.tv_save_instapaper);
		TextView save_instapaper = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], save_pocket, dialog, R.id.tv_save_google_drive);
		TextView save_gmail = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], save_instapaper, dialog, R.id.tv_save_evernote);
		TextView save_evernote = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], save_gmail, dialog, R.id.tv_save_one_note);
		TextView save_onenote = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], save_evernote, dialog, R.id.tv_save_dropbox);

		save_onenote.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

		ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1F, fserial_fb_Ll);
		ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1F, messanger_ll);
		ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1F, fserial_tweet_Ll);
		ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1F, fserial_google_Ll);
		ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1F, fserial_email_Ll);
		ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1F, gMailLl);
		ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1F, fserial_more_Ll);

		// The copy-link row uses a pressed-state background at 10% of the primary color, while the
		// share rows above use applyLayoutBackground with the same alpha.
		ThemeColors.setPressedBackground(copyLinkLl, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1F));

		((LinearLayout) dialog.findViewById(R.id.ll_menu_separator)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

		// Each save row's check mark is shown when the article's matching category flag is
		// non-zero and hidden when it is 0.
		if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_pocket == 0) {
			((ImageView) dialog.findViewById(R.id.pocket_saved)).setVisibility(View.GONE);
		} else {
			((ImageView) dialog.findViewById(R.id.pocket_saved)).setVisibility(View.VISIBLE);
		}
		if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_instapaper == 0) {
			((ImageView) dialog.findViewById(R.id.insta_saved)).setVisibility(View.GONE);
		} else {
			((ImageView) dialog.findViewById(R.id.insta_saved)).setVisibility(View.VISIBLE);
		}
		if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_gdrive == 0) {
			((ImageView) dialog.findViewById(R.id.googledrive_saved)).setVisibility(View.GONE);
		} else {
			((ImageView) dialog.findViewById(R.id.googledrive_saved)).setVisibility(View.VISIBLE);
		}
		if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_evernote == 0) {
			((ImageView) dialog.findViewById(R.id.evernote_saved)).setVisibility(View.GONE);
		} else {
			((ImageView) dialog.findViewById(R.id.evernote_saved)).setVisibility(View.VISIBLE);
		}
		if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_onenote == 0) {
			((ImageView) dialog.findViewById(R.id.one_note_saved)).setVisibility(View.GONE);
		} else {
			((ImageView) dialog.findViewById(R.id.one_note_saved)).setVisibility(View.VISIBLE);
		}
		if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_dropbox == 0) {
			((ImageView) dialog.findViewById(R.id.drop_box_saved)).setVisibility(View.GONE);
		} else {
			((ImageView) dialog.findViewById(R.id.drop_box_saved)).setVisibility(View.VISIBLE);
		}

		// The first two rows use codes 24 and 25 of DialogClickListener4. The rest use
		// ShareMenuClickListener codes 3 to 14, and each gets the dialog.
		fserial_fb_Ll.setOnClickListener(new DialogClickListener4(this, dialog, 24));
		messanger_ll.setOnClickListener(new DialogClickListener4(this, dialog, 25));

		fserial_tweet_Ll.setOnClickListener(new ShareMenuClickListener(this, dialog, 3));
		fserial_google_Ll.setOnClickListener(new ShareMenuClickListener(this, dialog, 4));
		fserial_email_Ll.setOnClickListener(new ShareMenuClickListener(this, dialog, 5));
		gMailLl.setOnClickListener(new ShareMenuClickListener(this, dialog, 6));
		copyLinkLl.setOnClickListener(new ShareMenuClickListener(this, dialog, 7));
		fserial_more_Ll.setOnClickListener(new ShareMenuClickListener(this, dialog, 8));

		fserial_pocket_Ll.setOnClickListener(new ShareMenuClickListener(this, dialog, 9));
		fserial_onenote_Ll.setOnClickListener(new ShareMenuClickListener(this, dialog, 10));
		fserial_dropbox_Ll.setOnClickListener(new ShareMenuClickListener(this, dialog, 11));
		fserial_instapaper_Ll.setOnClickListener(new ShareMenuClickListener(this, dialog, 12));
		fserial_gmail_Ll.setOnClickListener(new ShareMenuClickListener(this, dialog, 13));
		fserial_evernote_Ll.setOnClickListener(new ShareMenuClickListener(this, dialog, 14));
	}

	/**
	 * Redraws the share, star, read, tag and more icons for the article at idx. An invalid idx or
	 * a missing drawable throws into the empty catch, leaving the later buttons as they were,
	 * though the share icon is already replaced.
	 */
	public final void updateToolbarIcons(int idx) {

		try {
			Drawable drawable0 = getResources().getDrawable(2131166198);
			drawable0.mutate().setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
			shareButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable0, null, null);

			// An unstarred article gets the button color, and a starred one gets a different
			// drawable in the secondary color. toggleStar uses the same pair.
			if (InoReaderApp.appState.articleList.get(idx).category_fav == 0) {
				Drawable drawable2 = getResources().getDrawable(2131165999);
				drawable2.mutate().setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
				starButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);

			} else {
				Drawable drawable2 = getResources().getDrawable(2131166173);
				drawable2.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
				starButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
			}

			// The read button works only when the article can be marked and marking is enabled for
			// the app. When disabled, its label and icon use the overlay color.
			boolean extShow = InoReaderApp.appState.articleList.get(idx).canBeMarked && InoReaderApp.markReadEnabled;
			readButton.setEnabled(extShow);
			readButton.setTextColor((extShow ? ThemeColors.buttonColors[ThemeColors.currentTheme] : ThemeColors.overlayColors[ThemeColors.currentTheme]).intValue());

			if (InoReaderApp.appState.articleList.get(idx).category_readed == 0) {
				Drawable drawable1 = getResources().getDrawable(2131166142);
				drawable1.mutate().setColorFilter((extShow ? ThemeColors.buttonColors[ThemeColors.currentTheme] : ThemeColors.overlayColors[ThemeColors.currentTheme]).intValue(), PorterDuff.Mode.SRC_IN);
				readButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable1, null, null);
			} else {
				Drawable drawable1 = getResources().getDrawable(2131165997);
				drawable1.mutate().setColorFilter((extShow ? ThemeColors.buttonColors[ThemeColors.currentTheme] : ThemeColors.overlayColors[ThemeColors.currentTheme]).intValue(), PorterDuff.Mode.SRC_IN);
				readButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable1, null, null);
			}

			// The tag button picks one of two drawables by category_tagged but keeps the button
			// color in both cases.
			if (InoReaderApp.appState.articleList.get(idx).category_tagged == 0) {
				Drawable drawable5 = getResources().getDrawable(2131166003);
				drawable5.mutate().setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
				tagButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable5, null, null);
			} else {
				Drawable drawable5 = getResources().getDrawable(2131166004);
				drawable5.mutate().setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
				tagButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable5, null, null);
			}

			Drawable drawable6 = getResources().getDrawable(2131166148);
			// The more icon turns accentRed when the article has comments and uses the button
			// color otherwise.
			if (InoReaderApp.appState.articleList.get(idx).commentsCount > 0) {
				drawable6.mutate().setColorFilter(ThemeColors.accentRed, PorterDuff.Mode.SRC_IN);
				moreButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable6, null, null);
			} else {
				drawable6.mutate().setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
				moreButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable6, null, null);
			}

		} catch (Exception e) {
		}
	}
}
