package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import android.app.Activity
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.zaltevex.core.entity.response.ImageEntity
import com.zaltevex.core.ext.loadCorner
import com.zaltevex.core.ui.pages.activitys.avatarBigPictureBrowse.AvatarBigPictureViewerActivity
import com.zaltevex.core.utils.pt2px

/**
 * 头像类型帖子：三列方形缩略图，点击进入头像大图浏览
 */
class CommunityAvatarTypeViewHolder(activity: Activity, images: List<ImageEntity>) {

    /**
     * Three columns; the width formula below assumes this same count.
     */
    private val columnCount = 3

    val rootView: View = GridLayout(activity).apply {
        columnCount = this@CommunityAvatarTypeViewHolder.columnCount
        val space = pt2px(10f)
        // Each cell plus its right margin takes one third of the width left after 74pt. Example:
        // 1080 px screen, 200 px and 30 px from pt2px gives (1080 - 200) / 3 - 30 = 263 px.
        val size = (ScreenUtils.getAppScreenWidth() - pt2px(74f)) / columnCount - space
        images.forEachIndexed { i, image ->
            addView(ImageView(activity).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                loadCorner(image.url)
                // Passes the whole list and the tapped index so the viewer opens on that image.
                setOnClickListener { AvatarBigPictureViewerActivity.start(activity, images, i) }
            }, GridLayout.LayoutParams().apply {
                width = size
                height = size
                setMargins(0, space, space, 0)
            })
        }
    }
}
