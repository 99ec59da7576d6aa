/*
 * Dispatches view attach and detach events to one of several cleanup or registration actions,
 * chosen by the type number given to the constructor. On attach, type 1 registers an EndIconHost's
 * touch-exploration listener and type 2 asks once for insets to be applied to a view. On detach,
 * type 1 unregisters that listener, and types 3 and 4 unregister the listener held by a
 * scroll-hiding behavior. Type 0 and any type above 4 remove a popup's global layout listener and
 * then detach this listener from the view.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
   // Selects which kind of target this listener serves.
   public final int type;
   /**
    * Cast according to type: CascadingPopup for 0, EndIconHost for 1, a View for 2, the two scroll
    * behaviors for 3 and 4, and StandardPopup for anything above 4.
    */
   public final Object target;

   public AttachStateListener(int type, Object target) {
      this.type = type;
      this.target = target;
   }

   private final void noOpAttach(View view) {
   }

   private final void noOpDetach(View view) {
   }

   private final void noOpInsets(View view) {
   }

   private final void noOpBottomBehavior(View view) {
   }

   private final void noOpHideBehavior(View view) {
   }

   @Override
   public final void onViewAttachedToWindow(View view) {
      int type = this.type;
      Object target = this.target;
      switch(type) {
      case 0:
         break;
      case 1: {
         EndIconHost host = (EndIconHost)target;
         AccessibilityManager manager = host.accessibilityManager;
         // Registers only when a listener and a manager both exist and the host reports being
         // attached; the detach branch for type 1 undoes this.
         if (host.touchListener != null && manager != null && host.isAttachedToWindow()) {
            manager.addTouchExplorationStateChangeListener(host.touchListener);
         }
         break;
      }
      case 2: {
         View attachedView = (View)target;
         // Removing itself first makes this one-shot, so insets are requested on the first attach
         // only.
         attachedView.removeOnAttachStateChangeListener(this);
         ViewInsets.requestApplyInsets(attachedView);
         return;
      }
      default:
         return;
      }
   }

   @Override
   public final void onViewDetachedFromWindow(View view) {
      int type = this.type;
      Object target = this.target;
      switch(type) {
      case 0: {
         CascadingPopup popup = (CascadingPopup)target;
         ViewTreeObserver observer = popup.treeObserver;
         if (observer != null) {
            // A ViewTreeObserver that is no longer alive cannot be used, so a fresh one is fetched
            // from the view before the layout listener is removed.
            if (!observer.isAlive()) {
               popup.treeObserver = view.getViewTreeObserver();
            }

            popup.treeObserver.removeGlobalOnLayoutListener(popup.globalLayoutListener);
         }

         // Unregistering here means the popup cleanup runs on the first detach only.
         view.removeOnAttachStateChangeListener(this);
         return;
      }
      case 1: {
         EndIconHost host = (EndIconHost)target;
         AccessibilityManager.TouchExplorationStateChangeListener listener = host.touchListener;
         if (listener != null) {
            AccessibilityManager manager = host.accessibilityManager;
            if (manager != null) {
               manager.removeTouchExplorationStateChangeListener(listener);
            }
         }
         return;
      }
      case 2:
         break;
      case 3: {
         HideBottomViewOnScrollBehavior behavior = (HideBottomViewOnScrollBehavior)target;
         // The listener held in h is removed from the manager held in g.
         AccessibilityManager.TouchExplorationStateChangeListener listener = behavior.h;
         if (listener != null) {
            AccessibilityManager manager = behavior.g;
            if (manager != null) {
               manager.removeTouchExplorationStateChangeListener(listener);
               // h is cleared only when the removal actually happened, so a missing manager leaves
               // it set.
               behavior.h = null;
            }
         }
         break;
      }
      case 4: {
         HideViewOnScrollBehavior behavior = (HideViewOnScrollBehavior)target;
         AccessibilityManager.TouchExplorationStateChangeListener listener = behavior.c;
         if (listener != null) {
            AccessibilityManager manager = behavior.b;
            if (manager != null) {
               manager.removeTouchExplorationStateChangeListener(listener);
               behavior.c = null;
            }
         }
         return;
      }
      default: {
         // Any type other than 0 through 4 ends up here and is treated as a StandardPopup, with
         // the same cleanup as type 0.
         StandardPopup popup = (StandardPopup)target;
         ViewTreeObserver observer = popup.treeObserver;
         if (observer != null) {
            if (!observer.isAlive()) {
               popup.treeObserver = view.getViewTreeObserver();
            }

            popup.treeObserver.removeGlobalOnLayoutListener(popup.globalLayoutListener);
         }

         view.removeOnAttachStateChangeListener(this);
         return;
      }
      }
   }
}
