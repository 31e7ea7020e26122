/*
 * A RecyclerView that keeps its parent from taking over a touch gesture while it can still scroll
 * along the drag's main axis, and hands the gesture back once it reaches an edge.
 * dispatchTouchEvent records the down point, then on each move compares horizontal and vertical
 * distance from that point to pick the axis and asks whether scrolling that way is still possible.
 * lastX and lastY hold the down position between calls and are set only on ACTION_DOWN, so each
 * move is measured from the start of the gesture.
 */
package app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class InterceptRecyclerView extends RecyclerView {

    public InterceptRecyclerView(@NonNull Context context) {
        super(context);
    }

    public InterceptRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 实现手势冲突处理
    private int lastX;
    private int lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                // Blocking interception at down keeps the parent from claiming the gesture before
                // the first move decides the axis.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                int currentX = (int) ev.getX();
                int currentY = (int) ev.getY();

                int disX = Math.abs(currentX - lastX);
                int disY = Math.abs(currentY - lastY);

                // Example: down at (100,100), move to (60,110): disX 40 exceeds disY 10, so the
                // horizontal branch runs. lastX - currentX = 40 asks canScrollHorizontally with a
                // positive value, which tests for content further toward the end.
                if (disX > disY) {
                    // 横向滚动
                    if (canScrollHorizontally(lastX - currentX)) {
                        // 表示RecyclerView可以滑动
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        // 表示RecyclerView已经滑动到边缘
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    // 纵向滚动
                    if (canScrollVertically(lastY - currentY)) {
                        // 表示RecyclerView可以滑动
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        // 表示RecyclerView已经滑动到顶端或底端
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing the block lets the parent intercept normally for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The event always reaches RecyclerView's own handling, so its scrolling is unchanged and
        // its result is returned.
        return super.dispatchTouchEvent(ev);
    }
}
