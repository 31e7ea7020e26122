/*
 * Binds each reply comment to the item_reply layout in a list adapter, filling in avatar,
 * nickname, time, text and attached images. convert runs once per visible row. It chooses plain
 * text or a formatted reply line by comparing the item's parent_id with the parentId given to the
 * constructor. For the formatted line it colours and bolds parts of the text by fixed character
 * offsets. Images are bound last through bindImage.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.widget.ThumbnailsView
import com.bumptech.glide.Glide

/**
 * parentId is the only state the adapter keeps beyond its item list. convert compares it with each
 * item's parent_id.
 */
class ReplyAdapter(private val parentId: String) :
    BaseQuickAdapter<CommentEntity, BaseViewHolder>(R.layout.item_reply, mutableListOf()) {

    /**
     * Gives the thumbnails widget a new mutable copy of the item's images, so the widget never
     * holds the entity's own list.
     */
    private fun bindImage(item: CommentEntity, helper: BaseViewHolder) {
        val thumbnailsView = helper.getView<ThumbnailsView>(R.id.thumbnailsView)
        thumbnailsView.setMultiplotScaleType(ImageView.ScaleType.CENTER_INSIDE)
        thumbnailsView.setImagesData(item.images.toMutableList(), false)
    }

    override fun convert(helper: BaseViewHolder, item: CommentEntity) {
        val replyContent = helper.getView<TextView>(R.id.tvReplyContent);
        val tvNickname = helper.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvNickname)
        val tvTime = helper.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvTime)
        val imgAvatar = helper.getView<ImageView>(com.zaltevex.cjxxwz.R.id.imgAvatar)

        // Glide loads the avatar URL into the same ImageView and crops it to a circle. Because
        // Glide is tied to the view, a recycled row replaces the earlier request.
        with(imgAvatar) {
            Glide.with(this)
                .load(item.user.avatar)
                .circleCrop()
                .into(this)
        }

        tvNickname.text = item.user.nickname
        tvTime.text = item.published_at

        // A reply whose parent_id equals parentId is shown as plain text. Any other reply is
        // formatted to name the user it answers.
        if (parentId == item.parent_id) {
            replyContent.text = item.comment
        } else {
            // The reply_from string is filled with the replied-to user's nickname first and the
            // comment second. The span offsets below rely on that argument order.
            val contentFormat = String.format(
                getStringById(R.string.reply_from),
                item.reply_user.nickname,
                item.comment
            )
            // The offsets assume a two-character prefix at 0..2, one separator, the nickname from
            // index 3, and the content one character after the nickname ends. For example, with
            // the nickname "Amy" (length 3), the nickname span is 3..6 and the content span runs
            // from 7 to the end.
            val spannableString = SpannableString(contentFormat)

            // 设置回复:的颜色为高亮颜色
            spannableString.setSpan(
                ForegroundColorSpan(getColorByResId(R.color.colorFFF9FAFC)),
                0,
                2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 设置昵称为次高亮颜色
            spannableString.setSpan(
                ForegroundColorSpan(getColorByResId(R.color.colorFF9C9FA3)),
                3,
                item.reply_user.nickname.length + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 设置评论内容为白色
            spannableString.setSpan(
                ForegroundColorSpan(getColorByResId(R.color.white)),
                item.reply_user.nickname.length + 4,
                contentFormat.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 加粗昵称
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                3,
                item.reply_user.nickname.length + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            replyContent.text = spannableString
        }

        // Runs in both branches, so every row rebinds its images and none keeps a recycled row's
        // pictures.
        bindImage(item, helper)
    }

}
