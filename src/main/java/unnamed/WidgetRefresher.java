/*
 * Tells AppWidgetManager that collection data changed for each given widget id. Mode 0 targets the
 * page flipper view and every other mode targets the list view. Both branches loop over the same
 * ids and differ only in that view id.
 */
package unnamed;

import android.appwidget.AppWidgetManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

// Notifies the app widgets with the given ids that their data changed (mode 0: page flipper, otherwise list).
public final class WidgetRefresher implements Runnable{
  public final int mode;
  public final Integer[] widgetIds;
  public WidgetRefresher(Integer[] widgetIds,int mode){
    this.mode=mode;
    this.widgetIds=widgetIds;
  }
  @Override
  public final void run(){
    final Integer[] ids;
    final AppWidgetManager widgetManager;
    switch(this.mode){
    // Any exception, such as a null array or a null element, ends the loop silently, and ids after
    // the failing one are not notified.
    default:
      try{
        widgetManager= AppWidgetManager.getInstance(InoReaderApp.appContext.getApplicationContext());
        ids=this.widgetIds;
        int count=ids.length;
        for(int idx=0,wid;idx<count;idx++){
          wid=ids[idx].intValue();
          widgetManager.notifyAppWidgetViewDataChanged(wid,R.id.list_widget);
        }
      }catch(Exception ignored){}
      return;
    case 0:
      try{
        widgetManager= AppWidgetManager.getInstance(InoReaderApp.appContext.getApplicationContext());
        ids=this.widgetIds;
        int count=ids.length;
        for(int idx=0,wid;idx<count;idx++){
          wid=ids[idx].intValue();
          widgetManager.notifyAppWidgetViewDataChanged(wid, R.id.page_flipper);
        }
      }catch(Exception ignored){}
      return;
    }
  }
}
