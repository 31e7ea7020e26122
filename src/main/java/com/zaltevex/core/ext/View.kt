package com.zaltevex.core.ext

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup

/**
 * The activity the view's context belongs to, unwrapping ContextWrappers; null when there is none.
 */
fun View.getActivity(): Activity? {
    var context = context
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/**
 * Detaches the view from its parent, if it has one, so it can be added elsewhere.
 */
fun View.removeSelfFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
