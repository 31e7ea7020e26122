/*
 * Plays muted, looping video in whichever list item is fully on screen, using one shared AliPlayer
 * and one TextureView that move from item to item. The constructor registers for lifecycle events,
 * hooks the list's scroll listener and adapter callbacks, and builds the player, cache and texture
 * view. When scrolling settles, autoPlayVideo keeps the current video if it is still fully shown.
 * Otherwise it starts the first fully visible player view or stops playback. startNewVideo clears
 * the previous view before attaching the player to the next one, and the lifecycle callbacks clear
 * playback on pause and release everything on destroy.
 */
package com.zaltevex.core.helper

import android.content.Context
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.nativeclass.CacheConfig
import com.zaltevex.core.GlobalPlayerConfig
import com.zaltevex.core.R
import com.zaltevex.core.ui.pages.fragments.communityListFragment.CommunityMultipleAdapter
import com.zaltevex.core.ui.video.AliPlayerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import java.lang.ref.WeakReference

/**
 * The recyclerView must already have a CommunityMultipleAdapter and a LinearLayoutManager, because
 * both are cast without checks and a failed cast throws.
 */
class ListVideoPlayHelper(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val recyclerView: RecyclerView
) : LifecycleObserver {

    private var aliPlayer: AliPlayer? = null
    private var textureView: TextureView? = null
    private var surface: Surface? = null
    /**
     * Held weakly so a recycled item view is not kept alive by the helper; get() returns null once
     * it is gone, and each use here skips that case.
     */
    private var playingView: WeakReference<AliPlayerView?> = WeakReference(null)
    private var adapter: CommunityMultipleAdapter? = null
    /**
     * Last minus first visible position, so it is one less than the number of visible items; it
     * stays 0 until the first onScrolled call.
     */
    private var visibleCount = 0

    init {
        lifecycleOwner.lifecycle.addObserver(this)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A video is chosen only once scrolling stops, not on every scroll frame.
                    autoPlayVideo()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                //第一个显示出来的条目位置
                val firstPosition: Int = layoutManager.findFirstVisibleItemPosition()

                //最后一个显示出来的条目的位置
                val lastPosition: Int = layoutManager.findLastVisibleItemPosition()

                visibleCount = lastPosition - firstPosition
            }
        })
        adapter = recyclerView.adapter as CommunityMultipleAdapter
        adapter?.initEvent({ aliPlayerView: AliPlayerView, videoId: String ->
            startNewVideo(aliPlayerView, videoId)
        }, {
            // The second callback only pauses the current view; it does not detach the player or
            // clear playingView.
            playingView.get()?.pause()
        })
        initAliPlayer()
    }

    /**
     *@Description: 自动播放视频
     **/
    private fun autoPlayVideo() {
        // Returns without changing playback when no layout manager is set.
        val layoutManager = recyclerView.layoutManager ?: return

        /**
         * 如果播放的这个view在区域内
         */
        playingView.get()?.let {
            val rect = Rect()
            it.getLocalVisibleRect(rect)
            val h = it.height
            // getLocalVisibleRect reports the visible part in the view's own coordinates, so top 0
            // and bottom equal to the height means fully visible vertically; for a 600 px tall
            // view, a rect from 0 to 600 passes while one from 120 to 600 does not.
            if (rect.top == 0 && rect.bottom == h) {
                if (it.mPlayerState == IPlayer.started && it.isInvisible) {
                    LogUtils.d("在可视范围内，继续播放")
                    // Returning here keeps the current video running instead of restarting it.
                    return
                }
            }
        }



        /**
         * 遍历当前显示的item，寻找符合播放视频规则的item
         */
        var child: AliPlayerView?
        var i = 0
        // Indexes attached children, not adapter positions: with first 3 and last 5, visibleCount
        // is 2 and children 0, 1 and 2 are checked in order, so the topmost fully visible player
        // view wins.
        while (i <= visibleCount) {
            if (layoutManager.getChildAt(i) != null &&
                layoutManager.getChildAt(i)?.findViewById<AliPlayerView?>(R.id.playerView) != null
            ) {
                child =
                    layoutManager.getChildAt(i)?.findViewById(R.id.playerView)
                if (child?.visibility == View.VISIBLE) {
                    val rect = Rect()
                    child.getLocalVisibleRect(rect)
                    val h = child.height
                    if (rect.top == 0 && rect.bottom == h) {
                        //找到了合适的视频播放视图，播放
                        startNewVideo(child, child.currVid)
                        // Returning prevents the stopPreVideo call below from clearing the video
                        // just started.
                        return
                    }
                }
            }
            i++
        }

        /**
         *  如果没有找到合适的播放视图
         *  暂停正在播放的视频
         *  清空前一个播放的视图
         */
        stopPreVideo()
    }


    /**
     *@Description 初始化播放器
     **/
    private fun initAliPlayer() {
        aliPlayer = AliPlayerFactory.createAliPlayer(context)
        aliPlayer?.apply {
            //列表播放，需要循环播放
            setLoop(true)
            //静音播放
            setMute(true)
            // Wi-Fi is checked once when the player is built; later network changes do not alter
            // this setting.
            setAutoPlay(NetworkUtils.isWifiConnected())
            // The edited config is assigned back so the player is given the new buffer and timeout
            // values.
            config = config?.apply {
                //停止播放时清空画面
                mClearFrameWhenStop = true
                //缓冲区开始时长
                mStartBufferDuration = GlobalPlayerConfig.PlayConfig.mStartBufferDuration
                //下载开始时长
                mHighBufferDuration = GlobalPlayerConfig.PlayConfig.mHighBufferDuration
                //缓冲区时长
                mMaxBufferDuration = GlobalPlayerConfig.PlayConfig.mMaxBufferDuration
                //网络请求超时时长
                mNetworkTimeout = GlobalPlayerConfig.PlayConfig.mNetworkTimeout
            }
        }
        initCache()
        initTextureView()
    }

    /**
     *@Description 配置缓存
     **/
    private fun initCache() {
        val aliCacheConfig = CacheConfig()
        //设置缓存配置
        aliCacheConfig.apply {
            mEnable = GlobalPlayerConfig.PlayCacheConfig.mEnableCache
            mDir =
                GlobalPlayerConfig.PlayCacheConfig.mDir
            mMaxDurationS = GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS
            mMaxSizeMB = GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB
        }
        LogUtils.dTag(
            "缓存", "cache dir = ${aliCacheConfig.mDir}  enableCache = ${aliCacheConfig.mEnable} " +
                " mMaxDurationS = ${aliCacheConfig.mMaxDurationS} mMaxSizeMB = ${aliCacheConfig.mMaxSizeMB}"
        )
        //调用 setCacheConfig 前设置缓存配置，开启缓存 生效。
        aliPlayer?.setCacheConfig(aliCacheConfig)
    }


    /**
     *@Description: 初始化渲染view
     **/
    private fun initTextureView() {
        // Only one texture view exists; startNewVideo hands it to each new player view in turn.
        textureView = TextureView(context)
        textureView?.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        textureView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                this@ListVideoPlayHelper.surface = Surface(surface)
                // The non-null assertion holds because surface was set on the line above.
                aliPlayer?.setSurface(this@ListVideoPlayHelper.surface!!)
                aliPlayer?.redraw()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                aliPlayer?.redraw()
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                LogUtils.d("surface 销毁")
                // The texture view moves from item to item and gets a new SurfaceTexture each time:
                // the Surface over the old one is released here, and returning true lets the view
                // release the SurfaceTexture itself.
                this@ListVideoPlayHelper.surface?.release()
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }
        }
    }


    /**
     *@Description 开始视频播放
     *@param: videoId 视频id
     **/
    private fun startNewVideo(aliPlayerView: AliPlayerView, videoId: String) {
        // Does nothing after onDestroy, since the player is null from then on.
        aliPlayer?.let {
            // Clearing the old view first detaches the shared player and texture view before the
            // new view takes them.
            stopPreVideo()
            //初始化播放器
            aliPlayerView.injectPlayer(it, lifecycleOwner)
            //传入渲染view
            aliPlayerView.setTextureView(textureView!!)
            //这里播放
            aliPlayerView.play(videoId)
            // Recorded last, so autoPlayVideo and the pause callback act on this view from now on.
            playingView = WeakReference(aliPlayerView)
        }

    }

    /**
     *@Description: 停止前一个视频的播放
     **/
    private fun stopPreVideo() {
        //停止上一次播放
        playingView.get()?.clearPlayer()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Clears the player the same way stopPreVideo does, but playingView itself is not reset.
        playingView.get()?.clearPlayer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The surface and texture are released before the player, and the player is then set to
        // null so later callbacks skip it.
        surface?.release()
        textureView?.surfaceTexture?.release()
        aliPlayer?.release()
        aliPlayer = null
    }

}
