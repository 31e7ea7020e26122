// Stand-in for chaychan's BottomBarLayout (com.chaychan.library, not served): a row of BottomBarItems bound to a ViewPager2.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

public class BottomBarLayout extends LinearLayout {
    private ViewPager2 mViewPager;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager2 viewPager) {
        mViewPager = viewPager;
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> setCurrentItem(position));
        }
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateStatus(position);
            }
        });
        updateStatus(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, false);
        }
        updateStatus(position);
    }

    private void updateStatus(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomBarItem) {
                ((BottomBarItem) getChildAt(i)).setStatus(i == position);
            }
        }
    }
}
