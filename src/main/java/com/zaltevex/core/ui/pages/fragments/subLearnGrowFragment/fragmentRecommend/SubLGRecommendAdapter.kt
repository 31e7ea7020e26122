/*
 * Binds Topic items into item_news_4 cards. A full bind fills the pin badge, the title, both
 * counts and the cover image. A partial bind reads the flag lists built by TopicDiffCallback and
 * rewrites only the count views they name, so the title and image are not reloaded.
 */
package com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.fragmentRecommend

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.ext.load
import com.zaltevex.core.ext.toGlideUrl
import com.zaltevex.core.ui.base.adapter.MyBaseAdapter
import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.TopicDiffCallback
import com.blankj.utilcode.util.LogUtils

class SubLGRecommendAdapter : MyBaseAdapter<Topic, BaseViewHolder>(R.layout.item_news_4, ArrayList()) {

    private var currPosition = 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Stores the item's index in data by subtracting header rows before the base class binds;
        // for example, position 3 with one header gives 2.
        currPosition = position - headerLayoutCount
        super.onBindViewHolder(holder, position)
    }

    override fun convert(holder: BaseViewHolder, item: Topic, payloads: List<Any>) {
        LogUtils.d("convert: ${payloads} - ${item.comments_count}")
        // Each payload must be the List<Int> built by TopicDiffCallback.getPayload, because every
        // element is matched against its Int flags.
        payloads.forEach {
            (it as List<Int>).forEach {
                when (it) {
                    TopicDiffCallback.TOPIC_VIEWS_COUNT_DIFF -> {
                        holder.getView<TextView>(R.id.tvViewsCount).text = item.views_count
                    }
                    TopicDiffCallback.TOPIC_COMMENTS_COUNT_DIFF -> {
                        holder.getView<TextView>(R.id.tvCommentCount).text = item.comments_count
                    }
                }
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: Topic) {
        val imgNews = holder.getView<ImageView>(R.id.imgNews)
        val tvNewsTitle = holder.getView<TextView>(R.id.tvNewsTitle)
        val tvViewsCount = holder.getView<TextView>(R.id.tvViewsCount)
        val tvCommentCount = holder.getView<TextView>(R.id.tvCommentCount)
        val tvIsTop = holder.getView<TextView>(R.id.tvIsTop)
        // GONE rather than INVISIBLE, so a card that is not pinned leaves no empty space for the
        // badge.
        if (item.pinned) {
            tvIsTop.visibility = View.VISIBLE
        } else {
            tvIsTop.visibility = View.GONE
        }
        tvNewsTitle.text = item.title
        tvViewsCount.text = item.views_count
        tvCommentCount.text = item.comments_count
        imgNews.load(item.cover_pic.toGlideUrl())
    }


}
