/*
 * Lets a user write a post for one community, attach images or one video picked with
 * PictureSelector, upload that media and then publish the post, returning the created post to the
 * caller. prePublish sorts the grid's media into an image list and a video list and starts two
 * independent uploads. Images go one by one through ServiceManager in a coroutine, while the video
 * goes to Alibaba Cloud VOD with STS credentials fetched first. The shared imageUploadState and
 * videoUploadState flags act as a join, so publish runs only once neither side is still pending.
 * The view model's post result drives the progress dialog to 100%, and the end of that animation
 * finishes the activity with RESULT_OK.
 */
package com.zaltevex.core.ui.pages.activitys.postPublish

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.UriUtils
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.http.LoadState
import com.solvevo.architecture_core.widget.CustomDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.broadcast.BroadcastManager
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureParameterStyle
import com.zaltevex.core.R
import com.zaltevex.core.entity.request.ImageRqEntity
import com.zaltevex.core.entity.request.VideoRqEntity
import com.zaltevex.core.entity.response.AliYunSTSParamsEntity
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.toplevel.getThemeColorPrimaryDark
import com.zaltevex.core.ui.pages.activitys.community.CommunityType
import com.app.core.image.GlideEngine
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.async
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Most publish state lives in mutable fields here and is read and written from coroutines, the VOD
 * callbacks and animator listeners. communityId and currCommunityType are lateinit and must be set
 * by initView before any listener or publish step reads them.
 */
@AndroidEntryPoint
class PostPublishActivity : Hilt_PostPublishActivity() {
    /**
     * Read from the "communityId" extra in initView and sent with the post in publish.
     */
    private lateinit var communityId: String

    /**
     * Chooses which picker the add button opens and which media prePublish demands: images for
     * avatar and wallpaper, a video for pure video.
     */
    private lateinit var currCommunityType: CommunityType

    /**
     * Server results of the image uploads in selection order, with any image whose upload returned
     * null left out; handed to publishPost.
     */
    private var uploadedImage: MutableList<ImageRqEntity> = mutableListOf()

    private lateinit var imageRqEntityList: List<ImageRqEntity>

    // 添加到列表的视频
    private var videoList: MutableList<LocalMedia> = mutableListOf()

    // 添加到列表的图片
    private var imageList: MutableList<LocalMedia> = mutableListOf()

    /**
     * Bar inside the upload dialog; null until showPublishProgress first inflates the dialog.
     */
    private var publishProgress: ProgressBar? = null

    /**
     * Created once and reused across publish attempts; it is not cancelable, so only code can
     * dismiss it.
     */
    private var publishProgressDialog: CustomDialog? = null

    /**
     * Sum of the selected images' LocalMedia sizes, added to in prePublish; with
     * videoFileTotalSize it is the denominator for the byte-based percentage in updateProgress.
     */
    private var imageFileTotalSize: Float = 0.0f

    private var videoFileTotalSize: Float = 0.0f

    private var tvPercentageHint: TextView? = null

    /**
     * One animator shared by both progress updaters; each new animation cancels the running one,
     * so two never drive the bar at once.
     */
    private var progressBarValueAnimator: ValueAnimator? = null

    // 当前选择图片的集合
    private val mAdapter: GridMediaAdapter = GridMediaAdapter()

    private val mViewModel: PostPublishModel by viewModels()

    /**
     * Post returned by publishPost; initObserve sets it before starting the animation to 100,
     * whose end hands it to publishSuccess.
     */
    private var postEntity: PostEntity? = null

    companion object {

        /**
         * Extra key under which publishSuccess returns the created PostEntity.
         */
        const val RESULT_POST_ENTITY_KEY = "result_post_entity_key"

        /**
         * Values for imageUploadState and videoUploadState. NOT_UPLOAD means that kind of media
         * was not selected, and it counts as done when deciding whether to publish.
         */
        const val UPLOAD_STATE_NOT_UPLOAD = -1

        const val UPLOAD_STATE_UPLOADING = 0

        const val UPLOAD_STATE_SUCCESS = 1

        const val UPLOAD_STATE_FAIL = 2

        /**
         * The community type travels as its ordinal under the enum's qualified name; initView
         * reads it back with CommunityType.values()[ordinal], so both sides rely on the same enum
         * order.
         */
        fun createStartIntent(
            context: Activity,
            communityId: String,
            communityType: CommunityType
        ): Intent {
            return Intent(context, PostPublishActivity::class.java)
                .putExtra("communityId", communityId)
                .putExtra(CommunityType::class.qualifiedName, communityType.ordinal)
        }

        /**
         * Opens the page without waiting for its result; the intent is the one createStartIntent
         * makes, community type included, which initView needs.
         */
        @JvmStatic
        fun start(context: Activity, communityId: String, communityType: CommunityType) {
            val intent = createStartIntent(context, communityId, communityType)
            context.startActivity(intent)
            // Bottom-in open transition, matched by the bottom-out close in finish.
            context.overridePendingTransition(R.anim.swipeback_activity_open_bottom_in, R.anim.swipeback_activity_open_alpha_out)
        }

    }

    /**
     * Resets the bar and label to 0% and dismisses the dialog. It is used on the failure paths and
     * before finishing, and it expects showPublishProgress to have created the bar already.
     */
    private fun hidePublishProgress() {
        publishProgress!!.progress = 0
        tvPercentageHint?.run {
            text = String.format(getStringById(R.string.publishing_percentage), "0%")
        }
        publishProgressDialog?.dismiss()
    }

    /**
     * Uploads imageList through ServiceManager and records each result in uploadedImage, moving
     * the bar after every image.
     */
    private fun imageUpload() {
        // On any thrown error the dialog closes and the partial results are cleared.
        // imageUploadState stays UPLOADING, so a later video success will not publish.
        scopeLaunch(error = { _, _ ->
            hidePublishProgress()

            uploadedImage.clear()
            // reset
            publishProgress?.progress = 0
        }) {
            imageList.forEachIndexed { index, localMedia ->
                val file: File
                if (PictureMimeType.isContent(localMedia.path)) {
                    file = UriUtils.uri2File(Uri.parse(localMedia.path))
                } else {
                    file = File(localMedia.path)
                }
                LogUtils.d("图片上传：" + file.path)

                // Started with async but awaited straight away, so the images upload one after
                // another rather than in parallel, which keeps uploadedImage in selection order.
                val deferred = async {
                    ServiceManager.instant
                        .imageUpload(file, localMedia.mimeType, "thread")
                }

                val imgEntity = deferred.await()

                LogUtils.d("图片上传：" + localMedia.originalPath + "::" + imgEntity)
                // A null result is skipped without an error, so the post can carry fewer images
                // than were selected while the progress still advances.
                if (imgEntity != null) {
                    uploadedImage.add(
                        ImageRqEntity(
                            imgEntity.uri,
                            imgEntity.width,
                            imgEntity.height,
                        )
                    )
                }
                // Dividing by size + 1 keeps the image phase below 100, which is left for the post
                // result whose animation finishes the activity. For 3 images the bar steps to 25,
                // 50 and 75.
                val progress: Float = ((index + 1).toFloat()) / (imageList.size + 1) * 100
                updateImageUploadProgress(progress.toInt())
            }
            // Runs only after every image has been awaited. Any thrown error goes to onError
            // instead, which clears the partial results and resets the bar. With a video still
            // uploading, its success publishes instead.
            imageUploadState = UPLOAD_STATE_SUCCESS
            if (videoUploadState == UPLOAD_STATE_NOT_UPLOAD || videoUploadState == UPLOAD_STATE_SUCCESS) {
                publish()
            }
        }
    }

    /**
     * Wires the back button, the grid's add and item clicks, the publish button and the other
     * area. currCommunityType is read at click time, so initView must have set it.
     */
    private fun listeners() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        mAdapter.setAddMediaClickListener(object : GridMediaAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                // The add button opens a picker that depends on the community type. Avatar and
                // wallpaper get an image-only picker with up to 20 items. Image-text-video gets a
                // mixed picker with up to 9 items, at most one of them a video. Pure video gets a
                // single video. Any other type does nothing.
                when(currCommunityType) {
                    CommunityType.WALLPAPER_TYPE, CommunityType.AVATAR_TYPE -> showAvatarWallpaperPictureSelector()
                    CommunityType.IMAGE_TEXT_VIDEO_TYPE -> postPictureSelector()
                    CommunityType.PURE_VIDEO_TYPE -> pureVideoSelector()
                    else -> {}
                }

            }
        })

        mAdapter.setOnItemClickListener { v, position ->
            val selectList = mAdapter.getData()
            // Returns early on a null or empty list, or on a position past its end.
            if (selectList.isNullOrEmpty()) return@setOnItemClickListener
            if (selectList.size <= position) return@setOnItemClickListener
            val media = selectList[position]
            // A video plays in the external player, using androidQToPath when it is present. Audio
            // gets no preview. Anything else opens the image preview at the tapped position;
            // deletes made there come back through broadcastReceiver.
            val mimeType = PictureMimeType.getMimeType(media.mimeType)
            when (mimeType) {
                PictureConfig.TYPE_VIDEO -> // 预览视频
                    PictureSelector.create(this@PostPublishActivity)
                        .themeStyle(R.style.picture_default_style)
                        .setPictureStyle(setPreviewStyle())
                        .externalPictureVideo(
                            if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath
                        )
                PictureConfig.TYPE_AUDIO -> {}
                else -> {
                    // 预览图片
                    val style = PictureParameterStyle()
                    style.pictureExternalPreviewDeleteStyle = R.drawable.ic_delete
                    PictureSelector.create(this@PostPublishActivity)
                        .themeStyle(R.style.picture_default_style)
                        .setPictureStyle(setPreviewStyle())
                        .isNotPreviewDownload(false)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(position, selectList)
                }
            }
        }

        findViewById<ImageView>(R.id.imgPublish).setOnClickListener {
            prePublish()
        }

        // Tapping the other area opens the keyboard on the content field.
        findViewById<View>(R.id.vOtherArea).setOnClickListener {
            KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.edtContent))
        }
    }


    // 发贴结果
    private fun initObserve() = observe(mViewModel.loadStateLiveData) {
        when (it) {
            is LoadState.Loading -> {
            }
            is LoadState.Success -> {
                postEntity = it.data as PostEntity
                if (postEntity != null) {
                    updateImageUploadProgress(100)
                }
            }
            is LoadState.Fail -> {
                hidePublishProgress()
            }
            is LoadState.Complete -> {
                hideLoading()
            }
        }
    }

    /**
     * Set in prePublish before any upload starts and updated by the image coroutine and observer.
     * The video success callback reads it and publishes only when this is NOT_UPLOAD or SUCCESS.
     */
    private var imageUploadState: Int = UPLOAD_STATE_NOT_UPLOAD;

    /**
     * Set in prePublish and by the VOD callbacks; the image side checks it before publishing, so
     * the post goes out only when both flags are NOT_UPLOAD or SUCCESS.
     */
    private var videoUploadState: Int = UPLOAD_STATE_NOT_UPLOAD;

    /**
     * Applies the same join rule as imageUpload to image states reported through the view model:
     * success publishes unless the video is still uploading or has failed.
     */
    private fun initImageUploadObserver() = observe(mViewModel.imageUploadLoadStateLiveData) {
        when (it) {
            is LoadState.Loading -> {
                imageUploadState = UPLOAD_STATE_UPLOADING
            }
            is LoadState.Success -> {
                imageUploadState = UPLOAD_STATE_SUCCESS
                if (videoUploadState == UPLOAD_STATE_NOT_UPLOAD || videoUploadState == UPLOAD_STATE_SUCCESS) {
                    // not upload video or upload video success
                    publish()
                }
            }
            is LoadState.Fail -> {
                imageUploadState = UPLOAD_STATE_FAIL

                hidePublishProgress()
            }
            is LoadState.Complete -> {
            }
        }
    }

    /**
     * When the view model reports STS credentials, the video upload starts with them; failure is
     * not handled here.
     */
    private fun initSTSParamsGetObserver() = observe(mViewModel.stsParamsEntityLoadStateLiveData) {
        when (it) {
            is LoadState.Loading -> {
            }
            is LoadState.Success -> {
                var params = it.data
                if (params != null) {
                    uploadVideo(params)
                }
            }
            is LoadState.Fail -> {
            }
            is LoadState.Complete -> {
            }
        }
    }

    /**
     * Mixed gallery for image-text-video posts. The current grid items come preselected, so the
     * result replaces the whole grid in onActivityResult. videoMaxSecond is 60 * 2 * 60 = 7200
     * seconds.
     */
    private fun postPictureSelector() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofAll())
            .imageEngine(GlideEngine.createGlideEngine())
            .isGif(true)
            .selectionData(mAdapter.getData())
            .isWithVideoImage(false)// 多选 图片与视频能不能同时选 默认为false
            .minimumCompressSize(500)// 小于500kb的图片就不压缩了
            .maxSelectNum(9)
            .queryMaxFileSize(3f) // 只查多少M以内的图片、视频、音频  单位M
            .videoMaxSecond(60 * 2 * 60)
            .isMaxSelectEnabledMask(true) // 选择到达上限是否显示蒙层, 默认显示
            .maxVideoSelectNum(1)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    // 图文贴，纯视频贴，纯图贴（头像、壁纸）
    private fun prePublish() {
        // Checks the content, sorts the media, enforces what the community type needs and then
        // starts the uploads. Each early return happens before the dialog opens and before any
        // upload begins.
        var edtContent = findViewById<EditText>(R.id.edtContent)
        if (edtContent.text.isNullOrEmpty()) {
            toast(getStringById(R.string.please_write_something))
            return
        }

        // The lists are rebuilt from the grid on every publish attempt, so edits made after a
        // failed attempt are picked up; what that attempt uploaded is dropped, as it goes up again.
        imageList.clear()
        videoList.clear()
        uploadedImage.clear()
        videoRqEntityList.clear()
        mAdapter.getData()?.forEach {
            if (PictureMimeType.getMimeType(it.mimeType) == PictureConfig.TYPE_IMAGE) {
                // LocalMedia.size is summed per kind; these totals are the base of the percentage
                // in updateProgress.
                imageFileTotalSize += it.size.toFloat()
                imageList.add(it)
            }
            if (PictureMimeType.getMimeType(it.mimeType) == PictureConfig.TYPE_VIDEO) {
                videoFileTotalSize += it.size.toFloat()
                videoList.add(it)
            }
        }
        // Avatar and wallpaper posts need at least one image and pure-video posts need a video; an
        // image-text-video post may have no media at all.
        when (currCommunityType) {
            CommunityType.AVATAR_TYPE, CommunityType.WALLPAPER_TYPE -> {
                if (imageList.isEmpty()) {

                    toast(getStringById(R.string.at_least_one_picture))
                    return
                }
            }
            CommunityType.PURE_VIDEO_TYPE -> {
                if (videoList.isEmpty()) {
                    toast(getStringById(R.string.please_upload_video))
                    return
                }
            }
            else -> {

            }
        }

        // Both flags are set before either upload starts, so whichever upload finishes first sees
        // the other still UPLOADING and leaves publishing to it.
        imageUploadState = if (imageList.isEmpty()) UPLOAD_STATE_NOT_UPLOAD else UPLOAD_STATE_UPLOADING
        videoUploadState = if (videoList.isEmpty()) UPLOAD_STATE_NOT_UPLOAD else UPLOAD_STATE_UPLOADING
        // Shown before the uploads begin, so that hidePublishProgress on an early failure has a
        // bar to reset.
        showPublishProgress()

        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edtContent))

        // 图片上传
        if (imageList.isNotEmpty()) {
            imageUpload()
        }

        // 视频上传
        if (videoList.isNotEmpty()) {
            // gets sts params
            scopeLaunch(error = { _, _ ->
                toast(R.string.video_upload_fail_sts_getfail)
                hidePublishProgress()
            }) {
                // Gets STS credentials directly rather than through the view model. A null result
                // or a thrown error closes the dialog with a toast and leaves videoUploadState at
                // UPLOADING, so an image success will not publish.
                var result = ServiceManager.instant.getAliYunSTSUpload()
                if (result != null) {
                    uploadVideo(result)
                } else {
                    toast(R.string.video_upload_fail_sts_getfail)
                    hidePublishProgress()
                }
            }
        }

        // 没有图片和视频时直接发贴
        if (imageList.isEmpty()) {
            // With neither images nor a video, no upload callback will call publish, so it is
            // called here.
            if (videoList.isEmpty()) {
                publish()
            }
        }
    }

    // 待视频、图片完都上传完成后执行
    private fun publish() {
        // Reads the title and content at the moment the last upload completes and sends them with
        // the uploaded video and image entities.
        val content: String = findViewById<EditText>(R.id.edtContent).text.toString()
        var title = findViewById<EditText>(R.id.edtTitle).text.toString()
        mViewModel.publishPost(communityId, content, title ,videoRqEntityList, uploadedImage)
    }

    /**
     * Returns the post to a caller that started this screen for a result with createStartIntent,
     * then closes with the bottom-out transition from finish.
     */
    private fun publishSuccess(postEntity: PostEntity) {
        val resultIntent = Intent()
        resultIntent.putExtra(RESULT_POST_ENTITY_KEY, postEntity)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * 单独视频选择
     */
    private fun pureVideoSelector() {
        // Video-only picker limited to one item; it also preselects the grid's data, so a new pick
        // replaces the current video.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .imageEngine(GlideEngine.createGlideEngine())
            .isGif(false)
            .selectionData(mAdapter.getData())
            .isWithVideoImage(false)// 多选 图片与视频能不能同时选 默认为false
            .minimumCompressSize(500)// 小于500kb的图片就不压缩了
            .maxSelectNum(1)
            .queryMaxFileSize(3f) // 只查多少M以内的图片、视频、音频  单位M
            .videoMaxSecond(60 * 2 * 60)
            .isMaxSelectEnabledMask(true) // 选择到达上限是否显示蒙层, 默认显示
            .maxVideoSelectNum(1)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Preview style shared by both previews: the status and title bars use the theme's dark
     * primary colour, and the number badges are turned off.
     */
    private fun setPreviewStyle(): PictureParameterStyle {
        val style = PictureParameterStyle()
        style.isChangeStatusBarFontColor = false
        style.isOpenCompletedNumStyle = false
        style.isOpenCheckNumStyle = false
        style.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete    // 通过自定义属性
        style.pictureExternalPreviewGonePreviewDelete = true
        style.pictureStatusBarColor = getThemeColorPrimaryDark(this)
        style.pictureTitleBarBackgroundColor = getThemeColorPrimaryDark(this)
        return style
    }

    /**
     * 头像和壁纸选择
     */
    private fun showAvatarWallpaperPictureSelector() {
        // Image-only picker without GIFs for avatar and wallpaper posts, taking up to 20 items and
        // preselecting the grid's data.
        PictureSelector.create(this@PostPublishActivity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .isGif(false)
            .selectionData(mAdapter.getData())
            .isWithVideoImage(false)// 多选 图片与视频能不能同时选 默认为false
            .minimumCompressSize(500)// 小于500kb的图片就不压缩了
            .maxSelectNum(20)
            .queryMaxFileSize(3f) // 只查多少M以内的图片、视频、音频  单位M
            .videoMaxSecond(60 * 2 * 60)
            .isMaxSelectEnabledMask(true) // 选择到达上限是否显示蒙层, 默认显示
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * The dialog, bar and label are inflated only on first use; later calls just show the same
     * dialog again, so these view references persist across attempts.
     */
    private fun showPublishProgress() {
        if (publishProgressDialog == null) {
            val viewProgress = LayoutInflater.from(this).inflate(R.layout.layout_uploading_progress_dialog, null, false)
            publishProgress = viewProgress.findViewById(R.id.progressBar)
            tvPercentageHint = viewProgress.findViewById(R.id.tvPercentageHint)

            val dialog = CustomDialog(this)
            dialog.setCancelable(false)
            dialog.setContentView(viewProgress)
            publishProgressDialog = dialog
        }
        publishProgressDialog?.show()
    }

    /**
     * Animates the bar from its current value to value over 800 ms, cancelling any running
     * animation first. When the target is 100, the end of the animation closes the dialog and
     * returns postEntity, which initObserve sets before it asks for 100.
     */
    private fun updateImageUploadProgress(value: Int) {
        // Starting from the bar's current value stops the bar jumping back; the start is 0 when
        // the dialog has not been created yet.
        val currValue = publishProgress?.progress?: 0
        LogUtils.dTag("updateImageUploadProgress", "currValue: $currValue  value:$value")
        progressBarValueAnimator?.cancel()
        progressBarValueAnimator = ValueAnimator.ofInt(currValue, value)
        progressBarValueAnimator?.duration = 800
        progressBarValueAnimator?.addUpdateListener { animation ->
            publishProgress!!.progress = animation.animatedValue as Int
            tvPercentageHint?.run {
                text = String.format(getStringById(R.string.publishing_percentage), "${animation.animatedValue as Int}%")
            }
        }
        progressBarValueAnimator?.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (value == 100) {
                    hidePublishProgress()
                    publishSuccess(postEntity!!)
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        progressBarValueAnimator?.start()
    }

    /**
     * Called from the VOD progress callback with the bytes uploaded so far. Without isToFinish,
     * value is capped at imageFileTotalSize + videoFileTotalSize and shown as a percentage of that
     * sum: with 2 MB of images and 8 MB of video, 4 MB uploaded shows 40%. With isToFinish the bar
     * animates to 100, and its end always returns the post.
     */
    private fun updateProgress(value: Float, isToFinish: Boolean = false) {
        // There is nothing to draw before showPublishProgress has created the bar.
        if (publishProgress == null) return
        if (isToFinish) {
            // finish
            val currValue = publishProgress!!.progress
            progressBarValueAnimator?.cancel()
            progressBarValueAnimator = ValueAnimator.ofInt(currValue, 100)
            progressBarValueAnimator?.duration = 800
            progressBarValueAnimator?.addUpdateListener { animation ->
                publishProgress!!.progress = animation.animatedValue as Int
                tvPercentageHint?.run {
                    text = String.format(getStringById(R.string.publishing_percentage), "${animation.animatedValue as Int}%")
                }
            }
            progressBarValueAnimator?.addListener(object: Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    hidePublishProgress()
                    publishSuccess(postEntity!!)
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
            progressBarValueAnimator?.start()
        } else {
            var realValue = value
            if (value > (imageFileTotalSize + videoFileTotalSize)) {
                realValue = (imageFileTotalSize + videoFileTotalSize)
            }
            val percentage = realValue / (imageFileTotalSize + videoFileTotalSize) * 100
            publishProgress!!.progress = percentage.toInt()

            tvPercentageHint?.run {
                text = String.format(getStringById(R.string.publishing_percentage), "${percentage.toInt()}%")
            }
        }
    }

    /**
     * Same capped percentage of the combined sizes as updateProgress without isToFinish; 5 MB
     * uploaded of a 10 MB total shows 50.
     */
    private fun updateVideoUploadProgress(value: Float) {
        var realValue = value
        if (value > (imageFileTotalSize + videoFileTotalSize)) {
            realValue = (imageFileTotalSize + videoFileTotalSize)
        }
        val percentage = realValue / (imageFileTotalSize + videoFileTotalSize) * 100
        publishProgress!!.progress = percentage.toInt()

        tvPercentageHint?.run {
            text = String.format(getStringById(R.string.publishing_percentage), "${percentage.toInt()}%")
        }
    }


    // 视频上传
    private var vodsVideoUploadClient: VODSVideoUploadClient? = null

    /**
     * Size of the cover frame, set by getVideoFirstFramePath and sent as strings in the
     * VideoRqEntity.
     */
    private var videoCoverWidth = 0

    private var videoCoverHeight = 0

    /**
     * Filled by onUploadSucceed, cleared at each publish attempt and passed to publishPost.
     */
    private var videoRqEntityList: MutableList<VideoRqEntity> = mutableListOf()

    /**
     * Grabs the frame at time 0 and writes it as PNG to a new file in the default temp directory,
     * then returns that path and records the frame size for the cover. It returns an empty string
     * when no frame can be read. The quality argument 70 has no effect on PNG, which is lossless.
     */
    private fun getVideoFirstFramePath(videoPath: String): String {
        var frameRetriever = MediaMetadataRetriever()
        frameRetriever.setDataSource(videoPath)
        val frame = frameRetriever.getFrameAtTime(0)
        if (frame != null) {
            val baos = ByteArrayOutputStream()
            frame.compress(Bitmap.CompressFormat.PNG, 70, baos)
            videoCoverWidth = frame.width
            videoCoverHeight = frame.height
            val frameBytes = baos.toByteArray()

            val file = File.createTempFile("first_frame_" + System.currentTimeMillis(), ".png")

            if (frameBytes != null) {
                val fileOutputStream = FileOutputStream(file)
                fileOutputStream.write(frameBytes)
                fileOutputStream.close()
            }
            return file.path
        }

        return ""
    }

    /**
     * Uploads only the first entry of videoList, with its first frame as the cover, using the STS
     * credentials given; videoList must not be empty. The callbacks track videoUploadState, and
     * onUploadSucceed builds the VideoRqEntity and publishes if the images are not pending.
     */
    private fun uploadVideo(stsParamsEntity: AliYunSTSParamsEntity) {

        var videoLocal = videoList.first()

        val videoPath =
            if (PictureMimeType.isContent(videoLocal.path)) {
                UriUtils.uri2File(Uri.parse(videoLocal.path)).path
            } else {
                videoLocal.path
            }
        LogUtils.d("视频本地路径：" + videoPath)

        // the video upload client that can upload video file.
        vodsVideoUploadClient = VODSVideoUploadClientImpl(applicationContext);
        // A new client is created on every call; onDestroy cancels and releases the latest one.
        vodsVideoUploadClient!!.init();

        // Get the first frame picture of Video as the cover
        val videoFirstFramePath = getVideoFirstFramePath(videoPath)


        // the client config
        val config = VodHttpClientConfig.Builder()
            .setMaxRetryCount(2)
            .setConnectionTimeout(15 * 1000)
            .setSocketTimeout(15 * 1000)
            .build();

        // the video info
        val svInfo = SvideoInfo()

        // The VOD title is the title field when it is filled and the content otherwise, cut to 30
        // characters plus "...": a 45-character text becomes 33 characters.
        var edtContent = findViewById<EditText>(R.id.edtTitle)
        if (edtContent.text.isNullOrEmpty()) {
            edtContent = findViewById(R.id.edtContent)
        } else {
            edtContent = findViewById(R.id.edtTitle)
        }
        // video title
        val content: String = edtContent.text.toString()
        svInfo.title = if (content.length > 30) {
            content.substring(0, 30) + "..."
        } else {
            content
        }

        val svideoInfo = VodSessionCreateInfo.Builder()
            // video ,image path
            .setVideoPath(videoPath)
            // STS credentials
            .setAccessKeyId(stsParamsEntity.access_key_id)
            .setAccessKeySecret(stsParamsEntity.access_key_secret)
            .setSecurityToken(stsParamsEntity.security_token)
            .setExpriedTime(stsParamsEntity.expiration)
            .setSvideoInfo(svInfo)
            .setImagePath(videoFirstFramePath)
            .setVodHttpClientConfig(config)
            .build()

        // The callbacks share videoUploadState with the image side; a failure leaves it at FAIL,
        // which stops an image success from publishing.
        vodsVideoUploadClient!!.uploadWithVideoAndImg(svideoInfo, object : VODSVideoUploadCallback{
            override fun onUploadFailed(code: String?, message: String?) {
                videoUploadState = UPLOAD_STATE_FAIL

                LogUtils.d("视频上传失败：" + code + ", " + message)

                // The SDK's error code is formatted into the failure toast.
                toast(String.format(getStringById(R.string.video_upload_fail_form), code))
                hidePublishProgress()
            }

            override fun onUploadProgress(uploadedSize: Long, totalSize: Long) {
                videoUploadState = UPLOAD_STATE_UPLOADING

                // Progress is handed off through ThreadUtils.runOnUiThread rather than touching the views directly in
                // the callback.
                ThreadUtils.runOnUiThread(Runnable {
                    // Only uploadedSize is used here; totalSize is just logged, and the percentage
                    // is taken against the selected files' combined size.
                    updateProgress(uploadedSize.toFloat())
                })
                LogUtils.d("视频上传中：" + uploadedSize + ", " + totalSize)
            }

            override fun onUploadSucceed(videoId: String?, imageUrl: String?) {
                videoUploadState = UPLOAD_STATE_SUCCESS
                // videoId and imageUrl are asserted non-null. The duration comes from the picker's
                // LocalMedia, and "aliyun" is sent as a literal.
                videoRqEntityList.add(
                    VideoRqEntity(
                        videoId!!,
                        imageUrl!!,
                        "aliyun",
                        videoCoverWidth.toString(),
                        videoCoverHeight.toString(),
                        videoLocal.duration.toString()
                    )
                )
                LogUtils.d("视频上传成功：" + videoId + ", " + imageUrl)
                // Publishes only when no image upload is pending, mirroring the checks on the
                // image side.
                if (imageUploadState == UPLOAD_STATE_NOT_UPLOAD || imageUploadState == UPLOAD_STATE_SUCCESS) {
                    // not upload Image or upload image is success
                    publish()
                }
            }

            override fun onUploadRetry(code: String?, message: String?) {
                LogUtils.d("上传重试的提醒")
            }

            override fun onUploadRetryResume() {
                LogUtils.d("视频上传重试成功")
            }

            // Fetches fresh credentials and passes them to the same client, so the upload can
            // carry on. A null result or a thrown error closes the dialog with a toast.
            override fun onSTSTokenExpried() {
                scopeLaunch(error = { _, _ ->
                    toast(R.string.video_upload_fail_sts_refresh_fail)
                    hidePublishProgress()
                }) {
                    // get new STS parms and refresh
                    var result = ServiceManager.instant.getAliYunSTSUpload()
                    if (result != null) {
                        vodsVideoUploadClient?.refreshSTSToken(
                            result.access_key_id,
                            result.access_key_secret,
                            result.security_token,
                            result.expiration
                        )
                    } else {
                        toast(R.string.video_upload_fail_sts_refresh_fail)
                        hidePublishProgress()
                    }
                }
            }

        })
    }

    /**
     * Every close, including publishSuccess and the back button, slides out to the bottom.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.swipeback_activity_close_bottom_out)
    }

    /**
     * Reads the two extras and returns before any view setup if either one is missing, which
     * leaves the screen without listeners, a receiver or observers.
     */
    override fun initView() {
        // arguments
        val communityId = intent.getStringExtra("communityId")
        if (communityId != null) {
            this.communityId = communityId
        } else {
            return
        }
        // 社群类型
        val currCommunityTypeValue = intent.getIntExtra(CommunityType::class.qualifiedName, -1)
        // -1 marks a missing extra; any other value is used as an index into
        // CommunityType.values().
        val currCommunityType = (if (currCommunityTypeValue == -1) null else currCommunityTypeValue)?.let { CommunityType.values()[it] }
        if (currCommunityType != null) {
            this.currCommunityType = currCommunityType
        } else {
            return
        }

        // init control
        findViewById<LinearLayout>(R.id.llBarWrap).post {
            // Posted so that the padding is applied after layout; the status-bar height becomes
            // the top padding.
            findViewById<LinearLayout>(R.id.llBarWrap).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        }

        // Three-column grid for the selected media.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this@PostPublishActivity, 3)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(MediaGridDividerItemDecoration())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        listeners()
        regBroadcastReceiver()
        initObserve()
        initImageUploadObserver()
        initSTSParamsGetObserver()

    }

    override fun getLayoutId(): Int = R.layout.activity_post_publish

    /**
     * The picker returns the full selection, including preselected items, so setList replaces the
     * grid rather than appending to it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val selectList =
                        PictureSelector.obtainMultipleResult(data)
                    mAdapter.setList(selectList)
                    LogUtils.d("${selectList[0].path}")
                }
            }
        }
    }

    /**
     * Listens for the picker's delete-from-preview action and removes that position from the grid;
     * it ignores any other action.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.isEmpty(action)) {
                return
            }
            if ("com.luck.picture.lib.action.delete_preview_position" == action) {
                // 外部预览删除按钮回调
                val extras = intent.extras
                if (extras != null) {
                    val position = extras.getInt("position")
                    toast("delete image index:$position")
                    mAdapter.remove(position)
                }
            }
        }
    }

    /**
     * Registered from initView and unregistered in onDestroy with the same action string.
     */
    private fun regBroadcastReceiver() {
        BroadcastManager.getInstance(this)
            .registerReceiver(
                broadcastReceiver,
                "com.luck.picture.lib.action.delete_preview_position"
            )

    }

    /**
     * Besides unregistering the receiver, this cancels any upload still running and releases the
     * client.
     */
    override fun onDestroy() {
        super.onDestroy()
        BroadcastManager.getInstance(this).unregisterReceiver(
            broadcastReceiver,
            "com.luck.picture.lib.action.delete_preview_position"
        )
        vodsVideoUploadClient?.cancel();
        vodsVideoUploadClient?.release();
    }

}
