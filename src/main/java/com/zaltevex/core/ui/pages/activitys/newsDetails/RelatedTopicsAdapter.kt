package com.zaltevex.core.ui.pages.activitys.newsDetails

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.cjxxwz.R
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.ext.toGlideUrl

import g.e.a.r.r.d.e0
import g.e.a.r.r.d.l_2
import g.e.a.r.r.f.c_2
import g.e.a.v.h_2
import g.f.a.e.a

class RelatedTopicsAdapter(
    private val relatedTopics: List<Topic>,
    layoutResId: Int,
    data: List<Topic>
) : BaseQuickAdapter<Topic, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Topic) {
        // 设置资讯标题
        holder.getView<TextView>(R.id.tvNewsTitle).text = item.title
        holder.getView<TextView>(R.id.tvViewsCount).text = item.views_count
        holder.getView<TextView>(com.zaltevex.core.R.id.tvCommentCount).text = item.comments_count
        holder.getView<TextView>(com.zaltevex.core.R.id.tvAuthor).text = item.author
        // Options combine l_2 with e0(20) in one P0 call.
        val options = h_2().P0(l_2(), e0(20))
        // The cast assumes P0 returns an h_2; anything else throws here.
        a.i(holder.itemView.context).h(item.cover_pic.toGlideUrl()).j(options as h_2).D1(c_2.m()).i1(holder.getView<ImageView>(com.zaltevex.core.R.id.imgNews))
    }
}
