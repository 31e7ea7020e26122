/*
 * Uses reflection to reach the private RecyclerView inside ViewPager2 and triple its touch slop,
 * so a drag must travel farther before paging starts.
 */
package com.solvevo.architecture_core.ext

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * 降低ViewPager2控件滑动页面灵敏度
 */
fun ViewPager2.reduceDragSensitivity() {
    val recyclerViewField = androidx.viewpager2.widget.ViewPager2::class.java.getDeclaredField("mRecyclerView")
    recyclerViewField.isAccessible = true
    val recyclerView = recyclerViewField.get(this) as RecyclerView
    val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
    touchSlopField.isAccessible = true
    val touchSlop = touchSlopField.get(recyclerView) as Int
    // For example, a slop of 8 pixels becomes 24.
    touchSlopField.set(recyclerView, touchSlop * 3)
}
