/*
 * Inflates a layout with this group as parent for layout params, without attaching it.
 */
package com.zaltevex.core.ext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflate(@LayoutRes resId: Int): View {
    return LayoutInflater.from(this.context).inflate(resId, this ,false)
}
