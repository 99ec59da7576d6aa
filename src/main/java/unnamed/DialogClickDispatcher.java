package unnamed;

import android.content.DialogInterface;

import com.obroto.inoreader.InoReaderApp;

/**
 * Both kinds act on the rule whose pendingFolders index is stored as the more-menu tag. They
 * differ only in the last FetchThread argument: 2 for kind 0 and 1 otherwise.
 */
public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
  public final int kind;
  public final DialogOwner owner;

  public DialogClickDispatcher(DialogOwner owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    int i = kind;
    switch(i) {
      case 0:
        RulesFragment fragment = owner.fragment;
        final FilterRule dropSubscription = (FilterRule) InoReaderApp.appState.pendingFolders.get((Integer) fragment.moreMenu.getTag());
        // One-element arrays are handed to FetchThread as mutable holders.
        String[] beforeId = new String[1];
        int[] pendingCount = new int[1];
        // The progress indicator is shown before the thread starts. The dialog's button id is
        // ignored.
        AppUtils2.showProgress(fragment.getActivity());
        new Thread(new FetchThread(fragment, dropSubscription, beforeId, pendingCount, 2)).start();
        break;
      default:
        RulesFragment fragment2 = owner.fragment;
        final FilterRule dropSubscription2 = (FilterRule) InoReaderApp.appState.pendingFolders.get((Integer) fragment2.moreMenu.getTag());
        String[] beforeId2 = new String[1];
        int[] pendingCount2 = new int[1];
        AppUtils2.showProgress(fragment2.getActivity());
        new Thread(new FetchThread(fragment2, dropSubscription2, beforeId2, pendingCount2, 1)).start();
        break;
    }
  }
}
