/*
 * Callbacks a video view calls when it switches between portrait and landscape full-screen
 * playback.
 */
package com.zaltevex.core.ui.pages.activitys.community

import android.view.View

interface CommunityVideoFullScreenInterface{

    /**
     * 竖屏状态下点击到全屏切换的回调
     * @param playerView 视频视图
     */
    fun changedToFullScreen(playerView: View?)

    /**
     * 横屏全屏状态下点击切换到竖屏状态的回调
     */
    fun changedToSmall()
}
