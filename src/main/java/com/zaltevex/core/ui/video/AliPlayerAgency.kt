/*
 * Wraps a single Aliyun list player and shares it across the app through a companion singleton.
 * The constructor creates the player and registers every SDK callback once. Each callback goes to
 * a private handler that logs it and forwards it to whichever public listener field is set at that
 * moment; the state handler also records the newest state for getPlayState. Public methods pass
 * straight through to the player with safe calls. Once release has nulled the player they do
 * nothing, and the companion getter then builds a fresh agency on the next read.
 */
package com.zaltevex.core.ui.video

import android.content.Context
import android.view.Surface
import com.aliyun.player.AliListPlayer
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.nativeclass.CacheConfig
import com.aliyun.player.nativeclass.MediaInfo
import com.aliyun.player.nativeclass.PlayerConfig
import com.aliyun.player.source.StsInfo
import com.solvevo.architecture_core.ext.toast
import com.zaltevex.core.MyApplication
import com.blankj.utilcode.util.LogUtils

class AliPlayerAgency(private val mContext: Context) {
    /**
     * Nullable only because release clears it; every use goes through a safe call, so calls after
     * release are silent no-ops rather than crashes.
     */
    private var mAliPlayer: AliListPlayer?

    var mStateChangedListener: IPlayer.OnStateChangedListener? = null
    /**
     * The listener fields are read at each callback, so swapping one takes effect from the next
     * event; release sets all of them back to null.
     */
    var mPreparedListener: IPlayer.OnPreparedListener? = null
    var mErrorListener: IPlayer.OnErrorListener? = null
    var mLoadingStatusListener: IPlayer.OnLoadingStatusListener? = null
    var mCompletionListener: IPlayer.OnCompletionListener? = null
    var mRenderingStartListener: IPlayer.OnRenderingStartListener? = null
    var mInfoListener: IPlayer.OnInfoListener? = null

    // Last state reported by the player's state listener
    private var currPlayState = 1

    /**
     * The player must exist before initAliVcPlayer runs, because registration uses safe calls on
     * it; in the other order no callback would be attached.
     */
    init {
        mAliPlayer = AliPlayerFactory.createAliListPlayer(mContext)
        initAliVcPlayer()
    }

    private fun infoListener(infoBean: InfoBean?) {
        mInfoListener?.onInfo(infoBean)
    }

    /**
     * Registers exactly one SDK listener per callback type and routes each to a private handler,
     * which keeps the SDK registrations fixed while callers replace the public fields freely.
     */
    private fun initAliVcPlayer() {
        mAliPlayer?.setOnPreparedListener {
            sourceVideoPlayerPrepared()
        }

        mAliPlayer?.setOnErrorListener {
            sourceVideoPlayerError(it)
        }

        mAliPlayer?.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {
                sourceVideoPlayerLoadingBegin()
            }

            override fun onLoadingEnd() {
                sourceVideoPlayerLoadingEnd()
            }

            override fun onLoadingProgress(percent: Int, netSpeed: Float) {
                sourceVideoPlayerLoadingProgress(percent, netSpeed)
            }

        })

        mAliPlayer?.setOnStateChangedListener {
            sourceVideoPlayerStateChanged(it)
        }

        mAliPlayer?.setOnCompletionListener {
            sourceVideoPlayerCompletion()
        }

        mAliPlayer?.setOnRenderingStartListener {
            renderingStartListener()
        }

        mAliPlayer?.setOnInfoListener {
            infoListener(it)
        }
    }

    private fun renderingStartListener() {
        LogUtils.d("renderingStartListener")
        mRenderingStartListener?.onRenderingStart()
    }

    private fun sourceVideoPlayerCompletion() {
        LogUtils.d("sourceVideoPlayerCompletion")
        mCompletionListener?.onCompletion()
    }

    private fun sourceVideoPlayerError(errorInfo: ErrorInfo) {
        LogUtils.d("sourceVideoPlayerError: ${errorInfo.code}- ${errorInfo.msg} -${errorInfo.extra}")
        // Every player error is also shown as a toast with the code, message and extra, before the
        // caller's error listener is told.
        toast("sourceVideoPlayerError: ${errorInfo.code}- ${errorInfo.msg} -${errorInfo.extra}")
        mErrorListener?.onError(errorInfo)
    }

    private fun sourceVideoPlayerLoadingBegin() {
        LogUtils.d("sourceVideoPlayerLoadingBegin")
        mLoadingStatusListener?.onLoadingBegin()
    }

    private fun sourceVideoPlayerLoadingEnd() {
        LogUtils.d("sourceVideoPlayerLoadingEnd")
        mLoadingStatusListener?.onLoadingEnd()
    }

    private fun sourceVideoPlayerLoadingProgress(percent: Int, netSpeed: Float) {
        LogUtils.d("sourceVideoPlayerLoadingProgress")
        mLoadingStatusListener?.onLoadingProgress(percent, netSpeed)
    }

    private fun sourceVideoPlayerPrepared() {
        LogUtils.d("sourceVideoPlayerPrepared")
        mPreparedListener?.onPrepared()
    }

    private fun sourceVideoPlayerStateChanged(newState: Int) {
        LogUtils.d("sourceVideoPlayerStateChanged: $newState")
        // The state is stored before notifying, so a listener that calls getPlayState inside
        // onStateChanged already sees newState.
        currPlayState = newState
        mStateChangedListener?.onStateChanged(newState)
    }

    fun addVid(vid: String, id: String) {
        mAliPlayer?.addVid(vid, id)
    }

    /**
     * Exposes the list player typed as its AliPlayer supertype; returns null after release.
     */
    fun getAliPlayer(): AliPlayer? = mAliPlayer

    fun getConfig(): PlayerConfig? {
        return mAliPlayer?.config
    }

    fun getMediaInfo(): MediaInfo? {
        return mAliPlayer?.mediaInfo
    }

    /**
     * Release does not reset this value, so after release it still returns the last state that was
     * reported.
     */
    fun getPlayState() = currPlayState

    fun moveTo(vid: String, stsInfo: StsInfo?) {
        mAliPlayer?.moveTo(vid, stsInfo)
    }

    fun pause() {
        mAliPlayer?.pause()
    }

    fun prepare() {
        mAliPlayer?.prepare()
    }

    fun redraw() {
        mAliPlayer?.redraw()
    }

    /**
     * Detaches the surface before releasing the player and drops every listener. After this,
     * mAliPlayer is null and every method here does nothing; the next read of the shared instance
     * builds a new one.
     */
    fun release() {
        mAliPlayer?.setSurface(null)
        mAliPlayer?.release()
        mPreparedListener = null
        mErrorListener = null
        mLoadingStatusListener = null
        mStateChangedListener = null
        mCompletionListener = null
        mRenderingStartListener = null
        mInfoListener = null
        // Cleared last; the companion getter checks exactly this field to tell a released agency
        // from a live one.
        mAliPlayer = null
    }

    fun setAutoPlay(auto: Boolean) {
        mAliPlayer?.setAutoPlay(auto)
    }

    fun setCacheConfig(cacheConfig: CacheConfig) {
        mAliPlayer?.setCacheConfig(cacheConfig)
    }

    fun setConfig(config: PlayerConfig?) {
        mAliPlayer?.setConfig(config)
    }

    fun setLoop(isLoop: Boolean) {
        mAliPlayer?.setLoop(isLoop)
    }

    fun setMaxAccurateSeekDelta(delta: Int) {
        mAliPlayer?.setMaxAccurateSeekDelta(delta)
    }

    fun setMute(isMute: Boolean) {
        mAliPlayer?.setMute(isMute)
    }

    fun setPreloadCount(count: Int) {
        mAliPlayer?.setPreloadCount(count)
    }

    fun setSurface(surface: Surface?) {
        mAliPlayer?.setSurface(surface)
    }

    fun start() {
        LogUtils.d("start")
        mAliPlayer?.start()
    }

    fun stop() {
        mAliPlayer?.stop()
    }

    companion object {
        /**
         * Keeps the last agency built, even a released one, until the next read of instance
         * replaces it.
         */
        private var shared: AliPlayerAgency? = null

        /**
         * Built on first access, and again after a release, with the application context so that
         * the shared player does not hold on to an Activity.
         */
        val instance: AliPlayerAgency
            @Synchronized get() = shared?.takeIf { it.mAliPlayer != null }
                ?: AliPlayerAgency(MyApplication.INSTANCE.applicationContext).also { shared = it }
    }
}
