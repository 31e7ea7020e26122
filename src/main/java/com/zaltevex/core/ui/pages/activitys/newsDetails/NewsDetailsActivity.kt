/*
 * Shows one news item: a cover image, a web-page body and a related-news footer stacked as the top
 * area of a nested scroll layout, a paged comment list as the bottom area, and a danmaku overlay
 * of comment bullets behind the title bar. The screen opens from either a full Topic parcel or
 * just an id. initView builds the views, asks NewsDetailsModel for topic info and related topics,
 * and then reacts to its LiveData: a loaded topic goes through initNewsRelate, which starts the
 * first comment page, requests danmaku and decides whether danmaku is shown. Likes and posted
 * comments update newsItemEntity locally, and onDestroy broadcasts its final state. The
 * currComment* fields hold the reply target while the input fragment sits on the back stack.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

import com.blankj.utilcode.util.BarUtils
import com.ethanhua.skeleton.SkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopDelegateLayout
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopWebView
import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.http.LoadState
import com.solvevo.architecture_core.util.MMKVUtil
import com.github.ybq.android.spinkit.SpinKitView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.entity.response.CommentWrapEntity
import com.zaltevex.core.entity.response.DanmakuEntity
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.ext.toGlideUrl
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.toplevel.getThemeColorPrimaryDark
import com.zaltevex.core.toplevel.isLogin
import com.zaltevex.core.ui.ImageViewer.ImageData
import com.zaltevex.core.ui.ImageViewer.ImageViewerHelper
import com.zaltevex.core.ui.dialog.showNewsSettingDialog
import com.zaltevex.core.ui.pages.activitys.commentDetail.CommentDetailActivity
import com.zaltevex.core.ui.pages.activitys.newsReport.NewsReportActivity
import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoActivity
import com.zaltevex.core.ui.pages.fragments.InputCommentFragment.InputCommentFragment
import com.zaltevex.core.ui.widget.SwitchView
import com.zaltevex.core.utils.getViewLocationOnScreen
import com.zaltevex.core.utils.isVisibleForScreen
import com.zaltevex.core.utils.longHash
import com.zaltevex.iqmui.nestedScroll.QMUIContinuousNestedBottomAreaBehavior
import com.zaltevex.iqmui.nestedScroll.QMUIContinuousNestedBottomRecyclerView
import com.zaltevex.iqmui.nestedScroll.QMUIContinuousNestedScrollLayout
import com.zaltevex.iqmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior
import dagger.hilt.android.AndroidEntryPoint
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.LogUtils
import master.flame.danmaku.ui.widget.DanmakuView

/**
 * Implements the input fragment's callbacks: close pops the fragment, scrollCommentView keeps the
 * tapped comment above the keyboard, and onCommentSuccess inserts the posted comment.
 */
@AndroidEntryPoint
class NewsDetailsActivity : Hilt_NewsDetailsActivity(),
    InputCommentFragment.InputCommentStateCallBack {
    companion object {
        /**
         * Local broadcast action sent from onDestroy, with the latest newsItemEntity under
         * BROADCAST_VALUE_KEY, so screens listening locally can pick up changed like and comment
         * counts.
         */
        const val BROADCAST_ACTION =
            "com.zaltevex.core.ui.pages.activityNewsDetails.NewsDetailsActivity"
        const val BROADCAST_VALUE_KEY = "newsItemEntity"

        //评论: 0:新闻评论 | 1:评论回复
        const val COMMENT_NEWS_TYPE = 0
        const val COMMENT_REPLY_TYPE = 1

        /**
         * 启动资讯详情界面
         * - 通过资讯id启动
         * @param context Context
         */
        @JvmStatic
        fun start(context: Context, topicId: String) {
            // Only the id is passed here, so initView has nothing to draw at once; initNewsRelate
            // loads the cover and body once getTopicInfo succeeds.
            context.startActivity(Intent(context, NewsDetailsActivity::class.java).apply {
                putExtra("topic_id", topicId)
            })
        }

        /**
         * 启动资讯详情界面
         * - 通过资讯实体启动
         * @param context Context
         */
        @JvmStatic
        fun start(context: Context, topic: Topic) {
            // Passing the whole Topic lets initView draw the cover and start loading the body
            // before any network reply, then refresh it from the server.
            context.startActivity(Intent(context, NewsDetailsActivity::class.java).apply {
                putExtra(
                    "topic",
                    topic
                )
            })
        }

        /*
       - 共享元素Activity切换
       @param context Context
        */
        @JvmStatic
        fun start(context: Activity, topic: Topic, shareView: View) {
            val intent =
                Intent(context, NewsDetailsActivity::class.java).apply {
                    putExtra("topic", topic)
                }

            // The cover URL is used as the transition name; initView gives newsImgView the same
            // name, so the shared element pairs the tapped view with the detail header.
            val sharePairs: Pair<View, String> =
                Pair.create(shareView, topic.cover_pic)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                context, sharePairs
            )
            context.startActivity(intent, options.toBundle())
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_news_details3

    // 评论输入面板回调.
    override fun close() {
        // Pops the input fragment, which was added with addToBackStack; popping it also runs the
        // back-stack listener that clears the reply target.
        onBackPressed()
    }

    /**
     * Stays null until the intent parcel or the first successful topic load; initNewsRelate uses
     * this null state to decide whether the cover and body still need loading.
     */
    internal var newsItemEntity: Topic? = null

    private val mViewModel: NewsDetailsModel by viewModels()

    /**
     * The adapter carries a header view (the empty/loading hint) until comments exist, so adapter
     * positions and data indexes can differ by headerLayoutCount.
     */
    private val commentAdapter = Comment1Adapter()


    private lateinit var mTopDelegateLayout: QMUIContinuousNestedTopDelegateLayout
    private lateinit var newsImgView: ImageView
    private lateinit var mTopWebView: QMUIContinuousNestedTopWebView
    internal lateinit var llRelatedNewsWrap: LinearLayout
    private lateinit var rvRelateNews: RecyclerView
    private lateinit var tvCommentCount: TextView
    internal lateinit var rvComment: QMUIContinuousNestedBottomRecyclerView


    /**
     * Last title-bar color computed from the scroll position; it is reapplied when danmaku is
     * switched off, because danmaku mode replaces the bar background.
     */
    private var barColor = 0


    // 底部输入评论底随scrollview滚动动画的
    private var currCommentType = COMMENT_NEWS_TYPE
    /**
     * Screen Y and height of the tapped comment row, saved on tap and read by commentViewPosition
     * once the keyboard height is known.
     */
    private var currCommentViewY = 0
    private var currCommentViewH = 0
    /**
     * Id of the comment being replied to, passed to InputCommentFragment.create;
     * resetCommentParams sets it back to empty.
     */
    private var currCommentId = ""
    /**
     * Gives the nickname for the "reply to" hint; when it is null the hint is empty.
     */
    private var currComment: CommentEntity? = null

    // 弹幕对象
    private lateinit var danmakuContext: DanmakuContext

    /**
     * Example: screen 2000, keyboard 800, bar 100, row 200 gives a target Y of 900; a row at Y
     * 1200 scrolls the layout by 300 so the row sits just above the bar.
     */
    private fun commentViewPosition(keyboardH: Int) {
        // Adjusts only while the keyboard is open. The row's target Y is the ScreenUtils.getAppScreenHeight() value minus
        // the keyboard, the input bar and the row height. If the row sits below that, the layout
        // is scrolled by the difference.
        if (keyboardH > 0) {
            val commentViewY =
                ScreenUtils.getAppScreenHeight() - (keyboardH + findViewById<LinearLayout>(R.id.clCommentBar).height + currCommentViewH)
            if (currCommentViewY > commentViewY) {
                findViewById<QMUIContinuousNestedScrollLayout>(R.id.scrollView)
                    .scrollBy(currCommentViewY - commentViewY)
            }
        }
    }

    /**
     * Cancels any running fade first, so an earlier showAnim cannot finish after this one. The
     * empty listener replaces whatever listener the view's shared animator held.
     */
    private fun hideAnim(v: View?) {
        if (v == null) return
        v.animate().cancel()
        v.animate()
            .alpha(0f)
            .setDuration(120)
            .setListener(object : AnimatorListenerAdapter() {})
            .start()

    }

    /**
     * Each load-more event asks for the next comment page of the current topic; the listener fires
     * only after initNewsRelate has set newsItemEntity and called loadMoreToLoading.
     */
    private fun initComment() {
        commentAdapter.loadMoreModule.loadMoreView = SimpleLoadMoreView()
        commentAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getCommentData(newsItemEntity!!.id)
        }
        rvComment.adapter = commentAdapter
        LayoutInflater
            .from(this@NewsDetailsActivity)
            .inflate(R.layout.layout_list_empty_hint, null).let {
                // The hint layout becomes the adapter header; the comment observer toggles its
                // spinner and hint and removes it once comments arrive.
                commentAdapter.addHeaderView(it)
            }
    }

    private fun initDanmaKuView() {
        // Both maps are keyed by danmaku type id. Type 1, the type sendDanmakuList creates, is
        // limited to 3 lines, and types 1 and 5 are kept from overlapping. The same maps go to
        // DanmakuStuffer.
        val maxLinesPair = HashMap<Int, Int>(16)
        maxLinesPair[1] = 3

        val overlappingPair = HashMap<Int, Boolean>(16)
        overlappingPair[1] = true
        overlappingPair[5] = true

        danmakuContext = DanmakuContext.create()
        // Duplicate merging is off, so identical comment texts each appear as their own bullet; at
        // most 20 bullets are visible at once.
        danmakuContext.setDuplicateMergingEnabled(false)
        danmakuContext.scrollSpeedFactor = 1.2f
        danmakuContext.scaleTextSize = 1.1f
        danmakuContext.setMaximumLines(maxLinesPair)
        danmakuContext.preventOverlapping(overlappingPair)
        danmakuContext.setMaximumVisibleSizeInScreen(20)
        danmakuContext.setDanmakuStyle(1, 2f)
        danmakuContext.setCacheStuffer(
            SpannedCacheStuffer(),
            DanmakuStuffer(this@NewsDetailsActivity, maxLinesPair, overlappingPair)
        )

        findViewById<DanmakuView>(R.id.danmakuView).setCallback(object : DrawHandler.Callback {
            override fun updateTimer(timer: DanmakuTimer?) {}

            // Seeking back to 0 when drawing finishes replays the loaded bullets from the start,
            // so the overlay loops.
            override fun drawingFinished() {
                findViewById<DanmakuView>(R.id.danmakuView).seekTo(0L)
            }

            override fun danmakuShown(danmaku: BaseDanmaku?) {

            }

            // Playback starts only once the view has prepared with the parser and context below.
            override fun prepared() {
                findViewById<DanmakuView>(R.id.danmakuView).start()
            }

        })
        findViewById<DanmakuView>(R.id.danmakuView).enableDanmakuDrawingCache(true)
        // The parser yields no preloaded items here; bullets are added later by sendDanmakuList
        // with times relative to the view's current time.
        findViewById<DanmakuView>(R.id.danmakuView).prepare(DanmakuParser(), danmakuContext)
    }

    /**
     * Runs on every successful topic load. When opened by id, the entity is still null, so the
     * cover and body are loaded here. On the parcel path initView already loaded them, so only the
     * entity is replaced with the server copy.
     */
    private fun initNewsRelate(news: Topic) {
        if (newsItemEntity == null) {
            newsItemEntity = news
            Glide.with(this)
                .load(newsItemEntity!!.cover_pic.toGlideUrl())
                .apply(RequestOptions.placeholderOf(R.drawable.shape_img_placeholder))
                .into(newsImgView)
            // 正文
            mTopWebView.loadUrl(newsItemEntity!!.body_url)
        } else {
            newsItemEntity = news
        }

        // 评论
        commentAdapter.loadMoreModule.loadMoreToLoading()

        // 资讯标题
        findViewById<TextView>(R.id.tvNewsTitle).text = newsItemEntity?.title

        newsItemEntity?.let {
            // The danmaku list comes back through danmakuLoadStateLiveData, where an empty list
            // switches danmaku off.
            mViewModel.getDanmaku(newsItemEntity!!.danmaku_url)

            // 评论数量
            tvCommentCount.text =
                String.format(getStringById(R.string.comment_count_form), it.comments_count)

            // 点赞数量视图
            if (it.likes_count.toInt() > 0) {
                findViewById<TextView>(R.id.tvNewsLikeCount).apply {
                    text = newsItemEntity!!.likes_count
                    visibility = View.VISIBLE
                }
            } else {
                findViewById<TextView>(R.id.tvNewsLikeCount).apply {
                    visibility = View.INVISIBLE
                }
            }

            // 点赞视图
            if (it.is_liked) {
                findViewById<ImageView>(R.id.imgLike).apply {
                    setImageResource(R.mipmap.ic_liked)
                }
            } else {
                findViewById<ImageView>(R.id.imgLike).apply {
                    setImageResource(R.mipmap.ic_like)
                }
            }

            //评论数是否大于0.
            if (it.comments_count.toInt() > 0) {
                findViewById<TextView>(R.id.tvBarCommentCount).apply {
                    text = newsItemEntity!!.comments_count
                }
                // A danmaku switched off and saved as off stays off; with nothing saved it opens.
                mViewModel.switchDanmakuState(MMKVUtil.decodeBoolean("barrageSwitch") != false)
            } else {
                // With no comments there is nothing to show as bullets, so danmaku is switched off
                // whatever the saved preference says.
                mViewModel.switchDanmakuState(false)
            }
            // Reports a view of this topic in the background; the call's result is not read.
            scopeLaunch {
                ServiceManager.instant.newsBrowse(newsItemEntity!!.id)
            }
        }
    }

    /**
     * A null or empty list hides the related block, its title and its divider. Otherwise each tap
     * opens another detail screen by id on top of this one.
     */
    private fun initTopicsRelated(relatedTopics: List<Topic>?) {
        if (relatedTopics.isNullOrEmpty()) {
            llRelatedNewsWrap.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llRelatedNewsTitle).visibility = View.GONE
            findViewById<View>(R.id.vDivide).visibility = View.GONE
            return
        }

        val relatedAdapter = RelatedTopicsAdapter(
            relatedTopics,
            R.layout.item_news_related,
            relatedTopics.toMutableList()
        )
        rvRelateNews.adapter = relatedAdapter
        relatedAdapter.setOnItemClickListener { adapter, view, position ->
            start(this@NewsDetailsActivity, relatedAdapter.data[position].id)
        }
    }


    /**
     * Registered near the end of initView and used by the reply click to open
     * CommentDetailActivity for a result.
     */
    private lateinit var commentDetailLauncher: ActivityResultLauncher<Intent>
    private fun listeners() {
        // 返回
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finishAfterTransition()
        }

        // 设置
        findViewById<ImageView>(R.id.imgNewsSetting).setOnClickListener {
            setting()
        }

        // 改变title色
        findViewById<QMUIContinuousNestedScrollLayout>(R.id.scrollView)
            .addOnScrollListener(object : QMUIContinuousNestedScrollLayout.OnScrollListener {
                // topCurrent is the top area's scroll offset; past the image's bottom edge the
                // title and bar become fully opaque with the theme's dark primary color. Negative
                // offsets change nothing.
                override fun onScroll(
                    scrollLayout: QMUIContinuousNestedScrollLayout?,
                    topCurrent: Int,
                    topRange: Int,
                    offsetCurrent: Int,
                    offsetRange: Int,
                    bottomCurrent: Int,
                    bottomRange: Int
                ) {
                    if (topCurrent >= (newsImgView.top + newsImgView.measuredHeight)) {
                        findViewById<TextView>(R.id.tvNewsTitle).alpha = 1f
                        findViewById<LinearLayout>(R.id.llNewsTitleWrap).alpha = 1f
                        barColor = (getThemeColorPrimaryDark(this@NewsDetailsActivity))

                        // The solid color is painted only while danmaku is off; a null LiveData
                        // value also skips it, and danmaku mode keeps its own gradient background.
                        if (mViewModel.danmakuOpenLiveData.value == false) {
                            findViewById<LinearLayout>(R.id.llNewsTitleWrap)
                                .setBackgroundColor(barColor)
                        }

                        return
                    } else if (topCurrent >= 0) {
                        // Title alpha grows linearly with the top area's scroll up to the image
                        // bottom. For example, with an image bottom of 600 px and a scroll of 300
                        // px, alpha is 0.5 and the bar alpha is (255 × 0.5).toInt() = 127.
                        val alpha =
                            (topCurrent.toFloat()) / (newsImgView.top + newsImgView.measuredHeight)
                        findViewById<TextView>(R.id.tvNewsTitle).alpha = alpha
                        val r = Color.red(getThemeColorPrimaryDark(this@NewsDetailsActivity))
                        val g = Color.green(getThemeColorPrimaryDark(this@NewsDetailsActivity))
                        val b = Color.blue(getThemeColorPrimaryDark(this@NewsDetailsActivity))

                        barColor = (Color.argb((255 * alpha).toInt(), r, g, b))

                        if (mViewModel.danmakuOpenLiveData.value == false) {
                            findViewById<LinearLayout>(R.id.llNewsTitleWrap)
                                .setBackgroundColor(barColor)
                        }


                        return
                    }
                }

                override fun onScrollStateChange(
                    scrollLayout: QMUIContinuousNestedScrollLayout?,
                    newScrollState: Int,
                    fromTopBehavior: Boolean
                ) {

                }
            })

        // 点击评论, 点赞, 评论下的评论数
        commentAdapter.addChildClickViewIds(
            R.id.vLike,
            R.id.llReplyWrap,
            com.zaltevex.cjxxwz.R.id.imgAvatar,
            com.zaltevex.cjxxwz.R.id.tvNickname,
            R.id.img_0,
            R.id.img_1,
            R.id.img_2
        )
        // Child taps on a comment row: like, reply area, avatar/nickname and up to three images.
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            var commentEntity = commentAdapter.data[position]
            when (view.id) {
                R.id.vLike -> {
                    // If isLogin() reports false, the tap ends here.
                    if (!isLogin()) {
                        return@setOnItemChildClickListener
                    }
                    (adapter.getItem(position) as CommentEntity).let {
                        // Updates the row before the request. For example, has_up true with
                        // up_count 5 becomes false with 4, then the unlike request is sent; the
                        // SUPPORT_PAYLOAD payload lets the adapter rebind only the like part.
                        if (it.has_up) {
                            commentAdapter.data[position] =
                                it.copy(has_up = false, up_count = it.up_count - 1)
                            mViewModel.disSupportComment(it.id)
                        } else {
                            commentAdapter.data[position] =
                                it.copy(has_up = true, up_count = it.up_count + 1)
                            mViewModel.supportComment(it.id)
                        }

                        commentAdapter.notifyItemChanged(position, listOf(CommentDiffCallback.SUPPORT_PAYLOAD))
                    }
                }

                R.id.llReplyWrap -> {
                    LogUtils.d("sdfsfd")
                }

                // The image index is passed to showImageViewer, which indexes the comment's images
                // directly, so the tapped slot must exist in that list.
                R.id.img_0 -> {
                    showImageViewer(commentEntity, 0)
                }

                R.id.img_1 -> {
                    showImageViewer(commentEntity, 1)
                }

                R.id.img_2 -> {
                    showImageViewer(commentEntity, 2)
                }

                // Opens the comment author's profile with their id, nickname and avatar.
                com.zaltevex.cjxxwz.R.id.imgAvatar,
                com.zaltevex.cjxxwz.R.id.tvNickname -> {
                    commentAdapter.getItem(position).let {
                        it.user.run {
                            OtherUserInfoActivity.start(
                                this@NewsDetailsActivity, id, nickname, avatar
                            )
                        }
                    }
                }
            }
        }

        // 点击评论
        commentAdapter.setOnItemClickListener { adapter, view, position ->
            if (KeyboardUtils.isSoftInputVisible(this))
                // Ignored while the keyboard is up, so a tap does not replace an input already
                // open.
                return@setOnItemClickListener
            // Records the row's screen position and height for commentViewPosition and makes this
            // comment the reply target before opening the input.
            currCommentViewY = getViewLocationOnScreen(view)[1]
            currCommentViewH = view.height
            currCommentType = COMMENT_REPLY_TYPE
            currCommentId = commentAdapter.getItem(position).id
            currComment = commentAdapter.getItem(position)
            showInputCommentFragment()
        }

        //点回复 跳转到评论回复
        commentAdapter.setReplyClickListener { comment ->
            isAllowDanmakuPause = false
            // Pausing danmaku is blocked while the reply screen is on top, so the overlay keeps
            // running; the result callback allows pausing again, but only on RESULT_OK.
            commentDetailLauncher.launch(
                CommentDetailActivity.createStartIntent(
                    this,
                    "",
                    comment.comment, comment.has_up,
                    comment.up_count,
                    comment.id,
                    comment.published_at,
                    comment.comments_count,
                    comment.user,
                    "news_type",
                    comment.images
                )
            )
        }

        // The switch only asks the view model to change the sort; the commentSortTypeLiveData
        // observer then reloads the comments.
        findViewById<SwitchView>(R.id.switchCommentSort)
            .setOnClickCheckedListener(object : SwitchView.OnClickCheckedListener {
                override fun onClick() {
                    mViewModel.switchCommentForSort()
                }
            })

        // 输入评论面板
        findViewById<TextView>(R.id.edtContentComment).setOnClickListener {
            // Opens the input with the current target; after resetCommentParams that is a plain
            // news comment.
            showInputCommentFragment()
        }

        // 点赞
        findViewById<ImageView>(R.id.imgLike).setOnClickListener {
            // Liking the news updates the entity and views before the request. For example, liked
            // with "3" becomes unliked with "2", and a result of 0 hides the count label.
            if (!isLogin()) {
                return@setOnClickListener
            }
            newsItemEntity?.let {
                if (it.is_liked) {
                    mViewModel.nonsupportNews(it.id)
                    newsItemEntity = newsItemEntity!!.copy(
                        is_liked = false,
                        likes_count = (newsItemEntity!!.likes_count.toInt() - 1).toString()
                    )
                    if (newsItemEntity!!.likes_count.toInt() > 0) {
                        findViewById<TextView>(R.id.tvNewsLikeCount).apply {
                            text = newsItemEntity!!.likes_count
                            visibility = View.VISIBLE
                        }
                    } else {
                        findViewById<TextView>(R.id.tvNewsLikeCount).apply {
                            visibility = View.INVISIBLE
                        }
                    }

                    findViewById<ImageView>(R.id.imgLike).apply {
                        setImageResource(R.mipmap.ic_like)
                    }
                } else {
                    mViewModel.supportNews(it.id)
                    newsItemEntity = newsItemEntity!!.copy(
                        is_liked = true,
                        likes_count = (newsItemEntity!!.likes_count.toInt() + 1).toString()
                    )
                    if (newsItemEntity!!.likes_count.toInt() > 0) {
                        findViewById<TextView>(R.id.tvNewsLikeCount).apply {
                            text = newsItemEntity!!.likes_count
                            visibility = View.VISIBLE
                        }
                    } else {
                        findViewById<TextView>(R.id.tvNewsLikeCount).apply {
                            visibility = View.INVISIBLE
                        }
                    }

                    findViewById<ImageView>(R.id.imgLike).apply {
                        setImageResource(R.mipmap.ic_liked)
                    }
                }
            }
        }

        // 点评论图标滚到底
        findViewById<ImageView>(R.id.imgReply).setOnClickListener {
            // The bottom view's getContentHeight() result is checked after the scroll call.
            findViewById<QMUIContinuousNestedScrollLayout>(R.id.scrollView).scrollBottomViewToTop()
            // A content height of -1 triggers an extra offset by the title bar height plus
            // AdaptScreenUtils.pt2Px(100f), after the first scroll call.
            if (findViewById<QMUIContinuousNestedScrollLayout>(R.id.scrollView).getBottomView()
                    .getContentHeight() == -1
            ) {
                findViewById<QMUIContinuousNestedScrollLayout>(R.id.scrollView).scrollBy(
                    -(findViewById<LinearLayout>(R.id.llNewsTitleWrap).height + AdaptScreenUtils.pt2Px(100f))
                )
            }
        }

        //  微信分享
        findViewById<ImageView>(R.id.imgWeChat).setOnClickListener {
            // Shares straight to WeChat only when the topic has sharing data; a thumbnail is
            // attached only for a non-blank cover URL.
            newsItemEntity?.sharing?.run {
                val umWeb = UMWeb(url)
                umWeb.title = newsItemEntity?.sharing?.title
                umWeb.description = newsItemEntity?.sharing?.abstract
                if (!newsItemEntity?.sharing?.cover_pic.isNullOrBlank()) {
                    umWeb.thumb = UMImage(this@NewsDetailsActivity, newsItemEntity?.sharing?.cover_pic)
                }
                ShareAction(this@NewsDetailsActivity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(UmShareListener())
                    .withMedia(umWeb)
                    .share()
            }
        }

        // 分享
        findViewById<ImageView>(R.id.imgShare).setOnClickListener {
            //设置自定义面板样式
            val config = ShareBoardConfig()
            // Colors for the share board opened below.
            config.setShareboardBackgroundColor(getColorByResId(R.color.colorFF161C25))
            config.setMenuItemBackgroundColor(getColorByResId(R.color.colorFF161822))
            config.setTitleTextColor(getColorByResId(R.color.colorFFF8FBFD))
            config.setMenuItemTextColor(getColorByResId(R.color.colorFFF8FBFD))
            config.setIndicatorVisibility(false)
            config.setCancelButtonBackground(getColorByResId(R.color.colorFF161822))
            config.setCancelButtonTextColor(getColorByResId(R.color.colorFF9C9FA3))

            // Opens the share board with four platforms; nothing happens when sharing data is
            // missing.
            newsItemEntity?.sharing?.run {
                val umWeb = UMWeb(url)
                umWeb.title = newsItemEntity?.sharing?.title
                umWeb.description = newsItemEntity?.sharing?.abstract
                if (!newsItemEntity?.sharing?.cover_pic.isNullOrBlank()) {
                    umWeb.thumb = UMImage(this@NewsDetailsActivity, newsItemEntity?.sharing?.cover_pic)
                }
                ShareAction(this@NewsDetailsActivity)
                    .withMedia(umWeb)
                    .setDisplayList(
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA
                    )
                    .setCallback(UmShareListener())
                    .open(config)
            }
        }
    }

    private fun observes() {
        // Only success is handled; each loaded topic goes through initNewsRelate, and loading and
        // failure states change nothing.
        observe(mViewModel.topicLoadStateLiveData) {
            when (it) {
                is LoadState.Loading -> {

                }

                is LoadState.Success -> {
                    it.data?.let {
                        initNewsRelate(it)
                    }
                }

                else -> {}
            }
        }

        // A successful related-topics load fills or hides the related block; a null list in the
        // result is skipped.
        observe(mViewModel.topicsRelatedLoadStateLiveData) {
            when (it) {
                is LoadState.Loading -> {}

                is LoadState.Success -> {
                    it.data?.let {
                        initTopicsRelated(it)
                    }
                }

                else -> {}
            }
        }


        // 评论数据监听
        observe(mViewModel.commentWrapEntityLoadStateLiveData) {
            when (it) {

                is LoadState.Loading -> {
                    // The spinner is shown only for an empty list, so loading later pages does not
                    // bring the header hint back.
                    if (commentAdapter.data.isNullOrEmpty()) {
                        commentAdapter.headerLayout?.run {
                            findViewById<SpinKitView>(R.id.spinLoading)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvHint)?.visibility = View.INVISIBLE
                        }
                    }
                }

                is LoadState.Success -> {
                    val wrap = it.data as CommentWrapEntity
                    // A page index of 1 or less replaces the list and anything higher appends. For
                    // example, the first load and a sort change replace, and later scrolls add.
                    if (mViewModel.getCommentPageIndex() <= 1) {
                        commentAdapter.setList(wrap.data.toMutableList())
                    } else {
                        commentAdapter.addData(wrap.data.toMutableList())
                    }

                    // An empty page ends paging; any other page re-arms load-more.
                    if (wrap.data.isNullOrEmpty()) {
                        commentAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        commentAdapter.loadMoreModule.loadMoreComplete()
                    }

                    // The header shows the empty hint when there are no comments at all, and is
                    // removed once comments exist and it is visible.
                    if (commentAdapter.data.isNullOrEmpty()) {
                        commentAdapter.headerLayout?.run {
                            findViewById<SpinKitView>(R.id.spinLoading)?.visibility = View.INVISIBLE
                            findViewById<TextView>(R.id.tvHint)?.visibility = View.VISIBLE
                        }
                    } else {
                        if (commentAdapter.headerLayout?.visibility == View.VISIBLE)
                            commentAdapter.removeAllHeaderView()
                    }
                }

                is LoadState.Fail -> {
                    // The load-more view shows its fail state instead of ending paging.
                    commentAdapter.loadMoreModule.loadMoreFail()
                }

                is LoadState.Complete -> {}
            }
        }

        // 弹幕数据监听
        observe(mViewModel.danmakuLoadStateLiveData) {
            when (it) {

                is LoadState.Loading -> {}

                is LoadState.Success -> {
                    // An empty danmaku list switches the overlay off rather than showing an empty
                    // layer.
                    if (!it.data.isNullOrEmpty()) {
                        sendDanmakuList(it.data)
                    } else {
                        mViewModel.switchDanmakuState(false)
                    }
                }

                else -> {}
            }
        }

        // 弹幕开/关状态监听
        observe(mViewModel.danmakuOpenLiveData) {
            // Every switch is saved under "barrageSwitch", including switches made by code for
            // topics without comments or without danmaku. When on, the title text is hidden and
            // the bar gets the gradient drawable; when off, the title returns and the
            // scroll-derived barColor is restored.
            if (it) {
                isShowBarrage = true
                MMKVUtil.encode("barrageSwitch", isShowBarrage)
                showAnim(findViewById<DanmakuView>(R.id.danmakuView))
                findViewById<TextView>(R.id.tvNewsTitle).visibility = View.INVISIBLE
                findViewById<DanmakuView>(R.id.danmakuView).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llNewsTitleWrap)
                    .setBackgroundColor(getColorByResId(R.color.transparent))
                findViewById<LinearLayout>(R.id.llNewsTitleWrap).background =
                    getDrawable(R.drawable.barrage_bg_top_bar)
            } else {
                isShowBarrage = false
                MMKVUtil.encode("barrageSwitch", isShowBarrage)
                hideAnim(findViewById<DanmakuView>(R.id.danmakuView))
                findViewById<TextView>(R.id.tvNewsTitle).visibility = View.VISIBLE
                findViewById<DanmakuView>(R.id.danmakuView).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.llNewsTitleWrap).setBackgroundColor(barColor)
            }
        }

        // sort切换监听
        observe(mViewModel.commentSortTypeLiveData) {
            // A sort change reloads the comments for the current topic, with true passed as the
            // second argument.
            mViewModel.getCommentData(newsItemEntity!!.id, true)
        }
    }

    // 弹幕开关
    private var isShowBarrage = false

    //  关闭弹幕事件标志
    private var isAllowDanmakuPause = true

    /**
     * Setup order matters: views are built and attached to the scroll layout before the comment
     * adapter, observers, listeners and danmaku are set up. The result launcher is registered
     * last.
     */
    public override fun initView() {
        // The parcel is read first; the id is used only when the parcel is missing, and id!!
        // throws if neither extra was given.
        newsItemEntity = intent.getParcelableExtra<Topic?>("topic")
        val id = intent.getStringExtra("topic_id")

        // With nothing saved, the danmaku flag starts off.
        isShowBarrage = MMKVUtil.decodeBoolean("barrageSwitch") ?: false

        // Posted so the status-bar height is added as top padding after the bar has been laid out.
        findViewById<LinearLayout>(R.id.llNewsTitleWrap).post {
            findViewById<LinearLayout>(R.id.llNewsTitleWrap).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        }

        // The top area is built in code as a header, a delegate and a footer: cover image,
        // JavaScript-enabled web view and related-news block.
        mTopDelegateLayout = QMUIContinuousNestedTopDelegateLayout(this)
        newsImgView = LayoutInflater.from(this)
            .inflate(R.layout.temp_news_image, null) as ImageView
        mTopWebView = QMUIContinuousNestedTopWebView(this)
        mTopWebView.setBackgroundColor(getColorByResId(R.color.colorFF161C25))
        val webSettings: WebSettings =
            mTopWebView.settings
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.javaScriptEnabled = true
        llRelatedNewsWrap = LayoutInflater.from(this)
            .inflate(R.layout.temp_news_relate, null) as LinearLayout

        rvRelateNews = llRelatedNewsWrap.findViewById(R.id.rvRelateNews)
        tvCommentCount = llRelatedNewsWrap.findViewById(R.id.tvCommentCount)
        // The related block and comment list start invisible; scrolling is disabled further down
        // and a skeleton covers vBaffle.
        llRelatedNewsWrap.visibility = View.INVISIBLE

        rvComment = LayoutInflater.from(this)
            .inflate(R.layout.temp_news_comments2, null) as QMUIContinuousNestedBottomRecyclerView
        rvComment.visibility = View.INVISIBLE

        mTopDelegateLayout.setHeaderView(newsImgView)
        mTopDelegateLayout.setDelegateView(mTopWebView)
        mTopDelegateLayout.setFooterView(llRelatedNewsWrap)
        val headerParams =
            CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT
            )
        val bottomParams =
            CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT
            )
        // These behaviors let the scroll layout pass scrolling from the top area (web view) to the
        // bottom comment list as one continuous scroll.
        bottomParams.behavior = QMUIContinuousNestedBottomAreaBehavior()
        headerParams.behavior = QMUIContinuousNestedTopAreaBehavior(this)
        // add view
        findViewById<QMUIContinuousNestedScrollLayout>(R.id.scrollView).setTopAreaView(mTopDelegateLayout, headerParams)
        findViewById<QMUIContinuousNestedScrollLayout>(R.id.scrollView).setBottomAreaView(rvComment, bottomParams)


        if (newsItemEntity == null) {
            mViewModel.getTopicInfo(id!!)
            mViewModel.getTopicsRelated(id)
        } else {
            mViewModel.getTopicInfo(newsItemEntity!!.id)
            mViewModel.getTopicsRelated(newsItemEntity!!.id)

            // The transition name matches the one set in start, and the enter transition is held
            // for 50 ms so the image can be bound before it runs.
            ViewCompat.setTransitionName(newsImgView, newsItemEntity!!.cover_pic)
            Glide.with(this)
                .load(newsItemEntity!!.cover_pic.toGlideUrl())
                .apply(RequestOptions.placeholderOf(R.drawable.shape_img_placeholder))
                .into(newsImgView)
            this.supportPostponeEnterTransition()
            findViewById<QMUIContinuousNestedScrollLayout>(R.id.scrollView)
                .postDelayed({ this.supportStartPostponedEnterTransition() }, 50)

            // 正文
            mTopWebView.loadUrl(newsItemEntity!!.body_url)
        }

        initComment()

        findViewById<QMUIContinuousNestedScrollLayout>(R.id.scrollView).setEnableScroll(false)

        skeletonScreen = Skeleton.bind(findViewById<View>(R.id.vBaffle))
            .shimmer(false)
            .color(R.color.colorFF313338) //背景色
            .load(R.layout.skeleton_news_detail_web)
            .show()

        // The web view client receives this activity, so it can reach the internal fields such as
        // skeletonScreen and the related and comment views.
        mTopWebView.webViewClient = NewsDetailsWebViewClient(this)

        observes()

        listeners()

        initDanmaKuView()

        //初始化评论回复界面的启动器
        commentDetailLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == Activity.RESULT_OK) {
                    val comment = it?.data?.getParcelableExtra<CommentDetailActivity.Comment?>("comment")
                    comment?.let { item ->

                        commentAdapter.data.forEachIndexed { pos, entity ->
                            if (entity.id == item?.parentId) {
                                val oldData = entity
                                val newData = oldData.copy(
                                    children = item.children,
                                    comments_count = item.commentCount,
                                    has_up = item.hasUp,
                                    up_count = item.upCount
                                )
                                // Payloads come from comparing the old and new entities, so only
                                // the changed parts are rebound.
                                val payloads = CommentDiffCallback.getPayloads(oldData ,newData )
                                commentAdapter.data.set(pos,newData)
                                commentAdapter.notifyItemChanged(pos + commentAdapter.headerLayoutCount, payloads)
                            }
                        }
                    }

                    //执行弹幕操作
                    isAllowDanmakuPause = true
                    LogUtils.d(comment?.parentId.toString())
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the share SDK so its callbacks fire after returning from the
        // share target.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun finishAfterTransition() {
        // The reverse shared-element transition runs only while the cover is on screen, with the
        // web view hidden during it; otherwise the screen finishes without it.
        if (isVisibleForScreen(newsImgView)) {
            mTopWebView.visibility = View.INVISIBLE
            super.finishAfterTransition()
        } else {
            super.finish()
        }
    }

    // 广播当前资讯数据
    private fun sendBroadcast() {
        // Sent on every destroy; the entity may be null if the topic never loaded.
        val intent = Intent()
        intent.action = BROADCAST_ACTION
        intent.putExtra(BROADCAST_VALUE_KEY, newsItemEntity)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }


    /**
     * Mirror of hideAnim: cancels any running fade, then fades to fully opaque over 120 ms.
     */
    private fun showAnim(v: View?) {
        if (v == null) return
        v.animate().cancel()
        v.animate()
            .alpha(1f)
            .setDuration(120)
            .setListener(object : AnimatorListenerAdapter() {})
            .start()
    }

    /**
     * Opens the settings dialog with the bookmark and danmaku states; its actions are reporting
     * the topic, toggling the bookmark through BookmarkToggleAction, and flipping danmaku through
     * the view model so the observer saves and applies it.
     */
    private fun setting() {
        if (newsItemEntity == null)
            return

        showNewsSettingDialog(
            this,
            newsItemEntity!!.is_bookmarked,
            isShowBarrage,
            {
                newsItemEntity?.also { NewsReportActivity.start(this, it.id) }
            },
            BookmarkToggleAction(this),
            {
                if (isShowBarrage) {
                    mViewModel.switchDanmakuState(false)
                } else {
                    mViewModel.switchDanmakuState(true)
                }
            }
        )


    }

    /**
     * Builds the full list of the comment's images plus the tapped one, each with an id from
     * longHash of its URL. For example, index 1 of three images opens the viewer on the second
     * image with all three to page through.
     */
    private fun showImageViewer(commentEntity: CommentEntity, imgIndex: Int) {
        val list = ArrayList<ImageData>()
        commentEntity.images.forEachIndexed { _, image ->
            list.add(
                ImageData(
                    longHash(image.url),
                    image.url,
                    image.width.toInt(),
                    image.height.toInt()
                )
            )
        }
        val current = ImageData(
            longHash(commentEntity.images[imgIndex].url),
            commentEntity.images[imgIndex].url,
            commentEntity.images[imgIndex].width.toInt(),
            commentEntity.images[imgIndex].height.toInt()
        )
        ImageViewerHelper.provideImageViewerBuilder(this, current, list, "", 0).show()
    }


    /**
     * Returns early until the topic is known. A reply target yields a "reply to <nickname>" hint,
     * and the fragment replaces the container on the back stack so back or close pops it.
     */
    private fun showInputCommentFragment() {
        if (newsItemEntity == null)
            return

        var replyUserName = ""
        currComment?.let {
            replyUserName = String
                .format(getStringById(R.string.reply_to), it.user.nickname)
        }

        val commentInputDialogFragment = InputCommentFragment.create(
            newsItemEntity!!.id,
            currCommentId,
            "news_type",
            replyUserName
        )


        supportFragmentManager.beginTransaction()
            .replace(R.id.flInputCommentFragment, commentInputDialogFragment)
            .addToBackStack(InputCommentFragment::class.java.simpleName)
            .commit()

        // When the input fragment leaves the back stack, the reply target is cleared, so the next
        // input defaults to a news comment; the listener then removes itself, as each opening adds
        // its own.
        supportFragmentManager.addOnBackStackChangedListener(object :
            FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                if (supportFragmentManager.backStackEntryCount == 0) {
                    resetCommentParams()
                    supportFragmentManager.removeOnBackStackChangedListener(this)
                }
            }

        })

    }


    //重置评论弹框
    private fun resetCommentParams() {
        // Returns the input to a plain news comment with no row to keep above the keyboard.
        currCommentViewY = 0
        currCommentViewH = 0
        currCommentType = COMMENT_NEWS_TYPE
        currCommentId = ""
        currComment = null
    }

    override fun onCommentSuccess(commentEntity: CommentEntity) {
        LogUtils.d("评论成功：$commentEntity")
        // The input fragment is popped first, which also clears the reply target through the
        // back-stack listener.
        onBackPressed()
        // A parent_id of "0" marks a top-level comment: it is inserted at the top and sent as a
        // bullet with priority 100.
        if (commentEntity.parent_id == "0") {
            commentAdapter.addData(0, commentEntity)
            val danmakuEntity = DanmakuEntity(
                commentEntity.comment,
                "new",
                commentEntity.user,
                commentEntity.user_id
            )
            sendDanmakuList(listOf(danmakuEntity), 100)
        } else {
            // For a reply, the parent's children list is grown at the front and its reply count
            // increased. The cast requires the list to be mutable at runtime.
            commentAdapter.data.forEachIndexed { index, it ->
                if (it.id == commentEntity.parent_id) {
                    (it.children as MutableList<CommentEntity>).add(0, commentEntity)
                    it.comments_count++
                    commentAdapter.notifyItemChanged(index,listOf(CommentDiffCallback.SUB_COMMENT))
                    // This return only ends the current lambda call; forEachIndexed still visits
                    // the remaining rows.
                    return@forEachIndexed
                }
            }
        }

        // 评论成功后，新闻评论数+1
        newsItemEntity = newsItemEntity?.copy(
            comments_count = ((newsItemEntity?.comments_count?.toInt() ?: 0) + 1).toString()
        )
        // 更新悬浮栏评论数
        findViewById<TextView>(R.id.tvBarCommentCount).text = newsItemEntity!!.comments_count
        // 更新下方评论数
        tvCommentCount.text =
            String.format(getStringById(R.string.comment_count_form), newsItemEntity!!.comments_count)
        toast(getStringById(R.string.comment_posted))
    }

    /**
     * Internal so the web view client can reach it; set to null in onDestroy.
     */
    internal var skeletonScreen: SkeletonScreen? = null


    /**
     * Called by the input fragment with the keyboard height; a height of 0 leaves the scroll
     * position unchanged.
     */
    override fun scrollCommentView(height: Int) {
        commentViewPosition(height)
    }

    public override fun onDestroy() {
        // Broadcast before teardown so receivers get the final entity.
        sendBroadcast()
        super.onDestroy()
        findViewById<DanmakuView>(R.id.danmakuView).release()
        // The web view is stopped, emptied and detached before destroy.
        mTopWebView.stopLoading()
        mTopWebView.removeAllViewsInLayout()
        mTopWebView.removeAllViews()
        findViewById<QMUIContinuousNestedScrollLayout>(R.id.scrollView).removeView(mTopWebView)
        mTopWebView.destroy()
        skeletonScreen = null
        UMShareAPI.get(this).release()
    }

    public override fun onPause() {
        // Pauses only a prepared, running overlay, and not while the reply screen opened from here
        // is on top (isAllowDanmakuPause false).
        if (findViewById<DanmakuView>(R.id.danmakuView) != null
            && findViewById<DanmakuView>(R.id.danmakuView).isPrepared()
            && !findViewById<DanmakuView>(R.id.danmakuView).isPaused()
            && isAllowDanmakuPause
        ) {
            findViewById<DanmakuView>(R.id.danmakuView).pause()
        }
        super.onPause()
    }

    public override fun onResume() {
        // Resumes only an overlay that is prepared and paused.
        if (findViewById<DanmakuView>(R.id.danmakuView) != null
            && findViewById<DanmakuView>(R.id.danmakuView).isPrepared()
            && findViewById<DanmakuView>(R.id.danmakuView).isPaused()
        ) {
            findViewById<DanmakuView>(R.id.danmakuView).resume()
        }
        super.onResume()
    }


    /**
     * 发送弹幕列表
     * @param danmakuEntities List<DanmakuEntity>?
     */

    private fun sendDanmakuList(danmakuEntities: List<DanmakuEntity>?, priority: Int = 0) {
        // Each item becomes a type-1 bullet with adapted text size and padding and the avatar URL
        // as its tag. Its start time is staggered by index times a random 1–3 seconds: index 0
        // starts now, and index 2 with a draw of 3 starts 6000 ms later. The priority is stored as
        // a byte.
        danmakuEntities?.forEachIndexed { index, danmakuItem ->
            val danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1, danmakuContext)
            danmaku.text = DanmakuTextUtil.formatText(danmakuItem.comment)
            danmaku.textSize = AdaptScreenUtils.pt2Px(24f).toFloat()
            danmaku.textColor = getColorByResId(R.color.colorFFF8FBFD)
            danmaku.textShadowColor = getColorByResId(R.color.color33F7F7F7)
            danmaku.padding = AdaptScreenUtils.pt2Px(24f)
            danmaku.tag = danmakuItem.user.avatar
            val addDanmaKuShowTime = 1000 * (1..3).random() * index
            danmaku.setTime(findViewById<DanmakuView>(R.id.danmakuView).currentTime + addDanmaKuShowTime)
            danmaku.priority = priority.toByte()
            findViewById<DanmakuView>(R.id.danmakuView).addDanmaku(danmaku)
        }
    }

}
