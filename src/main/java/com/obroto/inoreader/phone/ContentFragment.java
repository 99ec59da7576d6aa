/*
 * Shows one article's HTML in a pull-to-refresh WebView, or a placeholder layout (no articles, no
 * connection or widget) when the index passed in is negative. newInstance stores the HTML and
 * index, onCreate picks the padding and a shared context from the phone or tablet page fragment,
 * and onCreateView wires up the pull gestures, link handling, the image context menu and
 * double-tap bar toggling. Both pull handlers read the current article from
 * DataManager.mListInoArticles at DataManager.article_idx, so that index must point at the article
 * on screen when a pull fires. Saving an image tries DownloadManager first and falls back to
 * DownloadFileTask, which reports its outcome in a Toast. The static fields context, dp,
 * imageTitle and mPullRefreshWebView are shared by every instance, and the latest onCreate or
 * onCreateView overwrites them.
 */
package com.obroto.inoreader.phone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.WebActivity;
import com.obroto.inoreader.WebViewActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.pullwebview.LoadingLayout;
import com.obroto.inoreader.libraries.pullwebview.PullToRefreshBase;
import com.obroto.inoreader.libraries.pullwebview.PullToRefreshWebView;
import com.obroto.inoreader.tablet.PageTabletFragment;
import com.obroto.inoreader.tablet.TabletActivity;
import com.obroto.inoreader.tablet.TabletContentActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ContentFragment extends Fragment {
	FrameLayout view_frame;
	WebView htmlContent = null;
	ProgressBar pBar = null;
	/**
	 * Left margin in pixels for the tablet content layout, read again from dimension resources on
	 * every onCreate for the current orientation; because it is static, the orientation of the
	 * most recently created fragment wins.
	 */
	static int dp;
	String link_url = "";
	GestureDetector gs = null;
	/**
	 * Static, so it refers to the pull view of the most recently created article fragment; the
	 * pull-up handler posts its delayed completion through it.
	 */
	public static PullToRefreshWebView mPullRefreshWebView;
	/**
	 * Set in onCreate from the tablet or phone page fragment's static context; the static
	 * DownloadFileTask also uses it to read strings and show its Toast, so it must still be set
	 * when a download finishes.
	 */
	static Context context;
	/**
	 * Negative selects a placeholder layout and leaves htmlContent, pBar and hintWindows null;
	 * zero or more builds the article web view.
	 */
	int visual;
	/**
	 * Article markup that is loaded into the web view, loaded again when a video resource is
	 * detected, and parsed with Jsoup to find image captions.
	 */
	String html_data;
	LinearLayout hintWindows;

	/**
	 * Both values are set directly on the new instance rather than through an arguments Bundle, so
	 * they belong only to this object.
	 */
	public static Fragment newInstance(String data, int visual) {
		ContentFragment f = new ContentFragment();
		f.html_data = data;
		f.visual = visual;

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast truncates the pixel dimension toward zero, e.g. 72.5 becomes 72.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			dp = (int) getResources().getDimension(
					R.dimen.drawer_content_padding_portrait);
		} else {
			dp = (int) getResources()
					.getDimension(R.dimen.drawer_content_padding);

		}
		// The context must be chosen here because onCreateView and the click handlers rely on it;
		// if the page fragment has not yet set its static, context stays null and the null checks
		// below skip starting intents.
		if (BootstrapActivity.isTablet) {
			context = PageTabletFragment.Page_context;
		} else {
			context = PageFragment.context;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (visual < 0) { // no articles in list

			if (BootstrapActivity.isTablet) {
				if (!TabletActivity.searched && visual == 103) {
					view_frame = (FrameLayout) inflater.inflate(
							R.layout.item_no_conn, container, false);
				} else {
					// The widget flag is consumed once: it is cleared after the widget layout is
					// inflated, so the next empty list shows the ordinary no-articles layout.
					if (TabletActivity.check_widget) {
						view_frame = (FrameLayout) inflater.inflate(
								R.layout.item_widget_articles, container,
								false);
						TabletActivity.check_widget = false;
						
					} else {
						view_frame = (FrameLayout) inflater.inflate(
								R.layout.item_no_arts, container, false);
					}
				}
			} else {
				view_frame = (FrameLayout) inflater.inflate(
						R.layout.item_no_arts, container, false);
			}
			// For layouts without butConRetry, findViewById returns null; the resulting exception
			// is logged and the placeholder view is still returned.
			try {
				view_frame.findViewById(R.id.butConRetry).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((TabletContentActivity) getActivity())
									.refreshArticles();
						}
					});
			} catch (Exception e) {
				Log.e("LOG_INOREADER",
						"EXCEPTION in visual < 0: " + e.toString());
			}
		} else { // articles in list

			view_frame = (FrameLayout) inflater.inflate(
					R.layout.content_fragment, container, false);

			// Tablet only: the pull hint overlay is shown at most once because the setting is
			// cleared right after it appears, and tapping either the overlay or its OK button
			// hides it.
			if (BootstrapActivity.isTablet) {
				hintWindows = (LinearLayout) view_frame
						.findViewById(R.id.body);
				TextView hint_text = (TextView) view_frame
						.findViewById(R.id.hint_text);
				hint_text.setTextColor(BootstrapActivity.activity
						.getResources().getColor(R.color.light_background));
				hint_text.setText(R.string.pull_start_screen_txt);
				ImageView hint_img = (ImageView) view_frame
						.findViewById(R.id.pull_down_icon);
				hint_img.setColorFilter(context.getResources().getColor(
						R.color.light_background));
				DataManager.contentView = true;
				if (InoReaderApp.settings.GetShowPullTip()) {
					hintWindows.setVisibility(View.VISIBLE);
					InoReaderApp.settings.SetShowPullTip(false);
				}
				hintWindows.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hintWindows.setVisibility(View.GONE);
					}
				});
				Button okButton = (Button)view_frame.findViewById(R.id.ok_button);
				okButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hintWindows.setVisibility(View.GONE);
					}
				});
				
			}

			mPullRefreshWebView = (PullToRefreshWebView) view_frame
					.findViewById(R.id.content_browser);

			htmlContent = mPullRefreshWebView.getRefreshableView();

			// BOTH enables pull-down, which toggles the readable full-text view, and pull-up,
			// which opens the original page.
			mPullRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
			mPullRefreshWebView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
						@Override
						public void onPullDownToRefresh(
								final PullToRefreshBase<WebView> refreshView) throws ExecutionException {

							// On the phone, readability on the shared article object flips between
							// 0 and 1; the new value decides whether the full text is fetched or
							// the stored article is reloaded.
							if (!BootstrapActivity.isTablet) {

								String articles_url = "";

								InoFeedArticle article = DataManager.mListInoArticles
										.get(DataManager.article_idx);

								article.readability = (article.readability == 0 ? 1
										: 0);

								if (DataManager.mListInoArticles
										.get(DataManager.article_idx).readability == 1) {

									// The last 16 characters of the id are parsed as hexadecimal,
									// e.g. an id ending in 000000000000001f gives 31, which is
									// sent as the i parameter; an id shorter than 16 characters
									// makes cutIndex negative and substring throws, and values
									// from 8000000000000000 up overflow parseLong with
									// NumberFormatException.
									int cutIndex = DataManager.mListInoArticles
											.get(DataManager.article_idx)
											.id
											.length()
											- 16;

									long article_num = Long.parseLong(
											DataManager.mListInoArticles
													.get(DataManager.article_idx)
													.id
													.substring(
															cutIndex,
															DataManager.mListInoArticles
																	.get(DataManager.article_idx)
																	.id
																	.length()),
											16);

									articles_url = "https://www.inoreader.com/reader/api/0/mobilize?i="
											+ String.valueOf(article_num);

									// Only one fetch task runs at a time: while gifat is set,
									// another pull still flips readability but starts nothing;
									// gifat_idx records which article the result belongs to, and
									// executeOnExecutor on API 11+ runs the task on the thread
									// pool instead of the default serial executor.
									if (PageFragment.gifat == null) {
										PageFragment.gifat_idx = DataManager.article_idx;
										PageFragment.gifat = new PageFragment.GetInoFullArticleTask(
												articles_url, null);
										if (Build.VERSION.SDK_INT < 11) {
											PageFragment.gifat.execute();
										} else {
											PageFragment.gifat
													.executeOnExecutor(
															AsyncTask.THREAD_POOL_EXECUTOR,
															"");
										}
									}
								} else {
									// Readability has just become 0, so the stored article is
									// reloaded and the refresh indicator is completed at once; on
									// the fetch path this handler leaves the indicator running.
									PageFragment
											.GetSingleArticleFromDb(DataManager.mListInoArticles
													.get(DataManager.article_idx).id);
									refreshView.onRefreshComplete();
								}
							} else {

								String articles_url = "";
								TabletContentActivity.trackEvent(
										context,
										DataManager.category_event_tablet,
										DataManager.button_press,
										"Readability(Tablet Content Activity)",
										1);
								// The tablet ignores the pull entirely, including the toggle and
								// the indicator completion, while either a fetch or a database
								// load is pending, so repeated pulls cannot flip readability
								// twice.
								if (PageTabletFragment.gifat == null
										&& PageTabletFragment.gsafdb == null) {
									TabletContentActivity.positionUnchange = true;
									InoFeedArticle article = DataManager.mListInoArticles
											.get(DataManager.article_idx);

									article.readability = (article.readability == 0 ? 1
											: 0);

									if (DataManager.mListInoArticles
											.get(DataManager.article_idx).readability == 1) {

										int cutIndex = DataManager.mListInoArticles
												.get(DataManager.article_idx)
												.id
												.length()
												- 16;

										long article_num = Long
												.parseLong(
														DataManager.mListInoArticles
																.get(DataManager.article_idx)
																.id
																.substring(
																		cutIndex,
																		DataManager.mListInoArticles
																				.get(DataManager.article_idx)
																				.id
																				.length()),
														16);

										articles_url = "https://www.inoreader.com/reader/api/0/mobilize?i="
												+ String.valueOf(article_num);

										if (PageTabletFragment.gifat == null) {
											PageTabletFragment.gifat_idx = DataManager.article_idx;
											PageTabletFragment.gifat = new PageTabletFragment.GetInoFullArticleTask(
													articles_url, null);
											if (Build.VERSION.SDK_INT < 11) {
												PageTabletFragment.gifat
														.execute();
											} else {
												PageTabletFragment.gifat
														.executeOnExecutor(
																AsyncTask.THREAD_POOL_EXECUTOR,
																"");
											}
										}
									} else {
										PageTabletFragment
												.GetSingleArticleFromDb(DataManager.mListInoArticles
														.get(DataManager.article_idx).id);
									}
									// Unlike the phone path, the indicator is completed here after
									// both the fetch and the database branch.
									refreshView.onRefreshComplete();
								}
							}
						}

						@Override
						public void onPullUpToRefresh(
								final PullToRefreshBase<WebView> refreshView) {
							// Pull-up opens the article's canonical URL either in an external
							// browser or in the in-app WebViewActivity, depending on the user
							// setting.
							if (InoReaderApp.settings.GetIfBrowser()) {
								try {
									getActivity()
											.startActivity(
													new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(DataManager.mListInoArticles
																	.get(DataManager.article_idx).canonical)));
									getActivity().overridePendingTransition(
											R.anim.internal_browser_show,
											R.anim.internal_browser_hide);
								} catch (Exception e) {
									Log.e("LOG_INOREADER",
											"shouldOverrideUrlLoading EXCEPTION: "
													+ e.toString());
								}
							} else {
								if (context != null) {
									Intent in = new Intent(context,
											WebViewActivity.class);
									in.putExtra(
											"link",
											DataManager.mListInoArticles
													.get(DataManager.article_idx).canonical);
									getActivity().startActivity(in);
									getActivity().overridePendingTransition(
											R.anim.internal_browser_show,
											R.anim.internal_browser_hide);
								}
							}
							// Runs on both branches, including when context is null and nothing
							// was opened, so the footer always resets.
							mPullRefreshWebView.postDelayed(new Runnable() {
								@Override
								public void run() {
									refreshView.onRefreshComplete();
								}
							}, 200);
						}
					});
			// With image loading turned off, both automatic image loading and network loads from
			// the page are blocked, so only the inline markup renders.
			if (InoReaderApp.settings.isDisableLoadingImages()) {
				htmlContent.getSettings().setLoadsImagesAutomatically(false);
				htmlContent.getSettings().setBlockNetworkLoads(true);
			}
			htmlContent.setBackgroundColor(InoReaderApp.background_color);
			view_frame.setBackgroundColor(InoReaderApp.background_color);

			pBar = (ProgressBar) view_frame.findViewById(R.id.progress_web);

			htmlContent.getSettings().setJavaScriptEnabled(true);

			htmlContent.setWebChromeClient(new WebChromeClient() {

			});
			// On API 11 and up, this client replaces the empty one above; the bar appears at the
			// first progress below 100 and hides again at 100.
			if (Build.VERSION.SDK_INT > 10) {
				htmlContent.setWebChromeClient(new WebChromeClient() {

					@Override
					public void onProgressChanged(WebView view, int progress) {
						if (progress < 100 && pBar.getVisibility() == View.GONE) {
							pBar.setVisibility(View.VISIBLE);
						}
						pBar.setProgress(progress);
						if (progress == 100) {
							pBar.setVisibility(View.GONE);
						}
					}

				});
			}

			htmlContent.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					link_url = url;
					if (!isOnline()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle(R.string.articles_message);
						builder.setMessage(
								R.string.articles_available_online_mode)
								.setPositiveButton(R.string.button_OK,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										});
						AlertDialog ad = builder.create();
						ad.show();
					} else {
						if (InoReaderApp.settings.GetIfBrowser()) {
							try {
								getActivity()
										.startActivity(
												new Intent(Intent.ACTION_VIEW,
														Uri.parse(url)));
							} catch (Exception e) {
								Log.e("LOG_INOREADER",
										"shouldOverrideUrlLoading EXCEPTION: "
												+ e.toString());
							}
						} else {
							if (context != null) {
								Intent in = new Intent(context,
										WebViewActivity.class);
								in.putExtra("link", url);
								getActivity().startActivity(in);
							}
						}
					}
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// link_url keeps the last URL that the view either started or was asked to
					// load.
					link_url = url;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				@Override
				public void onLoadResource(WebView view, String url) {
					// When the embedded player requests a video-info URL, the article markup is
					// reloaded into the view and the video_id query parameter is handed to an
					// external ACTION_VIEW intent under a video app URI scheme.
					if (url.startsWith("http://www.youtube.com/get_video_info?")) {
						try {
							htmlContent.loadDataWithBaseURL(null, html_data,
									"text/html", "UTF-8", null);
							String youtube;
							Uri uri = Uri.parse(url);
							youtube = "vnd.youtube:"
									+ uri.getQueryParameter("video_id");
							Intent in = new Intent(Intent.ACTION_VIEW,
									Uri.parse(youtube));
							getActivity().startActivity(in);
						} catch (Exception e) {
							Log.e("LOG_INOREADER", "Youtube play exception: "
									+ e.toString());
						}
					} else if (url
							.startsWith("http://player.vimeo.com/v2/video")) {
						// For this player prefix only the article markup is reloaded; no intent is
						// started.
						try {
							htmlContent.loadDataWithBaseURL(null, html_data,
									"text/html", "UTF-8", null);
						} catch (Exception e) {
							Log.e("LOG_INOREADER",
									"Vimeo play exception: " + e.toString());
						}
					}
				}
			});
			htmlContent.loadUrl(link_url);
			// A null base URL means relative links in the article markup do not resolve against
			// any site.
			htmlContent.loadDataWithBaseURL(null, html_data, "text/html",
					"UTF-8", null);

			// Up to API 15, the fragment's own onCreateContextMenu builds the menu and the
			// long-press handler below opens it; later versions attach a listener to the WebView
			// that builds the same menu.
			if (Build.VERSION.SDK_INT <= 15) {
				try {
					registerForContextMenu(htmlContent);
				} catch (Exception e) {
					Log.e("LOG_INOREADER",
							"ContentFragment registerForContextMenu exception: "
									+ e.toString());
				}
			} else {

				htmlContent
						.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

							@Override
							public void onCreateContextMenu(ContextMenu menu,
									View v, ContextMenu.ContextMenuInfo menuInfo) {

								try {
									// The hit test reports what lay under the last touch; for
									// image types, getExtra holds the image URL used by every menu
									// action.
									final WebView.HitTestResult result = ((WebView) v)
											.getHitTestResult();
									// imageTitle is static and shared, so it is cleared before
									// each menu is built; otherwise a caption left from an earlier
									// image would add item 4.
									imageTitle = "";

									MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {

										@Override
										public boolean onMenuItemClick(
												MenuItem item) {
											switch (item.getItemId()) {
											case 1: {
												// Case 1: DownloadManager needs API 9 or later; if
												// the enqueue reports false or throws,
												// DownloadFileTask fetches the file instead.
												if (Build.VERSION.SDK_INT > 8) {
													try {
														if (!SaveFileWithDownloadManager(result
																.getExtra())) {
															DownloadFileTask task = new DownloadFileTask(
																	result.getExtra());
															task.execute();
														}
													} catch (Exception e) {
														DownloadFileTask task = new DownloadFileTask(
																result.getExtra());
														task.execute();
													}
												} else {
													DownloadFileTask task = new DownloadFileTask(
															result.getExtra());
													task.execute();
												}
												break;
											}
											case 2: {
												if (context != null) {
													Intent intent = new Intent(
															context,
															WebActivity.class);
													String url = result
															.getExtra();

													intent.putExtra(
															"article_url", url);
													context.startActivity(intent);
												}
												break;
											}
											case 3: {
												ClipboardManager ClipMan = (ClipboardManager) getActivity()
														.getSystemService(
																Context.CLIPBOARD_SERVICE);
												ClipMan.setText(result
														.getExtra());
												break;
											}
											case 4: {
												if (context != null
														&& !imageTitle
																.equals("")) {
													AlertDialog.Builder builder = new AlertDialog.Builder(
															context);
													builder.setTitle(R.string.caption_sign);
													builder.setMessage(imageTitle);
													AlertDialog alert = builder
															.create();
													alert.show();
												}
												break;
											}
											default:
												break;
											}
											return true;
										}
									};

									// Items are added only for image hits, with ids 1 to 4 as
									// handled above; other hit types leave the menu empty.
									if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
											|| result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
										menu.add(0, 1, 0, R.string.save_image)
												.setOnMenuItemClickListener(
														handler);
										menu.add(0, 2, 0, R.string.view_image)
												.setOnMenuItemClickListener(
														handler);
										menu.add(0, 3, 0,
												R.string.copy_image_url)
												.setOnMenuItemClickListener(
														handler);
										// The article markup is parsed and the first img whose src
										// equals the hit URL supplies the caption; e.g. a matching
										// img with title Sunset adds item 4, while a missing title
										// gives an empty string and no caption item.
										String html = html_data;
										Document doc = Jsoup.parse(html);
										Elements media = doc.select("img");
										for (Element src : media) {
											if (src.attr("title") != null
													&& src.attr("src").equals(
															result.getExtra())) {
												imageTitle = src.attr("title");
												break;
											}
										}
										if (!imageTitle.equals("")) {
											menu.add(0, 4, 0,
													R.string.view_caption)
													.setOnMenuItemClickListener(
															handler);
										}
									}
								} catch (Exception e) {
									Log.e("LOG_INOREADER",
											"ContentFragment onCreateContextMenu exception: "
													+ e.toString());
								}

							}
						});
			}
			// Double-tap and long-press handling is attached only when the app is subscribed.
			if (InoReaderApp.isSubscribed) {
				htmlContent.setOnTouchListener(new View.OnTouchListener() {
					// A one-element array lets the anonymous classes change the flag; it stays 1
					// from a double tap until the delayed toggle runs 150 ms later.
					final int[] tapGuard = { 0 };

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// scroll by one pixel and back
						if (Build.VERSION.SDK_INT > 15) {
							v.scrollBy(0, -1);
							v.scrollBy(0, 1);
						}

						// Created lazily on the first touch and reused for this fragment
						// afterwards.
						if (gs == null) {
							gs = new GestureDetector(
									new GestureDetector.SimpleOnGestureListener() {
										public boolean onDoubleTapEvent(
												MotionEvent evn) {
											try {
												// onDoubleTapEvent fires for the down, move and up
												// events of the second tap; the guard lets only the
												// first of these schedule a toggle, and the runnable
												// clears the guard when it runs.
												if (tapGuard[0] == 0) {
													tapGuard[0] = 1;
													htmlContent
															.postDelayed(
																	new Runnable() {
																		@Override
																		public void run() {
																			tapGuard[0] = 0;
																			if (!BootstrapActivity.isTablet) {
																				if (MainActivity.mainTitle
																						.getVisibility() == View.VISIBLE) {
																					MainActivity.mainTitle
																							.setVisibility(View.GONE);
																					if (InoReaderApp.isSubscribed) {
																						PageFragment.ll_articleButtons
																								.setVisibility(View.GONE);
																					}
																				} else {
																					MainActivity.mainTitle
																							.setVisibility(View.VISIBLE);
																					if (InoReaderApp.isSubscribed) {
																						PageFragment.ll_articleButtons
																								.setVisibility(View.VISIBLE);
																					}
																				}
																			} else {
																				// On a tablet, hiding the title bar sets the left
																				// margin to zero and closes the drawer, and showing
																				// it restores the dp margin and opens the drawer;
																				// hiddenBar tracks which state is current.
																				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) TabletContentActivity.layout
																						.getLayoutParams();
																				if (TabletContentActivity.llTitleArt
																						.getVisibility() == View.VISIBLE) {
																					TabletContentActivity.hiddenBar = true;
																					TabletContentActivity.llTitleArt
																							.setVisibility(View.GONE);
																					params.setMargins(
																							0, 0,
																							0, 0);
																					TabletContentActivity.layout
																							.setLayoutParams(params);
																					TabletContentActivity
																							.closeDrawer();
																				} else {
																					TabletContentActivity.hiddenBar = false;
																					TabletContentActivity.llTitleArt
																							.setVisibility(View.VISIBLE);
																					params.setMargins(
																							dp, 0,
																							0, 0);
																					TabletContentActivity.layout
																							.setLayoutParams(params);
																					TabletContentActivity
																							.openDrawer();
																				}
																			}
																		}
																	}, 150);
												}
											} catch (Exception e) {
												Log.e("LOG_INOREADER",
														"ContentFragment onDoubleTapEvent exception: "
																+ e.toString());
											}
											return true;
										}

										public void onLongPress(MotionEvent evn) {
											try {
												if (htmlContent != null) {
													if (context != null) {
														// The context menu is opened by hand only up to API
														// 15, matching the registerForContextMenu path;
														// later versions get it from the WebView listener.
														if (Build.VERSION.SDK_INT <= 15) {
															((Activity) context)
																	.openContextMenu(htmlContent);
														}
													}
												}
											} catch (Exception e) {
												Log.e("LOG_INOREADER",
														"ContentFragment onLongPress exception: "
																+ e.toString());
											}
										}

									});
						}
						// Returning false leaves the event unconsumed, so the WebView still
						// scrolls and follows links.
						gs.onTouchEvent(event);

						return false;
					}
				});
			}
		}
		return view_frame;
	}

	/**
	 * Static caption of the image under the last context menu, shared by every instance.
	 */
	public static String imageTitle = "";

	@Override
	public void onDestroy() {

		// Only instances that built a web view tear it down, detaching it from its parent before
		// destroy; any exception, such as a null parent, is logged and super.onDestroy still runs.
		if (visual >= 0) {
			try {
				htmlContent.stopLoading();
				ViewGroup vg = (ViewGroup) (htmlContent.getParent());
				vg.removeView(htmlContent);
				htmlContent.destroy();
			} catch (Exception e) {
				Log.e("LOG_INOREADER",
						"htmlContent.destroy EXCEPTION: " + e.toString());
			}
		}
		super.onDestroy();
	}

	/**
	 * True only when an active network exists and reports connected or connecting; with no active
	 * network the result is false.
	 */
	boolean isOnline() {
		boolean ret = false;
		ConnectivityManager mgr = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		ret = mgr.getActiveNetworkInfo() != null;
		ret = ret && mgr.getActiveNetworkInfo().isConnectedOrConnecting();
		return ret;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onResume() {
		super.onResume();
		DataManager.contentView = true;
		// Refreshes the pull footer and header labels through the shared static context.
		LoadingLayout.changeEndLabel(context);
		LoadingLayout.changeStartLabel(context);
		// An index of 0 also has a web view, but only positive indexes get the one-pixel nudge.
		if (visual > 0) {
			if (Build.VERSION.SDK_INT > 15) {
				htmlContent.scrollBy(0, -1);
				htmlContent.scrollBy(0, 1);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Builds the same menu as the WebView listener, for API 15 and below; here case 2 relies
		// on catching NullPointerException when context is null, and SaveFileWithDownloadManager
		// already turns its own exceptions into false.
		final WebView.HitTestResult result = htmlContent.getHitTestResult();
		imageTitle = "";

		MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case 1: {
					if (Build.VERSION.SDK_INT > 8) {
						if (!SaveFileWithDownloadManager(result.getExtra())) {
							DownloadFileTask task = new DownloadFileTask(
									result.getExtra());
							task.execute();
						}
					} else {
						DownloadFileTask task = new DownloadFileTask(
								result.getExtra());
						task.execute();
					}
					break;
				}
				case 2: {
					try {
						Intent intent = new Intent(context, WebActivity.class);
						String url = result.getExtra();
						intent.putExtra("article_url", url);
						context.startActivity(intent);
					} catch (NullPointerException e) {
					}
					break;
				}
				case 3: {
					ClipboardManager ClipMan = (ClipboardManager) getActivity()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipMan.setText(result.getExtra());
					break;
				}
				case 4: {
					if (!imageTitle.equals("")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle(R.string.caption_sign);
						builder.setMessage(imageTitle);
						AlertDialog alert = builder.create();
						alert.show();
					}
					break;
				}
				default:
					break;
				}
				return true;
			}
		};

		if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
				|| result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			menu.add(0, 1, 0, R.string.save_image).setOnMenuItemClickListener(
					handler);
			menu.add(0, 2, 0, R.string.view_image).setOnMenuItemClickListener(
					handler);
			menu.add(0, 3, 0, R.string.copy_image_url)
					.setOnMenuItemClickListener(handler);
			String html = html_data;
			Document doc = Jsoup.parse(html);
			Elements media = doc.select("img");
			for (Element src : media) {
				if (src.attr("title") != null
						&& src.attr("src").equals(result.getExtra())) {
					imageTitle = src.attr("title");
					break;
				}
			}
			if (!imageTitle.equals("")) {
				menu.add(0, 4, 0, R.string.view_caption)
						.setOnMenuItemClickListener(handler);
			}
		}

	}

	public int DpToPx(float dp) {
		// Uses the static context's screen density: 10 dp at 240 dpi gives 10 * 1.5 = 15 px,
		// truncated toward zero.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float p = dp * (metrics.densityDpi / 160f);
		int px = (int) p;
		return px;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean SaveFileWithDownloadManager(String strURL)
	{
		// Returns true once the request is enqueued and false on any exception, such as a
		// malformed URL, which sends callers to the DownloadFileTask fallback.
		boolean bRet = false;
		try
		{
			URL urlDownload = new URL(strURL);
			String strFileName = urlDownload.getPath();
			// lastIndexOf keeps the slash, so the path /img/a.png gives /a.png, used as the file
			// name under the public Downloads directory.
			int idx = strFileName.lastIndexOf("/");
			if(idx >= 0)
				strFileName = strFileName.substring(idx);
			DownloadManager.Request reqDownload = new DownloadManager.Request(Uri.parse(strURL));
			reqDownload
			.setVisibleInDownloadsUi(true)
			.setNotificationVisibility(
					DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
			.setDestinationInExternalPublicDir(
					Environment.DIRECTORY_DOWNLOADS,
					strFileName);
			// The request goes to the download manager held by the phone or the tablet page
			// fragment.
			if(BootstrapActivity.isTablet == false)
				PageFragment.dm.enqueue(reqDownload);
			else
				PageTabletFragment.Page_dm.enqueue(reqDownload);
			bRet = true;
		}
		catch(Exception e)
		{
			
		}
		return bRet;
	}

	/**
	 * Fallback downloader: it fetches the URL on a background thread, writes the body to the
	 * Downloads folder on external storage, and returns a message that onPostExecute shows as a
	 * Toast; being static, it reaches strings and the Toast only through the outer static context.
	 */
	static class DownloadFileTask extends AsyncTask<String, int[], String> {
		String mUrl;

		DownloadFileTask(String _url) {
			mUrl = _url;
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient = null;
			HttpGet httpget = null;
			HttpResponse response = null;
			HttpEntity entity = null;
			boolean bRet = true;
			String strFileName = "";

			try {
				httpclient = new DefaultHttpClient();
				httpget = new HttpGet(mUrl);
				response = httpclient.execute(httpget);
				entity = response.getEntity();
				if (entity != null) {
					URL urlDownload = new URL(mUrl);
					strFileName = urlDownload.getPath();
					int idx = strFileName.lastIndexOf("/");
					if (idx >= 0)
						strFileName = strFileName.substring(idx);

					// The file name comes from the URL path, as in SaveFileWithDownloadManager; an
					// existing file of that name is overwritten.
					File testFile = new File(Environment
							.getExternalStorageDirectory()
							+ "/"
							+ Environment.DIRECTORY_DOWNLOADS, strFileName);

					if (!testFile.exists()) {
						testFile.createNewFile();
					}

					InputStream is = entity.getContent();
					try {
						BufferedInputStream bis = new BufferedInputStream(is);
						// The whole body is read one byte at a time into an in-memory buffer that
						// starts at 50 bytes and grows, then written to the file in one call.
						ByteArrayBuffer baf = new ByteArrayBuffer(50);
						int current = 0;
						while ((current = bis.read()) != -1) {
							baf.append((byte) current);
						}

						FileOutputStream fos = new FileOutputStream(testFile);
						try {
							fos.write(baf.toByteArray());
						} finally {
							fos.close();
						}
					} finally {
						is.close();
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				bRet = false;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				bRet = false;
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				bRet = false;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				bRet = false;
			} finally {
				// The connection manager is shut down whether the download succeeded or failed.
				if (httpclient != null)
					httpclient.getConnectionManager().shutdown();
			}

			// A message is built even on failure: file_sign, the name, then was_saved or
			// save_failed; a failure before the name is derived leaves the name empty.
			String strRet = context.getResources().getString(R.string.file_sign)
					+ " " + strFileName + " ";
			strRet += (bRet ? context.getResources().getString(
					R.string.was_saved) : context.getResources().getString(
					R.string.save_failed));
			return strRet;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread and shows the message through the static context.
			if (result != null && !result.equals(""))
				Toast.makeText(context, result, Toast.LENGTH_LONG).show();
		}

	}
}
