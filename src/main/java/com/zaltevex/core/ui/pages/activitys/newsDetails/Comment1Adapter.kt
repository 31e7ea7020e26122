/*
 * Binds comment rows from item_comment_1 by passing each item to Comment1ViewHolder.binds. The
 * payload overload forwards DiffUtil payloads for partial refreshes, while the plain overload
 * passes null. Both route reply clicks to the callback set through setReplyClickListener, which
 * does nothing until it is set.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

import com.zaltevex.core.R
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.ui.base.adapter.MyBaseAdapter

class Comment1Adapter : MyBaseAdapter<CommentEntity, Comment1ViewHolder>(
    R.layout.item_comment_1, arrayListOf()
) {

    fun setReplyClickListener(onReplyItemClickListener: (t: CommentEntity) -> Unit) {
        this.clickReplyFlexibleCallback = onReplyItemClickListener
    }

    override fun convert(holder: Comment1ViewHolder, item: CommentEntity, payloads: List<Any>) {
        holder.binds(
            item,
            payloads
        ) { comment -> clickReplyFlexibleCallback?.invoke(comment) }
        bindViewClickListener(holder, 0)
    }

    override fun convert(holder: Comment1ViewHolder, item: CommentEntity) {
        holder.binds(
            item,
            null
        ) { comment -> clickReplyFlexibleCallback?.invoke(comment) }
        bindViewClickListener(holder, 0)
    }

    private var clickReplyFlexibleCallback: ((t: CommentEntity) -> Unit)? = null
}
