/*
 * Full-screen vertical video page opened from a list with a shared-element transition. start()
 * packs the post, the shared view's size and an optional cover URI into the intent, and the page
 * reads them back to size its drag view and give the cover image the same transition name.
 * initView then builds a looping, auto-playing AliPlayer, applies the global cache settings, hands
 * it to playerDragView and plays the first video by id. Tapping the view toggles pause and start,
 * and both close paths stop playback before the reverse transition; the player is paused in
 * onPause and released in onDestroy.
 */
package com.zaltevex.core.ui.pages.activitys.communityVerticalVideo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.nativeclass.CacheConfig
import com.aliyun.player.nativeclass.MediaInfo
import com.zaltevex.core.GlobalPlayerConfig
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.ui.video.AliPlayerDragView

import com.blankj.utilcode.util.ScreenUtils

import kotlinx.android.synthetic.main.activity_vertical_video2.*

class VerticalVideoActivity : MyBaseActivity() {
    companion object {
        @JvmStatic
        fun start(
            context: Activity,
            postEntity: PostEntity,
            shareView: View,
            playerPosition: Long,
            coverUri: Uri?
        ) {
            // Width and height are the shared view's current size, so a view that has not been
            // measured yet passes 0 for both.
            val intent = Intent(context, VerticalVideoActivity::class.java)
                .putExtra("postEntity", postEntity)
                .putExtra("width", shareView.width)
                .putExtra("height", shareView.height)
                .putExtra("playerPosition", playerPosition)
                .putExtra("coverUri", coverUri)
            // The transition name is the first video's video_id, which initTextureView also puts
            // on the cover image view, so both sides match; a post with no videos throws here.
            val transitionActivityOptions =
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context, Pair.create(shareView, postEntity.videos[0].video_id)
                )
            context.startActivity(intent, transitionActivityOptions.toBundle())
        }
    }

    private lateinit var postEntity: PostEntity

    override fun getLayoutId(): Int {
        return R.layout.activity_vertical_video2
    }

    private fun initTextureView(){
        // Falls back to the app screen width and the full screen height when the extras are
        // absent.
        val width = intent.getIntExtra("width", ScreenUtils.getAppScreenWidth())
        val height = intent.getIntExtra("height", ScreenUtils.getScreenHeight())
        val coverUri: Uri? = intent.getParcelableExtra("coverUri")
        playerDragView.setVideoScreenSize(width, height)
        // The caller passes no coverUri while the list's cover has not loaded as a bitmap.
        coverUri?.let { playerDragView.setCoverUri(it) }
        ViewCompat.setTransitionName(playerDragView.getCoverImgView(), postEntity.videos[0].video_id)
    }

    private var mAliPlayer: AliPlayer? = null
    private var mediaInfo: MediaInfo? = null

    override fun finishAfterTransition() {
        // Stopping first keeps the video from playing on while the exit transition runs.
        mAliPlayer?.stop()
        super.finishAfterTransition()
    }

    override fun initView() {
        // Without a post, setup ends here and no player is created.
        postEntity = intent.getParcelableExtra("postEntity") ?: return
        intent.getLongExtra("playerPosition", -1)
        initTextureView()
        mAliPlayer = AliPlayerFactory.createAliListPlayer(this).apply {
            isLoop = true
            isMute = false
            setAutoPlay(true)
            maxAccurateSeekDelta = 10
        }

        // The non-null assertion holds because the player was assigned just above.
        playerDragView.setPlayer(mAliPlayer!!)

        mAliPlayer?.cacheConfig = CacheConfig().apply {
            GlobalPlayerConfig.PlayCacheConfig.let {
                mEnable = it.mEnableCache
                mDir = it.mDir
                mMaxDurationS = it.mMaxDurationS
                mMaxSizeMB = it.mMaxSizeMB
            }
        }

        //初始化
        mAliPlayer?.prepare()
        //播放

        playerDragView.play(postEntity.videos[0].video_id)

        playerDragView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Only the started state pauses; paused or prepared resumes, and any other state
                // ignores the tap.
                if (playerDragView.getPlayState() === IPlayer.started) {
                    mAliPlayer?.pause()
                } else if (playerDragView.getPlayState() === IPlayer.paused || playerDragView.getPlayState() === IPlayer.prepared
                ) {
                    mAliPlayer?.start()
                }
            }
        })
        playerDragView.setOnCloseCallBack(object : AliPlayerDragView.OnCloseCallBack {
            override fun onClose() {
                finishAfterTransition()
            }
        })


        playerDragView.findViewById<View>(com.zaltevex.cjxxwz.R.id.mTitlebarBackBtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    finishAfterTransition()
                }
            })
    }

    override fun onDestroy() {
        // Releases the native player, so it must not be used after this point.
        mAliPlayer?.release()
        super.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        mAliPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
    }
}
