/*
 * Dialog dismiss listener whose action code picks one of five follow-ups, with target and payload
 * cast to the types that branch expects. Action 0 shows an upgrade dialog once per armed flag.
 * Action 1 takes the first chosen option to mark articles read, after an optional confirmation.
 * Actions 2, 3 and any other code compare a list of label choices with an article's current labels
 * and build an edit request of NameValuePair entries. Each such request starts with the article id
 * under "i", followed by "r" entries for labels to remove and "a" entries for labels to add.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.inotypes.InoCategory;

import java.util.ArrayList;

public final class DismissActionListener implements DialogInterface.OnDismissListener {
    //region Fields

    public final int action;

    public final Object target;
    public final Object payload;

    //endregion Fields



    public DismissActionListener(Object target, int action, Object payload) {
        this.action = action;

        this.target = target;
        this.payload = payload;
    }



    //region Override Methods

    @Override
    public void onDismiss(DialogInterface arg0) {
        // The caller must pass a target and payload that match the action, since each branch casts
        // them without checking.
        switch (action) {
            case 0: {
                var fragment = (ArticlesFragment2)target;
                var variable = InoReaderApp.settings;

                // The flag sits in a one-element array shared with the caller; clearing it before
                // the dialog is shown means a second dismiss with the same array shows nothing.
                var pref = (boolean[])payload;
                if (pref[0]) {
                    pref[0] = false;
                    // No dialog is shown when the fragment returns no activity.
                    if (((AppCompatActivity) fragment.getActivity()) != null) {
                        var uDialog = new UpgradeDialog();
                        uDialog.showUpgradeDialog(((AppCompatActivity) fragment.getActivity()), "sortByMagic");
                    }
                }
                break;
            }
            case 1: {
                var fragment = (ArticlesFragment)target;
                var param = (ArrayList<Integer>)payload;

                // An empty choice list ends the branch with no change; otherwise only the first
                // entry is used.
                var nMarkRead = param.size();
                if (nMarkRead > 0) {
                    var selOption = param.get(0);
                    // confirmShown is set on both paths, before the confirmation setting is
                    // checked.
                    fragment.confirmShown = true;
                    if (InoReaderApp.settings.confirmMarkAllRead) {
                        var builder = new AlertDialog.Builder(fragment.activity2,
                                ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                        builder.setTitle(fragment.requireContext().getString(R.string
                                .articles_confirm));
                        builder.setMessage(fragment.requireContext().getString(R.string
                                .mark_many_articles_as_read_confirmation) + ". "
                                + fragment.requireContext().getString(R.string
                                .mark_many_articles_as_read_confirmation_2) + "?");
                        builder.setNegativeButton(fragment.requireContext()
                                .getString(R.string.button_No), new DialogButtonListener3(9));
                        // Confirming hands the option to DialogChoiceListener with code 2, and
                        // declining goes to a listener built with code 9.
                        builder.setPositiveButton(fragment.requireContext()
                                .getString(R.string.button_Yes),
                                new DialogChoiceListener(fragment, selOption, 2));

                        var confirmDialog = builder.create();

                        confirmDialog.show();
                    } else {
                        // lastSyncTime is kept in seconds. Options 0 to 4 move it back 1, 2, 3, 7
                        // or 14 days from now, and any other option leaves it unchanged. For
                        // example, option 3 with a current time of 1,000,000 s gives 1,000,000 −
                        // 604,800 = 395,200.
                        if (selOption == 0) InoReaderApp.appState.lastSyncTime =
                                System.currentTimeMillis() / 1000 - (24L * 60 * 60);
                        else if (selOption == 1) InoReaderApp.appState.lastSyncTime =
                                System.currentTimeMillis() / 1000 - (2L * 24 * 60 * 60);
                        else if (selOption == 2) InoReaderApp.appState.lastSyncTime =
                                System.currentTimeMillis() / 1000 - (3L * 24 * 60 * 60);
                        else if (selOption == 3) InoReaderApp.appState.lastSyncTime =
                                System.currentTimeMillis() / 1000 - (7L * 24 * 60 * 60);
                        else if (selOption == 4) InoReaderApp.appState.lastSyncTime =
                                System.currentTimeMillis() / 1000 - (14L * 24 * 60 * 60);

                        // Without confirmation, the request is sent at once using the time just
                        // set.
                        fragment.sendMarkAll();
                    }
                }
                break;
            }
            case 2: {
                var param = (ArrayList<InoCategory>)payload;
                var fragment = (PageActivity)target;

                // An out-of-range selectedIndex ends the branch before any request is built, and
                // the icons are not refreshed.
                if ((InoReaderApp.appState.selectedIndex < 0)
                        || (InoReaderApp.appState.selectedIndex
                        >= InoReaderApp.appState.articleList.size())) break;

                // The article id goes first as "i", so any later size above 1 means at least one
                // label change was added.
                var params = new ArrayList<NameValuePair>();
                var paramName = "i";
                var paramValue = Long.toString(InoReaderApp.appState
                        .articleList.get(InoReaderApp.appState.selectedIndex).id);
                params.add(new NameValuePair(paramName, paramValue));

                for (var i = 0; i < param.size(); i++) {
                    var category = false;

                    // In this branch, membership is judged by category id.
                    for (var inoCategory : InoReaderApp.appState
                            .articleList.get(InoReaderApp.appState.selectedIndex).inoCategories)
                        if (inoCategory.id.equals(param.get(i).id)) {
                            category = true;
                            break;
                        }

                    // A blank id is replaced by a label path built from the account's user id, and
                    // that id is then used both for the request and for the rebuilt list.
                    if (ArticleTextUtils.isBlank(param.get(i).id))
                        param.get(i).id = "user/" + InoReaderApp.appState.account.userId
                                + "/label/" + param.get(i).label;

                    // An existing label that is now unselected yields "r", a new selected one
                    // yields "a", and unchanged choices add nothing. For example, current labels
                    // {x} with choices x unselected and y selected give i, r=x, a=y.
                    if (category) {
                        if (!param.get(i).selected) {
                            paramName = "r";
                            paramValue = param.get(i).id;
                            params.add(new NameValuePair(paramName, paramValue));
                        }
                    } else if (param.get(i).selected) {
                        paramName = "a";
                        paramValue = param.get(i).id;
                        params.add(new NameValuePair(paramName, paramValue));
                    }
                }

                if (params.size() > 1) {
                    // The article's label list is rebuilt from the selected choices only.
                    // category_tagged becomes 1 when any remain and 0 otherwise, and then editTag
                    // sends the request for the selected index.
                    InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex)
                            .inoCategories.clear();

                    for (var i = 0; i < param.size(); i++) {
                        if (param.get(i).selected) {
                            InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).inoCategories.add(new InoCategory(param.get(i).id, param.get(i).label));
                        }
                    }

                    InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_tagged = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).inoCategories.size() <= 0 ? 0 : 1;
                    ReaderUtils.editTag(InoReaderApp.appState.selectedIndex, "", params);
                }

                // The icons are refreshed whether or not a request was sent.
                fragment.updateIconStates(InoReaderApp.appState.selectedIndex);
                break;
            }
            case 3: {
                var param = (ArrayList<InoCategory>)payload;
                // This branch matches labels by name and forms every id as "user/-/label/" plus
                // the label, rather than using the choice's own id.
                var fragment = (PageFragment)target;

                var params = new ArrayList<NameValuePair>();
                var paramName = "i";
                var paramValue = Long.toString(InoReaderApp.appState
                        .articleList.get(InoReaderApp.appState.selectedIndex).id);
                params.add(new NameValuePair(paramName, paramValue));

                for (var i = 0; i < param.size(); i++) {
                    var category = false;

                    for (var inoCategory : InoReaderApp.appState
                            .articleList.get(InoReaderApp.appState.selectedIndex).inoCategories)
                        if (inoCategory.label.equals(param.get(i).label)) {
                            if (!param.get(i).selected) {
                                paramName = "r";
                                paramValue = "user/-/label/" + param.get(i).label;
                                params.add(new NameValuePair(paramName, paramValue));
                            }

                            paramName = "a";
                            paramValue = "user/-/label/" + param.get(i).label;
                            params.add(new NameValuePair(paramName, paramValue));

                            category = true;
                            break;
                        }

                    if (!category) {
                        if (param.get(i).selected) {
                            paramName = "a";
                            paramValue = "user/-/label/" + param.get(i).label;
                            params.add(new NameValuePair(paramName, paramValue));
                        }
                    }

                    fragment.updateButtonStates(InoReaderApp.appState.selectedIndex);
                }

                // As in action 2, the list is rebuilt and sent only when something beyond the "i"
                // entry was added.
                if (params.size() > 1) {
                    InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex)
                            .inoCategories.clear();

                    for (var i = 0; i < param.size(); i++) {
                        if (param.get(i).selected) {
                            InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).inoCategories.add(new InoCategory("user/-/label/" + param.get(i).label, param.get(i).label));
                        }
                    }

                    InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_tagged = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).inoCategories.size() <= 0 ? 0 : 1;
                    ReaderUtils.editTag(InoReaderApp.appState.selectedIndex, "", params);
                }
                break;
            }
            default: {
                // This branch works on currentArticle rather than on an entry of articleList.
                var param = (ArrayList<InoCategory>)payload;
                var fragment = (SinglePageActivity)target;

                var params = new ArrayList<NameValuePair>();
                var paramName = "i";
                var paramValue = Long.toString(InoReaderApp.appState.currentArticle.id);
                params.add(new NameValuePair(paramName, paramValue));

                for (var i = 0; i < param.size(); i++) {
                    var category = false;

                    for (var c : InoReaderApp.appState.currentArticle.inoCategories)
                        if (c.label.equals(param.get(i).label)) {
                            category = true;
                            break;
                        }

                    if (category) {
                        if (!param.get(i).selected) {
                            paramName = "r";
                            paramValue = "user/-/label/" + param.get(i).label;
                            params.add(new NameValuePair(paramName, paramValue));
                        }

                        paramName = "a";
                        paramValue = "user/-/label/" + param.get(i).label;
                        params.add(new NameValuePair(paramName, paramValue));
                    } else {
                        if (param.get(i).selected) {
                            paramName = "a";
                            paramValue = "user/-/label/" + param.get(i).label;
                            params.add(new NameValuePair(paramName, paramValue));
                        }
                    }
                }

                if (params.size() > 1) {
                    InoReaderApp.appState.currentArticle.inoCategories.clear();

                    for (var i = 0; i < param.size(); i++) {
                        if (param.get(i).selected) {
                            InoReaderApp.appState.currentArticle.inoCategories.add(new InoCategory("user/-/label/" + param.get(i).label, param.get(i).label));
                        }
                    }

                    InoReaderApp.appState.currentArticle.category_tagged = InoReaderApp.appState.currentArticle.inoCategories.size() <= 0 ? 0 : 1;
                    // Passes -1 in place of a list index, since the edited article is
                    // currentArticle.
                    ReaderUtils.editTag(-1, "", params);
                }

                // The activity's icons are refreshed whether or not a request was sent.
                fragment.refreshIcons();
                break;
            }
        }
    }

    //endregion Override Methods
}
