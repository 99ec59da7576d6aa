/*
 * Applies label choices from a multi-choice dialog to one subscription: on click it sends an edit
 * request listing the labels whose checkbox changed, and it rebuilds the subscription's category
 * list from the checked rows.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.ListView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoCategory;

import java.util.ArrayList;
import java.util.Vector;

public final class CategoryLabelClickListener implements DialogInterface.OnClickListener {
    public final ArticleState category;
    /**
     * initialStates and labelIds are read by list position, so each must have an entry for every
     * row of listView.
     */
    public final ArrayList initialStates;
    public final ArrayList labelIds;
    public final ListView listView;

    public CategoryLabelClickListener(ArticleState articleState, ListView listView, ArrayList initialStates, ArrayList labelIds) {
        this.category = articleState;
        this.listView = listView;
        this.initialStates = initialStates;
        this.labelIds = labelIds;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ArrayList params = new ArrayList();
        params.add(new NameValuePair("ac", "edit"));
        ArticleState articleState = this.category;
        params.add(new NameValuePair("s", articleState.label));
        Vector categories = articleState.entries;
        categories.clear();
        for (int i = 0; i < this.listView.getCount(); i++) {
            // Only changed rows add a parameter: a newly checked row adds its label under key a,
            // and a newly unchecked row removes it under key r; unchanged rows send nothing.
            if (this.listView.isItemChecked(i) != ((Boolean) this.initialStates.get(i))) {
                if (this.listView.isItemChecked(i)) {
                    params.add(new NameValuePair("a", "user/-/label/" + ((String) this.labelIds.get(i))));
                } else {
                    params.add(new NameValuePair("r", "user/-/label/" + ((String) this.labelIds.get(i))));
                }
            }
            // The category list, cleared above, is rebuilt from all checked rows, whether they
            // changed or not.
            if (this.listView.isItemChecked(i)) {
                categories.add(new InoCategory("user/-/label/" + ((String) this.labelIds.get(i)), (String) this.labelIds.get(i)));
            }
        }
        ReaderUtils.editSubscription(params);
        // When totalCount is 1, each subscription with an empty author gets totalCount 1, and a
        // refresh is sent for each such match.
        if (articleState.totalCount == 1) {
            for (int j = 0; j < InoReaderApp.appState.subscriptionList.size(); j++) {
                if (InoReaderApp.appState.subscriptionList.get(j).author.equals("")) {
                    InoReaderApp.appState.subscriptionList.get(j).totalCount = 1;
                    UiHelper.sendRefreshItems();
                }
            }
        }
    }
}
