package com.zaltevex.core.ui.pages.activitys.newsDetails

import k.a.a.d.b.s.f_2
import k.a.a.d.c.a

/**
 * Parser that always yields an empty collection, so no danmaku come from parsing.
 */
class DanmakuParser : a() {
    public override fun parse(): f_2 {
        // 返回空的弹幕集合
        return f_2()
    }
}
