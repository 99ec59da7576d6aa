package com.obroto.inoreader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.obroto.inoreader.inotypes.FeedsReads;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoCounter;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoFeedArticleResult;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.inotypes.InoTagSubscriptionResult;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.settings.Settings;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation" })
public class SyncFeedsService extends Service {
	public static Settings settings;
	private static final String TAG = "INOREADER_SERVICE";
	public static boolean processing = false;
	boolean active = true;
	static boolean forceStart;
	public static boolean startService;
	public static String server_api_address;
	public static String userKey;
	DatabaseHandler db;
	ConnectivityManager connManager;
	boolean is3g;
	boolean isWifi;
	int FIRST_READS_COUNT = 10;
	int syncedArticles = 0;
	Map<String, Integer> syncFeeds = new HashMap<String, Integer>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Thread.UncaughtExceptionHandler mUEHandler = new Thread.UncaughtExceptionHandler() {

			public void uncaughtException(Thread t, Throwable e) {
				Log.e(TAG, "SERVICE UNCATCHED???: " + e.getMessage());
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		};

		settings = new Settings(getFilesDir().toString() + "/settings.ini");
		Thread.setDefaultUncaughtExceptionHandler(mUEHandler);
		Log.d(TAG, "Service onCreate");

		active = true;
		server_api_address = "https://www.inoreader.com/reader/api/0/";
		db = new DatabaseHandler(this);

		userKey = db.getParamValue("user_key");

	}

	private void writeToFile(String data, String file) {
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					openFileOutput(file, Context.MODE_PRIVATE));
			outputStreamWriter.write(data);
			outputStreamWriter.close();
		} catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
		}
	}

	private String readFromFile(String file) {

		String ret = "";

		try {
			InputStream inputStream = openFileInput(file);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
			writeToFile("", file);
		} catch (IOException e) {
			writeToFile("", file);
		}

		return ret;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "Service onDestroy");
		active = false;
		if (startService) {
			processing = true;
		} else {
			processing = false;
		}
		if (!processing) {
			stopSelf();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);

		}

		writeToFile("false", "syncing.txt");

	}

	public void onStart(Intent intent, int start_id) {
		connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		try {
			is3g = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.isConnectedOrConnecting();
		} catch (NullPointerException e1) {
			is3g = false;
		}
		isWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnectedOrConnecting();

		if (settings.GetWifi() && (!isWifi || is3g)) {
			writeToFile("false", "syncing.txt");
		} else {

			final Timer autoSync = new Timer();

			autoSync.schedule(new TimerTask() {
				@Override
				public void run() {
					settings.LoadSettings();

					forceStart = Boolean.parseBoolean(readFromFile("syncing.txt"));

					if (readFromFile("syncing.txt").length() > 2) {
						if (!forceStart) {
							if (settings.GetSynchronizeFeeds()) {
								startAutoSync();
								autoSync.cancel();
							}
						} else {
							startForceSync();
							autoSync.cancel();
						}
					}
				}

			}, 0, 1000);

			userKey = db.getParamValue("user_key");
			if (userKey.equals("")) {
				Log.e(TAG, "Empty user key");
				processing = false;
			}
		}
	}

	private void startForceSync() {
		if (!processing) {
			Thread t = new Thread(new Runnable() {

				public void run() {

					if (!active) {
						android.os.Process.killProcess(android.os.Process
								.myPid());
						System.exit(0);
					}

					if (isOnline()) {
						syncedArticles = 0;
						syncFeeds.clear();

						if (db.getTimestamp("") > 0) {
							String idReaded = server_api_address
									+ "stream/items/ids?s=user/-/state/com.google/recently-read&ino=reader&includeAllDirectStreamIds=false&xt=user/-/state/com.google/read&n=20000&ot="
									+ String.valueOf((db.getTimestamp("")));
							Log.e("kopele", idReaded);
							ArticlesID ai = new ArticlesID();
							List<String> result = ai.GetId(idReaded, null);
							Log.e("kopele", result.size()
									+ " size");
							if (result.size() > 0) {
								for (int i = 0; i < result.size(); i++) {
									db.deleteArticle(String.valueOf(result
											.get(i)));
									Log.e("kopele",
											String.valueOf(result.get(i)));
								}
								result.clear();
							}
						}

						JsonInoItems jit = new JsonInoItems();
						InoTagSubscriptionResult ResultItems = jit
								.GetInoItems();

						if (ResultItems.success) {
							db.replaceItems(ResultItems.inoTagSubscriptions);

						}

						connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

						if ((!settings.GetWifi() && is3g) || isWifi && !is3g) {
							if (settings.GetSynchronizeMoreFeeds()) {
								SyncMost();
							} else if (settings.GetSynchronizeAllFeeds()) {
								SyncAll();
							}
						}

						Log.i(TAG, ResultItems.inoTagSubscriptions.size()
								+ "   Finish");

						List<InoTagSubscription> fr = db.getAllItems();

						for (int i = 0; i < fr.size(); i++) {

							db.setFeedCountOffline(fr.get(i).id,
									(db.getFeedCount(fr.get(i).id)));

							Log.i(TAG, fr.get(i).id + "     ID    " + 
							fr.get(i).unread_cnt + "   COUNT");

						}

						ResultItems.inoTagSubscriptions.clear();

						if (settings.GetShowNotify() && syncedArticles > 0) {
							NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
									getApplicationContext())
									.setSmallIcon(R.drawable.notify_icon)
									.setContentTitle(
											getResources().getString(
													R.string.app_name))
									.setContentText(
											"Synchronized: "
													+ syncedArticles
													+ "  articles from "
													+ syncFeeds.size()
													+ " feeds ");

							Intent intent = new Intent(
									getApplicationContext(),
									BootstrapActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							PendingIntent contentIntent = PendingIntent
									.getActivity(getApplicationContext(), 0,
											intent,
											PendingIntent.FLAG_UPDATE_CURRENT);
							mBuilder.setContentIntent(contentIntent);
							mBuilder.setAutoCancel(true);
							notificationManager.notify(1, mBuilder.build());
						}

					}

					writeToFile("false", "syncing.txt");
				}
			});
			t.start();
		}
	}

	private void startAutoSync() {
		Log.d(TAG, "Service onStart");

		Timer timer = new Timer();
		syncFeedsTimer = timer;

		timer.schedule(new TimerTask() {
			public void run() {
				Log.i(TAG, "Service is alive ...");

				if (!active) {
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
				processing = true;
				if (isOnline()) {
					syncedArticles = 0;
					syncFeeds.clear();

					if (db.getTimestamp("") > 0) {
						String idReaded = server_api_address
								+ "stream/items/ids?s=user/-/state/com.google/recently-read&ino=reader&includeAllDirectStreamIds=false&xt=user/-/state/com.google/read&n=20000&ot="
								+ String.valueOf((db.getTimestamp("")));
						Log.e("kopele", idReaded);
						ArticlesID ai = new ArticlesID();
						List<String> result = ai.GetId(idReaded, null);
						Log.e("kopele", result.size() + " size");
						if (result.size() > 0) {
							for (int i = 0; i < result.size(); i++) {
								db.deleteArticle(String.valueOf(result.get(i)));
								Log.e("kopele",
										String.valueOf(result.get(i)));
							}
							result.clear();
						}
					}

					JsonInoItems jit = new JsonInoItems();
					InoTagSubscriptionResult ResultItems = jit.GetInoItems();

					if (ResultItems.success) {
						db.replaceItems(ResultItems.inoTagSubscriptions);

					}

					if ((!settings.GetWifi() && is3g) || isWifi && !is3g) {
						if (settings.GetSynchronizeMoreFeeds()) {
							SyncMost();
						} else if (settings.GetSynchronizeAllFeeds()) {
							SyncAll();
						}
					}

					Log.i(TAG, ResultItems.inoTagSubscriptions.size()
							+ "   Finish");

					List<InoTagSubscription> fr = db.getAllItems();

					for (int i = 0; i < fr.size(); i++) {

						db.setFeedCountOffline(fr.get(i).id, (db.getFeedCount(fr.get(i).id)));

						Log.i(TAG, fr.get(i).id + "     ID    " + 
						fr.get(i).unread_cnt + "   COUNT");

					}

					ResultItems.inoTagSubscriptions.clear();

					if (settings.GetShowNotify() && syncedArticles > 0) {
						NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
								getApplicationContext())
								.setSmallIcon(R.drawable.notify_icon)
								.setContentTitle(
										getResources().getString(
												R.string.app_name))
								.setContentText(
										"Synchronized: "
												+ syncedArticles
												+ " article"
												+ (syncedArticles == 1 ? " "
														: "s ") + "from "
												+ syncFeeds.size() + " feed"
												+ (syncFeeds.size() == 1 ? ""
														: "s"));

						Intent intent = new Intent(getApplicationContext(),
								BootstrapActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						PendingIntent contentIntent = PendingIntent
								.getActivity(getApplicationContext(), 0,
										intent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						mBuilder.setContentIntent(contentIntent);
						mBuilder.setAutoCancel(true);
						notificationManager.notify(1, mBuilder.build());
					}
				}
				processing = false;
				writeToFile("false", "syncing.txt");
			}
		}, 0, 3600000);

	}

	private void SyncAll() {

		long maxNumber = 1000;
		// update timestamp
		long tsLong = System.currentTimeMillis() / 1000;
		long lastArticleTime = db.getTimestamp("");

		String mUrl = server_api_address
				+ "stream/contents/?ino=reader&output=json&xt=user/-/state/com.google/read&n="
				+ String.valueOf((int) maxNumber) + "&ot="
				+ String.valueOf(lastArticleTime);
		JsonInoArticles jfa = new JsonInoArticles();
		InoFeedArticleResult Result = jfa.GetInoArticles(mUrl, null);

		if (Result.success) {

			if (Result.inoFeedArticles.size() > 0) {
				for (int i = 0; i < Result.inoFeedArticles.size(); i++) {
					db.replaceintoArticle(Result.inoFeedArticles.get(i));
					syncedArticles++;
					syncFeeds.put(Result.inoFeedArticles.get(i).origin_id, 1);
				}
			}
			db.replaceTimestamp("", tsLong);
			Result.inoFeedArticles.clear();
		}

	}

	private void SyncMost() {

		List<FeedsReads> fr = db.getFeedsReads();
		long tsMostLong = System.currentTimeMillis() / 1000;
		int count = 0;
		while (isOnline() && (count < fr.size())) {
			long lastArticleTime = db.getTimestamp(fr.get(count).feedId);

			String mUrl = server_api_address + "stream/contents/"
					+ EncodeId(fr.get(count).feedId)
					+ "?ino=reader&output=json&xt=user/-/state/com.google/read&n="
					+ String.valueOf(settings.GetNumberOfArticlesToBeSynced())
					+ "&ot=" + String.valueOf(lastArticleTime);

			JsonInoArticles jfa = new JsonInoArticles();
			InoFeedArticleResult Result = jfa.GetInoArticles(mUrl, null);
			db.replaceTimestamp(fr.get(count).feedId, tsMostLong);
			if (Result.success) {
				if (Result.inoFeedArticles.size() > 0) {

					for (int i = 0; i < Result.inoFeedArticles.size(); i++) {

						db.replaceintoArticle(Result.inoFeedArticles.get(i));

						syncedArticles++;
						syncFeeds.put(Result.inoFeedArticles.get(i).origin_id,
								1);
					}

				}
				Result.inoFeedArticles.clear();
			}
			count++;
			if (count > FIRST_READS_COUNT) {
				break;
			}
		}

	}

	class ArticlesID {

		private static final String TAG_id = "id";

		public List<String> GetId(String url, List<NameValuePair> params) {

			List<String> ids = new ArrayList<String>();
			JsonParserService jParser = new JsonParserService();
			JSONObject json;
			try {

				json = jParser.getJSONFromUrl(url, params);
				JSONArray ino_articles = json.getJSONArray("items");

				for (int i = 0; i < ino_articles.length(); i++) {
					JSONObject c = ino_articles.getJSONObject(i);
					if (!c.isNull(TAG_id)) {
						ids.add(c.getString(TAG_id));
					}

				}

			} catch (JSONException e) {
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				e.printStackTrace();

			} catch (Exception e) {
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
			}

			return ids;
		}
	}

	class JsonInoArticles {

		private static final String TAG_id = "id";
		private static final String TAG_title = "title";
		private static final String TAG_published = "published";
		private static final String TAG_updated = "updated";
		private static final String TAG_crawlTimeMsec = "crawlTimeMsec";
		private static final String TAG_timestampUsec = "timestampUsec";
		private static final String TAG_author = "author";

		private static final String TAG_categories = "categories";

		private static final String TAG_canonical = "canonical";
		private static final String TAG_canonical_href = "href";

		private static final String TAG_summary = "summary";
		private static final String TAG_summary_content = "content";
		private static final String TAG_summary_direction = "direction";

		private static final String TAG_origin = "origin";
		private static final String TAG_origin_streamId = "streamId";
		private static final String TAG_origin_title = "title";
		private static final String TAG_origin_htmlUrl = "htmlUrl";
		int id;

		public InoFeedArticleResult GetInoArticles(String url,
				List<NameValuePair> params) {

			InoFeedArticleResult inoArcticleResult = new InoFeedArticleResult();
			inoArcticleResult.success = true;
			JSONObject json = null;
			JsonParserService jParser = new JsonParserService();
			try {

				json = jParser.getJSONFromUrl(url, params);

				if (json == null) {
					inoArcticleResult.success = false;
				} else {

					JSONArray ino_articles = json.getJSONArray("items");
					InoFeedArticle ino_article;
					JSONObject c, jo;

					for (int i = 0; i < ino_articles.length(); i++) {
						c = ino_articles.getJSONObject(i);
						ino_article = new InoFeedArticle();

						if (!c.isNull(TAG_id)) {
							ino_article.id = c.getString(TAG_id);
						}
						if (!c.isNull(TAG_title)) {
							ino_article.title = c.getString(TAG_title);
						}
						if (!c.isNull(TAG_published)) {
							ino_article.published = Integer.parseInt(c
									.getString(TAG_published));
						}
						if (!c.isNull(TAG_updated)) {
							ino_article.updated = Integer.parseInt(c
									.getString(TAG_updated));
						}
						if (!c.isNull(TAG_crawlTimeMsec)) {
							ino_article.crawlTimeMsec = Double.parseDouble(c
									.getString(TAG_crawlTimeMsec));
						}
						if (!c.isNull(TAG_timestampUsec)) {
							ino_article.timestampUsec = Double.parseDouble(c
									.getString(TAG_timestampUsec));
						}
						if (!c.isNull(TAG_author)) {
							ino_article.author = c.getString(TAG_author);
						}
						if (!c.isNull(TAG_categories)) {
							JSONArray ja = c.getJSONArray(TAG_categories);
							for (int j = 0; j < ja.length(); j++) {
								if (ja.get(j).toString()
										.endsWith("state/com.google/read"))
									ino_article.category_readed = 1;
								if (ja.get(j).toString()
										.endsWith("state/com.google/starred"))
									ino_article.category_fav = 1;
								if (ja.get(j).toString()
										.endsWith("state/com.google/like"))
									ino_article.category_liked = 1;
								if (ja.get(j)
										.toString()
										.endsWith(
												"state/com.google/broadcast"))
									ino_article.category_broadcasted = 1;
								if (ja.get(j).toString()
										.endsWith("state/com.google/pocket"))
									ino_article.category_pocket = 1;
								if (ja.get(j)
										.toString()
										.endsWith("state/com.google/instapaper"))
									ino_article.category_instapaper = 1;
								if (ja.get(j)
										.toString()
										.endsWith(
												"state/com.google/readability"))
									ino_article.category_readability = 1;
								if (ja.get(j)
										.toString()
										.endsWith("state/com.google/evernote"))
									ino_article.category_evernote = 1;
								if (ja.get(j)
										.toString()
										.endsWith("state/com.google/onenote"))
									ino_article.category_onenote = 1;
								if (ja.get(j).toString().contains("/label/")) {
									InoCategory category = new InoCategory();
									category.id = ja.get(j).toString();
									category.label = category.id
											.substring(category.id
													.lastIndexOf("/") + 1);
									ino_article.inoCategories.add(category);
								}
							}

						}
						if (!c.isNull(TAG_canonical)) {

							try {
								ino_article.canonical = c.getJSONArray(
										TAG_canonical).getJSONObject(0)
										.getString(TAG_canonical_href);
							} catch (Exception e) {
							}
						}
						if (!c.isNull(TAG_summary)) {
							jo = c.getJSONObject(TAG_summary);
							if (!jo.isNull(TAG_summary_content)) {
								ino_article.content = jo
										.getString(TAG_summary_content);
							}
							if (!jo.isNull(TAG_summary_direction)) {
								ino_article.direction = jo
										.getString(TAG_summary_direction);
							}
						}
						if (!c.isNull(TAG_origin)) {
							jo = c.getJSONObject(TAG_origin);
							if (!jo.isNull(TAG_origin_streamId)) {
								ino_article.origin_id = jo
										.getString(TAG_origin_streamId);
							}
							if (!jo.isNull(TAG_origin_title)) {
								ino_article.origin_title = jo
										.getString(TAG_origin_title);
							}
							if (!jo.isNull(TAG_origin_htmlUrl)) {
								ino_article.origin_htmlUrl = jo
										.getString(TAG_origin_htmlUrl);
							}
						}
						inoArcticleResult.inoFeedArticles.add(ino_article);
					}
				}
			} catch (JSONException e) {
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				e.printStackTrace();
				inoArcticleResult.success = false;
				if (json != null) {
					if (json.toString().equals("{\"items\":null}")) {
						inoArcticleResult.success = true;
					}
				}
			} catch (Exception e) {
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				inoArcticleResult.success = false;
			}

			return inoArcticleResult;
		}
	}

	private String EncodeId(String feedId) {
		String fi = "";
		try {
			fi = URLEncoder.encode(feedId, "utf-8");
		} catch (Exception e) {

		}
		return fi;
	}

	public class JsonInoItems {

		private static final String TAG_id = "id";
		private static final String TAG_sortid = "sortid";
		private static final String TAG_label = "label";
		private static final String TAG_categories = "categories";
		private static final String TAG_title = "title";
		private static final String TAG_url = "url";
		private static final String TAG_htmlUrl = "htmlUrl";
		private static final String TAG_iconUrl = "iconUrl";
		private static final String TAG_firstitemmsec = "firstitemmsec";
		private static final String TAG_type = "type";
		private static final String TAG_unread_count = "unread_count";
		private static final String TAG_unseen_count = "unseen_count";

		private static final String TAG_count = "count";
		private static final String TAG_newestItemTimestampUsec = "newestItemTimestampUsec";

		int id;

		public InoTagSubscriptionResult GetInoItems() {
			InoTagSubscriptionResult inoResult = new InoTagSubscriptionResult();
			inoResult.success = true;

			JSONObject json = null;

			JsonParserService jParser = new JsonParserService();

			JSONArray ino_items;
			InoTagSubscription ino_item;
			JSONObject c;
			String url = server_api_address + "tag/list?ino=reader";
			try {

				json = jParser.getJSONFromUrl(url, null);
				if (json == null) {
					inoResult.success = false;
					return inoResult;
				} else {
					ino_items = json.getJSONArray("tags");
				}
				for (int i = 0; i < ino_items.length(); i++) {
					c = ino_items.getJSONObject(i);
					ino_item = new InoTagSubscription();

					if (!c.isNull(TAG_id)) {
						if (c.getString(TAG_id).contains("/label/")) {
							ino_item.id = c.getString(TAG_id);
							ino_item.title = ino_item.id
									.substring(ino_item.id.lastIndexOf("/") + 1);
						} else {
							continue;
						}
					}
					if (!c.isNull(TAG_sortid)) {
						ino_item.sortid = c.getString(TAG_sortid);
					}
					if (!c.isNull(TAG_unread_count)) {
						ino_item.unread_cnt = c.getInt(TAG_unread_count);
					}
					if (!c.isNull(TAG_unseen_count)) {
						ino_item.unseen_cnt = c.getInt(TAG_unseen_count);
					}
					if (!c.isNull(TAG_type)) {
						ino_item.type = c.getString(TAG_type);
					}

					inoResult.inoTagSubscriptions.add(ino_item);
				}

			} catch (JSONException e) {
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				inoResult.success = false;
				e.printStackTrace();

			} catch (Exception e) {
				inoResult.success = false;
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
			}

			if (inoResult.success) {
				url = server_api_address + "subscription/list?ino=reader";
				JSONArray ino_categories;
				JSONObject d;
				try {

					json = jParser.getJSONFromUrl(url, null);
					if (json == null) {
						inoResult.success = false;
						return inoResult;
					} else {
						ino_items = json.getJSONArray("subscriptions");
					}
					InoCategory ino_category;
					for (int i = 0; i < ino_items.length(); i++) {
						c = ino_items.getJSONObject(i);
						ino_item = new InoTagSubscription();

						if (!c.isNull(TAG_id)) {
							ino_item.id = c.getString(TAG_id);
						}
						if (!c.isNull(TAG_sortid)) {
							ino_item.sortid = c.getString(TAG_sortid);
						}
						if (!c.isNull(TAG_title)) {
							ino_item.title = c.getString(TAG_title);
						}
						if (!c.isNull(TAG_firstitemmsec)) {
							ino_item.firstitemmsec = Double.parseDouble(c
									.getString(TAG_firstitemmsec));
						}
						if (!c.isNull(TAG_url)) {
							ino_item.url = c.getString(TAG_url);
						}
						if (!c.isNull(TAG_htmlUrl)) {
							ino_item.htmlUrl = c.getString(TAG_htmlUrl);
						}
						if (!c.isNull(TAG_iconUrl)) {
							ino_item.iconUrl = c.getString(TAG_iconUrl);
						}
						if (!c.isNull(TAG_categories)) {
							ino_categories = c.getJSONArray(TAG_categories);
							for (int j = 0; j < ino_categories.length(); j++) {
								ino_category = new InoCategory();
								d = ino_categories.getJSONObject(j);

								if (!d.isNull(TAG_id)) {
									ino_category.id = d.getString(TAG_id);
								}
								if (!d.isNull(TAG_label)) {
									ino_category.label = d.getString(TAG_label);
								}
								ino_item.inoCategories.add(ino_category);

							}

						}
						inoResult.inoTagSubscriptions.add(ino_item);
					}

				} catch (JSONException e) {
					Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
					inoResult.success = false;
					e.printStackTrace();

				} catch (Exception e) {
					inoResult.success = false;
					Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());

				}
				if (inoResult.success) {
					url = server_api_address
							+ "unread-count?ino=reader&output=json";

					try {
						json = jParser.getJSONFromUrl(url, null);
						if (json == null) {
							inoResult.success = false;
							return inoResult;
						} else {
							ino_items = json.getJSONArray("unreadcounts");
						}
						InoCounter counter;
						for (int i = 0; i < ino_items.length(); i++) {
							c = ino_items.getJSONObject(i);
							counter = new InoCounter();

							if (!c.isNull(TAG_id)) {
								counter.id = c.getString(TAG_id);
							}
							if (!c.isNull(TAG_count)) {
								counter.count = c.getInt(TAG_count);
							}
							if (!c.isNull(TAG_newestItemTimestampUsec)) {
								counter.newestItemTimestampUsec = c
										.getString(TAG_newestItemTimestampUsec);
							}

							for (int j = 0; j < inoResult.inoTagSubscriptions
									.size(); j++) {

								if (counter.id
										.equals(inoResult.inoTagSubscriptions
												.get(j).id)) {
									inoResult.inoTagSubscriptions.get(j).unread_cnt = counter.count;
									break;
								}
							}
						}
					} catch (JSONException e) {
						Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
						inoResult.success = false;
						e.printStackTrace();

					} catch (Exception e) {
						inoResult.success = false;
						Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());

					}
				}
			}

			return inoResult;
		}
	}

	boolean isOnline() {
		boolean ret = true;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null)
			ret = true;
		else
			ret = false;
		if (ret && cm.getActiveNetworkInfo().isConnectedOrConnecting())
			ret = true;
		else
			ret = false;
		return ret;
	}

	private Timer syncFeedsTimer;

}
