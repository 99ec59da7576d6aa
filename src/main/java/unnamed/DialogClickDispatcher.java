package unnamed;

import android.content.DialogInterface;

/**
 * Both kinds act on the rule the dialog was opened for, even if the list has been reloaded since.
 * They differ only in the last FetchThread argument: 2 for kind 0 and 1 otherwise.
 */
public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
  public final int kind;
  public final DialogOwner owner;
  public final FilterRule rule;

  public DialogClickDispatcher(DialogOwner owner, int kind, FilterRule rule) {
    this.kind = kind;
    this.owner = owner;
    this.rule = rule;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    int i = kind;
    switch(i) {
      case 0:
        RulesFragment fragment = owner.fragment;
        final FilterRule dropSubscription = rule;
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
        final FilterRule dropSubscription2 = rule;
        String[] beforeId2 = new String[1];
        int[] pendingCount2 = new int[1];
        AppUtils2.showProgress(fragment2.getActivity());
        new Thread(new FetchThread(fragment2, dropSubscription2, beforeId2, pendingCount2, 1)).start();
        break;
    }
  }
}
