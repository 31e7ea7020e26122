package com.zaltevex.core.ui.pages.activitys.newsDetails

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Listener with an empty start callback; nothing runs when the show animation begins.
 */
class ShowAnimatorListener : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator?) {
    }
}
