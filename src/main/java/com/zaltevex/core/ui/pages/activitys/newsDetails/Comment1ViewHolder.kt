package com.zaltevex.core.ui.pages.activitys.newsDetails

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.ext.loadCircleCrop
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.widget.ThumbnailsView

class Comment1ViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * Null payloads redraw the whole row; otherwise only the parts named by the payloads
     * (CommentDiffCallback.SUPPORT_PAYLOAD, SUB_COMMENT) are redrawn.
     */
    fun binds(item: CommentEntity, payloads: List<Any?>?, onReply: (CommentEntity) -> Unit) {
        // Payloads can be single markers or lists of markers, so they are flattened for the `in`
        // checks. An empty list is not null: it redraws no part and only rebinds the reply tap.
        val parts = payloads?.flatMap { it as? List<*> ?: listOf(it) }
        if (parts == null) {
            getView<ImageView>(R.id.imgAvatar).loadCircleCrop(item.user.avatar)
            getView<TextView>(R.id.tvNickname).text = item.user.nickname
            getView<TextView>(R.id.tvCommentContent).text = item.comment
            getView<TextView>(R.id.tvTime).text = item.published_at
            // Passes a copy, so the view never shares the entity's list.
            getView<ThumbnailsView>(R.id.thumbnailsView).setImagesData(item.images.toMutableList())
        }
        if (parts == null || CommentDiffCallback.SUPPORT_PAYLOAD in parts) {
            getView<ImageView>(R.id.vLike).setImageResource(if (item.has_up) R.mipmap.ic_liked else R.mipmap.ic_like)
            getView<TextView>(R.id.tvCommentLikeCount).text = item.up_count.toString()
        }
        if (parts == null || CommentDiffCallback.SUB_COMMENT in parts) {
            // The reply preview: the first replies the server sends as children.
            getView<RecyclerView>(R.id.rvReply).adapter = ReplyAdapter(item.id).apply {
                setList(item.children)
                setOnItemClickListener { _, _, _ -> onReply(item) }
            }
            getView<TextView>(R.id.tvReplyCount).text =
                if (item.comments_count > 0) getStringById(R.string.reply_count).format(item.comments_count)
                else getStringById(R.string.reply)
        }
        // The reply tap sits inside llReplyWrap: the host registers llReplyWrap itself as a child
        // click, which the adapter binds after this, so a listener on llReplyWrap would be replaced.
        getView<View>(R.id.tvReplyCount).setOnClickListener { onReply(item) }
    }
}
