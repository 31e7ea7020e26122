/*
 * Shows a paged list of one community node's video posts and plays at most one of them through a
 * single AliPlayer and a single TextureView, which are moved into whichever item view is playing.
 * The fragment arguments pick the node, tab order and content type. ListPageHelper fetches pages
 * from ServiceManager, and the scroll listener records how many rows are on screen. When scrolling
 * stops, onScrollIdle picks the first item player that is fully in view. startNewVideo and
 * stopPreVideo hand the shared player from one item to the next, and the full-screen callbacks
 * move the playing view out to the host activity and back into its row.
 */
package com.zaltevex.core.ui.pages.fragments.communityPureVideoListFragment

import android.content.Context
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.nativeclass.CacheConfig
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.putEnum
import com.solvevo.architecture_core.widget.CommonTitleView
import com.zaltevex.core.GlobalPlayerConfig
import com.zaltevex.core.MyApplication
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.entity.response.PostTypeEntity
import com.zaltevex.core.ext.removeSelfFromParent
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.ext.setOnItemChildClickListener
import com.zaltevex.core.helper.ListPageHelper
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.ui.base.fragment.MyBaseFragment
import com.zaltevex.core.ui.pages.activitys.community.CommunityShareModel
import com.zaltevex.core.ui.pages.activitys.community.CommunityType
import com.zaltevex.core.ui.pages.activitys.community.CommunityVideoFullScreenInterface
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity
import com.zaltevex.core.ui.video.AliPlayerView2
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

class CommunityPureVideoListFragment : MyBaseFragment(), CommunityVideoFullScreenInterface {
    private lateinit var postTypeEntity: PostTypeEntity
    private var tabType: String = "latest"
    /**
     * Span of visible adapter positions (last minus first), refreshed on every scroll;
     * onScrollIdle scans child indexes 0 through this value.
     */
    private var visibleCount = 0
    /**
     * Row container the playing view was taken from, kept so changedToSmall can put the view back
     * after full screen; held weakly so recycled rows are not kept alive.
     */
    private var currItemPlayerParent = WeakReference<ViewGroup>(null)

    private lateinit var listPageHelper: ListPageHelper<PostEntity>
    private var textureView: TextureView? = null
    private var surface: Surface? = null
    private var mAliPlayer: AliPlayer? = null
    private var playVideoFullScreen: CommunityVideoFullScreenInterface? = null
    private var playIndex = -1

    private val TEXTURE_VIEW_TAG = "textureView"

    /**
     * Item view that currently owns the shared player; weak, so it reads null once that view is
     * gone.
     */
    private var playingView = WeakReference<AliPlayerView2?>(null)//正在播放的

    private val mCommunityActivityShareModel: CommunityShareModel by lazy {
        ViewModelProvider(requireActivity()).get(CommunityShareModel::class.java)
    }
    private val mAdapter = CommunityVideoAdapter()
    private lateinit var communityType: CommunityType

    override fun getLayoutId(): Int {
        return R.layout.activity_base_list
    }

    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<CommonTitleView>(R.id.commonTitleView).visibility = View.GONE
        // If any argument is missing, setup stops here, before the list, the player and the
        // observer are built.
        tabType = arguments?.getString("tabType") ?: return
        postTypeEntity = arguments?.getParcelable<PostTypeEntity>("postTypeEntity") ?: return
        communityType = arguments?.let {
            val ordinal = it.getInt("communityType")
            // Bundle.getInt gives 0 for a missing key, so the first enum constant is used then;
            // the default constant is used only for a negative value.
            if (ordinal >= 0) CommunityType.values()[ordinal] else CommunityType.IMAGE_TEXT_VIDEO_TYPE
        } ?: return
        listPageHelper = ListPageHelper.Builder<PostEntity>(this).apply {
            setRootView(requireView().findViewById(R.id.llRootView))
            setAdapter(mAdapter)
            setBgColor(getColorByResId(R.color.colorFF02070D))
            // The page number is passed to the request as a string. Every returned post is copied
            // with content_type set from communityType, and a null response becomes an empty page.
            setRemoteSource {
                ServiceManager.instant.getCommunityPosts(postTypeEntity.id, page = it.toString(), order = tabType)?.data
                    ?.map {
                        it.copy(content_type = communityType.code)
                    } ?: mutableListOf()
            }
        }.show()


        adapterInitEvent()

        // The listener keeps visibleCount current while the list moves and runs the autoplay check
        // only once the list has settled to IDLE.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    onScrollIdle()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstItem = layoutManager.findFirstVisibleItemPosition()
                val lastItem = layoutManager.findLastVisibleItemPosition()

                visibleCount = lastItem - firstItem

            }
        })

        //初始化播放器
        initAliPlayer()

        // A post published from the host screen goes to the top of this list only when its nodeId
        // matches this fragment's node. The list scrolls to position 0 first so the new first row
        // is in view.
        viewLifecycleOwner.observe(mCommunityActivityShareModel.publishPostSuccessLiveData) {
            if (it.isNotEmpty()) {
                val nodeId = it["nodeId"]
                val postEntity = it["postEntity"] as PostEntity
                if (nodeId == postTypeEntity.id) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                    listPageHelper.addData(0, postEntity)
                }
            }
        }
    }

    private fun adapterInitEvent() {
        mAdapter.addChildClickViewIds(com.zaltevex.cjxxwz.R.id.imgLike, R.id.imgComment, R.id.icon_play)
        mAdapter.setOnItemChildClickListener(200) { adapter, view, position ->
            var item = mAdapter.getItem(position)
            when (view.id) {
                com.zaltevex.cjxxwz.R.id.imgLike -> {
                    // The like is toggled locally before the request ends, and the request result
                    // is not awaited. up_count must parse as an integer, for example "7" becomes
                    // "6" when un-liking and "8" when liking.
                    if (item.has_up) {
                        item = item.copy(
                            up_count = (item.up_count.toInt() - 1).toString(),
                            has_up = false
                        )
                        scopeLaunch { ServiceManager.instant.cancelSupportPost(item.id) }
                    } else {
                        item = item.copy(
                            up_count = (item.up_count.toInt() + 1).toString(),
                            has_up = true
                        )
                        scopeLaunch { ServiceManager.instant.supportPost(item.id) }
                    }
                    // Writes the copy back into the adapter list and sends the UPDATE_LIKE_STATE
                    // payload so the adapter can refresh just the like part of the row.
                    mAdapter.data[position] = item
                    mAdapter.notifyItemChanged(position, CommunityVideoAdapter.UPDATE_LIKE_STATE)
                }
                R.id.imgComment -> {
                    CommunityPostDetailActivity.start(requireContext(), mAdapter.getItem(position), true)
                }
                R.id.icon_play -> {
                    // The play button's direct parent must be the row's AliPlayerView2, and only
                    // the first entry of item.videos is played.
                    startNewVideo(view.parent as AliPlayerView2, item.videos[0].video_id)
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            CommunityPostDetailActivity.start(requireContext(), mAdapter.getItem(position))
        }
    }

    override fun onAttach(context: Context) {
        // The host activity gets the full-screen and small-screen events only if it implements the
        // interface; otherwise those events stop at this fragment.
        if (context is CommunityVideoFullScreenInterface)
            playVideoFullScreen = context
        super.onAttach(context)
    }

    private fun initAliPlayer() {
        LogUtils.d(requireContext().applicationContext.toString() + ", " + MyApplication.INSTANCE.applicationContext.toString())
        mAliPlayer = AliPlayerFactory.createAliPlayer(requireContext())
        mAliPlayer?.isLoop = false
        mAliPlayer?.setMute(false)
        // Autoplay follows the Wi-Fi state at the moment the player is created and is not checked
        // again later.
        mAliPlayer?.isAutoPlay = NetworkUtils.isWifiConnected()

        // The player's config is read, changed in place and set back, so only these fields differ
        // from the player's own defaults.
        mAliPlayer?.config = mAliPlayer?.config?.apply {
            mClearFrameWhenStop = true
            mStartBufferDuration = GlobalPlayerConfig.PlayConfig.mStartBufferDuration
            mHighBufferDuration = GlobalPlayerConfig.PlayConfig.mHighBufferDuration
            mMaxBufferDuration = GlobalPlayerConfig.PlayConfig.mMaxBufferDuration
            mNetworkTimeout = GlobalPlayerConfig.PlayConfig.mNetworkTimeout
        }

        // The cache settings go to the player before any video is played. The texture view is
        // built after mAliPlayer exists, so its surface callback always has a player to hand the
        // surface to.
        initCache()
        initTextureView()
    }

    /**
     * 设置缓存
     */
    private fun initCache() {
        val config = CacheConfig()
        config.mEnable = GlobalPlayerConfig.PlayCacheConfig.mEnableCache                //开启缓存功能
        config.mDir = GlobalPlayerConfig.PlayCacheConfig.mDir                         //缓存目录的位置
        config.mMaxDurationS = GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS            //缓存的最大时长，单位秒
        config.mMaxSizeMB = GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB                 //缓存目录的最大容量，单位兆
        //设置缓存config给到播放器
        mAliPlayer?.setCacheConfig(config)
    }

    private fun initTextureView() {
        // One TextureView serves every row. startNewVideo attaches it to the playing item, and the
        // tag marks it as the shared view.
        textureView = TextureView(requireContext()).apply { tag = TEXTURE_VIEW_TAG }
        textureView?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textureView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                mAliPlayer?.redraw()
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                LogUtils.d("surface 销毁")
                // The Surface built on the texture goes with it, and returning true lets the
                // TextureView release the SurfaceTexture; a new pair comes when it is available again.
                this@CommunityPureVideoListFragment.surface?.release()
                return true
            }

            // Runs when the texture is attached and shown. The new Surface is handed to the player
            // and a redraw is requested so the current frame shows without waiting for the next
            // one.
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                this@CommunityPureVideoListFragment.surface = Surface(surfaceTexture)
                mAliPlayer?.setSurface(this@CommunityPureVideoListFragment.surface!!)
                mAliPlayer?.redraw()
            }

        }
    }

    private fun onScrollIdle() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView) ?: return
        val layoutManager = recyclerView.layoutManager ?: return
        // If the current view is still fully on screen, has started or completed, and its
        // isInvisible flag is set, the method returns at once so the same video keeps going.
        playingView.get()?.let {
            val r = Rect()
            //被裁掉的高度
            it.getLocalVisibleRect(r)

            // getLocalVisibleRect gives the visible part in the view's own coordinates. For a
            // 400-pixel-high player with its top 50 pixels clipped, r.top is 50, so the view
            // counts as partly hidden.
            if (r.top == 0 && r.bottom == it.height) {
                if (it.mPlayerState == IPlayer.started || it.mPlayerState == IPlayer.completion) {
                    if (it.isInvisible) {//提供给外部的，监听自己是否被挡住
                        LogUtils.d("在可视范围内，继续播放")
                        return
                    }
                }
            }
        }

        // Child indexes follow the attached rows on screen, not adapter positions. With first
        // visible position 3 and last 5, visibleCount is 2, so children 0, 1 and 2 are checked.
        for (i in 0..visibleCount) {
            if (layoutManager.getChildAt(i) != null && layoutManager.getChildAt(i)
                    ?.findViewById<AliPlayerView2>(R.id.aliPlayerView2) != null
            ) {
                var aliPlayerView2 = layoutManager.getChildAt(i)?.findViewById<AliPlayerView2>(R.id.aliPlayerView2)!!
                val r2 = Rect()
                aliPlayerView2.getLocalVisibleRect(r2)

                // The first fully visible player wins and plays the video it already holds; rows
                // without a player view are skipped.
                if (r2.top == 0 && r2.bottom == aliPlayerView2.height) {
                    startNewVideo(aliPlayerView2, aliPlayerView2.currVid)
                    return
                }
            }
        }

        // If no row shows a whole player, the previous video is stopped.
        stopPreVideo()
    }

    private fun startNewVideo(aliPlayerView2: AliPlayerView2, videoId: String) {
        // The old item releases the shared player before the new item takes it, so only one row is
        // ever bound to it.
        stopPreVideo()
        currItemPlayerParent = WeakReference(aliPlayerView2.parent as ViewGroup)
        aliPlayerView2.injectPlayer(mAliPlayer!!)
        aliPlayerView2.setTextureView(textureView!!)
        aliPlayerView2.play(videoId)
        // Lets the adapter tell which row is playing when it rebinds rows.
        mAdapter.currPlayVideoPostId = videoId
        playingView = WeakReference(aliPlayerView2)

        // Full screen: the title bar is enabled, the view resets its size and is passed to the
        // host. Small screen: the host is told first, then the view is put back into its row.
        playingView.get()?.setOnFullScreenListener(object : AliPlayerView2.OnScreenEventListener {
            override fun onFullScreen() {
                playingView.get()?.setTitleBarCanShow(true)
                playingView.get()?.resetSize()
                playVideoFullScreen?.changedToFullScreen(playingView.get())
            }

            override fun onSmallScreen() {
                playVideoFullScreen?.changedToSmall()
                changedToSmall()
            }
        })
    }

    private fun stopPreVideo() {
        playingView.get()?.clearPlayer()
    }

    /* ================================
    * 播放器接口实现点
    **/

    override fun changedToFullScreen(playerView: View?) {

    }

    override fun changedToSmall() {
        // Order matters here. The view is detached from the full-screen container before addView,
        // since a View can have only one parent, and then it goes back to portrait mode without a
        // title bar.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        currPlayView?.removeSelfFromParent()
        currItemPlayerParent.get()?.addView(currPlayView)
        playingView.get()?.setTitleBarCanShow(false)
        playingView.get()?.setPortraitMode()
    }

    /**
     * Teardown order: the player stops and drops its surface before it is released, and the
     * Surface is released only after that.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mAliPlayer?.stop()
        mAliPlayer?.setSurface(null)
        mAliPlayer?.release()
        surface?.release()
        textureView = null
    }

    override fun onPause() {
        super.onPause()

        // Leaving the screen unbinds the player from the playing item. onResume then lets the same
        // view restore itself.
        playingView.get()?.clearPlayer()
    }

    override fun onResume() {
        super.onResume()
        playingView.get()?.onResume()
    }

    //当切入切换到小屏的时候，需要把视频组件控制对象移除，再放到列表当前播放位置的item
    val currPlayView: AliPlayerView2?
        get() = playingView.get()

    companion object {
        @JvmStatic
        fun create(postTypeEntity: PostTypeEntity, type: String, communityType: CommunityType): Fragment {
            // The argument keys match the ones read in onAfterViewCreated. The enum is stored with
            // putEnum and read back there as an int ordinal.
            val fragment = CommunityPureVideoListFragment()
            val args = Bundle()
            args.putParcelable("postTypeEntity", postTypeEntity)
            args.putString("tabType", type)
            args.putEnum("communityType", communityType)
            fragment.arguments = args
            return fragment
        }

        val ALIPLAYER_LIST = mutableListOf<AliPlayer>()
        var CURR_PLAYER: WeakReference<AliPlayer> = WeakReference<AliPlayer>(null)
    }
}
