// Stand-in for chaychan's BottomBarItem (com.chaychan.library, not served): one tab of BottomBarLayout with an unread badge.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarItem extends LinearLayout {
    private final TextView mTvUnread;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTvUnread = new TextView(context);
        mTvUnread.setVisibility(GONE);
        addView(mTvUnread);
    }

    /**
     * Only the selected flag changes here, while the library also swaps the tab's icon and text
     * colour.
     */
    public void setStatus(boolean isSelected) {
        setSelected(isSelected);
    }

    public void setUnreadNum(int unreadNum) {
        if (unreadNum <= 0) {
            mTvUnread.setVisibility(GONE);
        } else {
            mTvUnread.setText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum));
            mTvUnread.setVisibility(VISIBLE);
        }
    }
}
