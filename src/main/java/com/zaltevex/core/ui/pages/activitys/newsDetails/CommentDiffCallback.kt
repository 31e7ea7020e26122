/*
 * Tells DiffUtil how a comment list changed. Items match by id, and contents count as equal when
 * the like flag and reply count agree. getChangePayload reports which of those parts differ, so
 * bound rows can update only those parts.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

import androidx.recyclerview.widget.DiffUtil
import com.zaltevex.core.entity.response.CommentEntity

class CommentDiffCallback : DiffUtil.ItemCallback<CommentEntity>() {

    override fun areItemsTheSame(oldItem: CommentEntity, newItem: CommentEntity) =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: CommentEntity, newItem: CommentEntity) =
        oldItem.has_up == newItem.has_up && oldItem.comments_count == newItem.comments_count

    companion object {
        //点赞
        const val SUPPORT_PAYLOAD = 0

        //二次级评论
        const val SUB_COMMENT = 1

        /**
         * Names the parts that differ: the like state, and the replies (count or children).
         */
        fun getPayloads(oldItem: CommentEntity, newItem: CommentEntity): Any? {
            val diff = arrayListOf<Any>()
            if (oldItem.has_up != newItem.has_up) {
                diff.add(SUPPORT_PAYLOAD)
            }
            // Children are compared only here. Because areContentsTheSame ignores them, DiffUtil
            // requests this payload only when has_up or comments_count differ.
            if (oldItem.comments_count != newItem.comments_count || oldItem.children != newItem.children) {
                diff.add(SUB_COMMENT)
            }
            // Returns an empty list, not null, when nothing differs. Both flags are added when
            // both the like state and the replies changed.
            return diff
        }
    }

    override fun getChangePayload(oldItem: CommentEntity, newItem: CommentEntity) =
        getPayloads(oldItem, newItem)
}
