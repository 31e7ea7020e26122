/*
 * Lists like and comment notifications for a given user id, one page at a time, through
 * ListPageHelper and ServiceManager.getLikeAndComment. initView reads the "userId" extra and picks
 * the title and hint strings by whether that id is the local user's. It then builds an adapter
 * that renders each row by its type string and wires clicks: the avatar opens the sender's
 * profile, and the check button or card calls goDetailPage. goDetailPage sends topic types to the
 * news detail page and thread types to the community post detail page, and shows a jump failure
 * toast when the target id is missing.
 */
package com.zaltevex.core.ui.pages.activitys.myMessagesModule

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.widget.CommonTitleView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.LikeAndCommentEntity
import com.zaltevex.core.ext.loadCenterCorner
import com.zaltevex.core.ext.loadCircleCrop
import com.zaltevex.core.helper.ListPageHelper
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.toplevel.localUserProfile
import com.zaltevex.core.utils.PageInfo
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.ui.base.adapter.MyBaseAdapter
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity
import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsActivity
import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoActivity

class LikeAndCommentsActivity : MyBaseActivity() {
    /**
     * The row binding in convert and the routing in goDetailPage both switch on these type
     * strings. Neither when block has an else branch, so any other type leaves the row's views as
     * they were and does nothing on click.
     */
    companion object {
        const val THREAD_VOTE_TYPE = "thread.vote"
        const val THREAD_COMMENT_VOTE = "thread.comment.vote"
        const val THREAD_COMMENT_COMMENT_TYPE = "thread.comment.comment"
        const val THREAD_COMMENT_TYPE = "thread.comment"
        const val TOPIC_COMMENT_COMMENT = "topic.comment.comment"
        const val TOPIC_COMMENT_VOTE = "topic.comment.vote"

        @JvmStatic
        fun start(context: Context, userId: String) {
            context.startActivity(
                Intent(
                    context,
                    LikeAndCommentsActivity::class.java
                ).putExtra("userId", userId)
            )
        }
    }

    /**
     * Both hint strings are assigned in initView before the adapter is created and are read by
     * convert for every row, so the adapter always sees the final wording.
     */
    private var commentHintStr: String = ""
    private var likeHintStr: String = ""
    /**
     * Assigned from the intent in initView; if the extra is absent, initView returns before
     * anything reads it.
     */
    private lateinit var userId: String

    override fun getLayoutId() = R.layout.activity_base_list

    /**
     * type类型（只包含要跳转的）
     * 1、帖子的评论       "topic.comment.comment"   跳转到资讯帖子详情
     * 2、帖子评论的点赞    "topic.comment.vote"      跳转到资讯帖子详情，topic开头的都是资讯帖子数据
     * 4、帖内的评论       "thread.comment"          跳转到社区帖子详情
     * 5、帖内评论的点赞    "thread.comment.vote"     跳转到社区帖子详情
     * 6、帖内的评论       "thread.comment.comment"  跳转到社区帖子详情
     * 7、帖子的点赞       "thread.vote"             跳转到社区帖子详情，thread开头的都是社区帖子数据
     */
    override fun initView() {
        // Without the extra the activity returns early, so no title is set in code, no adapter or
        // list is built and the red dot is not cleared.
        userId = intent.getStringExtra("userId") ?: return
        // A null local profile compares unequal to any id, so that case takes the other-user
        // branch.
        if (userId == localUserProfile?.id) {
            findViewById<CommonTitleView>(R.id.commonTitleView)
                .setText(R.string.like_and_comment)
            commentHintStr = getStringById(R.string.comment_your_reply)
            likeHintStr = getStringById(R.string.like_your_reply)
        } else {
            findViewById<CommonTitleView>(R.id.commonTitleView)
                .setText(R.string.other_like_and_comment)
            commentHintStr = getStringById(R.string.comment_him_reply)
            likeHintStr = getStringById(R.string.like_him_reply)
        }
        // Anonymous adapter for item_like_and_comment that fills the sender's avatar, nickname and
        // time, then the type-specific views.
        val adapter = object : MyBaseAdapter<LikeAndCommentEntity, BaseViewHolder>(R.layout.item_like_and_comment) {
            override fun convert(holder: BaseViewHolder, item: LikeAndCommentEntity) {
                holder.getView<ImageView>(com.zaltevex.cjxxwz.R.id.imgAvatar).loadCircleCrop(item.sender.avatar)
                holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvNickname).text = item.sender.nickname
                holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvTime).text = item.created_at

                val tvComment = holder.getView<TextView>(R.id.tvComment)
                val tvCommentOrLike = holder.getView<TextView>(R.id.tvCommentOrLike)
                val imgCover = holder.getView<ImageView>(R.id.imgCover)
                val tvContent = holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvContent)
                // Every branch sets the visibility of both tvComment and imgCover, because a
                // recycled holder keeps whatever the previous row left visible.
                when (item.type) {
                    TOPIC_COMMENT_COMMENT -> {
                        tvComment.visibility = View.VISIBLE
                        tvComment.text = item.extra.content
                        tvCommentOrLike.text = commentHintStr

                        imgCover.visibility = View.GONE
                        tvContent.text = item.topic_comment.comment
                    }
                    TOPIC_COMMENT_VOTE -> {
                        tvComment.visibility = View.GONE
                        tvCommentOrLike.text = likeHintStr

                        imgCover.visibility = View.GONE
                        tvContent.text = item.topic_comment.comment // topic_comment资讯的评论数据
                    }

                    THREAD_COMMENT_TYPE -> {
                        tvComment.visibility = View.VISIBLE
                        tvComment.text = item.extra.content
                        tvCommentOrLike.text = commentHintStr

                        // The cover appears only when the thread, its cover_pic and the url are
                        // all non-null. For example, a thread with no cover_pic hides imgCover.
                        val cover_url = item.thread?.cover_pic?.url
                        if (cover_url != null) {
                            imgCover.visibility = View.VISIBLE
                            imgCover.loadCenterCorner(cover_url)
                        } else {
                            imgCover.visibility = View.GONE
                        }
                        tvContent.text = item.thread?.words
                    }
                    THREAD_COMMENT_COMMENT_TYPE -> {
                        tvComment.visibility = View.VISIBLE
                        tvComment.text = item.extra.content
                        tvCommentOrLike.text = commentHintStr

                        imgCover.visibility = View.GONE
                        tvContent.text = item.thread_comment.comment // 社区帖子评论下的回复
                    }
                    // A thread vote carries no comment text, so tvComment is hidden and only the
                    // like hint plus the thread's cover and words are shown.
                    THREAD_VOTE_TYPE -> {
                        tvComment.visibility = View.GONE
                        tvCommentOrLike.text = likeHintStr

                        val cover_url = item.thread?.cover_pic?.url
                        if (cover_url != null) {
                            imgCover.visibility = View.VISIBLE
                            imgCover.loadCenterCorner(cover_url)
                        } else {
                            imgCover.visibility = View.GONE
                        }
                        tvContent.text = item.thread?.words
                    }
                    // A vote on a thread comment shows the voted comment itself, not the thread,
                    // and hides the cover.
                    THREAD_COMMENT_VOTE -> {
                        tvComment.visibility = View.GONE
                        tvCommentOrLike.text = likeHintStr

                        imgCover.visibility = View.GONE
                        tvContent.text = item.thread_comment.comment
                    }

                }
            }
        }
        // Only these three child ids raise child clicks; taps elsewhere on the row are not handled
        // here.
        adapter.addChildClickViewIds(R.id.tvCheck, com.zaltevex.cjxxwz.R.id.imgAvatar, R.id.cardView)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as LikeAndCommentEntity
            when (view.id) {
                // The check button and the card behave the same: both route through goDetailPage
                // by the item's type.
                R.id.tvCheck, R.id.cardView -> {
                    goDetailPage(item)
                }
                // Opens the sender's profile, passing the id, nickname and avatar taken from the
                // clicked item.
                com.zaltevex.cjxxwz.R.id.imgAvatar -> {
                    OtherUserInfoActivity.start(
                        this@LikeAndCommentsActivity,
                        item.sender.id,
                        item.sender.nickname,
                        item.sender.avatar
                    )
                }
            }
        }
        val llRootView = findViewById<LinearLayout>(R.id.llRootView)
        // Pages are fetched for userId rather than the local user, so the same screen serves
        // another user's records as well as one's own.
        ListPageHelper(
            activity = this@LikeAndCommentsActivity,
            rootView = llRootView,
            adapter = adapter
        ) { pageNumber ->
            val apiResponse = ServiceManager.instant.getLikeAndComment(
                userId, PageInfo.PAGE_SIZE, pageNumber
            )
            // A null response passes null to the helper instead of a page of entities.
            return@ListPageHelper apiResponse?.data
        }
        // This line runs only after the list is set up with a valid userId, because the early
        // return above skips it otherwise.
        globalShareModel.clearReddotOfVotedCommented()
    }

    /**
     * Every comment-related type opens its target with isNavComment true, while THREAD_VOTE_TYPE
     * uses the false default. Topic types pass data.topic and thread types pass data.thread, even
     * for comment votes.
     */
    private fun goDetailPage(data: LikeAndCommentEntity) {
        when (data.type) {
            TOPIC_COMMENT_COMMENT -> {//1
                goNewsDetailPage(data.topic)
            }
            TOPIC_COMMENT_VOTE -> {//2
                goNewsDetailPage(data.topic)
            }
            THREAD_COMMENT_TYPE -> {//4
                goPostDetailPage(data.thread, true)
            }
            THREAD_COMMENT_COMMENT_TYPE -> {//6
                goPostDetailPage(data.thread, true)
            }
            THREAD_COMMENT_VOTE -> {//5
                goPostDetailPage(data.thread, true)
            }
            THREAD_VOTE_TYPE -> {//7
                goPostDetailPage(data.thread)
            }
        }
    }

    private fun goNewsDetailPage(topic: LikeAndCommentEntity.Topic?) {
        // A null topic or a blank id shows the jump failure toast instead of opening the page.
        if (topic?.id?.isNotBlank() == true) {
            NewsDetailsActivity.start(this@LikeAndCommentsActivity, topic.id)
        } else {
            toast(getStringById(R.string.jump_failure))
        }
    }

    private fun goPostDetailPage(
        post: LikeAndCommentEntity.Post?,
        isNavComment: Boolean = false
    ) {
        // As with news, a null post or a blank id, such as "" or spaces, shows the jump failure
        // toast, and isNavComment is forwarded unchanged.
        if (post?.id?.isNotBlank() == true) {
            CommunityPostDetailActivity.start(this@LikeAndCommentsActivity, post.id, isNavComment)
        } else {
            toast(getStringById(R.string.jump_failure))
        }
    }
}
