/*
 * Turns a horizontal fling on the board into a snap to one column. onDown records the scroll
 * offset at touch start, and onFling finds the column under the lift point, may step one column in
 * the fling direction, and scrolls there.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obroto.inoreader.dragdroplist.BoardView;

public final class BoardSwipeListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Scroll offset at touch down, which onFling compares with the current offset.
     */
    public float xStartPosition;

    public final BoardView boardView;

    public BoardSwipeListener(BoardView boardView) {
        super();
        this.boardView = boardView;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        xStartPosition = boardView.getScrollX();
        return super.onDown(e);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Adding the scroll offset turns the view-relative x into content coordinates, matching
        // the column bounds; if no column contains it, column 0 is used.
        float upXValue = e2.getX() + boardView.getScrollX();
        int currentColumn = 0;

        for (int i = 0; i < boardView.lists.size(); i++) {
            View child = (View) ((RecyclerView) boardView.lists.get(i)).getParent();
            if ((child.getLeft()) <= upXValue && child.getRight() > upXValue) {
                currentColumn = i;
                break;
            }
        }

        // A left fling (negative velocity) steps forward unless the board scrolled back past the
        // start. For example, with three columns, a left fling on column 2 gives 3, clamped back
        // to 2.
        if (velocityX < 0) {
            if (boardView.getScrollX() >= xStartPosition) {
                currentColumn++;
            }
        } else {
            if (boardView.getScrollX() <= xStartPosition) {
                currentColumn--;
            }
        }

        // handle values too small/large
        if (currentColumn < 0 || currentColumn > (boardView.lists.size() - 1)) {
            currentColumn = currentColumn < 0 ? 0 : (boardView.lists.size() - 1);
        }

        boardView.scrollToColumn(currentColumn, true);

        return true;
    }

}
