/*
 * Shows one vertical video from an AliPlayer on a TextureView, with a cover image, play icon,
 * loading spinner, seek bar and time labels, and lets the user drag the video away to close it.
 * The player is held only weakly and is attached with setPlayer, which registers the callbacks
 * that drive the spinner, play icon, seek bar and time labels. play then builds a VidSts source
 * from cached or freshly fetched STS credentials. Every touch first passes through the drag
 * handling in dispatchTouchEvent, while the touch listener only feeds a GestureDetector that
 * reports single taps. When the finger lifts, the view either fires the close callback or springs
 * everything back.
 */
package com.zaltevex.core.ui.video

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.aliyun.player.AliPlayer
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.nativeclass.MediaInfo
import com.aliyun.player.source.VidSts
import com.github.iielse.imageviewer.utils.Config
import com.zaltevex.core.R
import com.zaltevex.core.ext.loadCenterCorner
import com.zaltevex.core.toplevel.getColorByResId

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils

import java.lang.ref.WeakReference

import kotlin.math.abs

/**
 * Registers itself as its own touch listener so that taps reach the GestureDetector; dragging is
 * handled separately, before the children get each event.
 */
class AliPlayerDragView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(ctx, attrs, defStyleAttr), View.OnTouchListener {

    /**
     * Becomes false once a second finger lands, which makes ACTION_MOVE ignore the gesture until
     * an up or cancel sets it back to true.
     */
    private var singleTouch = true

    /**
     * Holds the last background color computed during a drag, where 0 means fully transparent; the
     * release path reads it as the start color of its animations.
     */
    private var bgColor = 0

    /**
     * Stays zero until vertical movement first passes the touch slop, then becomes plus or minus
     * the slop; only whether it is non-zero is read, as the sign that a drag is in progress.
     */
    private var fakeDragOffset = 0f
    /**
     * Sets the release threshold at 30% of the video height, e.g. 180 px for a 600 px tall
     * TextureView; being lazy, it is measured only once, on first use.
     */
    private val dismissEdge by lazy { findViewById<TextureView>(R.id.verticalTextureView).height * .3 }
    /**
     * Holds the raw screen coordinates where the drag started; 0 also means not yet recorded, so
     * they are filled on the first move and cleared on up or cancel.
     */
    private var lastX = 0f
    private var lastY = 0f
    private val argbEvaluator by lazy { ArgbEvaluator() }
    /**
     * Multiplies the platform touch slop by Config.SWIPE_TOUCH_SLOP; this is the vertical distance
     * a finger must travel before a drag begins.
     */
    private val scaledTouchSlop by lazy {
        ViewConfiguration.get(context).scaledTouchSlop * Config.SWIPE_TOUCH_SLOP
    }
    /**
     * Wraps the TextureView's SurfaceTexture once it is available, and is kept so that setPlayer
     * can hand it to a player attached after the texture was created.
     */
    private var surface: Surface? = null
    private var colorDrawable = ColorDrawable(getColorByResId(R.color.colorFF161C25))

    private var viewContainer: View? = null

    //播放器
    private var playerWeakReference = WeakReference<AliPlayer>(null)

    /**
     * Holds the last state reported by the player's state callback and is returned by
     * getPlayState; it stays 0 until the first state change.
     */
    private var currPlayState = 0

    private var mediaInfo: MediaInfo? = null

    /**
     * Holds the vid of the latest play call, so it can be played again after a token-expired error
     * refreshes the credentials.
     */
    private var currVid = ""

    /**
     * Receives confirmed single taps from the GestureDetector; setOnClickListener stores the
     * listener here instead of handing it to View.
     */
    private var clickListener: OnClickListener? = null

    /**
     * Holds the most recent background animation; each release replaces it with a new one.
     */
    private var animator: ValueAnimator? = null

    fun setOnCloseCallBack(closeCallBack: OnCloseCallBack?) {
        this.closeCallBack = closeCallBack
    }

    private var closeCallBack: OnCloseCallBack? = null

    /**
     * Runs for every touch event before the children see it and consumes nothing, so the seek bar
     * and tap detection still get the same events.
     */
    private fun handleDispatchTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            // A cancel, the gesture taken by a parent, ends the drag the way a release does.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Clears the drag state first, so the next gesture starts fresh whichever branch
                // follows.
                singleTouch = true
                fakeDragOffset = 0f
                lastX = 0f
                lastY = 0f

                val targetView = findViewById<TextureView>(R.id.verticalTextureView)

                // A drag farther than dismissEdge, up or down, closes the view; anything shorter
                // springs back.
                if (abs(targetView.translationY) > dismissEdge) {

                    // Fades the background from its drag color to transparent, and calls the close
                    // callback when the animation ends.
                    animator = ValueAnimator.ofFloat(0f, 1f).apply {
                        duration = 1L
                        interpolator = DecelerateInterpolator()
                        // Captures the start color once, so the animation's starting point stays
                        // fixed even if bgColor changes later.
                        val start = bgColor
                        addUpdateListener { a -> updateBackgroundColor(a.animatedValue as Float, start, 0) }
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                closeCallBack?.onClose()
                            }

                            override fun onAnimationCancel(animation: Animator) {

                            }

                            override fun onAnimationRepeat(animation: Animator) {

                            }

                            override fun onAnimationStart(animation: Animator) {

                            }
                        })
                    }
                    animator?.start()
                } else {
                    //复位
                    val targetView = findViewById<TextureView>(R.id.verticalTextureView)
                    // Springs the video and the cover back to their resting position and full size
                    // over 200 ms.
                    targetView.animate()
                        .translationX(0f)
                        .translationY(0f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200)
                        .start()

                    val targetCoverView = findViewById<ImageView>(R.id.imgVideoCover)
                    targetCoverView.animate()
                        .translationX(0f)
                        .translationY(0f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200)
                        .start()
                    resetPlayIconAndBar()
                    // bgColor is still 0 before any drag has set it, so there is then no color
                    // change to animate.
                    if (bgColor == 0) {
                        return
                    }

                    // Animates the background from the drag color back to the opaque colorFF161C25
                    // over 200 ms, then stores that color in bgColor so the next release starts
                    // from it.
                    animator = ValueAnimator.ofFloat(0f, 1f).apply {
                        duration = 200
                        interpolator = DecelerateInterpolator()
                        val start = bgColor
                        addUpdateListener { a ->
                            val percent = a.animatedValue as Float
                            updateBackgroundColor(
                                percent,
                                start,
                                getColorByResId(R.color.colorFF161C25)
                            )
                        }
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                bgColor = getColorByResId(R.color.colorFF161C25)
                            }

                            override fun onAnimationCancel(animation: Animator) {

                            }

                            override fun onAnimationRepeat(animation: Animator) {

                            }

                            override fun onAnimationStart(animation: Animator) {

                            }
                        })
                    }
                    animator?.start()
                }

            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger cancels the drag: the views spring back at once, and later moves
                // are ignored until the last finger lifts.
                singleTouch = false

                findViewById<TextureView>(R.id.verticalTextureView).animate()
                    .translationX(0f)
                    .translationY(0f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(200)
                    .start()

                findViewById<ImageView>(R.id.imgVideoCover).animate()
                    .translationX(0f)
                    .translationY(0f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(200)
                    .start()
                resetPlayIconAndBar()
            }

            MotionEvent.ACTION_MOVE -> {
                if (!singleTouch) return
                // Records the start point on the first move, so deltas are measured from where the
                // finger was at that moment rather than from ACTION_DOWN.
                if (lastX == 0f) {
                    lastX = event.rawX
                }
                if (lastY == 0f) {
                    lastY = event.rawY
                }

                val deltaX = event.rawX - lastX
                val deltaY = event.rawY - lastY

                // The drag begins only once vertical movement exceeds the slop in either
                // direction; horizontal movement alone never starts it, but once a drag has
                // started, both axes move the views.
                if (fakeDragOffset == 0f) {
                    if (deltaY > scaledTouchSlop) {
                        fakeDragOffset = scaledTouchSlop
                    } else if (deltaY < -scaledTouchSlop) {
                        fakeDragOffset = -scaledTouchSlop
                    }
                }

                if (fakeDragOffset != 0f) {
                    val targetView = findViewById<TextureView>(R.id.verticalTextureView)
                    // Takes the fraction of the video height dragged, clamped to [-1, 1] and made
                    // positive so up and down drags fade alike; e.g. deltaY -300 on a 600 px tall
                    // view gives 0.5.
                    val percent = (deltaY / targetView.height.toFloat()).coerceIn(
                        -1f,
                        1f
                    ).coerceAtLeast(
                        -1f
                    ).let { abs(it) }

                    // Blends from the opaque background color toward transparent by that fraction,
                    // so a fraction of 0.5 gives a color halfway between the two.
                    bgColor = argbEvaluator.evaluate(
                        percent,
                        getColorByResId(R.color.colorFF161C25),
                        0
                    ) as Int
                    colorDrawable = ColorDrawable(bgColor)
                    setBackgroundColor(bgColor)

                    // Caps the shrink at 40%: a fraction of 0.25 gives scale 0.75, and any
                    // fraction of 0.4 or more gives 0.6; the seek bar and time labels fade to the
                    // same value.
                    val scalePercent = Math.min(0.4F, percent)
                    val scaleFactor = 1 - scalePercent

                    findViewById<SeekBar>(R.id.seekBar).alpha = scaleFactor
                    findViewById<TextView>(R.id.tvCurrTime).alpha = scaleFactor
                    findViewById<TextView>(R.id.tvTotalTime).alpha = scaleFactor

                    targetView.scaleX = scaleFactor
                    targetView.scaleY = scaleFactor
                    targetView.translationY = deltaY
                    // The video follows the finger fully in the vertical direction but only half
                    // as far sideways, e.g. a deltaX of 100 moves it 50 px.
                    targetView.translationX = deltaX / 2

                    // Gives the cover and the play icon the same transform so they stay lined up
                    // over the video.
                    val targetCoverView = findViewById<ImageView>(R.id.imgVideoCover)
                    targetCoverView.scaleX = scaleFactor
                    targetCoverView.scaleY = scaleFactor
                    targetCoverView.translationY = deltaY
                    targetCoverView.translationX = deltaX / 2

                    val targetPlayIcon = findViewById<ImageView>(R.id.imgVideoPlayIcon)
                    targetPlayIcon.scaleX = scaleFactor
                    targetPlayIcon.scaleY = scaleFactor
                    targetPlayIcon.translationY = deltaY
                    targetPlayIcon.translationX = deltaX / 2

                }
            }

            else -> {
            }
        }
    }

    /**
     * The play icon springs back with the video and cover, and the seek bar and time labels the
     * drag faded show fully again.
     */
    private fun resetPlayIconAndBar() {
        findViewById<ImageView>(R.id.imgVideoPlayIcon).animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).setDuration(200).start()
        findViewById<SeekBar>(R.id.seekBar).alpha = 1f
        findViewById<TextView>(R.id.tvCurrTime).alpha = 1f
        findViewById<TextView>(R.id.tvTotalTime).alpha = 1f
    }

    /**
     * Created in init and fed only from onTouch; it turns confirmed single taps into calls to
     * clickListener.
     */
    private var gestureDetector: GestureDetector

    init {
        // Touches that no child consumes reach onTouch, and from there the GestureDetector.
        setOnTouchListener(this)
        gestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent) {
                }
            })
        gestureDetector.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {

            // Fires only after the double-tap timeout passes with no second tap, so a double tap
            // never counts as a click.
            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                clickListener?.onClick(this@AliPlayerDragView)
                return true
            }

            // Consumes double taps without acting on them.
            override fun onDoubleTap(e: MotionEvent?): Boolean {
                return true
            }

            override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
                return false
            }
        })
        initView()
    }

    /**
     * Inflates layout_vertical_video into this view. Its TextureView and seek bar callbacks look
     * up the player each time they fire, so they work with whichever player is attached at that
     * moment.
     */
    private fun initView() {
        viewContainer = FrameLayout.inflate(context, R.layout.layout_vertical_video, this)
        val textureView = findViewById<TextureView>(R.id.verticalTextureView)
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(t: SurfaceTexture, width: Int, height: Int) {
                // If a player is already attached, it is pointed at the new surface right away and
                // asked to redraw.
                surface = Surface(t)
                playerWeakReference.get()?.setSurface(surface!!)
                playerWeakReference.get()?.redraw()
            }

            override fun onSurfaceTextureSizeChanged(t: SurfaceTexture, width: Int, height: Int) {
                playerWeakReference.get()?.redraw()
            }

            override fun onSurfaceTextureDestroyed(t: SurfaceTexture): Boolean {
                // Returning false leaves the SurfaceTexture for the app to free, which release()
                // does together with the Surface.
                return false
            }

            override fun onSurfaceTextureUpdated(t: SurfaceTexture) {
            }
        }

        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Seeks only when the user lets go of the thumb; progress is in milliseconds because
            // onPreparedListener sets max to the media duration.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val position = seekBar?.progress?.toLong() ?: return
                playerWeakReference.get()?.seekTo(position, IPlayer.SeekMode.Accurate)
            }

        })

        // Starts with the same opaque color that the drag fades from and the spring-back returns
        // to.
        setBackgroundColor(getColorByResId(R.color.colorFF161C25))

        val backBtn = findViewById<ImageView>(R.id.mTitlebarBackBtn)
        val params = backBtn.layoutParams as MarginLayoutParams

        // Moves the back button down by the status bar height, so it sits below the status bar.
        params.topMargin = BarUtils.getStatusBarHeight()

    }

    private fun onRenderingStartListener() {
        hideLoading()
        hidePlayIcon()
    }

    /**
     * Returns a new listener object on each call; setPlayer registers one for each player
     * attached.
     */
    private fun onLoadingStatusListener() = object : IPlayer.OnLoadingStatusListener {
        override fun onLoadingBegin() {
            showLoading()
        }

        override fun onLoadingProgress(p0: Int, p1: Float) {

        }

        override fun onLoadingEnd() {
            hideLoading()
        }

    }

    /**
     * CurrentPosition updates move the seek bar and set the current time label, both from the same
     * millisecond value, with the label as minutes and seconds; cache results are only logged.
     */
    private fun onInfoListener(bean: InfoBean) {
        LogUtils.d("onInfoListener: $bean")
        if (bean.code == InfoCode.CurrentPosition) {
            val progress = findViewById<SeekBar>(R.id.seekBar)
            progress.progress = bean.extraValue.toInt()
            val currTime = findViewById<TextView>(R.id.tvCurrTime)
            currTime.text = TimeUtils.millis2String(bean.extraValue, "mm:ss")
        } else if (bean.code == InfoCode.CacheSuccess) {
            LogUtils.d("\u7f13\u5b58\u6210\u529f\uff1a${bean.extraValue} ${bean.extraMsg}")
        } else if (bean.code == InfoCode.CacheError) {
            LogUtils.d("\u7f13\u5b58\u5931\u8d25\uff1a${bean.extraValue} ${bean.extraMsg}")
        }
    }

    /**
     * Once the source is prepared, the duration fills the total time label and becomes the seek
     * bar maximum, so progress and seek positions share the millisecond scale; playback then
     * starts.
     */
    private fun onPreparedListener() {
        mediaInfo = playerWeakReference.get()?.mediaInfo
        findViewById<TextView>(R.id.tvTotalTime).text = mediaInfo?.let { TimeUtils.millis2String(it.duration.toLong(), "mm:ss") }
        findViewById<SeekBar>(R.id.seekBar).max = mediaInfo?.duration!!
        playerWeakReference.get()?.start()
    }

    /**
     * Stores the state for getPlayState. A started state hides the spinner and the play icon,
     * while paused, stopped or completed states show the play icon; any other state only updates
     * the stored value.
     */
    private fun onStateChangedListener(newState: Int) {
        currPlayState = newState
        when (newState) {
            IPlayer.started -> {
                hideLoading()
                hidePlayIcon()
            }
            IPlayer.paused,
            IPlayer.stopped,
            IPlayer.completion -> {
                showPlayIcon()
            }
        }
    }

    /**
     * Handles only a token-expired error: the STS credentials are refreshed and the last vid is
     * played again on success, while other errors are only logged. The view's context must be a
     * LifecycleOwner, or the cast throws ClassCastException.
     */
    private fun onErrorListener(errorInfo: ErrorInfo?) {
        LogUtils.d("${errorInfo?.code} ${errorInfo?.msg} ${errorInfo?.extra}")
        when (errorInfo!!.code.value) {
            ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED.value -> {
                VidStsUtil.refreshVidSts(
                    this.context as LifecycleOwner,
                    {
                        LogUtils.d("sts_token \u91cd\u65b0\u83b7\u53d6 \u6210\u529f")
                        play(currVid)
                    },
                    { it ->
                        LogUtils.d("sts_token \u91cd\u65b0\u83b7\u53d6 \u5931\u8d25\uff1a${it.message}")
                        it.printStackTrace()
                    }
                )
            }
            else -> {

            }
        }
    }

    /**
     * 更新背景颜色
     */
    internal fun updateBackgroundColor(
        deltaFraction: Float,
        startArgb: Int,
        endArgb: Int
    ) {
        // Sets the background to the color at deltaFraction between startArgb and endArgb; e.g.
        // 0.5 from an opaque color to 0 gives a half-transparent mix.
        colorDrawable = ColorDrawable()
        setBackgroundColor(
            argbEvaluator.evaluate(
                deltaFraction,
                startArgb,
                endArgb
            ) as Int
        )
    }

    /**
     * 隐藏loading图片
     */
    fun hideLoading() {
        findViewById<ProgressBar>(R.id.videoLoading).visibility = View.GONE
    }

    /**
     * 显示loading图片
     */
    fun showLoading() {
        findViewById<ProgressBar>(R.id.videoLoading).visibility = View.VISIBLE
    }

    /**
     * 显示播放按钮
     */
    fun showPlayIcon() {
        findViewById<ImageView>(R.id.imgVideoPlayIcon).visibility = View.VISIBLE
    }

    /**
     * 不显示播放按钮
     */
    fun hidePlayIcon() {
        findViewById<ImageView>(R.id.imgVideoPlayIcon).visibility = View.GONE
    }

    /**
     * 显示封面
     */
    fun showCover() {
        findViewById<ImageView>(R.id.imgVideoCover).visibility = View.VISIBLE
    }

    /**
     * 隐藏封面
     */
    fun hideCover() {
        findViewById<ImageView>(R.id.imgVideoCover).visibility = View.GONE
    }

    /**
     * Stops playback and restores the cover and play icon through restoreStatus, then detaches the
     * rendering, loading and info callbacks; the prepared, state and error callbacks set in
     * setPlayer stay registered.
     */
    fun clearPlayer() {
        this.restoreStatus()
        playerWeakReference.get()?.setOnRenderingStartListener(null)
        playerWeakReference.get()?.setOnLoadingStatusListener(null)
        playerWeakReference.get()?.setOnInfoListener(null)
    }

    /**
     * The drag logic sees each event before the children, and the return value always comes from
     * the normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        handleDispatchTouchEvent(ev!!)
        return super.dispatchTouchEvent(ev)
    }

    fun getCoverImgView(): ImageView {
        return findViewById(R.id.imgVideoCover)
    }

    fun getPlayState(): Int {
        return currPlayState
    }

    fun getPlayer(): AliPlayer? {
        return playerWeakReference.get()
    }

    /**
     * Always returns true, so the view keeps receiving the rest of any gesture it was given, which
     * the GestureDetector needs in order to detect taps.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }

    /**
     * 播放
     */
    fun play(vid: String) {
        // Stored first, so that onErrorListener can replay it after a token refresh.
        currVid = vid

        val stsInfo = VidStsUtil.getStsInfo()
        // With no cached access key id, the token is fetched first and the source is set in the
        // success callback, which runs later. Loading is shown immediately in both branches. On
        // refresh failure the loading indicator gives way to the play icon again.
        if (stsInfo.accessKeyId.isNullOrEmpty()) {
            VidStsUtil.refreshVidSts(
                this.context as LifecycleOwner,
                {
                    // Here the credentials come from the refresh result; the else branch copies
                    // the same four fields from the cache.
                    val vidSts = VidSts()
                    vidSts.vid = vid
                    vidSts.securityToken = it.securityToken
                    vidSts.accessKeyId = it.accessKeyId
                    vidSts.accessKeySecret = it.accessKeySecret

                    // If the weakly held player has already been collected, these calls do
                    // nothing.
                    playerWeakReference.get()?.setDataSource(vidSts)
                    playerWeakReference.get()?.prepare()
                    playerWeakReference.get()?.start()
                }, {
                    it.printStackTrace()
                    // The play icon comes back so the user can try again.
                    hideLoading()
                    showPlayIcon()
                }
            )
        } else {
            val vidSts = VidSts()
            vidSts.vid = vid
            vidSts.securityToken = stsInfo.securityToken
            vidSts.accessKeyId = stsInfo.accessKeyId
            vidSts.accessKeySecret = stsInfo.accessKeySecret

            playerWeakReference.get()?.setDataSource(vidSts)
            playerWeakReference.get()?.prepare()
            playerWeakReference.get()?.start()
        }
        showLoading()
        hidePlayIcon()
    }

    /**
     * Frees both the Surface and the TextureView's SurfaceTexture; the view cannot draw video
     * again until a new texture becomes available.
     */
    fun release() {
        surface?.release()
        findViewById<TextureView>(R.id.verticalTextureView)?.surfaceTexture?.release()
    }

    /**
     * 恢复状态
     */
    fun restoreStatus() {
        playerWeakReference.get()?.stop()
        showCover()
        showPlayIcon()
    }

    fun setCoverUri(uri: Uri) {
        findViewById<ImageView>(R.id.imgVideoCover).setImageURI(uri)
    }

    fun setCoverUrl(url: String) {
        findViewById<ImageView>(R.id.imgVideoCover).loadCenterCorner(url)
    }

    /**
     * Replaces View's click handling: the listener is kept only for the GestureDetector's
     * confirmed single taps and is never registered with View.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    /**
     * Replaces the weak reference and registers six callbacks on the new player. If the surface
     * already exists, the player is pointed at it at once; otherwise onSurfaceTextureAvailable
     * does this later. The view does not keep the player alive, so the caller must hold a strong
     * reference.
     */
    fun setPlayer(aliListPlayer: AliPlayer) {
        playerWeakReference = WeakReference(aliListPlayer)
        playerWeakReference.get()?.setOnRenderingStartListener(::onRenderingStartListener)
        playerWeakReference.get()?.setOnLoadingStatusListener(onLoadingStatusListener())
        playerWeakReference.get()?.setOnInfoListener(::onInfoListener)
        playerWeakReference.get()?.setOnPreparedListener(::onPreparedListener)
        playerWeakReference.get()?.setOnStateChangedListener(::onStateChangedListener)
        playerWeakReference.get()?.setOnErrorListener(::onErrorListener)
        surface?.let {
            playerWeakReference.get()?.setSurface(surface)
            playerWeakReference.get()?.redraw()
        }
    }

    /**
     * Takes the video's own width and height, and sizes the TextureView and the cover identically
     * so the cover sits exactly over the video.
     */
    fun setVideoScreenSize(width: Int, height: Int) {

        val videoW = ScreenUtils.getAppScreenWidth()

        // The video width is set to ScreenUtils.getAppScreenWidth() and the height is scaled to keep the aspect ratio.
        // Example: 1920x1080 with ScreenUtils.getAppScreenWidth() at 1080 gives a ratio of about 1.78 and a height of 607.
        // A zero height makes the ratio infinite and the resulting height 0.
        val videoHRatio = width.toFloat() / height

        val screenH = (videoW / videoHRatio).toInt()

        findViewById<TextureView>(R.id.verticalTextureView).apply {
            this.layoutParams.height = screenH
            this.layoutParams.width = videoW.toInt()

            // Assigning layoutParams back to itself requests a new layout; changing the fields
            // alone does not.
            this.layoutParams = this.layoutParams
        }

        findViewById<ImageView>(R.id.imgVideoCover).apply {
            this.layoutParams.height = screenH
            this.layoutParams.width = videoW.toInt()

            this.layoutParams = this.layoutParams
        }
    }




    /**
     * Called once a drag released beyond dismissEdge has faded the background out.
     */
    interface OnCloseCallBack {
        /**
         * 关闭
         */
        fun onClose()
    }
}
