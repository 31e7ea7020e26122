/*
 * Binds one reply row under a comment: avatar, nickname, time, attached images and reply text. A
 * reply whose parent_id equals the adapter's parentId shows its comment text as is. Any other
 * reply shows the reply_from string, filled with the replied-to nickname and the comment, with
 * colored and bold spans. Every bind resets the row's margins, then hands the row to
 * bindViewClickListener.
 */
package com.zaltevex.core.ui.pages.activitys.commentDetail

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.base.adapter.MyBaseAdapter
import com.zaltevex.core.ui.widget.ThumbnailsView
import com.blankj.utilcode.util.AdaptScreenUtils
import com.bumptech.glide.Glide

/**
 * parentId is compared with each item's parent_id to decide which rows get plain text and which
 * get the formatted reply text.
 */
class ReplyAdapter(private val parentId: String) :
    MyBaseAdapter<CommentEntity, BaseViewHolder>(
        R.layout.item_reply,
        mutableListOf()
    ) {
    override fun convert(holder: BaseViewHolder, item: CommentEntity) {
        val llReplyContainer = holder.getView<LinearLayout>(R.id.llReplyContainer)
        val tvReplyContent = holder.getView<TextView>(R.id.tvReplyContent)
        val tvNickname = holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvNickname)
        val tvTime = holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvTime)
        val imgAvatar = holder.getView<ImageView>(com.zaltevex.cjxxwz.R.id.imgAvatar)

        val thumbnailsView = holder.getView<ThumbnailsView>(R.id.thumbnailsView)
        // CENTER_INSIDE scales each image to fit inside its cell without cropping.
        thumbnailsView.setMultiplotScaleType(ImageView.ScaleType.CENTER_INSIDE)
        thumbnailsView.setImagesData(item.images.toMutableList(), false)

        // The avatar is loaded circle-cropped on every bind, so a recycled row does not keep the
        // previous row's image.
        Glide.with(imgAvatar).load(item.user.avatar).circleCrop().into(imgAvatar)
        tvNickname.text = item.user.nickname
        tvTime.text = item.published_at

        if (parentId == item.parent_id) {
            tvReplyContent.text = item.comment
        } else {
            val text = String.format(getStringById(R.string.reply_from), item.reply_user.nickname, item.comment)
            val span = SpannableString(text)
            // The span offsets are fixed, so they line up only if the formatted text places the
            // nickname at index 3. For nickname "Ann" (length 3): indices 0–1 take the first
            // color, 3–5 are gray and bold, and 7 to the end is white. Indices 2 and 6 keep the
            // view's default color.
            span.setSpan(
                ForegroundColorSpan(getColorByResId(R.color.colorFFF9FAFC)),
                0,
                2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            span.setSpan(
                ForegroundColorSpan(getColorByResId(R.color.colorFF9C9FA3)),
                3,
                3 + item.reply_user.nickname.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Starting at 4 + length skips exactly one character after the nickname before the
            // comment color begins.
            span.setSpan(
                ForegroundColorSpan(getColorByResId(R.color.white)),
                4 + item.reply_user.nickname.length,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            span.setSpan(
                StyleSpan(Typeface.BOLD),
                3,
                3 + item.reply_user.nickname.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            tvReplyContent.text = span
        }

        val layoutParams =
            llReplyContainer.layoutParams as RecyclerView.LayoutParams
        // Margins are reapplied on every bind so recycled rows never keep other values; pt2Px is
        // given the values 55, 28 and 62.
        layoutParams.setMargins(
            AdaptScreenUtils.pt2Px(55f),
            AdaptScreenUtils.pt2Px(28f),
            AdaptScreenUtils.pt2Px(62f),
            0
        )
        llReplyContainer.layoutParams = layoutParams

        // Click handling is re-registered on each bind through the base adapter, with 0 passed as
        // the second argument.
        bindViewClickListener(holder, 0)
    }

}
