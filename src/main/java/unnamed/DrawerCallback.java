/*
 * Drives one drawer of a DrawerLayout, identified by gravity, as the drag helper reports touches:
 * it clamps moves to the horizontal axis, turns position into an open offset, and settles the
 * drawer fully open or closed on release. When a drag ends exactly closed or open, it updates each
 * NavigationDrawerToggle in D, covering its arrow, action bar description and fragment; on open it
 * also records how the drawer was opened and refreshes the fragment's list from pending flags in
 * the shared AppState. Changes in the combined drag state of both drawers switch each fragment's
 * swipe refresh off during drags and back on when idle.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.ActionBar;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;

import java.util.ArrayList;

public final class DrawerCallback extends ViewDragCallback {
   public final int gravity;
   /**
    * Not set by the constructor; it must be assigned before onEdgeFlagChanged, onViewReleased or
    * onEdgeTouched run.
    */
   public DragHelper dragHelper;
   public final ActionRunnable peekRunnable;
   public final DrawerLayout drawerLayout;

   public DrawerCallback(DrawerLayout drawerLayout, int gravity) {
      this.drawerLayout = drawerLayout;
      // Built once with code 8 and posted from onDragStateIdle.
      this.peekRunnable = new ActionRunnable(8, this);
      this.gravity = gravity;
   }

   @Override
   public final int clampViewPositionHorizontal(View view, int left) {
      DrawerLayout drawerLayout = this.drawerLayout;
      // When a(view, 3) holds, left is kept in [-width, 0]: width 300 turns -400 into -300 and 50
      // into 0. Otherwise it is kept in [parentWidth - width, parentWidth], e.g. [700, 1000] for a
      // 300-wide drawer in a 1000-wide parent.
      if (drawerLayout.a(view, 3)) {
         return Math.max(-view.getWidth(), Math.min(left, 0));
      } else {
         int width = drawerLayout.getWidth();
         return Math.max(width - view.getWidth(), Math.min(left, width));
      }
   }

   @Override
   public final int clampViewPositionVertical(View view, int top, int dy) {
      // Returning the current top pins the view vertically.
      return view.getTop();
   }

   @Override
   public final int getViewOrder(View view) {
      return DrawerLayout.l(view) ? view.getWidth() : 0;
   }

   @Override
   public final void onEdgeFlagChanged(int state) {
      View captured = this.dragHelper.capturedView;
      DrawerLayout drawerLayout = this.drawerLayout;
      int leftState = drawerLayout.q.a;
      int rightState = drawerLayout.r.a;
      // Combined drag state of both drawers: 1 dragging, 2 settling, 0 idle
      int newState;
      // Any 1 wins, then any 2, else 0; states 2 and 0 give 2.
      if (leftState != 1 && rightState != 1) {
         newState = 2;
         if (leftState != 2 && rightState != 2) {
            newState = 0;
         }
      } else {
         newState = 1;
      }

      // Open and close bookkeeping runs only when state is 0 and a view is captured, and only at
      // offset exactly 0 or 1; partial offsets skip it.
      if (captured != null && state == 0) {
         float offset = ((DrawerLayoutParams) captured.getLayoutParams()).offset;
         if (offset == 0.0F) {
            DrawerLayoutParams params = (DrawerLayoutParams) captured.getLayoutParams();
            // Bit 1 of openState marks open; testing it first means a second settle at 0 notifies
            // no one again.
            if ((params.openState & 1) == 1) {
               params.openState = 0;
               ArrayList listeners = drawerLayout.D;
               if (listeners != null) {
                  // Entries are walked from last to first.
                  for (int index = listeners.size() - 1; index >= 0; index--) {
                     NavigationDrawerToggle toggle = (NavigationDrawerToggle) drawerLayout.D.get(index);
                     NavigationDrawerFragment fragment = toggle.fragment;
                     ArrowDrawable arrow = toggle.arrowDrawable;
                     // Progress 0 is used on close and 1 on open.
                     arrow.progress = 0.0F;
                     arrow.invalidateSelf();
                     if (toggle.indicatorEnabled) {
                        int description = toggle.closeDescription;
                        ActionBar actionBar = toggle.activity.getActionBar();
                        if (actionBar != null) {
                           actionBar.setHomeActionContentDescription(description);
                        }
                     }
                     // Open tracking is cleared so the next open starts fresh.
                     fragment.openSource = null;
                     fragment.swipeOpening = false;
                     fragment.listView.setItemChecked(-1, true);
                     if (fragment.isAdded()) {
                        AppCompatActivity activity = (MainActivity) fragment.getActivity();
                        if (activity != null) {
                           activity.invalidateOptionsMenu();
                        }
                     }
                  }
               }
               drawerLayout.s(captured, false);
               drawerLayout.r(captured);
               if (drawerLayout.hasWindowFocus()) {
                  View rootView = drawerLayout.getRootView();
                  if (rootView != null) {
                     rootView.sendAccessibilityEvent(32);
                  }
               }
            }
         } else if (offset == 1.0F) {
            DrawerLayoutParams params = (DrawerLayoutParams) captured.getLayoutParams();
            // Mirrors the close path: acts only when bit 1 is clear and sets openState to exactly
            // 1.
            if ((params.openState & 1) == 0) {
               params.openState = 1;
               ArrayList listeners = drawerLayout.D;
               if (listeners != null) {
                  for (int index = listeners.size() - 1; index >= 0; index--) {
                     NavigationDrawerToggle toggle = (NavigationDrawerToggle) drawerLayout.D.get(index);
                     NavigationDrawerFragment fragment = toggle.fragment;
                     ArrowDrawable arrow = toggle.arrowDrawable;
                     arrow.progress = 1.0F;
                     arrow.invalidateSelf();
                     if (toggle.indicatorEnabled) {
                        int description = toggle.openDescription;
                        ActionBar actionBar = toggle.activity.getActionBar();
                        if (actionBar != null) {
                           actionBar.setHomeActionContentDescription(description);
                        }
                     }
                     ViewDragCallback.logDebug("INOREADER", "NavigationDrawerFragment onDrawerOpened");
                     // An explicit openSource wins; otherwise a swipe in progress counts as
                     // edge_swipe, and with neither no drawer_open event is tracked.
                     String source = fragment.openSource;
                     if (source == null) {
                        if (fragment.swipeOpening) {
                           source = "edge_swipe";
                        } else {
                           source = null;
                        }
                     }
                     fragment.openSource = null;
                     fragment.swipeOpening = false;
                     if (source != null) {
                        ViewDragCallback.trackEvent("drawer_open", source);
                     }
                     if (fragment.isAdded()) {
                        // The learned flag is written to default preferences only once, the first
                        // time the drawer opens while the fragment is added.
                        if (!fragment.userLearnedDrawer) {
                           fragment.userLearnedDrawer = true;
                           PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit()
                                 .putBoolean("navigation_drawer_learned", true).apply();
                        }
                        AppCompatActivity activity = (MainActivity) fragment.getActivity();
                        if (activity != null) {
                           activity.invalidateOptionsMenu();
                        }
                        // List refresh picks one case in order: a pending item, a pending
                        // selection restore, a pending collapse, a pending refresh, else
                        // reselecting the stored section and position.
                        if (fragment.pendingItem != null) {
                           fragment.updateList(false);
                        } else {
                           AppState appState = InoReaderApp.appState;
                           // Restore also cancels any collapse and stays pending until
                           // restoreSelection returns true, so a failed restore is retried on the
                           // next open.
                           if (appState.restoreSelectionPending) {
                              appState.collapsePending = false;
                              fragment.updateList(true);
                              if (fragment.restoreSelection()) {
                                 InoReaderApp.appState.restoreSelectionPending = false;
                              }
                           } else if (appState.collapsePending) {
                              appState.collapsePending = false;
                              fragment.updateList(true);
                              fragment.collapseGroups();
                           } else if (appState.refreshPending) {
                              appState.refreshPending = false;
                              fragment.updateList(true);
                           } else {
                              DrawerSelection selection = appState.drawerSelection;
                              fragment.selectItem(selection.section, selection.position);
                           }
                        }
                     }
                  }
               }
               drawerLayout.s(captured, true);
               drawerLayout.r(captured);
               if (drawerLayout.hasWindowFocus()) {
                  drawerLayout.sendAccessibilityEvent(32);
               }
            }
         }
      }

      // Entries hear only real changes of the combined state; repeated calls with the same state
      // do nothing here.
      if (newState != drawerLayout.u) {
         drawerLayout.u = newState;
         ArrayList listeners = drawerLayout.D;
         if (listeners != null) {
            for (int index = listeners.size() - 1; index >= 0; index--) {
               NavigationDrawerFragment fragment = ((NavigationDrawerToggle) drawerLayout.D.get(index)).fragment;
               DrawerLayout fragmentDrawer = fragment.drawerLayout;
               int open;
               if (fragmentDrawer != null) {
                  View drawer = fragmentDrawer.e(8388611);
                  if (drawer != null ? DrawerLayout.k(drawer) : false) {
                     open = 1;
                  } else {
                     open = 0;
                  }
               } else {
                  open = 0;
               }

               // A drag starting while open is 0 marks swipeOpening so the open is attributed to
               // edge_swipe; going idle while still closed clears both marks.
               if (newState == 1 && open == 0) {
                  fragment.swipeOpening = true;
               } else if (newState == 0 && open == 0) {
                  fragment.swipeOpening = false;
                  fragment.openSource = null;
               }

               SwipeRefreshLayout refreshLayout = fragment.swipeRefreshLayout;
               // Unless refreshLayout.n is set, pull-to-refresh is stopped and disabled while
               // dragging or settling and enabled again when idle.
               if (refreshLayout != null && !refreshLayout.n) {
                  if (newState != 0) {
                     refreshLayout.setRefreshing(false);
                     fragment.swipeRefreshLayout.destroyDrawingCache();
                     fragment.swipeRefreshLayout.clearAnimation();
                     fragment.swipeRefreshLayout.setEnabled(false);
                  } else {
                     refreshLayout.setEnabled(true);
                  }
               }
            }
         }
      }
   }

   @Override
   public final void onViewCaptured(View view, int pointerId) {
      ((DrawerLayoutParams) view.getLayoutParams()).peeking = false;
      // Picks the other of the two values 3 and 5, and the drawer found at that value is passed to
      // b.
      int otherGravity = this.gravity == 3 ? 5 : 3;
      DrawerLayout drawerLayout = this.drawerLayout;
      View other = drawerLayout.e(otherGravity);
      if (other != null) {
         drawerLayout.b(other);
      }
   }

   @Override
   public final void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
      int width = view.getWidth();
      DrawerLayout drawerLayout = this.drawerLayout;
      // Offset is the visible fraction of the drawer: with a(view, 3), width 300 and left -150
      // give 0.5; otherwise a 1000-wide parent, left 850 and width 300 give 0.5.
      float offset = (drawerLayout.a(view, 3) ? (float) (left + width) : drawerLayout.getWidth() - left) / width;
      drawerLayout.q(view, offset);
      // Visibility value 4 is set only at offset exactly 0, value 0 at any other offset.
      view.setVisibility(offset == 0.0F ? 4 : 0);
      drawerLayout.invalidate();
   }

   @Override
   public final void onViewReleased(View view, float xVelocity, float yVelocity) {
      int[] attrs = DrawerLayout.N;
      float offset = ((DrawerLayoutParams) view.getLayoutParams()).offset;
      int width = view.getWidth();
      DrawerLayout drawerLayout = this.drawerLayout;
      int finalLeft;
      if (drawerLayout.a(view, 3)) {
         // It settles at 0 on a positive fling, or with no velocity past half open; offset exactly
         // 0.5 with no velocity, or a negative fling, settles at -width.
         finalLeft = !(xVelocity > 0.0F) && (xVelocity != 0.0F || !(offset > 0.5F)) ? -width : 0;
      } else {
         int parentWidth = drawerLayout.getWidth();
         // The mirrored side settles at parentWidth - width on a negative fling or past half open
         // with no velocity, else at parentWidth.
         finalLeft = xVelocity < 0.0F || xVelocity == 0.0F && offset > 0.5F ? parentWidth - width : parentWidth;
      }

      this.dragHelper.settleAt(finalLeft, view.getTop());
      drawerLayout.invalidate();
   }

   @Override
   public final void onEdgeTouched(int edgeFlags, int pointerId) {
      DrawerLayout drawerLayout = this.drawerLayout;
      View drawer;
      // Edge bit 1 selects the drawer at 3, any other flags the one at 5, and capture happens only
      // when g returns 0.
      if ((edgeFlags & 1) == 1) {
         drawer = drawerLayout.e(3);
      } else {
         drawer = drawerLayout.e(5);
      }

      if (drawer != null && drawerLayout.g(drawer) == 0) {
         this.dragHelper.captureView(drawer, pointerId);
      }
   }

   @Override
   public final void onDragStateIdle() {
      ActionRunnable runnable = this.peekRunnable;
      // Each idle posts the runnable again after 160 ms; earlier posts are not removed here.
      this.drawerLayout.postDelayed(runnable, 160L);
   }

   @Override
   public final boolean tryCaptureView(View view, int pointerId) {
      // All three checks must pass for the helper to capture the view.
      if (DrawerLayout.l(view)) {
         int gravity = this.gravity;
         DrawerLayout drawerLayout = this.drawerLayout;
         if (drawerLayout.a(view, gravity) && drawerLayout.g(view) == 0) {
            return true;
         }
      }

      return false;
   }
}
