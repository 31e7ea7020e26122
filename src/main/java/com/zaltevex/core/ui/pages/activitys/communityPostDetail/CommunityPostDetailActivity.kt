/*
 * Shows one community post with its media, a paged comment list, a danmaku overlay and like,
 * follow, subscribe and share actions. initView takes the post from the intent, or fetches it by
 * id, and then calls realInitView. realInitView builds the header and media, the comment header,
 * the listeners and the danmaku view in that order, then registers LiveData observers and asks the
 * view model for comments, community info and danmaku. postEntity is the shared state: like and
 * comment actions replace it with updated copies, and onDestroy broadcasts the final copy. One
 * AliPlayer and one TextureView serve whichever player view the post's content type creates.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.nativeclass.CacheConfig
import com.bumptech.glide.Glide
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.setOnClickListener
import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.http.LoadState
import com.solvevo.architecture_core.util.MMKVUtil
import com.davemorrissey.labs.subscaleview.ImageSource
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.appbar.AppBarLayout
import com.lxj.statelayout.StateLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.zaltevex.core.GlobalPlayerConfig
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.entity.response.DanmakuEntity
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.entity.response.PostTypeEntity
import com.zaltevex.core.ext.loadCenterCorner
import com.zaltevex.core.ext.loadCircleCrop
import com.zaltevex.core.ext.loadCorner
import com.zaltevex.core.ext.removeSelfFromParent
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.createCoroutineExceptionHandler
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.bitmapToUri
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getLocalUserProfile
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.toplevel.getUserProfile
import com.zaltevex.core.toplevel.isLogin
import com.zaltevex.core.ui.ImageViewer.ImageData
import com.zaltevex.core.ui.ImageViewer.ImageViewerHelper
import com.zaltevex.core.ui.ImageViewer.TransitionViewsRef
import com.zaltevex.core.ui.dialog.showNewsSettingDialog
import com.zaltevex.core.ui.pages.activitys.commentDetail.CommentDetailActivity
import com.zaltevex.core.ui.pages.activitys.community.CommunityType
import com.zaltevex.core.ui.pages.activitys.communityVerticalVideo.VerticalVideoActivity
import com.zaltevex.core.ui.pages.activitys.newsDetails.Comment1Adapter
import com.zaltevex.core.ui.pages.activitys.newsDetails.CommentDiffCallback
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.zaltevex.core.ui.pages.activitys.newsReport.NewsReportActivity
import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoActivity
import com.zaltevex.core.ui.pages.fragments.InputCommentFragment.InputCommentFragment
import com.zaltevex.core.ui.video.AliPlayerView
import com.zaltevex.core.ui.video.AliPlayerView2
import com.zaltevex.core.ui.widget.ScrollingSubsamplingScaleImageView
import com.zaltevex.core.ui.widget.SwitchView
import com.zaltevex.core.utils.getViewLocationOnScreen
import com.zaltevex.core.utils.hideAnim
import com.zaltevex.core.utils.isVisibleForScreen
import com.zaltevex.core.utils.longHash
import com.zaltevex.core.utils.pt2px
import com.zaltevex.core.utils.showAnim
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.activity_community_post_detail.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.TimeUtils
import com.zaltevex.core.ui.pages.activitys.newsDetails.DanmakuTextUtil
import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * Acts as its own CoroutineScope by delegating to a MainScope, so launch blocks run on the main
 * thread until onDestroy cancels them. As the input fragment's callback target, it receives
 * onCommentSuccess after a comment is posted and scrollCommentView when the keyboard height
 * changes.
 */
@AndroidEntryPoint
class CommunityPostDetailActivity : Hilt_CommunityPostDetailActivity(), CoroutineScope,
    InputCommentFragment.InputCommentStateCallBack {

    companion object {
        /**
         * onDestroy sends this action through LocalBroadcastManager with the latest postEntity
         * under BROADCAST_VALUE_KEY, so in-process receivers registered for it can refresh their
         * copy of the post.
         */
        const val BROADCAST_ACTION = "com.zaltevex.core.ui.pages.activitys.CommunityPostDetailActivity"
        const val BROADCAST_VALUE_KEY = "postEntity"
        /**
         * Kept in currCommentType: a tapped comment row sets the reply type, and
         * resetCommentParams restores the post type once the input fragment's back stack is empty.
         */
        const val COMMENT_POST_TYPE = 0
        const val COMMENT_REPLY_TYPE = 1

        @JvmStatic
        fun start(context: Context, postEntity: PostEntity, navComment: Boolean = false) {
            val intent = Intent(context, CommunityPostDetailActivity::class.java)
                .putExtra("postEntity", postEntity)
                .putExtra("navComment", navComment)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, postId: String, navComment: Boolean = false) {
            val intent = Intent(context, CommunityPostDetailActivity::class.java)
                .putExtra("postId", postId)
                .putExtra("navComment", navComment)
            context.startActivity(intent)
        }
    }

    /**
     * The comment header view is added to this adapter, so an index into adapter.data must be
     * offset by headerLayoutCount before it is passed to notifyItemChanged.
     */
    private val commentAdapter = Comment1Adapter()
    /**
     * Each media branch creates at most one of these: the image-text branch creates playerView
     * when the post has videos, and the pure-video branch creates playerView2.
     */
    private var playerView: AliPlayerView? = null
    private var playerView2: AliPlayerView2? = null
    /**
     * Like and comment actions replace this with updated copies instead of mutating it, so it
     * always holds the local view of counts and like state.
     */
    var postEntity: PostEntity? = null
    var postTypeEntity: PostTypeEntity? = null
    /**
     * An empty id means the next comment goes to the post itself; the comment row click listener
     * fills in the id of the comment being replied to.
     */
    private var currCommentId = ""
    private var currCommentType = COMMENT_POST_TYPE
    private var currComment: CommentEntity? = null
    /**
     * Screen y and height of the tapped comment row, recorded so commentViewPosition can tell
     * whether the keyboard would cover it.
     */
    private var currCommentViewY = 0
    private var currCommentViewH = 0
    /**
     * How far the layout was scrolled up when the keyboard opened, so the same distance can be
     * scrolled back when it closes.
     */
    private var tempH = 0
    private lateinit var tvToPublishComment: TextView
    private lateinit var imgNativeAvatar: ImageView
    /**
     * Mirrors the value last emitted by danmakuOpenLiveData and is saved under "barrageSwitch",
     * which realInitView reads on the next open.
     */
    private var isShowBarrage = false
    private lateinit var switchCommentSort: SwitchView
    internal lateinit var stateLayout: StateLayout
    private lateinit var tvCommentCount: TextView
    /**
     * Cancelled in onDestroy, which also cancels the long-image downloads started from this scope.
     */
    private val coroutineScopeDelegate: CoroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = coroutineScopeDelegate.coroutineContext
    /**
     * True while the player sits in flFullVideoContain; onBackPressed checks it to leave
     * fullscreen instead of closing the page.
     */
    private var isFullPlaying = false
    private var navComment = false
    /**
     * Created in initDanmaKuView; sendDanmakuList builds each danmaku through this context's
     * factory.
     */
    private var danmakuContext: DanmakuContext? = null

    private val mViewModel by viewModels<CommunityPostDetailModel>()

    // 全屏播放
    private fun changedToFullScreen(aliPlayerView2: AliPlayerView2?) = aliPlayerView2.let {
        if (it != null) {
            it.removeSelfFromParent()
            it.resetSize()
            flFullVideoContain.addView(aliPlayerView2)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            showAnim(flFullVideoContain)
        }
        isFullPlaying = true
    }

    // 切换为小屏
    private fun changedToSmall() {
        isFullPlaying = false
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        playerView2?.removeSelfFromParent()
        llImgWrap.addView(playerView2)
        playerView2?.setTitleBarCanShow(false)
        playerView2?.setPortraitMode()
        hideAnim(flFullVideoContain)
    }


    /**
     * One player, surface and texture view per page, created by initVideoRele and handed to the
     * player view, then released in onDestroy.
     */
    private var aliListPlayer: AliPlayer? = null
    private var surface: Surface? = null
    private var textureView: TextureView? = null

    /**
     * With the keyboard open, needH is the lowest y a row can sit at while staying visible. For
     * example, screen 2000, keyboard 800, comment bar 100 and row height 150 give needH 950; a row
     * at y 1200 scrolls the layout by 250, stored in tempH. A zero height means the keyboard
     * closed, so the same 250 is scrolled back and tempH is reset.
     */
    private fun commentViewPosition(keyboardH: Int) {
        if (keyboardH > 0) {
            val screenHeight = ScreenUtils.getScreenHeight()
            val needH = screenHeight - (keyboardH + clCommentBar.height + currCommentViewH)
            if (currCommentViewY > needH) {
                tempH = currCommentViewY - needH
                coordinatorLayout.scrollBy(0, tempH)
            }
        } else {
            coordinatorLayout.scrollBy(0, -tempH)
            tempH = 0
        }
    }

    // 社区头像布局类型
    private fun communityTypeForAvatar() {
        if (!postEntity?.images.isNullOrEmpty()) {
            val imageEntities = postEntity!!.images
            CommunityAvatarTypeViewHolder(
                this,
                imageEntities,

                ).apply {
                llImgWrap.addView(rootView)
            }
        }
    }

    // 社区 图文 +视频+壁纸 布局类型
    private fun communityTypeForImgText() {
        postEntity?.images?.forEachIndexed { i, image ->
            val sizeRatio = image.width.toFloat() / image.height.toFloat()
            val realWidth = ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(74f)
            val realHeight = realWidth / sizeRatio
            if (realHeight > ScreenUtils.getAppScreenHeight() * 2) {
                ScrollingSubsamplingScaleImageView(this).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(realWidth, realHeight.toInt()).apply {
                            topMargin = ConvertUtils.dp2px(38f)
                        }
                    // The URL tag ties the view to the image it shows.
                    tag = image.url
                    // 长图先下载到本地再显示; a failed download leaves the background below
                    launch(createCoroutineExceptionHandler()) {
                        // submit().get() blocks until Glide has the file on disk, so it runs on
                        // the IO dispatcher; setImage then runs back on the main thread because
                        // the launch belongs to the activity's main scope.
                        val file = withContext(Dispatchers.IO) {
                            Glide.with(this@CommunityPostDetailActivity).downloadOnly().load(image.url).submit().get()
                        }
                        setImage(ImageSource.uri(Uri.fromFile(file)))
                    }
                    // 这里设置默认背景
                    setBackgroundColor(getColorByResId(R.color.color33F7F7F7))
                    // Opens the viewer on this image's index within the post's image list.
                    setOnClickListener { showImageViewer(postEntity!!, i) }
                    setMaxScale(5f)
                    llImgWrap.addView(this)
                }

            } else {
                // Short images are registered in TransitionViewsRef under "page_community_detail",
                // keyed by the URL's longHash. showImageViewer passes the same key so the viewer
                // can animate from this view, and onDestroy releases the key. Long images take the
                // other branch and are not registered.
                ImageView(this).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(realWidth, realHeight.toInt())
                            .apply {
                                topMargin = ConvertUtils.dp2px(38f)
                            }
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_START
                    TransitionViewsRef.provideTransitionViewsRef(
                        "page_community_detail"
                    ).put(longHash(image.url), this)

                    setOnClickListener { showImageViewer(postEntity!!, i) }
                    llImgWrap.addView(this)
                    loadCorner(image.url)
                }
            }
        }
        // Runs after the image loop so the video player comes below the images in llImgWrap.
        initTextImgVideoView()


    }


    // 社区 - 纯视频类型
    private fun communityTypeForPureVideo() {
        // Must run first, because injectPlayer and setTextureView below dereference aliListPlayer
        // and textureView with !!.
        initVideoRele()
        val video = postEntity!!.videos!![0]
        playerView2 = AliPlayerView2(this).apply {
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = pt2px(30f)
                }
            // The display width is the screen width minus 74pt, and the cover's width and height
            // set the height ratio.
            setSizeRatioWithWidth(
                ScreenUtils.getScreenWidth() - pt2px(74f),
                video.cover_width.toInt(),
                video.cover_height.toInt()
            )
            setCoverResource(video.cover_pic)
            setVid(video.video_id)
            setTitleBarCanShow(false)
            // The view count is formatted into the play_count_form string resource.
            setPlayCount(postEntity!!.views_count.let {
                getStringById(R.string.play_count_form)
                    .format(postEntity!!.views_count)
            })
            // duration is a millisecond string: "95000" is shown as "01:35". A blank value leaves
            // the duration unset.
            if (!video.duration.isNullOrBlank()) {
                setPlayDuration(
                    TimeUtils.millis2String(video.duration.toLong(), "mm:ss")
                )
            }
            injectPlayer(aliListPlayer!!)
            setTextureView(textureView!!)
            setOnFullScreenListener(object : AliPlayerView2.OnScreenEventListener {
                override fun onFullScreen() {
                    playerView2?.setTitleBarCanShow(true)
                    changedToFullScreen(playerView2)
                }

                override fun onSmallScreen() {
                    changedToSmall()
                }
            })
            llImgWrap.addView(this)

        }

        // Tapping the play icon starts the same video_id that was set with setVid.
        playerView2?.findViewById<View>(R.id.icon_play)?.setOnClickListener {
            playerView2?.play(video.video_id)
        }


    }

    // 远程的数据获取
    private fun fetchRemoteData(postId: String) {
        // The StateLayout wraps flContain only once; a retry calls this method again, which reuses
        // it and shows loading again.
        if (!this@CommunityPostDetailActivity::stateLayout.isInitialized) {
            stateLayout = StateLayout(this@CommunityPostDetailActivity)
                .wrap(flContain)
                .config(retry = {
                    fetchRemoteData(postId)
                })
        }
        stateLayout.showLoading()
        // An exception in the request runs the error handler and shows the error state. A null
        // post also shows the error state, so realInitView only ever runs with a non-null post.
        scopeLaunch({ _, _ ->
            stateLayout.showError()
        }) {
            postEntity = ServiceManager.instant.getPostDetail(postId)
            if (postEntity != null) {
                realInitView()
                stateLayout.showContent()
            } else {
                stateLayout.showError()
            }
        }
    }

    private fun initAliListPlayer() {
        // Built from the application context. Autoplay is on only while Wi-Fi is connected, and
        // mClearFrameWhenStop set to false keeps the last frame on screen after a stop.
        aliListPlayer = AliPlayerFactory.createAliPlayer(applicationContext).apply {
            isLoop = false
            isAutoPlay = NetworkUtils.isWifiConnected()
            isMute = false
            config = config.apply {
                mClearFrameWhenStop = false
            }
        }
        // All cache settings come from GlobalPlayerConfig.PlayCacheConfig, so this page caches in
        // the same way as the other players using that config.
        var cacheConfig: CacheConfig = CacheConfig()
        //开启缓存功能
        cacheConfig.mEnable = GlobalPlayerConfig.PlayCacheConfig.mEnableCache
        //能够缓存的单个文件最大时长。超过此长度则不缓存
        cacheConfig.mMaxDurationS = GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS
        //缓存路径
        val path = GlobalPlayerConfig.PlayCacheConfig.mDir
        //缓存目录的位置
        cacheConfig.mDir = path
        //缓存目录的最大大小。单位：MB
        cacheConfig.mMaxSizeMB = GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB
        //设置缓存配置给到播放器
        aliListPlayer!!.cacheConfig = cacheConfig
        aliListPlayer!!.prepare()
        // Reads postEntity.videos[0], which both callers also read.
        LogUtils.d("缓存路径：${aliListPlayer!!.getCacheFilePath(postEntity!!.videos!![0].video_id, "mp4","OD",0)}, 设置的路径：$path")
    }

    private fun initComment() {
        val commentLoadMoreView = SimpleLoadMoreView()
        commentAdapter.loadMoreModule.loadMoreView = commentLoadMoreView
        // Each load-more event requests the next comment page for the post, or for "" if the post
        // is gone.
        commentAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getCommentData(postEntity?.id ?: "")
        }
        // The header is inflated without a parent and added to the adapter. tvToPublishComment and
        // switchCommentSort are lateinit views taken from it, so this must run before listeners(),
        // as realInitView does.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_post_detail_comment_top, null)
        commentAdapter.addHeaderView(view)
        tvCommentCount = view.findViewById(R.id.tvCommentCount)
        switchCommentSort = view.findViewById(R.id.switchCommentSort)
        imgNativeAvatar = view.findViewById(R.id.imgNativeAvatar)
        tvToPublishComment = view.findViewById(R.id.tvToPublishComment)
        tvCommentCount.text =
            getStringById(R.string.comment_count_form).format(postEntity!!.comments_count)
        // Loads the current user's avatar beside the comment prompt.
        imgNativeAvatar.loadCircleCrop(getUserProfile()?.avatar)


    }

    // 初始化弹幕视图
    private fun initDanmaKuView() {
        // 控制弹幕行数
        val maxLinesPair = HashMap<Int, Int>(16)
        // 滚动弹幕最多 3 行
        maxLinesPair[1] = 3
        // 重叠规则
        val overlap = HashMap<Int, Boolean>(16)
        // 滚动弹幕是否重叠
        overlap[1] = true
        // 顶部弹幕是否重叠
        overlap[5] = true

        // Duplicate merging is off, and at most 20 danmaku show at once. The proxy hooks are
        // empty, so SpannedCacheStuffer draws the spanned text with no extra per-item preparation.
        danmakuContext = DanmakuContext.create().apply {
            setDuplicateMergingEnabled(false)
            scrollSpeedFactor = 1.2f
            scaleTextSize = 1.1f
            setMaximumLines(
                maxLinesPair
            )
            preventOverlapping(
                overlap
            )
            setMaximumVisibleSizeInScreen(20)
            setDanmakuStyle(1, 2f)
            setCacheStuffer(SpannedCacheStuffer(), object : BaseCacheStuffer.Proxy() {
                override fun prepareDrawing(
                    danmaku: BaseDanmaku?,
                    fromWorkerThread: Boolean
                ) {
                }

                override fun releaseResource(danmaku: BaseDanmaku?) {
                }

            })
        }
        danmakuView.apply {
            // When drawing finishes, the view seeks back to 0, so the danmaku timeline starts
            // again from the beginning.
            setCallback(object : DrawHandler.Callback {
                override fun danmakuShown(danmaku: BaseDanmaku?) {

                }

                override fun updateTimer(timer: DanmakuTimer?) {

                }

                override fun drawingFinished() {
                    danmakuView.seekTo(0L)
                }

                // Playback starts only after prepare completes, which this callback reports.
                override fun prepared() {
                    danmakuView.start()
                }

            })
            enableDanmakuDrawingCache(true)
            // The parser returns no items, so the view starts empty; danmaku arrive only through
            // sendDanmakuList.
            prepare(object : BaseDanmakuParser() {
                override fun parse(): IDanmakus? {
                    return null
                }
            }, danmakuContext)
        }

    }

    /**
     * Fills the author bar, title, time and text, then builds the media body from content_type.
     * Wallpaper posts and any unknown type use the image-text layout. The follow button is hidden
     * for the author's own post; otherwise the follow state is loaded for the author's id.
     */
    private fun initHeader() {
        imgBarCommunity.loadCircleCrop(postEntity?.user?.avatar ?: "")
        tvBarNickName.text = postEntity?.user?.nickname
        if (!postEntity?.title.isNullOrEmpty()) {
            tvPostTitle.text = postEntity?.title
        } else {
            // A post with no title hides the title view, so no empty line is left in the layout.
            tvPostTitle.isVisible = false
        }
        tvPublishAt.text = postEntity?.publish_at
        tvContent.text = postEntity?.words
        when (postEntity?.content_type) {
            CommunityType.IMAGE_TEXT_VIDEO_TYPE.code -> communityTypeForImgText()
            CommunityType.AVATAR_TYPE.code -> communityTypeForAvatar()
            CommunityType.PURE_VIDEO_TYPE.code -> communityTypeForPureVideo()
            CommunityType.WALLPAPER_TYPE.code -> communityTypeForImgText()
            else -> communityTypeForImgText()
        }

        tvViewsCount.text =
            getStringById(R.string.view_count_form).format(postEntity?.views_count)
        tvNewsLikeCount.text = postEntity?.up_count
        if (postEntity?.has_up == true) {
            imgLike.setImageResource(R.mipmap.ic_liked)
        } else {
            imgLike.setImageResource(R.mipmap.ic_like)
        }
        // Uses !! on postEntity; every caller reaches here with a non-null post.
        tvBarCommentCount.text = postEntity!!.comments_count

        // 判断是否关注过了
        if (postEntity?.user?.id == getLocalUserProfile()?.id) {
            tvFocusUser.isGone = true
        } else {
            postEntity?.user?.id?.let { userId ->
                scopeLaunch {
                    loadFocusState(userId, this@CommunityPostDetailActivity)
                }
            }
        }
    }


    // 文本图片视频
    private fun initTextImgVideoView() {
        // Posts with a missing or empty video list get no player.
        if (postEntity?.videos.isNullOrEmpty()) return
        // The post is known to have at least one video here, so only the first is shown.
        val video = postEntity?.videos?.get(0)
        initVideoRele()
        playerView = AliPlayerView(this).apply {
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    topMargin = pt2px(38f)
                }
            setCoverResource(video!!.cover_pic)
            // The first argument is half the screen width passed through pt2px; the cover's width
            // and height follow it.
            setWidthHeight(
                pt2px(ScreenUtils.getScreenWidth() / 2f),
                video!!.cover_width.toInt(),
                video!!.cover_height.toInt()
            )
            injectPlayer(aliListPlayer!!, this@CommunityPostDetailActivity)
            setTextureView(textureView!!)
            getMPlayIconView().setOnClickListener {
                toast("播放")
                playerView!!.play(postEntity!!.videos!![0].video_id)
            }
        }
        llImgWrap.addView(playerView)

        // Records which video the view is playing, which the view's own play logic can compare
        // against.
        playerView!!.currVid = postEntity!!.videos!![0].video_id
        // Autoplay runs only on Wi-Fi and after 200ms, so layout has placed the view; it then
        // plays only if isVisibleForScreen reports the view on screen.
        if (NetworkUtils.isWifiConnected()) {
            ThreadUtils.runOnUiThreadDelayed({
                if (isVisibleForScreen(playerView!!)) {
                    playerView!!.play(
                        postEntity!!.videos!![0].video_id
                    )
                }
            }, 200L)
        }
    }

    private fun initTextureView() {
        textureView = TextureView(this)
        textureView?.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Once the TextureView has a SurfaceTexture, it is wrapped in a Surface and handed to the
        // shared player, and redraw repaints the current frame. A size change also redraws.
        textureView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                this@CommunityPostDetailActivity.surface = Surface(surface)
                aliListPlayer?.setSurface(this@CommunityPostDetailActivity.surface)
                aliListPlayer?.redraw()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                aliListPlayer?.redraw()
            }

            // Returning false keeps the SurfaceTexture alive after the view detaches, which
            // TextureView then leaves to the caller; onDestroy releases it.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                LogUtils.d("surface 销毁")
                return false
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }

        }
    }

    private fun initVideoRele() {
        // The player is created before the texture view, whose listener passes the surface to
        // aliListPlayer.
        initAliListPlayer();initTextureView()
    }

    private fun listeners() {
        imgBack.setOnClickListener { finish() }
        imgNewsSetting.setOnClickListener {
            setting()
        }
        edtContentComment.setOnClickListener {
            showInputCommentFragment()
        }


        // Records the tapped row's screen position and the comment being replied to before opening
        // the input, so commentViewPosition and showInputCommentFragment can use them.
        commentAdapter.setOnItemClickListener { adapter, view, position ->
            val location = getViewLocationOnScreen(view)
            currCommentViewY = location[1]
            currCommentViewH = view.height
            currCommentType = COMMENT_REPLY_TYPE
            currCommentId = commentAdapter.getItem(position).id
            currComment = commentAdapter.getItem(position)
            showInputCommentFragment()
        }

        switchCommentSort.setOnClickCheckedListener(object : SwitchView.OnClickCheckedListener {
            override fun onClick() {
                mViewModel.switchCommentForSort()
            }
        })
        // The update is optimistic: the local copy and the UI change at once, and the request is
        // sent at the same time. For example, an up_count of "12" becomes "11" on unlike and "13"
        // on like. A user who is not logged in, or a missing post, causes no change.
        imgLike.setOnClickListener {
            // 判断是否点赞过了，点赞了的话，就是取消点赞
            if (!isLogin()) return@setOnClickListener
            if (postEntity == null) return@setOnClickListener
            if (postEntity?.has_up == true) {
                postEntity =
                    postEntity?.copy(up_count = (postEntity?.up_count?.toInt()?.minus(1)).toString(), has_up = false)
                mViewModel.cancelSupportPost(postEntity!!.id)
                tvNewsLikeCount.text = postEntity?.up_count
                imgLike.setImageResource(R.mipmap.ic_like)
            } else {
                postEntity = postEntity?.copy(up_count = postEntity?.up_count?.toInt()?.plus(1).toString(), has_up = true)
                mViewModel.supportPost(postEntity!!.id)
                tvNewsLikeCount.text = postEntity?.up_count
                imgLike.setImageResource(R.mipmap.ic_liked)
            }


        }
        imgReply.setOnClickListener {
            // Collapsing the app bar scrolls the comment list into view.
            appBarLayout.setExpanded(false)
        }
        commentAdapter.addChildClickViewIds(
            R.id.vLike,
            R.id.imgAvatar,
            R.id.tvNickname,
            R.id.img_0,
            R.id.img_1,
            R.id.img_2
        )
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val commentEntity = commentAdapter.data[position]
            when (view.id) {
                R.id.vLike -> {
                    // 判断是否点赞过了，点赞了的话，就是取消点赞
                    if (!isLogin()) return@setOnItemChildClickListener
                    val comment = adapter.getItem(position) as CommentEntity
                    // The row is replaced with a toggled copy: up_count 5 becomes 4 on unlike or 6
                    // on like. The notify position adds headerLayoutCount, so data index 2 with
                    // one header refreshes row 3. The payload listOf(0) asks for a partial rebind
                    // instead of a full one.
                    if (comment.has_up) {
                        commentAdapter.data[position] =
                            comment.copy(has_up = false, up_count = comment.up_count - 1)
                        mViewModel.cancelSupportComment(comment.id)
                    } else {
                        commentAdapter.data[position] =
                            comment.copy(has_up = true, up_count = comment.up_count + 1)
                        mViewModel.supportComment(comment.id)
                    }
                    commentAdapter.notifyItemChanged(
                        position + commentAdapter.headerLayoutCount,
                        listOf(0)
                    )
                }
                // The author's id, nickname and avatar are passed straight to the profile page.
                R.id.imgAvatar, R.id.tvNickname -> {
                    val userEntity = commentAdapter.getItem(position).user
                    OtherUserInfoActivity.start(
                        this,
                        userEntity.id,
                        userEntity.nickname,
                        userEntity.avatar
                    )
                }
                // The three image slots map to indexes 0, 1 and 2 of the comment's image list.
                R.id.img_0 -> {
                    showCommentImageViewer(commentEntity, 0)
                }
                R.id.img_1 -> {
                    showCommentImageViewer(commentEntity, 1)
                }
                R.id.img_2 -> {
                    showCommentImageViewer(commentEntity, 2)

                }
            }

        }
        // The avatar and the nickname in the top bar both open the author's profile.
        imgBarCommunity.setOnClickListener {
            if (postEntity == null) return@setOnClickListener
            postEntity!!.user!!.run {
                OtherUserInfoActivity.start(
                    this@CommunityPostDetailActivity,
                    id,
                    nickname,
                    avatar
                )
            }
        }
        tvBarNickName.setOnClickListener {
            if (postEntity == null) return@setOnClickListener
            postEntity!!.user!!.run {
                OtherUserInfoActivity.start(
                    this@CommunityPostDetailActivity,
                    id,
                    nickname,
                    avatar
                )
            }
        }

        // The comment detail page starts through the launcher from initView, whose result callback
        // writes the reply count and like state back into this list.
        commentAdapter.setReplyClickListener {
            commentDetailActivityLauncher.launch(
                CommentDetailActivity.createStartIntent(
                    this,
                    "",
                    it.comment,
                    it.has_up,
                    it.up_count,
                    it.id,
                    it.published_at,
                    it.comments_count,
                    it.user,
                    "post_type",
                    it.images
                )
            )
        }

        tvCommunityFocus.setOnClickListener {
            // 关注
            if (isLogin()) {
                // Needs postTypeEntity, which is set by the community-type observer.
                mViewModel.subscribeCommunity(postTypeEntity!!.id)
            }
        }

        tvFocusUser.setOnClickListener {
            if (!isLogin()) return@setOnClickListener
            // The follow button is hidden at once, without waiting for the request result.
            mViewModel.focusUser(postEntity!!.user!!.id)
            tvFocusUser.isGone = true
        }

        tvToPublishComment.setOnClickListener {
            showInputCommentFragment()
        }

        // Pauses the shared player before opening the vertical video page, which uses the cover
        // for its transition.
        playerView?.setOnClickListener {
            aliListPlayer?.pause()
            showVideo(postEntity!!, playerView!!)
        }

        imgShare.setOnClickListener { shareWeb() }
        imgShare.setOnClickListener {
            // Colours the share board to match the page, hides its indicator and styles the cancel
            // button.
            val config = ShareBoardConfig().apply {
                setShareboardBackgroundColor(getColorByResId(R.color.colorFF161C25))
                setMenuItemBackgroundColor(getColorByResId(R.color.colorFF161822))
                setTitleTextColor(getColorByResId(R.color.colorFFF8FBFD))
                setMenuItemTextColor(getColorByResId(R.color.colorFFF8FBFD))
                setIndicatorVisibility(false)
                setCancelButtonBackground(getColorByResId(R.color.colorFF161822))
                setCancelButtonTextColor(getColorByResId(R.color.colorFF9C9FA3))
            }
            shareWeb(true, config)
        }


    }

    /**
     * Returns at once when the post has no sharing info. A thumbnail is attached only for a
     * non-blank cover. With the board, the user picks among WeChat, QQ, Qzone and Weibo; without
     * it, the share goes straight to WeChat. Both paths report through a new umShareListener.
     */
    private fun shareWeb(useBoard: Boolean = false, config: ShareBoardConfig? = null) {
        val sharing = postEntity?.sharing ?: return
        val web = UMWeb(sharing.url)
        web.setTitle(sharing.title)//标题
        web.setDescription(sharing.abstract)
        if (!sharing.cover_pic.isNullOrBlank())
            web.setThumb(UMImage(this, postEntity?.sharing?.cover_pic))  //缩略图
        if (useBoard) {
            ShareAction(this)
                .withMedia(web)
                .setDisplayList(
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA
                )
                .setCallback(umShareListener())
                .open(config)
        } else {
            ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener())
                .withMedia(web)
                .share()
        }
    }


    private fun observes() {
        // Loading shows the header spinner only while the list is empty, so later pages keep the
        // rows on screen. Success replaces the list when the page index is at most 1 and appends
        // otherwise. An empty page ends load-more, and an empty list swaps the spinner for the
        // hint. Fail lets the load-more view offer a retry.
        observe(mViewModel.commentWrapEntityLoadStateLiveData) {
            when (it) {
                is LoadState.Loading -> {
                    if (commentAdapter.data.isNullOrEmpty()) {
                        commentAdapter.headerLayout?.findViewById<SpinKitView>(R.id.spinLoading)?.visibility =
                            View.VISIBLE
                        commentAdapter.headerLayout?.findViewById<TextView>(R.id.tvHint)?.visibility =
                            View.INVISIBLE
                    }
                }
                is LoadState.Success -> {
                    val data = it.data ?: return@observe
                    if (mViewModel.getCommentPageIndex() <= 1) {
                        commentAdapter.setList(data.data.toMutableList())
                    } else {
                        commentAdapter.addData(data.data.toMutableList())
                    }
                    if (data.data.isNullOrEmpty()) {
                        commentAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        commentAdapter.loadMoreModule.loadMoreComplete()
                    }
                    if (commentAdapter.data.isNullOrEmpty()) {
                        commentAdapter.headerLayout?.findViewById<SpinKitView>(R.id.spinLoading)?.visibility =
                            View.INVISIBLE
                        commentAdapter.headerLayout?.findViewById<TextView>(R.id.tvHint)?.visibility =
                            View.VISIBLE
                    } else {
                        if (commentAdapter.headerLayout?.isVisible == true) {
                            commentAdapter.headerLayout?.findViewById<SpinKitView>(R.id.spinLoading)?.visibility =
                                View.GONE
                            commentAdapter.headerLayout?.findViewById<TextView>(R.id.tvHint)?.visibility =
                                View.GONE
                        }
                    }
                }
                is LoadState.Fail -> {
                    commentAdapter.loadMoreModule.loadMoreFail()
                }
                else -> {}
            }
        }
        // Any change of sort order reloads the comments for the post, with true as the second
        // argument.
        observe(mViewModel.commentSortTypeLiveData) {
            mViewModel.getCommentData(postEntity!!.id, true)
        }
        observe(mViewModel.communityTypeLoadStateLiveData) {
            when (it) {
                is LoadState.Loading -> {

                }
                is LoadState.Success -> {
                    // A non-null result fills and shows the community box and sets its subscribe
                    // button; a null result or a failure hides the box.
                    postTypeEntity = it.data
                    if (postTypeEntity != null) {
                        llCommunityWrap.visibility = View.VISIBLE
                        imgCommunity.loadCenterCorner(postTypeEntity?.icon_pic ?: "")
                        tvCommunityTitle.text = postTypeEntity?.title
                        tvCommunityMeta.text = postTypeEntity?.meta
                        updateCommunityFocusUI(postTypeEntity!!.has_subscribed)
                    } else
                        llCommunityWrap.visibility = View.GONE
                }
                is LoadState.Fail -> {
                    llCommunityWrap.visibility = View.GONE
                }
                else -> {}
            }
        }

        observe(mViewModel.danmakuLoadStateLiveData) {
            when (it) {
                is LoadState.Loading -> {

                }
                is LoadState.Success -> {
                    // A non-empty list is queued on the danmaku view; an empty list asks the view
                    // model to switch danmaku off.
                    if (!it.data.isNullOrEmpty()) {
                        sendDanmakuList(it.data)
                    } else {
                        mViewModel.switchDanmakuState(false)
                    }
                }
                else -> {}
            }
        }

        observe(mViewModel.danmakuOpenLiveData) {
            // The choice is written to MMKV under "barrageSwitch" on each emission. INVISIBLE
            // hides the danmaku but keeps their space in the layout.
            if (it) {
                isShowBarrage = true
                MMKVUtil.encode("barrageSwitch", isShowBarrage)

                danmakuView.visibility = View.VISIBLE
            } else {
                isShowBarrage = false
                MMKVUtil.encode("barrageSwitch", isShowBarrage)
                danmakuView.visibility = View.INVISIBLE
            }
        }

        // The follow-state observer is registered only when the viewer is not the author; the
        // author's own post has its follow button hidden in initHeader.
        if (getUserProfile()?.id != postEntity?.user?.id) {
            observe(mViewModel.judgeHasFocusUserLoadStateLiveData) {
                when (it) {
                    is LoadState.Loading -> {}
                    is LoadState.Success -> {
                        val model = it.data
                        if (model != null) {
                            tvFocusUser.isGone = model.has_followed
                        }
                    }
                    is LoadState.Fail -> {}
                    else -> {}
                }
            }
        }

    }

    /**
     * The order matters. The comment header views are created in initComment before listeners()
     * uses them, and observers are registered before the loads whose results they display. The
     * saved danmaku switch is pushed to the view model first, so the danmaku view starts in the
     * saved state.
     */
    private fun realInitView() {
        isShowBarrage = MMKVUtil.decodeBoolean("barrageSwitch") ?: false
        mViewModel.switchDanmakuState(isShowBarrage)
        rvComment.adapter = commentAdapter
        initHeader()
        initComment()
        listeners()
        initDanmaKuView()
        if (navComment) {
            appBarLayout.setExpanded(false)
        }
        observes()
        // Starts the load-more module in its loading state, which requests the first comment page
        // through the listener set in initComment.
        commentAdapter.loadMoreModule.loadMoreToLoading()
        mViewModel.getCommunityType(postEntity?.node_id ?: "")
        mViewModel.postBrowse(postEntity!!.id)
        mViewModel.getDanmaku(postEntity!!.danmaku_url)

        // 播放器不再完整可见时，暂停正在播放的视频
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val visibleRect = Rect()
            if (playerView != null) {
                playerView!!.getLocalVisibleRect(visibleRect)
                if ((visibleRect.top == 0) && visibleRect.bottom == playerView!!.height) {
                } else {
                    // 3: 播放中
                    if (playerView!!.mPlayerState == IPlayer.started) {
                        playerView!!.pause()
                    }
                }
            }
            if (playerView2 != null) {
                playerView2!!.getLocalVisibleRect(visibleRect)
                if ((visibleRect.top == 0) && visibleRect.bottom == playerView2!!.height) {
                } else {
                    // 3: 播放中
                    if (playerView2!!.mPlayerState == IPlayer.started) {
                        playerView2!!.pause()
                    }
                }
            }

        })
        scopeLaunch {
            ServiceManager.instant.postBrowse(postEntity!!.id)
        }
    }

    /**
     * on activity result handle
     */
    private lateinit var commentDetailActivityLauncher: ActivityResultLauncher<Intent>
    /**
     * navComment is read before realInitView, which uses it to collapse the app bar. The status
     * bar padding is posted so it is applied after the first layout pass. An intent with neither a
     * post nor an id renders nothing.
     */
    override fun initView() {
        postEntity = intent.getParcelableExtra("postEntity")
        val postId = intent.getStringExtra("postId")
        navComment = intent.getBooleanExtra("navComment", false)
        llTitleBarWrap.post {
            llTitleBarWrap.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        }

        if (postEntity != null) {
            realInitView()
        } else if (postId != null) {
            fetchRemoteData(postId)
        }


        commentDetailActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Only an OK result carries a comment. Every row whose id matches the returned
                // parentId gets a copy with the new replies, like state and counts.
                // CommentDiffCallback then builds the payload, so only the changed parts rebind at
                // the header-offset position.
                if (it.resultCode == Activity.RESULT_OK) {
                    val comment =
                        it.data?.getParcelableExtra<CommentDetailActivity.Comment>("comment")
                    // 同步这个评论的变化
                    comment?.let { comment ->
                        commentAdapter.data.forEachIndexed { index: Int, commentEntity: CommentEntity ->
                            if (commentEntity.id == comment.parentId) {
                                val newEntity = commentEntity.run {
                                    copy(
                                        children = comment.children,
                                        has_up = comment.hasUp,
                                        up_count = comment.upCount,
                                        comments_count = comment.commentCount
                                    )
                                }
                                // 局部刷新
                                val partial =
                                    CommentDiffCallback.getPayloads(commentEntity, newEntity)
                                commentAdapter.data[index] = newEntity
                                commentAdapter.notifyItemChanged(
                                    index + commentAdapter.headerLayoutCount,
                                    partial
                                )
                            }
                        }
                    }
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_community_post_detail
    }

    /**
     * Reports the page as portrait-only to the base activity; fullscreen video switches
     * orientation itself.
     */
    override fun isScreenPortrait(): Boolean {
        return true
    }

    /**
     * Goes through onBackPressed so that closing from fullscreen first returns to the small
     * player.
     */
    override fun close() {
        onBackPressed()
    }

    /**
     * While fullscreen is active, back only restores the small player; a second back then leaves
     * the page.
     */
    override fun onBackPressed() {
        if (isFullPlaying) {
            changedToSmall()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * onBackPressed pops the input fragment, or leaves fullscreen while fullscreen is active. A
     * parent_id of "0" marks a top-level comment: it is put first in the list and shown as a
     * danmaku with priority 100. A reply is put first in its parent's children, with that parent's
     * count raised in place. The post's count then goes up by one, so "7" becomes "8" and a
     * missing count becomes "1".
     */
    override fun onCommentSuccess(commentEntity: CommentEntity) {
        // back
        onBackPressed()
        if (commentEntity.parent_id == "0") {
            commentAdapter.addData(0, commentEntity)
            sendDanmakuList(
                listOf(
                    DanmakuEntity(
                        commentEntity.comment,
                        "new",
                        commentEntity.user,
                        commentEntity.user_id
                    )
                ), 100
            )
        } else {
            commentAdapter.data.forEachIndexed { index, item: CommentEntity ->
                if (item.id == commentEntity.parent_id) {
                    (item.children as MutableList<CommentEntity>).add(0, commentEntity)
                    item.comments_count++
                    commentAdapter.notifyItemChanged(index + commentAdapter.headerLayoutCount, listOf(1))
                }
            }
        }
        postEntity = postEntity?.copy(comments_count = ((postEntity?.comments_count?.toInt() ?: 0) + 1).toString())
        tvBarCommentCount.text = postEntity!!.comments_count
        tvCommentCount.text =
            getStringById(R.string.comment_count_form).format(postEntity!!.comments_count)
        toast(getStringById(R.string.comment_posted))
    }

    override fun onDestroy() {
        // The broadcast is sent before anything is released, so receivers get the final
        // postEntity. The scope is cancelled before the player and surfaces are released.
        sendBroadcast()
        coroutineScopeDelegate.cancel()
        super.onDestroy()
        danmakuView.release()
        // Drops the transition views registered for short images under this page key.
        TransitionViewsRef.releaseTransitionViewRef("page_community_detail")
        aliListPlayer?.release()
        surface?.release()
        textureView?.surfaceTexture?.release()
        aliListPlayer = null
    }

    /**
     * Called by the input fragment with the keyboard height; 0 means the keyboard is closed.
     */
    override fun scrollCommentView(height: Int) {
        commentViewPosition(height)
    }

    /**
     * Returns the input target to commenting on the post, with no row position, for the next time
     * the input opens.
     */
    private fun resetCommentParams() {
        currCommentViewY = 0
        currCommentViewH = 0
        currCommentType = COMMENT_POST_TYPE
        currCommentId = ""
        currComment = null
    }

    private fun sendBroadcast() {
        val intent = Intent()
        intent.putExtra(BROADCAST_VALUE_KEY, postEntity)
        intent.action = BROADCAST_ACTION
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    // 发送弹幕列表
    private fun sendDanmakuList(
        danmakuEntities: List<DanmakuEntity>?,
        priority: Int = 0
    ) {
        // Each entity becomes a danmaku of type 1 set after the view's current time at index ×
        // 1000 × a random 1 to 3 milliseconds. For example, index 2 with a roll of 3 appears
        // 6000ms later, and index 0 always appears now. The avatar URL goes into tag, and priority
        // is stored as a byte.
        danmakuEntities?.forEachIndexed { index, danmakuEntity ->
            // 1: 从右向左滚动的弹幕
            val baseDanmaku =
                danmakuContext?.mDanmakuFactory?.createDanmaku(
                    1,
                    danmakuContext
                )
            baseDanmaku?.run {
                text = DanmakuTextUtil.formatText(danmakuEntity.comment)
                textSize = ConvertUtils.dp2px(24f).toFloat()
                textColor = getColorByResId(R.color.colorFFF8FBFD)
                textShadowColor = getColorByResId(R.color.color33F7F7F7)
                paintWidth = ConvertUtils.dp2px(24f).toFloat()
                tag = danmakuEntity.user.avatar
                setTime(danmakuView.currentTime + index * 1000 * (1..3).random())
                this.priority = priority.toByte()
            }
            danmakuView.addDanmaku(baseDanmaku)
        }
    }

    /**
     * Passes the bookmark and danmaku states to the settings dialog, together with a report
     * action, the post's own setting action and a toggle that asks the view model for the opposite
     * danmaku state.
     */
    private fun setting() {
        if (postEntity == null) return
        showNewsSettingDialog(this,
            postEntity!!.is_bookmarked,
            isShowBarrage, {
                postEntity?.run {
                    NewsReportActivity.start(
                        this@CommunityPostDetailActivity, id
                    )
                }
            }, CommunityPostDetailSettingAction(this@CommunityPostDetailActivity), {
                if (isShowBarrage) mViewModel.switchDanmakuState(
                    false
                )
                else mViewModel.switchDanmakuState(
                    true
                )
            })
    }

    /**
     * Builds viewer data for each of the comment's images and opens on the one at imgIndex. The
     * empty key and 0 are passed as they stand.
     */
    private fun showCommentImageViewer(commentEntity: CommentEntity, imgIndex: Int) {
        val imageDataBuffers =
            ArrayList<ImageData>()
        commentEntity.images.forEachIndexed { index, entity ->
            imageDataBuffers.add(
                ImageData(
                    longHash(entity.url),
                    entity.url,
                    entity.width.toInt(),
                    entity.height.toInt()
                )
            )
        }
        val currentImage = commentEntity.images[imgIndex]
        val imageData =
            ImageData(
                longHash(currentImage.url),
                currentImage.url,
                currentImage.width.toInt(),
                currentImage.height.toInt()
            )
        ImageViewerHelper.provideImageViewerBuilder(
            this,
            imageData,
            imageDataBuffers,
            "",
            0
        )
            .show()
    }

    /**
     * Uses the "page_community_detail" key, under which the short images were registered, so the
     * viewer can animate from the tapped view.
     */
    fun showImageViewer(postEntity: PostEntity, imgIndex: Int) {
        val imageDataBuffers =
            ArrayList<ImageData>()
        postEntity.images.forEachIndexed { index, entity ->
            imageDataBuffers.add(
                ImageData(
                    longHash(entity.url),
                    entity.url,
                    entity.width.toInt(),
                    entity.height.toInt()
                )
            )
        }
        val currentImage = postEntity.images[imgIndex]
        val imageData =
            ImageData(
                longHash(currentImage.url),
                currentImage.url,
                currentImage.width.toInt(),
                currentImage.height.toInt()
            )
        ImageViewerHelper.provideImageViewerBuilder(
            this,
            imageData,
            imageDataBuffers,
            "page_community_detail"
        )
            .show()
    }

    private fun showInputCommentFragment() {
        if (postEntity == null) return
        var replyTips = ""
        // A reply hint is shown only when a comment row was tapped; otherwise the hint is empty
        // and the comment goes to the post.
        if (currComment != null) {
            replyTips = getStringById(R.string.reply_to)
                .format(currComment!!.user!!.nickname)
        }
        val fragment =
            InputCommentFragment.create(postEntity!!.id, currCommentId, "post_type", replyTips)
        // The fragment is added to the back stack, so back pops it. Once the stack is empty, the
        // listener clears the reply target.
        supportFragmentManager.beginTransaction().replace(R.id.flInputCommentFragment, fragment)
            .addToBackStack(InputCommentFragment::class.java.simpleName).commit()
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0)
                resetCommentParams()

        }
    }

    private fun showVideo(postEntity: PostEntity, view: View) {
        val bitmap = textureView?.bitmap
        val coverImgView = playerView!!.getCoverImgView()
        // The cover view gets the video id as its transition name. Its drawable becomes a Uri for
        // BitmapDrawable or TransitionDrawable covers, or null for any other drawable, and is
        // passed to the vertical video page.
        ViewCompat.setTransitionName(coverImgView, postEntity.videos!![0].video_id)
        val uri: Uri? = if (coverImgView.drawable is BitmapDrawable) {
            val bitmapDrawable = coverImgView.drawable as BitmapDrawable
            bitmapToUri(bitmapDrawable.bitmap)
        } else if (coverImgView.drawable is TransitionDrawable) {
            val transitionDrawable = coverImgView.drawable as TransitionDrawable
            bitmapToUri(transitionDrawable.toBitmap())
        } else null
        VerticalVideoActivity.start(
            this,
            postEntity,
            coverImgView,
            0,
            uri
        )
    }

    /**
     * Followed state shows the muted button with an unfollow action; otherwise the normal button
     * with a follow action. The listener is replaced on each call, so only the handler for the
     * current state is attached.
     */
    fun updateFocusUI(focus: Boolean) {
        if (focus) {
            tvFocusUser.setBackgroundResource(R.mipmap.bg_button_2_un)
            tvFocusUser.setText(R.string.focused)
            // 执行取消关注
            tvFocusUser.setOnClickListener(300) {
                CommunityPostDetailUnfocusClick(this).invoke(it)
            }
        } else {
            tvFocusUser.setBackgroundResource(R.mipmap.bg_button_2)
            tvFocusUser.setText(R.string.focus)
            // 执行关注
            tvFocusUser.setOnClickListener(300) {
                FocusClickHandler(this).invoke(it)
            }
        }
    }

    /**
     * Without community info the button is hidden. Otherwise its text, background and click
     * handler follow the subscription state, in the same way as updateFocusUI.
     */
    fun updateCommunityFocusUI(focus: Boolean) {
        if (postTypeEntity == null) {
            tvCommunityFocus.isVisible = false
            return
        }
        tvCommunityFocus.isVisible = true
        if (focus) {
            tvCommunityFocus.text = getStringById(R.string.exploreing)
            tvCommunityFocus.setBackgroundResource(R.mipmap.bg_button_2_un)
            // 执行取消关注
            tvCommunityFocus.setOnClickListener(300) {
                CommunityPostDetailUnsubscribeClick(this).invoke(it)
            }
        } else {
            tvCommunityFocus.text = getStringById(R.string.explore)
            tvCommunityFocus.setBackgroundResource(R.mipmap.bg_button_2)
            // 执行关注
            tvCommunityFocus.setOnClickListener(300) {
                CommunityPostDetailSubscribeClick(this).invoke(it)
            }
        }
    }

    /**
     * A new listener for each share. Result, error and cancel each show a toast, and start shows
     * one only for SMS.
     */
    private fun umShareListener() = object : UMShareListener {
        override fun onStart(media: SHARE_MEDIA?) {
            if (media == SHARE_MEDIA.SMS)
                toast("分享到短信成功")
        }

        override fun onResult(media: SHARE_MEDIA?) {
            toast("分享成功")
        }

        override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
            toast("分享失败")
        }

        override fun onCancel(media: SHARE_MEDIA?) {
            toast("分享取消")
        }

    }


    /**
     * Pairs an image URL with a file on disk.
     */
    inner class BigImageInfo(val url: String, val file: File)


}
