package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import k.a.a.d.b.s.f_2
import k.a.a.d.c.a

/**
 * 弹幕解析器
 */
internal class DanmakuEmptyParser : a() {
    /**
     * Yields an empty collection, so the view starts with nothing and items are added at runtime.
     */
    override fun parse(): f_2 = f_2()
}
