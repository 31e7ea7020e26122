/*
 * Wraps an Aliyun render view in a frame layout as a looping, muted video tile. The constructor
 * builds the player, fills the layout with it and wires five listener objects. Each listener holds
 * the view only through a weak reference and forwards events to private handlers that only log
 * them. Callers prepare playback through setVidSts, then drive it with start, pause and stop, and
 * call onDestroy to release the player.
 */
package com.zaltevex.core.ui.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.aliyun.player.alivcplayerexpand.widget.AliyunRenderView
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidSts
import com.blankj.utilcode.util.LogUtils
import java.lang.ref.WeakReference

class AliPlayItemView @JvmOverloads constructor(
   ctx: Context,
   attrs: AttributeSet? = null,
   defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr) {
   private var mAliyunVidSts: VidSts? = null

   private fun addSubView(view: View) {
      // Every child added here fills the whole frame in both directions.
      addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
   }

   /**
    * Assigned during init, before any public method can run, so the public methods can use it
    * without a null check.
    */
   private lateinit var mAliyunRenderView: AliyunRenderView

   private fun initAliVcPlayer() {
      mAliyunRenderView = AliyunRenderView(context)
      // Loop and mute are fixed here, and nothing in this class changes them later.
      mAliyunRenderView.setLoop(true)
      mAliyunRenderView.setMute(true)
      addSubView(mAliyunRenderView)
      // Texture view rendering lets the video move, scale and clip like an ordinary view inside
      // the layout.
      mAliyunRenderView.setSurfaceType(AliyunRenderView.SurfaceType.TEXTURE_VIEW)
      // Each listener reaches this view through a weak reference, so the player holding the
      // listeners does not keep the view alive by itself.
      mAliyunRenderView.setOnPreparedListener(VideoPlayerPreparedListener(this))
      mAliyunRenderView.setOnErrorListener(VideoPlayerErrorListener(this))
      mAliyunRenderView.setOnLoadingStatusListener(VideoPlayerLoadingStatusListener(this))
      mAliyunRenderView.setOnStateChangedListener(VideoPlayerStateChangedListener(this))
      mAliyunRenderView.setOnCompletionListener(VideoPlayerCompletionListener(this))
   }

   /**
    * Runs after the arguments reach FrameLayout, so context is already valid for building the
    * render view.
    */
   init {
      initVideoView()
   }

   private fun initVideoView() {
      initAliVcPlayer()
   }


   fun pause() {
      mAliyunRenderView.pause()
   }

   fun setAutoPlay() {
      // Only switches auto play on; no method here switches it back off.
      mAliyunRenderView.setAutoPlay(true)
   }

   // The given VidSts is only stored; playback uses a fixed sample URL.
   fun setVidSts(vidSts: VidSts) {
      mAliyunVidSts = vidSts
      val urlSource = UrlSource()
      urlSource.uri = "http://player.alicdn.com/video/aliyunmedia.mp4"
      mAliyunRenderView.setDataSource(urlSource)
      // The outcome of prepare is reported through the prepared and error listeners wired in
      // initAliVcPlayer, which here only log it.
      mAliyunRenderView.prepare()
   }

   private fun sourceVideoPlayerLoadingBegin() {
      LogUtils.d("sourceVideoPlayerLoadingBegin")
   }

   private fun sourceVideoPlayerLoadingProgress() {
      LogUtils.d("sourceVideoPlayerLoadingProgress")
   }

   private fun sourceVideoPlayerLoadingEnd() {
      LogUtils.d("sourceVideoPlayerLoadingEnd")
   }

   private fun sourceVideoPlayerError(errorInfo: ErrorInfo) {
      // Logs the error code, message and extra as one dash-separated line.
      LogUtils.d("sourceVideoPlayerError: ${errorInfo.code}- ${errorInfo.msg} -${errorInfo.extra}")
   }

   private fun sourceVideoPlayerCompletion() {
      LogUtils.d("sourceVideoPlayerCompletion")
   }

   fun start() {
      LogUtils.d("start")
      mAliyunRenderView.start()
   }

   fun stop() {
      mAliyunRenderView.stop()
   }

   fun onDestroy() {
      // Releases the player. No method here builds a new one, so this view cannot play again
      // afterwards.
      mAliyunRenderView.release()
   }

   private fun sourceVideoPlayerStateChanged(newState: Int) {
      // newState is the player's integer state code, logged as it arrives.
      LogUtils.d("sourceVideoPlayerStateChanged: $newState")
   }

   private fun sourceVideoPlayerPrepared() {
      LogUtils.d("sourceVideoPlayerPrepared")
   }

   /**
    * Every listener below follows the same pattern: it looks up the view and drops the event if
    * the view has already been collected.
    */
   class VideoPlayerPreparedListener(aliVodPlayerView: AliPlayItemView) :
      IPlayer.OnPreparedListener {
      private val weakReference: WeakReference<AliPlayItemView> =
         WeakReference<AliPlayItemView>(aliVodPlayerView)


      override fun onPrepared() {
         val aliVodPlayerView = weakReference.get()
         if (aliVodPlayerView != null) {
            aliVodPlayerView.sourceVideoPlayerPrepared()
         }
      }
   }

   class VideoPlayerErrorListener(aliVodPlayerView: AliPlayItemView) :
      IPlayer.OnErrorListener {
      private val weakReference: WeakReference<AliPlayItemView> =
         WeakReference<AliPlayItemView>(aliVodPlayerView)

      override fun onError(errorInfo: ErrorInfo) {
         val aliPlayerView = weakReference.get()
         if (aliPlayerView != null) {
            aliPlayerView.sourceVideoPlayerError(errorInfo)
         }
      }
   }

   class VideoPlayerLoadingStatusListener(aliPlayerView: AliPlayItemView) :
      IPlayer.OnLoadingStatusListener {
      private val weakReference: WeakReference<AliPlayItemView> =
         WeakReference<AliPlayItemView>(aliPlayerView)

      override fun onLoadingBegin() {
         val aliyunVodPlayerView = weakReference.get()
         if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.sourceVideoPlayerLoadingBegin()
         }
      }

      /**
       * percent and extra are dropped, because the handler takes no arguments.
       */
      override fun onLoadingProgress(percent: Int, extra: Float) {
         val aliyunVodPlayerView = weakReference.get()
         if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.sourceVideoPlayerLoadingProgress()
         }
      }

      override fun onLoadingEnd() {
         val aliyunVodPlayerView = weakReference.get()
         if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.sourceVideoPlayerLoadingEnd()
         }
      }
   }

   class VideoPlayerStateChangedListener(aliPlayerView: AliPlayItemView) :
      IPlayer.OnStateChangedListener {
      private val weakReference: WeakReference<AliPlayItemView> =
         WeakReference<AliPlayItemView>(aliPlayerView)

      override fun onStateChanged(newState: Int) {
         val aliyunVodPlayerView = weakReference.get()
         if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.sourceVideoPlayerStateChanged(newState)
         }
      }
   }

   class VideoPlayerCompletionListener(aliPlayerView: AliPlayItemView) :
      IPlayer.OnCompletionListener {
      private val weakReference: WeakReference<AliPlayItemView> =
         WeakReference<AliPlayItemView>(aliPlayerView)

      override fun onCompletion() {
         val aliyunVodPlayerView = weakReference.get()
         if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.sourceVideoPlayerCompletion()
         }
      }
   }

}
