/*
 * Compares Topic items for the list's diffing. Items match by id, and their contents match when
 * the like state, the view count and the comment count all agree. When an item has changed, it
 * gets a list of flags naming which counts moved, so the adapter can redraw just those text views.
 */
package com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment

import androidx.recyclerview.widget.DiffUtil
import com.zaltevex.core.entity.response.Topic

class TopicDiffCallback : DiffUtil.ItemCallback<Topic>() {

    companion object {

        const val TOPIC_VIEWS_COUNT_DIFF = 0

        const val TOPIC_COMMENTS_COUNT_DIFF = 1

        // 返回发生变化的字段标记列表，作为局部刷新的 payload
        fun getPayload(oldItem: Topic, newItem: Topic): Any? {
            // For example, if only views_count differs the result is [0]; if both counts differ it
            // is [0, 1]; if neither differs it is an empty list, not null.
            return ArrayList<Int>().apply {
                if (oldItem.views_count != newItem.views_count) {
                    add(TOPIC_VIEWS_COUNT_DIFF)
                }
                if (oldItem.comments_count != newItem.comments_count) {
                    add(TOPIC_COMMENTS_COUNT_DIFF)
                }
            }
        }
    }

    override fun areItemsTheSame(oldItem: Topic, newItem: Topic): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Topic, newItem: Topic): Boolean {
        return  oldItem.is_liked == newItem.is_liked && // 使用 is_liked 检测点赞状态
                oldItem.views_count == newItem.views_count && // 使用 views_count 检测浏览次数
                oldItem.comments_count == newItem.comments_count // 使用 comments_count 检测评论数量
    }

    override fun getChangePayload(oldItem: Topic, newItem: Topic): Any? {
        return getPayload(oldItem, newItem)
    }
}
