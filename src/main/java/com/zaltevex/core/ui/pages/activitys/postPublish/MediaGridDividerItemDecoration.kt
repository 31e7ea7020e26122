/*
 * Item offsets for a GridLayoutManager grid: equal gaps between columns and below each row, and
 * none at the outer sides.
 */
package com.zaltevex.core.ui.pages.activitys.postPublish

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.core.utils.pt2px

/**
 * 三列媒体网格的间距：列之间与行之间留同样宽的间隔，两侧不留边。
 */
class MediaGridDividerItemDecoration : RecyclerView.ItemDecoration() {

    private val space = pt2px(10f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
        val column = parent.getChildAdapterPosition(view) % spanCount
        // 每列分到的左右间距之和相同，保证各列等宽
        outRect.left = column * space / spanCount
        // With 3 columns and space 30, column 0 gets left 0 and right 20, column 1 gets 10 and 10,
        // and column 2 gets 20 and 0, so every column gives up 20.
        outRect.right = space - (column + 1) * space / spanCount
        outRect.bottom = space
    }
}
