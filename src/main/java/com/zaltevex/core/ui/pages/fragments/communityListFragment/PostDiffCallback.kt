/*
 * Tells DiffUtil how to compare PostEntity lists. Items match by id. Contents match only when id,
 * has_up, comments_count and up_count all agree. A changed item is described by a list of diff
 * codes for partial refresh.
 */
package com.zaltevex.core.ui.pages.fragments.communityListFragment

import androidx.recyclerview.widget.DiffUtil
import com.zaltevex.core.entity.response.PostEntity

class PostDiffCallback : DiffUtil.ItemCallback<PostEntity>() {

    override fun areItemsTheSame(oldItem: PostEntity, newItem: PostEntity): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Other fields of PostEntity are not compared, so a change limited to them is not reported as
     * a content change.
     */
    override fun areContentsTheSame(oldItem: PostEntity, newItem: PostEntity): Boolean {
        return oldItem.id == newItem.id
            && oldItem.has_up == newItem.has_up
            && oldItem.comments_count == newItem.comments_count
            && oldItem.up_count == newItem.up_count
    }

    override fun getChangePayload(oldItem: PostEntity, newItem: PostEntity): Any? {
        return getPayload(oldItem, newItem)
    }

    companion object {
        const val POST_LICK_COUNT_DIFF=0
        const val POST_COMMENTS_COUNT_DIFF=1

        /**
         * 获取动态文章 局部刷新 payload
         */
        fun getPayload(oldItem: PostEntity, newItem: PostEntity): Any? {
            // Collects one code per changed counter. If both counts differ, the result is
            // [POST_LICK_COUNT_DIFF, POST_COMMENTS_COUNT_DIFF]. If neither differs, it is an empty
            // list rather than null.
            val diffs= mutableListOf<Int>()
            if (oldItem.up_count != newItem.up_count) {
                diffs.add(POST_LICK_COUNT_DIFF)
            }
            if (oldItem.comments_count != newItem.comments_count) {
                diffs.add(POST_COMMENTS_COUNT_DIFF)
            }
            return diffs
        }
    }
}
