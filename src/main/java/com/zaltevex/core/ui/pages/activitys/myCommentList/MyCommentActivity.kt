/*
 * Shows the user's own comments, replies and likes as a paged list, one row per MyCommentEntity.
 * The entity's type string decides two things: how a row is filled in, and which detail screen a
 * tap opens. initView first builds the row adapter, then hands it to ListPageHelper with a loader
 * that fetches one page of comments, and then attaches the click listener. Thread-based types open
 * the community post detail and topic-based types open the news detail; if the target object is
 * missing, the user sees a toast instead.
 */
package com.zaltevex.core.ui.pages.activitys.myCommentList

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.widget.CommonTitleView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.MyCommentEntity
import com.zaltevex.core.ext.loadCenterCorner
import com.zaltevex.core.helper.ListPageHelper
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.utils.PageInfo
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.ui.base.adapter.MyBaseAdapter
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity
import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsActivity

/**
 * 我的评论列表
 */
class MyCommentActivity : MyBaseActivity() {

    /**
     * These strings are matched against MyCommentEntity.type in both convert and the click
     * handler. A type that neither when covers gets only its time set, and tapping it does
     * nothing.
     */
    companion object {
        // 对动态文章点赞
        const val NEWS_COMMENT_VOTE_TYPE: String = "topic.comment.vote"

        // 对动态文章评论
        const val NEWS_COMMENT_TYPE = "topic.comment"

        // 对动态的评论回复
        const val NEWS_COMMENT_COMMENT_TYPE = "topic.comment.comment"

        // 对社区点赞
        const val THREAD_VOTE_TYPE = "thread.vote"

        // 对社区帖子的评论
        const val THREAD_COMMENT_TYPE = "thread.comment"

        // 对社区贴子的评论回复
        const val THREAD_COMMENT_COMMENT_TYPE = "thread.comment.comment"

        // 对社区的评论点赞
        const val THREAD_COMMENT_VOTE_TYPE = "thread.comment.vote"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    MyCommentActivity::class.java
                )
            )
        }
    }

    /**
     * This is the shared list layout, and initView looks up commonTitleView and llRootView inside
     * it.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_base_list
    }

    override fun initView() {
        findViewById<CommonTitleView>(R.id.commonTitleView)
            .setText(R.string.my_comment)

        // The row binder; every branch sets the cover visibility explicitly because the adapter
        // reuses row views.
        val myBaseAdapter = object :
            MyBaseAdapter<MyCommentEntity, BaseViewHolder>(R.layout.item_my_comment) {
            override fun convert(helper: BaseViewHolder, item: MyCommentEntity) {
                val tvContent = helper.getView<TextView>(R.id.tvCommentContent)
                val tvName = helper.getView<TextView>(R.id.tvContent)
                val tvTime = helper.getView<TextView>(R.id.tvTime)
                val imgCover = helper.getView<ImageView>(R.id.imgCover)
                // Like types show the fixed liked-it string in blue, while comment and reply types
                // show extra.content in white.
                when (item.type) {
                    THREAD_COMMENT_VOTE_TYPE -> {
                        tvContent.text = getStringById(R.string.you_liked_it)
                        tvContent.setTextColor(getColorByResId(R.color.colorFF3481F2))
                        // The cover is shown only when the thread has a cover URL; otherwise it is
                        // hidden so the row takes no image space.
                        if (item.thread?.cover_pic?.url != null) {
                            imgCover.visibility = View.VISIBLE
                            imgCover.loadCenterCorner(item.thread.cover_pic.url)
                        } else {
                            imgCover.visibility = View.GONE
                        }
                        // A null or blank title falls back to the thread's words, so a title of "
                        // " shows the words instead.
                        tvName.text =
                            if (item.thread?.title != null && !item.thread.title.isBlank())
                                item.thread.title
                            else
                                item.thread?.words
                    }
                    // A reply row shows the parent thread comment's text as its name and never
                    // shows a cover.
                    THREAD_COMMENT_COMMENT_TYPE -> {
                        tvContent.text = item.extra.content
                        tvContent.setTextColor(getColorByResId(R.color.white))
                        imgCover.visibility = View.GONE
                        tvName.text = item.thread_comment.comment
                    }
                    THREAD_COMMENT_TYPE -> {
                        tvContent.text = item.extra.content
                        tvContent.setTextColor(getColorByResId(R.color.white))
                        if (item.thread?.cover_pic?.url != null) {
                            imgCover.visibility = View.VISIBLE
                            imgCover.loadCenterCorner(item.thread.cover_pic.url)
                        } else {
                            imgCover.visibility = View.GONE
                        }
                        tvName.text =
                            if (item.thread?.title != null && !item.thread.title.isBlank())
                                item.thread.title
                            else
                                item.thread?.words
                    }
                    NEWS_COMMENT_TYPE -> {
                        tvContent.text = item.extra.content
                        tvContent.setTextColor(getColorByResId(R.color.white))
                        // The cover stays visible for a topic comment, but an image is loaded into
                        // it only when cover_pic is non-null and non-blank.
                        imgCover.visibility = View.VISIBLE
                        if (item.topic?.cover_pic != null && !item.topic.cover_pic.isBlank())
                            imgCover.loadCenterCorner(item.topic.cover_pic)
                        tvName.text = item.topic?.title
                    }
                    NEWS_COMMENT_COMMENT_TYPE -> {
                        tvContent.text = item.extra.content
                        tvContent.setTextColor(getColorByResId(R.color.white))
                        imgCover.visibility = View.GONE
                        // A reply to a topic comment shows that comment's text in place of a topic
                        // title.
                        tvName.text = item.topic_comment.comment
                    }
                    NEWS_COMMENT_VOTE_TYPE -> {
                        tvContent.text = getStringById(R.string.you_liked_it)
                        tvContent.setTextColor(getColorByResId(R.color.colorFF3481F2))
                        // A like on a topic shows the cover only when the topic exists and its
                        // cover_pic is non-blank.
                        if (item.topic != null && item.topic.cover_pic != null && !item.topic.cover_pic.isBlank()) {
                            imgCover.visibility = View.VISIBLE
                            imgCover.loadCenterCorner(item.topic.cover_pic)
                        } else {
                            imgCover.visibility = View.GONE
                        }
                        tvName.text = item.topic?.title
                    }
                }
                // Set for every item, including types that no branch above handles.
                tvTime.text = item.created_at
            }
        }
        // The helper receives the activity, the root container, the adapter and a loader lambda;
        // the lambda passes the value the helper supplies as the page argument, requests
        // PageInfo.PAGE_SIZE items, and yields the response data or null.
        ListPageHelper(
            this,
            findViewById<LinearLayout>(R.id.llRootView),
            myBaseAdapter,
            { ServiceManager.instant.getMyComments(PageInfo.PAGE_SIZE, it)?.data })
        myBaseAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cast holds because this adapter is typed to MyCommentEntity.
                val item = adapter.getItem(position) as MyCommentEntity
                when (item.type) {
                    // All three thread types, replies included, navigate using item.thread rather
                    // than the comment.
                    THREAD_COMMENT_VOTE_TYPE -> goPostDetailPage(item.thread)
                    THREAD_COMMENT_COMMENT_TYPE -> goPostDetailPage(item.thread)
                    THREAD_COMMENT_TYPE -> goPostDetailPage(item.thread)
                    // All three topic types navigate using item.topic.
                    NEWS_COMMENT_TYPE -> goNewsDetailPage(item.topic)
                    NEWS_COMMENT_COMMENT_TYPE -> goNewsDetailPage(item.topic)
                    NEWS_COMMENT_VOTE_TYPE -> goNewsDetailPage(item.topic)
                }
            }
        })
    }

    /**
     * With a null topic it shows the jump-failure toast and stays on this list; otherwise it opens
     * the news detail for topic.id.
     */
    private fun goNewsDetailPage(topic: MyCommentEntity.Topic?) {
        if (topic == null) {
            toast(getStringById(R.string.jump_failure))
            return
        }
        NewsDetailsActivity.start(this@MyCommentActivity, topic.id)
    }

    private fun goPostDetailPage(
        post: MyCommentEntity.Post?,
        isNavComment: Boolean = false
    ) {
        // A null post gets the same jump-failure toast; otherwise the community post detail opens
        // for post.id.
        if (post == null) {
            toast(getStringById(R.string.jump_failure))
            return
        }
        CommunityPostDetailActivity.start(this@MyCommentActivity, post.id)
    }
}
