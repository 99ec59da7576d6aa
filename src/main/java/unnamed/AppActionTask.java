/*
 * Carries out one deferred app action per instance, chosen by an integer mode when run as a
 * Runnable. The modes are: 0 posts the argument with the user key and logs the outcome; 1 stores
 * articles loaded from a list; 2 and 3 broadcast a settings or discover request locally; 4 deletes
 * a folder; 5 and 6 mark a feed's or a folder's articles read; any other mode marks everything
 * read. What the argument string means depends on the mode. The database and network branches
 * catch and log their own exceptions.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

// Runs one of several background actions, selected by mode, on the given argument.
public final class AppActionTask implements Runnable{
  public final int mode;
  public final String argument;
  public AppActionTask(String argument,int mode){
    this.mode=mode;
    this.argument=argument;
  }
  @Override
  public final void run(){
    Intent intent;
    Object result;
    String string2;
    // Any unmatched value, including negatives and anything above 6, falls to the mark-all-read
    // branch.
    switch(this.mode){
    default:
      InoReaderApp.database.markAllAsRead(this.argument);
      return;
    case 6:
      Logger3.logDebug("INOREADER_DB", "DB== markFolderAsRead BEGIN");
      final ArrayList<String> arrayList=new ArrayList<>();
      Cursor cursor=null;
      try{
        final SQLiteDatabase database=InoReaderApp.database.getReadableDatabase();
        // Rows are read by position: column 0 holds a path whose last segment is compared with the
        // argument, and column 1 holds the value collected for the update.
        cursor=database.rawQuery("SELECT * FROM tagged_subscriptions",null);
        if(cursor!=null){
          cursor.moveToFirst();
          do{
            string2=cursor.getString(0);
            String string3=cursor.getString(1);
            // Example: "user/1/label/News" keeps "News". A value with no slash gives index -1, so
            // the whole string is compared.
            int i=string2.lastIndexOf("/");
            string2 =string2.substring(i+1);
            if(string2.equals(this.argument)){
              arrayList.add(string3);
            }
          }while(cursor.moveToNext()); }
      }catch(Exception exception){
        Logger3.logError("INOREADER_DB","DB markFolderAsRead exception: "+exception.toString());
      }finally{
        if(cursor!=null){
          cursor.close();
        }
      }
      // Updates run only after the scan, one per matched subscription. A failure on one is logged
      // and the loop moves on to the next.
      for(int index=0;index<arrayList.size();index++){
        try{
          SQLiteDatabase ddb= InoReaderApp.database.getWritableDatabase();
          // Turning synchronous off on the connection trades write durability for speed.
          ddb.execSQL("PRAGMA synchronous=OFF");
          ContentValues contentValues=new ContentValues();
          contentValues.put("category_readed",1);
          ddb.update("articles", contentValues,"origin_id= ?", new String[]{String.valueOf(arrayList.get(index))});
        }catch(Exception exception){
          ErrorLogger.logException(exception,new StringBuilder("DB markFolderAsRead exception: "),"INOREADER_DB");
        }
      }
      Logger3.logDebug("INOREADER_DB", "DB== markFolderAsRead END");
      return;
    case 5:
      SQLiteOpenHelper ddb= InoReaderApp.database;
      // The argument is a bare feed id, so origin_id is matched against "feed/" plus it.
      String[] whereArgs={"feed/"+this.argument};
      Logger3.logDebug("INOREADER_DB", "DB== markFeedAsRead BEGIN");
      try{
        SQLiteDatabase database=ddb.getWritableDatabase();
        database.execSQL("PRAGMA synchronous=OFF");
        ContentValues contentValues=new ContentValues();
        contentValues.put("category_readed",1);
        database.update("articles", contentValues,"origin_id= ?",whereArgs);
      }catch(Exception exception){
        ErrorLogger.logException(exception,new StringBuilder("DB markFolderAsRead exception: "),"INOREADER_DB");
      }
      Logger3.logDebug("INOREADER_DB", "DB== markFeedAsRead END");
      return;
    case 4:
      result=this.argument;
      // Only the text after the last slash is passed on; for example, "a/b/Tech" becomes "Tech".
      int idx=((String) result).lastIndexOf("/");
      result=((String) result).substring(idx+1);
      InoReaderApp.database.deleteFolder((String) result);
      return;
    case 3:
      intent=new Intent("com.obroto.inoreader.SHOW_DISCOVER");
      intent.putExtra("discover", this.argument);
      LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
      return;
    case 2:
      intent=new Intent("com.obroto.inoreader.SHOW_SETTINGS");
      // A null argument still sends the broadcast, just without the sub_settings extra.
      if(this.argument!=null){
        intent.putExtra("sub_settings",this.argument);
      }
      LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
      return;
    case 1:
      try{
        QueueState articleResult= ArticleParser.loadArticlesFromList(InoReaderApp.scaledDensitySize,this.argument,null);
        result=articleResult.queue;
        // Articles are written only when the flag is set and the queue is non-empty.
        if(articleResult.running&&((Vector)result).size()>0){
          Iterator<InoFeedArticle> iterator=((Vector) result).iterator();
          do{
            if(!iterator.hasNext())
              break;
            InoFeedArticle oFeedArticleNextQuick=iterator.next();
            // Each article is made non-removable and given a plain-text copy of its HTML before
            // the batch is replaced in one call.
            oFeedArticleNextQuick.non_removeable = 1;
            oFeedArticleNextQuick.textContent = ArticleTextUtils.stripHtml(oFeedArticleNextQuick.content);
          }while(true);
          InoReaderApp.database.replaceintoArticles((Vector)result);
        }
      }catch(Exception exception){
        ErrorLogger.logException(exception,new StringBuilder("Notifcation get article content exception: "),"INOREADER");
      }
      return;
    case 0:
      try{
        // The one-element array is an out slot that the client fills with the HTTP status.
        int[] responseCode=new int[1];
        String response=InoReaderApiClient.postFormWithStatus(InoReaderApp.appState.userKey,this.argument,null,responseCode);
        Logger3.logInfo("===---===","response = "+response);
        // Success needs status 200, a non-null body and a body starting with "OK"; anything else
        // is logged as failed.
        if(responseCode[0]==200&&response!=null&&response.startsWith("OK")){
          Logger3.logInfo("INOREADER","tid send OK");
        }else{
          Logger3.logInfo("INOREADER","tid send failed");
        }
      }catch(Exception exception){
        ErrorLogger.logException(exception,new StringBuilder("tid send exception: "),"INOREADER");
      }
      return;
    }
  }
}
