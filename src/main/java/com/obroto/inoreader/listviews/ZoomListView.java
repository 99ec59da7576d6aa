package com.obroto.inoreader.listviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ListView;

import unnamed.ZoomScaleListener;

/**
 * A list that can be pinch-zoomed between 1x and 3x around the touch point. ZoomScaleListener
 * works out the scale and translation; the list draws its rows through them.
 */
public class ZoomListView extends ListView {

    public float scaleFactor = 1.0f;
    public float focusX;
    public float focusY;
    public float translateX;
    public float translateY;
    private final ScaleGestureDetector scaleDetector;

    public ZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            focusX = (ev.getX(0) + ev.getX(1)) / 2f;
            focusY = (ev.getY(0) + ev.getY(1)) / 2f;
        }
        scaleDetector.onTouchEvent(ev);
        if (scaleDetector.isInProgress()) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scaleFactor, scaleFactor);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
