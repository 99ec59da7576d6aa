/*
 * Scrolls a SwipeToLoadLayout through its auto-scroller. Mode 0 scrolls by the negative top offset
 * over the top duration, and any other mode by the negative bottom offset over the bottom
 * duration.
 */
package unnamed;

import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;

public final class SwipeScrollRunnable implements Runnable {

  public final SwipeToLoadLayout layout;
  public final int mode;

  public SwipeScrollRunnable(SwipeToLoadLayout layout, int mode) {
      this.mode = mode ;
      this.layout = layout ;
  }

  @Override
  public void run() {
     switch (this.mode) {
         case 0: {
             layout.autoScroller.scroll(-layout.topOffset, layout.topScrollDuration);
             break ;
         }
         default : {
             layout.autoScroller.scroll(-layout.bottomOffset, layout.bottomScrollDuration);
             break ;
         }
     }
  }
}
