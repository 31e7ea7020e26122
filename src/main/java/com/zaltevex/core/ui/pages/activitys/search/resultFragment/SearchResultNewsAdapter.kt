/*
 * Binds Topic items into search result rows. A full bind fills the views count, comment count and
 * author. For view type 0 or 1 it also sets the title and loads a rounded, center-cropped cover,
 * and type 1 adds a title shadow. A bind with payloads rewrites only the two count texts, so
 * counts refresh without reloading the cover.
 */
package com.zaltevex.core.ui.pages.activitys.search.resultFragment

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.ext.toGlideUrl
import com.zaltevex.core.ui.base.adapter.MyBaseAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

class SearchResultNewsAdapter :
    MyBaseAdapter<Topic, BaseViewHolder>(R.layout.item_search_result_news_1) {
    override fun convert(holder: BaseViewHolder, item: Topic) {
        holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvViewsCount).text = item.views_count
        holder.getView<TextView>(R.id.tvCommentCount).text = item.comments_count
        holder.getView<TextView>(R.id.tvAuthor).text = item.author
        // View types other than 0 and 1 get only the counts and author; title and cover keep
        // whatever the layout or a recycled row left there.
        when (holder.itemViewType) {
            0 -> {
                holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvNewsTitle).text = item.title
                // CenterCrop runs before RoundedCorners, so the 20-pixel corners are cut on the
                // already cropped bitmap that fills the ImageView.
                val option = RequestOptions()
                    .transform(CenterCrop(), RoundedCorners(20))
                Glide.with(holder.itemView.context)
                    .load(item.cover_pic.toGlideUrl())
                    .apply(option)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.getView<ImageView>(R.id.imgNews))
            }

            1 -> {
                holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvNewsTitle).text = item.title
                // Type 1 draws the title with a shadow of radius 3, offset 3 across and 2 down,
                // in a dark color, as the learn-and-grow list does.
                holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvNewsTitle).setShadowLayer(
                    3f,
                    3f,
                    2f,
                    ContextCompat.getColor(context, R.color.color323E55)
                )
                val option = RequestOptions()
                    .transform(CenterCrop(), RoundedCorners(20))
                Glide.with(holder.itemView.context)
                    .load(item.cover_pic.toGlideUrl())
                    .apply(option)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.getView<ImageView>(R.id.imgNews))
            }
        }
    }

    /**
     * Each payload must be a List<Int> of codes: 0 rewrites the views count, 1 the comment count,
     * and other codes are ignored. For example, a payload of listOf(0, 1) updates both texts and
     * leaves the title, author and cover untouched.
     */
    override fun convert(holder: BaseViewHolder, item: Topic, payloads: List<Any>) {
        payloads.forEach {
            (it as List<Int>).forEach { payloadType ->
                when (payloadType) {
                    0 -> {
                        holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvViewsCount).text =
                            item.views_count
                    }

                    1 -> {
                        holder.getView<TextView>(R.id.tvCommentCount).text =
                            item.comments_count
                    }
                }
            }
        }
    }
}
