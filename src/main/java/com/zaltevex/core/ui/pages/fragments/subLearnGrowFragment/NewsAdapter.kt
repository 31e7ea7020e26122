/*
 * Binds news topics into two row layouts, a normal row and a large-cover row, chosen only by list
 * position. A full bind sets the counts and author on every row, then the title and a rounded,
 * center-cropped cover loaded with Glide, with settings that depend on the row type. A partial
 * bind, driven by payloads flagged by TopicDiffCallback, updates only the count texts.
 */
package com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.ext.toGlideUrl
import com.zaltevex.core.ui.base.adapter.MyBaseDelegateMultipleAdapter
import com.zaltevex.core.utils.pt2px

class NewsAdapter : MyBaseDelegateMultipleAdapter<Topic, BaseViewHolder>(mutableListOf()) {

    companion object {
        const val NORMAL_TYPE = 0
        const val BIG_COVER_TYPE = 1
    }

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<Topic>() {
            override fun getItemType(data: List<Topic>, position: Int): Int {
                // Positions 0, 4, 8 and so on get the big cover and all others get the normal row;
                // because only the position counts, inserting an item can change the layout of the
                // rows after it.
                return if (position % 4 == 0) {
                    BIG_COVER_TYPE
                } else {
                    NORMAL_TYPE
                }
            }
        })
        // Both layouts must contain every view id used in convert, because the shared fields are
        // bound before the type is checked.
        getMultiTypeDelegate()?.addItemType(NORMAL_TYPE, R.layout.item_news_1)?.addItemType(BIG_COVER_TYPE, R.layout.item_news_2)



    }

    override fun convert(holder: BaseViewHolder, item: Topic) {

        holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvViewsCount).text = item.views_count
        holder.getView<TextView>(R.id.tvCommentCount).text = item.comments_count
        holder.getView<TextView>(R.id.tvAuthor).text = item.author



        when (holder.itemViewType) {
            NORMAL_TYPE -> {
                holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvNewsTitle).text = item.title
                // Here the corner radius is a raw 20 pixels, while the big-cover row converts 17pt
                // with pt2px.
                val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(20))
                Glide.with(holder.itemView.context).load(item.cover_pic.toGlideUrl()).apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.getView<ImageView>(R.id.imgNews))
            }
            BIG_COVER_TYPE -> {
                holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvNewsTitle).text = item.title
                // The title gets a shadow with radius 3 and offset (3, 2) in color323E55.
                holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvNewsTitle).setShadowLayer(3f, 3f, 2f, ContextCompat.getColor(context, R.color.color323E55))
                val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(pt2px(17f)))
                Glide.with(holder.itemView.context).load(item.cover_pic.toGlideUrl()).apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.getView<ImageView>(R.id.imgNews))

            }
        }
    }


    /**
     * Handles partial rebinds by changing only the count texts, so the title and cover image are
     * not loaded again.
     */
    override fun convert(holder: BaseViewHolder, item: Topic, payloads: List<Any>) {

        for (payload in payloads) {
            // Each payload must be a List<Int> of TopicDiffCallback flags; any other payload
            // object fails this cast.
            for (i in payload as List<Int>) {
                // Flags other than the views and comments flags are ignored.
                when (i) {
                    TopicDiffCallback.TOPIC_VIEWS_COUNT_DIFF -> {
                        holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvViewsCount).text = item.views_count
                    }
                    TopicDiffCallback.TOPIC_COMMENTS_COUNT_DIFF -> {
                        holder.getView<TextView>(R.id.tvCommentCount).text = item.comments_count
                    }
                }
            }
        }
    }
}
