package unnamed;

import android.database.DataSetObserver;

/**
 * Forwards DataSetObserver events to one of three targets, chosen by kind. Kind 0 marks a
 * DataAdapter valid or invalid and passes the matching notification on. Kind 1 shows a ListPopup
 * again on a change, but only if it is already showing, and dismisses it on invalidation. Every
 * other kind tells a PagedView its data changed, for both events.
 */
public final class ObserverAdapter extends DataSetObserver {
    public final int kind;
    /**
     * Must be the type that kind expects, or the casts throw ClassCastException.
     */
    public final Object target;

    public ObserverAdapter(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged() {
        switch (this.kind) {
            case 0:
                DataAdapter adapter = (DataAdapter) this.target;
                // The flag is set before notifying, so observers reading it see the new state.
                adapter.dataValid = true;
                adapter.notifyDataSetChanged();
                break;
            case 1:
                ListPopup popup = (ListPopup) this.target;
                // A hidden popup stays hidden; show() only refreshes one that is already on
                // screen.
                if (popup.popupWindow.isShowing()) {
                    popup.show();
                }
                break;
            default:
                PagedView pager = (PagedView) this.target;
                pager.dataSetChanged();
        }

    }

    @Override
    public final void onInvalidated() {
        switch (this.kind) {
            case 0:
                DataAdapter adapter = (DataAdapter) this.target;
                adapter.dataValid = false;
                adapter.notifyDataSetInvalidated();
                break;
            case 1:
                ListPopup popup = (ListPopup) this.target;
                popup.dismiss();
                break;
            default:
                // Pagers treat invalidation the same as a change.
                PagedView pager = (PagedView) this.target;
                pager.dataSetChanged();
        }

    }
}
