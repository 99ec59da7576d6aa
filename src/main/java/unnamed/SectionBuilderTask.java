/*
 * Builds the navigation drawer's flat list and per-section children, then hands the result to a
 * ViewUpdateTask posted on the main handler. run reorders the shared items vector in place and
 * classifies each item as a tag, active search, team, channel or regular entry. It then appends
 * the team, channel and automation headers to viewItems. Next it fills sectionItems with children
 * for the library and for each folder, summing priority and totalCount as it goes. The current
 * feed's link and priority are written to index 0 of outFeedIds and outFeedCounts.
 */
package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.inotypes.InoCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public final class SectionBuilderTask implements Runnable {
    public final NavigationDrawerFragment drawer;
    /**
     * These are the source entries; run sorts or reorders this vector in place, so the caller sees
     * the new order afterwards.
     */
    public final Vector items;
    public final String orderKeys;
    public final Vector viewItems;
    /**
     * Only index 0 is written, and only when a feed's label matches the current stream id, so the
     * array needs a length of at least one and otherwise keeps its old value.
     */
    public final String[] outFeedIds;
    public final int[] outFeedCounts;
    /**
     * run fills this with one children Vector per viewItems label, and equal labels overwrite one
     * another.
     */
    public final LinkedHashMap sectionItems;
    public final LinkedHashMap labelMap;
    public final boolean hideEmpty;

    public SectionBuilderTask(NavigationDrawerFragment fragment, Vector items, String orderKeys, Vector viewItems, String[] outFeedIds, int[] outFeedCounts, LinkedHashMap sectionItems, LinkedHashMap labelMap, boolean hideEmpty) {
        this.drawer = fragment;
        this.items = items;
        this.orderKeys = orderKeys;
        this.viewItems = viewItems;
        this.outFeedIds = outFeedIds;
        this.outFeedCounts = outFeedCounts;
        this.sectionItems = sectionItems;
        this.labelMap = labelMap;
        this.hideEmpty = hideEmpty;
    }

    @Override
    public final void run() {
        int keyLength;
        int cnt_u = 0;
        int cnt_b = 0;
        int tagCount = 0;
        int searchCount = 0;
        int tagUnread = 0;
        int tagUnseen = 0;
        int searchUnread = 0;
        int searchUnseen = 0;
        try {

            // Alphabetical mode sorts with MultiComparator(9); otherwise the order comes from
            // orderKeys.
            if (InoReaderApp.settings.sortAlphabetically) {
                Collections.sort(SectionBuilderTask.this.items, new MultiComparator(9));
            } else {
                // orderKeys is a sequence of 8-character sort ids; matching items go first in that order
                Vector tempList = new Vector();

                // Each key pulls out every item whose summary matches it. An orderKeys length that
                // is not a multiple of 8 makes substring throw, and the catch below then aborts
                // the build.
                for (keyLength = 0; keyLength < orderKeys.length(); keyLength += 8) {
                    String key = orderKeys.substring(keyLength, keyLength + 8);

                    for (int i = 0; i < items.size(); ++i) {
                        if (key.equals(((ArticleState) items.get(i)).summary)) {
                            tempList.add(items.get(i));
                            items.remove(i);
                            // Steps back after a removal so the element that shifted into slot i
                            // is also checked.
                            --i;
                        }
                    }
                }

                // Items that match no key keep their relative order and go after all the keyed
                // ones.
                for (keyLength = 0; items.size() > 0; ++keyLength) {
                    tempList.add(items.get(0));
                    items.remove(0);
                }

                // The result is copied back into the same Vector instead of replacing the field,
                // so anyone holding this reference sees the new order.
                items.clear();

                for (keyLength = 0; keyLength < tempList.size(); ++keyLength) {
                    items.add(tempList.get(keyLength));
                }

                tempList.clear();
            }

            // viewItems starts with the system entries, and later code writes the feed totals into
            // whatever entry sits at index 1.
            NavigationDrawerFragment.addSystemItems(SectionBuilderTask.this.viewItems);
            ArrayList users = new ArrayList();
            ArrayList channels = new ArrayList();

            for (keyLength = 0; keyLength < items.size(); ++keyLength) {
                // This check runs before classification, so the current feed is reported even if
                // it is later hidden or filed under a folder.
                if (((ArticleState) items.get(keyLength)).label.startsWith("feed/")) {
                    if (((ArticleState) items.get(keyLength)).label.equals(InoReaderApp.appState.currentArticleId)) {
                        this.outFeedIds[0] = ((ArticleState) items.get(keyLength)).link;
                        this.outFeedCounts[0] = ((ArticleState) items.get(keyLength)).priority;
                    }
                }

                if (((ArticleState) items.get(keyLength)).thumbnail.equals("tag")) {
                    tagCount++;
                    // Every tag adds to tagCount, but its values go into the totals only when
                    // flags is 1 or the tag filter is off; the same test later picks which tags
                    // are listed under the library.
                    if (((ArticleState) items.get(keyLength)).flags == 1 || !InoReaderApp.isTagFilterOn()) {
                        tagUnread += ((ArticleState) items.get(keyLength)).priority;
                        tagUnseen += ((ArticleState) items.get(keyLength)).totalCount;
                    }
                } else if (((ArticleState) items.get(keyLength)).thumbnail.equals("active_search")) {
                    searchCount++;
                    searchUnread += ((ArticleState) items.get(keyLength)).priority;
                    searchUnseen += ((ArticleState) items.get(keyLength)).totalCount;
                } else if (((ArticleState) items.get(keyLength)).token.equals("team") && (!InoReaderApp.settings.showUpdated || ((ArticleState) items.get(keyLength)).priority >= 1)) {
                    users.add(items.get(keyLength));
                } else if (((ArticleState) items.get(keyLength)).token.equals("channel") && (!InoReaderApp.settings.showUpdated || ((ArticleState) items.get(keyLength)).priority >= 1)) {
                    channels.add(items.get(keyLength));
                } else {
                    // Items that carry categories in entries are kept out of the top level and
                    // appear only under their folders, though a feed's values still go into cnt_u
                    // and cnt_b.
                    if (((ArticleState) items.get(keyLength)).entries.size() == 0) {
                        // hidden read items are neither shown nor counted
                        if (InoReaderApp.settings.showUpdated && ((ArticleState) items.get(keyLength)).priority == 0 && !((ArticleState) items.get(keyLength)).label.equals(InoReaderApp.appState.currentArticleId) && !((ArticleState) items.get(keyLength)).label.equals(InoReaderApp.appState.previousStreamId)) {
                            continue;
                        }
                        this.viewItems.add(items.get(keyLength));
                    }

                    if (((ArticleState) items.get(keyLength)).label.startsWith("feed/")) {
                        cnt_u += ((ArticleState) items.get(keyLength)).priority;
                        cnt_b += ((ArticleState) items.get(keyLength)).totalCount;
                    }
                }
            }

            String teamHead;
            // Each optional section is a divider, then a header entry with a negative type, then
            // its members.
            if (users.size() > 0) {
                viewItems.add(new ArticleState(-100, "user_divider", "", "", ""));
                teamHead = SectionBuilderTask.this.drawer.getString(R.string.social_teams_label);
                this.viewItems.add(new ArticleState(-51, "user_teams", teamHead, "", ""));
                this.viewItems.addAll(users);
            }

            // Channels appear whenever an account exists and disableSocial is not "1", even with
            // no channel items, because the My channel entry is always added.
            if (InoReaderApp.appState.account != null && !InoReaderApp.appState.account.disableSocial.equals("1")) {
                this.viewItems.add(new ArticleState(-100, "user_divider", "", "", ""));
                teamHead = SectionBuilderTask.this.drawer.getString(R.string.text_channels);
                this.viewItems.add(new ArticleState(-52, "user_channels", teamHead, "", ""));
                teamHead = SectionBuilderTask.this.drawer.getString(R.string.text_my_channel);
                this.viewItems.add(new ArticleState(0, "user/-/state/com.google/broadcast", teamHead, "my_channel", "my_channel"));
                this.viewItems.addAll(channels);
            }

            // The automation section is added unconditionally.
            this.viewItems.add(new ArticleState(-100, "user_divider", "", "", ""));
            teamHead = SectionBuilderTask.this.drawer.getString(R.string.text_automation);
            this.viewItems.add(new ArticleState(-54, "item_automation", teamHead, "", ""));
            teamHead = SectionBuilderTask.this.drawer.getString(R.string.menu_item_rules);
            this.viewItems.add(new ArticleState(-55, "item_automation_rules", teamHead, "", ""));
            teamHead = SectionBuilderTask.this.drawer.getString(R.string.text_highlighters);
            this.viewItems.add(new ArticleState(-56, "item_automation_highlighters", teamHead, "", ""));
            NavigationDrawerFragment.addSystemDividers(this.viewItems);
            ArticleState libElem;
            // With no tags, the all-tagged entry is dropped. Removing through the Vector rather
            // than the iterator works only because the loop breaks at once; iterating further
            // would throw ConcurrentModificationException.
            if (tagCount == 0) {
                Iterator it = this.viewItems.iterator();

                while (it.hasNext()) {
                    libElem = (ArticleState) it.next();
                    if (libElem.label.equals("state/com.google/tags")) {
                        this.viewItems.remove(libElem);
                        break;
                    }
                }
            }

            // The same is done for active searches, and only the first matching entry is removed.
            if (searchCount == 0) {
                Iterator it = this.viewItems.iterator();

                while (it.hasNext()) {
                    libElem = (ArticleState) it.next();
                    if (libElem.label.equals("state/com.google/searches")) {
                        this.viewItems.remove(libElem);
                        break;
                    }
                }
            }

            ((ArticleState) this.viewItems.get(1)).priority = cnt_u;

            ((ArticleState) this.viewItems.get(1)).totalCount = cnt_b;

            Logger2.log("BBB", "SetViewItems: START OF SLOW SECTION ====================");

            // Every viewItems entry gets a sectionItems entry; it is empty for anything that is
            // neither the library nor a folder.
            for (int pos = 0; pos < viewItems.size(); ++pos) {
                Vector children = new Vector();
                if (((ArticleState) this.viewItems.get(pos)).label.equals("state/com.google/library")) {
                    String libraryLabel = SectionBuilderTask.this.drawer.getResources().getString(R.string.item_annotated);
                    children.add(new ArticleState(-16, "state/com.google/annotated", libraryLabel, "", "annotated"));
                    libraryLabel = SectionBuilderTask.this.drawer.getResources().getString(R.string.item_recently_read);
                    children.add(new ArticleState(-11, "state/com.google/recently-read", libraryLabel, "", "recently_read"));
                    libraryLabel = SectionBuilderTask.this.drawer.getResources().getString(R.string.item_saved_web_pages);
                    children.add(new ArticleState(-12, "state/com.google/saved-web-pages", libraryLabel, "", "saved_web_pages"));
                    children.add(new ArticleState(-100, "user_divider", "", "", ""));
                    libraryLabel = SectionBuilderTask.this.drawer.getResources().getString(R.string.item_tags);
                    ArticleState tagsSection = new ArticleState(-13, "state/com.google/tag/list", libraryLabel, "", "tag_list");
                    children.add(tagsSection);
                    ArticleState allTagged = new ArticleState(-14, "state/com.google/tags", SectionBuilderTask.this.drawer.getResources().getString(R.string.item_all_tagged_articles), "", "tags");
                    children.add(allTagged);

                    // This uses the same tag test as the counting loop, so the listed tags match
                    // tagUnread and tagUnseen.
                    for (keyLength = 0; keyLength < items.size(); ++keyLength) {
                        if (((ArticleState) items.get(keyLength)).thumbnail.equals("tag") && (((ArticleState) items.get(keyLength)).flags == 1 || !InoReaderApp.isTagFilterOn())) {
                            children.add(items.get(keyLength));
                        }
                    }

                    allTagged.priority = tagUnread;

                    allTagged.totalCount = tagUnseen;
                    tagsSection.priority = tagUnread;

                    tagsSection.totalCount = tagUnseen;

                    Iterator itemIterator = items.iterator();

                    // The searches block is built on the first active search found and then lists
                    // every active search; with none, the block is omitted.
                    while (itemIterator.hasNext()) {
                        ArticleState item = (ArticleState) itemIterator.next();
                        if (item.thumbnail.equals("active_search")) {
                            children.add(new ArticleState(-100, "user_divider", "", "", ""));
                            libraryLabel = SectionBuilderTask.this.drawer.getResources().getString(R.string.item_active_searches);
                            ArticleState searchesSection = new ArticleState(-15, "state/com.google/searches", libraryLabel, "", "searches");
                            children.add(searchesSection);

                            for (keyLength = 0; keyLength < items.size(); ++keyLength) {
                                if (((ArticleState) items.get(keyLength)).thumbnail.equals("active_search")) {
                                    children.add(items.get(keyLength));
                                }
                            }

                            searchesSection.priority = searchUnread;
                            searchesSection.totalCount = searchUnseen;
                            break;
                        }
                    }

                    ((ArticleState) this.viewItems.get(pos)).priority = tagUnread + searchUnread;

                    ((ArticleState) this.viewItems.get(pos)).totalCount = tagUnseen + searchUnseen;
                } else if (((ArticleState) this.viewItems.get(pos)).thumbnail.equals("folder")) {
                    int folderUnread = 0;
                    int folderUnseen = 0;
                    if (InoReaderApp.settings.sortAlphabetically) {
                        // folder members are the items carrying a category with the folder's label
                        for (int idx = 0; idx < items.size(); ++idx) {
                            // Under showUpdated, an item is kept only if its priority is nonzero
                            // or it is the current stream.
                            if (!InoReaderApp.settings.showUpdated || ((ArticleState) items.get(idx)).priority != 0 || ((ArticleState) items.get(idx)).label.equals(InoReaderApp.appState.currentArticleId)) {
                                for (int catIdx = 0; catIdx < ((ArticleState) items.get(idx)).entries.size(); ++catIdx) {
                                    // An item is added once per matching category, so one carrying
                                    // two categories with the folder's label is listed and counted
                                    // twice.
                                    if (((InoCategory) ((ArticleState) items.get(idx)).entries.get(catIdx)).label.equals(((ArticleState) viewItems.get(pos)).label)) {
                                        folderUnread += ((ArticleState) items.get(idx)).priority;
                                        folderUnseen += ((ArticleState) items.get(idx)).totalCount;
                                        children.add(items.get(idx));
                                    }
                                }
                            }
                        }
                    } else {
                        // folder members are listed as 8-character sort ids
                        String subfolderIds = ((ArticleState) viewItems.get(pos)).subtitle;

                        // subtitle (the folder's member sort ids) must also be a multiple of 8 characters long.
                        for (int keyPos = 0; keyPos < subfolderIds.length(); keyPos += 8) {
                            String key = subfolderIds.substring(keyPos, keyPos + 8);

                            for (int idx = 0; idx < items.size(); ++idx) {
                                // The showUpdated filter is the same as in the alphabetical
                                // branch, and the children follow the order of the keys in
                                // subtitle.
                                if (key.equals(((ArticleState) items.get(idx)).summary) && (!InoReaderApp.settings.showUpdated || ((ArticleState) items.get(idx)).priority != 0 || ((ArticleState) items.get(idx)).label.equals(InoReaderApp.appState.currentArticleId))) {
                                    folderUnread += ((ArticleState) items.get(idx)).priority;
                                    folderUnseen += ((ArticleState) items.get(idx)).totalCount;
                                    children.add(items.get(idx));
                                }
                            }
                        }
                    }

                    ((ArticleState) this.viewItems.get(pos)).priority = folderUnread;
                    ((ArticleState) this.viewItems.get(pos)).totalCount = folderUnseen;
                }

                // Labels such as user_divider repeat, and put replaces the earlier value, so only
                // the last such entry's children remain.
                this.sectionItems.put(((ArticleState) this.viewItems.get(pos)).label, children);
            }

            // Entries with negative type and My channel are always kept. A folder with no
            // unread is dropped along with its children entry.
            if (InoReaderApp.settings.showUpdated) {
                // Removing through the iterator lets the walk continue past each dropped node.
                Iterator niter = this.viewItems.iterator();

                while (niter.hasNext()) {
                    ArticleState node = (ArticleState) niter.next();
                    if (node.type >= 0 && node.priority < 1 && !node.label.equals(InoReaderApp.appState.currentArticleId) && !node.label.equals(InoReaderApp.appState.previousStreamId) && !node.label.equals("user/-/state/com.google/broadcast")) {
                        niter.remove();
                        this.sectionItems.remove(node.label);
                    }
                }
            }

            Logger2.log("BBB", "SetViewItems: END OF SLOW SECTION ====================");
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("SetViewItems exception: "), "BBB");
        }

        // This is posted whether or not the build failed, carrying cnt_u as summed up to that
        // point.
        InoReaderApp.mainHandler.post(new ViewUpdateTask(SectionBuilderTask.this, cnt_u, 7));
    }

}
