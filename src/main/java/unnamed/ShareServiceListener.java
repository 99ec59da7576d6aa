/*
 * Dialog click handler that opens the in-app web view on the server's service-connect page for one
 * share service. The service comes from the index fixed at construction, not from the clicked
 * item. Before launching, it records the service's name in the session's lastRequestTag. Indexes 0
 * to 4 select pocket, onenote, dropbox, gdrive and evernote; any other index, negatives included,
 * selects raindrop.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.ShareWebView;

public final class ShareServiceListener implements DialogInterface.OnClickListener{
	/**
	 * Fixed when the dialog is built; it picks the service no matter which button is pressed.
	 */
	public final int index;
	public final ReaderSession reader;
	public final Activity activity;
	public ShareServiceListener(ReaderSession reader, Activity activity, int index){
		this.index = index;
		this.reader = reader;
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which){
		switch(index){
			case 0:
				Intent intent = new Intent(InoReaderApp.appContext, ShareWebView.class);
				// The tag is written to the shared session before the activity starts, leaving a
				// record of which service was last opened.
				reader.lastRequestTag = "Pocket";
				// The page is passed as the "link" extra, built from apiBaseUrl and the
				// service_name query value.
				intent.putExtra("link", (InoReaderApp.apiBaseUrl + "service_connect?service_name=pocket&AppId=" + "YOUR_APP_ID" + "&AppKey=" + "YOUR_APP_KEY"));
				activity.startActivity(intent);
				break;
			case 1:
				 intent = new Intent(InoReaderApp.appContext, ShareWebView.class);
				reader.lastRequestTag = "OneNote";
				intent.putExtra("link", (InoReaderApp.apiBaseUrl + "service_connect?service_name=onenote&AppId=" + "YOUR_APP_ID" + "&AppKey=" + "YOUR_APP_KEY"));
				activity.startActivity(intent);
				break;
			case 2:
				 intent = new Intent(InoReaderApp.appContext, ShareWebView.class);
				reader.lastRequestTag = "DropBox";
				intent.putExtra("link", (InoReaderApp.apiBaseUrl + "service_connect?service_name=dropbox&AppId=" + "YOUR_APP_ID" + "&AppKey=" + "YOUR_APP_KEY"));
				activity.startActivity(intent);
				break;
			case 3:
				 intent = new Intent(InoReaderApp.appContext, ShareWebView.class);
				reader.lastRequestTag = "gdrive";
				intent.putExtra("link", (InoReaderApp.apiBaseUrl + "service_connect?service_name=gdrive&AppId=" + "YOUR_APP_ID" + "&AppKey=" + "YOUR_APP_KEY"));
				activity.startActivity(intent);
				break;
			case 4:
				 intent = new Intent(InoReaderApp.appContext, ShareWebView.class);
				reader.lastRequestTag = "Evernote";
				intent.putExtra("link", (InoReaderApp.apiBaseUrl + "service_connect?service_name=evernote&AppId=" + "YOUR_APP_ID" + "&AppKey=" + "YOUR_APP_KEY"));
				activity.startActivity(intent);
				break;
			// Any index outside 0 to 4 falls through to the raindrop page.
			default:
				 intent = new Intent(InoReaderApp.appContext, ShareWebView.class);
				reader.lastRequestTag = "Raindrop";
				intent.putExtra("link", (InoReaderApp.apiBaseUrl + "service_connect?service_name=raindrop&AppId=" + "YOUR_APP_ID" + "&AppKey=" + "YOUR_APP_KEY"));
				activity.startActivity(intent);
				break;
		}
	}
}
