/*
 * Adds overlay controls on top of AliPlayerView: play-count and duration labels, a back button and
 * a full-screen button, all built in code and added in init. The buttons only report through
 * OnScreenEventListener, and the host does the moving. The host then calls resetSize or
 * setPortraitMode, which set isFullScreen and push a size through applySize. setSizeRatioWithWidth
 * keeps the small size so that leaving full screen can restore it.
 */
package com.zaltevex.core.ui.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.aliyun.player.AliPlayer
import com.aliyun.player.IPlayer
import com.blankj.utilcode.util.ScreenUtils
import com.zaltevex.core.utils.pt2px

/**
 * AliPlayerView with the list/detail extras: play count and duration labels, a full-screen toggle
 * and a title bar (back button) that is only shown in full screen.
 */
class AliPlayerView2 @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AliPlayerView(ctx, attrs, defStyleAttr) {

    interface OnScreenEventListener {
        fun onFullScreen()
        fun onSmallScreen()
    }

    private var onScreenEventListener: OnScreenEventListener? = null

    /**
     * Set only by resetSize and setPortraitMode. The full-screen button reads it to pick which
     * callback to fire.
     */
    private var isFullScreen = false

    // The small-screen size, restored by setPortraitMode.
    private var smallWidth = 0
    private var smallHeight = 0

    private val tvPlayCount = TextView(ctx).apply { setTextColor(Color.WHITE) }

    private val tvPlayDuration = TextView(ctx).apply { setTextColor(Color.WHITE) }

    private val ivBack = ImageView(ctx).apply {
        setImageResource(android.R.drawable.ic_menu_revert)
        visibility = View.GONE
    }

    private val ivFullScreen = ImageView(ctx).apply { setImageResource(android.R.drawable.ic_menu_zoom) }

    init {
        addView(tvPlayCount, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        // The 80pt right margin keeps the duration label clear of the 60pt full-screen button in
        // the same bottom-end corner.
        addView(tvPlayDuration, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END).apply {
            rightMargin = pt2px(80f)
        })
        addView(ivBack, LayoutParams(pt2px(60f), pt2px(60f), Gravity.TOP or Gravity.START))
        addView(ivFullScreen, LayoutParams(pt2px(60f), pt2px(60f), Gravity.BOTTOM or Gravity.END))
        // The back button always asks for small screen, whatever isFullScreen says.
        ivBack.setOnClickListener { onScreenEventListener?.onSmallScreen() }
        ivFullScreen.setOnClickListener {
            if (isFullScreen) onScreenEventListener?.onSmallScreen() else onScreenEventListener?.onFullScreen()
        }
    }

    /**
     * Keeps the given width and takes the height from the cover's aspect ratio.
     */
    fun setSizeRatioWithWidth(width: Int, coverWidth: Int, coverHeight: Int) {
        smallWidth = width
        // Integer math: width 1080 with a 1920x1080 cover gives 1080*1080/1920 = 607. A zero cover
        // width falls back to a square.
        smallHeight = if (coverWidth > 0) width * coverHeight / coverWidth else width
        applySize(smallWidth, smallHeight)
    }

    /** Fills the screen; called when the view is moved into the full-screen container. */
    fun resetSize() {
        isFullScreen = true
        applySize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
    }

    fun setPortraitMode() {
        isFullScreen = false
        applySize(smallWidth, smallHeight)
    }

    private fun applySize(width: Int, height: Int) {
        // setWidthHeight gets the larger side first. The child at index 1 is then resized as well
        // when it is a TextureView, and any other child there is left alone.
        setWidthHeight(maxOf(width, height), width, height)
        (getChildAt(1) as? TextureView)?.let {
            it.layoutParams.width = width
            it.layoutParams.height = height
            it.requestLayout()
        }
        requestLayout()
    }

    fun setVid(vid: String) {
        currVid = vid
    }

    fun setTitleBarCanShow(canShow: Boolean) {
        ivBack.visibility = if (canShow) View.VISIBLE else View.GONE
    }

    fun setPlayCount(playCount: String) {
        tvPlayCount.text = playCount
    }

    fun setPlayDuration(duration: String) {
        tvPlayDuration.text = duration
    }

    /** The hosting activity is the lifecycle owner used to refresh the play credentials. */
    fun injectPlayer(aliPlayer: AliPlayer) {
        // Throws ClassCastException if the view's context is not a LifecycleOwner, such as a plain
        // application context.
        injectPlayer(aliPlayer, context as LifecycleOwner)
    }

    fun setOnFullScreenListener(listener: OnScreenEventListener) {
        onScreenEventListener = listener
    }

    fun onResume() {
        // Restarts playback only when the inherited isInvisible flag is set and the player is
        // paused; any other state is left as it is.
        if (isInvisible && mPlayerState == IPlayer.paused) getPlayer()?.start()
    }
}
