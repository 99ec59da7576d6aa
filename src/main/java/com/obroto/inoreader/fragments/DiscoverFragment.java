/*
 * Builds the Discover screen as a single list whose header holds a search bar, a grid of buttons
 * for special feed sources, an upgrade banner, three trending articles and a two-column grid of
 * topic tiles. onCreateView inflates the layout and calls initHeader, which wires one shared
 * tag-dispatching click listener, draws topics from the cached catalog and starts getCatalog and
 * getArticles. getCatalog runs on a plain thread and posts its result to the main handler, while
 * GetInoArticlesTask fills the shared data manager's article list and trendingArticles before
 * processArticles renders them. setTheme recolours every header view and so must run after
 * initHeader, and scrolling moves the heading into the action bar through setBarTitle. The
 * newsletter dialog drives checkSlug and createNewsletter, whose replies are likewise posted back
 * to the main thread.
 */
package com.obroto.inoreader.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.AppActionListener;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.adapters.DiscoverAdapter;
import com.obroto.inoreader.dialogs.UpgradeDialog;
import com.obroto.inoreader.httpreq.JsonInoArticles;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.Constants;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoFeedArticleResult;
import com.obroto.inoreader.inotypes.InoHighlightedSection;
import com.obroto.inoreader.listviews.InoListView;
import com.obroto.inoreader.swipelist.SwipeLayout;
import com.obroto.inoreader.userlanding.DiscoverCategoriesActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;
import com.obroto.inoreader.userlanding.DiveInArticlesActivity;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends Fragment implements  AppActionListener {


	/**
	 * Log tag used by the network callbacks of the catalog, slug and newsletter requests.
	 */
	private static String		TAG_LOG = "IR_DISCOVER";

	/**
	 * Scroll distance in dp below which the header heading counts as still visible; setBarTitle
	 * and the settle logic in the scroll listener both compare against it, e.g. at density 2.0 it
	 * becomes 60 px.
	 */
	private static int	TITLE_PULL_LIMIT = 30;

	public Context mContext = null;


	/**
	 * Hosts headerView as a list header; its scroll offset drives both the title handover and the
	 * snap-back on scroll stop.
	 */
	private InoListView list_discover;

	private DiscoverAdapter adapter_discover;

	public static Parcelable state;

	public View view;

	LinearLayout headerView;

	/**
	 * Thin separator that setBarTitle shows only while the heading is displayed in the action bar.
	 */
	LinearLayout topLine;
	LinearLayout llSearch;
	ImageView imgSearch;
	TextView tvSearch;
	TextView tvTryOur;
	LinearLayout layoutTopics;
	TextView tvAddSpecial;

	/**
	 * Integer tags stored on the header buttons and read back by the shared click listener in
	 * initHeader; they are not the tab numbers passed to showSearch, which the listener maps
	 * separately.
	 */
	private final static int TAG_BUT_SEARCH = 1;
	private final static int TAG_BUT_GOOGLE = 2;
	private final static int TAG_BUT_REDDIT = 3;
	private final static int TAG_BUT_FACEBOOK = 4;
	private final static int TAG_BUT_TELEGRAM = 5;
	private final static int TAG_BUT_NEWSLETTER = 6;
	private final static int TAG_BUT_TWITTER = 7;
	private final static int TAG_BUT_BLUESKY = 8;

	/**
	 * Every source button's RelativeLayout, collected in initHeader so setTheme can restyle each
	 * one and enable or disable the pro-only sources.
	 */
	ArrayList<RelativeLayout> csf_buttons = new ArrayList<>();

	/**
	 * Kept in a field so the success callback in createNewsletter can dismiss the dialog after the
	 * request returns.
	 */
	Dialog dialogAddnewsletter;

	TextView tvTrendingToday;

	/**
	 * Number of trending articles requested through the n parameter; a reply with this many or
	 * fewer items also marks the shared stream as done.
	 */
	private final static int TRENDING_ARTICLES = 3;

	LinearLayout llArticles;

	/**
	 * Last successful trending result; processArticles draws it and a row click copies it into the
	 * shared article list for PageActivity.
	 */
	Vector<InoFeedArticle> trendingArticles = new Vector<>();

	LinearLayout llUpgrade;
	TextView tvUpgrade;
	TextView butUpgrade;
	/**
	 * Values above 100 keep the upgrade and trending buttons apart from the source tags 1 to 8 in
	 * the same switch.
	 */
	private final static int TAG_BUT_UPGRADE = 101;
	private final static int TAG_BUT_TRENDING = 102;
	TextView butTrending;


	/**
	 * Wraps and mutates the drawable so the tint applies to this copy only, then gives it square
	 * bounds of dim pixels, which ImageSpan needs to size it; callers pass the span's text size so
	 * the comment icon matches the line height.
	 */
	private Drawable getTintedDrawable(int resId, int color, int dim) {
		Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(InoReaderApp.appContext, resId));
		DrawableCompat.setTint(d.mutate(), color);
		d.setBounds(0, 0, dim, dim);
		return d;
	}


	/**
	 * Returns the first TextView among the toolbar's children, taken as the title view, or null
	 * when there is none; setBarTitle then sets the title without animating.
	 */
	@Nullable
	private View getToolbarTitle() {
		int size = ((Toolbar)getActivity().findViewById(R.id.toolbar)).getChildCount();
		for (int i=0; i<size; i++) {
			View v = ((Toolbar)getActivity().findViewById(R.id.toolbar)).getChildAt(i);
			if (v instanceof TextView)
				return v;
		}
		return null;
	}


	void SetBlogText(InoFeedArticle article, TextView tv, String author, String handle, String t, int style1, int style2, int style3, int size1, int size2, int size3,
					 int titleColor, int subColor, int bodyTextColor, boolean hasComment) {
		try {
			tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			String paragraphText = author;
			int itemOffset = 0;
			// With comments, a leading space is reserved for the icon placed over index 0 to 1,
			// and itemOffset shifts every highlight range by that one character so it still lands
			// on the right letters.
			if (hasComment) {
				itemOffset = 1;
				paragraphText = " " + paragraphText;
			}
			int paragraphSize = (int) (size1 * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
			TextAppearanceSpan span = new TextAppearanceSpan("sans-serif-medium", style1, paragraphSize, null, null);
			SpannableStringBuilder builder = new SpannableStringBuilder(paragraphText);
			builder.setSpan(span, 0, paragraphText.length(), 0);
			builder.setSpan(new ForegroundColorSpan(titleColor), 0, paragraphText.length(), 0);

			// The image span covers the reserved space, tinted with titleColor and sized to the
			// author span's text size.
			if (hasComment) {
				ImageSpan iSpan = new ImageSpan(getTintedDrawable(R.drawable.ic_baseline_comment_16, titleColor, (int) span.getTextSize()),
						ImageSpan.ALIGN_CENTER);
				builder.setSpan(iSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// Highlights of type 1 become background spans; the colour index is 1-based, so colour
			// 1 uses the first HIGHLIGHT_COLORS entry of the current theme.
			if (!article.articleType.equals("microblog") && article.highlightedSections.size() > 0) {
				for (InoHighlightedSection hs : article.highlightedSections) {
					if (hs.type == 1) {
						builder.setSpan(new BackgroundColorSpan(Colors.HIGHLIGHT_COLORS[Colors.currentTheme][hs.color - 1]),
								hs.range.start + itemOffset, hs.range.end + itemOffset, 0);
					}
				}
			}


			// An empty handle adds nothing; otherwise it is appended with a leading space and @ in
			// its own smaller style.
			if (handle.length() > 0) {
				paragraphText = " @" + handle;
				paragraphSize = (int) (size2 * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
				span = new TextAppearanceSpan("sans-serif", style2, paragraphSize, null, null);
				SpannableStringBuilder builder1 = new SpannableStringBuilder(paragraphText);
				builder1.setSpan(span, 0, paragraphText.length(), 0);
				builder1.setSpan(new ForegroundColorSpan(subColor), 0, paragraphText.length(), 0);
				builder.append(builder1);
			}

			// The limit is re-chosen by orientation on every call; processArticles runs
			// initMaxLegth before building rows so both stored limits are filled in.
			if (t.length() > 0) {
				builder.append(new SpannableStringBuilder("\n"));

				if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
					MAX_SMALL_LENTGTH = MAX_SMALL_LENTGTH_PORTRAIT;
				} else {
					MAX_SMALL_LENTGTH = MAX_SMALL_LENTGTH_LANSCAPE;
				}

				String s1 = t;
				int k = t.length();
				// Body text longer than the limit is cut, e.g. limit 540 and a 900-character text
				// keeps characters 0 to 539, and k marks the end for both spans.
				if (t.length() > MAX_SMALL_LENTGTH){
					s1 = t.substring(0,MAX_SMALL_LENTGTH);
					k = MAX_SMALL_LENTGTH;
				}
				paragraphSize = (int) (size3 * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
				span = new TextAppearanceSpan("sans-serif", style3, paragraphSize, null, null);
				SpannableStringBuilder builder1 = new SpannableStringBuilder(s1);
				builder1.setSpan(span, 0, k, 0);
				builder1.setSpan(new ForegroundColorSpan(bodyTextColor), 0, k, 0);
				builder.append(builder1);
			}
			tv.setText(builder);
		} catch (Exception e) {
			Log.e("INOREADER", "SetSpannedText exception: " + e.toString());
		}
	}


	/**
	 * Builds the title-plus-summary text for a regular article: t1 in medium weight and
	 * textcolor1, an optional comment icon over a reserved leading space, then t2 truncated to
	 * MAX_SMALL_LENTGTH in its own style and colour. The newline is added to t1 only when t2 is
	 * non-empty, so a title alone ends without a blank line. Exceptions are logged and leave the
	 * previous text.
	 */
	void SetSpannedText(InoFeedArticle article, TextView tv, String t1, String t2, int style1, int style2, int size1, int size2, int textcolor1, int textcolor2, boolean hasComment) {
		try {
			tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			if (hasComment) {
				t1 = " " + t1;
			}
			if (t2.length() > 0) {
				t1 += "\n";
			}
			int size_1 = (int) (size1 * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
			TextAppearanceSpan span = new TextAppearanceSpan("sans-serif-medium", style1, size_1, null, null);
			SpannableStringBuilder builder = new SpannableStringBuilder(t1);
			builder.setSpan(span, 0, t1.length(), 0);
			builder.setSpan(new ForegroundColorSpan(textcolor1), 0, t1.length(), 0);
			if (hasComment) {
				ImageSpan iSpan = new ImageSpan(getTintedDrawable(R.drawable.ic_baseline_comment_16, textcolor1, (int) span.getTextSize()),
						ImageSpan.ALIGN_CENTER);
				builder.setSpan(iSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}

			if (t2.length() > 0) {

				// Same orientation choice and truncation as SetBlogText: with a limit of 540, a
				// 700-character summary is cut to 540 characters.
				if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
					MAX_SMALL_LENTGTH = MAX_SMALL_LENTGTH_PORTRAIT;
				} else {
					MAX_SMALL_LENTGTH = MAX_SMALL_LENTGTH_LANSCAPE;
				}

				String s1 = t2;
				int k = t2.length();
				if (t2.length() > MAX_SMALL_LENTGTH){
					s1 = t2.substring(0,MAX_SMALL_LENTGTH);
					k = MAX_SMALL_LENTGTH;
				}
			
				size_1 = (int) (size2 * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
				span = new TextAppearanceSpan("sans-serif", style2, size_1, null, null);
				SpannableStringBuilder builder1 = new SpannableStringBuilder(s1);
				builder1.setSpan(span, 0, k, 0);
				builder1.setSpan(new ForegroundColorSpan(textcolor2), 0, k, 0);
				builder.append(builder1);
			}
			tv.setText(builder);
		} catch (Exception e) {
			Log.e("INOREADER", "SetSpannedText exception: " + e.toString());
		}
	}


	/**
	 * Inflates the Discover header, builds the source-button grid three per row, attaches the
	 * header to the list, draws cached topics and starts the catalog and trending requests. It
	 * reads list_discover, so onCreateView must set that first, and setTheme relies on the views
	 * found here.
	 */
	void initHeader() {

		// Shared listener for every header button; it unboxes the view's Integer tag, so any view
		// given this listener needs such a tag set.
		View.OnClickListener bl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int t = (Integer)v.getTag();
				Log.i("INOREADER", "butClick: " + t);
				switch (t) {
					case TAG_BUT_UPGRADE: {
						startActivity(new Intent(getActivity(), UpgradeActivity.class));
					} break;
					// Builds a subscription for the trending stream, resets the shared data
					// manager's current item (title, id, empty continuation, done flag, cleared
					// list, index -1) and opens DiveInArticlesActivity with it.
					case TAG_BUT_TRENDING: {
						CategoriesChild chan = new CategoriesChild();
						chan.xmlUrl = "state/com.google/trending";
						chan.title = getString(R.string.feed_trending_articles);
						chan.subscribedForFeed = true;
						InoReaderApp.dataManager.item_title = chan.title;
						InoReaderApp.dataManager.item_id = chan.xmlUrl;
						InoReaderApp.dataManager.item_url = "";
						InoReaderApp.dataManager.article_idx = -1;
						InoReaderApp.dataManager.continuation = "";
						InoReaderApp.dataManager.mDone = true;
						InoReaderApp.dataManager.mListInoArticles.clear();
						Intent intent = new Intent(getActivity(), DiveInArticlesActivity.class);
						intent.putExtra("subscription", chan);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					} break;
					// Tags map to DiscoverSearchActivity tab indexes: search 0, Google 1, Bluesky
					// 2, Facebook 3, Reddit 4, Telegram 5, Twitter 6.
					case TAG_BUT_GOOGLE: {
						showSearch(1);
					} break;
					case TAG_BUT_SEARCH: {
						showSearch(0);
					} break;
					case TAG_BUT_REDDIT: {
						showSearch(4);
					} break;
					case TAG_BUT_FACEBOOK: {
						showSearch(3);
					} break;
					case TAG_BUT_TELEGRAM: {
						showSearch(5);
					} break;
					case TAG_BUT_TWITTER: {
						showSearch(6);
					} break;
					case TAG_BUT_BLUESKY: {
						showSearch(2);
					} break;
					case TAG_BUT_NEWSLETTER: {
						showNewsletterDialog();
					} break;
				}
			}
		};

		// Inflated without a parent, so explicit full-width layout params are set right after.
		headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.row_topics0, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(layoutParams);

		// Heading view whose text setBarTitle copies into the action bar once the header scrolls
		// past TITLE_PULL_LIMIT.
		textTitle = headerView.findViewById(R.id.tv_discover);

		llSearch = headerView.findViewById(R.id.ll_search);
		llSearch.setTag(TAG_BUT_SEARCH);
		llSearch.setOnClickListener(bl);


		imgSearch = headerView.findViewById(R.id.image_icon1);
		tvSearch = headerView.findViewById(R.id.text_wspomnienia);
		tvTryOur = headerView.findViewById(R.id.tv_try_our);

		layoutTopics = headerView.findViewById(R.id.linearLayoutTopics);
		tvAddSpecial = headerView.findViewById(R.id.tv_add_special);


		// Button order is Google, Reddit, Bluesky when enabled, Facebook, Telegram, Newsletter,
		// Twitter when enabled; with userInfo null both optional ones are left out, giving five
		// buttons.
		ArrayList<Integer> buts = new ArrayList<>();
		buts.add(TAG_BUT_GOOGLE);
		buts.add(TAG_BUT_REDDIT);
		if (InoReaderApp.dataManager.userInfo != null) {
			if (InoReaderApp.dataManager.userInfo.bluesky_integration_enabled != 0)
				buts.add(TAG_BUT_BLUESKY);
		}
		buts.add(TAG_BUT_FACEBOOK);
		buts.add(TAG_BUT_TELEGRAM);
		buts.add(TAG_BUT_NEWSLETTER);
		if (InoReaderApp.dataManager.userInfo != null) {
			if (InoReaderApp.dataManager.userInfo.twitter_integration_enabled != 0) {
				buts.add(TAG_BUT_TWITTER);
			}
		}
		LinearLayout ll = null;

		LayoutInflater layoutInflater = getActivity().getLayoutInflater();

		LinearLayout ll_csf = headerView.findViewById(R.id.ll_csf);
		// A new row starts at every index divisible by three, so seven buttons fill rows of 3, 3
		// and 1; index 0 always creates the first row, so ll is set before the first addView.
		for (int i=0; i<buts.size(); i++) {
			switch (i%3) {
				case 0: {
					View row = layoutInflater.inflate(R.layout.row_topics1, null);
					ll = row.findViewById(R.id.row_topics1);
					ll_csf.addView(ll);
				} break;
			}
			View v = layoutInflater.inflate(R.layout.row_topics2, null);

			RelativeLayout rl = v.findViewById(R.id.item_layout);
			rl.setTag(buts.get(i));
			rl.setOnClickListener(bl);

			// Padding leaves 5 dp gaps between neighbours: the left cell pads right, the middle
			// cell both sides, the right cell pads left.
			switch (i%3) {
				case 0: {
					v.setPadding(0, 0, UIutils.dp2px(5), 0);
				} break;
				case 1: {
					v.setPadding(UIutils.dp2px(5), 0, UIutils.dp2px(5), 0);
				} break;
				case 2: {
					v.setPadding(UIutils.dp2px(5), 0, 0, 0);
				} break;
			}

			ll.addView(v);
			// Zero width with weight 1 shares the row width evenly among the cells in it.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1.0f;
			v.setLayoutParams(params);

			ImageView iv_icon = rl.findViewById(R.id.iv_icon);
			TextView tv_caption1 = rl.findViewById(R.id.tv_caption1);
			TextView tv_caption2 = rl.findViewById(R.id.text_coming_soon);
			// Icon and caption are chosen per tag; the captions are fixed English strings.
			switch (buts.get(i)) {
				case TAG_BUT_GOOGLE: {
					iv_icon.setImageResource(R.drawable.bk_search_google);
					tv_caption2.setText("Google News");
				} break;
				case TAG_BUT_REDDIT: {
					iv_icon.setImageResource(R.drawable.bk_search_reddit);
					tv_caption2.setText("Reddit feed");
				} break;
				case TAG_BUT_FACEBOOK: {
					iv_icon.setImageResource(R.drawable.bk_search_facebook);
					tv_caption2.setText("Facebook page");
				} break;
				case TAG_BUT_TELEGRAM: {
					iv_icon.setImageResource(R.drawable.bk_search_telegram);
					tv_caption2.setText("Telegram feed");
				} break;
				case TAG_BUT_NEWSLETTER: {
					iv_icon.setImageResource(R.drawable.bk_search_newsletter);
					tv_caption2.setText("Newsletter feed");
				} break;
				case TAG_BUT_TWITTER: {
					iv_icon.setImageResource(R.drawable.bk_search_twitter);
					tv_caption2.setText("Twitter feed");
				} break;
				case TAG_BUT_BLUESKY: {
					iv_icon.setImageResource(R.drawable.bk_search_bluesky);
					tv_caption2.setText("Bluesky feed");
				} break;
			}
			// Kept so setTheme can restyle and gate each button after creation and on every theme
			// change.
			csf_buttons.add(rl);
		}

		tvTrendingToday = headerView.findViewById(R.id.tv_trending_today);

		llArticles = headerView.findViewById(R.id.ll_articles);



		llUpgrade = headerView.findViewById(R.id.ll_upgrade);

		tvUpgrade = headerView.findViewById(R.id.tv_upgrade);


		// The upgrade and trending buttons reuse the same listener through their tags 101 and 102.
		butUpgrade = headerView.findViewById(R.id.but_upgrade);
		butUpgrade.setTag(TAG_BUT_UPGRADE);
		butUpgrade.setOnClickListener(bl);

		butTrending = headerView.findViewById(R.id.but_trending);
		butTrending.setTag(TAG_BUT_TRENDING);
		butTrending.setOnClickListener(bl);


		list_discover.addHeaderView(headerView);

		// Cached catalog data is drawn at once so topics appear before the network reply;
		// getCatalog redraws only when the reply differs.
		if (InoReaderApp.dataManager.catalogJSON != null) {
			processTopicItems(InoReaderApp.dataManager.catalogJSON);
		}
		getCatalog();
		getArticles();
	}


	/**
	 * Pending deep-link path read by showSubdiscover after topics are drawn, either "trending" or
	 * "discover/<slug>" with an optional "/<subtopic>"; it is set to null once handled.
	 */
	public String subDiscover = "";


	/**
	 * Inflates the layout, sets up the list and header, installs the scroll listener and applies
	 * the theme; the order matters because setTheme uses views created in initHeader.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(null);
		Log.i("INOREADER", "DiscoverFragment onCreateView");

		view = inflater.inflate(R.layout.fragment_discover, container, false);

		mContext = getActivity();

		setHasOptionsMenu(true);

		getActivity().invalidateOptionsMenu();

		// Clears the shared connection-problem flag when this screen is opened.
		InoReaderApp.dataManager.connectionProblem = false;

		view.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

		topLine = view.findViewById(R.id.ll_topline);
		// Starts hidden because the list opens at the top, where the heading is still in the
		// header.
		topLine.setVisibility(View.INVISIBLE);

		list_discover = view.findViewById(R.id.list_discover);
		adapter_discover = new DiscoverAdapter();
		list_discover.setAdapter(adapter_discover);

		initHeader();

		list_discover.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// onScroll also fires during layout; the title is only re-evaluated while the user
				// is actually scrolling or flinging.
				if (listScrollState != 0) {
					setBarTitle(false);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.i("INOREADER", "onScrollStateChanged: " + scrollState);
				listScrollState = scrollState;
				setBarTitle(false);
				// On scroll stop inside the header band the list snaps: below 30 dp it returns to
				// the top, between 30 and 38 dp it moves on to 38 dp. At density 2.0 an offset of
				// 50 px scrolls back 50 px, and 70 px scrolls forward 6 px, each over 250 ms.
				if (scrollState == 0) {
					int offset = UIutils.listViewScrollOffset(list_discover);
					if (offset < UIutils.dp2px(TITLE_PULL_LIMIT)) {
						list_discover.smoothScrollBy(-offset, 250);
					} else if (offset < UIutils.dp2px(TITLE_PULL_LIMIT + 8)) {
						list_discover.smoothScrollBy(UIutils.dp2px(TITLE_PULL_LIMIT + 8) - offset, 250);
					}
				}
			}
		});

		// Applies colours to the freshly built header and forces the first title update.
		setTheme();

		return view;
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		setOrientation(newConfig.orientation);

	} 

	/**
	 * Only refreshes the adapter; the per-orientation text limits are re-chosen the next time rows
	 * are built.
	 */
	void setOrientation(int orientation){
		Log.i("INOREADER", "setOrientation: " + orientation);
		Log.i("INOREADER", "setOrientation firstVisItem = ");
		adapter_discover.notifyDataSetChanged();
	}

	/**
	 * Last scroll state reported by the list, 0 meaning idle; onScroll reads it to skip
	 * layout-time callbacks.
	 */
	int listScrollState = 0;


	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Resets the shared back-navigation flags, unlocks the navigation drawer and recolours the
	 * action bar and back arrow for the current theme; a failure loading the arrow is ignored and
	 * the old icon stays.
	 */
	@Override
	public void onResume() {
		super.onResume();

		Log.i("INOREADER", "HomeFragment onResume");

		InoReaderApp.dataManager.backToHome = false;
		InoReaderApp.dataManager.backArtToHome = false;

		MainActivity.mNavigationDrawerFragment.setDrawerState(true);
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
		actionBar.setDisplayHomeAsUpEnabled(true);
		try {
			// Mutated before filtering so the tint applies to this drawable instance only.
			Drawable up = getResources().getDrawable(R.drawable.ic_ab_back);
			up.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
			actionBar.setHomeAsUpIndicator(up);
		} catch (Exception e) {

		}
	}


	/**
	 * Repeats the action-bar styling from onResume, inflates the main menu and tints each item
	 * icon with the top-bar text colour.
	 */
	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater){

		Log.i("INOREADER", "DiscoverFragment onCreateOptionsMenu");

		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
		actionBar.setDisplayHomeAsUpEnabled(true);
		try {
			Drawable up = getResources().getDrawable(R.drawable.ic_ab_back);
			up.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
			actionBar.setHomeAsUpIndicator(up);
		} catch (Exception e) {

		}

		inflater.inflate(R.menu.menu_main, menu);

		for (int i=0; i<menu.size(); i++) {
			MenuItem myItem = menu.getItem(i);
			Drawable newdrawable = myItem.getIcon();
			if (newdrawable != null) {
				// Mutating keeps the colour filter on this icon instead of the shared drawable
				// state.
				newdrawable.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
				myItem.setIcon(newdrawable);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Scrolls back to the top only when the list is not already there.
	 */
	@Override
	public void onActionBarTap() {
		if (UIutils.listViewScrollOffset(list_discover) > 0) {
			list_discover.smoothScrollToPosition(0);
		}
	}


	/**
	 * Chooses the bar title from the scroll offset: under TITLE_PULL_LIMIT the bar shows a single
	 * space and the heading stays in the header, otherwise it shows the heading text and the
	 * separator. It acts only when the title changes or force is set, so repeated scroll callbacks
	 * do not restart the fades.
	 */
	void setBarTitle(boolean force){
		String title;
		if (UIutils.listViewScrollOffset(list_discover) < UIutils.dp2px(TITLE_PULL_LIMIT)) {
			topLine.setVisibility(View.INVISIBLE);
			title = " ";
		} else {
			title = textTitle.getText().toString();
			topLine.setVisibility(View.VISIBLE);
		}
		// getActivity is null once the fragment is detached, and then nothing is changed.
		if (getActivity() != null  && (!currentTitle.equals(title) || force)) {
			currentTitle = title;
			ActionBar actionbar = ((AppCompatActivity)getActivity()).getSupportActionBar();
			Spannable spannable = new SpannableString(title);
			spannable.setSpan(new ForegroundColorSpan(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]),
					0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			TextAppearanceSpan tas = new TextAppearanceSpan("sans-serif", Typeface.BOLD, UIutils.dp2px(16), null, null);
			spannable.setSpan(tas,
					0, title.length(), 0);

			View v = getToolbarTitle();
			if (v != null) {
				// Returning to the header: the bar title fades out and is set to the blank at the
				// end, while the header heading fades in and is left at full alpha.
				if (currentTitle.equals(" ")) {
					AlphaAnimation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
					fadeAnim.setDuration(250);
					fadeAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							actionbar.setTitle(currentTitle);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					v.startAnimation(fadeAnim);

					fadeAnim = new AlphaAnimation(0.0f, 1.0f);
					fadeAnim.setDuration(250);
					fadeAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							textTitle.setAlpha(1.0f);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					textTitle.startAnimation(fadeAnim);
				} else {
					actionbar.setTitle(spannable);
					AlphaAnimation fadeAnim = new AlphaAnimation(0.0f, 1.0f);
					fadeAnim.setDuration(250);
					v.startAnimation(fadeAnim);

					fadeAnim = new AlphaAnimation(1.0f, 0.0f);
					fadeAnim.setDuration(250);
					fadeAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							textTitle.setAlpha(0.0f);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					textTitle.startAnimation(fadeAnim);
				}
			} else {
				// No toolbar TextView was found, so the title is set without animation.
				actionbar.setTitle(spannable);
			}

		}
	}


	/**
	 * Acts on subDiscover: "trending" clicks the trending button; "discover/tech/ai" splits into
	 * three parts, finds the topic whose url_slug is "tech" and opens it with subtopic "ai";
	 * "discover/tech" opens it with none; "discover/" splits to one part and does nothing. An
	 * unmatched slug opens nothing, and subDiscover is cleared in every case.
	 */
	void showSubdiscover() {
		if (subDiscover.equals("trending")) {
			butTrending.performClick();
		} else if (subDiscover.startsWith("discover/")) {
			String[] vs = subDiscover.split("/");
			if (vs.length > 1) {
				String subTopic = vs.length > 2 ? vs[2] : null;
				JSONObject jo;
				// JSON errors on one entry are skipped so the search continues with the next
				// topic.
				for (int i = 0; i < InoReaderApp.dataManager.topicItems.length(); i++) {
					try {
						jo = InoReaderApp.dataManager.topicItems.getJSONObject(i);
						if (!jo.isNull("url_slug") && jo.getString("url_slug").equals(vs[1])) {
							showTopic(i, subTopic);
							break;
						}
					} catch (JSONException e) {

					}
				}
			}
		}
		subDiscover = null;
	}


	/**
	 * Stores the catalog's categories array in the data manager and rebuilds the topic grid two
	 * tiles per row, then handles any pending deep link. Any exception, such as a missing
	 * categories key, stops the build and is ignored, leaving whatever rows were added.
	 */
	void processTopicItems(JSONObject data) {
		try {

			InoReaderApp.dataManager.topicItems = data.getJSONArray("categories");

			// Old tiles are removed because the grid is rebuilt when a newer catalog arrives after
			// the cached one was drawn.
			if (layoutTopics.getChildCount() > 0) {
				layoutTopics.removeAllViews();
			}

			// Maps file-name prefixes of topic images to bundled drawables, so known categories
			// use a local image instead of a download.
			final HashMap<String,Integer> icons_map = new HashMap<>();
			icons_map.put("top_news", R.drawable.color_category_square_top_news);
			icons_map.put("technology", R.drawable.color_category_square_technology);
			icons_map.put("business", R.drawable.color_category_square_buisness);
			icons_map.put("industry", R.drawable.color_category_square_industry);
			icons_map.put("marketing", R.drawable.color_category_square_marketing);
			icons_map.put("skills", R.drawable.color_category_square_skills);
			icons_map.put("hobby", R.drawable.color_category_square_hobby);
			icons_map.put("sports", R.drawable.color_category_square_sports);


			// Rows step by two, e.g. seven topics give rows for indexes 0–1, 2–3, 4–5 and 6;
			// weightSum 2 makes a lone last tile take half the width.
			for (int i = 0; i < InoReaderApp.dataManager.topicItems.length(); i += 2) {
				LinearLayout ll = new LinearLayout(InoReaderApp.appContext);
				ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				UIutils.setMargins(ll, UIutils.dp2px(20), UIutils.dp2px(10), UIutils.dp2px(20), 0);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setWeightSum(2);
				layoutTopics.addView(ll);

				for (int k=0; k<2; k++) {

					// Inflating needs the activity, so building stops once the fragment is
					// detached.
					if (getActivity() == null)
						break;

					if (i+k >= InoReaderApp.dataManager.topicItems.length()) {
						break;
					}
					final JSONObject jo = InoReaderApp.dataManager.topicItems.getJSONObject(i+k);
					LayoutInflater inflater = LayoutInflater.from(getActivity());

					RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.row_topic, null);
					// Tiles are 200 dp tall on tablets and 72 dp otherwise, each with weight 1 of
					// the row's 2.
					rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIutils.dp2px(InoReaderApp.isTablet ? 200 : 72), 1.0f));
					// The left tile gets a 5 dp right margin and the right tile a 5 dp left
					// margin, leaving a 10 dp gap.
					UIutils.setMargins(rl, UIutils.dp2px(k%2 == 0 ? 0 : 5), 0, UIutils.dp2px(k%2 == 0 ? 5 : 0), 0);

					rl.setOutlineProvider(new ViewOutlineProvider() {
						@Override
						public void getOutline(View view, Outline outline) {
							float scale = getActivity().getResources().getDisplayMetrics().density;
							outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UIutils.dp2px(5));
						}
					});
					rl.setClipToOutline(true);
					// The tag is the topic index passed to showTopic, which checks it against the
					// topic count.
					rl.setTag(Integer.valueOf(i + k));
					rl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int idx = (Integer) v.getTag();
							Log.i("INOREADER", "topic click idx: " + idx);
							showTopic((Integer) v.getTag(), null);
						}
					});

					ImageView iv = rl.findViewById(R.id.topicImage);


					boolean hasImage = false;

					String url_img = null;
					try {
						// The file name after the last slash is matched by prefix, e.g.
						// ".../technology_3x.png" gives "technology_3x.png", which starts with
						// "technology". A missing image key throws, is logged and leaves url_img
						// null, so no image is shown.
						url_img = InoReaderApp.dataManager.topicItems.getJSONObject(i + k).getString("mobile_image_3x");
						String slug = url_img.substring(url_img.lastIndexOf('/') + 1);
						Iterator<String> ii = icons_map.keySet().iterator();
						String cat = null;
						while (ii.hasNext()) {
							cat = ii.next();
							if (slug.startsWith(cat)) {
								hasImage = true;
								break;
							}
						}
						if (hasImage) {
							try {
								iv.setImageResource(icons_map.get(cat));
							} catch (Exception e) {
								Log.e("INOREADER", "topic img exception: " + e.toString());
							}
						}
					} catch (Exception e) {
						Log.e("INOREADER", "topic img exception: " + e.toString());
					}


					// Unknown categories fall back to loading the remote image URL.
					if (!hasImage) {
						if (url_img != null) {
							InoReaderApp.dataManager.imageLoader.DisplayUrl(url_img, iv);
						}
					}

					TextView tv = rl.findViewById(R.id.topicTitle);
					tv.setTextColor(0xFFFFFFFF);
					if (!jo.isNull("title")) {
						String title = jo.getString("title");
						tv.setText(title);
					}
					ll.addView(rl);
				}
			}
			// A deep link waiting for the topics is handled as soon as they exist.
			if (subDiscover != null) {
				showSubdiscover();
			}
		} catch (Exception e) {

		}
	}


	/**
	 * Header heading view; processArticles declares a local int of the same name, so inside that
	 * method the name means a colour.
	 */
	TextView textTitle;


	/**
	 * Rebuilds llArticles from trendingArticles, one inflated row per article, with feed title,
	 * relative time, favourite star, popularity badge, image and text. Regular articles get their
	 * title text from SetSpannedText and microblogs from SetBlogText; both truncate with the
	 * limits that initMaxLegth sets here first. Nothing is done when the fragment is detached.
	 */
	void processArticles() {

		if (getActivity() == null) {
			return;
		}

		if (llArticles.getChildCount() > 0) {
			llArticles.removeAllViews();
		}

		InoFeedArticle art;

		initMaxLegth();

		final LayoutInflater inflater = getActivity().getLayoutInflater();
		View vi;


		// Tablets use 3 title lines and 18/16 sizes; phones use 4 lines and 16/14.
		int max_lines = 3;
		int right_image_size = 88;
		int textSize1 = 18;
		int textSize3 = 16;
		if (!InoReaderApp.isTablet) {
			max_lines = 4;
			textSize1 = 16;
			textSize3 = 14;
		}

		int iconColor;
		int textTitle;
		int textDescription;

		int textSize2 = textSize3;

		for (int i=0; i<trendingArticles.size(); i++) {

			art = trendingArticles.get(i);

			vi =  inflater.inflate(R.layout.row_articlesm, null);
			FrameLayout mFrontFrame = vi.findViewById(R.id.swipe_front);

			if (mFrontFrame == null) {
				vi =  inflater.inflate(R.layout.row_articlesm, null);
				mFrontFrame = vi.findViewById(R.id.swipe_front);
			}

			UIutils.setMargins(vi, UIutils.dp2px(20), 0, UIutils.dp2px(20), 0);


			String title = art.title;
			String feedtitle = art.origin_title;

			ImageView imageView;


			imageView = vi.findViewById(R.id.image_forward);

			TextView tv_feed = vi.findViewById(R.id.tv_feedtitle_sw);

			LinearLayout ll_sep = vi.findViewById(R.id.ll_sep_sw);
			ll_sep.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

			TextView tv_time = vi.findViewById(R.id.tv_time);

			TextView tv_title = vi.findViewById(R.id.tv_title);

			final ImageView iv_star = vi.findViewById(R.id.iv_star);

			iv_star.setColorFilter(Colors.INOSTAR_COLOR[Colors.currentTheme]);

			// The star shows only for articles with a non-zero category_fav.
			if (art.category_fav != 0) {
				iv_star.setVisibility(View.VISIBLE);
				iv_star.setImageResource(R.drawable.ic_fav_avl);
			} else {
				iv_star.setVisibility(View.GONE);
			}

			ImageView iv_pop_icon = vi.findViewById(R.id.iv_pop_icon);
			TextView tv_pop_value = vi.findViewById(R.id.tv_pop_value);

			// Popularity setting 0 hides the badge, 1 shows only the icon, other values also show
			// the abbreviated score; the score icon string picks icon and colour, and unknown
			// values hide both views.
			if (InoReaderApp.settings.GetPopularityIndicator() != 0 && art.score > 0) {
				iv_pop_icon.setVisibility(View.VISIBLE);
				tv_pop_value.setVisibility(InoReaderApp.settings.GetPopularityIndicator() == 1 ? View.GONE : View.VISIBLE);
				tv_pop_value.setText(UIutils.getIntAbbreviated(art.score));
				if (art.scoreIcon.equals("gray")) {
					iv_pop_icon.setImageResource(R.drawable.ic_magic_vector);
					iv_pop_icon.setColorFilter(Colors.MAGIC_GREY[Colors.currentTheme]);
				} else if (art.scoreIcon.equals("orange")) {
					iv_pop_icon.setImageResource(R.drawable.ic_magic_vector);
					iv_pop_icon.setColorFilter(Colors.MAGIC_ORANGE[Colors.currentTheme]);
				} else if (art.scoreIcon.equals("red")) {
					iv_pop_icon.setImageResource(R.drawable.ic_magic_vector);
					iv_pop_icon.setColorFilter(Colors.MAGIC_RED[Colors.currentTheme]);
				} else if (art.scoreIcon.equals("fire")) {
					iv_pop_icon.setImageResource(R.drawable.ic_fire);
					iv_pop_icon.setColorFilter(Colors.MAGIC_FIRE[Colors.currentTheme]);
				} else {
					iv_pop_icon.setVisibility(View.GONE);
					tv_pop_value.setVisibility(View.GONE);
				}
			} else {
				iv_pop_icon.setVisibility(View.GONE);
				tv_pop_value.setVisibility(View.GONE);
			}


			tv_title.setTextSize(textSize1);
			tv_feed.setTextSize(12);
			tv_time.setTextSize(12);

			tv_title.setMaxLines(max_lines);
			tv_title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
			tv_feed.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
			tv_time.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

			tv_feed.setText(feedtitle);
			String time = getTime(art);
			tv_time.setText(" / " + time);

			// Right-to-left articles get right-aligned titles.
			if (art.direction.equals("rtl")) {
				tv_title.setGravity(Gravity.RIGHT);
			} else {
				tv_title.setGravity(Gravity.LEFT);
			}

			textTitle = Colors.CONTENT_MAIN_TEXT[Colors.currentTheme];
			textDescription = Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme];
			iconColor = Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme];

			tv_title.setTextColor(textTitle);
			tv_feed.setTextColor(textDescription);
			tv_time.setTextColor(textDescription);
			tv_pop_value.setTextColor(textDescription);


			// Regular articles use a 124 dp minimum height and an optional 88 dp square image with
			// 5 dp rounded corners.
			if (!art.articleType.equals("microblog")) {
				mFrontFrame.setMinimumHeight(UIutils.dp2px(124));
				RelativeLayout backFrame = vi.findViewById(R.id.swipe_back);
				backFrame.setMinimumHeight(UIutils.dp2px(124));

				if (art.hrefImageUrl != null && !art.hrefImageUrl.isEmpty()) {
					// Sizes are only rewritten when they differ, which avoids a needless layout
					// request.
					if (imageView.getLayoutParams().width != UIutils.dp2px(right_image_size)) {
						imageView.getLayoutParams().width = UIutils.dp2px(right_image_size);
						imageView.getLayoutParams().height = UIutils.dp2px(right_image_size);
						imageView.requestLayout();
					}
					imageView.setVisibility(View.VISIBLE);
					imageView.setAlpha(Colors.picture_opacity[Colors.currentTheme]);
					imageView.setOutlineProvider(new ViewOutlineProvider() {
						@Override
						public void getOutline(View view, Outline outline) {
							outline.setRoundRect(0, 0, UIutils.dp2px(right_image_size), UIutils.dp2px(right_image_size), UIutils.dp2px(5));
						}
					});
					imageView.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
					imageView.setClipToOutline(true);
					InoReaderApp.dataManager.imageLoader.DisplayArticleImage(art, imageView);
				} else {
					imageView.setVisibility(View.GONE);
				}

				String content_nonote = art.textContent;

				// When an annotation exists it goes into tv_body and an empty summary is passed,
				// so the title view carries only the title and is held to 2 lines with large fonts
				// or 3 without.
				SpannableStringBuilder sbbody = annotationString(art);
				if (sbbody != null) {
					TextView tv_body = vi.findViewById(R.id.tv_body);
					tv_body.setVisibility(View.VISIBLE);
					tv_body.setTextColor(iconColor);
					tv_body.setText(sbbody);
					tv_title.setMaxLines(InoReaderApp.settings.GetLargeFonts() ? 2 : 3);

					// One-shot check after the first layout: it works out how many whole lines
					// fit, e.g. height 100 px and line height 30 px give 3, and if the text has a
					// different line count it fixes 3 lines with an end ellipsis. The listener
					// removes itself first so the re-layout from setText does not call it again.
					tv_body.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
							TextView view = (TextView) v;
							view.removeOnLayoutChangeListener(this);
							float lineHeight = view.getLineHeight();
							int visibleLines = (int) (view.getHeight() / lineHeight);
							int actualLines = view.getLineCount();
							if (actualLines != visibleLines) {
								view.setLines(visibleLines);
								view.setEllipsize(TextUtils.TruncateAt.END);
								view.setText(((TextView)v).getText());
							}
						}
					});
				} else {
					tv_title.setMaxLines(InoReaderApp.settings.GetLargeFonts() ? 3 : 4);
					vi.findViewById(R.id.tv_body).setVisibility(View.GONE);
					sbbody = null;
				}
				// The comment icon is shown when the article has at least one comment.
				SetSpannedText(art, tv_title, title, sbbody != null ? "" : content_nonote, Typeface.NORMAL, Typeface.NORMAL, textSize1, textSize2, textTitle, iconColor, art.commentsCount > 0);
			} else {
				// Microblog rows are shorter (108 dp on tablets, 100 dp otherwise) and show the
				// author picture as a circle, its radius being half of BLOGGER_IMAGE_SIZE.
				mFrontFrame.setMinimumHeight(InoReaderApp.isTablet ? UIutils.dp2px(108) : UIutils.dp2px(100));
				RelativeLayout backFrame = vi.findViewById(R.id.swipe_back);
				backFrame.setMinimumHeight(InoReaderApp.isTablet ? UIutils.dp2px(108) : UIutils.dp2px(100));

				if (art.authorPicture != null && !art.authorPicture.isEmpty()) {
					if (imageView.getLayoutParams().width != Constants.BLOGGER_IMAGE_SIZE) {
						imageView.getLayoutParams().width = Constants.BLOGGER_IMAGE_SIZE;
						imageView.getLayoutParams().height = Constants.BLOGGER_IMAGE_SIZE;
						imageView.requestLayout();
					}
					imageView.setVisibility(View.VISIBLE);
					imageView.setAlpha(Colors.picture_opacity[Colors.currentTheme]);
					InoReaderApp.dataManager.imageLoader.DisplayRoundedUrl(art.authorPicture, imageView, Constants.BLOGGER_IMAGE_SIZE/2);
				} else {
					imageView.setVisibility(View.GONE);
				}

				String content_nonote = art.textContent;

				SpannableStringBuilder sbbody = annotationString(art);
				if (sbbody != null) {
					TextView tv_body = vi.findViewById(R.id.tv_body);
					tv_body.setVisibility(View.VISIBLE);
					tv_body.setTextColor(iconColor);
					tv_body.setText(sbbody);
					tv_title.setMaxLines(InoReaderApp.settings.GetLargeFonts() ? 2 : 3);

					tv_body.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
							TextView view = (TextView) v;
							view.removeOnLayoutChangeListener(this);
							float lineHeight = view.getLineHeight();
							int visibleLines = (int) (view.getHeight() / lineHeight);
							int actualLines = view.getLineCount();
							if (actualLines != visibleLines) {
								view.setLines(visibleLines);
								view.setEllipsize(TextUtils.TruncateAt.END);
								view.setText(((TextView)v).getText());
							}
						}
					});
				} else {
					tv_title.setMaxLines(InoReaderApp.settings.GetLargeFonts() ? 3 : 4);
					vi.findViewById(R.id.tv_body).setVisibility(View.GONE);
					sbbody = null;
				}

				String authorName = art.author;
				String authorHandle = art.authorHandle;

				// Author and handle take the place of the title, and the body is left empty when
				// an annotation is shown.
				SetBlogText(art, tv_title, authorName, authorHandle, sbbody != null ? "" : content_nonote, Typeface.NORMAL, Typeface.NORMAL, Typeface.NORMAL,
						textSize1, textSize2, textSize3, Colors.CONTENT_MAIN_TEXT[Colors.currentTheme], Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme], iconColor, art.commentsCount > 0);
			}

			// If the laid-out title is as tall as its parent, one line is dropped and the end
			// ellipsized, e.g. max 4 lines become 3; the listener removes itself so this runs
			// once.
			tv_title.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					TextView view = (TextView) v;
					view.removeOnLayoutChangeListener(this);
					if (view.getHeight() >= ((View)view.getParent()).getHeight()) {
						view.setLines(view.getMaxLines() - 1);
						view.setEllipsize(TextUtils.TruncateAt.END);
						view.setText(((TextView)v).getText());
					}
				}
			});

			// Rows here are static: any swipe layout is closed and its swiping disabled.
			SwipeLayout swipeLayout = vi.findViewById(R.id.swipe_front);
			if (swipeLayout != null) {
				swipeLayout.close(true, false);
				swipeLayout.setSwipeEnabled(false);
			}

			// The tag is the row's index in trendingArticles, used as article_idx on click.
			vi.setTag(i);
			vi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Replaces the shared article list with the trending articles, points
					// article_idx at the tapped row, marks the list done and opens PageActivity on
					// it.
					InoReaderApp.dataManager.item_id = "-1-1-1-1-";
					InoReaderApp.dataManager.article_idx = (int) view.getTag();
					InoReaderApp.dataManager.mListInoArticles.clear();
					InoReaderApp.dataManager.mListInoArticles.addAll(trendingArticles);
					InoReaderApp.dataManager.mDone = true;
					Intent pageIntent = new Intent(getActivity(), PageActivity.class);
					getActivity().startActivity(pageIntent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				}
			});
			llArticles.addView(vi);
		}
	}


	/**
	 * Current character limit for summaries, copied from one of the two values below according to
	 * orientation.
	 */
	int		MAX_SMALL_LENTGTH;

	int		MAX_SMALL_LENTGTH_PORTRAIT;
	int		MAX_SMALL_LENTGTH_LANSCAPE;


	/**
	 * Estimates the summary limit as three lines' worth of the narrow glyph "i" at 12 sp: portrait
	 * uses the display's x size and landscape its y size, e.g. 1080 px over a 6 px glyph gives 3 ×
	 * 180 = 540. A zero glyph width gives 1000 for both, and any exception leaves earlier values.
	 */
	void initMaxLegth() {
		try {
			WindowManager w = getActivity().getWindowManager();
			Display d = w.getDefaultDisplay();
			Point p = new Point();
			d.getSize(p);

			int dw = p.x;
			int dh = p.y;

			TextView tv = new TextView(getActivity());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			Rect r_bounds = new Rect();
			TextPaint p1 = tv.getPaint();
			p1.getTextBounds("i", 0, 1, r_bounds);
			int h = r_bounds.height();
			int w1 = r_bounds.width();
			if (w1 > 0) {
				MAX_SMALL_LENTGTH_PORTRAIT = 3 * (dw / w1);
				MAX_SMALL_LENTGTH_LANSCAPE = 3 * (dh / w1);
			} else {
				MAX_SMALL_LENTGTH_PORTRAIT = 1000;
				MAX_SMALL_LENTGTH_LANSCAPE = 1000;
			}


			if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
				MAX_SMALL_LENTGTH = MAX_SMALL_LENTGTH_PORTRAIT;
			} else {
				MAX_SMALL_LENTGTH = MAX_SMALL_LENTGTH_LANSCAPE;
			}
			Log.i("INOREADER", " ===== MAX_SMALL_LENTGTH = " + MAX_SMALL_LENTGTH);

		} catch (Exception e) {
		}
	}


	/**
	 * Turns crawlTimeMsec into a short age using whole minutes: under 2 is "now", under 60 is
	 * "Nm", under a day is floored hours (150 min gives "2h"), under a week floored days. Up to
	 * 50400 minutes it rounds weeks after adding 0.33, e.g. 10080 min gives 1.33, so "1w", and
	 * 15000 min gives 1.82, so "2w"; older items show month and year in the default locale.
	 */
	String getTime(InoFeedArticle article) {
		double d1 = Double.parseDouble(String.valueOf(article.crawlTimeMsec));
		long t = (long) System.currentTimeMillis();
		long delta = (t - (long) d1) / 60000; // minutes
		if (delta < 2){
			return "now";
		} else if (delta < 60){
			return delta + "m";
		} else if (delta >= 60 && delta < 1440){
			long h = delta / 60;
			return h + "h";
		} else if (delta >= 1440 && delta < 10080){
			long d = delta / 1440;
			return d + "d";
		} else if (delta >= 10080 && delta < 50400) {
			double d = (float) delta / 10080;
			d += 0.33;
			long w = Math.round(d);
			return w + "w";
		} else if (delta >= 50400){
			Date df = new Date((long) d1);
			SimpleDateFormat sdf1 = new SimpleDateFormat("MMM yyyy");
			return sdf1.format(df);
		}
		return "";
	}


	/**
	 * Returns the first annotation's non-empty "text", else its non-empty "note", prefixed with a
	 * bullet coloured in the star colour; returns null when there are no annotations, both fields
	 * are empty or the JSON cannot be read.
	 */
	SpannableStringBuilder annotationString(InoFeedArticle article) {
		String text = null;

		try {
			if (article.annotations != null && article.annotations.length() > 0) {
				if (!article.annotations.getJSONObject(0).isNull("text") && article.annotations.getJSONObject(0).getString("text").length() > 0)
					text = article.annotations.getJSONObject(0).getString("text");
				else if (!article.annotations.getJSONObject(0).isNull("note") && article.annotations.getJSONObject(0).getString("note").length() > 0)
					text = article.annotations.getJSONObject(0).getString("note");
			}
		} catch (JSONException e) {
		}

		if (text != null) {
			SpannableStringBuilder sbi = new SpannableStringBuilder("● " + text);
			ForegroundColorSpan fcsRed = new ForegroundColorSpan(Colors.INOSTAR_COLOR[Colors.currentTheme]);
			sbi.setSpan(fcsRed, 0, 1, 0);
			return sbi;
		} else {
			return null;
		}
	}


	/**
	 * Repaints every header element from the current theme's colours, gates the pro-only source
	 * buttons, shows the upgrade banner only to non-pro users and forces a title refresh. It runs
	 * on creation, on theme change and after a new catalog is drawn.
	 */
	void setTheme() {

		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}

		view.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

		adapter_discover.notifyDataSetChanged();

		Colors.setScrollBarColor(list_discover, Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

		topLine.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

		textTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

		GradientDrawable border = new GradientDrawable();
		border.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
		border.setCornerRadius(UIutils.dp2px(5));
		llSearch.setBackground(border);

		imgSearch.setColorFilter(Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme], 0.6f));
		tvSearch.setTextColor(Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme], 0.6f));

		tvTryOur.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

		tvAddSpecial.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

		// Each source button gets a faint 1 dp outline and an orange outlined badge in
		// tv_caption1.
		for (int i=0; i<csf_buttons.size(); i++) {
			RelativeLayout rl = csf_buttons.get(i);
			ImageView iv_icon = rl.findViewById(R.id.iv_icon);
			TextView tv_caption1 = rl.findViewById(R.id.tv_caption1);
			TextView tv_caption2 = rl.findViewById(R.id.text_coming_soon);
			border = new GradientDrawable();
			border.setColor(0);
			border.setCornerRadius(UIutils.dp2px(5));
			border.setStroke(UIutils.dp2px(1), Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme], 0.06f));
			rl.setBackground(border);
			border = new GradientDrawable();
			border.setColor(0);
			border.setCornerRadius(UIutils.dp2px(1));
			border.setStroke(UIutils.dp2px(1), Colors.MAGIC_ORANGE[Colors.currentTheme]);
			tv_caption1.setBackground(border);
			tv_caption1.setTextColor(Colors.MAGIC_ORANGE[Colors.currentTheme]);

			tv_caption2.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

			// these sources are only available to professional users
			switch((Integer)rl.getTag()) {
				case TAG_BUT_BLUESKY:
				case TAG_BUT_FACEBOOK:
				case TAG_BUT_TELEGRAM:
				case TAG_BUT_TWITTER:
				case TAG_BUT_NEWSLETTER: {
					// For non-pro users the badge shows and the button is half transparent and
					// disabled, so its click listener does not fire; Google and Reddit are not in
					// this list and stay enabled.
					if (InoReaderApp.dataManager.isProfessionalUser()) {
						tv_caption1.setVisibility(View.GONE);
						rl.setAlpha(1.0f);
						rl.setEnabled(true);
						rl.setClickable(true);
					} else {
						tv_caption1.setVisibility(View.VISIBLE);
						rl.setAlpha(0.5f);
						rl.setEnabled(false);
						rl.setClickable(false);
					}
				} break;
			}
		}

		tvTrendingToday.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

		border = new GradientDrawable();
		border.setColor(Colors.withAlpha(Colors.MAGIC_ORANGE[Colors.currentTheme], 0.15f));
		border.setCornerRadius(UIutils.dp2px(5));
		llUpgrade.setBackground(border);

		tvUpgrade.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

		border = new GradientDrawable();
		border.setColor(Colors.CONTENT_GREEN_COLOR[Colors.currentTheme]);
		border.setCornerRadius(UIutils.dp2px(5));
		butUpgrade.setBackground(border);

		butUpgrade.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);

		// Uses the same professional check as the source buttons.
		llUpgrade.setVisibility(InoReaderApp.dataManager.isProfessionalUser() ? View.GONE : View.VISIBLE);

		border = new GradientDrawable();
		border.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
		border.setCornerRadius(UIutils.dp2px(5));
		butTrending.setBackground(border);

		butTrending.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);

		// force makes the title span be rebuilt with the new theme colour even when the text is
		// unchanged.
		setBarTitle(true);
	}


	/**
	 * Last title given to the action bar; starting empty means the first setBarTitle call always
	 * applies a title.
	 */
	String currentTitle = "";


	@Override
	public void onThemeChanged() {
		setTheme();
	}


	/**
	 * Fetches the trending stream in the background, converts each article's HTML to plain text,
	 * then on the main thread replaces the shared article list and trendingArticles and redraws
	 * the rows.
	 */
	class GetInoArticlesTask extends AsyncTask<String, int[], InoFeedArticleResult> {

		String mUrl;
		List<NameValuePair> mPairs;


		GetInoArticlesTask(String url, List<NameValuePair> pairs) {
			mUrl = url;
			mPairs = pairs;
			Log.i("INOREADER", "GetInoArticlesTask continuation: " + InoReaderApp.dataManager.continuation);
		}

		@Override
		protected InoFeedArticleResult doInBackground(String... args) {

			InoFeedArticleResult res = new JsonInoArticles().GetInoArticles(mUrl, mPairs, InoReaderApp.magazineImageSize);

			// A cancelled task returns an empty, failed result.
			if (isCancelled()) {
				res.success = false;
				res.inoFeedArticles.clear();
				return res;
			}

			// HTML is flattened to one line: newlines, non-breaking spaces and object-replacement
			// characters become spaces before trimming; the seen flag is reset and a failing
			// canBeMarked check is ignored.
			for (InoFeedArticle it : res.inoFeedArticles) {
				it.category_seen = 0;
				Spanned s1 = Html.fromHtml(it.content);
				String content_nonote = s1.toString().replace('\n', ' ').replace('\u00A0', ' ').replace('\uFFFC', ' ').trim();
				it.textContent = content_nonote;
				try {
					it.canBeMarked = InoReaderApp.dataManager.isArtReadUnreadEnabled(it);
				} catch (Exception e) {

				}
			}
			return res;
		}

		@Override
		protected void onPostExecute(InoFeedArticleResult result) {
			Log.i("INOREADER", "GetArticlesTask onPostExecute: " + result.success);
			// The loading flag is cleared before any early return so a later getArticles call can
			// start.
			InoReaderApp.dataManager.mArticlesLoading = false;
			// Expired authentication signs the user out instead of showing results.
			if (InoReaderApp.expiredAuth) {
				if (getActivity() instanceof MainActivity) {
					((MainActivity)getActivity()).doSignOut(false);
				}
				return;
			}
			// Only the task held in giat handles its result; clearing giat marks the result as
			// used.
			if (giat == null) {
				return;
			}
			giat = null;
			if (isCancelled()) {
				return;
			}
			if (result.success) {
				InoReaderApp.dataManager.mListInoArticles.clear();

				InoReaderApp.dataManager.article_idx = 0;

				if (result.inoFeedArticles.size() > 0) {
					int viewType = InoReaderApp.dataManager.viewType;
					// The list was just cleared, so this branch applies and the view style comes
					// from getItemViewStyle for the current item id.
					if (InoReaderApp.dataManager.mListInoArticles.size() < 1 || InoReaderApp.dataManager.mListInoArticles.get(0).visual < 0) {
						viewType = InoReaderApp.dataManager.getItemViewStyle(InoReaderApp.dataManager.item_id);
						Log.i("INOREADER", "===== item: " + InoReaderApp.dataManager.item_id + " | style: " + viewType + " | size: " + result.inoFeedArticles.size());
					}
					for (int i = 0; i < result.inoFeedArticles.size(); i++) {
						InoReaderApp.dataManager.mListInoArticles.add(result.inoFeedArticles.get(i));
						// an unresolved view style is decided by the first article with a parsed image
						if (viewType < 0) {
							for (InoEnclosure enc : result.inoFeedArticles.get(i).enclosure) {
								if (enc.type != null && enc.href != null && enc.type.equals("parsedImg") && !enc.href.equals("")) {
									// A style of -2 resolves to 1, any other negative to 2, at the
									// first article with a non-empty parsed-image enclosure; later
									// articles skip the scan.
									viewType = viewType == -2 ? 1 : 2;
									break;
								}
							}
						}
					}
					// A style still unresolved after all articles falls back to 0.
					if (viewType < 0) {
						InoReaderApp.dataManager.viewType = 0;
					} else {
						InoReaderApp.dataManager.viewType = viewType;
					}
					// With n set to 3, a reply of three or fewer articles marks the shared stream
					// done.
					if (result.inoFeedArticles.size() <= TRENDING_ARTICLES) {
						Log.i("INOREADER", "==== ARTICLES DONE 2 ==== [" + result.inoFeedArticles.size() + "]");
						InoReaderApp.dataManager.mDone = true;
						InoReaderApp.dataManager.continuation = "XXXXXXXXXXXXXXXXXXXX";
					}

					// The shared list is copied so later changes to it do not alter the rows drawn
					// here.
					trendingArticles.clear();
					trendingArticles.addAll(InoReaderApp.dataManager.mListInoArticles);

					processArticles();

				} else {
					// An empty successful reply also marks the stream done and leaves the article
					// rows as they were.
					Log.i("INOREADER", "==== ARTICLES DONE 3 ====");

					InoReaderApp.dataManager.mDone = true;
					InoReaderApp.dataManager.continuation = "XXXXXXXXXXXXXXXXXXXX";
				}
			}
		}
	}


	/**
	 * Opens the search screen on the given tab with no transition animation.
	 */
	void showSearch(int tabIndex) {

		Intent intent1 = new Intent(InoReaderApp.appContext, DiscoverSearchActivity.class);
		intent1.putExtra("TabIndex", tabIndex);
		startActivity(intent1);
		getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Opens the topic's category screen only for an index inside the topic list, adding the
	 * subtopic when given.
	 */
	void showTopic(int idx, String nicename) {
		if (idx < InoReaderApp.dataManager.topicItems.length()) {
			Intent intent1 = new Intent(InoReaderApp.appContext, DiscoverCategoriesActivity.class);
			intent1.putExtra("TopicIndex", idx);
			if (nicename != null) {
				intent1.putExtra("SubTopic", nicename);
			}
			startActivity(intent1);

			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
	}


	/**
	 * Shows a full-screen bottom dialog for creating a newsletter address: typing a name fetches a
	 * suggested slug into the email field, the copy button copies prefix, slug and postfix as one
	 * address, and save validates before calling createNewsletter. The dialog stays open until the
	 * creation callback dismisses it.
	 */
	void showNewsletterDialog() {

		dialogAddnewsletter = new Dialog(mContext, R.style.FullHeightDialog);
		// The window animation is set before show so it applies to the opening.
		dialogAddnewsletter.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
		dialogAddnewsletter.getWindow().setDimAmount(0.5f);

		// The title feature must be requested before setContentView.
		dialogAddnewsletter.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAddnewsletter.setContentView(R.layout.dialog_add_newsletter);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialogAddnewsletter.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		dialogAddnewsletter.getWindow().setAttributes(lp);

		LinearLayout llContainer = dialogAddnewsletter.findViewById(R.id.ll_container);
		llContainer.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

		// The outline reaches one radius below the bottom, so only the top corners appear rounded.
		llContainer.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				int radius = UIutils.dp2px(10);
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
			}
		});
		llContainer.setClipToOutline(true);

		ImageView imgClose = dialogAddnewsletter.findViewById(R.id.image_close);
		TextView tvTwoRows = dialogAddnewsletter.findViewById(R.id.text_two_rows);
		TextView tvSubstring = dialogAddnewsletter.findViewById(R.id.text_substring);
		TextView tvByClicking = dialogAddnewsletter.findViewById(R.id.text_by_clicking);
		EditText etNewsletterName = dialogAddnewsletter.findViewById(R.id.et_newsletter_name);
		TextView tvAddPrefix = dialogAddnewsletter.findViewById(R.id.text_prefix);
		LinearLayout llNlemail = dialogAddnewsletter.findViewById(R.id.ll_email);
		TextView tvEmailPrefix = dialogAddnewsletter.findViewById(R.id.text_email_prefix);
		EditText etNewsletterEmail = dialogAddnewsletter.findViewById(R.id.et_newsletter_email);
		TextView tvEmailPostfix = dialogAddnewsletter.findViewById(R.id.text_email_postfix);
		TextView tvCopy = dialogAddnewsletter.findViewById(R.id.text_copy);
		TextView butTag = dialogAddnewsletter.findViewById(R.id.but_tag);
		TextView butSave = dialogAddnewsletter.findViewById(R.id.but_save);

		// One background drawable is shared by the name field and the email box.
		GradientDrawable border = new GradientDrawable();
		border.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
		border.setCornerRadius(UIutils.dp2px(3));

		imgClose.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		tvTwoRows.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		tvSubstring.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		tvByClicking.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		etNewsletterName.setBackground(border);
		etNewsletterName.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		etNewsletterName.setHintTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		tvAddPrefix.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		llNlemail.setBackground(border);
		tvEmailPrefix.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		etNewsletterEmail.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		etNewsletterEmail.setHintTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		tvEmailPostfix.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

		border = new GradientDrawable();
		border.setColor(0);
		border.setCornerRadius(UIutils.dp2px(3));
		border.setStroke(UIutils.dp2px(1), Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme], 0.6f));
		tvCopy.setBackground(border);
		tvCopy.setTextColor(Colors.withAlpha(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme], 0.6f));

		border = new GradientDrawable();
		border.setColor(Colors.withAlpha(Colors.INOSTAR_COLOR[Colors.currentTheme],0.3f));
		border.setCornerRadius(UIutils.dp2px(3));
		butTag.setBackground(border);
		butTag.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

		border = new GradientDrawable();
		border.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
		border.setCornerRadius(UIutils.dp2px(3));
		butSave.setBackground(border);
		butSave.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);

		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogAddnewsletter.dismiss();
			}
		});

		etNewsletterName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});

		etNewsletterName.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			// Names of five or more characters request a slug suggestion on each edit; shorter
			// names clear the email field, e.g. "Tech" clears and "Techn" requests.
			public void afterTextChanged(Editable s) {
				if (etNewsletterName.getText().toString().length() >= 5) {
					checkSlug(etNewsletterName.getText().toString(), etNewsletterEmail);
				} else {
					etNewsletterEmail.setText("");
				}
			}
		});

		etNewsletterEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pressing Done re-checks the slug typed into the email field itself; returning
				// false leaves the default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					checkSlug(etNewsletterEmail.getText().toString(), etNewsletterEmail);
				}
				return false;
			}
		});


		tvCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("simple text", tvEmailPrefix.getText().toString() + etNewsletterEmail.getText().toString() + tvEmailPostfix.getText().toString());
				clipboard.setPrimaryClip(clip);
				InoToast.show((Activity) mContext, mContext.getString(R.string.email_newsletter_copied), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_GREEN[Colors.currentTheme], 3000);
			}
		});


		butSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name or a slug shorter than five characters shows an alert; otherwise
				// the create request starts.
				String state = null;
				if (etNewsletterName.getText().toString().length() <= 0) {
					state = mContext.getString(R.string.newsletter_name_empty);
				} else if (etNewsletterEmail.getText().toString().length() < 5) {
					state = mContext.getString(R.string.newsletter_slug_wrong);
				} else {
					createNewsletter(etNewsletterEmail.getText().toString(), etNewsletterName.getText().toString());
				}
				if (state != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext, Colors.dialog_theme[Colors.currentTheme]);
					builder.setMessage(state);
					builder.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});

		dialogAddnewsletter.show();
	}


	/**
	 * Incremented by every checkSlug call; a reply is applied only when its number is still the
	 * latest, so typing "Techno" then "Technol" starts requests 1 and 2, and reply 1 is ignored if
	 * it arrives late.
	 */
	private int slugRequestSeq = 0;

	/**
	 * Requests a suggested slug for the given name on a background thread, adding skip_auth when
	 * not logged in, and sets it into the email field on the main thread.
	 */
	void checkSlug(String check_slug, final EditText et) {

		final String slug = check_slug;
		final int seq = ++slugRequestSeq;

		// One-element arrays let the worker thread and the posted runnable share results through
		// final captured variables.
		final JSONObject[] jsonObj = new JSONObject[1];
		final int[] retStatus = new int[1];

		new Thread(new Runnable() {
			public void run() {

				try {
					final String Url = InoReaderApp.apiBaseUrl + "newsletter/suggest-slug?name=" + InoReaderApp.dataManager.urlEncode(slug);
					String mainUrl = Url;
					if (!InoReaderApp.dataManager.isLogged()) {
						mainUrl += "&skip_auth=1";
					}

					NetRequests nr = new NetRequests();
					jsonObj[0] = nr.getJSONFromUrl(mainUrl, null, new int[][] {retStatus});
				} catch (Exception e) {
					e.printStackTrace();
				}

				InoReaderApp.mainHandler.post(new Runnable() {
					public void run() {
						// The suggestion is applied only for the latest request, status 200, a
						// parsed body and a non-null slug.
						if ( seq == slugRequestSeq && retStatus[0] == 200 && jsonObj[0] != null ) {
							Log.i(TAG_LOG, "data: " + jsonObj[0].toString());
							if (!jsonObj[0].isNull("slug")) {
								try {
									et.setText(jsonObj[0].getString("slug"));
								} catch (JSONException e) {

								}
							}
						}
					}
				});
			}
		}).start();
	}


	/**
	 * Posts the slug and name to create a newsletter on a background thread. On 200 with a reply
	 * starting "OK" it shows a success toast, dismisses the dialog and broadcasts RELOAD_ITEMS; on
	 * 400 with "Error=" it shows the text after those six characters; on 429 it opens the upgrade
	 * dialog. If the request throws, the status stays 0 and nothing is shown.
	 */
	void createNewsletter(String newsletter_slug, String newsletter_name) {

		final String slug = newsletter_slug;
		final String name = newsletter_name;

		final String[] retObj = new String[1];
		final int[] retStatus= new int[1];

		final List<NameValuePair> post_vars = new ArrayList<>();

		post_vars.add(new NameValuePair("newsletter_email", slug));
		post_vars.add(new NameValuePair("newsletter_name", name));

		new Thread(new Runnable() {
			public void run() {
				try {
					final String Url = InoReaderApp.apiBaseUrl + "newsletter/create";
					String mainUrl = Url;
					if (!InoReaderApp.dataManager.isLogged()) {
						mainUrl += "?skip_auth=1";
					}
					NetRequests nr = new NetRequests();
					retObj[0] = nr.sendUrlRetStatus(InoReaderApp.dataManager.userKey, mainUrl, post_vars, retStatus);
				} catch (Exception e) {
					e.printStackTrace();
				}

				InoReaderApp.mainHandler.post(new Runnable() {
					public void run() {
						if (retStatus[0] == 200) {
							if (retObj[0] != null) {
								Log.i(TAG_LOG, "data: " + retObj[0]);
								if (retObj[0].startsWith("OK")) {
									InoToast.show(null, String.format(mContext.getString(R.string.message_created_newsletter), name), Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
											Colors.TOAST_COLOR_GREEN[Colors.currentTheme], 3000);
									if (dialogAddnewsletter != null) {
										dialogAddnewsletter.dismiss();
									}
									Intent intent = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
									LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
								}
							}
						} else {
							if (retStatus[0] == 400 && retObj[0].startsWith("Error=")) {
								InoToast.show(null, retObj[0].substring(6), Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
										Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
							} else if (retStatus[0] == 429) {
								new UpgradeDialog().show(getActivity(), "NewsletterOverUpgrade");
							}
						}
					}
				});
			}
		}).start();
	}


	/**
	 * The trending task in flight; onPostExecute ignores results once it is null.
	 */
	GetInoArticlesTask giat = null;

	/**
	 * Starts a trending fetch when none is loading, the network is up and the current item is not
	 * served offline for a pro user, or a pending request exists. The URL asks for three articles
	 * with pictures, annotations and summaries, adds image proxying when the user enabled it and
	 * versions for paid users.
	 */
	public void getArticles() {
		String nid = InoReaderApp.dataManager.item_id;

		if (!InoReaderApp.dataManager.mArticlesLoading && InoReaderApp.isNetworkConnected() && (InoReaderApp.dataManager.userInfo == null || !InoReaderApp.dataManager.isProfessionalUser() ||
				!InoReaderApp.dataManager.isOfflineItem(InoReaderApp.dataManager.item_id) || InoReaderApp.dataManager.art_req_nt.length() > 0)) {

			// In search mode with no continuation the shared article and category lists are also
			// cleared.
			if (InoReaderApp.dataManager.continuation.length() < 2 && InoReaderApp.dataManager.modeSearch) {
				InoReaderApp.dataManager.mListInoArticles.clear();
				InoReaderApp.dataManager.mCategoriesChild.clear();
			}
			InoReaderApp.dataManager.mArticlesLoading = true;
			String inoUrl = InoReaderApp.apiBaseUrl + "stream/contents/user/-/state/com.google/trending?ino=reader&output=json&pictures=1&annotations=1&summaries=1";

			inoUrl += "&n=" + TRENDING_ARTICLES;

			if (InoReaderApp.dataManager.userInfo != null && InoReaderApp.dataManager.userInfo.imageProxyEnabled.equals("1")) {
				inoUrl += "&imageProxy=1";
			}

			if (!InoReaderApp.dataManager.isFreeOrSupporterUser()) {
				inoUrl += "&versions=1";
			}

			// The continuation is reset, so the trending request is always made without a
			// continuation parameter.
			InoReaderApp.dataManager.continuation = "";

			String url = inoUrl + (InoReaderApp.dataManager.continuation.equals("") ? "" : "&c=" + InoReaderApp.dataManager.continuation);
			url += "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";

			giat = new GetInoArticlesTask(url, null);

			// The thread-pool executor lets this task run alongside other AsyncTasks instead of
			// queueing behind them.
			giat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		}
	}


	/**
	 * Fetches the topic catalog on a background thread, adding skip_auth when not logged in. On
	 * 200 with a body that differs from the cached one it caches and saves it, redraws the topics
	 * and reapplies the theme; an identical body changes nothing. A null body or another status
	 * shows a red toast, e.g. "Error: 0" when the request threw.
	 */
	void getCatalog() {

		final JSONObject[] jsonObj = new JSONObject[1];
		final int[] retStatus = new int[1];

		new Thread(new Runnable() {
			public void run() {

				try {
					final String Url = InoReaderApp.apiBaseUrl + "directory/categories?ino=reader&v=2&get_top_feeds=3&top_feeds_icon_size=64";
					String mainUrl = Url;
					if (!InoReaderApp.dataManager.isLogged()) {
						mainUrl += "&skip_auth=1";
					}
					NetRequests nr = new NetRequests();
					jsonObj[0] = nr.getJSONFromUrl(mainUrl, null, new int[][] {retStatus});
				} catch (Exception e) {
					e.printStackTrace();
				}

				InoReaderApp.mainHandler.post(new Runnable() {
					public void run() {
						final String errstring;
						if ( retStatus[0] == 200 ) {
							if ( jsonObj[0] != null ) {
								Log.i(TAG_LOG, "data: " + jsonObj[0].toString());
								errstring = null;
								// Compared by string form, so only a changed catalog triggers the
								// save and rebuild.
								if (InoReaderApp.dataManager.catalogJSON == null || !InoReaderApp.dataManager.catalogJSON.toString().equals(jsonObj[0].toString())) {
									InoReaderApp.dataManager.catalogJSON = jsonObj[0];
									InoReaderApp.dataManager.saveCatalogJSON();
									processTopicItems(InoReaderApp.dataManager.catalogJSON);
									setTheme();
								}
							} else {
								errstring = "Server error";
							}
						} else {
							errstring = "Error: " + retStatus[0];
						}
						if (errstring != null) {
							InoToast.show(null, errstring, Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
									Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
						}
					}
				});
			}
		}).start();
	}
}
