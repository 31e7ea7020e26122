/*
 * Fetches Aliyun STS upload parameters, uploads locally picked images through ServiceManager, and
 * submits a post, each call wrapped in the request extension that reports into a LiveData of
 * LoadState. imageUpload rebuilds uploadedImage from the upload results, and a caller can then
 * pass that list to publishPost along with the text and video entries.
 */
package com.zaltevex.core.ui.pages.activitys.postPublish

import android.os.Build
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.solvevo.architecture_core.http.LoadState
import com.luck.picture.lib.entity.LocalMedia
import com.zaltevex.core.entity.request.ImageRqEntity
import com.zaltevex.core.entity.request.VideoRqEntity
import com.zaltevex.core.entity.response.AliYunSTSParamsEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager
import com.blankj.utilcode.util.LogUtils
import java.io.File
import kotlinx.coroutines.async

class PostPublishModel @ViewModelInject constructor(
    val serviceManager: ServiceManager
) : BaseViewModel() {

    /** 图片上传 */
    val imageUploadLoadStateLiveData = MutableLiveData<LoadState<List<ImageRqEntity>>>()

    /** 获取上传图片阿里云地址 */
    val stsParamsEntityLoadStateLiveData = MutableLiveData<LoadState<AliYunSTSParamsEntity>>()

    /**
     * Replaced with a fresh list on every imageUpload call, so it holds only the latest batch.
     */
    var uploadedImage = mutableListOf<ImageRqEntity>()

    fun getAliYunSTS() {
        request(stsParamsEntityLoadStateLiveData) { serviceManager.getAliYunSTSUpload() }
    }

    fun imageUpload(mediaList: List<LocalMedia>) {
        request(imageUploadLoadStateLiveData) {
            // Reset first so images from an earlier batch are not submitted again.
            uploadedImage = mutableListOf()

            if (mediaList.isEmpty()) {
                return@request uploadedImage
            }

            mediaList.forEach { image ->
                val file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Android Q and later the androidQToPath copy is preferred, falling back to
                    // realPath when it is null.
                    File(image.androidQToPath ?: image.realPath)
                } else {
                    File(image.realPath)
                }
                LogUtils.d("图片上传：${file.path}")
                // Awaited right away, so images upload one at a time in mediaList order.
                val pendingResult = async {
                    serviceManager.imageUpload(file, image.mimeType, "thread")
                }

                val uploaded = pendingResult.await()
                LogUtils.d("图片上传：${image.originalPath}::${uploaded}")
                // A null result is skipped, so three picked images with one failed upload yield
                // two entries.
                uploaded?.let {
                    uploadedImage.add(ImageRqEntity(it.uri, it.width, it.height))
                }
            }

            return@request uploadedImage
        }
    }

    fun publishPost(
        communityTypeId: String,
        textContent: String,
        title: String,
        videoRqEntityList: List<VideoRqEntity>,
        uploadedImage: List<ImageRqEntity>
    ) {
        // Progress is reported through the base class's shared _loadStateLiveData.
        request(_loadStateLiveData) {
            serviceManager.publishPost(
                communityTypeId, textContent, title,
                uploadedImage.ifEmpty { emptyList() }, videoRqEntityList
            )
        }
    }
}
