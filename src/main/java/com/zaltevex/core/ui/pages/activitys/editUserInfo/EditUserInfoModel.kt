/*
 * View model that pushes profile changes to the server through request(), with each call reporting
 * its progress on a LiveData. The avatar and background flows first upload the cropped image file,
 * then copy the given UserInfoEntity with the new image and send it to updateUserInfo; the plain
 * flow sends the entity as it is. All three apply the same birthday rule before sending: a dashed
 * yyyy-MM-dd date becomes a Unix-seconds string, while blank values or values without a dash pass
 * through unchanged.
 */
package com.zaltevex.core.ui.pages.activitys.editUserInfo

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData

import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.solvevo.architecture_core.http.LoadState
import com.luck.picture.lib.entity.LocalMedia
import com.zaltevex.core.entity.response.ImageEntity
import com.zaltevex.core.entity.response.UserInfoEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils

import java.io.File

class EditUserInfoModel @ViewModelInject constructor(
    val serviceManager: ServiceManager
) : BaseViewModel() {
    val uploadAvatarLoadStateLiveData = MutableLiveData<LoadState<UserInfoEntity>>()
    fun updateAvatar(localMedia: LocalMedia, userInfoEntity: UserInfoEntity) {
        request(uploadAvatarLoadStateLiveData) {
            // Uploads the cropped file under the avatar tag; a null result ends the block with
            // null, so no profile update is sent.
            val imageUploadedEntity = serviceManager.imageUpload(
                File(localMedia.cutPath),
                localMedia.mimeType,
                "avatar"
            ) ?: return@request null
            val imageEntity = ImageEntity(
                height = imageUploadedEntity.height,
                url = imageUploadedEntity.uri,
                width = imageUploadedEntity.width
            )
            val formServerFormat = "yyyy-MM-dd"
            // A birthday in yyyy-MM-dd form is turned into seconds; otherwise the original
            // birthday is kept, and in every case the avatar is set to the upload's preview.
            val updateUserInfoEntity = userInfoEntity.birthday.let {
                when {
                    it.isNullOrBlank() -> {
                        userInfoEntity.copy(
                            avatar = imageUploadedEntity.preview
                        )
                    }
                    it.contains("-") -> {
                        // Parses the date in the device's default time zone, then integer division
                        // drops the milliseconds, e.g. 946684800123 ms becomes "946684800".
                        val timeStamp = TimeUtils.string2Millis(it, formServerFormat) / 1000
                        userInfoEntity.copy(
                            avatar = imageUploadedEntity.preview,
                            birthday = timeStamp.toString()
                        )
                    }
                    else -> {
                        userInfoEntity.copy(
                            avatar = imageUploadedEntity.preview
                        )
                    }
                }
            }
            serviceManager.updateUserInfo(
                updateUserInfoEntity
            )
        }
    }


    val uploadMainBgLoadStateLiveData = MutableLiveData<LoadState<UserInfoEntity>>()
    fun updateMainBg(localMedia: LocalMedia, userInfoEntity: UserInfoEntity) {
        request(uploadMainBgLoadStateLiveData) {
            // Same upload flow as updateAvatar but with the background tag; here the built
            // ImageEntity, which uses the preview URL, becomes main_cover.
            val imageUploadedEntity = serviceManager.imageUpload(
                File(localMedia.cutPath),
                localMedia.mimeType,
                "background"
            ) ?: return@request null
            val imageEntity = ImageEntity(
                height = imageUploadedEntity.height,
                url = imageUploadedEntity.preview,
                width = imageUploadedEntity.width
            )
            val formServerFormat = "yyyy-MM-dd"
            val updateUserInfoEntity = userInfoEntity.birthday.let {
                when {
                    it.isNullOrBlank() -> {
                        userInfoEntity.copy(
                            main_cover = imageEntity
                        )
                    }
                    it.contains("-") -> {
                        val timeStamp = TimeUtils.string2Millis(it, formServerFormat) / 1000
                        userInfoEntity.copy(
                            main_cover = imageEntity,
                            birthday = timeStamp.toString()
                        )
                    }
                    else -> {
                        userInfoEntity.copy(
                            main_cover = imageEntity,
                        )
                    }
                }
            }
            serviceManager.updateUserInfo(
                updateUserInfoEntity
            )
        }
    }

    fun updateUserInfo(userInfoEntity: UserInfoEntity) {
        // Reports on the _loadStateLiveData inherited from BaseViewModel rather than on a
        // dedicated field.
        request(_loadStateLiveData) {
            val formServerFormat = "yyyy-MM-dd"
            serviceManager.updateUserInfo(userInfoEntity.birthday.let {
                when {
                    it.isNullOrBlank() -> {
                        userInfoEntity
                    }
                    it.contains("-") -> {
                        // Same conversion as the image flows: a dashed date becomes epoch seconds
                        // as text, and the value is logged before sending.
                        val timeStamp = TimeUtils.string2Millis( it, formServerFormat) / 1000
                        LogUtils.d("时间戳转换：$timeStamp")
                        userInfoEntity.copy(birthday = timeStamp.toString())
                    }
                    else -> {
                        userInfoEntity
                    }
                }
            })
        }
    }

}
