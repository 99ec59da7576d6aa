/*
 * Mirrors each user edit in the local database on a background thread, then posts the same request
 * to the InoReader reader API through an AsyncTask. Most public Send methods first read the form
 * pairs to find what to change locally, start the database work, and then hand the URL and pairs
 * to SendMessageToServer, which returns true at once without waiting for the reply.
 * SendMessageTask posts with the stored auth key and treats any reply other than OK as a failure.
 * It queues failed requests, except mark-all-as-read ones, in the database for a later resend, and
 * on the main thread it shows a toast and flags the data manager to refresh. The static checkIO
 * flag carries a network IOException from the background step to the offline note in
 * onPostExecute.
 */
package com.obroto.inoreader.libraries;

import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.utils.Log;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.SrvMessage;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageToServer {

	/**
	 * Static and shared by every SendEditTagToServer call, so tag writes from separate calls also
	 * wait behind each other in the order they were submitted.
	 */
	private static final ExecutorService tagWriter = Executors.newSingleThreadExecutor();
	
	/**
	 * Cleared by an IOException in SendMessageTask and set back to true only inside the offline
	 * branch of onPostExecute; with isOnline it decides whether the toast gets the offline suffix.
	 */
	static boolean checkIO = true;
	
	/**
	 * Collects every "i" pair as an article id and keeps one tag from the "a" or "r" pairs, with a
	 * giving value 1 and r giving 0. For example, pairs i=X, i=Y, a=T queue two editTag writes,
	 * for X and for Y, each with value 1. The full pair list is then posted unchanged.
	 */
	public static boolean SendEditTagToServer(List<NameValuePair> pairs, String resText) {
		List <String> articleId = new ArrayList<String>();
		String tagId = null;
		int value = 0;
		for (int i = 0; pairs != null && i<pairs.size(); i++) {
			if (pairs.get(i).getName().equals("i")) {
				articleId.add(pairs.get(i).getValue());
			}
			// If several a or r pairs appear, only the last one counts, because each one
			// overwrites tagId and value.
			if (pairs.get(i).getName().equals("a") || pairs.get(i).getName().equals("r")) {
				if (pairs.get(i).getName().equals("a"))
					value = 1;
				else
					value = 0;
				tagId = pairs.get(i).getValue();
			}
		}
		
        // Each article's timestampUsec is looked up in the in-memory mListInoArticles and passed
        // to editTag; an article that is not in the list gets 0.0.
        for (int p=0; p<articleId.size(); p++) {
        	if (articleId!=null && tagId!=null)
        	{
        		// Copied into final locals because the anonymous Runnable can only capture final
        		// variables.
        		final String finalArticleId = articleId.get(p);
        		final String finalTagId = tagId;
        		final int finalValue = value;
        		double dt = 0.0;
        		for (int i = 0; i < BootstrapActivity.dataManager.mListInoArticles.size(); i++)
        			if (finalArticleId.equals(BootstrapActivity.dataManager.mListInoArticles.get(i).id)) {
        				dt = BootstrapActivity.dataManager.mListInoArticles.get(i).timestampUsec;
        				break;
        			}
        		final double finalTimeUsec = dt; 
	        	// The database writes run one after another on a single thread. They are not
	        	// ordered with the server request below.
	        	tagWriter.execute(new Runnable() {
					public void run() {
						InoReaderApp.database.editTag(finalArticleId, finalTagId, finalValue, finalTimeUsec);
					}
				});			
        	}
        }
		String msg = "https://www.inoreader.com/reader/api/0/edit-tag?ino=reader";
		return SendMessageToServer(msg, pairs, resText);
	}
	
	/**
	 * Reads ac as the action, s as the feed id (prefixed with feed/), t as the title, and every a
	 * or r pair as a tag to add or remove. Each database write runs on its own new thread, so a
	 * rename and tag edits from one call are not ordered with one another. An action other than
	 * unsubscribe or edit changes nothing locally but is still posted.
	 */
	public static boolean SendEditSubscriptionToServer(List<NameValuePair> pairs, String resText) {
		String action = null, feedId = null, feedTitle = null;
		ArrayList<String> addTagIds = new ArrayList<String>();
		ArrayList<String> removeTagIds = new ArrayList<String>();
		for (int i = 0; pairs != null && i<pairs.size(); i++) {
			if (pairs.get(i).getName().equals("ac"))
				action = pairs.get(i).getValue();
			else if (pairs.get(i).getName().equals("s"))
				feedId = "feed/" + pairs.get(i).getValue();
 			else if (pairs.get(i).getName().equals("t"))
				feedTitle = pairs.get(i).getValue();
 			else if (pairs.get(i).getName().equals("a"))
 				addTagIds.add(pairs.get(i).getValue());
 			else if (pairs.get(i).getName().equals("r"))
 				removeTagIds.add(pairs.get(i).getValue());
		}
		// Without both an ac and an s pair, no local change is made, but the request is still
		// sent.
		if (action!=null && feedId!=null) {
			final String finalFeedId = feedId;
			if (action.equals("unsubscribe"))
				new Thread(new Runnable() {
					public void run() {
						InoReaderApp.database.unsubscribe(finalFeedId);
					}
				}).start();
			else if (action.equals("edit")) {
				if (feedTitle!=null) {
					final String finalFeedTitle = feedTitle;
					new Thread(new Runnable() {
						public void run() {
							InoReaderApp.database.renameSubscription(finalFeedId, finalFeedTitle);
						}
					}).start();
				}
				if (removeTagIds.size()>0) {
					new Thread(new Runnable() {
						public void run() {
							InoReaderApp.database.removeTagSubscription(finalFeedId, removeTagIds);
						}
					}).start();
				}					
				if (addTagIds.size()>0) {
					new Thread(new Runnable() {
						public void run() {
							InoReaderApp.database.addTagSubscription(finalFeedId, addTagIds);
						}
					}).start();
				}
			}
		}
		String msg = "https://www.inoreader.com/reader/api/0/subscription/edit?ino=reader";
		return SendMessageToServer(msg, pairs, resText);
	}

    /**
     * Handles the ids in list order on one new thread. An id containing /label/ is a folder:
     * "user/-/label/News" deletes folder "News" locally and disables that tag on the server. Any
     * other id is a feed, unsubscribed locally as feed/<id> and on the server.
     */
    public static void sendFeedList(List<String> ids) {
        final List<String> ff = ids;
        new Thread(new Runnable() {
            public void run() {
                if (ff.size() > 0) {
                    for (int i = 0; i < ff.size(); i++) {
                        if (ff.get(i).contains("/label/")) {
                            InoReaderApp.database.deleteFolder(ff.get(i).substring(ff.get(i).lastIndexOf("/") + 1));
                            postToServer("https://www.inoreader.com/reader/api/0/disable-tag?s=" + URLEncoder.encode(ff.get(i).substring(ff.get(i).lastIndexOf("/") + 1)));
                        } else {
                            InoReaderApp.database.unsubscribe("feed/" + ff.get(i));
                            // These requests carry their parameters in the URL and send no form
                            // pairs.
                            postToServer("https://www.inoreader.com/reader/api/0/subscription/edit?ac=unsubscribe&s=feed/" + URLEncoder.encode(ff.get(i)));
                        }
                    }
                }
            }
        }).start();
    }
	
	/**
	 * Takes s as the old name and dest as the new one, each cut to the text after its last slash
	 * (user/-/label/Old becomes Old) for the local rename; the server gets the full values.
	 */
	public static boolean SendRenameFolderToServer(List<NameValuePair> pairs, String resText) {
		String oldName = null, newName = null;
		for (int i = 0; pairs != null && i<pairs.size(); i++) {
			if (pairs.get(i).getName().equals("s"))
				oldName = pairs.get(i).getValue();
			if (pairs.get(i).getName().equals("dest"))
				newName = pairs.get(i).getValue();
		}
		if (oldName!=null && newName!=null) {
			final String finalOldName = oldName.substring(oldName.lastIndexOf("/")+1);
			final String finalNewName = newName.substring(newName.lastIndexOf("/")+1);
			new Thread(new Runnable() {
				public void run() {
					InoReaderApp.database.renameFolder(finalOldName, finalNewName);
				}
			}).start();
		}
		String msg = "https://www.inoreader.com/reader/api/0/rename-tag?ino=reader";
		return SendMessageToServer(msg, pairs, resText);
	}
	
	/**
	 * Each s pair deletes one folder locally, each on its own thread, using the name after the
	 * last slash.
	 */
	public static boolean SendDeleteFolderToServer(List<NameValuePair> pairs, String resText) {
		for (int i = 0; pairs != null && i<pairs.size(); i++) { 
			if (pairs.get(i).getName().equals("s")) {
				final String folderName = pairs.get(i).getValue();
				new Thread(new Runnable() {
					public void run() {
						InoReaderApp.database.deleteFolder(folderName.substring(folderName.lastIndexOf("/")+1));						
					}
				}).start();
			}
		}
		String msg = "https://www.inoreader.com/reader/api/0/disable-tag?ino=reader";
		return SendMessageToServer(msg, pairs, resText);
	}
	
	/**
	 * Takes a feed id without the feed/ prefix; it is marked read locally as feed/<url>, and
	 * dataManager.ts is sent as ts.
	 */
	public static boolean SendFeedMarkAllAsReadToServer(String url) {
		final String FinalURL = url;
		new Thread(new Runnable() {
			public void run() {
				InoReaderApp.database.markFeedAsRead("feed/" + FinalURL);
			}
		}).start();
		String encUrl = URLEncoder.encode(url);

		String msg = "https://www.inoreader.com/reader/api/0/mark-all-as-read?ino=reader&s=feed/" + encUrl + "&ts=" + BootstrapActivity.dataManager.ts;
		// With no pairs and no text, a success shows no toast, and because the URL contains
		// mark-all-as-read? a failure is not queued for resend.
		return SendMessageToServer(msg, null, null);
	}

	public static boolean SendFolderMarkAllAsReadToServer(String folder_name) {
		final String FinalFolderName = folder_name;
		new Thread(new Runnable() {
			public void run() {
				InoReaderApp.database.markFolderAsRead(FinalFolderName);
			}
		}).start();
		String encFolderName = URLEncoder.encode(folder_name);
		
		String msg = "https://www.inoreader.com/reader/api/0/mark-all-as-read?ino=reader&s=user/-/label/" + encFolderName + "&ts=" + BootstrapActivity.dataManager.ts;
		return SendMessageToServer(msg, null, null);
	}

    public static boolean SendAllMarkAllAsReadToServer() {
        new Thread(new Runnable() {
            public void run() {
                InoReaderApp.database.markAllAsRead();
            }
        }).start();

        String msg = "https://www.inoreader.com/reader/api/0/mark-all-as-read?ino=reader&s=user/-/state/com.google/reading-list&ts=" + BootstrapActivity.dataManager.ts;
        return SendMessageToServer(msg, null, null);
    }
    /**
     * Sends nothing, changes nothing and always reports success.
     */
    public static boolean SendTagsMarkAllAsReadToServer() {
        return true;
    }
    public static boolean SendSearchesMarkAllAsReadToServer() {
        return true;
    }

	/**
	 * Returns true as soon as the task is started; the real outcome appears only in the toast and
	 * the resend queue. AsyncTask.execute has to be called on the main thread.
	 */
	static boolean SendMessageToServer(String msg, List<NameValuePair> pairs, String resText) {
		SendMessageTask pt = new SendMessageTask(msg, pairs, resText);
		pt.execute();
		return true;
	}

	/**
	 * Posts to the main looper first, so that sendFeedList's worker thread can start tasks; the
	 * empty resText keeps onPostExecute from showing a toast.
	 */
	private static void postToServer(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				SendMessageToServer(msg, null, "");
			}
		});
	}
	
	/**
	 * Uploads the file as the multipart part import_file. txtSuccess is a format string that
	 * receives the imported count, and txtFail is the failure text.
	 */
	public static boolean SendImportFile(String FileName, String txtSuccess, String txtFail) {
		SendImportFeedsTask pt = new SendImportFeedsTask("https://www.inoreader.com/reader/subscriptions/import", FileName, txtSuccess, txtFail);
		pt.execute();
		return true;
	}
	
	static class SendMessageTask extends AsyncTask<String, int[], Boolean> {
		String url;
		String resTxt;
		List<NameValuePair> pairs;
		
		SendMessageTask(String _url, List<NameValuePair> _pairs, String _resTxt) {
			url = _url;
			pairs = _pairs;
			resTxt = _resTxt;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			// ret starts true; any reply other than OK, or any exception, clears it.
			boolean ret = true;
			try {
			    DefaultHttpClient httpClient = new DefaultHttpClient();
			    HttpPost httpPost = new HttpPost(url);
				httpPost.addHeader("Authorization", "GoogleLogin auth=" + BootstrapActivity.userKey);
					// Without pairs the POST has no body, so the whole request must be in the URL.
					if (pairs != null) httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF8"));
				
				Log.i("LOG_INOREADER", url);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				
		        try {
			        String answer = EntityUtils.toString(httpEntity);
		        	// An "Error=" reply replaces resTxt with the text after it, so
		        	// "Error=BadToken" makes the toast show "BadToken", even when the caller
		        	// passed no text.
		        	if (answer.contains("Error=")) {
		        		resTxt = answer.substring(answer.indexOf("Error=")+6, answer.length());
		        	}
		            Log.i("LOG_INOREADER", "Answer: " + answer);
		        	
		            // Only the exact reply OK counts as success, so an Error= reply is also a
		            // failure.
		            if (!answer.equals("OK")) ret=false;
		        }
		        catch (IOException e) {
		            Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
		        	e.printStackTrace();
		        	ret=false;
		        }
		        // Reached only when execute returned a response; the exception paths below skip
		        // it.
		        httpClient.getConnectionManager().shutdown();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();				
	            Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
	            ret=false;
	        } catch (ClientProtocolException e) {
				e.printStackTrace();
	            Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
	            ret=false;
	        } catch (IOException e) {
				e.printStackTrace();
		        Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
	               
		        // UnsupportedEncodingException and ClientProtocolException are IOExceptions caught
		        // first, so only other I/O failures clear checkIO.
		        checkIO = false;
	            ret=false;
	        }
			try {
				// Failed requests are queued so they can be resent later
				if (!ret && url!=null && !url.contains("mark-all-as-read?")) {
					// The queued message is the URL followed by each pair as &name=encoded value,
					// for example url&i=X&a=T, so one string holds the whole request for a later
					// resend.
					SrvMessage m = new SrvMessage();
					m.time = System.currentTimeMillis(); 
					m.message = url;
					for (int i = 0; pairs != null && i<pairs.size(); i++) { 
						m.message += "&" + pairs.get(i).getName() + "=" + URLEncoder.encode(pairs.get(i).getValue());
					}    
					InoReaderApp.database.putSrvMsg(m);
					// Tells the app that the resend queue has work.
					InoReaderApp.checkQueue = true;
				}
			} catch (Exception e) {
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
			}
			return ret;
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Boolean ret) {
			// Runs on the main thread and acts only when there is non-empty text. On success, it
			// toggles the current article's category_instapaper or category_onenote between 0 and
			// 1 when the URL names that service. On failure, it sets the flag to 1 when the
			// message names it. The article_idx must be a valid index into mListInoArticles.
			if (resTxt != null && !resTxt.equals("")) {
				String msg = resTxt;
				if (ret) {
			    	if (this.url.toLowerCase().contains("instapaper"))
                        BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_instapaper = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_instapaper==0 ? 1 : 0;
			    	if (this.url.toLowerCase().contains("onenote"))
                        BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_onenote = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_onenote==0 ? 1 : 0;
				} else {
					if (msg.toLowerCase().contains("instapaper"))
						BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_instapaper = 1;
					else
					if (msg.toLowerCase().contains("onenote"))
						BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_onenote = 1;
				}
				
	        	// The offline suffix is added only to a failure, when the device has no active
	        	// network and an IOException has cleared checkIO; checkIO is then reset.
	        	if (!isOnline() && !checkIO) {
	        		if (ret) {
	        			msg = resTxt;
	        		} else {
	        			msg = resTxt + " " + (String)InoReaderApp.appContext.getResources().getString(R.string.offline_message);
	        		}
	        		checkIO = true;
	        	}
	        	if (!msg.equals(""))
	        		Boast.makeText(InoReaderApp.appContext, msg, 0).show();
	        }			
			// Set on every completion, whatever the result or text.
			BootstrapActivity.dataManager.doRefresh = true;
		}
	}
	
	/**
	 * Uploads a file for import and reports the server's JSON answer in a dialog.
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

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(String... params) {
			// result stays empty when any step throws or the reply is not valid JSON, and then
			// becomes fail followed by "!".
			String result = "";
			try {
				HttpClient httpClient = new DefaultHttpClient();
			    HttpPost httpPost = new HttpPost(url);
				httpPost.addHeader("Authorization", "GoogleLogin auth=" + BootstrapActivity.userKey);
			    File file = new File(FileName);
			    FileBody filebodyVideo = new FileBody(file);
			    
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			    reqEntity.addPart("import_file", filebodyVideo);
			    httpPost.setEntity(reqEntity);
				
				Log.i("LOG_INOREADER", "File transfer: " + FileName);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				
				try {
			        String answer = EntityUtils.toString(httpEntity);
			        Log.i("LOG_INOREADER", "Answer: " + answer);
			        String TAG_status = "status";
			        String TAG_imported = "imported";
			        String TAG_errmsg = "error_msg";
	            	int status = 0;
	            	int imported = 0;
	            	String errmsg = "";
			        
			        try {
				            // Missing keys keep their defaults, so a reply without status counts
				            // as a failure and shows fail plus ": " and an empty message.
				            JSONObject c = new JSONObject(answer);
				            if (!c.isNull(TAG_status))
				            	status = c.getInt(TAG_status);
				            if (!c.isNull(TAG_imported))
				            	imported = c.getInt(TAG_imported);
				            if (!c.isNull(TAG_errmsg))
				            	errmsg = c.getString(TAG_errmsg);
			            
			            if (status == 1) {
			            	// For example, success "%d feeds imported" with imported 12 gives "12
			            	// feeds imported".
			            	result = String.format(success, imported);
				            Log.i("LOG_INOREADER", result);
			            } else {
	            			result = fail + ": " + errmsg;
	            			Log.i("LOG_INOREADER", result);
			            }
			            
			        } catch (JSONException e) {
			            Log.e("LOG_INOREADER", "Error parsing data " + e.toString());
			        }
		        }
		        catch (IOException e) {
		            Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
		        	e.printStackTrace();
		        }
				
			} catch (Exception e) {
	            Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
	            e.printStackTrace();
	        }
			if (result.equals("")) {
				result = fail + "!";
			}
			return result;
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */ 
		@Override
		protected void onPostExecute(String ret) {
			// The dialog shows only when an activity is current; its single OK button just closes
			// it.
			if (ret != null && InoReaderApp.currentActivity != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(InoReaderApp.currentActivity);
				builder.setMessage(ret);
				builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog ad = builder.create();
				ad.show();	
			}			
			BootstrapActivity.dataManager.doRefresh = true;
		}
	}
	
	/**
	 * True only when there is an active network that is connected or connecting; no active network
	 * info gives false.
	 */
	static boolean isOnline() {
		boolean ret = false;
	    ConnectivityManager cm = (ConnectivityManager) InoReaderApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm.getActiveNetworkInfo()!=null)
	    	ret = true;
	    if (ret && cm.getActiveNetworkInfo().isConnectedOrConnecting())
	    	ret = true;
	    else
	    	ret = false;
	    return ret;
	}
	

}
