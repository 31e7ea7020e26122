/*
 * Offsets for a two-column StaggeredGridLayoutManager list, chosen by each item's spanIndex.
 */
package com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.fragmentRecommend

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zaltevex.core.utils.pt2px

/**
 * 两列瀑布流的间距：两侧留边，两列之间留同样宽的间隔，每个 Item 下方留间隔；整行的 Item（如加载更多）不加间距。
 */
class SubLGRecommendStaggeredDividerItemDecoration : RecyclerView.ItemDecoration() {

    private val space = pt2px(20f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        // Full-span items keep the zero rect that RecyclerView passes in.
        if (layoutParams.isFullSpan) return
        // 左列：左边整份、右边半份；右列相反，两列之间合起来正好一份
        if (layoutParams.spanIndex == 0) {
            // With space 20, the left column gets 20 and 10 and the right column gets 10 and 20,
            // so the middle gap is 10 + 10 = 20, equal to each outer edge. Any spanIndex other
            // than 0 takes the right-column case.
            outRect.set(space, 0, space / 2, space)
        } else {
            outRect.set(space / 2, 0, space, space)
        }
    }
}
