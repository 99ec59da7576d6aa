package com.obroto.inoreader.dragdroplist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view that floats under the finger while a row is dragged. Subclasses copy the look of the
 * pressed row (copyAppearance), size the floating view (matchSize) and animate it up and down
 * (raiseCard, lowerCard).
 */
public class DragItem {
    public static final int ANIMATION_DURATION = 250;

    public final View dragView;
    public boolean canDragHorizontally = true;
    public boolean snapToTouch = true;

    // distance from the touch point to the floating view's centre, kept while dragging
    private float touchDx;
    private float touchDy;
    private float posX;
    private float posY;

    public DragItem(Context context) {
        dragView = new View(context);
        hide();
    }

    public DragItem(Context context, int layoutId) {
        dragView = View.inflate(context, layoutId, null);
        hide();
    }

    /** Default look: a snapshot of the pressed row. */
    public void copyAppearance(View clickedView, View dragView) {
        if (clickedView.getWidth() <= 0 || clickedView.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(clickedView.getWidth(), clickedView.getHeight(), Bitmap.Config.ARGB_8888);
        clickedView.draw(new Canvas(bitmap));
        dragView.setBackground(new BitmapDrawable(clickedView.getResources(), bitmap));
    }

    /** Default size: the pressed row's size. */
    public void matchSize(View clickedView, View dragView) {
        int width = clickedView.getMeasuredWidth();
        int height = clickedView.getMeasuredHeight();
        dragView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        dragView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    public void raiseCard(View dragView) {
    }

    public void lowerCard(View dragView) {
    }

    public boolean isDragging() {
        return dragView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the floating view over clickedView. x and y are the touch point and the centre of
     * clickedView, both in the coordinates of the floating view's parent.
     */
    public void startDrag(View clickedView, float touchX, float touchY, float viewCenterX, float viewCenterY) {
        dragView.setVisibility(View.VISIBLE);
        copyAppearance(clickedView, dragView);
        matchSize(clickedView, dragView);
        raiseCard(dragView);
        touchDx = snapToTouch ? 0 : viewCenterX - touchX;
        touchDy = snapToTouch ? 0 : viewCenterY - touchY;
        posX = viewCenterX;
        posY = viewCenterY;
        if (snapToTouch) {
            setPosition(touchX, touchY);
        } else {
            place();
        }
    }

    /** Moves the floating view to follow the touch point (parent coordinates). */
    public void setPosition(float touchX, float touchY) {
        if (canDragHorizontally) {
            posX = touchX + touchDx;
        }
        posY = touchY + touchDy;
        place();
    }

    public float getCenterX() {
        return posX;
    }

    public float getCenterY() {
        return posY;
    }

    /** Slides the floating view onto the centre of targetView's slot, then hides it. */
    public void endDrag(float targetCenterX, float targetCenterY, final Runnable onEnd) {
        lowerCard(dragView);
        dragView.animate()
                .translationX((canDragHorizontally ? targetCenterX : posX) - dragView.getMeasuredWidth() / 2f)
                .translationY(targetCenterY - dragView.getMeasuredHeight() / 2f)
                .setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                })
                .start();
    }

    public void hide() {
        dragView.setVisibility(View.GONE);
    }

    private void place() {
        dragView.setTranslationX(posX - dragView.getMeasuredWidth() / 2f);
        dragView.setTranslationY(posY - dragView.getMeasuredHeight() / 2f);
    }
}
