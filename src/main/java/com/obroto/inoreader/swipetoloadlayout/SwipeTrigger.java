package com.obroto.inoreader.swipetoloadlayout;

/**
 * A header or footer of SwipeToLoadLayout that follows the pull.
 */
public interface SwipeTrigger {
    void onPrepare();

    /** y: how far the list is pulled, positive down (header) and negative up (footer). */
    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
