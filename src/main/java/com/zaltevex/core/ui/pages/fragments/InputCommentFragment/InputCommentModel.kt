/*
 * Turns a typed comment and its attached emoticons or picked images into one comment or reply
 * request. InputCommentModel does all the work inside one request block tied to
 * _loadStateLiveData. It first builds the image list, then makes one service call, chosen by
 * comment type and by whether a parent comment id is present. Every call sends an empty video
 * list.
 */
package com.zaltevex.core.ui.pages.fragments.InputCommentFragment

import android.os.Build
import androidx.hilt.lifecycle.ViewModelInject
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.zaltevex.core.entity.request.ImageRqEntity
import com.zaltevex.core.entity.request.VideoRqEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager
import kotlinx.coroutines.async
import java.io.File

class InputCommentModel @ViewModelInject constructor(
    val serviceManager: ServiceManager
) : BaseViewModel() {

    /**
     * The images list keeps the order of eImageList because each upload finishes before the next
     * item is read. An upload that returns null adds nothing, so the comment is sent without that
     * image.
     */
    fun sendComment(
        postOrNewsId: String,
        parentCommentId: String,
        commentType: String,
        comment: String,
        eImageList: MutableList<EmoticonAndImagesAdapter.EImgData>
    ) {
        request(_loadStateLiveData) {
            val images = ArrayList<ImageRqEntity>()
            eImageList.forEach {
                if (it.emoticon != null) {
                    val imgEntity = it.emoticon
                    // Emoticons are not uploaded; their existing url, width and height go straight
                    // into the request.
                    images.add(ImageRqEntity(imgEntity!!.url, imgEntity.width, imgEntity.height))
                } else {
                    //图片
                    val localMedia = it.localMediaImg
                    localMedia?.let { mLocalMedia ->
                        val file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On Android Q and later androidQToPath is preferred, and realPath is
                            // used when it is null.
                            File(mLocalMedia.androidQToPath ?: mLocalMedia.realPath)
                        } else {
                            File(mLocalMedia.realPath)
                        }
                        // Awaiting the deferred right away means uploads run one at a time, not in
                        // parallel.
                        val deferred = async {
                            serviceManager.imageUpload(
                                file, mLocalMedia.mimeType,
                                "comment"
                            )
                        }
                        val data = deferred.await()
                        if (data != null) {
                            images.add(ImageRqEntity(data.uri, data.width, data.height))
                        }
                    }
                }
            }

            // A blank parentCommentId (empty or only whitespace, such as "  ") makes a top-level
            // comment; any other value makes a reply to that comment.
            if (commentType == InputCommentFragment.COMMENT_DETAIL_NEWS_TYPE) {
                if (parentCommentId.isBlank()) {
                    serviceManager.commentNews(
                        topicId = postOrNewsId,
                        comment = comment,
                        images = images,
                        videos = emptyList<VideoRqEntity>()
                    )
                } else {
                    serviceManager.replyComment(
                        parentCommentId = parentCommentId,
                        comment = comment,
                        images = images,
                        videos = emptyList<VideoRqEntity>()
                    )
                }
            } else if (commentType == InputCommentFragment.COMMENT_DETAIL_POST_TYPE) {
                if (parentCommentId.isBlank()) {
                    serviceManager.commentPost(
                        postId = postOrNewsId,
                        comment = comment,
                        images = images,
                        videos = emptyList<VideoRqEntity>()
                    )
                } else {
                    // If commentType matches neither constant, no service call is made, even
                    // though the images were already uploaded.
                    serviceManager.replyPostComment(
                        parentCommentId = parentCommentId,
                        comment = comment,
                        images = images,
                        videos = emptyList<VideoRqEntity>()
                    )
                }
            } else null
        }
    }


}
