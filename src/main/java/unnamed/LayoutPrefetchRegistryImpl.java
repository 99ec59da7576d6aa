/*
 * Collects RecyclerView prefetch requests as position and distance pairs in a flat int array.
 * collectPrefetchPositionsFromView resets the count and fills the array with -1. It then asks the
 * view's LayoutManagerState for initial or adjacent positions, which come back through
 * addPosition. A count above the state's previous maximum is recorded there.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public final class LayoutPrefetchRegistryImpl {
   public int prefetchDx;
   public int prefetchDy;
   /**
    * Pair k sits at index 2k (layout position) and 2k+1 (pixel distance); count is the number of
    * pairs.
    */
   public int[] prefetchArray;
   public int count;

   public final void addPosition(int layoutPosition, int pixelDistance) {
      // Negative positions or distances are handed to Assert.fail and are not stored.
      if (layoutPosition >= 0) {
         if (pixelDistance >= 0) {
            int i = this.count;
            // With count 2 the pair goes to indices 4 and 5; a 4-slot array is too short, so it is
            // replaced by one of 8 (count * 4) with the old contents copied.
            int dataIndex = i * 2;
            int[] viewAdapterPosition = this.prefetchArray;
            if (viewAdapterPosition == null) {
               // First use makes room for two pairs, filled with -1.
               this.prefetchArray = new int[4];
               Arrays.fill(this.prefetchArray, -1);
            } else if (dataIndex >= viewAdapterPosition.length) {
               // Grow the array, keeping the stored pairs
               this.prefetchArray = new int[i * 4];
               System.arraycopy(viewAdapterPosition, 0, this.prefetchArray, 0, viewAdapterPosition.length);
            }

            viewAdapterPosition = this.prefetchArray;
            viewAdapterPosition[dataIndex] = layoutPosition;
            viewAdapterPosition[dataIndex + 1] = pixelDistance;
            this.count++;
         } else {
            Assert.fail("Pixel distance must be non-negative");
         }
      } else {
         Assert.fail("Layout positions must be non-negative");
      }
   }

   public final void collectPrefetchPositionsFromView(RecyclerView view, boolean post) {
      this.count = 0;
      int[] array = this.prefetchArray;
      if (array != null) {
         Arrays.fill(array, -1);
      }

      LayoutManagerState viewInfoStore = view.y;
      if (view.x != null && viewInfoStore != null && viewInfoStore.enabled) {
         // post picks initial positions, skipped while view.p.j() is true. Otherwise adjacent
         // positions from prefetchDx and prefetchDy are collected, skipped while view.R() is true.
         if (post) {
            if (!view.p.j()) {
               viewInfoStore.collectInitialPositions(view.x.a(), this);
            }
         } else if (!view.R()) {
            viewInfoStore.collectAdjacentPositions(this.prefetchDx, this.prefetchDy, view.r0, this);
         }

         int count = this.count;
         // Only a count above the stored prefetchCount updates it and forceLayout and calls
         // view.n.n(); if the previous count was 3 and now 5 pairs arrived, 5 is stored.
         if (count > viewInfoStore.prefetchCount) {
            viewInfoStore.prefetchCount = count;
            viewInfoStore.forceLayout = post;
            view.n.n();
         }
      }
   }
}
