/*
 * Animator listener whose end callback does nothing, so attaching it adds no behavior.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class HideAnimatorListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
    }
}
