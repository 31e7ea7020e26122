/*
 * Parser whose parse returns a new empty Danmakus, so parsing yields no items.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

/**
 * 弹幕解析器
 */
internal class DanmakuEmptyParser : BaseDanmakuParser() {
    override fun parse(): Danmakus = Danmakus()
}
