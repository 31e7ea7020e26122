/*
 * A FrameLayout that shows a video cover, a centered play icon, a loading spinner and a bottom
 * volume toggle, and plays a vid with STS credentials through an AliPlayer it borrows from
 * outside. The caller hands over the player and a lifecycle owner with injectPlayer, inserts the
 * player's TextureView with setTextureView, then calls play. From then on, the player's callbacks
 * decide which overlays are visible. The player is held only through a WeakReference, so each use
 * goes through get() and is skipped when that returns null. invisible or clearPlayer stops the
 * player, drops the reference and detaches the listeners.
 */
package com.zaltevex.core.ui.video

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import com.aliyun.player.AliPlayer
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.VidSts
import com.zaltevex.core.R
import com.zaltevex.core.ext.loadCenterCorner
import com.zaltevex.core.ext.removeSelfFromParent
import com.zaltevex.core.utils.pt2px
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import java.lang.ref.WeakReference

open class AliPlayerView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr) {

    private lateinit var mCoverView: ImageView

    private lateinit var mPlayIconView: ImageView

    private lateinit var mLoadingView: ProgressBar

    /**
     * The vid last passed to play; a token-expired error replays it once credentials are
     * refreshed.
     */
    var currVid = ""

    /**
     * Starts empty, so any call before injectPlayer does nothing to a player; restoreStatus
     * empties it again.
     */
    private var playerWeakReference: WeakReference<AliPlayer> = WeakReference(null)

    private var coverUrl = ""

    /**
     * The last IPlayer state received from the state callback; it is 0 before any callback and
     * after restoreStatus.
     */
    var mPlayerState = 0
        private set

    /**
     * realWidth and realHeight are computed by setWidthHeight and applied to the cover, the
     * texture view and this view's measured size.
     */
    private var realWidth = 0

    private var realHeight = 0

    private lateinit var mVolumeIconView: ImageView

    /**
     * Set by showLoading and cleared only when the first frame renders; the stopped-state handler
     * reads it to keep the play icon hidden while a load is pending.
     */
    private var isLoading = true

    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * Children are added in a fixed order, with the cover at index 0. setTextureView later inserts
     * at index 1, which onPreparedListener and restoreStatus look up with getChildAt(1).
     */
    init {
        initView()
    }

    /**
     * Set true by injectPlayer and false by invisible; restoreStatus and clearPlayer leave it
     * unchanged.
     */
    var isInvisible = false
        private set

    /**
     * Centers the child in the frame; both sizes default to filling the parent.
     */
    private fun addSubView(view: View, width: Int = LayoutParams.MATCH_PARENT, height: Int = LayoutParams.MATCH_PARENT) {
        val layoutParams = LayoutParams(width, height)
        layoutParams.gravity = Gravity.CENTER
        addView(view, layoutParams)
    }

    private fun initLoadingView() {
        mLoadingView = ProgressBar(context)
        //设置動畫
        mLoadingView.setIndeterminateDrawableTiled(context.getDrawable(R.drawable.anim_loading_rotate))
        mLoadingView.visibility = View.GONE
        addSubView(mLoadingView, pt2px(56f), pt2px(56f))
    }

    private fun initPlayIconView() {
        mPlayIconView = ImageView(context)
        mPlayIconView.id = R.id.icon_play
        mPlayIconView.setImageResource(R.mipmap.ic_video_play)
        addSubView(mPlayIconView, pt2px(81f), pt2px(69f))
        mPlayIconView.setOnClickListener {
        }
    }

    private fun initVideoCoverView() {
        mCoverView = ImageView(context)
        mCoverView.scaleType = ImageView.ScaleType.CENTER_CROP
        mCoverView.setBackgroundResource(R.drawable.shape_img_placeholder)
        addSubView(mCoverView)
    }

    private fun initView() {
        initVideoCoverView()
        initPlayIconView()
        initLoadingView()
        initVolumeIcon()
    }

    /**
     * The icon is bottom-aligned and stays hidden until a player is injected. Tapping it flips the
     * injected player's mute flag and swaps the icon to match; nothing happens if the player is
     * gone.
     */
    private fun initVolumeIcon() {
        mVolumeIconView = ImageView(context)
        mVolumeIconView.visibility = View.GONE
        mVolumeIconView.setPadding(pt2px(10f), pt2px(10f), pt2px(10f), pt2px(10f))
        val layoutParams = LayoutParams(pt2px(60f), pt2px(60f))
        layoutParams.gravity = Gravity.BOTTOM
        addView(mVolumeIconView, layoutParams)
        mVolumeIconView.setOnClickListener {
            playerWeakReference.get()?.let {
                it.isMute = !it.isMute()
                if (it.isMute) {
                    mVolumeIconView.setImageResource(R.mipmap.ic_mute)
                } else {
                    mVolumeIconView.setImageResource(R.mipmap.ic_voice)
                }
            }
        }
    }

    /**
     * Only a server token-expired error is handled: credentials are refreshed through the
     * lifecycle owner and the current vid is replayed. Other codes are only logged, and nothing is
     * refreshed if injectPlayer has not set a lifecycle owner.
     */
    private fun onErrorListener(errorInfo: ErrorInfo?) {
        LogUtils.d("${errorInfo?.code} ${errorInfo?.msg} ${errorInfo?.extra}")
        when (errorInfo!!.code.value) {
            ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED.value -> {
                lifecycleOwner?.run {
                    VidStsUtil.refreshVidSts(this, success = { stsInfo ->
                        LogUtils.d("sts_token 重新获取 成功")
                        play(currVid)
                    }, fail = {
                        LogUtils.d("sts_token 重新获取 失败：${it.message}")
                        it.printStackTrace()
                    })
                }

            }
            else -> {

            }
        }
    }

    /**
     * Only cache success and failure are logged, with their extra value and message; every other
     * info code is ignored.
     */
    private fun onInfoListener(infoBean: InfoBean) {
        when (infoBean.code) {
            InfoCode.CurrentPosition -> {
            }
            InfoCode.CacheSuccess -> {
                LogUtils.d("缓存成功：" + infoBean.extraValue + " " + infoBean.extraMsg)
            }
            InfoCode.CacheError -> {
                LogUtils.d("缓存失败：" + infoBean.extraValue + " " + infoBean.extraMsg)
            }
            else -> {

            }
        }
    }

    /**
     * Builds a new listener on each call: buffering start shows the spinner, buffering end hides
     * it, and progress is ignored.
     */
    private fun onLoadingStatusListener() = object : IPlayer.OnLoadingStatusListener {
        override fun onLoadingBegin() {
            showLoading()
        }

        override fun onLoadingEnd() {
            hideLoading()
        }

        override fun onLoadingProgress(progress: Int, percent: Float) {

        }

    }

    /**
     * Once preparation finishes, the texture view at index 1 is made visible and playback starts.
     * If index 1 holds some other view, only start runs.
     */
    private fun onPreparedListener() {
        val child = getChildAt(1)
        if (child is TextureView) {
            child.visibility = View.VISIBLE
        }
        playerWeakReference.get()?.start()
    }

    /**
     * The first rendered frame ends loading, which lets later stopped states bring the play icon
     * back.
     */
    private fun onRenderingStartListener() {
        hideLoading()
        hidePlayIcon()
        isLoading = false
    }

    /**
     * Records the state, then updates the overlays: started hides the spinner and icon, while
     * paused and completion show the icon.
     */
    private fun onStateChangedListener(newState: Int) {
        mPlayerState = newState
        when {
            newState == IPlayer.started -> {
                hideLoading()
                hidePlayIcon()
            }
            newState == IPlayer.paused -> {
                showPlayIcon()
            }
            newState == IPlayer.stopped -> {
                ThreadUtils.runOnUiThreadDelayed(
                    {
                        // This check runs 100 ms after the stop, so a stop followed at once by a
                        // start does not flash the icon. It shows only if the state is still not
                        // started by then and no load is pending.
                        if (mPlayerState != IPlayer.started) {
                            if (!isLoading) {
                                showPlayIcon()
                            }
                        }
                    },
                    100L
                )

            }
            newState == IPlayer.completion -> {
                showPlayIcon()
            }
            else -> {

            }
        }
    }

    /**
     * 清除当前播放器剩余的事件监听
     */
    fun clearPlayer(){
        // The player is read before restoreStatus clears the reference, so its listeners can still
        // be detached afterwards.
        val player = playerWeakReference.get()
        restoreStatus()
        player?.setOnRenderingStartListener(null)
        player?.setOnLoadingStatusListener(null)
        player?.setOnInfoListener(null)
        player?.setOnPreparedListener(null)
        player?.setOnStateChangedListener(null)
        player?.setOnErrorListener(null)
    }

    fun getCoverImgView():ImageView {
        return mCoverView
    }



    fun getMPlayIconView():ImageView{
        return mPlayIconView
    }

    /**
     * Null before injectPlayer, after restoreStatus, or once the player has been collected.
     */
    fun getPlayer(): AliPlayer? {
        return playerWeakReference.get()
    }


    fun hideCover() {
        mCoverView.visibility = View.GONE
    }

    fun hideLoading() {
        mLoadingView.visibility = View.GONE
    }

    fun hidePlayIcon() {
        mPlayIconView.visibility = View.GONE
    }

    fun hideVolumeIcon() {
        mVolumeIconView.visibility = View.GONE
    }

    /**
     * Stores the player weakly, routes all six of its callbacks to this view's handlers, and shows
     * the volume icon matching its current mute flag. The player is not stopped or reset here.
     */
    fun injectPlayer(aliListPlayer: AliPlayer, lifecycleOwner: LifecycleOwner) {
        isInvisible = true
        this.lifecycleOwner = lifecycleOwner
        playerWeakReference = WeakReference(aliListPlayer)
        //正式准备好要播放的时候
        playerWeakReference.get()?.setOnRenderingStartListener {
            onRenderingStartListener()
        }
        playerWeakReference.get()?.setOnLoadingStatusListener(onLoadingStatusListener())
        playerWeakReference.get()?.setOnInfoListener {
            onInfoListener(it)
        }
        playerWeakReference.get()?.setOnPreparedListener {
            onPreparedListener()
        }
        playerWeakReference.get()?.setOnStateChangedListener {
            onStateChangedListener(it)
        }
        playerWeakReference.get()?.setOnErrorListener {
            onErrorListener(it)
        }

        mVolumeIconView.visibility = View.VISIBLE
        if (aliListPlayer.isMute) {
            mVolumeIconView.setImageResource(R.mipmap.ic_mute)
        } else {
            mVolumeIconView.setImageResource(R.mipmap.ic_voice)
        }
    }

    /**
     * Marks the view as no longer holding a player, then resets it fully through clearPlayer.
     */
    fun invisible() {
        LogUtils.d("清除")
        isInvisible = false
        clearPlayer()
    }

    /**
     * The cover loads on each attach from the URL last given to setCoverResource; a URL set after
     * attaching takes effect only on the next attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mCoverView.loadCenterCorner(
            coverUrl,
        )
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * The parent call measures the children, then this view's own size is replaced with the
     * computed one; it is 0 by 0 until setWidthHeight runs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        setMeasuredDimension(realWidth, realHeight)
    }

    fun pause() {
        playerWeakReference.get()?.pause()
    }

    /**
     * Uses the cached STS credentials when an access key id is present; otherwise it refreshes
     * them asynchronously and starts in the success callback. Both paths build a VidSts, then call
     * setDataSource, prepare and start on the injected player. The refresh path needs a lifecycle
     * owner.
     */
    fun play(vid: String) {
        currVid = vid
        val stsInfo = VidStsUtil.getStsInfo()
        if (stsInfo.accessKeyId.isNullOrEmpty()) {
            //刷新凭证
            lifecycleOwner?.run {
                VidStsUtil.refreshVidSts(this,  success = { stsInfo ->
                    val vidSts = VidSts()
                    vidSts.vid = vid
                    vidSts.securityToken = stsInfo.securityToken
                    vidSts.accessKeyId = stsInfo.accessKeyId
                    vidSts.accessKeySecret = stsInfo.accessKeySecret
                    playerWeakReference.get()?.let {
                        it.setDataSource(vidSts)
                        it.prepare()
                        it.start()
                    }
                }) {
                    it.printStackTrace()
                    // The play icon comes back so the user can try again.
                    hideLoading()
                    showPlayIcon()
                }
            }
        } else {
            val vidSts = VidSts()
            vidSts.vid = vid
            vidSts.securityToken = stsInfo.securityToken
            vidSts.accessKeyId = stsInfo.accessKeyId
            vidSts.accessKeySecret = stsInfo.accessKeySecret
            playerWeakReference.get()?.let {
                it.setDataSource(vidSts)
                it.prepare()
                it.start()
            }
        }
        // Runs right away in both branches, before any asynchronous refresh finishes, so the
        // spinner shows while credentials are fetched; a failed fetch brings the play icon back.
        showLoading()
        hidePlayIcon()
    }

    /**
     * Stops and releases the player, then returns to the idle look: cover and play icon shown,
     * volume icon, spinner and texture view hidden, and state reset to 0. Listeners stay attached;
     * clearPlayer removes them.
     */
    fun restoreStatus() {
        playerWeakReference.get()?.let {
            it.stop()
        }
        playerWeakReference = WeakReference(null)
        showCover()
        showPlayIcon()
        hideVolumeIcon()
        hideLoading()
        val child = getChildAt(1)
        if (child is TextureView) {
            child.visibility = View.GONE
        }
        mPlayerState = 0
    }

    fun setCoverResource(url: String) {
        coverUrl = url
    }

    /**
     * Moves the texture view from its current parent to index 1, just above the cover, at the
     * computed size. Call setWidthHeight first, because the size is read here. The view's
     * layoutParams must already be non-null.
     */
    fun setTextureView(textureView: TextureView) {
        textureView.removeSelfFromParent()
        textureView.layoutParams.width = realWidth
        textureView.layoutParams.height = realHeight
        addView(textureView, 1)
    }

    /**
     * Fits the longer side within maxWidth and keeps the aspect ratio, truncating the shorter
     * side. For maxWidth 600 and a 1200x800 cover, the ratio is 0.5, giving 600x400. For a 500x900
     * cover, the ratio is about 0.667, giving 333x600. A square cover takes the height branch, and
     * a cover within the limit keeps its size.
     */
    fun setWidthHeight(maxWidth: Int, coverWidth: Int, coverHeight: Int) {
        realWidth = coverWidth
        realHeight = coverHeight
        if (coverWidth > coverHeight) {
            //当前视频的宽是大于高的
            if (coverWidth > maxWidth) {
                realWidth = maxWidth
                

                val ratio = maxWidth.toFloat() / coverWidth.toFloat()
                realHeight = (coverHeight * ratio).toInt()
            }

        } else {
            if (coverHeight > maxWidth) {
                realHeight = maxWidth
                val ratio = maxWidth.toFloat() / coverHeight.toFloat()
                realWidth = (coverWidth * ratio).toInt()
            }
        }
        // Only the cover gets new layout params here; the texture view takes the size when
        // setTextureView runs.
        mCoverView.layoutParams = FrameLayout.LayoutParams(realWidth, realHeight)
    }

    fun showCover() {
        mCoverView.visibility = View.VISIBLE
    }

    fun showLoading() {
        // Marks a load as pending, so a stopped state will not show the play icon until rendering
        // starts.
        isLoading = true
        mLoadingView.visibility = View.VISIBLE
    }

    fun showPlayIcon() {
        mPlayIconView.visibility = View.VISIBLE
    }

    fun showVolumeIcon() {
        mVolumeIconView.visibility = View.VISIBLE
    }
}
