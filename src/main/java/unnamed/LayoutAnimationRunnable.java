/*
 * Runs one of two deferred RecyclerView jobs chosen by mode. Mode 0 acts on a layout request only
 * when recyclerView.F is set and no layout is already requested. Any other mode starts the pending
 * animations of the view's ItemAnimatorImpl in a fixed order: removals fade out at once, changes
 * and moves wait for the removals, and additions wait for removals plus the longer of changes and
 * moves. Each group is copied into its own list before its pending list is cleared, and the branch
 * ends by clearing x0 on the view.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

public final class LayoutAnimationRunnable implements Runnable {
    /**
     * 0 selects the layout branch; every other value selects the animation branch.
     */
    public final int mode;
    public final RecyclerView recyclerView;

    public LayoutAnimationRunnable(final RecyclerView recyclerView, final int mode) {
        this.mode = mode;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        final int mode = this.mode;
        final RecyclerView recyclerView = this.recyclerView;
        switch (mode) {
            case 0: {
                if (recyclerView.F && !recyclerView.isLayoutRequested()) {
                    if (!recyclerView.D) {
                        recyclerView.requestLayout();
                    }
                    else if (recyclerView.I) {
                        recyclerView.H = true;
                    }
                    else {
                        recyclerView.q();
                    }
                }
                break;
            }
            default: {
                // With no animator set, the branch goes straight to clearing x0; any animator
                // present must be an ItemAnimatorImpl for the cast.
                final ItemAnimator itemAnimator = recyclerView.W;
                if (itemAnimator != null) {
                    final ItemAnimatorImpl itemAnimatorImpl = (ItemAnimatorImpl)itemAnimator;
                    final long duration = itemAnimatorImpl.duration;
                    final ArrayList pendingRemovals = itemAnimatorImpl.pendingRemovals;
                    final boolean removalsEmpty = pendingRemovals.isEmpty();
                    final ArrayList pendingChanges = itemAnimatorImpl.pendingChanges;
                    final boolean changesEmpty = pendingChanges.isEmpty();
                    final ArrayList pendingMoves = itemAnimatorImpl.pendingMoves;
                    final boolean movesEmpty = pendingMoves.isEmpty();
                    final ArrayList pendingAdditions = itemAnimatorImpl.pendingAdditions;
                    final boolean additionsEmpty = pendingAdditions.isEmpty();
                    // With all four pending lists empty, nothing is started.
                    if (!removalsEmpty || !changesEmpty || !additionsEmpty || !movesEmpty) {
                        final Iterator iterator = pendingRemovals.iterator();
                        while (iterator.hasNext()) {
                            // Each removal is recorded in removeAnimations and fades to alpha 0
                            // over duration, with a listener given the animator, holder and view.
                            final ViewHolder2 viewHolder = (ViewHolder2)iterator.next();
                            final View view = viewHolder.itemView;
                            final ViewPropertyAnimator animate = view.animate();
                            itemAnimatorImpl.removeAnimations.add(viewHolder);
                            animate.setDuration(duration).alpha(0.0f).setListener(new ViewPropertyAnimListener(itemAnimatorImpl, viewHolder, animate, view)).start();
                        }
                        pendingRemovals.clear();
                        if (!changesEmpty) {
                            // Pending changes are copied into a new list registered in
                            // changesLists before the pending list is cleared; the runnable keeps
                            // the copy, so changes queued later go into a fresh pending list.
                            // Posting uses the first change's target view, and the non-empty check
                            // guarantees that entry exists.
                            final ArrayList<Object> changesList = new ArrayList<Object>();
                            changesList.addAll(pendingChanges);
                            itemAnimatorImpl.changesLists.add(changesList);
                            pendingChanges.clear();
                            final AnimationRunnable changesRunnable = new AnimationRunnable(itemAnimatorImpl, changesList, 0);
                            // When removals are running, changes wait one removal duration so they
                            // start after the fade; otherwise they run at once on this call.
                            if (!removalsEmpty) {
                                final View changeView = ((Margins)changesList.get(0)).target.itemView;
                                final WeakHashMap viewMap = ViewCompat.a;
                                changeView.postOnAnimationDelayed(changesRunnable, duration);
                            }
                            else {
                                changesRunnable.run();
                            }
                        }
                        // Moves follow the same copy, register and clear steps into movesLists,
                        // and wait for removals in the same way.
                        if (!movesEmpty) {
                            final ArrayList<Object> movesList = new ArrayList<Object>();
                            movesList.addAll(pendingMoves);
                            itemAnimatorImpl.movesLists.add(movesList);
                            pendingMoves.clear();
                            final AnimationRunnable movesRunnable = new AnimationRunnable(itemAnimatorImpl, movesList, 1);
                            if (!removalsEmpty) {
                                final View moveView = ((MoveAnimationInfo)movesList.get(0)).holder.itemView;
                                final WeakHashMap viewMap = ViewCompat.a;
                                moveView.postOnAnimationDelayed(movesRunnable, duration);
                            }
                            else {
                                movesRunnable.run();
                            }
                        }
                        if (!additionsEmpty) {
                            final ArrayList<Object> additionsList = new ArrayList<Object>();
                            additionsList.addAll(pendingAdditions);
                            itemAnimatorImpl.additionsLists.add(additionsList);
                            pendingAdditions.clear();
                            final AnimationRunnable additionsRunnable = new AnimationRunnable(itemAnimatorImpl, additionsList, 2);
                            // Additions run at once only when they are the only pending group.
                            // Otherwise the delay is the removal duration, if any, plus the longer
                            // of changeDuration and moveDuration for the groups present. Example:
                            // duration 120 and moveDuration 250 with removals and moves pending
                            // gives 120 + 250 = 370 ms; with only changes pending and
                            // changeDuration 250 it is 0 + 250.
                            if (!removalsEmpty || !changesEmpty || !movesEmpty) {
                                long removeDelay;
                                if (removalsEmpty) {
                                    removeDelay = 0L;
                                }
                                else {
                                    removeDelay = duration;
                                }
                                long changeDelay;
                                if (changesEmpty) {
                                    changeDelay = 0L;
                                }
                                else {
                                    changeDelay = itemAnimatorImpl.changeDuration;
                                }
                                long moveDelay;
                                if (movesEmpty) {
                                    moveDelay = 0L;
                                }
                                else {
                                    moveDelay = itemAnimatorImpl.moveDuration;
                                }
                                final long max = Math.max(changeDelay, moveDelay);
                                final View additionView = ((ViewHolder2)additionsList.get(0)).itemView;
                                final WeakHashMap viewMap = ViewCompat.a;
                                additionView.postOnAnimationDelayed(additionsRunnable, removeDelay + max);
                            }
                            else {
                                additionsRunnable.run();
                            }
                        }
                    }
                }
                // Cleared on every pass of this branch, including when there is no animator or
                // nothing pending.
                recyclerView.x0 = false;
                break;
            }
        }
    }
}
