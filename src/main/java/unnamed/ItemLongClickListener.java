/*
 * Handles long presses for two owners, chosen by kind. Kind 0 treats the owner as the articles
 * list and opens a share menu for a qualifying article. Any other kind treats the owner as the
 * navigation drawer and opens a folder menu for the pressed group or child. Both paths read the
 * shared InoReaderApp.appState, log any exception, and report the press as consumed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;

import java.util.Vector;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final Object owner;
    /**
     * 0 selects the articles path. Every other value selects the drawer path, so the owner must
     * match the kind or the cast fails.
     */
    public final int kind;

    public ItemLongClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        int type = this.kind;
        Object ownerObject = this.owner;
        switch (type) {
            case 0:
                ArticlesFragment articlesFragment = (ArticlesFragment) ownerObject;
                Logger2.log("INOREADER", "list_articles onItemLongClick");
                try {
                    // Removes the list headers to get the index into articleList. For example,
                    // position 3 with one header gives index 2.
                    int headerViewsCount = position - articlesFragment.listView.getHeaderViewsCount();
                    ReaderSession readerSession = InoReaderApp.appState;
                    // The menu opens only outside sync mode 2, for an index inside articleList,
                    // and for a visual value that is non-negative and not 1001 or 1002.
                    if (readerSession.syncMode != 2 && headerViewsCount >= 0 && headerViewsCount < readerSession.articleList.size() && InoReaderApp.appState.articleList.get(headerViewsCount).visual >= 0 && InoReaderApp.appState.articleList.get(headerViewsCount).visual != 1001 && InoReaderApp.appState.articleList.get(headerViewsCount).visual != 1002) {
                        articlesFragment.showShareMenu(headerViewsCount);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("onItemLongClick exception: "), "INOREADER");
                }
                // Returns true even when no menu was shown or an exception was caught, so the long
                // press never passes on to other handlers.
                return true;
            default:
                NavigationDrawerFragment navigationDrawerFragment = (NavigationDrawerFragment) ownerObject;
                ErrorLogger.logPosition(position, "List on long click: ", "INOREADER");
                try {
                    // The id is an ExpandableListView packed position. Type 0 is a group and type
                    // 1 is a child; any other type opens no menu.
                    int packedPositionType = ExpandableListView.getPackedPositionType(id);
                    if (packedPositionType == 0) {
                        int packedPositionGroup = ExpandableListView.getPackedPositionGroup(id);
                        ArticleState articleState = (ArticleState) InoReaderApp.appState.navigationItems.get(packedPositionGroup);
                        Logger2.log("INOREADER", "List on long click group: " + packedPositionGroup + "[" + articleState.label + "]");
                        navigationDrawerFragment.showFolderMenu(articleState);
                    } else if (packedPositionType == 1) {
                        int packedPositionChild = ExpandableListView.getPackedPositionChild(id);
                        int packedPositionGroup2 = ExpandableListView.getPackedPositionGroup(id);
                        ReaderSession readerSession2 = InoReaderApp.appState;
                        // A child is found through its group's label as the key into
                        // feedArticleMap, then indexed by the child position within that Vector.
                        ArticleState articleState2 = (ArticleState) ((Vector) readerSession2.feedArticleMap.get(((ArticleState) readerSession2.navigationItems.get(packedPositionGroup2)).label)).get(packedPositionChild);
                        Logger2.log("INOREADER", "List on long click child: " + packedPositionGroup2 + ":" + packedPositionChild + "[" + articleState2.label + "]");
                        navigationDrawerFragment.showFolderMenu(articleState2);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("mDrawerListView setOnItemLongClickListener exception: "), "INOREADER");
                }
                // As on the articles path, the press counts as handled whether or not a menu
                // appeared.
                return true;
        }
    }
}
