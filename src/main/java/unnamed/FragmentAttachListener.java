/*
 * When the watched view is attached to a window, calls k on the held transaction object. It then
 * takes the parent of that object's fragment view, gets or creates the OperationQueue for that
 * container and the owner's operation type, and runs its pending work. Detaching does nothing.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import android.view.View;
import android.view.ViewGroup;

public final class FragmentAttachListener implements View.OnAttachStateChangeListener {

    public final OperationOwner owner;
    public final androidx.fragment.app.a transaction;

    public FragmentAttachListener(OperationOwner owner, androidx.fragment.app.a transaction) {
        this.owner = owner;
        this.transaction = transaction;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        androidx.fragment.app.a transaction = this.transaction;
        Fragment baseFragment = transaction.c;
        transaction.k();
        // The fragment view's parent must be a ViewGroup, or the cast throws ClassCastException.
        OperationQueue.getOrCreate((ViewGroup) baseFragment.fragmentView.getParent(), owner.operationType).executePending();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
