/*
 * Drives a SwipeLayout's drag gestures through ViewDragHelper, which calls these methods in order:
 * capture, clamp each move, report each position change, then release. tryCaptureView records
 * whether the layout was closed when the drag began, and onViewReleased reads that flag to choose
 * between two open thresholds. onViewPositionChanged keeps the surface and the current bottom view
 * moving together, tints swipe-tagged bottom views, and fires reveal and swipe events. It also
 * drives haptic ticks and refreshes the layout's inputColors map with each view's bounds.
 */
package com.obroto.inoreader.swipelist;

import android.graphics.Rect;
import android.os.Build;
import android.view.HapticFeedbackConstants;
import android.view.View;

import java.util.Map;

import androidx.customview.widget.ViewDragHelper;

import com.obroto.inoreader.swipelist.SwipeLayout.DragEdge;

import unnamed.SwipeListener;

public final class SwipeDragCallback
   extends ViewDragHelper.Callback
{
   /**
    * Set on every accepted capture and read once on release; starts true so a release without a
    * prior capture uses the closed-state threshold.
    */
   public boolean wasClosed;
   public final SwipeLayout swipeLayout;

   public SwipeDragCallback( SwipeLayout layout )
   {
      super();
      swipeLayout = layout;
      wasClosed = true;
   }

   @Override
   public final boolean tryCaptureView( View view, int pointer )
   {
      // Only the surface or a view in the bottom-view list can be dragged; any other child returns
      // false and is never captured.
      boolean allowDrag = view == swipeLayout.getSurfaceView() ||
         swipeLayout.getBottomViews().contains( view );
      if (allowDrag)
         wasClosed = swipeLayout.getOpenStatus() == SwipeLayout.Status.Close;
      return allowDrag;
   }

   @Override
   public final int clampViewPositionHorizontal( View child,
                                                 int requested,
                                                 int dx )
   {
      // Each branch caps the x that ViewDragHelper proposes; a branch with no cap returns the
      // proposal unchanged.
      if (child == swipeLayout.getSurfaceView())
         switch (swipeLayout.dragEdge)
         {
            case Top:
            case Bottom:
               if (requested < swipeLayout.getPaddingLeft())
                  requested = swipeLayout.getPaddingLeft();
               else if (requested > swipeLayout.dragDistance + swipeLayout.getPaddingLeft())
                  requested = swipeLayout.dragDistance + swipeLayout.getPaddingLeft();
               else
                  requested = swipeLayout.getPaddingLeft();
               break;

            // The surface's left stays within [paddingLeft, paddingLeft + dragDistance]; with
            // padding 0 and dragDistance 200, a proposal of 250 becomes 200 and -10 becomes 0.
            case Left:
               if (requested < swipeLayout.getPaddingLeft())
                  requested = swipeLayout.getPaddingLeft();
               else if (requested > swipeLayout.dragDistance + swipeLayout.getPaddingLeft())
                  requested = swipeLayout.dragDistance + swipeLayout.getPaddingLeft();
               break;

            // Mirror of Left: the left edge stays within [paddingLeft - dragDistance,
            // paddingLeft], so the surface can only move left, by at most dragDistance.
            case Right:
               if (requested < swipeLayout.getPaddingLeft() - swipeLayout.dragDistance)
                  requested = swipeLayout.getPaddingLeft() - swipeLayout.dragDistance;
               else if (requested > swipeLayout.getPaddingLeft())
                  requested = swipeLayout.getPaddingLeft();
               break;

            default:
               break;
         }
      else if (swipeLayout.getCurrentBottomView() == child)
         switch (swipeLayout.dragEdge)
         {
            // A bottom view under a vertical edge is pinned horizontally at paddingLeft.
            case Top:
            case Bottom:
               requested = swipeLayout.getPaddingLeft();
               break;

            case Left:
               // In PullOut a left bottom view may not move right of paddingLeft; other show modes
               // leave x as requested.
               if (swipeLayout.showMode == SwipeLayout.ShowMode.PullOut &&
                  requested > swipeLayout.getPaddingLeft())
                  requested = swipeLayout.getPaddingLeft();
               break;

            case Right:
               // In PullOut a right bottom view may not start left of measuredWidth -
               // dragDistance; with width 1000 and dragDistance 200, x stays at or above 800.
               if (swipeLayout.showMode == SwipeLayout.ShowMode.PullOut &&
                  requested < swipeLayout.getMeasuredWidth() - swipeLayout.dragDistance)
                  requested = swipeLayout.getMeasuredWidth() - swipeLayout.dragDistance;
               break;

            default:
               break;
         }

      return requested;
   }

   @Override
   public final int clampViewPositionVertical( View child,
                                               int relativeTop,
                                               int relativeBottom )
   {
      if (child == swipeLayout.getSurfaceView())
         switch (swipeLayout.dragEdge)
         {
            case Left:
            case Right:
               // Horizontal edges pin the surface vertically at paddingTop.
               return swipeLayout.getPaddingTop();

            case Top:
               // The top stays within [paddingTop, paddingTop + dragDistance], so the surface can
               // only move down.
               if (relativeTop < swipeLayout.getPaddingTop())
                  relativeTop = swipeLayout.getPaddingTop();
               else if (relativeTop > swipeLayout.getPaddingTop() + swipeLayout.dragDistance)
                  relativeTop = swipeLayout.getPaddingTop() + swipeLayout.dragDistance;
               break;

            case Bottom:
               // The top stays within [paddingTop - dragDistance, paddingTop], so the surface can
               // only move up.
               if (relativeTop < swipeLayout.getPaddingTop() - swipeLayout.dragDistance)
                  relativeTop = swipeLayout.getPaddingTop() - swipeLayout.dragDistance;
               else if (relativeTop > swipeLayout.getPaddingTop())
                  relativeTop = swipeLayout.getPaddingTop();
               break;

            default:
               break;
         }
      else
      {
         View surfaceView = swipeLayout.getSurfaceView();
         // A missing surface counts as top 0, so the checks below still run.
         int surfaceViewTop = surfaceView == null ? 0 : surfaceView.getTop();
         switch (swipeLayout.dragEdge)
         {
            case Left:
            case Right:
               return swipeLayout.getPaddingTop();

            case Top:
               if (swipeLayout.showMode == SwipeLayout.ShowMode.PullOut)
               {
                  if (relativeTop > swipeLayout.getPaddingTop())
                     relativeTop = swipeLayout.getPaddingTop();
               }
               else
               {
                  // Outside PullOut the test adds relativeBottom to the surface's current top and
                  // compares that against the open range; when that sum falls inside the range,
                  // relativeTop is returned unchanged.
                  if (surfaceViewTop + relativeBottom < swipeLayout.getPaddingTop())
                     relativeTop = swipeLayout.getPaddingTop();
                  else if (surfaceViewTop + relativeBottom > swipeLayout.getPaddingTop() +
                     swipeLayout.dragDistance)
                     relativeTop = swipeLayout.getPaddingTop() + swipeLayout.dragDistance;
               }
               break;

            case Bottom:
               if (swipeLayout.showMode == SwipeLayout.ShowMode.PullOut)
               {
                  // In PullOut a bottom-edge view may not rise above measuredHeight -
                  // dragDistance.
                  if (relativeTop < swipeLayout.getMeasuredHeight() - swipeLayout.dragDistance)
                     relativeTop = swipeLayout.getMeasuredHeight() - swipeLayout.dragDistance;
               }
               else
               {
                  if (surfaceViewTop + relativeBottom >= swipeLayout.getPaddingTop())
                     relativeTop = swipeLayout.getPaddingTop();
                  else if (surfaceViewTop + relativeBottom <=
                     swipeLayout.getPaddingTop() - swipeLayout.dragDistance)
                     relativeTop = swipeLayout.getPaddingTop() - swipeLayout.dragDistance;
               }
               break;

            default:
               break;
         }
      }

      return relativeTop;
   }

   @Override
   public final int getViewHorizontalDragRange( View child )
   {
      // Both axes report dragDistance, so ViewDragHelper sees a nonzero range on each axis and can
      // count a move past touch slop on either as a drag; a zero dragDistance would block that.
      return swipeLayout.dragDistance;
   }

   @Override
   public final int getViewVerticalDragRange( View child )
   {
      return swipeLayout.dragDistance;
   }

   @Override
   public final void onViewPositionChanged( View changedView,
                                            int left,
                                            int top,
                                            int dx,
                                            int dy )
   {
      // With no surface there is nothing to align, so no events or map updates happen either.
      final View surface = swipeLayout.getSurfaceView();
      if (surface == null)
      {
         return;
      }
      View currentBottomView = swipeLayout.getCurrentBottomView();
      // The surface bounds are read before the bottom-view branch below moves the surface. Reveal
      // events in that branch therefore carry the surface's position from before this step.
      int evLeft = surface.getLeft();
      int evRight = surface.getRight();
      int evTop = surface.getTop();
      int evBottom = surface.getBottom();
      if (changedView == surface)
      {
         if (swipeLayout.showMode == SwipeLayout.ShowMode.PullOut &&
            currentBottomView != null)
         {
            // In PullOut a bottom view without one of the swipe tags falls through to the
            // vertical offset below.
            if ("RightSwipeView".equals( currentBottomView.getTag() ) ||
               "LeftSwipeView".equals( currentBottomView.getTag() ))
            {
               if (swipeLayout.dragEdge == DragEdge.Left ||
                  swipeLayout.dragEdge == DragEdge.Right)
               {
                  if (currentBottomView.getTag().equals( "RightSwipeView" ))
                  {
                     // The right view sits flush against the surface's right edge, or is centred
                     // in the gap. With width 1000, evRight 800 and a 100-wide view, x = 800 +
                     // (1000 - 800 - 100) / 2 = 850.
                     if (swipeLayout.centerBottomView)
                        currentBottomView.setX(
                           evRight +
                              (surface.getWidth() - evRight - currentBottomView.getWidth()) / 2 );
                     else
                        currentBottomView.setX( evRight );
                     // Open fraction of a left-moving surface: evLeft -200 with dragDistance 200
                     // gives 1.0. A color of 0 means leave the background as it is.
                     float percentage = -1.0f * evLeft / swipeLayout.dragDistance;
                     if (percentage > swipeLayout.halfOpenRatio)
                     {
                        if (swipeLayout.rightActiveColor != 0)
                        {
                           currentBottomView.setBackgroundColor( swipeLayout.rightActiveColor );
                        }
                     }
                     else
                     {
                        if (swipeLayout.rightBackgroundColor != 0)
                        {
                           currentBottomView.setBackgroundColor( swipeLayout.rightBackgroundColor );
                        }
                     }
                  }
                  else
                  {
                     // Centred in the gap [0, evLeft], or flush against its left side: evLeft 200
                     // and width 100 give 50 centred, 100 flush.
                     if (swipeLayout.centerBottomView)
                        currentBottomView.setX( (evLeft - currentBottomView.getWidth()) / 2 );
                     else
                        currentBottomView.setX( evLeft - currentBottomView.getWidth() );
                     // Positive evLeft means opened to the right, so the sign is not flipped here.
                     float percentage = 1.0f * evLeft / swipeLayout.dragDistance;
                     if (percentage > swipeLayout.halfOpenRatio)
                     {
                        if (swipeLayout.leftActiveColor != 0)
                        {
                           currentBottomView.setBackgroundColor( swipeLayout.leftActiveColor );
                        }
                     }
                     else
                     {
                        if (swipeLayout.leftBackgroundColor != 0)
                        {
                           currentBottomView.setBackgroundColor( swipeLayout.leftBackgroundColor );
                        }
                     }
                  }
               }
               else
               {
                  // Under a vertical edge, a swipe-tagged view just follows the horizontal delta.
                  currentBottomView.offsetLeftAndRight( dx );
               }
            }
            else
            {
               currentBottomView.offsetTopAndBottom( dy );
            }
         }
      }
      else if (swipeLayout.getBottomViews().contains( changedView ))
      {
         if (swipeLayout.showMode == SwipeLayout.ShowMode.PullOut)
         {
            // In PullOut, dragging a bottom view drags the surface by the same deltas so the two
            // stay joined.
            surface.offsetLeftAndRight( dx );
            surface.offsetTopAndBottom( dy );
         }
         else
         {
            DragEdge dragEdge = swipeLayout.dragEdge;
            int newBottomLeft = swipeLayout.getPaddingLeft();
            int newBottomTop = swipeLayout.getPaddingTop();

            // Outside PullOut the bottom view is re-laid at its fixed open slot, a strip
            // dragDistance wide or tall against the drag edge, before the surface is moved.
            if (dragEdge == DragEdge.Right)
               newBottomLeft = swipeLayout.getMeasuredWidth() - swipeLayout.dragDistance;
            else if (dragEdge == DragEdge.Bottom)
               newBottomTop = swipeLayout.getMeasuredHeight() - swipeLayout.dragDistance;

            Rect bounds = new Rect();
            if (dragEdge == DragEdge.Left || dragEdge == DragEdge.Right)
               bounds.set( newBottomLeft, newBottomTop,
                  swipeLayout.dragDistance + newBottomLeft,
                  swipeLayout.getMeasuredHeight() + newBottomTop );
            else
               bounds.set( newBottomLeft, newBottomTop,
                  swipeLayout.getMeasuredWidth() + newBottomLeft,
                  swipeLayout.dragDistance + newBottomTop );
            if (currentBottomView != null)
               currentBottomView.layout( bounds.left, bounds.top, bounds.right, bounds.bottom );

            // The surface moves by the delta but cannot cross its resting position in the closing
            // direction. Only the axis of the current edge is checked.
            int newLeft = surface.getLeft() + dx;
            int newTop = surface.getTop() + dy;

            if (swipeLayout.dragEdge == DragEdge.Left &&
               newLeft < swipeLayout.getPaddingLeft()) newLeft = swipeLayout.getPaddingLeft();
            else if (swipeLayout.dragEdge == DragEdge.Right &&
               newLeft > swipeLayout.getPaddingLeft()) newLeft = swipeLayout.getPaddingLeft();
            else if (swipeLayout.dragEdge == DragEdge.Top &&
               newTop < swipeLayout.getPaddingTop()) newTop = swipeLayout.getPaddingTop();
            else if (swipeLayout.dragEdge == DragEdge.Bottom &&
               newTop > swipeLayout.getPaddingTop()) newTop = swipeLayout.getPaddingTop();

            surface.layout( newLeft, newTop,
               newLeft + swipeLayout.getMeasuredWidth(),
               newTop + swipeLayout.getMeasuredHeight() );
         }
      }

      // Listeners get the surface bounds captured above, then the raw deltas.
      swipeLayout.dispatchRevealEvent( evLeft, evTop, evRight, evBottom );
      swipeLayout.dispatchSwipeEvent( dx, dy );

      // Haptic feedback when the open progress crosses the full-open threshold
      if (swipeLayout.settings.type == 1)
      {
         // Fraction of dragDistance covered by dragOffset; a dragDistance of 0 or below gives 0
         // instead of dividing by zero.
         float dragProgress =
            (swipeLayout.dragDistance > 0)
               ? ((float) swipeLayout.dragOffset / (float) swipeLayout.dragDistance)
               : 0f;

         // While already past the threshold, it is lowered by the current progress (hysteresis)
         float hysteresis = swipeLayout.hapticTriggered ?
            (swipeLayout.fullOpenRatio - dragProgress) : swipeLayout.fullOpenRatio;

         boolean isNowFullyOpen = swipeLayout.getOpenProgress() > hysteresis;

         // Feedback fires only on a change of state, not on every move while past the threshold.
         if (isNowFullyOpen != swipeLayout.hapticTriggered)
         {
            swipeLayout.hapticTriggered = isNowFullyOpen;
            View surface2 = swipeLayout.getSurfaceView();
            if (surface2 != null)
            {
               // On R and later, distinct activate and deactivate constants are used; older
               // releases get CLOCK_TICK for both directions.
               surface2.performHapticFeedback( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                  ? (isNowFullyOpen
                     ? HapticFeedbackConstants.GESTURE_THRESHOLD_ACTIVATE
                     : HapticFeedbackConstants.GESTURE_THRESHOLD_DEACTIVATE)
                  : HapticFeedbackConstants.CLOCK_TICK );
            }
         }
      }

      swipeLayout.invalidate();

      final Map<View, Rect> inputColors = swipeLayout.inputColors;
      // Fetched again rather than reusing the earlier local, so the map keys follow whatever
      // getCurrentBottomView returns at this point.
      currentBottomView = swipeLayout.getCurrentBottomView();

      // A closed layout drops both entries and skips the bounds update.
      if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Close)
      {
         inputColors.remove( currentBottomView );
         inputColors.remove( swipeLayout.getSurfaceView() );
         return;
      }
      View[] views = {swipeLayout.getSurfaceView(), currentBottomView};

      for (View view : views)
      {
         if (view == null)
         {
            continue;
         }

         // Existing Rects are reused and overwritten in place, so at most one entry exists per
         // view.
         Rect rect = inputColors.get( view );
         if (rect == null)
         {
            rect = new Rect();
            inputColors.put( view, rect );
         }
         rect.left = view.getLeft();
         rect.top = view.getTop();
         rect.right = view.getRight();
         rect.bottom = view.getBottom();
      }
   }

   @Override
   public final void onViewReleased( View releasedChild, float xvel, float yvel )
   {
      // wasClosed is captured in a local so the threshold below reflects the state at capture
      // time.
      boolean isCloseBeforeDrag = wasClosed;
      // A fling needs speed strictly beyond velocityScale * 64 in either direction. A speed
      // exactly equal falls through to the position check.
      float velScale = swipeLayout.settings.velocityScale * 64f;
      final View surface = swipeLayout.getSurfaceView();
      final DragEdge currentDragEdge = swipeLayout.dragEdge;

      if (currentDragEdge != null && surface != null)
      {
         // The threshold depends on the starting state: fullOpenRatio if the drag started closed,
         // halfOpenRatio if it started open.
         float threshold = isCloseBeforeDrag
            ? swipeLayout.fullOpenRatio
            : swipeLayout.halfOpenRatio;
         if (currentDragEdge == DragEdge.Left)
         {
            // For Left, a rightward fling opens and a leftward one closes; otherwise the surface's
            // left / dragDistance decides.
            if (xvel > velScale)
            {
               swipeLayout.open( true, true );
            }
            else if (xvel < -velScale)
            {
               swipeLayout.close( true, true );
            }
            else
            {
               float openProgress = 1.0f * swipeLayout.getSurfaceView().getLeft() / swipeLayout.dragDistance;
               if (openProgress > threshold)
                  swipeLayout.open( true, true );
               else
                  swipeLayout.close( true, true );
            }
         }
         else if (currentDragEdge == DragEdge.Right)
         {
            // Right reverses the fling signs. Example: dragDistance 200 and surface left -130 give
            // progress 0.65. A start from closed with fullOpenRatio 0.8 then closes, while a start
            // from open with halfOpenRatio 0.5 opens.
            if (xvel > velScale)
            {
               swipeLayout.close( true, true );
            }
            else if (xvel < -velScale)
            {
               swipeLayout.open( true, true );
            }
            else
            {
               float openProgress = -1.0f * swipeLayout.getSurfaceView().getLeft() / swipeLayout.dragDistance;
               if (openProgress > threshold)
                  swipeLayout.open( true, true );
               else
                  swipeLayout.close( true, true );
            }
         }
         else if (currentDragEdge == DragEdge.Top)
         {
            // Top follows vertical velocity and top offset, mirroring Left.
            if (yvel > velScale)
            {
               swipeLayout.open( true, true );
            }
            else if (yvel < -velScale)
            {
               swipeLayout.close( true, true );
            }
            else
            {
               float openProgress = 1.0f * swipeLayout.getSurfaceView().getTop() / swipeLayout.dragDistance;
               if (openProgress > threshold)
                  swipeLayout.open( true, true );
               else
                  swipeLayout.close( true, true );
            }
         }
         else if (currentDragEdge == DragEdge.Bottom)
         {
            // Bottom follows vertical velocity and top offset, mirroring Right, with the sign
            // flipped.
            if (yvel > velScale)
            {
               swipeLayout.close( true, true );
            }
            else if (yvel < -velScale)
            {
               swipeLayout.open( true, true );
            }
            else
            {
               float openProgress = -1.0f * swipeLayout.getSurfaceView().getTop() / swipeLayout.dragDistance;
               if (openProgress > threshold)
               {
                  swipeLayout.open( true, true );
               }
               else
               {
                  swipeLayout.close( true, true );
               }
            }
         }
      }

      // onActionStop reaches every listener even when the edge or surface is null and no open or
      // close was requested.
      for (SwipeListener l : swipeLayout.listeners)
         l.onActionStop();
      swipeLayout.invalidate();
   }
}
