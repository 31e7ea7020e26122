/*
 * Binds Topic items into list rows showing title, view count, comment count, author and a cover
 * image. BaseQuickAdapter calls convert for each row it binds, and convert fills the text views
 * and starts a Glide load for the cover.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.cjxxwz.R
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.ext.toGlideUrl

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide

class RelatedTopicsAdapter(
    private val relatedTopics: List<Topic>,
    layoutResId: Int,
    data: MutableList<Topic>
) : BaseQuickAdapter<Topic, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Topic) {
        // 设置资讯标题
        holder.getView<TextView>(R.id.tvNewsTitle).text = item.title
        holder.getView<TextView>(R.id.tvViewsCount).text = item.views_count
        holder.getView<TextView>(com.zaltevex.core.R.id.tvCommentCount).text = item.comments_count
        holder.getView<TextView>(com.zaltevex.core.R.id.tvAuthor).text = item.author
        // Options combine CenterCrop with RoundedCorners(20) in one transform call.
        val options = RequestOptions().transform(CenterCrop(), RoundedCorners(20))
        // The cover URL goes through toGlideUrl, and the image fades in with a cross-fade. Loading
        // into the row's ImageView replaces any earlier request on that view, so a reused row gets
        // the new cover.
        Glide.with(holder.itemView.context).load(item.cover_pic.toGlideUrl()).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(holder.getView<ImageView>(com.zaltevex.core.R.id.imgNews))
    }
}
