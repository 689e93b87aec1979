/*
 * A ListView meant to sit two levels inside a scrolling container. It keeps the last touch Y in
 * lastY and compares each move with it to find the drag direction. canScrollList requires API 19,
 * hence the RequiresApi annotation on the override.
 */
package com.pelvelia.pelvelia.View;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyListView extends ListView {

    private float lastY;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Keeps touch events in the list until it cannot scroll further in the drag direction,
    // then lets the outer container intercept them.
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Targets the view two levels up; if the list is placed at a different depth in the
            // layout, this reaches a different ancestor.
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Y falling means the finger moves up, so the list would scroll toward its end; with
            // lastY 300 and Y 280, canScrollList(1) checks whether any content remains below.
            if (lastY > ev.getY()) {
                if (!canScrollList(1)) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    // Returning false skips the list's own handling of this move, leaving the
                    // gesture to the released ancestor.
                    return false;
                }
            } else if (ev.getY() > lastY) {
                if (!canScrollList(-1)) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
        }

        // Set on every event that reaches here, including ACTION_DOWN, so the first move is
        // compared against the touch-down point.
        lastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }
}
