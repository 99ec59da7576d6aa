/*
 * Reader actions sent as form pairs are read for their ids and tags. The matching local database
 * changes are started on background threads, and the request is then queued through
 * SendMessageTask. All request paths meet in the five-argument SendMessageToServer, which sets
 * DataManager.doRefresh each time. The import path differs: SendImportFeedsTask uploads a file as
 * a multipart POST and shows the server's verdict in a dialog. Besides the database, the shared
 * state is DataManager.mListInoArticles (read for timestamps), InoReaderApp.appState (key and
 * lastSyncTime) and the tagWriter executor.
 */
package com.obroto.inoreader.httpreq;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import unnamed.AppActionTask;
import unnamed.Logger2;
import unnamed.NameValuePair;
import unnamed.RenameSubscriptionTask;
import unnamed.SendMessageTask;

/**
 * Mirrors reader actions into the local database and sends them to the server. Results arrive
 * asynchronously (SendMessageTask), so the boolean returns only mean a request was started.
 */
public class MessageToServer {

	/**
	 * Shared by every SendEditTagToServer call, so tag writes from separate calls also queue
	 * behind one another on its one thread.
	 */
	private static final ExecutorService tagWriter = Executors.newSingleThreadExecutor();

	public static boolean SendEditTagToServer(List<NameValuePair> pairs, String resText) {
		return SendEditTagToServer(pairs, resText, -1);
	}

	/** idx: position of the article whose share-service flag the answer toggles (-1: none). */
	public static boolean SendEditTagToServer(List<NameValuePair> pairs, String resText, int idx) {
		List <String> articleId = new ArrayList<String>();
		String tagId = null;
		int value = 0;
		// A null pairs list skips parsing, so no database write is made but the request is still
		// sent. Every "i" is collected, but only the last "a" or "r" counts; e.g. i=1, i=2, a=T
		// gives articleId [1, 2], tagId T, value 1.
		for (int i = 0; pairs != null && i<pairs.size(); i++) {
			if (pairs.get(i).name.equals("i")) {
				articleId.add(pairs.get(i).value);
			}
			if (pairs.get(i).name.equals("a") || pairs.get(i).name.equals("r")) {
				value = pairs.get(i).name.equals("a") ? 1 : 0;
				tagId = pairs.get(i).value;
			}
		}

		// With no "a" or "r" pair, tagId stays null and no article gets a database write. A
		// non-numeric "i" makes Long.parseLong throw before the request is sent.
		for (int p=0; p<articleId.size(); p++) {
			if (tagId!=null) {
				final long finalArticleId = Long.parseLong(articleId.get(p));
				final String finalTagId = tagId;
				final int finalValue = value;
				// Stays 0 when the article is not in mListInoArticles.
				long dt = 0;
				// Linear search of the loaded articles; the first article with a matching id
				// supplies the timestamp.
				for (int i = 0; i < DataManager.mListInoArticles.size(); i++)
					if (finalArticleId == DataManager.mListInoArticles.get(i).id) {
						dt = DataManager.mListInoArticles.get(i).timestampUsec;
						break;
					}
				final long finalTimeUsec = dt;
				// The database writes run one after another on a single thread. They are not
				// ordered with the server request below.
				tagWriter.execute(new Runnable() {
					public void run() {
						InoReaderApp.database.editTag(finalArticleId, finalTagId, finalValue, finalTimeUsec);
					}
				});
			}
		}
		// The original pairs go to the server whether or not any database write was queued.
		return SendMessageToServer(InoReaderApp.apiBaseUrl + "edit-tag?ino=reader", pairs, resText, idx, false);
	}

	public static boolean SendEditSubscriptionToServer(List<NameValuePair> pairs, String resText) {
		String action = null, feedId = null, feedTitle = null;
		final ArrayList<String> addTagIds = new ArrayList<String>();
		final ArrayList<String> removeTagIds = new ArrayList<String>();
		// "ac", "s" and "t" keep their last value, while "a" and "r" collect every value. "s" gets
		// the "feed/" prefix, so s=123 becomes feed/123.
		for (int i = 0; pairs != null && i<pairs.size(); i++) {
			if (pairs.get(i).name.equals("ac"))
				action = pairs.get(i).value;
			else if (pairs.get(i).name.equals("s"))
				feedId = "feed/" + pairs.get(i).value;
			else if (pairs.get(i).name.equals("t"))
				feedTitle = pairs.get(i).value;
			else if (pairs.get(i).name.equals("a"))
				addTagIds.add(pairs.get(i).value);
			else if (pairs.get(i).name.equals("r"))
				removeTagIds.add(pairs.get(i).value);
		}
		// Only "unsubscribe" and "edit" change the database; any other action goes to the server
		// alone. Each change runs on its own new thread, so the rename, the tag removals and the
		// tag additions have no fixed order among themselves.
		if (action!=null && feedId!=null) {
			final String finalFeedId = feedId;
			if (action.equals("unsubscribe"))
				new Thread(new Runnable() {
					public void run() {
						InoReaderApp.database.unsubscribe(finalFeedId);
					}
				}).start();
			else if (action.equals("edit")) {
				if (feedTitle!=null)
					new Thread(new RenameSubscriptionTask(0, finalFeedId, feedTitle)).start();
				if (removeTagIds.size()>0) {
					new Thread(new Runnable() {
						public void run() {
							InoReaderApp.database.editTagSubscription(finalFeedId, removeTagIds, false);
						}
					}).start();
				}
				if (addTagIds.size()>0) {
					new Thread(new Runnable() {
						public void run() {
							InoReaderApp.database.editTagSubscription(finalFeedId, addTagIds, true);
						}
					}).start();
				}
			}
		}
		return SendMessageToServer(InoReaderApp.apiBaseUrl + "subscription/edit?ino=reader", pairs, resText);
	}

	/**
	 * One background thread handles the ids in list order, doing the database change and then the
	 * request for each. An id containing "/label/" is a folder, named by the part after the last
	 * "/"; any other id is unsubscribed as "feed/" plus the id.
	 */
	public static void sendFeedList(List<String> ids) {
		final List<String> ff = ids;
		new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < ff.size(); i++) {
					if (ff.get(i).contains("/label/")) {
						String name = ff.get(i).substring(ff.get(i).lastIndexOf("/") + 1);
						InoReaderApp.database.deleteFolder(name);
						SendMessageToServer(InoReaderApp.apiBaseUrl + "disable-tag?s=" + URLEncoder.encode(name), null, "");
					} else {
						InoReaderApp.database.unsubscribe("feed/" + ff.get(i));
						SendMessageToServer(InoReaderApp.apiBaseUrl + "subscription/edit?ac=unsubscribe&s=feed/" + URLEncoder.encode(ff.get(i)), null, "");
					}
				}
			}
		}).start();
	}

	/**
	 * The server gets the full "s" and "dest" values. The database gets only the part after the
	 * last "/", so "user/-/label/News" becomes "News". A value with no "/" is used whole. The
	 * lists reload once the server has answered, so they show the new name.
	 */
	public static boolean SendRenameFolderToServer(List<NameValuePair> pairs, String resText) {
		String oldName = null, newName = null;
		for (int i = 0; pairs != null && i<pairs.size(); i++) {
			if (pairs.get(i).name.equals("s"))
				oldName = pairs.get(i).value;
			if (pairs.get(i).name.equals("dest"))
				newName = pairs.get(i).value;
		}
		if (oldName!=null && newName!=null) {
			new Thread(new RenameSubscriptionTask(1, oldName.substring(oldName.lastIndexOf("/")+1), newName.substring(newName.lastIndexOf("/")+1))).start();
		}
		return SendMessageToServer(InoReaderApp.apiBaseUrl + "rename-tag?ino=reader", pairs, resText, -1, true);
	}

	public static boolean SendDeleteFolderToServer(List<NameValuePair> pairs, String resText) {
		// Each "s" pair starts its own AppActionTask, so one request can remove several folders
		// locally.
		for (int i = 0; pairs != null && i<pairs.size(); i++) {
			if (pairs.get(i).name.equals("s")) {
				new Thread(new AppActionTask(pairs.get(i).value, 4)).start();
			}
		}
		return SendMessageToServer(InoReaderApp.apiBaseUrl + "disable-tag?ino=reader", pairs, resText);
	}

	public static boolean SendFeedMarkAllAsReadToServer(String url) {
		new Thread(new AppActionTask(url, 5)).start();
		// The local change is started before the request is queued. appState.lastSyncTime is sent
		// as ts.
		String msg = InoReaderApp.apiBaseUrl + "mark-all-as-read?ino=reader&s=feed/" + URLEncoder.encode(url) + "&ts=" + InoReaderApp.appState.lastSyncTime;
		return SendMessageToServer(msg, null, null);
	}

	public static boolean SendFolderMarkAllAsReadToServer(String folder_name) {
		new Thread(new AppActionTask(folder_name, 6)).start();
		String msg = InoReaderApp.apiBaseUrl + "mark-all-as-read?ino=reader&s=user/-/label/" + URLEncoder.encode(folder_name) + "&ts=" + InoReaderApp.appState.lastSyncTime;
		return SendMessageToServer(msg, null, null);
	}

	public static boolean SendAllMarkAllAsReadToServer() {
		new Thread(new AppActionTask("user/-/state/com.google/reading-list", 7)).start();
		String msg = InoReaderApp.apiBaseUrl + "mark-all-as-read?ino=reader&s=user/-/state/com.google/reading-list&ts=" + InoReaderApp.appState.lastSyncTime;
		return SendMessageToServer(msg, null, null);
	}

	/**
	 * Returns true without any local change or request.
	 */
	public static boolean SendTagsMarkAllAsReadToServer() {
		return true;
	}
	public static boolean SendSearchesMarkAllAsReadToServer() {
		return true;
	}

	/** Likes ("a") or unlikes ("r") the article "i". */
	public static boolean sendLikeArticleToServer(List<NameValuePair> pairs) {
		// Going through SendEditTagToServer means the like is also written to the local database
		// through editTag.
		return SendEditTagToServer(pairs, "");
	}

	/** Broadcasts ("a", with the note "bn", privacy, broadcast_teams) or withdraws ("r") article "i". */
	public static boolean sendBroadcastCommentToServer(List<NameValuePair> pairs) {
		return SendEditTagToServer(pairs, "");
	}

	/** Adds a comment: i, comment, replyTo (0 = top level), privacy, broadcast_teams. */
	public static boolean SendComment(List<NameValuePair> pairs) {
		// The comment calls below touch no local data and ask for no reload.
		return SendMessageToServer(InoReaderApp.apiBaseUrl + "comments/add", pairs, "", -1, false);
	}

	/** id, action=like|unlike */
	public static boolean likeComment(List<NameValuePair> pairs) {
		return SendMessageToServer(InoReaderApp.apiBaseUrl + "comments/like", pairs, "", -1, false);
	}

	/** id */
	public static boolean flagComment(List<NameValuePair> pairs) {
		return SendMessageToServer(InoReaderApp.apiBaseUrl + "comments/flag", pairs, "", -1, false);
	}

	/** disableSocial=0|1, saved as a user preference */
	public static boolean SendEnableSocials(List<NameValuePair> pairs) {
		return SendMessageToServer(InoReaderApp.apiBaseUrl + "save-user-pref", pairs, "", -1, false);
	}

	public static boolean SendMessageToServer(String msg, List<NameValuePair> pairs, String resText) {
		return SendMessageToServer(msg, pairs, resText, -1, false);
	}

	/** reload: ask for the lists to be reloaded once the server answered. */
	public static boolean SendMessageToServer(String msg, List<NameValuePair> pairs, String resText, int idx, boolean reload) {
		DataManager.doRefresh = true;
		// The pairs are copied into a new list, so later changes to the caller's list do not reach
		// the queued request.
		new SendMessageTask(msg, pairs == null ? null : new ArrayList(pairs), resText, idx, reload).execute();
		return true;
	}

	public static boolean SendImportFile(String FileName, String txtSuccess, String txtFail) {
		// The import URL is the API base with "api/0/" replaced; e.g. ".../reader/api/0/" becomes
		// ".../reader/subscriptions/import". A base without "api/0/" is used unchanged.
		new SendImportFeedsTask(InoReaderApp.apiBaseUrl.replace("api/0/", "subscriptions/import"), FileName, txtSuccess, txtFail).execute();
		return true;
	}

	/**
	 * doInBackground runs on a worker thread and onPostExecute on the main thread, which is why
	 * the dialog is built only in onPostExecute.
	 */
	static class SendImportFeedsTask extends AsyncTask<String, int[], String> {
		String url;
		String FileName;
		String success;
		String fail;
		SendImportFeedsTask(String _url, String _filename, String _success, String _fail) {
			url = _url;
			FileName = _filename;
			success = _success;
			fail = _fail;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			HttpURLConnection connection = null;
			try {
				// The same boundary string must appear in the Content-Type header and in every
				// delimiter written to the body.
				String boundary = "----import" + System.currentTimeMillis();
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setConnectTimeout(10000);
				// Connecting may take up to 10 s; once connected, the answer may take up to 120 s
				// to read.
				connection.setReadTimeout(120000);
				connection.setRequestProperty("Authorization", "GoogleLogin auth=" + InoReaderApp.appState.userKey);
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				File file = new File(FileName);
				Logger2.info("LOG_INOREADER", "File transfer: " + FileName);
				OutputStream out = connection.getOutputStream();
				// One form part named import_file carries the file's own name. The blank line
				// (CRLF CRLF) ends the part headers, and the raw file bytes follow.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"import_file\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					// Copies 8 KB at a time until read returns -1; the input stream is closed even
					// if a write fails.
					for (int n = in.read(buf); n > 0; n = in.read(buf)) out.write(buf, 0, n);
				} finally {
					in.close();
				}
				// The closing delimiter ends in "--". The stream is closed before getResponseCode
				// so the request is complete when the answer is awaited.
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();

				// At status 400 or above the error stream is read, so an error body is parsed too.
				// If that stream is null, the answer is empty.
				InputStream is = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
				StringBuilder sb = new StringBuilder();
				if (is != null) {
					BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					for (String line = rd.readLine(); line != null; line = rd.readLine()) sb.append(line).append('\n');
					rd.close();
				}
				String answer = sb.toString();
				Logger2.info("LOG_INOREADER", "Answer: " + answer);
				int status = 0;
				int imported = 0;
				String errmsg = "";
				// An empty or non-JSON answer throws here. The catch leaves result as "", so the
				// user sees fail + "!".
				JSONObject c = new JSONObject(answer);
				if (!c.isNull("status"))
					status = c.getInt("status");
				if (!c.isNull("imported"))
					imported = c.getInt("imported");
				if (!c.isNull("error_msg"))
					errmsg = c.getString("error_msg");
				// success is a format string taking the count, e.g. "Imported %d" with imported 12
				// gives "Imported 12". Any other status gives fail + ": " + errmsg, which ends in
				// ": " when error_msg is absent.
				if (status == 1) {
					result = String.format(success, imported);
				} else {
					result = fail + ": " + errmsg;
				}
				Logger2.info("LOG_INOREADER", result);
			} catch (Exception e) {
				Logger2.error("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
			} finally {
				if (connection != null) connection.disconnect();
			}
			if (result.equals("")) {
				result = fail + "!";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String ret) {
			// The dialog appears only while an activity is current; its OK button just closes it.
			if (ret != null && InoReaderApp.currentActivity != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(InoReaderApp.currentActivity);
				builder.setMessage(ret);
				builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				builder.create().show();
			}
			// Set whether the import succeeded or failed.
			DataManager.doRefresh = true;
		}
	}
}
