/*
 * Handles a dialog choice for the article list, where kind selects the action and position is
 * either an article index or the chosen dialog entry. Kind 0 marks every article below position as
 * read, kind 1 removes a saved web page, and any other kind sets a lookback window before marking
 * all. Each branch changes the shared article list state and then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;
import java.util.Vector;

public final class DialogChoiceListener  implements DialogInterface.OnClickListener {
    public final int kind;

    public final ArticlesFragment owner;

    public final int position;

    public DialogChoiceListener(ArticlesFragment owner, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ArrayList<NameValuePair> params;
        int kind = this.kind;
        int position = this.position;
        ArticlesFragment owner = this.owner;
       switch (kind) {
           case 0:
               // Starts one past the chosen article, so the chosen article keeps its state; with
               // position 2 in a five-item list, only indices 3 and 4 are marked.
               position++;
               for (int i = position; i < InoReaderApp.appState.articleList.size(); i++) {
                   InoReaderApp.appState.articleList.get(i).canBeMarked = false;
                   if (InoReaderApp.appState.articleList.get(i).category_readed == 0) {
                       InoReaderApp.appState.articleList.get(i).category_readed = 1;
                       // The unread count drops only for articles that were unread, so articles
                       // already read are not counted twice.
                       InoReaderApp.appState.decrementUnread(i);
                   }
               }
               owner.articleAdapter.notifyDataSetChanged();
               if (position < InoReaderApp.appState.articleList.size()) { // after last article is read it does nothing
                   // The cutoff sent is the timestamp of the first article after the chosen one.
                   owner.sendMarkAllUntil(InoReaderApp.appState.articleList.get(position).timestampUsec);
               }
               dialog.dismiss();
               break;
           case 1:
               Vector<InoFeedArticle> articles = InoReaderApp.appState.articleList;
               InoFeedArticle article = articles.get(position);
               int i;
               params = new ArrayList<NameValuePair>();
               params.add(new NameValuePair("i", Long.toString(article.id)));
               params.add(new NameValuePair("r", "user/-/state/com.google/saved-web-page")); // to reset saved web page
               // One request removes the saved-page tag and also every category tag the article
               // carries.
               for (i = 0; i < article.inoCategories.size(); i++) {
                   params.add(new NameValuePair("r", article.inoCategories.get(i).id));
               }
               ReaderUtils.editTag(-1, InoReaderApp.appContext.getResources().getString(R.string.content_removed_saved_page), params);
               ToastUtil.show(null, InoReaderApp.appContext.getResources().getString(R.string.content_removed_saved_page), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
               // Removes the article from the shared list and refreshes the adapter so the row
               // goes away at once.
               articles.remove(position);
               owner.articleAdapter.notifyDataSetChanged();
               dialog.dismiss();
               break;
           default:
               owner.confirmShown = true;
               if (position == 0) {
                   // Positions 0 to 4 set lastSyncTime to the current time in seconds minus one,
                   // two, three, seven or fourteen days; any other position leaves it unchanged
                   // before sendMarkAll runs.
                   InoReaderApp.appState.lastSyncTime = (System.currentTimeMillis() / 1000) - 86400;
               } else if (position == 1) {
                   InoReaderApp.appState.lastSyncTime = (System.currentTimeMillis() / 1000) - 172800;
               } else if (position == 2) {
                   InoReaderApp.appState.lastSyncTime = (System.currentTimeMillis() / 1000) - 259200;
               } else if (position == 3) {
                   InoReaderApp.appState.lastSyncTime = (System.currentTimeMillis() / 1000) - 604800;
               } else if (position == 4) {
                   InoReaderApp.appState.lastSyncTime = (System.currentTimeMillis() / 1000) - 1209600;
               }
               owner.sendMarkAll();
               dialog.dismiss();
       }
    }

}
