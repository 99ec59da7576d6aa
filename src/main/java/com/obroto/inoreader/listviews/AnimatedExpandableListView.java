/*
 * Runs expand and collapse animations for an expandable list by swapping a group's trailing
 * children for one animated row. The list links itself to an animated adapter in setAdapter. The
 * adapter keeps one ExpandState per group position, created on first lookup, and reports a
 * shortened child count while a group animates, so the list asks for a single view at
 * firstChildPosition. That view measures the real rows, starts a HeightAnimation whose direction
 * comes from the state, and records the direction in its tag so a rebind does not restart it.
 * AnimationEnd clears the animating flag and refreshes the adapter so the real rows return.
 */
package com.obroto.inoreader.listviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import unnamed.CollapsibleView;
import unnamed.ExpandState;
import unnamed.HeightAnimation;

/**
 * An ExpandableListView whose groups open and close with a height animation. The owner starts an
 * animation by marking the group's ExpandState (animating, expanding, firstChildPosition) and
 * refreshing the adapter: the adapter then shows the group's children from firstChildPosition on
 * as one CollapsibleView that grows from 0 or shrinks to 0. A collapse is finished by the adapter,
 * which collapses the group once its animation has ended.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    /**
     * Length in milliseconds of both the expand and the collapse animation, passed to setDuration.
     */
    public static final int ANIMATION_DURATION = 300;

    /**
     * Set by setAdapter: the adapter when it is an AnimatedExpandableListAdapter, otherwise null.
     */
    public AnimatedExpandableListAdapter animatedAdapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Only an animated adapter gets a back reference to this list; any other adapter clears
        // animatedAdapter so the previous one is not kept.
        if (adapter instanceof AnimatedExpandableListAdapter) {
            animatedAdapter = (AnimatedExpandableListAdapter) adapter;
            animatedAdapter.listView = this;
        } else {
            animatedAdapter = null;
        }
    }

    /**
     * Adapter base of an AnimatedExpandableListView. Subclasses give their children through
     * getRealChildView and getRealChildrenCount; getChildView and getChildrenCount answer for the
     * list and stand one CollapsibleView in for the children of a group that is animating.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Values kept in the animated row's tag: the animation that view is running, so a rebind
         * by the list does not start a second one in the same direction.
         */
        private static final int STATE_IDLE = 0;
        private static final int STATE_EXPANDING = 1;
        private static final int STATE_COLLAPSING = 2;

        /**
         * Per-group animation state keyed by group position; entries are created lazily by
         * getGroupState.
         */
        public SparseArray<ExpandState> groupStates = new SparseArray<>();
        /**
         * Filled in by AnimatedExpandableListView.setAdapter.
         */
        public AnimatedExpandableListView listView;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * Real child view types numbered from 0; getChildType shifts them up by one, so an
         * override must stay below getRealChildTypeCount.
         */
        public int getRealChildType(int groupPosition, int childPosition) {
            return 0;
        }

        public int getRealChildTypeCount() {
            return 1;
        }

        /**
         * Does not return null: a missing group gets a fresh ExpandState that is stored, so later
         * calls and the running animation share the same object.
         */
        public ExpandState getGroupState(int groupPosition) {
            ExpandState state = groupStates.get(groupPosition);
            if (state == null) {
                state = new ExpandState();
                groupStates.put(groupPosition, state);
            }
            return state;
        }

        /**
         * Only clears the flag; the list sees the real children again once the adapter is
         * notified, as AnimationEnd does right after.
         */
        public void stopAnimation(int groupPosition) {
            getGroupState(groupPosition).animating = false;
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            ExpandState state = getGroupState(groupPosition);
            // Type 0 is the stand-in row; the real types follow it.
            if (state.animating && childPosition == state.firstChildPosition) {
                return 0;
            }
            // Example: real type 0 becomes 1 and real type 2 becomes 3, so real rows are not
            // handed a recycled animated row.
            return getRealChildType(groupPosition, childPosition) + 1;
        }

        @Override
        public final int getChildTypeCount() {
            // One extra type for the animated row, so the list's recycler keeps it apart from real
            // rows.
            return getRealChildTypeCount() + 1;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            ExpandState state = getGroupState(groupPosition);
            if (state.animating) {
                // Children after firstChildPosition are hidden from the list: with
                // firstChildPosition 2 the list sees 3 children, 0 and 1 real and 2 the animated
                // row.
                return state.firstChildPosition + 1;
            }
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ExpandState state = getGroupState(groupPosition);
            // Rows above firstChildPosition stay real; with no animation every row is real.
            if (!state.animating || childPosition < state.firstChildPosition) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            // A recycled view is reused only when it is already a CollapsibleView; a new one
            // starts 0 px tall so it shows nothing until the animation grows it.
            if (!(convertView instanceof CollapsibleView)) {
                convertView = new CollapsibleView(parent.getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
            final CollapsibleView dummyView = (CollapsibleView) convertView;
            // Requires the parent to be an ExpandableListView; the cast fails for any other
            // parent.
            final ExpandableListView list = (ExpandableListView) parent;

            // The real rows are measured and stacked until they fill the list's height; rows
            // further down would not be seen during the animation.
            dummyView.clearViews();
            dummyView.setDivider(list.getDivider(), parent.getMeasuredWidth(), list.getDividerHeight());
            // Rows are measured at the parent's exact width and an unbounded height so each
            // reports its natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            int clipHeight = parent.getHeight();
            int count = getRealChildrenCount(groupPosition);
            for (int i = state.firstChildPosition; i < count; i++) {
                // convertView is null here, so the subclass must build each real row afresh;
                // isLastChild is true only for the group's final real child.
                View childView = getRealChildView(groupPosition, i, i == count - 1, null, parent);
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) childView.getLayoutParams();
                // Rows without layout params get match-parent width, wrap-content height and view
                // type 0.
                if (params == null) {
                    params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
                    childView.setLayoutParams(params);
                }
                // A fixed positive height is measured exactly; match-parent and wrap-content are
                // negative constants and fall back to the unbounded spec.
                int childHeightSpec = params.height > 0 ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY) : heightSpec;
                childView.measure(widthSpec, childHeightSpec);
                totalHeight += childView.getMeasuredHeight();
                dummyView.addFakeView(childView);
                // Example: a list 1000 px tall with 300 px rows stops after 4 rows, at 1200 px,
                // and that total becomes the animated height.
                if (totalHeight >= clipHeight) {
                    break;
                }
            }

            Object tag = dummyView.getTag();
            // A new, untagged view counts as idle.
            int running = tag == null ? STATE_IDLE : (Integer) tag;
            // Starts an animation only when the view is not already running one in the same
            // direction, since the list may call getChildView many times while it runs.
            if (state.expanding && running != STATE_EXPANDING) {
                // Grows from 0 to the measured height of the collected rows.
                HeightAnimation animation = new HeightAnimation(dummyView, 0, totalHeight, state);
                animation.setDuration(ANIMATION_DURATION);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(new AnimationEnd(this, dummyView, list, groupPosition, state, true));
                dummyView.startAnimation(animation);
                dummyView.setTag(STATE_EXPANDING);
            } else if (!state.expanding && running != STATE_COLLAPSING) {
                // dummyHeight -1 means not yet recorded; once set, a later collapse reuses it
                // instead of the newly measured total, and AnimationEnd resets it to -1.
                if (state.dummyHeight == -1) {
                    state.dummyHeight = totalHeight;
                }
                HeightAnimation animation = new HeightAnimation(dummyView, state.dummyHeight, 0, state);
                animation.setDuration(ANIMATION_DURATION);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setAnimationListener(new AnimationEnd(this, dummyView, list, groupPosition, state, false));
                dummyView.startAnimation(animation);
                dummyView.setTag(STATE_COLLAPSING);
            }
            // The list receives the CollapsibleView, not a real row, at firstChildPosition.
            return convertView;
        }
    }

    /**
     * Ends a group's animation: the group goes back to its real children, and a collapse is
     * carried out on the list.
     */
    static final class AnimationEnd implements Animation.AnimationListener {
        final AnimatedExpandableListAdapter adapter;
        final CollapsibleView dummyView;
        final ExpandableListView list;
        final int groupPosition;
        final ExpandState state;
        /**
         * Direction of the animation this listener was made for; only a collapse ends by
         * collapsing the group.
         */
        final boolean expanding;

        AnimationEnd(AnimatedExpandableListAdapter adapter, CollapsibleView dummyView, ExpandableListView list, int groupPosition, ExpandState state, boolean expanding) {
            this.adapter = adapter;
            this.dummyView = dummyView;
            this.list = list;
            this.groupPosition = groupPosition;
            this.state = state;
            this.expanding = expanding;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The animating flag goes off before the refresh so the adapter reports the real child
            // count and real views again.
            adapter.stopAnimation(groupPosition);
            if (!expanding) {
                list.collapseGroup(groupPosition);
                // Resets the recorded collapse height so the next collapse measures again.
                state.dummyHeight = -1;
            }
            adapter.notifyDataSetChanged();
            // Marks the view idle so, when recycled, it can start an animation in either
            // direction.
            dummyView.setTag(STATE_IDLE_TAG);
        }

        /**
         * Boxed tag for the idle value, equal to the adapter's STATE_IDLE of 0.
         */
        static final Integer STATE_IDLE_TAG = 0;
    }
}
