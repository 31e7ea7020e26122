/*
 * Backs a screen showing another user's profile: loading their info, paging through their posts,
 * supporting or un-supporting a post, and replacing the main background image. Each operation runs
 * inside request, which is given a LiveData for its load state. getPosts shares postPageInfo
 * across calls, so a refresh must reset it first. updateMainBg chains two calls: upload the image,
 * then save the profile with the new cover.
 */
package com.zaltevex.core.ui.pages.activitys.otherInfo

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.solvevo.architecture_core.http.LoadState
import com.luck.picture.lib.entity.LocalMedia
import com.zaltevex.core.entity.response.ImageEntity
import com.zaltevex.core.entity.response.UserInfoEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.utils.PageInfo
import com.blankj.utilcode.util.TimeUtils
import java.io.File

class OtherUserInfoModel @ViewModelInject constructor(val serviceManager: ServiceManager) : BaseViewModel() {
    /**
     * Paging cursor shared by every getPosts call; only getPosts resets or advances it.
     */
    private val postPageInfo = PageInfo()

    val userInfoLoadStateLiveData = MutableLiveData<LoadState<UserInfoEntity>>()

    val uploadMainBgLoadStateLiveData = MutableLiveData<LoadState<UserInfoEntity>>()

    fun getUserInfo(userId: String) {
        request(userInfoLoadStateLiveData) {
            serviceManager.getUserInfo(userId)
        }
    }

    fun getPosts(userId: String, isRefresh: Boolean = false) {
        request(_loadStateLiveData) {
            if (isRefresh) postPageInfo.reset()
            // The page number is read here but only committed by nextPage after getCommunityPosts
            // returns.
            val tempNextPage = postPageInfo.tempNextPage()
            // The first parameter is left at its default
            val response = serviceManager.getCommunityPosts(
                userId = userId,
                page = tempNextPage.toString(),
                order = "latest"
            )
            postPageInfo.nextPage()
            response?.data
        }
    }

    fun supportPost(postId: String) {
        // A fresh, unobserved LiveData is passed, so nothing on screen sees this call's load
        // state.
        request(MutableLiveData()) {
            serviceManager.supportPost(postId)
        }
    }

    fun cancelSupportPost(postId: String) {
        request(MutableLiveData()) {
            serviceManager.cancelSupportPost(postId)
        }
    }


    fun updateMainBg(localMedia: LocalMedia, userInfoEntity: UserInfoEntity) {
        request(uploadMainBgLoadStateLiveData) {
            val file = File(localMedia.cutPath)
            val response =
                serviceManager.imageUpload(file, localMedia.mimeType, "background") ?: return@request null
            val imageInfo = ImageEntity(response.height, response.preview, response.width)
            val cacheFinalUserInfo: UserInfoEntity
            // A dashed birthday is read as yyyy-MM-dd and sent as epoch seconds: 631152000000 ms
            // becomes "631152000". Otherwise the birthday is sent as it is.
            if (!userInfoEntity.birthday.isNullOrBlank() && userInfoEntity.birthday.contains("-")) {
                // Convert the date string to seconds
                val birthDay = TimeUtils.string2Millis(userInfoEntity.birthday, "yyyy-MM-dd") / 1000
                cacheFinalUserInfo =
                    userInfoEntity.copy(birthday = birthDay.toString(), main_cover = imageInfo)
            } else {
                cacheFinalUserInfo = userInfoEntity.copy(main_cover = imageInfo)
            }
            // The saved profile's response is the lambda's result.
            serviceManager.updateUserInfo(cacheFinalUserInfo)
        }
    }

}
