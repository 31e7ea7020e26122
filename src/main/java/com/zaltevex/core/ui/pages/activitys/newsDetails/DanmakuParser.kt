/*
 * Supplies an empty danmaku collection, so a view loaded with this parser starts with nothing to
 * show.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

class DanmakuParser : BaseDanmakuParser() {
    public override fun parse(): Danmakus {
        // 返回空的弹幕集合
        return Danmakus()
    }
}
