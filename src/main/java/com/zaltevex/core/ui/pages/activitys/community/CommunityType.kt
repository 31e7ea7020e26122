/*
 * Maps community content kinds to string codes; the codes are declared out of numeric order.
 */
package com.zaltevex.core.ui.pages.activitys.community

/**
 * 功能：常量
 */
enum class CommunityType(val code:String){
    IMAGE_TEXT_VIDEO_TYPE("1"),
    AVATAR_TYPE("4"),
    WALLPAPER_TYPE("3"),
    PURE_VIDEO_TYPE("2")
}
