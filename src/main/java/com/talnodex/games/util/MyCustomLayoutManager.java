/*
 * LinearLayoutManager whose smoothScrollToPosition uses a slower scroller; everything else is
 * inherited. The context is kept only because the LinearSmoothScroller created on each call needs
 * one.
 */
package com.talnodex.games.util;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

public class MyCustomLayoutManager extends LinearLayoutManager {
    private Context context;

    public MyCustomLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public MyCustomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This value is milliseconds per pixel. At 480 dpi it is about 1.04 ms, so a 1000
                // px scroll takes roughly one second, twenty times slower than the library default
                // of 25f / densityDpi.
                return 500f / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
