package com.zaltevex.core.ui.pages.activitys.newsDetails

import android.text.SpannableStringBuilder

/**
 * Builds a danmaku's text: six placeholder chars that the cache stuffers cover with the sender's
 * avatar span (chars 0-6), then the comment.
 */
object DanmakuTextUtil {
    /**
     * Returns a new builder on each call, so spans added by one caller stay with that caller.
     */
    fun formatText(comment: String): SpannableStringBuilder = SpannableStringBuilder("      ").append(comment)
}
