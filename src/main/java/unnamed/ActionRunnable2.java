/*
 * Runs one UI action picked by the integer action code, casting payload to the holder type that
 * code expects, so each code must be paired with its matching holder or a ClassCastException is
 * thrown. The codes cover removing a filter row, marking that scrolling started, refreshing system
 * UI after a dialog, saving, viewing or copying an image URL, sharing or copying a share item's
 * text, applying a summary-delete response, resetting WebView zoom, hiding progress and measuring
 * the TopImage element by script. Image actions read the static imageUrl of ArticleFragment or
 * PageFragment, not the payload. Codes 13 and 26 hand this runnable to a ScriptResultCallback.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.ViewImageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionRunnable2 implements Runnable
{
	/**
	 * Chooses the branch in run: codes 1 to 28 have their own case and any other value falls to
	 * the default dismiss.
	 */
	public final int action;
	/**
	 * Holder whose concrete type depends on action; run casts it without checking.
	 */
	public final Object payload;

	public ActionRunnable2(int action, Object payload)
	{
		this.action = action;
		this.payload = payload;
	}

	@Override
	public final void run()
	{
		final int action = this.action;
		final Object payload = this.payload;

		switch(action)
		{
			case 1:
			{
				RemoveRequest request = (RemoveRequest)payload;
				int position = request.position;
				ItemAdapter adapter = (ItemAdapter)request._adapter;

				// The bounds check turns a stale position into a no-op, so position 3 on a
				// two-item list does nothing instead of throwing.
				if(position < adapter.items.size())
				{
					FilterCondition condition = (FilterCondition)adapter.items.get(position);
					// Removes the object fetched at position rather than removing by index, then
					// redraws the list.
					adapter.items.remove(condition);
					adapter.notifyDataSetChanged();
				}

				break;
			}

			case 2:
			{
				ScrollHolder holder = (ScrollHolder)payload;
				holder.fragment.scrollStarted = true;
				break;
			}

			case 3:
			{
				Fragment host = ((DialogHolder)payload).dialog;

				try
				{
					// A detached fragment returns null from getActivity(), which fails the
					// instanceof test, so nothing runs then.
					if(host.getActivity() instanceof PageActivity)
					{
						PageActivity activity = (PageActivity)host.getActivity();
						InoReaderApp.updateSystemUi(host.getActivity());
						// The SystemUiApi24 step runs only on API 24 and up; older devices get
						// just the shared updateSystemUi call.
						if(Build.VERSION.SDK_INT >= 24)
						{
							SystemUiApi24.apply(activity);
						}
					}
				}
				catch(Exception ex)
				{
					// Failures are logged and not rethrown, so a UI refresh error never escapes
					// run.
					ErrorLogger.logException(ex, new StringBuilder().append("EXCEPTION 7: "), "INOREADER");
				}

				break;
			}

			case 4:
			{
				ArticleDialogHolder holder = (ArticleDialogHolder)payload;
				Fragment host = holder.host;
				// Taken from the static field, so this is whatever image URL was last stored
				// there.
				String url = ArticleFragment.imageUrl;

				try
				{
					String path;

					// Asks for the permission when it is missing but does not wait for the answer;
					// the download is enqueued in the same pass.
					if(PermissionCompat.checkSelfPermission(host.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
					{
						PermissionCompat.requestPermissions(host.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
					}

					// A null or malformed URL throws here and is caught and logged below.
					String file = new URL(url).getPath();

					// Keeps the leading slash and drops any query string, so /a/b.jpg?w=2 yields
					// /b.jpg as the name under Downloads.
					int index = file.lastIndexOf("/");
					path = index >= 0 ? file.substring(index) : file;

					Uri uri = Uri.parse(url);

					DownloadManager.Request request = new DownloadManager.Request(uri);
					// The download is listed in the Downloads UI and its notification stays
					// visible after it completes.
					request.setVisibleInDownloadsUi(true).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, path);
					((DownloadManager)host.getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
				}
				catch(Exception ex)
				{
					ErrorLogger.logException(ex, new StringBuilder().append("EXCEPTION 14: "), "INOREADER");
				}

				// Outside the try, so the dialog closes whether or not the download was queued.
				holder.dialog.dismiss();
				break;
			}

			case 5:
			{
				ArticleDialogHolder holder = (ArticleDialogHolder)payload;
				Fragment host = holder.host;

				try
				{
					// Only NullPointerException is caught, as when the fragment has no activity;
					// any other exception leaves run.
					Intent intent = new Intent(host.getActivity(), ViewImageActivity.class);
					intent.putExtra("article_url", ArticleFragment.imageUrl);
					host.getActivity().startActivity(intent);
					host.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
				catch(NullPointerException e)
				{
					AppLog.log("INOREADER", new StringBuilder().append("Save image exception: ").append(e.toString()).toString());
				}

				// Dismissed whether or not the viewer started.
				holder.dialog.dismiss();
				break;
			}

			case 6:
			{
				ArticleDialogHolder holder = (ArticleDialogHolder)payload;
				Fragment host = holder.host;

				// A detached fragment skips the copy and also leaves the dialog open.
				if(host.getActivity() != null)
				{
					((ClipboardManager)host.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(ArticleFragment.imageUrl);
					// The toast uses the current theme's white and red entries with 3000 as its
					// last argument, the same call as the other copy branches.
					ToastUtil.show(host.getActivity(), host.getActivity().getResources().getString(R.string.share_copy_link), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);

					holder.dialog.dismiss();
				}

				break;
			}

			case 7:
			{
				ArticleShareHolder holder = (ArticleShareHolder)payload;
				ArticleFragment fragment = holder.host;
				// system UI flag 4 is SYSTEM_UI_FLAG_FULLSCREEN
				fragment.pendingFullScreen = (fragment.getActivity().getWindow().getDecorView().getSystemUiVisibility() & 4) != 0;
				// Set before shareText so the flag is already on when the share leaves the app.
				InoReaderApp.externalActionPending = true;
				EaseMath.shareText(fragment.getActivity(), holder.item.getExtra());
				holder.dialog.dismiss();
				break;
			}

			case 8:
			{
				ArticleShareHolder holder = (ArticleShareHolder)payload;
				Fragment host = holder.host;
				// Same attach check as case 6: without an activity the dialog stays open.
				if(host.getActivity() != null)
				{
					((ClipboardManager)host.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(holder.item.getExtra());
					ToastUtil.show(host.getActivity(), host.getActivity().getResources().getString(R.string.share_copy_link), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
					holder.dialog.dismiss();
				}

				break;
			}

			case 9:
			{
				// Builds a plain-text send intent by hand and shows it in a chooser titled with
				// content_select_an_action, unlike case 7 which uses EaseMath.shareText.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.addFlags(524288);
				intent.putExtra(Intent.EXTRA_SUBJECT, "Share URL");

				ArticleShareHolder holder = (ArticleShareHolder)payload;
				intent.putExtra(Intent.EXTRA_TEXT, holder.item.getExtra());

				Fragment host = holder.host;
				// The fragment must be attached here; getActivity() is used without a check.
				host.getActivity().startActivity(Intent.createChooser(intent, host.getActivity().getResources().getString(R.string.content_select_an_action)));
				holder.dialog.dismiss();
				break;
			}

			case 10:
			{
				BackgroundTask task = (BackgroundTask)payload;
				// The response body sits at index 0 of _output and the status at index 0 of
				// options.
				String[] content = (String[])task._output;
				ArticleFragment fragment = (ArticleFragment)task.target;

				// Progress is hidden first so it clears on every outcome.
				AppUtils2.hideProgress(fragment.activity);

				int status = ((int[])task.options)[0];

				// Stays set unless parsing succeeds, so every other path ends in a toast.
				String errorMsg = "Cannot delete summary";

				// Any other status, or a null body, keeps the default message.
				if(status == 200)
				{
					String body = content[0];

					if(body != null)
					{
						if(body.startsWith("Error="))
						{
							// A body of Error=Quota reached shows Quota reached, since
							// substring(6) drops the six-character prefix.
							errorMsg = content[0].substring(6);
						}
						else
						{
							try
							{
								// Cuts from the first { to the last } inclusive so text around the
								// JSON is ignored; a missing brace ends in
								// StringIndexOutOfBoundsException or JSONException, both caught
								// below.
								JSONObject root = new JSONObject(content[0].substring(content[0].indexOf("{"), content[0].lastIndexOf("}") + 1));

								// A null entry skips the update, yet errorMsg is still cleared and
								// no toast appears.
								InoFeedArticle article = (InoFeedArticle)InoReaderApp.dataManager.articles.get(fragment.articlePosition);
								if(article != null)
								{
									// A missing or JSON-null summaries key leaves an empty array,
									// so deleting the last summary leaves none.
									if(!root.isNull("summaries"))
									{
										article.summaries = root.getJSONArray("summaries");
									}
									else
									{
										article.summaries = new JSONArray();
									}

									// Written to the database only when the lowest bit of flags is
									// set; otherwise the change stays in memory.
									if((article.flags & 1) != 0)
									{
										InoReaderApp.database.replaceintoArticle(article);
									}

									// Reloads the article HTML only while the fragment is
									// attached.
									if(fragment.getActivity() != null)
									{
										fragment.loadArticleHtml();
									}
								}

								errorMsg = null;
							}
							catch(JSONException | StringIndexOutOfBoundsException e)
							{
								// the default error message is shown
							}
						}
					}
				}

				if(errorMsg != null)
				{
					ToastUtil.show(null, errorMsg, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
				}

				break;
			}

			case 11:
			{
				ZoomHolder holder = (ZoomHolder)payload;
				ArticleFragment fragment = holder.fragment;

				if(fragment.webView != null && fragment.getActivity() != null)
				{
					try
					{
						// Display density over current scale: density 2.0 at scale 2.5 gives 0.8,
						// and zoomBy(0.8) brings the scale back to 2.0.
						float ratio = (fragment.getActivity().getResources().getDisplayMetrics()).density / fragment.webView.getScale();

						// Ratios within 0.01 of 1 are left alone, and configChanging then keeps
						// its value.
						if(Math.abs(ratio - 1.0f) > 0.01f)
						{
							fragment.configChanging = false;
							fragment.webView.zoomBy(ratio);
						}
					}
					catch(Exception ex)
					{
						// configChanging is cleared on failure as well.
						fragment.configChanging = false;
						ErrorLogger.logException(ex, new StringBuilder().append("EXCEPTION 3: "), "INOREADER");
					}
				}

				break;
			}

			case 12:
			{
				PageActivity activity = ((ActivityHolder)payload).fragment.activity;

				// Without an activity nothing happens.
				if(activity != null)
				{
					activity.setProgressVisible(false);
				}

				break;
			}

			case 13:
			{
				PageHolder holder = (PageHolder)payload;
				WebView webView = holder.fragment.webView;

				if(webView != null)
				{
					// The script yields the TopImage element's clientHeight, or 0 when it is
					// absent, to a ScriptResultCallback built with code 1 and this runnable.
					webView.evaluateJavascript("(function() { var topImage = document.getElementById('TopImage'); if (topImage != null) { return topImage.clientHeight; } return 0; })();", new ScriptResultCallback(1, this));
				}

				break;
			}

			case 14:
			{
				HostHolder holder = (HostHolder)payload;
				// Unwraps the PageHolder from the HostHolder; the rest matches case 3.
				PageHolder pageHolder = (PageHolder)holder.host;

				try
				{
					if(pageHolder.fragment.getActivity() instanceof PageActivity)
					{
						PageActivity activity = (PageActivity)pageHolder.fragment.getActivity();
						InoReaderApp.updateSystemUi(pageHolder.fragment.getActivity());
						if(Build.VERSION.SDK_INT >= 24)
						{
							SystemUiApi24.apply(activity);
						}
					}
				}
				catch(Exception ex)
				{
					ErrorLogger.logException(ex, new StringBuilder().append("EXCEPTION 12: "), "INOREADER");
				}

				break;
			}

			case 15:
			{
				PageActivity activity = ((ArticleFragment)((FragmentHolder)payload).fragment).activity;
				if(activity != null)
				{
					activity.setProgressVisible(false);
				}
				break;
			}

			case 16:
			{
				Fragment host = ((MainDialogHolder)payload).dialog;
				try
				{
					// For MainActivity the result of updateSystemUi is passed to applySystemUi, in
					// place of the API 24 step used for PageActivity.
					if(host.getActivity() instanceof MainActivity)
					{
						((MainActivity)host.getActivity()).applySystemUi(InoReaderApp.updateSystemUi(host.getActivity()));
					}
				}
				catch(Exception ex)
				{
					ErrorLogger.logException(ex, new StringBuilder().append("EXCEPTION 7: "), "INOREADER");
				}
				break;
			}

			case 17:
			{
				PageDialogHolder pageDialog = (PageDialogHolder)payload;
				Fragment host = pageDialog.host;
				String url = PageFragment.imageUrl;

				try
				{
					String path;

					// Same flow as case 4, but the URL comes from the static
					// PageFragment.imageUrl.
					if(PermissionCompat.checkSelfPermission(host.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
					{
						PermissionCompat.requestPermissions(host.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
					}

					String file = new URL(url).getPath();

					int index = file.lastIndexOf("/");
					path = index >= 0 ? file.substring(index) : file;

					Uri uri = Uri.parse(url);

					DownloadManager.Request request = new DownloadManager.Request(uri);
					request.setVisibleInDownloadsUi(true).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, path);
					((DownloadManager)host.getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
				}
				catch(Exception ex)
				{
					ErrorLogger.logException(ex, new StringBuilder().append("EXCEPTION 14: "), "INOREADER");
				}

				pageDialog.dialog.dismiss();
				break;
			}

			case 18:
			{
				PageDialogHolder pageDialog = (PageDialogHolder)payload;
				Fragment host = pageDialog.host;
				
				try
				{
					Intent intent = new Intent(host.getActivity(), ViewImageActivity.class);
					// Same as case 5 with PageFragment.imageUrl.
					intent.putExtra("article_url", PageFragment.imageUrl);
					host.getActivity().startActivity(intent);
					host.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
				catch(NullPointerException e)
				{
					AppLog.log("INOREADER", new StringBuilder().append("Save image exception: ").append(e.toString()).toString());
				}

				pageDialog.dialog.dismiss();
				break;
			}

			case 19:
			{
				PageDialogHolder pageDialog = (PageDialogHolder)payload;
				// No attach check here, unlike case 6, so the fragment must have an activity.
				Fragment host = pageDialog.host;

				((ClipboardManager)host.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(PageFragment.imageUrl);
				ToastUtil.show(host.getActivity(), host.getActivity().getResources().getString(R.string.share_copy_link), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);

				pageDialog.dialog.dismiss();
				break;
			}

			case 20:
			{
				PageShareHolder pageShare = (PageShareHolder)payload;
				PageFragment fragment = pageShare.host;
				// system UI flag 4 is SYSTEM_UI_FLAG_FULLSCREEN
				fragment.pendingFullScreen = (fragment.getActivity().getWindow().getDecorView().getSystemUiVisibility() & 4) != 0;
				InoReaderApp.externalActionPending = true;
				// Mirrors case 7 for a PageFragment.
				EaseMath.shareText(fragment.getActivity(), pageShare.item.getExtra());
				pageShare.dialog.dismiss();
				break;
			}

			case 21:
			{
				PageShareHolder pageShare = (PageShareHolder)payload;
				Fragment dialog = pageShare.host;

				((ClipboardManager)dialog.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(pageShare.item.getExtra());
				ToastUtil.show(dialog.getActivity(), dialog.getActivity().getResources().getString(R.string.share_copy_link), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);

				pageShare.dialog.dismiss();
				break;
			}

			case 22:
			{
				// Mirrors case 9 with the page share item.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.addFlags(524288);
				i.putExtra(Intent.EXTRA_SUBJECT, "Share URL");

				PageShareHolder pageShare = (PageShareHolder)payload;
				i.putExtra(Intent.EXTRA_TEXT, pageShare.item.getExtra());

				Fragment host = pageShare.host;
				host.getActivity().startActivity(Intent.createChooser(i, host.getActivity().getResources().getString(R.string.content_select_an_action)));
				pageShare.dialog.dismiss();
				break;
			}

			case 23:
			{
				BrowserWebViewClient client = (BrowserWebViewClient)payload;
				// Same zoom reset as case 11, for a PageFragment.
				PageFragment fragment = (PageFragment)client.fragment;

				if(fragment.webView != null && fragment.getActivity() != null)
				{
					try
					{
						float ratio = (fragment.getActivity().getResources().getDisplayMetrics()).density / fragment.webView.getScale();

						if(Math.abs(ratio - 1.0f) > 0.01f)
						{
							fragment.configChanging = false;
							fragment.webView.zoomBy(ratio);
						}
					}
					catch(Exception ex)
					{
						fragment.configChanging = false;
						ErrorLogger.logException(ex, new StringBuilder().append("EXCEPTION 3: "), "INOREADER");
					}
				}

				break;
			}

			case 24:
			{
				ScriptResultCallback callback = (ScriptResultCallback)payload;
				// Reaches the PageFragment through the callback's holder, a ListenerWrapper around
				// a TouchListener; case 25 gets the same wrapper directly.
				TouchListener listener = (TouchListener)((ListenerWrapper)callback._holder).listener;
				PageFragment fragment = (PageFragment)listener.fragment;
				fragment.scrollStarted = true;
				break;
			}

			case 25:
			{
				ListenerWrapper holder = (ListenerWrapper)payload;
				TouchListener listener = (TouchListener)holder.listener;
				PageFragment fragment = (PageFragment)listener.fragment;
				fragment.scrollStarted = true;
				break;
			}

			case 26:
			{
				WebHolder holder = (WebHolder)payload;
				WebView webView = holder.fragment.webView;
				if(webView != null)
				{
					// Same script as case 13, but the callback is built with code 3.
					webView.evaluateJavascript("(function() { var topImage = document.getElementById('TopImage'); if (topImage != null) { return topImage.clientHeight; } return 0; })();", new ScriptResultCallback(3, this));
				}
				break;
			}

			case 27:
			{
				HostHolder holder = (HostHolder)payload;
				// Unwraps the WebHolder and applies the MainActivity path of case 16.
				WebHolder webHolder = (WebHolder)holder.host;

				try
				{
					if(webHolder.fragment.getActivity() instanceof MainActivity)
					{
						((MainActivity)webHolder.fragment.getActivity()).applySystemUi(InoReaderApp.updateSystemUi(webHolder.fragment.getActivity()));
					}
				}
				catch(Exception ex)
				{
					ErrorLogger.logException(ex, new StringBuilder().append("EXCEPTION 12: "), "INOREADER");
				}

				break;
			}

			case 28:
			{
				FilterTaskArgs filterTaskArgs = (FilterTaskArgs)payload;
				FilterWorker filterWorker = (FilterWorker)filterTaskArgs.worker;
				// Only the first entry of codes and of names is used.
				int code = ((int[])filterTaskArgs.codes)[0];
				String name = ((String[])filterTaskArgs.names)[0];
				filterWorker.apply(name, code);
				break;
			}

			default:
			{
				// Every code outside 1 to 28 lands here and must carry a DismissHolder.
				DismissHolder holder = (DismissHolder)payload;
				holder.listener.onDismiss(holder.dialog);
			}
		}
	}
}
