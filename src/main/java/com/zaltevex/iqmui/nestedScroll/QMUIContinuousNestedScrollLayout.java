// The app's fork of QMUI's continuous nested scroll: a thin layer over the served QMUI 2.0.1 class of the same name, plus the fork's scroll switch (setEnableScroll) and a scroll listener typed with this class.
package com.zaltevex.iqmui.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class QMUIContinuousNestedScrollLayout extends com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout {
    public interface OnScrollListener {
        /**
         * Typed with this class, so listeners receive the fork's layout rather than the QMUI base
         * type.
         */
        void onScroll(QMUIContinuousNestedScrollLayout scrollLayout, int topCurrent, int topRange,
                      int offsetCurrent, int offsetRange, int bottomCurrent, int bottomRange);

        void onScrollStateChange(QMUIContinuousNestedScrollLayout scrollLayout, int newScrollState, boolean fromTopBehavior);
    }

    private boolean enableScroll = true;

    public QMUIContinuousNestedScrollLayout(Context context) {
        super(context);
    }

    public QMUIContinuousNestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIContinuousNestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnScrollListener(final OnScrollListener listener) {
        // Passing self rather than the callback's scrollLayout gives the listener this class's
        // type. Every call adds a new wrapper.
        final QMUIContinuousNestedScrollLayout self = this;
        super.addOnScrollListener(new com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout.OnScrollListener() {
            @Override
            public void onScroll(com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout scrollLayout, int topCurrent,
                                 int topRange, int offsetCurrent, int offsetRange, int bottomCurrent, int bottomRange) {
                listener.onScroll(self, topCurrent, topRange, offsetCurrent, offsetRange, bottomCurrent, bottomRange);
            }

            @Override
            public void onScrollStateChange(com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout scrollLayout,
                                            int newScrollState, boolean fromTopBehavior) {
                listener.onScrollStateChange(self, newScrollState, fromTopBehavior);
            }
        });
    }

    /**
     * While disabled, touch gestures do not reach the layout, so it cannot be scrolled by hand.
     */
    public void setEnableScroll(boolean enableScroll) {
        // This only gates touch input. Nothing here stops scrolling started from code.
        this.enableScroll = enableScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true reports the event as handled without dispatching it. While disabled,
        // children get no touches either, taps included.
        return enableScroll ? super.dispatchTouchEvent(ev) : true;
    }
}
