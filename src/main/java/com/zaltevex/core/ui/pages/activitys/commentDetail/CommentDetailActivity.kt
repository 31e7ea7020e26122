/*
 * Shows one parent comment as a header above a paged list of its replies, and lets the user like
 * the parent, open images or user profiles, and post replies. initView drives the setup: initData
 * reads the intent extras into parentComment, then the header is bound, the adapter is built and
 * listeners and observers are attached before the first page is requested. Reply targets are
 * shared state: a row tap stores the row's screen position and entity, the input fragment uses
 * them, and a back-stack listener resets them to the parent. On finish the updated parent, with
 * the loaded replies as children, is returned as the activity result.
 */
package com.zaltevex.core.ui.pages.activitys.commentDetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.blankj.utilcode.util.KeyboardUtils
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.http.LoadState
import com.github.ybq.android.spinkit.SpinKitView
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.entity.response.CommentWrapEntity
import com.zaltevex.core.entity.response.ImageEntity
import com.zaltevex.core.entity.response.UserBasicInfo
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.toplevel.isLogin
import com.zaltevex.core.ui.ImageViewer.ImageData
import com.zaltevex.core.ui.ImageViewer.ImageViewerHelper
import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoActivity
import com.zaltevex.core.ui.pages.fragments.InputCommentFragment.InputCommentFragment
import com.zaltevex.core.ui.widget.ThumbnailsView
import com.zaltevex.core.ui.widget.VDHLinearLayout
import com.zaltevex.core.utils.PageInfo
import com.zaltevex.core.utils.getViewLocationOnScreen
import com.zaltevex.core.utils.longHash
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.dialog_sub_comment.*
import com.blankj.utilcode.util.ScreenUtils

/**
 * 评论详情
 *
 */
@AndroidEntryPoint
class CommentDetailActivity() : Hilt_CommentDetailActivity(), InputCommentFragment.InputCommentStateCallBack {
    /**
     * Supplies the paged reply loads through loadStateLiveData and sends the like and unlike
     * requests for the parent comment.
     */
    private val mViewModel: CommentDetailModel by viewModels()

    /**
     * Local snapshot of the parent comment; likes and new replies replace it with a copy rather
     * than mutating it, and finish sends the latest copy back to the caller.
     */
    private lateinit var parentComment: Comment
    private lateinit var replyAdapter: ReplyAdapter
    private lateinit var vLike: View
    private lateinit var spinLoading: SpinKitView
    private lateinit var tvReplyCount: TextView
    private lateinit var imgAvatar: ImageView
    private lateinit var tvNickname: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvCommentContent: TextView
    private lateinit var imgSupport: ImageView
    private lateinit var tvCommentLikeCount: TextView
    private lateinit var thumbnailsView: ThumbnailsView
    private lateinit var llImgWrap: LinearLayout
    /**
     * Reply row the user is answering; null means the reply goes to the parent, and only a
     * non-null value produces a reply-to hint in the input fragment.
     */
    private var currComment: CommentEntity? = null
    /**
     * Passed unchanged to every load, like and reply call; stays at this default when the
     * launching intent has no commentType extra.
     */
    private var commentType = "news_type"

    // 上一次触发键盘，当前评论在屏幕中的顶点y
    private var currCommentViewY: Int = 0

    // 上一次触发键盘，当前评论在屏幕中的高度
    private var currCommentViewH: Int = 0

    // 正在回复的评论id
    private var currCommentId: String = ""

    /**
     * When true, the next row tap only clears this flag and does not open the input fragment.
     */
    private var isJustHideKeyboard = false

    private var pageInfo: PageInfo = PageInfo()

    /**
     * Parcelable so that finish can put the whole object into the result intent.
     */
    @Parcelize
    data class Comment(
        val topicId: String,
        val comment: String,
        val hasUp: Boolean,
        val upCount: Int,
        val parentId: String,
        val published_at: String,
        val commentCount: Int,
        val parentUser: UserBasicInfo,
        val children: MutableList<CommentEntity>,
        val images: List<ImageEntity>?
    ) : Parcelable

    //处理评论在输入框展示时，位置优化
    private fun commentViewPosition(keyboardH: Int) {
        // Scrolls the reply list so the tapped row sits just above the comment bar. Example:
        // screen 2000, keyboard 800 and bar 100 give keyboardTop 1100; a row 200 high gives deltaY
        // 900; a row top of 1000 is past that, so the list scrolls by 100. A keyboard height of
        // zero or less does nothing.
        if (keyboardH > 0) {
            val keyboardTop = ScreenUtils.getScreenHeight() - keyboardH - llCommentBarWrap.height   //键盘原点(Y坐标)
            val deltaY = keyboardTop - currCommentViewH
            if (currCommentViewY > deltaY) {
                rvReply.scrollBy(0, currCommentViewY - deltaY)
            }
        }
    }

    /**
     * 构造主评
     */
    private fun initCommentParent() {
        // Guards against running before initData has built parentComment.
        if (!this::parentComment.isInitialized) return
        tvNickname.text = parentComment.parentUser.nickname
        tvCommentContent.text = parentComment.comment
        tvTime.text = parentComment.published_at
        tvReplyCount.text = getStringById(R.string.reply_count).format(parentComment.commentCount)
        setSupportUI(parentComment)
        Glide.with(this)
            .load(parentComment.parentUser.avatar)
            .circleCrop()
            .into(imgAvatar)

        // Tapping a thumbnail opens the full-screen viewer at that index across all of the
        // parent's images; setImagesData gets a mutable copy, or null when there are no images.
        thumbnailsView.setMultiplotScaleType(ImageView.ScaleType.CENTER_INSIDE)
        thumbnailsView.setOnImgClickListener(object : ThumbnailsView.OnImgClickListener {
            override fun onClick(imgIndex: Int, view: View) {
                showCommentImageViewer(parentComment.images!!, imgIndex)
            }
        })
        thumbnailsView.setImagesData(parentComment.images?.toMutableList())
    }

    private fun initData() {
        // These keys must match the ones written by start and createStartIntent; start writes
        // neither commentType nor images, so those fall back to the default type and null.
        val commentString = intent.getStringExtra("comment")
        val hasUp = intent.getBooleanExtra("hasUp", false)
        val upCount = intent.getIntExtra("upCount", 0)
        val parentId = intent.getStringExtra("parentId")
        // 当前评论的发表事件
        val publishedAt = intent.getStringExtra("publishedAt")
        val topicId = intent.getStringExtra("topicId")
        val parentUser = intent.getParcelableExtra<UserBasicInfo?>("parentUser")
        val commentCount = intent.getIntExtra("commentCount", 0)
        val imgList = intent.getParcelableArrayListExtra<ImageEntity>("images")
        commentType = intent.getStringExtra("commentType") ?: "news_type"
        // Replies go to the parent until a row is tapped. The !! calls here and below throw if a
        // required extra was not supplied.
        currCommentId = parentId!!
        parentComment = Comment(
            topicId!!,
            commentString!!,
            hasUp,
            upCount,
            parentId,
            publishedAt!!,
            commentCount,
            parentUser!!,
            mutableListOf(),
            images = imgList,
        )
    }

    private fun initReplyListView() {
        // Must run before listeners, which registers click handlers on this adapter.
        replyAdapter = ReplyAdapter(parentId = parentComment.parentId)
        rvReply.adapter = replyAdapter
    }

    private fun listeners() {
        // While the swipe-to-close layout is dragging, the bottom comment bar is hidden; once it
        // closes, the activity finishes with no exit animation.
        llCommentWrap.setCallBack(object : VDHLinearLayout.VDHLinearLayoutCallBack {
            override fun onCloseListener() {
                overridePendingTransition(0, 0)
                finish()
            }

            override fun onClosingListener() {
                llCommentBarWrap.visibility = View.GONE
            }

        })

        imgAvatar.setOnClickListener {
            OtherUserInfoActivity.start(
                this,
                parentComment.parentUser.id,
                parentComment.parentUser.nickname,
                parentComment.parentUser.avatar
            )
        }
        tvNickname.setOnClickListener {
            OtherUserInfoActivity.start(
                this,
                parentComment.parentUser.id,
                parentComment.parentUser.nickname,
                parentComment.parentUser.avatar
            )
        }

        // Only these child ids are sent to the child-click listener below; the avatar and nickname
        // ids come from another module's R class.
        replyAdapter.addChildClickViewIds(
            com.zaltevex.cjxxwz.R.id.imgAvatar,
            com.zaltevex.cjxxwz.R.id.tvNickname,
            R.id.img_0,
            R.id.img_1,
            R.id.img_2,
        )

        //点击条目
        replyAdapter.setOnItemClickListener { adapter, view, position ->
            if (isJustHideKeyboard) {
                isJustHideKeyboard = false
                return@setOnItemClickListener
            }
            if (!KeyboardUtils.isSoftInputVisible(this)) {
                currCommentViewY = getViewLocationOnScreen(view)[1]
                currCommentViewH = view.height
                currCommentId = (adapter.getItem(position) as CommentEntity).id
                currComment = adapter.getItem(position) as CommentEntity
                showInputCommentFragment()
            }
        }
        replyAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CommentEntity
            // img_0 to img_2 map to image indexes 0 to 2 of that reply; avatar or nickname taps
            // open the replier's profile.
            when (view.id) {
                R.id.img_0 -> {
                    showCommentImageViewer(item.images, 0)
                }

                R.id.img_1 -> {
                    showCommentImageViewer(item.images, 1)
                }

                R.id.img_2 -> {
                    showCommentImageViewer(item.images, 2)
                }

                com.zaltevex.cjxxwz.R.id.imgAvatar, com.zaltevex.cjxxwz.R.id.tvNickname -> {
                    val userInfo = (adapter.getItem(position) as CommentEntity).user
                    OtherUserInfoActivity.start(this, userInfo.id, userInfo.nickname, userInfo.avatar)
                }
            }
        }
        vClose.setOnClickListener {
            finish()
        }
        imgBack.setOnClickListener {
            finish()
        }
        edtContentComment.setOnClickListener {
            showInputCommentFragment()
        }
        // Optimistic like toggle. Example: upCount 5 and hasUp false become 6 and true, then
        // supportComment is sent and the header is redrawn. Taps are ignored when isLogin is
        // false.
        vLike.setOnClickListener {
            if (!isLogin()) return@setOnClickListener
            if (parentComment.hasUp) {
                parentComment = parentComment.copy(
                    upCount = parentComment.upCount - 1, hasUp = false
                )
                mViewModel.disSupportComment(
                    parentComment.parentId, commentType
                )
            } else {
                parentComment =
                    parentComment.copy(upCount = parentComment.upCount + 1, hasUp = true)
                mViewModel.supportComment(parentComment.parentId, commentType)
            }
            setSupportUI(parentComment)
        }
    }

    private fun observes() {
        // Loading is ignored. On success the first page replaces the list and later pages are
        // appended. A null, empty or shorter-than-PAGE_SIZE page ends load-more; a full page
        // allows another load.
        observe(mViewModel.loadStateLiveData) { loadState ->
            if (loadState is LoadState.Loading) {
            } else if (loadState is LoadState.Success<*>) {
                spinLoading.visibility = View.GONE
                val data = loadState.data as CommentWrapEntity
                if (!data.data.isNullOrEmpty()) {
                    if (replyAdapter.data.isEmpty()) {
                        replyAdapter.setList(data.data)
                    } else {
                        replyAdapter.addData(data.data)
                    }
                }
                if (data.data.isNullOrEmpty() || data.data.size < PageInfo.PAGE_SIZE) {
                    replyAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    replyAdapter.loadMoreModule.loadMoreComplete()
                }
            } else if (loadState is LoadState.Fail) {
                // A failed load stops the spinner and marks load-more failed, so it can be retried.
                spinLoading.visibility = View.GONE
                replyAdapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    /**
     * Points the next reply back at the parent and clears the stored row position used for
     * scrolling.
     */
    private fun resetCommentParams() {
        currCommentViewY = 0
        currCommentViewH = 0
        currCommentId = parentComment.parentId
        currComment = null
    }

    /**
     * Picks the filled or empty like icon from hasUp and shows upCount.
     */
    private fun setSupportUI(item: Comment) {
        tvCommentLikeCount.text = item.upCount.toString()
        if (item.hasUp) {
            imgSupport.setBackgroundResource(R.mipmap.ic_liked)
        } else {
            imgSupport.setBackgroundResource(R.mipmap.ic_like)
        }
    }

    /**
     * Builds viewer entries keyed by longHash of each URL and opens the viewer on imgIndex;
     * imgIndex must be within images.
     */
    private fun showCommentImageViewer(images: List<ImageEntity>, imgIndex: Int) {
        val imgList: MutableList<ImageData> = mutableListOf()
        images.forEach {
            imgList.add(ImageData(longHash(it.url), it.url, it.width.toInt(), it.height.toInt()))
        }
        ImageViewerHelper.provideImageViewerBuilder(
            context = this,
            showImageData = ImageData(
                longHash(images[imgIndex].url),
                images[imgIndex].url,
                images[imgIndex].width.toInt(),
                images[imgIndex].height.toInt()
            ),
            allImageData = imgList,
            transKey = ""
        ).show()
    }

    /**
     * The hint reads reply-to plus the nickname only for a row reply. The fragment replaces the
     * container and is put on the back stack, so back pops it.
     */
    private fun showInputCommentFragment() {
        if (parentComment == null) return
        val commentHint = if (currComment != null) getStringById(R.string.reply_to).format(currComment?.user?.nickname) else ""
        val fragment = InputCommentFragment.create("", currCommentId, commentType, commentHint)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.flInputCommentFragment, fragment
            )
            .addToBackStack(InputCommentFragment::class.java.simpleName)
            .commit()

        /// 当添加退出fragment时才触发此监听
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            // Count 0 means the input fragment was popped, so the next reply goes to the parent
            // again; the listener then removes itself, as each opening adds its own.
            override fun onBackStackChanged() {
                // Count 0 means the input fragment was popped, so the next reply goes to the
                // parent again; the listener then removes itself, as each opening adds its own.
                if (supportFragmentManager.backStackEntryCount == 0) {
                    resetCommentParams()
                    supportFragmentManager.removeOnBackStackChangedListener(this)
                }
            }
        })
    }

    /**
     * Called by the input fragment; back pops that fragment from the back stack.
     */
    override fun close() {
        onBackPressed()
    }

    /**
     * Each finish path returns RESULT_OK carrying the parent with its current counts and the
     * replies loaded so far as children.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("comment", parentComment.copy(children = replyAdapter.data))
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    /**
     * The header is inflated without a parent, and its views are looked up before initData and the
     * binding that use them.
     */
    override fun initView() {
        val headerView = LayoutInflater.from(this)
            .inflate(R.layout.layout_comment_detail_parent_comment, null)
        spinLoading = headerView.findViewById(R.id.spinLoading)
        tvReplyCount = headerView.findViewById(R.id.tvReplyCount)
        imgAvatar = headerView.findViewById(com.zaltevex.cjxxwz.R.id.imgAvatar)
        tvNickname = headerView.findViewById(com.zaltevex.cjxxwz.R.id.tvNickname)
        tvTime = headerView.findViewById(com.zaltevex.cjxxwz.R.id.tvTime)
        tvCommentContent = headerView.findViewById(R.id.tvCommentContent)

        vLike = headerView.findViewById(R.id.vLike)
        imgSupport = headerView.findViewById(R.id.imgSupport)
        tvCommentLikeCount = headerView.findViewById(R.id.tvCommentLikeCount)
        thumbnailsView = headerView.findViewById(R.id.thumbnailsView)

        initData()
        initCommentParent()
        initReplyListView()
        listeners()
        observes()
        // Requests the first page once the observer is attached, so the result reaches the Success
        // branch.
        mViewModel.getComments(
            commentId = parentComment.parentId,
            commentType = commentType,
        )

        // The bottom input hint always names the parent's author, whatever reply target is set.
        edtContentComment.hint =
            getStringById(R.string.reply_to).format(parentComment.parentUser.nickname)
        // Adding the header to the adapter lets the parent comment scroll with the replies.
        replyAdapter.addHeaderView(headerView)
        // Each load-more call sends the same arguments, so which page comes back depends on
        // mViewModel.
        replyAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getComments(
                commentId = parentComment.parentId,
                commentType = commentType,
            )
        }
        // Tapping anywhere on the header opens the input with the current reply target.
        replyAdapter.headerLayout?.let {
            it.setOnClickListener { _ ->
                showInputCommentFragment()
            }
        }

    }

    /**
     * Pops the input fragment, whose back-stack listener resets the reply target, puts the new
     * reply at the top of the list and updates the reply count.
     */
    override fun onCommentSuccess(commentEntity: CommentEntity) {
        onBackPressed()
        replyAdapter.addData(0, commentEntity)
        parentComment =
            parentComment.copy(commentCount = parentComment.commentCount + 1)
        tvReplyCount.text =
            getStringById(R.string.reply_count).format(parentComment.commentCount)
        toast(getStringById(R.string.comment_posted))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the slide-in animation applies to this opening.
        overridePendingTransition(
            R.anim.swipeback_activity_open_bottom_in,
            R.anim.swipeback_activity_open_alpha_out
        )
        super.onCreate(savedInstanceState)
    }

    /**
     * The input fragment reports the keyboard height here so the tapped row can be kept in view.
     */
    override fun scrollCommentView(height: Int) {
        commentViewPosition(height)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_sub_comment
    }

    /**
     * start launches without expecting a result; createStartIntent adds commentType and images as
     * a parcelable ArrayList, so a caller can launch for the result that finish returns.
     */
    companion object {

        /**
         * @param parentId 对哪个评论发起回复
         * @param comment 父评论内容
         * @param parentUser  父评论用户的基本信息
         * @param hasUp 是否点赞
         * @param upCount 点赞数量
         * @param publishedAt 父评论的创建时间
         * @param commentCount 评论数量
         * @param topicId topic id
         */
        @JvmStatic
        fun start(
            context: Context,
            topicId: String,
            comment: String,
            hasUp: Boolean,
            upCount: Int,
            parentId: String,
            publishedAt: String,
            commentCount: Int,
            parentUser: UserBasicInfo,
        ) {
            val intent = Intent(context, CommentDetailActivity::class.java)
            intent.putExtra("comment", comment)
                .putExtra("hasUp", hasUp)
                .putExtra("upCount", upCount)
                .putExtra("parentId", parentId)
                .putExtra("parentUser", parentUser)
                .putExtra("publishedAt", publishedAt)
                .putExtra("commentCount", commentCount)
                .putExtra("topicId", topicId)
            context.startActivity(intent)
        }

        @JvmStatic
        fun createStartIntent(
            context: Context,
            topicId: String,
            comment: String,
            hasUp: Boolean,
            upCount: Int,
            parentId: String,
            publishedAt: String,
            commentCount: Int,
            parentUser: UserBasicInfo,
            commentType: String,
            images: List<ImageEntity>,
        ): Intent {
            val intent = Intent(context, CommentDetailActivity::class.java)
            intent.putExtra("comment", comment)
                .putExtra("hasUp", hasUp)
                .putExtra("upCount", upCount)
                .putExtra("parentId", parentId)
                .putExtra("parentUser", parentUser)
                .putExtra("publishedAt", publishedAt)
                .putExtra("commentCount", commentCount)
                .putExtra("topicId", topicId)
                .putExtra("commentType", commentType)
                .putExtra("images", ArrayList(images))
            return intent
        }
    }
}
